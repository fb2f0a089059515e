/*
 * Turns raw touch events into either a click or a drag that moves this view by translation, then
 * can animate it to the left or right edge of its parent. The gesture state stored on ACTION_DOWN
 * (raw touch point, starting translation and the dragging flag) is read by the MOVE and UP events
 * that follow. The optional FloatCallback gets onDragStart once the finger passes the touch slop,
 * and onDragEnd when a drag is released.
 */
package com.evralia.sdk.view.floation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating menu button: can be dragged anywhere in its parent, and when let go slides to the
 * nearer side edge; a touch without a drag is a click.
 */
public class CustomFloatView extends FrameLayout {
    public interface FloatCallback {
        void onDragEnd();

        void onDragStart();
    }

    public boolean slideToBorder;
    public FloatCallback floatCallback;
    public float downX, downY, startTranslationX, startTranslationY;
    public boolean dragging;

    public CustomFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideToBorder(boolean slideToBorder) {
        this.slideToBorder = slideToBorder;
    }

    public void setFloatCallback(FloatCallback floatCallback) {
        this.floatCallback = floatCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent is cast to View and its size bounds every drag, so this view must sit
        // directly in a View parent.
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Raw screen offsets are compared to the system touch slop. For example, dx 6 and
                // dy 8 give 10, which starts a drag when the slop is 8.
                if (!dragging && Math.hypot(dx, dy) > slop) {
                    dragging = true;
                    if (floatCallback != null) {
                        floatCallback.onDragStart();
                    }
                }
                if (dragging) {
                    // Translation is clamped so the view stays inside the parent. For example,
                    // with left 50, right 150 and a parent 1000 wide, translationX stays within
                    // -50..850.
                    setTranslationX(Math.max(-getLeft(), Math.min(startTranslationX + dx, parent.getWidth() - getRight())));
                    setTranslationY(Math.max(-getTop(), Math.min(startTranslationY + dy, parent.getHeight() - getBottom())));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    break;
                }
                if (slideToBorder) {
                    float centre = getLeft() + getTranslationX() + getWidth() / 2f;
                    // The view's current centre picks the nearer side. For example, a centre at
                    // 400 in a 1000-wide parent slides to -getLeft(), the left edge. Vertical
                    // translation is left where the drag ended.
                    float target = centre < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight();
                    animate().translationX(target).setDuration(200).start();
                }
                if (floatCallback != null) {
                    floatCallback.onDragEnd();
                }
                break;
            default:
                break;
        }
        // Returning true for every action consumes the whole gesture, so MOVE and UP keep coming
        // to this view.
        return true;
    }
}
