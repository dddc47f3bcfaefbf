/*
 * Each test runs against a fresh local server whose first user is read in setUp. The first test
 * seeds a stored market-role map with mainland markets turned off and expects the trade tab to
 * fetch and store new roles. The second test marks the user's quote card as a paid internal card
 * before login, moves to the market tab, and expects the upgrade-tip dialog along with the
 * switches it sets.
 */
package com.melledex.zytx.module.main.trade.module;

import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.openTradeTab;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Quote-card permission and market-role checks (StatisticsHelper), as the main screen and the trade tab run them. */
@RunWith(RobolectricTestRunner.class)
public class QuoteCardPermissionTest {
  private ReplacementServer server;
  private JsonObject user;

  @Before
  public void setUp() throws Exception {
    server = LocalServer.start();
    user = server.data.getAsJsonArray("users").get(0).getAsJsonObject();
  }

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  @Test
  public void tradeTabRefreshesTheRolesOfAnAccountMissingAMarket() throws Exception {
    LocalServer.login(server, true);
    // The roles are stored as metadata under "market_" followed by the account number.
    String key = "market_" + user.getAsJsonArray("accounts").get(0).getAsJsonObject().get("accountNo").getAsString();
    // Seeds a role map in which the two mainland markets, SHA and SZA, are "0", so the account
    // counts as missing a market.
    AppConfig.setMetadata(AppContext.appContext, key,
        "{\"marketRoleMap\":{\"HKG\":\"1\",\"USA\":\"1\",\"FUN\":\"1\",\"SHA\":\"0\",\"SZA\":\"0\"}}");
    openTradeTab();
    // Waits until the trade tab has replaced the stored map with one in which SZA is "1", which is
    // only possible after the roles are fetched again.
    LocalServer.idleUntil(() -> AppConfig.getMetadata(AppContext.appContext, key).contains("\"SZA\":\"1\""));

    assertTrue(AppConfig.getMetadata(AppContext.appContext, key).contains("\"SZA\":\"1\""));
  }

  @Test
  public void marketTabWarnsAnInternalCardHolderOutsideTheMainland() throws Exception {
    // The card is changed in the server data before login, so the app reads the internal, paid
    // card when it logs in.
    JsonObject card = user.getAsJsonObject("qotCard");
    card.addProperty("cardLevel", "INTERNAL");
    card.addProperty("usingStrategy", "PAID");
    LocalServer.login(server, true);
    MainActivity main = openTradeTab();
    // Switching from the trade tab to the market tab triggers the quote-card check.
    main.findViewById(R.id.rlayout_bottom_found).performClick();
    String title = RuntimeEnvironment.getApplication().getString(R.string.text_hk_upgrade_tip4);
    // Waits for a dialog that is showing and whose title view holds the upgrade-tip text from the
    // resources.
    LocalServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_view)) != null
        && title.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_view)).getText()));

    // Besides the dialog, the check turns the pop-up tip flag on, turns the per-user upgrade
    // switch off and turns the downgrade switch on.
    assertTrue(AppConfig.getShowQotCardPopTips());
    assertFalse(AppConfig.getSwitch("HK_STOCK_UPGRADE" + UserConfig.getUserID(AppContext.appContext), true));
    assertTrue(AppConfig.getSwitch("hk_downgrade", false));
  }
}
