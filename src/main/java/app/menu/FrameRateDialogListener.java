/*
 * NoProDialog.Listener that keeps a FrameRateView together with an int index, both fixed at
 * construction.
 */
package app.menu;

import dialog.NoProDialog;

public final class FrameRateDialogListener implements NoProDialog.Listener {
    public final FrameRateView frameRateView;
    public final int index;

    public FrameRateDialogListener(FrameRateView frameRateView, int index) {
        this.frameRateView = frameRateView;
        this.index = index;
    }
}
