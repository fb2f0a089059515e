package common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File checks and copies by path. */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    public static void delete(String path) {
        new File(path).delete();
    }

    /** Copies src over dst; throws if src cannot be read. */
    public static void copy(String src, String dst) throws IOException {
        Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
