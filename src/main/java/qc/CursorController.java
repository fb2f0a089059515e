package qc;

import android.app.Activity;
import android.view.PointerIcon;
import android.view.View;

/**
 * The cursor drawn over the stream (the system pointer is hidden there) and the switch that lets
 * hardware keys through to the host.
 */
public class CursorController {
    public static boolean keyboardEnabled = true;
    public static boolean cursorHidden;
    public static View cursorView;

    public static void init(Activity activity, View bottomView) {
        cursorView = bottomView;
        cursorHidden = false;
        bottomView.post(() -> bottomView.setPointerIcon(PointerIcon.getSystemIcon(activity, PointerIcon.TYPE_NULL)));
    }

    public static void setCursorHidden(boolean hidden) {
        cursorHidden = hidden;
        redraw();
    }

    public static void showCursor() {
        setCursorHidden(false);
    }

    /** Each frame redraws the cursor over it; a restarted stream shows a hidden cursor again. */
    public static void onFrame(boolean forceRestart) {
        if (forceRestart) {
            cursorHidden = false;
        }
        redraw();
    }

    public static void release() {
        cursorView = null;
    }

    private static void redraw() {
        View view = cursorView;
        if (view != null) {
            view.postInvalidate();
        }
    }
}
