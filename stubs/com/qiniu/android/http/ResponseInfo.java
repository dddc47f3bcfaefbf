// Stand-in for the Qiniu Android upload SDK (no registry serves it): the outcome of an upload.
// statusCode is the HTTP status of the upload host's answer, or NETWORK_ERROR when no answer came.
package com.qiniu.android.http;

public final class ResponseInfo {

    /** statusCode when the upload host could not be reached or named. */
    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
