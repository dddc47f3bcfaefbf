// Stand-in for the Tencent Cloud speech recognition (ASR) SDK (no registry serves it): the
// credential holder. Nothing is signed, as no request is sent.
package com.tencent.aai.auth;

public class LocalCredentialProvider {

    public LocalCredentialProvider(String secretKey) {
    }
}
