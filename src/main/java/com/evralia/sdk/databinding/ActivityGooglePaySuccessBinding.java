/*
 * Looks up the price and date text views of the purchase-success layout so the activity can fill
 * them.
 */
package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.R;
import com.evralia.sdk.activity.GooglePaySuccessActivity;

/** Binding of activity_google_pay_success; the activity wires its buttons itself. */
public final class ActivityGooglePaySuccessBinding extends ViewDataBinding {
    public final TextView price;
    public final TextView date;
    private GooglePaySuccessActivity activity;

    private ActivityGooglePaySuccessBinding(View root) {
        super(root);
        price = root.findViewById(R.id.price);
        date = root.findViewById(R.id.date);
    }

    /**
     * The parent is passed with attachToRoot false so the inflater can build the root's layout
     * params from it. The root joins parent only when attachToParent is true.
     */
    public static ActivityGooglePaySuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_google_pay_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityGooglePaySuccessBinding(root);
    }

    /**
     * Only stores the reference; no listener is attached in this binding.
     */
    public void setActivity(GooglePaySuccessActivity activity) {
        this.activity = activity;
    }
}
