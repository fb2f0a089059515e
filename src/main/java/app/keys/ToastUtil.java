/*
 * Each show variant ends in showToast(Context, String). That method uses the application context
 * and shows a short toast at once on the main thread, or posts it there from any other thread.
 */
package app.keys;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evralia.sdk.MApp;

/** Short toasts with the application context, shown on the main thread. */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(String text) {
        showToast(MApp.instance, text);
    }

    public static void show(int resId) {
        showToast(MApp.instance, resId);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    /**
     * The string is looked up on the calling thread, before any posting.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        // The application context keeps the toast from holding on to an activity, also while a
        // posted toast waits.
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }
    }
}
