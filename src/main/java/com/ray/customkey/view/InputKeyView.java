package com.ray.customkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evralia.sdk.R;

import logging.Logger;

/**
 * Name editor of a key scheme: a text field and a confirm button. State 0 = closed.
 */
public class InputKeyView extends FrameLayout {
    public String logTag = "[InputKeyView]";
    public EditText editText;
    public View.OnClickListener sureListener;

    public InputKeyView(Context context) {
        super(context);
        initViews(context);
    }

    public InputKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InputKeyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_input_key, this);
        editText = findViewById(R.id.editkey_input_text);
        findViewById(R.id.editkey_input_sure).setOnClickListener(this::onSureClick);
    }

    public void setLogTag(String tag) {
        logTag = "[InputKeyView]" + tag;
    }

    public void setOnClickSureListener(View.OnClickListener listener) {
        sureListener = listener;
    }

    public void setState(int state) {
        Logger.debug(logTag, "setState " + state);
        if (state == 0) {
            getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void showEditor() {
        setState(1);
        editText.requestFocus();
        editText.setSelection(editText.length());
        getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public String getInputText() {
        return editText.getText().toString().trim();
    }

    public void setInputText(String text) {
        editText.setText(text);
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public final void onSureClick(View view) {
        sureListener.onClick(view);
        setState(0);
    }

    public final InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
