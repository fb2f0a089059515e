package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client: there is no push service, so nothing registers and the
 * registration id stays empty.
 */
public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
