package app.keys

import android.view.KeyEvent
import androidx.lifecycle.MutableLiveData
import bridge.NativeBridge
import app.input.KeyCodeMapper
import app.input.KeyModifiers
import app.ui.isTrue
import com.zalbero.sdk.cn.view.event.BaseEventView

// Event types passed to sendKey: 3 = key down, 4 = key up
object ModifierKeys {
    @JvmField
    var shiftState = MutableLiveData(false)

    @JvmField
    var commandState = MutableLiveData(false)

    @JvmField
    var controlState = MutableLiveData(false)

    @JvmField
    var optionState = MutableLiveData(false)

    @JvmField
    var fnState = MutableLiveData(false)

    /**
     * Holds the bits encoded into the Fn, Ctrl, Alt and Shift events sent from onShortcut.
     */
    @JvmField
    val flags = BaseEventView.KeyFlags()

    /**
     * Sends a key up with modifier 0 for each latched modifier and clears its state. An unlatched
     * modifier sends nothing, so a second call sends no events.
     */
    @JvmStatic
    fun releaseAll() {
        if (commandState.isTrue()) {
            commandState.value = false
            NativeBridge.sendKey(
                KeyCodeMapper.map(KeyEvent.KEYCODE_CTRL_LEFT),
                4, 0
            )
        }
        if (shiftState.isTrue()) {
            shiftState.value = false
            NativeBridge.sendKey(
                KeyCodeMapper.map(KeyEvent.KEYCODE_SHIFT_LEFT),
                4, 0
            )
        }
        if (controlState.isTrue()) {
            controlState.value = false
            NativeBridge.sendKey(
                KeyCodeMapper.map(KeyEvent.KEYCODE_ALT_LEFT), 4, 0
            )
        }

        if (optionState.isTrue()) {
            optionState.value = false
            NativeBridge.optionDown = false
            NativeBridge.sendKey(
                KeyCodeMapper.map(KeyEvent.KEYCODE_WINDOW), 4, 0
            )
        }
        if (fnState.isTrue()) {
            fnState.value = false
            NativeBridge.sendKey(KeyNames.codeOf("fn"), 4, 0)
        }
        flags.reset()
    }

    /**
     * Each name toggles a latch: the first call sends key down (3), the next sends key up (4). The
     * names map onto differently named fields: "Control"/"Ctrl" uses commandState with left Ctrl,
     * "Option"/"Alt" uses controlState with left Alt, and "Command"/"Win" uses optionState with
     * the Windows key.
     */
    @JvmStatic
    fun onShortcut(shortcuts: String) {
        when (shortcuts) {
            "Fn" -> {
                // The state flips before the flag is set and encoded, so a press carries its own
                // bit and a release drops it. With Ctrl latched, pressing Shift encodes command
                // and shift, and releasing it encodes command alone.
                fnState.value = !fnState.isTrue()
                if (fnState.isTrue()) {
                    flags.fn = true
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyNames.codeOf("fn"),
                        3,
                        modifier
                    )
                } else {
                    flags.fn = false

                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyNames.codeOf("fn"),
                        4,
                        modifier
                    )
                }
            }

            "Command", "Win" -> {
                // This branch always sends modifier 0 and leaves flags alone.
                // NativeBridge.optionDown follows optionState and is cleared again in releaseAll.
                optionState.value = !optionState.isTrue()
                if (optionState.isTrue()) {
                    NativeBridge.optionDown = true
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_WINDOW),
                        3,
                        0
                    )
                } else {
                    NativeBridge.optionDown = false
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_WINDOW),
                        4,
                        0
                    )
                }
            }

            "Control", "Ctrl" -> {
                commandState.value = !commandState.isTrue()
                if (commandState.isTrue()) {
                    flags.command = true
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_CTRL_LEFT),
                        3,
                        modifier
                    )
                } else {
                    flags.command = false
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_CTRL_LEFT),
                        4,
                        modifier
                    )
                }
            }

            "Option", "Alt" -> {
                controlState.value = !controlState.isTrue()
                if (controlState.isTrue()) {
                    flags.option = true
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_ALT_LEFT),
                        3,
                        modifier
                    )
                } else {
                    flags.option = false
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_ALT_LEFT),
                        4,
                        modifier
                    )
                }
            }

            "Shift" -> {
                shiftState.value = !shiftState.isTrue()
                if (shiftState.isTrue()) {
                    flags.shift = true
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_SHIFT_LEFT),
                        3,
                        modifier
                    )
                } else {
                    flags.shift = false
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyCodeMapper.map(KeyEvent.KEYCODE_SHIFT_LEFT),
                        4,
                        modifier
                    )
                }
            }

            else -> {
                // Any other shortcut clears the modifier states and is handed on as is
                shiftState.value = false
                optionState.value = false
                NativeBridge.optionDown = false
                commandState.value = false
                controlState.value = false
                // The flags are cleared with the states so a later latched modifier does not
                // encode bits for keys no longer shown as held.
                flags.reset()
                ShortcutKeys.send(shortcuts)
            }
        }
    }
}
