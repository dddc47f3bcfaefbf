package com.melledex.zytx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.user.TTLUserModel;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.server.ReplacementServer;
import com.melledex.zytx.utils.GsonUtil;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Serves the app's hosts in a test: -Dzytx.server (pom.xml) points them at this HOST:PORT. */
public final class LocalServer {
  private static final List<ActivityController<?>> opened = new ArrayList<>();

  private LocalServer() {}

  /** The replacement server (stubs/server) with a fresh copy of its data file. */
  public static ReplacementServer start() throws IOException {
    releaseEventBusMainPoster();
    return ReplacementServer.start();
  }

  /** A server of hand-made replies, for answers that the replacement server never gives. */
  public static MockWebServer start(Dispatcher dispatcher) throws IOException {
    releaseEventBusMainPoster();
    String[] hostPort = System.getProperty("zytx.server").split(":");
    MockWebServer server = new MockWebServer();
    server.setDispatcher(dispatcher);
    server.start(InetAddress.getByName(hostPort[0]), Integer.parseInt(hostPort[1]));
    return server;
  }

  /**
   * Runs the main looper, its clock moving along with real time, while the network answers, until
   * the condition holds (at most 10 s).
   */
  public static void idleUntil(Callable<Boolean> done) throws Exception {
    for (int i = 0; i < 500 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The body of the last request to this path so far, or null. */
  public static String lastRequest(ReplacementServer server, String path) {
    String found = null;
    for (String request : server.requests) {
      if (request.startsWith(path + " ")) found = request.substring(path.length() + 1);
    }
    return found;
  }

  /**
   * Logs the data file's user in with its mobile and password, and with trade also its trade
   * account with the trade password, and stores the login as the login screens do.
   */
  public static JsonObject login(ReplacementServer server, boolean trade) throws IOException {
    return login(server, server.data.getAsJsonArray("users").get(0).getAsJsonObject(), trade);
  }

  /** Logs this user of the data file in, as login(server, trade) does. */
  public static JsonObject login(ReplacementServer server, JsonObject user, boolean trade) throws IOException {
    JsonObject login = new JsonObject();
    login.addProperty("loginType", "MOBILE");
    login.add("loginName", user.get("phone"));
    login.add("loginPwd", user.get("loginPassword"));
    JsonElement result = post("/gw1/auth-center/login/mergeLogin", login);
    String name = user.get("phone").getAsString();
    if (trade) {
      JsonObject account = user.getAsJsonArray("accounts").get(0).getAsJsonObject();
      JsonObject accountLogin = new JsonObject();
      accountLogin.add("accountNo", account.get("accountNo"));
      accountLogin.add("tradePwd", account.get("tradePassword"));
      accountLogin.add("loginToken", result.getAsJsonObject().get("loginToken"));
      accountLogin.add("operatorNo", user.get("operatorNo"));
      result = post("/gw1/auth-center/login/accountLogin", accountLogin);
      name = account.get("accountNo").getAsString();
    }
    TTLUserModelTransferUtil.ttlUserModelTransfer(GsonUtil.parseElement(result, TTLUserModel.class));
    UserConfig.parseUserInfoResponse(AppContext.appContext, name,
        GsonUtil.parseElement(GsonUtil.toJson(TTLUserModelTransferUtil.latestUserModel), JsonElement.class));
    return user;
  }

  private static JsonElement post(String path, JsonObject body) throws IOException {
    Request request = new Request.Builder().url("http://" + System.getProperty("zytx.server") + path)
        .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString())).build();
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      return JsonParser.parseString(response.body().string()).getAsJsonObject().get("result");
    }
  }

  /** Starts a screen; closeAll() destroys it, so it leaves the app's event bus before the next test. */
  public static <T extends Activity> T open(Class<T> type, Intent intent) {
    ActivityController<T> controller = Robolectric.buildActivity(type, intent);
    opened.add(controller);
    return controller.setup().get();
  }

  /** Destroys the screens opened with open() and stops the server. */
  public static void closeAll(ReplacementServer server) throws IOException {
    try {
      for (ActivityController<?> controller : opened) {
        controller.pause().stop().destroy();
      }
      shadowOf(Looper.getMainLooper()).idle();
    } finally {
      opened.clear();
      if (server != null) server.shutdown();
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
}
