package bootstrap;

import com.zalbero.sdk.cn.config.GlobalConfig;

import app.keys.DesktopSettings;
import session.ConfigLoader;
import storage.SettingsStore;

/** One-time start of the streaming side: session defaults plus the settings the user saved. */
public final class SdkBootstrap {

    private static boolean started;

    private SdkBootstrap() {
    }

    public static void init() {
        if (started) {
            return;
        }
        started = true;
        ConfigLoader.load();
        GlobalConfig.soundEnabled = SettingsStore.getBoolean(DesktopSettings.soundStateKey, true);
    }
}
