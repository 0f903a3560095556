// Stand-in for linphone's call object: its state, its peer and a snapshot of its (blank, no media here) video.
package org.linphone.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;

public class LinphoneCall {

    public enum State {
        IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, Resuming, Refered, Error, CallEnd
    }

    private final LinphoneAddress remoteAddress;
    private volatile State state;

    LinphoneCall(LinphoneAddress remoteAddress, State state) {
        this.remoteAddress = remoteAddress;
        this.state = state;
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public String getRemoteContact() {
        return remoteAddress.asStringUriOnly();
    }

    /** No video is drawn here, so there is nothing to zoom. */
    public void zoomVideo(float factor, float cx, float cy) {
    }

    /** Writes the current video frame as a JPEG; no video flows here, so the frame is black. */
    public void takeSnapshot(String path) {
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            android.util.Log.e("LinphoneCall", "snapshot failed: " + e);
        }
    }
}
