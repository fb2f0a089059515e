package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

import app.menu.ControlModeDialog;
import com.evralia.sdk.R;
import com.evralia.sdk.view.CustomSwitch;
import com.evralia.sdk.view.MouseSpeedSeekBar;

/**
 * Binding of layout_control_mode. setController wires the close button, the two mode rows, the
 * instructions and multi-touch entries to the popup's onClick, as the layout's click expressions would.
 */
public final class LayoutControlModeBinding extends ViewDataBinding {
    public final SeekBar mouseScaleSeekbar;
    public final MouseSpeedSeekBar mouseSpeedSeekBar;
    public final CustomSwitch tdCursorSwitch;
    public final View multiTouchVipIcon;
    public final View threeMouseVipIcon;
    public final View mouseSpeedLayout;
    public final View mouseSpeedMsg;
    public final View touchModeLayout;
    public final View pointerModeLayout;
    public final View pointModeCheck;
    public final View touchModeCheck;
    public final View tdCursorMode;
    public final View multiTouchEntrance;
    private ControlModeDialog controller;

    private LayoutControlModeBinding(View root) {
        super(root);
        mouseScaleSeekbar = root.findViewById(R.id.mouse_scale_seekbar);
        mouseSpeedSeekBar = root.findViewById(R.id.mouse_speed_seek_bar);
        tdCursorSwitch = root.findViewById(R.id.td_cursor_switch);
        multiTouchVipIcon = root.findViewById(R.id.multi_touch_vip_icon);
        threeMouseVipIcon = root.findViewById(R.id.three_mouse_vip_icon);
        mouseSpeedLayout = root.findViewById(R.id.mouse_speed_layout);
        mouseSpeedMsg = root.findViewById(R.id.mouse_speed_msg);
        touchModeLayout = root.findViewById(R.id.touch_mode_layout);
        pointerModeLayout = root.findViewById(R.id.pointer_mode_layout);
        pointModeCheck = root.findViewById(R.id.point_mode_check);
        touchModeCheck = root.findViewById(R.id.touch_mode_check);
        tdCursorMode = root.findViewById(R.id.td_cursor_mode);
        multiTouchEntrance = root.findViewById(R.id.multi_touch_entrance);
    }

    public static LayoutControlModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_control_mode, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutControlModeBinding(root);
    }

    public void setController(ControlModeDialog controller) {
        this.controller = controller;
        getRoot().findViewById(R.id.close).setOnClickListener(controller);
        getRoot().findViewById(R.id.touch_mode_layout).setOnClickListener(controller);
        getRoot().findViewById(R.id.pointer_mode_layout).setOnClickListener(controller);
        getRoot().findViewById(R.id.instructions_entrance).setOnClickListener(controller);
        getRoot().findViewById(R.id.multi_touch_entrance).setOnClickListener(controller);
    }
}
