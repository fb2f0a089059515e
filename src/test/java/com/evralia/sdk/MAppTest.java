/*
 * Runs MApp under Robolectric and checks what its start-up leaves in place: the settings store,
 * the log file, tracking of the current activity, handling of the gateway-port event, the network
 * callback, the crash callback and the chosen language. A shadow replaces the crash reporter's
 * init and keeps the strategy MApp passes in a static field. The crash test then calls that
 * strategy's callback itself, so it relies on MApp having initialised the reporter during
 * start-up. GlobalConfig and SettingsStore are static and shared, so the start-up test puts the
 * gateway port back after changing it.
 */
package com.evralia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.evralia.sdk.activity.LowPowerActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalbero.sdk.cn.config.GlobalConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import app.keys.LocaleHelper;
import bridge.NativeBridge;
import event.ProxyEvent;
import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import storage.SettingsStore;

/** Application start-up and the app language. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MAppTest.CapturingCrashReport.class)
public class MAppTest {

    /** Keeps the strategy MApp hands to the crash reporter (no reporting in tests). */
    @Implements(CrashReport.class)
    public static class CapturingCrashReport {
        /**
         * Static because shadow methods are static; each initCrashReport call overwrites it, and
         * it stays null if MApp never calls init.
         */
        static CrashReport.UserStrategy strategy;

        @Implementation
        protected static void initCrashReport(android.content.Context context, String appId, boolean debug,
                                              CrashReport.UserStrategy userStrategy) {
            // Only records the strategy; the real reporter is not started under this shadow, so no
            // report leaves the test.
            strategy = userStrategy;
        }
    }

    /**
     * Robolectric creates the application before each test; the cast throws ClassCastException if
     * that application is not an MApp.
     */
    private final MApp app = (MApp) RuntimeEnvironment.getApplication();

    @Test
    public void startUpSetsUpStoreLogsActivitiesAndEvents() throws Exception {
        assertSame(app, MApp.instance);
        SettingsStore.putInt("k", 3);
        assertEquals(3, SettingsStore.getInt("k", 0));

        Logger.info("MAppTest", "line ", 42);
        String log = new String(Files.readAllBytes(new File(MApp.getLogFilePath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("MAppTest: line 42"));

        // Emptied first so the list holds only the screen built next, and the current-context
        // checks see that screen alone.
        MApp.getActivities().clear();
        ActivityController<LowPowerActivity> screen = Robolectric.buildActivity(LowPowerActivity.class).setup();
        assertSame(screen.get(), MApp.getCurrentContext());
        screen.destroy();
        // Once the only tracked screen is destroyed, the current context is expected to fall back
        // to the application itself.
        assertSame(app, MApp.getCurrentContext());

        ProxyEvent event = new ProxyEvent();
        event.code = -570425345;
        event.intValue = 4567;
        EventBus.getDefault().post(event);
        assertEquals(4567, GlobalConfig.gatewayPort);
        assertEquals("127.0.0.1:4567", NativeBridge.last("setGatewayAddr")[1]);
        // Reset because GlobalConfig is static and would otherwise carry port 4567 into later
        // tests in the same process.
        GlobalConfig.gatewayPort = 0;
    }

    @Test
    public void validatedNetworkIsGoneOnceLost() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Takes the first callback registered with the connectivity manager, so the test expects
        // MApp's callback to be the one it finds there.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        Network wifi = connectivity.getActiveNetwork();
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        callback.onCapabilitiesChanged(wifi, validated);
        assertTrue(app.networkAvailable);
        // The default network is marked inactive before onLost so the manager's state matches the
        // loss when the callback runs.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        callback.onLost(wifi);
        assertFalse(app.networkAvailable);
    }

    @Test
    public void crashCallbackWritesAndReturnsTheJson() throws Exception {
        // Calls the registered crash callback as a crash would, with type 0, the exception class,
        // message and stack; the returned map holds the report JSON under the key CrashReport.
        Map<String, String> custom = CapturingCrashReport.strategy.getCrashHandleCallback()
                .onCrashHandleStart(0, "java.lang.IllegalStateException", "boom", "at X.y(X.java:1)");
        JSONObject json = new JSONObject(custom.get("CrashReport"));
        assertEquals("boom", json.getString("errorMessage"));
        assertEquals("at X.y(X.java:1)", json.getString("errorStack"));
        assertTrue(json.has("crashTime"));
        // The same JSON text is expected in the file at Logger.crashLogDir(), so the callback both
        // writes the report and returns it.
        assertEquals(custom.get("CrashReport"),
                new String(Files.readAllBytes(new File(Logger.crashLogDir()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void chosenLanguageIsAppliedToScreensAndApp() {
        assertEquals(Locale.US, Robolectric.setupActivity(LowPowerActivity.class)
                .getResources().getConfiguration().getLocales().get(0));

        // A screen built before this line shows Locale.US, and one built after it shows simplified
        // Chinese, so the stored value 2 takes effect when a screen is created.
        SettingsStore.putInt(LocaleHelper.LANGUAGE_KEY, 2);
        LowPowerActivity screen = Robolectric.setupActivity(LowPowerActivity.class);
        assertEquals(Locale.SIMPLIFIED_CHINESE, screen.getResources().getConfiguration().getLocales().get(0));
        // The application's own resources are expected to switch too, not only those of the new
        // screen.
        assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().getLocales().get(0));
    }
}
