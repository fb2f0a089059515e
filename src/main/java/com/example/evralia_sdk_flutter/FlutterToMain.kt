/*
 * Routes method-channel calls from Flutter to native actions. A few method names are handled
 * inline; any other name goes first to ChannelDispatcher, then to FlutterPluginHelper with the
 * current activity, and gets notImplemented only when both yield null. connectRemoteDesktop stores
 * the peer device code and sdnId on this object, and resetPort later applies a new port only when
 * the room id it receives equals that stored sdnId. setActivity must run before any call that
 * reads the activity, since the lateinit reference is otherwise unset.
 */
package com.example.evralia_sdk_flutter

import android.app.Activity
import android.content.Intent
import config.AppConfig
import java.lang.ref.WeakReference
import app.keys.ResourceStrings
import app.keys.ToastUtil
import logging.Logger
import common.ChannelDispatcher
import flutter.plugin.FlutterPluginHelper
import flutter.plugin.PermissionStrings

object FlutterToMain {

    /**
     * Held weakly so this singleton does not keep the activity alive; get() returns null once it
     * is collected, which skips the home intent and the plugin fallback.
     */
    private lateinit var activity: WeakReference<Activity>

    private const val TAG = "FlutterToMain"

    lateinit var devicecode: String
    /**
     * Empty until connectRemoteDesktop runs, so no port reset can match a non-empty room id before
     * a connection.
     */
    var sdnId: String = ""

    /**
     * 设置FlutterActivity
     */
    fun setActivity(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /**
     * Handles a method call coming from Flutter
     */
    fun onMethodCall(
        evraLiaRayFile: EvraLiaRayFile,
        methodData: String?,
        objectData: Any?,
        result: MethodChannelResult
    ) {
        // Any exception, including a failed cast of the arguments, is caught below and reported as
        // a "native_error" error rather than escaping to the caller.
        try {

            when (methodData) {

                /**
                 * Connection
                 */
                "connectRemoteDesktop" -> {
                    connectRemoteDesktop(evraLiaRayFile, objectData)
                    result.success(true)
                    return
                }

                /**
                 * Proxy port update
                 */
                "resetPoxyPort" -> {
                    // resetPort returns true only when the room id is empty; the port is then left
                    // unchanged and this branch replies false.
                    if (resetPort(objectData)) {
                        result.success(false)
                        return
                    }
                    result.success(true)
                    return
                }

                /**
                 * Setting Status
                 */
                "setHostFocusRelay" -> {
                    Logger.error(TAG, "setHostFocusRelay $objectData")
                    // Unchecked casts: a missing key or wrong type throws and lands in the catch
                    // block.
                    val dataMap = objectData as Map<*, *>
                    val state = dataMap["focusRelayState"] as Boolean
                    val sdnId = dataMap["sdnId"] as String
                    FlutterAndNativeHelper.setHostFocusRelay(state, sdnId)
                    result.success(true)
                    return
                }

                /**
                 * Shows the controlled-permission-change notice
                 */
                "linkingcloseControlledServiceTip" -> {
                    ToastUtil.show(ResourceStrings.getString(PermissionStrings.controlled_permission_change))
                    result.success(true)
                    return

                }

                /**
                 * Sends the app to the home screen
                 */
                "showExitDialog" -> {
                    val i = Intent(Intent.ACTION_MAIN)
                    i.addCategory(Intent.CATEGORY_HOME)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // With no live activity the intent is not sent, yet the call still replies
                    // true.
                    activity.get()?.startActivity(i)
                    result.success(true)
                    return

                }
            }


            // A non-null result from the dispatcher ends the call; null means the method falls
            // through to the plugin helper.
            ChannelDispatcher.getInstance().dispatch(methodData, objectData, activity.get())?.let {
                result.success(it)
                return
            }
            // Null if the activity is gone or the helper returns null, and both cases lead to
            // notImplemented.
            val handled =
                activity.get()?.let { FlutterPluginHelper.handleMethodCall(methodData, objectData, it) }
            if (handled != null) {
                result.success(handled)
                return
            }
            result.notImplemented()

        } catch (e: Exception) {
            e.printStackTrace()
            result.error("native_error", e.message, null)
        }
    }


    /**
     * Connection
     */
    private fun connectRemoteDesktop(evraLiaRayFile: EvraLiaRayFile, objectData: Any?) {
        evraLiaRayFile.isOpenRayFilePage = false
        // Reset before parsing, so a failure further down leaves the handle at zero rather than at
        // a value from an earlier connection.
        evraLiaRayFile.captureHandle = 0L
        Logger.error(TAG, "connectRemote$objectData")
        val dataMap = objectData as Map<*, *>
        devicecode = dataMap["peerDeviceCode"].toString()
        sdnId = dataMap["sdnId"].toString()
        // A missing key becomes the string "null", and toInt then throws NumberFormatException.
        evraLiaRayFile.capturePort = dataMap["proPort"].toString().toInt()
        AppConfig.token = dataMap["token"].toString()
        AppConfig.serverEnv = dataMap["serverEnv"].toString()
        // Any number type is accepted (the channel delivers small values as Integer).
        evraLiaRayFile.captureHandle = (dataMap["handle"] as Number).toLong()
        evraLiaRayFile.mSdnId = sdnId
        FlutterPluginHelper.applyStartupConfig(dataMap)
        FlutterAndNativeHelper.setFocusRelay(false)
        AppConfig.focusRelay = false
    }

    private fun resetPort(objectData: Any?): Boolean {
        // Expects [roomId, port]; for example ["abc", 8080] resets the gateway to 8080 only when
        // sdnId is "abc".
        val dataList = objectData as ArrayList<*>
        val sdkRoomId = dataList[0].toString()
        val port = dataList[1].toString().toInt()
        if (sdkRoomId.isEmpty()) {
            Logger.error(TAG, "sdkId is not init")
            return true
        }
        // A room id that does not match is ignored but still returns false, so the caller replies
        // true.
        if (sdkRoomId == sdnId) {
            FlutterPluginHelper.resetGateway(port)
        }
        return false
    }


}
