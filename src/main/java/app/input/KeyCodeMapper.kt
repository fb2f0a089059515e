/*
 * Translates Android key codes through one fixed lookup table, built when the object is first
 * used. map returns the host code or 0, translate narrows that to a Short, and toRemoteKey returns
 * the same value as translate. Every code in the table is at most 0xFF, so the narrowing never
 * changes a value.
 */
package app.input

import android.view.KeyEvent

/**
 * Android key codes to the host's key codes (Windows virtual-key codes, the codes
 * NativeBridge.sendKeyEvent/sendKey carry). 0 = no host key: the key stays with the system.
 */
object KeyCodeMapper {
    /** The host has no virtual-key code for Fn; this code stands for it. */
    private const val FN = 0xFF

    /**
     * The loops rely on the KeyEvent codes of A–Z, 0–9, numpad 0–9 and F1–F12 each being
     * consecutive; for example KEYCODE_C is KEYCODE_A + 2 and maps to 0x41 + 2 = 0x43.
     */
    private val table: Map<Int, Int> = HashMap<Int, Int>().apply {
        for (i in 0..25) put(KeyEvent.KEYCODE_A + i, 0x41 + i)
        for (i in 0..9) put(KeyEvent.KEYCODE_0 + i, 0x30 + i)
        for (i in 0..9) put(KeyEvent.KEYCODE_NUMPAD_0 + i, 0x60 + i)
        // Only F1 to F12 are mapped (i runs 0..11): F12 gives 0x70 + 11 = 0x7B, and higher
        // function keys give 0.
        for (i in 0..11) put(KeyEvent.KEYCODE_F1 + i, 0x70 + i)
        put(KeyEvent.KEYCODE_DEL, 0x08)
        put(KeyEvent.KEYCODE_TAB, 0x09)
        put(KeyEvent.KEYCODE_ENTER, 0x0D)
        // Several Android keys share one host code: both Enter keys here, the left Meta and Window
        // keys, and Equals and Plus.
        put(KeyEvent.KEYCODE_NUMPAD_ENTER, 0x0D)
        put(KeyEvent.KEYCODE_BREAK, 0x13)
        put(KeyEvent.KEYCODE_CAPS_LOCK, 0x14)
        put(KeyEvent.KEYCODE_ESCAPE, 0x1B)
        put(KeyEvent.KEYCODE_SPACE, 0x20)
        put(KeyEvent.KEYCODE_PAGE_UP, 0x21)
        put(KeyEvent.KEYCODE_PAGE_DOWN, 0x22)
        put(KeyEvent.KEYCODE_MOVE_END, 0x23)
        put(KeyEvent.KEYCODE_MOVE_HOME, 0x24)
        put(KeyEvent.KEYCODE_DPAD_LEFT, 0x25)
        put(KeyEvent.KEYCODE_DPAD_UP, 0x26)
        put(KeyEvent.KEYCODE_DPAD_RIGHT, 0x27)
        put(KeyEvent.KEYCODE_DPAD_DOWN, 0x28)
        put(KeyEvent.KEYCODE_SYSRQ, 0x2C)
        put(KeyEvent.KEYCODE_INSERT, 0x2D)
        put(KeyEvent.KEYCODE_FORWARD_DEL, 0x2E)
        put(KeyEvent.KEYCODE_META_LEFT, 0x5B)
        put(KeyEvent.KEYCODE_WINDOW, 0x5B)
        put(KeyEvent.KEYCODE_META_RIGHT, 0x5C)
        put(KeyEvent.KEYCODE_MENU, 0x5D)
        put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 0x6A)
        put(KeyEvent.KEYCODE_NUMPAD_ADD, 0x6B)
        put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 0x6D)
        put(KeyEvent.KEYCODE_NUMPAD_DOT, 0x6E)
        put(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 0x6F)
        put(KeyEvent.KEYCODE_NUM_LOCK, 0x90)
        put(KeyEvent.KEYCODE_SCROLL_LOCK, 0x91)
        put(KeyEvent.KEYCODE_SHIFT_LEFT, 0xA0)
        put(KeyEvent.KEYCODE_SHIFT_RIGHT, 0xA1)
        put(KeyEvent.KEYCODE_CTRL_LEFT, 0xA2)
        put(KeyEvent.KEYCODE_CTRL_RIGHT, 0xA3)
        put(KeyEvent.KEYCODE_ALT_LEFT, 0xA4)
        put(KeyEvent.KEYCODE_ALT_RIGHT, 0xA5)
        put(KeyEvent.KEYCODE_SEMICOLON, 0xBA)
        put(KeyEvent.KEYCODE_EQUALS, 0xBB)
        put(KeyEvent.KEYCODE_PLUS, 0xBB)
        put(KeyEvent.KEYCODE_COMMA, 0xBC)
        put(KeyEvent.KEYCODE_MINUS, 0xBD)
        put(KeyEvent.KEYCODE_PERIOD, 0xBE)
        put(KeyEvent.KEYCODE_SLASH, 0xBF)
        put(KeyEvent.KEYCODE_GRAVE, 0xC0)
        put(KeyEvent.KEYCODE_LEFT_BRACKET, 0xDB)
        put(KeyEvent.KEYCODE_BACKSLASH, 0xDC)
        put(KeyEvent.KEYCODE_RIGHT_BRACKET, 0xDD)
        put(KeyEvent.KEYCODE_APOSTROPHE, 0xDE)
        put(KeyEvent.KEYCODE_FUNCTION, FN)
    }

    /**
     * Any code not in the table, including KEYCODE_UNKNOWN, gives 0.
     */
    @JvmStatic
    fun map(keyCode: Int): Int = table[keyCode] ?: 0

    @JvmStatic
    fun translate(keyCode: Int): Short = map(keyCode).toShort()

    @JvmStatic
    fun toRemoteKey(keyCode: Int): Short = translate(keyCode)
}
