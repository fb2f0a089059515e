/*
 * Binds the desktop streaming screen. The constructor looks up each view once from the inflated
 * activity_desktop tree and wraps the two included parts in their own bindings. setActivity then
 * routes clicks to a DesktopActivity, so inflate must come first and no listener exists before
 * setActivity. The eight toolbar ids share the activity as one View.OnClickListener. The floating
 * menu button, the three keyboard tabs, the keyboard close tab and the multi-touch exit each call
 * a named activity method.
 */
package com.evralia.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.evralia.sdk.DesktopActivity;
import com.evralia.sdk.R;
import com.evralia.sdk.view.CustomShortcutsBar;
import com.evralia.sdk.view.EditKeyRoot;
import com.evralia.sdk.view.GameSettingView;
import com.evralia.sdk.view.MobileMenu;
import com.evralia.sdk.view.menu.MenuRecyclerView;
import com.evralia.sdk.view.menu.OnScreenToolsView;

/**
 * Binding of activity_desktop. setActivity wires the clicks the layout's expressions would: the
 * phone-host toolbar to the activity's onClick, the floating menu button, the keyboard tabs, the
 * keyboard close tab and the multi-touch exit.
 */
public final class ActivityDesktopBinding extends ViewDataBinding {
    public final View androidBottomMenuCheckIv;
    public final View androidBottomMenuLayout;
    public final View androidMenuLayout;
    public final View mobileMainMenuLayout;
    public final View mobileNetworkCheckIv;
    public final View multiTouchView;
    public final View streamViewForeground;
    public final ImageView mobileQualityIv;
    public final CustomShortcutsBar customShortcutsBar;
    public final EditKeyRoot editKeyRoot;
    public final GameSettingView gameSetting;
    public final AppCompatImageView guideIcon;
    public final IncludeScreenViewBinding includeScreenView;
    public final View keyboardTopLayout;
    public final LayoutBottommenuSoftkeyboardBinding keyboardTopMenu;
    public final FrameLayout loadingContainer;
    public final TextView menuGuideGotIt;
    public final ConstraintLayout menuGuideLayout;
    public final ConstraintLayout menuGuideLayoutParent;
    public final MenuRecyclerView menuView;
    public final MobileMenu mobileMenu;
    public final OnScreenToolsView screenToolView;
    public final View root;
    private DesktopActivity activity;

    /**
     * Each lookup searches the whole tree below root, so views inside the included layouts can be
     * reached from here too. An id missing from the layout leaves its field null.
     */
    private ActivityDesktopBinding(View root) {
        super(root);
        this.root = root;
        androidBottomMenuCheckIv = root.findViewById(R.id.android_bottom_menu_check_iv);
        androidBottomMenuLayout = root.findViewById(R.id.android_bottom_menu_layout);
        androidMenuLayout = root.findViewById(R.id.android_menu_layout);
        mobileMainMenuLayout = root.findViewById(R.id.mobile_main_menu_layout);
        mobileNetworkCheckIv = root.findViewById(R.id.mobile_network_check_iv);
        multiTouchView = root.findViewById(R.id.multi_touch_view);
        streamViewForeground = root.findViewById(R.id.stream_view_foreground);
        mobileQualityIv = root.findViewById(R.id.mobile_quality_iv);
        customShortcutsBar = root.findViewById(R.id.custom_shortcuts_bar);
        editKeyRoot = root.findViewById(R.id.edit_key_root);
        gameSetting = root.findViewById(R.id.game_setting);
        guideIcon = root.findViewById(R.id.guide_icon);
        // The include's root is found by its id and handed to IncludeScreenViewBinding, which
        // looks up the menu button and the tool strip below it.
        includeScreenView = IncludeScreenViewBinding.bind(root.findViewById(R.id.include_screen_view));
        keyboardTopLayout = root.findViewById(R.id.keyboard_top_layout);
        keyboardTopMenu = LayoutBottommenuSoftkeyboardBinding.bind(root.findViewById(R.id.keyboard_top_menu));
        loadingContainer = root.findViewById(R.id.loading_container);
        menuGuideGotIt = root.findViewById(R.id.menu_guide_got_it);
        menuGuideLayout = root.findViewById(R.id.menu_guide_layout);
        menuGuideLayoutParent = root.findViewById(R.id.menu_guide_layout_parent);
        menuView = root.findViewById(R.id.menu_view);
        mobileMenu = root.findViewById(R.id.mobile_menu);
        screenToolView = root.findViewById(R.id.screen_tool_view);
    }

    public static ActivityDesktopBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are not applied. The view
        // appears only once the caller adds it, for example through setContentView.
        return new ActivityDesktopBinding(inflater.inflate(R.layout.activity_desktop, null, false));
    }

    public void setActivity(DesktopActivity activity) {
        this.activity = activity;
        // These eight ids share the activity as one listener. mobile_menu is the same view as the
        // mobileMenu field.
        int[] toolbar = {R.id.mobile_stop_link_iv, R.id.android_mobile_bottom_menu_layout, R.id.mobile_menu,
                R.id.mobile_quality_layout, R.id.mobile_network_iv, R.id.android_controlledtask_menu_iv,
                R.id.android_controlled_home_iv, R.id.android_controlled_back_iv};
        // Every id must exist under root, or findViewById returns null and the call throws
        // NullPointerException. If an id occurs twice, only the first match found is wired.
        for (int id : toolbar) {
            root.findViewById(id).setOnClickListener(activity);
        }
        // The lambdas capture the activity parameter, so calling setActivity again with another
        // activity replaces every listener set here.
        includeScreenView.menu.setOnClickListener(v -> activity.showMenuGuideAuto());
        // soft_input_tab is the view keyboardTopMenu.softInputTab holds. The keyboard panel's own
        // binding sets no listeners, so its tabs are wired here.
        root.findViewById(R.id.soft_input_tab).setOnClickListener(v -> activity.showSystemInput());
        root.findViewById(R.id.diy_key_tab).setOnClickListener(v -> activity.showDiyKeyInput());
        root.findViewById(R.id.virtual_tab).setOnClickListener(v -> activity.showVirtualInput());
        root.findViewById(R.id.evralia_desktop_close_softinput_tab_cos).setOnClickListener(v -> activity.hideKeyboardPanels());
        root.findViewById(R.id.multi_touch_exit).setOnClickListener(v -> activity.exitMultiTouchMode());
    }
}
