/*
 * Exposes drawable resource ids as constants named exactly after their resources and listed
 * alphabetically, so code can refer to them through this class. Each field reads the R.drawable
 * field of the same name, so renaming a drawable means renaming its field here too. Android
 * assigns these ids at build time, so the values should not be stored across builds.
 */
package flutter.plugin;

import com.evralia.sdk.R;

/**
 * Drawable resources of the app.
 */
public final class Drawables {
    /**
     * Names keep the spelling of their resources, e.g. landspace and protrait, because each must
     * match its R.drawable field.
     */
    public static final int bg_menu_list_landspace = R.drawable.bg_menu_list_landspace;
    public static final int bg_menu_list_protrait = R.drawable.bg_menu_list_protrait;
    public static final int bg_switch_server_type = R.drawable.bg_switch_server_type;
    public static final int bg_white_r4 = R.drawable.bg_white_r4;
    /**
     * ctrl_alt_del, lock_screen, reboot, shut_down and task_manager are plain fields like the
     * rest; their place in the list carries no meaning, since each is read by name.
     */
    public static final int ctrl_alt_del = R.drawable.ctrl_alt_del;
    public static final int customize_down_icon = R.drawable.customize_down_icon;
    public static final int customize_left_icon = R.drawable.customize_left_icon;
    public static final int customize_right_icon = R.drawable.customize_right_icon;
    public static final int evralia_desktop_customize_item_r4 = R.drawable.evralia_desktop_customize_item_r4;
    public static final int evralia_desktop_customize_top_icon = R.drawable.evralia_desktop_customize_top_icon;
    public static final int evralia_desktop_peepproof_mode_open = R.drawable.evralia_desktop_peepproof_mode_open;
    public static final int evralia_desktop_portrait = R.drawable.evralia_desktop_portrait;
    public static final int evralia_desktop_seekbar_icon = R.drawable.evralia_desktop_seekbar_icon;
    public static final int evralia_desktop_stopmouse_icon = R.drawable.evralia_desktop_stopmouse_icon;
    public static final int evralia_desktop_voice_close = R.drawable.evralia_desktop_voice_close;
    public static final int game_mode_icon = R.drawable.game_mode_icon;
    /**
     * google_banner_1 to google_banner_3 are three separate fields, not an indexed set; code that
     * wants them in order has to list them itself.
     */
    public static final int google_banner_1 = R.drawable.google_banner_1;
    public static final int google_banner_2 = R.drawable.google_banner_2;
    public static final int google_banner_3 = R.drawable.google_banner_3;
    public static final int high_performance_icon = R.drawable.high_performance_icon;
    public static final int icon_menu_close_link = R.drawable.icon_menu_close_link;
    /**
     * Several menu icons come as a base name plus a "_highlight" form; the partner of
     * icon_menu_control_mode is spelled "_hightlight" to match its resource.
     */
    public static final int icon_menu_connect_mode = R.drawable.icon_menu_connect_mode;
    public static final int icon_menu_connect_mode_highlight = R.drawable.icon_menu_connect_mode_highlight;
    public static final int icon_menu_control_mode = R.drawable.icon_menu_control_mode;
    public static final int icon_menu_control_mode_hightlight = R.drawable.icon_menu_control_mode_hightlight;
    public static final int icon_menu_frame_rate = R.drawable.icon_menu_frame_rate;
    public static final int icon_menu_frame_rate_highlight = R.drawable.icon_menu_frame_rate_highlight;
    public static final int icon_menu_game_keyboard = R.drawable.icon_menu_game_keyboard;
    public static final int icon_menu_landscape = R.drawable.icon_menu_landscape;
    public static final int icon_menu_peep_proof_mode = R.drawable.icon_menu_peep_proof_mode;
    public static final int icon_menu_quality = R.drawable.icon_menu_quality;
    public static final int icon_menu_quality_highlight = R.drawable.icon_menu_quality_highlight;
    public static final int icon_menu_screen_tools = R.drawable.icon_menu_screen_tools;
    public static final int icon_menu_screen_tools_highlight = R.drawable.icon_menu_screen_tools_highlight;
    public static final int icon_menu_shortcuts = R.drawable.icon_menu_shortcuts;
    public static final int icon_menu_shortcuts_highlight = R.drawable.icon_menu_shortcuts_highlight;
    public static final int icon_menu_switch_screen = R.drawable.icon_menu_switch_screen;
    public static final int icon_menu_switch_screen_highlight = R.drawable.icon_menu_switch_screen_highlight;
    public static final int icon_menu_voice = R.drawable.icon_menu_voice;
    public static final int lock_screen = R.drawable.lock_screen;
    public static final int menu_guide_horizontal = R.drawable.menu_guide_horizontal;
    public static final int menu_guide_vertical = R.drawable.menu_guide_vertical;
    public static final int reboot = R.drawable.reboot;
    public static final int shut_down = R.drawable.shut_down;
    public static final int task_manager = R.drawable.task_manager;
    public static final int tool_menu = R.drawable.tool_menu;

    /**
     * Private, so no instance is made; every member is static.
     */
    private Drawables() {
    }
}
