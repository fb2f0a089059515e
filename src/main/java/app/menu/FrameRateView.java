/*
 * Shows a popup list of frame-rate choices and applies the one picked. setupViews builds the rows:
 * 30 and 60 fps always, and 144 fps only while DesktopSettings.connecting is set. It also
 * highlights the row that matches GlobalConfig.frameRate. A click goes to onItemClick, which shows
 * a toast, shows a dialog, or calls applyFrameRate. applyFrameRate writes the global frame rate,
 * reports it, pushes the video parameters to NativeBridge, closes the popup and moves the
 * highlight.
 */
package app.menu;

import adapter.ItemAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import config.DeviceInfo;
import common.ReportCodes;

import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.evralia.sdk.databinding.LayoutFrameSettingBinding;
import com.evralia.sdk.view.bubble.BubblePopup;

import flutter.plugin.Layouts;
import flutter.plugin.PermissionStrings;
import flutter.plugin.ViewIds;

import java.util.ArrayList;

import app.keys.DesktopSettings;
import app.keys.DesktopUtils;
import app.keys.ToastUtil;

import bridge.NativeBridge;

public class FrameRateView extends BubblePopup {

    public ItemAdapter adapter;

    public FrameRateView(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Inflates the layout into the contentView inherited from BubblePopup and binds this popup as
     * the layout's controller. The list's click listener is attached last, after the adapter has
     * its items.
     */
    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutFrameSettingBinding binding =
                LayoutFrameSettingBinding.inflate(inflater, contentView, true);
        binding.setController(this);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemAdapter(Layouts.layout_quality_menu_item);

        ArrayList<String> items = new ArrayList<>();
        items.add(context.getString(PermissionStrings.frame_30_fps));
        items.add(context.getString(PermissionStrings.frame_60_fps));
        // Row order is fixed so that onItemClick can map rows 0, 1 and 2 to 30, 60 and 144 fps.
        if (DesktopSettings.connecting) {
            items.add(context.getString(PermissionStrings.frame_144_fps));
        }

        // The highlight falls back to row 0 for any rate other than 60, or 144 while connecting.
        // For example, a stored rate of 144 when not connecting highlights the 30 fps row, because
        // no 144 row exists.
        int selectedIndex = 0;
        if (GlobalConfig.frameRate == 60) {
            selectedIndex = 1;
        } else if (GlobalConfig.frameRate == 144 && DesktopSettings.connecting) {
            selectedIndex = 2;
        }

        adapter.setSelectedPosition(selectedIndex);
        adapter.setItems(items);
        binding.recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onItemClick);
    }

    @Override
    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the close button also dismisses the popup.
        super.onClick(v);
        if (v.getId() == ViewIds.close) {
            dismiss();
        }
    }

    /**
     * Rows 1 and 2 apply their rate only if the device's max frame rate reaches it. Otherwise a
     * dialog is shown with a FrameRateDialogListener carrying the row, and GlobalConfig.frameRate is left
     * unchanged.
     */
    public final void onItemClick(View view, int position) {
        // A position above 2 matches no case and does nothing.
        switch (position) {
            case 0:
                applyFrameRate(position, 30, ReportCodes.FPS_30);
                break;

            case 1:
                if (DeviceInfo.getInstance().getMaxFrameRate() < 60) {
                    activity.showHelperDialog(PermissionStrings.evralia_desktop_frame_tv,
                            PermissionStrings.frame_rate_msg,
                            new FrameRateDialogListener(this, position),
                            true);
                } else {
                    applyFrameRate(position, 60, ReportCodes.FPS_60);
                }
                break;

            case 2:
                // The upgrade check comes before the capability check, so a blocked device gets
                // only the toast, even if its max frame rate reaches 144.
                if (DeviceInfo.getInstance().isUpgradeBlocked()) {
                    ToastUtil.show(context.getString(PermissionStrings.avica_unable_to_upgrade));
                } else if (DeviceInfo.getInstance().getMaxFrameRate() < 144) {
                    activity.showHelperDialog(PermissionStrings.evralia_desktop_frame_tv,
                            PermissionStrings.frame_rate_msg,
                            new FrameRateDialogListener(this, position),
                            false);
                } else {
                    applyFrameRate(position, 144, ReportCodes.FPS_144);
                }
                break;
        }
    }

    /**
     * Both capable-device paths and the 30 fps row end here. The frame rate is stored before the
     * native call so that GlobalConfig.frameRate carries the new value.
     */
    public final void applyFrameRate(int position, int fps, int reportCode) {
        GlobalConfig.frameRate = fps;
        FlutterAndNativeHelper.INSTANCE.functionReport(reportCode);

        // In auto mode the fixed bitrate argument is 0, and the range runs from autoBitrateValue
        // to lastBitrate. Otherwise the fixed GlobalConfig.bitrate is sent.
        if (GlobalConfig.autoBitrate) {
            NativeBridge.setVideoParams(GlobalConfig.frameRate, 0, 60);
            NativeBridge.setBitrateRange(GlobalConfig.autoBitrateValue,
                    GlobalConfig.lastBitrate);
        } else {
            NativeBridge.setVideoParams(GlobalConfig.frameRate,
                    GlobalConfig.bitrate, 60);
        }

        // The highlight is updated after dismiss, so the popup shows the applied row if this same
        // instance is shown again.
        dismiss();
        DesktopUtils.recordUserSettings();
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }
}
