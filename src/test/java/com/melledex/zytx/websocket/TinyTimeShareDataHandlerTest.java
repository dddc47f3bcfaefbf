package com.melledex.zytx.websocket;

import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.close;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.answers;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.bodies;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.openMarketTab;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.request;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.resetWatchlist;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.serve;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomStockFragment;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.model.StockTinyTimeShareModel;
import com.melledex.quote.pb.QotCommon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TinyTimeShareDataHandlerTest {
  private static final String FUND_TREND = "{\"success\":true,\"result\":[{\"productId\":\"P1\",\"oneYearsList\":["
      + "{\"sourceValue\":\"1.0\"},{\"sourceValue\":\"1.2\"},{\"sourceValue\":\"0.9\"},{\"sourceValue\":\"1.1\"},"
      + "{\"sourceValue\":\"1.3\"},{\"sourceValue\":\"0.8\"},{\"sourceValue\":\"1.05\"},{\"sourceValue\":\"1.15\"}]}]}";
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    close(server);
  }

  /** Waits for a fund trend parsed after the given time (the cache outlives a test). */
  private static StockTinyTimeShareModel fundTrendSince(final long time) {
    until(() -> TinyTimeShareDataHandler.getTinyTimeShareModel("FundP1") != null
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

  @Test
  public void watchlistFundGetsItsYearTrendThinnedToEveryThirdPoint() throws Exception {
    long start = System.currentTimeMillis();
    resetWatchlist();
    CustomFundDaoHelper.insertCustomFund(AppContext.appContext, "XS0000000001", "P1", "USD");
    server = serve("/fund/appFundListTrendChart", FUND_TREND, "/fund/appSelectOptionalFundList", "{\"success\":true,\"result\":"
        + "[{\"productId\":\"P1\",\"isin\":\"XS0000000001\",\"fundChName\":\"环球债券基金\",\"dailyNavPrice\":\"1.15\",\"return1y\":\"5.2\",\"currency\":\"USD\"}]}");
    ListView list = fragment(openMarketTab(), JYCustomStockFragment.class).getView().findViewById(R.id.list_view);
    assertTrue(request("/fund/appFundListTrendChart").contains("\"productIdList\":[\"P1\"]"));
    StockTinyTimeShareModel model = fundTrendSince(start);
    until(() -> list.getAdapter().getCount() == 2 && "环球债券基金".equals(((CustomStockModel) list.getAdapter().getItem(0)).name));
    assertEquals(Arrays.asList(1.0f, 1.1f, 1.05f, 1.15f), lasts(model));
    assertEquals(1.15f, model.hi, 0f);
    assertEquals(1.0f, model.lo, 0f);
  }

  @Test
  public void fundAnswerWithoutPointsKeepsTheEarlierTrend() throws Exception {
    long start = System.currentTimeMillis();
    server = serve("/fund/appFundListTrendChart", FUND_TREND);
    TinyTimeShareDataHandler.getFundsTinyTimeShare(Collections.singletonList("P1"));
    StockTinyTimeShareModel first = fundTrendSince(start);

    answers.put("/fund/appFundListTrendChart", "{\"success\":true,\"result\":[{\"productId\":\"P1\",\"oneYearsList\":[]}]}");
    TinyTimeShareDataHandler.getFundsTinyTimeShare(Collections.singletonList("P1"));
    until(() -> bodies("/fund/").size() == 2);
    Thread.sleep(200);

    assertSame(first, TinyTimeShareDataHandler.getTinyTimeShareModel("FundP1"));
  }

  @Test
  public void usStockTrendSkipsItsFirstPointAndCarriesTheLastClose() {
    StockTinyTimeShareModel model = new StockTinyTimeShareModel();
    model.market = "N";
    model.code = "AAPL";
    model.lastClosePrice = 100;
    List<QotCommon.TinyTimeSharePoint> points = new ArrayList<>();
    for (double price : new double[] {90, 101, 102, 104, 99}) {
      points.add(QotCommon.TinyTimeSharePoint.newBuilder().setPrice(price).build());
    }
    TinyTimeShareDataHandler.parseMinuteData(model, points);

    assertEquals(Arrays.asList(101f, 104f, 99f), lasts(model));
    assertEquals(104f, model.hi, 0f);
    assertEquals(99f, model.lo, 0f);
    assertEquals(100f, model.minutesBeanList.get(0).dif, 0f);
    assertSame(model, TinyTimeShareDataHandler.getTinyTimeShareModel("NAAPL"));
  }
}
