package tc;

import android.content.Context;

/**
 * The user's choice of video decoder (empty = the platform's default H.264 decoder).
 */
public class DecoderPreferences {
    public String decoderName;

    public static DecoderPreferences load(Context context) {
        DecoderPreferences preferences = new DecoderPreferences();
        preferences.decoderName = context.getSharedPreferences("decoder", Context.MODE_PRIVATE)
                .getString("decoderName", "");
        return preferences;
    }
}
