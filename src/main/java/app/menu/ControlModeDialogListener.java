/*
 * Holds the ControlModeDialog that opens a helper dialog, as the NoProDialog.Listener passed along
 * with it.
 */
package app.menu;

import dialog.NoProDialog;

public final class ControlModeDialogListener implements NoProDialog.Listener {
    public final ControlModeDialog controlModeDialog;

    public ControlModeDialogListener(ControlModeDialog controlModeDialog) {
        this.controlModeDialog = controlModeDialog;
    }
}
