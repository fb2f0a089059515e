package com.zalbero.sdk.cn.view.event;

/**
 * Holder of the modifier keys latched on the host.
 */
public class BaseEventView {
    public static class KeyFlags {
        public boolean fn, command, option, shift;

        public void reset() {
            fn = false;
            command = false;
            option = false;
            shift = false;
        }
    }
}
