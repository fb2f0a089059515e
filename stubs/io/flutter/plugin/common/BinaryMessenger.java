package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's BinaryMessenger (no Dart engine runs here). It keeps the
 * handler of each channel name. Two hooks play the Dart side: {@link #deliver} calls a channel's
 * handler (Dart to native), {@link #setDartHandler} receives what native code invokes (native to
 * Dart).
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private MethodChannel.MethodCallHandler dartHandler;

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void invokeDart(String method, Object args, MethodChannel.Result result) {
        if (dartHandler != null) {
            dartHandler.onMethodCall(new MethodCall(method, args), result);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    /**
     * Dart to native: a call on {@code channel}. No handler registered answers notImplemented; an
     * exception thrown by the handler answers error("error", message), as the engine does.
     */
    public void deliver(String channel, String method, Object args, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, args), reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }

    /** Native to Dart: receives every invokeMethod made on this messenger's channels. */
    public void setDartHandler(MethodChannel.MethodCallHandler handler) {
        dartHandler = handler;
    }
}
