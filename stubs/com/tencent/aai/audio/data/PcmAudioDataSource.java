// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): the
// PCM audio source an app hands to a recognition request (start, read samples, stop).
package com.tencent.aai.audio.data;

public interface PcmAudioDataSource {

    void start() throws Exception;

    /** Reads up to bufferSize samples into audioBuffer; returns the number read, or -1 at the end. */
    int read(short[] audioBuffer, int bufferSize);

    void stop();
}
