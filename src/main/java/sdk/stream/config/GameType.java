/*
 * Serializable description of the remote target: its platform and two flags. The constructor
 * defaults the platform to WIN and enabled to false, cloudGame starts false, and the public fields
 * can be changed without the setters.
 */
package sdk.stream.config;

import com.zalbero.sdk.cn.config.PlatformType;

import java.io.Serializable;

public class GameType implements Serializable {

    public PlatformType platform;
    public boolean enabled;
    public boolean cloudGame;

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

    public boolean isCloudGame() {
        return cloudGame;
    }

    public void setCloudGame(boolean cloudGame) {
        this.cloudGame = cloudGame;
    }
}
