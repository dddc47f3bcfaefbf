package com.melledex.zytx.module.main.trade.module.ui;

import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.close;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.advance;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.fragment;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.login;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.openMarketTab;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.request;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.resetWatchlist;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.serve;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.syncWatchlist;
import static com.melledex.zytx.module.main.trade.module.MarketTestSupport.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.widget.CustomIndexTabView;
import java.util.Arrays;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JYCustomStockFragmentTest {
  private MockWebServer server;

  @Before
  public void setUp() {
    resetWatchlist();
    login();
  }

  @After
  public void tearDown() throws Exception {
    close(server);
  }

  private static View row(ListView list, int position) {
    return list.getAdapter().getView(position, null, list);
  }

  private static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void loginSyncStoresServerWatchlistAndListsItWithQuotesUnderTheIndexStrip() throws Exception {
    server = serve("/stock/getOptionalStock",
        "{\"success\":true,\"result\":[{\"code\":\"00700\",\"market\":\"E\",\"sort\":1},{\"code\":\"AAPL\",\"market\":\"N\",\"sort\":2}]}");
    MainActivity activity = openMarketTab();
    syncWatchlist();
    until(() -> CustomStockDaoHelper.queryTotalCount(AppContext.appContext) == 2);
    advance(1);
    final ListView list = fragment(activity, JYCustomStockFragment.class).getView().findViewById(R.id.list_view);
    until(() -> list.getAdapter().getCount() == 3 && text(row(list, 1), R.id.text_stock_price).equals("10.000"));

    assertEquals("名E00700", text(row(list, 0), R.id.text_stock_name));
    assertEquals("名NAAPL", text(row(list, 1), R.id.text_stock_name));
    assertEquals("+1.23%", text(row(list, 0), R.id.text_stock_change));
    assertEquals(Arrays.asList("NAAPL", "E00700"), CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext));
    CustomIndexTabView hkIndex = fragment(activity, NewIndexFragment.class).getView().findViewById(R.id.hk_stock_custom_index_tab);
    assertEquals(activity.getString(R.string.index_hengsheng), hkIndex.getIndexName());
    assertEquals("10.00", text(hkIndex, R.id.tv_index_price));
  }

  @Test
  public void priceAlertStatusAskedOnResumeFlagsTheWatchlistRow() throws Exception {
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "腾讯控股", "00700", "E", "");
    CustomStockDaoHelper.insertCustomStock(AppContext.appContext, "苹果", "AAPL", "N", "");
    server = serve("/alarm/listAvailableReminders", "{\"success\":true,\"result\":[\"E00700\"]}");
    MainActivity activity = openMarketTab();
    request("/alarm/listAvailableReminders");
    advance(1);
    final ListView list = fragment(activity, JYCustomStockFragment.class).getView().findViewById(R.id.list_view);
    until(() -> list.getAdapter().getCount() == 3);

    assertEquals("E", ((CustomStockModel) list.getAdapter().getItem(0)).flag);
    assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.price_alert_view).getVisibility());
    assertEquals(View.GONE, row(list, 1).findViewById(R.id.price_alert_view).getVisibility());
  }
}
