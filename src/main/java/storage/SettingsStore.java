/*
 * Static wrapper over one private SharedPreferences file that reads and writes booleans, ints and
 * strings by key.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's persisted settings, one SharedPreferences file. */
public final class SettingsStore {

    private static SharedPreferences prefs;

    private SettingsStore() {
    }

    /**
     * Must run before any getter or putter; until then prefs is null and every call throws.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("evralia_settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
