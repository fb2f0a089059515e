package common;

import android.app.Activity;

/**
 * First stop for Dart methods that FlutterToMain does not handle itself. No handler is registered
 * in this app, so every method answers null (= not handled) and falls through to the next handler.
 */
public class ChannelDispatcher {
    private static final ChannelDispatcher instance = new ChannelDispatcher();

    public static ChannelDispatcher getInstance() {
        return instance;
    }

    public Object dispatch(String method, Object args, Activity activity) {
        return null;
    }
}
