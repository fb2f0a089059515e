package keyboard;

/**
 * Told when the soft keyboard shows or hides.
 */
public interface KeyboardCallback {
    /**
     * @param keyboardHeight        height of the keyboard (0 when hidden)
     * @param contentBottomPadding  how much of the watched view the keyboard covers
     * @param screenHeight          height of the window's visible frame
     */
    void onChanged(boolean isShow, int keyboardHeight, int contentBottomPadding, int screenHeight);
}
