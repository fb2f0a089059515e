/*
 * A single shared cached thread pool that runs submitted tasks in the background.
 */
package ud;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's one pool of background threads. */
public final class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * Creates threads as needed and reuses idle ones; nothing here shuts the pool down.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
