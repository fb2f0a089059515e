/*
 * Binds the mode-change tips layout. The constructor finds the three_cursor switch, title and
 * message, along with the mode texts and icon. setView hands the cancel and confirm buttons to a
 * ChangeModeDialog as their shared listener. LayoutChangeModeTipsHorizontalBinding has the same
 * fields and ids, so code can read either binding through the same names.
 */
package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;
import com.evralia.sdk.view.CustomSwitch;
import dialog.ChangeModeDialog;

/**
 * Binding of layout_change_mode_tips; setting the view wires cancel and confirm to the dialog's onClick.
 */
public final class LayoutChangeModeTipsBinding extends ViewDataBinding {
    public final CustomSwitch threeCursorSwitch;
    public final TextView openMode;
    public final TextView openModeMsg;
    public final AppCompatImageView modeIcon;
    public final View threeCursorTitle;
    public final View threeCursorMsg;
    private ChangeModeDialog view;

    private LayoutChangeModeTipsBinding(View root) {
        super(root);
        threeCursorSwitch = root.findViewById(R.id.three_cursor_switch);
        openMode = root.findViewById(R.id.open_mode);
        openModeMsg = root.findViewById(R.id.open_mode_msg);
        modeIcon = root.findViewById(R.id.mode_icon);
        threeCursorTitle = root.findViewById(R.id.three_cursor_title);
        threeCursorMsg = root.findViewById(R.id.three_cursor_msg);
    }

    /**
     * Inflating against parent lets its layout params apply. The root is added only when
     * attachToParent is true and parent is not null.
     */
    public static LayoutChangeModeTipsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_change_mode_tips, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutChangeModeTipsBinding(root);
    }

    public ChangeModeDialog getView() {
        return view;
    }

    public void setView(ChangeModeDialog view) {
        this.view = view;
        // Cancel and confirm are looked up on each call instead of kept in fields. The dialog
        // serves as View.OnClickListener, and its one onClick receives both buttons.
        getRoot().findViewById(R.id.cancel).setOnClickListener(view);
        getRoot().findViewById(R.id.confirm).setOnClickListener(view);
    }
}
