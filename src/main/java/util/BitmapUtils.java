/*
 * Writes bitmaps to files as JPEG and resizes them by a factor.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Saving and scaling bitmaps. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Writes the bitmap as JPEG to path; false if it cannot be written. */
    public static boolean save(Context context, Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality is 90 on JPEG's 0 to 100 scale; the method also returns false if the bitmap
            // cannot be compressed.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap scale(Bitmap source, float factor, boolean recycleSource) {
        // E.g. a 1920×1080 source at factor 0.5 gives 960×540; a factor that rounds a side down to
        // 0 still gives 1 pixel.
        int width = Math.max(1, Math.round(source.getWidth() * factor));
        int height = Math.max(1, Math.round(source.getHeight() * factor));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap was made.
        if (recycleSource && scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
