package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import app.menu.FrameRateView;
import com.evralia.sdk.R;

/**
 * Binding of layout_frame_setting; setController wires the close button to the popup's onClick.
 */
public final class LayoutFrameSettingBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    private FrameRateView controller;

    private LayoutFrameSettingBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static LayoutFrameSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_frame_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutFrameSettingBinding(root);
    }

    public void setController(FrameRateView controller) {
        this.controller = controller;
        getRoot().findViewById(R.id.close).setOnClickListener(controller);
    }
}
