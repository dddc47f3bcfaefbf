/*
 * Keeps a single push WebSocket connection open and reconnects it when it goes quiet or starts
 * closing. getInstance builds the manager and calls init, which creates the shared WsManager,
 * attaches wsStatusListener, starts a 60-second watchdog timer and registers for connectivity
 * events. Incoming messages are forwarded to the one dataSubscriber given to startConnect and
 * restart the watchdog; when the watchdog expires it forces a reconnect. Outgoing data goes
 * through send, which checks the connection on the WebSocketDataHandler thread and only sends once
 * sucessInitWebSocket() has been called, unless the caller marks the message as an init message.
 */
package com.melledex.zytx.websocket;

import android.os.CountDownTimer;
import android.util.Log;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;

import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.ByteString;

import com.rabtman.wsmanager.WsManager;
import com.rabtman.wsmanager.listener.WsStatusListener;

public class PushWebSocketManager implements ConnectivityChangeListener {
    private final String TAG = "PushWebSocketManager";
    /**
     * Volatile so the double-checked read in getInstance never sees a partly built manager from
     * another thread.
     */
    private static volatile PushWebSocketManager pushWSManager;
    /**
     * Shared connection; stays null until the builder in init completes without throwing.
     */
    private static WsManager wsManager;
    private static final String DEF_RELEASE_URL = ServerApiConstants.KAPIPushWS;

    /**
     * Only one downstream listener is kept: each non-null listener passed to startConnect replaces
     * the previous one.
     */
    private static WsStatusListener dataSubscriber;
    /**
     * Gates ordinary sends: true only after sucessInitWebSocket() is called, and set back to false
     * by every disconnect.
     */
    private static Boolean sucessInitWebSocket = false; // 是否成功获取到订阅信息
    /**
     * Time of the last reconnect attempt, in milliseconds, used by softReconnect to throttle to
     * one attempt per 5 seconds.
     */
    private static long lastReconnectTimeStamp;

    //实例化定时器
    private TimeCount timeCount;

    /**
     * Time of the last failure upload, in milliseconds, so onFailure reports at most once per 1.5
     * seconds.
     */
    private long lastUploadFailLogTime = 0L;

    private PushWebSocketManager(){
        // Stamping the time here means any softReconnect in the first 5 seconds after creation is
        // ignored.
        lastReconnectTimeStamp = System.currentTimeMillis();
    }

    public static PushWebSocketManager getInstance(){
        if(pushWSManager == null){
            synchronized (PushWebSocketManager.class){
                if(pushWSManager == null){
                    PushWebSocketManager manager = new PushWebSocketManager();
                    // init runs before the instance is published, so no caller gets a manager
                    // whose connection and timer are not set up yet.
                    manager.init();
                    pushWSManager = manager;
                }
            }
        }
        return pushWSManager;
    }

    //未成功连接 关闭连接
    private void disconnect() {
        if (wsManager != null) {
            // Clearing the flag makes send drop ordinary messages until sucessInitWebSocket() is
            // called again on the new connection.
            sucessInitWebSocket = false;
            wsManager.stopConnect();
        }
    }

    //强制重连
    public void forceReconnect() {
        //重连之前断开连接
        disconnect();
        // wsManager stays null if the builder in init() threw, so init is retried here before
        // startConnect() is called.
        if (wsManager != null) {
            wsManager.startConnect();
        } else {
            init();
            if (wsManager != null) {
                wsManager.startConnect();
            }
        }
        // Stamped after the restart so a softReconnect in the next 5 seconds, for example one
        // triggered by onClosing, does not start another.
        lastReconnectTimeStamp = System.currentTimeMillis();

        Map<String, String> sensorsDataMap = new HashMap<>();
        // Reports "null" when no connection could be built even after the retry of init above.
        sensorsDataMap.put("WSStatus", wsManager != null ? wsManager.getCurrentStatus() + "" : "null");
        sensorsDataMap.put("deviceID", SerialUtil.getSerial());
        sensorsDataMap.put("phoneNum", UserConfig.getUserMobileBase64(AppContext.appContext));
        SensorsDataSendUtils.sendCustomClickData("PUSH_WS_RECONNECT", sensorsDataMap);
        LogTool.debug(TAG, "强制重连forceReconnect");
    }

    //软重连
    public void softReconnect() {
        long currentTimeStamp = System.currentTimeMillis();
        // For example, with the last reconnect at t=10000 ms, a call at t=13000 returns (3000 <
        // 5000) while a call at t=15500 reconnects.
        if (currentTimeStamp - lastReconnectTimeStamp < 5000) {
            return;
        }
        lastReconnectTimeStamp = currentTimeStamp;
        LogTool.debug(TAG, "软重连softReconnect");
        forceReconnect();
    }

    //开始链接，connectStatusListener连接后才能发送消息
    public void startConnect(WsStatusListener connectStatusListener) {
        // A null listener keeps the existing subscriber, so callers can restart the connection
        // without losing it.
        if(connectStatusListener != null)
            dataSubscriber = connectStatusListener;
        // Assumes init has already built wsManager; unlike forceReconnect, this does not retry
        // init.
        wsManager.startConnect();
    }

    public void close() {
        LogTool.debug(TAG, "外部调用close强制重连");
        // Closing does not leave the socket down: it goes through forceReconnect, which stops and
        // immediately restarts it.
        forceReconnect();
    }

    //发送数据
    public void send(ByteString json) {
        send(json,false);
    }

    //发送数据
    public void send(final ByteString json, final boolean isInit) {
        // The connection checks run when the runnable executes on the handler thread, not when
        // send is called.
        WebSocketDataHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Init messages (isInit true) can go out before the subscription flag is set; all
                // others need both a live socket and the flag.
                if(wsManager != null && wsManager.isWsConnected() && (isInit || sucessInitWebSocket)){
                    boolean result = wsManager.sendMessage(json);
                    if(result){
                        LogTool.debug(TAG, "发送成功");
                    }else{
                        LogTool.debug(TAG, "发送失败，发起软重连");
                        getInstance().softReconnect();
                    }
                }else if(sucessInitWebSocket){
                    LogTool.debug(TAG, "请先连接服务器...发起软重连");
                    getInstance().softReconnect();
                }
            }
        });
    }

    //WebSocket代理
    public WsStatusListener wsStatusListener = new WsStatusListener(){

        @Override
        public void onOpen(Response response) {
            LogTool.debug(TAG, "pushWSManager-----onOpen");
            LogTool.debug(TAG, "服务器连接成功:status=" + wsManager.isWsConnected());
            if(dataSubscriber != null){
                dataSubscriber.onOpen(response);
            }
            StatisticsHelper.getInstance().uploadWebSocketRequestResult("push", "0", "1", 0,
                    "PUSH建连成功", 0);
        }

        @Override
        public void onMessage(String text) {
            Log.d(TAG, "pushWSManager-----onMessage");
            Log.e(TAG, text + "\n\n");
            if(dataSubscriber != null){
                dataSubscriber.onMessage(text);
            }
            // Each received message restarts the 60-second watchdog, so TimeCount only finishes
            // after a full minute without any message.
            if(timeCount != null){
                timeCount.cancel();
                timeCount.start();
            }
        }

        @Override
        public void onMessage(ByteString bytes) {
            if(dataSubscriber != null){
                dataSubscriber.onMessage(bytes);
            }

            if(timeCount != null){
                timeCount.cancel();
                timeCount.start();
            }
        }

        @Override
        public void onReconnect() {
            LogTool.debug(TAG, "pushWSManager-----onReconnect");
            LogTool.debug(TAG, "onReconnect, 服务器重连接中...");
        }

        @Override
        public void onClosing(int code, String reason) {
            LogTool.debug(TAG, "pushWSManager-----onClosing, code = " + code);
            LogTool.debug(TAG, "onClosing, 服务器连接关闭中...");
            // The reconnect starts at closing time rather than waiting for onClosed, subject to
            // the 5-second throttle.
            getInstance().softReconnect();
        }

        @Override
        public void onClosed(int code, String reason) {
            LogTool.debug(TAG, "pushWSManager-----onClosed, code = " + code);
            LogTool.debug(TAG, "onClosed, 服务器连接已关闭...");
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            String error = t.getMessage();
            LogTool.debug(TAG, "pushWSManager-----onFailure:" + error);
            LogTool.debug(TAG, "onFailure, 服务器连接失败...");

            //失败上报: 1.5秒内最多上报一次
            if (System.currentTimeMillis() - lastUploadFailLogTime > 1500) {
                lastUploadFailLogTime = System.currentTimeMillis();
                StatisticsHelper.getInstance().uploadWebSocketRequestResult("push", "0", "0", 0,
                        "PUSH建连失败：" + error, 4003);
            }
        }
    };

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // 网络状态变化时不触发重连
        event.getState();
    }

    //定时器
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // init passes 60000 and 30000, so the timer runs one minute and ticks every 30
            // seconds.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            LogTool.debug(TAG, "计时完毕");
            // Reached only after a minute with no message. It reconnects without restarting this
            // timer; the next received message restarts it.
            getInstance().forceReconnect();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    public void init() {
        try {
            // The client pings every 10 seconds, and the library is asked to reconnect by itself;
            // the host is passed through HostTransformManager before use.
            wsManager = new WsManager.Builder(AppContext.appContext)
                    .client(new OkHttpClient()
                            .newBuilder()
                            .pingInterval(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build()
                    )
                    .needReconnect(true)
                    .wsUrl(HostTransformManager.appHostTransform(DEF_RELEASE_URL))
                    .build();
            // Connection events go to wsStatusListener, which forwards them to dataSubscriber.
            wsManager.setWsStatusListener(wsStatusListener);
        } catch (Exception e) {
            LogTool.debug(TAG, "pushWSManager-----Exception: " + e.toString() );
        }

        //初始化定时器 1分钟
        try {
            // The timer is created and started only once; later calls to init, such as the retry
            // in forceReconnect, reuse it.
            if (timeCount == null) {
                timeCount = new TimeCount(60000, 30000);// 构造CountDownTimer对象
                timeCount.start();// 开始计时
            }

            // The registration check stops repeated init calls from registering this manager more
            // than once.
            if (!ConnectionBuddy.getInstance().isRegisterConnectivity(this)) {
                ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, false);
            }
        } catch (Exception e) {
            LogTool.debug(TAG, "pushWSManager-----Exception: " + e.toString());
        }
    }

    public void sucessInitWebSocket() {
        // Call this once the subscription is confirmed; until then, send passes on only messages
        // marked as init.
        sucessInitWebSocket = true;
    }
}
