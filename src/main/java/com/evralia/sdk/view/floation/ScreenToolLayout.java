/*
 * Rebuilds its children as one white text button for each supported tool id in the current mode's
 * list, and sends taps to DesktopActivity actions. refreshLayout reads GlobalConfig.touchMode and
 * the AppConfig lists on every call, so it must run again after those change; setTouchEventView
 * and setTouchable do this. setVirtualMouse calls touchEventView directly, so setTouchEventView
 * has to come first.
 */
package com.evralia.sdk.view.floation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evralia.sdk.DesktopActivity;
import com.evralia.sdk.R;
import com.zalbero.sdk.cn.config.GlobalConfig;
import com.zalbero.sdk.cn.view.event.TouchEventView;

import java.util.List;

import config.AppConfig;

/**
 * Floating tool strip over the stream: the tools the user chose for the current mode
 * (AppConfig.touchToolData / pointerToolData), at the chosen alpha. Hidden while not touchable.
 */
public class ScreenToolLayout extends LinearLayout {
    /**
     * These ids are the values stored in the AppConfig tool lists, and the order of the list sets
     * the order of the buttons.
     */
    public static final int TOOL_KEYBOARD = 0, TOOL_VIRTUAL_MOUSE = 1, TOOL_NETWORK = 2;

    public TouchEventView touchEventView;
    /**
     * touchable starts true, so the strip is visible until setTouchable says otherwise.
     */
    public boolean touchable = true, multiTouch, virtualMouseOn;

    public ScreenToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventView(TouchEventView touchEventView) {
        this.touchEventView = touchEventView;
        resetAlpha();
        refreshLayout();
    }

    /** Shows or hides the virtual mouse (touch mode only). */
    public void setVirtualMouse(boolean on) {
        virtualMouseOn = on;
        touchEventView.setVirtualMouseEnabled(on);
    }

    public void setTouchable(boolean touchable, boolean multiTouch) {
        this.touchable = touchable;
        this.multiTouch = multiTouch;
        refreshLayout();
    }

    public void refreshLayout() {
        // Clearing first stops repeated calls from stacking duplicate buttons.
        removeAllViews();
        setVisibility(touchable ? VISIBLE : GONE);
        List<Integer> tools = GlobalConfig.touchMode ? AppConfig.touchToolData : AppConfig.pointerToolData;
        // Padding of 10 dp converted to pixels. For example, density 2.0 gives 20 px on every
        // side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int tool : tools) {
            int label;
            if (tool == TOOL_KEYBOARD) {
                label = R.string.session_tool_keyboard;
            } else if (tool == TOOL_VIRTUAL_MOUSE && GlobalConfig.touchMode && !multiTouch) {
                label = R.string.session_tool_mouse;
            } else if (tool == TOOL_NETWORK) {
                label = R.string.session_tool_network;
            } else {
                continue;
            }
            TextView button = new TextView(getContext());
            button.setText(label);
            button.setTextColor(Color.WHITE);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(v -> onToolClick(tool));
            addView(button);
        }
    }

    public void onToolClick(int tool) {
        DesktopActivity activity = (DesktopActivity) getContext();
        if (tool == TOOL_KEYBOARD) {
            // While the keyboard top menu is visible, a tap hides the keyboard panels; otherwise
            // it toggles the soft input.
            if (activity.keyboardTopMenu.getVisibility() == View.VISIBLE) {
                activity.hideKeyboardPanels();
            } else {
                activity.toggleSoftInput();
            }
        } else if (tool == TOOL_VIRTUAL_MOUSE) {
            setVirtualMouse(!virtualMouseOn);
        } else if (activity.connectStateView.networkInfoShowing) {
            activity.connectStateView.hideNetworkInfo();
        } else {
            activity.connectStateView.showNetworkInfo();
        }
    }

    public void resetAlpha() {
        // Reads the alpha stored in AppConfig, so it must be called again after that value
        // changes.
        setAlpha(AppConfig.screenToolsBackgroundAlpha);
    }
}
