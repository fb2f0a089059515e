/*
 * Integer feature codes for functionReport, plus aliases named by picture quality and sound.
 */
package common;

/** Feature codes sent with FlutterAndNativeHelper.functionReport. */
public final class ReportCodes {

    private ReportCodes() {
    }

    public static final int FPS_30 = 1;
    public static final int FPS_60 = 2;
    public static final int FPS_144 = 3;
    public static final int BITRATE_1M = 4;
    public static final int BITRATE_5M = 5;
    public static final int BITRATE_10M_OR_AUTO = 6;
    public static final int CUSTOM_BITRATE = 7;
    public static final int MOUSE_SCALE = 8;
    public static final int MOUSE_SPEED = 9;
    public static final int MULTI_TOUCH = 10;
    public static final int SCREEN_SWITCH = 11;
    public static final int GAME_KEYBOARD = 12;
    public static final int PRIVATE_MODE = 13;
    public static final int SOUND = 14;
    public static final int SCREEN_ROTATION = 15;
    /**
     * Lower-case names, but still constants 16 to 18.
     */
    public static final int touchMode = 16;
    public static final int pointerMode = 17;
    public static final int systemCommand = 18;

    /**
     * Aliases share values, so a receiver cannot tell SMOOTH from BITRATE_1M, or VOICE from SOUND.
     */
    public static final int SMOOTH = BITRATE_1M;
    public static final int HD = BITRATE_5M;
    public static final int ULTRA_HD = BITRATE_10M_OR_AUTO;
    public static final int CUSTOMIZE = CUSTOM_BITRATE;
    public static final int VOICE = SOUND;
}
