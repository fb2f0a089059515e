/*
 * Shows a single text field that forwards finished input to the native side. On the keyboard's
 * Done action it hides itself, sends the typed text as bytes through
 * NativeBridge.sendKeyboardInput and clears the field. Every visibility change also requests focus
 * for the field.
 */
package com.evralia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rayvision.core.views.custom.BaseView;

import logging.Logger;

import bridge.NativeBridge;

import flutter.plugin.Layouts;
import flutter.plugin.ViewIds;

public class InputTextView extends BaseView {
    public EditText inputEdit;

    public InputTextView(Context context) {
        super(context);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View.inflate(context,Layouts.view_input_text,this);
        inputEdit = findViewById(ViewIds.edInputText);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only the Done action sends. getBytes() uses the platform default charset, UTF-8
               // on Android, so the length passed is a byte count: "é" counts as 2, while the log
               // line shows the character count. Returning false keeps the editor's default
               // handling.
               if (actionId==EditorInfo.IME_ACTION_DONE){
                   setVisibility(GONE);
                   String str=inputEdit.getText().toString();
                   Logger.e("","" + str.length());
                   byte[] bytes=str.getBytes();
                   NativeBridge.sendKeyboardInput(bytes.length,bytes);
                   inputEdit.setText("");
               }
                return false;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Focus is requested on every visibility change, hiding included.
        inputEdit.requestFocus();
    }
}
