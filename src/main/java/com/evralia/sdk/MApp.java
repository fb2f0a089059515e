/*
 * Application subclass that sets up process-wide services and keeps a list of live activities.
 * onCreate runs its steps in a fixed order: switch flags and device info first, then the static
 * instance, runtime log flags, settings store, file logging, crash reporting, activity tracking,
 * EventBus registration, SDK bootstrap, the switches again, and the network watcher. The static
 * instance is read by getLogFilePath, initLog and the crash callback, so it has to be assigned
 * before those run. All five is* hooks return false here, so a subclass turns an AppConfig switch
 * on by overriding its hook.
 */
package com.evralia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;

import androidx.annotation.NonNull;

import config.AppConfig;
import config.DeviceInfo;

import com.zalbero.sdk.cn.config.RuntimeConfig;
import com.tencent.bugly.crashreport.CrashReport;

import app.keys.DesktopSettings;
import app.keys.LocaleHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import logging.LogInitializer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import storage.SettingsStore;

import event.ProxyEvent;

import log.CrashFiles;
import logging.Logger;

import common.ChannelDispatcher;
import common.StorageUtil;

import flutter.plugin.FlutterPluginHelper;

import bootstrap.SdkBootstrap;

public class MApp extends Application {

    /**
     * Assigned in onCreate right after super.onCreate(); the static helpers and the crash callback
     * see null before then.
     */
    public static MApp instance;
    /**
     * Live activities in creation order. The lifecycle callbacks add each one when it is created
     * and remove it when it is destroyed, so the last element is the newest one still alive.
     */
    private static final ArrayList<Activity> activities = new ArrayList<>();

    private final String crashTimeKey = "crashTime";
    private final String errorTypeKey = "errorType";
    private final String errorMessageKey = "errorMessage";
    private final String errorStackKey = "errorStack";

    public static boolean ready = false;
    /**
     * Tracks whether a validated cellular or Wi-Fi network exists; it starts false and is updated
     * by the network callbacks.
     */
    public boolean networkAvailable = false;

    public static ArrayList<Activity> getActivities() {
        return activities;
    }

    /**
     * Returns the newest live activity, or the Application itself when none exists, such as during
     * startup or after every activity is destroyed, so callers always get a Context.
     */
    public static Context getCurrentContext() {
        if (activities.isEmpty()) {
            return instance;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * Builds a per-day path: the log directory, a separator if it is missing, then today's date as
     * yyyy-MM-dd in the device's default time zone, with no extension. A log dir of "logs" and one
     * of "logs/" give the same result. Any exception thrown while building the path yields an
     * empty string instead.
     */
    public static String getLogFilePath() {
        try {
            String logDir = StorageUtil.getLogDir(instance);
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String logDate = dateFormat.format(new Date());
            if (!logDir.endsWith(File.separator)) {
                logDir += File.separator;
            }
            return logDir + logDate;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Registers the lifecycle listener that keeps the activities list current; only create and
     * destroy change the list, and the other events just log. Each call adds another listener, so
     * calling it twice would add every activity twice.
     */
    public final void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                getActivities().add(activity);
                Logger.activityEvent("MApp", "onCreated", activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.activityEvent("MApp", "onStarted", activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.activityEvent("MApp", "onResumed", activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.activityEvent("MApp", "onPaused", activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.activityEvent("MApp", "onStopped", activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // remove drops the first matching entry, so getCurrentContext stops returning this
                // activity.
                getActivities().remove(activity);
                Logger.info("MApp","onDestroyed" + activity);
            }
        });
    }

    public static void initLog() {
        final String logDir = StorageUtil.getLogDir(instance);
        LogInitializer.init(instance, true, true, logDir);
    }

    /**
     * Configures crash reporting with a callback that runs at crash time. It builds a JSON record
     * of device details and the error, logs it, writes it under the crash log directory, and
     * returns it to the reporter as one "CrashReport" entry.
     */
    public void initBugly() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                JSONObject json = new JSONObject();
                try {
                    // 获取崩溃日志时间，并设置时区
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The time is always formatted at UTC+8, whatever the device zone, so crash
                    // records from different devices share one clock.
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                    final String crashTime = sdf.format(new Date(System.currentTimeMillis()));

                    // 崩溃记录手机信息
                    if (instance != null) {
                        json.put("手机信息 手机名称=", Settings.Global.getString(instance.getContentResolver(), Settings.Global.DEVICE_NAME));
                    }
                    json.put("手机信息 手机型号=", Build.MODEL);
                    json.put("手机信息 手机品牌=", Build.BRAND);
                    json.put("手机信息 厂商名=", Build.MANUFACTURER);
                    json.put("手机信息 产品名=", Build.PRODUCT);
                    json.put("手机信息 主板名=", Build.BOARD);
                    json.put("手机信息 手机Android 版本=", Build.VERSION.RELEASE);
                    json.put("手机信息 SDK版本号=", Build.VERSION.SDK_INT);

                    json.put(crashTimeKey, crashTime);
                    json.put(errorTypeKey, errorType);
                    json.put(errorMessageKey, errorMessage);
                    json.put(errorStackKey, errorStack);
                } catch (JSONException e) {
                    Logger.activityEvent("MApp", "initBugly", Logger.stackTraceOf(e));
                }

                Logger.debug("MApp", json.toString());
                CrashFiles.ensureDir(new File(Logger.crashLogDir()));
                CrashFiles.writeFile(Logger.crashLogDir(), json.toString());

                //崩溃的时候执行该方法需要返回一个Map，这个主要是你的自定义信息
                Map<String, String> customInfo = new LinkedHashMap<>();
                // The whole JSON string goes in as a single value, so the reporter receives the
                // same text that was written to the crash file.
                customInfo.put("CrashReport", json.toString());
                return customInfo;
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleList localeList = newConfig.getLocales();
        Logger.info("MApp", "onConfigurationChanged " + localeList.get(0).getDisplayLanguage());

        if (!activities.isEmpty()) {
            LocaleHelper.applyLanguage(this);
            for (Activity activity : activities) {
                if (activity instanceof DesktopActivity) {
                    LocaleHelper.applyLanguage(activity);
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        LocaleHelper.updateResources(resources);
        return resources;
    }

    @Override
    public void onCreate() {
        System.out.println("onCreate");
        // Switches and device info are set before super.onCreate, so they are already in place for
        // anything that runs during it; initSwitches runs again after SdkBootstrap.init.
        initSwitches();
        DeviceInfo.init();
        super.onCreate();
        // Assigned before initLog and the crash callback read it.
        MApp.instance = this;
        MApp.ready = false;
        RuntimeConfig.consoleLogEnabled = true;
        RuntimeConfig.fileLogEnabled = true;

        SettingsStore.init(this);
        initLog();
        initBugly();
        registerActivityCallbacks();
        EventBus.getDefault().register(this);
        SdkBootstrap.init();
        initSwitches();

        registerNetworkCallback();

        if (AppConfig.debugMode || AppConfig.testMode) {
            DesktopSettings.hotkeySettingsTitle = "快捷键设置";
        }

        ChannelDispatcher.getInstance().dispatch("setCheckApp", AppConfig.debugMode, null);
    }

    /**
     * Matches cellular or Wi-Fi networks (transport types are OR-ed) that carry the validated
     * capability. networkAvailable follows onCapabilitiesChanged, and onLost takes it from the active
     * network; onAvailable just logs. Callbacks arrive on a ConnectivityManager thread, not the
     * main thread.
     */
    public final void registerNetworkCallback() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        .build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);

                        Logger.info("MApp","onAvailable" + network);
                    }

                    @Override
                    public void onLost(@NonNull Network network) {
                        super.onLost(network);
                        Logger.info("MApp","onLost" + network);
                        // The lost network may not be the active one, so the flag is recomputed
                        // from the current active network. When there is none,
                        // getNetworkCapabilities returns null and the flag becomes false.
                        NetworkCapabilities active = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                        networkAvailable = active != null && active.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    }

                    @Override
                    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                        boolean hasInternet = networkCapabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                        // Only a real transition is stored and logged. With several matching
                        // networks, whichever one reported last decides the value.
                        if (networkAvailable != hasInternet) {
                            networkAvailable = hasInternet;
                            Logger.info("MApp","current net state " + networkAvailable);
                        }
                    }
                });
    }

    /**
     * Copies each overridable is* hook into its AppConfig switch; with the defaults below, every
     * switch ends up false.
     */
    public final void initSwitches() {
        // 调试模式
        AppConfig.debugMode = isDebugMode();

        AppConfig.testMode = isTestMode();

        AppConfig.emulatorAllowed = isEmulatorAllowed();

        AppConfig.proxyAllowed = isProxyAllowed();

        AppConfig.offlineMode = isOfflineMode();

    }

    public boolean isOfflineMode() {
        return false;
    }

    public boolean isProxyAllowed() {
        return false;
    }

    public boolean isEmulatorAllowed() {
        return false;
    }

    public boolean isTestMode() {
        return false;
    }

    public boolean isDebugMode() {
        return false;
    }

    /**
     * Runs on the main thread for each ProxyEvent. Only the gateway port reset code is handled, by
     * passing intValue as the port to FlutterPluginHelper; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ProxyEvent event) {
        switch (event.code) {
            case -570425345: // PRXOY_RESET_GATEWAY_PORT
                Logger.info("MApp","====PRXOY_RESET_GATEWAY_PORT  gatewayAddr port=" + event.intValue);
                FlutterPluginHelper.resetGateway(event.intValue);
                break;
        }
    }

}
