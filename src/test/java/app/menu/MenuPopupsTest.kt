/*
 * Each test builds a MenuSession with member limits (FREE or PAID plus extra switches), taps an
 * action-menu item by its id, reads and taps rows of the popup's RecyclerView, then checks the
 * static GlobalConfig, RuntimeConfig and AppConfig fields, the calls recorded on NativeBridge and
 * what Dart received. The session in s is shared with tearDown, which closes it and clears the
 * host.screens property.
 */
package app.menu

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import bridge.NativeBridge
import com.evralia.sdk.R
import com.evralia.sdk.Session
import com.module.qjdesktop.nvstream.jni.QdpBigger
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.RuntimeConfig
import common.ReportCodes
import config.AppConfig
import dialog.ChangeModeDialog
import flutter.plugin.PermissionStrings
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The popups of the action menu, with their member gates. */
@RunWith(RobolectricTestRunner::class)
class MenuPopupsTest {
    /**
     * Every test must assign s, because tearDown reads it unconditionally and a lateinit property
     * throws when it is read unset.
     */
    private lateinit var s: MenuSession

    @After fun tearDown() {
        s.close()
        System.clearProperty("host.screens")
    }

    @Test fun switchScreenShowsTheHostScreensAndStreamsThePickedOne() {
        // The property is set before the session exists; the test then expects exactly two screen
        // rows.
        System.setProperty("host.screens", "2")
        s = MenuSession()
        // Session.connect fires the surface callback by hand and polls until the activity reports
        // it is connected.
        Session.connect(s.activity)
        s.tapItem(1)
        val list = s.popupList()
        assertEquals(listOf("Screen 1", "Screen 2"), s.texts(list))
        // Before any tap, the check mark is on row 0, so screen index 0 is the current screen.
        assertEquals(View.VISIBLE, s.rows(list)[0].findViewById<View>(R.id.check).visibility)
        s.tapRow(list, 1)
        // Element 0 of each recorded bridge call is the method name, so index 1 is its first
        // argument.
        assertArrayEquals(byteArrayOf(0, 1), NativeBridge.last("updateStreamConfig")[1] as ByteArray)
        assertEquals(1, RuntimeConfig.screenIndex)
        // reports() keeps only the second argument of each functionReport call, so exactly one
        // report is expected from the switch.
        assertEquals(listOf<Any>(ReportCodes.SCREEN_SWITCH), s.reports())
        assertFalse(s.popup.isShowing)
    }

    @Test fun bitrateRowsApplyAPresetTheCustomSliderAndAuto() {
        s = MenuSession(limits = PAID)
        s.tapMenuButton()
        // The row index comes from mId 4, the same lookup that tapItem uses.
        assertEquals("Bitrate", s.texts(s.menu)[s.menu.menuItems.indexOfFirst { it.mId == 4 }])
        s.tapItem(4)
        val view = s.popup as QualityView
        val list = view.settingBinding.recyclerView
        // Row positions used below are 0 to 2 for the presets, 3 for Customize and 4 for Auto.
        assertEquals(listOf("1 Mbps", "5 Mbps", "10 Mbps", "Customize", "Auto"), s.texts(list))
        s.tapRow(list, 2)
        // Bitrates are in kbps, so the 10 Mbps row stores 10000.
        assertEquals(10000, GlobalConfig.bitrate)
        // Dart polls until the bridge call arrives; index 2 of the call is its second argument,
        // the bitrate.
        s.dart.await { NativeBridge.last("setFrameRateAndBitrate")?.get(2) == 10000 }
        assertEquals(10000, s.recorded().getInt("selectedBitrate"))
        s.tapRow(list, 3)
        val bar = view.customBinding.bitDiySeekbar.getChildAt(0) as SeekBar
        // The slider has eight positions, 0 to 7, and the test expects position 6 to read 15Mbps
        // and record 15000.
        assertEquals(7, bar.max)
        // Calls the registered listener directly with fromUser true, as a drag would.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 6, true)
        assertEquals("15Mbps", view.customBinding.currentBit.text.toString())
        assertEquals(15000, s.recorded().getInt("customizedBitrate"))
        view.customBinding.root.findViewById<View>(R.id.back_layout).performClick()
        // After going back, the Customize row shows the chosen value with one decimal, so 15000
        // becomes "15.0Mbps".
        assertEquals("Customize (15.0Mbps)", s.texts(list)[3])
        s.tapRow(list, 4)
        assertTrue(GlobalConfig.autoBitrate)
        // The upper bound equals the 15000 custom value chosen above, not PAID's maxBitrate of
        // 20000.
        s.dart.await { NativeBridge.last("setDynamicBitrateRange")?.toList() == listOf("setDynamicBitrateRange", 500, 15000) }
    }

    @Test fun higherBitratesNeedTheMembership() {
        s = MenuSession()
        s.tapItem(4)
        val list = (s.popup as QualityView).settingBinding.recyclerView
        // Row 1 (5 Mbps) is above the free limits, so the quality upgrade prompt opens instead.
        s.tapRow(list, 1)
        assertEquals(s.str(PermissionStrings.quality), s.promptTitle())
        s.tapRow(list, 2)
        // Row 2 (10 Mbps) is refused as well, so the bitrate stays at 1000, the value of row 0.
        assertEquals(1000, GlobalConfig.bitrate)
    }

    @Test fun onAMobileHostTheQualityButtonsLastRowIsAuto() {
        // typeIndex 1 opens the session for an Android host.
        s = MenuSession(typeIndex = 1)
        s.activity.findViewById<View>(R.id.mobile_quality_layout).performClick()
        val view = s.activity.qualityPopup
        val list = view.settingBinding.recyclerView
        assertEquals(listOf("1 Mbps", "5 Mbps", "10 Mbps", "Auto"), s.texts(list))
        s.tapRow(list, 3)
        assertTrue(GlobalConfig.autoBitrate)
        // This list has no Customize row, so the custom slider view is never inflated.
        assertNull(view.customBinding)
        assertTrue(s.rows(list)[3].isActivated)
    }

    @Test fun frameRateNeedsTheMembershipThenIsApplied() {
        s = MenuSession()
        s.tapItem(5)
        val list = s.popupList()
        assertEquals(listOf("30 FPS", "60 FPS"), s.texts(list))
        s.tapRow(list, 1)
        assertEquals(s.str(PermissionStrings.evralia_desktop_frame_tv), s.promptTitle())
        // A refused row leaves the frame rate at 30.
        assertEquals(30, GlobalConfig.frameRate)
        // Refreshing the membership mid-session lets the same row through without reopening the
        // popup.
        s.member(mapOf("maxFrameRate" to 60))
        s.tapRow(list, 1)
        assertEquals(60, GlobalConfig.frameRate)
        assertEquals(listOf("setVideoParams", 60, 1000, 60), NativeBridge.last("setVideoParams").toList())
        assertEquals(60, s.recorded().getInt("selectedFramerate"))
        assertFalse(s.popup.isShowing)
        // The first session is closed before s is reassigned, because tearDown closes only the
        // session still in s.
        s.close()
        s = MenuSession(limits = PAID + mapOf("hasDGC" to true))
        s.tapItem(5)
        s.tapRow(s.popupList(), 2)
        // With hasDGC, row 2 is expected to apply 144, PAID's maxFrameRate.
        assertEquals(144, GlobalConfig.frameRate)
    }

    @Test fun systemCommandsReachDartAndRestartWaitsForThePermission() {
        // permissionCheckEnabled makes Restart ask Dart first through checkPermission.
        s = MenuSession(limits = FREE + mapOf("permissionCheckEnabled" to true))
        s.tapItem(9)
        val list = s.popupList()
        assertEquals(listOf("Lock screen", "Restart", "Shut down", "Ctrl+Alt+Del", "Task manager"), s.texts(list))
        // Lock screen, Ctrl+Alt+Del and Task manager each send the device code dev1 to Dart
        // without a check.
        listOf(0, 3, 4).forEach { s.tapRow(list, it) }
        assertEquals(listOf("dev1", "dev1", "dev1"), listOf("lock", "ctrlAltDel", "taskmanager").map { s.dart.event(it) })
        // dart.answer is Dart's reply to the calls that follow, so false denies the reboot.
        s.dart.answer = false
        s.tapRow(list, 1)
        assertEquals("remote:reboot", s.dart.event("checkPermission"))
        assertEquals(s.str(PermissionStrings.permission_denied), ShadowToast.getTextOfLatestToast())
        // A denied check sends no reboot call at all.
        assertTrue(s.dart.received.none { it.method == "reboot" })
        s.dart.answer = true
        s.tapRow(list, 2)
        assertEquals("dev1", s.dart.event("shutdown"))
        assertFalse(s.popup.isShowing)
    }

    /**
     * Returns null while no dialog with this tag has been added.
     */
    private fun changeModeDialog() = s.activity.supportFragmentManager.findFragmentByTag("ChangeModeDialog") as ChangeModeDialog?

    private fun confirmChangeMode() {
        changeModeDialog()!!.requireView().findViewById<View>(R.id.confirm).performClick()
        // Idling runs the work that the confirm click posted before the test asserts on it.
        s.idle()
    }

    @Test fun connectModeIsAppliedAfterTheConfirmDialog() {
        s = MenuSession(limits = PAID + mapOf("freeModeCount" to 1, "extendedMenuEnabled" to true))
        s.tapItem(11)
        val list = s.popupList()
        assertEquals(listOf("Office", "Smooth", "Game", "High performance"), s.texts(list))
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE), s.rows(list).map { it.findViewById<View>(R.id.vip_icon).visibility })
        s.tapRow(list, 2)
        assertEquals("Game", changeModeDialog()!!.requireView().findViewById<TextView>(R.id.open_mode).text.toString())
        confirmChangeMode()
        // Confirming Game sets mode 2 and, with it, 60 FPS, 10000 kbps and the 3D cursor.
        assertEquals(2, AppConfig.connectMode.value!!.connectMode)
        assertEquals(60, GlobalConfig.frameRate)
        assertEquals(10000, GlobalConfig.bitrate)
        assertTrue(GlobalConfig.is3DCursorMode)
        assertArrayEquals(byteArrayOf(1), QdpBigger.threeMouse)
        assertEquals(s.str(PermissionStrings.change_mode_success), ShadowToast.getTextOfLatestToast())
        assertEquals(2, s.recorded().getJSONObject("currentConnectMode").getInt("connectMode"))
    }

    @Test fun theModeDialogShownAgainBeforeItIsDrawnStaysOneDialog() {
        s = MenuSession(limits = PAID)
        val dialog = ChangeModeDialog(s.activity)
        dialog.show(R.string.menus_connect_mode_2, R.string.menus_connect_mode_2_msg, 2)
        // The first show is committed before the second one, so the second reaches an
        // already-added dialog.
        s.activity.supportFragmentManager.executePendingTransactions()
        dialog.show(R.string.menus_connect_mode_3, R.string.menus_connect_mode_3_msg, 3)
        s.idle()
        confirmChangeMode()
        // Only one dialog is confirmed, and it carries the mode from the latest show.
        assertEquals(3, AppConfig.connectMode.value!!.connectMode)
    }

    @Test fun connectModesAboveTheMembershipGetThePromptAndNoThreeCursor() {
        // Without PAID, maxConnectMode 1 caps the modes and threeCursor is absent.
        s = MenuSession(limits = mapOf("maxConnectMode" to 1, "extendedMenuEnabled" to true))
        s.tapItem(11)
        val list = s.popupList()
        s.tapRow(list, 2)
        assertEquals(s.str(PermissionStrings.connect_mode), s.promptTitle())
        // A refused mode never reaches the confirm dialog.
        assertNull(changeModeDialog())
        s.tapRow(list, 1)
        confirmChangeMode()
        assertEquals(1, AppConfig.connectMode.value!!.connectMode)
        // Mode 1 is applied without the 3D cursor.
        assertFalse(GlobalConfig.is3DCursorMode)
    }
}
