/*
 * Exposes string resource ids of many kinds, not only permission texts, as constants named after
 * their resources and listed alphabetically. Each reads the R.string field of the same name, so
 * the field and resource names must stay identical. The values are ids for getString or setText,
 * not the text itself, so the text shown follows the device's current locale and configuration.
 */
package flutter.plugin;

import com.evralia.sdk.R;

/**
 * String resources of the app.
 */
public final class PermissionStrings {
    public static final int avica_unable_to_upgrade = R.string.avica_unable_to_upgrade;
    public static final int change_mode_success = R.string.change_mode_success;
    public static final int connect_mode = R.string.connect_mode;
    public static final int controlled_permission_change = R.string.controlled_permission_change;
    public static final int current_shortcuts_already_in_list = R.string.current_shortcuts_already_in_list;
    public static final int customize = R.string.customize;
    public static final int device_no_support = R.string.device_no_support;
    public static final int dialog_multitouch_name = R.string.dialog_multitouch_name;
    public static final int dialog_multitouch_text = R.string.dialog_multitouch_text;
    public static final int dialog_three_cursor_name = R.string.dialog_three_cursor_name;
    public static final int dialog_three_cursor_text = R.string.dialog_three_cursor_text;
    public static final int evralia_desktop_bit_diy = R.string.evralia_desktop_bit_diy;
    public static final int evralia_desktop_closelink = R.string.evralia_desktop_closelink;
    public static final int evralia_desktop_diykey = R.string.evralia_desktop_diykey;
    public static final int evralia_desktop_diykey_cad = R.string.evralia_desktop_diykey_cad;
    public static final int evralia_desktop_diykey_closescreen = R.string.evralia_desktop_diykey_closescreen;
    public static final int evralia_desktop_diykey_stop = R.string.evralia_desktop_diykey_stop;
    public static final int evralia_desktop_diykey_workmanager = R.string.evralia_desktop_diykey_workmanager;
    /**
     * The fram_ entries keep the spelling of their resources and are separate ids from frame_tv
     * and the frame_*_fps labels.
     */
    public static final int evralia_desktop_fram_auto = R.string.evralia_desktop_fram_auto;
    public static final int evralia_desktop_fram_hd = R.string.evralia_desktop_fram_hd;
    public static final int evralia_desktop_fram_xhd = R.string.evralia_desktop_fram_xhd;
    public static final int evralia_desktop_fram_xxhd = R.string.evralia_desktop_fram_xxhd;
    public static final int evralia_desktop_frame_tv = R.string.evralia_desktop_frame_tv;
    public static final int evralia_desktop_mouse_control = R.string.evralia_desktop_mouse_control;
    public static final int evralia_desktop_not_support_privacy_mode = R.string.evralia_desktop_not_support_privacy_mode;
    public static final int evralia_desktop_peepproof_mode = R.string.evralia_desktop_peepproof_mode;
    public static final int evralia_desktop_restart = R.string.evralia_desktop_restart;
    public static final int evralia_desktop_screen_x = R.string.evralia_desktop_screen_x;
    public static final int evralia_desktop_screenunit = R.string.evralia_desktop_screenunit;
    public static final int evralia_desktop_sound_is_on = R.string.evralia_desktop_sound_is_on;
    public static final int evralia_desktop_sound_off = R.string.evralia_desktop_sound_off;
    public static final int evralia_desktop_switchscreen = R.string.evralia_desktop_switchscreen;
    public static final int evralia_desktop_uptokey_combinations_toast = R.string.evralia_desktop_uptokey_combinations_toast;
    /**
     * The frame-rate labels cover 30, 60 and 144 fps; they are labels only and set no limit, while
     * the cap itself lives in DeviceInfo, whose maxFrameRate defaults to 30.
     */
    public static final int frame_144_fps = R.string.frame_144_fps;
    public static final int frame_30_fps = R.string.frame_30_fps;
    public static final int frame_60_fps = R.string.frame_60_fps;
    public static final int frame_rate_msg = R.string.frame_rate_msg;
    public static final int game_keyboard = R.string.game_keyboard;
    public static final int game_keyboard_msg = R.string.game_keyboard_msg;
    public static final int google_pay_already_have_plan = R.string.google_pay_already_have_plan;
    public static final int got_it = R.string.got_it;
    public static final int loading = R.string.loading;
    public static final int no_subscription_detected = R.string.no_subscription_detected;
    public static final int pending = R.string.pending;
    public static final int permission_denied = R.string.permission_denied;
    /**
     * This privacy is a string id from R.string; ViewIds.privacy shares the name but is a view id
     * from R.id, so the two cannot stand in for each other.
     */
    public static final int privacy = R.string.privacy;
    public static final int privacy_msg = R.string.privacy_msg;
    public static final int quality = R.string.quality;
    public static final int quality_msg = R.string.quality_msg;
    public static final int restore_failed = R.string.restore_failed;
    public static final int rotation_screen = R.string.rotation_screen;
    public static final int screen_tools = R.string.screen_tools;
    public static final int something_went_wrong_try_again = R.string.something_went_wrong_try_again;
    public static final int sound = R.string.sound;
    /**
     * The free-trial texts are three separate ids, a title and two messages, and each has to be
     * set on its own view.
     */
    public static final int start_free_trial_msg = R.string.start_free_trial_msg;
    public static final int start_free_trial_second_msg = R.string.start_free_trial_second_msg;
    public static final int start_free_trial_title = R.string.start_free_trial_title;
    public static final int subscription_already_binded = R.string.subscription_already_binded;
    public static final int subscription_detected = R.string.subscription_detected;
    public static final int subscription_detected_content = R.string.subscription_detected_content;
    public static final int success_restore_purchase = R.string.success_restore_purchase;
    public static final int unable_to_detect = R.string.unable_to_detect;

    /**
     * Private, so the class holds only constants.
     */
    private PermissionStrings() {
    }
}
