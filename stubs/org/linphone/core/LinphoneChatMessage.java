// Stand-in for linphone's chat message; its listener hears when it is delivered.
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;

public class LinphoneChatMessage {

    public enum State {
        InProgress, Delivered
    }

    public interface LinphoneChatMessageListener {
        void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, State state);
    }

    private final String text;
    private volatile State state = State.InProgress;
    private volatile LinphoneChatMessageListener listener;

    LinphoneChatMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setListener(LinphoneChatMessageListener listener) {
        this.listener = listener;
    }

    /** The peer's acknowledgement arrives later, on the main thread. */
    void delivered() {
        // Each sent message turns Delivered on a later main-loop pass with no peer involved; real
        // linphone can instead report NotDelivered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = State.Delivered;
                LinphoneChatMessageListener l = listener;
                if (l != null) {
                    l.onLinphoneChatMessageStateChanged(LinphoneChatMessage.this, state);
                }
            }
        });
    }
}
