package com.ray.customkey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;

/**
 * Binding of edit_key_scheme_view (the key-scheme list of EditKeySchemeView).
 */
public final class EditKeySchemeViewBinding extends ViewDataBinding {
    public final LayoutAddSchemeEntranceBinding smallAddSchemeEntrance;
    public final LayoutAddSchemeEntranceBinding bigAddSchemeEntrance;
    public final View bigClose;
    public final View bigAddSchemeEntranceLayout;
    public final View previewLayout;

    private EditKeySchemeViewBinding(View root) {
        super(root);
        smallAddSchemeEntrance = LayoutAddSchemeEntranceBinding.bind(root.findViewById(R.id.small_add_scheme_entrance));
        bigAddSchemeEntrance = LayoutAddSchemeEntranceBinding.bind(root.findViewById(R.id.big_add_scheme_entrance));
        bigClose = root.findViewById(R.id.big_close);
        bigAddSchemeEntranceLayout = root.findViewById(R.id.big_add_scheme_entrance_layout);
        previewLayout = root.findViewById(R.id.preview_layout);
    }

    public static EditKeySchemeViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.edit_key_scheme_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditKeySchemeViewBinding bind(View view) {
        return new EditKeySchemeViewBinding(view);
    }
}
