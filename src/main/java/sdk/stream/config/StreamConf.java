/*
 * Serializable set of stream settings, each a public field with plain accessors. Explicit defaults
 * are enabled true, interval 60, timeout 10000, retryCount 0, bitrate and fps 0, and the running,
 * paused, low-latency and adaptive flags false. Every other field takes the Java default of false
 * or 0. No setter checks ranges, so any int is stored as given.
 */
package sdk.stream.config;

import java.io.Serializable;

public class StreamConf implements Serializable {

    /**
     * Has a setter but no getter, so it is read through the field.
     */
    public boolean enabled = true;
    public int interval = 60;
    /**
     * Width and height start at 0 until set.
     */
    public int width;
    public int height;
    public int timeout = 10000;
    public boolean running = false;
    public boolean paused = false;
    public int retryCount = 0;
    public boolean lowLatency = false;
    public boolean adaptive = false;
    public int bitrate = 0;
    public int fps = 0;
    /**
     * These flags and the bitrate bounds start at false or 0.
     */
    public boolean hardwareDecoding;
    public boolean hevcEnabled;
    public boolean vsyncEnabled;
    /**
     * Stored independently of each other and of bitrate; nothing here keeps min at or below max.
     */
    public int maxBitrate;
    public int minBitrate;
    public int videoFormat;

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getInterval() {
        return interval;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isLowLatency() {
        return lowLatency;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public boolean isHardwareDecoding() {
        return hardwareDecoding;
    }

    public void setHardwareDecoding(boolean hardwareDecoding) {
        this.hardwareDecoding = hardwareDecoding;
    }

    public boolean isHevcEnabled() {
        return hevcEnabled;
    }

    public void setHevcEnabled(boolean hevcEnabled) {
        this.hevcEnabled = hevcEnabled;
    }

    public boolean isVsyncEnabled() {
        return vsyncEnabled;
    }

    public void setVsyncEnabled(boolean vsyncEnabled) {
        this.vsyncEnabled = vsyncEnabled;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }
}
