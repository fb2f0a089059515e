package logging;

import android.content.Context;

import java.io.File;

/** Configures Logger: console and file output and the log folder. */
public final class LogInitializer {

    private LogInitializer() {
    }

    public static void init(Context context, boolean console, boolean file, String logDir) {
        new File(logDir).mkdirs();
        Logger.logDir = logDir;
        Logger.console = console;
        Logger.file = file;
    }
}
