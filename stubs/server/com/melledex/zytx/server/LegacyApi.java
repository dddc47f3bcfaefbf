package com.melledex.zytx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The replacement server's paths of the old-generation screens (see ReplacementServer): the open-data
 * quotes (/opendata/price/...) of the widget, the old detail, charts and search, computed from the
 * securities; and the old app paths (SERVER_URL + /version, /message, /stock, /user) of the splash,
 * message, stock news, find-password and change-password screens, from the "legacy" section and the
 * users. The old screens read the reply body itself as their model, so the open-data, splash, message
 * and news replies are the bare model.
 */
final class LegacyApi implements ReplacementServer.Api {
  /** Phone → the last code sent to it for a password reset. */
  private final Map<String, String> resetCodes = new ConcurrentHashMap<>();

  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body) {
    JsonObject legacy = server.data.getAsJsonObject("legacy");
    switch (path) {
      case "/opendata/price/stockpicks":
        return stockpicks(server, legacy, body);
      case "/opendata/price/stock/ol":
        return ol(server, legacy, text(body, "code"));
      case "/opendata/price/stock/kline":
        return kline(server, text(body, "code"), text(body, "type"), text(body, "count"));
      case "/opendata/price/search":
        return search(server, text(body, "key"));
      case "/app/version/checkAppLoadImg":
        return ReplacementServer.json(200, legacy.get("startupImage"));
      case "/app/message/center":
        return messageCenter(legacy);
      case "/app/message/userMsgList":
        return page(notices(legacy), body, "total_count");
      case "/app/stock/list":
        return stockNews(legacy, body);
      case "/app/user/sendsms":
        return sendResetCode(server, text(body, "phone"));
      case "/app/user/checksms":
        return resetPassword(server, body);
      case "/app/user/sendResetMail":
        return user(server, "email", text(body, "email")) == null
            ? ReplacementServer.fail(400, "10604", "no account with this e-mail")
            : ok(new JsonPrimitive(text(body, "email")), "reset mail sent");
      case "/app/user/changepassword":
        return changePassword(server, body);
      default:
        return null;
    }
  }

  private static String text(JsonObject body, String key) {
    for (Map.Entry<String, JsonElement> e : body.entrySet()) {
      // The client appends its own "?" to a URL that already ends in one, so the first key reads "?uid".
      if (e.getKey().replace("?", "").equals(key) && e.getValue().isJsonPrimitive()) {
        return e.getValue().getAsString();
      }
    }
    return null;
  }

  private static String decimal(double value) {
    return String.format(Locale.US, "%.2f", value);
  }

  /** The old type letter (StockTypeEnum) of the securities' type number. */
  private static String typeLetter(JsonObject security) {
    switch (security.get("type").getAsInt()) {
      case 6: return "I";
      case 4: return "J";
      case 2: return "N";
      case 5: return "W";
      case 1: return "Z";
      case 9: return "O";
      default: return "A";
    }
  }

  /** The security of a code with its market letter, or of a bare code (the old K-line sends that). */
  private static JsonObject find(ReplacementServer server, String code) {
    if (code == null) {
      return null;
    }
    JsonObject security = server.security(code);
    for (JsonElement e : server.data.getAsJsonArray("securities")) {
      if (security == null && e.getAsJsonObject().get("code").getAsString().substring(1).equals(code)) {
        security = e.getAsJsonObject();
      }
    }
    return security;
  }

  private static double number(JsonObject o, String key) {
    return o.has(key) ? o.get(key).getAsDouble() : 0;
  }

  private static MockResponse stockpicks(ReplacementServer server, JsonObject legacy, JsonObject body) {
    JsonArray list = new JsonArray();
    if (body.has("list")) {
      for (JsonElement code : body.getAsJsonArray("list")) {
        JsonObject security = server.security(code.getAsString());
        if (security != null) {
          list.add(quote(security));
        }
      }
    }
    JsonObject result = new JsonObject();
    result.add("list", list);
    result.add("mkt_sta", legacy.get("marketStatus"));
    return ReplacementServer.json(200, result);
  }

  /** A StockResult of the widget and the old watchlist. */
  private static JsonObject quote(JsonObject security) {
    double price = number(security, "price");
    double lastClose = number(security, "lastClose");
    JsonObject stock = new JsonObject();
    stock.addProperty("secStatus", 0);
    stock.addProperty("type", typeLetter(security));
    stock.addProperty("code", security.get("code").getAsString());
    stock.addProperty("name", security.get("name").getAsString());
    stock.addProperty("xj", decimal(price));
    stock.addProperty("zd", decimal(price - lastClose));
    stock.addProperty("zdf", decimal(lastClose == 0 ? 0 : (price - lastClose) * 100 / lastClose));
    stock.addProperty("zs", decimal(lastClose));
    stock.addProperty("ze", decimal(number(security, "turnover")));
    return stock;
  }

  private static String hhmmss(int minute) {
    return String.format(Locale.US, "%04d00", minute);
  }

  /** A StockPointModel: quote (qt), market status and the day's minutes (ol). */
  private static MockResponse ol(ReplacementServer server, JsonObject legacy, String code) {
    JsonObject security = find(server, code);
    if (security == null) {
      return ReplacementServer.fail(404, "404", "no such security: " + code);
    }
    double price = number(security, "price");
    double lastClose = number(security, "lastClose");
    double volume = number(security, "volume");
    String date = security.get("date").getAsString().replace("-", "");
    JsonArray minutes = security.getAsJsonArray("minutes");
    int lastMinute = minutes.size() == 0 ? 0 : minutes.get(minutes.size() - 1).getAsJsonObject().get("minute").getAsInt();

    JsonObject qt = new JsonObject();
    qt.addProperty("xj", decimal(price));
    qt.addProperty("zd", decimal(price - lastClose));
    qt.addProperty("zdf", decimal(lastClose == 0 ? 0 : (price - lastClose) * 100 / lastClose));
    qt.addProperty("zs", decimal(lastClose));
    qt.addProperty("jk", decimal(number(security, "open")));
    qt.addProperty("hi", decimal(number(security, "high")));
    qt.addProperty("lo", decimal(number(security, "low")));
    qt.addProperty("h", decimal(number(security, "high")));
    qt.addProperty("l", decimal(number(security, "low")));
    qt.addProperty("zl", String.valueOf((long) volume));
    qt.addProperty("ze", decimal(number(security, "turnover")));
    qt.addProperty("zf", decimal(lastClose == 0 ? 0 : (number(security, "high") - number(security, "low")) * 100 / lastClose));
    // The landscape screen's model reads the volume and the amplitude under these names.
    qt.add("a", qt.get("zl"));
    qt.add("b", qt.get("zf"));
    qt.addProperty("lot", String.valueOf(security.get("lotSize").getAsInt()));
    if (security.has("shares")) {
      double shares = number(security, "shares");
      qt.addProperty("hs", decimal(volume * 100 / shares));
      qt.addProperty("lt", decimal(shares * price));
      qt.addProperty("sz", decimal(shares * price));
    }
    qt.addProperty("date", date);
    qt.addProperty("time", hhmmss(lastMinute));

    JsonObject ol = new JsonObject();
    ol.addProperty("date", date);
    ol.addProperty("zs", lastClose);
    JsonArray ts = new JsonArray();
    for (JsonElement section : security.getAsJsonArray("sections")) {
      JsonArray span = new JsonArray();
      span.add(hhmmss(section.getAsJsonArray().get(0).getAsInt()));
      span.add(hhmmss(section.getAsJsonArray().get(1).getAsInt()));
      ts.add(span);
    }
    ol.add("ts", ts);
    JsonArray points = new JsonArray();
    double amount = 0;
    long shares = 0;
    for (JsonElement m : minutes) {
      JsonObject minute = m.getAsJsonObject();
      amount += number(minute, "price") * number(minute, "volume");
      shares += (long) number(minute, "volume");
      JsonArray point = new JsonArray();
      point.add(hhmmss(minute.get("minute").getAsInt()));
      point.add(decimal(number(minute, "price")));
      point.add(decimal(shares == 0 ? number(minute, "price") : amount / shares));
      point.add(String.valueOf((long) number(minute, "volume")));
      points.add(point);
    }
    ol.add("list", points);

    JsonObject result = new JsonObject();
    result.addProperty("code", code);
    result.addProperty("name", security.get("name").getAsString());
    result.addProperty("type", typeLetter(security));
    result.add("mkt_sta", legacy.get("marketStatus"));
    result.add("qt", qt);
    result.add("ol", ol);
    return ReplacementServer.json(200, result);
  }

  /** Day bars of the securities' daily rows, or week and month bars made of them (newest last). */
  private static MockResponse kline(ReplacementServer server, String code, String type, String count) {
    JsonObject security = find(server, code);
    if (security == null) {
      return ReplacementServer.fail(404, "404", "no such security: " + code);
    }
    String period = type == null ? "day" : type;
    Map<String, double[]> bars = new LinkedHashMap<>();
    Map<String, String> lastDate = new LinkedHashMap<>();
    for (JsonElement d : security.getAsJsonArray("daily")) {
      JsonObject day = d.getAsJsonObject();
      String date = day.get("date").getAsString();
      java.time.LocalDate local = java.time.LocalDate.parse(date);
      String key = period.equals("week") ? local.with(java.time.DayOfWeek.MONDAY).toString()
          : period.equals("month") ? date.substring(0, 7) : date;
      double[] bar = bars.get(key);
      if (bar == null) {
        bars.put(key, new double[] {number(day, "open"), number(day, "high"), number(day, "low"),
            number(day, "close"), number(day, "volume")});
      } else {
        bar[1] = Math.max(bar[1], number(day, "high"));
        bar[2] = Math.min(bar[2], number(day, "low"));
        bar[3] = number(day, "close");
        bar[4] += number(day, "volume");
      }
      lastDate.put(key, date.replace("-", ""));
    }
    JsonArray rows = new JsonArray();
    for (Map.Entry<String, double[]> e : bars.entrySet()) {
      double[] bar = e.getValue();
      JsonArray row = new JsonArray();
      row.add(lastDate.get(e.getKey()));
      row.add(decimal(bar[0]));
      row.add(decimal(bar[1]));
      row.add(decimal(bar[2]));
      row.add(decimal(bar[3]));
      row.add(String.valueOf((long) bar[4]));
      rows.add(row);
    }
    int limit = count == null ? rows.size() : Math.min(rows.size(), Integer.parseInt(count));
    JsonArray last = new JsonArray();
    for (int i = rows.size() - limit; i < rows.size(); i++) {
      last.add(rows.get(i));
    }
    JsonObject result = new JsonObject();
    result.addProperty("code", code);
    result.add(period, last);
    return ReplacementServer.json(200, result);
  }

  /** Securities whose code or name holds the key (case ignored). */
  private static MockResponse search(ReplacementServer server, String key) {
    JsonArray list = new JsonArray();
    String wanted = key == null ? "" : key.toLowerCase(Locale.ROOT);
    for (JsonElement e : server.data.getAsJsonArray("securities")) {
      JsonObject security = e.getAsJsonObject();
      String code = security.get("code").getAsString();
      String name = security.get("name").getAsString();
      String nameEn = security.has("nameEn") ? security.get("nameEn").getAsString() : "";
      if (!wanted.isEmpty() && (code.toLowerCase(Locale.ROOT).contains(wanted)
          || name.toLowerCase(Locale.ROOT).contains(wanted) || nameEn.toLowerCase(Locale.ROOT).contains(wanted))) {
        JsonObject row = new JsonObject();
        row.addProperty("type", typeLetter(security));
        row.addProperty("code", code);
        row.addProperty("name", name);
        list.add(row);
      }
    }
    JsonObject result = new JsonObject();
    result.add("list", list);
    return ReplacementServer.json(200, result);
  }

  /** The categories, each with its newest message, and the newest message ids. */
  private static MockResponse messageCenter(JsonObject legacy) {
    JsonArray list = new JsonArray();
    JsonArray latestIds = new JsonArray();
    for (JsonElement c : legacy.getAsJsonArray("messageCategories")) {
      JsonObject item = c.getAsJsonObject().deepCopy();
      JsonObject newest = null;
      for (JsonElement m : legacy.getAsJsonArray("notifications")) {
        JsonObject message = m.getAsJsonObject();
        if (message.get("item_id").getAsString().equals(item.get("item_id").getAsString())
            && (newest == null || message.get("create_time").getAsString().compareTo(newest.get("create_time").getAsString()) > 0)) {
          newest = message;
        }
      }
      if (newest != null) {
        JsonObject news = new JsonObject();
        news.add("title", newest.get("title"));
        news.add("create_time", newest.get("create_time"));
        item.add("news", news);
        latestIds.add(newest.get("msg_id"));
      }
      list.add(item);
    }
    JsonObject result = new JsonObject();
    result.add("list", list);
    result.add("latest_ids", latestIds);
    return ReplacementServer.json(200, result);
  }

  /** The messages of the notice categories (item_type 2). */
  private static JsonArray notices(JsonObject legacy) {
    JsonArray notices = new JsonArray();
    for (JsonElement c : legacy.getAsJsonArray("messageCategories")) {
      JsonObject category = c.getAsJsonObject();
      for (JsonElement m : legacy.getAsJsonArray("notifications")) {
        if (category.get("item_type").getAsInt() == 2
            && m.getAsJsonObject().get("item_id").getAsString().equals(category.get("item_id").getAsString())) {
          notices.add(m);
        }
      }
    }
    return notices;
  }

  /** One page (curr_page from 0, page_size rows) of the rows, newest first. */
  private static MockResponse page(JsonArray rows, JsonObject body, String totalName) {
    int size = Integer.parseInt(text(body, "page_size"));
    int current = Integer.parseInt(text(body, "curr_page"));
    JsonArray sorted = new JsonArray();
    rows.forEach(sorted::add);
    java.util.List<JsonElement> ordered = new java.util.ArrayList<>();
    sorted.forEach(ordered::add);
    ordered.sort((a, b) -> b.getAsJsonObject().get("create_time").getAsString()
        .compareTo(a.getAsJsonObject().get("create_time").getAsString()));
    JsonArray list = new JsonArray();
    for (int i = current * size; i < Math.min(ordered.size(), (current + 1) * size); i++) {
      list.add(ordered.get(i));
    }
    JsonObject result = new JsonObject();
    result.addProperty(totalName, totalName.equals("total_pages") ? (ordered.size() + size - 1) / size : ordered.size());
    result.addProperty("curr_page", current);
    result.add("list", list);
    return ReplacementServer.json(200, result);
  }

  /** A page of the news about the stock (stock_code is market letter plus code). */
  private static MockResponse stockNews(JsonObject legacy, JsonObject body) {
    JsonArray news = new JsonArray();
    for (JsonElement e : legacy.getAsJsonArray("stockNews")) {
      JsonObject item = e.getAsJsonObject();
      for (JsonElement code : item.getAsJsonArray("codes")) {
        if (code.getAsString().equals(text(body, "stock_code"))) {
          JsonObject row = item.deepCopy();
          row.remove("codes");
          row.add("create_time", item.get("time"));
          news.add(row);
        }
      }
    }
    return page(news, body, "total_pages");
  }

  /** The user whose field has the value, or null. */
  private static JsonObject user(ReplacementServer server, String field, String value) {
    for (JsonElement e : server.data.getAsJsonArray("users")) {
      JsonObject user = e.getAsJsonObject();
      if (value != null && user.has(field) && value.equals(user.get(field).getAsString())) {
        return user;
      }
    }
    return null;
  }

  private MockResponse sendResetCode(ReplacementServer server, String phone) {
    if (user(server, "phone", phone) == null) {
      return ReplacementServer.fail(400, "10603", "no account with this mobile number");
    }
    String code = server.randomDigits(6);
    resetCodes.put(phone, code);
    server.sendSms(phone, code);
    return ok(new JsonPrimitive(phone), "verification code sent");
  }

  private MockResponse resetPassword(ReplacementServer server, JsonObject body) {
    String phone = text(body, "phone");
    JsonObject user = user(server, "phone", phone);
    String code = phone == null ? null : resetCodes.get(phone);
    if (user == null || code == null || !code.equals(text(body, "sms_code"))) {
      return ReplacementServer.fail(400, "10601", "wrong verification code");
    }
    resetCodes.remove(phone);
    user.addProperty("loginPassword", text(body, "new_password"));
    return ok(new JsonPrimitive(true), "password reset");
  }

  private static MockResponse changePassword(ReplacementServer server, JsonObject body) {
    String operatorNo = server.operatorOf(text(body, "token"));
    JsonObject user = user(server, "operatorNo", operatorNo);
    if (user == null) {
      return ReplacementServer.fail(401, "10602", "login expired");
    }
    if (!user.get("loginPassword").getAsString().equals(text(body, "old_password"))) {
      return ReplacementServer.fail(400, "10605", "wrong old password");
    }
    user.addProperty("loginPassword", text(body, "new_password"));
    return ok(new JsonPrimitive(true), "password changed");
  }

  /** {"success":true,"result":result,"message":message}: the old screens show the message. */
  private static MockResponse ok(JsonElement result, String message) {
    JsonObject body = new JsonObject();
    body.addProperty("success", true);
    body.add("result", result);
    body.addProperty("message", message);
    return ReplacementServer.json(200, body);
  }
}
