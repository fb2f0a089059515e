package com.example.evralia_sdk_flutter;

/**
 * The reply to one Dart call, as the helpers answer it.
 */
public interface MethodChannelResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
