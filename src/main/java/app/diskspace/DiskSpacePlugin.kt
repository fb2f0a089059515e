/*
 * Binds a method channel named disk_space_update to a DiskSpaceHandler when the Flutter engine
 * attaches, and drops it on detach.
 */
package app.diskspace

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * Registers the disk_space_update method channel.
 */
class DiskSpacePlugin : FlutterPlugin {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(flutterPluginBinding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = null
    }

    companion object {

        /**
         * One handler instance lives in the companion and is reused for every channel created on
         * attach.
         */
        private var callHandler = DiskSpaceHandler()
        /**
         * This is null before attach and after detach, so callers must check it before use.
         */
        var channel: MethodChannel? = null

        private fun setupChannel(messenger: BinaryMessenger) {
            channel = MethodChannel(messenger, "disk_space_update")
            channel!!.setMethodCallHandler(callHandler)
        }
    }
}
