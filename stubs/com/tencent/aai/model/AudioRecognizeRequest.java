// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): a
// recognition request: the audio source the recognition reads. Its other settings are ignored.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

public class AudioRecognizeRequest {

    private final PcmAudioDataSource pcmAudioDataSource;

    private AudioRecognizeRequest(PcmAudioDataSource pcmAudioDataSource) {
        this.pcmAudioDataSource = pcmAudioDataSource;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return pcmAudioDataSource;
    }

    public static class Builder {

        private PcmAudioDataSource source;

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            this.source = source;
            return this;
        }

        /**
         * These setters ignore their argument in this stub, unlike the Tencent Cloud SDK, which
         * sends these settings to the service with the recognition request.
         */
        public Builder setEngineModelType(String engineModelType) {
            return this;
        }

        public Builder setFilterDirty(int filterDirty) {
            return this;
        }

        public Builder setFilterModal(int filterModal) {
            return this;
        }

        public Builder setFilterPunc(int filterPunc) {
            return this;
        }

        public Builder setConvert_num_mode(int convertNumMode) {
            return this;
        }

        public Builder setNeedvad(int needVad) {
            return this;
        }

        public Builder setWordInfo(int wordInfo) {
            return this;
        }

        public Builder setNoiseThreshold(float noiseThreshold) {
            return this;
        }

        public AudioRecognizeRequest build() {
            return new AudioRecognizeRequest(source);
        }
    }
}
