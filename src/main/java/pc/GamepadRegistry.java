/*
 * Tracks physical gamepads and joysticks through InputManager callbacks, keying GamepadInfo by
 * device descriptor with the Android device id as its id, and forwards gamepad button events to
 * NativeBridge. init must run before the callbacks: it registers this listener and adds each
 * device already present; release unregisters and clears the descriptor map. The sets and map are
 * static, so all instances share them.
 */
package pc;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.zalbero.sdk.cn.config.GlobalConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import bridge.NativeBridge;

/**
 * Gamepads connected to the phone (by device descriptor) and the forwarding of their buttons to
 * the host. In multi-gamepad mode each pad is sent under its own id, else as pad 0.
 */
public class GamepadRegistry implements InputManager.InputDeviceListener {
    /** 1 while a gamepad key scheme is in use. */
    public static int mode;
    public static Object listener;
    /** Pads the host was last told about. */
    public static int activeCount;
    /** Pads added on the host (multi-gamepad mode). */
    public static final Set<Long> addedIds = new HashSet<>();
    /**
     * Device ids added as gamepads; removal checks this set first, so removing a non-gamepad
     * device touches nothing.
     */
    public static final Set<Integer> deviceIds = new HashSet<>();
    /**
     * A descriptor stays the same for one physical pad across reconnects, while the GamepadInfo
     * holds the device id from its latest add.
     */
    public static final Map<String, GamepadInfo> gamepads = new HashMap<>();

    public InputManager inputManager;

    public static void setListener(Object gamepadListener) {
        listener = gamepadListener;
    }

    public static boolean isGamepad(InputDevice device) {
        // Virtual devices are excluded; a device counts if it reports either the gamepad or the
        // joystick source.
        return device != null && !device.isVirtual()
                && (device.supportsSource(InputDevice.SOURCE_GAMEPAD) || device.supportsSource(InputDevice.SOURCE_JOYSTICK));
    }

    public static String getIdentifier(InputDevice device) {
        return device.getDescriptor();
    }

    /**
     * Down events are sent with action 3 and up events with 4; the return value comes from send.
     */
    public static boolean handleKeyDown(KeyEvent event, boolean fromMotion) {
        return send(event, (byte) 3);
    }

    public static boolean handleKeyUp(KeyEvent event, boolean fromMotion) {
        return send(event, (byte) 4);
    }

    private static boolean send(KeyEvent event, byte action) {
        // Keys that are not gamepad buttons send nothing and return false; gamepad buttons are
        // sent and return true.
        if (!KeyEvent.isGamepadButton(event.getKeyCode())) {
            return false;
        }
        GamepadInfo info = gamepads.get(getIdentifier(event.getDevice()));
        // Outside multi-gamepad mode, or for a pad not in the map, id 0 is sent; in that mode a
        // known pad sends its device id.
        long id = GlobalConfig.multiGamepad && info != null ? info.getId() : 0;
        NativeBridge.sendGamepadKey(id, event.getKeyCode(), action);
        return true;
    }

    public void init(Context context) {
        inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        inputManager.registerInputDeviceListener(this, null);
        // Registering only reports later changes, so each device already present is passed through
        // onInputDeviceAdded, which filters out non-gamepads.
        for (int deviceId : InputDevice.getDeviceIds()) {
            onInputDeviceAdded(deviceId);
        }
    }

    public void release() {
        inputManager.unregisterInputDeviceListener(this);
        gamepads.clear();
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        if (isGamepad(device)) {
            deviceIds.add(deviceId);
            // A pad with an already-known descriptor replaces its earlier entry, so a reconnected
            // pad keeps one entry with its new device id.
            gamepads.put(getIdentifier(device), new GamepadInfo(deviceId));
        }
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        if (deviceIds.remove(deviceId)) {
            // Every entry with this device id is dropped; the int deviceId is widened to compare
            // with the long id.
            gamepads.values().removeIf(info -> info.getId() == deviceId);
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }
}
