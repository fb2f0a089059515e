/*
 * Bubble popup for the remote-control input settings: touch or pointer mode, pointer scale,
 * pointer speed, the three-cursor switch, the multi-touch entrance and an instructions popup. The
 * settings live in static GlobalConfig fields, which initViews reads to build the views and which
 * the listeners and onClick write back. DesktopUtils applies and saves the speed and cursor
 * choices. Paid features follow one pattern: they run when DeviceInfo reports them, a toast
 * appears when no upgrade is possible, and otherwise a helper dialog opens with a
 * ControlModeDialogListener. Dismissing the popup also closes the instructions popup it last
 * opened.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import app.keys.DesktopUtils;
import app.keys.InstructionsUtil;
import app.keys.ToastUtil;

import config.AppConfig;
import config.DeviceInfo;
import common.ReportCodes;

import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.config.PlatformType;
import com.evralia.sdk.databinding.LayoutControlModeBinding;
import com.evralia.sdk.view.bubble.BubblePopup;

import flutter.plugin.PermissionStrings;
import flutter.plugin.ViewIds;

import listener.SeekBarChangeAdapter;

import logging.Logger;

import popup.InstructionsPopup;

public class ControlModeDialog extends BubblePopup {
    public LayoutControlModeBinding binding;
    /**
     * Null until the instructions entrance is clicked; each click creates a new popup and replaces
     * this reference.
     */
    public InstructionsPopup instructionsPopup;

    public ControlModeDialog(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void dismiss() {
        // The base popup closes first; then only the popup held in instructionsPopup is closed,
        // and only if it is showing.
        super.dismiss();
        if (this.instructionsPopup != null && this.instructionsPopup.isShowing()) {
            this.instructionsPopup.dismiss();
        }
    }

    private void initViews() {
        this.binding = LayoutControlModeBinding.inflate(LayoutInflater.from(this.context), this.contentView, true);
        this.binding.setController(this);
        // Listeners are attached before the scale progress is restored below. Restoring a nonzero
        // step fires onProgressChanged, which skips changes the user did not make.
        setupMouseScale();
        // Unlike the scale bar, the speed bar gets its stored value before its listener is
        // attached, so restoring it triggers no save.
        setupMouseSpeed();
        setupCursorSwitch();
        updateModeLayout();
        // Inverse of the table in setupMouseScale, by exact float comparison: a scale of 2.0f puts
        // the bar at step 2. A scale matching none of the five values leaves the bar where the
        // layout put it. Both tables must change together.
        float scale = GlobalConfig.mouseScale;
        if (scale == 1.0f) {
            this.binding.mouseScaleSeekbar.setProgress(0);
        } else if (scale == 1.5f) {
            this.binding.mouseScaleSeekbar.setProgress(1);
        } else if (scale == 2.0f) {
            this.binding.mouseScaleSeekbar.setProgress(2);
        } else if (scale == 3.0f) {
            this.binding.mouseScaleSeekbar.setProgress(3);
        } else if (scale == 5.0f) {
            this.binding.mouseScaleSeekbar.setProgress(4);
        }
        // The observed value is not used, because onVipStateChanged rereads DeviceInfo; the call
        // below sets the badges once before any change arrives.
        AppConfig.memberInfoChanged.observe(this.activity, value -> onVipStateChanged(value));
        updateVipIcons();
    }

    public final void onVipStateChanged(Boolean isMember) {
        updateVipIcons();
    }

    /**
     * Maps bar steps 0 to 4 onto scales 1.0, 1.5, 2.0, 3.0 and 5.0, so step 3 stores 3.0f. Only
     * user moves are handled, and each one asks the activity to refresh the stream and reports the
     * change.
     */
    public final void setupMouseScale() {
        this.binding.mouseScaleSeekbar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Logged before the fromUser test, so programmatic changes are logged too.
                Logger.e("ControlModeView", "PROGRESS" + progress);
                if (!fromUser) return;
                if (progress == 0) {
                    GlobalConfig.mouseScale = 1.0f;
                } else if (progress == 1) {
                    GlobalConfig.mouseScale = 1.5f;
                } else if (progress == 2) {
                    GlobalConfig.mouseScale = 2.0f;
                } else if (progress == 3) {
                    GlobalConfig.mouseScale = 3.0f;
                } else if (progress == 4) {
                    GlobalConfig.mouseScale = 5.0f;
                }
                ControlModeDialog.this.activity.postStreamRefresh();
                FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.MOUSE_SCALE);
            }
        });
    }

    public final void setupMouseSpeed() {
        this.binding.mouseSpeedSeekBar.setProgress(DesktopUtils.getMouseSpeedSlider());
        // Each value the listener delivers is converted and applied by DesktopUtils, saved with
        // recordUserSettings, then reported, in that order; no fromUser filter is applied here.
        this.binding.mouseSpeedSeekBar.setOnSeekBarChangeListener(speed -> {
            Logger.e("ControlModeView", "mouse speed " + speed);
            DesktopUtils.setMouseSpeedFromSlider(speed);
            DesktopUtils.recordUserSettings();
            FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.MOUSE_SPEED);
        });
    }

    public final void setupCursorSwitch() {
        // The switch shows the stored mode before its listener is attached.
        this.binding.tdCursorSwitch.setCheck(GlobalConfig.is3DCursorMode);
        this.binding.tdCursorSwitch.setOnCheckChangeListener(checked -> onCursorSwitchChanged(checked));
    }

    /**
     * Returns true only when DeviceInfo reports three-cursor support, after storing the state,
     * applying it through DesktopUtils and saving it. Otherwise GlobalConfig.is3DCursorMode is
     * left as is and false is returned, after a toast when no upgrade is possible or a helper
     * dialog otherwise.
     */
    public final boolean onCursorSwitchChanged(boolean checked) {
        if (DeviceInfo.getInstance().hasThreeCursor()) {
            GlobalConfig.is3DCursorMode = checked;
            DesktopUtils.setThreeMouseEnabled(checked);
            DesktopUtils.recordUserSettings();
            return true;
        } else if (DeviceInfo.getInstance().isUpgradeUnavailable()) {
            ToastUtil.showText(this.context.getString(PermissionStrings.avica_unable_to_upgrade));
            return false;
        } else {
            this.activity.showHelperDialog(PermissionStrings.dialog_three_cursor_name, PermissionStrings.dialog_three_cursor_text, new ControlModeDialogListener(this), false);
            return false;
        }
    }

    /**
     * Each VIP badge is visible exactly when DeviceInfo reports the matching feature missing.
     */
    public final void updateVipIcons() {
        this.binding.multiTouchVipIcon.setVisibility(DeviceInfo.getInstance().hasMultiTouch() ? View.GONE : View.VISIBLE);
        this.binding.threeMouseVipIcon.setVisibility(DeviceInfo.getInstance().hasThreeCursor() ? View.GONE : View.VISIBLE);
    }

    public void onMouseModeClick() {
        Logger.e("ControlModeView", "onMouseModeClick");
        this.activity.setPointerMode();
    }

    public void onTouchModeClick() {
        this.activity.switchToTouchMode();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.close) {
            dismiss();
        } else if (id == ViewIds.touch_mode_layout) {
            // The flag is written before updateModeLayout reads it and before the activity is told
            // to switch.
            GlobalConfig.touchMode = true;
            updateModeLayout();
            onTouchModeClick();
        } else if (id == ViewIds.pointer_mode_layout) {
            GlobalConfig.touchMode = false;
            updateModeLayout();
            onMouseModeClick();
        } else if (id == ViewIds.instructions_entrance) {
            this.instructionsPopup = new InstructionsPopup(this.context);
            this.instructionsPopup.show(this.anchorView);
            // Posted to the content view so InstructionsUtil.show runs after this click handler
            // has returned, once the popup above is shown.
            this.contentView.post(() -> showInstructions());
        } else if (id == ViewIds.multi_touch_entrance) {
            // Same three-way check as onCursorSwitchChanged: enter multi-touch and report it, show
            // a toast when no upgrade is possible, or offer the feature in a helper dialog.
            if (DeviceInfo.getInstance().hasMultiTouch()) {
                this.activity.enterMultiTouchMode();
                FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.MULTI_TOUCH);
            } else if (DeviceInfo.getInstance().isUpgradeUnavailable()) {
                ToastUtil.showText(this.context.getString(PermissionStrings.avica_unable_to_upgrade));
            } else {
                this.activity.showHelperDialog(PermissionStrings.dialog_multitouch_name, PermissionStrings.dialog_multitouch_text, new ControlModeDialogListener(this), false);
            }
        }
    }

    public final void showInstructions() {
        InstructionsUtil.show(this.activity);
    }

    /**
     * On a non-Mac platform in touch mode, the speed rows and pointer check are hidden, the touch
     * check and multi-touch entrance are shown and the three-cursor row is hidden; pointer mode
     * gives the reverse.
     */
    public final void updateModeLayout() {
        this.binding.mouseSpeedLayout.setVisibility(GlobalConfig.touchMode ? View.GONE : View.VISIBLE);
        this.binding.mouseSpeedMsg.setVisibility(GlobalConfig.touchMode ? View.GONE : View.VISIBLE);
        this.binding.touchModeLayout.setActivated(GlobalConfig.touchMode);
        this.binding.pointerModeLayout.setActivated(!GlobalConfig.touchMode);
        this.binding.pointModeCheck.setVisibility(GlobalConfig.touchMode ? View.GONE : View.VISIBLE);
        this.binding.touchModeCheck.setVisibility(GlobalConfig.touchMode ? View.VISIBLE : View.GONE);
        this.binding.tdCursorMode.setVisibility(GlobalConfig.touchMode ? View.GONE : View.VISIBLE);
        // On Mac the multi-touch entrance and the three-cursor row stay hidden in either mode,
        // overriding the three-cursor setting made above.
        if (GlobalConfig.platform == PlatformType.MAC) {
            this.binding.multiTouchEntrance.setVisibility(View.GONE);
            this.binding.tdCursorMode.setVisibility(View.GONE);
            return;
        }
        // Multi-touch shows only in touch mode, and three-cursor only in
        // pointer mode.
        this.binding.multiTouchEntrance.setVisibility(GlobalConfig.touchMode ? View.VISIBLE : View.GONE);
        this.binding.tdCursorMode.setVisibility(GlobalConfig.touchMode ? View.GONE : View.VISIBLE);
    }
}
