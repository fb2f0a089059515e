/*
 * Shows a popup for choosing the stream bitrate: three presets (1, 5 and 10 Mbps), a custom row,
 * and an auto row. On mobile platforms the custom row is left out. Two panels share contentView.
 * settingBinding holds the menu list, and customBinding holds a seek bar panel built by
 * showCustomBitrate; onClick swaps between them by visibility. State is kept in GlobalConfig
 * (bitrate, lastBitrate, autoBitrate, autoBitrateValue) and in AppConfig.customBitrate. After any
 * change, getSelectedIndex and fillMenuItems re-derive the highlighted row and the row labels from
 * that state.
 */
package app.menu;

import adapter.ItemAdapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import config.AppConfig;
import config.DeviceInfo;
import common.ReportCodes;
import common.ReportHelper;

import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.ray.customkey.view.SeekBarWithNum;
import com.evralia.sdk.databinding.LayoutCustomQualityBinding;
import com.evralia.sdk.databinding.LayoutQualitySettingBinding;
import com.evralia.sdk.view.bubble.BubblePopup;

import flutter.plugin.Drawables;
import flutter.plugin.Layouts;
import flutter.plugin.PermissionStrings;
import flutter.plugin.ViewIds;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.keys.DesktopUtils;
import app.keys.ResourceStrings;
import app.keys.ToastUtil;

import listener.SeekBarChangeAdapter;

import logging.Logger;

public class QualityView extends BubblePopup {

    /**
     * Always inflated by the constructor. customBinding stays null until showCustomBitrate first
     * runs, which is why onClick checks it.
     */
    public LayoutQualitySettingBinding settingBinding;
    public LayoutCustomQualityBinding customBinding;

    public ItemAdapter adapter;
    /**
     * The same list instance is cleared and refilled by fillMenuItems, and then handed to the
     * adapter again.
     */
    public ArrayList<String> menuItems;

    public QualityView(Context context) {
        super(context);
        setupBinding();
    }

    private void setupBinding() {
        LayoutInflater inflater = LayoutInflater.from(context);
        settingBinding = LayoutQualitySettingBinding.inflate(inflater, contentView, true);
        settingBinding.setController(this);
        initMenu();
    }

    @Override
    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both close buttons, on the menu and on the custom panel, dismiss the whole popup.
        if (id == ViewIds.close || id == ViewIds.custom_close) {
            dismiss();
            return;
        }

        // Going back from the custom panel shows the menu again and recomputes the highlight and
        // labels. The custom row then shows the rate chosen on the seek bar, for example
        // "(2.0Mbps)".
        if (id == ViewIds.back_layout) {
            if (customBinding != null) {
                settingBinding.getRoot().setVisibility(View.VISIBLE);
                customBinding.getRoot().setVisibility(View.GONE);

                adapter.setSelectedPosition(getSelectedIndex());
                fillMenuItems();
                adapter.setItems(menuItems);
            }
        }
    }

    /**
     * Row positions follow the order fillMenuItems builds; every case ends the report operation.
     */
    public final void onMenuItemClick(View view, int position) {
        String msg;
        // Mobile lists have no custom row: their row 3 is auto.
        if (position == 3 && DesktopUtils.isMobilePlatform()) {
            position = 4;
        }

        switch (position) {
            case 0:
                msg = "点击 流畅 1M";
                Logger.logEvent("QualityView", msg);
                // Clearing auto before applyBitrate lets getSelectedIndex pick the preset row
                // instead of the auto row.
                GlobalConfig.autoBitrate = false;
                applyBitrate(1000, ReportCodes.BITRATE_1M);
                GlobalConfig.lastBitrate = 1000;
                ReportHelper.endOperation();
                break;

            case 1:
                msg = "点击 高清 5M";
                Logger.logEvent("QualityView", msg);
                GlobalConfig.autoBitrate = false;
                // autoBitrate is already cleared at this point. It stays off even when the dialog
                // is shown and no bitrate is applied.
                if (DeviceInfo.getInstance().getQualityLevel() < 2) {
                    activity.showHelperDialog(
                            PermissionStrings.quality,
                            PermissionStrings.quality_msg,
                            new QualityConfirmListener(this),
                            true
                    );
                } else {
                    GlobalConfig.lastBitrate = 5000;
                    applyBitrate(5000, ReportCodes.BITRATE_5M);
                }
                ReportHelper.endOperation();
                break;

            case 2:
                msg = "点击 超清 10M";
                Logger.logEvent("QualityView", msg);
                GlobalConfig.autoBitrate = false;
                // A blocked device gets the toast before the quality-level check is reached.
                if (DeviceInfo.getInstance().isUpgradeBlocked()) {
                    ToastUtil.show(context.getString(PermissionStrings.avica_unable_to_upgrade));
                } else if (DeviceInfo.getInstance().getQualityLevel() < 3) {
                    activity.showHelperDialog(
                            PermissionStrings.quality,
                            PermissionStrings.quality_msg,
                            new QualityConfirmListener(this),
                            false
                    );
                } else {
                    GlobalConfig.lastBitrate = 10000;
                    // The 10 Mbps preset and the auto row send the same report code.
                    applyBitrate(10000, ReportCodes.BITRATE_10M_OR_AUTO);
                }
                ReportHelper.endOperation();
                break;

            case 3:
                msg = "点击 自定义码率";
                Logger.logEvent("QualityView", msg);
                GlobalConfig.autoBitrate = false;
                // customBitrate stays true until applyBitrate clears it. Meanwhile
                // getSelectedIndex returns row 3, and fillMenuItems appends the current rate to
                // the custom label.
                AppConfig.customBitrate = true;
                showCustomBitrate();
                FlutterAndNativeHelper.INSTANCE.functionReport(ReportCodes.CUSTOM_BITRATE);
                ReportHelper.endOperation();
                break;

            case 4:
                msg = "点击 自动码率";
                // Logs autoBitrateValue and lastBitrate as they were before this case overwrites
                // them.
                Logger.logValues("QualityView", msg, GlobalConfig.autoBitrateValue, GlobalConfig.lastBitrate);
                GlobalConfig.autoBitrate = true;
                GlobalConfig.autoBitrateValue = 500;
                // The current bitrate is re-applied unchanged, which also clears customBitrate.
                // Because auto is on, the highlight moves to row 4, or row 3 on mobile.
                applyBitrate(GlobalConfig.bitrate, ReportCodes.BITRATE_10M_OR_AUTO);
                ReportHelper.endOperation();
                break;
        }
    }

    /**
     * Clearing AppConfig.customBitrate first lets getSelectedIndex derive the row from the bitrate
     * instead of forcing row 3.
     */
    public final void applyBitrate(int bitrate, int reportCode) {
        AppConfig.customBitrate = false;
        GlobalConfig.bitrate = bitrate;
        FlutterAndNativeHelper.INSTANCE.functionReport(reportCode);

        DesktopUtils.recordUserSettings();
        DesktopUtils.scheduleSettingsApply();

        // The highlight is derived after the new bitrate is written, so it reflects the new state.
        // For example, a bitrate of 5000 highlights row 1.
        adapter.setSelectedPosition(getSelectedIndex());
        fillMenuItems();
        adapter.setItems(menuItems);
    }

    /**
     * Auto wins over custom (row 4, or 3 on mobile), and custom always gives 3. Only exact preset values give rows 0 to 2;
     * any other bitrate, for example 2000, also gives 3.
     */
    public int getSelectedIndex() {
        int index = 3;
        if (GlobalConfig.autoBitrate) {
            index = DesktopUtils.isMobilePlatform() ? 3 : 4;
        } else if (AppConfig.customBitrate) {
            return 3;
        } else if (GlobalConfig.bitrate == 1000) {
            index = 0;
        } else if (GlobalConfig.bitrate == 5000) {
            index = 1;
        } else if (GlobalConfig.bitrate == 10000) {
            index = 2;
        }
        return index;
    }

    /**
     * The items must be filled before the highlight is set, because both read the same global
     * state. The two log lines record that state as the menu opens.
     */
    public final void initMenu() {
        adapter = new ItemAdapter(Layouts.layout_quality_menu_item);
        menuItems = new ArrayList<>();
        fillMenuItems();
        adapter.setItems(menuItems);

        Logger.logValues("QualityView", "showQuality", GlobalConfig.bitrate);
        Logger.logValues("QualityView", "autoBitrate", GlobalConfig.autoBitrate);

        adapter.setSelectedPosition(getSelectedIndex());
        settingBinding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        settingBinding.recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onMenuItemClick);
    }

    public final void fillMenuItems() {
        // With customBitrate on, the label gains the rate in Mbps with one decimal. For example,
        // 2000 kbps gives "(2.0Mbps)" and 500 gives "(0.5Mbps)".
        String customBitStr = ResourceStrings.getString(PermissionStrings.customize);
        if (AppConfig.customBitrate) {
            DecimalFormat df = new DecimalFormat("#0.0");
            String rateStr = df.format(GlobalConfig.bitrate / 1000.0);
            customBitStr = ResourceStrings.getString(PermissionStrings.customize) + " (" + rateStr + "Mbps)";
        }

        // Rows 0 to 2 are the presets. Desktop then adds custom and auto as rows 3 and 4; mobile
        // adds only auto as row 3, matching the remap in onMenuItemClick.
        menuItems.clear();
        menuItems.add(ResourceStrings.getString(PermissionStrings.evralia_desktop_fram_hd));
        menuItems.add(ResourceStrings.getString(PermissionStrings.evralia_desktop_fram_xhd));
        menuItems.add(ResourceStrings.getString(PermissionStrings.evralia_desktop_fram_xxhd));

        if (DesktopUtils.isMobilePlatform()) {
            menuItems.add(ResourceStrings.getString(PermissionStrings.evralia_desktop_fram_auto));
        } else {
            menuItems.add(customBitStr);
            menuItems.add(ResourceStrings.getString(PermissionStrings.evralia_desktop_fram_auto));
        }
    }

    /**
     * Hides the menu and inflates a new custom panel into the container on each call, in place of
     * the one an earlier call inflated. Ticks grow with quality level: 0.5 and 1 always, plus 2, 3
     * and 5 from level 2, plus 10 and 15 from level 3, and 20 only when the max is 20000 kbps.
     */
    public final void showCustomBitrate() {
        settingBinding.getRoot().setVisibility(View.GONE);
        if (customBinding != null) contentView.removeView(customBinding.getRoot());
        customBinding = LayoutCustomQualityBinding.inflate(LayoutInflater.from(context), contentView, true);
        customBinding.setController(this);
        SeekBarWithNum diySeekbar = customBinding.bitDiySeekbar;
        diySeekbar.setGameMode(false);
        diySeekbar.setShowNum(true);
        diySeekbar.setSeekBarIcon(BitmapFactory.decodeResource(activity.getResources(), Drawables.evralia_desktop_seekbar_icon));

        // Labels are added in the order 0.5, 1, 2, 3, 5, 10, 15, 20. That order matches progress
        // values 0 to 7 in the listener below, so lower quality levels simply get fewer leading
        // ticks.
        ArrayList<String> tickLabels = new ArrayList<>();
        tickLabels.add("0.5");
        tickLabels.add("1");

        if (DeviceInfo.getInstance().getQualityLevel() >= 2) {
            tickLabels.add("2");
            tickLabels.add("3");
            tickLabels.add("5");
        }
        if (DeviceInfo.getInstance().getQualityLevel() >= 3) {
            tickLabels.add("10");
            tickLabels.add("15");
            if (DeviceInfo.getInstance().getMaxBitrateKbps() == 20000) {
                tickLabels.add("20");
            }
        }
        diySeekbar.setTickMsg(tickLabels);

        TextView currentBitText = customBinding.currentBit;
        TextView currentBitMsg = customBinding.currentBitMsg;
        currentBitMsg.setText(ResourceStrings.getString(PermissionStrings.evralia_desktop_bit_diy) + ": ");
        customBinding.bitDiySeekbar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // bit starts at the current bitrate, so a progress outside 0 to 7 leaves it
                // unchanged and returns early. customBitrate is set before that check, so it is
                // set in either case.
                int bit = GlobalConfig.bitrate;
                AppConfig.customBitrate = true;
                switch (progress) {
                    case 0:
                        currentBitText.setText("0.5Mbps");
                        bit = 500;
                        break;
                    case 1:
                        currentBitText.setText("1Mbps");
                        bit = 1000;
                        break;
                    case 2:
                        currentBitText.setText("2Mbps");
                        bit = 2000;
                        break;
                    case 3:
                        currentBitText.setText("3Mbps");
                        bit = 3000;
                        break;
                    case 4:
                        currentBitText.setText("5Mbps");
                        bit = 5000;
                        break;
                    case 5:
                        currentBitText.setText("10Mbps");
                        bit = 10000;
                        break;
                    case 6:
                        currentBitText.setText("15Mbps");
                        bit = 15000;
                        break;
                    case 7:
                        currentBitText.setText("20Mbps");
                        bit = 20000;
                        break;
                }

                // An unchanged rate is not recorded again. For example, progress 4 while the
                // bitrate is already 5000 stops here.
                if (bit == GlobalConfig.bitrate) return;

                // This path writes bitrate and lastBitrate directly instead of calling
                // applyBitrate. So no function report is sent, and the menu highlight only updates
                // when back_layout is pressed.
                GlobalConfig.bitrate = bit;
                GlobalConfig.lastBitrate = bit;
                DesktopUtils.recordUserSettings();
                DesktopUtils.scheduleSettingsApply();
            }
        });

        // Shows the label plus the current rate, for example "(3.0Mbps)" for 3000. The exact-match
        // branches below replace it with the plain rate.
        DecimalFormat df = new DecimalFormat("#0.0");
        String rateStr = df.format(GlobalConfig.bitrate / 1000.0);
        currentBitText.setText(ResourceStrings.getString(PermissionStrings.evralia_desktop_bit_diy) + "(" + rateStr + "Mbps)");

        // In auto mode the bar rests on the 1 Mbps tick, and the label keeps the form set above.
        if (GlobalConfig.autoBitrate) {
            diySeekbar.setProgress(1);
            return;
        }

        // Only exact tick values move the bar to their position. Any other rate, for example 4000,
        // falls to the 1 Mbps tick and keeps the label form.
        int bitrate = GlobalConfig.bitrate;
        if (bitrate == 500) {
            diySeekbar.setProgress(0);
            currentBitText.setText("0.5Mbps");
        } else if (bitrate == 1000) {
            diySeekbar.setProgress(1);
            currentBitText.setText("1Mbps");
        } else if (bitrate == 2000) {
            diySeekbar.setProgress(2);
            currentBitText.setText("2Mbps");
        } else if (bitrate == 3000) {
            diySeekbar.setProgress(3);
            currentBitText.setText("3Mbps");
        } else if (bitrate == 5000) {
            diySeekbar.setProgress(4);
            currentBitText.setText("5Mbps");
        } else if (bitrate == 10000) {
            diySeekbar.setProgress(5);
            currentBitText.setText("10Mbps");
        } else if (bitrate == 15000) {
            diySeekbar.setProgress(6);
            currentBitText.setText("15Mbps");
        } else if (bitrate == 20000) {
            diySeekbar.setProgress(7);
            currentBitText.setText("20Mbps");
        } else {
            diySeekbar.setProgress(1);
        }
    }
}
