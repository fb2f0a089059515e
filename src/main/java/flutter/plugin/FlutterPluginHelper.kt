/*
 * Connects a host Flutter layer to the native remote-desktop SDK: it answers string-named
 * requests, resolves device identifiers, manages crash-log files, and turns a startup map into a
 * stream connection. Requests come in through handleMethodCall, which either returns a value
 * directly or hands off to the helpers below. Device identity is resolved by trying several
 * sources in turn: Google advertising ID, then OAID, then the JPush registration ID. The result is
 * sent back through FlutterAndNativeHelper.callFlutter, not returned. applyStartupConfig writes
 * shared singletons such as GlobalConfig, RuntimeConfig and SessionState before building a
 * ConnectionConfig, so those values must be in place before StreamLauncher.start runs.
 */
package flutter.plugin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager

import session.ConfigLoader
import config.DeviceInfo
import config.AppConfig as SessionState

import cn.jpush.android.api.JPushInterface

import com.example.evralia_sdk_flutter.FlutterAndNativeHelper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.module.qjdesktop.nvstream.jni.QdpBigger
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.PlatformType
import com.zalbero.sdk.cn.config.RuntimeConfig
import com.evralia.sdk.DesktopActivity
import com.evralia.sdk.MApp
import com.evralia.sdk.activity.GoogleSubscriptionActivity
import com.evralia.sdk.activity.LowPowerActivity
import com.evralia.sdk.activity.WebViewActivity
import com.evralia.sdk.bean.ConnectMode
import com.evralia.sdk.bean.UserSetting
import com.evralia.sdk.oaid.PushMessageService

import oaid.OaidFetcher

import googlepay.GooglePayManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import util.BatteryWhitelist
import util.DesktopBootstrap
import app.keys.DesktopSettings
import util.DeviceUtils
import util.HarmonyUtils
import util.MapParams

import launcher.StreamLauncher

import sdk.stream.config.ConnectionConfig
import sdk.stream.config.GameType
import sdk.stream.config.GatewayInfo
import sdk.stream.config.KeyBoardConf
import sdk.stream.config.StreamConf
import sdk.stream.config.StreamInfo

import storage.SettingsStore

import event.EventSender as MessageCenter

import log.LogFileWriter
import logging.Logger as DebugLog

import ud.BackgroundExecutor
import common.FileUtils

import bridge.NativeBridge

object FlutterPluginHelper {
    private const val TAG = "FlutterPluginHelper"

    @JvmField
    val oaidFetcher = OaidFetcher()

    /** Written after idPrefix, so a reader that sees the id also sees its prefix. */
    @JvmField
    @Volatile
    var uniqueId: String? = null

    /**
     * Holds "GAID-", "OAID-" or "JPUSH-" once an identifier is resolved; it is always sent as a
     * prefix of uniqueId, never on its own.
     */
    @JvmField
    var idPrefix = ""

    /**
     * Dispatches on the request name and returns the answer. Action requests return true, and any
     * unknown or null name returns null. The casts on args are unchecked, so a wrongly typed or
     * null argument throws out of this method to the caller.
     */
    fun handleMethodCall(method: String?, args: Any?, activity: Activity): Any? {
        when (method) {
            "channelName" -> return "official"
            "setRemoteConnectType" -> {
                // A non-numeric or null argument makes toInt throw NumberFormatException; the
                // value itself is only logged.
                setLinkType(args.toString().toInt())
                return true
            }

            "getPlatformVersion" -> return "Android " + Build.VERSION.RELEASE
            "getSdcardPath" -> return if (Environment.isExternalStorageEmulated()) Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).absolutePath else ""

            "getCrashReportInfo" -> return getCurrentLogDir()
            "hasPendingCrashReport" -> return hasPendingCrashReport()
            "purgePendingCrashReport" -> return archiveLastCrashLog(true)
            "setAntiSleepMode" -> {
                val enabled = args as Boolean
                DebugLog.info(TAG, "setAntiSleepMode", enabled)
                BatteryWhitelist.setAntiSleepMode(enabled)
                // Window flags must be changed on the UI thread, so the keep-screen-on change is
                // posted there, while the battery setting is applied on the calling thread.
                activity.runOnUiThread { setKeepScreenOn(enabled, activity) }
                return true
            }

            "notifyUserLevelChange" -> {
                val userLevel = args as Int
                // Lower levels mean higher rank here: level 0 or 1 marks a pro user and level 2
                // does not.
                DesktopSettings.isProUser = userLevel <= 1
                DebugLog.info(TAG, "notifyUserLevelChange userLevel", userLevel)
                return true
            }

            "controlSwitch" -> {
                // The list needs at least four entries (voice, mouse, clipboard, deduction). A
                // null entry means "not given"; any other entry must be a Boolean or the cast
                // throws.
                val controlList = args as ArrayList<*>
                val voice = controlList[0]
                val mouse = controlList[1]
                val clipboard = controlList[2]
                val deduction = controlList[3]
                if (deduction != null) {
                    MessageCenter.dispatchWithValue(
                        -855639340,
                        if (deduction as Boolean) 1 else 0
                    )
                }
                // Each Boolean is encoded as 1 or 0, and a null entry as -1. For example, [true,
                // null, false, null] becomes (1, -1, 0) and sends no deduction event.
                setControlDataSwitch(
                    if (voice != null) (if (voice as Boolean) 1 else 0) else -1,
                    if (mouse != null) (if (mouse as Boolean) 1 else 0) else -1,
                    if (clipboard != null) (if (clipboard as Boolean) 1 else 0) else -1
                )
                return true
            }

            "getDeviceIdentifier" -> {
                reportDeviceIdentifier(activity)
                return true
            }

            "hasBatteryWhiteList" -> return BatteryWhitelist.isWhitelisted()
            "changeBatteryWhiteList" -> {
                BatteryWhitelist.requestWhitelist()
                return true
            }

            "setAutoStart" -> {
                SettingsStore.putBoolean("isAutoStart", args as Boolean)
                return true
            }

            "refreshMemberPermission" -> {
                val memberPermission = DeviceInfo.getInstance()
                memberPermission.updateFromMap(args as Map<*, *>)
                // Both flags are raised only after updateFromMap has finished, so anything
                // watching them sees the new member data.
                SessionState.memberInfoChanged.value = true
                SessionState.menuRefresh.value = true
                return true
            }

            "goGoogleSubscriptionPage" -> {
                activity.startActivity(Intent(activity, GoogleSubscriptionActivity::class.java))
                return true
            }

            "createGoogleSubscriptionResponse" -> {
                GooglePayManager.getInstance()
                    .onCreateSubscriptionResponse(args)
                return true
            }

            "googlePaySuccessResponse" -> {
                GooglePayManager.getInstance()
                    .onGooglePaySuccessResponse(args)
                return true
            }

            "restorePaySuccessResponse" -> {
                GooglePayManager.getInstance().onRestoreResponse(args)
                return true
            }

            "goLowPowerPage" -> {
                activity.startActivity(Intent(activity, LowPowerActivity::class.java))
                return true
            }

            "gotoWebView" -> {
                val intent = Intent()
                intent.setClass(activity, WebViewActivity::class.java)
                intent.putExtra("url", args.toString())
                activity.startActivity(intent)
                return true
            }

            "getHarmonyVersionInfo" -> return getHarmonyVersion()
            "closeWebView" -> {
                MessageCenter.dispatch(-855639314)
                return true
            }

            "openAliPayApp" -> {
                openUrlInBrowser(activity, args)
                return true
            }

            "closeRemoteControllerMethod" -> {
                // The first entry must be an Int; the second is forwarded as-is with the event.
                val controlList = args as ArrayList<*>
                MessageCenter.dispatchWithData(
                    -855639316, controlList[0] as Int, controlList[1]
                )
                return true
            }

            "alertConnectCountLimited" -> {
                MessageCenter.dispatch(-855639345)
                return true
            }

            "manualDisconnect" -> {
                DebugLog.e(TAG, "====manualDisconnect ")
                MessageCenter.dispatch(-855638049)
                return true
            }
        }
        return null
    }

    fun getHarmonyVersion(): String {
        try {
            if (HarmonyUtils.isHarmony()) {
                return "Harmony" + HarmonyUtils.getVersion()
            }
        } catch (e: Exception) {
            DebugLog.d(TAG, "====getHarmonyVersionInfo error=$e")
        }
        return ""
    }

    /**
     * Sends two answers to Flutter. Type 0 is the prefixed unique ID and type 1 is the IMEI. Type
     * 1 is always sent before this method returns. Type 0 is sent now only if it is cached;
     * otherwise it arrives later, after the type-1 answer.
     */
    @Suppress("MissingPermission")
    fun reportDeviceIdentifier(activity: Activity) {
        // 类型 0: 唯一ID, 类型 1: IMEI
        if (uniqueId == null) {
            // The lookup blocks, and the Google advertising-ID client refuses to run on the main
            // thread, so it goes to a background executor. Each call made while uniqueId is still
            // null starts its own lookup.
            BackgroundExecutor.getInstance().execute {
                initAdvertisingId(
                    activity
                )
            }
        } else notifyDeviceIdentifier(0, idPrefix + uniqueId)

        try {
            // The IMEI is only read below API 29. From 29 on, an empty string is sent without
            // trying. A denied permission or any other exception also results in an empty string.
            if (Build.VERSION.SDK_INT < 29) {
                val imei =
                    (activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
                DebugLog.e(TAG, "imei=$imei")
                notifyDeviceIdentifier(1, imei)
            } else {
                notifyDeviceIdentifier(1, "")
            }
        } catch (e: Exception) {
            DebugLog.e(TAG, DebugLog.getStackTraceString(e))
            notifyDeviceIdentifier(1, "")
        }
    }

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun initAdvertisingId(activity: Activity) {
        try {
            // JPush is started first so that a registration ID can already be on its way if the
            // later fallbacks in onOaidFetched need it.
            JPushInterface.setDebugMode(false)
            JPushInterface.init(activity.applicationContext)

            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.applicationContext)
            val id: String? = adInfo.id
            DebugLog.e(TAG, "获取谷歌广告ID id: $id")
            // Dashes and zeros are stripped before the emptiness check. An id made only of those
            // characters is rejected, while "a1-0" strips to "a1" and is accepted.
            if (id != null && id.replace("-".toRegex(), "").replace(
                    "0".toRegex(), ""
                ).isNotEmpty()
            ) {
                // The prefix is written before uniqueId so that the order rule stated on that
                // field holds.
                idPrefix = "GAID-"
                uniqueId = id
                DebugLog.e(TAG, "获取谷歌广告ID googleAdId: GAID-$id")
                notifyDeviceIdentifier(0, idPrefix + uniqueId)
                return
            }
        } catch (e: Exception) {
            DebugLog.e(TAG, "获取谷歌广告ID失败 " + e.message)
        }
        // Reached when the advertising ID is missing, unusable, or the lookup threw. The OAID
        // callback then continues the chain in onOaidFetched.
        OaidFetcher().fetch(MApp.instance) { oaid: String? ->
            onOaidFetched(activity, oaid)
        }
    }

    /**
     * Tries the remaining identifier sources in order: a usable OAID, then a registration ID
     * already held by PushMessageService, then up to five direct JPush polls, then
     * PushMessageService once more. If all of them fail, an empty type-0 answer is sent.
     */
    @JvmStatic
    fun onOaidFetched(activity: Activity, oaid: String?) {
        // Counts JPush polls that returned an empty ID; it only bounds the wait loop below.
        var failedPolls = 0
        if (oaid != null && oaid.replace("-".toRegex(), "").replace(
                "0".toRegex(), ""
            ).isNotEmpty()
        ) {
            idPrefix = "OAID-"
            uniqueId = oaid
            DebugLog.e(TAG, "获取OAID uniqueId: OAID-$oaid")
            notifyDeviceIdentifier(0, idPrefix + uniqueId)
            return
        }
        DebugLog.e(TAG, "获取OAID为空")
        // If the push service already has a registration ID, it is used at once and the polling
        // loop is skipped.
        if (!TextUtils.isEmpty(PushMessageService.registrationId)) {
            idPrefix = "JPUSH-"
            uniqueId = PushMessageService.registrationId
            DebugLog.info(TAG, "获取极光ID", uniqueId)
            notifyDeviceIdentifier(0, idPrefix + uniqueId)
            return
        }
        // 最多重试 5 次获取极光注册ID
        while (TextUtils.isEmpty(PushMessageService.registrationId)) {
            // Each pass asks JPush directly. The loop condition also stops the wait as soon as
            // PushMessageService.registrationId gets set, and the check after the loop then picks
            // that value up. The worst case is five polls with one-second sleeps, which blocks the
            // calling thread for about five seconds.
            val registrationID =
                JPushInterface.getRegistrationID(activity.applicationContext)
            if (!TextUtils.isEmpty(registrationID)) {
                idPrefix = "JPUSH-"
                uniqueId = registrationID
                DebugLog.e(TAG, "获取 JPUSH ID uniqueId: JPUSH-$registrationID")
                notifyDeviceIdentifier(0, idPrefix + uniqueId)
                return
            }
            SystemClock.sleep(1000L)
            // After the fifth failed poll failedPolls becomes 5 and the loop breaks.
            failedPolls++
            if (failedPolls > 4) break
        }
        // Covers the case where the push service set its ID while the loop was polling, or just
        // after the last poll.
        PushMessageService.registrationId?.takeIf { it.isNotEmpty() }?.let {
            idPrefix = "JPUSH-"
            uniqueId = it
            notifyDeviceIdentifier(0, idPrefix + it)
            return
        }
        DebugLog.e(TAG, "获取极光ID为空")
        // Every source came back empty, so Flutter still gets a type-0 answer, carrying an empty
        // string.
        notifyDeviceIdentifier(0, "")
    }

    /**
     * Packs the pair as a two-element list [type, deviceId] for the "androidDeviceIdentifier"
     * call. The type is 0 for the prefixed unique ID and 1 for the IMEI.
     */
    fun notifyDeviceIdentifier(type: Any, deviceId: String) {
        DebugLog.info(TAG, "EVRALIA_NOTIFY_DEVICE_IDENTIFIER", "type", type, "deviceId", deviceId)
        val arguments: MutableList<Any> = ArrayList()
        arguments.add(type)
        arguments.add(deviceId)
        FlutterAndNativeHelper.callFlutter("androidDeviceIdentifier", arguments)
    }

    fun hasPendingCrashReport(): Boolean {
        try {
            Log.e(TAG, "====hasPendingCrashReport ")
            // A pending report simply means the last-crash file exists. Any exception is logged
            // and reported as false.
            return FileUtils.isExist(DebugLog.getLastCrashLogDir())
        } catch (e: Exception) {
            DebugLog.e(TAG, DebugLog.getStackTraceString(e))
        }
        return false
    }

    /**
     * When the flag is true, it replaces the copy file with a fresh copy of the last crash log,
     * adds a dated line to that copy, and then deletes the original. After that,
     * hasPendingCrashReport returns false. Failures are logged, and the result is always true.
     */
    fun archiveLastCrashLog(pendingCrashReport: Boolean): Boolean {
        if (pendingCrashReport) {
            try {
                Log.e(TAG, "====purgePendingCrashReport ")
                // The date is formatted in the GMT+08 zone, so the day written can differ from the
                // device's local date near midnight.
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                sdf.timeZone = TimeZone.getTimeZone("GMT+08")
                val text: String = "最后raylink上报的时间" + sdf.format(Date(System.currentTimeMillis()))
                // The old copy is deleted before copying, so the copy only ever reflects the
                // latest crash log.
                FileUtils.delete(DebugLog.getLastCrashLogDir().replace("/last_crash.txt", "/last_crash_copy.txt"))
                FileUtils.copy(
                    DebugLog.getLastCrashLogDir(),
                    DebugLog.getLastCrashLogDir().replace("/last_crash.txt", "/last_crash_copy.txt")
                )
                LogFileWriter.writeByteTxt(
                    DebugLog.getLastCrashLogDir().replace("/last_crash.txt", "/last_crash_copy.txt"), text
                )
                // Deleting the original last is what clears the pending state; if an earlier step
                // throws, the original stays and remains pending.
                FileUtils.delete(DebugLog.getLastCrashLogDir())
            } catch (e: Exception) {
                DebugLog.e(TAG, DebugLog.getStackTraceString(e))
            }
        }
        return true
    }

    fun getCurrentLogDir(): String {
        try {
            Log.e(TAG, "====getCrashReportInfo ")
            // Returns the app's log path, or an empty string if reading it throws.
            return MApp.getLogFilePath()
        } catch (e: Exception) {
            DebugLog.e(TAG, DebugLog.getStackTraceString(e))
        }
        return ""
    }

    fun openUrlInBrowser(activity: Activity, args: Any?) {
        try {
            // Opens whatever handles the parsed URI. If no app can handle it, startActivity
            // throws, the error is only logged, and the caller is not told.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        args.toString()
                    )
                )
            )
        } catch (e: Exception) {
            DebugLog.e(TAG, DebugLog.getStackTraceString(e))
        }
    }

    @JvmStatic
    fun setKeepScreenOn(keep: Boolean, activity: Activity) {
        if (keep) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @JvmStatic
    fun resetGateway(port: Int) {
        Log.e(TAG, "====resetGateway  gatewayAddr port=$port")
        if (port <= 0) {
            return
        }
        try {
            GlobalConfig.gatewayPort = port
            NativeBridge.setGatewayAddr("127.0.0.1:$port")
        } catch (e: Exception) {
            Log.e(TAG, "====resetGateway  gatewayAddr error=$e")
        }
    }

    /**
     * Encodes each switch as a byte array: -1 gives an empty array, while 0 or 1 gives a single
     * byte with that value. Any other number leaves the array at one zero byte, so 5 behaves like
     * 0. The fourth argument to the native call is always empty.
     */
    fun setControlDataSwitch(voice: Int, mouse_keyboard: Int, clipboard: Int) {
        try {
            Log.e(
                TAG,
                "====setControlDataSwitch voiceInt $voice mouse_keyboardInt $mouse_keyboard clipboardInt$clipboard"
            )
            var text_voice = ByteArray(1)
            var text_mouse_keyboard = ByteArray(1)
            var text_clipboard = ByteArray(1)
            when (voice) {
                -1 -> text_voice = byteArrayOf()
                0 -> text_voice[0] = 0.toByte()
                1 -> text_voice[0] = 1.toByte()
            }
            when (mouse_keyboard) {
                -1 -> {
                    text_mouse_keyboard = byteArrayOf()
                }

                // Only the mouse/keyboard switch also dispatches an event, and a different event
                // for each state.
                0 -> {
                    MessageCenter.dispatch(-855638102)
                    text_mouse_keyboard[0] = 0.toByte()
                }

                1 -> {
                    MessageCenter.dispatch(-855638097)
                    text_mouse_keyboard[0] = 1.toByte()
                }
            }
            when (clipboard) {
                -1 -> {
                    text_clipboard = byteArrayOf()
                }

                0 -> text_clipboard[0] = 0.toByte()
                1 -> text_clipboard[0] = 1.toByte()
            }
            QdpBigger.setControlDataSwitch(
                text_voice, text_mouse_keyboard, text_clipboard, byteArrayOf()
            )
        } catch (e: Exception) {
            DebugLog.e(TAG, DebugLog.getStackTraceString(e))
        }
    }

    /**
     * 控制链接方式  无用
     */
    fun setLinkType(link_type: Int) {
        DebugLog.e(TAG, "====linkType $link_type")
    }

    /**
     * Does nothing at all unless proPort is positive. Otherwise it applies the map and per-user
     * settings to the shared config objects, builds a loopback stream connection, and launches
     * DesktopActivity.
     */
    fun applyStartupConfig(map: Map<*, *>) {
        val proPort = MapParams.getInt(map, "proPort")
        if (proPort > 0) {
            ConfigLoader.load()
            val localProxyPort = MapParams.getInt(map, "localProxyPort")
            RuntimeConfig.internalData = MapParams.getString(map, "internalData")
            DesktopSettings.setPrivacyModeSupported(MapParams.getBoolean(map, "isPrivacyModeSupported"))
            DesktopSettings.connecting = MapParams.getBoolean(map, "hasDGC")
            SessionState.extendedMenuEnabled = MapParams.getBoolean(map, "extendedMenuEnabled")
            SessionState.permissionCheckEnabled = MapParams.getBoolean(map, "permissionCheckEnabled")
            SessionState.isGooglePlay = MapParams.getBoolean(map, "isGooglePlay")
            SessionState.isWebPurchase = MapParams.getBoolean(map, "isWebPurchase")
            SessionState.isFreeTrialAvailable = MapParams.getBoolean(map, "isFreeTrialAvailable")
            GlobalConfig.cameraEnabled = MapParams.getBoolean(map, "cameraEnabled")
            GlobalConfig.keepAspectRatio = MapParams.getBoolean(map, "keepAspectRatio")
            GlobalConfig.multiGamepad = MapParams.getBoolean(map, "multiGamepad")
            if (!DeviceUtils.isAndroid()) {
                DesktopBootstrap.init()
            }

            DeviceInfo.getInstance().updateFromMap(map)

            //更新用户设置
            val uc_json = MapParams.getString(map, "userConnectSettings")
            // A null or empty JSON string makes Gson return null, which falls back to default
            // settings. Malformed JSON throws out of this method.
            val setting = Gson().fromJson(uc_json, UserSetting::class.java) ?: UserSetting()
            val selectedBitrate = setting.selectedBitrate
            val interactionMode = setting.interactionMode
            val selectedFramerate = setting.selectedFramerate
            val cursorScale = setting.cursorScale
            val customizedBitrate = setting.customizedBitrate
            val mouseSpeed = setting.mouseSpeed
            SessionState.pointerToolData = setting.pointerToolData
            SessionState.touchToolData = setting.touchToolData
            SessionState.isUserEditScreenTool = setting.isUserEditScreenTool
            val screenToolsAlpha = setting.screenToosBackgroundAlpha
            // An alpha of 0 is treated as unset and replaced with 1.0.
            SessionState.screenToolsBackgroundAlpha = if (screenToolsAlpha == 0.0f) 1.0f else screenToolsAlpha
            // The connect mode is capped by member rights. For example, with a maximum of 1 and a
            // saved mode of 2, the mode falls back to ConnectMode(0).
            SessionState.connectMode.value = setting.currentConnectMode
            // 超出权限允许的连接模式时回退到默认模式
            if (DeviceInfo.getInstance().getMaxConnectMode() < setting.currentConnectMode.connectMode) {
                SessionState.connectMode.value = ConnectMode(0)
            }
            GlobalConfig.is3DCursorMode = setting.is3DCursorMode
            GlobalConfig.threeMouseEnabled = setting.is3DCursorModeInGameKeyboard
            // Even a saved 3D cursor choice is switched off when the device info does not support
            // it.
            if (!DeviceInfo.getInstance().is3DCursorSupported()) {
                GlobalConfig.is3DCursorMode = false
                GlobalConfig.threeMouseEnabled = false
            }

            // GlobalConfig.platform is only reassigned further down, so this log shows the value
            // left over from before this call.
            DebugLog.info(
                TAG, "====GatewayAndIPConnect   localProxyPort " + localProxyPort + "  proPort " + proPort
                        + "  serverType " + GlobalConfig.platform + " internalData " + RuntimeConfig.internalData
                        + "  bitrate " + selectedBitrate + " interactionMode " + interactionMode
                        + " frameRate " + selectedFramerate + " mouseScale " + cursorScale
                        + " customizedBitrate " + customizedBitrate + "isProUser " + DesktopSettings.isProUser
                        + "isPrivacyModeSupported " + DesktopSettings.isPrivacyModeSupported()
                        + "isEvraLia" + RuntimeConfig.evraLia
            )
            DeviceInfo.applyFromMap(map)
            val userStreamConf = DeviceInfo.getInstance().buildStreamConf(setting)
            DesktopSettings.setAppName("")

            SessionState.isControlledAudioAccess =
                MapParams.getBoolean(map, "controlledAudioAccess", true)
            DebugLog.info(TAG, "isControlledAudioAccess = ", SessionState.isControlledAudioAccess)

            // These settings are fixed on every start, whatever the map or the saved user settings
            // say.
            RuntimeConfig.enableVirtualMouse = true
            RuntimeConfig.virtualMouseViewClassName = "com.evralia.sdk.view.virtual.VirtualMouseView"
            RuntimeConfig.showDebugInfo = false
            RuntimeConfig.isSdkMode = true
            RuntimeConfig.isSmallWindow = false
            GlobalConfig.maxRetryCount = 10
            GlobalConfig.retryIntervalMs = 3000
            RuntimeConfig.autoReconnect = false
            RuntimeConfig.showGameStatus = true
            GlobalConfig.isRelativeTouchMode = false
            GlobalConfig.enableCursorSync = true
            GlobalConfig.touchSensitivity = 0.8f
            GlobalConfig.hasAudio = true
            GlobalConfig.enableMicrophone = SettingsStore.getBoolean(DesktopSettings.soundStateKey, false)
            GlobalConfig.showTouchCoordinate = true

            val typeIndex = MapParams.getInt(map, "typeIndex")
            // Maps typeIndex as follows: 1 is Android, 2 is Mac, and 3 is iOS. Negative values, 0
            // and anything above 3 all map to Windows.
            GlobalConfig.platform = when {
                typeIndex < 0 -> PlatformType.WIN
                typeIndex == 1 -> PlatformType.ANDROID
                typeIndex == 2 -> PlatformType.MAC
                typeIndex == 3 -> PlatformType.IOS
                else -> PlatformType.WIN
            }
            // This overrides the microphone value read from SettingsStore just above.
            if (DeviceUtils.isAndroid()) {
                GlobalConfig.enableMicrophone = true
            }
            if (GlobalConfig.platform == PlatformType.ANDROID) {
                GlobalConfig.isRelativeTouchMode = false
            } else {
                // The hint flag is only ever set to true here, so it keeps whatever value it had
                // before when the platform is Android.
                GlobalConfig.showNonAndroidHint = true
            }
            //鼠标滑动速度
            if (mouseSpeed > 0.1) {
                // Speeds of 0.1 or less keep the previous GlobalConfig value.
                GlobalConfig.mouseSpeed = mouseSpeed
            }
            //touch_mode
            SettingsStore.putBoolean(DesktopSettings.isTouchKey, interactionMode == 0)
            // Interaction mode 0 means touch. It is both stored in SettingsStore and applied to
            // the live config.
            val isTouchType = interactionMode == 0
            GlobalConfig.touchMode = isTouchType
            DebugLog.e(TAG, "isTouchType $isTouchType")
            //鼠标缩放
            GlobalConfig.mouseScale = 2.0f
            // Maps the saved scale level to a multiplier: 1→1.0, 2→1.5, 3→2.0, 4→3.0 and 5→5.0.
            // Any other value, such as 2.5 or 0, keeps the default of 2.0.
            if (cursorScale > 0.1) {
                when (cursorScale) {
                    1f -> GlobalConfig.mouseScale = 1.0f
                    2f -> GlobalConfig.mouseScale = 1.5f
                    3f -> GlobalConfig.mouseScale = 2.0f
                    4f -> GlobalConfig.mouseScale = 3.0f
                    5f -> GlobalConfig.mouseScale = 5.0f
                }
            }

            val config = ConnectionConfig()
            val gameType = GameType()
            gameType.setPlatform(GlobalConfig.platform)
            gameType.setCloudGame(false)
            config.setGameType(gameType)
            val streamInfo = StreamInfo()
            // The stream and the gateway both point at the local host: the stream on proPort and
            // the gateway on localProxyPort.
            streamInfo.setHost("127.0.0.1")
            streamInfo.setPort(proPort)
            streamInfo.setStreamType(2)
            config.setStreamInfo(streamInfo)
            val gatewayInfo = GatewayInfo()
            gatewayInfo.setAddress("127.0.0.1")
            gatewayInfo.setPort(localProxyPort)
            config.setGateWayInfo(gatewayInfo)
            val streamConf = StreamConf()
            streamConf.setHardwareDecoding(true)
            streamConf.setHevcEnabled(false)
            // When no user stream config can be built, bitrate, max bitrate and min bitrate fall
            // back to 1000, and fps falls back to 30.
            streamConf.setBitrate(userStreamConf?.getBitrate() ?: 1000)
            streamConf.setFps(userStreamConf?.getFps() ?: 30)
            streamConf.setVsyncEnabled(false)
            streamConf.setLowLatency(false)
            streamConf.setMaxBitrate(userStreamConf?.getMaxBitrate() ?: 1000)
            streamConf.setMinBitrate(userStreamConf?.getMinBitrate() ?: 1000)
            streamConf.setVideoFormat(2)
            config.setStreamConf(streamConf)
            val keyBoardConf = KeyBoardConf()
            keyBoardConf.setKeyMapping(null)
            config.setKeyBoardConf(keyBoardConf)
            val app = MApp.instance
            // Without an application instance, all the settings above stay applied but no stream
            // is launched.
            if (app != null) {
                StreamLauncher.start(app, config, DesktopActivity::class.java)
            }
        }
    }
}
