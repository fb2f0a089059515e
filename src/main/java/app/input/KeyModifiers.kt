package app.input

import android.view.KeyEvent
import com.zalbero.sdk.cn.view.event.BaseEventView

/**
 * The modifier bits sent with host key events.
 */
object KeyModifiers {
    private const val SHIFT = 0x01
    private const val CTRL = 0x02
    private const val ALT = 0x04
    private const val META = 0x08
    private const val FN = 0x10

    /** Bits of the modifiers held on the local keyboard when the event was made. */
    @JvmStatic
    fun getModifiers(event: KeyEvent): Byte {
        var bits = 0
        if (event.isShiftPressed) bits = bits or SHIFT
        if (event.isCtrlPressed) bits = bits or CTRL
        if (event.isAltPressed) bits = bits or ALT
        if (event.isMetaPressed) bits = bits or META
        return bits.toByte()
    }

    /** Bits of the latched modifiers: command is Ctrl, option is Alt. */
    @JvmStatic
    fun encode(flags: BaseEventView.KeyFlags): Int {
        var bits = 0
        if (flags.shift) bits = bits or SHIFT
        if (flags.command) bits = bits or CTRL
        if (flags.option) bits = bits or ALT
        if (flags.fn) bits = bits or FN
        return bits
    }
}
