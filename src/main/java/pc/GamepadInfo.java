package pc;

/**
 * A gamepad known to the session; its id is the one the host knows it by.
 */
public class GamepadInfo {
    public final long id;

    public GamepadInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
