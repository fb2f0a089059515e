package sdk.stream.config;

/**
 * Stream settings with defaults: enabled true, interval 60, timeout 10000, everything else false
 * or zero. The fields are public, so the setters are not the only way to change them.
 */
public class StreamConf {

    public boolean enabled = true;
    public int interval = 60;
    /**
     * width and height start at 0 until set.
     */
    public int width;
    public int height;
    public int timeout = 10000;
    public boolean running = false;
    public boolean paused = false;
    public int retryCount = 0;
    public boolean lowLatency = false;
    public boolean adaptive = false;
    /**
     * bitrate and fps have getters but no setters here, so they stay 0 unless the public fields
     * are assigned directly.
     */
    public int bitrate = 0;
    public int fps = 0;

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
}
