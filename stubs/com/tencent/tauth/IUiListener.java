// Stand-in for the QQ Connect SDK (no registry serves it): the result callback of QQ login and
// share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
