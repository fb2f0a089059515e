/*
 * A FrameLayout whose subclasses build their content in initView, which every constructor reaches.
 */
package com.rayvision.core.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that builds its content in initView, from every constructor.
 */
public abstract class BaseView extends FrameLayout {
    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs before the subclass's own field initializers, so fields set in their declarations
        // still hold default values inside initView.
        initView(context, attrs, defStyleAttr);
    }

    public abstract void initView(Context context, AttributeSet attrs, int defStyleAttr);
}
