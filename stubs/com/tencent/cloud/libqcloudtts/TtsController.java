// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it). The
// synthesis service is not rebuilt: settings are ignored, and each synthesize request is refused
// with a TtsError, as when the service cannot be reached; no audio is ever produced.
package com.tencent.cloud.libqcloudtts;

import android.content.Context;

public class TtsController {

    /** Error code returned when the synthesis service cannot be reached. */
    public static final int ERROR_UNREACHABLE = -1;

    private static TtsController instance;

    public static synchronized TtsController getInstance() {
        if (instance == null) {
            instance = new TtsController();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void init(Context context, TtsMode mode, TtsResultListener listener) {
    }

    /** Returns null when the text is accepted for synthesis, or the error that refused it. */
    public TtsError synthesize(String text, String utteranceId) {
        return new TtsError(ERROR_UNREACHABLE, "speech synthesis service unreachable");
    }

    public void cancel() {
    }

    public void setSecretId(String secretId) {
    }

    public void setSecretKey(String secretKey) {
    }

    public void setOnlineProjectId(int projectId) {
    }

    public void setOnlineVoiceSpeed(float speed) {
    }

    public void setOnlineVoiceVolume(float volume) {
    }

    public void setOnlineVoiceType(int voiceType) {
    }

    public void setOnlineVoiceLanguage(int language) {
    }

    public void setConnectTimeout(int millis) {
    }

    public void setReadTimeout(int millis) {
    }

    public void setCheckNetworkIntervalTime(int seconds) {
    }
}
