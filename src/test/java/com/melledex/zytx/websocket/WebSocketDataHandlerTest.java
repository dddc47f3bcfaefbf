package com.melledex.zytx.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melledex.quote.common.c2s.ApiProtoPacker;
import com.melledex.quote.common.c2s.C2SProtoPacket;
import com.melledex.quote.pb.KeepAlive;
import com.melledex.quote.pb.Common;
import com.melledex.quote.pb.InitConnect;
import com.melledex.quote.pb.QotCommon;
import com.melledex.quote.pb.QotGetTimeShare;
import com.melledex.quote.pb.QotSub;
import com.melledex.quote.pb.QotUpdateBasicQot;
import com.melledex.quote.pb.QotUpdateSnapshotQot;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.stock.StockTimeShareModelEvent;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebSocketDataHandlerTest {
  private final FeedSocket feed = new FeedSocket();
  private final List<S2CStockTimeShareModel> snapshots = new CopyOnWriteArrayList<>();
  private MockWebServer server;

  private final WebSocketStockInfoDataCallback callback = new WebSocketStockInfoDataCallback() {
    @Override public void updateQuoteSnapShot(S2CStockTimeShareModel quoteSnapShot) { snapshots.add(quoteSnapShot); }
    @Override public void updateFiveGrades(S2COrderBookModel orderBookBean) {}
    @Override public void updateStockTradingItemizedData(List<QotCommon.Tick> result, String subType, String pushType, boolean isWebsocket, int size) {}
    @Override public void updateDeepOrderBook(S2CDeepOrderBookModel deepOrderBookBean) {}
    @Override public void updatePreAfterMarket(S2CPreAfterMarketModel preAfterMarketBean) {}
  };

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return "/ws".equals(request.getPath()) ? feed.upgrade() : new MockResponse().setBody("{\"code\":0,\"result\":{}}");
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    WebSocketDataHandler.getInstance().removeDataCallbackForWeb(callback);
    for (String key : new String[] {"test", "p1", "p2"}) {
      WebSocketDataHandler.getInstance().unsubscribeStock("N", "AAPL", 1, key);
    }
    server.shutdown();
  }

  private static QotUpdateSnapshotQot.Response snapshot(String market, String code, double price) {
    return QotUpdateSnapshotQot.Response.newBuilder().setS2C(QotUpdateSnapshotQot.S2C.newBuilder()
        .addSnapshotList(QotCommon.Snapshot.newBuilder().setBasic(QotCommon.BasicQot.newBuilder()
            .setSecurity(QotCommon.Security.newBuilder().setMarket(market).setCode(code))
            .setCurPrice(price).setLastClosePrice(180).setSecStatus(1)))).build();
  }

  /** Opens the quote socket as the app does on start, and waits for the login to be answered. */
  private WebSocketDataHandler connect() throws Exception {
    WebSocketDataHandler handler = WebSocketDataHandler.getInstance();
    YLWebSocketManager.getInstance().close();
    C2SProtoPacket init = feed.next(1001);
    InitConnect.C2S login = InitConnect.Request.parseFrom(init.getBody()).getC2S();
    assertEquals(Common.DeviceType.DeviceType_Android, login.getDeviceType());
    FeedSocket.idleUntil(() -> YLWebSocketManager.getInstance().isSucessInitWebSocket());
    assertTrue(YLWebSocketManager.getInstance().isSucessInitWebSocket());
    return handler;
  }

  /** The next sub/unsub packet for this code; replays of other subscriptions are skipped. */
  private QotSub.C2S nextSub(String code) throws Exception {
    while (true) {
      QotSub.C2S sub = QotSub.Request.parseFrom(feed.next(3001).getBody()).getC2S();
      if (sub.getSecurityListCount() > 0 && code.equals(sub.getSecurityList(0).getCode())) {
        return sub;
      }
    }
  }

  @Test
  public void loginSubscribeAndSnapshotPushReachTheStockCallback() throws Exception {
    WebSocketDataHandler handler = connect();
    handler.addDataCallbackForWeb(callback);
    handler.subscribeStock("N", "AAPL", 1, true, "test");
    QotSub.C2S sub = nextSub("AAPL");
    assertTrue(sub.getIsSubOrUnSub());

    feed.sendQuote(snapshot("N", "AAPL", 189.5));
    FeedSocket.idleUntil(() -> !snapshots.isEmpty());
    assertEquals(1, snapshots.size());
    assertEquals("AAPL", snapshots.get(0).code);
    assertEquals("189.5", snapshots.get(0).curPrice);
    assertEquals(180, snapshots.get(0).lastClosePrice, 0);
  }

  @Test
  public void unknownIdAndShortFrameAreSkippedAndLaterPushesStillArrive() throws Exception {
    WebSocketDataHandler handler = connect();
    handler.addDataCallbackForWeb(callback);
    feed.quoteSocket.send(ByteString.of(ApiProtoPacker.buildProtoPacket((short) 9999, new byte[] {1, 2, 3}).pack()));
    feed.quoteSocket.send(ByteString.of(new byte[10]));
    feed.sendQuote(snapshot("N", "MSFT", 410.25));
    FeedSocket.idleUntil(() -> !snapshots.isEmpty());
    assertEquals(1, snapshots.size());
    assertEquals("MSFT", snapshots.get(0).code);
  }

  @Test
  public void unsubscribeIsSentOnlyWhenTheLastHolderLetsGo() throws Exception {
    WebSocketDataHandler handler = connect();
    handler.subscribeStock("N", "AAPL", 1, true, "p1");
    handler.subscribeStock("N", "AAPL", 1, true, "p2");
    assertTrue(nextSub("AAPL").getIsSubOrUnSub());
    assertTrue(nextSub("AAPL").getIsSubOrUnSub());
    handler.unsubscribeStock("N", "AAPL", 1, "p1");
    handler.unsubscribeStock("N", "AAPL", 1, "p2");
    QotSub.C2S unsub = nextSub("AAPL");
    assertEquals(false, unsub.getIsSubOrUnSub());
    // Only one unsubscribe went out: the next packet for the code is the following subscribe.
    handler.subscribeStock("N", "AAPL", 1, true, "p1");
    assertTrue(nextSub("AAPL").getIsSubOrUnSub());
  }

  @Test
  public void keepAliveGoesOutEvery40sAndAMinuteOfSilenceReconnects() throws Exception {
    connect();
    int opened = feed.opened;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
    KeepAlive.C2S beat = KeepAlive.Request.parseFrom(feed.next(1004).getBody()).getC2S();
    assertTrue(beat.getTime() > 0);
    assertEquals(opened, feed.opened);
    // No answer came for a minute since the login reply: the watchdog opens a new socket and logs in again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    feed.next(1001);
    assertEquals(opened + 1, feed.opened);
  }

  private final List<StockTimeShareModelEvent> timeShares = new CopyOnWriteArrayList<>();

  @Subscribe
  public void onTimeShare(StockTimeShareModelEvent event) {
    timeShares.add(event);
  }

  @Test
  public void fiveDayTimeShareDropsTheUsOpeningPointAndPadsMissingDays() throws Exception {
    connect();
    EventBus.getDefault().register(this);
    try {
      QotGetTimeShare.S2C.Builder s2c = QotGetTimeShare.S2C.newBuilder()
          .setSecurity(QotCommon.Security.newBuilder().setMarket("N").setCode("AAPL"))
          .setTimeshareType(QotGetTimeShare.TimeShareType.TimeShareType_5D);
      int[][] points = {{20240102, 930}, {20240102, 931}, {20240102, 932}, {20240103, 930}, {20240103, 931}};
      for (int[] p : points) {
        s2c.addRtList(QotCommon.TimeShare.newBuilder().setIntDate(p[0]).setMinute(p[1])
            .setPrice(p[1] / 10.0).setLastClosePrice(90).setVolume(10));
      }
      feed.sendQuote(QotGetTimeShare.Response.newBuilder().setS2C(s2c).build());
      FeedSocket.idleUntil(() -> !timeShares.isEmpty());
      StockTimeShareModelEvent event = timeShares.get(0);
      assertTrue(event.is5DayTimeShare);
      // The US first point at 9:30 is dropped; the second day opens at 9:30 and stays.
      assertEquals(4, event.stockTimeShareItemList.size());
      assertEquals(Arrays.asList("2024-01-02", "2024-01-03"), event.dateList);
      // Counted days (only those a later day closes) plus US full days up to five.
      assertEquals(Arrays.asList(2, 391, 391, 391, 391), event.dayPointCountList);
      // The second day's average starts from the first day's last price.
      assertEquals(93.2, event.avgPriceMap.get("2024-01-03"), 1e-9);
    } finally {
      EventBus.getDefault().unregister(this);
    }
  }

  @Test
  public void basicQotPushWithoutAPriceGivesWatchlistsTheLastClose() throws Exception {
    WebSocketDataHandler handler = connect();
    List<SimpleStockInfoPushEvent> pushed = new CopyOnWriteArrayList<>();
    WebSocketCustomStockDataCallback watchlist = new WebSocketCustomStockDataCallback() {
      @Override public void updateCustomStockData(SimpleStockInfoPushEvent event) { pushed.add(event); }
      @Override public void updatePreAfterMarket(S2CPreAfterMarketModel model) {}
    };
    handler.addDataCallbackForCustomStock(watchlist);
    try {
      QotCommon.BasicQot.Builder qot = QotCommon.BasicQot.newBuilder().setName("苹果").setLastClosePrice(180);
      feed.sendQuote(QotUpdateBasicQot.Response.newBuilder().setS2C(QotUpdateBasicQot.S2C.newBuilder()
          .addBasicQotList(qot.setSecurity(QotCommon.Security.newBuilder().setMarket("N").setCode("AAPL")))
          .addBasicQotList(qot.setSecurity(QotCommon.Security.newBuilder().setMarket("N").setCode("NEW")).setLastClosePrice(0)))
          .build());
      FeedSocket.idleUntil(() -> !pushed.isEmpty());
      List<StockpicksInfoModel> models = pushed.get(0).stockpicksInfoList;
      assertEquals("NAAPL", models.get(0).code);
      assertEquals("180.0", models.get(0).xj);
      assertEquals("--", models.get(1).xj);
    } finally {
      handler.removeDataCallbackForCustomStock(watchlist);
    }
  }
}
