/*
 * Exposes layout resource ids as constants under their resource names, in alphabetical order. Each
 * reads the R.layout field of the same name, so a renamed layout needs its field renamed too.
 */
package flutter.plugin;

import com.evralia.sdk.R;

/**
 * Layout resources of the app.
 */
public final class Layouts {
    public static final int activity_shortcuts_add = R.layout.activity_shortcuts_add;
    public static final int item_add_shortcuts_selected = R.layout.item_add_shortcuts_selected;
    public static final int item_shortcuts = R.layout.item_shortcuts;
    public static final int layout_desktop_diykey_customize_item = R.layout.layout_desktop_diykey_customize_item;
    public static final int layout_desktop_diykey_item = R.layout.layout_desktop_diykey_item;
    /**
     * The landscape and portrait menu item layouts keep their resource spelling; this class only
     * names them and does not choose between them.
     */
    public static final int layout_menu_item_landspace = R.layout.layout_menu_item_landspace;
    public static final int layout_menu_item_protrait = R.layout.layout_menu_item_protrait;
    public static final int layout_quality_menu_item = R.layout.layout_quality_menu_item;
    public static final int layout_switch_screen_menu_item = R.layout.layout_switch_screen_menu_item;
    public static final int layout_touch_mode_tips_item = R.layout.layout_touch_mode_tips_item;
    public static final int view_game_menu = R.layout.view_game_menu;
    public static final int view_input_text = R.layout.view_input_text;
    public static final int view_ray_stream = R.layout.view_ray_stream;

    /**
     * Private, so the class is never instantiated.
     */
    private Layouts() {
    }
}
