package keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's window for the soft keyboard: after each layout the window's visible frame is
 * compared with the window height; a gap of more than a sixth of it is taken as the keyboard.
 * The callback runs when the shown state or the keyboard height changes.
 */
public class KeyboardStateListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View watchedView;
    private final KeyboardCallback callback;
    private final Rect visibleFrame = new Rect();
    private boolean lastShown;
    private int lastKeyboardHeight;

    public KeyboardStateListener(View root, KeyboardCallback cb) {
        watchedView = root;
        callback = cb;
    }

    @Override
    public void onGlobalLayout() {
        watchedView.getWindowVisibleDisplayFrame(visibleFrame);
        int windowHeight = watchedView.getRootView().getHeight();
        int keyboardHeight = Math.max(0, windowHeight - visibleFrame.bottom);
        boolean shown = keyboardHeight > windowHeight / 6;
        if (!shown) {
            keyboardHeight = 0;
        }
        if (shown == lastShown && keyboardHeight == lastKeyboardHeight) {
            return;
        }
        lastShown = shown;
        lastKeyboardHeight = keyboardHeight;
        int[] location = new int[2];
        watchedView.getLocationOnScreen(location);
        int covered = shown ? Math.max(0, location[1] + watchedView.getHeight() - visibleFrame.bottom) : 0;
        if (callback != null) {
            callback.onChanged(shown, keyboardHeight, covered, visibleFrame.height());
        }
    }
}
