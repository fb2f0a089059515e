package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.menu.QualityView;
import com.evralia.sdk.R;
import com.ray.customkey.view.SeekBarWithNum;

/**
 * Binding of layout_custom_quality; setController wires the close and back buttons to the popup's
 * onClick.
 */
public final class LayoutCustomQualityBinding extends ViewDataBinding {
    public final SeekBarWithNum bitDiySeekbar;
    public final TextView currentBit;
    public final TextView currentBitMsg;
    private QualityView controller;

    private LayoutCustomQualityBinding(View root) {
        super(root);
        bitDiySeekbar = root.findViewById(R.id.bit_diy_seekbar);
        currentBit = root.findViewById(R.id.current_bit);
        currentBitMsg = root.findViewById(R.id.current_bit_msg);
    }

    public static LayoutCustomQualityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_custom_quality, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutCustomQualityBinding(root);
    }

    public void setController(QualityView controller) {
        this.controller = controller;
        getRoot().findViewById(R.id.custom_close).setOnClickListener(controller);
        getRoot().findViewById(R.id.back_layout).setOnClickListener(controller);
    }
}
