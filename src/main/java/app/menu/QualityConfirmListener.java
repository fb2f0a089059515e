/*
 * NoProDialog listener holding the QualityView whose row opened the dialog.
 */
package app.menu;

import dialog.NoProDialog;

public final class QualityConfirmListener implements NoProDialog.Listener {

    public final QualityView view;

    public QualityConfirmListener(QualityView view) {
        this.view = view;
    }
}
