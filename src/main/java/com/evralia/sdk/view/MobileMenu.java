package com.evralia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round menu button of phone and tablet hosts; the session screen handles its click.
 */
public class MobileMenu extends AppCompatImageView {
    public MobileMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterIcon(@DrawableRes int icon) {
        setImageResource(icon);
    }

    public void refreshLayout() {
        bringToFront();
        requestLayout();
    }
}
