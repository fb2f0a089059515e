/*
 * Formats the current time as year-month-day_hour-minute-second_millisecond for use in file names.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time stamps for file names. */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static String timestamp() {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
