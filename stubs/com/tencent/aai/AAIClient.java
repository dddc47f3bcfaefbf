// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it). The
// recognition service is not rebuilt and nothing is sent, but a session runs as the SDK's does:
// on a thread of its own it starts the request's audio source and reads it, 100 ms at a time,
// until stopAudioRecognize; then it stops the source. Its callbacks come in order on the main
// thread: onStartRecord, onNextAudioData and onVoiceVolume per read, onStopRecord, and onSuccess
// with no words recognised (an empty text); cancelAudioRecognize ends the session without a
// result, and a source that fails to start ends it in onFailure.
package com.tencent.aai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;

public class AAIClient {

    /** 100 ms of 16 kHz mono samples. */
    private static final int READ_SAMPLES = 1600;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Session session;

    private static class Session {
        volatile boolean running = true;
        volatile boolean cancelled;
    }

    public AAIClient(Context context, int appId, int projectId, String secretId,
                     LocalCredentialProvider credentialProvider) {
    }

    public void startAudioRecognize(final AudioRecognizeRequest request,
                                    final AudioRecognizeResultListener resultListener,
                                    final AudioRecognizeStateListener stateListener,
                                    AudioRecognizeConfiguration configuration) {
        final Session current = new Session();
        session = current;
        new Thread(() -> {
            PcmAudioDataSource source = request.getPcmAudioDataSource();
            try {
                source.start();
            } catch (Exception e) {
                current.running = false;
                mainHandler.post(() -> resultListener.onFailure(request, new ClientException(e.toString()), null, null));
                return;
            }
            mainHandler.post(() -> stateListener.onStartRecord(request));
            while (current.running) {
                final short[] buffer = new short[READ_SAMPLES];
                final int read = source.read(buffer, READ_SAMPLES);
                if (read < 0) {
                    break;
                }
                mainHandler.post(() -> {
                    stateListener.onNextAudioData(buffer, read);
                    stateListener.onVoiceVolume(request, 0);
                });
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            current.running = false;
            source.stop();
            mainHandler.post(() -> {
                stateListener.onStopRecord(request);
                if (!current.cancelled) {
                    resultListener.onSuccess(request, "");
                }
            });
        }, "AAIClient").start();
    }

    /** Ends the running recognition; its result comes to onSuccess. */
    public boolean stopAudioRecognize() {
        Session current = session;
        boolean wasRunning = current != null && current.running;
        if (current != null) {
            current.running = false;
        }
        return wasRunning;
    }

    /** Ends the running recognition without a result. */
    public boolean cancelAudioRecognize() {
        Session current = session;
        if (current != null) {
            current.cancelled = true;
        }
        return stopAudioRecognize();
    }

    public void release() {
        cancelAudioRecognize();
    }
}
