/*
 * Looks up the title, the content and the confirm and cancel buttons of a two-button dialog. No
 * listener is set here.
 */
package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;

/** Binding of dialog_tow_btn. */
public final class DialogTowBtnBinding extends ViewDataBinding {
    public final TextView dialogTitle;
    public final TextView dialogContent;
    public final View confirmButton;
    public final View cancelButton;

    private DialogTowBtnBinding(View root) {
        super(root);
        dialogTitle = root.findViewById(R.id.dialog_title);
        dialogContent = root.findViewById(R.id.dialog_content);
        confirmButton = root.findViewById(R.id.confirm_button);
        cancelButton = root.findViewById(R.id.cancel_button);
    }

    /**
     * With a null parent, the root gets no layout params from any container and attachToParent is
     * ignored instead of failing. The caller attaches the returned root itself when it is not
     * added here.
     */
    public static DialogTowBtnBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_tow_btn, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new DialogTowBtnBinding(root);
    }
}
