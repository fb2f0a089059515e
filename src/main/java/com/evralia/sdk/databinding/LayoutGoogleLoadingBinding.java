package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;

/** Binding of layout_google_loading. */
public final class LayoutGoogleLoadingBinding extends ViewDataBinding {
    public final TextView msg;
    public final View pageIndicator1;
    public final View pageIndicator2;
    public final View pageIndicator3;

    private LayoutGoogleLoadingBinding(View root) {
        super(root);
        msg = root.findViewById(R.id.msg);
        pageIndicator1 = root.findViewById(R.id.page_indicator_1);
        pageIndicator2 = root.findViewById(R.id.page_indicator_2);
        pageIndicator3 = root.findViewById(R.id.page_indicator_3);
    }

    public static LayoutGoogleLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_google_loading, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutGoogleLoadingBinding(root);
    }
}
