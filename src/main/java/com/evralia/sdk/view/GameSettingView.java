/*
 * Runs an in-session settings panel and keeps it in step with process-wide settings held in static
 * fields of GlobalConfig and AppConfig. Switches and taps write those fields, then persist or
 * apply them through DesktopUtils and report the choice through FlutterAndNativeHelper.
 * refreshSettings reads the fields back into the switches, the highlighted options and the bitrate
 * seek bar, and setShow(true) calls it. The custom bitrate bar uses one index-to-bitrate table in
 * both directions, with eight steps from 500 to 20000 and tick labels trimmed to what DeviceInfo
 * reports. The host context has to be a DesktopActivity.
 */
package com.evralia.sdk.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import config.AppConfig;
import config.DeviceInfo;
import common.ReportCodes;

import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.evralia.sdk.DesktopActivity;
import com.evralia.sdk.databinding.LayoutGameSettingBinding;
import com.evralia.sdk.view.floation.ScreenToolLayout;

import listener.SeekBarChangeAdapter;

import java.util.ArrayList;

import app.keys.DesktopSettings;
import app.keys.DesktopUtils;

import kd.HintCallback;

import storage.SettingsStore;

import flutter.plugin.Drawables;
import flutter.plugin.PermissionStrings;
import flutter.plugin.ViewIds;

public class GameSettingView extends ConstraintLayout implements View.OnClickListener {

    public DesktopActivity activity;
    public LayoutGameSettingBinding binding;

    public GameSettingView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GameSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        try {
            // The cast requires the host context to be a DesktopActivity. Inflation attaches the
            // generated layout to this view.
            activity = (DesktopActivity) getContext();
            binding = LayoutGameSettingBinding.inflate(LayoutInflater.from(getContext()), this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exposes this view to the layout's binding expressions.
        binding.setView(this);
        // Updates the global sound flag first, then reports the change and stores that same value
        // under soundStateKey.
        binding.voiceSwitch.setOnCheckChangeListener(enabled -> {
            GlobalConfig.soundEnabled = enabled;
            FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.VOICE);
            SettingsStore.putBoolean(DesktopSettings.soundStateKey, GlobalConfig.soundEnabled);
            return true;
        });

        binding.networkSwitch.setOnCheckChangeListener(this::onNetworkToggled);

        setupBitrateSeekBar();

        SeekBarChangeAdapter seekBarChangeListener = new SeekBarChangeAdapter() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the seek bar index to a bitrate: 0 gives 500, 1 gives 1000, 2 gives 2000, 3
                // gives 3000, 4 gives 5000, 5 gives 10000, 6 gives 15000 and 7 gives 20000. Any
                // other index keeps the current bitrate.
                int defBitrate = GlobalConfig.bitrate;
                switch (progress) {
                    case 0:
                        defBitrate = 500;
                        break;
                    case 1:
                        defBitrate = 1000;
                        break;
                    case 2:
                        defBitrate = 2000;
                        break;
                    case 3:
                        defBitrate = 3000;
                        break;
                    case 4:
                        defBitrate = 5000;
                        break;
                    case 5:
                        defBitrate = 10000;
                        break;
                    case 6:
                        defBitrate = 15000;
                        break;
                    case 7:
                        defBitrate = 20000;
                        break;
                }
                // An unchanged value returns early, so nothing is recorded or reapplied. For
                // example, index 4 while the bitrate is already 5000 does nothing.
                if (defBitrate == GlobalConfig.bitrate) {
                    return;
                }
                GlobalConfig.bitrate = defBitrate;
                DesktopUtils.recordUserSettings();
                DesktopUtils.scheduleSettingsApply();
            }
        };
        binding.bitDiySeekbar.setOnSeekBarChangeListener(seekBarChangeListener);

        // Pulls the current settings into the controls. Through updateQualityLayouts, this also
        // records the settings and schedules them to apply.
        refreshSettings();

        // Stores the flag globally and pushes it through DesktopUtils. onClick also forces it off
        // on entering touch mode.
        binding.threeMouseSwitch.setOnCheckChangeListener(enabled -> {
            GlobalConfig.threeMouseEnabled = enabled;
            DesktopUtils.setThreeMouseEnabled(enabled);
            return true;
        });

    }

    /**
     * Tick labels are the bitrates divided by 1000, in the same index order as the progress table.
     * The bar shows 2 ticks below quality level 2, 5 at level 2, 7 at level 3 or above, and 8 when
     * the maximum bitrate is also exactly 20000.
     */
    public final void setupBitrateSeekBar() {
        binding.bitDiySeekbar.setGameMode(false);
        binding.bitDiySeekbar.setShowNum(true);
        binding.bitDiySeekbar.setSeekBarIcon(BitmapFactory.decodeResource(activity.getResources(), Drawables.evralia_desktop_seekbar_icon));
        ArrayList<String> tickLabels = new ArrayList<>();
        tickLabels.add("0.5");
        tickLabels.add("1");
        if (DeviceInfo.getInstance().getMaxQualityLevel() >= 2) {
            tickLabels.add("2");
            tickLabels.add("3");
            tickLabels.add("5");
        }
        if (DeviceInfo.getInstance().getMaxQualityLevel() >= 3) {
            tickLabels.add("10");
            tickLabels.add("15");
            if (DeviceInfo.getInstance().getMaxBitrate() == 20000) {
                tickLabels.add("20");
            }
        }

        binding.bitDiySeekbar.setTickMsg(tickLabels);
    }

    /**
     * Only the tool list for the current mode, touch or pointer, is changed; the other list keeps
     * its entry.
     */
    public final boolean onNetworkToggled(boolean enabled) {
        AppConfig.networkSwitchOn = enabled;
        ArrayList<Integer> modes;
        if (GlobalConfig.touchMode) {
            modes = AppConfig.touchToolData;
        } else {
            modes = AppConfig.pointerToolData;
        }
        // the network switch adds or drops the network tool in the active mode list
        if (enabled) {
            // Integer.valueOf selects remove(Object) rather than remove(int index). Removing
            // before adding keeps a single TOOL_NETWORK entry at the end of the list.
            modes.remove(Integer.valueOf(ScreenToolLayout.TOOL_NETWORK));
            modes.add(ScreenToolLayout.TOOL_NETWORK);
        } else {
            modes.remove(Integer.valueOf(ScreenToolLayout.TOOL_NETWORK));
        }
        activity.setScreenToolTouchable(true);
        return true;
    }

    public void refreshSettings() {
        updateModeLayouts();
        updateFpsLayouts();
        // The 144 fps row is hidden here, after updateFpsLayouts, whenever
        // DesktopSettings.connecting is false.
        if (!DesktopSettings.connecting) {
            binding.fps144Layout.setVisibility(View.GONE);
        }
        updateQualityLayouts();
        binding.voiceSwitch.setCheck(GlobalConfig.soundEnabled);
        binding.networkSwitch.setCheck(AppConfig.networkSwitchOn);
        binding.threeMouseSwitch.setCheck(GlobalConfig.threeMouseEnabled);
    }

    /**
     * Callers set GlobalConfig.frameRate first. The argument is the report code passed on to
     * functionReport, not a frame rate.
     */
    public final void applyFrameRate(int fps) {
        updateFpsLayouts();
        DesktopUtils.scheduleSettingsApply();
        DesktopUtils.recordUserSettings();
        FlutterAndNativeHelper.INSTANCE.functionReport(fps);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.pointer_mode_layout) { //指针模式
            GlobalConfig.touchMode = false;
            updateModeLayouts();
        } else if (id == ViewIds.touch_mode_layout) { //触屏模式
            GlobalConfig.touchMode = true;
            updateModeLayouts();
            // Entering touch mode also turns the three-mouse option off, both globally and through
            // DesktopUtils; pointer mode does not turn it back on.
            GlobalConfig.threeMouseEnabled = false;
            DesktopUtils.setThreeMouseEnabled(false);
        } else if (id == ViewIds.fps_30_layout) { // 30帧
            GlobalConfig.frameRate = 30;
            applyFrameRate(ReportCodes.FPS_30);
        } else if (id == ViewIds.fps_60_layout) { // 60帧
            // When the device's maximum frame rate is below the choice, a helper dialog is shown
            // and the current frame rate is left unchanged; the 144 branch works the same way.
            if (DeviceInfo.getInstance().getMaxFrameRate() < 60) {
                activity.showHelperDialog(PermissionStrings.evralia_desktop_frame_tv, PermissionStrings.frame_rate_msg,
                        new HintCallback(this), true);
                return;
            }
            GlobalConfig.frameRate = 60;
            applyFrameRate(ReportCodes.FPS_60);
        } else if (id == ViewIds.fps_144_layout) { //144帧
            if (DeviceInfo.getInstance().getMaxFrameRate() < 144) {
                activity.showHelperDialog(PermissionStrings.evralia_desktop_frame_tv, PermissionStrings.frame_rate_msg,
                        new HintCallback(this), false);
                return;
            }
            GlobalConfig.frameRate = 144;
            applyFrameRate(ReportCodes.FPS_144);
        } else if (id == ViewIds.smooth_layout) { //极速
            // Each preset sets a fixed bitrate (1000, 5000 or 10000) and leaves custom mode.
            // updateQualityLayouts then highlights the matching preset and records and schedules
            // the change.
            GlobalConfig.bitrate = 1000;
            AppConfig.customBitrate = false;
            updateQualityLayouts();
            FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.SMOOTH);
        } else if (id == ViewIds.hd_layout) { //高清
            // HD needs quality level 2 and ultra HD needs level 3; below that, only the helper
            // dialog appears.
            if (DeviceInfo.getInstance().getMaxQualityLevel() < 2) {
                activity.showHelperDialog(PermissionStrings.quality, PermissionStrings.quality_msg,
                        new HintCallback(this), true);
                return;
            }
            GlobalConfig.bitrate = 5000;
            AppConfig.customBitrate = false;
            updateQualityLayouts();
            FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.HD);
        } else if (id == ViewIds.ultra_hd_layout) { //蓝光
            if (DeviceInfo.getInstance().getMaxQualityLevel() < 3) {
                activity.showHelperDialog(PermissionStrings.quality, PermissionStrings.quality_msg,
                        new HintCallback(this), false);
                return;
            }
            GlobalConfig.bitrate = 10000;
            AppConfig.customBitrate = false;
            updateQualityLayouts();
            FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.ULTRA_HD);
        } else if (id == ViewIds.customize_layout) { //自定义
            // Custom mode keeps the current bitrate and lets updateQualityLayouts place the seek
            // bar on it.
            AppConfig.customBitrate = true;
            updateQualityLayouts();
            FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.CUSTOMIZE);
        } else if (id == ViewIds.close) {
            // Closing hides the panel and hands touch back to the screen tool.
            setVisibility(View.GONE);
            activity.setScreenToolTouchable(true);
        }
    }

    public void setShow(boolean show) {
        // Only showing refreshes the controls, so values changed elsewhere while the panel was
        // hidden appear on the next show.
        setVisibility(show ? View.VISIBLE : GONE);
        if (show) {
            refreshSettings();
        }
    }

    public final void updateModeLayouts() {
        binding.pointerModeLayout.setActivated(!GlobalConfig.touchMode);
        binding.touchModeLayout.setActivated(GlobalConfig.touchMode);
    }

    public final void updateFpsLayouts() {
        binding.fps30Layout.setActivated(GlobalConfig.frameRate == 30);
        binding.fps60Layout.setActivated(GlobalConfig.frameRate == 60);
        binding.fps144Layout.setActivated(GlobalConfig.frameRate == 144);

        // Hiding is one-way here: when the frame rate is selectable, the rows keep whatever
        // visibility they already had.
        if (!DeviceInfo.getInstance().isFrameRateSelectable()) {
            binding.fps30Layout.setVisibility(GONE);
            binding.fps60Layout.setVisibility(GONE);
            binding.fps144Layout.setVisibility(GONE);
            binding.frameRateTitle.setVisibility(GONE);
        }
    }

    public final void updateQualityLayouts() {
        binding.customizeLayout.setActivated(AppConfig.customBitrate);
        binding.bitDiySeekbar.setVisibility(AppConfig.customBitrate ? VISIBLE : GONE);
        if (AppConfig.customBitrate) {
            binding.smoothLayout.setActivated(false);
            binding.hdLayout.setActivated(false);
            binding.ultraHdLayout.setActivated(false);
            // Reverse of the seek bar table: 15000 gives index 6, and a bitrate outside the table,
            // such as 4000, falls back to index 1.
            int rate = GlobalConfig.bitrate;
            if (rate == 500) {
                binding.bitDiySeekbar.setProgress(0);
            } else if (rate == 1000) {
                binding.bitDiySeekbar.setProgress(1);
            } else if (rate == 2000) {
                binding.bitDiySeekbar.setProgress(2);
            } else if (rate == 3000) {
                binding.bitDiySeekbar.setProgress(3);
            } else if (rate == 5000) {
                binding.bitDiySeekbar.setProgress(4);
            } else if (rate == 10000) {
                binding.bitDiySeekbar.setProgress(5);
            } else if (rate == 15000) {
                binding.bitDiySeekbar.setProgress(6);
            } else if (rate == 20000) {
                binding.bitDiySeekbar.setProgress(7);
            } else {
                binding.bitDiySeekbar.setProgress(1);
            }
        } else {
            // In preset mode a preset is highlighted only on an exact match, so a bitrate such as
            // 2000 highlights none.
            binding.smoothLayout.setActivated(GlobalConfig.bitrate == 1000);
            binding.hdLayout.setActivated(GlobalConfig.bitrate == 5000);
            binding.ultraHdLayout.setActivated(GlobalConfig.bitrate == 10000);
        }

        // Every call, including each refreshSettings, records the settings and schedules them to
        // apply.
        DesktopUtils.recordUserSettings();
        DesktopUtils.scheduleSettingsApply();
    }
}
