package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;
import dialog.NoProDialog;

/**
 * Binding of layout_pro_tip; setting the view wires buy, close and free trial to the dialog's
 * onClick.
 */
public final class LayoutProTipBinding extends ViewDataBinding {
    public final ImageView ivImage;
    public final TextView title;
    public final TextView msg;
    public final View startFreeTrial;
    private NoProDialog view;

    private LayoutProTipBinding(View root) {
        super(root);
        ivImage = root.findViewById(R.id.iv_image);
        title = root.findViewById(R.id.title);
        msg = root.findViewById(R.id.msg);
        startFreeTrial = root.findViewById(R.id.start_free_trial);
    }

    public static LayoutProTipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_pro_tip, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new LayoutProTipBinding(root);
    }

    public NoProDialog getView() {
        return view;
    }

    public void setView(NoProDialog view) {
        this.view = view;
        getRoot().findViewById(R.id.buy_now).setOnClickListener(view);
        getRoot().findViewById(R.id.close).setOnClickListener(view);
        getRoot().findViewById(R.id.start_free_trial).setOnClickListener(view);
    }
}
