package stream;

import android.graphics.Bitmap;

/**
 * Clipboard content the host sends during a session.
 */
public interface ClipboardCallback {
    void onImageReceived(Bitmap bitmap);

    void onUrlReceived(byte[] data, int len);

    void onDataReceived(byte[] data, int len);

    void onTextReceived(String text);
}
