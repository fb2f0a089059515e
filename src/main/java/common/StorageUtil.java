package common;

import android.content.Context;

import java.io.File;

/** Folders of the app's own files. */
public final class StorageUtil {

    private StorageUtil() {
    }

    /** App files dir + "/log", created if missing. */
    public static String getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
