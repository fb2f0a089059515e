/*
 * Exposes view ids from R.id as constants under their resource names, in alphabetical order, for
 * findViewById and similar lookups; each field must keep the exact name of its id. R.id holds one
 * shared set of ids for all layouts, so one id can sit in several layouts, and findViewById only
 * searches the view tree it is called on.
 */
package flutter.plugin;

import com.evralia.sdk.R;

/**
 * View ids of the app's layouts.
 */
public final class ViewIds {
    /**
     * The android_controlled ids and mobileBack, mobileHome and mobileAppSwitch are distinct ids;
     * each name must match its layout's id exactly, including android_controlledtask_menu_iv with
     * no underscore after controlled.
     */
    public static final int android_controlled_back_iv = R.id.android_controlled_back_iv;
    public static final int android_controlled_home_iv = R.id.android_controlled_home_iv;
    public static final int android_controlledtask_menu_iv = R.id.android_controlledtask_menu_iv;
    public static final int android_mobile_bottom_menu_layout = R.id.android_mobile_bottom_menu_layout;
    public static final int back_layout = R.id.back_layout;
    public static final int buy_now = R.id.buy_now;
    /**
     * cancel and confirm are the same ids that ConfirmDialogHelper looks up in its dialog view,
     * where confirm sets the checkbox tag and cancel only dismisses.
     */
    public static final int cancel = R.id.cancel;
    public static final int check = R.id.check;
    public static final int close = R.id.close;
    public static final int confirm = R.id.confirm;
    public static final int continue_btn = R.id.continue_btn;
    public static final int custom_close = R.id.custom_close;
    public static final int customize_back_iv = R.id.customize_back_iv;
    public static final int customize_layout = R.id.customize_layout;
    public static final int customize_layout_fram = R.id.customize_layout_fram;
    public static final int diy_key_tab = R.id.diy_key_tab;
    /**
     * edInputText and input_key_edit_text are two different ids, one written in camel case and one
     * with underscores, as their resources are named.
     */
    public static final int edInputText = R.id.edInputText;
    public static final int evralia_desktop_close_softinput_tab_cos = R.id.evralia_desktop_close_softinput_tab_cos;
    public static final int evralia_desktop_diykey_rv = R.id.evralia_desktop_diykey_rv;
    public static final int evralia_desktop_diykey_tab_view = R.id.evralia_desktop_diykey_tab_view;
    public static final int evralia_desktop_system_softinput_tab_view = R.id.evralia_desktop_system_softinput_tab_view;
    public static final int evralia_desktop_virtual_keyboard_tab_view = R.id.evralia_desktop_virtual_keyboard_tab_view;
    public static final int evralia_myload_cancel_tv = R.id.evralia_myload_cancel_tv;
    public static final int exitSetting = R.id.exitSetting;
    /**
     * fps_144_layout, fps_30_layout and fps_60_layout are three separate ids, listed in string
     * order rather than by rate.
     */
    public static final int fps_144_layout = R.id.fps_144_layout;
    public static final int fps_30_layout = R.id.fps_30_layout;
    public static final int fps_60_layout = R.id.fps_60_layout;
    public static final int game_menu_image_iv = R.id.game_menu_image_iv;
    public static final int game_menu_image_tv = R.id.game_menu_image_tv;
    /**
     * glSurfaceView, surfaceView, rlSurfaceView and rayStreamView are four separate ids, so a
     * lookup must use the exact name its layout declares.
     */
    public static final int glSurfaceView = R.id.glSurfaceView;
    public static final int handleSetting = R.id.handleSetting;
    /**
     * hd_layout, smooth_layout and ultra_hd_layout are spread through the list by alphabetical
     * order, not kept together.
     */
    public static final int hd_layout = R.id.hd_layout;
    public static final int icon = R.id.icon;
    public static final int input_key_edit_text = R.id.input_key_edit_text;
    public static final int instructions_entrance = R.id.instructions_entrance;
    public static final int item_layout = R.id.item_layout;
    public static final int ivBtn = R.id.ivBtn;
    public static final int keySetting = R.id.keySetting;
    public static final int keyboardSetting = R.id.keyboardSetting;
    public static final int keyboard_top_menu = R.id.keyboard_top_menu;
    public static final int layout_desktop_customize_item_bg = R.id.layout_desktop_customize_item_bg;
    public static final int layout_desktop_diykey_item_copy_lin = R.id.layout_desktop_diykey_item_copy_lin;
    public static final int layout_desktop_diykey_item_copy_tv = R.id.layout_desktop_diykey_item_copy_tv;
    public static final int layout_desktop_diykey_item_iv = R.id.layout_desktop_diykey_item_iv;
    public static final int layout_desktop_diykey_item_tv = R.id.layout_desktop_diykey_item_tv;
    public static final int layout_desktop_shortcutkey_item_bg = R.id.layout_desktop_shortcutkey_item_bg;
    public static final int layout_desktop_shortcutkey_item_tv = R.id.layout_desktop_shortcutkey_item_tv;
    public static final int layout_desktop_vk_key_tv = R.id.layout_desktop_vk_key_tv;
    public static final int left_img = R.id.left_img;
    public static final int llMenus = R.id.llMenus;
    public static final int mobileAppSwitch = R.id.mobileAppSwitch;
    public static final int mobileBack = R.id.mobileBack;
    public static final int mobileHome = R.id.mobileHome;
    public static final int mobile_menu = R.id.mobile_menu;
    public static final int mobile_network_iv = R.id.mobile_network_iv;
    public static final int mobile_quality_layout = R.id.mobile_quality_layout;
    public static final int mobile_stop_link_iv = R.id.mobile_stop_link_iv;
    public static final int multi_touch_entrance = R.id.multi_touch_entrance;
    public static final int normalSetting = R.id.normalSetting;
    public static final int pointer_mode_layout = R.id.pointer_mode_layout;
    /**
     * A view id, unlike PermissionStrings.privacy, which is a string id from R.string with the
     * same name.
     */
    public static final int privacy = R.id.privacy;
    public static final int rayStreamView = R.id.rayStreamView;
    public static final int restore_purchase = R.id.restore_purchase;
    public static final int right_img = R.id.right_img;
    public static final int rlMenu = R.id.rlMenu;
    public static final int rlRayRootView = R.id.rlRayRootView;
    public static final int rlSurfaceView = R.id.rlSurfaceView;
    public static final int rootView = R.id.rootView;
    public static final int screenSetting = R.id.screenSetting;
    public static final int screen_index = R.id.screen_index;
    public static final int smooth_layout = R.id.smooth_layout;
    public static final int start_free_trial = R.id.start_free_trial;
    public static final int surfaceView = R.id.surfaceView;
    public static final int terms_of_service = R.id.terms_of_service;
    public static final int text = R.id.text;
    public static final int touchEventView = R.id.touchEventView;
    public static final int touch_img = R.id.touch_img;
    public static final int touch_mode_layout = R.id.touch_mode_layout;
    public static final int try_pro_now = R.id.try_pro_now;
    public static final int ultra_hd_layout = R.id.ultra_hd_layout;
    public static final int vip_icon = R.id.vip_icon;
    public static final int virtual_tab = R.id.virtual_tab;
    public static final int watermarkView = R.id.watermarkView;

    /**
     * Private, so no instance is made; every member is static.
     */
    private ViewIds() {
    }
}
