/*
 * Robolectric tests that send method calls to the plugin through the Dart helper and read each
 * reply's value or kind. A fresh Dart is built before every test and closed after it. A call names
 * a channel only when it is not the default one. The tests cover replies on several channels,
 * calls no handler takes, failing calls, and native code calling back into Dart across threads.
 */
package com.example.evralia_sdk_flutter

import android.os.Build
import android.os.Environment
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment

/** The launcher's engine, the channels and the way back to Dart. */
@RunWith(RobolectricTestRunner::class)
class FlutterBridgeTest {
    private lateinit var dart: Dart

    @Before fun setUp() { dart = Dart() }
    @After fun tearDown() = dart.close()

    @Test fun launcherAttachesThePluginsSoEveryChannelAnswers() {
        assertEquals("official", dart.call("channelName").value)
        // The proxy channel answers too, so the launcher attached more than the main handler.
        assertEquals(1, dart.call("fetchSDNLatency", channel = "evralia_sdk_flutter/proxy").value)
        assertEquals("official", dart.call("channelName", channel = "evralia_sdk_flutter/callback").value)
        assertTrue(dart.call("getTotalDiskSpace", channel = "disk_space_update").value is Double)
    }

    @Test fun callsNoHandlerKnowsAreNotImplementedAndFailuresAreErrors() {
        assertEquals("notImplemented", dart.call("noSuchMethod").kind)
        // An unknown method and an unknown channel give the same notImplemented kind.
        assertEquals("notImplemented", dart.call("x", channel = "no_such_channel").kind)
        // A map was expected, so a string argument fails as an error reply. The next call instead
        // reports its failure as the value native_error.
        assertEquals("error", dart.call("getListOnRayFile", "not a map").kind)
        assertEquals("native_error", dart.call("setAntiSleepMode", "yes").value)
    }

    @Test fun nativeCallsReachDartOnTheMainThreadWithItsReply() {
        // answer is what the Dart side returns to native calls, so it should arrive in
        // callFlutter's callback.
        dart.answer = true
        var reply: Any? = null
        var onMain = false
        // callFlutter is started on a worker thread, and the callback records whether it ran on
        // the main looper.
        Thread { FlutterAndNativeHelper.callFlutter("checkPermission", "remote:private") { reply = it; onMain = Looper.myLooper() == Looper.getMainLooper() } }.start()
        assertEquals("remote:private", dart.event("checkPermission"))
        assertEquals(true, reply)
        assertTrue(onMain)
    }

    @Test fun platformInfo() {
        // External storage is marked emulated before getSdcardPath is asked, and the public
        // Downloads directory is expected back.
        ShadowEnvironment.setIsExternalStorageEmulated(true)
        assertEquals("Android " + Build.VERSION.RELEASE, dart.call("getPlatformVersion").value)
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath,
            dart.call("getSdcardPath").value)
        assertEquals("", dart.call("getHarmonyVersionInfo").value)
    }
}
