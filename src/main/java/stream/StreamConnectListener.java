package stream;

/**
 * Connection state of a stream as the screen sees it. The engine's "prepared" and "reconnecting"
 * states are the screen's "connecting" and "disconnected".
 */
public interface StreamConnectListener {
    void onConnecting();

    void onDisconnected();

    void onConnectResult(boolean success, int code);

    default void onPrepared() {
        onConnecting();
    }

    default void onReconnecting() {
        onDisconnected();
    }
}
