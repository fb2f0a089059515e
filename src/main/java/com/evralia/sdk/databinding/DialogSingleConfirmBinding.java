/*
 * Looks up the title, the two content lines and the confirm button of a one-button confirm dialog.
 * This binding sets no listener on the button.
 */
package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;

/** Binding of dialog_single_confirm. */
public final class DialogSingleConfirmBinding extends ViewDataBinding {
    public final TextView dialogTitle;
    public final TextView dialogContent;
    public final TextView dialogContentSecond;
    public final TextView confirmButton;

    private DialogSingleConfirmBinding(View root) {
        super(root);
        dialogTitle = root.findViewById(R.id.dialog_title);
        dialogContent = root.findViewById(R.id.dialog_content);
        dialogContentSecond = root.findViewById(R.id.dialog_content_second);
        confirmButton = root.findViewById(R.id.confirm_button);
    }

    /**
     * Inflates against parent so the layout params come from it. The root is added to parent only
     * when attachToParent is true and parent is not null; otherwise it is returned detached.
     */
    public static DialogSingleConfirmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_single_confirm, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new DialogSingleConfirmBinding(root);
    }
}
