// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): a failure
// reported by the service.
package com.tencent.aai.exception;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
