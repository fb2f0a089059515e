/*
 * Drives input through a session opened by SessionTestBase. Touches, keys, input devices and taps
 * in the control-mode dialog go into the desktop activity. The test then reads back the host calls
 * through sent(...) and what Dart received through dart.event(...). Each helper dispatches its
 * event and then calls Session.idle(), so queued main-looper work has run before any assertion.
 * Many tests set static configuration before Session.open(), such as AppConfig.touchToolData,
 * GlobalConfig flags or DeviceInfo licences. Because of this, the order of that set-up against
 * opening the session decides what the screen builds.
 */
package com.evralia.sdk

import android.content.pm.ActivityInfo
import android.hardware.input.InputManager
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.menu.ControlModeDialog
import bridge.NativeBridge
import com.evralia.sdk.view.virtual.VirtualMouseView
import com.module.qjdesktop.nvstream.jni.QdpBigger
import com.zalbero.sdk.cn.config.*
import common.ReportCodes
import config.AppConfig
import config.DeviceInfo
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.InputDeviceBuilder

/** Input in an open session. */
@RunWith(RobolectricTestRunner::class)
class SessionInputTest : SessionTestBase() {
    /**
     * A getter, not a stored value, so each use reads the view from the activity as it is at that
     * moment, after Session.open() has run.
     */
    private val touch get() = activity.streamView.touchEventView

    /**
     * A new dialog is built on each call instead of keeping one between taps.
     */
    private fun controlMode() = ControlModeDialog(activity)

    private fun motion(view: View, action: Int, x: Float, y: Float, source: Int = InputDevice.SOURCE_TOUCHSCREEN) {
        val event = MotionEvent.obtain(0, 0, action, x, y, 0)
        event.source = source
        // Dispatching through the view runs its touch handling as a real touch would, and the idle
        // afterwards lets any posted work finish.
        view.dispatchTouchEvent(event)
        Session.idle()
    }

    /**
     * Registers the device with the shadow InputManager so that InputDevice.getDevice(id) finds
     * it; the descriptor comes from the id, for example d5 for id 5.
     */
    private fun device(id: Int, name: String, sources: Int) = InputDeviceBuilder.newBuilder().setId(id).setName(name)
        .setDescriptor("d$id").setSources(sources).build()
        .also { shadowOf(activity.getSystemService(InputManager::class.java)).addInputDevice(it) }

    private fun key(code: Int, action: Int = KeyEvent.ACTION_DOWN, device: Int = 1, meta: Int = 0, source: Int = InputDevice.SOURCE_KEYBOARD) {
        // The constructor takes down time, event time, action, code, repeat, meta state, device
        // id, scan code, flags and source, in that order.
        val event = KeyEvent(0, 0, action, code, 0, meta, device, 0, 0, source)
        // InputDevice.getDevice returns null for an id that device() never registered, so the
        // event then carries no device.
        shadowOf(event).setDevice(InputDevice.getDevice(device))
        // The activity's key handlers are called directly instead of dispatching the event, so
        // only onKeyDown and onKeyUp run.
        if (action == KeyEvent.ACTION_DOWN) activity.onKeyDown(code, event) else activity.onKeyUp(code, event)
        Session.idle()
    }

    /**
     * Parses what Dart received for recordUserConnectSettings as JSON; tests read interactionMode,
     * cursorScale and mouseSpeed from it.
     */
    private fun settings() = JSONObject(dart.event("recordUserConnectSettings") as String)

    private fun menuItem(id: Int) {
        activity.showMenuGuideAuto()
        Session.idle(100)
        val menu = activity.menuRecyclerView
        val position = menu.menuItems.indexOfFirst { it.mId == id }
        // Scrolling first matters because RecyclerView binds holders only for laid-out positions;
        // an unbound position makes the lookup null and the !! throw, as does an id that is
        // absent, since indexOfFirst then gives -1.
        menu.scrollToPosition(position)
        Session.idle(100)
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Session.idle()
    }

    @Test fun touchTapsAtFingerPointerClicksAtCursor() {
        // Tool 2 must be in the touch tool list before the session opens, so the touch-mode tool
        // bar builds exactly one child.
        AppConfig.touchToolData.add(2)
        // The host size is read as 2560 by 1440, so a tap at a quarter of the width and half the
        // height maps to host position 640, 720, which is what the last sendMousePosition record
        // shows.
        System.setProperty("host.screenWidth", "2560")
        System.setProperty("host.screenHeight", "1440")
        session = Session.open()
        controlMode().binding.touchModeLayout.performClick()
        assertTrue(GlobalConfig.touchMode)
        assertEquals(listOf("dev1", ReportCodes.touchMode), dart.event("functionReport"))
        assertEquals(0, settings().getInt("interactionMode"))
        assertEquals(1, activity.binding.includeScreenView.screenToolLayout.childCount)
        motion(touch, MotionEvent.ACTION_DOWN, touch.width / 4f, touch.height / 2f)
        motion(touch, MotionEvent.ACTION_UP, touch.width / 4f, touch.height / 2f)
        assertEquals("[640, 720, 2560, 1440]", sent("sendMousePosition").last().toString())
        // A tap yields exactly two button calls, one for the press and one for the release.
        assertEquals("[[7, 1], [8, 1]]", sent("sendMouseButton").toString())
        // Cleared so the pointer-mode checks below see only the calls made after the switch.
        NativeBridge.calls.clear()
        controlMode().binding.pointerModeLayout.performClick()
        assertFalse(GlobalConfig.touchMode)
        motion(touch, MotionEvent.ACTION_DOWN, 10f, 10f)
        motion(touch, MotionEvent.ACTION_UP, 10f, 10f)
        // In pointer mode a tap clicks at the cursor, so no position is sent and only the two
        // button calls appear.
        assertTrue(sent("sendMousePosition").isEmpty())
        assertEquals(2, sent("sendMouseButton").size)
    }

    @Test fun multiTouchLicensedAndExits() {
        session = Session.open()
        // Without the multiTouch licence the entrance leaves the view hidden and the dialog helper
        // is added instead.
        controlMode().binding.multiTouchEntrance.performClick()
        Session.idle()
        assertEquals(View.GONE, activity.binding.multiTouchView.visibility)
        assertTrue(activity.dialogHelper.isAdded)
        // After the licence is granted, the next tap shows the multi-touch view, locks landscape
        // and turns mouseMode on; the exit button reverses the view and the flag.
        DeviceInfo.applyFromMap(mapOf("multiTouch" to true))
        controlMode().binding.multiTouchEntrance.performClick()
        assertEquals(View.VISIBLE, activity.binding.multiTouchView.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(GlobalConfig.mouseMode)
        Session.click(activity, R.id.multi_touch_exit)
        assertEquals(View.GONE, activity.binding.multiTouchView.visibility)
        assertFalse(GlobalConfig.mouseMode)
    }

    @Test fun virtualMouseMovesClicksHides() {
        GlobalConfig.touchMode = true
        // In touch mode with only tool 1 listed, child 0 of the tool bar is the toggle that shows
        // the virtual mouse.
        AppConfig.touchToolData.add(1)
        session = Session.open()
        activity.binding.includeScreenView.screenToolLayout.getChildAt(0).performClick()
        val mouse = VirtualMouseView.getInstance()
        assertEquals(View.VISIBLE, mouse.visibility)
        motion(mouse, MotionEvent.ACTION_DOWN, 10f, 10f)
        motion(mouse, MotionEvent.ACTION_MOVE, 30f, 10f)
        // A finger move from x 10 to x 30 shifts the mouse view by the same 20 pixels and sends
        // one position.
        assertEquals(20f, mouse.translationX)
        assertEquals(1, sent("sendMousePosition").size)
        motion(mouse, MotionEvent.ACTION_UP, 30f, 10f)
        // A down and up at one point counts as a click and gives the two button calls.
        motion(mouse, MotionEvent.ACTION_DOWN, 10f, 10f)
        motion(mouse, MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals("[[7, 1], [8, 1]]", sent("sendMouseButton").toString())
        controlMode().binding.pointerModeLayout.performClick()
        assertEquals(View.GONE, mouse.visibility)
    }

    @Test fun keysReachWindowsHostWithLocks() {
        session = Session.open()
        device(1, "keyboard", InputDevice.SOURCE_KEYBOARD)
        // Caps lock in the meta state is expected to set NativeBridge.capsLock. The down and up of
        // A are sent with 3 and 4 in the second field, and the Android key code goes as a short in
        // the fourth.
        key(KeyEvent.KEYCODE_A, meta = KeyEvent.META_CAPS_LOCK_ON)
        key(KeyEvent.KEYCODE_A, KeyEvent.ACTION_UP)
        val keys = sent("sendKeyEvent")
        assertEquals("[3, 4]", keys.map { it[1] }.toString())
        assertEquals(KeyEvent.KEYCODE_A.toShort(), keys[0][3])
        assertTrue(NativeBridge.capsLock)
        // BACK from a mouse source is handled as a mouse button, not as a key, and ends in the
        // button call [7, 3].
        key(KeyEvent.KEYCODE_BACK, device = 1, source = InputDevice.SOURCE_MOUSE)
        assertEquals("[7, 3]", sent("sendMouseButton").last().toString())
    }

    @Test fun androidHostGetsAndroidKeys() {
        // With an Android host, keys go through sendAndroidKey as the key code, a zero byte and
        // the meta state unchanged, and nothing goes through sendKeyEvent.
        session = Session.open(PlatformType.ANDROID)
        device(1, "keyboard", InputDevice.SOURCE_KEYBOARD)
        key(KeyEvent.KEYCODE_A, meta = KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_LEFT_ON)
        assertEquals(listOf(KeyEvent.KEYCODE_A, 0.toByte(), KeyEvent.META_SHIFT_ON or KeyEvent.META_SHIFT_LEFT_ON), sent("sendAndroidKey").single())
        assertTrue(sent("sendKeyEvent").isEmpty())
    }

    @Test fun pluggedMouseSwapsVirtualMouse() {
        GlobalConfig.touchMode = true
        session = Session.open()
        device(5, "USB Mouse", InputDevice.SOURCE_MOUSE)
        // Adding a mouse shows the mouse image and turns the virtual mouse off; removing it turns
        // both back and shows the virtual mouse again.
        activity.streamView.inputDeviceListener.onInputDeviceAdded(5)
        assertTrue(GlobalConfig.mouseConnected)
        assertTrue(touch.showMouseImage)
        assertFalse(touch.virtualMouseEnabled)
        activity.streamView.inputDeviceListener.onInputDeviceRemoved(5)
        assertFalse(touch.showMouseImage)
        assertTrue(touch.virtualMouseEnabled)
        assertEquals(View.VISIBLE, VirtualMouseView.getInstance().visibility)
    }

    @Test fun gamepadAddedOnceAndForwarded() {
        // With multiGamepad on, three key events still add the pad once. Its keys go to
        // sendGamepadKey as device id, key code (96 for BUTTON_A, 97 for BUTTON_B) and a third
        // field of 3 or 4 for down and up.
        session = Session.open(dart, mapOf("multiGamepad" to true))
        device(7, "pad", InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK)
        activity.streamView.gamepadManager.onInputDeviceAdded(7)
        key(KeyEvent.KEYCODE_BUTTON_A, device = 7, source = InputDevice.SOURCE_GAMEPAD)
        key(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP, device = 7, source = InputDevice.SOURCE_GAMEPAD)
        key(KeyEvent.KEYCODE_BUTTON_B, device = 7, source = InputDevice.SOURCE_GAMEPAD)
        assertEquals(1, sent("addGamepad").size)
        assertEquals("[[7, 96, 3], [7, 96, 4], [7, 97, 3]]", sent("sendGamepadKey").toString())
        assertTrue(sent("sendKeyEvent").isEmpty())
    }

    @Test fun keyboardKeyAfterGamepadResetsPadCount() {
        session = Session.open()
        device(7, "pad", InputDevice.SOURCE_GAMEPAD or InputDevice.SOURCE_JOYSTICK)
        activity.streamView.gamepadManager.onInputDeviceAdded(7)
        device(1, "keyboard", InputDevice.SOURCE_KEYBOARD)
        key(KeyEvent.KEYCODE_BUTTON_A, device = 7, source = InputDevice.SOURCE_GAMEPAD)
        key(KeyEvent.KEYCODE_A)
        // A gamepad key sets the pad count to 1, and a following keyboard key sets it back to 0.
        assertEquals(listOf(listOf(1), listOf(0)), sent("setGamepadCount"))
    }

    @Test fun cursorScaleResizesAndIsRecorded() {
        session = Session.open()
        // One DPAD_LEFT step on the seek bar makes the applied scale 1.5, while the recorded
        // cursorScale reads 2.0.
        controlMode().binding.mouseScaleSeekbar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        Session.idle()
        assertEquals(1.5f, GlobalConfig.mouseScale)
        // The cursor edge is 12 dp times the scale; at density 1 that is 12 × 1.5 = 18 pixels.
        assertEquals(Math.round(12 * activity.resources.displayMetrics.density * 1.5f), touch.currentMouseEdge.width())
        assertEquals(2.0, settings().getDouble("cursorScale"), 0.0)
    }

    @Test fun mouseSpeedScalesMovesAndIsRecorded() {
        session = Session.open()
        val bar = controlMode().binding.mouseSpeedSeekBar
        // One step right gives speed 1.3, so a 10-pixel finger move then moves the cursor 13
        // pixels.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(1.3f, GlobalConfig.mouseSpeed, 0.001f)
        assertEquals(1.3, settings().getDouble("mouseSpeed"), 0.001)
        val x = touch.mouseX
        motion(touch, MotionEvent.ACTION_DOWN, 100f, 100f)
        motion(touch, MotionEvent.ACTION_MOVE, 110f, 100f)
        assertEquals(x + 13f, touch.mouseX, 0.01f)
    }

    @Test fun threeCursorNeedsLicenceAndWindows() {
        session = Session.open()
        val switch = controlMode().binding.tdCursorSwitch
        // Without the threeCursor licence the switch stays off, the dialog helper is added and
        // QdpBigger.threeMouse stays null.
        switch.performClick()
        Session.idle()
        assertFalse(switch.checked)
        assertTrue(activity.dialogHelper.isAdded)
        assertNull(QdpBigger.threeMouse)
        DeviceInfo.applyFromMap(mapOf("threeCursor" to true))
        switch.performClick()
        assertTrue(GlobalConfig.is3DCursorMode)
        assertArrayEquals(byteArrayOf(1), QdpBigger.threeMouse)
        // With an Android host a further tap leaves threeMouse at the value the Windows host set.
        GlobalConfig.platform = PlatformType.ANDROID
        switch.performClick()
        assertArrayEquals(byteArrayOf(1), QdpBigger.threeMouse)
    }

    @Test fun screenToolsFollowModeAndAlpha() {
        // Three touch tools give three children drawn with the configured alpha 0.5.
        // setPointerMode rebuilds the bar with one child, and clicking that child shows the
        // network info.
        AppConfig.touchToolData.addAll(listOf(0, 1, 2))
        AppConfig.pointerToolData.addAll(listOf(1, 2))
        AppConfig.screenToolsBackgroundAlpha = 0.5f
        GlobalConfig.touchMode = true
        session = Session.open()
        val tools = activity.binding.includeScreenView.screenToolLayout
        assertEquals(3, tools.childCount)
        assertEquals(0.5f, tools.alpha)
        activity.setPointerMode()
        assertEquals(1, tools.childCount)
        tools.getChildAt(0).performClick()
        assertTrue(activity.connectStateView.networkInfoShowing)
    }

    @Test fun menuItem10OpensToolsEditor() {
        session = Session.open()
        // Menu item 10 opens the tools editor, and its close button hides it again.
        menuItem(10)
        assertEquals(View.VISIBLE, activity.binding.screenToolView.visibility)
        activity.binding.screenToolView.findViewById<View>(R.id.close).performClick()
        assertEquals(View.GONE, activity.binding.screenToolView.visibility)
    }

    @Test fun editModeLocksInputUntilExit() {
        // With gameKeyboard and extendedMenuEnabled set, item 8 enters edit mode, and keys and
        // touches send nothing until onClickExit is called.
        session = Session.open(dart, mapOf("gameKeyboard" to true, "extendedMenuEnabled" to true))
        device(1, "keyboard", InputDevice.SOURCE_KEYBOARD)
        menuItem(8)
        key(KeyEvent.KEYCODE_A)
        motion(touch, MotionEvent.ACTION_DOWN, 10f, 10f)
        motion(touch, MotionEvent.ACTION_UP, 10f, 10f)
        assertTrue(sent("sendKeyEvent").isEmpty())
        assertTrue(sent("sendMouseButton").isEmpty())
        activity.binding.editKeyRoot.listener.onClickExit()
        key(KeyEvent.KEYCODE_A)
        assertEquals(1, sent("sendKeyEvent").size)
        motion(touch, MotionEvent.ACTION_DOWN, 10f, 10f)
        motion(touch, MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals(2, sent("sendMouseButton").size)
    }
}
