package lc;

/**
 * What the stream engine needs to connect to a host.
 */
public class StreamSettings {
    public int width, height, fps, bitrate, audioCount, server_port, authenticate_mode, gateway_tcp_port;
    public boolean isEvraLia;
    public String internalData, server_adress, authenticate_data1, authenticate_data2, gateway_tcp;
}
