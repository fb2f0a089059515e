/*
 * Keeps the key schemes in static lists shared by the whole app. init must run first: it rebuilds
 * the presets, reads the DIY list from the store and picks the scheme in use, falling back to the
 * first preset. Callers change diySchemes or currentScheme directly and then write them back as
 * JSON with saveDiySchemes, saveCurrentScheme or save. getKeyBeans reads currentScheme, which is
 * null until init has run.
 */
package app.keymap;

import android.content.Context;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dc.KeyScheme;
import lc.KeyBean;
import storage.SettingsStore;

/**
 * The game-keyboard key schemes: the built-in presets, the user's own (DIY) schemes and the one
 * in use. DIY schemes, the scheme in use and the exit hint are kept in SettingsStore as JSON.
 */
public final class KeySchemeStore {
    private static final String DIY_KEY = "key_scheme_diy";
    private static final String CURRENT_KEY = "key_scheme_current";
    private static final String EXIT_HINT_KEY = "key_scheme_exit_hint";

    /**
     * Cleared and refilled by each init, so scheme objects from an earlier init are no longer in
     * the list.
     */
    public static final List<KeyScheme> presetSchemes = new ArrayList<>();
    public static final List<KeyScheme> diySchemes = new ArrayList<>();
    public static KeyScheme currentScheme;

    private KeySchemeStore() {
    }

    public static void init(Context context) {
        presetSchemes.clear();
        presetSchemes.add(preset("Shooter", false,
                KeyUtils.create("W", KeyEvent.KEYCODE_W, KeyBean.TYPE_KEY, 0.15f, 0.55f),
                KeyUtils.create("A", KeyEvent.KEYCODE_A, KeyBean.TYPE_KEY, 0.08f, 0.7f),
                KeyUtils.create("S", KeyEvent.KEYCODE_S, KeyBean.TYPE_KEY, 0.15f, 0.7f),
                KeyUtils.create("D", KeyEvent.KEYCODE_D, KeyBean.TYPE_KEY, 0.22f, 0.7f),
                KeyUtils.create("Shift", KeyEvent.KEYCODE_SHIFT_LEFT, KeyBean.TYPE_KEY, 0.08f, 0.85f),
                KeyUtils.create("Ctrl", KeyEvent.KEYCODE_CTRL_LEFT, KeyBean.TYPE_KEY, 0.22f, 0.85f),
                KeyUtils.create("R", KeyEvent.KEYCODE_R, KeyBean.TYPE_KEY, 0.78f, 0.6f),
                KeyUtils.create("Space", KeyEvent.KEYCODE_SPACE, KeyBean.TYPE_KEY, 0.85f, 0.75f),
                KeyUtils.create("Left", 1, KeyBean.TYPE_MOUSE, 0.92f, 0.55f),
                KeyUtils.create("Right", 3, KeyBean.TYPE_MOUSE, 0.92f, 0.4f)));
        presetSchemes.add(preset("Arrow keys", false,
                KeyUtils.create("Up", KeyEvent.KEYCODE_DPAD_UP, KeyBean.TYPE_KEY, 0.15f, 0.6f),
                KeyUtils.create("Left", KeyEvent.KEYCODE_DPAD_LEFT, KeyBean.TYPE_KEY, 0.08f, 0.75f),
                KeyUtils.create("Down", KeyEvent.KEYCODE_DPAD_DOWN, KeyBean.TYPE_KEY, 0.15f, 0.75f),
                KeyUtils.create("Right", KeyEvent.KEYCODE_DPAD_RIGHT, KeyBean.TYPE_KEY, 0.22f, 0.75f),
                KeyUtils.create("Esc", KeyEvent.KEYCODE_ESCAPE, KeyBean.TYPE_KEY, 0.08f, 0.15f),
                KeyUtils.create("Enter", KeyEvent.KEYCODE_ENTER, KeyBean.TYPE_KEY, 0.92f, 0.6f),
                KeyUtils.create("Space", KeyEvent.KEYCODE_SPACE, KeyBean.TYPE_KEY, 0.85f, 0.75f)));
        presetSchemes.add(preset("Gamepad", true));

        diySchemes.clear();
        // With no saved DIY list, diySchemes stays empty.
        String diy = SettingsStore.getString(DIY_KEY, null);
        if (diy != null) {
            diySchemes.addAll(JSON.parseArray(diy, KeyScheme.class));
        }
        String current = SettingsStore.getString(CURRENT_KEY, null);
        // The first preset is the default. It is also kept when no scheme in the chosen list
        // matches the saved one.
        currentScheme = presetSchemes.get(0);
        if (current != null) {
            KeyScheme saved = JSON.parseObject(current, KeyScheme.class);
            // The parsed copy is used only to find the live object. isDefault picks the list, and
            // indexOf matches through KeyScheme's equals, so currentScheme ends up as the entry
            // held in presetSchemes or diySchemes, not as the parsed copy.
            List<KeyScheme> list = saved.isDefault ? presetSchemes : diySchemes;
            int index = list.indexOf(saved);
            if (index >= 0) {
                currentScheme = list.get(index);
            }
        }
    }

    /**
     * Marks the scheme as a preset with isDefault, which is how init later looks for a saved
     * current scheme among the presets.
     */
    private static KeyScheme preset(String name, boolean isGameHandles, KeyBean... keys) {
        KeyScheme scheme = new KeyScheme(name, 0L, isGameHandles);
        scheme.isDefault = true;
        scheme.screenKeyBeans.addAll(Arrays.asList(keys));
        return scheme;
    }

    public static void saveDiySchemes() {
        SettingsStore.putString(DIY_KEY, JSON.toJSONString(diySchemes));
    }

    public static void saveCurrentScheme() {
        SettingsStore.putString(CURRENT_KEY, JSON.toJSONString(currentScheme));
    }

    public static void save(Context context) {
        saveDiySchemes();
        saveCurrentScheme();
    }

    /**
     * The keys the scheme in use puts on the stream, with the key that opens the edit-mode menu.
     */
    public static List<KeyBean> getKeyBeans() {
        // Works on a copy of the scheme's list, so adding the menu key does not change the scheme
        // itself; the menu key is always last.
        List<KeyBean> keys = new ArrayList<>(currentScheme.screenKeyBeans);
        keys.add(KeyUtils.createGameMenuKey());
        return keys;
    }

    public static boolean isExitHintShown() {
        // Reads true when nothing has been stored.
        return SettingsStore.getBoolean(EXIT_HINT_KEY, true);
    }

    public static void setExitHintShown(boolean shown) {
        SettingsStore.putBoolean(EXIT_HINT_KEY, shown);
    }
}
