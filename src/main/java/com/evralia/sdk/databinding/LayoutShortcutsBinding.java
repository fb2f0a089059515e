package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.ViewDataBinding;

import app.menu.ShortcutsDialog;
import com.evralia.sdk.R;

/**
 * Binding of layout_shortcuts; setController wires the close button to the popup's onClick.
 */
public final class LayoutShortcutsBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    private ShortcutsDialog controller;

    private LayoutShortcutsBinding(View root) {
        super(root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    public static LayoutShortcutsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_shortcuts, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutShortcutsBinding(root);
    }

    public void setController(ShortcutsDialog controller) {
        this.controller = controller;
        getRoot().findViewById(R.id.close).setOnClickListener(controller);
    }
}
