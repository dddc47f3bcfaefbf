// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): a
// recognition request. Nothing reads its settings, as no recognition runs.
package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

public class AudioRecognizeRequest {

    private AudioRecognizeRequest() {
    }

    public static class Builder {

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            return this;
        }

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
            return new AudioRecognizeRequest();
        }
    }
}
