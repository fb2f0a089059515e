/*
 * Serializable connection target: host, port, key and stream type, plus a timeout defaulting to
 * 10000 and a retry count defaulting to 0. These are separate from the same-named fields in
 * StreamConf.
 */
package sdk.stream.config;

import java.io.Serializable;

public class StreamInfo implements Serializable {

    public String host;
    public int timeout = 10000;
    public int retryCount = 0;

    /**
     * Key has a getter but no setter, so it is assigned through the public field.
     */
    public String key;
    public int port;
    public int streamType;

    public String getKey() {
        return key;
    }

    public String getHost() {
        return host;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
