/*
 * Keeps one process-wide WebSocket connection to the quote server through a WsManager whose OkHttp
 * client pings every 10 seconds. getInstance lazily creates the singleton and runs init, which
 * builds the WsManager, starts a 60-second watchdog timer and registers for connectivity events;
 * startConnect must then be called to open the socket. Incoming messages go to a single subscriber
 * and restart the watchdog, so a minute of silence forces a reconnect. Socket closing, failed
 * sends, watchdog expiry and a regained network all lead into forceReconnect, and softReconnect
 * throttles its callers to once per 5 seconds. Outgoing messages are queued on
 * WebSocketDataHandler and sent only while connected and initialised.
 */
package com.melledex.zytx.websocket;

import android.os.CountDownTimer;
import android.util.Log;

import com.melledex.base.http.ServerApiClient;
import com.melledex.base.log.LogTool;
import com.melledex.quote.pb.InitConnect;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.websocket.event.WebsocketOnOpenEvent;

import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;

import org.greenrobot.eventbus.EventBus;

public class YLWebSocketManager implements ConnectivityChangeListener {

    private static final String DEF_RELEASE_URL = ServerApiConstants.KAPIQuoteWS;

    //WebSocket管理类
    private static WsManager wsManager = null;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before its
     * init has completed.
     */
    private static volatile YLWebSocketManager ylwsManager = null;
    /**
     * Gate for outgoing messages: set by sucessInitWebSocket, cleared by disconnect, so every
     * reconnect needs a fresh call before normal sends go out again.
     */
    private static Boolean sucessInitWebSocket = false;

    private final String TAG = YLWebSocketManager.class.getSimpleName();
    /**
     * Static, so only one subscriber exists process-wide; startConnect replaces it only when given
     * a non-null listener.
     */
    private static WsStatusListener dataSubscriber;//接收服务器返回的数据的订阅者
    private TimeCount timeCount;
    private long lastUploadFailLogTime = 0l; //上次上传日志的时间
    /**
     * Shared with softReconnect, which skips any request made less than 5000 ms after this time.
     */
    private static long lastReconnectTimeStamp = 0;

    //连接成功后延迟发送连接打开事件
    private Runnable postOnOpenEventRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 2000 ms after onOpen; isOpen is read when it runs, so a socket that dropped
            // during the delay is reported as false.
            TinyTimeShareDataHandler.clearRequestTimeShareTimeMap();
            WebsocketOnOpenEvent websocketOnOpenEvent = new WebsocketOnOpenEvent();
            websocketOnOpenEvent.isOpen = wsManager.isWsConnected();
            EventBus.getDefault().post(websocketOnOpenEvent);
        }
    };

    /**
     * Watchdog: 60000 ms total with 30000 ms ticks that are ignored; each incoming message cancels
     * and restarts it, so it only finishes after a full minute with no messages.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            LogTool.debug(TAG, "计时完毕");
            // The timer is not restarted here; only the next incoming message starts it again.
            forceReconnect();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    private YLWebSocketManager() {
        // Setting the timestamp at creation makes softReconnect calls in the first 5 seconds
        // return early.
        lastReconnectTimeStamp = System.currentTimeMillis();
    }

    /**
     * 获取单例管理对象
     */
    public static YLWebSocketManager getInstance() {
        if (ylwsManager == null) {
            synchronized (YLWebSocketManager.class) {
                if (ylwsManager == null) {
                    YLWebSocketManager instance = new YLWebSocketManager();
                    // init runs before the instance is published, so other threads always see a
                    // built WsManager and running watchdog.
                    instance.init();
                    ylwsManager = instance;
                }
            }
        }

        return ylwsManager;
    }

    /**
     * 启动WebSocket连接
     */
    public void startConnect(WsStatusListener dataSubcriber) {
        if (dataSubcriber != null) {
            // A null argument keeps the previous subscriber rather than clearing it.
            this.dataSubscriber = dataSubcriber;
        }

        // Opens the socket; its events arrive at wsStatusListener, which forwards them to
        // dataSubscriber.
        wsManager.startConnect();
    }

    public void init() {
        try {
            // The host is transformed once here, so the socket URL stays fixed until init builds a
            // new WsManager.
            wsManager = new WsManager.Builder(AppContext.appContext)
                    .client(new OkHttpClient().newBuilder().pingInterval(10, TimeUnit.SECONDS).retryOnConnectionFailure(true)
                            .build())
                    .needReconnect(true)
                    .wsUrl(HostTransformManager.appHostTransform(DEF_RELEASE_URL)).build(); // ws连接地址
            wsManager.setWsStatusListener(wsStatusListener);
        } catch (Exception e) {
            // A build failure is only logged, leaving wsManager unchanged (null on the first
            // call).
            LogTool.debug(TAG, "ylwsManager-----Exception: " + e.toString());
        }

        try {
            // Created once per instance, so later init calls from forceReconnect do not start a
            // second timer.
            if (null == timeCount)  {
                timeCount = new TimeCount(60000, 30000);// 创建一个倒计时，总时长，及时间间隔
                timeCount.start();
            }

            // The guard stops a repeated init from registering this listener twice.
            if (!ConnectionBuddy.getInstance().isRegisterConnectivity(this)) {
                ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, false);
            }
        } catch (Exception e) {
            LogTool.debug(TAG, "ylwsManager-----Exception: " + e.toString());
        }
    }

    /**
     * 返回WebSocket是否初始化成功
     */
    public boolean isSucessInitWebSocket() {
        return sucessInitWebSocket;
    }
    /**
     * 初始化WebSocket成功
     */
    public void sucessInitWebSocket() {
        sucessInitWebSocket = true;
    }

    /**
     * WebSocket连接状态监听
     */
    public WsStatusListener wsStatusListener = new WsStatusListener() {


        @Override
        public void onMessage(ByteString bytes) {
            // Forward first, then cancel and start to reset the 60-second silence count.
            if (dataSubscriber != null) {
                dataSubscriber.onMessage(bytes);
            }
            if (timeCount != null) {
                timeCount.cancel();  //重启心跳机制
                timeCount.start();
            }
        }


        @Override
        public void onMessage(String text) {
            Log.d(TAG, "ylwsManager-----onMessage");
            Log.e(TAG, text + "\n\n");
            if (dataSubscriber != null) {
                dataSubscriber.onMessage(text);
            }
            if (timeCount != null) {
                timeCount.cancel();  //重启心跳机制
                timeCount.start();
            }
        }

        @Override
        public void onReconnect() {
            LogTool.debug(TAG, "ylwsManager-----onReconnect");
            LogTool.debug(TAG, "onReconnect, 服务器重连接中...");
        }


        @Override
        public void onOpen(Response response) {
            LogTool.debug(TAG, "ylwsManager-----onOpen");
            LogTool.debug(TAG, "服务器连接成功:status=" + wsManager.isWsConnected());

            if (dataSubscriber != null) {
                dataSubscriber.onOpen(response);
            }

            // Removing any pending event first means rapid reopens post only one event, 2000 ms
            // after the latest open.
            WebSocketDataHandler.getInstance().removeCallbacks(postOnOpenEventRunnable);

            WebSocketDataHandler.getInstance().postDelayed(postOnOpenEventRunnable, 2000);

            StatisticsHelper.getInstance().uploadWebSocketRequestResult("0","1",0,"建连成功",0);

        }

        @Override
        public void onClosed(int code, String reason) {
            LogTool.debug(TAG, "ylwsManager-----onClosed, code = " + code);
            LogTool.debug(TAG, "onClosed, 服务器连接已关闭...");
        }

        @Override
        public void onClosing(int code, String reason) {
            // Close code 4923 resets the quote right control to default and, when the switch is
            // on, marks a downgrade, suppresses its dialog and opens the downgrade screen.
            if (code == 4923) {
                WebSocketDataHandler.getInstance().setCurrQrc(InitConnect.QotRightCtrl.QOT_RIGHT_CTRL_DEFAULT);

                if (SwitchConstants.isFindAgreementForUSStock()) {
                    WebSocketDataHandler.getInstance().setDowngrade(true);
                    WebSocketDataHandler.getInstance().setNeedShowDowngradeDialog(false);
                    AppContext.appContext.showQuotAuthorityDowngradeActivity();
                }
            }
            LogTool.debug(TAG, "ylwsManager-----onClosing, code = " + code);
            LogTool.debug(TAG, "onClosing, 服务器连接关闭中...");
            // Every closing code leads to a reconnect, subject to the 5-second throttle.
            softReconnect();
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            String failMsg = t.getMessage();
            LogTool.debug(TAG, "ylwsManager-----onFailure:" + failMsg);
            LogTool.debug(TAG, "onFailure, 服务器连接失败...");

            // Failure reports are throttled to one upload per 1500 ms; this callback starts no
            // reconnect itself.
            if (System.currentTimeMillis() - lastUploadFailLogTime > 1500) {
                lastUploadFailLogTime = System.currentTimeMillis();
                StatisticsHelper.getInstance().uploadWebSocketRequestResult("0","0",0,"建连失败："+failMsg,4003);
            }
        }
    };


    /**
     * Despite its name, this restarts the connection rather than leaving it closed.
     */
    public void close() {
        LogTool.debug(TAG, "外部调用close强制重连");
        forceReconnect();
    }

    /**
     * 强制重连
     */
    public void forceReconnect() {
        // disconnect also clears the init flag, so ordinary sends are refused until
        // sucessInitWebSocket is called again.
        disconnect();

        if (wsManager != null) {
            wsManager.startConnect();
        } else {
            // When an earlier build failed, rebuild through the singleton before connecting.
            ylwsManager.init();
            if (wsManager != null) {
                wsManager.startConnect();
            }
        }

        // Updated even on direct calls, so any soft reconnect within 5 seconds of a forced one is
        // skipped.
        lastReconnectTimeStamp = System.currentTimeMillis();
        // Analytics event carrying the socket status, device serial and the user's mobile number
        // in Base64.
        Map<String, String> map = new HashMap<>();
        map.put("WSStatus", wsManager != null ? wsManager.getCurrentStatus() + "" : "null");
        map.put("deviceID", SerialUtil.getSerial());
        map.put("phoneNum", UserConfig.getUserMobileBase64(AppContext.appContext));
        SensorsDataSendUtils.sendCustomClickData("WS_RECONNECT", map);
        LogTool.debug(TAG, "强制重连forceReconnect");
    }

    /**
     * 软重连
     */
    public void softReconnect() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last reconnect at 10000 ms, request at 13000 gives 3000 < 5000 and returns; at
        // 15000 the gap is 5000 and it proceeds.
        if (currentTimeMillis - lastReconnectTimeStamp < 5000) {
            return;
        }

        lastReconnectTimeStamp = currentTimeMillis;
        LogTool.debug(TAG, "软重连softReconnect");
        forceReconnect();
    }

    private void disconnect() {
        if (wsManager != null) {
            // The flag is cleared only when a WsManager exists to stop.
            sucessInitWebSocket = false;
            wsManager.stopConnect();
        }
    }


    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Only a CONNECTED event acts; after 1100 ms it forces a reconnect and reloads the host
        // map if it is empty.
        if (event.getState() == ConnectivityState.CONNECTED) {
            WebSocketDataHandler.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    close();

                    if (HostTransformManager.isHostMapEmpty()) {
                        HostTransformManager.queryAppHostMap();
                    }
                }
            }, 1100);
        }
    }

    public void send(ByteString byteString, short protoId, int seq) {
        // isInit is false, so these messages wait for the init flag.
        send(byteString, false, protoId, seq);
    }

    /**
     * 外界发送websocket消息
     *
     * @param byteString 消息内容
     */
    public void send(final ByteString byteString, final boolean isInit, final short protoId, final int seq) {
        // Posting to the handler serialises sends in its order, away from the caller's thread.
        WebSocketDataHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {


                // isInit lets the handshake message through before the init flag is set.
                if (wsManager != null && wsManager.isWsConnected() && (isInit || sucessInitWebSocket)) {
                    boolean result = wsManager.sendMessage(byteString);

                    if (result) {
                        LogTool.debug(TAG, "发送成功");
                        // The sequence number is recorded for protoId only when WsManager accepted
                        // the message.
                        WebSocketObserver.putPacketSeqNum(protoId, seq);
                    } else {
                        LogTool.debug(TAG, "发送失败，发起软重连");
                        softReconnect();
                        // A rejected send triggers a throttled reconnect and a failure report with
                        // code 4001.
                        StatisticsHelper.getInstance().uploadWebSocketRequestResult("" + protoId, "0", 0, "发送失败", 4001);
                    }
                } else if (sucessInitWebSocket) {
                    LogTool.debug(TAG, "请先连接服务器...发起软重连");
                    softReconnect();
                }
            }
        });
    }
}
