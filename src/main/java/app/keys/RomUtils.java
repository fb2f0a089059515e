package app.keys;

import android.os.Build;

/** Input quirks of some ROMs and their keyboards, by manufacturer. */
public final class RomUtils {

    private RomUtils() {
    }

    /** Huawei/Honor keyboards lose the caret in a horizontally scrolling one-line field. */
    public static boolean isHorizontalScrollSupported() {
        return !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && !"HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Samsung's keyboard reports its Enter key as the Done action. */
    public static boolean isDoneAsEnter() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
