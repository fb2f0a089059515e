package per.goweii.anylayer;

import android.app.Dialog;

/**
 * Stand-in for an AnyLayer layer (scrambled name kept): wraps a Dialog; {@code n()} = showing,
 * {@code g()} = dismiss.
 */
public class b_2 {
    private final Dialog dialog;

    public b_2(Dialog dialog) {
        this.dialog = dialog;
    }

    public boolean n() {
        return dialog.isShowing();
    }

    public void g() {
        dialog.dismiss();
    }
}
