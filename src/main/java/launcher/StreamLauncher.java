/*
 * Copies a connection's platform, gateway address and stream settings (hardware decoding, bitrate,
 * frame rate) into GlobalConfig's static fields, then starts the given activity with the stream
 * host and port as Intent extras. All static writes come before startActivity, so they are in
 * place by the time the screen is launched.
 */
package launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalbero.sdk.cn.config.GlobalConfig;

import sdk.stream.config.ConnectionConfig;
import sdk.stream.config.GatewayInfo;
import sdk.stream.config.StreamConf;
import sdk.stream.config.StreamInfo;

/**
 * Starts the session screen for a connection: the config goes to GlobalConfig (its parts are not
 * Serializable), the stream address goes into the Intent as serverIp/serverPort.
 */
public final class StreamLauncher {

    private StreamLauncher() {
    }

    public static void start(Application app, ConnectionConfig config, Class<? extends Activity> screen) {
        GlobalConfig.connectInfo = config;
        GlobalConfig.platform = config.getGameType().getPlatform();
        GatewayInfo gateway = config.getGateWayInfo();
        GlobalConfig.gatewayIp = gateway.getAddress();
        GlobalConfig.gatewayPort = gateway.getPort();
        // cloudType is set to 0 and the gateway enabled here whatever the config holds.
        GlobalConfig.cloudType = 0;
        GlobalConfig.gatewayEnabled = true;
        StreamConf conf = config.getStreamConf();
        GlobalConfig.hardwareDecode = conf.isHardwareDecoding();
        GlobalConfig.bitrate = conf.getBitrate();
        GlobalConfig.frameRate = conf.getFps();
        StreamInfo stream = config.getStreamInfo();
        Intent intent = new Intent(app, screen);
        // The launch uses an Application context rather than an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("serverIp", stream.getHost());
        intent.putExtra("serverPort", stream.getPort());
        app.startActivity(intent);
    }
}
