/*
 * Appends UTF-8 text to a file, creating it if absent; the stream is closed even if the write
 * throws, and the IOException reaches the caller.
 */
package log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Appends text to a log file. */
public final class LogFileWriter {

    private LogFileWriter() {
    }

    public static void writeByteTxt(String path, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
