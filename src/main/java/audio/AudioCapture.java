package audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.SystemClock;

import com.server.cn.jni.RayStreamServer;

import logging.Logger;
import permission.PermissionChecks;

/**
 * Captures playback through a MediaProjection and forwards PCM to RayStreamServer. recording and
 * stopped change under lock, and start and stop also hold the object monitor.
 */
public class AudioCapture {
    public final String logTag = "[音频]";
    public AudioRecord audioRecord;
    public final int audioSource = MediaRecorder.AudioSource.MIC;
    public final int sampleRate = 48000;
    public final int channelMask = AudioFormat.CHANNEL_IN_STEREO;
    public final int encoding = AudioFormat.ENCODING_PCM_16BIT;
    public int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, encoding);
    public Thread captureThread;

    public final Object lock = new Object();
    public volatile boolean recording = false;
    public volatile boolean stopped = true;

    /**
     * 开始录音
     */
    public synchronized void start(Context context, MediaProjection projection) {
        Logger.e(logTag, " -- start --");
        // recording is set before any setup, so a repeated or concurrent call returns here. It
        // stays true even when setup below returns early, until stop() clears it.
        synchronized (lock) {
            if (recording) return;
            recording = true;
            stopped = false;
        }
        // This overrides the getMinBufferSize value. 960 bytes at 48 kHz, stereo, 16-bit (4 bytes
        // per frame) is 240 frames, so each read holds 5 ms of audio.
        bufferSize = 960;
        if (audioRecord != null) {
            Logger.e(logTag, " -- audioRecord != null --");
            return;
        }
        try {
            if (PermissionChecks.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                Logger.e(logTag, "无录音权限");
                return;
            }
            int version = Build.VERSION.SDK_INT;

            // Playback capture needs Android 10 (Q). Older devices record nothing.
            if (version >= Build.VERSION_CODES.Q) {
                Logger.e(logTag, "获取 AudioPlaybackCaptureConfiguration");
                PlaybackCaptureSupport.prepare();
                // Only playback tagged with one of these usages is captured.
                AudioPlaybackCaptureConfiguration configuration = AudioCaptureConfigs.newCaptureBuilder(projection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_ALARM)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .build();

                Logger.e(logTag, "初始化 audioRecord");
                audioRecord = new AudioRecord.Builder()
                        .setAudioFormat(
                                new AudioFormat.Builder()
                                        .setEncoding(encoding)
                                        .setSampleRate(sampleRate)
                                        .setChannelMask(channelMask)
                                        .build())
                        .setAudioPlaybackCaptureConfig(configuration)
                        .setBufferSizeInBytes(bufferSize)
                        .build();

                audioRecord.startRecording();
                Logger.e(logTag, "开始录音 isStopRecord=" + stopped);
                captureThread = new Thread(new CaptureRunnable());
                captureThread.start();
            } else {
                Logger.e(logTag, "sdk版本太低 不录音 SDK_INT=" + version);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(logTag, "录音异常=" + e.getMessage());
        }
    }

    /**
     * 停止录音
     */
    public synchronized void stop() {
        Logger.e(logTag, "stop 录音 start   isStartRecord=" + recording);
        synchronized (lock) {
            if (!recording) {
                Logger.e(logTag, "stop 录音已停止 end");
                return;
            }
            recording = false;
        }
        // Nulling captureThread also ends the read loop, which checks it on every pass.
        if (captureThread != null) {
            captureThread.interrupt();
            captureThread = null;
        }
        try {
            // stop and release are tried separately, so a failure in one still lets the other run.
            audioRecord.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            audioRecord.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stopped turns true only after the recorder has been released.
        synchronized (lock) {
            this.stopped = true;
            Logger.e(logTag, "stop isStopRecord=" + stopped);
        }
        audioRecord = null;
        Logger.e(logTag, "stop 录音 end");
    }

    public class CaptureRunnable implements Runnable {

        @Override
        public void run() {
            Logger.e(logTag, "开始发送录音数据");
            byte[] data = new byte[bufferSize];
            Logger.e(logTag, "audio：threadCapture != null :" + (captureThread != null));
            Logger.e(logTag, "audio：!threadCapture.isInterrupted() :" + (captureThread != null && !Thread.currentThread().isInterrupted()));
            Logger.e(logTag, "audio：isStopRecord2=" + stopped);
            // The loop exits on interrupt, or when stop() clears recording or nulls captureThread.
            // It reads through its own reference, so stop() nulling audioRecord meanwhile is harmless;
            // a read on the released recorder fails and the next check ends the loop.
            final AudioRecord record = audioRecord;
            while (captureThread != null && !Thread.currentThread().isInterrupted() && !stopped && recording) {
                int size = record.read(data, 0, bufferSize);
                if (size > 0) {
                    RayStreamServer.sendAvData(data, size, false, false, 0, 0);
                } else {
                    // Backs off 1 ms on empty or failed reads instead of spinning.
                    SystemClock.sleep(1);
                }
            }

            Logger.e(logTag, "停止发送录音数据");
            // If stop() already ran, recording is false and this returns at once. Because stop()
            // is synchronized, this call waits for a running stop() to finish.
            stop();
        }
    }
}
