/*
 * Session opens the session activity from the intent that StreamLauncher or a connectRemoteDesktop
 * call to Dart starts, fires the surface callback, waits for the connection and feeds frames to
 * the decoder that NativeBridge holds. SessionTestBase resets the static config fields and gives
 * each test a fresh Dart, then tears the activity down afterwards. The tests drive the stream,
 * clipboard and camera listeners recorded on NativeBridge and check views, bridge calls and Dart
 * events. Session.reset must run before a session opens, because those static fields keep their
 * values between tests in the same JVM.
 */
package com.evralia.sdk

import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.keys.LocaleHelper
import bridge.NativeBridge
import com.evralia.sdk.view.virtual.VirtualMouseView
import com.example.evralia_sdk_flutter.Dart
import com.example.evralia_sdk_flutter.FlutterToMain
import com.zalbero.sdk.cn.config.*
import com.module.qjdesktop.nvstream.jni.QdpBigger
import config.AppConfig
import config.DeviceInfo
import event.EventSender
import launcher.StreamLauncher
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaCodec
import sdk.stream.config.*
import storage.SettingsStore
import java.time.Duration

/** Opens the session screen the way StreamLauncher does and plays the stream engine (the host). */
object Session {
    /**
     * Restores every static field the tests change; baselines such as the 1920x1080 video size are
     * what later assertions expect.
     */
    fun reset() {
        NativeBridge.calls.clear()
        FlutterToMain.devicecode = "dev1"
        GlobalConfig.touchMode = false; GlobalConfig.mouseScale = 2f; GlobalConfig.mouseSpeed = 1f
        GlobalConfig.inputLocked = false; GlobalConfig.editKeyMode = false; GlobalConfig.cameraEnabled = false
        GlobalConfig.multiGamepad = false; GlobalConfig.mouseConnected = false; GlobalConfig.keepAspectRatio = false
        GlobalConfig.doubleScale = false; GlobalConfig.fullStretch = false; GlobalConfig.videoWidth = 1920; GlobalConfig.videoHeight = 1080
        AppConfig.allowSendClipboard = true; AppConfig.allowReceiveClipboard = true; AppConfig.extendedMenuEnabled = false
        AppConfig.touchToolData.clear(); AppConfig.pointerToolData.clear(); AppConfig.screenToolsBackgroundAlpha = 1f
        RuntimeConfig.doubleScaleValue = 1f; RuntimeConfig.enableVirtualMouse = true
        RuntimeConfig.virtualMouseViewClassName = VirtualMouseView::class.java.name
        DeviceInfo.init(); QdpBigger.threeMouse = null
        VirtualMouseView.instance = null; qc.CursorController.keyboardEnabled = true
    }

    /**
     * The config sets gateway port 6000, stream port 5000, 60 FPS and 5000 kbps, which later tests
     * expect to reappear in bridge calls; with connect false the activity stays on its loading
     * view.
     */
    fun open(platform: PlatformType = PlatformType.WIN, connect: Boolean = true): ActivityController<DesktopActivity> {
        val config = ConnectionConfig()
        config.setGameType(GameType().apply { setPlatform(platform) })
        config.setStreamInfo(StreamInfo().apply { setHost("127.0.0.1"); setPort(5000) })
        config.setGateWayInfo(GatewayInfo().apply { setAddress("127.0.0.1"); setPort(6000) })
        config.setStreamConf(StreamConf().apply { setBitrate(5000); setFps(60); setHardwareDecoding(true) })
        StreamLauncher.start(RuntimeEnvironment.getApplication(), config, DesktopActivity::class.java)
        return started(connect)
    }

    /** Opens it as Dart does: connectRemoteDesktop with the session's [switches] in its map. */
    fun open(dart: Dart, switches: Map<String, Any>): ActivityController<DesktopActivity> {
        // Connection keys are added after the switches, so with Kotlin's map plus they override
        // any same-named key in the switches.
        dart.call("connectRemoteDesktop", switches + mapOf("peerDeviceCode" to "dev1", "proPort" to 5000,
            "localProxyPort" to 6000, "handle" to 3))
        return started(true)
    }

    private fun started(connect: Boolean): ActivityController<DesktopActivity> {
        // Starting only queues the intent on the shadow application; it is taken from there, and
        // setup() runs the activity through create, start and resume.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val controller = Robolectric.buildActivity(DesktopActivity::class.java, intent).setup()
        if (connect) connect(controller.get())
        return controller
    }

    /** The surface appears; the stand-in engine then connects. */
    fun connect(activity: DesktopActivity) {
        val stream = activity.streamView
        // The surface callback is invoked by hand with the view's holder.
        stream.surfaceCallback.surfaceCreated(stream.streamView.holder)
        until { activity.connected }
    }

    /** The engine starts the decoder and hands it [count] access units of a [width]x[height] stream. */
    fun frames(count: Int, width: Int = 1920, height: Int = 1080) {
        // Registers an AVC decoder with 64-byte buffers that copies each input to its output, so
        // every submitted unit comes out decoded.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        val decoder = NativeBridge.renderer
        decoder.reconfigure(5000, width, height, 60)
        decoder.setup()
        decoder.start()
        // Each unit is 8 bytes, which fits the 64-byte buffers.
        repeat(count) { decoder.submitDecodeUnit(ByteArray(8), 8) }
        idle()
    }

    /**
     * Idles, checks and sleeps 10 ms up to 500 times, about 5 s, then fails the test with an
     * AssertionError.
     */
    fun until(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    /**
     * idleFor advances the main looper's clock by ms and runs the tasks due by then; with 0 it
     * runs only those already due.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun click(activity: DesktopActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }
}

/** A session screen per test, with Dart listening. */
abstract class SessionTestBase {
    /**
     * Some tests destroy the activity themselves, which is why tearDown checks both that session
     * is set and that the activity is not destroyed.
     */
    lateinit var session: ActivityController<DesktopActivity>
    val activity: DesktopActivity get() = session.get()
    lateinit var dart: Dart

    @Before fun setUp() {
        Session.reset()
        dart = Dart()
    }

    @After fun tearDown() {
        if (::session.isInitialized && !activity.isDestroyed) session.pause().stop().destroy()
        dart.close()
        System.clearProperty("host.screenWidth")
        System.clearProperty("host.screenHeight")
    }

    /**
     * Drops element 0, the method name, so each entry holds only that call's arguments.
     */
    fun sent(name: String) = NativeBridge.calls.filter { it[0] == name }.map { it.drop(1) }
}

/** The session screen. */
@RunWith(RobolectricTestRunner::class)
class DesktopSessionTest : SessionTestBase() {

    /**
     * The failure dialog counts as shown once it has been added.
     */
    private fun dialogShown() = activity.controller.failedDialog?.isAdded == true

    @Test fun opensFullScreenWithLoadingAndConnectsViaGateway() {
        // Without connect, the loading view stays up so it can be checked before connecting.
        session = Session.open(connect = false)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, activity.binding.loadingContainer.visibility)
        Session.connect(activity)
        // server_port is 6000, the gateway port, not the stream port 5000.
        val settings = NativeBridge.last("connectServer")[1] as lc.StreamSettings
        assertEquals(6000, settings.server_port)
        assertEquals(60, settings.fps)
    }

    @Test fun killedProcessRestoreCloses() {
        // Without connection info, an activity created with no intent must finish straight away.
        GlobalConfig.connectInfo = null
        dart.received.clear()
        session = Robolectric.buildActivity(DesktopActivity::class.java).create()
        assertTrue(activity.isFinishing)
        session.destroy()
        assertNull(NativeBridge.last("connectServer"))
        // A restore that closes at once sends neither closeRemote nor sumStatistics.
        assertTrue(dart.received.none { it.method == "closeRemote" || it.method == "sumStatistics" })
    }

    @Test fun connectedShowsStatusCoverLiftsAndFps() {
        session = Session.open()
        assertEquals(View.GONE, activity.binding.loadingContainer.visibility)
        assertEquals("Connected", activity.connectStateView.statusText.text.toString())
        assertEquals(View.VISIBLE, activity.binding.streamViewForeground.visibility)
        // The first decoded frame lifts the foreground cover.
        Session.frames(1)
        assertEquals(View.GONE, activity.binding.streamViewForeground.visibility)
        Session.idle(1000)
        NativeBridge.renderer.submitDecodeUnit(ByteArray(8), 8)
        Session.idle()
        // One frame at start and one more after 1 s of looper time give "2FPS".
        assertEquals("2FPS", activity.connectStateView.fpsText.text.toString())
    }

    @Test fun failedConnectShowsDialogThatCloses() {
        session = Session.open(connect = false)
        // The connection fails before it is ever connected.
        activity.streamView.connectionCallback.onDisconnected("refused", 3)
        Session.idle()
        assertTrue(dialogShown())
        assertFalse(activity.connected)
        activity.controller.failedDialog!!.binding.confirmButton.performClick()
        assertTrue(activity.isFinishing)
        // Confirming the dialog finishes the activity, and cleanupBridge is the last bridge call.
        assertEquals("cleanupBridge", NativeBridge.calls.last()[0])
    }

    @Test fun dropIsCountedReportedAndReconnectReapplies() {
        session = Session.open()
        NativeBridge.streamListener.onReconnecting()
        // Within 1.2 s the drop is reported to Dart with dev1 and counted once.
        Session.idle(1200)
        assertEquals(listOf("dev1", 4), dart.event("reportConnectionFailure"))
        assertEquals(1, activity.statistics.disconnectNum)
        NativeBridge.streamListener.onConnected()
        Session.until { NativeBridge.last("setFrameRateAndBitrate") != null }
        // The reconnect sends 60 and 5000 again, the FPS and bitrate from open().
        assertEquals(listOf(60, 5000, 60), NativeBridge.last("setFrameRateAndBitrate").drop(1))
        // Advancing past the 8 s limit after reconnecting shows no failure dialog.
        Session.idle(8000)
        assertFalse(dialogShown())
    }

    @Test fun noReconnectWithin8sShowsFailure() {
        session = Session.open()
        NativeBridge.streamListener.onReconnecting()
        // At 7.9 s no failure dialog shows; 100 ms later, at 8 s, it does.
        Session.idle(7900)
        assertFalse(dialogShown())
        Session.idle(100)
        assertTrue(dialogShown())
    }

    @Test fun newStreamSizeRelaysOutToFit() {
        session = Session.open(dart, mapOf("keepAspectRatio" to true))
        Session.frames(1, 1280, 720)
        Session.idle(100)
        val root = activity.streamView.rootView
        val lp = activity.streamView.surfaceContainer.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(root.width, lp.width)
        // A 1280x720 stream fit to width W gets height W*720/1280, so the top margin is (H minus
        // that height)/2, within 1 px.
        assertEquals((root.height - root.width * 720f / 1280) / 2, lp.topMargin.toFloat(), 1f)
        // The new frame size also updates the global video width.
        assertEquals(1280, GlobalConfig.videoWidth)
    }

    @Test fun statisticsGoToDartOnExit() {
        session = Session.open()
        Session.frames(3)
        NativeBridge.streamListener.onReconnecting()
        NativeBridge.streamListener.onConnected()
        Session.until { activity.connected }
        // Destroying the activity sends sumStatistics: 3 frames and 1 disconnect from the single
        // reconnect cycle.
        session.pause().stop().destroy()
        val stats = dart.event("sumStatistics") as Map<*, *>
        assertEquals(3, stats["totalVideoFrameCount"])
        assertEquals(3, stats["totalDecodedFrameCount"])
        assertEquals(1, stats["disconnectNum"])
        assertEquals("dev1", stats["deviceCode"])
    }

    @Test fun backConfirmClosesAndTellsDart() {
        FlutterToMain.sdnId = "1a"
        session = Session.open()
        // The first back press only opens the exit dialog.
        activity.onBackPressedDispatcher.onBackPressed()
        Session.idle()
        assertFalse(activity.isFinishing)
        activity.controller.exitDialog!!.requireView().findViewById<View>(R.id.confirm_button).performClick()
        assertTrue(activity.isFinishing)
        session.pause().stop().destroy()
        // closeRemote carries the sdnId 1a set before opening.
        assertEquals("1a", dart.event("closeRemote"))
    }

    @Test @Config(qualifiers = "zh-rCN") fun statusAndExitDialogFollowTheLanguage() {
        // The device locale is zh-CN, yet stored choice 1 gives English texts, so the stored
        // language setting wins over the device locale.
        for ((choice, texts) in listOf(0 to listOf("已连接", "断开连接", "取消"), 1 to listOf("Connected", "Disconnect", "Cancel"))) {
            SettingsStore.putInt(LocaleHelper.LANGUAGE_KEY, choice)
            session = Session.open()
            activity.onBackPressedDispatcher.onBackPressed()
            Session.idle()
            val dialog = activity.controller.exitDialog!!.requireView()
            assertEquals(texts, listOf(activity.connectStateView.statusText, dialog.findViewById(R.id.dialog_title),
                dialog.findViewById<TextView>(R.id.cancel_button)).map { it.text.toString() })
            // Each pass destroys its own session, so tearDown skips the last one as already
            // destroyed.
            session.pause().stop().destroy()
        }
    }

    @Test fun localClipboardGoesToHostOnResume() {
        session = Session.open()
        activity.clipboardManager.setPrimaryClip(ClipData.newPlainText("l", "hello"))
        // A pause and resume brings the app back, and 1.7 s of looper time lets any delayed
        // clipboard send run.
        session.pause().resume()
        Session.idle(1700)
        assertArrayEquals("hello".toByteArray(), NativeBridge.last("sendClipboard")[1] as ByteArray)
    }

    @Test fun hostClipboardTextUrlImageArrive() {
        session = Session.open()
        NativeBridge.clipboardCallback.onTextReceived("from host")
        assertEquals("from host", activity.clipboardManager.primaryClip!!.getItemAt(0).text)
        // 19 is the byte length of the URL.
        NativeBridge.clipboardCallback.onUrlReceived("https://example.org".toByteArray(), 19)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org", view.dataString)
        NativeBridge.clipboardCallback.onImageReceived(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // The bitmap is saved as a .jpg under the external files directory; until polls because
        // the file appears later.
        Session.until { activity.getExternalFilesDir(null)!!.listFiles()!!.any { it.name.endsWith(".jpg") } }
    }

    @Test fun clipboardNotAllowedStaysLocal() {
        // Both switches are off before opening so the activity starts with them.
        AppConfig.allowSendClipboard = false
        AppConfig.allowReceiveClipboard = false
        session = Session.open()
        activity.clipboardManager.setPrimaryClip(ClipData.newPlainText("l", "mine"))
        session.pause().resume()
        Session.idle(1700)
        NativeBridge.clipboardCallback.onTextReceived("theirs")
        assertNull(NativeBridge.last("sendClipboard"))
        assertEquals("mine", activity.clipboardManager.primaryClip!!.getItemAt(0).text)
    }

    @Test fun portraitRotationTurnsStreamAndIsKept() {
        session = Session.open()
        activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        // The rotation is requested and stored both as not landscape and as a saved choice.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(SettingsStore.getBoolean("isLandscape", true))
        assertTrue(SettingsStore.getBoolean("isSaveLandscape", false))
        activity.window.decorView.requestLayout() // the turned window is laid out again
        Session.idle(1000)
        val touch = activity.streamView.touchEventView
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            // Drags from (100, 100) to (100, 150).
            touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, if (action == MotionEvent.ACTION_DOWN) 100f else 150f, 0))
        }
        Session.idle()
        // Takes the last mouse position call and checks its third and fourth arguments.
        assertEquals(listOf<Short>(1920, 1080), sent("sendMousePosition").last().drop(2))
    }

    @Test fun blockedInputShowsScaledStopCursor() {
        GlobalConfig.mouseScale = 1.5f
        session = Session.open()
        val touch = activity.streamView.touchEventView
        EventSender.send(-855638102)
        Session.idle()
        val icon = android.graphics.BitmapFactory.decodeResource(activity.resources, R.drawable.evralia_desktop_stopmouse_icon)
        // The stop icon is scaled by mouseScale, so a 40 px wide icon would be drawn 60 px wide.
        assertEquals(Math.round(icon.width * 1.5f), touch.customMouseBitmap.width)
        assertTrue(touch.showMouseImage)
        EventSender.send(-855638097)
        Session.idle()
        // The second event clears the custom cursor.
        assertNull(touch.customMouseBitmap)
    }

    @Test fun hostOpensAndClosesCamera() {
        // The device has one back-facing camera with id 0.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        session = Session.open(dart, mapOf("cameraEnabled" to true))
        NativeBridge.cameraListener.onOpenCamera(1, 640, 480)
        // 600 ms of looper time lets the camera open; the test expects camera id 0.
        Session.idle(600)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        assertTrue(activity.streamView.cameraSession.camera != null)
        // The second call with zeros closes the camera, and the session is dropped.
        NativeBridge.cameraListener.onOpenCamera(0, 0, 0)
        Session.idle()
        assertNull(activity.streamView.cameraSession)
    }

    @Test fun networkIconTogglesPanel() {
        session = Session.open(PlatformType.ANDROID)
        val panel = activity.connectStateView.networkText
        // 2 s of looper time makes the running time read 00:02.
        Session.idle(2000)
        Session.click(activity, R.id.mobile_network_iv)
        assertEquals(View.VISIBLE, panel.visibility)
        assertTrue(panel.text.startsWith("Running 00:02"))
        Session.click(activity, R.id.mobile_network_iv)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test fun androidHostIsPortraitWithKeyToolbar() {
        session = Session.open(PlatformType.ANDROID)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(View.VISIBLE, activity.binding.mobileMenu.visibility)
        Session.click(activity, R.id.mobile_menu)
        assertEquals(View.VISIBLE, activity.binding.mobileMainMenuLayout.visibility)
        Session.click(activity, R.id.android_mobile_bottom_menu_layout)
        assertEquals(View.VISIBLE, activity.binding.androidMenuLayout.visibility)
        Session.click(activity, R.id.android_controlled_back_iv)
        // Exactly two calls are expected, differing only in their second argument.
        assertEquals("[[4, 0, 0], [4, 1, 0]]", sent("sendAndroidKey").toString())
    }

    @Test fun watermarkCoversStream() {
        session = Session.open()
        // The watermark shows on a session opened with default settings.
        assertEquals(View.VISIBLE, activity.streamView.waterMarkView.visibility)
    }
}
