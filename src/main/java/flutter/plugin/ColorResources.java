/*
 * Exposes colour resource ids under their resource names; transparent is the one
 * CommonTwoBtnDialog uses for its window background.
 */
package flutter.plugin;

import com.evralia.sdk.R;

/**
 * Colour resources of the app.
 */
public final class ColorResources {
    public static final int color_1D2129 = R.color.color_1D2129;
    public static final int color_445FFF_40c259 = R.color.color_445FFF_40c259;
    public static final int evralia_desktop_softinput_506572 = R.color.evralia_desktop_softinput_506572;
    public static final int transparent = R.color.transparent;

    /**
     * Private, so the class holds only constants.
     */
    private ColorResources() {
    }
}
