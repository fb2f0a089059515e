package vb;

import bridge.NativeBridge;

/**
 * Drops what a finished session left registered in the stream engine.
 */
public class NativeCleanup {
    public static void release() {
        NativeBridge.setClipboardCallback(null);
        NativeBridge.setCameraEventListener(null);
        NativeBridge.setRenderer(null, null);
    }
}
