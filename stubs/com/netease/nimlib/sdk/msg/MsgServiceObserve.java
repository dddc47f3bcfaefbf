// Stand-in for the NetEase IM SDK (no registry serves it): incoming-message registration. With no
// IM service no message arrives, so the observer is never called.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
    }
}
