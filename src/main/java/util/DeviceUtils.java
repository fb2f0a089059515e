package util;

import android.content.pm.PackageManager;

import com.evralia.sdk.MApp;

/** What kind of device the app runs on. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True on phones and tablets; false when Android runs as a PC (desktop window system). */
    public static boolean isAndroid() {
        return !MApp.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PC);
    }
}
