/*
 * Exercises TinyTimeShareDataHandler's cache of small trend models, looked up by market plus code
 * or by Fund plus product id. The first test starts MainActivity against LocalServer with one
 * watchlist fund. It checks that the trend built from the fund's NAV list keeps every third point
 * plus the last, with hi and lo taken from those points. The second test uses a hand-built
 * MockWebServer to show that a later answer with no points leaves the cached model in place. The
 * third feeds parseMinuteData directly with US quote points.
 */
package com.melledex.zytx.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomStockFragment;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.zytx.server.ReplacementServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TinyTimeShareDataHandlerTest {
  private ReplacementServer server;
  private MockWebServer faulty;
  private ActivityController<MainActivity> main;

  @After
  public void tearDown() throws Exception {
    // The activity is torn down before the servers shut down so it stops issuing requests. Idling
    // the main looper first lets its pending callbacks finish.
    if (main != null) main.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idle();
    if (server != null) server.shutdown();
    if (faulty != null) faulty.shutdown();
  }

  /** Waits for a fund trend parsed after the given time (the cache outlives a test). */
  private static StockTinyTimeShareModel fundTrendSince(final long time) throws Exception {
    // Both conditions must hold, a model under FundP1 and an updateTime at or after the given
    // time, so a model parsed before the test began is never accepted.
    LocalServer.idleUntil(() -> TinyTimeShareDataHandler.getTinyTimeShareModel("FundP1") != null
        && TinyTimeShareDataHandler.getTinyTimeShareModel("FundP1").updateTime >= time);
    return TinyTimeShareDataHandler.getTinyTimeShareModel("FundP1");
  }

  private static List<Float> lasts(StockTinyTimeShareModel model) {
    List<Float> out = new ArrayList<>();
    for (MinutesBean bean : model.minutesBeanList) {
      out.add(bean.getLast());
    }
    return out;
  }

  /**
   * Depth-first search for a fragment whose exact class is type. It descends only into the child
   * managers of added fragments, subclasses do not match, and it returns null when none is found.
   */
  private static <T> T fragment(FragmentManager manager, Class<T> type) {
    for (Fragment f : manager.getFragments()) {
      if (f.getClass() == type) return type.cast(f);
      T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
      if (child != null) return child;
    }
    return null;
  }

  @Test
  public void watchlistFundGetsItsYearTrendThinnedToEveryThirdPoint() throws Exception {
    long start = System.currentTimeMillis();
    server = LocalServer.start();
    JsonObject fund = server.data.getAsJsonArray("funds").get(0).getAsJsonObject();
    // Emptying the fund table first leaves the server's first fund as the only watchlist entry,
    // which makes it row 0 of the list below.
    DatabaseHelper.getInstance(AppContext.appContext).getCustomFundDao().deleteAll();
    CustomFundDaoHelper.insertCustomFund(AppContext.appContext, fund.get("isin").getAsString(),
        fund.get("productId").getAsString(), fund.get("currency").getAsString());

    // The market tab's watchlist, as the app starts past the privacy consent.
    AppConfig.setPrivacyStatement(true);
    main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    // Clicking the rlayout_bottom_found tab brings up the fragment tree holding
    // JYCustomStockFragment. The looper idle lets that transaction commit before the search.
    main.get().findViewById(R.id.rlayout_bottom_found).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ListView list = fragment(main.get().getSupportFragmentManager(), JYCustomStockFragment.class)
        .getView().findViewById(R.id.list_view);
    // The start time was taken before the server came up, so the trend awaited here must come from
    // this test's requests.
    StockTinyTimeShareModel model = fundTrendSince(start);
    // The row is polled separately because the list fills asynchronously and may still be empty,
    // or hold a different entry, when the trend arrives.
    LocalServer.idleUntil(() -> list.getAdapter().getCount() > 0
        && fund.get("fundChName").getAsString().equals(((CustomStockModel) list.getAdapter().getItem(0)).name));
    assertEquals(fund.get("fundChName").getAsString(), ((CustomStockModel) list.getAdapter().getItem(0)).name);

    // Every third NAV and the last one.
    JsonArray navs = fund.getAsJsonArray("navs");
    List<Float> expected = new ArrayList<>();
    // With 10 NAVs this keeps indices 0, 3, 6 and 9. With 11 it adds index 10 after 9, so the
    // final point is kept even off the multiple of three, and never twice.
    for (int i = 0; i < navs.size(); i++) {
      if (i % 3 == 0 || i == navs.size() - 1) expected.add(navs.get(i).getAsJsonObject().get("nav").getAsFloat());
    }
    assertEquals(expected, lasts(model));
    // hi and lo are compared with a zero delta because they must equal exactly the maximum and
    // minimum of the thinned floats.
    assertEquals(Collections.max(expected), model.hi, 0f);
    assertEquals(Collections.min(expected), model.lo, 0f);
  }

  @Test
  public void fundAnswerWithoutPointsKeepsTheEarlierTrend() throws Exception {
    // A trend answer without points is one the replacement server never gives: hand-made.
    AtomicInteger asked = new AtomicInteger();
    faulty = LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        // Only the trend chart path is answered. Anything else gets a 404, so stray requests
        // cannot yield data.
        if (!request.getPath().endsWith("/fund/appFundListTrendChart")) return new MockResponse().setResponseCode(404);
        // asked counts trend requests: the first answer gets two points and every later one an
        // empty list.
        String points = asked.getAndIncrement() == 0 ? "{\"sourceValue\":\"1.0\"},{\"sourceValue\":\"1.2\"}" : "";
        return new MockResponse().setBody("{\"success\":true,\"result\":[{\"productId\":\"P1\",\"oneYearsList\":[" + points + "]}]}");
      }
    });
    long start = System.currentTimeMillis();
    TinyTimeShareDataHandler.getFundsTinyTimeShare(Collections.singletonList("P1"));
    StockTinyTimeShareModel first = fundTrendSince(start);

    TinyTimeShareDataHandler.getFundsTinyTimeShare(Collections.singletonList("P1"));
    LocalServer.idleUntil(() -> asked.get() == 2);
    // Once the second request is seen, the sleep and idle give its response time to be parsed, so
    // any replacement of the cached model would already have happened by the assertions.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    // Exactly two requests, so the waiting did not trigger a further fetch.
    assertTrue(asked.get() == 2);
    // assertSame checks identity: the empty answer neither replaced nor rebuilt the model from the
    // first answer.
    assertSame(first, TinyTimeShareDataHandler.getTinyTimeShareModel("FundP1"));
  }

  @Test
  public void usStockTrendSkipsItsFirstPointAndCarriesTheLastClose() {
    StockTinyTimeShareModel model = new StockTinyTimeShareModel();
    model.market = "N";
    model.code = "AAPL";
    model.lastClosePrice = 100;
    List<QotCommon.TinyTimeSharePoint> points = new ArrayList<>();
    // Of these five prices with a last close of 100, 90 is expected to be dropped as the US first
    // point. The result must be 101, 104 and 99, so 102 is not kept, giving hi 104 and lo 99.
    for (double price : new double[] {90, 101, 102, 104, 99}) {
      points.add(QotCommon.TinyTimeSharePoint.newBuilder().setPrice(price).build());
    }
    TinyTimeShareDataHandler.parseMinuteData(model, points);

    assertEquals(Arrays.asList(101f, 104f, 99f), lasts(model));
    assertEquals(104f, model.hi, 0f);
    assertEquals(99f, model.lo, 0f);
    // The last close of 100 is expected on the first bean's dif field.
    assertEquals(100f, model.minutesBeanList.get(0).dif, 0f);
    // parseMinuteData also puts the model into the cache under market plus code, so the lookup
    // returns this very instance.
    assertSame(model, TinyTimeShareDataHandler.getTinyTimeShareModel("NAAPL"));
  }
}
