// Stand-in for the iFlytek speech (MSC) SDK (no registry serves it): the engine
// initialisation callback (code 0 means success).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
