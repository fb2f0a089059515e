package lc;

/**
 * One on-screen control over the stream: a key, a mouse button, the wheel or the in-game menu key.
 */
public class KeyBean {
    public static final int TYPE_KEY = 0, TYPE_MOUSE = 1, TYPE_WHEEL = 2, TYPE_MENU = 3;

    public String name;
    /** Android key code for keys; for mouse buttons the host button number. */
    public int keyCode;
    public int type;
    /** Centre of the control, as a fraction (0..1) of the view's width and height. */
    public float x, y;

    public KeyBean() {
    }
}
