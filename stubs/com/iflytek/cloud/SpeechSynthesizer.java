// Stand-in for the iFlytek speech (MSC) SDK (no registry serves it). The synthesis
// service is not rebuilt: initialisation reports an error code to the InitListener, and
// startSpeaking refuses every text with that code, as when the service cannot be reached.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer {

    /** Error code reported when the synthesis service cannot be reached. */
    public static final int ERROR_UNREACHABLE = -1;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ERROR_UNREACHABLE);
        }
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Returns 0 when the text is accepted, or an error code. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        return ERROR_UNREACHABLE;
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
