/*
 * Robolectric tests for the proxy channel and the file-transfer calls. proxy() sends a method over
 * evralia_sdk_flutter/proxy and returns the reply value, and events pushed to Dart are read back
 * with dart.event. Transfers run between two temporary folders, remote and local, made fresh for
 * each test, so copies and listings can be checked on disk. Work that finishes after the reply is
 * waited for with dart.await. Examples are the gateway move, a failed listing and the removal of a
 * finished task from connectMap.
 */
package com.example.evralia_sdk_flutter

import bridge.NativeBridge
import com.alibaba.fastjson.JSON
import config.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.Socket

/** The proxy and file transfer over the native library stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProxyAndFileTest {
    /**
     * JUnit deletes these folders after each test, so no file from one test is seen by the next.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var dart: Dart
    private lateinit var remote: File
    private lateinit var local: File

    @Before fun setUp() {
        dart = Dart()
        remote = tmp.newFolder("remote")
        local = tmp.newFolder("local")
    }

    @After fun tearDown() = dart.close()

    private fun proxy(method: String, args: Any? = null) = dart.call(method, args, "evralia_sdk_flutter/proxy").value

    /**
     * Sends the file page's connection settings. A true reply is followed by a
     * rayFileConnectResult event.
     */
    private fun openFilePage() = proxy("connectRemoteDesktopOnRayFile", mapOf("localProxyPort" to 1, "rayFileLocalProxyPort" to 2,
        "rayfilePort" to 3, "handle" to 9, "deviceName" to "pc", "deviceId" to "d", "accountName" to "a"))

    /**
     * Both paths point at this test's folders, and name is the file inside them. id is the task id
     * used in connectMap and in the result events.
     */
    private fun transfer(method: String, id: Int, name: String) =
        proxy(method, mapOf("id" to id, "name" to name, "localPath" to local.path, "remotePath" to remote.path))

    @Test fun proxySetUpAndProbes() {
        assertEquals("relay:1", proxy("initProxy", arrayListOf("relay:1", byteArrayOf(1, 2), 2, "tok", 0)))
        assertEquals("127.0.0.1", proxy("getSDNRelayRootAddress"))
        // getNatType replies with a code and a name. A port that is not a number makes the reply
        // native_error.
        assertEquals(listOf(0, "open"), proxy("getNatType", arrayListOf("10.0.0.1", 3478)))
        assertEquals("native_error", proxy("getNatType", arrayListOf("10.0.0.1", "")))
        assertEquals(0, proxy("getNatBehavior", arrayListOf("10.0.0.1", 3478)))
        assertEquals(1, proxy("fetchSDNLatency"))
    }

    @Test fun captureConnectionGivesAHandleAndMovesTheStreamGateway() {
        val handle = proxy("createConnection", arrayListOf("peer", true)) as Long
        // proxyConnected carries the new handle and 0.
        assertEquals(listOf<Any>(handle, 0), dart.event("proxyConnected"))
        // The gateway moves after the reply. The test therefore polls until setGatewayAddr's
        // second argument is loopback with the port from the bus's latest event under that id.
        dart.await { NativeBridge.last("setGatewayAddr")?.get(1) == "127.0.0.1:${dart.bus.last(-570425345).intValue}" }
    }

    @Test fun connectionServices() {
        // createHttpService returns the port it listens on, which must be positive.
        assertTrue(proxy("createHttpService", arrayListOf(5, false)) as Int > 0)
        assertEquals(true, proxy("closeHttpService", 5))
        assertEquals(true, proxy("addAllowPort", arrayListOf(5, 9000)))
        assertEquals(0, proxy("getConnectionDropRate", 5))
    }

    @Test fun proxyEventsReachDart() {
        openFilePage()
        val handle = proxy("createConnection", arrayListOf("peer", true)) as Long
        // With the file page opened first, the new connection is reported as sdnRouteChange with
        // 1. That 1 is also stored in sEvraliaLinkType for the handle.
        assertEquals(listOf<Any>(handle, 1), dart.event("sdnRouteChange"))
        assertEquals(1, AppConfig.sEvraliaLinkType[handle])
        val port = proxy("createHttpService", arrayListOf(handle, false)) as Int
        // Connecting a socket raises tcpConnected with the client's loopback address and local
        // port. Closing it at the end of use raises tcpDisconnected.
        Socket("127.0.0.1", port).use { assertEquals(listOf(handle, "127.0.0.1:${it.localPort}"), dart.event("tcpConnected")) }
        assertEquals(handle, dart.event("tcpDisconnected"))
        assertEquals(true, proxy("closeHttpService", handle))
        // Closing the service sends proxyDisConnected with only the handle.
        assertEquals(mapOf("handle" to handle), dart.event("proxyDisConnected"))
    }

    @Test fun fileTransferConnects() {
        assertEquals(true, openFilePage())
        assertEquals(mapOf("success" to true), dart.event("rayFileConnectResult"))
    }

    @Test fun remoteFolderIsListed() {
        File(remote, "a.txt").writeText("abc")
        File(remote, "sub").mkdir()
        assertEquals(true, proxy("getListOnRayFile", mapOf("path" to remote.path)))
        val result = dart.event("rayFileOnListResult") as Map<*, *>
        assertEquals(true, result["success"])
        // fileList is a JSON string. Entries are keyed by name so the checks do not depend on
        // listing order.
        val files = JSON.parseArray(result["fileList"] as String).associate { val f = it as Map<*, *>; f["name"] to f }
        // "abc" is 3 bytes, so size is 3.
        assertEquals(3, (files["a.txt"]!!["size"] as Number).toInt())
        assertEquals(true, files["sub"]!!["isDir"])
        assertEquals(2, files.size)
        // A missing folder is still acknowledged. Its failure comes later as errorCode 2, hence
        // the wait.
        proxy("getListOnRayFile", mapOf("path" to File(remote, "none").path))
        dart.await { (dart.event("rayFileOnListResult") as Map<*, *>)["errorCode"] == 2 }
    }

    @Test fun downloadAndUploadCopyWithProgress() {
        File(remote, "r.txt").writeText("remote")
        File(local, "l.txt").writeText("local!")
        assertEquals(true, transfer("downloadOnRayFile", 1, "r.txt"))
        assertEquals(mapOf("success" to true, "errorCode" to 0, "name" to "r.txt", "id" to 1), dart.event("rayFileDownloadResult"))
        // size_max is the file length: "remote" is 6 bytes, so 6L.
        assertEquals(6L, (dart.event("rayFileDownloadProgressChanged") as Map<*, *>)["size_max"])
        assertEquals("remote", File(local, "r.txt").readText())
        assertEquals(true, transfer("uploadOnRayFile", 2, "l.txt"))
        assertEquals(true, (dart.event("rayFileUploadResult") as Map<*, *>)["success"])
        assertEquals("local!", File(remote, "l.txt").readText())
        // Task 1 leaves connectMap only after its work ends, so the test waits for it.
        dart.await { 1 !in EvraLiaRayFile.connectMap }
    }

    @Test fun missingFileFailsTheTransfer() {
        assertEquals(true, transfer("downloadOnRayFile", 3, "none.txt"))
        // A missing source fails with errorCode 2, the same code as a missing list folder, and no
        // local file is created.
        assertEquals(mapOf("success" to false, "errorCode" to 2, "name" to "none.txt", "id" to 3), dart.event("rayFileDownloadResult"))
        assertFalse(File(local, "none.txt").exists())
        // Without an id or paths, the call fails as an error reply rather than as native_error.
        assertEquals("error", dart.call("downloadOnRayFile", mapOf("name" to "x"), "evralia_sdk_flutter/proxy").kind)
    }

    @Test fun cancelSpeedExitAndHostSide() {
        openFilePage()
        assertEquals(true, proxy("setMaxSpeedOnRayFile", mapOf("maxSpeed" to 100)))
        // connectMap maps task ids to handles. Two tasks are seeded directly to test cancelling.
        EvraLiaRayFile.connectMap.putAll(mapOf(7 to 77L, 8 to 78L))
        assertEquals(true, proxy("cancelTaskOnRayFile", mapOf("id" to 7)))
        // An unknown id still answers true and leaves both seeded tasks in place apart from 7.
        assertEquals(true, proxy("cancelTaskOnRayFile", mapOf("id" to 42)))
        assertEquals(listOf(false, true), listOf(7, 8).map { it in EvraLiaRayFile.connectMap })
        // id -1 cancels every task left in the map.
        assertEquals(true, proxy("cancelTaskOnRayFile", mapOf("id" to -1)))
        assertEquals(listOf(false, false), listOf(7, 8).map { it in EvraLiaRayFile.connectMap })
        assertEquals(true, proxy("exitOnRayFile"))
        assertEquals(emptyMap<Any, Any>(), dart.event("onUserDisconnectCallback"))
        // After exitOnRayFile, a disconnect for handle 9 sends no proxyDisConnected to Dart.
        FlutterAndNativeHelper.onDisConnectedCallback(9)
        assertFalse(dart.received.any { it.method == "proxyDisConnected" })
        assertEquals(0, proxy("initControlledFile"))
    }
}
