/*
 * Sets the per-session fields of GlobalConfig and RuntimeConfig back to neutral values, so a new
 * session starts without the previous one's connection, input locks, modes or screens.
 */
package session;

import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.RuntimeConfig;

import java.util.ArrayList;

/** Resets the values a session leaves in GlobalConfig/RuntimeConfig before the next one. */
public final class ConfigLoader {

    private ConfigLoader() {
    }

    public static void load() {
        GlobalConfig.connectInfo = null;
        GlobalConfig.inputLocked = false;
        GlobalConfig.editKeyMode = false;
        GlobalConfig.editKeyActive = false;
        GlobalConfig.gamepadActive = false;
        GlobalConfig.mouseConnected = false;
        GlobalConfig.portraitRequested = false;
        GlobalConfig.controlsJson = "";
        RuntimeConfig.screenIndex = 0;
        // Uses empty containers rather than null, so code that reads the screen list or flags
        // finds nothing instead of failing.
        RuntimeConfig.screenFlags = new byte[0];
        RuntimeConfig.screens = new ArrayList<>();
        RuntimeConfig.restoreTouchMode = false;
        RuntimeConfig.lockVirtualMouse = false;
        RuntimeConfig.showMouse = false;
        RuntimeConfig.doubleScaleValue = 1.0f;
        // Resets the offset in place, which needs doubleScaleOffset to exist already.
        RuntimeConfig.doubleScaleOffset.set(0, 0);
        RuntimeConfig.videoData = null;
    }
}
