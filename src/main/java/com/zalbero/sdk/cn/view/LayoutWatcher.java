/*
 * One-shot global-layout listener that resetScreenSize registers on non-phone platforms. On the
 * first layout pass it unregisters itself and stores the root view's measured size, with the sides
 * ordered by the requested orientation. It then resizes the child views and posts a
 * DelayedResizeTask to recheck the size 300 ms later.
 */
package com.zalbero.sdk.cn.view;

import android.view.ViewTreeObserver;

import logging.Logger;

public class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final boolean landscape;

    public final boolean orientationChanged;
    public final int requestedOrientation;

    public final RayStreamView view;

    public LayoutWatcher(RayStreamView view, boolean landscape, boolean orientationChanged, int requestedOrientation) {
        this.view = view;
        this.landscape = landscape;
        this.orientationChanged = orientationChanged;
        this.requestedOrientation = requestedOrientation;
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int measuredWidth = view.rootView.getMeasuredWidth();
        int measuredHeight = view.rootView.getMeasuredHeight();
        // Example: a root measured as 1080x2340 with landscape true is stored as width 2340 and
        // height 1080, whichever way round the view was measured.
        if (landscape) {
            view.mRootViewWidth = Math.max(measuredWidth, measuredHeight);
            view.mRootViewHeight = Math.min(measuredWidth, measuredHeight);
        } else {
            view.mRootViewWidth = Math.min(measuredWidth, measuredHeight);
            view.mRootViewHeight = Math.max(measuredWidth, measuredHeight);
        }
        Logger.info(view.tag, "isHorScreen=" + landscape);
        Logger.info(view.tag, "mRootViewWidth=" + view.mRootViewWidth + "  mRootViewHeight=" + view.mRootViewHeight);
        view.resizeChildViews(orientationChanged, true);
        Logger.info(view.tag, "--- resetScreenSize  end ---");
        // 300ms后再次检查布局宽高
        view.postDelayed(new DelayedResizeTask(this), 300);
    }
}
