package rc;

/**
 * Result of adding a gamepad on the host.
 */
public interface GamepadSendCallback {
    void onResult(long gamepadId, boolean success);
}
