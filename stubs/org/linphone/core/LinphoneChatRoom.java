// Stand-in for linphone's chat room: SIP MESSAGEs sent to one peer, kept in its history.
package org.linphone.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneChatRoom {
    private final List<LinphoneChatMessage> history = new CopyOnWriteArrayList<>();

    public LinphoneChatMessage createLinphoneChatMessage(String text) {
        return new LinphoneChatMessage(text);
    }

    public void sendChatMessage(LinphoneChatMessage message) {
        history.add(message);
        message.delivered();
    }

    public LinphoneChatMessage[] getHistory() {
        return history.toArray(new LinphoneChatMessage[0]);
    }
}
