package audio;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

public abstract class AudioCaptureConfigs {

    /**
     * Only called behind the Android 10 (Q) check in AudioCapture.
     */
    public static AudioPlaybackCaptureConfiguration.Builder newCaptureBuilder(MediaProjection projection) {
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }

}
