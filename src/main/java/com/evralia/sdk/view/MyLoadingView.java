package com.evralia.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evralia.sdk.R;

/**
 * Loading overlay of the session screen until the first connect; its cancel text leaves.
 */
public class MyLoadingView extends FrameLayout {
    public ViewGroup container;

    public MyLoadingView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        inflate(context, R.layout.view_my_loading, this);
    }

    /** Shows the overlay in its container (it is already a child of it). */
    public void attach(ViewGroup container) {
        this.container = container;
        container.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        if (container != null) {
            container.removeView(this);
            container.setVisibility(View.GONE);
        }
    }
}
