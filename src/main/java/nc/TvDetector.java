/*
 * Reports whether the device is in television mode by comparing UiModeManager's current mode type
 * with UI_MODE_TYPE_TELEVISION.
 */
package nc;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Tells whether the app runs on a television.
 */
public class TvDetector {
    public static boolean isTv(Activity activity) {
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
