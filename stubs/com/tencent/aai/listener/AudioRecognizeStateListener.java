// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): the
// recording state callback.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {

    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);

    void onNextAudioData(short[] audioData, int readBufferSize);

    void onSilentDetectTimeOut();
}
