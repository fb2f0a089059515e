package com.evralia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evralia.sdk.R;

/**
 * On/off switch. A tap asks the listener first; the new state is kept only if it answers true.
 * The state shows as the activated state of the background.
 */
public class CustomSwitch extends View {

    public interface OnCheckChangeListener {
        boolean onCheckChanged(boolean checked);
    }

    private boolean checked;
    private OnCheckChangeListener listener;

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.menus_switch);
        setOnClickListener(v -> toggle());
    }

    private void toggle() {
        boolean newState = !checked;
        if (listener == null || listener.onCheckChanged(newState)) {
            setCheck(newState);
        }
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        setActivated(checked);
    }

    public boolean getChecked() {
        return checked;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }
}
