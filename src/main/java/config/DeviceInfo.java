/*
 * Keeps the membership limits in one lazily created shared instance. Dart's maps are merged in
 * through applyFromMap, which creates the instance if needed and lets updateFromMap overwrite only
 * the keys that are present. The getters read the stored values, several under two names that
 * return the same value. buildStreamConf turns a UserSetting into a StreamConf whose bitrate and
 * frame rate are clamped to these limits. Before any map arrives the limits are 30 fps, quality 1,
 * bitrate 1000, and zero or false for the rest.
 */
package config;

import com.evralia.sdk.bean.UserSetting;

import java.util.Map;

import sdk.stream.config.StreamConf;
import util.MapParams;

/**
 * What the user's membership allows (limits sent by Dart). Until Dart sends them every value is the
 * lowest tier.
 */
public class DeviceInfo {

    /**
     * Public, and replaced by init(), so any limits already merged are lost when init() runs
     * again.
     */
    public static DeviceInfo instance;

    /**
     * Public unlike the other limits; it starts at zero and is set from the "freeModeCount" key.
     */
    public int freeModeCount;
    private int deviceType;
    private int maxFrameRate = 30;
    private int maxQualityLevel = 1;
    /**
     * Caps the stream bitrate in buildStreamConf and is also passed to the StreamConf as its
     * maximum.
     */
    private int maxBitrate = 1000;
    private int maxConnectMode;
    private boolean gameKeyboard;
    private boolean privacyMode;
    private boolean frameRateSelectable;
    private boolean upgradeBlocked;
    private boolean threeCursor;
    private boolean multiTouch;

    public static void init() {
        instance = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public static void applyFromMap(Map map) {
        getInstance().updateFromMap(map);
    }

    /** Takes the limits present in the map; absent keys keep their value. */
    public void updateFromMap(Map map) {
        // Each line tests its key first, so a map holding only "maxBitrate" changes maxBitrate and
        // leaves the other eleven fields as they were; a null map throws at this first
        // containsKey.
        if (map.containsKey("deviceType")) deviceType = MapParams.getInt(map, "deviceType");
        if (map.containsKey("maxFrameRate")) maxFrameRate = MapParams.getInt(map, "maxFrameRate");
        // The key read here is "qualityLevel", not the field's name.
        if (map.containsKey("qualityLevel")) maxQualityLevel = MapParams.getInt(map, "qualityLevel");
        if (map.containsKey("maxBitrate")) maxBitrate = MapParams.getInt(map, "maxBitrate");
        if (map.containsKey("maxConnectMode")) maxConnectMode = MapParams.getInt(map, "maxConnectMode");
        if (map.containsKey("freeModeCount")) freeModeCount = MapParams.getInt(map, "freeModeCount");
        if (map.containsKey("gameKeyboard")) gameKeyboard = MapParams.getBoolean(map, "gameKeyboard");
        if (map.containsKey("privacyMode")) privacyMode = MapParams.getBoolean(map, "privacyMode");
        if (map.containsKey("frameRateSelectable")) frameRateSelectable = MapParams.getBoolean(map, "frameRateSelectable");
        if (map.containsKey("upgradeBlocked")) upgradeBlocked = MapParams.getBoolean(map, "upgradeBlocked");
        if (map.containsKey("threeCursor")) threeCursor = MapParams.getBoolean(map, "threeCursor");
        if (map.containsKey("multiTouch")) multiTouch = MapParams.getBoolean(map, "multiTouch");
    }

    public int getDeviceType() {
        return deviceType;
    }

    /** The app has no device-specific tip art: -1 keeps the layout's image. */
    public int getTipImageRes() {
        // Always -1, whatever limits Dart has sent.
        return -1;
    }

    public boolean canUseGameKeyboard() {
        return gameKeyboard;
    }

    public boolean canUsePrivacyMode() {
        return privacyMode;
    }

    public boolean isFrameRateSelectable() {
        return frameRateSelectable;
    }

    public boolean supportsFrameRate() {
        return isFrameRateSelectable();
    }

    public boolean isUpgradeBlocked() {
        return upgradeBlocked;
    }

    public boolean isUpgradeUnavailable() {
        return isUpgradeBlocked();
    }

    public boolean is3DCursorSupported() {
        return threeCursor;
    }

    public boolean hasThreeCursor() {
        return is3DCursorSupported();
    }

    public boolean hasMultiTouch() {
        return multiTouch;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public int getMaxQualityLevel() {
        return maxQualityLevel;
    }

    public int getQualityLevel() {
        return getMaxQualityLevel();
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getMaxBitrateKbps() {
        return getMaxBitrate();
    }

    public int getMaxConnectMode() {
        return maxConnectMode;
    }

    /** The setting's bitrate (custom first, else 1000) and frame rate (else 30), each capped by the limits. */
    public StreamConf buildStreamConf(UserSetting setting) {
        // A positive custom bitrate wins over the selected one; e.g. custom 0 and selected 2500
        // give 2500, which a maxBitrate of 1000 then cuts to 1000.
        int bitrate = setting.getCustomizedBitrate() > 0 ? setting.getCustomizedBitrate() : setting.getSelectedBitrate();
        if (bitrate <= 0) {
            bitrate = 1000;
        }
        bitrate = Math.min(bitrate, maxBitrate);
        int fps = setting.getSelectedFramerate();
        if (fps <= 0) {
            fps = 30;
        }
        // E.g. a selected 60 with the default maxFrameRate of 30 streams at 30.
        fps = Math.min(fps, maxFrameRate);
        StreamConf conf = new StreamConf();
        conf.setBitrate(bitrate);
        conf.setFps(fps);
        conf.setMaxBitrate(maxBitrate);
        // The floor is 1000, or the chosen bitrate if that is lower, so it never exceeds the
        // bitrate; a chosen 600 gives a floor of 600.
        conf.setMinBitrate(Math.min(1000, bitrate));
        return conf;
    }
}
