/*
 * Runs 300 ms after a LayoutWatcher pass. If the root view's measured size no longer equals the
 * size the watcher recorded, it calls resetScreenSize again with the watcher's orientation values,
 * so a measurement that changes late still gets a fresh layout.
 */
package com.zalbero.sdk.cn.view;

import logging.Logger;

public class DelayedResizeTask implements Runnable {
    public final LayoutWatcher watcher;

    public DelayedResizeTask(LayoutWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        int measuredWidth = watcher.view.rootView
                .getMeasuredWidth();
        int measuredHeight = watcher.view.rootView
                .getMeasuredHeight();
        if (watcher.view.mRootViewWidth != measuredWidth
                || watcher.view.mRootViewHeight != measuredHeight) {
            Logger.info(
                    watcher.view.tag,
                    "--- 300ms后，宽高与原来不一致，重新设置  ---");
            watcher.view.resetScreenSize(watcher.landscape, watcher.requestedOrientation);
        }
    }
}
