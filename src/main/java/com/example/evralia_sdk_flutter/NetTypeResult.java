package com.example.evralia_sdk_flutter;

/**
 * NAT type probe result, built by the native library: a type number and its name.
 */
public class NetTypeResult {
    public final int intValue;
    public final String stringValue;

    public NetTypeResult(int intValue, String stringValue) {
        this.intValue = intValue;
        this.stringValue = stringValue;
    }
}
