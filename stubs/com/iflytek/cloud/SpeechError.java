// Stand-in for the iFlytek speech (MSC) SDK (no registry serves it): a speech error.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "SpeechError{code=" + errorCode + ", description=" + getMessage() + "}";
    }
}
