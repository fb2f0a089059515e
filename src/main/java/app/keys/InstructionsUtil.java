package app.keys;

import com.evralia.sdk.DesktopActivity;

/**
 * Runs after the instructions popup is shown: the popup window brings the system bars back, so the
 * session's immersive mode is applied again.
 */
public final class InstructionsUtil {

    private InstructionsUtil() {
    }

    public static void show(DesktopActivity activity) {
        ImmersiveHelper.apply(activity);
    }
}
