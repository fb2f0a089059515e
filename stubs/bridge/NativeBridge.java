package bridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.module.qjdesktop.nvstream.jni.QdpBigger;
import com.zalbero.sdk.cn.config.RuntimeConfig;

import lc.StreamSettings;
import rc.GamepadSendCallback;
import sdk.stream.config.ScreenConfig;
import stream.ClipboardCallback;
import vb.CameraEventListener;
import vb.StreamEventListener;
import video.VideoDecoder;

/**
 * Stand-in for the stream engine's Java boundary (the native streaming library is not here).
 * connectServer reports "connected" to the listener given to setRenderer; every send and setting
 * is kept in order in {@link #calls} ({name, args...}) and logged; no frames, clipboard data or
 * camera requests arrive. The host has -Dhost.screens screens (default 1) of -Dhost.screenWidth x
 * -Dhost.screenHeight (1920x1080): a connect fills RuntimeConfig's screen table (the first screen
 * shown), and the video of the shown screen (at connect, or the one updateStreamConfig flags)
 * starts on the renderer, which reports that screen's size.
 */
public class NativeBridge {
    private static final String TAG = "NativeBridge";

    public static boolean desktopActive, virtualKeyboardActive, numLock, capsLock, scrollLock, optionDown;

    public static volatile StreamEventListener streamListener;
    public static VideoDecoder renderer;
    public static CameraEventListener cameraListener;
    public static ClipboardCallback clipboardCallback;

    /** Every call in order: element 0 is the method name, then its arguments. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    private static void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
        Log.d(TAG, name + " " + Arrays.deepToString(args));
    }

    /** The last call of {@code name} ({name, args...}), or null. */
    public static Object[] last(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i)[0].equals(name)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    // ---- session ----

    public static void connectServer(StreamSettings settings) {
        record("connectServer", settings);
        new Thread(() -> {
            QdpBigger.isConnect = true;
            StreamEventListener listener = streamListener;
            if (listener != null) {
                listener.onPrepared();
                int count = Integer.getInteger("host.screens", 1);
                RuntimeConfig.screenFlags = new byte[count];
                RuntimeConfig.screenFlags[0] = 1;
                RuntimeConfig.screens = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ScreenConfig screen = new ScreenConfig();
                    screen.inputWidth = screen.outputWidth = Integer.getInteger("host.screenWidth", 1920);
                    screen.inputHeight = screen.outputHeight = Integer.getInteger("host.screenHeight", 1080);
                    RuntimeConfig.screens.add(screen);
                }
                startVideo(0);
                listener.onConnected();
            }
        }).start();
    }

    /** The video of screen {@code index} starts: the renderer is set up and reports its size. */
    private static void startVideo(int index) {
        ScreenConfig screen = RuntimeConfig.screens.get(index);
        VideoDecoder decoder = renderer;
        if (decoder == null) {
            return;
        }
        decoder.reconfigure(decoder.getBitrate(), screen.outputWidth, screen.outputHeight, decoder.getFrameRate());
        decoder.setup();
        decoder.start();
        decoder.frameListener.onSizeChanged(screen.inputWidth, screen.inputHeight, screen.outputWidth, screen.outputHeight);
    }

    public static void setRenderer(VideoDecoder decoder, StreamEventListener listener) {
        record("setRenderer");
        renderer = decoder;
        streamListener = listener;
    }

    public static void setCameraEventListener(CameraEventListener listener) {
        cameraListener = listener;
    }

    public static void setClipboardCallback(ClipboardCallback callback) {
        clipboardCallback = callback;
    }

    public static void startData() {
        record("startData");
    }

    public static void stopData() {
        record("stopData");
    }

    public static void sendVideoData(byte[] data, int len) {
        record("sendVideoData", data, len);
    }

    public static void stop() {
        record("stop");
        streamListener = null;
    }

    public static void disconnect() {
        record("disconnect");
        streamListener = null;
    }

    public static void release() {
        record("release");
        streamListener = null;
    }

    public static void cleanupBridge(boolean full) {
        record("cleanupBridge", full);
        streamListener = null;
    }

    public static void startRecord() {
        record("startRecord");
    }

    public static void setTransport(int param, int mode) {
        record("setTransport", param, mode);
    }

    public static void setGatewayAddr(String addr) {
        record("setGatewayAddr", addr);
    }

    public static void updateStreamConfig(byte[] options, int len) {
        record("updateStreamConfig", options, len);
        for (int i = 0; i < len && i < RuntimeConfig.screens.size(); i++) {
            if (options[i] == 1) {
                startVideo(i);
            }
        }
    }

    public static void setGameMode(int mode) {
        record("setGameMode", mode);
    }

    // ---- encoder ----

    public static void setFrameRate(int fps, int bitrate, int x) {
        record("setFrameRate", fps, bitrate, x);
    }

    public static void setFrameRateAndBitrate(int fps, int bitrate, int x) {
        record("setFrameRateAndBitrate", fps, bitrate, x);
    }

    public static void setVideoParams(int fps, int bitrate, int x) {
        record("setVideoParams", fps, bitrate, x);
    }

    public static void setBitrateRange(int min, int max) {
        record("setBitrateRange", min, max);
    }

    public static void setDynamicBitrateRange(int min, int max) {
        record("setDynamicBitrateRange", min, max);
    }

    // ---- input ----

    public static void sendKeyEvent(short key, byte action, byte modifiers) {
        record("sendKeyEvent", key, action, modifiers);
    }

    public static void sendKeyEvent(short key, byte action, byte modifiers, short rawKey) {
        record("sendKeyEvent", key, action, modifiers, rawKey);
    }

    public static void sendKey(int key, int action, int modifiers) {
        record("sendKey", key, action, modifiers);
    }

    public static void sendAndroidKey(int keyCode, byte action, int metaState) {
        record("sendAndroidKey", keyCode, action, metaState);
    }

    public static void sendMouseButton(byte button, byte action) {
        record("sendMouseButton", button, action);
    }

    public static void sendMousePosition(short x, short y, short refWidth, short refHeight) {
        record("sendMousePosition", x, y, refWidth, refHeight);
    }

    public static void sendText(int len, byte[] data) {
        record("sendText", len, data);
    }

    public static void sendKeyboardInput(int len, byte[] data) {
        record("sendKeyboardInput", len, data);
    }

    public static void sendClipboard(byte[] data, int len) {
        record("sendClipboard", data, len);
    }

    // ---- gamepads ----

    public static void setGamepadCount(int count) {
        record("setGamepadCount", count);
    }

    public static void sendGamepadKey(long gamepadId, int keyCode, byte action) {
        record("sendGamepadKey", gamepadId, keyCode, action);
    }

    public static void addGamepad(long id, GamepadSendCallback cb, int timeoutMs) {
        record("addGamepad", id, timeoutMs);
        cb.onResult(id, true);
    }

    public static void removeGamepad(long id, GamepadSendCallback cb, int timeoutMs) {
        record("removeGamepad", id, timeoutMs);
    }
}
