/*
 * Checks the US price setting path end to end: the setting entry on the US stock page opens
 * StockOverviewPriceSettingActivity, and turning on its pre-market switch saves the choice both
 * locally and in the user's server settings. The test then expects the next account-and-holdings
 * request to ask for pre-market prices. The started activity is captured from the intent and
 * opened explicitly with that same intent.
 */
package com.melledex.zytx.module.main.trade.module;

import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.openTradeTab;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.stockPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import com.google.gson.JsonObject;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.server.ReplacementServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockOverviewPriceSettingActivityTest {
  /**
   * Path of the account-and-holdings request whose last body is checked for the price flags.
   */
  private static final String OVERVIEW = "/gw1/stock-prodtran/order/queryAccountAndHold";
  private ReplacementServer server;

  @After
  public void tearDown() throws Exception {
    LocalServer.closeAll(server);
  }

  @Test
  public void preMarketSwitchIsSavedAndTheUsOverviewAsksForPreMarketPrices() throws Exception {
    server = LocalServer.start();
    JsonObject user = LocalServer.login(server, true);
    MainActivity main = openTradeTab();
    View[] setting = new View[1];
    // Waits until the US page exists and its pre- and post-market setting entry is visible.
    LocalServer.idleUntil(() -> {
      StockOverviewFragment us = stockPage(main, "US");
      setting[0] = us == null || us.getView() == null ? null : us.getView().findViewById(R.id.setting_use_pre_post_price);
      return setting[0] != null && setting[0].getVisibility() == View.VISIBLE;
    });
    setting[0].performClick();
    // The click only records the intent, so the setting screen is opened here with that same
    // intent.
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(StockOverviewPriceSettingActivity.class.getName(), started.getComponent().getClassName());
    StockOverviewPriceSettingActivity settingPage = LocalServer.open(StockOverviewPriceSettingActivity.class, started);

    CheckBox pre = settingPage.findViewById(R.id.use_pre_price_switch);
    // The switch is marked pressed before the click, as a finger tap would leave it.
    pre.setPressed(true);
    pre.performClick();
    JsonObject settings = user.getAsJsonObject("settings");
    // Waits for both the saved server setting and a new overview request that carries the
    // pre-market flag.
    LocalServer.idleUntil(() -> "10".equals(settings.get("US_PRICE_CONFIG").getAsString())
        && LocalServer.lastRequest(server, OVERVIEW).contains("\"usePrePrice\":true"));

    // With only pre-market prices on, the stored value is "10" both locally and on the server, and
    // the request sends usePostPrice as false.
    assertEquals("10", UserConfig.getUSPrePostPriceSetting());
    assertEquals("10", settings.get("US_PRICE_CONFIG").getAsString());
    assertTrue(LocalServer.lastRequest(server, OVERVIEW).contains("\"usePostPrice\":false"));
  }
}
