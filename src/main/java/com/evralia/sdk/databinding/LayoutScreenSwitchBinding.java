package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import app.menu.ScreenSwitchDialog;
import com.evralia.sdk.R;

/**
 * Binding of layout_screen_switch; setController wires the close button to the popup's onClick.
 */
public final class LayoutScreenSwitchBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    private ScreenSwitchDialog controller;

    private LayoutScreenSwitchBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static LayoutScreenSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_screen_switch, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutScreenSwitchBinding(root);
    }

    public void setController(ScreenSwitchDialog controller) {
        this.controller = controller;
        getRoot().findViewById(R.id.close).setOnClickListener(controller);
    }
}
