package com.example.evralia_sdk_flutter;

/**
 * One entry of a remote folder listing, filled by the native library and sent to Dart as JSON.
 */
public class EvraLiaRayFileBean {
    public String name;
    public String path;
    public long size;
    public boolean isDir;
    public long modifyTime;
}
