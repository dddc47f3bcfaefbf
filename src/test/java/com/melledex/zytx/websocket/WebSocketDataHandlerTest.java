/*
 * Drives the WebSocketDataHandler and YLWebSocketManager singletons against the quote socket
 * started by LocalServer. A stock-info callback, a watchlist callback and, in one test, an
 * EventBus subscriber record into lists. Tests subscribe and unsubscribe under holder keys, wait
 * for pushes with LocalServer.idleUntil, and check snapshots, watchlist pushes and five-day
 * time-share events. A second group swaps ReplacementServer for a MockWebServer whose
 * FaultyQuoteSocket answers only the login frame, proto id 1001, and then replays chosen frames.
 * This covers unknown ids, short frames, quotes without a price, a callback removed mid-push and
 * the silence watchdog.
 */
package com.melledex.zytx.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melledex.quote.common.c2s.ApiProtoPacker;
import com.melledex.quote.common.c2s.C2SProtoPacket;
import com.melledex.quote.pb.InitConnect;
import com.melledex.quote.pb.QotCommon;
import com.melledex.quote.pb.QotUpdateBasicQot;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.stock.StockTimeShareModelEvent;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.S2CStockTimeShareModel;
import com.melledex.zytx.module.user.account.ui.QuotAuthorityDowngradeActivity;
import com.melledex.zytx.server.ReplacementServer;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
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

/** The quote socket job through the app's own YLWebSocketManager and WebSocketDataHandler. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketDataHandlerTest {
  /**
   * Copy-on-write lists let callbacks append while the test thread polls and streams over them
   * without a ConcurrentModificationException.
   */
  private final List<S2CStockTimeShareModel> snapshots = new CopyOnWriteArrayList<>();
  private final List<SimpleStockInfoPushEvent> watchlistPushes = new CopyOnWriteArrayList<>();
  private final List<StockTimeShareModelEvent> timeShares = new CopyOnWriteArrayList<>();
  private ReplacementServer server;
  private MockWebServer faulty;

  /**
   * Only updateQuoteSnapShot records anything; the other quote kinds are ignored by these tests.
   */
  private final WebSocketStockInfoDataCallback callback = new WebSocketStockInfoDataCallback() {
    @Override public void updateQuoteSnapShot(S2CStockTimeShareModel quoteSnapShot) { snapshots.add(quoteSnapShot); }
    @Override public void updateFiveGrades(S2COrderBookModel orderBookBean) {}
    @Override public void updateStockTradingItemizedData(List<QotCommon.Tick> result, String subType, String pushType, boolean isWebsocket, int size) {}
    @Override public void updateDeepOrderBook(S2CDeepOrderBookModel deepOrderBookBean) {}
    @Override public void updatePreAfterMarket(S2CPreAfterMarketModel preAfterMarketBean) {}
  };
  private final WebSocketCustomStockDataCallback watchlist = new WebSocketCustomStockDataCallback() {
    @Override public void updateCustomStockData(SimpleStockInfoPushEvent event) { watchlistPushes.add(event); }
    @Override public void updatePreAfterMarket(S2CPreAfterMarketModel model) {}
  };

  /**
   * Registered with EventBus only in the five-day test; tearDown unregisters it when registered.
   */
  @Subscribe
  public void onTimeShare(StockTimeShareModelEvent event) {
    timeShares.add(event);
  }

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
    // Callbacks go into a process-wide singleton, so tearDown must remove them or later tests
    // would deliver into this instance's lists.
    WebSocketDataHandler.getInstance().addDataCallbackForWeb(callback);
    WebSocketDataHandler.getInstance().addDataCallbackForCustomStock(watchlist);
  }

  @After
  public void tearDown() throws Exception {
    WebSocketDataHandler.getInstance().removeDataCallbackForWeb(callback);
    WebSocketDataHandler.getInstance().removeDataCallbackForCustomStock(watchlist);
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    // Releases every holder key the tests use, so a failed test does not leave the code subscribed
    // on the shared handler.
    for (String key : new String[] {"test", "p1", "p2"}) {
      WebSocketDataHandler.getInstance().unsubscribeStock("N", "AAPL", 1, key);
    }
    if (server != null) server.shutdown();
    if (faulty != null) faulty.shutdown();
  }

  /** Opens the quote socket as the app does on start, and waits for its login to be answered. */
  private static WebSocketDataHandler connect() throws Exception {
    WebSocketDataHandler handler = WebSocketDataHandler.getInstance();
    // Closing first drops any socket still tied to an earlier test's server. The wait then holds
    // until isSucessInitWebSocket reports a login answered by the current server.
    YLWebSocketManager.getInstance().close();
    LocalServer.idleUntil(() -> YLWebSocketManager.getInstance().isSucessInitWebSocket());
    // The assert turns a timed-out wait into a failure at this point rather than a confusing one
    // later.
    assertTrue(YLWebSocketManager.getInstance().isSucessInitWebSocket());
    return handler;
  }

  @Test
  public void subscribedSnapshotArrivesAndThenFollowsTheTicks() throws Exception {
    JsonObject aapl = server.security("NAAPL");
    double dayPrice = aapl.get("price").getAsDouble();
    JsonArray ticks = aapl.getAsJsonArray("ticks");
    // Holder key test, which tearDown releases.
    connect().subscribeStock("N", "AAPL", 1, true, "test");
    LocalServer.idleUntil(() -> !snapshots.isEmpty());
    assertEquals("AAPL", snapshots.get(0).code);
    // curPrice arrives as a string, so it is parsed before comparing with the server's price
    // within 1e-9.
    assertEquals(dayPrice, Double.parseDouble(snapshots.get(0).curPrice), 1e-9);
    assertEquals(aapl.get("lastClose").getAsDouble(), snapshots.get(0).lastClosePrice, 1e-9);

    // The server then pushes its ticks one by one; the quote's price follows the last of them.
    String second = String.valueOf(ticks.get(1).getAsJsonObject().get("price").getAsDouble());
    // The second tick's price is matched as text in String.valueOf form, so curPrice must be
    // formatted the same way. Any snapshot, not only the latest, may carry it.
    LocalServer.idleUntil(() -> snapshots.stream().anyMatch(s -> second.equals(s.curPrice)));
    assertTrue(snapshots.stream().anyMatch(s -> second.equals(s.curPrice)));
  }

  @Test
  public void unsubscribeGoesOutOnlyWhenTheLastHolderLetsGo() throws Exception {
    WebSocketDataHandler handler = connect();
    // Two holders subscribe the same code; the handler is expected to keep the subscription until
    // both have released it.
    handler.subscribeStock("N", "AAPL", 1, true, "p1");
    handler.subscribeStock("N", "AAPL", 1, true, "p2");
    LocalServer.idleUntil(() -> !snapshots.isEmpty());
    handler.unsubscribeStock("N", "AAPL", 1, "p1");
    // p2 still holds the code: the server keeps pushing.
    int held = snapshots.size();
    // Waiting for at least two more snapshots shows that pushes continue after p1's release,
    // rather than one merely already in flight.
    LocalServer.idleUntil(() -> snapshots.size() > held + 1);
    assertTrue(snapshots.size() > held + 1);

    handler.unsubscribeStock("N", "AAPL", 1, "p2");
    // After the last holder lets go, 1.6 s lets frames already sent drain. The count must then
    // stay fixed through a further 3.2 s.
    long end = System.currentTimeMillis() + 1600;
    LocalServer.idleUntil(() -> System.currentTimeMillis() > end);
    int released = snapshots.size();
    long later = System.currentTimeMillis() + 3200;
    LocalServer.idleUntil(() -> System.currentTimeMillis() > later);
    assertEquals(released, snapshots.size());
  }

  @Test
  public void keepAliveGoesOutEvery40sAndIsAnsweredWithTheServerTime() throws Exception {
    connect();
    long before = System.currentTimeMillis();
    // Zeroing the static serverUpdateTime ensures that any value at or after before comes from a
    // keep-alive answered in this test.
    S2CKeepAliveModel.serverUpdateTime = 0;
    // Advancing the main looper's clock 41 s passes the 40 s keep-alive interval, so the scheduled
    // keep-alive goes out.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
    LocalServer.idleUntil(() -> S2CKeepAliveModel.serverUpdateTime >= before);
    assertTrue(S2CKeepAliveModel.serverUpdateTime >= before);
  }

  @Test
  public void anOverdueQuoteCardOpensTheDowngradeScreen() throws Exception {
    // The data file's second user holds a paid quote card that is overdue.
    LocalServer.login(server, server.data.getAsJsonArray("users").get(1).getAsJsonObject(), false);
    // An earlier connect of this user had US quotes.
    AppConfig.setSwitch(SwitchConstants.FIND_AGREEMENT_FOR_US_STOCK + UserConfig.getUserID(AppContext.appContext), true);
    // For this user the test expects the connect to start QuotAuthorityDowngradeActivity from the
    // application context, seen through the shadow's queue of started activities.
    connect();
    // peekNextStartedActivity waits without consuming; getNextStartedActivity below then takes the
    // same intent.
    LocalServer.idleUntil(() -> shadowOf(AppContext.appContext).peekNextStartedActivity() != null);
    assertEquals(QuotAuthorityDowngradeActivity.class.getName(),
        shadowOf(AppContext.appContext).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void fiveDayTimeShareDropsTheUsOpeningPointAndPadsMissingDays() throws Exception {
    JsonObject aapl = server.security("NAAPL");
    JsonArray daily = aapl.getAsJsonArray("daily");
    // From here until tearDown, onTimeShare collects every StockTimeShareModelEvent posted on the
    // default bus.
    EventBus.getDefault().register(this);
    connect().get5DayTimeShare("N", "AAPL");
    LocalServer.idleUntil(() -> !timeShares.isEmpty());
    StockTimeShareModelEvent event = timeShares.get(0);
    assertTrue(event.is5DayTimeShare);

    // Four earlier days from the daily bars and the day of minute points.
    List<String> dates = new ArrayList<>();
    // The last four daily bars, oldest first, give the earlier days; the fifth date is the minute
    // data's own day.
    for (int i = daily.size() - 4; i < daily.size(); i++) {
      dates.add(daily.get(i).getAsJsonObject().get("date").getAsString());
    }
    dates.add(aapl.get("date").getAsString());
    assertEquals(dates, event.dateList);
    // A point a minute, 9:30 to 16:00, each day. The US first point at 9:30 is dropped; the other
    // days open at 9:30 and keep it.
    assertEquals(5 * 391 - 1, event.stockTimeShareItemList.size());
    // The list starts at 931 because the first day's 930 point is the one dropped. Index 390 is
    // then the second day's 930, whose 391 points fill indices 390 to 780.
    assertEquals(931, event.stockTimeShareItemList.get(0).minute);
    assertEquals(930, event.stockTimeShareItemList.get(390).minute);
    // Counted days (only those a later day closes) plus the US full day that pads five.
    assertEquals(Arrays.asList(390, 391, 391, 391, 391), event.dayPointCountList);
    // A day's average starts from the day before's last price.
    double firstDayClose = daily.get(daily.size() - 4).getAsJsonObject().get("close").getAsDouble();
    // avgPriceMap is keyed by date. The second date's entry must equal the close of the daily bar
    // four from the end, which is the first date's bar.
    assertEquals(firstDayClose, event.avgPriceMap.get(dates.get(1)), 1e-9);
  }

  @Test
  public void watchlistBasicQuotesArePushedAfterTheSubscription() throws Exception {
    JsonObject aapl = server.security("NAAPL");
    // The subscription names the code in market-dot-code form, while the pushes report it with
    // market and code joined and no dot.
    connect().subscribeMultiBasicStock(Collections.singletonList("N.AAPL"));
    try {
      LocalServer.idleUntil(() -> !watchlistPushes.isEmpty());
      assertEquals("NAAPL", watchlistPushes.get(0).stockpicksInfoList.get(0).code);
      assertEquals(aapl.get("price").getAsDouble(), Double.parseDouble(watchlistPushes.get(0).stockpicksInfoList.get(0).xj), 1e-9);
    } finally {
      // finally releases the multi-basic subscription even when an assertion fails, since the
      // handler is shared with later tests.
      WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(Collections.singletonList("N.AAPL"));
    }
  }

  /**
   * A faulty quote server (which the replacement server never is): it answers only the login, then
   * sends what the test gives it, or stays silent.
   */
  private final class FaultyQuoteSocket extends WebSocketListener {
    /**
     * Counts login frames received, which lets the reconnect test see a second login.
     */
    final AtomicInteger logins = new AtomicInteger();
    /**
     * Frames a test queues before connecting. Each is sent right after every login reply, so a
     * reconnect would receive them again.
     */
    final List<byte[]> afterLogin = new CopyOnWriteArrayList<>();

    @Override
    public void onMessage(WebSocket socket, ByteString bytes) {
      try {
        // The client frame's header is parsed, and only proto id 1001 is answered. Every other
        // frame is ignored, which keeps the socket silent after login.
        if (C2SProtoPacket.parseFrom(ByteBuffer.wrap(bytes.toByteArray())).getHeader().protoId == 1001) {
          logins.incrementAndGet();
          // A minimal InitConnect response with only a token set is the whole login reply.
          socket.send(ByteString.of(ApiProtoPacker.buildProtoPacket(InitConnect.Response.newBuilder()
              .setS2C(InitConnect.S2C.newBuilder().setQotToken("t")).build()).pack()));
          for (byte[] frame : afterLogin) socket.send(ByteString.of(frame));
        }
      } catch (Exception e) {
        // onMessage cannot throw checked exceptions, so a parse or pack failure is rethrown
        // unchecked.
        throw new IllegalStateException(e);
      }
    }

    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
      // Answering the client's close frame with the same code and reason completes the WebSocket
      // close handshake from the server side.
      socket.close(code, reason);
    }
  }

  private FaultyQuoteSocket faultyServer() throws Exception {
    // The ReplacementServer is shut down and nulled so tearDown does not shut it again; the
    // MockWebServer in faulty takes its place and is shut down there.
    server.shutdown();
    server = null;
    FaultyQuoteSocket socket = new FaultyQuoteSocket();
    faulty = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Every request, whatever its path, is upgraded to the same FaultyQuoteSocket.
        return new MockResponse().withWebSocketUpgrade(socket);
      }
    });
    return socket;
  }

  @Test
  public void unknownIdShortFrameAndPricelessQuoteAreHandled() throws Exception {
    FaultyQuoteSocket socket = faultyServer();
    // One builder is reused: addBasicQotList builds it at each call, so the second entry keeps the
    // name but gets a new security and a last close of 0. Neither entry sets a current price.
    QotCommon.BasicQot.Builder qot = QotCommon.BasicQot.newBuilder().setName("苹果").setLastClosePrice(180);
    // An unknown proto id 9999 with a three-byte body, then ten zero bytes, come ahead of the real
    // quote push. The test passes only if the handler gets past both and still delivers the quote.
    socket.afterLogin.add(ApiProtoPacker.buildProtoPacket((short) 9999, new byte[] {1, 2, 3}).pack());
    socket.afterLogin.add(new byte[10]);
    socket.afterLogin.add(ApiProtoPacker.buildProtoPacket(QotUpdateBasicQot.Response.newBuilder()
        .setS2C(QotUpdateBasicQot.S2C.newBuilder()
            .addBasicQotList(qot.setSecurity(QotCommon.Security.newBuilder().setMarket("N").setCode("AAPL")))
            .addBasicQotList(qot.setSecurity(QotCommon.Security.newBuilder().setMarket("N").setCode("NEW")).setLastClosePrice(0)))
        .build()).pack());
    connect();
    LocalServer.idleUntil(() -> !watchlistPushes.isEmpty());
    // A quote without a price shows the last close, or "--" without one.
    assertEquals("NAAPL", watchlistPushes.get(0).stockpicksInfoList.get(0).code);
    // With no current price, xj shows the last close in double form, 180.0.
    assertEquals("180.0", watchlistPushes.get(0).stockpicksInfoList.get(0).xj);
    assertEquals("--", watchlistPushes.get(0).stockpicksInfoList.get(1).xj);
  }

  @Test
  public void aScreenLettingGoDuringAWatchlistPushDoesNotCostTheNextScreenThePush() throws Exception {
    FaultyQuoteSocket socket = faultyServer();
    socket.afterLogin.add(ApiProtoPacker.buildProtoPacket(QotUpdateBasicQot.Response.newBuilder()
        .setS2C(QotUpdateBasicQot.S2C.newBuilder().addBasicQotList(QotCommon.BasicQot.newBuilder()
            .setName("苹果").setCurPrice(181).setSecurity(QotCommon.Security.newBuilder().setMarket("N").setCode("AAPL"))))
        .build()).pack());
    // A screen ahead of the watchlist lets go of its callback when the push reaches it.
    WebSocketDataHandler handler = WebSocketDataHandler.getInstance();
    // Removing and re-adding watchlist places the self-removing callback ahead of it in the
    // handler's list.
    handler.removeDataCallbackForCustomStock(watchlist);
    handler.addDataCallbackForCustomStock(new WebSocketCustomStockDataCallback() {
      // Removes itself while the handler is still delivering this same push to its callbacks.
      @Override public void updateCustomStockData(SimpleStockInfoPushEvent event) { handler.removeDataCallbackForCustomStock(this); }
      @Override public void updatePreAfterMarket(S2CPreAfterMarketModel model) {}
    });
    handler.addDataCallbackForCustomStock(watchlist);
    connect();
    LocalServer.idleUntil(() -> !watchlistPushes.isEmpty());
    // Exactly one push reached watchlist: the removal during delivery neither skipped it nor
    // delivered it twice.
    assertEquals(1, watchlistPushes.size());
    // A current price of 181 shows in xj as 181.0.
    assertEquals("181.0", watchlistPushes.get(0).stockpicksInfoList.get(0).xj);
  }

  @Test
  public void aMinuteOfSilenceReconnects() throws Exception {
    FaultyQuoteSocket socket = faultyServer();
    connect();
    // Logins seen so far, taken after connect has logged in.
    int logins = socket.logins.get();
    // No answer came for a minute since the login reply: the watchdog opens a new socket and logs in again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    // The new login comes over the socket after the clock jump, so it is polled. Exactly one more
    // login is then required, not a burst of reconnects.
    LocalServer.idleUntil(() -> socket.logins.get() > logins);
    assertEquals(logins + 1, socket.logins.get());
  }
}
