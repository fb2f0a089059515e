package com.example.evralia_sdk_flutter;

/**
 * Addresses of the remote peer arrive as a long IPv4 value, not a dotted string.
 */
public interface EvraLiaProxyListener {
    public void onSDNRouteChange(long remoteIpv4Address, int route);
    public void onConnectedCallback(long remoteIpv4Address,  int remotePort, boolean bResult, String localIp);
    public void onDisConnectedCallback(long remoteIpv4Address);
    public void onTcpConnectedCallback(long int_ip, String localIp);
    public void onTcpDisConnectedCallback(long int_ip);
}
