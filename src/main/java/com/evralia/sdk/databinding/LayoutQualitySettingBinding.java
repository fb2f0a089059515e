package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import app.menu.QualityView;
import com.evralia.sdk.R;

/**
 * Binding of layout_quality_setting; setController wires the close button to the popup's onClick.
 */
public final class LayoutQualitySettingBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    private QualityView controller;

    private LayoutQualitySettingBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static LayoutQualitySettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_quality_setting, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutQualitySettingBinding(root);
    }

    public void setController(QualityView controller) {
        this.controller = controller;
        getRoot().findViewById(R.id.close).setOnClickListener(controller);
    }
}
