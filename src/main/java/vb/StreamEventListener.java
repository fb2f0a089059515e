package vb;

import android.graphics.Bitmap;

/**
 * Events of the stream engine for one session.
 */
public interface StreamEventListener {
    void onPrepared();

    void onDisconnected(String message, int code);

    void onReconnecting();

    void onConnected();

    void onVideoFrame(Bitmap frame, int width, int height, boolean forceRestart, boolean isMuted, boolean isScreenMirror);
}
