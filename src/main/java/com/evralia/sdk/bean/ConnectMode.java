package com.evralia.sdk.bean;

/**
 * Connect mode chosen by the user (JSON bean shared with Dart). A frame rate or bitrate of 0 stands
 * for the mode's own value from the table below.
 */
public class ConnectMode {

    /** Frame rate and bitrate (kbps) of modes 0..3; higher modes use the last row. */
    private static final int[][] MODES = {{30, 1000}, {60, 5000}, {60, 10000}, {60, 20000}};

    private int connectMode;
    private int frame;
    private int quality;

    public ConnectMode(int mode) {
        this(mode, 0, 0);
    }

    public ConnectMode(int mode, int frame, int quality) {
        this.connectMode = mode;
        this.frame = frame;
        this.quality = quality;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public int getFrame() {
        return frame != 0 ? frame : row()[0];
    }

    public int getQuality() {
        return quality != 0 ? quality : row()[1];
    }

    private int[] row() {
        return MODES[Math.max(0, Math.min(connectMode, MODES.length - 1))];
    }
}
