/*
 * Starts AudioCapture with a media projection and the RECORD_AUDIO permission, waits until
 * RayStreamServer.bytesSent has grown by at least 960 bytes, then stops it and checks that its
 * state is cleared. Starting it must also have launched PlaybackCaptureSupport as a service. The
 * shadow AudioManager accepts the playback-capture policy registration, the AudioRecord source
 * fills every read, and projection() builds a MediaProjection around a proxy binder.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioManager;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;

import com.server.cn.jni.RayStreamServer;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;

/** This device's playback captured through a media projection and sent as PCM. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioCaptureTest.CaptureAudioManager.class)
public class AudioCaptureTest {

    /** The audio service accepts the capture policy (Robolectric's has none). */
    @Implements(AudioManager.class)
    public static class CaptureAudioManager extends ShadowAudioManager {
        /**
         * Replaces the static registration: gives the policy a registration name and reports
         * SUCCESS.
         */
        @Implementation
        protected static int registerAudioPolicyStatic(AudioPolicy policy) {
            policy.setRegistration("capture");
            return AudioManager.SUCCESS;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private MediaProjection projection() {
        // The proxy answers every IMediaProjection call with true for boolean methods, 0 for int
        // methods and null otherwise.
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class},
                (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null);
        return new MediaProjection(app, impl);
    }

    @Test
    public void startSendsPlaybackUntilStopped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills exactly the requested range with 7s and reports it all as read, so every
                // read is full.
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        // bytesSent is a static counter, so the test measures its growth from this value.
        long before = RayStreamServer.bytesSent;
        AudioCapture capture = new AudioCapture();
        capture.start(app, projection());
        // Polls at most 500 times at 10 ms each, about 5 s, since capture sends from outside the
        // test thread.
        for (int i = 0; i < 500 && RayStreamServer.bytesSent - before < 960; i++) {
            Thread.sleep(10);
        }
        capture.stop();

        assertTrue(RayStreamServer.bytesSent - before >= 960);
        // stop() sets the stopped flag and drops the AudioRecord.
        assertTrue(capture.stopped);
        assertNull(capture.audioRecord);
        assertEquals(PlaybackCaptureSupport.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
