/*
 * Connects the Flutter engine to the native helper in both directions. When the plugin is attached
 * it opens three method channels on the engine's messenger, and every incoming call on any of them
 * goes to onMethodCall. That method passes the call to FlutterAndNativeHelper, wrapping Flutter's
 * reply in ResultForwarder. Outgoing calls arrive through FlutterMessenger as callMethod. The
 * plugin wraps the caller's ResultCallback in ChannelResultWrapper and sends the call on
 * callbackChannel, first moving it onto the main thread if needed. The channel fields are
 * lateinit, so they are only usable after onAttachedToEngine has run.
 */
package app.flutter2

import android.os.Handler
import android.os.Looper
import com.example.evralia_sdk_flutter.FlutterAndNativeHelper
import com.example.evralia_sdk_flutter.MethodChannelResult
import app.flutter.FlutterMessenger
import app.flutter.FlutterMessenger.MethodInvoker
import app.flutter.FlutterMessenger.ResultCallback
import logging.Logger
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterBridgePlugin : FlutterPlugin, MethodChannel.MethodCallHandler,
    MethodInvoker {

    companion object {
        /**
         * Tag used for every log line this plugin writes.
         */
        private val engineTag = "FlutterPluginEngine"

        /**
         * Runs inside the runnable posted by invokeChannel. It catches and prints any exception
         * from invokeMethod, so the exception is not thrown out of the Handler's callback.
         */
        private fun invokeSafely(
            plugin: FlutterBridgePlugin,
            method: String,
            arguments: Any?,
            result: MethodChannel.Result?
        ) {
            try {
                plugin.callbackChannel.invokeMethod(method, arguments, result)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Name of the previous incoming call. It starts empty, so the first call is always logged.
     */
    private var lastMethod = ""
    /**
     * Handler bound to the main looper, used to move outgoing calls onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var channel: MethodChannel
    private lateinit var callbackChannel: MethodChannel
    /**
     * Public and assigned in onAttachedToEngine. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var proxyChannel: MethodChannel

    /**
     * The reply reaches the caller through ChannelResultWrapper. A null callback means the reply
     * is dropped.
     */
    override fun callMethod(method: String, paras: Any, callback: ResultCallback?) {
        val result = ChannelResultWrapper(callback)
        invokeChannel(method, paras, result)
    }

    /**
     * A call made off the main thread is posted and sent later, so this method returns before the
     * message is sent.
     */
    private fun invokeChannel(method: String, arguments: Any?, result: MethodChannel.Result?) {
        if (isMainThread()) {
            try {
                callbackChannel.invokeMethod(method, arguments, result)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            mainHandler.post { invokeSafely(this, method, arguments, result) }
        }
    }

    private fun isMainThread(): Boolean {
        // A thread with no looper gets null here, which compares false.
        return Looper.myLooper() === Looper.getMainLooper()
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Logger.e(engineTag, "onAttachedToEngine")
        callbackChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "evralia_sdk_flutter/callback")
        // Because this plugin is the handler, callbackChannel both sends outgoing calls and
        // receives incoming ones.
        callbackChannel.setMethodCallHandler(this)

        proxyChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "evralia_sdk_flutter/proxy")
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "evralia_sdk_flutter")

        channel.setMethodCallHandler(this)
        proxyChannel.setMethodCallHandler(this)

        FlutterAndNativeHelper.init()
        // Registration comes after all channels are assigned, so a callMethod arriving through
        // FlutterMessenger finds callbackChannel set.
        FlutterMessenger.getInstance().register(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handlers are cleared; the channel objects stay in the fields.
        channel.setMethodCallHandler(null)
        callbackChannel.setMethodCallHandler(null)
        proxyChannel.setMethodCallHandler(null)
        Logger.e(engineTag, "onDetachedFromEngine")
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Logs only when the method name changes, so a run of repeated calls to the same method
        // logs once.
        if (lastMethod != call.method)
            Logger.i(engineTag, "onMethodCall", call.method)
        lastMethod = call.method
        // Only the method name and arguments are passed on, so the helper cannot tell which of the
        // three channels the call came from.
        FlutterAndNativeHelper.onMethodCall(call.method, call.arguments, ResultForwarder(result))
    }

    /**
     * Adapts Flutter's Result interface to the messenger's ResultCallback for outgoing calls.
     */
    private class ChannelResultWrapper(private val callback: ResultCallback?) : MethodChannel.Result {
        override fun success(result: Any?) {
            callback?.success(result)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            callback?.error(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() {
            callback?.notImplemented()
        }
    }

    /**
     * Works in the opposite direction: it exposes Flutter's Result for an incoming call as a
     * MethodChannelResult for the helper.
     */
    private class ResultForwarder internal constructor(private val result: MethodChannel.Result) : MethodChannelResult {

        override fun success(arguments: Any?) {
            result.success(arguments)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            result.error(errorCode, errorMessage, errorDetails)
        }

        override fun notImplemented() {
            result.notImplemented()
        }
    }
}
