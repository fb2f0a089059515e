/*
 * Runs a floating in-game menu: a button (menuLayout) that sits just above a list of entries
 * (menuListLayout) and opens or closes it. Touches on rootLayout go through MenuTouchListener. A
 * tap on the button calls showMenu or hideMenu, the collapsed button can be dragged vertically,
 * and a tap to the left of the open list closes it. hideMenu animates the list out and marks the
 * menu collapsed only 500 ms later. showMenu makes the list visible, starts the slide-in 100 ms
 * later and then arms a 5-second auto-hide. The flags menuExpanded and interactive gate most
 * handlers, and menuOffsetY holds the button's home position.
 */
package com.evralia.sdk.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbero.sdk.cn.view.RayStreamView;
import com.rayvision.core.views.custom.BaseView;

import per.goweii.anylayer.Layer;

import event.EventSender;

import display.DensityUtils;

import flutter.plugin.Layouts;
import flutter.plugin.ViewIds;

@SuppressLint("ClickableViewAccessibility")
public class GameMenuView extends BaseView {
    public LinearLayout normalSettingLayout;
    public LinearLayout keyboardSettingLayout;
    public LinearLayout screenSettingLayout;
    public LinearLayout keySettingLayout;
    public LinearLayout handleSettingLayout;
    public LinearLayout exitSettingLayout;
    public LinearLayout mobileBackLayout;
    public LinearLayout mobileHomeLayout;
    public LinearLayout mobileAppSwitchLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout menuLayout;
    /**
     * Replaced on each hide or show. The old set is cancelled first, so two button animations
     * never run on menuLayout at once.
     */
    public AnimatorSet animatorSet = new AnimatorSet();
    public LinearLayout menuListLayout;

    /**
     * Home Y of the button: the list's Y minus the button's measured height. adjustMenuPosition
     * and showMenuRunnable set it, and a tap-to-open restores the button to it.
     */
    public float menuOffsetY;
    public RayStreamView streamView;
    /**
     * Set true only by showMenuRunnable and false only by hideMenuLayoutRunnable, so it still
     * reads true during the 500 ms of a hide.
     */
    public boolean menuExpanded = true;
    public boolean interactive = true;
    public Layer anyLayer;
    public ImageView gameMenuImage;
    public TextView gameMenuText;

    public interface MenuClickListener {
    }

    public GameMenuView(Context context) {
        super(context);
    }

    public GameMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View.inflate(context, Layouts.view_game_menu, this);
        rootLayout = findViewById(ViewIds.rootView);
        menuLayout = findViewById(ViewIds.rlMenu);
        menuListLayout = findViewById(ViewIds.llMenus);
        normalSettingLayout = findViewById(ViewIds.normalSetting);
        keyboardSettingLayout = findViewById(ViewIds.keyboardSetting);
        screenSettingLayout = findViewById(ViewIds.screenSetting);
        keySettingLayout = findViewById(ViewIds.keySetting);
        handleSettingLayout = findViewById(ViewIds.handleSetting);
        exitSettingLayout = findViewById(ViewIds.exitSetting);
        mobileBackLayout = findViewById(ViewIds.mobileBack);
        mobileHomeLayout = findViewById(ViewIds.mobileHome);
        mobileAppSwitchLayout = findViewById(ViewIds.mobileAppSwitch);
        ImageView menuImage = findViewById(ViewIds.ivBtn);
        gameMenuImage = findViewById(ViewIds.game_menu_image_iv);
        gameMenuText = findViewById(ViewIds.game_menu_image_tv);

        // By default this only records a tracking event; setHandleSettingOnClickListener replaces
        // this listener.
        handleSettingLayout.setOnClickListener(v -> {
            EventSender.track(-285212711);
        });
        // With the cursor unlocked, touches go to the stream and the menu collapses. With the
        // cursor locked, stream touch is turned off and the menu stays open.
        keySettingLayout.setOnClickListener(v -> {
            if (!interactive||streamView==null){
                return;
            }
            if (!streamView.isCursorLocked()){
                streamView.setTouchEnabled(true);
                hideMenu();
            }else {
                streamView.setTouchEnabled(false);
            }
        });
        exitSettingLayout.setOnClickListener(v -> {
            if (!interactive) {
                return;
            }
        });
        //正常模式
        normalSettingLayout.setOnClickListener(this::onNormalSettingClick);
        //键盘鼠标模式
        keyboardSettingLayout.setOnClickListener(this::onKeyboardSettingClick);
        //屏幕操作模式
        screenSettingLayout.setOnClickListener(this::onScreenSettingClick);

        // Moves the button to the top of its parent's drawing order, so sibling views cannot cover
        // it.
        menuLayout.bringToFront();

        MenuTouchListener menuTouchListener = new MenuTouchListener();
        // The listener sits on the root rather than the button, so presses outside the button
        // reach it too; this is how a tap left of the button can close the list.
        rootLayout.setOnTouchListener(menuTouchListener);

        menuExpanded = true;
        setIsHorScreen(false);

        mobileBackLayout.postDelayed(new Runnable() { //延迟调整菜单位置
            @Override
            public void run() {
                adjustMenuPosition();
            }
        }, 100);

    }

    public void setOnClickMenuListener(MenuClickListener menuClickListener) {
        // the listener is not kept
    }

    public void setIsHorScreen(boolean isHorScreen) {
    }

    // only toggles menu interaction; the view's own clickable state is left as it is
    @Override
    public void setClickable(boolean flag) {
        interactive = flag;
    }

    public class MenuTouchListener implements OnTouchListener {
        public float downX;
        public float downY;
        public boolean moved;
        public long lastTapTime;
        public boolean pressed;

        /**
         * Returns true, consuming the event, while the menu is expanded or a press began on the
         * button. Touches pass through only when the menu is collapsed and the press missed the
         * button. Returns false at once while interactive is false.
         */
        public final boolean handleTouch(MotionEvent event) {
            if (!interactive) {
                return false;
            }
            long currentTime = System.currentTimeMillis();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    float menuStartY = menuLayout.getY();
                    float menuStartX = menuLayout.getX();
                    moved = false;
                    // A press counts as on the button when downY lies between the button's top and
                    // bottom and downX is at or right of its left edge; no right-edge check is
                    // made.
                    if (!(downY < menuStartY) && !(downY > menuStartY + menuLayout.getHeight()) && !(downX < menuStartX)) {
                        pressed = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curY = event.getY();
                    // Dragging applies only to the collapsed button and needs more than 15 px of
                    // vertical travel, so small jitter still counts as a tap.
                    if (!menuExpanded && pressed && Math.abs(curY - downY) > 15f) {
                        moved = true;
                        // Centres the button on the finger and clamps it. With a 100 px button, a
                        // touch at y = 30 gives -20, which is pinned to 0; the lower limit is
                        // getBottom() minus the button height.
                        float y = event.getY() - menuLayout.getHeight() / 2f;
                        if (y <= 0) {
                            menuLayout.setY(0);
                        } else if (y >= (getBottom() - menuLayout.getHeight())) {
                            menuLayout.setY(getBottom() - menuLayout.getHeight());
                        } else {
                            menuLayout.setY(y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A press without a drag is a tap on the button. It collapses an open list, or
                    // snaps the button back to menuOffsetY (dropping any dragged position) and
                    // expands.
                    if (pressed && !moved) {
                        if (menuListLayout.getVisibility() == View.VISIBLE) {
                            hideMenu();
                        } else {
                            menuLayout.setY(menuOffsetY);
                            showMenu();
                        }
                    } else if (downX <= menuLayout.getX() && menuListLayout.getVisibility() == View.VISIBLE) {
                        //时间大于0.5秒，防重复
                        long timeWait = currentTime - lastTapTime;
                        // lastTapTime advances only on an accepted tap. So taps at 0 and 300 ms
                        // close once, and the next accepted tap must come more than 500 ms after
                        // the first.
                        if (timeWait > 500) {
                            lastTapTime = currentTime;
                            hideMenu();
                        }
                    }
                    // Clears the gesture state on both UP and CANCEL, so the next DOWN starts
                    // fresh.
                    downX = 0;
                    downY = 0;
                    moved = false;
                    pressed = false;
                    break;
            }
            return menuExpanded || pressed;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return handleTouch(event);
        }
    }

    /**
     * Does nothing once collapsed. But menuExpanded still reads true for 500 ms after a hide
     * starts, so a second call in that window restarts the animations.
     */
    public void hideMenu() {
        if (menuExpanded) {
            // Drops any queued auto-hide, layout-hide or show step, so an earlier task cannot
            // reopen or collapse the menu in the middle of this animation.
            removeCallbacks(hideMenuRunnable);
            removeCallbacks(hideMenuLayoutRunnable);
            removeCallbacks(showMenuRunnable);

            // The list slides right by its own width in 490 ms, ending just before the 500 ms task
            // makes it invisible.
            ObjectAnimator hideAnim = ObjectAnimator.ofFloat(menuListLayout, "translationX", 0, menuListLayout.getWidth());
            hideAnim.setDuration(490).start();

            postDelayed(hideMenuLayoutRunnable, 500);

            // The button moves right by half the list width and turns to 90 degrees, the reverse
            // of showMenuRunnable.
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(menuLayout, "translationX", 0, menuListLayout.getWidth() / 2f + DensityUtils.dpToPx(getContext(), 0.0f));
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(menuLayout, "rotation", 0f, 90f);
            animatorSet.cancel();
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.play(moveAnim).with(rotationAnim);
            animatorSet.start();
        }
    }

    /**
     * Stops the auto-hide countdown and queues dismissal of anyLayer; the list itself is not
     * animated here.
     */
    public void closeMenu() {
        removeCallbacks(hideMenuRunnable);
        dismissLayerDelayed(true);
    }

    /**
     * Each call restarts a 5000 ms countdown to hideMenu.
     */
    public final void scheduleAutoHide() {
        removeCallbacks(hideMenuRunnable);
        postDelayed(hideMenuRunnable, 5000);
    }

    /**
     * Removing before posting folds repeated calls into a single dismissal on the next turn of the
     * message loop.
     */
    public final void dismissLayerDelayed(boolean immediately) {
        removeCallbacks(dismissLayerRunnable);
        post(dismissLayerRunnable);
    }

    public final Runnable showMenuRunnable = new Runnable() {
        @Override
        public void run() {
            // Recomputes the home position, because the list may have moved since the last layout.
            // For example, a list Y of 400 and a button height of 120 give 280.
            menuOffsetY = menuListLayout.getY() - menuLayout.getMeasuredHeight();
            menuLayout.setY(menuOffsetY);
            ObjectAnimator showAnim = ObjectAnimator.ofFloat(menuListLayout, "translationX", menuListLayout.getWidth(), 0f);
            showAnim.setDuration(500).start();
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(menuLayout, "translationX", menuListLayout.getWidth() / 2f + DensityUtils.dpToPx(getContext(), 0.0f), 0f);
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(menuLayout, "rotation", 90f, 0f);
            animatorSet.cancel();
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.play(moveAnim).with(rotationAnim);
            animatorSet.start();
            // The menu is marked expanded only here, 100 ms after showMenu, so repeated taps in
            // that gap pass showMenu's guard and just repost this task.
            menuExpanded = true;
            scheduleAutoHide();
        }
    };
    public final Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            hideMenu();
        }
    };
    public final Runnable hideMenuLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            // INVISIBLE rather than GONE keeps the list in layout, so its Y and width stay valid
            // for the next show's offset and slide distance.
            menuListLayout.setVisibility(View.INVISIBLE);
            menuExpanded = false;
        }
    };
    public final Runnable dismissLayerRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped when anyLayer is unset or already hidden.
            if (anyLayer != null && anyLayer.isShown()) {
                anyLayer.dismiss();
            }
        }
    };

    public final void onNormalSettingClick(View view) {
        if (!interactive) {
            return;
        }
        closeMenu();
    }

    public final void onKeyboardSettingClick(View view) {
        if (!interactive) {
            return;
        }
        hideMenu();
    }

    public final void onScreenSettingClick(View view) {
    }

    /**
     * Replaces the default tracking listener set in initView.
     */
    public void setHandleSettingOnClickListener(OnClickListener listener) {
        handleSettingLayout.setOnClickListener(listener);
    }

    public void adjustMenuPosition() {
        // places the menu button right above the menu list once layout is done
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters first, so later layouts, such as those after the button is dragged,
                // do not snap it back.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                menuOffsetY = menuListLayout.getY() - menuLayout.getMeasuredHeight();
                menuLayout.setY(menuOffsetY);
            }
        });
    }

    public final void showMenu() {
        // Ignored while expanded. Otherwise the list becomes visible at once and the slide-in is
        // deferred 100 ms to showMenuRunnable.
        if (!menuExpanded) {
            removeCallbacks(hideMenuLayoutRunnable);
            removeCallbacks(showMenuRunnable);
            menuListLayout.setVisibility(View.VISIBLE);
            postDelayed(showMenuRunnable, 100);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running button animation and detaches the touch listeners once the view leaves
        // the window.
        animatorSet.cancel();
        if (rootLayout != null) {
            rootLayout.setOnTouchListener(null);
            rootLayout.setOnCapturedPointerListener(null);
        }
    }

}
