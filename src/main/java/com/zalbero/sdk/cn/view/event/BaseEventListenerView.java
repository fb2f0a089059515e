package com.zalbero.sdk.cn.view.event;

import android.view.MotionEvent;

/**
 * Holder of the listener that sees touches on the stream before they are forwarded.
 */
public class BaseEventListenerView {
    public interface TouchEventListener {
        boolean onTouchEvent(MotionEvent event);
    }
}
