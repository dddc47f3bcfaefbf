// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): a partial
// recognition result. None is ever produced, as no words are recognised.
package com.tencent.aai.model;

public class AudioRecognizeResult {

    private String voiceId;
    private String text;
    private long startTime;
    private long endTime;
    private String resultJson;

    public String getVoiceId() {
        return voiceId;
    }

    public String getText() {
        return text;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getResultJson() {
        return resultJson;
    }
}
