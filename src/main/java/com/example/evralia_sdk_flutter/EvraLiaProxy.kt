/*
 * Wraps a native library, loaded once when the class is first initialized, that exposes connection
 * setup, NAT probing, relay focus, drop rate, latency and HTTP-service calls, most keyed by a Long
 * handle. The private callback methods forward connect, disconnect, route-change and TCP events to
 * the listener given to setInterface.
 */
package com.example.evralia_sdk_flutter

import logging.Logger

/**
 * JNI binding over the native "evraliaAll" library. Every external method here is implemented
 * there.
 */
class EvraLiaProxy {
    //定义 listener
    private lateinit var listener: EvraLiaProxyListener
    private var TAG : String = "EvraLiaProxy"
    /**
     * Must be called before any callback below runs, since each callback reads the lateinit
     * listener, which throws until it is set.
     */
    fun setInterface(listener:EvraLiaProxyListener) {
        // 初始化接口函数
        this.listener = listener
    }
    companion object{
        init {
            // Because this runs in the companion's init, the library is loaded when EvraLiaProxy
            // is first initialized, before initProxy or any instance external method is called.
            System.loadLibrary("evraliaAll")
        }

        external fun initProxy(address: String, data: ByteArray, size: Int, token: String, debugFlag: Int): String
    }

    external fun getSDNRelayRootAddress(): String

    /**
     * FlutterToProxy reads intValue and stringValue from the returned NetTypeResult.
     */
    external fun getNatType(ip: String, port: Int): NetTypeResult

    external fun getNatBehavior(ip: String, port: Int):Int

    external fun createNewConnection(id: String, isSdn: Boolean): Long

    external fun setFocusRelay(handle: Long, focused: Boolean)

    external fun getConnectionDropRate(handle: Long): Int

    external fun createHttpService(handle: Long, isForward: Boolean):Int

    external fun closeHttpService(handle: Long)

    external fun fetchSDNLatency(): Int

    external fun addSdnId(handle: Long, port: Int)

    // Callbacks invoked from native code
    private fun onConnectedCallback(handle: Long, status: Int, isCaptureHandle: Boolean, sdnId: String) {
        listener.onConnectedCallback(handle, status, isCaptureHandle, sdnId)
    }

    private fun onDisConnectedCallback(handle: Long) {
        // Unlike the other callbacks, this one logs before forwarding, so the log line appears
        // even if the listener throws.
        Logger.e(TAG, "EvraLia_Proxy onDisConnectedCallback handle=$handle")
        listener.onDisConnectedCallback(handle)
    }
    private fun onSDNRouteChangeCallback(handle: Long, type: Int) {
        listener.onSDNRouteChange(handle,type)
        Logger.e(TAG, "EvraLia_Proxy onSDNRouteChangeCallback handle=$handle  type=$type")
    }
    private fun onTcpConnectedCallback(handle: Long, address: String) {
        // The listener runs first, so this log line only appears after the listener returns
        // without throwing.
        listener.onTcpConnectedCallback(handle,address)
        Logger.e(TAG, "EvraLia_Proxy: $handle onTcpConnectedCallback = $address")
    }
    private fun onTcpDisConnectedCallback(handle: Long) {
        listener.onTcpDisConnectedCallback(handle)
        Logger.e(TAG, "EvraLia_Proxy: $handle onTcpDisConnectedCallback")
    }
}
