/*
 * Shows the subscription confirmation screen with the "price" and "date" extras it is started
 * with. Both the close button and the try-pro button just finish the activity.
 */
package com.evralia.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evralia.sdk.databinding.ActivityGooglePaySuccessBinding;

import flutter.plugin.ViewIds;

public class GooglePaySuccessActivity extends BaseActivity {

    public ActivityGooglePaySuccessBinding binding;

    public final void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGooglePaySuccessBinding.inflate(getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
        binding.setActivity(this);

        View.OnClickListener clickListener = this::onCloseClick;
        findViewById(ViewIds.close).setOnClickListener(clickListener);
        findViewById(ViewIds.try_pro_now).setOnClickListener(clickListener);

        // Without an intent, the labels keep their layout text; a missing extra sets its label to
        // null, which shows as empty.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String price = intent.getStringExtra("price");
        String date = intent.getStringExtra("date");
        binding.price.setText(price);
        binding.date.setText(date);
    }
}
