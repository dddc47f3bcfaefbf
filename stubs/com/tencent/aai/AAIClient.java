// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it). The
// recognition service is not rebuilt: nothing is recorded or sent, and each recognition ends in
// the result listener's onFailure with a ClientException, as when the service cannot be reached.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;

public class AAIClient {

    public AAIClient(Context context, int appId, int projectId, String secretId,
                     LocalCredentialProvider credentialProvider) {
    }

    public void startAudioRecognize(AudioRecognizeRequest request,
                                    AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener,
                                    AudioRecognizeConfiguration configuration) {
        if (resultListener != null) {
            resultListener.onFailure(request, new ClientException("speech recognition service unreachable"), null, null);
        }
    }

    /** No recognition is ever running, so there is nothing to stop. */
    public boolean stopAudioRecognize() {
        return false;
    }

    /** No recognition is ever running, so there is nothing to cancel. */
    public boolean cancelAudioRecognize() {
        return false;
    }

    public void release() {
    }
}
