/*
 * Draws the app's label as a grid of faint text over the whole view, turned 20 degrees about its
 * centre.
 */
package com.zalbero.sdk.cn.view.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Faint, tilted, repeated app name over the stream.
 */
public class WaterMarkView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x1AFFFFFF);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Looked up on each draw, so show needs no setup first.
        String text = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
        // Columns step by twice the text width, and rows by one text width.
        float step = paint.measureText(text) * 2;
        canvas.rotate(-20, getWidth() / 2f, getHeight() / 2f);
        // The loops span from minus one to two view sizes so the turned grid still covers the
        // corners.
        for (float y = -getHeight(); y < getHeight() * 2; y += step / 2) {
            for (float x = -getWidth(); x < getWidth() * 2; x += step) {
                canvas.drawText(text, x, y, paint);
            }
        }
    }
}
