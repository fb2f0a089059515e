package com.example.evralia_sdk_flutter;

/**
 * Events of the native proxy's connections, each named by the handle createNewConnection returned.
 */
public interface EvraLiaProxyListener {
    public void onSDNRouteChange(long handle, int connectType);
    public void onConnectedCallback(long handle, int status, boolean isCaptureHandle, String sdnId);
    public void onDisConnectedCallback(long handle);
    public void onTcpConnectedCallback(long handle, String address);
    public void onTcpDisConnectedCallback(long handle);
}
