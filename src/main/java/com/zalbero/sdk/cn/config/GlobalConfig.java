/*
 * Holds the streaming session's settings as public static fields with no accessors, so every class
 * reads and writes one shared copy. Fields with initializers give the defaults until overwritten:
 * 1920x1080 video, 30 fps, bitrate 1000, hardware decoding and sound on, mouse scale 2 and speed
 * 1. TouchEventView reads several of them live, so a change takes effect on its next event or
 * redraw. videoWidth and videoHeight are the exception: it copies them once when it is
 * constructed.
 */
package com.zalbero.sdk.cn.config;

import sdk.stream.config.ConnectionConfig;

/**
 * Settings of the current streaming session, shared by the stream view, the menus and the Flutter
 * bridge. StreamLauncher fills the host part from the ConnectionConfig.
 */
public class GlobalConfig {

    // session / host
    public static PlatformType platform = PlatformType.WIN;
    public static ConnectionConfig connectInfo;
    /** 0 gateway, 1 direct, 2 gateway flag. */
    public static int cloudType;
    public static boolean gatewayEnabled;
    public static String gatewayIp;
    public static int gatewayPort;
    public static int authMode;
    public static String authRandom;
    public static String authScript;
    public static int maxRetryCount;
    public static int retryIntervalMs;
    public static boolean recordOnConnect;
    public static boolean syncOnConnect;
    public static int transportParam;
    public static int transportMode;

    // video
    public static int videoWidth = 1920;
    /**
     * TouchEventView copies this and videoWidth at construction; after that, an existing view
     * changes its size through setVideoSize.
     */
    public static int videoHeight = 1080;
    public static int inputWidth;
    public static int inputHeight;
    public static int frameRate = 30;
    public static int bitrate = 1000;
    public static boolean autoBitrate;
    public static int autoBitrateValue;
    public static int lastBitrate;
    public static boolean hardwareDecode = true;
    public static boolean useVideoData;
    public static boolean keepAspectRatio;
    public static boolean doubleScale;
    public static boolean fullStretch;
    public static boolean renderEnabled;
    public static boolean forceOrientation;
    public static int screenOffsetX;
    public static int screenOffsetY;
    public static boolean streamLandscape;
    public static boolean streamPortrait;
    public static boolean portraitRequested;

    // input
    public static boolean touchMode;
    /**
     * Multiplier on the drawn cursor size in TouchEventView: 12 dp times density times this value,
     * so at density 3 the default 2 gives 72 px.
     */
    public static float mouseScale = 2.0f;
    /**
     * Factor on finger movement in pointer mode: at 1.0 a 10 px drag moves the cursor 10 px, and
     * at 2.0 it moves 20 px.
     */
    public static float mouseSpeed = 1.0f;
    public static boolean mouseMode;
    /**
     * When touchMode is on, this decides in TouchEventView.resetHideMouseOnTouchType whether the
     * cursor image stays shown.
     */
    public static boolean mouseConnected;
    public static boolean cursorHideMode;
    public static boolean inputLocked;
    public static boolean is3DCursorMode;
    public static boolean threeMouseEnabled;
    public static boolean isRelativeTouchMode;
    public static boolean enableCursorSync;
    public static float touchSensitivity;
    /**
     * The host coordinate of each cursor send appears on the overlay only when
     * RuntimeConfig.showDebugInfo is also on.
     */
    public static boolean showTouchCoordinate;
    public static boolean showNonAndroidHint;
    public static boolean gamepadActive;
    public static boolean gamepadMouse;
    public static boolean gamepadMouseEnabled;
    public static boolean multiGamepad;
    public static String controlsJson;
    public static boolean editKeyMode;
    public static boolean editKeyActive;

    // audio / other
    public static boolean soundEnabled = true;
    public static boolean hasAudio;
    public static boolean enableMicrophone;
    public static boolean cameraEnabled;
    public static boolean privacyModeHidden;
    public static boolean hideLockScreen;
    public static boolean hideRestart;
    public static boolean hideShutdown;
}
