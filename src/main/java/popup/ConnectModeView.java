/*
 * Popup listing the four connect modes, where a tapped row's position is taken as the mode number.
 * A mode up to DeviceInfo's maximum dismisses the popup and opens ChangeModeDialog with that
 * mode's name, message and number. A higher mode shows a toast when upgrading is unavailable, or a
 * helper dialog otherwise, and leaves the popup open.
 */
package popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evralia.sdk.R;
import com.evralia.sdk.view.bubble.BubblePopup;

import java.util.ArrayList;

import app.adapter.ConnectModeAdapter;
import app.keys.ToastUtil;
import config.DeviceInfo;
import dialog.ChangeModeDialog;
import dialog.NoProDialog;
import flutter.plugin.PermissionStrings;

/**
 * Connect modes (row = mode number) with their member badges. A mode the membership allows opens
 * the confirm dialog; a higher one the upgrade prompt.
 */
public class ConnectModeView extends BubblePopup {
    /**
     * MODE_NAMES and MODE_MESSAGES are parallel and indexed by mode number, so both must keep the
     * same length and order as the rows.
     */
    static final int[] MODE_NAMES = {R.string.menus_connect_mode_0, R.string.menus_connect_mode_1,
            R.string.menus_connect_mode_2, R.string.menus_connect_mode_3};
    static final int[] MODE_MESSAGES = {R.string.menus_connect_mode_0_msg, R.string.menus_connect_mode_1_msg,
            R.string.menus_connect_mode_2_msg, R.string.menus_connect_mode_3_msg};

    public ConnectModeView(Context context) {
        super(context);
        // The layout is inflated straight into the popup's contentView, and the popup itself
        // handles the close button's clicks.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_menus_connect_mode, contentView, true);
        root.findViewById(R.id.close).setOnClickListener(this);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ConnectModeAdapter adapter = new ConnectModeAdapter(R.layout.layout_menus_connect_mode_item);
        // Rows hold the resolved name strings in MODE_NAMES order, which is what makes row
        // position equal to mode number.
        ArrayList<Object> names = new ArrayList<>();
        for (int name : MODE_NAMES) {
            names.add(context.getString(name));
        }
        adapter.setItems(names);
        adapter.setItemClickListener((view, position) -> onModeClick(position));
        recyclerView.setAdapter(adapter);
    }

    public final void onModeClick(int mode) {
        // Example: with a maximum of 1, taps on rows 2 and 3 take the upgrade branch while rows 0
        // and 1 reach the change dialog.
        if (mode > DeviceInfo.getInstance().getMaxConnectMode()) {
            if (DeviceInfo.getInstance().isUpgradeUnavailable()) {
                ToastUtil.showText(context.getString(PermissionStrings.avica_unable_to_upgrade));
            } else {
                activity.showHelperDialog(PermissionStrings.connect_mode, R.string.menus_connect_mode_upgrade_msg,
                        new NoProDialog.Listener() {
                        }, true);
            }
            return;
        }
        // The popup closes only on the allowed path; the upgrade branch returns earlier and keeps
        // it open.
        dismiss();
        new ChangeModeDialog(activity).show(MODE_NAMES[mode], MODE_MESSAGES[mode], mode);
    }
}
