/*
 * Checks that the disk_space_update channel reports free and total space in MiB from StatFs, and
 * how it answers an unknown method or a missing path.
 */
package app.diskspace

import android.os.Environment
import com.example.evralia_sdk_flutter.Dart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

/** Disk space in MiB on the disk_space_update channel. */
@RunWith(RobolectricTestRunner::class)
class DiskSpaceHandlerTest {
    private lateinit var dart: Dart

    @Before fun setUp() { dart = Dart() }
    @After fun tearDown() = dart.close()

    private fun call(method: String, args: Any? = null) = dart.call(method, args, "disk_space_update")

    @Test fun freeAndTotalSpaceInMiB() {
        // 4 KiB blocks: 1024 blocks = 4 MiB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2048, 1024, 512)
        ShadowStatFs.registerStats("/sdcard", 256, 256, 256)
        // 2.0 matches the 512 available blocks of 4 KiB, not the 1024 free ones, so free space
        // here means the space available to the app.
        assertEquals(2.0, call("getFreeDiskSpace").value)
        // 2048 blocks of 4 KiB give 8 MiB.
        assertEquals(8.0, call("getTotalDiskSpace").value)
        assertEquals(1.0, call("getFreeDiskSpaceForPath", mapOf("path" to "/sdcard")).value)
        assertEquals("notImplemented", call("getDiskSpace").kind)
        // A missing path argument gives an error, not a default path.
        assertEquals("error", call("getFreeDiskSpaceForPath", emptyMap<String, Any>()).kind)
    }
}
