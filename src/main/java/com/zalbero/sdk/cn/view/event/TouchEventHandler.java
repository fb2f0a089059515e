package com.zalbero.sdk.cn.view.event;

/**
 * Holder of the callback told about touches the stream view handled.
 */
public class TouchEventHandler {
    public interface TouchEventCallback {
    }
}
