package log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes the crash file the crash handler produces. */
public final class CrashFiles {

    private CrashFiles() {
    }

    /** Creates the parent folders of f. */
    public static void ensureDir(File f) {
        File parent = f.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /** Replaces the file's content; a failed write is dropped (the process is crashing). */
    public static void writeFile(String path, String content) {
        try (FileWriter writer = new FileWriter(path, false)) {
            writer.write(content);
        } catch (IOException ignored) {
        }
    }
}
