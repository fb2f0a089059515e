package vb;

/**
 * Camera and orientation requests from the host.
 */
public interface CameraEventListener {
    void onStart();

    void onPause();

    void onStop();

    void onDeviceOrientation(int orientation, int width, int height);

    void onScreenOrientationChanged(boolean isLandscape);

    /**
     * @param type 0 close, 1 back camera, 2 front camera
     */
    void onOpenCamera(int type, int width, int height);
}
