/*
 * Holds the figures of one session as plain fields, each with a getter and a setter, and prints
 * them through toString.
 */
package com.evralia.sdk.bean;

/** Figures of one session, sent to Dart when it ends. */
public class ConnectionStatistics {

    /**
     * Fields start at 0, or null for deviceCode, until set. The setters store values as given, so
     * nothing here keeps minLatency <= averageLatency <= maxLatency.
     */
    private String deviceCode;
    private int totalVideoFrameCount;
    private int totalDecodedFrameCount;
    private int disconnectNum;
    private long averageLatency;
    private long maxLatency;
    private long minLatency;
    private long runningTime;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getTotalVideoFrameCount() {
        return totalVideoFrameCount;
    }

    public void setTotalVideoFrameCount(int totalVideoFrameCount) {
        this.totalVideoFrameCount = totalVideoFrameCount;
    }

    /**
     * totalDecodedFrameCount is stored independently of totalVideoFrameCount; the class does not
     * relate the two.
     */
    public int getTotalDecodedFrameCount() {
        return totalDecodedFrameCount;
    }

    public void setTotalDecodedFrameCount(int totalDecodedFrameCount) {
        this.totalDecodedFrameCount = totalDecodedFrameCount;
    }

    public int getDisconnectNum() {
        return disconnectNum;
    }

    public void setDisconnectNum(int disconnectNum) {
        this.disconnectNum = disconnectNum;
    }

    public long getAverageLatency() {
        return averageLatency;
    }

    public void setAverageLatency(long averageLatency) {
        this.averageLatency = averageLatency;
    }

    public long getMaxLatency() {
        return maxLatency;
    }

    public void setMaxLatency(long maxLatency) {
        this.maxLatency = maxLatency;
    }

    public long getMinLatency() {
        return minLatency;
    }

    public void setMinLatency(long minLatency) {
        this.minLatency = minLatency;
    }

    public long getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(long runningTime) {
        this.runningTime = runningTime;
    }

    /**
     * Puts all eight fields in declaration order on one line. Before any setter runs, the output
     * begins ConnectionStatistics{deviceCode=null, totalVideoFrameCount=0.
     */
    @Override
    public String toString() {
        return "ConnectionStatistics{deviceCode=" + deviceCode
                + ", totalVideoFrameCount=" + totalVideoFrameCount
                + ", totalDecodedFrameCount=" + totalDecodedFrameCount
                + ", disconnectNum=" + disconnectNum
                + ", averageLatency=" + averageLatency
                + ", maxLatency=" + maxLatency
                + ", minLatency=" + minLatency
                + ", runningTime=" + runningTime + "}";
    }
}
