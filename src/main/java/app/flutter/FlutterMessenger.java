/*
 * Holds one process-wide MethodInvoker, and every call and event is passed on through it. invoke
 * forwards to the invoker once one is registered; otherwise the callback, if there is one, gets
 * notImplemented. sendEvent sends with no callback, so an event sent before registration is simply
 * lost.
 */
package app.flutter;

import java.util.Map;

/**
 * The one way native code calls Dart: the Flutter plugin registers itself as the invoker; until
 * then every call answers notImplemented.
 */
public class FlutterMessenger {
    private static final FlutterMessenger instance = new FlutterMessenger();

    private volatile MethodInvoker invoker;

    public static FlutterMessenger getInstance() {
        return instance;
    }

    public void register(MethodInvoker invoker) {
        this.invoker = invoker;
    }

    public void invoke(String method, Object args, ResultCallback cb) {
        // The volatile field is read once, so the null check and the call use the same invoker
        // even if register runs on another thread in between.
        MethodInvoker current = invoker;
        if (current != null) {
            current.callMethod(method, args, cb);
        } else if (cb != null) {
            cb.notImplemented();
        }
    }

    public void sendEvent(String name, Map<?, ?> payload) {
        invoke(name, payload, null);
    }

    public interface MethodInvoker {
        void callMethod(String method, Object paras, ResultCallback cb);
    }

    public interface ResultCallback {
        void success(Object result);

        default void error(Object errorCode, String errorMessage, Object errorDetails) {
        }

        default void notImplemented() {
        }
    }
}
