/*
 * Routes a named call and its arguments from the Flutter side to either the file-transfer object
 * or the native proxy, replying through the given result. Each handled name returns true once its
 * reply is sent or scheduled, and unknown names return false without touching result.
 * File-transfer, connection, drop-rate, HTTP-service and port calls run on the caller's thread,
 * while initProxy, the root-address, NAT and latency calls are launched on Dispatchers.Default and
 * reply from there. connectRemoteDesktopOnRayFile sets the page flag, capture handle and port
 * before init and connect, and exitOnRayFile clears the flag and handle before destroy.
 */
package com.example.evralia_sdk_flutter

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class FlutterToProxy {

    companion object {
        private const val TAG = "FlutterSdkHelper"

        /**
         * Arguments come in three shapes: a Map read by key for file-transfer calls, an ArrayList
         * read by position for most proxy calls, and a bare value turned into a Long through
         * toString for getConnectionDropRate and closeHttpService. In the branches that run
         * directly, a wrong cast or a bad number throws out of this method rather than reaching
         * result.
         */
        fun onMethodCall(call: String?, arguments: Any?, evraLiaRayFile: EvraLiaRayFile, proxy: EvraLiaProxy, result: MethodChannelResult): Boolean {
            // A launched call that throws (a wrong argument shape, a bad number) answers as an error.
            val replyError = CoroutineExceptionHandler { _, e -> result.error("native_error", e.message, null) }

            when (call) {

                //文件传输
                "connectRemoteDesktopOnRayFile" -> {
                    // success(true) is sent as soon as connectRayFile returns, and no result from
                    // connect is checked.
                    connectRayFile(evraLiaRayFile, arguments)
                    result.success(true)
                    return true
                }
                "downloadOnRayFile" -> {
                    downloadOnRayFile(arguments, evraLiaRayFile)
                    result.success(true)
                    return true
                }
                "uploadOnRayFile" -> {
                    uploadOnRayFile(arguments, evraLiaRayFile)
                    result.success(true)
                    return true
                }
                "getListOnRayFile" -> {
                    Logger.e(TAG, "getListOnRayFile" + arguments)
                    val params = arguments as Map<*, *>
                    // A missing path key becomes the text "null" through toString and is passed on
                    // as the path.
                    val path = params["path"].toString()
                    evraLiaRayFile.list(path)
                    result.success(true)
                    return true
                }
                "cancelTaskOnRayFile" -> {
                    Logger.e(TAG, "cancelTaskOnRayFile" + arguments)
                    val params = arguments as Map<*, *>
                    // Going through toString and then toInt accepts either 7 or "7" as the id; a
                    // missing key gives "null", and toInt throws NumberFormatException.
                    val id = params["id"].toString().toInt()
                    evraLiaRayFile.cancelTask(id)
                    result.success(true)
                    return true
                }
                "setMaxSpeedOnRayFile" -> {
                    Logger.e(TAG, "setMaxSpeedOnRayFile" + arguments)
                    val params = arguments as Map<*, *>
                    val maxSpeed = params["maxSpeed"].toString().toInt()
                    evraLiaRayFile.setAllMaxSpeed(maxSpeed)
                    result.success(true)
                    return true
                }
                "initControlledFile" -> {
                    // Unlike the other file calls, the reply here is whatever initServer returns,
                    // not true.
                    val initServer = evraLiaRayFile.initServer()
                    Logger.e(TAG, "initControlledFile " + initServer)
                    result.success(initServer)

                    return true
                }
                "exitOnRayFile" -> {
                    Logger.e(TAG, "exitOnRayFile")
                    // These lines undo the flag and handle that connectRayFile set, and both are
                    // cleared before destroy runs.
                    evraLiaRayFile.isOpenRayFilePage = false
                    evraLiaRayFile.captureHandle = 0L
                    evraLiaRayFile.destroy()

                    result.success(true)
                    return true
                }

                //proxy相关
                "initProxy" -> {
                    // The native init runs off the caller's thread. arguments is cast inside the
                    // coroutine, so a wrong argument shape fails there and is answered as an error.
                    CoroutineScope(Dispatchers.Default).launch(replyError) {

                        // The positions are fixed as address, data, size, token and debug flag.
                        // data must arrive as a ByteArray, and size and debugFlag as Int, because
                        // they are cast, not parsed.
                        val args = arguments as ArrayList<*>
                        val address = args[0].toString()
                        val data = args[1] as ByteArray
                        val size = args[2] as Int
                        val token = args[3].toString()
                        val debugFlag = args[4] as Int
                        Logger.e(TAG, "initProxy " + address + ", " + data + ", " + size + ", " + token + ", " + debugFlag)

                        // initProxy lives on the companion, so the proxy instance passed in is not
                        // used here.
                        val initProxy = EvraLiaProxy.initProxy(address, data, size, token, debugFlag)
                        result.success(initProxy)
                    }
                    return true
                }
                "getSDNRelayRootAddress" -> {
                    // Unlike initProxy and the NAT calls, this launch has no replyError handler
                    // attached.
                    CoroutineScope(Dispatchers.Default).launch {
                        val rootAddress = proxy.getSDNRelayRootAddress()
                        result.success(rootAddress)
                    }
                    return true
                }
                "getNatType" -> {
                    CoroutineScope(Dispatchers.Default).launch(replyError) {
                        val args = arguments as ArrayList<*>
                        val ip = args[0].toString()
                        val port = args[1].toString()
                        // Because port goes through toString first, both 5000 and "5000" give
                        // 5000.
                        val detectSocketPort = port.toInt()
                        val natType: NetTypeResult = proxy.getNatType(ip, detectSocketPort)
                        // The reply is a two-item list with intValue first and stringValue second,
                        // so the Dart side must read it by position.
                        val typeList: MutableList<Any> = ArrayList()
                        typeList.add(natType.intValue)
                        typeList.add(natType.stringValue)
                        result.success(typeList)
                    }
                    return true
                }
                "getNatBehavior" -> {
                    CoroutineScope(Dispatchers.Default).launch(replyError) {
                        val args = arguments as ArrayList<*>
                        val ip = args[0].toString()
                        val port = args[1].toString()
                        val detectSocketPort = port.toInt()
                        val natBehavior = proxy.getNatBehavior(ip, detectSocketPort)
                        result.success(natBehavior)
                    }
                    return true
                }
                "createConnection" -> {
                    val args = arguments as ArrayList<*>
                    val id = args[0].toString()
                    // toBoolean compares the text, so only "true" in any letter case gives true.
                    // Any other value, including a missing one, gives false.
                    val isSdn = args[1].toString()
                    val connection = proxy.createNewConnection(id, isSdn.toBoolean())
                    // The Long handle from createNewConnection is sent back as it is.
                    result.success(connection)
                    return true
                }
                "getConnectionDropRate" -> {
                    // The whole argument is the handle; toString then toLong accepts an Int, a
                    // Long or their digits as text.
                    val handleId = arguments.toString().toLong()
                    val connection = proxy.getConnectionDropRate(handleId)
                    result.success(connection)
                    return true
                }
                "createHttpService" -> {
                    val args = arguments as ArrayList<*>
                    val handle = args[0].toString()
                    val isForward = args[1].toString()
                    // The handle and the flag are both parsed from their text, so the same rules
                    // as in createConnection apply to isForward.
                    val createHttpService = proxy.createHttpService(handle.toLong(), isForward.toBoolean())
                    result.success(createHttpService)
                    return true
                }
                "closeHttpService" -> {
                    val handle = arguments.toString().toLong()
                    proxy.closeHttpService(handle)
                    result.success(true)
                    return true
                }
                "fetchSDNLatency" -> {
                    // Like getSDNRelayRootAddress, this launch has no replyError handler attached.
                    CoroutineScope(Dispatchers.Default).launch {
                        val fetchSDNLatency = proxy.fetchSDNLatency()
                        result.success(fetchSDNLatency)
                    }
                    return true
                }
                "addAllowPort" -> {
                    val args = arguments as ArrayList<*>
                    val handle = args[0].toString()
                    val port = args[1].toString()
                    // The call name addAllowPort maps onto addSdnId, with the handle and port both
                    // parsed from their text.
                    proxy.addSdnId(handle.toLong(), port.toInt())
                    result.success(true)
                    return true
                }
            }

            return false
        }


        /**
         * Every field is parsed before fileInstance is changed, so a missing or non-numeric port
         * or handle throws before any state is set. The page flag, capture handle and port are
         * then set before init, initLocalInfo and connect run, in that order.
         */
        private fun connectRayFile(fileInstance: EvraLiaRayFile, arguments: Any?) {
            Logger.e(TAG, "connectRemoteDesktopOnRayFile" + arguments)
            val params = arguments as Map<*, *>
            val localProxyPort = params["localProxyPort"].toString().toInt()
            val rayFileLocalProxyPort = params["rayFileLocalProxyPort"].toString().toInt()
            val rayfilePort = params["rayfilePort"].toString().toInt()
            val handle = params["handle"].toString().toLong()
            val deviceName = params["deviceName"].toString()
            val deviceId = params["deviceId"].toString()
            val accountName = params["accountName"].toString()

            Logger.e(TAG, "localProxyPort=$localProxyPort rayFilePort=$rayfilePort handle=$handle")

            fileInstance.isOpenRayFilePage= true
            fileInstance.captureHandle = handle
            fileInstance.rayFilePort = rayfilePort

            // 创建监听
            fileInstance.init()

            //初始化本机信息
            fileInstance.initLocalInfo(deviceName, deviceId, accountName)

            //建立连接
            fileInstance.connect(localProxyPort, rayFileLocalProxyPort, rayfilePort)
        }

        /**
         * onMethodCall ignores the returned true and sends its own success(true).
         */
        private fun downloadOnRayFile(arguments: Any?,fileInstance: EvraLiaRayFile): Boolean {
            Logger.e(TAG, "downloadOnRayFile" + arguments)
            val params = arguments as Map<*, *>
            val remotePath = params["remotePath"].toString()
            val name = params["name"].toString()
            // A missing localPath key becomes the text "null" and is passed on as the local path.
            // The id goes through toString and toInt, so both 3 and "3" are accepted.
            fileInstance.downloadMethod(params["id"].toString().toInt(), name, params["localPath"].toString(),
                remotePath)
            return true
        }

        /**
         * Mirrors downloadOnRayFile, with the same keys and parsing rules but calling uploadMethod
         * instead.
         */
        private fun uploadOnRayFile(arguments: Any?,fileInstance: EvraLiaRayFile): Boolean {
            Logger.e(TAG, "uploadOnRayFile" + arguments)
            val params = arguments as Map<*, *>
            val remotePath = params["remotePath"].toString()
            val name = params["name"].toString()
            fileInstance.uploadMethod(params["id"].toString().toInt(), name, params["localPath"].toString(),
                remotePath)
            return true
        }
    }

}
