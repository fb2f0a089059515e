/*
 * Opens the first camera with the requested facing, sets the supported preview size nearest the
 * requested one, and starts a preview into an off-screen SurfaceTexture. On any exception during
 * setup, open calls close, which releases and nulls both camera and texture. If no camera has that
 * facing, nothing is opened.
 */
package nc;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import logging.Logger;

/**
 * The phone camera lent to the host: the camera of the asked facing, previewing at the supported
 * size nearest the asked one.
 */
public class CameraSession {
    public static final String TAG = "CameraSession";
    public Camera camera;
    public SurfaceTexture texture;

    public void open(boolean isBack, int width, int height) {
        int facing = isBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != facing) {
                continue;
            }
            try {
                camera = Camera.open(i);
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size best = null;
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    // Nearness is the sum of width and height differences: for a 1280x720 request,
                    // 1280x960 scores 240 and 1024x768 scores 304, so 1280x960 wins; on a tie the
                    // earlier listed size stays because the comparison is strict.
                    if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
                            < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                        best = size;
                    }
                }
                if (best != null) {
                    parameters.setPreviewSize(best.width, best.height);
                    camera.setParameters(parameters);
                }
                // The preview needs a target before startPreview; a SurfaceTexture gives one
                // without any view on screen.
                texture = new SurfaceTexture(0);
                camera.setPreviewTexture(texture);
                camera.startPreview();
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                close();
            }
            // Only the first camera of the wanted facing is tried; after a failure open returns
            // without trying another.
            return;
        }
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}
