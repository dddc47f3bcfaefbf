// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it). The synthesis
// service is not rebuilt: settings are ignored, and each text accepted by synthesize is answered,
// on a worker thread as the SDK does, with a short silent clip through
// TtsResultListener.onSynthesizeData: 16 kHz mono 16-bit PCM, 20 ms per character of the text.
// cancel drops the answers still to come.
package com.tencent.cloud.libqcloudtts;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TtsController {

    /** 20 ms of 16 kHz mono 16-bit PCM. */
    private static final int CLIP_BYTES_PER_CHARACTER = 640;

    private static TtsController instance;

    private final ExecutorService worker = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "TtsController");
                thread.setDaemon(true);
                return thread;
            });
    private volatile TtsResultListener listener;
    private volatile int session;

    public static synchronized TtsController getInstance() {
        if (instance == null) {
            instance = new TtsController();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
    }

    public void init(Context context, TtsMode mode, TtsResultListener listener) {
        this.listener = listener;
    }

    /** Returns null when the text is accepted for synthesis, or the error that refused it. */
    public TtsError synthesize(final String text, final String utteranceId) {
        final int current = session;
        worker.execute(() -> {
            TtsResultListener answer = listener;
            if (answer != null && current == session) {
                answer.onSynthesizeData(new byte[text.length() * CLIP_BYTES_PER_CHARACTER], text, utteranceId, 0, utteranceId);
            }
        });
        return null;
    }

    public void cancel() {
        session++;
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
