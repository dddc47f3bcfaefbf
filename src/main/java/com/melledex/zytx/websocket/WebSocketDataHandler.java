/*
 * Acts as the client-side hub for a binary quote socket: it builds and sends request and
 * subscription packets, and turns incoming packets into models, EventBus events and listener
 * calls. getInstance creates the object once. Creating it starts a background handler thread and
 * opens the connection with mStockSubscriber as the listener. When the socket opens,
 * onSocketHandshake sends an InitConnect request and starts a keep-alive loop on that thread.
 * Incoming frames are parsed in mStockSubscriber.onMessage and dispatched by protocol id to events
 * or to three registered listener lists. Subscriptions are kept in SubQueque with reference
 * counts, so they can be replayed after each connect response and cancelled only when no page
 * still uses them.
 */
package com.melledex.zytx.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melledex.quote.common.c2s.ApiProtoPacker;
import com.melledex.quote.common.c2s.C2SMsgCreator;
import com.melledex.quote.common.c2s.C2SProtoPackException;
import com.melledex.quote.common.c2s.C2SProtoPacket;
import com.melledex.quote.common.c2s.trace.TraceInfoGenerator;
import com.melledex.quote.pb.Common;
import com.melledex.quote.pb.InitConnect;
import com.melledex.quote.pb.KeepAlive;
import com.melledex.quote.pb.QotCommon;
import com.melledex.quote.pb.QotGetBasicQot;
import com.melledex.quote.pb.QotGetTickData;
import com.melledex.quote.pb.QotGetTimeShare;
import com.melledex.quote.pb.QotGetTinyTimeShare;
import com.melledex.quote.pb.QotSub;
import com.melledex.quote.pb.QotUpdateBasicQot;
import com.melledex.quote.pb.QotUpdateDeepOrderBook;
import com.melledex.quote.pb.QotUpdateOrderBook;
import com.melledex.quote.pb.QotUpdatePreAfterMarketData;
import com.melledex.quote.pb.QotUpdateSnapshotQot;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.db.StockDictionaryDao;
import com.melledex.zytx.db.StockDictionaryEntity;
import com.melledex.zytx.event.stock.CustomStockNotifyDataSetChangedEvent;
import com.melledex.zytx.event.stock.QuotDowngradeEvent;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.stock.StockTimeShareModelEvent;
import com.melledex.zytx.event.stock.UpdateAuthLevelEvent;
import com.melledex.zytx.event.stock.UpdateIndexDetailEvent;
import com.melledex.zytx.event.stock.WebSocketConnectedStatusEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.USQuotationUpgradeCloseEvent;
import com.melledex.zytx.http.response.stock.WebSocketDataModel;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.StockRelationModel;
import com.melledex.zytx.module.stock.model.StockTimeShareItemModel;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.log.LogTool;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import okhttp3.Response;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import com.rabtman.wsmanager.listener.WsStatusListener;

public class WebSocketDataHandler {

    /**
     * Holds every live subscription packet keyed by market, code and type. The connect-response
     * handler uses it to resend subscriptions after a reconnect, and unsubscribeStock uses it to
     * tell whether another page still needs one.
     */
    private SubQueque subQueque = new SubQueque();
    /**
     * Listeners for per-stock detail data: snapshots, order books, ticks and pre/after-market
     * updates. The list is created lazily as a synchronized list on first registration, so it
     * stays null until then and every reader checks for null first.
     */
    private List<WebSocketStockInfoDataCallback> dataCallbackListForStockInfo;
    /**
     * Listeners for watchlist data: basic quote pushes and pre/after-market updates. It follows
     * the same lazy, null-until-first-add rule as the stock-info list.
     */
    private List<WebSocketCustomStockDataCallback> dataCallbackListForCustomStock;
    /**
     * Formats snapshot timestamps in the Asia/Shanghai zone when a snapshot has no update-time
     * string and its market is not one accepted by StockEnum.isUSStockContainPink.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Same pattern as simpleDateFormat but in America/New_York, chosen for markets that
     * StockEnum.isUSStockContainPink accepts.
     */
    private SimpleDateFormat simpleDateFormatUS;
    /**
     * In-memory cache from broker id text to the alias string read from the stock dictionary
     * table. addHKOrderModel fills it, so an id found once is not queried from the database again.
     */
    private HashMap<String, String> stockDictionaryMap;

    /**
     * Listeners that receive raw packet bodies re-encoded as Base64 inside JSON, tagged
     * websocketGet for requested replies or websocketSub for pushes.
     */
    private List<WebSocketDataCallback> webSocketDataCallbackList;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile WebSocketDataHandler instance;

    /**
     * Handler on the dedicated WebSocketThread. The heartbeat, the time-share timeout report and
     * anything passed to post, postDelayed or postDelay run there.
     */
    private Handler mHandler;

    /**
     * US quote downgrade state from the last connect response. Each new response is compared
     * against it to detect the first switch into downgrade.
     */
    private boolean isDowngrade = false;
    /**
     * When false, the next connect response skips the downgrade screen and then sets this back to
     * true, so setNeedShowDowngradeDialog(false) mutes only one response.
     */
    private boolean isNeedShowDowngradeDialog = true;
    /**
     * -1 means the value is not yet known; getUsAuthority then loads the persisted value,
     * defaulting to 0, from shared preferences.
     */
    private int usAuthority = -1;

    private static String TAG = "WebSocketDataHandler";
    /**
     * Set by getTimeShare when a one-day time-share request is sent. The time-share reply handler
     * subtracts it from the arrival time to report the latency.
     */
    private long requestWsTimeShareStartTime;

    /**
     * Code of the last one-day time-share request, read by uploadSensorsRunnable if no reply
     * cancels it first.
     */
    private String uploadSensorsStockCode = null;

    /**
     * Timeout report for one-day time-share requests. getTimeShare schedules it 60 000 ms after
     * sending, and a one-day reply removes it. It therefore runs only when no reply came within
     * that minute, reporting a fixed 60 000 ms duration and -1 points.
     */
    private Runnable uploadSensorsRunnable = new Runnable() {
        @Override
        public void run() {
            StatisticsHelper.getInstance().sensorsStatisticeWsTimeShareRequest("", System.currentTimeMillis(), 60 * 1000, uploadSensorsStockCode, "", -1);

        }
    };

    /**
     * Private because getInstance is the only entry point. Field initializers such as
     * heartBeatRunnable and mStockSubscriber run before this body even though they are written
     * further down, so they already exist when init hands the listener to the connection manager.
     */
    private WebSocketDataHandler() {
        // The first handshake asks for the highest quote right level. The connect-response handler
        // lowers this to the default level, so every later reconnect sends the default instead.
        setCurrQrc(InitConnect.QotRightCtrl.QOT_RIGHT_CTRL_REQ_HIGHEST);

        // Results and the keep-alive loop are handled on this named background thread rather than
        // the main thread. The thread is started before its looper is read, because
        // HandlerThread.getLooper returns null for a thread that is not alive.
        HandlerThread handlerThread = new HandlerThread("WebSocketThread");
        handlerThread.start();
        // handler是结果处理线程的handler
        if (mHandler != null) {
            //防止重复创建handler，出现重复处理的消息
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler(handlerThread.getLooper());
        // init must run after mHandler exists. It starts the connection, and the open callback
        // calls onSocketHandshake, which posts to mHandler.
        init();
    }

    /**
     * Right-control level sent in each InitConnect request. It has no initializer here, so the
     * value set in the constructor is kept.
     */
    private InitConnect.QotRightCtrl currQrc;

    /**
     * Keep-alive interval in milliseconds: 40 * 1000 = 40 000, so one packet goes out every 40
     * seconds.
     */
    public static final long HEART_BEAT_RATE = 40 * 1000;

    /**
     * Self-rescheduling keep-alive: it sends one KeepAlive packet, then re-posts itself.
     * onSocketHandshake starts it and onClosed removes it.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Keep-alive packets pass 0 as the trace id, unlike the request builders below
                // that derive one from the user id.
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newKeepAliveRequest(), createPacketSeqNum(), 0L);
                byte[] requestData = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(requestData), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removing before re-posting keeps at most one pending copy, so the loop never doubles
            // its rate. This runs even when building or sending throws, so one failed beat does
            // not end the loop.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    public static int aliasFlag = -1;//0: 简体, 1: 繁体, 2: 英文

    /**
     * Double-checked lazy singleton. The first caller constructs the object, which also starts the
     * thread and the connection. Later calls return the same object without locking.
     */
    public static WebSocketDataHandler getInstance() {
        if (instance == null) {
            synchronized (WebSocketDataHandler.class) {
                if (instance == null) {
                    instance = new WebSocketDataHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Socket listener passed to the connection manager in init. It reacts to open and close, and
     * it does all inbound packet handling in onMessage(ByteString).
     */
    private WsStatusListener mStockSubscriber = new WsStatusListener() {
        @Override
        public void onClosed(int guid, String ip) {
            super.onClosed(guid,ip);
            // Stops the keep-alive loop when the socket closes; onSocketHandshake restarts it on
            // the next open.
            mHandler.removeCallbacks(heartBeatRunnable);
        }

        @Override
        public void onClosing(int guid, String ip) {
            super.onClosed(guid,ip);
        }

        @Override
        public void onFailure(Throwable throwable, Response response) {
            super.onFailure(throwable, response);
        }

        @Override
        public void onMessage(@NonNull String message) {
            super.onMessage(message);
        }

        @Override
        public void onOpen(@NonNull Response response) {
            super.onOpen(response);
            // Each open, reconnects included, sends a fresh InitConnect request and restarts the
            // heartbeat.
            onSocketHandshake();
        }

        @Override
        public void onReconnect() {
            super.onReconnect();
        }

        @Override
        public void onMessage(@NonNull ByteString bytes) {
            super.onMessage(bytes);
            // A null frame is ignored. Anything below that fails to parse or throws is caught at
            // the end and only printed, so one bad packet never stops later ones.
            if (bytes == null) {
                return;
            }
            try {
                // Copies the frame into a heap buffer and flips it, so reading starts at position
                // 0 with the limit at the frame length, ready for C2SProtoPacket.parseFrom.
                ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.toByteArray().length);
                byteBuffer.put(bytes.toByteArray());
                byteBuffer.flip();
                // The parsed packet splits into a header, whose fields drive the dispatch below,
                // and a body, which each case parses into its own response type.
                C2SProtoPacket protoPacket = C2SProtoPacket.parseFrom(byteBuffer);

                short protoId = protoPacket.getHeader().protoId;
                int packetSeqNum = protoPacket.getHeader().packetSeqNum;

                //协议完整性埋点-漏收
                if (protoId != 1004 &&
                        protoId != 3304 &&
                        protoId != 3303 &&
                        protoId != 3307 &&
                        protoId != 3305 &&
                        protoId != 3306 &&
                        protoId != 3301 &&
                        protoId != 3302) {
                    // For ids outside the list above, the observer returns how long ago the
                    // request with this sequence number was sent. Only a positive duration is
                    // reported, so packets with no recorded request produce no report.
                    long duration = WebSocketObserver.getPacketSeqNumDuration(packetSeqNum);
                    if (duration > 0) {
                        StatisticsHelper.getInstance().uploadWebSocketRequestResult(protoId+"", "1", duration, "", 0);
                    }
                }
                // Dispatch by header proto id. Cases that use return instead of break leave
                // onMessage at once; nothing follows the switch, so the effect matches break.
                switch (protoId) {
                    case 1001:
                        // Connect response. The current user id is read first because it keys
                        // every per-user switch written below, and an empty id changes which
                        // switches get written.
                        String currentUID = UserConfig.getUserID(AppContext.appContext);
                        setCurrQrc(InitConnect.QotRightCtrl.QOT_RIGHT_CTRL_DEFAULT);


                        // Parsed inside the outer try, so a malformed body abandons the whole
                        // connect handling and leaves all state below untouched.
                        InitConnect.Response response = InitConnect.Response.parseFrom(protoPacket.getBody());
                        try {
                            // The token is masked with *** before the server payload is logged. If
                            // that payload prints as empty, onMessage returns here and none of the
                            // state below is updated.
                            String loginInfo = response.getS2C().toString();
                            String tokenInLog = response.getS2C().getQotToken();
                            com.melledex.base.log.LogTool.info(TAG, "1001 loginInfo -> "
                                    + (TextUtils.isEmpty(tokenInLog) ? loginInfo : loginInfo.replace(tokenInLog, "***")));

                            if (TextUtils.isEmpty(loginInfo)) {
                                return;
                            }
                        } catch (Exception e) {

                        }
                        // This local shadows the usAuthority field. A raw US result of 1 combined
                        // with enableTotalview is stored as 2. For example, raw 1 with totalview
                        // on gives 2, raw 1 with it off stays 1, and any other raw value is kept
                        // as is.
                        int usAuthority = response.getS2C().getQotAuthResult().getUsAuthRes().getNumber();
                        boolean overnightsResult = response.getS2C().getQotAuthResult().getEnableTotalview();
                        if(usAuthority == 1 && overnightsResult){
                            //实时权限且开通totalview时按2处理
                            usAuthority = 2;
                        }
                        // The HK result is kept as its raw enum number. It is used later for the
                        // HK metadata record and to decide which HK subscriptions are replayed.
                        int hkAuthResult = response.getS2C().getQotAuthResult().getHkAuthRes().getNumber();
                        // Persists the adjusted level through setUsAuthority, so getUsAuthority
                        // returns it on later launches too.
                        setUsAuthority(usAuthority);

                        //同步暗盘股名单数据
                        DarkStockManager.setDarkStockCodeList(response.getS2C().getCurDarkCodesList());
                        // Both the dark-stock code list and its count come from this response and
                        // replace what DarkStockManager held. This happens before the replay loop
                        // below calls isDarkStockResub.
                        DarkStockManager.setDarkStockCount(response.getS2C().getCurDarkCodesCount());

                        //是否被降级
                        boolean isDowngrade = response.getS2C().getQotAuthResult().getDowngrade();
                        //首次降级时提示
                        if (isDowngrade != WebSocketDataHandler.this.isDowngrade) {
                            // The downgrade screen opens only on a false-to-true change, only when
                            // the one-shot mute flag is not set, and only when the US agreement
                            // switch is on. A true-to-true response or any change back to false
                            // shows nothing.
                            if (WebSocketDataHandler.this.isDowngrade != true &&
                                    isDowngrade == true &&
                                    isNeedShowDowngradeDialog == true) {
                                if (SwitchConstants.isFindAgreementForUSStock() == true) {
                                    AppContext.appContext.showQuotAuthorityDowngradeActivity();
                                }
                            }
                        }

                        // Re-arms the dialog after a muted response, so each
                        // setNeedShowDowngradeDialog(false) call mutes exactly one connect
                        // response.
                        if (isNeedShowDowngradeDialog == false) {
                            isNeedShowDowngradeDialog = true;
                        }
                        // Stored after the comparison above, so that comparison always sees the
                        // previous response's value.
                        WebSocketDataHandler.this.isDowngrade = isDowngrade;

                        // On downgrade, with a known user and the US agreement switch on, two
                        // per-user switches are set to true: the upgrade-close switch (only if it
                        // is still false) and the downgrade switch. Without downgrade, the
                        // downgrade switch is cleared, again only for a known user.
                        if (isDowngrade == true) {
                            if (!TextUtils.isEmpty(currentUID)&& SwitchConstants.isFindAgreementForUSStock()) {
                                if (SwitchConstants.isUSStockUpgradeClose()==false){
                                    String usStockUpgradeClose = "US_STOCK_UPGRADE_CLOSE" + currentUID;
                                    AppConfig.setSwitch(usStockUpgradeClose, true);
                                }

                                String usStockDowngradeClose = "SWITCH_US_QUOT_DOWNGRADE" + currentUID;
                                AppConfig.setSwitch(usStockDowngradeClose, true);
                            }
                        } else {
                            //isDowngrade=false
                            if (!TextUtils.isEmpty(currentUID)) {
                                String usStockDowngradeClose = "SWITCH_US_QUOT_DOWNGRADE" + currentUID;
                                AppConfig.setSwitch(usStockDowngradeClose, false);
                            }
                        }
                        String token = response.getS2C().getQotToken();
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "token -> " + (TextUtils.isEmpty(token) ? "" : "***"));
                        }

                        // Levels 1 and 2 (2 coming from the totalview adjustment above) count as
                        // having US quote rights. Every other level, including 0, means none.
                        boolean isUsUser2 = false;//是否有美股行情权限
                        if (usAuthority == 1 || usAuthority == 2) {
                            isUsUser2 = true;
                        }

                        // The quote token is stored for the user before any events are posted, so
                        // listeners reacting to the events below can already read it.
                        UserConfig.putQotUserToken(token, AppContext.appContext);
                        // The key is per user, with the fixed suffix user when nobody is logged
                        // in. The old value is read before being overwritten so the test below
                        // compares previous and current rights.
                        String usUpgradeKey="US_STOCK_UPGRADE" + (TextUtils.isEmpty(currentUID) ? "user" : currentUID);
                        boolean oldOpen = AppConfig.getSwitch(usUpgradeKey, false);
                        boolean currentOpen = isUsUser2;
                        AppConfig.setSwitch(usUpgradeKey, currentOpen);
                        com.melledex.base.log.LogTool.info(TAG,"user: "+currentUID+", US_Agreement = "+currentOpen);

                        // When US rights change in either direction, listeners are told to
                        // refresh. On a change to having rights, the per-user upgrade-close switch
                        // is also set.
                        if (oldOpen != currentOpen) {
                            USQuotationUpgradeCloseEvent usQuotationUpgradeCloseEvent = new USQuotationUpgradeCloseEvent();
                            EventBus.getDefault().post(usQuotationUpgradeCloseEvent);
                            if (currentOpen == true) {
                                String usStockUpgradeClose = "US_STOCK_UPGRADE_CLOSE" + currentUID;
                                AppConfig.setSwitch(usStockUpgradeClose, true);
                            }
                        }

                        // Auth-level listeners hear about any rights change, and about every
                        // downgraded response even when rights did not change. The US level is the
                        // adjusted authority only when rights are held, otherwise 0. The HK level
                        // is 1 only when the user has HK rights and the HK agreement switch is on.
                        if (oldOpen != currentOpen || WebSocketDataHandler.this.isDowngrade() == true) {
                            UpdateAuthLevelEvent event = new UpdateAuthLevelEvent();
                            event.isDowngrade = WebSocketDataHandler.this.isDowngrade;
                            if (currentOpen) {
                                event.authLevel = usAuthority;
                            } else {
                                event.authLevel = 0;
                            }
                            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                                event.authHKLevel = 1;
                            } else {
                                event.authHKLevel = 0;
                            }
                            EventBus.getDefault().post(event);
                        }

                        // 港股Lv2行情时不是bmp
                        if (InitConnect.HkAuthResult.HK_AUTH_RES_LV2_STREAM ==
                                response.getS2C().getQotAuthResult().getHkAuthRes()) {
                            // The per-user switch is false only for the LV2 stream result. Every
                            // other HK result, including no rights, stores true.
                            AppConfig.setSwitch("SWITCH_HK_STOCK_BMP" + currentUID, false);
                            com.melledex.base.log.LogTool.info(TAG, "is not bmp");
                        } else {
                            AppConfig.setSwitch("SWITCH_HK_STOCK_BMP" + currentUID, true);
                            com.melledex.base.log.LogTool.info(TAG, "is bmp");
                        }

                        // Stores, as metadata, the Base64 of a small JSON record (userId, adjusted
                        // US level, downgrade as 1 or 0) wrapped in double quotes. Encoding
                        // failures are swallowed so the rest of the handler still runs.
                        try {
                            String s = String.format("{\"userId\":\"%s\",\"type\":\"%s\",\"downgrade\":\"%s\"}",
                                    currentUID,
                                    usAuthority + "",
                                    isDowngrade ? "1" : "0");
                            byte[] bytes1 = s.getBytes("UTF-8");
                            String result = "\"" + Base64.encode(bytes1) + "\"";
                            AppConfig.setMetadata(AppContext.appContext, "usstock_nasdaq_basic_upgrade", result);
                        } catch (Exception e) {
                        }

                        // Same record shape for HK, using the raw HK result number and a downgrade
                        // value that is always 0.
                        try {
                            String s = String.format("{\"userId\":\"%s\",\"type\":\"%s\",\"downgrade\":\"%s\"}",
                                    currentUID,
                                    hkAuthResult + "",
                                    "0");
                            byte[] bytes1 = s.getBytes("UTF-8");
                            String result = "\"" + Base64.encode(bytes1) + "\"";
                            AppConfig.setMetadata(AppContext.appContext, "hkstock_lv2_basic_upgrade", result);
                        } catch (Exception e) {
                        }
                        // The quote token is also written to metadata, next to the copy stored
                        // through UserConfig.putQotUserToken above.
                        AppConfig.setMetadata(AppContext.appContext, "websocket_cmbi_qot_token", token);

                        // newValue is always true, so each connect response writes 1 under the
                        // grey-version metadata key.
                        boolean newValue = true;

                        String oldTagKey = "hkstock_lv2_basic_greyversion";
                        AppConfig.setMetadata(AppContext.appContext,oldTagKey,
                                newValue ? "1" : "0");

                        com.melledex.base.log.LogTool.info(TAG,oldTagKey+" -> "+(newValue ? "1" : "0"));
                        // Posted on every connect response, unlike the US upgrade event, which
                        // needs a rights change.
                        EventBus.getDefault().post(new HKQuotationUpgradeCloseEvent());

                        // Tells listeners the socket is connected and marks the manager's init as
                        // successful, before the stored subscriptions are replayed.
                        WebSocketConnectedStatusEvent event = new WebSocketConnectedStatusEvent();
                        event.isConnected = true;
                        EventBus.getDefault().post(event);
                        YLWebSocketManager.getInstance().sucessInitWebSocket();

                        //连接校验通过后, 将仍有引用的订阅内容重新发回服务端
                        ConcurrentHashMap<String, SubQueque.SubItem> map = subQueque.getSubscribeQueque();
                        // Replay pass: each stored subscription that at least one page still
                        // references and that holds packet bytes is resent. The first key
                        // character is read as the market type, which is why both key builders put
                        // the market first.
                        Iterator iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            SubQueque.SubItem item = map.get(key);
                            if (item != null && item.countTarget() > 0 && item.getSubContent().size() > 0) {
                                String marketType = key.substring(0, 1);
                                // HK subscriptions are resent only when the HK result number
                                // equals 1 or DarkStockManager accepts the key. Other HK keys stay
                                // stored but are not sent. Keys for every other market are always
                                // resent.
                                if (StockEnum.HK.type.equals(marketType)) {
                                    //对于暗盘股, 港股bmp也放行
                                    if (hkAuthResult == 1 || DarkStockManager.isDarkStockResub(key)) {
                                        //重新订阅
                                        YLWebSocketManager.getInstance().send(
                                                item.getSubContent(),
                                                protoId,
                                                packetSeqNum);
                                    }
                                } else {
                                    //其他市场直接重新订阅
                                    YLWebSocketManager.getInstance().send(
                                            item.getSubContent(),
                                            protoId,
                                            packetSeqNum);
                                }
                            }
                        }
                        StatisticsHelper.getInstance().checkQuoteCardPermissions(false);

                        // This downgrade event is always reported as US only; its HK flag is
                        // always false.
                        if (WebSocketDataHandler.this.isDowngrade() == true) {
                            QuotDowngradeEvent quotDowngradeEvent = new QuotDowngradeEvent();
                            quotDowngradeEvent.isHKDowngrade = false;
                            quotDowngradeEvent.isUSDowngrade = true;
                            EventBus.getDefault().post(quotDowngradeEvent);
                        }

                        break;
                    case 3001:
                        // Subscription replies are only logged in debug builds and change no
                        // state.
                        QotSub.Response subResp = QotSub.Response.parseFrom(protoPacket.getBody());
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "subResp -> " + subResp.toString());
                        }
                        break;
                    case 1004://心跳应答
                        KeepAlive.Response kaResp = KeepAlive.Response.parseFrom(protoPacket.getBody());
                        // serverUpdateTime is assigned through the class name, so it is a static
                        // field. Subscribers read it from S2CKeepAliveModel rather than from the
                        // posted instance.
                        S2CKeepAliveModel s2CKeepAliveModel = new S2CKeepAliveModel();
                        S2CKeepAliveModel.serverUpdateTime = kaResp.getS2C().getTime();
                        EventBus.getDefault().post(s2CKeepAliveModel);

                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "kaResp -> " + kaResp.toString());
                        }
                        break;
                    case 3004:
                        // Basic quote push for the index detail list. Each quote updates, in
                        // place, the entry in CustomIndexPresenter.indexDetailData.list whose code
                        // equals market + code.
                        QotUpdateBasicQot.Response qbqResp = QotUpdateBasicQot.Response.parseFrom(protoPacket.getBody());
                        List<QotCommon.BasicQot> basicQotList3004 = qbqResp.getS2C().getBasicQotListList();
                        if(basicQotList3004 != null && !basicQotList3004.isEmpty()) {
                            boolean needUpdate = false;
                            for (QotCommon.BasicQot basicQot : basicQotList3004) {
                                if (basicQot == null) {
                                    continue;
                                }
                                String market = basicQot.getSecurity().getMarket();
                                String code = basicQot.getSecurity().getCode();

                                if (market != null && code != null) {
                                    // Linear scan of the shared index list for each quote, so the
                                    // work grows with list size times quote count.
                                    for (StockResult stockResult : CustomIndexPresenter.indexDetailData.list) {
                                        if (stockResult.code.equals(market + code)) {
                                            // A matched entry with an empty pushed name still sets
                                            // needUpdate but keeps its old values. The inner loop
                                            // then continues to later entries instead of stopping.
                                            if (TextUtils.isEmpty(basicQot.getName())) {
                                                needUpdate = true;
                                                continue;
                                            }
                                            if (TextUtils.isEmpty(stockResult.name)) {
                                                //本地没有名字时才使用推送的名字
                                                stockResult.name = basicQot.getName();
                                            }
                                            stockResult.xj = basicQot.getCurPrice() + "";
                                            stockResult.zd = basicQot.getChange() + "";
                                            stockResult.zdf = basicQot.getChangeRate() + "";
                                            stockResult.secStatus = basicQot.getSecStatus();
                                            // A current price of 0 falls back to the last close,
                                            // and to -- when that is also 0. For example, a
                                            // current price of 0 with a last close of 12.5 shows
                                            // 12.5.
                                            if (basicQot.getCurPrice() == 0) {
                                                if (basicQot.getLastClosePrice() == 0) {
                                                    stockResult.xj = "--";
                                                } else {
                                                    stockResult.xj = basicQot.getLastClosePrice() + "";
                                                }
                                            }
                                            // The shared update timestamp is overwritten by each
                                            // matched quote, so after the loop it holds the last
                                            // match's value.
                                            CustomIndexPresenter.indexDetailData.updateTimestamp = basicQot.getUpdateTimestamp();
                                            needUpdate = true;
                                            break;
                                        }
                                    }
                                }

                            }
                            // At most one UpdateIndexDetailEvent is posted per packet, and none
                            // when no quote matched.
                            if (needUpdate) {
                                EventBus.getDefault().post(new UpdateIndexDetailEvent());
                            }
                        }
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "baseQotData -> " + qbqResp.toString());
                        }
                        break;
                    case 3302:
                        // Watchlist basic quote push. Every quote with a market and a code becomes
                        // one StockpicksInfoModel, and the whole list goes to the custom-stock
                        // listeners in one call.
                        QotUpdateBasicQot.Response qotData = QotUpdateBasicQot.Response.parseFrom(protoPacket.getBody());

                        List<QotCommon.BasicQot> basicQotList = qotData.getS2C().getBasicQotListList();

                        if (basicQotList != null && !basicQotList.isEmpty()) {
                            List<StockpicksInfoModel> stockpicksInfoDataList = new ArrayList<>();
                            for (QotCommon.BasicQot basicQot : basicQotList) {
                                if (basicQot == null) {
                                    continue;
                                }
                                String market = basicQot.getSecurity().getMarket();
                                String code = basicQot.getSecurity().getCode();

                                if (market != null && code != null) {
                                    StockpicksInfoModel model = new StockpicksInfoModel();
                                    model.xj = basicQot.getCurPrice() + "";
                                    try {
                                        // Same zero-price fallback as the index case, but done on
                                        // the text form. A parse failure leaves the raw price text
                                        // in place.
                                        if (Float.parseFloat(model.xj) == 0) {
                                            if (basicQot.getLastClosePrice() == 0) {
                                                model.xj = "--";
                                            } else {
                                                model.xj = basicQot.getLastClosePrice() + "";
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    model.zdf = basicQot.getChangeRate() + "";
                                    model.zd = basicQot.getChange() + "";
                                    model.turnoverRate = basicQot.getTurnoverRate() + "";
                                    model.volume = basicQot.getVolume() + "";
                                    model.name = basicQot.getName();
                                    model.code = market + code;

                                    /*是否延时行情**/
                                    model.delayTag = basicQot.getDelayTag();
                                    // isDelay copies delayTag, so the two fields always agree.
                                    model.isDelay = model.delayTag;

                                    model.suspend = basicQot.getSuspend();

                                    model.secStatus = basicQot.getSecStatus();
                                    /**美股-港股盘前盘后数据字段-*/
                                    model.tradeSection = basicQot.getTradeSection();

                                    model.yearPxChangeRate = basicQot.getYearPxChangeRate() + "";

                                    stockpicksInfoDataList.add(model);
                                }
                            }
                            // No listener is called when every quote lacked a market or a code.
                            // Listeners are iterated over a copy of the list so one can unregister
                            // during dispatch. An exception from one listener skips the remaining
                            // ones for this packet.
                            if (!stockpicksInfoDataList.isEmpty()) {
                                SimpleStockInfoPushEvent simpleStockInfoPushEvent = new SimpleStockInfoPushEvent();
                                simpleStockInfoPushEvent.stockpicksInfoList = stockpicksInfoDataList;
                                try {
                                    if (dataCallbackListForCustomStock != null && !dataCallbackListForCustomStock.isEmpty()) {
                                        for (WebSocketCustomStockDataCallback callback : new ArrayList<>(dataCallbackListForCustomStock)) {
                                            callback.updateCustomStockData(simpleStockInfoPushEvent);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "qotData -> " + qotData.toString());
                        }
                        break;
                    case 3304:
                        // Pre/after-market push for one security. It is sent to both the
                        // stock-info and the custom-stock listeners.
                        QotUpdatePreAfterMarketData.Response qotUpdatePreAfterMarketData = QotUpdatePreAfterMarketData.Response.parseFrom(protoPacket.getBody());

                        QotCommon.PreAfterMarketData preAfterMarketData = qotUpdatePreAfterMarketData.getS2C().getData();
                        QotCommon.Security s2 = qotUpdatePreAfterMarketData.getS2C().getSecurity();

                        S2CPreAfterMarketModel s2CPreAfterMarketModel = new S2CPreAfterMarketModel();

                        s2CPreAfterMarketModel.setCode(s2.getCode());
                        s2CPreAfterMarketModel.setMarket(s2.getMarket());
                        s2CPreAfterMarketModel.dateYmd = preAfterMarketData.getDate() + "";
                        // An 8-digit yyyyMMdd value becomes yyyy-MM-dd in dateYmd, and MM-dd (from
                        // index 5 on) via setDate. Any other length leaves dateYmd as the raw
                        // digits and the date unset.
                        if (s2CPreAfterMarketModel.dateYmd.length() == 8) {
                            s2CPreAfterMarketModel.dateYmd = s2CPreAfterMarketModel.dateYmd.substring(0, 4) + "-" + s2CPreAfterMarketModel.dateYmd.substring(4, 6) + "-" + s2CPreAfterMarketModel.dateYmd.substring(6, 8);
                            s2CPreAfterMarketModel.setDate(s2CPreAfterMarketModel.dateYmd.substring(5, s2CPreAfterMarketModel.dateYmd.length()));
                        }

                        // Time is an HHmmssSSS integer, so hours before 10 lose their leading zero
                        // and arrive as 8 digits. For example, 93000000 is padded to 093000000 and
                        // formats as 09:30. A 9-digit value is used as is. Any other length falls
                        // back to the current time as produced by DateUtil.stampToDate.
                        if ((preAfterMarketData.getTime() + "").length() == 8) {
                            s2CPreAfterMarketModel.setTime(DateUtil.formatTime("0" + preAfterMarketData.getTime(), "HHmmssSSS", "HH:mm"));
                        } else if ((preAfterMarketData.getTime() + "").length() == 9) {
                            s2CPreAfterMarketModel.setTime(DateUtil.formatTime(preAfterMarketData.getTime() + "", "HHmmssSSS", "HH:mm"));
                        } else {
                            s2CPreAfterMarketModel.setTime(DateUtil.formatTime(DateUtil.stampToDate(System.currentTimeMillis() + ""), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
                        }

                        // Prices below 1 go through the four-point setter and all others through
                        // the normal setter, so 0.85 takes the first path and 12.3 the second.
                        double preAfterPriceTemp = preAfterMarketData.getPrice();
                        if (preAfterPriceTemp < 1) {
                            s2CPreAfterMarketModel.setPreAfterPriceFourPoint(preAfterPriceTemp + "");
                        } else {
                            s2CPreAfterMarketModel.setPreAfterPrice(preAfterPriceTemp + "");
                        }

                        s2CPreAfterMarketModel.setChangeVal(preAfterMarketData.getChangeVal() + "");

                        s2CPreAfterMarketModel.setChangeRate(preAfterMarketData.getChangeRate() + "");
                        s2CPreAfterMarketModel.setVolume(preAfterMarketData.getVolume());

                        /**美股-港股盘前盘后数据字段-*/
                        s2CPreAfterMarketModel.tradeSection = (preAfterMarketData.getTradeSection());

                        // Each listener list is copied before iterating. Each list has its own
                        // try, so a failure among stock-info listeners does not stop the
                        // custom-stock listeners.
                        try {
                            if (dataCallbackListForStockInfo != null && !dataCallbackListForStockInfo.isEmpty()) {
                                for (WebSocketStockInfoDataCallback callback : new ArrayList<>(dataCallbackListForStockInfo)) {
                                    callback.updatePreAfterMarket(s2CPreAfterMarketModel);
                                }
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (dataCallbackListForCustomStock != null && !dataCallbackListForCustomStock.isEmpty()) {
                                for (WebSocketCustomStockDataCallback callback : new ArrayList<>(dataCallbackListForCustomStock)) {
                                    callback.updatePreAfterMarket(s2CPreAfterMarketModel);
                                }
                            }

                        } catch (Exception e) {
                        }
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "qotUpdatePreAfterMarketData -> " + qotUpdatePreAfterMarketData.toString());
                        }
                        break;
                    // Both real-time tick push ids are handled alike with isRealTimeData true. The
                    // requested tick reply below passes false, which changes how parseTickData
                    // tags the raw data.
                    case 3306:
                    case 3305:
                        parseTickData(protoPacket, true, protoPacket.getBody());
                        break;
                    case 3013://逐笔明细
                        parseTickData(protoPacket, false, protoPacket.getBody());
                        break;
                    case 3009:
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info("TinyTimeShare", "接收到缩略分时数据时间戳 = "+System.currentTimeMillis());
                        }
                        // Tiny time-share reply. Each security's points are converted by
                        // TinyTimeShareDataHandler.parseMinuteData into a model, then one
                        // CustomStockNotifyDataSetChangedEvent tells the watchlist to redraw.
                        QotGetTinyTimeShare.Response response1 = QotGetTinyTimeShare.Response.parseFrom(protoPacket.getBody());
                        List<QotCommon.TinyTimeShareData> tinyTimeShareDataList = response1.getS2C().getDataList();
                        if (tinyTimeShareDataList != null && !tinyTimeShareDataList.isEmpty()) {
                            for (QotCommon.TinyTimeShareData tinyTimeShareData :
                                    tinyTimeShareDataList) {
                                StockTinyTimeShareModel s2CStockTinyTimeShareModel = new StockTinyTimeShareModel();

                                String market = tinyTimeShareData.getSecurity().getMarket();
                                String code = tinyTimeShareData.getSecurity().getCode();
                                double lastClosePrice = tinyTimeShareData.getLastClosePrice();

                                s2CStockTinyTimeShareModel.market = market;
                                s2CStockTinyTimeShareModel.code = code;
                                s2CStockTinyTimeShareModel.zs = "" + lastClosePrice;
                                s2CStockTinyTimeShareModel.lastClosePrice = lastClosePrice;
                                s2CStockTinyTimeShareModel.intDate = tinyTimeShareData.getIntDate();
                                // updateTime is the local receive time in milliseconds, not a
                                // server timestamp.
                                s2CStockTinyTimeShareModel.updateTime = System.currentTimeMillis();
                                TinyTimeShareDataHandler.parseMinuteData(s2CStockTinyTimeShareModel, tinyTimeShareData.getPointsList());

                            }
                            EventBus.getDefault().post(new CustomStockNotifyDataSetChangedEvent());
                        }
                        break;
                    // One-day or five-day time-share reply. It builds one StockTimeShareModelEvent
                    // holding the points, the date list, each day's starting average and the
                    // per-day point counts. It then posts the event, reports latency for one-day
                    // replies, and forwards the raw body to web listeners.
                    case 3008: {//分时数据
                        QotGetTimeShare.Response timeShareResponse = QotGetTimeShare.Response.parseFrom(protoPacket.getBody());
                        String market = timeShareResponse.getS2C().getSecurity().getMarket();
                        String code = timeShareResponse.getS2C().getSecurity().getCode();
                        // Without a market or a code the reply is dropped and nothing is posted.
                        if (market == null || code == null) {
                            return;
                        }
                        List<StockTimeShareItemModel> itemModelList = new ArrayList<>();
                        StockTimeShareModelEvent timeShareEvent = new StockTimeShareModelEvent();
                        timeShareEvent.stockTimeShareItemList = itemModelList;
                        timeShareEvent.code = code;
                        timeShareEvent.market = market;
                        // The reply's own type field decides between one-day and five-day
                        // handling, not which method sent the request.
                        boolean is5DayTimeShare = timeShareResponse.getS2C().getTimeshareType()
                                == QotGetTimeShare.TimeShareType.TimeShareType_5D;
                        timeShareEvent.is5DayTimeShare = is5DayTimeShare;
                        List<String> dateList = new ArrayList<>();
                        timeShareEvent.dateList = dateList;
                        timeShareEvent.avgPriceMap = new HashMap<>();
                        timeShareEvent.dayPointCountList = new ArrayList<>();
                        int size = timeShareResponse.getS2C().getRtListList().size();
                        // With no points, the date list still gets the reply's date, converted
                        // from yyyyMMdd to yyyy-MM-dd when it has more than one digit. A string
                        // too short for the substrings is skipped without error.
                        if (size < 1) {
                            String intDate = "" + timeShareResponse.getS2C().getIntDate();
                            if (intDate.length() > 1) {
                                try {
                                    dateList.add(intDate.substring(0, 4) + "-" + intDate.substring(4, 6) + "-" + intDate.substring(6, 8));
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            String lastDate = "";
                            double lastPrice = -1.0;
                            int dayPointCount = 0;
                            // Walks the points in order, carrying the previous point's date and
                            // price to detect day changes and seed each day's average.
                            for (int i = 0; i < size; i++) {
                                QotCommon.TimeShare timeShare = timeShareResponse.getS2C().getRtListList().get(i);
                                if (timeShare == null) {
                                    continue;
                                }
                                int minute = timeShare.getMinute();
                                //美股首个点落在时段边界时丢弃
                                if (i == 0 && size > 1 && StockEnum.US.type.equals(market)
                                        && (minute == 930 || minute == 400 || minute == 1600 || minute == 1300)) {
                                    continue;
                                }
                                StockTimeShareItemModel itemModel = new StockTimeShareItemModel();
                                itemModel.avgPrice = timeShare.getAvgPrice();
                                itemModel.lastClosePrice = timeShare.getLastClosePrice();
                                itemModel.minute = minute;
                                itemModel.price = timeShare.getPrice();
                                itemModel.time = "" + timeShare.getIntDate();
                                try {
                                    // The yyyyMMdd integer is turned into yyyy-MM-dd. If the
                                    // string is too short, the raw digits are kept and act as the
                                    // day key below.
                                    itemModel.time = itemModel.time.substring(0, 4) + "-" + itemModel.time.substring(4, 6) + "-" + itemModel.time.substring(6, 8);
                                } catch (Exception e) {
                                }
                                if (!lastDate.equals(itemModel.time)) {
                                    //新的一天, 以前一天最后价格作为均价起点
                                    if (lastPrice == -1.0) {
                                        timeShareEvent.avgPriceMap.put(itemModel.time, timeShare.getLastClosePrice());
                                    } else {
                                        timeShareEvent.avgPriceMap.put(itemModel.time, lastPrice);
                                    }
                                    // A finished day's count is appended only when the next day
                                    // begins, and the very first point is skipped because lastDate
                                    // is still empty. So with 3 points on day one and 2 on day
                                    // two, dayPointCountList ends as [3].
                                    if (!TextUtils.isEmpty(lastDate)) {
                                        timeShareEvent.dayPointCountList.add(dayPointCount);
                                    }
                                    dayPointCount = 1;
                                } else {
                                    dayPointCount++;
                                }
                                lastDate = itemModel.time;
                                lastPrice = itemModel.price;
                                itemModel.volume = timeShare.getVolume();
                                itemModel.turnover = timeShare.getTurnover();
                                // Points with no volume take the day's starting average from
                                // avgPriceMap instead of the server value. The key is always
                                // present because it was stored when this date was first seen.
                                if (itemModel.volume <= 0L) {
                                    itemModel.avgPrice = timeShareEvent.avgPriceMap.get(itemModel.time).doubleValue();
                                }
                                itemModelList.add(itemModel);
                                // dateList keeps each distinct date once, in first-seen order.
                                if (!dateList.contains(itemModel.time)) {
                                    dateList.add(itemModel.time);
                                }
                            }
                        }
                        // Trading sections are kept only when the reply's grey flag is set;
                        // otherwise the event carries null sections.
                        if (timeShareResponse.getS2C().getGrey()) {
                            timeShareEvent.tradeSectionList = timeShareResponse.getS2C().getSectionList();
                            timeShareEvent.grey = true;
                        } else {
                            timeShareEvent.grey = false;
                            timeShareEvent.tradeSectionList = null;
                        }
                        // The ksh flag comes from the server, or is forced on for SZ codes that
                        // start with 300.
                        if (timeShareResponse.getS2C().getKsh()) {
                            timeShareEvent.ksh = true;
                        } else if (StockEnum.SZ.type.equals(market) && code.startsWith("300")) {
                            timeShareEvent.ksh = true;
                        } else {
                            timeShareEvent.ksh = false;
                        }
                        if (is5DayTimeShare) {
                            //不足5天时按市场补齐每天的点数
                            int dayCount = timeShareEvent.dayPointCountList.size();
                            if (dayCount < 5) {
                                for (int i = 0; i < 5 - dayCount; i++) {
                                    if (StockEnum.HK.type.equals(market)) {
                                        List<QotCommon.TradeSection> tradeSectionList = timeShareEvent.tradeSectionList;
                                        if (timeShareEvent.grey && tradeSectionList != null && tradeSectionList.size() > 0) {
                                            try {
                                                int pointCount = DateUtil.compareMinuteTime(
                                                        DateUtil.formatTime("" + tradeSectionList.get(0).getStart(), "HHmm", "HH:mm"),
                                                        DateUtil.formatTime("" + tradeSectionList.get(0).getEnd(), "HHmm", "HH:mm"),
                                                        "HH:mm") + 1;
                                                timeShareEvent.dayPointCountList.add(pointCount);
                                            } catch (Exception e) {
                                                timeShareEvent.dayPointCountList.add(331);
                                            }
                                        } else {
                                            timeShareEvent.dayPointCountList.add(331);
                                        }
                                    } else if (StockEnum.US.type.equals(market)) {
                                        timeShareEvent.dayPointCountList.add(391);
                                    } else if (timeShareEvent.ksh) {
                                        // For ksh stocks the last count is repeated when 1 to 3
                                        // days were present; with 0 or 4 days, 266 is added
                                        // instead. For example, dayCount 2 pads 5 - 2 = 3 copies
                                        // of the second count.
                                        if (dayCount != 0 && dayCount != 4) {
                                            List<Integer> dayPointCountList = timeShareEvent.dayPointCountList;
                                            dayPointCountList.add(dayPointCountList.get(dayPointCountList.size() - 1));
                                        } else {
                                            timeShareEvent.dayPointCountList.add(266);
                                        }
                                    } else {
                                        timeShareEvent.dayPointCountList.add(241);
                                    }
                                }
                            }
                        }
                        EventBus.getDefault().post(timeShareEvent);
                        // Only one-day replies report latency, measured from
                        // requestWsTimeShareStartTime and sent with the point count. Removing
                        // uploadSensorsRunnable cancels the 60-second timeout report for that
                        // request.
                        if (!is5DayTimeShare) {
                            if (timeShareResponse.getS2C().getRtListList() != null) {
                                StatisticsHelper.getInstance().sensorsStatisticeWsTimeShareRequest("", System.currentTimeMillis(),
                                        System.currentTimeMillis() - requestWsTimeShareStartTime,
                                        timeShareResponse.getS2C().getSecurity().getCode(), "",
                                        timeShareResponse.getS2C().getRtListList().size());
                            } else {
                                StatisticsHelper.getInstance().sensorsStatisticeWsTimeShareRequest("", System.currentTimeMillis(),
                                        System.currentTimeMillis() - requestWsTimeShareStartTime,
                                        timeShareResponse.getS2C().getSecurity().getCode(), "", -1);
                            }
                            WebSocketDataHandler.this.removeCallbacks(uploadSensorsRunnable);
                        }
                        // Each web listener gets the original body as Base64 with proto id 3008,
                        // and a last argument of 5 for five-day or 1 for one-day data. A failing
                        // listener does not stop the others.
                        if (webSocketDataCallbackList != null && !webSocketDataCallbackList.isEmpty()) {
                            for (WebSocketDataCallback callback : new ArrayList<>(webSocketDataCallbackList)) {
                                try {
                                    WebSocketDataModel webSocketDataModel = new WebSocketDataModel();
                                    webSocketDataModel.data = Base64.encode(protoPacket.getBody());
                                    webSocketDataModel.protoId = "3008";
                                    webSocketDataModel.stockCode = market + code;
                                    callback.onWebSocketRespon("websocketGet", GsonUtil.toJson(webSocketDataModel), webSocketDataModel.stockCode, 3008, 1, is5DayTimeShare ? 5 : 1);
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    }
                    case 3005:
                    case 3301:
                        // Snapshot reply and snapshot push share one path. pushSnapshot is called
                        // only when the list has at least one entry, because it reads entry 0
                        // directly.
                        QotUpdateSnapshotQot.Response qotUpdateSnapshotQot = QotUpdateSnapshotQot.Response.parseFrom(protoPacket.getBody());
                        if (qotUpdateSnapshotQot.getS2C().getSnapshotListList() != null
                                && qotUpdateSnapshotQot.getS2C().getSnapshotListList().size() > 0) {
                            pushSnapshot(protoId, qotUpdateSnapshotQot, 0,protoPacket.getBody());
                        }
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "protoId = " + protoId + "  SnapshotQotData -> " + qotUpdateSnapshotQot.toString());
                        }
                        break;
                    case 3307:
                        try {
                            // Deep order book push: it is dropped at once, before the body is
                            // parsed, when no stock-info listener is registered.
                            if (dataCallbackListForStockInfo == null || dataCallbackListForStockInfo.isEmpty()) {
                                return;
                            }
                            QotUpdateDeepOrderBook.Response body =
                                    QotUpdateDeepOrderBook.Response.parseFrom(protoPacket.getBody());
                            if (body == null) {
                                return;
                            }
                            String market = body.getS2C().getSecurity().getMarket();
                            String code = body.getS2C().getSecurity().getCode();
                            List<QotCommon.OrderBook> buyList = body.getS2C().getBuyList();
                            List<QotCommon.OrderBook> sellList = body.getS2C().getSellList();

                            S2CDeepOrderBookModel bookModel = new S2CDeepOrderBookModel();
                            bookModel.market = market;
                            bookModel.code = code;
                            bookModel.buyList = (buyList);
                            bookModel.sellList = (sellList);
                            // Null sides are replaced with empty lists so listeners can iterate
                            // without checks.
                            if (buyList == null) {
                                bookModel.buyList = new ArrayList<QotCommon.OrderBook>();
                            }
                            if (bookModel.sellList == null) {
                                bookModel.sellList = new ArrayList<QotCommon.OrderBook>();
                            }

                            for (WebSocketStockInfoDataCallback callback : new ArrayList<>(dataCallbackListForStockInfo)) {
                                callback.updateDeepOrderBook(bookModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3012:
                    case 3303:
                        // Order book reply and order book push share this parsing. addHKOrderModel
                        // fills fresh buy and sell lists, which must start empty because it later
                        // indexes them by level.
                        QotUpdateOrderBook.Response response3303 = QotUpdateOrderBook.Response.parseFrom(protoPacket.getBody());
                        if (response3303 != null) {
                            String market = response3303.getS2C().getSecurity().getMarket();
                            String code = response3303.getS2C().getSecurity().getCode();
                            if (market == null || code == null) {
                                return;
                            }
                            List<S2COrderBookModel.OrderModel> sellList = new ArrayList<S2COrderBookModel.OrderModel>();
                            List<S2COrderBookModel.OrderModel> buyList = new ArrayList<S2COrderBookModel.OrderModel>();
                            addHKOrderModel(response3303.getS2C(), buyList, "buy");
                            addHKOrderModel(response3303.getS2C(), sellList, "sell");

                            S2COrderBookModel s2COrderBookModel = new S2COrderBookModel();
                            s2COrderBookModel.setCode(code);
                            s2COrderBookModel.setMarket(market);

                            s2COrderBookModel.setBuyList(buyList);
                            s2COrderBookModel.setSellList(sellList);

                            try {
                                if (dataCallbackListForStockInfo != null && !dataCallbackListForStockInfo.isEmpty()) {

                                    for (WebSocketStockInfoDataCallback callback : new ArrayList<>(dataCallbackListForStockInfo)) {
                                        callback.updateFiveGrades(s2COrderBookModel);
                                    }
                                }

                                if (webSocketDataCallbackList != null && !webSocketDataCallbackList.isEmpty()) {

                                    for (WebSocketDataCallback callback : new ArrayList<>(webSocketDataCallbackList)) {
                                        try {
                                            WebSocketDataModel webSocketDataModel = new WebSocketDataModel();
                                            webSocketDataModel.data = (Base64.encode(protoPacket.getBody()));
                                            webSocketDataModel.stockCode = (market + code);

                                            // Web listeners see the requested reply tagged
                                            // websocketGet with proto id text 3012, and the push
                                            // tagged websocketSub with 3303. Both pass 3012 and 3
                                            // as the numeric arguments.
                                            if (3012 == protoId) {
                                                try {
                                                    webSocketDataModel.protoId = ("3012");
                                                    callback.onWebSocketRespon("websocketGet", GsonUtil.toJson(webSocketDataModel), webSocketDataModel.stockCode, 3012, 3, 0);
                                                } catch (Exception e) {
                                                }
                                            } else {
                                                try {
                                                    webSocketDataModel.protoId = ("3303");
                                                    callback.onWebSocketRespon("websocketSub", GsonUtil.toJson(webSocketDataModel), webSocketDataModel.stockCode, 3012, 3, 0);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (LogTool.DEBUG) {
                            com.melledex.base.log.LogTool.info(TAG, "qotOB -> " + response3303.toString());
                        }
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets up the two timestamp formats, opens the connection with mStockSubscriber, and refreshes
     * the broker dictionary when needed. In the shown code it is called only from the constructor.
     */
    private void init() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        simpleDateFormatUS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormatUS.setTimeZone(TimeZone.getTimeZone("America/New_York"));

        YLWebSocketManager.getInstance().startConnect(mStockSubscriber);

        stockDictionaryMap = new HashMap<>();
        try {
            long stockDictionaryCount = DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().count();
            com.melledex.base.log.LogTool.debug(TAG, "stockDictionaryCount = " + stockDictionaryCount);
            // An empty dictionary table triggers a fetch with no previous data. Otherwise metadata
            // stored as timestamp@payload is checked, and if it is older than 24 * 60 * 60 * 1000
            // = 86 400 000 ms the fetch is repeated with the stored payload. A missing, {} or
            // @-less value skips the refresh, and any parse error is only logged.
            if (stockDictionaryCount <= 0) {
                StatisticsHelper.getInstance().getStockBrokerList(null);
            } else {
                String stockBrokerListInfo = AppConfig.getMetadata(AppContext.appContext, "StockBrokerListKey");
                com.melledex.base.log.LogTool.debug(TAG, "stockBrokerListInfo = " + stockBrokerListInfo);
                if (!TextUtils.isEmpty(stockBrokerListInfo) && !"{}".equals(stockBrokerListInfo) && stockBrokerListInfo.contains("@")) {
                    String[] stockBrokerListInfoArray = stockBrokerListInfo.split("@");
                    long oldTimeStamp = Long.parseLong(stockBrokerListInfoArray[0]);
                    long currentTimeStamp = System.currentTimeMillis();
                    long differenceValue = currentTimeStamp - oldTimeStamp;
                    if (differenceValue > 24 * 60 * 60 * 1000) {
                        StatisticsHelper.getInstance().getStockBrokerList(stockBrokerListInfoArray[1]);
                    }
                }
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.debug(TAG, e.getMessage());
        }
    }

    /**
     * Shared by real-time tick pushes and requested tick replies. Stock-info listeners get the
     * parsed ticks with market, code, the isRealTimeData flag and the trade section. Web listeners
     * get the body as Base64, tagged websocketSub with 3305 when real-time or websocketGet with
     * 3013 otherwise.
     */
    private void parseTickData(C2SProtoPacket protoPacket, boolean isRealTimeData, byte[] body) {
        try {
            QotGetTickData.Response tickDataResp = QotGetTickData.Response.parseFrom(protoPacket.getBody());
            QotGetTickData.S2C tickDataS2C = tickDataResp.getS2C();
            QotCommon.Security security = tickDataS2C.getSecurity();
            List<QotCommon.Tick> tickDataList = tickDataS2C.getTickDataList();
            if (dataCallbackListForStockInfo != null && !dataCallbackListForStockInfo.isEmpty()) {
                for (WebSocketStockInfoDataCallback callback : new ArrayList<>(dataCallbackListForStockInfo)) {
                    callback.updateStockTradingItemizedData(tickDataList, security.getMarket(), security.getCode(), isRealTimeData, tickDataS2C.getTradeSection());
                }
            }

            if (webSocketDataCallbackList != null && !webSocketDataCallbackList.isEmpty()) {
                for (WebSocketDataCallback callback : new ArrayList<>(webSocketDataCallbackList)) {
                    try {
                        WebSocketDataModel webSocketDataModel = new WebSocketDataModel();
                        webSocketDataModel.data = Base64.encode(body);
                        webSocketDataModel.stockCode = tickDataS2C.getSecurity().getMarket() + tickDataS2C.getSecurity().getCode();
                        if (isRealTimeData) {
                            //实时逐笔数据
                            webSocketDataModel.protoId = "3305";
                            callback.onWebSocketRespon("websocketSub", GsonUtil.toJson(webSocketDataModel), webSocketDataModel.stockCode, 3305, 5, 0);
                        } else {
                            //主动请求的逐笔数据
                            webSocketDataModel.protoId = "3013";
                            callback.onWebSocketRespon("websocketGet", GsonUtil.toJson(webSocketDataModel), webSocketDataModel.stockCode, 3013, 5, 0);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills orderModelList with the price levels of one side (orderType buy or sell,
     * case-insensitive), then attaches the broker queues. orderModelList must start empty, because
     * broker row i is attached to orderModelList.get(i). Any exception ends the method quietly and
     * keeps the rows added so far.
     */
    private void addHKOrderModel(QotUpdateOrderBook.S2C s2C, List<S2COrderBookModel.OrderModel> orderModelList, String orderType) {
        if(s2C == null) {
            return;
        }
        try {
            boolean isUSMarket = StockEnum.US.type.equals(s2C.getSecurity().getMarket());
            // aliasFlag is chosen once. An explicit app language setting maps to 0, 1 or 2;
            // otherwise the system language checks decide, with 0 as the fallback for other
            // languages and for errors.
            if (aliasFlag == -1) {
                try {
                    int languageCode = AppConfig.getLanguageSetting(AppContext.appContext);
                    if (languageCode == LanguageEnum.CN.index) {
                        aliasFlag = 0;
                    } else if (languageCode == LanguageEnum.HK.index) {
                        aliasFlag = 1;
                    } else if (languageCode == LanguageEnum.EN.index) {
                        aliasFlag = 2;
                    } else {
                        if (LanguageCondition.isEnglish()) {
                            aliasFlag = 2;
                        } else if (LanguageCondition.isHant()) {
                            aliasFlag = 1;
                        } else {
                            aliasFlag = 0;
                        }
                    }
                } catch (Exception e) {
                    aliasFlag = 0;
                }

            }
            if ("buy".equalsIgnoreCase(orderType)) {
                if (s2C.getBuyList() != null && !s2C.getBuyList().isEmpty()) {
                    for (int i = 0; i < s2C.getBuyList().size(); i++) {
                        S2COrderBookModel.OrderModel orderModel = new S2COrderBookModel.OrderModel();
                        double temp = s2C.getBuyList().get(i).getPrice();
                        // US prices below 1 keep four decimals and all others three. For example,
                        // a US price of 0.4567 keeps four digits, while 12.3 is formatted with
                        // three.
                        if (isUSMarket && temp < 1) {
                            orderModel.setPrice(BigDecimalUtil.fourPoint(temp + ""));
                        } else {
                            orderModel.setPrice(BigDecimalUtil.threePoint(temp + ""));
                        }

                        orderModel.setVolume(s2C.getBuyList().get(i).getVolume());
                        orderModel.setOrederCount(s2C.getBuyList().get(i).getOrderCount());
                        orderModelList.add(orderModel);
                    }
                }
                if (s2C.getBrokerBuyList() != null && !s2C.getBrokerBuyList().isEmpty()) {
                    // When there are more broker rows than price levels, filler levels are
                    // appended with price 0.000, volume 0 and the broker row's id count, so every
                    // broker index i has a level. For example, 5 levels and 7 broker rows add 2
                    // fillers.
                    if (s2C.getBrokerBuyList().size() > s2C.getBuyList().size()) {
                        for (int i = s2C.getBuyList().size(); i < s2C.getBrokerBuyList().size(); i++) {
                            S2COrderBookModel.OrderModel orderModel = new S2COrderBookModel.OrderModel();
                            orderModel.setPrice("0.000");
                            orderModel.setVolume(0L);
                            orderModel.setOrederCount(s2C.getBrokerBuyList().get(i).getIdCount());
                            orderModelList.add(orderModel);
                        }
                    }

                    for (int i = 0; i < s2C.getBrokerBuyList().size(); i++) {
                        // lastBrokerID and lastBrokerName reset for each level, so reusing the
                        // previous lookup applies only to consecutive equal ids within one broker
                        // row.
                        int lastBrokerID = 0;
                        String lastBrokerName = null;
                        List<S2COrderBookModel.OrderModel.BrokerModel> brokerModelList = new ArrayList<S2COrderBookModel.OrderModel.BrokerModel>();
                        for (int j = 0; j < s2C.getBrokerBuyList().get(i).getIdList().size(); j++) {
                            S2COrderBookModel.OrderModel.BrokerModel brokerModel = new S2COrderBookModel.OrderModel.BrokerModel();
                            int brokerID = s2C.getBrokerBuyList().get(i).getIdList().get(j);
                            if (lastBrokerID == brokerID) {
                                //broker ID可能是相同的，不需要每次都到库里面查询 直接用上次的查询结果
                                brokerModel.setBrokerId("" + brokerID);
                                brokerModel.setBrokerName(lastBrokerName);
                                brokerModelList.add(brokerModel);
                                continue;
                            }

                            brokerModel.setBrokerId(brokerID + "");

                            try {
                                //alias保存各语言的经纪商名称, 以-@Ab-分隔
                                String str = stockDictionaryMap.get(brokerID + "");
                                // On a cache miss, the first dictionary row with this code
                                // supplies the alias, which is then cached. If no row exists,
                                // get(0) throws, the error is logged, and the broker is still
                                // added with only its id. Nothing is cached in that case, so the
                                // next packet queries again.
                                if (str == null) {

                                    List<StockDictionaryEntity> list =
                                            DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().queryBuilder().where(StockDictionaryDao.Properties.Code.eq(brokerID + "")).list();
                                    str = list.get(0).alias;

                                    stockDictionaryMap.put(brokerID + "", str);
                                }

                                // Picks this language's part of the alias; see getReallyAliasValue
                                // for the fallback.
                                String valueToSet = getReallyAliasValue(str, aliasFlag);
                                brokerModel.setBrokerName(valueToSet);

                                lastBrokerID = brokerID;
                                lastBrokerName = brokerModel.getBrokerName();
                            } catch (Exception e) {
                                com.melledex.base.log.LogTool.debug(TAG, e.getMessage());
                            }

                            brokerModelList.add(brokerModel);
                        }
                        // When the broker queue is longer than the level's reported order count,
                        // the count is raised to the queue length: a level reporting 2 orders with
                        // 3 brokers shows 3. A shorter queue leaves the count unchanged.
                        if (i < s2C.getBuyList().size()) {
                            if (s2C.getBuyList().get(i).getOrderCount() != brokerModelList.size()) {
                                if (brokerModelList.size() > s2C.getBuyList().get(i).getOrderCount()) {
                                    orderModelList.get(i).setOrederCount(brokerModelList.size());
                                }
                            }
                        }
                        orderModelList.get(i).setBrokerList(brokerModelList);
                    }
                }
            } else if ("sell".equalsIgnoreCase(orderType)) {
                // The sell side mirrors the buy side step for step, using the sell level and
                // broker lists.
                if (s2C.getSellList() != null && !s2C.getSellList().isEmpty()) {
                    for (int i = 0; i < s2C.getSellList().size(); i++) {
                        S2COrderBookModel.OrderModel orderModel = new S2COrderBookModel.OrderModel();
                        double temp = s2C.getSellList().get(i).getPrice();
                        if (isUSMarket && temp < 1) {
                            orderModel.setPrice(BigDecimalUtil.fourPoint(temp + ""));
                        } else {
                            orderModel.setPrice(BigDecimalUtil.threePoint(temp + ""));
                        }

                        orderModel.setVolume(s2C.getSellList().get(i).getVolume());
                        orderModel.setOrederCount(s2C.getSellList().get(i).getOrderCount());
                        orderModelList.add(orderModel);
                    }
                }

                if (s2C.getBrokerSellList() != null && !s2C.getBrokerSellList().isEmpty()) {
                    if (s2C.getBrokerSellList().size() > s2C.getSellList().size()) {
                        for (int i = s2C.getSellList().size(); i < s2C.getBrokerSellList().size(); i++) {
                            S2COrderBookModel.OrderModel orderModel = new S2COrderBookModel.OrderModel();
                            orderModel.setPrice("0.000");
                            orderModel.setVolume(0L);
                            orderModel.setOrederCount(s2C.getBrokerSellList().get(i).getIdCount());
                            orderModelList.add(orderModel);
                        }
                    }

                    for (int i = 0; i < s2C.getBrokerSellList().size(); i++) {
                        int lastBrokerID = 0;
                        String lastBrokerName = null;
                        List<S2COrderBookModel.OrderModel.BrokerModel> brokerModelList = new ArrayList<S2COrderBookModel.OrderModel.BrokerModel>();
                        for (int j = 0; j < s2C.getBrokerSellList().get(i).getIdList().size(); j++) {
                            S2COrderBookModel.OrderModel.BrokerModel brokerModel = new S2COrderBookModel.OrderModel.BrokerModel();
                            int brokerID = s2C.getBrokerSellList().get(i).getIdList().get(j);
                            if (lastBrokerID == brokerID) {
                                //broker ID可能是相同的，不需要每次都到库里面查询 直接用上次的查询结果
                                brokerModel.setBrokerId("" + brokerID);
                                brokerModel.setBrokerName(lastBrokerName);
                                brokerModelList.add(brokerModel);
                                continue;
                            }
                            brokerModel.setBrokerId(brokerID + "");
                            try {

                                String str = stockDictionaryMap.get(brokerID + "");
                                if (str == null) {

                                    List<StockDictionaryEntity> list =
                                            DatabaseHelper.getInstance(AppContext.appContext).getStockDictionaryDao().queryBuilder().where(StockDictionaryDao.Properties.Code.eq(brokerID + "")).list();
                                    str = list.get(0).alias;

                                    stockDictionaryMap.put(brokerID + "", str);
                                }

                                String valueToSet = getReallyAliasValue(str, aliasFlag);
                                brokerModel.setBrokerName(valueToSet);

                                lastBrokerID = brokerID;
                                lastBrokerName = brokerModel.getBrokerName();
                            } catch (Exception e) {
                                com.melledex.base.log.LogTool.debug(TAG, e.getMessage());
                            }

                            brokerModelList.add(brokerModel);
                        }
                        if (i < s2C.getSellList().size()) {
                            if (s2C.getSellList().get(i).getOrderCount() != brokerModelList.size()) {
                                if (brokerModelList.size() > s2C.getSellList().get(i).getOrderCount()) {
                                    orderModelList.get(i).setOrederCount(brokerModelList.size());
                                }
                            }
                        }
                        orderModelList.get(i).setBrokerList(brokerModelList);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    private String getReallyAliasValue(String alias, int languageFlag) {
        if (StringUtil.isNullOrEmpty(alias)) {
            return "";
        }

        try {
            return alias.split("-@Ab-")[languageFlag];
        } catch (Exception e) {
            e.printStackTrace();
            return alias;
        }
    }

    /**
     * Converts order book levels, formatting prices through BigDecimalUtil.doublePoint and copying
     * volume and order count. Null or empty input adds nothing.
     */
    private void addHSOrderModel(List<QotCommon.OrderBook> orderBook, List<S2COrderBookModel.OrderModel> orderModelList) {
        if (orderBook != null && orderBook.size() > 0) {
            for (int i = 0; i < orderBook.size(); i++) {
                S2COrderBookModel.OrderModel orderModel = new S2COrderBookModel.OrderModel();
                orderModel.setPrice(BigDecimalUtil.doublePoint(orderBook.get(i).getPrice() + ""));
                orderModel.setVolume(orderBook.get(i).getVolume());
                orderModel.setOrederCount(orderBook.get(i).getOrderCount());
                orderModelList.add(orderModel);
            }
        }
    }

    /**
     * Same as addHSOrderModel, but prices are formatted with threePoint.
     */
    private void addHKGetModel(List<QotCommon.OrderBook> orderBook, List<S2COrderBookModel.OrderModel> orderModelList) {
        if (orderBook != null && orderBook.size() > 0) {
            for (int i = 0; i < orderBook.size(); i++) {
                S2COrderBookModel.OrderModel orderModel = new S2COrderBookModel.OrderModel();
                orderModel.setPrice(BigDecimalUtil.threePoint(orderBook.get(i).getPrice() + ""));
                orderModel.setVolume(orderBook.get(i).getVolume());
                orderModel.setOrederCount(orderBook.get(i).getOrderCount());
                orderModelList.add(orderModel);
            }
        }
    }

    /**
     * Sends the InitConnect request built from the stored token, device serial, version code,
     * mobile, user id and currQrc, then restarts the heartbeat. It is called from onOpen on every
     * connection, so each open is followed by the connect response handled in onMessage.
     */
    public void onSocketHandshake() {
        byte[] requestData = new byte[0];
        short protoId = 0;
        int packetSeqNum = 0;
        try {
            String token = UserConfig.getUserToken(AppContext.appContext);
            com.melledex.base.log.LogTool.info(TAG, "qottoken -> " + (TextUtils.isEmpty(token) ? "" : "***"));

            // Login here is judged by a non-empty token, while the other request builders judge it
            // by a non-empty user id.
            boolean isUserLogin = StringUtil.isNotNullOrEmpty(token);

            C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                    C2SMsgCreator.newInitConnectRequest(
                            token,
                            SerialUtil.getSerial(),
                            (int) AppContext.getPseudoVersionCode(),
                            Common.DeviceType.DeviceType_Android,
                            null,
                            null,
                            true,
                            UserConfig.getUserMobile(AppContext.appContext),
                            UserConfig.getUserID(AppContext.appContext),
                            currQrc),
                    createPacketSeqNum(),
                    TraceInfoGenerator.genTraceId(isUserLogin, UserConfig.getUserID(AppContext.appContext)));
            requestData = protoPacket.pack();
            protoId = protoPacket.getHeader().protoId;
            packetSeqNum = protoPacket.getHeader().packetSeqNum;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the one send in the class that passes the extra true flag; the other send calls
        // omit it.
        YLWebSocketManager.getInstance().send(ByteString.of(requestData), true, protoId, packetSeqNum);
        // Remove then post keeps exactly one heartbeat chain. The first keep-alive goes out right
        // away, then one every HEART_BEAT_RATE.
        mHandler.removeCallbacks(heartBeatRunnable);
        mHandler.post(heartBeatRunnable);
    }

    /**
     * Runs the runnable on the WebSocketThread, the same thread as the heartbeat.
     */
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMills) {
        mHandler.postDelayed(runnable, delayMills);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Same behaviour as postDelayed.
     */
    public void postDelay(Runnable runnable, long delayMills) {
        mHandler.postDelayed(runnable, delayMills);
    }

    /**
     * Subscribes one security for one subType, and drops HK requests when the user lacks HK
     * authority. After sending, the packet bytes are stored under the single-stock key with
     * quoteKey as a reference. This lets the connect response replay the subscription and lets
     * unsubscribeStock count its users.
     */
    public void subscribeStock(String market, String code, int subType, boolean needPush, String quoteKey) throws C2SProtoPackException {
        if (market == null || code == null) {
            return;
        }
        /* 未登录 或 登录版本无港股权限, 不再订阅港股 */
        if (StockEnum.HK.type.equals(market) && !UserConfig.getUserHKAuthority()) {
            return;
        }
        QotSub.Request request =
                C2SMsgCreator.newSubSingleMsg(market, code, subType, needPush);
        String userID = UserConfig.getUserID(AppContext.appContext);
        C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                request, createPacketSeqNum(),
                TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));

        YLWebSocketManager.getInstance().send(ByteString.of(protoPacket.pack()), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
        // Adding the same quoteKey twice counts once, because references are kept as map keys.
        subQueque.add(subscribeQuequeSingleKey(market, code, subType), quoteKey, ByteString.of(protoPacket.pack()));
    }

    /**
     * Counterpart of subscribeStock. The quoteKey reference is dropped first, and the unsubscribe
     * packet goes out only when no reference remains or the key was never stored. For example,
     * with pages A and B subscribed, removing A returns 1 and sends nothing; removing B returns 0
     * and sends.
     */
    public void unsubscribeStock(String market, String code, int subType, String quoteKey) throws C2SProtoPackException {
        if (market == null || code == null) {
            return;
        }
        if (StockEnum.HK.type.equals(market) && !UserConfig.getUserHKAuthority()) {
            return;
        }
        QotSub.Request request =
                C2SMsgCreator.newUnSubSingleMsg(market, code, subType);
        String userID = UserConfig.getUserID(AppContext.appContext);
        C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                request, createPacketSeqNum(),
                TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
        //仍有其他页面引用该订阅时不发送退订
        int qtemp = subQueque.remove(subscribeQuequeSingleKey(market, code, subType), quoteKey);
        if (qtemp <= 0) {
            YLWebSocketManager.getInstance().send(ByteString.of(protoPacket.pack()), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
        }
    }

    /**
     * Uses the default tab index, so the key is built from the code list itself.
     */
    public void subscribeMultiBasicStock(List<String> marketCodeList) throws C2SProtoPackException {
        subscribeMultiBasicStock(marketCodeList, "index");
    }

    /**
     * Multi-code basic quote subscription. Every call uses the single reference mutil per key, so
     * a repeated key only replaces the stored packet. The analytics record takes the market type
     * from the first code's first character, and its failures are only logged.
     */
    public void subscribeMultiBasicStock(List<String> marketCodeList, String tab) throws C2SProtoPackException {
        if (marketCodeList == null || marketCodeList.isEmpty()) {
            return;
        }
        QotSub.Request request =
                C2SMsgCreator.newSubMultiBasicMsg(marketCodeList);
        String userID = UserConfig.getUserID(AppContext.appContext);
        C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                request, createPacketSeqNum(),
                TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
        //放行
        YLWebSocketManager.getInstance().send(ByteString.of(protoPacket.pack()), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
        // For a tab containing optional the key ignores the codes, so a new list for the same
        // market and tab replaces the previously stored packet.
        subQueque.add(subscribeQuequeMutilKey(marketCodeList,tab), "mutil", ByteString.of(protoPacket.pack()));
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("subscribeTime", System.currentTimeMillis());
            jsonObject.put("stockCount",marketCodeList.size());
            jsonObject.put("marketType",marketCodeList.get(0).substring(0,1));
            jsonObject.put("phoneNum", UserConfig.getUserMobileBase64(AppContext.appContext));

            SensorsDataAPI.sharedInstance().track("WS_SUB_OPTIONAL_STOCK", jsonObject);

            StatisticsHelper.getInstance().uploadWebSocketRequestResult("3302", "1", 0, "订阅自选股："+ GsonUtil.toJson(marketCodeList), 0);
            com.melledex.base.log.LogTool.debug("WebSocket","发起订阅自选股："+GsonUtil.toJson(marketCodeList));
        }catch (Exception e) {
            com.melledex.base.log.LogTool.debug("WebSocket",e.toString());
        }

    }

    public void unsubscribeMultiBasicStock(List<String> marketCodeList) throws C2SProtoPackException {
        unsubscribeMultiBasicStock(marketCodeList, "index");
    }

    /**
     * Sends the unsubscribe packet on every call, without the reference check used for single
     * stocks, then drops the stored entry under the same key the subscribe call built. HK lists
     * are skipped without HK authority, judged by the first code's first character.
     */
    public void unsubscribeMultiBasicStock(List<String> marketCodeList, String tab) throws C2SProtoPackException {
        if (marketCodeList == null || marketCodeList.isEmpty()) {
            return;
        }
        String market = marketCodeList.get(0).substring(0, 1);
        if (StockEnum.HK.type.equals(market) && !UserConfig.getUserHKAuthority()) {
            return;
        }
        QotSub.Request request =
                C2SMsgCreator.newUnSubMultiBasicMsg(marketCodeList);
        String userID = UserConfig.getUserID(AppContext.appContext);
        C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                request, createPacketSeqNum(),
                TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
        //直接放行
        YLWebSocketManager.getInstance().send(ByteString.of(protoPacket.pack()), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
        subQueque.remove(subscribeQuequeMutilKey(marketCodeList,tab), "mutil");

    }

    public boolean isDowngrade() {
        return this.isDowngrade;
    }

    public void setCurrQrc(InitConnect.QotRightCtrl currQrc) {
        this.currQrc = currQrc;
    }

    /**
     * Each connect response overwrites this field, so a value set here lasts only until the next
     * one.
     */
    public void setDowngrade(boolean isDowngrade) {
        this.isDowngrade = isDowngrade;
    }

    /**
     * Passing false mutes the downgrade screen for the next connect response only.
     */
    public void setNeedShowDowngradeDialog(boolean isNeedShowDowngrade) {
        this.isNeedShowDowngradeDialog = isNeedShowDowngrade;
    }

    /**
     * Key for one subscription: market M, code 123 and subType 2 give M123_singlestock_2. It
     * starts with the market so the replay loop can read the market type from the first character.
     */
    private String subscribeQuequeSingleKey(String market, String code, int subType) {
        return market + code + "_singlestock_" + subType;
    }

    /**
     * Key for a multi-code subscription. A tab containing optional gives market_tab_multistock, so
     * codes [X1, X2] with tab optional give X_optional_multistock. Other tabs embed the list text,
     * giving X_[X1, X2]_multistock, and an empty list yields []_multistock.
     */
    private String subscribeQuequeMutilKey(List<String> codeList, String tab) {
        if (tab.contains("optional") && !codeList.isEmpty()) {
            return codeList.get(0).substring(0, 1) + "_" + tab + "_multistock";
        }

        if (!codeList.isEmpty()) {
            return codeList.get(0).substring(0, 1) + "_" + codeList.toString() + "_multistock";
        }

        return codeList.toString() + "_multistock";
    }

    /**
     * Reference-counted store of subscription packets. Each key maps to the latest packet bytes
     * plus the set of callers still using them.
     */
    private class SubQueque {
        private ConcurrentHashMap<String, SubItem> subscribeQueque = new ConcurrentHashMap<>();

        /**
         * Creates the item on first use, adds quoteKey to its references, and always replaces the
         * stored bytes with the newest packet.
         */
        public void add(String key, String quoteKey, ByteString subContent) {
            SubItem item = subscribeQueque.get(key);
            if (item == null) {
                item = new SubItem();
                item.addTarget(quoteKey);
                item.subContent = subContent;
            } else {
                item.addTarget(quoteKey);
                item.subContent = subContent;
            }

            subscribeQueque.put(key, item);
        }

        //返回值为该key删除之后, 仍引用它的quoteKey数量
        public int remove(String key, String removeKey) {
            // A missing key returns 0, which callers treat as no users left. Otherwise the
            // reference is removed, and the entry is dropped once its count reaches 0.
            int returnCount = 0;
            SubItem item = subscribeQueque.get(key);

            if (item == null) {
                return returnCount;
            } else {
                item.removeTarget(removeKey);
            }
            returnCount = item.countTarget();
            if (returnCount <= 0) {
                subscribeQueque.remove(key);
            }
            return returnCount;
        }

        public ConcurrentHashMap<String, SubItem> getSubscribeQueque() {
            return subscribeQueque;
        }

        /**
         * One stored subscription. refTargets acts as a concurrent set of caller keys (each key
         * equals its value), and subContent holds the packet to resend.
         */
        private class SubItem {
            public ConcurrentHashMap<String, String> refTargets;
            public ByteString subContent;

            public SubItem() {
                refTargets = new ConcurrentHashMap<>();
            }

            public void addTarget(String target) {
                refTargets.put(target, target);
            }

            public void removeTarget(String target) {
                refTargets.remove(target);
            }

            public int countTarget() {
                return refTargets.keySet().size();
            }

            public ByteString getSubContent() {
                return subContent;
            }
        }
    }

    /**
     * The sequence number is 996 followed by the last five digits of the current millisecond
     * clock, so a clock ending in 12345 gives 99612345. The largest possible value, 99699999, fits
     * in an int.
     */
    private int createPacketSeqNum() {
        String seqStr = "" + System.currentTimeMillis();
        String seqStrTemp = seqStr.substring(seqStr.length() - 5);
        String resultStr = "996" + seqStrTemp;
        return Integer.parseInt(resultStr);
    }

    /**
     * Registers a stock-info listener once. The list is created lazily as a synchronized list, and
     * a listener already present is ignored.
     */
    public void addDataCallbackForWeb(WebSocketStockInfoDataCallback callBack) {
        if (callBack == null) {
            return;
        }
        if (dataCallbackListForStockInfo == null) {
            dataCallbackListForStockInfo = Collections.synchronizedList(new ArrayList<WebSocketStockInfoDataCallback>());
        }
        if (dataCallbackListForStockInfo.contains(callBack)) {
            return;
        }

        synchronized (dataCallbackListForStockInfo) {
            dataCallbackListForStockInfo.add(callBack);
        }
    }

    /**
     * Does nothing for null, before any registration, or for a listener that was never added.
     */
    public void removeDataCallbackForWeb(WebSocketStockInfoDataCallback callBack) {
        if (callBack == null) {
            return;
        }
        if (dataCallbackListForStockInfo == null || !dataCallbackListForStockInfo.contains(callBack)) {
            return;
        }

        synchronized (dataCallbackListForStockInfo) {
            dataCallbackListForStockInfo.remove(callBack);
        }
    }


    /**
     * Same lazy-creation and duplicate rules as addDataCallbackForWeb, for watchlist listeners.
     */
    public void addDataCallbackForCustomStock(WebSocketCustomStockDataCallback callBack) {
        if (callBack == null) {
            return;
        }
        if (dataCallbackListForCustomStock == null) {
            dataCallbackListForCustomStock = Collections.synchronizedList(new ArrayList<WebSocketCustomStockDataCallback>());
        }
        if (dataCallbackListForCustomStock.contains(callBack)) {
            return;
        }

        synchronized (dataCallbackListForCustomStock) {
            dataCallbackListForCustomStock.add(callBack);
        }
    }

    public void removeDataCallbackForCustomStock(WebSocketCustomStockDataCallback callBack) {
        if (callBack == null) {
            return;
        }
        if (dataCallbackListForCustomStock == null || !dataCallbackListForCustomStock.contains(callBack)) {
            return;
        }

        synchronized (dataCallbackListForCustomStock) {
            dataCallbackListForCustomStock.remove(callBack);
        }
    }

    /**
     * Same lazy-creation and duplicate rules, for listeners of raw Base64 packet data.
     */
    public void addWebSocketDataCallback(WebSocketDataCallback callBack) {
        if (callBack == null) {
            return;
        }
        if (webSocketDataCallbackList == null) {
            webSocketDataCallbackList = Collections.synchronizedList(new ArrayList<WebSocketDataCallback>());
        }
        if (webSocketDataCallbackList.contains(callBack)) {
            return;
        }

        synchronized (webSocketDataCallbackList) {
            webSocketDataCallbackList.add(callBack);
        }
    }

    public void removeWebSocketDataCallback(WebSocketDataCallback callBack) {
        if (callBack == null) {
            return;
        }
        if (webSocketDataCallbackList == null || !webSocketDataCallbackList.contains(callBack)) {
            return;
        }

        synchronized (webSocketDataCallbackList) {
            webSocketDataCallbackList.remove(callBack);
        }
    }

    /**
     * Builds an S2CStockTimeShareModel from the first snapshot entry only and passes it to every
     * stock-info listener. Zero-valued price fields become -- through FloatParseUtil.zeroToLine.
     */
    public void pushSnapshot(int protoId, QotUpdateSnapshotQot.Response qotUpdateSnapshotQot, long timestamp, byte[] body) {
        String market = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getSecurity().getMarket();
        String code = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getSecurity().getCode();
        if (market != null && code != null) {

            boolean isOtc = StockEnum.OTC.type.equals(market);
            S2CStockTimeShareModel s2CStockTimeShareModel = new S2CStockTimeShareModel();

            s2CStockTimeShareModel.protoId = protoId;
            s2CStockTimeShareModel.market = market + "";
            s2CStockTimeShareModel.code = "" + code;
            // curPriceDouble keeps the numeric price for the OTC market value computed below,
            // while curPrice holds its text.
            s2CStockTimeShareModel.curPriceDouble = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getCurPrice();
            s2CStockTimeShareModel.curPrice = s2CStockTimeShareModel.curPriceDouble + "";
            s2CStockTimeShareModel.secStatus = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getSecStatus();
            s2CStockTimeShareModel.updateTimestamp = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getUpdateTimestamp();

            String updateTime = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getUpdateTime();
            if (updateTime == null) {
                //未返回此字段时按市场时区格式化时间戳
                if (StockEnum.isUSStockContainPink(s2CStockTimeShareModel.market)) {
                    s2CStockTimeShareModel.updateTime = (simpleDateFormatUS.format(s2CStockTimeShareModel.updateTimestamp));
                } else {
                    s2CStockTimeShareModel.updateTime = (simpleDateFormat.format(s2CStockTimeShareModel.updateTimestamp));
                }
            } else {
                s2CStockTimeShareModel.updateTime = updateTime;
            }
            s2CStockTimeShareModel.type = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getType();
            s2CStockTimeShareModel.isHST = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getIsHST();

            s2CStockTimeShareModel.change = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getChange() + "";
            s2CStockTimeShareModel.changeRate = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getChangeRate() + "";

            s2CStockTimeShareModel.highPrice = FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getHighPrice() + "");
            s2CStockTimeShareModel.openPrice = FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getOpenPrice() + "");
            s2CStockTimeShareModel.lowPrice = FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getLowPrice() + "");
            // lastClosePrice stays numeric and does not go through zeroToLine, unlike the high,
            // open and low prices.
            s2CStockTimeShareModel.lastClosePrice = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getLastClosePrice();
            s2CStockTimeShareModel.avgPrice = FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getAvgPrice() + "");
            s2CStockTimeShareModel.volume = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getVolume();
            s2CStockTimeShareModel.bidAskRatio = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getBidAskRatio() + "";
            s2CStockTimeShareModel.volumeRatio = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getVolumeRatio() + "";

            s2CStockTimeShareModel.highest52WeeksPrice = FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getHighest52WeeksPrice() + "");
            s2CStockTimeShareModel.lowest52WeeksPrice = FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getLowest52WeeksPrice() + "");

            s2CStockTimeShareModel.amountIn = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getAmountIn() + "";
            s2CStockTimeShareModel.amountOut = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getAmountOut() + "";
            s2CStockTimeShareModel.upPx = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getUpPx() + "";

            s2CStockTimeShareModel.issuedMarketVal = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getIssuedMarketVal() + "";
            s2CStockTimeShareModel.issuedShares = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getIssuedShares() + "";
            s2CStockTimeShareModel.outstandingShares = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getOutstandingShares() + "";
            s2CStockTimeShareModel.outstandingMarketVal = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getOutstandingMarketVal() + "";
            s2CStockTimeShareModel.ttmPeRate = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getTtmPeRate() + "";
            s2CStockTimeShareModel.staticPeRate = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getStaticPeRate() + "";

            s2CStockTimeShareModel.amplitude = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getAmplitude() + "";

            s2CStockTimeShareModel.turnoverRate = (qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getTurnoverRate() + "");

            // These values go through MyTextUtils.formatScienceNum because a double of 10^7 or
            // more turns into E notation when concatenated with a string, for example 1.2345678E7.
            s2CStockTimeShareModel.turnover = (MyTextUtils.formatScienceNum(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getTurnover() + ""));
            s2CStockTimeShareModel.pbRate = (MyTextUtils.formatScienceNum(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getPbRate() + ""));
            s2CStockTimeShareModel.peRate = (MyTextUtils.formatScienceNum(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getPeRate() + ""));
            s2CStockTimeShareModel.dividendTtm = (FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getDividendTtm() + ""));

            s2CStockTimeShareModel.dividendRatioTtm = (FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getDividendRatioTtm() + ""));
            s2CStockTimeShareModel.dividendLfy = (FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getDividendLfy() + ""));
            s2CStockTimeShareModel.dividendLfyRatio = (FloatParseUtil.zeroToLine(qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getEquity().getDividendLfyRatio() + ""));

            // Rise and fall counts show -- when the index part is absent or both counts are 0;
            // otherwise both numbers are shown as text.
            if (qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getIndex() != null) {
                int riseL = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getIndex().getRaiseCount();
                int downL = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getIndex().getFallCount();

                if (riseL == 0 && downL == 0) {
                    s2CStockTimeShareModel.raiseCount = "--";
                    s2CStockTimeShareModel.failCount = "--";
                } else {
                    s2CStockTimeShareModel.raiseCount = "" + riseL;
                    s2CStockTimeShareModel.failCount = "" + downL;
                }
            } else {
                s2CStockTimeShareModel.raiseCount = "--";
                s2CStockTimeShareModel.failCount = "--";
            }
            s2CStockTimeShareModel.delay = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getDelay();
            s2CStockTimeShareModel.delayTag = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getDelayTag();
            s2CStockTimeShareModel.qotSource = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getQotSourceValue();
            s2CStockTimeShareModel.dst = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getDst();
            /**美股-港股盘前盘后数据字段-*/
            s2CStockTimeShareModel.tradeSection = (qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getBasic().getTradeSection());

            try {
                // Relation entries of kind A-H and H-ADR become StockRelationModel rows, and the
                // last row of each kind also sets the model's top-level relation prices. Other
                // kinds are ignored, and errors here are logged without blocking the listener
                // calls.
                List<QotCommon.RelationExDataV2> relationsStocks = qotUpdateSnapshotQot.getS2C().getSnapshotList(0).getRelationsList();
                if (relationsStocks != null && !relationsStocks.isEmpty()) {
                    for (QotCommon.RelationExDataV2 relationExData :
                            relationsStocks) {
                        if (relationExData == null || relationExData.getRelKind() == null) {
                            continue;
                        }
                        if ("A-H".equals(relationExData.getRelKind())) {
                            if (s2CStockTimeShareModel.stockRelationModels == null) {
                                s2CStockTimeShareModel.stockRelationModels = (new ArrayList<>());
                            }
                            StockRelationModel stockRelationModel = new StockRelationModel();
                            stockRelationModel.relMarket = relationExData.getTargetMarket();
                            // An A-H target in the HK market is labelled H; any other market is
                            // labelled A.
                            if (StockEnum.HK.type.equals(stockRelationModel.relMarket)) {
                                stockRelationModel.relType = "H";
                            } else {
                                stockRelationModel.relType = "A";
                            }
                            stockRelationModel.relStockCode = (relationExData.getTargetCode());
                            stockRelationModel.relRmbCurPx = relationExData.getRelRmbCurPx();
                            s2CStockTimeShareModel.relRmbCurPx = (stockRelationModel.relRmbCurPx);
                            s2CStockTimeShareModel.stockRelationModels.add(stockRelationModel);
                        }

                        if ("H-ADR".equals(relationExData.getRelKind())) {
                            if (s2CStockTimeShareModel.stockRelationModels == null) {
                                s2CStockTimeShareModel.stockRelationModels = (new ArrayList<>());
                            }
                            StockRelationModel stockRelationModel = new StockRelationModel();
                            stockRelationModel.relMarket = relationExData.getTargetMarket();
                            // An H-ADR target outside the US and OTC markets is labelled H;
                            // otherwise it is labelled US.
                            if (!StockEnum.US.type.equals(stockRelationModel.relMarket)
                                    && !StockEnum.OTC.type.equals(stockRelationModel.relMarket)
                            ) {
                                stockRelationModel.relType = "H";
                            } else {
                                stockRelationModel.relType = "US";
                            }

                            stockRelationModel.relStockCode = (relationExData.getTargetCode());
                            stockRelationModel.relAdrConvPx = relationExData.getRelAdrConvPx();
                            stockRelationModel.relUsdHkdFx = relationExData.getRelUsdHkdFx();
                            stockRelationModel.relAdrFactor = relationExData.getRelAdrFactor();
                            s2CStockTimeShareModel.relAdrConvPx = (stockRelationModel.relAdrConvPx);
                            s2CStockTimeShareModel.relUsdHkdFx = (stockRelationModel.relUsdHkdFx);
                            s2CStockTimeShareModel.relAdrFactor = (stockRelationModel.relAdrFactor);
                            s2CStockTimeShareModel.stockRelationModels.add(stockRelationModel);
                        }

                    }
                }
            } catch (Exception e) {
                com.melledex.base.log.LogTool.error(TAG, e.toString());
            }
            try {
                if (this.dataCallbackListForStockInfo != null && !this.dataCallbackListForStockInfo.isEmpty()) {
                    for (WebSocketStockInfoDataCallback callback : new ArrayList<>(this.dataCallbackListForStockInfo)) {
                        // For OTC stocks, turnover rate and issued values are recomputed from
                        // pinkExtraDataMap. Turnover is volume / outstanding shares * 100, e.g.
                        // 5000 / 100000 * 100 = 5.0. Issued value is (long)(price * issued
                        // shares), e.g. 2.5 * 1000 = 2500. The model object is shared, so every
                        // listener sees the same recomputed values.
                        if (isOtc) {
                            HashMap<String, Long> pinkExtraDataMap = WebSocketStockInfoDataCallback.pinkExtraDataMap;
                            // A map entry that is absent counts as 0, which makes the derived
                            // field show --.
                            long volume = pinkExtraDataMap.get("outstandingShares") == null ? 0L : pinkExtraDataMap.get("outstandingShares");
                            //OTC股票换手率使用 成交量/流通股数 * 100计算
                            if (s2CStockTimeShareModel.volume != 0 && volume != 0) {
                                s2CStockTimeShareModel.turnoverRate = (s2CStockTimeShareModel.volume * 1.0f / volume * 100f + "");
                            } else {
                                s2CStockTimeShareModel.turnoverRate = ("--");
                            }
                            long issuedShares = pinkExtraDataMap.get("issuedShares") == null ? 0L : pinkExtraDataMap.get("issuedShares");
                            long issueMarketVal = (long) (s2CStockTimeShareModel.curPriceDouble * issuedShares);

                            if (issueMarketVal == 0) {
                                s2CStockTimeShareModel.issuedMarketVal = ("--");
                            } else {
                                s2CStockTimeShareModel.issuedMarketVal = (issueMarketVal + "");
                            }
                            if (issuedShares == 0) {
                                s2CStockTimeShareModel.issuedShares = ("--");
                            } else {
                                s2CStockTimeShareModel.issuedShares = (issuedShares + "");
                            }
                        }
                        callback.updateQuoteSnapShot(s2CStockTimeShareModel);
                    }
                }
            } catch (Exception e) {
                com.melledex.base.log.LogTool.error(TAG, e.toString());
            }

        }
    }

    /**
     * Requests five-day time share. Unlike getTimeShare, it records no start time and schedules no
     * timeout report.
     */
    public void get5DayTimeShare(String market, String code) {
        com.melledex.base.log.LogTool.info(TAG, "请求5日分时的股票代码->" + market + code);

        try {
            if (market != null && code != null) {

                String userID = UserConfig.getUserID(AppContext.appContext);
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newTimeShare5dRequest(market, code),
                        createPacketSeqNum(),
                        TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
                byte[] data = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.info(TAG, "请求5日分时报错，e = " + e.toString());
        }
    }

    /**
     * Requests one-day time share and records the send time for the latency report. It also
     * re-arms the 60 000 ms timeout report, replacing any earlier pending one, so only the latest
     * code is reported.
     */
    public void getTimeShare(String market, String code) {
        com.melledex.base.log.LogTool.info(TAG, "请求分时的股票代码->" + market + code);

        try {
            if (market != null && code != null) {

                String userID = UserConfig.getUserID(AppContext.appContext);
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newTimeShareRequest(market, code),
                        createPacketSeqNum(),
                        TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
                byte[] data = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);

                requestWsTimeShareStartTime = System.currentTimeMillis();

                uploadSensorsStockCode = code;
                removeCallbacks(uploadSensorsRunnable);
                postDelayed(uploadSensorsRunnable, 60 * 1000);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.info(TAG, "请求分时报错，e = " + e.toString());
        }
    }

    /**
     * Sends the pre-market time-share request; failures are only logged.
     */
    public void getTimeSharePre(String stockType, String code) {
        com.melledex.base.log.LogTool.info(TAG, "请求盘前分时的股票代码->" + stockType + code);

        try {
            if (stockType != null && code != null) {
                String userID = UserConfig.getUserID(AppContext.appContext);
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newTimeSharePreRequest(stockType, code),
                        createPacketSeqNum(),
                        TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
                byte[] data = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.info(TAG, "请求盘前分时报错，e = " + e.toString());
        }

    }

    /**
     * Post-market counterpart of getTimeSharePre, built by newTimeSharePostRequest.
     */
    public void getTimeSharePost(String stockType, String code) {
        com.melledex.base.log.LogTool.info(TAG, "请求盘前分时的股票代码->" + stockType + code);

        try {
            if (stockType != null && code != null) {
                String userID = UserConfig.getUserID(AppContext.appContext);
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newTimeSharePostRequest(stockType, code),
                        createPacketSeqNum(),
                        TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
                byte[] data = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.info(TAG, "请求盘前分时报错，e = " + e.toString());
        }

    }

    /**
     * 获取快照数据
     *
     * @param market 市场类型
     * @param code   股票代码
     */
    public void getSnapshotMsg(String market, String code) {
        if (market == null || code == null) {
            return;
        }
        // Build or send errors are only printed; nothing is retried.
        try {
            String userID = UserConfig.getUserID(AppContext.appContext);
            C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                    C2SMsgCreator.newGetSnapshotMsg(market, code),
                    createPacketSeqNum(),
                    TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
            byte[] data = protoPacket.pack();
            YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取股票订单簿数据
     *
     * @param market 股票市场类型
     * @param code   股票代码
     */
    public void getHKOrderBook(String market, String code) {
        if (market == null || code == null) {
            return;
        }
        // Uses the with-broker order book request, whose broker lists addHKOrderModel attaches to
        // each level.
        try {
            String userID = UserConfig.getUserID(AppContext.appContext);
            C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                    C2SMsgCreator.newOrderBookWithBrokerRequest(market, code), createPacketSeqNum(),
                    TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
            byte[] data = protoPacket.pack();
            YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests tick details for one security. A null market or code sends nothing, and errors are
     * only logged.
     */
    public void getNewTickData(String market, String code) {
        com.melledex.base.log.LogTool.info(TAG, "请求逐笔明细的股票代码->" + market + code);

        try {
            if (market != null && code != null) {
                String userID = UserConfig.getUserID(AppContext.appContext);
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newTickDataRequest(market, code),
                        createPacketSeqNum(),
                        TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
                byte[] data = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.info(TAG, "请求逐笔明细报错，e = " + e.toString());
        }
    }

    /**
     * The US tick request takes only the code and a count num, both passed unchanged to
     * newUsTickDataRequest.
     */
    public void getUSTickData(String code, int num) {
        com.melledex.base.log.LogTool.info(TAG, "请求逐笔明细的股票代码->" + code);

        try {
            if (code != null) {
                String userID = UserConfig.getUserID(AppContext.appContext);
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newUsTickDataRequest(code, num),
                        createPacketSeqNum(),
                        TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
                byte[] data = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.info(TAG, "请求逐笔明细报错，e = " + e.toString());
        }
    }

    /**
     * Lazy read: the first call loads the persisted level, or 0 when none was stored. Later calls
     * return the cached value, which setUsAuthority keeps current.
     */
    public int getUsAuthority() {
        if (usAuthority == -1) {
            usAuthority = SharedPreferenceUtils.getInt("usAuthority", 0, AppContext.appContext);
        }

        return usAuthority;
    }

    /**
     * Updates memory and preferences together, so a restart sees the same level.
     */
    public void setUsAuthority(int usAuthority) {
        this.usAuthority = usAuthority;
        SharedPreferenceUtils.putInt("usAuthority", usAuthority, AppContext.appContext);
    }

    /**
     * One-off basic quote request for several codes. Unlike the subscribe calls, nothing is stored
     * for replay.
     */
    public void getBasicQotMsg(List<String> marketCodeList) {
        if (marketCodeList == null || marketCodeList.isEmpty()) {
            return;
        }
        QotGetBasicQot.Request request =
                C2SMsgCreator.newGetBasicQotMsg(marketCodeList);
        String userID = UserConfig.getUserID(AppContext.appContext);
        C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                request, createPacketSeqNum(),
                TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
        byte[] data = protoPacket.pack();
        YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
    }

    /**
     * Tiny time-share request. The debug timestamp logged at the end pairs with the TinyTimeShare
     * receive log in onMessage, to measure the round trip.
     */
    public void getTinyTimeShare(List<String> marketCodeList) {
        try {
            if (marketCodeList != null && !marketCodeList.isEmpty()) {
                String userID = UserConfig.getUserID(AppContext.appContext);
                C2SProtoPacket protoPacket = ApiProtoPacker.buildProtoPacket(
                        C2SMsgCreator.newTinyTimeShare(marketCodeList),
                        createPacketSeqNum(),
                        TraceInfoGenerator.genTraceId(!TextUtils.isEmpty(userID), userID));
                byte[] data = protoPacket.pack();
                YLWebSocketManager.getInstance().send(ByteString.of(data), protoPacket.getHeader().protoId, protoPacket.getHeader().packetSeqNum);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.info(TAG, "请求缩略分时数据报错，e = " + e.toString());
        }

        if (LogTool.DEBUG) {
            com.melledex.base.log.LogTool.info("TinyTimeShare", "开始请求缩略分时数据时间戳 = "+System.currentTimeMillis());
        }
    }
}
