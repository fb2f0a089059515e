/*
 * Decodes the stream's H.264 with MediaCodec straight onto a Surface, synchronously on the calling
 * thread. The expected order is setRenderTarget, setup, start, then submitDecodeUnit for each
 * access unit, and finally stop and release; setup configures the codec with whatever surface is
 * set at that moment. Each submit queues one input buffer and then drains every ready output,
 * which updates the size on a format change and feeds the status listener's decoded counts and a
 * per-second frame rate. reconfigure only stores values for the next setup.
 */
package video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zalbero.sdk.cn.config.GlobalConfig;

import java.io.IOException;

import logging.Logger;
import tc.DecoderSupport;

/**
 * H.264 decoder of the stream: the engine sets it up when the stream starts and hands it each
 * access unit; decoded frames go straight onto the render target's surface.
 */
public class VideoDecoder {
    public static final String TAG = "VideoDecoder";
    public static final int CODEC_H264 = 0;

    public interface FrameListener {
        void onSizeChanged(int inputWidth, int inputHeight, int useWidth, int useHeight);
    }

    public interface VideoStatusListener {
        void onFramesDecoded(int codec, int count);

        void onFpsChanged(int fps, int p);

        void onFrameReceived(int deviceId);
    }

    public MediaCodec codec;
    public Surface surface;
    public FrameListener frameListener;
    public VideoStatusListener statusListener;
    public int videoWidth, videoHeight, bitrate, frameRate;
    public boolean started;
    public int framesThisSecond;
    public long secondStartMs;
    /**
     * Synthetic timestamps: each queued unit advances this value by one frame interval.
     */
    public long presentationUs;

    /**
     * Width comes from GlobalConfig.videoWidth and height from the argument; both can change later
     * through reconfigure or an output format change.
     */
    public VideoDecoder(int videoHeight) {
        this.videoWidth = GlobalConfig.videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * Throws IllegalStateException if the running codec cannot switch to the new surface.
     */
    public void setRenderTarget(SurfaceHolder holder) {
        surface = holder == null ? null : holder.getSurface();
        // Only a started codec is switched; before start, setup passes the surface to configure
        // instead. A null holder clears the field but leaves a running codec on its old surface.
        if (codec != null && started && surface != null) {
            codec.setOutputSurface(surface);
        }
    }

    public void setup() {
        try {
            // When DecoderSupport.decoderName is null, the platform chooses a decoder for the MIME
            // type.
            codec = DecoderSupport.decoderName != null
                    ? MediaCodec.createByCodecName(DecoderSupport.decoderName)
                    : MediaCodec.createDecoderByType(DecoderSupport.MIME);
            MediaFormat format = MediaFormat.createVideoFormat(DecoderSupport.MIME, videoWidth, videoHeight);
            if (frameRate > 0) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            }
            // With a null surface, the codec decodes into buffers that drainOutput releases
            // without rendering.
            codec.configure(format, surface, null, 0);
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "setup " + e);
            // With codec null, start and submitDecodeUnit do nothing.
            codec = null;
        }
    }

    public void start() {
        if (codec != null) {
            codec.start();
            started = true;
            secondStartMs = SystemClock.uptimeMillis();
        }
    }

    public void stop() {
        if (codec != null && started) {
            codec.stop();
        }
        started = false;
    }

    public void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setStatusListener(VideoStatusListener listener) {
        statusListener = listener;
    }

    /** Keeps bitrate and frame rate; a zero size keeps the current one. */
    public void reconfigure(int bitrate, int width, int height, int fps) {
        // Stored only; the running codec is not touched. E.g. reconfigure(b, 0, 720, 60) keeps the
        // current size but sets 60 fps.
        this.bitrate = bitrate;
        this.frameRate = fps;
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /** One access unit from the host. */
    public void submitDecodeUnit(byte[] data, int length) {
        if (statusListener != null) {
            // Reported before the codec check, so units are counted as received even while the
            // decoder is not running.
            statusListener.onFrameReceived(0);
        }
        if (codec == null || !started) {
            return;
        }
        // A timeout of 0 never waits: when no input buffer is free, the unit is dropped.
        int index = codec.dequeueInputBuffer(0);
        if (index >= 0) {
            codec.getInputBuffer(index).put(data, 0, length);
            codec.queueInputBuffer(index, 0, length, presentationUs, 0);
            // E.g. 60 fps adds 16666 µs; a frame rate of 0 is treated as 1 and adds a full second.
            presentationUs += 1000000L / Math.max(frameRate, 1);
        }
        drainOutput();
    }

    /** Renders every decoded frame, reports a new picture size, counts frames per second. */
    public void drainOutput() {
        // Needs a non-null codec; submitDecodeUnit calls it only after that check.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int decoded = 0;
        int index;
        // Loops until the codec has nothing ready; other negative codes match neither branch, and
        // the loop simply asks again.
        while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                if (frameListener != null) {
                    frameListener.onSizeChanged(videoWidth, videoHeight, videoWidth, videoHeight);
                }
            } else if (index >= 0) {
                // Renders to the surface when one is set; otherwise the buffer is just handed
                // back.
                codec.releaseOutputBuffer(index, surface != null);
                decoded++;
            }
        }
        if (decoded == 0 || statusListener == null) {
            return;
        }
        statusListener.onFramesDecoded(CODEC_H264, decoded);
        framesThisSecond += decoded;
        long now = SystemClock.uptimeMillis();
        // The window closes only on a call that decoded frames, so it can run past a second; e.g.
        // 58 frames over 1.2 s reports 58.
        if (now - secondStartMs >= 1000) {
            statusListener.onFpsChanged(framesThisSecond, 0);
            framesThisSecond = 0;
            secondStartMs = now;
        }
    }
}
