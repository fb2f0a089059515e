package com.ray.customkey.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evralia.sdk.R;
import com.zalbero.sdk.cn.view.event.TouchEventView;

import java.util.ArrayList;
import java.util.List;

import app.keymap.KeySchemeStore;
import app.keys.ToastUtil;
import dc.KeyScheme;
import lc.KeyBean;

/**
 * Key editor of a scheme: its keys on an editable TouchEventView, the top bar (tabs, save, exit)
 * and the key palette. Saving hands the scheme to the scheme list (new or edited), then the list
 * is shown again.
 */
public class GameEditKeyView extends FrameLayout {
    public TouchEventView touchEventView;
    public EditKeyboardTopMenuView topMenuView;
    public MenuKeyView menuKeyView;
    public InputKeyView inputKeyView;
    public EditKeySchemeView schemeView;
    public KeyScheme scheme;
    public List<KeyBean> keyBeans;
    public KeyBean draggedKey;
    public boolean fromIsHome;

    public GameEditKeyView(Context context) {
        super(context);
        initViews(context);
    }

    public GameEditKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GameEditKeyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_edit_key, this);
        touchEventView = findViewById(R.id.editkey_touch_view);
        touchEventView.setOnTouchListener(this::onKeyTouch);
        topMenuView = findViewById(R.id.editkey_top_menu);
        menuKeyView = findViewById(R.id.editkey_menu_key_view);
        menuKeyView.setOnKeyAdded(this::showKeys);
        inputKeyView = findViewById(R.id.editkey_name_input);
        inputKeyView.setLogTag("-gameEditKeyView");
        inputKeyView.setHintText(getResources().getString(R.string.view_menu_key_dialog_input_koyboard_hint));
        inputKeyView.setOnClickSureListener(this::onNameSureClick);
        topMenuView.setOnTouchCallback(this::onTopMenuTouch);
    }

    public void setSchemeView(EditKeySchemeView schemeView) {
        this.schemeView = schemeView;
    }

    public void setFromIsHome(boolean fromIsHome) {
        this.fromIsHome = fromIsHome;
    }

    public void setScheme(KeyScheme scheme) {
        this.scheme = scheme;
        keyBeans = new ArrayList<>(scheme.screenKeyBeans);
        showKeys();
        topMenuView.setup(this, menuKeyView, keyBeans);
        topMenuView.setIsGameHandler(scheme.mIsGameHandles);
        scheduleCollapse();
    }

    public final void showKeys() {
        touchEventView.setKeyBeans(keyBeans, true);
    }

    /**
     * false leaves the editor without saving and shows the scheme list again.
     */
    public void setTopMenuVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            removeCallbacks(collapseRunnable);
            menuKeyView.hide();
            inputKeyView.setState(0);
            schemeView.setEditOrAdd(true);
            schemeView.setVisibility(VISIBLE);
            schemeView.setEditOrAdd(false);
        }
    }

    public void saveScheme() {
        KeyScheme edited = new KeyScheme();
        edited.copy(scheme);
        edited.screenKeyBeans = new ArrayList<>(touchEventView.getNowList());
        if (KeySchemeStore.diySchemes.contains(scheme)) {
            schemeView.saveEditedScheme(edited);
        } else if (TextUtils.isEmpty(edited.name)) {
            // a new keyboard scheme is named first (onNameSureClick)
            scheme.screenKeyBeans = edited.screenKeyBeans;
            inputKeyView.setInputText("");
            inputKeyView.showEditor();
            return;
        } else {
            schemeView.addScheme(edited);
        }
        setTopMenuVisible(false);
    }

    public final void onNameSureClick(View view) {
        String name = inputKeyView.getInputText();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        KeyScheme probe = new KeyScheme();
        probe.name = name;
        if (KeySchemeStore.diySchemes.contains(probe)) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.view_menu_koyboard_name_is_exist));
            return;
        }
        scheme.name = name;
        schemeView.addScheme(scheme);
        setTopMenuVisible(false);
    }

    /**
     * A key under the finger follows it (position kept as a fraction of the view).
     */
    public final boolean onKeyTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            draggedKey = touchEventView.keyAt(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && draggedKey != null) {
            draggedKey.x = Math.max(0f, Math.min(1f, event.getX() / view.getWidth()));
            draggedKey.y = Math.max(0f, Math.min(1f, event.getY() / view.getHeight()));
            view.invalidate();
        }
        return true;
    }

    public final boolean onTopMenuTouch(View view, MotionEvent event) {
        scheduleCollapse();
        return false;
    }

    /**
     * The top bar folds to its arrow after 5 s without a touch on it.
     */
    public final void scheduleCollapse() {
        removeCallbacks(collapseRunnable);
        postDelayed(collapseRunnable, 5000);
    }

    public final Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            topMenuView.collapse();
        }
    };
}
