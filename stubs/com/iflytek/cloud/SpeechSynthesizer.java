// Stand-in for the iFlytek speech (MSC) SDK (no registry serves it). The synthesis service is not
// rebuilt: initialisation succeeds, and startSpeaking answers each text with a short silent clip
// (20 ms per character of the text) that "plays" in time on the main thread through the
// SynthesizerListener, as the SDK does: onSpeakBegin, the clip's PCM in an EVENT_TTS_BUFFER event
// when tts_data_notify is "1", onBufferProgress, onSpeakProgress in steps of 10 %, then
// onCompleted(null). pauseSpeaking, resumeSpeaking and stopSpeaking hold, continue or end it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** onEvent type carrying synthesized audio in the bundle's "buffer". */
    public static final int EVENT_TTS_BUFFER = 21001;

    private static final int MILLIS_PER_CHARACTER = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private SynthesizerListener listener;
    private int percent;
    private long stepMillis;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            percent += 10;
            listener.onSpeakProgress(percent, 0, 0);
            if (percent < 100) {
                handler.postDelayed(this, stepMillis);
            } else {
                SynthesizerListener done = listener;
                listener = null;
                done.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Returns 0 when the text is accepted, or an error code. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final boolean notifyData = "1".equals(parameters.get("tts_data_notify"));
        handler.post(() -> {
            handler.removeCallbacks(step);
            paused = false;
            this.listener = listener;
            percent = 0;
            stepMillis = Math.max(1, text.length() * MILLIS_PER_CHARACTER / 10);
            listener.onSpeakBegin();
            if (notifyData) {
                Bundle clip = new Bundle();
                // 16 kHz mono 16-bit PCM: 32 bytes a millisecond.
                clip.putByteArray("buffer", new byte[text.length() * MILLIS_PER_CHARACTER * 32]);
                listener.onEvent(EVENT_TTS_BUFFER, 0, 0, clip);
            }
            listener.onBufferProgress(100, 0, text.length(), null);
            handler.postDelayed(step, stepMillis);
        });
        return 0;
    }

    public void pauseSpeaking() {
        onMain(() -> {
            if (listener != null && !paused) {
                paused = true;
                handler.removeCallbacks(step);
                listener.onSpeakPaused();
            }
        });
    }

    public void resumeSpeaking() {
        onMain(() -> {
            if (listener != null && paused) {
                paused = false;
                listener.onSpeakResumed();
                handler.postDelayed(step, stepMillis);
            }
        });
    }

    public void stopSpeaking() {
        onMain(() -> {
            handler.removeCallbacks(step);
            listener = null;
            paused = false;
        });
    }

    /** The SDK calls its listener on the main thread. */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
