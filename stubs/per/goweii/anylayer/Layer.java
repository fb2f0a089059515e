package per.goweii.anylayer;

import android.app.Dialog;

/** Stand-in for AnyLayer's Layer: a layer wrapping a Dialog. */
public class Layer {
    private final Dialog dialog;

    public Layer(Dialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShown() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
