package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;
import com.evralia.sdk.view.CustomSwitch;
import com.evralia.sdk.view.GameSettingView;
import com.ray.customkey.view.SeekBarWithNum;

/**
 * Binding of layout_game_setting (merged into GameSettingView).
 */
public final class LayoutGameSettingBinding extends ViewDataBinding {
    public final CustomSwitch voiceSwitch;
    public final CustomSwitch networkSwitch;
    public final CustomSwitch threeMouseSwitch;
    public final SeekBarWithNum bitDiySeekbar;
    public final View fps30Layout;
    public final View fps60Layout;
    public final View fps144Layout;
    public final View frameRateTitle;
    public final View pointerModeLayout;
    public final View touchModeLayout;
    public final View smoothLayout;
    public final View hdLayout;
    public final View ultraHdLayout;
    public final View customizeLayout;
    private GameSettingView view;

    private LayoutGameSettingBinding(View root) {
        super(root);
        voiceSwitch = root.findViewById(R.id.voice_switch);
        networkSwitch = root.findViewById(R.id.network_switch);
        threeMouseSwitch = root.findViewById(R.id.three_mouse_switch);
        bitDiySeekbar = root.findViewById(R.id.bit_diy_seekbar);
        fps30Layout = root.findViewById(R.id.fps_30_layout);
        fps60Layout = root.findViewById(R.id.fps_60_layout);
        fps144Layout = root.findViewById(R.id.fps_144_layout);
        frameRateTitle = root.findViewById(R.id.frame_rate_title);
        pointerModeLayout = root.findViewById(R.id.pointer_mode_layout);
        touchModeLayout = root.findViewById(R.id.touch_mode_layout);
        smoothLayout = root.findViewById(R.id.smooth_layout);
        hdLayout = root.findViewById(R.id.hd_layout);
        ultraHdLayout = root.findViewById(R.id.ultra_hd_layout);
        customizeLayout = root.findViewById(R.id.customize_layout);
    }

    public static LayoutGameSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        inflater.inflate(R.layout.layout_game_setting, parent, attachToParent);
        return bind(parent);
    }

    public static LayoutGameSettingBinding bind(View view) {
        return new LayoutGameSettingBinding(view);
    }

    public void setView(GameSettingView view) {
        this.view = view;
        View root = getRoot();
        for (int id : new int[]{R.id.close, R.id.pointer_mode_layout, R.id.touch_mode_layout, R.id.fps_30_layout,
                R.id.fps_60_layout, R.id.fps_144_layout, R.id.smooth_layout, R.id.hd_layout, R.id.ultra_hd_layout,
                R.id.customize_layout}) {
            root.findViewById(id).setOnClickListener(view);
        }
    }
}
