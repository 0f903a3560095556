// Stand-in for the iFlytek cloud speech synthesiser: records each text it speaks and reports the playback callbacks.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    /** Every text spoken by any synthesiser, oldest first; stands for the loudspeaker. */
    public static final List<String> spokenTexts = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Speaks the text: records it, then reports begin, buffering, progress and completion on the main thread. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        spokenTexts.add(text);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                int end = text.length();
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, end, null);
                listener.onSpeakProgress(100, 0, end);
                listener.onCompleted(null);
            }
        });
        return 0;
    }
}
