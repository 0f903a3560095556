// Stand-in for linphone-android's LinphonePreferences: the call settings, kept for this process.
package org.linphone;

public class LinphonePreferences {

    private static final LinphonePreferences instance = new LinphonePreferences();
    private boolean autoAcceptVideo;
    private boolean initiateVideoCall;
    private boolean videoEnabled;
    private boolean debugEnabled;
    private boolean provisioningLoginViewEnabled = true;

    public static LinphonePreferences instance() {
        return instance;
    }

    public void setAutomaticallyAcceptVideoRequests(boolean enable) {
        autoAcceptVideo = enable;
    }

    public void setInitiateVideoCall(boolean enable) {
        initiateVideoCall = enable;
    }

    /**
     * This is only stored; linphone-android's enableVideo also switches video capture and display
     * on the core.
     */
    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public void disableProvisioningLoginView() {
        provisioningLoginViewEnabled = false;
    }
}
