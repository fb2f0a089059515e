package vc;

import android.os.Handler;

import com.zalbero.sdk.cn.view.event.TouchEventView;

import app.input.KeyCodeMapper;
import bridge.NativeBridge;

/**
 * Sends what the TouchEventView makes of touches (cursor position, mouse buttons, on-screen keys)
 * to the host, on the given handler's thread.
 */
public class TouchBridge {
    public Handler handler;

    public void init(Handler handler, TouchEventView view) {
        this.handler = handler;
        view.touchBridge = this;
    }

    public void sendPosition(int x, int y, int width, int height) {
        handler.post(() -> NativeBridge.sendMousePosition((short) x, (short) y, (short) width, (short) height));
    }

    /** Action 0x07 presses, 0x08 releases the button. */
    public void sendButton(boolean down, int button) {
        handler.post(() -> NativeBridge.sendMouseButton((byte) (down ? 0x07 : 0x08), (byte) button));
    }

    public void sendKey(int keyCode, boolean down) {
        handler.post(() -> NativeBridge.sendKeyEvent(KeyCodeMapper.translate(keyCode), (byte) (down ? 3 : 4), (byte) 0));
    }
}
