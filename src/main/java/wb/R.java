package wb;

/**
 * Resources of the key-scheme views, which live in the app's own resources.
 */
public final class R {
    public static final class id {
        public static final int etCurrentPreview = com.evralia.sdk.R.id.etCurrentPreview;
        public static final int icon = com.evralia.sdk.R.id.icon;
        public static final int inputKeyView = com.evralia.sdk.R.id.inputKeyView;
        public static final int input_key_view_bg = com.evralia.sdk.R.id.input_key_view_bg;
        public static final int ivClose = com.evralia.sdk.R.id.ivClose;
        public static final int ivDelete = com.evralia.sdk.R.id.ivDelete;
        public static final int ivEdit = com.evralia.sdk.R.id.ivEdit;
        public static final int ivExit = com.evralia.sdk.R.id.ivExit;
        public static final int ivSave = com.evralia.sdk.R.id.ivSave;
        public static final int listView = com.evralia.sdk.R.id.listView;
        public static final int llArrow = com.evralia.sdk.R.id.llArrow;
        public static final int llPreview = com.evralia.sdk.R.id.llPreview;
        public static final int llTop = com.evralia.sdk.R.id.llTop;
        public static final int name = com.evralia.sdk.R.id.name;
        public static final int rbDiy = com.evralia.sdk.R.id.rbDiy;
        public static final int rbRecommend = com.evralia.sdk.R.id.rbRecommend;
        public static final int rlDiyEmpty = com.evralia.sdk.R.id.rlDiyEmpty;
        public static final int touchEventView = com.evralia.sdk.R.id.touchEventView;
        public static final int tvAddItem = com.evralia.sdk.R.id.tvAddItem;
        public static final int tvCurrentScheme = com.evralia.sdk.R.id.tvCurrentScheme;
        public static final int tvEdit = com.evralia.sdk.R.id.tvEdit;
        public static final int tvKeyboard = com.evralia.sdk.R.id.tvKeyboard;
        public static final int tvMouse = com.evralia.sdk.R.id.tvMouse;
        public static final int tvUse = com.evralia.sdk.R.id.tvUse;
        public static final int tvWheel = com.evralia.sdk.R.id.tvWheel;
    }

    public static final class layout {
        public static final int edit_key_scheme_view_item_keys = com.evralia.sdk.R.layout.edit_key_scheme_view_item_keys;
        public static final int view_edit_keyboard_top_menu = com.evralia.sdk.R.layout.view_edit_keyboard_top_menu;
    }

    public static final class string {
        public static final int delete_success = com.evralia.sdk.R.string.delete_success;
        public static final int view_menu_key_dialog_input_koyboard_hint = com.evralia.sdk.R.string.view_menu_key_dialog_input_koyboard_hint;
        public static final int view_menu_koyboard_name_is_exist = com.evralia.sdk.R.string.view_menu_koyboard_name_is_exist;
        public static final int view_menu_koyboard_name_save_success = com.evralia.sdk.R.string.view_menu_koyboard_name_save_success;
    }

    public static final class drawable {
        public static final int bg_checked_game_item = com.evralia.sdk.R.drawable.bg_checked_game_item;
        public static final int bg_edit_menu_key_radio = com.evralia.sdk.R.drawable.bg_edit_menu_key_radio;
        public static final int bg_menu_scheme_item = com.evralia.sdk.R.drawable.bg_menu_scheme_item;
    }

    public static final class mipmap {
        public static final int bg_menu_key = com.evralia.sdk.R.mipmap.bg_menu_key;
    }
}
