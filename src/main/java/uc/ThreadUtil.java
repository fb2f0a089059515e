/*
 * Tells whether the caller is on the main thread, and queues work onto that thread.
 */
package uc;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread checks and posting.
 */
public class ThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later rather than inline.
        mainHandler.post(runnable);
    }
}
