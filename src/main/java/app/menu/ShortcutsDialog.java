/*
 * Shows remote-machine shortcuts and runs the chosen one through FlutterAndNativeHelper. Lock,
 * restart and shutdown are each listed unless a GlobalConfig hide flag is set, while the
 * Ctrl+Alt+Del and task-manager entries are always listed. A tap looks up its entry by position in
 * the same list the adapter shows and dispatches on the entry's title id. When
 * AppConfig.permissionCheckEnabled is set, restart and shutdown first ask Flutter for permission
 * and act in the callback.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseAdapter;
import app.keys.ResourceStrings;
import app.keys.ToastUtil;

import config.AppConfig;

import com.example.evralia_sdk_flutter.FlutterAndNativeHelper;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.evralia.sdk.bean.ShortcutsData;
import com.evralia.sdk.databinding.LayoutShortcutsBinding;
import com.evralia.sdk.view.bubble.BubblePopup;

import flutter.plugin.Drawables;
import flutter.plugin.Layouts;
import flutter.plugin.PermissionStrings;
import flutter.plugin.ViewIds;

import java.util.ArrayList;

public class ShortcutsDialog extends BubblePopup {

    public static final class ShortcutsAdapter extends BaseAdapter {
        public ShortcutsAdapter(int i) {
            super(i);
        }

        public void bindItem(ShortcutViewHolder shortcutViewHolder, int i) {
            super.onBindViewHolder(shortcutViewHolder, i);
            // Items are the ShortcutsData list given to setItems; the string id is resolved
            // through ResourceStrings and the icon id is set as an image resource.
            ShortcutsData shortcutsData = (ShortcutsData) getItems().get(i);
            ShortcutViewHolder.getTitle(shortcutViewHolder).setText(ResourceStrings.getString(shortcutsData.mTitleId));
            ShortcutViewHolder.getIcon(shortcutViewHolder).setImageResource(shortcutsData.mIconId);
        }

        @Override
        public ShortcutViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ShortcutViewHolder(createItemView(viewGroup));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((ShortcutViewHolder) holder, i);
        }
    }

    public static final class ShortcutViewHolder extends BaseAdapter.BaseViewHolder {
        public final TextView title;
        public final ImageView icon;

        public ShortcutViewHolder(View view) {
            super(view);
            this.title = view.findViewById(ViewIds.text);
            this.icon = view.findViewById(ViewIds.icon);
        }

        public static ImageView getIcon(ShortcutViewHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(ShortcutViewHolder holder) {
            return holder.title;
        }
    }

    public ShortcutsDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The binding is kept only as a local, since nothing later in this class needs the views.
        LayoutShortcutsBinding binding = LayoutShortcutsBinding.inflate(LayoutInflater.from(this.context), this.contentView, true);
        binding.setController(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        final ShortcutsAdapter shortcutsAdapter = new ShortcutsAdapter(Layouts.item_shortcuts);
        // The same list goes to the adapter and to the click handler, so a tap position indexes it
        // directly. With hideRestart set, for example, the list is lock, shutdown, Ctrl+Alt+Del,
        // task manager, and position 1 is shutdown.
        final ArrayList<ShortcutsData> shortcuts = new ArrayList<>();
        if (!GlobalConfig.hideLockScreen) {
            shortcuts.add(new ShortcutsData(PermissionStrings.evralia_desktop_diykey_closescreen, Drawables.lock_screen));
        }
        if (!GlobalConfig.hideRestart) {
            shortcuts.add(new ShortcutsData(PermissionStrings.evralia_desktop_restart, Drawables.reboot));
        }
        if (!GlobalConfig.hideShutdown) {
            shortcuts.add(new ShortcutsData(PermissionStrings.evralia_desktop_diykey_stop, Drawables.shut_down));
        }
        shortcuts.add(new ShortcutsData(PermissionStrings.evralia_desktop_diykey_cad, Drawables.ctrl_alt_del));
        shortcuts.add(new ShortcutsData(PermissionStrings.evralia_desktop_diykey_workmanager, Drawables.task_manager));
        shortcutsAdapter.setItems(shortcuts);
        binding.recyclerView.setAdapter(shortcutsAdapter);
        shortcutsAdapter.setItemClickListener((view, i) -> onShortcutClick(shortcuts, view, i));
    }

    /**
     * The callback result is unboxed as Boolean, so a null or non-Boolean result throws. True
     * restarts the machine and closes the popup; false shows a permission-denied toast and keeps
     * the popup open.
     */
    public final void onRebootPermission(Object result) {
        if ((Boolean) result) {
            FlutterAndNativeHelper.INSTANCE.evraliaReStart();
            dismiss();
            return;
        }
        ToastUtil.showToast(PermissionStrings.permission_denied);
    }

    /**
     * Same handling as onRebootPermission, but shuts the remote machine down instead.
     */
    public final void onShutdownPermission(Object result) {
        if ((Boolean) result) {
            FlutterAndNativeHelper.INSTANCE.evraliaShutdown();
            dismiss();
            return;
        }
        ToastUtil.showToast(PermissionStrings.permission_denied);
    }

    /**
     * Dispatch is by title id rather than position, so hidden entries do not shift which action a
     * row runs. Only restart and shutdown dismiss the popup, and only once they actually run.
     */
    public final void onShortcutClick(ArrayList<ShortcutsData> shortcuts, View view, int i) {
        final ShortcutsData shortcutsData = shortcuts.get(i);
        int titleId = shortcutsData.mTitleId;
        if (titleId == PermissionStrings.evralia_desktop_diykey_closescreen) {
            FlutterAndNativeHelper.INSTANCE.evraliaLock();
        } else if (titleId == PermissionStrings.evralia_desktop_restart) {
            // With the check off, the action runs at once and the popup closes.
            if (AppConfig.permissionCheckEnabled) {
                // The Flutter side decides whether the remote machine may be rebooted
                FlutterAndNativeHelper.INSTANCE.callFlutter("checkPermission", "remote:reboot", result -> onRebootPermission(result));
            } else {
                FlutterAndNativeHelper.INSTANCE.evraliaReStart();
                dismiss();
            }
        } else if (titleId == PermissionStrings.evralia_desktop_diykey_stop) {
            if (AppConfig.permissionCheckEnabled) {
                FlutterAndNativeHelper.INSTANCE.callFlutter("checkPermission", "remote:shutdown", result -> onShutdownPermission(result));
            } else {
                FlutterAndNativeHelper.INSTANCE.evraliaShutdown();
                dismiss();
            }
        } else if (titleId == PermissionStrings.evralia_desktop_diykey_cad) {
            FlutterAndNativeHelper.INSTANCE.evraliaCtrlAltDel();
        } else if (titleId == PermissionStrings.evralia_desktop_diykey_workmanager) {
            FlutterAndNativeHelper.INSTANCE.evraliaTaskManager();
        }
    }

    @Override
    public void onClick(View view) {
        // The base popup handles the click first; the close button then dismisses.
        super.onClick(view);
        if (view.getId() == ViewIds.close) {
            dismiss();
        }
    }
}
