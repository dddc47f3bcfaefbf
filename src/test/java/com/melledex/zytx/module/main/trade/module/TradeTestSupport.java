package com.melledex.zytx.module.main.trade.module;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonParser;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.module.main.MainActivity;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the trade tab: the local server's answers (by path, and by a piece of the body
 * where one path serves several markets), a user logged in the way the login presenter stores it,
 * and the main screen opened on the trade tab.
 */
public final class TradeTestSupport extends Dispatcher {
  private final List<Object[]> answers = new CopyOnWriteArrayList<>();
  public final List<String[]> seen = new CopyOnWriteArrayList<>();

  public TradeTestSupport answer(String path, String bodyPart, int status, String json) {
    answers.add(0, new Object[] {path, bodyPart, status, json});
    return this;
  }

  public TradeTestSupport answer(String path, String json) {
    return answer(path, null, 200, json);
  }

  @Override
  public MockResponse dispatch(RecordedRequest request) {
    String path = request.getPath().split("\\?")[0];
    String body = request.getBody().readUtf8();
    seen.add(new String[] {path, body});
    for (Object[] a : answers) {
      if (path.equals(a[0]) && (a[1] == null || body.contains((String) a[1]))) {
        return new MockResponse().setResponseCode((Integer) a[2]).setBody((String) a[3]);
      }
    }
    return new MockResponse().setResponseCode(404);
  }

  /** Body of the last request to this path, or null. */
  public String body(String path) {
    String found = null;
    for (String[] r : seen) {
      if (r[0].equals(path)) found = r[1];
    }
    return found;
  }

  /** Stores the login answer as the login presenter does (token, user, trade accounts). */
  public static void login(String tradeAccountsJson) {
    UserConfig.parseUserInfoResponse(RuntimeEnvironment.getApplication(), JsonParser.parseString(
        "{\"token\":\"tk1\",\"user_info\":{\"user_id\":\"u1\",\"trade_account_list\":" + tradeAccountsJson + "}}"), null);
  }

  private static ActivityController<MainActivity> main;

  /** Starts the app as the launcher does, accepts the privacy consent and taps the trade tab. */
  public static MainActivity openTradeTab() {
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    main = Robolectric.buildActivity(MainActivity.class, launch).setup();
    MainActivity activity = main.get();
    shadowOf(Looper.getMainLooper()).idle();
    // The consent is asked on the first start in this process only (the app keeps it in memory).
    if (ShadowDialog.getLatestDialog() != null) {
      ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    activity.findViewById(R.id.rlayout_bottom_trade).performClick();
    return activity;
  }

  /**
   * Ends a test: closes the main screen opened by openTradeTab (its pages stop taking events),
   * stops the server and lets the answers still on their way reach the main looper. EventBus
   * posts to the main thread through one handler for the whole process; a post left in the looper
   * when the test ends would be dropped and stall every later main-thread event.
   */
  public static void close(MockWebServer server) throws IOException {
    if (main != null) main.pause().stop().destroy();
    main = null;
    if (server != null) server.shutdown();
    long end = System.currentTimeMillis() + 500;
    until(() -> System.currentTimeMillis() > end);
  }

  /** The trade tab of the main screen, or null. */
  public static AccountOverviewFragment tradeTab(MainActivity activity) {
    for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
      if (tab instanceof AccountOverviewFragment) return (AccountOverviewFragment) tab;
    }
    return null;
  }

  /** The stock overview page of one market ("HK", "US", "HS") inside the trade tab. */
  public static StockOverviewFragment stockPage(MainActivity activity, String pageFlag) {
    Fragment tab = tradeTab(activity);
    if (tab != null) {
      for (Fragment category : tab.getChildFragmentManager().getFragments()) {
        for (Fragment page : category.getChildFragmentManager().getFragments()) {
          if (page instanceof StockOverviewFragment && pageFlag.equals(((StockOverviewFragment) page).pageFlag)) {
            return (StockOverviewFragment) page;
          }
        }
      }
    }
    return null;
  }

  /** Runs the main looper, its clock moving with real time, until the condition holds (at most 20 s). */
  public static void until(BooleanSupplier condition) {
    for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
      try {
        Thread.sleep(25);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
