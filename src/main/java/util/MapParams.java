/*
 * Reads typed values out of untyped maps. It converts numbers and strings, and falls back when a
 * value is missing or of another type; the map itself must not be null.
 */
package util;

import java.util.Map;

/** Null-safe readers of the maps Dart sends: an absent or null value gives 0, "" or the default. */
public final class MapParams {

    private MapParams() {
    }

    public static int getInt(Map map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            // Fractional numbers are truncated, e.g. 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // "12" gives 12; "12.5" and "abc" both fail to parse and give 0.
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static String getString(Map map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    public static boolean getBoolean(Map map, String key) {
        return getBoolean(map, key, false);
    }

    public static boolean getBoolean(Map map, String key, boolean def) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Only "true", in any letter case, is true; "yes" and "1" give false, not the default.
            return Boolean.parseBoolean((String) value);
        }
        return def;
    }
}
