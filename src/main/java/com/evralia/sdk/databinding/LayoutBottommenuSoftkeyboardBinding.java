/*
 * Wraps the keyboard panel included in the desktop layout. It finds the virtual key view, the text
 * field, the system-input tab, the custom key view and the top menu row.
 */
package com.evralia.sdk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;
import com.evralia.sdk.view.DiyKeyView;
import com.evralia.sdk.view.VirtualKeyView;

/** Binding of layout_bottommenu_softkeyboard (the keyboard panel). Its clicks are wired by ActivityDesktopBinding. */
public final class LayoutBottommenuSoftkeyboardBinding extends ViewDataBinding {
    public final VirtualKeyView virtualKeyView;
    public final EditText editText;
    public final RadioButton softInputTab;
    public final DiyKeyView evraliaDesktopDiykeyRv;
    public final View keyboardTopMenuLayout;

    private LayoutBottommenuSoftkeyboardBinding(View root) {
        super(root);
        virtualKeyView = root.findViewById(R.id.virtual_key_view);
        editText = root.findViewById(R.id.edit_text);
        // softInputTab is the same view that ActivityDesktopBinding finds again by id to attach
        // its click.
        softInputTab = root.findViewById(R.id.soft_input_tab);
        evraliaDesktopDiykeyRv = root.findViewById(R.id.evralia_desktop_diykey_rv);
        keyboardTopMenuLayout = root.findViewById(R.id.keyboard_top_menu_layout);
    }

    /**
     * Adds no listeners. A null root, as when the include id is missing, makes the first lookup
     * throw NullPointerException.
     */
    public static LayoutBottommenuSoftkeyboardBinding bind(View root) {
        return new LayoutBottommenuSoftkeyboardBinding(root);
    }
}
