package app.keys;

import android.app.Activity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/** Hides the activity's navigation bar again (immersive full screen). */
public final class ImmersiveHelper {

    private ImmersiveHelper() {
    }

    public static void apply(Activity activity) {
        ImmersionBar.with(activity)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }
}
