package com.evralia.sdk.activity;

import android.os.Bundle;

import com.evralia.sdk.R;

import util.BatteryWhitelist;

/** Guidance on battery optimisation; its button asks the system to whitelist the app. */
public class LowPowerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_power);
        findViewById(R.id.low_power_whitelist_button).setOnClickListener(v -> BatteryWhitelist.requestWhitelist());
    }
}
