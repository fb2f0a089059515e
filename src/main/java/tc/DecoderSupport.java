package tc;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Picks the H.264 decoder the stream uses: the preferred one if this device has it, else the
 * platform's default (null).
 */
public class DecoderSupport {
    public static final String MIME = "video/avc";
    public static String decoderName;

    public static void init(Context context, String preferredName) {
        decoderName = null;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !info.getName().equals(preferredName)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MIME)) {
                    decoderName = preferredName;
                    return;
                }
            }
        }
    }
}
