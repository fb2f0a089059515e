package sc;

/**
 * Listener for custom stream messages.
 */
public interface CustomStreamListener {
}
