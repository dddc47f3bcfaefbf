// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): a failure
// on the device side.
package com.tencent.aai.exception;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }
}
