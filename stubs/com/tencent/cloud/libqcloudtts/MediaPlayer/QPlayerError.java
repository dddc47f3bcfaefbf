// Stand-in for the Tencent Cloud text-to-speech (TTS) SDK (no registry serves it): a playback
// error.
package com.tencent.cloud.libqcloudtts.MediaPlayer;

public class QPlayerError {

    private final int code;
    private final String message;

    public QPlayerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "QPlayerError{code=" + code + ", message=" + message + "}";
    }
}
