package sdk.stream.config;

import com.zalbero.sdk.cn.config.PlatformType;

public class GameType {

    public PlatformType platform;
    public boolean enabled;

    /**
     * Defaults to a disabled Windows entry; the platform stays WIN until setPlatform is called.
     */
    public GameType() {
        this.platform = PlatformType.WIN;
        this.enabled = false;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlatform(PlatformType platform) {
        this.platform = platform;
    }
}
