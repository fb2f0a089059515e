/*
 * Drives FlutterPluginHelper through the method channel that Dart uses. Each test checks what a
 * call leaves behind: app singletons, stored settings, the window and started activities. The call
 * helper delivers one message on the evralia_sdk_flutter channel and returns the reply. Messages
 * the plugin sends toward Dart land in toDart through the handler set in setUp. Static fields are
 * reset before and after each test so that values do not carry over between tests.
 */
package flutter.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

import com.evralia.sdk.MainActivity;
import com.evralia.sdk.activity.LowPowerActivity;
import com.evralia.sdk.activity.WebViewActivity;
import com.evralia.sdk.oaid.PushMessageService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.keys.DesktopSettings;
import common.FileUtils;
import config.AppConfig;
import config.DeviceInfo;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import log.CrashFiles;
import logging.Logger;
import storage.SettingsStore;
import util.BatteryWhitelist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dart calls answered by FlutterPluginHelper, entered on the Flutter channel. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginHelperTest {

    private MainActivity activity;
    private BinaryMessenger dart;
    private final List<String> toDart = new ArrayList<>();

    @Before
    public void setUp() {
        // These are cleared so that an identifier or prefix from an earlier test does not change
        // the messages that deviceIdentifierFallsBackToPushId expects.
        FlutterPluginHelper.uniqueId = null;
        FlutterPluginHelper.idPrefix = "";
        PushMessageService.registrationId = null;
        activity = Robolectric.setupActivity(MainActivity.class);
        dart = activity.getFlutterEngine().getDartExecutor();
        // This stands in for the Dart side: each call sent toward Dart is recorded as its method
        // name, a space, and its printed arguments.
        dart.setDartHandler((call, result) -> toDart.add(call.method + " " + call.arguments));
    }

    @After
    public void restoreSharedState() {
        // Fresh LiveData objects drop the true values posted in memberLevelAndPermissions, so a
        // later test starts with no value set.
        AppConfig.memberInfoChanged = new MutableLiveData<>();
        AppConfig.menuRefresh = new MutableLiveData<>();
        PushMessageService.registrationId = null;
    }

    private Object call(String method, Object args) {
        Object[] reply = new Object[1];
        dart.deliver("evralia_sdk_flutter", method, args, new MethodChannel.Result() {
            @Override public void success(Object r) { reply[0] = r; }
            @Override public void error(String code, String msg, Object details) { reply[0] = "error " + msg; }
            @Override public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // The reply is read as soon as deliver returns, so a reply sent later is missed and the
        // helper returns null. Errors come back as "error " plus the message, and unknown methods
        // come back as "notImplemented".
        return reply[0];
    }

    @Test
    public void memberLevelAndPermissions() {
        call("notifyUserLevelChange", 1);
        assertTrue(DesktopSettings.INSTANCE.isProUser());
        call("notifyUserLevelChange", 2);
        assertFalse(DesktopSettings.INSTANCE.isProUser());

        // The quality level is 1 before any refresh. The map raises it to 3 and turns on the
        // three-cursor flag, and the call answers true and posts true to both shared LiveData
        // fields.
        assertEquals(1, DeviceInfo.getInstance().getQualityLevel());
        Map<String, Object> limits = new HashMap<>();
        limits.put("qualityLevel", 3);
        limits.put("threeCursor", true);
        assertEquals(true, call("refreshMemberPermission", limits));
        assertEquals(3, DeviceInfo.getInstance().getQualityLevel());
        assertTrue(DeviceInfo.getInstance().hasThreeCursor());
        assertEquals(true, AppConfig.memberInfoChanged.getValue());
        assertEquals(true, AppConfig.menuRefresh.getValue());
    }

    @Test
    public void crashLogReport() throws Exception {
        assertEquals(false, call("hasPendingCrashReport", null));
        CrashFiles.writeFile(Logger.crashLogDir(), "crash");
        assertEquals(true, call("hasPendingCrashReport", null));
        assertEquals(true, call("purgePendingCrashReport", null));
        assertEquals(false, call("hasPendingCrashReport", null));
        // Purging leaves a copy next to the crash file, at the path with last_crash replaced by
        // last_crash_copy. The copy starts with the original text "crash" followed by appended
        // text.
        String copy = new String(Files.readAllBytes(new File(Logger.crashLogDir().replace("last_crash", "last_crash_copy")).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(copy.startsWith("crash最后raylink上报的时间20"));
        assertEquals(com.evralia.sdk.MApp.getLogFilePath(), call("getCrashReportInfo", null));
        assertFalse(FileUtils.isExist(Logger.crashLogDir()));
    }

    @Test
    public void webPageOpensAndCloses() {
        call("gotoWebView", "https://example.org/buy");
        // Robolectric only records started activities, so the test builds WebViewActivity itself
        // from the recorded Intent and checks the URL it loads.
        Intent page = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(com.evralia.sdk.R.id.web_view);
        assertEquals("https://example.org/buy", shadowOf(view).getLastLoadedUrl());
        call("closeWebView", null);
        assertTrue(web.isFinishing());
    }

    /**
     * Waits for up to 500 rounds of 10 ms (about 5 s) until count messages have reached toDart,
     * running the main looper's pending tasks each round. It never fails by itself, so a timeout
     * shows up in the next assertEquals.
     */
    private void waitForDart(int count) throws InterruptedException {
        for (int i = 0; i < 500 && toDart.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deviceIdentifierFallsBackToPushId() throws Exception {
        PushMessageService.registrationId = "reg1";
        // With a registration id of reg1, getDeviceIdentifier sends two messages: first 1 with an
        // empty string, then 0 with JPUSH-reg1. The test waits for them instead of checking at
        // once.
        call("getDeviceIdentifier", null);
        waitForDart(2);
        assertEquals(Arrays.asList("androidDeviceIdentifier [1, ]", "androidDeviceIdentifier [0, JPUSH-reg1]"), toDart);

        toDart.clear();
        // These are checked without waiting. The first OAID gives the JPUSH fallback, the second
        // is sent as OAID-ab12-0000, and with neither an OAID nor a push id the identifier is
        // empty.
        FlutterPluginHelper.onOaidFetched(activity, "0000-0000");
        FlutterPluginHelper.onOaidFetched(activity, "ab12-0000");
        PushMessageService.registrationId = null;
        FlutterPluginHelper.onOaidFetched(activity, null);
        assertEquals(Arrays.asList("androidDeviceIdentifier [0, JPUSH-reg1]", "androidDeviceIdentifier [0, OAID-ab12-0000]",
                "androidDeviceIdentifier [0, ]"), toDart);
    }

    @Test
    public void powerSettings() {
        call("setAntiSleepMode", true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(SettingsStore.getBoolean(BatteryWhitelist.ANTI_SLEEP_KEY, false));

        assertEquals(false, call("hasBatteryWhiteList", null));
        // The shadow PowerManager starts with the app not exempt. Marking it as ignoring battery
        // optimizations turns hasBatteryWhiteList to true.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(true, call("hasBatteryWhiteList", null));

        call("changeBatteryWhiteList", null);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());

        call("goLowPowerPage", null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(LowPowerActivity.class.getName(), page.getComponent().getClassName());
        // The low-power page is built from its Intent, like the web page. Its whitelist button
        // opens the same system request screen as changeBatteryWhiteList.
        LowPowerActivity lowPower = Robolectric.buildActivity(LowPowerActivity.class, page).setup().get();
        lowPower.findViewById(com.evralia.sdk.R.id.low_power_whitelist_button).performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(lowPower).getNextStartedActivity().getAction());

        call("setAutoStart", true);
        assertTrue(SettingsStore.getBoolean("isAutoStart", false));
    }
}
