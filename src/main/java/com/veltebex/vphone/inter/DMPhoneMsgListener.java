package com.veltebex.vphone.inter;

/**
 * Receives the SIP messages of the door phone: plain text, DTMF keys and control messages (1 open door, 3 cancel alarm).
 */
public interface DMPhoneMsgListener {
    void messageReceived(String message);

    void dtmfMsgReceived(int digit);

    void controlMsgReceived(int msgid, String message);
}
