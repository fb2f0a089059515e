/*
 * Opens the control-mode dialog from menu item 2 and checks how its rows, sliders and
 * membership-gated switches change GlobalConfig, the recorded settings and the reported codes. The
 * tests also cover the instruction pages and the screen-tools editor in phone and tablet layouts.
 */
package app.menu

import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.evralia.sdk.R
import com.evralia.sdk.view.floation.ScreenToolLayout
import com.evralia.sdk.view.menu.OnScreenToolsView
import com.module.qjdesktop.nvstream.jni.QdpBigger
import com.zalbero.sdk.cn.config.GlobalConfig
import common.ReportCodes
import config.AppConfig
import flutter.plugin.PermissionStrings
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The control-mode popup and the screen-tools editor. */
@RunWith(RobolectricTestRunner::class)
class ControlModeTest {
    private lateinit var s: MenuSession

    @After fun tearDown() = s.close()

    /**
     * Starts a session with the given limits, FREE by default, and expects item 2 to open a
     * ControlModeDialog.
     */
    private fun open(limits: Map<String, Any> = FREE): ControlModeDialog {
        s = MenuSession(limits = limits)
        s.tapItem(2)
        return s.popup as ControlModeDialog
    }

    @Test fun modeRowsSwitchBetweenTouchAndPointer() {
        val b = open().binding
        b.touchModeLayout.performClick()
        assertTrue(GlobalConfig.touchMode)
        assertEquals(View.VISIBLE, b.touchModeCheck.visibility)
        assertEquals(View.GONE, b.mouseSpeedLayout.visibility)
        // Touch mode is recorded as interactionMode 0 and pointer mode as 1; the mouse-speed row
        // shows only in pointer mode.
        assertEquals(0, s.recorded().getInt("interactionMode"))
        b.pointerModeLayout.performClick()
        assertFalse(GlobalConfig.touchMode)
        assertEquals(View.VISIBLE, b.mouseSpeedLayout.visibility)
        assertEquals(1, s.recorded().getInt("interactionMode"))
        assertEquals(listOf<Any>(ReportCodes.touchMode, ReportCodes.pointerMode), s.reports().takeLast(2))
    }

    @Test fun cursorScaleAndMouseSpeedSlidersAreAppliedAndRecorded() {
        val b = open().binding
        // Progress 4 is expected to give a cursor scale of 5, both applied and recorded.
        shadowOf(b.mouseScaleSeekbar).onSeekBarChangeListener.onProgressChanged(b.mouseScaleSeekbar, 4, true)
        assertEquals(5f, GlobalConfig.mouseScale)
        assertEquals(5.0, s.recorded().getDouble("cursorScale"), 0.0)
        assertEquals(ReportCodes.MOUSE_SCALE, s.reports().last())
        // Progress 75 on the speed bar is expected to give a speed of 2.5.
        shadowOf(b.mouseSpeedSeekBar as SeekBar).onSeekBarChangeListener.onProgressChanged(b.mouseSpeedSeekBar, 75, true)
        assertEquals(2.5f, GlobalConfig.mouseSpeed)
        assertEquals(2.5, s.recorded().getDouble("mouseSpeed"), 0.001)
        assertEquals(ReportCodes.MOUSE_SPEED, s.reports().last())
    }

    @Test fun threeCursorAndMultiTouchNeedTheMembership() {
        val dialog = open()
        val b = dialog.binding
        assertEquals(View.VISIBLE, b.threeMouseVipIcon.visibility)
        // Under FREE the switch stays unchecked, the mode stays off, and a prompt names the
        // feature instead.
        b.tdCursorSwitch.performClick()
        assertFalse(b.tdCursorSwitch.checked)
        assertFalse(GlobalConfig.is3DCursorMode)
        assertEquals(s.str(PermissionStrings.dialog_three_cursor_name), s.promptTitle())
        s.dismissPrompt()
        b.multiTouchEntrance.performClick()
        assertEquals(s.str(PermissionStrings.dialog_multitouch_name), s.promptTitle())
        // Multi-touch likewise only prompts and leaves its view hidden.
        assertEquals(View.GONE, s.activity.binding.multiTouchView.visibility)
        s.dismissPrompt()
        // Becoming PAID updates the open dialog: the badge goes away and both features now turn
        // on, with the 3D cursor also written to QdpBigger.threeMouse and recorded.
        s.member(PAID)
        assertEquals(View.GONE, b.threeMouseVipIcon.visibility)
        b.tdCursorSwitch.performClick()
        assertTrue(b.tdCursorSwitch.checked)
        assertTrue(GlobalConfig.is3DCursorMode)
        assertArrayEquals(byteArrayOf(1), QdpBigger.threeMouse)
        assertTrue(s.recorded().getBoolean("is3DCursorMode"))
        b.multiTouchEntrance.performClick()
        assertEquals(View.VISIBLE, s.activity.binding.multiTouchView.visibility)
        assertEquals(ReportCodes.MULTI_TOUCH, s.reports().last())
    }

    @Test fun instructionsShowThePagesOfTheCurrentMode() {
        val dialog = open()
        dialog.binding.root.findViewById<View>(R.id.instructions_entrance).performClick()
        s.idle()
        // The two pages are the images of the current mode; the right arrow on a page moves the
        // pager from page 0 to page 1.
        val pager = dialog.instructionsPopup.contentView as ViewPager
        assertTrue(dialog.instructionsPopup.isShowing)
        assertEquals(2, pager.adapter!!.count)
        pager.findViewById<View>(R.id.right_img).performClick()
        assertEquals(1, pager.currentItem)
        // Dismissing the dialog also dismisses the instructions popup.
        dialog.dismiss()
        assertFalse(dialog.instructionsPopup.isShowing)
    }

    @Test fun screenToolsPanelEditsTheToolsOfTheModeOnAPhone() {
        s = MenuSession()
        // Pointer mode with no tools, so the panel edits pointerToolData starting from empty.
        GlobalConfig.touchMode = false
        AppConfig.pointerToolData.clear()
        s.tapItem(10)
        val tools = s.activity.binding.screenToolView
        assertEquals(View.VISIBLE, tools.visibility)
        tools.findViewById<CheckBox>(R.id.menus_tool_network).performClick()
        // Checking network adds exactly that tool, shows one tool on the stream screen and records
        // it in the pointerToolData JSON array.
        assertEquals(listOf(ScreenToolLayout.TOOL_NETWORK), AppConfig.pointerToolData)
        assertEquals(1, s.activity.binding.includeScreenView.screenToolLayout.childCount)
        assertEquals(2, s.recorded().getJSONArray("pointerToolData").getInt(0))
        val alpha = tools.findViewById<SeekBar>(R.id.menus_tool_alpha)
        // Alpha progress 50 is expected to give the tool layout an alpha of 0.5.
        shadowOf(alpha).onSeekBarChangeListener.onProgressChanged(alpha, 50, true)
        assertEquals(0.5f, s.activity.binding.includeScreenView.screenToolLayout.alpha)
        // Tapping the menu button closes the inline panel.
        s.tapMenuButton()
        assertEquals(View.GONE, tools.visibility)
    }

    /**
     * On a 600dp-wide landscape screen, the same item opens a ToolsView popup holding the
     * OnScreenToolsView instead of the inline panel.
     */
    @Config(qualifiers = "sw600dp-land")
    @Test fun screenToolsOpenInAPopupOnATablet() {
        s = MenuSession()
        s.tapItem(10)
        assertTrue(s.popup is ToolsView && s.popup.isShowing)
        assertTrue(s.popup.contentView.getChildAt(0) is OnScreenToolsView)
    }
}
