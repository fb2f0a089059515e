package com.server.cn.jni;

/**
 * Stand-in for the stream server's audio input (native library not here): counts the bytes it
 * is given and sends nothing.
 */
public class RayStreamServer {
    public static long bytesSent;

    public static void sendAvData(byte[] data, int len, boolean flag1, boolean flag2, long n1, long n2) {
        bytesSent += len;
    }
}
