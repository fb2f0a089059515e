/*
 * Inflates a settings panel whose check boxes and seek bar edit the AppConfig tool list for the
 * current mode and the strip alpha. After each edit it tells DesktopActivity, then saves through
 * DesktopUtils.recordUserSettings. refresh copies AppConfig into the controls at construction and
 * on every configure, so reopening the panel shows current values. configure sets the backdrop and
 * panel gravity, and updateVisibility runs it before showing the phone panel.
 */
package com.evralia.sdk.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.evralia.sdk.DesktopActivity;
import com.evralia.sdk.R;
import com.evralia.sdk.view.floation.ScreenToolLayout;
import com.zalbero.sdk.cn.config.GlobalConfig;

import java.util.ArrayList;

import app.keys.DesktopUtils;
import config.AppConfig;
import listener.SeekBarChangeAdapter;

/**
 * Screen-tools editor: which tools the floating strip holds in the current control mode
 * (AppConfig.touchToolData / pointerToolData, ids of ScreenToolLayout)
 * and the strip's alpha. On phones it is a panel over the session, on tablets the body of ToolsView.
 */
public class OnScreenToolsView extends FrameLayout {
    public final View panel;
    public final CheckBox keyboardTool;
    public final CheckBox mouseTool;
    public final CheckBox networkTool;
    public final SeekBar alphaSeekBar;

    public OnScreenToolsView(Context context) {
        this(context, null);
    }

    public OnScreenToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_menus_screen_tools, this, true);
        panel = findViewById(R.id.menus_tools_panel);
        keyboardTool = findViewById(R.id.menus_tool_keyboard);
        mouseTool = findViewById(R.id.menus_tool_mouse);
        networkTool = findViewById(R.id.menus_tool_network);
        alphaSeekBar = findViewById(R.id.menus_tool_alpha);
        // isChecked is read inside the click listener, after the box has toggled, so the new state
        // is what gets passed.
        keyboardTool.setOnClickListener(v -> onToolClick(ScreenToolLayout.TOOL_KEYBOARD, keyboardTool.isChecked()));
        mouseTool.setOnClickListener(v -> onToolClick(ScreenToolLayout.TOOL_VIRTUAL_MOUSE, mouseTool.isChecked()));
        networkTool.setOnClickListener(v -> onToolClick(ScreenToolLayout.TOOL_NETWORK, networkTool.isChecked()));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // refresh calls setProgress, which also fires this listener. Without the fromUser
                // check, merely opening the panel would rewrite the alpha and save settings.
                if (fromUser) {
                    onAlphaChanged(progress);
                }
            }
        });
        // A tap beside the phone panel closes it.
        setOnClickListener(v -> setVisibility(GONE));
        refresh();
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        // The inflated layout must contain a view with id close, or findViewById returns null
        // here.
        findViewById(R.id.close).setOnClickListener(listener);
    }

    /**
     * inPopup: shown inside the tablet popup, sized to the panel and without the dimmed backdrop;
     * landscape: the phone panel sits at the right edge, else at the bottom.
     */
    public void configure(boolean inPopup, boolean landscape) {
        setBackgroundColor(inPopup ? Color.TRANSPARENT : 0x66000000);
        // Outside the popup the frame is clickable, so a tap on the backdrop reaches the close
        // listener. Inside the popup the frame ignores taps.
        setClickable(!inPopup);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panel.getLayoutParams();
        // Popup centres the panel. On a phone, landscape pins it to the end edge, centred
        // vertically, and portrait pins it to the bottom.
        params.gravity = inPopup ? Gravity.CENTER : landscape ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        panel.setLayoutParams(params);
        refresh();
    }

    public void updateVisibility(boolean visible, boolean landscape) {
        if (visible) {
            configure(false, landscape);
        }
        setVisibility(visible ? VISIBLE : GONE);
    }

    private ArrayList<Integer> currentTools() {
        // The live config list is returned, not a copy, so edits made through it change AppConfig
        // directly.
        return GlobalConfig.touchMode ? AppConfig.touchToolData : AppConfig.pointerToolData;
    }

    private void refresh() {
        ArrayList<Integer> tools = currentTools();
        keyboardTool.setChecked(tools.contains(ScreenToolLayout.TOOL_KEYBOARD));
        mouseTool.setChecked(tools.contains(ScreenToolLayout.TOOL_VIRTUAL_MOUSE));
        // The mouse box is shown only in touch mode, matching ScreenToolLayout, which builds a
        // mouse button only in touch mode.
        mouseTool.setVisibility(GlobalConfig.touchMode ? VISIBLE : GONE);
        networkTool.setChecked(tools.contains(ScreenToolLayout.TOOL_NETWORK));
        // Alpha is stored as a fraction and the bar shows a percentage. For example, 0.45 becomes
        // 45.
        alphaSeekBar.setProgress(Math.round(AppConfig.screenToolsBackgroundAlpha * 100));
    }

    public final void onToolClick(int tool, boolean checked) {
        ArrayList<Integer> tools = currentTools();
        // Integer.valueOf makes this remove the element, not the index. Removing then re-adding
        // prevents duplicates and moves a re-checked tool to the end of the strip. For example,
        // checking 1 turns [0, 2] into [0, 2, 1].
        tools.remove(Integer.valueOf(tool));
        if (checked) {
            tools.add(tool);
        }
        if (tool == ScreenToolLayout.TOOL_NETWORK) {
            // The network tool also drives AppConfig.networkSwitchOn, so unchecking it turns that
            // flag off.
            AppConfig.networkSwitchOn = checked;
        }
        AppConfig.isUserEditScreenTool = true;
        ((DesktopActivity) getContext()).setScreenToolTouchable(true);
        DesktopUtils.recordUserSettings();
    }

    /** Progress 0-100; the strip never goes below 20 % so it can still be found. */
    public final void onAlphaChanged(int progress) {
        // For example, progress 10 stores 0.2 while progress 75 stores 0.75. The seek bar itself
        // still shows the raw value.
        AppConfig.screenToolsBackgroundAlpha = Math.max(20, progress) / 100f;
        AppConfig.isUserEditScreenTool = true;
        ((DesktopActivity) getContext()).resetScreenToolAlpha();
        DesktopUtils.recordUserSettings();
    }
}
