/*
 * Exercises the home-screen stock widget the way a launcher would. Two watchlist entries are
 * stored through CustomStockDaoHelper, and the provider receives enable and update broadcasts for
 * a widget created with ShadowAppWidgetManager. The test waits until StockListWidgetService's
 * static stocks list holds both entries and the second has its xj filled from the local server. It
 * then builds the service, inflates each row from its factory, and compares name and price with
 * the server's data. Finally it clicks the widget's add and launcher buttons to check which
 * screens they start.
 */
package com.melledex.zytx.module.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.AppStartActivity;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.search.SearchStockActivity;
import com.melledex.zytx.server.ReplacementServer;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class StockWidgetProviderTest {
  private ReplacementServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Formats the server's price with two decimals in Locale.US, so the decimal point is always '.';
   * for example, 512.4 becomes "512.40", the text a row is expected to show.
   */
  private String price(String code) {
    return String.format(Locale.US, "%.2f", server.security(code).get("price").getAsDouble());
  }

  @Test
  public void placedWidgetShowsTheWatchlistQuotesAndItsButtonsOpenTheOldScreens() throws Exception {
    // Each entry's flag followed by its code (E and 00700 give E00700) is the key used to look up
    // the security on the server below.
    CustomStockDaoHelper.insertCustomStock(app, "Tencent", "00700", "E", "HK");
    CustomStockDaoHelper.insertCustomStock(app, "Apple", "AAPL", "N", "US");
    ComponentName provider = new ComponentName(app, StockWidgetProvider.class);
    // The launcher enables the provider, then places the widget and asks it to update.
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
    ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));
    // Places a widget using the provider's layout and returns its id, which the update broadcast
    // must name.
    int id = launcher.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
    app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    // Polls with the looper until the list has two entries and the second one's xj is set.
    LocalServer.idleUntil(() -> StockListWidgetService.stocks != null && StockListWidgetService.stocks.size() == 2
        && StockListWidgetService.stocks.get(1).xj != null);

    // The launcher's list asks the widget's service for the rows.
    RemoteViewsService.RemoteViewsFactory rows =
        Robolectric.buildService(StockListWidgetService.class).create().get().onGetViewFactory(new Intent());
    assertEquals(2, rows.getCount());
    for (int i = 0; i < 2; i++) {
      // apply inflates the row's RemoteViews into a real View, using a throwaway parent.
      View row = rows.getViewAt(i).apply(app, new FrameLayout(app));
      // Row i is matched to stocks entry i, so the factory's order must follow that list.
      String code = StockListWidgetService.stocks.get(i).flag + StockListWidgetService.stocks.get(i).code;
      assertEquals(server.security(code).get("name").getAsString(), ((TextView) row.findViewById(R.id.stock_name)).getText().toString());
      assertEquals(price(code), ((TextView) row.findViewById(R.id.stock_price)).getText().toString());
    }

    // getViewFor returns the widget as inflated by the shadow launcher, so clicks reach its click
    // handlers.
    View widget = launcher.getViewFor(id);
    widget.findViewById(R.id.btn_stock_add).performClick();
    // Widget clicks start activities from the application, so the application's shadow records
    // them.
    assertEquals(SearchStockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    widget.findViewById(R.id.app_launcher).performClick();
    assertEquals(AppStartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }
}
