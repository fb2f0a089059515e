/*
 * Looks up a key name in one table of names to Android key codes, then passes the result through
 * KeyCodeMapper, so codeOf gives the host code directly. Several names can lead to one key, for
 * example "ctrl" and "control", or "_-" and "-".
 */
package app.keys

import android.view.KeyEvent
import app.input.KeyCodeMapper

/**
 * Key names as the keyboard panels and saved shortcuts write them ("Ctrl", "F5", "top", "A",
 * "_-") to host key codes. Case is ignored; 0 = unknown name.
 */
object KeyNames {
    /**
     * Every name is stored in lower case because codeOf lowercases before the lookup; a name added
     * with capitals could never be found.
     */
    private val names: Map<String, Int> = HashMap<String, Int>().apply {
        for (i in 0..25) put(('a' + i).toString(), KeyEvent.KEYCODE_A + i)
        for (i in 0..9) put(i.toString(), KeyEvent.KEYCODE_0 + i)
        // Builds "f1" to "f12": for "f5", i is 5 and the code is KEYCODE_F1 + 4, which
        // KeyCodeMapper turns into 0x70 + 4 = 0x74.
        for (i in 1..12) put("f$i", KeyEvent.KEYCODE_F1 + i - 1)
        put("ctrl", KeyEvent.KEYCODE_CTRL_LEFT)
        put("control", KeyEvent.KEYCODE_CTRL_LEFT)
        put("shift", KeyEvent.KEYCODE_SHIFT_LEFT)
        put("alt", KeyEvent.KEYCODE_ALT_LEFT)
        put("option", KeyEvent.KEYCODE_ALT_LEFT)
        put("win", KeyEvent.KEYCODE_WINDOW)
        put("command", KeyEvent.KEYCODE_WINDOW)
        put("fn", KeyEvent.KEYCODE_FUNCTION)
        put("esc", KeyEvent.KEYCODE_ESCAPE)
        put("tab", KeyEvent.KEYCODE_TAB)
        put("caps", KeyEvent.KEYCODE_CAPS_LOCK)
        put("capslock", KeyEvent.KEYCODE_CAPS_LOCK)
        put("enter", KeyEvent.KEYCODE_ENTER)
        put("return", KeyEvent.KEYCODE_ENTER)
        put("space", KeyEvent.KEYCODE_SPACE)
        // A single space is a name too, so a shortcut part " " presses the space key.
        put(" ", KeyEvent.KEYCODE_SPACE)
        // Backspace; "Delete" is the Mac key of that place, "Del" the forward delete.
        put("back", KeyEvent.KEYCODE_DEL)
        put("backspace", KeyEvent.KEYCODE_DEL)
        put("delete", KeyEvent.KEYCODE_DEL)
        put("del", KeyEvent.KEYCODE_FORWARD_DEL)
        put("ins", KeyEvent.KEYCODE_INSERT)
        put("home", KeyEvent.KEYCODE_MOVE_HOME)
        put("end", KeyEvent.KEYCODE_MOVE_END)
        put("pgup", KeyEvent.KEYCODE_PAGE_UP)
        put("pgdn", KeyEvent.KEYCODE_PAGE_DOWN)
        put("prtscr", KeyEvent.KEYCODE_SYSRQ)
        put("scrlk", KeyEvent.KEYCODE_SCROLL_LOCK)
        put("pause", KeyEvent.KEYCODE_BREAK)
        // The up arrow is named "top"; "up" is no name here and gives 0.
        put("top", KeyEvent.KEYCODE_DPAD_UP)
        put("down", KeyEvent.KEYCODE_DPAD_DOWN)
        put("left", KeyEvent.KEYCODE_DPAD_LEFT)
        put("right", KeyEvent.KEYCODE_DPAD_RIGHT)
        // The on-screen keyboard's two-sign keys and the single signs typed as a shortcut key.
        for ((key, code) in listOf(
            "_-" to KeyEvent.KEYCODE_MINUS, "-" to KeyEvent.KEYCODE_MINUS,
            "=+" to KeyEvent.KEYCODE_EQUALS, "=" to KeyEvent.KEYCODE_EQUALS,
            "[{" to KeyEvent.KEYCODE_LEFT_BRACKET, "{[" to KeyEvent.KEYCODE_LEFT_BRACKET, "[" to KeyEvent.KEYCODE_LEFT_BRACKET,
            "]}" to KeyEvent.KEYCODE_RIGHT_BRACKET, "]" to KeyEvent.KEYCODE_RIGHT_BRACKET,
            "\\|" to KeyEvent.KEYCODE_BACKSLASH, "\\" to KeyEvent.KEYCODE_BACKSLASH,
            ";:" to KeyEvent.KEYCODE_SEMICOLON, ";" to KeyEvent.KEYCODE_SEMICOLON,
            "'“" to KeyEvent.KEYCODE_APOSTROPHE, "'" to KeyEvent.KEYCODE_APOSTROPHE,
            ",<" to KeyEvent.KEYCODE_COMMA, "," to KeyEvent.KEYCODE_COMMA,
            "。>" to KeyEvent.KEYCODE_PERIOD, "." to KeyEvent.KEYCODE_PERIOD,
            "/?" to KeyEvent.KEYCODE_SLASH, "/" to KeyEvent.KEYCODE_SLASH,
            ".~" to KeyEvent.KEYCODE_GRAVE, "`" to KeyEvent.KEYCODE_GRAVE
        )) put(key, code)
    }

    /**
     * Kotlin's lowercase() ignores the device locale, so "I" always matches "i". An unknown name
     * gives KeyCodeMapper.map(0), which is 0, while "Ctrl" gives KEYCODE_CTRL_LEFT and then 0xA2.
     */
    @JvmStatic
    fun codeOf(name: String): Int = KeyCodeMapper.map(names[name.lowercase()] ?: 0)
}
