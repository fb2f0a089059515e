package com.evralia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evralia.sdk.DesktopActivity;
import com.evralia.sdk.R;
import com.ray.customkey.view.EditKeySchemeView;
import com.ray.customkey.view.GameEditKeyView;
import com.zalbero.sdk.cn.view.event.TouchEventView;

import editkey.EditKeyListener;
import fc.SchemeActionListener;

/**
 * Game-keyboard edit mode over the stream: the key-scheme list first; once a scheme is in use its
 * keys are on the stream and the menu key opens the edit-mode menu (schemes, settings, keyboard,
 * exit). Reports to the session screen through EditKeyListener.
 */
public class EditKeyRoot extends FrameLayout implements SchemeActionListener {
    public EditKeySchemeView schemeView;
    public GameEditKeyView gameEditKeyView;
    public View menuLayout;
    public TouchEventView touchEventView;
    public EditKeyListener listener;

    public EditKeyRoot(Context context) {
        super(context);
        initViews(context);
    }

    public EditKeyRoot(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditKeyRoot(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_key_root, this);
        schemeView = findViewById(R.id.editkey_scheme_view);
        gameEditKeyView = findViewById(R.id.editkey_game_edit_view);
        menuLayout = findViewById(R.id.editkey_menu);
        schemeView.setActionListener(this);
        gameEditKeyView.setSchemeView(schemeView);
        findViewById(R.id.editkey_menu_scheme).setOnClickListener(this::onMenuSchemeClick);
        findViewById(R.id.editkey_menu_settings).setOnClickListener(this::onMenuSettingsClick);
        findViewById(R.id.editkey_menu_keyboard).setOnClickListener(this::onMenuKeyboardClick);
        findViewById(R.id.editkey_menu_exit).setOnClickListener(this::onMenuExitClick);
    }

    /**
     * Starts edit mode on the stream's TouchEventView with the scheme list showing.
     */
    public void init(DesktopActivity activity, TouchEventView touchEventView) {
        this.touchEventView = touchEventView;
        touchEventView.setOnMenuKeyClick(this::showMenu);
        schemeView.setGameEditKeyView(gameEditKeyView, touchEventView);
        schemeView.setEnterFromSwitch(false);
        gameEditKeyView.setVisibility(GONE);
        dismissPopups();
        schemeView.setVisibility(VISIBLE);
    }

    public void setOnClick(EditKeyListener listener) {
        this.listener = listener;
    }

    public void dismissPopups() {
        menuLayout.setVisibility(GONE);
    }

    public final void showMenu() {
        menuLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onClose() {
        listener.onClickExit();
    }

    @Override
    public void onEdit() {
        listener.onToolHide();
    }

    @Override
    public void onUse() {
        // from now on the list is a switch over the keys in use: closing it keeps them
        schemeView.setEnterFromSwitch(true);
        listener.onToolShow();
    }

    public final void onMenuSchemeClick(View view) {
        dismissPopups();
        touchEventView.setKeysVisible(false);
        schemeView.setVisibility(VISIBLE);
        listener.onEditSchemePage();
    }

    public final void onMenuSettingsClick(View view) {
        dismissPopups();
        listener.onClickSettings();
    }

    public final void onMenuKeyboardClick(View view) {
        listener.onShowKeyboard();
    }

    public final void onMenuExitClick(View view) {
        dismissPopups();
        listener.onClickExit();
    }
}
