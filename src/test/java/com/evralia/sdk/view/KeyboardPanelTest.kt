/*
 * Robolectric tests of the keyboard panel on a MenuSession activity, opened through the screen
 * tool's keyboard button. setUp lets go of every modifier latch, syncs ShortcutStore and opens a
 * new session; tearDown closes it. sent() reads what NativeBridge recorded for one method as lists
 * of integers without the method name. The helpers lay views out at a fixed width, so that rows
 * exist and touches land on known keys. The tests then compare the exact sequences sent to the
 * host.
 */
package com.evralia.sdk.view

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.keys.ModifierKeys
import app.keys.ShortcutStore
import app.menu.MenuSession
import bridge.NativeBridge
import com.evralia.sdk.R
import com.evralia.sdk.activity.ShortcutKeySettingsActivity
import com.evralia.sdk.bean.ShortcutsBean
import com.evralia.sdk.view.floation.ScreenToolLayout
import com.zalbero.sdk.cn.config.PlatformType
import keyboard.KeyboardStateListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.InputDeviceBuilder
import java.time.Duration

/** The keyboard panel of an open session, its tabs, keys and shortcuts. */
@RunWith(RobolectricTestRunner::class)
class KeyboardPanelTest {
    private lateinit var s: MenuSession
    private val a get() = s.activity
    private val panel get() = a.binding.keyboardTopMenu

    @Before fun setUp() {
        // Each test starts with no modifier latched.
        ModifierKeys.releaseAll()
        ShortcutStore.sync()
        s = MenuSession()
    }

    @After fun tearDown() = s.close()

    /** What the host received through [name], as numbers. */
    private fun sent(name: String) = NativeBridge.calls.filter { it[0] == name }.map { c -> c.drop(1).map { (it as Number).toInt() } }

    private fun openPanel() {
        a.binding.includeScreenView.screenToolLayout.onToolClick(ScreenToolLayout.TOOL_KEYBOARD)
        s.idle()
    }

    private fun tab(id: Int) {
        panel.root.findViewById<View>(id).performClick()
        // A tab change finishes only after the looper runs 100 ms of delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun layOut(v: View) {
        v.measure(MeasureSpec.makeMeasureSpec(1100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
    }

    /**
     * Each row must be bound after the layout, or the !! fails; the label TextView is returned,
     * not the row.
     */
    private fun rows(list: DiyKeyView): List<TextView> {
        s.idle()
        layOut(list)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById(R.id.layout_desktop_diykey_item_tv)
        }
    }

    private fun tapRow(list: DiyKeyView, position: Int) {
        rows(list)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        s.idle()
    }

    /** Touches the key in column [col] of [row] (a row of [size] keys) on the PC keyboard. */
    private fun touch(v: VirtualKeyView, row: Int, col: Int, size: Int) {
        // Keys are taken as 40 dp tall, so a touch lands at the centre of a cell: for width 1100
        // and 11 keys, column 0 gives x 50, and row 1 gives y 60 dp in pixels.
        val keyHeight = 40 * a.resources.displayMetrics.density
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (col + 0.5f) * v.width / size, (row + 0.5f) * keyHeight, 0))
        }
        s.idle()
    }

    @Test fun tabsTypedTextDelAndEnter() {
        openPanel()
        assertEquals(View.VISIBLE, panel.root.visibility)
        assertTrue(panel.softInputTab.isChecked)
        // The text goes out through sendText as bytes, and the field is emptied.
        panel.editText.setText("hi")
        assertEquals("hi", String(NativeBridge.last("sendText")[2] as ByteArray))
        assertEquals("", panel.editText.text.toString())
        panel.editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        panel.editText.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // DEL sends one entry for 0x08 with 3, while the Send action sends 0x0D with 3 and then 4.
        assertEquals(listOf(listOf(0x08, 3, 0), listOf(0x0D, 3, 0), listOf(0x0D, 4, 0)), sent("sendKeyEvent"))
        tab(R.id.diy_key_tab)
        assertEquals(View.VISIBLE, panel.evraliaDesktopDiykeyRv.visibility)
        tab(R.id.virtual_tab)
        assertEquals(View.VISIBLE, panel.virtualKeyView.visibility)
        assertEquals(View.GONE, panel.evraliaDesktopDiykeyRv.visibility)
        panel.root.findViewById<View>(R.id.evralia_desktop_close_softinput_tab_cos).performClick()
        assertEquals(View.GONE, panel.root.visibility)
    }

    @Test fun imeShownLiftsThePanel() {
        openPanel()
        val rootHeight = a.binding.root.height
        // The overridden visible frame lets the test move the top of the IME by hand.
        val window = object : FrameLayout(a) {
            var imeTop = rootHeight
            override fun getWindowVisibleDisplayFrame(r: Rect) = r.set(0, 0, 100, imeTop)
        }
        window.layout(0, 0, 100, rootHeight)
        val listener = KeyboardStateListener(window, a::onKeyboardVisibilityChanged)
        val params = { a.binding.keyboardTopLayout.layoutParams as RelativeLayout.LayoutParams }
        window.imeTop = rootHeight / 2
        listener.onGlobalLayout()
        // Half the height covered lifts the panel by the covered part: for a root 901 px tall,
        // imeTop 450 gives a margin of 451.
        assertEquals(rootHeight - rootHeight / 2, params().bottomMargin)
        window.imeTop = rootHeight
        listener.onGlobalLayout()
        // With the full height visible, the margin goes back to 0.
        assertEquals(0, params().bottomMargin)
    }

    @Test fun pcKeyboardPagesAndModifiers() {
        openPanel()
        tab(R.id.virtual_tab)
        val v = panel.virtualKeyView
        layOut(v)
        // Cleared after opening and layout, so only the touches below are compared.
        NativeBridge.calls.clear()
        touch(v, 1, 0, 11)                       // Q
        touch(v, 4, 2, 6)                        // Shift latch
        touch(v, 1, 0, 11)
        touch(v, 4, 0, 6)                        // page key: signs
        touch(v, 0, 0, 12)                       // _-
        // Q sends a pair with 3 and 4. The Shift latch is sent once through sendKey and is not
        // released here, so the next Q and the first key on the signs page both carry 1 in the
        // third field. The page key sends nothing.
        assertEquals(listOf(listOf(0x51, 3, 0), listOf(0x51, 4, 0), listOf(0x51, 3, 1), listOf(0x51, 4, 1),
            listOf(0xBD, 3, 1), listOf(0xBD, 4, 1)), sent("sendKeyEvent"))
        assertEquals(listOf(listOf(0xA0, 3, 1)), sent("sendKey"))
    }

    @Test fun diyKeysSendShortcutsAndLatchModifiers() {
        // Saved before the panel opens, so it appears after the settings row and the five
        // modifiers, at index 6.
        ShortcutStore.saveKey(ShortcutsBean("Ctrl+Shift+Esc", "Task manager", 1), PlatformType.WIN)
        openPanel()
        tab(R.id.diy_key_tab)
        val diy = panel.evraliaDesktopDiykeyRv
        assertEquals(listOf("Hotkey Settings", "Ctrl", "Shift", "Alt", "Win", "Fn", "Task manager"), rows(diy).map { it.text.toString() })
        NativeBridge.calls.clear()
        tapRow(diy, 6)
        // The combination's keys go out in order and come back in reverse.
        assertEquals(listOf(0xA2, 0xA0, 0x1B, 0x1B, 0xA0, 0xA2), sent("sendKey").map { it[0] })
        NativeBridge.calls.clear()
        tapRow(diy, 1)
        tapRow(diy, 5)
        // Ctrl and Fn stay latched together.
        assertTrue(rows(diy)[1].isPressed)
        assertTrue(rows(diy)[5].isPressed)
        tapRow(diy, 1)
        assertFalse(rows(diy)[1].isPressed)
        tapRow(diy, 4)
        assertTrue(NativeBridge.optionDown)
        tab(R.id.soft_input_tab)                 // a tab change lets go of every latch
        // In order: Ctrl latch, Fn latch, Ctrl release, Win latch, then the tab change releases
        // Win and Fn.
        assertEquals(listOf(listOf(0xA2, 3, 2), listOf(0xFF, 3, 0x12), listOf(0xA2, 4, 0x10), listOf(0x5B, 3, 0),
            listOf(0x5B, 4, 0), listOf(0xFF, 4, 0)), sent("sendKey"))
        assertFalse(ModifierKeys.fnState.value!!)
        // After the tab change no flag remains, so the encoded value is 0.
        assertEquals(0, app.input.KeyModifiers.encode(ModifierKeys.flags))
    }

    @Test fun barOpensSettingsAndTheReturnReopensThePanel() {
        openPanel()
        tab(R.id.diy_key_tab)
        val bar = a.binding.customShortcutsBar
        assertEquals("Hotkey Settings", rows(bar)[0].text.toString())
        // The settings row hides the panel and starts the settings page for a result.
        tapRow(bar, 0)
        assertEquals(View.GONE, panel.root.visibility)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(ShortcutKeySettingsActivity::class.java.name, started.intent.component!!.className)
        ShortcutStore.saveKey(ShortcutsBean("Win+D", "Show desktop", 1), PlatformType.WIN)
        // RESULT_OK reopens the panel with the list reloaded, so the new shortcut is last.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, null)
        s.idle()
        assertEquals(View.VISIBLE, panel.root.visibility)
        assertEquals("Show desktop", rows(panel.evraliaDesktopDiykeyRv).last().text.toString())
    }

    @Test fun hardwareKeysReachTheHostWithModifiers() {
        // An event needs a device with SOURCE_KEYBOARD to be handled as a hardware key.
        val keyboard = InputDeviceBuilder.newBuilder().setId(7).setSources(InputDevice.SOURCE_KEYBOARD).build()
        for (e in listOf(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON or KeyEvent.META_CTRL_ON),
                KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5, 0, 0))) {
            shadowOf(e).setDevice(keyboard)
            a.dispatchKeyEvent(e)
        }
        // Shift plus Ctrl arrive as 3 in the third field and the Android keycode is the fourth. A
        // lone key-up is forwarded as it is, without a matching down.
        assertEquals(listOf(listOf(0x41, 3, 3, KeyEvent.KEYCODE_A), listOf(0x74, 4, 0, KeyEvent.KEYCODE_F5)), sent("sendKeyEvent"))
    }
}
