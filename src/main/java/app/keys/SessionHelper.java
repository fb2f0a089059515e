package app.keys;

import android.os.Handler;

import com.evralia.sdk.DesktopActivity;
import com.zalbero.sdk.cn.config.GlobalConfig;

/**
 * Session chores of the session screen: after a reconnect the host gets the session's frame
 * rate, bitrate and three-cursor setting again.
 */
public class SessionHelper {
    public final DesktopActivity activity;
    public final Handler handler;

    public SessionHelper(DesktopActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void onReconnected() {
        handler.post(() -> {
            DesktopUtils.scheduleSettingsApply();
            DesktopUtils.setThreeMouseEnabled(GlobalConfig.is3DCursorMode);
        });
    }
}
