// Stand-in for the NetEase IM SDK (no registry serves it): an incoming IM message, with the
// members the app reads.
package com.netease.nimlib.sdk.msg.model;

import java.util.Map;

public interface IMMessage {

    Map<String, Object> getPushPayload();

    int getMsgType();

    long getServerId();

    String getSessionId();

    long getTime();
}
