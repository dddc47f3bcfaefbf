package com.melledex.zytx.module.main.trade.module;

import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.ACCOUNT;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.NO_HOLDING;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.OVERVIEW;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.SESSION_VALID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.module.main.MainActivity;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockOverviewPriceSettingActivityTest {
  private static final String US_HOLDING = "{\"success\":true,\"result\":{\"stockAccountDataList\":[{\"currency\":\"USD\",\"totalAsset\":\"900\"}],"
      + "\"stockHoldDataList\":[{\"productNo\":\"AAPL\",\"productName\":\"苹果\",\"marketType\":\"US\",\"holdNum\":\"5\",\"qtySell\":\"5\","
      + "\"newPrice\":\"180.0\",\"priceAvg\":\"150.0\",\"marketValue\":\"900\",\"profit\":\"150\",\"currency\":\"USD\"}]}}";
  private final TradeTestSupport answers = new TradeTestSupport()
      .answer("/gateway/batchCheckSessions", SESSION_VALID)
      .answer(OVERVIEW, NO_HOLDING)
      .answer(OVERVIEW, "\"tab\":\"US\"", 200, US_HOLDING);
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    TradeTestSupport.close(server);
  }

  @Test
  public void preMarketSwitchIsSavedAndTheUsOverviewAsksForPreMarketPrices() throws Exception {
    TradeTestSupport.login(ACCOUNT);
    server = LocalServer.start(answers);
    MainActivity main = TradeTestSupport.openTradeTab();
    View[] setting = new View[1];
    TradeTestSupport.until(() -> {
      StockOverviewFragment us = TradeTestSupport.stockPage(main, "US");
      setting[0] = us == null || us.getView() == null ? null : us.getView().findViewById(R.id.setting_use_pre_post_price);
      return setting[0] != null && setting[0].getVisibility() == View.VISIBLE;
    });
    setting[0].performClick();
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(StockOverviewPriceSettingActivity.class.getName(), started.getComponent().getClassName());
    StockOverviewPriceSettingActivity settingPage = Robolectric.buildActivity(StockOverviewPriceSettingActivity.class, started).setup().get();

    CheckBox pre = settingPage.findViewById(R.id.use_pre_price_switch);
    pre.setPressed(true);
    pre.performClick();
    TradeTestSupport.until(() -> answers.body("/gw2/cif/settings/setSettings") != null
        && answers.body(OVERVIEW) != null && answers.body(OVERVIEW).contains("\"usePrePrice\":true"));

    assertEquals("10", UserConfig.getUSPrePostPriceSetting());
    assertTrue(answers.body("/gw2/cif/settings/setSettings").contains("\"content\":\"10\""));
    assertTrue(answers.body(OVERVIEW).contains("\"usePostPrice\":false"));
  }
}
