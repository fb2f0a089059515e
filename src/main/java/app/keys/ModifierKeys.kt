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
    /**
     * Latch for Shift, watchable through LiveData; true from its key-down until its key-up or
     * releaseAll, and drives flags.shift in onShortcut.
     */
    @JvmField
    var shiftState = MutableLiveData(false)

    /**
     * Latch for left Ctrl; while true, onShortcut keeps flags.command set.
     */
    @JvmField
    var ctrlState = MutableLiveData(false)

    /**
     * Latch for left Alt; while true, onShortcut keeps flags.option set.
     */
    @JvmField
    var altState = MutableLiveData(false)

    /**
     * Latch for the Windows key; it never touches flags and is mirrored into
     * NativeBridge.optionDown instead.
     */
    @JvmField
    var winState = MutableLiveData(false)

    /**
     * Latch for Fn, whose key code comes from KeyNames rather than KeyCodeMapper.
     */
    @JvmField
    var fnState = MutableLiveData(false)

    /**
     * Shared set of held modifier bits, turned by KeyModifiers.encode into the third sendKey
     * argument; onShortcut changes one bit per branch, and releaseAll and the fallback branch
     * clear all of it.
     */
    @JvmField
    val flags = BaseEventView.KeyFlags()

    /**
     * Sends a key-up with modifier 0 only for latches that are set, in the order Ctrl, Shift, Alt,
     * Windows, Fn, so a second call right after the first sends nothing.
     */
    @JvmStatic
    fun releaseAll() {
        if (ctrlState.isTrue()) {
            ctrlState.value = false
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
        if (altState.isTrue()) {
            altState.value = false
            NativeBridge.sendKey(
                KeyCodeMapper.map(KeyEvent.KEYCODE_ALT_LEFT), 4, 0
            )
        }

        if (winState.isTrue()) {
            winState.value = false
            // optionDown is cleared before the Windows key-up, the same order the Command branch
            // uses.
            NativeBridge.optionDown = false
            NativeBridge.sendKey(
                KeyCodeMapper.map(KeyEvent.KEYCODE_WINDOW), 4, 0
            )
        }
        if (fnState.isTrue()) {
            fnState.value = false
            NativeBridge.sendKey(KeyNames.codeOf("fn"), 4, 0)
        }
        // Reset after every key-up so the next onShortcut encodes from an empty set.
        flags.reset()
    }

    /**
     * Each name toggles a latch: the first call sends key down (3), the next sends key up (4). The
     * Mac names share the latches of their Windows keys: "Control"/"Ctrl" uses ctrlState with left
     * Ctrl, "Option"/"Alt" uses altState with left Alt, and "Command"/"Win" uses winState with
     * the Windows key.
     */
    @JvmStatic
    fun onShortcut(shortcuts: String) {
        // Names match exactly and by case, so "shift" or "ctrl" fall through to the else branch.
        when (shortcuts) {
            "Fn" -> {
                // The latch is flipped first, so the check below reads the new state: true means
                // this call is the press.
                fnState.value = !fnState.isTrue()
                if (fnState.isTrue()) {
                    flags.fn = true
                    // The bit is set before encoding, so the key-down already carries the Fn bit
                    // along with any other held modifiers.
                    val modifier = KeyModifiers.encode(flags)
                    NativeBridge.sendKey(
                        KeyNames.codeOf("fn"),
                        3,
                        modifier
                    )
                } else {
                    // The bit is cleared before encoding, so the key-up omits Fn but still reports
                    // modifiers that stay held.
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
                // NativeBridge.optionDown follows winState and is cleared again in releaseAll.
                winState.value = !winState.isTrue()
                if (winState.isTrue()) {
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
                ctrlState.value = !ctrlState.isTrue()
                if (ctrlState.isTrue()) {
                    // Ctrl is reported through the command bit. Example: with Shift latched,
                    // pressing Ctrl encodes shift and command together; toggling Shift off next
                    // encodes command alone.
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
                altState.value = !altState.isTrue()
                if (altState.isTrue()) {
                    // Alt is reported through the option bit, matching the Mac name "Option" that
                    // shares this branch.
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
                    // Set before encoding, as in the other branches, so the Shift key-down
                    // includes its own bit.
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
                winState.value = false
                NativeBridge.optionDown = false
                ctrlState.value = false
                altState.value = false
                flags.reset()
                // The shortcut string goes on unchanged after the latches and flags above are
                // cleared.
                ShortcutKeys.send(shortcuts)
            }
        }
    }
}
