package com.melledex.zytx.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the app's servers (app, quote, trade, news, certificate hosts, and the quote and
 * push websockets on /ws), which can't be had. It serves on the HOST:PORT that -Dzytx.server names.
 * Every reply is computed from the data file beside it (stubs/server/data.json) and from what earlier
 * requests changed. Each area of the API is one {@link Api}; the first that answers a path wins.
 */
public final class ReplacementServer {
  /** One area of the API: answers the paths it knows, null for any other. */
  public interface Api {
    MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body)
        throws Exception;
  }

  /** The data file: read once at start, then changed by the requests. */
  public final JsonObject data;
  /** Login token → operatorNo of the logged-in user. */
  public final Map<String, String> tokens = new ConcurrentHashMap<>();
  /** Trade session → accountNo of the trade account logged in with it. */
  public final Map<String, String> sessions = new ConcurrentHashMap<>();
  /** "path body" of each request, in order, the app's request reports left out. */
  public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
  /** Recipient → the last code sent to it, as that phone would show it. */
  public final Map<String, String> smsSent = new ConcurrentHashMap<>();
  private final List<Api> apis = new ArrayList<>();
  private final MockWebServer web = new MockWebServer();
  private final SecureRandom random = new SecureRandom();

  private ReplacementServer(JsonObject data) {
    this.data = data;
    apis.add(new UserApi());
    apis.add(new TradeApi());
    apis.add(new MarketApi());
    apis.add(new QuoteApi());
    apis.add(new ImApi());
    apis.add(new CertApi());
    apis.add(new LegacyApi());
    apis.add(new PageApi());
  }

  /** Starts the server on -Dzytx.server with a fresh copy of the data file. */
  public static ReplacementServer start() throws IOException {
    String[] hostPort = System.getProperty("zytx.server").split(":");
    ReplacementServer server = new ReplacementServer(readData());
    server.web.setDispatcher(new Dispatcher() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return server.dispatch(request);
      }
    });
    server.web.start(InetAddress.getByName(hostPort[0]), Integer.parseInt(hostPort[1]));
    return server;
  }

  public void shutdown() throws IOException {
    web.shutdown();
  }

  /** The next request that the app sent, in order, or null after 10 s without one. */
  public RecordedRequest takeRequest() throws InterruptedException {
    return web.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
  }

  static JsonObject readData() throws IOException {
    Path file = Paths.get(System.getProperty("zytx.server.data", "stubs/server/data.json"));
    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    }
  }

  MockResponse dispatch(RecordedRequest request) {
    String path = request.getPath().split("\\?")[0];
    try {
      if (path.equals("/ws")) {
        return new MockResponse().withWebSocketUpgrade(new Sockets(this));
      }
      JsonObject body = body(request);
      if (!path.equals("/api/cmdreport")) {
        requests.add(path + " " + request.getBody().clone().readUtf8());
      }
      for (Api api : apis) {
        MockResponse answer = api.answer(this, request, path, body);
        if (answer != null) {
          return answer;
        }
      }
      return fail(404, "404", "no such path: " + path);
    } catch (Exception e) {
      e.printStackTrace();
      return fail(500, "500", String.valueOf(e));
    }
  }

  /** A JSON body as it is, a form body or the query as an object of strings. */
  static JsonObject body(RecordedRequest request) {
    String text = request.getBody().clone().readUtf8();
    String type = request.getHeader("Content-Type");
    if (type != null && type.contains("json") && !text.isEmpty()) {
      JsonElement json = JsonParser.parseString(text);
      if (json.isJsonObject()) {
        return json.getAsJsonObject();
      }
      JsonObject wrapped = new JsonObject();
      wrapped.add("list", json);
      return wrapped;
    }
    String query = request.getRequestUrl().encodedQuery();
    JsonObject fields = new JsonObject();
    for (String source : new String[] {query, text}) {
      if (source == null || source.isEmpty()) continue;
      for (String pair : source.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0) {
          fields.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
      }
    }
    return fields;
  }

  private static String decode(String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (Exception e) {
      return text;
    }
  }

  /** The logged-in operatorNo of a login token, or null for an unknown or ended one. */
  public String operatorOf(String token) {
    return token == null ? null : tokens.get(token);
  }

  /** The security of a code with its market letter ("E00700"), or null. */
  public JsonObject security(String code) {
    for (JsonElement e : data.getAsJsonArray("securities")) {
      if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
        return e.getAsJsonObject();
      }
    }
    return null;
  }

  /** A random token or code of the given number of digits. */
  public String randomDigits(int digits) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < digits; i++) out.append(random.nextInt(10));
    return out.toString();
  }

  /** As an SMS gateway would deliver it: the code shows on the server's console. */
  public void sendSms(String to, String code) {
    smsSent.put(to, code);
    System.out.println("[replacement server] SMS to " + to + ": code " + code);
  }

  public static MockResponse json(int status, JsonElement body) {
    return new MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
  }

  /** {"success":true,"result":result} */
  public static MockResponse ok(JsonElement result) {
    JsonObject body = new JsonObject();
    body.addProperty("success", true);
    body.add("result", result);
    return json(200, body);
  }

  /** A non-2xx JSON reply with the error code that the app checks in onResponseFail. */
  public static MockResponse fail(int status, String errorCode, String errorMsg) {
    JsonObject body = new JsonObject();
    body.addProperty("success", false);
    body.addProperty("errorCode", errorCode);
    body.addProperty("errorMsg", errorMsg);
    return json(status, body);
  }
}
