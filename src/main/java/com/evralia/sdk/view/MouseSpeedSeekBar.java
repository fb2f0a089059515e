package com.evralia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import listener.SeekBarChangeAdapter;

/**
 * Mouse-speed slider with a progress from 0 to 1; the listener hears the user's changes only.
 */
public class MouseSpeedSeekBar extends SeekBar {

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public MouseSpeedSeekBar(Context context) {
        this(context, null);
    }

    public MouseSpeedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress * getMax()));
    }

    public void setOnSeekBarChangeListener(OnProgressListener listener) {
        setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onProgress((float) progress / getMax());
                }
            }
        });
    }
}
