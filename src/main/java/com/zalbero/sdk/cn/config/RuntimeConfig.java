package com.zalbero.sdk.cn.config;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import sdk.stream.config.ScreenConfig;

/** Run-time state of the stream: remote screens, cursor and scaling state, SDK switches. */
public class RuntimeConfig {

    /** Index of the remote screen shown. */
    public static int screenIndex;
    /** Per-screen active flags sent with updateStreamConfig; length = screen count. */
    public static byte[] screenFlags = new byte[0];
    public static List<ScreenConfig> screens = new ArrayList<>();
    public static boolean restoreTouchMode;
    public static boolean touchMode;
    public static boolean lockVirtualMouse;
    public static boolean showMouse;
    public static boolean evraLia;
    public static boolean autoReconnect;
    public static boolean powerSaving;
    public static boolean absoluteMouse;
    public static float doubleScaleValue = 1.0f;
    public static Point doubleScaleOffset = new Point();
    public static String internalData;
    public static int rotation;
    public static byte[] videoData;
    public static boolean enableVirtualMouse;
    public static String virtualMouseViewClassName;
    public static boolean showDebugInfo;
    public static boolean isSdkMode;
    public static boolean isSmallWindow;
    public static boolean showGameStatus;
    public static boolean consoleLogEnabled;
    public static boolean fileLogEnabled;
}
