package com.module.qjdesktop.nvstream.jni;

/**
 * Stand-in for the stream engine's connection state and control switches (native library not
 * here): keeps the connect flag and the last four switch arrays (voice, mouse and keyboard,
 * clipboard, three-mouse mode).
 */
public class QdpBigger {
    public static volatile boolean isConnect;

    public static byte[] voice, mouseKeyboard, clipboard, threeMouse;

    public static void setControlDataSwitch(byte[] voice, byte[] mouseKeyboard, byte[] clipboard, byte[] threeMouse) {
        QdpBigger.voice = voice;
        QdpBigger.mouseKeyboard = mouseKeyboard;
        QdpBigger.clipboard = clipboard;
        QdpBigger.threeMouse = threeMouse;
    }
}
