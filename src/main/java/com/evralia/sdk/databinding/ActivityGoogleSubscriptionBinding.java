/*
 * Finds the banner pager, its three page indicators and the price texts of the subscription
 * layout. setActivity then attaches the activity as the single listener of the continue, terms of
 * service, privacy and restore purchase buttons, so one onClick receives all four. inflate comes
 * first, and the buttons do nothing until setActivity runs.
 */
package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.evralia.sdk.R;
import com.evralia.sdk.activity.GoogleSubscriptionActivity;

/**
 * Binding of activity_google_subscription. setActivity wires the four buttons to the activity's
 * onClick, as the layout's click expressions would.
 */
public final class ActivityGoogleSubscriptionBinding extends ViewDataBinding {
    public final ViewPager banner;
    public final View pageIndicator1;
    public final View pageIndicator2;
    public final View pageIndicator3;
    public final TextView price;
    public final TextView unit;
    public final TextView originalPrice;
    private GoogleSubscriptionActivity activity;

    private ActivityGoogleSubscriptionBinding(View root) {
        super(root);
        banner = root.findViewById(R.id.banner);
        pageIndicator1 = root.findViewById(R.id.page_indicator_1);
        pageIndicator2 = root.findViewById(R.id.page_indicator_2);
        pageIndicator3 = root.findViewById(R.id.page_indicator_3);
        price = root.findViewById(R.id.price);
        unit = root.findViewById(R.id.unit);
        originalPrice = root.findViewById(R.id.original_price);
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not applied. The view shows
     * once the caller attaches it.
     */
    public static ActivityGoogleSubscriptionBinding inflate(LayoutInflater inflater) {
        return new ActivityGoogleSubscriptionBinding(inflater.inflate(R.layout.activity_google_subscription, null, false));
    }

    public void setActivity(GoogleSubscriptionActivity activity) {
        this.activity = activity;
        // The buttons are looked up from getRoot() here instead of kept as fields. Each id must
        // exist in the layout, or setOnClickListener throws NullPointerException.
        View root = getRoot();
        root.findViewById(R.id.continue_btn).setOnClickListener(activity);
        root.findViewById(R.id.terms_of_service).setOnClickListener(activity);
        root.findViewById(R.id.privacy).setOnClickListener(activity);
        root.findViewById(R.id.restore_purchase).setOnClickListener(activity);
    }
}
