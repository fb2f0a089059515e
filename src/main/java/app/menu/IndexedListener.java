package app.menu;

import dialog.NoProDialog;

/**
 * NoProDialog listener that holds a FrameRateView and the index it was created with.
 */
public final class IndexedListener implements NoProDialog.Listener {
    public final FrameRateView frameRateView;
    public final int index;

    public IndexedListener(FrameRateView frameRateView, int index) {
        this.frameRateView = frameRateView;
        this.index = index;
    }
}
