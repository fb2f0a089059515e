package zb;

import app.keymap.KeySchemeStore;
import dc.KeyScheme;

/**
 * Names of gamepad key schemes.
 */
public final class GameHandlerNames {
    private GameHandlerNames() {
    }

    /**
     * "Gamepad n" with the lowest n no DIY scheme is named yet.
     */
    public static String defaultName() {
        KeyScheme probe = new KeyScheme();
        int n = 1;
        do {
            probe.name = "Gamepad " + n++;
        } while (KeySchemeStore.diySchemes.contains(probe));
        return probe.name;
    }
}
