/*
 * Maps a 0–1 slider to GlobalConfig.mouseSpeed and back, applies stream settings, builds the key
 * labels for the on-screen keyboard pages, and locks input on a registered session screen.
 * setConnectMode writes frame rate and bitrate into GlobalConfig. It then calls
 * recordUserSettings, which snapshots GlobalConfig and AppConfig into a UserSetting JSON for
 * FlutterAndNativeHelper. Last, scheduleSettingsApply runs applyBitrateSettings on a background
 * executor to push the values through NativeBridge. setInputLocked reaches the screen only after
 * register has stored it, and only while the weakly held activity is still alive.
 */
package app.keys

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.WindowManager
import com.example.evralia_sdk_flutter.FlutterAndNativeHelper
import com.module.qjdesktop.nvstream.jni.QdpBigger
import com.evralia.sdk.DesktopActivity
import com.evralia.sdk.MApp
import com.evralia.sdk.bean.ConnectMode
import com.evralia.sdk.bean.UserSetting
import com.zalbero.sdk.cn.config.GlobalConfig
import com.zalbero.sdk.cn.config.PlatformType
import config.AppConfig
import ud.BackgroundExecutor
import bridge.NativeBridge
import logging.Logger
import qc.CursorController
import java.lang.ref.WeakReference

object DesktopUtils {
    /**
     * @param sliderProgress 0-1
     */
    @JvmStatic
    fun setMouseSpeedFromSlider(sliderProgress: Float) {
        // The slider is split into two linear halves. 0–0.5 maps to speed 0.5–1.0 (speed = 0.5 +
        // p), and 0.5–1 maps to 1.0–4.0 (speed = 1 + (p − 0.5) × 6). For example, 0.75 gives 1 +
        // 0.25 × 6 = 2.5, and both branches give 1.0 at 0.5. Input is not clamped, so a value
        // below 0 gives a speed below 0.5.
        if (sliderProgress <= 0.5) {
            GlobalConfig.mouseSpeed = 0.5f + sliderProgress * 0.5f * 2
        } else {
            GlobalConfig.mouseSpeed = 1 + (sliderProgress - 0.5f) * 3 * 2
        }
    }

    @JvmStatic
    fun applyHonorWindowFix(activity: Activity) {
        // Exceptions from the window are logged and swallowed, so callers never see a failure
        // here.
        try {
            // The brand match is exact and case-sensitive.
            if (Build.BRAND == "HONOR") {
                val attr = activity.window.attributes
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                activity.window.attributes = attr
            }
        } catch (e: Exception) {
            Logger.log("Utils", e)
        }
    }

    @JvmStatic
    fun getMouseSpeedSlider(): Float {
        // This inverts setMouseSpeedFromSlider branch by branch. Speed 2.5 gives (2.5 − 1) / 6 +
        // 0.5 = 0.75, and speed 0.8 gives 0.3.
        if (GlobalConfig.mouseSpeed <= 1f)
            return GlobalConfig.mouseSpeed - 0.5f
        else
            return (GlobalConfig.mouseSpeed - 1f) / 6.0f + 0.5f
    }

    @JvmStatic
    fun isTablet(): Boolean {
        val screenLayoutSize = MApp.instance.resources.configuration.screenLayout
        // The masked size constants are ordered (small < normal < large < xlarge), so >= LARGE
        // matches both large and xlarge.
        val isTabletDevice = (
                screenLayoutSize and Configuration.SCREENLAYOUT_SIZE_MASK
                ) >= Configuration.SCREENLAYOUT_SIZE_LARGE

        val isTabletScreen = isTabletScreen(MApp.instance)
        // Either test is enough, so a device with a normal size class still counts when its
        // smallest width is at least 600dp.
        return isTabletDevice || isTabletScreen
    }

    /**
     * Android/iOS平台
     */
    @JvmStatic
    fun isMobilePlatform() = GlobalConfig.platform == PlatformType.ANDROID ||
            GlobalConfig.platform == PlatformType.IOS

    @JvmStatic
    fun recordUserSettings() {
        // 录制用户设置
        val userSetting = UserSetting()
        // The inverse mapping applies: touchMode true is recorded as 0.
        userSetting.interactionMode = if (GlobalConfig.touchMode) 0 else 1
        userSetting.selectedFramerate = GlobalConfig.frameRate
        userSetting.selectedBitrate = GlobalConfig.bitrate
        userSetting.pointerToolData = AppConfig.pointerToolData
        userSetting.touchToolData = AppConfig.touchToolData
        userSetting.isUserEditScreenTool = AppConfig.isUserEditScreenTool
        userSetting.screenToosBackgroundAlpha = AppConfig.screenToolsBackgroundAlpha
        // When no mode has been chosen yet, ConnectMode(0) is recorded instead of null.
        userSetting.currentConnectMode = AppConfig.connectMode.value ?: ConnectMode(0)
        userSetting.cursorScale = getCursorScale().toFloat()
        userSetting.is3DCursorMode = GlobalConfig.is3DCursorMode
        userSetting.is3DCursorModeInGameKeyboard = GlobalConfig.threeMouseEnabled
        // Zero marks that no custom bitrate is in use. Otherwise the current bitrate is recorded
        // as the custom one.
        userSetting.customizedBitrate = if (AppConfig.customBitrate) GlobalConfig.bitrate else 0 // 自定义码率
        userSetting.mouseSpeed = GlobalConfig.mouseSpeed
        FlutterAndNativeHelper.recordUserConnectSettings(
            userSetting.jsonString
        )
    }

    @JvmStatic
    fun scheduleSettingsApply() {
        BackgroundExecutor.getInstance().execute(::applyBitrateSettings)
    }

    @JvmStatic
    fun applyBitrateSettings() {
        // In auto mode the fixed bitrate argument is 0, and the user's chosen bitrate becomes
        // lastBitrate, the top of the dynamic range starting at autoBitrateValue. lastBitrate must
        // be assigned before setDynamicBitrateRange reads it.
        if (GlobalConfig.autoBitrate) {
            // 动态码率，需根据用户选择码率更新当前动态码率最大值，并使更新生效
            GlobalConfig.lastBitrate = GlobalConfig.bitrate
            NativeBridge.setFrameRateAndBitrate(GlobalConfig.frameRate, 0, 60)
            NativeBridge.setDynamicBitrateRange(GlobalConfig.autoBitrateValue, GlobalConfig.lastBitrate)
            Logger.log("Utils", "设置动态码率：", GlobalConfig.autoBitrateValue, " -- ", GlobalConfig.lastBitrate)
        } else {
            NativeBridge.setFrameRateAndBitrate(GlobalConfig.frameRate, GlobalConfig.bitrate, 60)
        }
    }

    @JvmStatic
    fun setThreeMouseEnabled(enabled: Boolean) {
        // Only the WIN platform gets this switch; on any other platform nothing is sent or logged.
        if (GlobalConfig.platform != PlatformType.WIN) {
            return
        }

        // The state travels as a single byte, 1 or 0, in the fourth slot, and the other three
        // slots are empty arrays.
        val threeMouseSwitch = byteArrayOf((if (enabled) 1 else 0).toByte())
        QdpBigger.setControlDataSwitch(ByteArray(0), ByteArray(0), ByteArray(0), threeMouseSwitch)
        Logger.log("Utils", "switchThreeMouse: ", enabled, "sIs3DCursorMode", GlobalConfig.is3DCursorMode, "sIs3DCursorModeInGameMode", GlobalConfig.threeMouseEnabled)
    }

    fun setConnectMode(mode: Int) {
        // Choosing the mode that is already active returns early, so settings are not recorded or
        // pushed again.
        if (AppConfig.connectMode.value != null && mode == AppConfig.connectMode.value?.getConnectMode()) {
            return
        }
        val connectMode = ConnectMode(mode, 0, 0)
        AppConfig.connectMode.setValue(connectMode)
        // GlobalConfig is updated before recordUserSettings so that the snapshot holds the new
        // mode's frame rate and quality.
        GlobalConfig.frameRate = connectMode.getFrame()
        GlobalConfig.bitrate = connectMode.getQuality()
        recordUserSettings()
        // 设置动态码率
        scheduleSettingsApply()
    }

    fun getCursorScale(): Int {
        // Only the exact scales 1.0, 1.5, 2.0, 3.0 and 5.0 map to indexes 1–5. Any other value,
        // such as 2.5, falls back to 3, the same index as 2.0.
        return if (GlobalConfig.mouseScale == 1.0f) 1 else if (GlobalConfig.mouseScale == 1.5f) 2 else if (GlobalConfig.mouseScale == 2.0f) 3 else if (GlobalConfig.mouseScale == 3.0f) 4 else if (GlobalConfig.mouseScale == 5.0f) 5 else 3
    }

    /**
     * The list is cleared and refilled with 42 labels in keyboard row order: digits, Esc plus Q–P,
     * Tab plus A–L plus backspace and Caps, then Z–M, Space and Enter.
     */
    fun fillMainKeyList(data: ArrayList<String>) {
        data.clear()
        data.add("1")
        data.add("2")
        data.add("3")
        data.add("4")
        data.add("5")
        data.add("6")
        data.add("7")
        data.add("8")
        data.add("9")
        data.add("0")
        data.add("Esc")
        data.add("Q")
        data.add("W")
        data.add("E")
        data.add("R")
        data.add("T")
        data.add("Y")
        data.add("U")
        data.add("I")
        data.add("O")
        data.add("P")
        data.add("Tab")
        data.add("A")
        data.add("S")
        data.add("D")
        data.add("F")
        data.add("G")
        data.add("H")
        data.add("J")
        data.add("K")
        data.add("L")
        // The backspace label is "Back" for a WIN host and "Del" for every other platform.
        data.add(if (GlobalConfig.platform == PlatformType.WIN) "Back" else "Del")//退格键
        data.add("Caps")//大小写切换
        data.add("Z")
        data.add("X")
        data.add("C")
        data.add("V")
        data.add("B")
        data.add("N")
        data.add("M")
        data.add("Space")
        data.add("Enter")
    }

    /**
     * The list is cleared and refilled with 30 labels. The literal string "null" fills a cell, and
     * the arrow labels top, left, down and right sit among the function keys.
     */
    fun fillSymbolKeyList(data: ArrayList<String>) {
        data.clear()
        data.add("_-")
        data.add("=+")
        data.add("[{")
        data.add("]}")
        data.add("\\|")
        data.add(";:")
        data.add("'“")
        data.add(",<")
        data.add("。>")
        data.add("/?")
        data.add(".~")
        data.add("null")//空白
        data.add("F1")
        data.add("F2")
        data.add("F3")
        data.add("F4")
        data.add("F5")
        data.add("F6")
        data.add("F7")
        data.add("F8")
        data.add("F9")
        data.add("null")//空白
        data.add("top")
        data.add("null")//空白
        data.add("F10")
        data.add("F11")
        data.add("F12")
        data.add("left")
        data.add("down")
        data.add("right")
    }

    /**
     * This matches fillSymbolKeyList except for the third entry, which is "{[" instead of "[{".
     */
    fun fillSymbolKeyListAlt(data: ArrayList<String>) {
        data.clear()
        data.add("_-")
        data.add("=+")
        data.add("{[")
        data.add("]}")
        data.add("\\|")
        data.add(";:")
        data.add("'“")
        data.add(",<")
        data.add("。>")
        data.add("/?")
        data.add(".~")
        data.add("null")//空白
        data.add("F1")
        data.add("F2")
        data.add("F3")
        data.add("F4")
        data.add("F5")
        data.add("F6")
        data.add("F7")
        data.add("F8")
        data.add("F9")
        data.add("null")//空白
        data.add("top")
        data.add("null")//空白
        data.add("F10")
        data.add("F11")
        data.add("F12")
        data.add("left")
        data.add("down")
        data.add("right")
    }

    /**
     * This refills the list with 36 labels. The blank cells of the symbol pages hold PrtScr,
     * ScrLK, Pause, Ins, Home, PgUp, Del, End and PgDn here.
     */
    fun fillNavigationKeyList(data: ArrayList<String>) {
        data.clear()
        data.add("_-")
        data.add("=+")
        data.add("{[")
        data.add("]}")
        data.add("\\|")
        data.add(";:")
        data.add("'“")
        data.add(",<")
        data.add("。>")
        data.add("/?")
        data.add(".~")
        data.add("PrtScr")
        data.add("ScrLK")
        data.add("Pause")
        data.add("Ins")
        data.add("Home")
        data.add("PgUp")
        data.add("Del")
        data.add("F1")
        data.add("F2")
        data.add("F3")
        data.add("F4")
        data.add("F5")
        data.add("F6")
        data.add("F7")
        data.add("F8")
        data.add("F9")
        data.add("End")
        data.add("top")
        data.add("PgDn")
        data.add("F10")
        data.add("F11")
        data.add("F12")
        data.add("left")
        data.add("down")
        data.add("right")
    }

    fun isTabletScreen(context: Context): Boolean {
        // The threshold is 600dp of smallest width, so a 411dp-wide phone returns false whatever
        // its orientation.
        val sw = context.resources.configuration.smallestScreenWidthDp
        return sw >= 600
    }

    /**
     * A weak reference does not keep the activity alive after it is destroyed.
     */
    private var session: WeakReference<DesktopActivity>? = null

    /** Keeps the live session screen (weakly) for [setInputLocked]. */
    @JvmStatic
    fun register(activity: Activity) {
        // The cast throws ClassCastException for any Activity that is not a DesktopActivity.
        session = WeakReference(activity as DesktopActivity)
    }

    /** Locked: local touches and keys are no longer forwarded to the host. */
    @JvmStatic
    fun setInputLocked(locked: Boolean) {
        // If register was never called or the activity has been collected, the touch change is
        // skipped silently, yet the keyboard flag below is still updated.
        session?.get()?.streamView?.setTouchEnabled(!locked)
        CursorController.keyboardEnabled = !locked
    }
}
