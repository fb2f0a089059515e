package app.diskspace

import android.os.Environment
import android.os.StatFs
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Answers the disk_space_update calls in MiB (as a double): free and total space of the data
 * partition, and free space at a given path.
 */
class DiskSpaceHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getFreeDiskSpace" -> result.success(toMiB(StatFs(Environment.getDataDirectory().path).availableBytes))
            "getTotalDiskSpace" -> result.success(toMiB(StatFs(Environment.getDataDirectory().path).totalBytes))
            "getFreeDiskSpaceForPath" -> {
                val path = (call.arguments as Map<*, *>)["path"] as String
                result.success(toMiB(StatFs(path).availableBytes))
            }
            else -> result.notImplemented()
        }
    }

    private fun toMiB(bytes: Long): Double = bytes / (1024.0 * 1024.0)
}
