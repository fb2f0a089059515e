package tc;

/**
 * Listener for software-decoded video.
 */
public interface VideoDecodeListener {
}
