package com.melledex.zytx.http;

/**
 * Receives a request's outcome. Failures carry either an int or a String code, like the two kinds
 * of constants in ErrorCode.
 */
public interface IJavaResponseHandler<T> {

    /**
     * handle server success result.
     *
     * @param body response body object
     */
    void onResponseSuccess(T body);

    /**
     * handle server fail result.
     *
     * @param code     fail code
     * @param response fail message
     */
    void onResponseFail(int code, String response);

    /**
     * handle server fail result.
     *
     * @param code     fail code
     * @param response fail message
     */
    void onResponseFail(String code, String response);

    /**
     * some error of server network occurred.
     *
     * @param error fail message
     */
    void onServerError(String error);

}
