/*
 * Shows a panel where the user browses preset and user-made ("DIY") key schemes and previews one.
 * From it the user can rename or delete a scheme, apply it to the game's touch view, or start
 * creating a keyboard or gamepad scheme in a separate editor. State is shared three ways: the
 * `schemes` list that backs the adapter, the panel-local `currentScheme`, and the static lists and
 * current scheme in `KeySchemeStore`. Showing the panel runs refreshSchemeList and then
 * refreshViews. Switching tabs refills the list, clicking an item changes only `currentScheme`,
 * and Use writes it back to the store. setGameEditKeyView must be called before the close, edit,
 * add, use, rename or delete handlers run, because they use the editor and game views it supplies.
 */
package com.ray.customkey.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.ray.customkey.databinding.EditKeySchemeViewBinding;
import com.zalbero.sdk.cn.view.event.TouchEventView;

import dc.KeyScheme;

import ec.ConfirmDialogHelper;

import fc.SchemeActionListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pc.GamepadRegistry;

import per.goweii.anylayer.Layer;

import qd.BaseListAdapter;

import event.ProxyEvent;

import logging.Logger;

import bridge.NativeBridge;

import app.keys.ToastUtil;

import com.evralia.sdk.R;

import app.keymap.KeySchemeStore;
import app.keymap.KeyUtils;

import zb.GameHandlerNames;

public class EditKeySchemeView extends FrameLayout {
    public final String logTag = "[EditKeySchemeView]";
    /**
     * Backing list handed to the adapter; it is cleared and refilled from one of the store's
     * lists, so its elements are the store's own scheme objects and in-place edits to them change
     * the store entries too.
     */
    public final List<KeyScheme> schemes = new ArrayList<>();
    public RadioButton recommendRadio, diyRadio;
    public SchemeActionListener listener;
    public TextView currentSchemeText;
    public TextView addItemText;
    public ImageView editIcon, deleteIcon;
    public EditText previewEditText;
    public TextView editSchemeText;
    public ListView schemeListView;
    public InputKeyView inputKeyView;
    public View inputKeyViewBg;

    public RelativeLayout emptyLayout;
    public LinearLayout previewLayout;
    public TouchEventView touchEventView;

    public SchemeListAdapter schemeAdapter;
    /**
     * Scheme selected in this panel; it can differ from the store's current scheme until Use is
     * clicked.
     */
    public KeyScheme currentScheme;
    public GameEditKeyView gameEditKeyView;
    /**
     * When true, making the panel visible keeps the current tab and list instead of resetting to
     * the recommend tab and reloading from the store.
     */
    public boolean editOrAdd = false;

    public TouchEventView gameTouchEventView;
    public EditKeySchemeViewBinding binding;
    public final ConfirmDialogHelper deleteDialog = new ConfirmDialogHelper();

    /**
     * Chooses what the close button does; see onCloseClick.
     */
    public boolean enterFromSwitch = false;

    public EditKeySchemeView(Context context) {
        super(context);
        initViews(context);
    }

    public EditKeySchemeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditKeySchemeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaching to this frame places the layout's views under it, which is why the plain
        // findViewById calls below find them.
        this.binding = EditKeySchemeViewBinding.inflate(LayoutInflater.from(context), this, true);
        touchEventView = findViewById(R.id.touchEventView);
        // Marks the panel's own preview touch view as a preview, separate from the game touch view
        // it later updates.
        touchEventView.isPreview = true;
        recommendRadio = findViewById(R.id.rbRecommend);
        diyRadio = findViewById(R.id.rbDiy);
        currentSchemeText = findViewById(R.id.tvCurrentScheme);
        addItemText = findViewById(R.id.tvAddItem);
        TextView tvUse = findViewById(R.id.tvUse);
        previewEditText = findViewById(R.id.etCurrentPreview);
        schemeListView = findViewById(R.id.listView);
        inputKeyView = findViewById(R.id.inputKeyView);
        inputKeyViewBg = findViewById(R.id.input_key_view_bg);
        inputKeyView.setLogTag("-editKeySchemeView");
        emptyLayout = findViewById(R.id.rlDiyEmpty);
        previewLayout = findViewById(R.id.llPreview);
        editIcon = findViewById(R.id.ivEdit);
        editSchemeText = findViewById(R.id.tvEdit);
        deleteIcon = findViewById(R.id.ivDelete);

        findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
        editIcon.setOnClickListener(this::onPreviewEditClick);
        deleteIcon.setOnClickListener(this::onDeleteClick);
        recommendRadio.setOnCheckedChangeListener(this::onRecommendCheckedChanged);
        recommendRadio.setChecked(true);
        // Edit and delete controls start hidden and only appear once the DIY tab is selected.
        editIcon.setVisibility(INVISIBLE);
        editSchemeText.setVisibility(INVISIBLE);
        deleteIcon.setVisibility(INVISIBLE);
        editSchemeText.setOnClickListener(this::onEditClick);
        tvUse.setOnClickListener(this::onUseClick);
        inputKeyView.setOnClickSureListener(this::onInputSureClick);
        binding.smallAddSchemeEntrance.addKeyboardEntrance.setOnClickListener(this::onSmallAddKeyboardClick);
        binding.smallAddSchemeEntrance.addGameHandlerEntrance.setOnClickListener(this::onSmallAddGameHandlerClick);
        binding.bigClose.setOnClickListener(this::onBigCloseClick);
        binding.bigAddSchemeEntrance.addKeyboardEntrance.setOnClickListener(this::onBigAddKeyboardClick);
        binding.bigAddSchemeEntrance.addGameHandlerEntrance.setOnClickListener(this::onBigAddGameHandlerClick);
        addItemText.setOnClickListener(this::showBigAddSchemeEntrance);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so onGetMessage is not delivered to a detached panel;
        // onDetachedFromWindow undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view calls inside are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(ProxyEvent body) {
        switch (body.code) {
            case -1118719 -> {
                // && binds tighter than ||, so a value of 0 is always applied, and any other value
                // only when the editor is not visible and this panel is. Example: editor visible
                // and value 2 gives skipped; editor visible and value 0 gives applied.
                if (gameEditKeyView.getVisibility() != VISIBLE && getVisibility() == VISIBLE || body.intValue == 0) {
                    inputKeyView.setState(body.intValue);
                    // The background copies the input view's visibility 50 ms later, after
                    // setState has run.
                    inputKeyView.postDelayed(this::syncInputKeyBackground, 50);
                }
            }
            case -1118718 -> {
                // Only an input view that is showing in some form is reset to state 0, followed by
                // the same delayed background sync.
                if (inputKeyView.getVisibility() != GONE) {
                    Logger.debug("inputKeyView", "onGetMessage FLAG_ON_PAUSE ");
                    inputKeyView.setState(0);
                    inputKeyView.postDelayed(this::syncInputKeyBackgroundOnPause, 50);
                }
            }
        }
    }

    public final void syncInputKeyBackground() {
        inputKeyViewBg.setVisibility(inputKeyView.getVisibility());
    }

    public final void syncInputKeyBackgroundOnPause() {
        inputKeyViewBg.setVisibility(inputKeyView.getVisibility());
    }

    /**
     * Ignores a scheme with no name or one the DIY list already contains (by its equals);
     * otherwise it becomes the selection, the DIY tab is shown and the list is saved last.
     */
    public void addScheme(@NonNull KeyScheme scheme) {
        if (TextUtils.isEmpty(scheme.name) || KeySchemeStore.diySchemes.contains(scheme)) {
            return;
        }
        Logger.debug(logTag, "addScheme 保存新增方案：" + JSON.toJSONString(scheme));
        currentScheme = scheme;
        KeySchemeStore.diySchemes.add(scheme);
        schemes.clear();
        // The adapter list is rebuilt from the store so it matches the DIY tab selected below.
        schemes.addAll(KeySchemeStore.diySchemes);
        this.refreshViews();
        diyRadio.setChecked(true);
        schemeAdapter.setSelectedScheme(currentScheme);
        schemeAdapter.setData(schemes);
        schemeAdapter.notifyDataSetChanged();
        KeySchemeStore.saveDiySchemes();
    }

    /**
     * Copies the edited values into the selected object itself, so the same object in the store
     * and adapter list changes without being re-added; currentScheme must not be null here.
     */
    public void saveEditedScheme(@NonNull KeyScheme other) {
        Logger.debug(logTag, "editSave 保存修改方案：" + JSON.toJSONString(other));
        currentScheme.copy(other);
        schemeAdapter.setSelectedScheme(currentScheme);
        schemeAdapter.notifyDataSetChanged();
        // The preview is redrawn from the copied key list.
        touchEventView.setKeyBeans(currentScheme.screenKeyBeans, true);
        KeySchemeStore.saveDiySchemes();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each time the panel is shown, outside edit/add mode, it goes back to the recommend tab
        // and reloads from the store.
        if (visibility == VISIBLE && !editOrAdd) {
            recommendRadio.setChecked(true);
            this.refreshSchemeList();
        }
    }

    public void setEditOrAdd(boolean editOrAdd) {
        this.editOrAdd = editOrAdd;
    }

    public void setEnterFromSwitch(boolean enterFromSwitch) {
        this.enterFromSwitch = enterFromSwitch;
    }

    public final void onCloseClick(View view) {
        // When opened from the switch path, closing hides the panel and restores the game view to
        // the store's current scheme, so any unapplied selection is dropped; otherwise the
        // listener handles it.
        if (this.enterFromSwitch) {
            this.setVisibility(GONE);
            gameTouchEventView.setKeyBeans(KeySchemeStore.getKeyBeans(), true);
        } else if (listener != null) {
            listener.onClose();
        }
    }

    public final void onPreviewEditClick(View view) {
        inputKeyView.showEditor();
    }

    public final void onDeleteClick(View view) {
        deleteDialog.showDeleteDialog(this.getContext(), this::onDeleteConfirmed);
    }

    /**
     * Runs for both checking and unchecking the recommend radio; unchecked is treated as the DIY
     * tab.
     */
    public final void onRecommendCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Logger.debugFlag(logTag, "setOnCheckedChangeListener rbRecommend", isChecked);
        recommendRadio.setBackgroundResource(isChecked ? R.mipmap.bg_menu_key : R.drawable.bg_edit_menu_key_radio);
        diyRadio.setBackgroundResource(isChecked ? R.drawable.bg_edit_menu_key_radio : R.mipmap.bg_menu_key);
        if (isChecked) {
            deleteIcon.setVisibility(INVISIBLE);
            editIcon.setVisibility(INVISIBLE);
            schemes.clear();
            schemes.addAll(KeySchemeStore.presetSchemes);
            // The preset tab keeps the store's current scheme if it is a default one, else selects
            // the first preset. Example: store current is a DIY scheme, so presetSchemes.get(0) is
            // selected; the preset list must not be empty.
            currentScheme = KeySchemeStore.currentScheme.isDefault ? KeySchemeStore.currentScheme : KeySchemeStore.presetSchemes.get(0);
            schemeAdapter.setSelectedScheme(currentScheme);
            schemeAdapter.setData(schemes);
            schemeAdapter.notifyDataSetChanged();
        } else {
            deleteIcon.setVisibility(VISIBLE);
            editIcon.setVisibility(VISIBLE);
            schemes.clear();
            // With no DIY schemes, currentScheme keeps its earlier value and refreshViews shows
            // the empty layout instead of the list.
            if (!KeySchemeStore.diySchemes.isEmpty()) {
                schemes.addAll(KeySchemeStore.diySchemes);
                // The reverse rule: if the store's current scheme is a default one, the first DIY
                // scheme is selected instead.
                currentScheme = KeySchemeStore.currentScheme.isDefault ? schemes.get(0) : KeySchemeStore.currentScheme;
                schemeAdapter.setSelectedScheme(currentScheme);
                schemeAdapter.setData(schemes);
                schemeAdapter.notifyDataSetChanged();
            }
        }
        this.refreshViews();
    }

    /**
     * Hides this panel and the game keys, then hands the selected object itself to the editor.
     */
    public final void onEditClick(View view) {
        this.setVisibility(GONE);
        gameTouchEventView.setKeysVisible(false);
        gameEditKeyView.setFromIsHome(false);
        gameEditKeyView.setVisibility(VISIBLE);
        gameEditKeyView.setScheme(currentScheme);
        if (listener != null) {
            listener.onEdit();
        }
    }

    public final void onUseClick(View view) {
        KeySchemeStore.currentScheme = currentScheme;
        KeySchemeStore.saveCurrentScheme();
        this.refreshViews();
        // The key list is copied before the game menu key is added, so the scheme's own key list
        // is not changed.
        List refreshKeyBeans = new ArrayList<>(currentScheme.screenKeyBeans);
        refreshKeyBeans.add(KeyUtils.createGameMenuKey());
        gameTouchEventView.setKeyBeans(refreshKeyBeans, true);
        this.setVisibility(GONE);
        if (listener != null) {
            listener.onUse();
        }
        // A gamepad scheme switches the global mode to 1 and informs the native side only when it
        // is not already 1; this method does not switch back for keyboard schemes.
        if (currentScheme.mIsGameHandles && GamepadRegistry.mode != 1) {
            GamepadRegistry.mode = 1;
            NativeBridge.setGameMode(GamepadRegistry.mode);
        }
    }

    public final void onInputSureClick(View view) {
        // An empty input is ignored.
        String text = inputKeyView.getInputText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A probe scheme carrying only the new name checks, through contains and equals, whether a
        // DIY scheme already uses that name.
        KeyScheme otherScheme = new KeyScheme();
        otherScheme.name = text;
        if (KeySchemeStore.diySchemes.contains(otherScheme)) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.view_menu_koyboard_name_is_exist));
            return;
        }
        // Renames the selected scheme in place and makes it the store's current scheme, whose keys
        // go to the game view.
        currentScheme.name = text;
        KeySchemeStore.currentScheme = currentScheme;
        KeySchemeStore.saveCurrentScheme();
        gameTouchEventView.setKeyBeans(KeySchemeStore.getKeyBeans(), false);
        KeySchemeStore.save(getContext());
        ToastUtil.showToast(getContext(), getContext().getString(R.string.view_menu_koyboard_name_save_success));
        // Reloads the list and selection from the store so the new name appears.
        this.refreshSchemeList();
    }


    public final void onBigCloseClick(View view) {
        binding.bigAddSchemeEntranceLayout.setVisibility(GONE);
    }

    /**
     * The small entrance starts the keyboard flow directly; the big-entrance handlers below first
     * hide their overlay.
     */
    public final void onSmallAddKeyboardClick(View view) {
        addKeyboardScheme();
    }


    public final void onSmallAddGameHandlerClick(View view) {
        addGameHandlerScheme();
    }

    public final void onBigAddKeyboardClick(View view) {
        binding.bigAddSchemeEntranceLayout.setVisibility(GONE);
        addKeyboardScheme();
    }

    public final void onBigAddGameHandlerClick(View view) {
        binding.bigAddSchemeEntranceLayout.setVisibility(GONE);
        addGameHandlerScheme();
    }

    /**
     * Selecting a row changes only the preview and the panel's selection; the store is untouched
     * until Use.
     */
    public final void onSchemeItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentScheme = (KeyScheme) parent.getItemAtPosition(position);
        schemeAdapter.setSelectedScheme(currentScheme);
        schemeAdapter.notifyDataSetChanged();
        this.refreshViews();
    }

    public final void onDeleteConfirmed(Layer handle, View view) {
        // If DIY schemes remain, the first one becomes current. If none remain and the deleted
        // scheme was not a preset, fall back to the first preset. Either new current scheme is
        // saved and its keys are pushed to the game view.
        KeySchemeStore.diySchemes.remove(currentScheme);
        if (!KeySchemeStore.diySchemes.isEmpty()) {
            currentScheme = KeySchemeStore.diySchemes.get(0);
            KeySchemeStore.currentScheme = KeySchemeStore.diySchemes.get(0);
            KeySchemeStore.saveCurrentScheme();
            gameTouchEventView.setKeyBeans(KeySchemeStore.getKeyBeans(), false);
        } else if (!KeySchemeStore.presetSchemes.contains(currentScheme)) {
            currentScheme = KeySchemeStore.presetSchemes.get(0);
            KeySchemeStore.currentScheme = currentScheme;
            KeySchemeStore.saveCurrentScheme();
            gameTouchEventView.setKeyBeans(KeySchemeStore.getKeyBeans(), false);
        } else {
            currentScheme = null;
        }
        // The DIY list is saved on every branch. refreshSchemeList then reloads currentScheme from
        // the store, which replaces the null set above.
        KeySchemeStore.saveDiySchemes();
        this.refreshSchemeList();
        ToastUtil.showToast(getContext(), R.string.delete_success);
    }

    /**
     * Builds a new gamepad scheme with a default name, passing 8L and true to the constructor, and
     * opens it in the editor; it is not added to the store here.
     */
    public final void addGameHandlerScheme() {
        Logger.debug(logTag, "goAddGameHandlerScheme");
        KeyScheme addScheme = new KeyScheme(GameHandlerNames.defaultName(), 8L, true);
        this.setVisibility(GONE);
        gameTouchEventView.setKeysVisible(false);
        gameEditKeyView.setVisibility(VISIBLE);
        gameEditKeyView.setFromIsHome(false);
        gameEditKeyView.setScheme(addScheme);
        if (listener != null) {
            listener.onEdit();
        }
    }

    public final void addKeyboardScheme() {
        Logger.debug(logTag, "goAddKeyboardScheme");
        KeyScheme addScheme = new KeyScheme();
        // The name starts as null. addScheme rejects empty names, so the scheme has to be named
        // before it can be stored.
        addScheme.name = null;
        // The current time in milliseconds serves as the new scheme's id.
        addScheme.customId = System.currentTimeMillis();
        addScheme.screenKeyBeans = new ArrayList<>();
        addScheme.isDefault = false;
        this.setVisibility(GONE);
        gameTouchEventView.setKeysVisible(false);
        gameEditKeyView.setVisibility(VISIBLE);
        gameEditKeyView.setFromIsHome(false);
        gameEditKeyView.setScheme(addScheme);
        if (listener != null) {
            listener.onEdit();
        }
    }

    public final void showBigAddSchemeEntrance(View view) {
        binding.bigAddSchemeEntranceLayout.setVisibility(VISIBLE);
    }

    public void setActionListener(SchemeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Supplies the editor and the game touch view that the edit, add, use, close, rename and
     * delete handlers use.
     */
    public void setGameEditKeyView(GameEditKeyView gameEditKeyView, TouchEventView gameTouchEventView) {
        this.gameEditKeyView = gameEditKeyView;
        this.gameTouchEventView = gameTouchEventView;
    }

    /**
     * Fills the list from whichever tab is checked and selects the store's current scheme. The
     * adapter and its click listener are created on the first call and reused afterward.
     */
    public final void refreshSchemeList() {
        schemes.clear();
        if (diyRadio.isChecked()) {
            schemes.addAll(KeySchemeStore.diySchemes);
        } else {
            schemes.addAll(KeySchemeStore.presetSchemes);
        }
        currentScheme = KeySchemeStore.currentScheme;
        if (schemeAdapter == null) {
            schemeAdapter = new SchemeListAdapter(getContext(), schemes);
            schemeAdapter.setSelectedScheme(currentScheme);
            schemeListView.setAdapter(schemeAdapter);
            schemeListView.setOnItemClickListener(this::onSchemeItemClick);
        } else {
            schemeAdapter.setSelectedScheme(currentScheme);
            schemeAdapter.setData(schemes);
            schemeAdapter.notifyDataSetChanged();
        }
        // If the store's current scheme is a DIY one, the DIY tab is forced on so the list
        // contains the selected item.
        if (!currentScheme.isDefault && KeySchemeStore.diySchemes.contains(currentScheme)) {
            if (!diyRadio.isChecked()) {
                diyRadio.setChecked(true);
                this.refreshViews();
            } else {
                this.refreshViews();
            }
        } else {
            this.refreshViews();
        }
    }

    /**
     * Copies the selected scheme's name into the label, preview field and input view, and shows
     * its keys in the preview, so currentScheme must not be null. The recommend tab shows the list
     * and hides add and edit; the DIY tab shows them when schemes exist, and otherwise shows the
     * empty layout with the small add entrance.
     */
    public final void refreshViews() {
        currentSchemeText.setText(currentScheme.name);
        previewEditText.setText(currentScheme.name);
        inputKeyView.setInputText(currentScheme.name);
        inputKeyView.setHintText(getResources().getString(R.string.view_menu_key_dialog_input_koyboard_hint));
        touchEventView.setKeyBeans(currentScheme.screenKeyBeans, true);
        if (recommendRadio.isChecked()) {
            addItemText.setVisibility(GONE);
            schemeListView.setVisibility(VISIBLE);
            previewLayout.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
            binding.previewLayout.setVisibility(VISIBLE);
            binding.smallAddSchemeEntrance.getRoot().setVisibility(GONE);
            editSchemeText.setVisibility(GONE);
        } else {
            if (!KeySchemeStore.diySchemes.isEmpty()) {
                addItemText.setVisibility(VISIBLE);
                schemeListView.setVisibility(VISIBLE);
                previewLayout.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                binding.previewLayout.setVisibility(VISIBLE);
                binding.smallAddSchemeEntrance.getRoot().setVisibility(GONE);
                editSchemeText.setVisibility(VISIBLE);
            } else {
                addItemText.setVisibility(GONE);
                schemeListView.setVisibility(GONE);
                previewLayout.setVisibility(GONE);
                emptyLayout.setVisibility(VISIBLE);
                binding.previewLayout.setVisibility(GONE);
                binding.smallAddSchemeEntrance.getRoot().setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Caches one row's views in its tag so recycled rows skip findViewById.
     */
    public static class SchemeItemViewHolder {
        public TextView nameText;
        public ImageView iconView;
        public View root;
    }

    public static class SchemeListAdapter extends BaseListAdapter<KeyScheme> {
        public KeyScheme selectedScheme;

        public SchemeListAdapter(Context context, List<KeyScheme> data) {
            super(context, data);
        }

        public void setSelectedScheme(KeyScheme selectedScheme) {
            this.selectedScheme = selectedScheme;
        }

        @Override
        public @NonNull View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            SchemeItemViewHolder holder;
            // A new row is inflated only when no recycled view is given; otherwise its cached
            // holder is reused.
            if (convertView == null) {
                holder = new SchemeItemViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.edit_key_scheme_view_item_keys, parent, false);
                holder.nameText = convertView.findViewById(R.id.name);
                holder.iconView = convertView.findViewById(R.id.icon);
                holder.root = convertView;
                convertView.setTag(holder);
            } else {
                holder = (SchemeItemViewHolder) convertView.getTag();
            }
            KeyScheme item = items.get(position);
            // A row is highlighted only when its name and isDefault both match the selection, not
            // by object identity. Example: preset "A" and DIY "A" with a DIY selection gives only
            // the DIY row highlighted. A null or unnamed selection highlights nothing.
            if (selectedScheme == null || TextUtils.isEmpty(selectedScheme.name) || (!selectedScheme.name.equals(item.name) || selectedScheme.isDefault != item.isDefault)) {
                holder.root.setBackgroundResource(R.drawable.bg_menu_scheme_item);
                holder.nameText.setTextColor(Color.parseColor("#76808C"));
            } else {
                holder.root.setBackgroundResource(R.drawable.bg_checked_game_item);
                holder.nameText.setTextColor(Color.WHITE);
            }
            // The icon appears only on gamepad schemes.
            if (item.mIsGameHandles) {
                holder.iconView.setVisibility(VISIBLE);
            } else {
                holder.iconView.setVisibility(GONE);
            }
            holder.nameText.setText(item.name);
            return convertView;
        }
    }
}
