package com.ray.customkey.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;

/**
 * Binding of layout_add_scheme_entrance (add a keyboard or a gamepad scheme).
 */
public final class LayoutAddSchemeEntranceBinding extends ViewDataBinding {
    public final View addKeyboardEntrance;
    public final View addGameHandlerEntrance;

    private LayoutAddSchemeEntranceBinding(View root) {
        super(root);
        addKeyboardEntrance = root.findViewById(R.id.add_keyboard_entrance);
        addGameHandlerEntrance = root.findViewById(R.id.add_game_handler_entrance);
    }

    public static LayoutAddSchemeEntranceBinding bind(View view) {
        return new LayoutAddSchemeEntranceBinding(view);
    }
}
