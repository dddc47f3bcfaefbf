/*
 * Runs a push-message WebSocket as a lazily created singleton. Creating it starts the connection.
 * When the socket opens, it sends an auth request and starts a heartbeat that repeats every 40
 * seconds, and closing the socket stops that heartbeat. Incoming binary frames are parsed as
 * MsgPack and routed by body type. An auth response marks the connection as initialised. A push
 * event flagged h5Aware is forwarded to the registered web receivers as Base64-encoded JSON. Any
 * other push event goes to handlPushEvent, which merges domain-to-ipPort pairs into
 * HostTransformManager's map and saves the whole map to app metadata.
 */
package com.melledex.zytx.websocket;

import androidx.annotation.NonNull;

import com.melledex.base.log.LogTool;
import com.melledex.push.proto.Push;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.PushMsgTypeConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.SerialUtil;

import okhttp3.Response;
import com.rabtman.wsmanager.listener.WsStatusListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * websocket长连接，推送消息通道
 */
public class WebSocketPushEventHandler {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile WebSocketPushEventHandler instance;

    /**
     * Created on the first addWebPushEventReceiver call and null until then. It holds the targets
     * for h5Aware push events.
     */
    private List<WebPushEventReceiver> webPushEventReceiverList;

    private static String TAG = "PushWebSocketEventHandler";

    /**
     * The field initializers for heartBeatRunnable and mWsStatusListener run before this
     * constructor body, so the listener that init passes to startConnect is already built.
     */
    private WebSocketPushEventHandler() {
        init();
    }

    /**
     * The first null check skips locking once the instance exists. The second check, under the
     * class lock, stops two threads from each creating an instance.
     */
    public static WebSocketPushEventHandler getInstance() {
        if (instance == null) {
            synchronized (WebSocketPushEventHandler.class) {
                if (instance == null) {
                    instance = new WebSocketPushEventHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 处理推送消息
     */
    private void handlPushEvent(Push.CommonPushEvent pushEvent) {
        //服务端通知域名化信息发生变化
        if (PushMsgTypeConstants.IP_REPLACE_HOST_MSG_TYPE == pushEvent.getMsgType()) {
            // The payload is expected to look like {"domains":[{"domain":"d1","ipPort":"v1"}]}. A
            // missing field makes getJSONArray or getString throw, and that is only logged. Pairs
            // already put into the map before the failure stay there, but the metadata is not
            // rewritten.
            try {
                String rawPayload = pushEvent.getRawPayload();
                if (rawPayload != null) {
                    JSONObject jsonObject = new JSONObject(rawPayload);
                    JSONArray jsonArray = jsonObject.getJSONArray("domains");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject domain = jsonArray.getJSONObject(i);
                            if (domain != null) {
                                String key = domain.getString("domain");
                                String value = domain.getString("ipPort");

                                // New pairs overwrite matching keys and keep other existing keys,
                                // so the map is merged, not replaced.
                                HostTransformManager.getDomainMap().put(key, value);
                                LogTool.debug(TAG, "handlPushEvent, 新增或更新内存中的去域名化信息：domain = " + key + ", ipPort = " + value);
                            }
                        }

                        // The whole merged map is serialised, including entries that did not come
                        // from this event, so the stored value matches what is in memory.
                        HashMap hashMap = HostTransformManager.getDomainMap();
                        if (!hashMap.isEmpty()) {
                            JSONArray array = new JSONArray();
                            for (Object key : hashMap.keySet()) {
                                String value = (String) hashMap.get(key);
                                JSONObject json = new JSONObject();
                                json.put("domain", key);
                                json.put("ipPort", value);
                                array.put(json);
                            }
                            String logStr = array.toString();
                            // The JSON array is saved under the URL_HOST_TRANSFORM key in app
                            // metadata.
                            AppConfig.setMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM, array.toString());
                            LogTool.debug(TAG, "handlPushEvent, 回写去域名化信息进缓存：" + logStr);
                        }
                    }
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

    private void handlWebPushEvent(Push.CommonPushEvent pushEvent) {
        if (webPushEventReceiverList != null && !webPushEventReceiverList.isEmpty()) {
            try {
                // Null receivers are skipped. Each receiver gets its own try block, so an
                // exception in one receiver is logged and the others still receive the event.
                for (WebPushEventReceiver receiver : webPushEventReceiverList) {
                    if (receiver == null) {
                        continue;
                    }
                    try {
                        JSONObject json = new JSONObject();
                        json.put("h5Aware", pushEvent.getH5Aware());
                        json.put("msgType", pushEvent.getMsgType());
                        json.put("msgVersion", pushEvent.getMsgVersion());
                        json.put("rawPayload", pushEvent.getRawPayload());
                        // Every receiver gets the same four fields as JSON, encoded to UTF-8 and
                        // then Base64, as one string.
                        receiver.receivePushEvent(Base64.encode(json.toString().getBytes("UTF-8")));
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

    /**
     * Sends a timestamped heartbeat frame and then schedules itself again 40 seconds later on the
     * WebSocketDataHandler handler.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Push.HeartBeat heartBeat = Push.HeartBeat.newBuilder()
                        .setTimestamp(System.currentTimeMillis())
                        .build();
                Push.MsgPack msgPack = Push.MsgPack.newBuilder().setHeartbeat(heartBeat).build();
                PushWebSocketManager.getInstance().send(ByteString.of(msgPack.toByteArray()));

                // Removing pending callbacks before posting keeps at most one heartbeat queued,
                // even if onHandShake has also scheduled it.
                WebSocketDataHandler.getInstance().getHandler().removeCallbacks(this);
                WebSocketDataHandler.getInstance().getHandler().postDelayed(this, 40000);
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    };

    private WsStatusListener mWsStatusListener = new WsStatusListener() {
        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
            // Stops the heartbeat loop so that no frames are sent on a closed socket.
            WebSocketDataHandler.getInstance().getHandler().removeCallbacks(heartBeatRunnable);
        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosed(code, reason);
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
        }

        @Override
        public void onMessage(@NonNull String text) {
            super.onMessage(text);
        }

        @Override
        public void onOpen(@NonNull Response webSocket) {
            super.onOpen(webSocket);
            // Authentication is sent on every successful open, so a reconnect that opens the
            // socket again also authenticates again.
            onHandShake();
        }

        @Override
        public void onReconnect() {
            super.onReconnect();
        }

        @Override
        public void onMessage(@NonNull ByteString bytes) {
            try {
                // The frame bytes are copied into a buffer, and flip resets the position to 0 so
                // that parseFrom reads the full frame.
                ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.toByteArray().length);
                byteBuffer.put(bytes.toByteArray());
                byteBuffer.flip();
                Push.MsgPack msgPack = Push.MsgPack.parseFrom(byteBuffer);
                Push.MsgPack.PushBodyCase pushBodyCase = msgPack.getPushBodyCase();
                long timestamp = msgPack.getTimestamp();
                switch (pushBodyCase) {
                    case AUTH_REQUEST:
                        LogTool.debug(TAG, "onMessage_AUTH_REQUEST, 消息未处理");
                        break;
                    case AUTH_RESPONSE:
                        // Only an auth response reports the connection as initialised to
                        // PushWebSocketManager.
                        PushWebSocketManager.getInstance().sucessInitWebSocket();
                        Push.AuthResponse authResponse = msgPack.getAuthResponse();
                        String optNo = authResponse.getOptNo();

                        LogTool.debug(TAG, "onMessage_AUTH_RESPONSE, optNo = " + optNo);
                        StatisticsHelper.getInstance().uploadLogcatRecord("PushEvent",
                                "optNo = " + optNo + ", timestamp = " + timestamp);
                        break;
                    case PUSH_EVENT:
                        Push.CommonPushEvent pushEvent = msgPack.getPushEvent();
                        if (pushEvent == null) {
                            return;
                        }
                        boolean h5Aware = pushEvent.getH5Aware();
                        String logStr = "h5Aware = " + h5Aware + ", msgType = " + pushEvent.getMsgType()
                                + ", msgVersion = " + pushEvent.getMsgVersion() + ", rawPayload = " + pushEvent.getRawPayload()
                                + ", timestamp = " + timestamp;
                        LogTool.debug(TAG, "onMessage_PUSH_EVENT, " + logStr);

                        // h5Aware events go only to the web receivers, and all other events go
                        // only to native handling.
                        if (h5Aware) {
                            handlWebPushEvent(pushEvent);
                        } else {
                            handlPushEvent(pushEvent);
                        }
                        // The log record is uploaded after handling, including when handling hit
                        // an exception that it caught and logged itself.
                        StatisticsHelper.getInstance().uploadLogcatRecord("PushEvent", logStr);
                        break;
                    case HEARTBEAT:
                        Push.HeartBeat heartbeat = msgPack.getHeartbeat();
                        LogTool.debug(TAG, "onMessage_HEARTBEAT, timestamp = " + heartbeat.getTimestamp());
                        break;
                    case PUSHBODY_NOT_SET:
                        LogTool.debug(TAG, "onMessage_PUSHBODY_NOT_SET, 消息未处理");
                        break;
                    default:
                        LogTool.debug(TAG, "onMessage_DEFAULT, 消息未处理");
                        break;
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    };

    /**
     * Called only from the private constructor, so the connection starts when getInstance first
     * creates the singleton.
     */
    private void init() {
        PushWebSocketManager.getInstance().startConnect(mWsStatusListener);
    }

    private void onHandShake() {
        try {
            // The token, user ID and mobile number are read at each handshake, so a reconnect uses
            // the current stored values.
            String token = UserConfig.getUserToken(AppContext.appContext);
            String account = UserConfig.getUserID(AppContext.appContext);
            String phone = UserConfig.getUserMobile(AppContext.appContext);

            Push.AuthRequest authRequest = Push.AuthRequest.newBuilder()
                    .setAccountNo(account)
                    .setAppToken(token)
                    .setPhoneNo(phone)
                    .setAppVersionCode((int) AppContext.getPseudoVersionCode())
                    .setDeviceId(SerialUtil.getSerial())
                    .build();
            Push.MsgPack msgPack = Push.MsgPack.newBuilder().setAuthRequest(authRequest).build();
            PushWebSocketManager.getInstance().send(ByteString.of(msgPack.toByteArray()), true);

            // Starts the heartbeat 40 seconds after the auth request. Removing callbacks first
            // drops any heartbeat still pending from an earlier open.
            WebSocketDataHandler.getInstance().getHandler().removeCallbacks(heartBeatRunnable);
            WebSocketDataHandler.getInstance().getHandler().postDelayed(heartBeatRunnable, 40000);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public void addWebPushEventReceiver(WebPushEventReceiver receiver) {
        // The list is created lazily. The contains check stops the same receiver, by equals, from
        // being added twice and then notified twice per event.
        if (webPushEventReceiverList == null) {
            webPushEventReceiverList = new ArrayList<>();
        }
        if (!webPushEventReceiverList.contains(receiver)) {
            webPushEventReceiverList.add(receiver);
        }
    }

    public void removeWebPushEventReceiver(WebPushEventReceiver receiver) {
        // Does nothing if no receiver was ever added or if this receiver is not in the list.
        if (webPushEventReceiverList == null) {
            return;
        }
        if (webPushEventReceiverList.contains(receiver)) {
            webPushEventReceiverList.remove(receiver);
        }
    }

    /**
     * Implemented by web-facing consumers. Each call receives one h5Aware push event as a Base64
     * string of JSON holding h5Aware, msgType, msgVersion and rawPayload.
     */
    public interface WebPushEventReceiver {

        void receivePushEvent(String base64Str);
    }
}
