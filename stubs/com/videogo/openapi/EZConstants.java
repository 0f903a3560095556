// Stand-in for the EZVIZ camera cloud SDK's constants (com.videogo), written from this app's call sites.
package com.videogo.openapi;

public class EZConstants {
    /** Pan/tilt directions. */
    public enum EZPTZCommand {
        EZPTZCommandLeft, EZPTZCommandRight, EZPTZCommandUp, EZPTZCommandDown
    }

    /** A pan/tilt move starts, then stops. */
    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    /** Message codes (Message.what) the player sends to its handler; on failure arg1 holds the error code. */
    public static class EZRealPlayConstants {
        public static final int MSG_GET_CAMERA_INFO_SUCCESS = 100;
        public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
        public static final int MSG_REALPLAY_PLAY_FAIL = 103;
        public static final int MSG_REALPLAY_PLAY_START = 125;
        public static final int MSG_REALPLAY_CONNECTION_START = 126;
        public static final int MSG_REALPLAY_CONNECTION_SUCCESS = 127;
    }
}
