package com.melledex.zytx.module.main.trade.module.presenter;

import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.close;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.advance;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.answers;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.bodies;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.find;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.login;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.request;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.resetWatchlist;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.serve;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.syncWatchlist;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomStockPresenterTest {
  private MockWebServer server;

  @Before
  public void setUp() {
    resetWatchlist();
    login();
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "浦发银行", "600000", "B", "");
  }

  @After
  public void tearDown() throws Exception {
    close(server);
  }

  @Test
  public void syncKeepsLocalOnlyStocksAndUploadsTheUnion() throws Exception {
    server = serve("/stock/getOptionalStock", "{\"success\":true,\"result\":[{\"code\":\"00700\",\"market\":\"E\",\"sort\":1}]}");
    syncWatchlist();
    String upload = request("/stock/updateOptionalStock");

    assertTrue(upload, upload.contains("{\"market\":\"B\",\"code\":\"600000\"") && upload.contains("{\"market\":\"E\",\"code\":\"00700\""));
    assertEquals(Arrays.asList("E00700", "B600000"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
  }

  @Test
  public void refusedServerListLeavesTheLocalWatchlistAlone() throws Exception {
    server = serve("/stock/getOptionalStock", "{\"success\":false,\"errorCode\":\"E401\",\"errorMsg\":\"token invalid\"}");
    syncWatchlist();
    advance(1);

    assertNull(find("/stock/updateOptionalStock"));
    assertEquals(Arrays.asList("B600000"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
  }

  @Test
  public void priceAlertFlagsFollowTheServerListAndIgnoreARepeatedAnswer() throws Exception {
    server = serve("/alarm/listAvailableReminders", "{\"success\":true,\"result\":[\"E00700\"]}");
    final AtomicInteger changes = new AtomicInteger();
    IJavaResponseHandler handler = new IJavaResponseHandler() {
      @Override public void onResponseSuccess(Object o) { changes.incrementAndGet(); }
      @Override public void onResponseFail(int code, String msg) {}
      @Override public void onResponseFail(String code, String msg) {}
      @Override public void onServerError(String msg) {}
    };
    CustomStockPresenter presenter = CustomStockPresenter.getInstance();
    presenter.queryStockPriceAlertStatus(handler);
    until(() -> changes.get() == 1);
    assertTrue(presenter.isAddPriceAlert("E00700"));
    assertFalse(presenter.isAddPriceAlert("NAAPL"));

    presenter.queryStockPriceAlertStatus(handler);
    until(() -> bodies("/alarm/listAvailableReminders").size() == 2);
    advance(1);
    assertEquals(1, changes.get());

    answers.put("/alarm/listAvailableReminders", "{\"success\":true,\"result\":[]}");
    presenter.queryStockPriceAlertStatus(handler);
    until(() -> changes.get() == 2);
    assertFalse(presenter.isAddPriceAlert("E00700"));
  }
}
