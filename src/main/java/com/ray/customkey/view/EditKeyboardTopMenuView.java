/*
 * Provides the key editor's top bar. Three tabs switch the shared MenuKeyView to tab 0, 1 or 2 and
 * reload it with the same key list. The exit and save buttons hide that menu and then call into
 * GameEditKeyView. The bar collapses and expands by sliding on translationY; after a collapse, a
 * delayed runnable swaps it for a small arrow, and clicking the arrow brings it back. setup must
 * run before any click, because the handlers use the views and list it supplies.
 */
package com.ray.customkey.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import ec.ConfirmDialogHelper;

import java.util.List;

import per.goweii.anylayer.Layer;

import com.evralia.sdk.R;

import app.keymap.KeySchemeStore;

/**
 * 键盘编辑模式顶部操作界面，包括键盘、鼠标、滚轮的编辑
 */
public class EditKeyboardTopMenuView extends LinearLayout {
    /**
     * Replaced on every slide by animateMenu.
     */
    public AnimatorSet animatorSet = new AnimatorSet();
    public final ConfirmDialogHelper exitDialog = new ConfirmDialogHelper();
    public View mouseTab;
    public View wheelTab;
    public View keyboardTab;
    public LinearLayout arrowLayout;
    public LinearLayout topLayout;
    public MenuKeyView menuKeyView;
    public GameEditKeyView gameEditKeyView;
    /**
     * Key list from setup, passed to the menu view again on every tab click.
     */
    public List keyBeans;
    /**
     * Starts false, so animateMenu(false) does nothing until the bar has been collapsed.
     */
    public boolean collapsed;
    public View.OnTouchListener touchListener;

    public EditKeyboardTopMenuView(Context context) {
        super(context);
        initViews(context);
    }

    public EditKeyboardTopMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditKeyboardTopMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setOnTouchCallback(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setIsGameHandler(boolean isGameHandler) {
        // A gamepad scheme hides all three tabs.
        keyboardTab.setVisibility(isGameHandler ? GONE : VISIBLE);
        mouseTab.setVisibility(isGameHandler ? GONE : VISIBLE);
        wheelTab.setVisibility(isGameHandler ? GONE : VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.touchListener != null) {
            // The callback sees each touch on this view or its children before normal dispatch;
            // its return value is ignored, so it cannot consume the event.
            this.touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_keyboard_top_menu, this);
        arrowLayout = findViewById(R.id.llArrow);
        topLayout = findViewById(R.id.llTop);
        keyboardTab = findViewById(R.id.tvKeyboard);
        keyboardTab.setOnClickListener(this::onKeyboardTabClick);
        mouseTab = findViewById(R.id.tvMouse);
        mouseTab.setOnClickListener(this::onMouseTabClick);
        wheelTab = findViewById(R.id.tvWheel);
        wheelTab.setOnClickListener(this::onWheelTabClick);

        findViewById(R.id.ivExit).setOnClickListener(this::onExitClick);
        findViewById(R.id.ivSave).setOnClickListener(this::onSaveClick);
        arrowLayout.setOnClickListener(this::onArrowClick);
    }

    public final void onKeyboardTabClick(View view) {
        menuKeyView.selectTab(0, true);
        menuKeyView.setData(keyBeans);
    }

    public final void onMouseTabClick(View view) {
        menuKeyView.selectTab(1, true);
        menuKeyView.setData(keyBeans);
    }

    public final void onWheelTabClick(View view) {
        menuKeyView.selectTab(2, true);
        menuKeyView.setData(keyBeans);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void onExitClick(View view) {
        menuKeyView.hide();
        // A confirmation dialog appears only while the exit hint is enabled; otherwise the top
        // menu closes at once.
        if (KeySchemeStore.isExitHintShown()) {
            exitDialog.showExitDialog(this.getContext(), this::onExitConfirmed);
        } else {
            gameEditKeyView.setTopMenuVisible(false);
        }
    }

    public final void onSaveClick(View view) {
        menuKeyView.hide();
        gameEditKeyView.saveScheme();
    }

    public final void onArrowClick(View view) {
        this.animateMenu(false);
    }

    public void collapse() {
        this.animateMenu(true);
    }

    public void setup(GameEditKeyView gameEditKeyView, MenuKeyView menuKeyView, List keyBeans) {
        this.gameEditKeyView = gameEditKeyView;
        this.menuKeyView = menuKeyView;
        this.keyBeans = keyBeans;
    }

    public final void animateMenu(boolean collapse) {
        // Does nothing if the bar is already in the requested state.
        if (collapsed == collapse) {
            return;
        }
        collapsed = collapse;
        // Cancels a pending hide. Example: collapse, then expand 200 ms later; without this, the
        // hide would still fire at 500 ms and remove the bar just shown.
        topLayout.removeCallbacks(hideTopRunnable);
        // Each slide gets a set of its own, so the earlier, opposite slide is not played with it.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        if (collapse) {
            arrowLayout.getHeight();
            // Slides up by the bar's own height, e.g. a 120 px bar goes from 0 to -120, and the
            // hide runs when the 500 ms animation ends.
            float[] val = {0, -topLayout.getHeight()};
            ObjectAnimator oa = ObjectAnimator.ofFloat(topLayout, "translationY", val);
            animatorSet.setDuration(500);
            animatorSet.play(oa);
            animatorSet.start();
            topLayout.postDelayed(hideTopRunnable, 500);
        } else {
            // The bar must be visible before it slides down from above; the arrow is hidden at
            // once.
            topLayout.setVisibility(VISIBLE);
            arrowLayout.setVisibility(GONE);
            arrowLayout.getHeight();
            float[] val = {-topLayout.getHeight(), 0};
            ObjectAnimator oa = ObjectAnimator.ofFloat(topLayout, "translationY", val);
            animatorSet.setDuration(500);
            animatorSet.play(oa);
            animatorSet.start();
        }
    }

    public final void onExitConfirmed(Layer handle, View view) {
        // The dialog stores its "don't remind" choice in the view's tag; when it is true, the hint
        // is turned off so later exits skip the dialog.
        boolean isHintNoMore = (boolean) view.getTag();
        if (isHintNoMore) {
            KeySchemeStore.setExitHintShown(false);
        }
        gameEditKeyView.setTopMenuVisible(false);
    }

    /**
     * Runs 500 ms after a collapse starts and swaps the bar for the arrow.
     */
    public final Runnable hideTopRunnable = new Runnable() {
        @Override
        public void run() {
            topLayout.setVisibility(GONE);
            arrowLayout.setVisibility(VISIBLE);
        }
    };
}
