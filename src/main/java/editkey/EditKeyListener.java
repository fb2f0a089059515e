package editkey;

/**
 * What the game-keyboard edit mode (EditKeyRoot) reports to the session screen.
 */
public interface EditKeyListener {
    void onToolShow();

    void onClickSettings();

    void onShowKeyboard();

    void onClickExit();

    void onEditSchemePage();

    void onToolHide();
}
