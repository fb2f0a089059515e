package com.ray.customkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.evralia.sdk.R;

import java.util.ArrayList;
import java.util.List;

import app.keymap.KeyUtils;
import lc.KeyBean;

/**
 * Palette of the key editor: the keys of one tab (0 keyboard, 1 mouse, 2 wheel); a tap puts a
 * new key in the middle of the scheme being edited.
 */
public class MenuKeyView extends FrameLayout {
    public final List<String> names = new ArrayList<>();
    public final List<Integer> codes = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public List<KeyBean> keyBeans;
    public int tab;
    public Runnable onKeyAdded;

    public MenuKeyView(Context context) {
        super(context);
        initViews(context);
    }

    public MenuKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MenuKeyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_menu_key, this);
        GridView grid = findViewById(R.id.editkey_key_grid);
        adapter = new ArrayAdapter<>(context, R.layout.view_menu_key_item, names);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this::onKeyClick);
    }

    public void setOnKeyAdded(Runnable onKeyAdded) {
        this.onKeyAdded = onKeyAdded;
    }

    public void selectTab(int tab, boolean show) {
        this.tab = tab;
        names.clear();
        codes.clear();
        if (tab == 0) {
            add("Esc", KeyEvent.KEYCODE_ESCAPE);
            add("Tab", KeyEvent.KEYCODE_TAB);
            add("Shift", KeyEvent.KEYCODE_SHIFT_LEFT);
            add("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT);
            add("Alt", KeyEvent.KEYCODE_ALT_LEFT);
            add("Space", KeyEvent.KEYCODE_SPACE);
            add("Enter", KeyEvent.KEYCODE_ENTER);
            add("Backspace", KeyEvent.KEYCODE_DEL);
            add("Up", KeyEvent.KEYCODE_DPAD_UP);
            add("Down", KeyEvent.KEYCODE_DPAD_DOWN);
            add("Left", KeyEvent.KEYCODE_DPAD_LEFT);
            add("Right", KeyEvent.KEYCODE_DPAD_RIGHT);
            for (int i = 0; i < 26; i++) {
                add(String.valueOf((char) ('A' + i)), KeyEvent.KEYCODE_A + i);
            }
            for (int i = 0; i < 10; i++) {
                add(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
            }
            for (int i = 0; i < 12; i++) {
                add("F" + (i + 1), KeyEvent.KEYCODE_F1 + i);
            }
        } else if (tab == 1) {
            add("Left", 1);
            add("Middle", 2);
            add("Right", 3);
        } else {
            add("Wheel up", 1);
            add("Wheel down", -1);
        }
        adapter.notifyDataSetChanged();
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setData(List<KeyBean> keyBeans) {
        this.keyBeans = keyBeans;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public final void add(String name, int code) {
        names.add(name);
        codes.add(code);
    }

    public final void onKeyClick(AdapterView<?> parent, View view, int position, long id) {
        // tab 0/1/2 = KeyBean.TYPE_KEY / TYPE_MOUSE / TYPE_WHEEL
        keyBeans.add(KeyUtils.create(names.get(position), codes.get(position), tab, 0.5f, 0.5f));
        onKeyAdded.run();
    }
}
