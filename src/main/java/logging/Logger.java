/*
 * Every public logging method of whatever name builds one message string and hands it to write,
 * which prints to logcat and, when enabled, appends a timestamped line to a per-day file. The
 * switches and folder are package-private statics set by LogInitializer; stack-trace text and the
 * crash file path are also resolved here.
 */
package logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log: every line goes to logcat (console on) and is appended to today's file
 * {@code <logDir>/yyyy-MM-dd} (file on). LogInitializer sets the switches and the folder.
 */
public final class Logger {

    /**
     * Defaults until LogInitializer runs: logcat on, file off, no folder.
     */
    static boolean console = true;
    static boolean file = false;
    static String logDir;

    private Logger() {
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void d(String msg) {
        write(Log.DEBUG, "Logger", msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    /**
     * Parts are concatenated with no separator, so i(tag, "n=", 5) logs "n=5"; info, infoValues
     * and log all route here.
     */
    public static void i(String tag, Object... parts) {
        write(Log.INFO, tag, join(parts));
    }

    public static void info(String tag, Object... parts) {
        i(tag, parts);
    }

    public static void infoValues(String tag, Object... parts) {
        i(tag, parts);
    }

    public static void log(String tag, Object... parts) {
        i(tag, parts);
    }

    public static void logEvent(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logValues(String tag, String msg, Object... values) {
        write(Log.INFO, tag, msg + " " + join(values));
    }

    public static void logValue(String tag, String msg, Object value) {
        write(Log.INFO, tag, msg + " " + value);
    }

    public static void logData(String tag, String msg, Object value) {
        logValue(tag, msg, value);
    }

    public static void eWithDetail(String tag, String msg, String detail) {
        write(Log.ERROR, tag, msg + " " + detail);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * The stack trace follows the message on its own line, in the format Log.getStackTraceString
     * produces.
     */
    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg + "\n" + stackTraceOf(t));
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugFlag(String tag, String msg, boolean flag) {
        write(Log.DEBUG, tag, msg + " " + flag);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void activityEvent(String tag, String event, Object subject) {
        write(Log.INFO, tag, event + " " + subject);
    }

    public static String stackTraceOf(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String getStackTraceString(Throwable t) {
        return stackTraceOf(t);
    }

    /** Path of the file the crash handler writes and the crash report reads. */
    public static String crashLogDir() {
        // If logDir is still null, string concatenation yields "null/last_crash.txt".
        return logDir + "/last_crash.txt";
    }

    public static String getLastCrashLogDir() {
        return crashLogDir();
    }

    /**
     * Each part goes through StringBuilder.append, so a null part appears as the text "null".
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    private static void write(int priority, String tag, String msg) {
        if (console) {
            // String.valueOf turns a null message into the text "null" before it reaches logcat.
            Log.println(priority, tag, String.valueOf(msg));
        }
        if (file && logDir != null) {
            Date now = new Date();
            // The timestamp and the file name come from the same Date, so a line is always filed
            // under the day its own time shows; formatters are created per call, so threads share
            // none.
            String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + ": " + msg + "\n";
            // The lock on Logger.class keeps appends from different threads in this process from
            // interleaving in the file; the logcat output above runs outside it.
            synchronized (Logger.class) {
                File out = new File(logDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
                // Append mode creates the day's file on first use; an IOException is dropped so a
                // failed write does not reach the caller.
                try (FileWriter writer = new FileWriter(out, true)) {
                    writer.write(line);
                } catch (IOException ignored) {
                }
            }
        }
    }
}
