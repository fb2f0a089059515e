package app.keys;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.evralia.sdk.MApp;

import java.util.Locale;

import storage.SettingsStore;

/**
 * The app language: an index saved under LANGUAGE_KEY (0 = the system's, 1 = English,
 * 2 = Simplified Chinese), applied to a resources configuration.
 */
public final class LocaleHelper {

    public static final String LANGUAGE_KEY = "evralia_app_language";
    private static final Locale[] LANGUAGES = {null, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE};

    private LocaleHelper() {
    }

    public static void applyLanguage(Context context) {
        updateResources(context.getResources());
    }

    /** Puts the chosen language into the configuration; the system's language is left as is. */
    public static void updateResources(Resources resources) {
        Locale locale = chosenLocale();
        if (locale == null) {
            return;
        }
        Configuration config = new Configuration(resources.getConfiguration());
        if (!locale.equals(config.getLocales().get(0))) {
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    private static Locale chosenLocale() {
        if (MApp.instance == null) {
            // resources read before MApp.onCreate opened the settings store
            return null;
        }
        int index = SettingsStore.getInt(LANGUAGE_KEY, 0);
        return index > 0 && index < LANGUAGES.length ? LANGUAGES[index] : null;
    }
}
