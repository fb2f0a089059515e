/*
 * Serializable address and port pair; address is null and port is 0 until set.
 */
package sdk.stream.config;

import java.io.Serializable;

public class GatewayInfo implements Serializable {

    public String address;
    public int port;

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
