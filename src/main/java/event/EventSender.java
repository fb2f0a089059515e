/*
 * Funnels every overload into dispatchWithData, which fills a new ProxyEvent with a code, an int
 * value and optional data and posts it on the default EventBus to subscribers of ProxyEvent. The
 * overloads differ only in name: those without a value send 0, and all but dispatchWithData send
 * null data.
 */
package event;

import org.greenrobot.eventbus.EventBus;

/** Posts a ProxyEvent on the default EventBus. */
public final class EventSender {

    private EventSender() {
    }

    public static void dispatchWithData(int code, int value, Object data) {
        ProxyEvent event = new ProxyEvent();
        event.code = code;
        event.intValue = value;
        event.data = data;
        EventBus.getDefault().post(event);
    }

    public static void send(int code) {
        dispatchWithData(code, 0, null);
    }

    public static void send(int code, int value) {
        dispatchWithData(code, value, null);
    }

    public static void sendWithValue(int code, int value) {
        dispatchWithData(code, value, null);
    }

    public static void dispatch(int code) {
        dispatchWithData(code, 0, null);
    }

    public static void dispatchWithValue(int code, int value) {
        dispatchWithData(code, value, null);
    }

    public static void track(int code) {
        dispatchWithData(code, 0, null);
    }
}
