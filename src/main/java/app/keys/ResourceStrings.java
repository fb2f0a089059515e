/*
 * Reads strings, drawables and colours, and converts dp to pixels, through the application object
 * MApp.instance, which must already be set.
 */
package app.keys;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evralia.sdk.MApp;

/** Resource lookups through the application. */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getString(int resId) {
        return MApp.instance.getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MApp.instance, resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MApp.instance, resId);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * MApp.instance.getResources().getDisplayMetrics().density);
    }
}
