/*
 * Builds a vertical pair of a SeekBar and a row of equally wide labels, one label per tick, so the
 * bar's progress is a tick index. setTickMsg sizes the bar and rebuilds the labels, reading the
 * gameMode colour at that moment. setOnSeekBarChangeListener wraps the caller's listener so that
 * only changes made by the user reach it.
 */
package com.ray.customkey.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import listener.SeekBarChangeAdapter;

/**
 * Slider over a list of ticks with their labels underneath; the progress is the tick index. The
 * listener hears the user's changes only.
 */
public class SeekBarWithNum extends LinearLayout {
    private final SeekBar seekBar;
    private final LinearLayout labels;
    /**
     * Read only while setTickMsg builds labels, so it has to be set before that call; labels that
     * already exist keep their colour.
     */
    private boolean gameMode;

    public SeekBarWithNum(Context context) {
        this(context, null);
    }

    public SeekBarWithNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        labels = new LinearLayout(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Game mode shows the labels light, for the dark in-game panel. */
    public void setGameMode(boolean gameMode) {
        this.gameMode = gameMode;
    }

    public void setShowNum(boolean showNum) {
        labels.setVisibility(showNum ? VISIBLE : GONE);
    }

    public void setSeekBarIcon(Bitmap bitmap) {
        seekBar.setThumb(new BitmapDrawable(getResources(), bitmap));
    }

    public void setTickMsg(List<String> ticks) {
        // Max is the last tick index: 5 ticks give progress 0..4, and an empty list gives 0 rather
        // than -1.
        seekBar.setMax(Math.max(0, ticks.size() - 1));
        labels.removeAllViews();
        for (String tick : ticks) {
            TextView label = new TextView(getContext());
            label.setText(tick);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(gameMode ? Color.WHITE : Color.DKGRAY);
            // Zero width with weight 1 splits the row evenly, one column per tick.
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // Replaces any listener set before; only onProgressChanged is passed on, and always with
        // fromUser true.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onProgressChanged(bar, progress, true);
                }
            }
        });
    }

    public void setProgress(int progress) {
        // A programmatic move reports fromUser false, so the wrapped listener is not told about
        // it.
        seekBar.setProgress(progress);
    }
}
