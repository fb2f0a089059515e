package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.evralia.sdk.MApp;

import storage.SettingsStore;

/** Battery-optimisation whitelist and the anti-sleep switch. */
public final class BatteryWhitelist {

    public static final String ANTI_SLEEP_KEY = "antiSleepMode";

    private BatteryWhitelist() {
    }

    /** Stores the user's anti-sleep choice (the screen itself is kept on by the caller). */
    public static void setAntiSleepMode(boolean enabled) {
        SettingsStore.putBoolean(ANTI_SLEEP_KEY, enabled);
    }

    public static boolean isWhitelisted() {
        PowerManager pm = (PowerManager) MApp.instance.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(MApp.instance.getPackageName());
    }

    /** Opens the system request to ignore battery optimisations for this app. */
    public static void requestWhitelist() {
        Context context = MApp.getCurrentContext();
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
