// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it): a synthesis
// error.
package com.tencent.cloud.libqcloudtts;

public class TtsError {

    private final int code;
    private final String message;

    public TtsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
