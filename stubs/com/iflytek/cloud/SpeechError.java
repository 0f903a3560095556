// Stand-in for the iFlytek speech SDK's error object, handed to the recogniser and synthesiser callbacks.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
