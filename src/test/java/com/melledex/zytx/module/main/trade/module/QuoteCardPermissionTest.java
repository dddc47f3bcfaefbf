package com.melledex.zytx.module.main.trade.module;

import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.ACCOUNT;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.NO_HOLDING;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.OVERVIEW;
import static com.melledex.zytx.module.main.trade.module.AccountOverviewFragmentTest.SESSION_VALID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.user.account.ui.QuotAuthorityDowngradeActivity;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Quote-card permission and market-role checks (StatisticsHelper), as the main screen and the trade tab run them. */
@RunWith(RobolectricTestRunner.class)
public class QuoteCardPermissionTest {
  private final TradeTestSupport answers = new TradeTestSupport()
      .answer("/gateway/batchCheckSessions", SESSION_VALID)
      .answer(OVERVIEW, NO_HOLDING);
  private MockWebServer server;

  @After
  public void tearDown() throws Exception {
    TradeTestSupport.close(server);
  }

  @Test
  public void tradeTabRefreshesTheRolesOfAnAccountMissingAMarket() throws Exception {
    answers.answer("/gw1/stock-prodtran/order/stockMarketRole",
        "{\"success\":true,\"result\":{\"marketRoleMap\":{\"HKG\":\"1\",\"USA\":\"1\",\"FUN\":\"1\",\"SHA\":\"0\",\"SZA\":\"1\"}}}");
    TradeTestSupport.login(ACCOUNT);
    AppConfig.setMetadata(AppContext.appContext, "market_A100",
        "{\"marketRoleMap\":{\"HKG\":\"1\",\"USA\":\"1\",\"FUN\":\"1\",\"SHA\":\"0\",\"SZA\":\"0\"}}");
    server = LocalServer.start(answers);
    TradeTestSupport.openTradeTab();
    TradeTestSupport.until(() -> AppConfig.getMetadata(AppContext.appContext, "market_A100").contains("\"SZA\":\"1\""));

    assertTrue(answers.body("/gw1/stock-prodtran/order/stockMarketRole").contains("\"accountId\":\"A100\""));
    assertTrue(AppConfig.getMetadata(AppContext.appContext, "market_A100").contains("\"SZA\":\"1\""));
  }

  @Test
  public void marketTabWarnsAnInternalCardHolderOutsideTheMainland() throws Exception {
    answers.answer("/gw1/increment-service/qot-card/app/check-valid",
        "{\"success\":true,\"result\":{\"cardLevel\":\"INTERNAL\",\"isMainLandIp\":false,\"usingStrategy\":\"PAID\",\"freeCheckFlag\":false,\"isOverdue\":false}}");
    TradeTestSupport.login(ACCOUNT);
    server = LocalServer.start(answers);
    MainActivity main = TradeTestSupport.openTradeTab();
    main.findViewById(R.id.rlayout_bottom_found).performClick();
    String title = RuntimeEnvironment.getApplication().getString(R.string.text_hk_upgrade_tip4);
    TradeTestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_view)) != null
        && title.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_view)).getText()));

    assertTrue(AppConfig.getShowQotCardPopTips());
    assertFalse(AppConfig.getSwitch("HK_STOCK_UPGRADEu1", true));
    assertTrue(AppConfig.getSwitch("hk_downgrade", false));
  }

  @Test
  public void downgradeNoticeStaysUntilConfirmed() {
    AppContext.appContext.showQuotAuthorityDowngradeActivity();
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(QuotAuthorityDowngradeActivity.class.getName(), started.getComponent().getClassName());
    Activity notice = Robolectric.buildActivity(QuotAuthorityDowngradeActivity.class, started).setup().get();

    notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertFalse(notice.isFinishing());
    notice.findViewById(R.id.btn_confirm).performClick();
    assertTrue(notice.isFinishing());
  }
}
