package com.evralia.sdk

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.WindowManager
import bridge.NativeBridge
import com.example.evralia_sdk_flutter.FlutterToMain
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.PlatformType
import launcher.StreamLauncher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import sdk.stream.config.ConnectionConfig
import sdk.stream.config.GameType
import sdk.stream.config.GatewayInfo
import sdk.stream.config.StreamConf
import sdk.stream.config.StreamInfo

/** Opens the session screen the way StreamLauncher does and plays the stream engine (the host). */
object Session {
    fun open(platform: PlatformType = PlatformType.WIN, connect: Boolean = true): ActivityController<DesktopActivity> {
        NativeBridge.calls.clear()
        FlutterToMain.devicecode = "dev1"
        val config = ConnectionConfig()
        config.setGameType(GameType().apply { setPlatform(platform) })
        config.setStreamInfo(StreamInfo().apply { setHost("127.0.0.1"); setPort(5000) })
        config.setGateWayInfo(GatewayInfo().apply { setAddress("127.0.0.1"); setPort(6000) })
        config.setStreamConf(StreamConf().apply { setBitrate(5000); setFps(60); setHardwareDecoding(true) })
        val app = RuntimeEnvironment.getApplication()
        StreamLauncher.start(app, config, DesktopActivity::class.java)
        val controller = Robolectric.buildActivity(DesktopActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val stream = controller.get().streamView
        stream.surfaceCallback.surfaceCreated(stream.streamView.holder)
        if (connect) until { controller.get().connected } else until { NativeBridge.last("connectServer") != null }
        return controller
    }

    fun until(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
}

@RunWith(RobolectricTestRunner::class)
class DesktopSessionTest {
    private lateinit var session: ActivityController<DesktopActivity>
    private val activity get() = session.get()

    @Test fun opensFullScreenLandscapeWithLoadingAndConnectsThroughTheGateway() {
        session = Session.open(connect = false)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.VISIBLE, activity.binding.loadingContainer.visibility)
        val settings = NativeBridge.last("connectServer")[1] as lc.StreamSettings
        assertEquals(6000, settings.server_port)
        assertEquals(60, settings.fps)
    }
}
