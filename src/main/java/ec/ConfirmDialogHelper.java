/*
 * Builds a title-less Dialog from one layout for both the delete and the exit confirmation; the
 * two differ only in the message and in whether the "don't remind" checkbox shows. The dialog is
 * wrapped in a Layer that both buttons dismiss. Only confirm stores the checkbox state as the
 * button's tag and then calls OnClick, so cancel reports nothing to the caller.
 */
package ec;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evralia.sdk.R;

import per.goweii.anylayer.Layer;

/**
 * Confirmation dialogs of the key-scheme editor. The confirm view handed to {@link OnClick}
 * carries a Boolean tag: "don't remind me again" ticked (exit dialog only).
 */
public class ConfirmDialogHelper {

    public interface OnClick {
        void onClick(Layer layer, View view);
    }

    public void showDeleteDialog(Context context, OnClick onClick) {
        show(context, R.string.editkey_delete_scheme, false, onClick);
    }

    public void showExitDialog(Context context, OnClick onClick) {
        show(context, R.string.editkey_exit_editor, true, onClick);
    }

    private void show(Context context, int message, boolean noRemindOption, OnClick onClick) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_edit_key_confirm_dialog, null);
        ((TextView) view.findViewById(R.id.editkey_dialog_msg)).setText(message);
        CheckBox noRemind = view.findViewById(R.id.editkey_dialog_no_remind);
        // When hidden for delete, the box is still read on confirm, so the tag holds whatever
        // state the hidden box has.
        noRemind.setVisibility(noRemindOption ? View.VISIBLE : View.GONE);
        Layer layer = new Layer(dialog);
        view.findViewById(R.id.cancel).setOnClickListener(v -> layer.dismiss());
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            // Set before the callback so that OnClick can read it from the view it receives.
            v.setTag(noRemind.isChecked());
            layer.dismiss();
            onClick.onClick(layer, v);
        });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }
}
