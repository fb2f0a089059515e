/*
 * Checks that StreamLauncher.start records a ConnectionConfig in GlobalConfig's static fields: the
 * config itself, the platform, the gateway, the bitrate and the frame rate. It then checks that
 * start opens the given activity with the stream host and port as extras. restoreDefaults puts
 * those statics back afterwards so that they do not carry into later tests. The test ends by
 * round-tripping the config through Java serialization.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evralia.sdk.DesktopActivity;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.PlatformType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.stream.config.ConnectionConfig;
import sdk.stream.config.GameType;
import sdk.stream.config.GatewayInfo;
import sdk.stream.config.StreamConf;
import sdk.stream.config.StreamInfo;

/** The connection goes to GlobalConfig, the stream address into the screen's Intent. */
@RunWith(RobolectricTestRunner.class)
public class StreamLauncherTest {

    @After
    public void restoreDefaults() {
        GlobalConfig.platform = PlatformType.WIN;
        GlobalConfig.connectInfo = null;
        GlobalConfig.gatewayIp = null;
        GlobalConfig.gatewayPort = 0;
        GlobalConfig.gatewayEnabled = false;
        GlobalConfig.bitrate = 1000;
        GlobalConfig.frameRate = 30;
    }

    @Test
    public void startCopiesTheConfigAndOpensTheScreen() throws Exception {
        ConnectionConfig config = new ConnectionConfig();
        config.setGameType(new GameType());
        config.getGameType().setPlatform(PlatformType.MAC);
        StreamInfo stream = new StreamInfo();
        stream.setHost("127.0.0.1");
        stream.setPort(9100);
        config.setStreamInfo(stream);
        GatewayInfo gateway = new GatewayInfo();
        gateway.setAddress("127.0.0.1");
        gateway.setPort(9200);
        config.setGateWayInfo(gateway);
        StreamConf conf = new StreamConf();
        conf.setBitrate(5000);
        conf.setFps(60);
        config.setStreamConf(conf);
        // Set to 1 first, so that reading 0 after start shows that start resets it.
        GlobalConfig.cloudType = 1;

        Application app = RuntimeEnvironment.getApplication();
        StreamLauncher.start(app, config, DesktopActivity.class);

        // assertSame shows that GlobalConfig keeps the caller's own ConnectionConfig object, not a
        // copy.
        assertSame(config, GlobalConfig.connectInfo);
        assertEquals(PlatformType.MAC, GlobalConfig.platform);
        assertEquals("127.0.0.1", GlobalConfig.gatewayIp);
        assertEquals(9200, GlobalConfig.gatewayPort);
        assertEquals(0, GlobalConfig.cloudType);
        // The gateway part fills gatewayIp and gatewayPort (9200) and sets gatewayEnabled.
        assertTrue(GlobalConfig.gatewayEnabled);
        assertEquals(5000, GlobalConfig.bitrate);
        assertEquals(60, GlobalConfig.frameRate);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DesktopActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("127.0.0.1", screen.getStringExtra("serverIp"));
        assertEquals(9100, screen.getIntExtra("serverPort", 0));
        // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK, and start
        // is expected to add it.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The config with its parts can be serialized, e.g. to pass it to another screen.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if the config or any part it holds is not
        // Serializable. Because the config holds them here, this also checks GameType, StreamInfo,
        // GatewayInfo and StreamConf.
        new ObjectOutputStream(bytes).writeObject(config);
        ConnectionConfig copy = (ConnectionConfig) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(9200, copy.getGateWayInfo().getPort());
        assertEquals(PlatformType.MAC, copy.getGameType().getPlatform());
    }
}
