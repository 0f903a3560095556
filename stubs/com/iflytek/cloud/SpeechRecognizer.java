// Stand-in for the iFlytek cloud speech recogniser; the system property "speech.microphone" stands for what the microphone hears.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** System property holding the sentence the user says; unset or blank means silence. */
    public static final String MICROPHONE_PROPERTY = "speech.microphone";
    /** Error code reported when nothing was said. */
    public static final int ERROR_NO_SPEECH = 10118;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * Hears one sentence from the microphone property and reports it on the main thread the way a
     * dictation session does: begin of speech, end of speech, then the result (or an error on silence).
     */
    public int startListening(final RecognizerListener listener) {
        final String heard = System.getProperty(MICROPHONE_PROPERTY, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onVolumeChanged(heard.isEmpty() ? 0 : 15, new byte[0]);
                listener.onEndOfSpeech();
                if (heard.trim().isEmpty()) {
                    listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech heard"));
                } else {
                    listener.onResult(new RecognizerResult(toResultJson(heard)), true);
                }
            }
        });
        return 0;
    }

    /** {"ws":[{"cw":[{"w":word}]}...]}: one word entry per token, whitespace kept so the words join back to the sentence. */
    private static String toResultJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.split("(?<=\\s)")) {
                JSONObject candidate = new JSONObject().put("w", word).put("sc", 0);
                ws.put(new JSONObject().put("cw", new JSONArray().put(candidate)));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
