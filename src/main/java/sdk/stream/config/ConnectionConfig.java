/*
 * Serializable container that groups the stream, gateway, stream-settings, keyboard and game-type
 * objects for one connection, plus two flags, behind plain getters and setters. The five object
 * types shown here all implement Serializable, which serializing this container needs.
 */
package sdk.stream.config;

import java.io.Serializable;

public class ConnectionConfig implements Serializable {

    /**
     * Object fields start null, and getters return null until the matching setter runs.
     */
    private StreamInfo streamInfo;
    private GatewayInfo gateWayInfo;
    private StreamConf streamConf;
    private KeyBoardConf keyBoardConf;
    private GameType gameType;
    /**
     * Both flags default to false.
     */
    private boolean isDemoTest = false;
    private boolean isNewSdk = false;

    public ConnectionConfig() {

    }

    public GameType getGameType() {
        return gameType;
    }
    public GatewayInfo getGateWayInfo() {
        return gateWayInfo;
    }

    public KeyBoardConf getKeyBoardConf() {
        return keyBoardConf;
    }

    public StreamConf getStreamConf() {
        return streamConf;
    }

    public StreamInfo getStreamInfo() {
        return streamInfo;
    }

    public boolean isDemoTest() {
        return isDemoTest;
    }

    public boolean isNewSdk() {
        return isNewSdk;
    }

    public void setDemoTest(boolean demoTest) {
        isDemoTest = demoTest;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public void setGateWayInfo(GatewayInfo gateWayInfo) {
        this.gateWayInfo = gateWayInfo;
    }

    public void setKeyBoardConf(KeyBoardConf keyBoardConf) {
        this.keyBoardConf = keyBoardConf;
    }

    public void setNewSdk(boolean newSdk) {
        isNewSdk = newSdk;
    }

    public void setStreamConf(StreamConf streamConf) {
        this.streamConf = streamConf;
    }

    public void setStreamInfo(StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }
}
