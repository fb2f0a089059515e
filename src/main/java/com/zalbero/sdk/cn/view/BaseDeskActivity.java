package com.zalbero.sdk.cn.view;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseDeskActivity extends AppCompatActivity {
    public final Activity activity = this;
}
