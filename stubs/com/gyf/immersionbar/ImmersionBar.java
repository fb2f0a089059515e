package com.gyf.immersionbar;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for ImmersionBar: {@code E()} applies the chosen bar hiding to the activity's window
 * (navigation bar hidden, immersive sticky).
 */
public class ImmersionBar {
    private final Activity activity;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public void E() {
        if (barHide != BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
