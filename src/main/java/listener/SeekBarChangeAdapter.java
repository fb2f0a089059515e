package listener;

import android.widget.SeekBar;

/**
 * SeekBar listener whose subclasses only override onProgressChanged.
 */
public abstract class SeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
