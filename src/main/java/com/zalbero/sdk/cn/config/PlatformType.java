package com.zalbero.sdk.cn.config;

/** Operating system of the remote host. */
public enum PlatformType {
    WIN, ANDROID, MAC, IOS
}
