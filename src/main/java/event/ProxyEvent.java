package event;

/** Message posted on the EventBus between the Flutter bridge, the proxy and the screens. */
public class ProxyEvent {
    public int code;
    public int intValue;
    public Object data;

    public ProxyEvent() {
    }
}
