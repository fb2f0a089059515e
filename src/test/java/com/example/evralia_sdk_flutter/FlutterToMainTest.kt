/*
 * Robolectric tests of Dart's calls on the main channel and of what native code reports back. Each
 * call's reply is checked together with its native effects: started intents, GlobalConfig and
 * FlutterToMain static fields, NativeBridge's recorded calls, toasts, QdpBigger switches and
 * events posted on dart.bus. The last test goes the other way. It calls FlutterAndNativeHelper's
 * report methods and reads what Dart received with dart.event. Static fields such as
 * FlutterToMain.sdnId are set directly whenever a test needs a current session.
 */
package com.example.evralia_sdk_flutter

import android.content.Intent
import bridge.NativeBridge
import com.evralia.sdk.DesktopActivity
import com.module.qjdesktop.nvstream.jni.QdpBigger
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.PlatformType
import flutter.plugin.PermissionStrings
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Dart's calls on the main channel and the reports native sends back. */
@RunWith(RobolectricTestRunner::class)
class FlutterToMainTest {
    private lateinit var dart: Dart
    /**
     * Read on every use, so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() { dart = Dart() }
    @After fun tearDown() = dart.close()

    /**
     * Takes the next activity the application was asked to start, removing it from Robolectric's
     * queue.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test fun connectRemoteDesktopAppliesTheSessionAndOpensTheDesktop() {
        val args = mapOf("peerDeviceCode" to "dev1", "sdnId" to "1a", "proPort" to 5000, "localProxyPort" to 6000,
            "token" to "t", "serverEnv" to "prod", "handle" to 3, "typeIndex" to 2, "userConnectSettings" to "")
        assertEquals(true, dart.call("connectRemoteDesktop", args).value)
        val intent = nextStarted()
        assertEquals(DesktopActivity::class.java.name, intent.component!!.className)
        assertEquals(5000, intent.getIntExtra("serverPort", 0))
        // typeIndex 2 in the arguments is expected to select the MAC platform.
        assertEquals(PlatformType.MAC, GlobalConfig.platform)
        assertEquals("dev1", FlutterToMain.devicecode)
        // The connect also sends Dart setFocusRelay for the peer and room just applied, with
        // focusRelayState false.
        assertEquals(mapOf("targetDeviceId" to "dev1", "sdnId" to "1a", "focusRelayState" to false), dart.event("setFocusRelay"))
    }

    @Test fun hostFocusRelayNeedsAHexSdnId() {
        assertEquals(true, dart.call("setHostFocusRelay", mapOf("focusRelayState" to true, "sdnId" to "1a")).value)
        // sdnId must parse as hex. "1a" passes, while "zz" turns the reply into native_error.
        assertEquals("native_error", dart.call("setHostFocusRelay", mapOf("focusRelayState" to true, "sdnId" to "zz")).value)
    }

    @Test fun resetPoxyPortMovesTheGatewayOfTheCurrentRoomOnly() {
        // The current room is set to 1a, so only a resetPoxyPort naming 1a may move the gateway.
        FlutterToMain.sdnId = "1a"
        assertEquals(true, dart.call("resetPoxyPort", arrayListOf("1a", 7000)).value)
        assertEquals(7000, GlobalConfig.gatewayPort)
        // The second argument of NativeBridge's last setGatewayAddr call is the loopback address
        // with the new port.
        assertEquals("127.0.0.1:7000", NativeBridge.last("setGatewayAddr")[1])
        // Another room's id is acknowledged with true but leaves gatewayPort at 7000.
        assertEquals(true, dart.call("resetPoxyPort", arrayListOf("2b", 7100)).value)
        assertEquals(7000, GlobalConfig.gatewayPort)
        // An empty room id answers false. A list without a port answers native_error.
        assertEquals(false, dart.call("resetPoxyPort", arrayListOf("", 7200)).value)
        assertEquals("native_error", dart.call("resetPoxyPort", arrayListOf("1a")).value)
    }

    @Test fun controlledServiceTipShowsAToast() {
        assertEquals(true, dart.call("linkingcloseControlledServiceTip").value)
        assertEquals(app.getString(PermissionStrings.controlled_permission_change), ShadowToast.getTextOfLatestToast())
    }

    @Test fun showExitDialogSendsTheAppHome() {
        assertEquals(true, dart.call("showExitDialog").value)
        assertTrue(shadowOf(dart.activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test fun controlSwitchSetsTheNativeSwitches() {
        // Traced by position: true becomes the byte array {1}, false becomes {0} and null becomes
        // an empty array.
        assertEquals(true, dart.call("controlSwitch", arrayListOf(true, false, null, true)).value)
        assertArrayEquals(byteArrayOf(1), QdpBigger.voice)
        assertArrayEquals(byteArrayOf(0), QdpBigger.mouseKeyboard)
        assertArrayEquals(byteArrayOf(), QdpBigger.clipboard)
        // The bus must hold an event with intValue 1. The standalone bus.last call after it only
        // looks up the latest event under its id and asserts nothing about it.
        assertEquals(1, dart.bus.last(-855639340).intValue)
        dart.bus.last(-855638102)
    }

    @Test fun remoteCloseReachesTheSessionWithItsMessage() {
        assertEquals(true, dart.call("closeRemoteControllerMethod", arrayListOf(5, "bye")).value)
        // The message, the second list element, is what the session gets as the event's data.
        assertEquals("bye", dart.bus.last(-855639316).data)
    }

    @Test fun connectionLimitReachesTheSession() {
        assertEquals(true, dart.call("alertConnectCountLimited").value)
        dart.bus.last(-855639345)
    }

    @Test fun manualDisconnectReachesTheSession() {
        assertEquals(true, dart.call("manualDisconnect").value)
        dart.bus.last(-855638049)
    }

    @Test fun openAliPayAppOpensTheExternalApp() {
        dart.call("openAliPayApp", "alipays://platformapi")
        // The URI argument becomes the data of the intent started from the activity.
        assertEquals("alipays://platformapi", shadowOf(dart.activity).nextStartedActivity.dataString)
    }

    @Test fun sessionReportsReachDart() {
        // The report helpers read these static fields, so they are set before the calls.
        FlutterToMain.devicecode = "dev1"
        FlutterToMain.sdnId = "1a"
        FlutterAndNativeHelper.functionReport(7)
        FlutterAndNativeHelper.recordUserConnectSettings("{}")
        FlutterAndNativeHelper.recordConnectionStatisticsSettings(hashMapOf("fps" to 60))
        FlutterAndNativeHelper.reportConnectionInterruptedError()
        FlutterAndNativeHelper.evraliaStop()
        // functionReport pairs the device code with the given number. The interrupted error
        // arrives as reportConnectionFailure with code 4.
        assertEquals(listOf("dev1", 7), dart.event("functionReport"))
        assertEquals("{}", dart.event("recordUserConnectSettings"))
        // The statistics map arrives as sumStatistics with deviceCode added. evraliaStop sends the
        // room id as closeRemote.
        assertEquals(mapOf("fps" to 60, "deviceCode" to "dev1"), dart.event("sumStatistics"))
        assertEquals(listOf("dev1", 4), dart.event("reportConnectionFailure"))
        assertEquals("1a", dart.event("closeRemote"))
    }
}
