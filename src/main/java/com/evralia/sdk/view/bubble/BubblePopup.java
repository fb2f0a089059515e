/*
 * Builds a wrap-content popup whose body is a vertical LinearLayout, then places it beside an
 * anchor view using the body's measured size. The constructor casts its context to
 * DesktopActivity, so it must be created from that activity. show measures contentView at call
 * time, so a subclass fills contentView before calling show. onClick dismisses only for the view
 * whose id is ViewIds.close, and refresh does nothing here.
 */
package com.evralia.sdk.view.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evralia.sdk.DesktopActivity;

import flutter.plugin.ViewIds;

/**
 * Popup shown beside a menu item: to its left while the session is in landscape (menu column on
 * the right), above it in portrait (menu row at the bottom). Subclasses inflate their body into
 * contentView; a touch outside closes it.
 */
public class BubblePopup extends PopupWindow implements View.OnClickListener {
    public Context context;
    public DesktopActivity activity;
    public ViewGroup contentView;
    public View anchorView;

    public BubblePopup(Context context) {
        super(context);
        this.context = context;
        this.activity = (DesktopActivity) context;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        this.contentView = body;
        setContentView(body);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Being focusable lets the popup take input, and together with outside-touchable, a touch
        // outside it closes the window.
        setFocusable(true);
    }

    public void show(View anchor) {
        this.anchorView = anchor;
        // The window has not been laid out yet, so an UNSPECIFIED measure is the only way to learn
        // the body's natural size for placement.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x;
        int y;
        if (activity.isLandscape()) {
            // Landscape puts the bubble's right edge on the anchor's left edge, centred
            // vertically. For example, an anchor at y 500 that is 100 high with a 60-high bubble
            // gives y = 500 + 20 = 520.
            x = location[0] - width;
            y = location[1] + (anchor.getHeight() - height) / 2;
        } else {
            // Portrait centres the bubble horizontally, with its bottom on the anchor's top. For
            // example, an anchor at x 300 that is 80 wide with a 200-wide bubble gives x = 240.
            x = location[0] + (anchor.getWidth() - width) / 2;
            y = location[1] - height;
        }
        // Only the top and left are clamped to 0, so the bubble is not placed past the screen's
        // top-left; the right and bottom are not clamped.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void refresh() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.close) {
            dismiss();
        }
    }
}
