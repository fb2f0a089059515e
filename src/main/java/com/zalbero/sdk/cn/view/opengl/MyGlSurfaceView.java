package com.zalbero.sdk.cn.view.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL surface of the stream view (kept hidden: frames go to the SurfaceView).
 */
public class MyGlSurfaceView extends GLSurfaceView {
    public MyGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
