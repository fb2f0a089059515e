package util;

import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.RuntimeConfig;

/** Session defaults when the app runs as a PC: a real mouse is present, no on-screen mouse. */
public final class DesktopBootstrap {

    private DesktopBootstrap() {
    }

    public static void init() {
        GlobalConfig.mouseConnected = true;
        RuntimeConfig.lockVirtualMouse = true;
    }
}
