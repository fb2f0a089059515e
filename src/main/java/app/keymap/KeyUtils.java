package app.keymap;

import lc.KeyBean;

/**
 * Makes the on-screen controls of the game keyboard.
 */
public final class KeyUtils {
    private KeyUtils() {
    }

    /**
     * The key at the top of the stream that opens the edit-mode menu.
     */
    public static KeyBean createGameMenuKey() {
        return create("Menu", 0, KeyBean.TYPE_MENU, 0.5f, 0.06f);
    }

    public static KeyBean create(String name, int keyCode, int type, float x, float y) {
        KeyBean bean = new KeyBean();
        bean.name = name;
        bean.keyCode = keyCode;
        bean.type = type;
        bean.x = x;
        bean.y = y;
        return bean;
    }
}
