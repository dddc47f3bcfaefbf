// Stand-in for the NetEase IM SDK (no registry serves it): the event observer type the app
// registers. NimLink calls it on the main thread.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
