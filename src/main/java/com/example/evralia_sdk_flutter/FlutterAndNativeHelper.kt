/*
 * Connects native proxy events to the Flutter side through one singleton. init builds one
 * EvraLiaProxy and one EvraLiaRayFile and registers this object as the proxy listener. Native
 * callbacks are then turned into Flutter method calls, and every outgoing call goes through
 * callFlutter, which runs FlutterMessenger on the main thread. Calls coming from Flutter enter
 * onMethodCall, which tries FlutterToProxy first and otherwise hands them to FlutterToMain. init
 * must run before any callback or onMethodCall, because both lateinit fields are read everywhere,
 * and many payloads take the device code or sdnId from FlutterToMain.
 */
package com.example.evralia_sdk_flutter

import config.AppConfig
import common.ReportCodes as FunctionReportType
import event.ProxyEvent
import logging.Logger
import uc.ThreadUtil
import app.flutter.FlutterMessenger
import org.greenrobot.eventbus.EventBus

object FlutterAndNativeHelper: EvraLiaProxyListener {


    private var TAG = "FlutterAndNativeHelper"
    /**
     * Reading this or evraliaRayFile before init throws UninitializedPropertyAccessException, so
     * native callbacks must not arrive before init.
     */
    private lateinit var evraLiaProxy: EvraLiaProxy
    private lateinit var evraliaRayFile : EvraLiaRayFile
    /**
     * Calling init again replaces both instances, so any connection state held by the old ones is
     * dropped.
     */
    fun init() {
        evraLiaProxy = EvraLiaProxy()
        evraLiaProxy.setInterface(this)
        evraliaRayFile = EvraLiaRayFile()
        evraliaRayFile.setEvraliaRayFileListener(EvraLiaRayFileCallback())
    }

    // ****************************** native call flutter ********************************
    override fun onConnectedCallback(handle: Long, status: Int, isCaptureHandle: Boolean, sdnId: String) {
        // When status is 0, opens a local HTTP service for the handle and hands its port to the
        // ray file. Flutter receives proxyConnected with [handle, status] for every status,
        // failures included.
        Logger.e(
            TAG,
            "--- onConnectedCallback --- handle=" + handle + " status=" + status + " isCaptureHandle=" + isCaptureHandle + " sdnId=" + sdnId + " evraliaRayFile.mSdnId=" + evraliaRayFile.mSdnId
        )

        if (status == 0) {
            val port: Int = evraLiaProxy.createHttpService(handle, false)
            // Only one of the two ports is set on each call and the other stays 0; for example, a
            // capture handle on port 8080 passes (8080, 0, rayFilePort).
            var captureProxy = 0
            var rayFileProxy = 0
            if (isCaptureHandle) {
                captureProxy = port
            } else {
                rayFileProxy = port
            }
            evraliaRayFile.intLocalProxyPort(captureProxy, rayFileProxy, evraliaRayFile.rayFilePort)
            // Both stored ports are registered for the same handle, read after intLocalProxyPort
            // has updated them.
            evraLiaProxy.addSdnId(handle, evraliaRayFile.rayFilePort)
            evraLiaProxy.addSdnId(handle, evraliaRayFile.capturePort)

            // Only the capture connection of the current (or not yet known) device resets the port
            if (isCaptureHandle && (evraliaRayFile.mSdnId.isEmpty() || evraliaRayFile.mSdnId.equals(sdnId))) {
                Logger.e(TAG,
                    "--- onConnectedCallback reset port--- handle=" + handle + "  sdnId=" + sdnId + " evraliaRayFile.mSdnId=" + evraliaRayFile.mSdnId
                )
                // Posts the new capture port in intValue on the default EventBus under a fixed
                // code, so subscribers to that code can switch ports.
                val instance: ProxyEvent = ProxyEvent()
                instance.code = -570425345
                instance.intValue = port
                EventBus.getDefault().post(instance)
            }
            Logger.eWithDetail(
                TAG,
                "onConnectedCallback rayFilePort=" + evraliaRayFile.rayFilePort + " capturePort=" + evraliaRayFile.capturePort + " evraliaRayFile.mSdnId=" + evraliaRayFile.mSdnId,
                "handle=" + handle + "  port=" + port + " isCaptureHandle=" + isCaptureHandle,
            )

            // Reconnects only when this handle is the ray file's stored capture handle and the
            // ray-file page is open.
            if (isCaptureHandle && evraliaRayFile.captureHandle == handle) {
                if (evraliaRayFile.isOpenRayFilePage) {
                    evraliaRayFile.reconnect()
                }
            }
        }

        val methodArray = ArrayList<Any>()
        methodArray.add(handle)
        methodArray.add(status)
        callFlutter("proxyConnected", methodArray)
    }

    override fun onDisConnectedCallback(handle: Long) {
        Logger.e(
            TAG,
            "flutter----------onDisConnectedCallback--- handle=" + handle + " isOpenRayFilePage=" + evraliaRayFile.isOpenRayFilePage
        )
        // The service is closed and the ray file disconnected on every disconnect, but Flutter is
        // notified only while the ray-file page is open.
        evraLiaProxy.closeHttpService(handle)
        evraliaRayFile.disconnect()
        if (evraliaRayFile.isOpenRayFilePage) {
            val hashMap = HashMap<Any?, Any?>()
            hashMap["handle"] = handle
            callFlutter("proxyDisConnected", hashMap)
        }
    }

    override fun onSDNRouteChange(handle: Long, connectType: Int) {
        Logger.e(
            TAG,
            "onSDNRouteChange handle=" + handle + " type=" + connectType + "  captureHandler " + evraliaRayFile.captureHandle
        )
        val arrayList = ArrayList<Any>()
        arrayList.add(handle)
        arrayList.add(connectType)
        callFlutter("sdnRouteChange", arrayList)
        // Records the route type per handle; getCurrentLinkType reads this map.
        AppConfig.sEvraliaLinkType.put(handle, connectType)
    }

    override fun onTcpConnectedCallback(handle: Long, userData: String) {
        Logger.e(TAG, "--- onTcpConnectedCallback --- handle=" + handle + " userData=" + userData)
        val arrayList = ArrayList<Any>()
        arrayList.add(handle)
        arrayList.add(userData)
        callFlutter("tcpConnected", arrayList)
    }

    override fun onTcpDisConnectedCallback(handle: Long) {
        Logger.e(TAG, "--- onTcpDisConnectedCallback --- handle=" + handle)
        // The handle is sent bare, not wrapped in a list as tcpConnected does.
        callFlutter("tcpDisconnected", handle)
    }

    fun onTimerPerSecond() {
        callFlutter("onTimerPerSecond", HashMap<Any, Any>())
    }

    fun recordUserConnectSettings(params: String) {
        callFlutter("recordUserConnectSettings", params)
    }


    /**
     * Sends [devicecode, reportSort] to Flutter; the system-command helpers below call this after
     * their own message.
     */
    fun functionReport(reportSort: Int) {
        Logger.e(TAG, "evraliaClarity")
        val jsonLinkType = ArrayList<Any>()
        jsonLinkType.add(FlutterToMain.devicecode)
        jsonLinkType.add(reportSort)
        callFlutter("functionReport", jsonLinkType)
    }

    fun openEvraliaPrivateMode(switchStatus: Int) {
        Logger.e(TAG, "flutter-------openEvraliaPrivateMode switch=$switchStatus")
        val jsonLinkType = ArrayList<Any>()
        jsonLinkType.add(FlutterToMain.devicecode)
        jsonLinkType.add(switchStatus)
        callFlutter("openEvraliaPrivateMode", jsonLinkType)
    }

    /**
     * Modifies the caller's map in place by adding deviceCode before sending it.
     */
    fun recordConnectionStatisticsSettings(params: HashMap<Any, Any>) {
        params["deviceCode"] = FlutterToMain.devicecode
        callFlutter("sumStatistics", params)
    }

    fun reportEvraliaLinkError() {
        Logger.e(TAG, "flutter-------reportEvraliaLinkError")
        val jsonLinkType = ArrayList<Any>()
        jsonLinkType.add(FlutterToMain.devicecode)
        // The same Flutter method is used with code 3 here and code 4 in
        // reportConnectionInterruptedError.
        jsonLinkType.add(3)
        callFlutter("reportConnectionFailure", jsonLinkType)
    }

    /**
     * evraliaControlledLinkEvent takes a [type, flag] pair: this sends 4/false, close sends
     * 3/false, and evraliaControlledPermission passes the caller's values.
     */
    fun evraliaControlledLinkOk() {
        Logger.e(TAG, "flutter-------evraliaControlledLinkOk")
        val jsonLinkType = ArrayList<Any>()
        jsonLinkType.add(4)
        jsonLinkType.add(false)
        callFlutter("evraliaControlledLinkEvent", jsonLinkType)
    }

    fun evraliaControlledPermission(PermissionType: Int, switchTag: Boolean) {
        Logger.e(
            TAG,
            "flutter------- == evraliaControlledPermission  PermissionType=" + PermissionType + " switchTag=" + switchTag
        )
        val jsonLinkType = ArrayList<Any>()
        jsonLinkType.add(PermissionType)
        jsonLinkType.add(switchTag)
        callFlutter("evraliaControlledLinkEvent", jsonLinkType)
    }

    fun evraliaControlledLinkClose() {
        val jsonLinkType = ArrayList<Any>()
        jsonLinkType.add(3)
        jsonLinkType.add(false)
        callFlutter("evraliaControlledLinkEvent", jsonLinkType)
    }

    /**
     * Task manager, Ctrl+Alt+Del, lock and reboot also report FunctionReportType.systemCommand;
     * shutdown and stop do not.
     */
    fun evraliaTaskManager() {
        callFlutter("taskmanager", FlutterToMain.devicecode)
        functionReport(FunctionReportType.systemCommand)
    }

    fun evraliaCtrlAltDel() {
        callFlutter("ctrlAltDel", FlutterToMain.devicecode)
        functionReport(FunctionReportType.systemCommand)
    }

    fun evraliaLock() {
        callFlutter("lock", FlutterToMain.devicecode)
        functionReport(FunctionReportType.systemCommand)
    }

    fun evraliaShutdown() {
        callFlutter("shutdown", FlutterToMain.devicecode)
    }

    fun evraliaStop() {
        Logger.e(TAG, "evraliaStop, " + FlutterToMain.sdnId)
        // Unlike the other commands, closeRemote is keyed by sdnId rather than the device code.
        callFlutter("closeRemote", FlutterToMain.sdnId)
    }

    fun evraliaReStart() {
        callFlutter("reboot", FlutterToMain.devicecode)
        functionReport(FunctionReportType.systemCommand)
    }

    fun setFocusRelay(focusRelayState: Boolean) {
        val hashMap = mapOf(
            "targetDeviceId" to FlutterToMain.devicecode,
            "sdnId" to FlutterToMain.sdnId,
            "focusRelayState" to focusRelayState
        )
        // sdnId is parsed as hexadecimal, so "1a" becomes 26. An empty or non-hex value throws
        // NumberFormatException before the native call and the Flutter message.
        val sdnc: Long = FlutterToMain.sdnId.toLong(16)
        evraLiaProxy.setFocusRelay(sdnc, focusRelayState)
        Logger.e(TAG, "setFocusRelay $focusRelayState, " + FlutterToMain.sdnId)
        callFlutter("setFocusRelay", hashMap)
    }

    /**
     * Only updates the native proxy for the given hex sdnId; Flutter is not notified.
     */
    fun setHostFocusRelay(focusRelayState: Boolean, sdnId: String) {
        val sdnc: Long = sdnId.toLong(16)
        evraLiaProxy.setFocusRelay(sdnc, focusRelayState)
    }

    fun evraliaCapturerPort(port: Int) {
        callFlutter("capturerPort", port)
    }

    /**
     * FlutterToProxy returns true once it has handled the call, so FlutterToMain sees only the
     * calls it left unhandled.
     */
    fun onMethodCall(call: String?, args: Any?, methodChannelResult: MethodChannelResult) {
        if (FlutterToProxy.onMethodCall(call, args, evraliaRayFile, evraLiaProxy, methodChannelResult)) {
            return
        }
        FlutterToMain.onMethodCall(evraliaRayFile, call, args, methodChannelResult)
    }

    /**
     * Overload without a callback, for callers that don't need a result.
     */
    fun callFlutter(method: String, arguments: Any) {
        callFlutter(method, arguments, null)
    }

    fun callFlutter(method: String, arguments: Any, callback: FlutterMessenger.ResultCallback? = null) {
        // Invokes immediately on the main thread; otherwise the call is posted and runs later,
        // after this method returns.
        if (ThreadUtil.isMainThread()) {
            FlutterMessenger.getInstance().invoke(method, arguments, callback)
        } else {
            ThreadUtil.runOnMainThread(Runnable {
                FlutterMessenger.getInstance().invoke(method, arguments, callback)
            })
        }
    }

    /**
     * These payment methods log the parameters and forward them to Flutter unchanged.
     */
    fun googleOfferPay(params: Any) {
        Logger.e(TAG, "googleOfferPay$params")
        FlutterAndNativeHelper.callFlutter("googleOfferPay", params)
    }

    fun googlePaySuccess(params: Any) {
        Logger.e(TAG, "===============googlePaySuccess $params")
        FlutterAndNativeHelper.callFlutter("googlePaySuccess", params)
    }

    fun restoreGooglePay(params: Any) {
        Logger.e(TAG, "===============restoreGooglePay $params")
        FlutterAndNativeHelper.callFlutter("restoreGooglePay", params)
    }

    fun createGoogleSubscription(params: Any) {
        FlutterAndNativeHelper.callFlutter("createGoogleSubscription", params)
        Logger.e(TAG, "===============createGoogleSubscription $params")
    }

    fun getCurrentLinkType(): Int {
        // Falls back to 1 when no route type has been recorded for the current capture handle.
        return AppConfig.sEvraliaLinkType[evraliaRayFile.captureHandle] ?: 1
    }

    fun reportConnectionInterruptedError() {
        Logger.e(TAG, "flutter-------reportConnectionInterruptedError")
        val jsonLinkType = ArrayList<Any>()
        jsonLinkType.add(FlutterToMain.devicecode)
        // Sends the same message as reportEvraliaLinkError, but with code 4 instead of 3.
        jsonLinkType.add(4)
        callFlutter("reportConnectionFailure", jsonLinkType)
    }
}
