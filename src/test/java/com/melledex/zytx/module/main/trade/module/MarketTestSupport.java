package com.melledex.zytx.module.main.trade.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared set-up of the market tests: the local server, the looper, the logged-in user. */
public final class MarketTestSupport {
  /** Path part → JSON answer ("HTTP 500" answers that status); tests may change it between calls. */
  public static final Map<String, String> answers = Collections.synchronizedMap(new LinkedHashMap<String, String>());
  private static final List<ActivityController<?>> opened = new ArrayList<>();
  /** "path body" of every request but the app's own request reports. */
  private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

  private MarketTestSupport() {}

  /** Serves the given path parts; quote lists answer a quote for each code asked, the rest an empty success. */
  public static MockWebServer serve(String... pathAndAnswer) throws IOException {
    releaseEventBusMainPoster();
    answers.clear();
    requests.clear();
    for (int i = 0; i < pathAndAnswer.length; i += 2) {
      answers.put(pathAndAnswer[i], pathAndAnswer[i + 1]);
    }
    return LocalServer.start(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        String body = request.getBody().readUtf8();
        if (!path.contains("cmdreport")) {
          requests.add(path + " " + body);
        }
        synchronized (answers) {
          for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (path.contains(answer.getKey())) {
              return answer.getValue().startsWith("HTTP ")
                  ? new MockResponse().setResponseCode(Integer.parseInt(answer.getValue().substring(5)))
                  : new MockResponse().setBody(answer.getValue());
            }
          }
        }
        if (path.endsWith("/qot/watchlist")) {
          return new MockResponse().setBody(quotes(body));
        }
        return new MockResponse().setBody("{\"success\":true,\"result\":{}}");
      }
    });
  }

  private static String quotes(String body) {
    StringBuilder out = new StringBuilder();
    for (JsonElement code : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("codes")) {
      out.append(out.length() == 0 ? "" : ",").append("{\"code\":\"").append(code.getAsString())
          .append("\",\"name\":\"名").append(code.getAsString()).append("\",\"xj\":\"10.00\",\"zdf\":\"1.23\",\"zd\":\"2\"}");
    }
    return "{\"success\":true,\"result\":[" + out + "]}";
  }

  public static void idle() {
    for (int i = 0; i < 10; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      sleep(20);
    }
  }

  /** Moves the app's clock on, running what was posted for then. */
  public static void advance(int seconds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    idle();
  }

  /** Idles the main looper until the condition holds (answers arrive on OkHttp's threads). */
  public static void until(BooleanSupplier condition) {
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      sleep(20);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Body of the first request whose path contains the part, waiting for it. */
  public static String request(final String pathPart) {
    until(() -> find(pathPart) != null);
    return find(pathPart);
  }

  /** Bodies of the requests so far whose path contains the part. */
  public static List<String> bodies(String pathPart) {
    List<String> out = new ArrayList<>();
    synchronized (requests) {
      for (String r : requests) {
        if (r.split(" ", 2)[0].contains(pathPart)) {
          out.add(r.split(" ", 2)[1]);
        }
      }
    }
    return out;
  }

  public static String find(String pathPart) {
    List<String> found = bodies(pathPart);
    return found.isEmpty() ? null : found.get(0);
  }

  /**
   * Runs the login-time watchlist sync (CustomStockPresenter.putUserFavStocks) until the server is
   * asked: a run within 3 s (real time) of an earlier one, e.g. another test's, is dropped.
   */
  public static void syncWatchlist() {
    for (int i = 0; i < 5 && find("/stock/getOptionalStock") == null; i++) {
      CustomStockPresenter.getInstance().putUserFavStocks(null);
      advance(3);
      for (int j = 0; j < 50 && find("/stock/getOptionalStock") == null; j++) {
        sleep(20);
      }
    }
    request("/stock/getOptionalStock");
  }

  public static void login() {
    UserConfig.putLoginState(true, AppContext.appContext);
    UserConfig.putUserID("10001", AppContext.appContext);
    UserConfig.putUserToken("tok", AppContext.appContext);
  }

  /** Empties the watchlist tables and the groups and alerts kept in memory from earlier tests. */
  public static void resetWatchlist() {
    CustomStockDaoHelper.deleteAll(AppContext.appContext);
    DatabaseHelper.getInstance(AppContext.appContext).getCustomFundDao().deleteAll();
    CustomGroupManager.getInstance().customGroupList = null;
    CustomStockPresenter.getInstance().clearPriceAlert();
  }

  /** Starts the screen; close() destroys it, so it leaves the app's event bus before the next test. */
  public static <T extends Activity> T open(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent);
    opened.add(controller);
    T activity = controller.setup().get();
    idle();
    return activity;
  }

  /** Destroys the screens this test opened and stops the server. */
  public static void close(MockWebServer server) throws IOException {
    try {
      for (ActivityController<?> controller : opened) {
        controller.pause().stop().destroy();
      }
      idle();
    } finally {
      opened.clear();
      if (server != null) {
        server.shutdown();
      }
    }
  }

  /**
   * A test that ends while an event is on its way to the main thread leaves EventBus's main-thread
   * poster waiting for a message that Robolectric dropped with that test's looper queue; events
   * posted from other threads (the app's HTTP answers) would then never arrive. Lets it send again.
   */
  private static void releaseEventBusMainPoster() {
    try {
      Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
      posterField.setAccessible(true);
      Object poster = posterField.get(EventBus.getDefault());
      Field active = poster.getClass().getDeclaredField("handlerActive");
      active.setAccessible(true);
      synchronized (poster) {
        active.setBoolean(poster, false);
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Starts the app past the privacy consent and opens the market tab. */
  public static MainActivity openMarketTab() {
    AppConfig.setPrivacyStatement(true);
    MainActivity activity = open(MainActivity.class, new Intent());
    activity.findViewById(R.id.rlayout_bottom_found).performClick();
    idle();
    return activity;
  }

  public static <T> T fragment(FragmentActivity activity, Class<T> type) {
    return fragment(activity.getSupportFragmentManager(), type);
  }

  private static <T> T fragment(FragmentManager manager, Class<T> type) {
    for (Fragment f : manager.getFragments()) {
      if (f.getClass() == type) {
        return type.cast(f);
      }
      T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
      if (child != null) {
        return child;
      }
    }
    return null;
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
