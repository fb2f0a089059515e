/*
 * Base for app activities that keeps their locale in line with the app's language setting.
 * LocaleHelper.applyLanguage runs when the base context is attached and on every configuration
 * change, and each getResources call passes through LocaleHelper.updateResources.
 */
package com.evralia.sdk.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalbero.sdk.cn.view.BaseDeskActivity;

import app.keys.LocaleHelper;

public class BaseActivity extends BaseDeskActivity {
    public void applyLanguage() {
        LocaleHelper.applyLanguage(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        applyLanguage();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
    }

    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        LocaleHelper.updateResources(resources);
        return resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
