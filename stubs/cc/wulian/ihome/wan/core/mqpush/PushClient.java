// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.core.mqpush;

/**
 * Push channel of the gateway's alarm and message log: once the topic is registered, each new log
 * row reaches the listener as {"msgPayload":{"msgContent":..,"alarmTime":..}}.
 */
public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    private volatile boolean registered;
    private volatile PushMessageReceiveListener listener;

    public interface PushMessageReceiveListener {
        void onPushMessageArrive(String message);
    }

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void registerPushTopic() {
        registered = true;
    }

    public void closePushConnection() {
        registered = false;
    }

    public void setPushMessageReceiveListener(PushMessageReceiveListener listener) {
        this.listener = listener;
    }

    /** Called by the simulated gateway for each new log row; delivered only while registered. */
    public void push(String message) {
        PushMessageReceiveListener l = listener;
        if (registered && l != null) {
            l.onPushMessageArrive(message);
        }
    }
}
