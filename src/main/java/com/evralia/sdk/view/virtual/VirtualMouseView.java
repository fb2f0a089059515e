/*
 * Draws a fixed-size rounded body split by lines, and turns touches on it into cursor moves and
 * clicks sent to the parent TouchEventView, which the touch handler casts getParent to. Each new
 * instance replaces the static instance, so getInstance returns the most recently created view. A
 * move shifts both the view and the host cursor by the same raw delta, and a release counts as a
 * click only when the total travel stays under 10 dp.
 */
package com.evralia.sdk.view.virtual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zalbero.sdk.cn.view.event.TouchEventView;

/**
 * The on-screen mouse of touch mode, inside the TouchEventView: dragging it moves the host
 * cursor by the same distance, tapping its left or right half clicks that button.
 */
public class VirtualMouseView extends View {
    /**
     * Used together with TouchEventView.BUTTON_LEFT to pick which button a tap clicks.
     */
    public static final int BUTTON_RIGHT = 2;
    public static VirtualMouseView instance;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX, lastY, downX, downY;

    public VirtualMouseView(Context context) {
        super(context);
        instance = this;
    }

    public static VirtualMouseView getInstance() {
        return instance;
    }

    /** Back to the middle of the stream. */
    public void reset() {
        setTranslationX(0);
        setTranslationY(0);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The size is always 72 by 96 dp, whatever the parent's measure specs are. For example,
        // density 3 gives 216 by 288 px.
        setMeasuredDimension((int) (72 * density), (int) (96 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the width fully rounds the top and bottom ends.
        float radius = getWidth() / 2f;
        paint.setColor(0xB3FFFFFF);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(0xFF1D2129);
        // The vertical line covers only the upper half, splitting it into the left and right
        // button areas above the horizontal middle line.
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight() / 2f, paint);
        canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEventView touchView = (TouchEventView) getParent();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because moving the view would shift view-local
                // coordinates during the drag.
                downX = lastX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + x - lastX);
                setTranslationY(getTranslationY() + y - lastY);
                // Each move sends only the step since the last event, then records the new point.
                // For example, lastX 100 and x 112 send +12.
                touchView.moveCursorBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is 10 dp. For example, at density 2 total travel must be under 20
                // px to count as a tap.
                if (Math.hypot(x - downX, y - downY) < 10 * getResources().getDisplayMetrics().density) {
                    // getX is local to this view, so a tap on the left half clicks the left button
                    // and a tap anywhere else clicks the right one.
                    touchView.click(event.getX() < getWidth() / 2f ? TouchEventView.BUTTON_LEFT : BUTTON_RIGHT);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
