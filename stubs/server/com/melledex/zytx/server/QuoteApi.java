package com.melledex.zytx.server;

import static com.melledex.zytx.server.ReplacementServer.json;
import static com.melledex.zytx.server.ReplacementServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Quotes, K-lines, search, rank lists and the market pages, all computed from the data file's
 * securities (their prices move with the ticks that the quote socket pushes), brokers, funds and
 * market pages, and from the search records that earlier requests saved.
 */
final class QuoteApi implements ReplacementServer.Api {
  /** Saved search records (type, uniqueCode, showName, currency, productId) with their counts. */
  private final Map<String, JsonObject> records = new LinkedHashMap<>();

  @Override
  public synchronized MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body) {
    switch (path) {
      case "/quote-query/qot/watchlist": {
        JsonArray out = new JsonArray();
        for (JsonElement code : array(body, "codes")) {
          JsonObject s = server.security(code.getAsString());
          if (s != null) out.add(watchItem(s));
        }
        return ok(out);
      }
      case "/quote-query/qot/snapshot": {
        JsonObject s = server.security(str(body, "marketCode") + str(body, "stockCode"));
        return s == null ? ReplacementServer.fail(400, "QOT100001", "no such security") : ok(snapshot(server, s));
      }
      case "/quote-query/qot/kline": {
        JsonObject s = server.security(str(body, "marketCode") + str(body, "stockCode"));
        return s == null ? ReplacementServer.fail(400, "QOT100001", "no such security")
            : ok(kline(s, body.has("kline") ? body.get("kline").getAsInt() : 2));
      }
      case "/quote-query/dict/brokerList":
        return json(200, server.data.get("brokers"));
      case "/quote-query/mkt/index":
        return ok(marketIndex(server, str(body, "market")));
      case "/quote-query/mkt/hsgt":
        return ok(hsgt(server));
      case "/quote-query/mkt/more": {
        JsonObject dto = body.has("sortMarketReqDto") ? body.getAsJsonObject("sortMarketReqDto") : body;
        JsonObject out = new JsonObject();
        out.add("stockItems", rank(server, dto));
        return ok(out);
      }
      case "/quote-query/mkt/hotIndustryMore": {
        JsonObject dto = body.has("sortMarketReqDto") ? body.getAsJsonObject("sortMarketReqDto") : body;
        JsonObject out = new JsonObject();
        out.add("data", page(industries(server, letter(str(dto, "marketCode"))), dto));
        return ok(out);
      }
      case "/gw2/search-center/public/es/v3/searchFinInfoPageByValue":
        return ok(search(server, str(body, "searchValue")));
      case "/gw2/search-center/public/es/v3/searchInfoPlatPageByValue":
      case "/gw2/search-center/public/es/searchRoadShowPageByValue":
      case "/gw2/search-center/public/es/searchHelpPageByValue":
        // The data file holds no articles, roadshows or help pages: nothing matches.
        return ok(section(new JsonArray()));
      case "/gw2/search-center/article/searchArticleChange":
        return ok(new JsonPrimitive(false));
      case "/gw1/data-report/stockFundSearchRecord/saveSearchRecord": {
        String key = str(body, "uniqueCode");
        JsonObject record = records.computeIfAbsent(key, k -> new JsonObject());
        for (String f : new String[] {"type", "uniqueCode", "showName", "currency", "productId"}) {
          record.addProperty(f, str(body, f));
        }
        record.addProperty("count", record.has("count") ? record.get("count").getAsInt() + 1 : 1);
        return ok(JsonNull.INSTANCE);
      }
      case "/gw1/data-report/public/stockFundSearchRecord/getHostSearchList":
        return ok(hotSearches(server));
      case "/gw1/data-report/stockFundSearchRecord/getStockFundSearchRecordByFilter":
        return ok(hotStocks(server, body));
      case "/gw2/doraemon/hkf10/importantEvents": {
        JsonArray out = new JsonArray();
        for (JsonElement code : array(body, "marketAndCodes")) {
          JsonObject s = server.security(code.getAsString());
          if (s != null && s.has("event")) {
            JsonObject e = s.getAsJsonObject("event").deepCopy();
            e.addProperty("marketAndCode", code.getAsString());
            e.addProperty("stockName", s.get("name").getAsString());
            out.add(e);
          }
        }
        return ok(out);
      }
      case "/gw2/ifpt/app/roadshow/stocksRecentStatus": {
        JsonObject out = new JsonObject();
        for (JsonElement code : array(body, "stockList")) {
          JsonObject s = server.security(code.getAsString());
          out.addProperty(code.getAsString(), s != null && s.has("roadshow") ? s.getAsJsonObject("roadshow").get("status").getAsInt() : 0);
        }
        return ok(out);
      }
      case "/gw2/ifpt/app/roadshow/stockRecentInfo": {
        JsonObject s = server.security(str(body, "stockCode"));
        return ok(s != null && s.has("roadshow") ? s.get("roadshow") : JsonNull.INSTANCE);
      }
      case "/gw2/finance-tools/lz/statistics": {
        // Warrants and CBBCs count the data file's securities whose target is the given code.
        JsonObject out = new JsonObject();
        out.addProperty("warrant", 0);
        out.addProperty("cbbc", 0);
        out.addProperty("inlineWarrant", 0);
        for (JsonElement e : server.data.getAsJsonArray("securities")) {
          JsonObject s = e.getAsJsonObject();
          String target = str(body, "targetCode");
          if (s.has("target") && (s.get("target").getAsString().equals(target)
              || s.get("target").getAsString().substring(1).equals(target))) {
            String kind = s.get("warrantKind").getAsString();
            out.addProperty(kind, out.get(kind).getAsInt() + 1);
          }
        }
        return ok(out);
      }
      case "/gw2/finance-basic-resource/fund/appFundListTrendChart": {
        JsonArray out = new JsonArray();
        for (JsonElement id : array(body, "productIdList")) {
          for (JsonElement f : server.data.getAsJsonArray("funds")) {
            if (f.getAsJsonObject().get("productId").getAsString().equals(id.getAsString())) {
              JsonArray points = new JsonArray();
              for (JsonElement nav : f.getAsJsonObject().getAsJsonArray("navs")) {
                JsonObject p = new JsonObject();
                p.addProperty("sourceValue", nav.getAsJsonObject().get("nav").getAsString());
                p.addProperty("date", nav.getAsJsonObject().get("date").getAsString());
                points.add(p);
              }
              JsonObject item = new JsonObject();
              item.addProperty("productId", id.getAsString());
              item.add("oneYearsList", points);
              out.add(item);
            }
          }
        }
        return ok(out);
      }
      case "/gw1/fund-inf/fund/appSelectOptionalFundList": {
        // The asked funds with their latest NAV and their return over the NAVs the data file holds.
        JsonArray out = new JsonArray();
        for (JsonElement id : array(body, "productIdList")) {
          for (JsonElement e : server.data.getAsJsonArray("funds")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("productId").getAsString().equals(id.getAsString())) {
              JsonArray navs = f.getAsJsonArray("navs");
              double last = navs.get(navs.size() - 1).getAsJsonObject().get("nav").getAsDouble();
              JsonObject item = new JsonObject();
              item.addProperty("productId", id.getAsString());
              item.addProperty("isin", f.get("isin").getAsString());
              item.addProperty("currency", f.get("currency").getAsString());
              item.addProperty("fundChName", f.get("fundChName").getAsString());
              item.addProperty("dailyNavPrice", String.valueOf(last));
              item.addProperty("return1y", return1y(navs));
              out.add(item);
            }
          }
        }
        return ok(out);
      }
      case "/gw2/app-back/app/appHotModel/recordList": {
        JsonObject out = new JsonObject();
        out.add("appHotModelResBoList", themes(server, letter(str(body, "marketType"))));
        return ok(out);
      }
      case "/gw2/app-back/app/appHotModel/detail":
        return ok(theme(server, str(body, "id"), "asc".equals(str(body, "sortByType")) ? 1 : 2));
      case "/gw2/app-back/market/selAppTotalModel": {
        // The market's new shares on offer (config.ipos), its menu (config.menus "MARKET_<type>") and themes.
        String type = str(body, "marketType");
        JsonArray ipos = new JsonArray();
        int listed = 0;
        for (JsonElement e : server.data.getAsJsonObject("config").getAsJsonArray("ipos")) {
          JsonObject ipo = e.getAsJsonObject();
          if (!str(ipo, "marketType").equals(type)) continue;
          listed++;
          if ("SUB_ING".equals(str(ipo, "status"))) {
            JsonObject item = new JsonObject();
            item.addProperty("publishStatus", str(ipo, "status"));
            item.addProperty("stockCode", str(ipo, "stockCode"));
            item.addProperty("stockName", str(ipo, "stockName"));
            item.addProperty("marketType", type);
            ipos.add(item);
          }
        }
        JsonObject menus = server.data.getAsJsonObject("config").getAsJsonObject("menus");
        JsonObject hot = new JsonObject();
        hot.add("appHotModelResBoList", themes(server, letter(type)));
        JsonObject out = new JsonObject();
        out.add("ipoSubList", ipos);
        out.add("functionModelBoList", menus.has("MARKET_" + type) ? menus.get("MARKET_" + type) : new JsonArray());
        out.addProperty("subCount", ipos.size());
        out.addProperty("ipoCount", listed);
        out.addProperty("waitCount", 0);
        out.add("appHotModelResDto", hot);
        return ok(out);
      }
      case "/market-quotation/coin/getCoinMarket":
        return ok(server.data.get("coins")); // the digital currencies of the data file
      case "/gw2/doraemon/stockDealList/findStockDealListInfo": {
        // Connect trades: each side's most traded stocks, their net inflow from the day's change.
        JsonObject out = new JsonObject();
        JsonObject hk = equities(server, "E").get(0);
        out.addProperty("tradingDay", LocalDateTime.parse(hk.get("date").getAsString() + "T" + lastTime(hk))
            .atZone(zone(hk)).toInstant().toEpochMilli());
        String[][] sides = {{"shToHkTradeInfoResDto", "B"}, {"szToHkTradeInfoResDto", "A"},
            {"hkToShTradeInfoResDto", "E"}, {"hkToSzTradeInfoResDto", "E"}};
        for (String[] side : sides) {
          JsonArray list = new JsonArray();
          for (JsonObject s : sorted(equities(server, side[1]), "CJE", 2)) {
            JsonObject item = new JsonObject();
            item.addProperty("stockName", s.get("name").getAsString());
            item.addProperty("stockCode", s.get("code").getAsString());
            item.addProperty("amount", s.get("turnover").getAsDouble());
            item.addProperty("type", "amount");
            item.addProperty("tradingType", change(s) >= 0 ? "buy" : "sell");
            item.addProperty("netInflows", Math.round(s.get("turnover").getAsDouble() * changeRate(s) / 100));
            list.add(item);
          }
          out.add(side[0], list);
        }
        return ok(out);
      }
      case "/gw2/finance-tools/quotes/usTopTradingActivit": {
        JsonArray out = new JsonArray();
        for (JsonObject s : sorted(equities(server, "N"), "CJE", 2)) {
          JsonObject item = new JsonObject();
          item.addProperty("securityName", s.get("name").getAsString());
          item.addProperty("securityCode", s.get("code").getAsString().substring(1));
          item.addProperty("volume", s.get("volume").getAsLong());
          item.addProperty("turnover", s.get("turnover").getAsDouble());
          item.addProperty("tradingDate", s.get("date").getAsString());
          item.addProperty("closePrice", s.get("price").getAsDouble());
          item.addProperty("changeRate", round(changeRate(s)));
          out.add(item);
        }
        return ok(out);
      }
      case "/gw2/finance-tools/quotes/usTopTradingActivit/getLastTradingDate":
        return ok(new JsonPrimitive(equities(server, "N").get(0).get("date").getAsString()));
      default:
        return null;
    }
  }

  // ---- one security ----

  static double change(JsonObject s) {
    return s.get("price").getAsDouble() - s.get("lastClose").getAsDouble();
  }

  static double changeRate(JsonObject s) {
    double last = s.get("lastClose").getAsDouble();
    return last == 0 ? 0 : change(s) / last * 100;
  }

  static double round(double v) {
    return Math.round(v * 1000) / 1000.0;
  }

  /** A fund's return in per cent over the NAVs that the data file holds, with two decimals. */
  static String return1y(JsonArray navs) {
    double first = navs.get(0).getAsJsonObject().get("nav").getAsDouble();
    double last = navs.get(navs.size() - 1).getAsJsonObject().get("nav").getAsDouble();
    return String.format(Locale.ROOT, "%.2f", (last - first) / first * 100);
  }

  /** The time zone of a security's market: New York for US securities, else Hong Kong's and China's. */
  static ZoneId zone(JsonObject s) {
    return ZoneId.of(s.get("market").getAsString().equals("N") ? "America/New_York" : "Asia/Shanghai");
  }

  /**
   * The security's status while its market is in a section of the data file's day (by this
   * machine's clock), else closed (6): the day's minute points and bars are then complete.
   */
  static int status(JsonObject s) {
    ZonedDateTime now = ZonedDateTime.now(zone(s));
    int minute = now.getHour() * 100 + now.getMinute();
    for (JsonElement e : s.getAsJsonArray("sections")) {
      if (now.toLocalDate().toString().equals(s.get("date").getAsString())
          && minute >= e.getAsJsonArray().get(0).getAsInt() && minute <= e.getAsJsonArray().get(1).getAsInt()) {
        return s.get("status").getAsInt();
      }
    }
    return 6;
  }

  /**
   * A day of the time share, one point a minute over the sections as the charts count them (a
   * later section's first minute belongs to the section before it): the price runs straight
   * from one of the given points to the next, and each point's volume is spread over the minutes
   * up to it.
   */
  static List<JsonObject> perMinute(JsonArray sections, List<JsonObject> points) {
    List<Integer> session = new ArrayList<>();
    for (int k = 0; k < sections.size(); k++) {
      int start = sections.get(k).getAsJsonArray().get(0).getAsInt();
      int end = sections.get(k).getAsJsonArray().get(1).getAsInt();
      for (int m = start / 100 * 60 + start % 100 + (k == 0 ? 0 : 1); m <= end / 100 * 60 + end % 100; m++) {
        session.add(m / 60 * 100 + m % 60);
      }
    }
    List<JsonObject> out = new ArrayList<>();
    double price = points.isEmpty() ? 0 : points.get(0).get("price").getAsDouble();
    int done = 0;
    for (JsonObject p : points) {
      int upTo = done;
      while (upTo < session.size() - 1 && session.get(upTo) < p.get("minute").getAsInt()) upTo++;
      if (upTo >= session.size()) break;
      double target = p.get("price").getAsDouble();
      long volume = p.get("volume").getAsLong();
      int count = upTo - done + 1;
      for (int i = done; i <= upTo; i++) {
        JsonObject m = new JsonObject();
        m.addProperty("minute", session.get(i));
        m.addProperty("price", round(price + (target - price) * (i - done + 1) / count));
        m.addProperty("volume", volume / count + (i == upTo ? volume % count : 0));
        out.add(m);
      }
      price = target;
      done = upTo + 1;
    }
    return out;
  }

  /** The data file's day of a security, one point a minute. */
  static List<JsonObject> perMinute(JsonObject s) {
    List<JsonObject> points = new ArrayList<>();
    for (JsonElement e : s.getAsJsonArray("minutes")) points.add(e.getAsJsonObject());
    return perMinute(s.getAsJsonArray("sections"), points);
  }

  private static String code(JsonObject s) {
    return s.get("code").getAsString().substring(1);
  }

  private static double turnoverRate(JsonObject s) {
    return s.has("shares") ? round(s.get("volume").getAsDouble() / s.get("shares").getAsDouble() * 100) : 0;
  }

  private static double marketValue(JsonObject s) {
    return s.has("shares") ? Math.round(s.get("shares").getAsDouble() * s.get("price").getAsDouble()) : 0;
  }

  /** The dividend of the last twelve months (data file: dps) over the price, in per cent. */
  private static double dividendRate(JsonObject s) {
    return s.has("dps") ? round(s.get("dps").getAsDouble() / s.get("price").getAsDouble() * 100) : 0;
  }

  private static double amplitude(JsonObject s) {
    double last = s.get("lastClose").getAsDouble();
    return last == 0 ? 0 : round((s.get("high").getAsDouble() - s.get("low").getAsDouble()) / last * 100);
  }

  /** A /qot/watchlist row. */
  private static JsonObject watchItem(JsonObject s) {
    JsonObject out = new JsonObject();
    out.addProperty("code", s.get("code").getAsString());
    out.addProperty("name", s.get("name").getAsString());
    out.addProperty("xj", s.get("price").getAsString());
    out.addProperty("zde", round(change(s)));
    out.addProperty("sz", round(change(s)));
    out.addProperty("zdf", String.format(Locale.ROOT, "%.2f", changeRate(s)));
    out.addProperty("zd", change(s) > 0 ? "2" : change(s) < 0 ? "1" : "0");
    out.addProperty("zs", s.get("lastClose").getAsString());
    out.addProperty("volume", s.get("volume").getAsString());
    out.addProperty("turnoverRate", turnoverRate(s));
    out.addProperty("type", s.get("type").getAsString());
    out.addProperty("securityType", s.get("type").getAsInt());
    out.addProperty("secStatus", status(s));
    out.addProperty("tradeSection", 2);
    out.addProperty("delayTag", false);
    out.addProperty("suspend", false);
    return out;
  }

  /** A JYStockItem of the market pages. */
  private static JsonObject stockItem(JsonObject s) {
    JsonObject out = new JsonObject();
    out.addProperty("market", s.get("market").getAsString());
    out.addProperty("code", code(s));
    out.addProperty("name", s.get("name").getAsString());
    out.addProperty("headName", s.get("nameEn").getAsString());
    out.addProperty("securityType", s.get("type").getAsInt());
    out.addProperty("curPrice", s.get("price").getAsString());
    out.addProperty("lastClosePrice", s.get("lastClose").getAsString());
    out.addProperty("change", round(change(s)));
    out.addProperty("changeRate", String.format(Locale.ROOT, "%.2f", changeRate(s)));
    out.addProperty("volume", s.get("volume").getAsString());
    out.addProperty("turnover", s.get("turnover").getAsString());
    out.addProperty("turnoverRate", turnoverRate(s));
    out.addProperty("amplitude", amplitude(s));
    out.addProperty("marketValue", marketValue(s));
    if (s.has("dps")) {
      out.addProperty("dpsTtm", s.get("dps").getAsString());
      out.addProperty("dpsTtmRate", String.format(Locale.ROOT, "%.2f%%", dividendRate(s)));
    }
    out.addProperty("secStatus", status(s));
    return out;
  }

  /** The snapshot's basic part. */
  static JsonObject basic(JsonObject s) {
    JsonObject security = new JsonObject();
    security.addProperty("market", s.get("market").getAsString());
    security.addProperty("code", code(s));
    JsonObject b = new JsonObject();
    b.add("security", security);
    b.addProperty("name", s.get("name").getAsString());
    b.addProperty("type", s.get("type").getAsInt());
    b.addProperty("secStatus", status(s));
    b.addProperty("tradeSection", 2);
    b.addProperty("curPrice", s.get("price").getAsString());
    b.addProperty("lastClosePrice", s.get("lastClose").getAsString());
    b.addProperty("openPrice", s.get("open").getAsString());
    b.addProperty("highPrice", s.get("high").getAsString());
    b.addProperty("lowPrice", s.get("low").getAsString());
    b.addProperty("change", round(change(s)));
    b.addProperty("changeRate", round(changeRate(s)));
    b.addProperty("amplitude", amplitude(s));
    b.addProperty("volume", s.get("volume").getAsLong());
    b.addProperty("turnover", s.get("turnover").getAsString());
    b.addProperty("turnoverRate", turnoverRate(s));
    b.addProperty("avgPrice", s.get("volume").getAsLong() == 0 ? 0
        : round(s.get("turnover").getAsDouble() / s.get("volume").getAsDouble()));
    b.addProperty("updateTime", s.get("date").getAsString() + " " + lastTime(s));
    b.addProperty("lotSize", s.get("lotSize").getAsInt());
    b.addProperty("currency", s.get("currency").getAsString());
    return b;
  }

  private static String lastTime(JsonObject s) {
    JsonArray minutes = s.getAsJsonArray("minutes");
    int m = minutes.get(minutes.size() - 1).getAsJsonObject().get("minute").getAsInt();
    return String.format(Locale.ROOT, "%02d:%02d:00", m / 100, m % 100);
  }

  private static JsonObject snapshot(ReplacementServer server, JsonObject s) {
    JsonObject out = new JsonObject();
    out.addProperty("type", s.get("type").getAsString());
    out.addProperty("stockName", s.get("name").getAsString());
    out.add("basic", basic(s));
    if (s.has("shares")) {
      JsonObject equity = new JsonObject();
      equity.addProperty("issuedShares", s.get("shares").getAsLong());
      equity.addProperty("issuedMarketVal", marketValue(s));
      equity.addProperty("outstandingShares", s.get("shares").getAsLong());
      equity.addProperty("outstandingMarketVal", marketValue(s));
      out.add("equity", equity);
    }
    if (s.get("type").getAsInt() == 6) {
      out.add("index", breadth(server, s.get("market").getAsString()));
    }
    return out;
  }

  /** Rise, fall and equal counts of a market's stocks, for its indices. */
  private static JsonObject breadth(ReplacementServer server, String market) {
    int[] counts = new int[3];
    for (JsonObject s : equities(server, market)) {
      counts[change(s) > 0 ? 0 : change(s) < 0 ? 1 : 2]++;
    }
    JsonObject out = new JsonObject();
    out.addProperty("raiseCount", counts[0]);
    out.addProperty("fallCount", counts[1]);
    out.addProperty("equalCount", counts[2]);
    return out;
  }

  // ---- K-lines ----

  private static JsonArray kline(JsonObject s, int type) {
    List<JsonObject> bars = new ArrayList<>();
    if (type >= 7) {
      int span = new int[] {1, 3, 5, 15, 30, 60, 120}[Math.min(type, 13) - 7];
      JsonObject bar = null;
      List<JsonObject> minutes = perMinute(s);
      // Each bar ends span minutes of trading after the last; the opening minute joins the first.
      for (int i = 0; i < minutes.size(); i++) {
        JsonObject p = minutes.get(i);
        if (Math.max(0, i - 1) / span == bars.size()) {
          bar = bar(s.get("date").getAsString(), p.get("price").getAsDouble(), bar == null
              ? s.get("lastClose").getAsDouble() : bar.get("closePrice").getAsDouble());
          bars.add(bar);
        }
        bar.addProperty("minute", p.get("minute").getAsInt());
        add(bar, p.get("price").getAsDouble(), p.get("price").getAsDouble(), p.get("price").getAsDouble(),
            p.get("volume").getAsLong());
      }
    } else {
      List<JsonObject> days = new ArrayList<>();
      for (JsonElement e : s.getAsJsonArray("daily")) {
        days.add(e.getAsJsonObject());
      }
      JsonObject today = new JsonObject();
      today.addProperty("date", s.get("date").getAsString());
      today.addProperty("open", s.get("open").getAsDouble());
      today.addProperty("high", s.get("high").getAsDouble());
      today.addProperty("low", s.get("low").getAsDouble());
      today.addProperty("close", s.get("price").getAsDouble());
      today.addProperty("volume", s.get("volume").getAsLong());
      days.add(today);
      JsonObject bar = null;
      String period = null;
      double lastClose = days.get(0).get("open").getAsDouble();
      for (JsonObject d : days) {
        LocalDate date = LocalDate.parse(d.get("date").getAsString());
        String p = type == 3 ? date.get(IsoFields.WEEK_BASED_YEAR) + "W" + date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
            : type == 4 ? date.getYear() + "M" + date.getMonthValue() : date.toString();
        if (!p.equals(period)) {
          period = p;
          if (bar != null) lastClose = bar.get("closePrice").getAsDouble();
          bar = bar(d.get("date").getAsString(), d.get("open").getAsDouble(), lastClose);
          bars.add(bar);
        }
        bar.addProperty("time", d.get("date").getAsString());
        add(bar, d.get("high").getAsDouble(), d.get("low").getAsDouble(), d.get("close").getAsDouble(),
            d.get("volume").getAsLong());
      }
    }
    JsonArray out = new JsonArray();
    for (JsonObject bar : bars) {
      double last = bar.get("lastClosePrice").getAsDouble();
      bar.addProperty("changeRate", last == 0 ? 0 : round((bar.get("closePrice").getAsDouble() - last) / last * 100));
      out.add(bar);
    }
    return out;
  }

  private static JsonObject bar(String date, double open, double lastClose) {
    JsonObject bar = new JsonObject();
    bar.addProperty("time", date);
    bar.addProperty("openPrice", open);
    bar.addProperty("highPrice", open);
    bar.addProperty("lowPrice", open);
    bar.addProperty("closePrice", open);
    bar.addProperty("lastClosePrice", lastClose);
    bar.addProperty("volume", 0L);
    bar.addProperty("turnover", 0.0);
    return bar;
  }

  private static void add(JsonObject bar, double high, double low, double close, long volume) {
    bar.addProperty("highPrice", Math.max(bar.get("highPrice").getAsDouble(), high));
    bar.addProperty("lowPrice", Math.min(bar.get("lowPrice").getAsDouble(), low));
    bar.addProperty("closePrice", close);
    bar.addProperty("volume", bar.get("volume").getAsLong() + volume);
    bar.addProperty("turnover", Math.round(bar.get("turnover").getAsDouble() + volume * close));
  }

  // ---- lists ----

  /** Stocks and funds (no indices, warrants or CBBCs) of a market letter, or of every market for null. */
  static List<JsonObject> equities(ReplacementServer server, String market) {
    return ofTypes(server, market, null);
  }

  /** The securities of the given types (null: stocks and funds) of a market letter, or of every market for null. */
  private static List<JsonObject> ofTypes(ReplacementServer server, String market, JsonArray types) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement e : server.data.getAsJsonArray("securities")) {
      JsonObject s = e.getAsJsonObject();
      int type = s.get("type").getAsInt();
      if ((types == null ? type != 6 && type != 5 && type != 2 : types.contains(s.get("type")))
          && (market == null || market.contains(s.get("market").getAsString()))) {
        out.add(s);
      }
    }
    return out;
  }

  /** The market letter(s) of a market name the pages use ("E", "HK", "HKEX", "HS" ...). */
  private static String letter(String market) {
    if (market == null || market.isEmpty()) return null;
    // The client appends its own "?k=v" to a URL that already holds "?market=E".
    switch (market.split("\\?")[0].toUpperCase(Locale.ROOT)) {
      case "HK": case "HKEX": case "E": return "E";
      case "US": case "N": return "N";
      case "SH": case "B": return "B";
      case "SZ": case "A": return "A";
      default: return "AB";
    }
  }

  /** The value a sort field of the rank pages names. */
  private static double value(JsonObject s, String field) {
    switch (field == null ? "" : field.toUpperCase(Locale.ROOT)) {
      case "ZXJ": case "CURPRICE": return s.get("price").getAsDouble();
      case "ZDE": case "CHANGE": return change(s);
      case "HSL": case "TURNOVERRATE": return turnoverRate(s);
      case "ZF": case "AMPLITUDE": return amplitude(s);
      case "CJL": case "VOLUME": return s.get("volume").getAsDouble();
      case "CJE": case "TURNOVER": return s.get("turnover").getAsDouble();
      case "SZHI": case "MARKETVALUE": return marketValue(s);
      case "GXL": return dividendRate(s);
      default: return changeRate(s);
    }
  }

  /** sortType 1 = ascending, 0 and 2 = descending. */
  private static List<JsonObject> sorted(List<JsonObject> list, String field, int sortType) {
    Comparator<JsonObject> by = Comparator.comparingDouble(s -> value(s, field));
    list.sort(sortType == 1 ? by : by.reversed());
    return list;
  }

  private static JsonArray page(List<JsonObject> items, JsonObject dto) {
    int start = dto.has("startPos") ? dto.get("startPos").getAsInt() : 0;
    int count = dto.has("count") && dto.get("count").getAsInt() > 0 ? dto.get("count").getAsInt() : 20;
    JsonArray out = new JsonArray();
    for (int i = start; i < Math.min(items.size(), start + count); i++) {
      out.add(items.get(i));
    }
    return out;
  }

  /**
   * A rank list: the category's stocks (an industry's when stockCode names one; the securities
   * of the types that its tab in the market pages names), sorted.
   */
  private static JsonArray rank(ReplacementServer server, JsonObject dto) {
    List<JsonObject> list = new ArrayList<>();
    String industry = str(dto, "stockCode");
    JsonArray types = null;
    for (Map.Entry<String, JsonElement> page : server.data.getAsJsonObject("marketPages").entrySet()) {
      for (JsonElement c : page.getValue().getAsJsonObject().getAsJsonArray("categories")) {
        for (JsonElement t : c.getAsJsonObject().getAsJsonArray("tabs")) {
          if (str(dto, "sortCategory").equals(str(t.getAsJsonObject(), "sortCategory")) && t.getAsJsonObject().has("types")) {
            types = t.getAsJsonObject().getAsJsonArray("types");
          }
        }
      }
    }
    for (JsonObject s : ofTypes(server, letter(str(dto, "marketCode")), types)) {
      if (industry.isEmpty() || industry.equals(s.has("industry") ? s.get("industry").getAsString() : "")) {
        list.add(s);
      }
    }
    List<JsonObject> items = new ArrayList<>();
    for (JsonObject s : sorted(list, str(dto, "sortField"), dto.has("sortType") ? dto.get("sortType").getAsInt() : 0)) {
      items.add(stockItem(s));
    }
    return page(items, dto);
  }

  private static JsonObject moreReqDto(String market, String category, String tabName, String field, int sortType, String stockCode) {
    JsonObject dto = new JsonObject();
    dto.addProperty("sortCategory", category);
    dto.addProperty("sortField", field);
    dto.addProperty("sortType", sortType);
    dto.addProperty("startPos", 0);
    dto.addProperty("count", 20);
    dto.addProperty("marketCode", market);
    dto.addProperty("stockCode", stockCode);
    dto.addProperty("tabName", tabName);
    return dto;
  }

  /** A market's industries (from its stocks' "industry"), their average change rate first. */
  private static List<JsonObject> industries(ReplacementServer server, String market) {
    Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
    for (JsonObject s : equities(server, market)) {
      if (s.has("industry")) {
        groups.computeIfAbsent(s.get("industry").getAsString(), k -> new ArrayList<>()).add(s);
      }
    }
    List<JsonObject> out = new ArrayList<>();
    for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
      double sum = 0;
      for (JsonObject s : g.getValue()) sum += changeRate(s);
      JsonObject lead = sorted(g.getValue(), "ZDF", 2).get(0);
      JsonObject item = new JsonObject();
      item.addProperty("code", g.getKey());
      item.addProperty("name", g.getKey());
      item.addProperty("changeRate", round(sum / g.getValue().size()));
      item.add("stockItem", stockItem(lead));
      item.add("moreReqDto", moreReqDto(market, "industry", g.getKey(), "ZDF", 2, g.getKey()));
      out.add(item);
    }
    out.sort(Comparator.comparingDouble((JsonObject i) -> i.get("changeRate").getAsDouble()).reversed());
    return out;
  }

  /** /mkt/index?market=E|N|...: the page's index tabs, hot industries and rank lists (marketPages). */
  private static JsonObject marketIndex(ReplacementServer server, String market) {
    String letters = letter(market);
    JsonObject out = new JsonObject();
    JsonArray tabs = new JsonArray();
    out.add("indexTabs", tabs);
    JsonObject page = letters == null ? null : server.data.getAsJsonObject("marketPages").getAsJsonObject(letters);
    if (page == null) return out;
    for (JsonElement code : page.getAsJsonArray("indexes")) {
      JsonObject s = server.security(code.getAsString());
      if (s == null) continue;
      JsonObject tab = new JsonObject();
      tab.add("stockItem", stockItem(s));
      tab.add("indexSnapshotExData", breadth(server, s.get("market").getAsString()));
      tabs.add(tab);
    }
    JsonObject hot = new JsonObject();
    hot.addProperty("title", page.get("industryTitle").getAsString());
    JsonArray data = new JsonArray();
    for (JsonObject i : industries(server, letters)) data.add(i);
    hot.add("data", data);
    hot.add("moreReqDto", moreReqDto(letters, "industry", "", "ZDF", 2, ""));
    out.add("tabItemHotIndustry", hot);
    for (JsonElement c : page.getAsJsonArray("categories")) {
      out.add(c.getAsJsonObject().get("key").getAsString(), list(server, letters, c.getAsJsonObject()));
    }
    return out;
  }

  /**
   * A list of the market pages: its tabs, each with its first rows (the category's count, else 3)
   * and the request for more. A tab may name its own sortCategory and marketCode.
   */
  private static JsonObject list(ReplacementServer server, String letters, JsonObject category) {
    JsonObject list = new JsonObject();
    list.addProperty("title", category.get("title").getAsString());
    list.addProperty("remark", category.has("remark") ? category.get("remark").getAsString() : "");
    JsonArray tabData = new JsonArray();
    for (JsonElement t : category.getAsJsonArray("tabs")) {
      JsonObject tab = t.getAsJsonObject();
      JsonObject dto = moreReqDto(tab.has("marketCode") ? str(tab, "marketCode") : letters,
          tab.has("sortCategory") ? str(tab, "sortCategory") : category.get("key").getAsString(),
          tab.get("tabName").getAsString(), tab.get("sortField").getAsString(), tab.get("sortType").getAsInt(), "");
      JsonObject item = new JsonObject();
      item.addProperty("tabName", tab.get("tabName").getAsString());
      JsonObject first = dto.deepCopy();
      first.addProperty("count", category.has("count") ? category.get("count").getAsInt() : 3);
      item.add("stockItems", rank(server, first));
      item.add("moreReqDto", dto);
      tabData.add(item);
    }
    list.add("data", tabData);
    return list;
  }

  /** /mkt/hsgt: the SH and SZ indices; flows made from the connect stocks' turnover. */
  private static JsonObject hsgt(ReplacementServer server) {
    JsonObject out = marketIndex(server, "HS");
    JsonObject draw = new JsonObject();
    JsonArray items = new JsonArray();
    JsonArray north = new JsonArray();
    JsonArray south = new JsonArray();
    for (String direction : new String[] {"north", "south"}) {
      double flow = 0;
      for (JsonObject s : equities(server, direction.equals("north") ? "AB" : "E")) {
        flow += s.get("turnover").getAsDouble() * changeRate(s) / 100;
      }
      JsonObject item = new JsonObject();
      item.addProperty("direction", direction);
      item.addProperty("name", direction);
      item.addProperty("flowIn", Math.round(flow));
      item.addProperty("volume", Math.round(Math.abs(flow)));
      items.add(item);
      JsonObject index = server.security(direction.equals("north") ? "B000001" : "EHSI");
      JsonArray points = direction.equals("north") ? north : south;
      if (index == null) continue;
      JsonArray minutes = index.getAsJsonArray("minutes");
      for (int i = 0; i < minutes.size(); i++) {
        JsonObject m = minutes.get(i).getAsJsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("time", index.get("date").getAsString());
        p.addProperty("minute", m.get("minute").getAsInt());
        p.addProperty("flowin", Math.round(flow * (i + 1) / minutes.size()));
        p.addProperty("indexPrice", m.get("price").getAsDouble());
        points.add(p);
      }
    }
    draw.add("southNorthItems", items);
    draw.add("northToday", north);
    draw.add("southToday", south);
    out.add("drawArea", draw);
    // Earlier days and weeks: the connect stocks' daily bars weighted by their change, beside the index.
    JsonObject history = new JsonObject();
    for (String direction : new String[] {"north", "south"}) {
      JsonObject index = server.security(direction.equals("north") ? "B000001" : "EHSI");
      if (index == null) continue;
      JsonArray days = new JsonArray();
      JsonArray weeks = new JsonArray();
      String week = null;
      JsonObject weekPoint = null;
      for (JsonElement e : index.getAsJsonArray("daily")) {
        JsonObject bar = e.getAsJsonObject();
        String date = bar.get("date").getAsString();
        long flow = 0;
        for (JsonObject s : equities(server, direction.equals("north") ? "AB" : "E")) {
          for (JsonElement d : s.getAsJsonArray("daily")) {
            JsonObject day = d.getAsJsonObject();
            if (day.get("date").getAsString().equals(date)) {
              flow += Math.round(day.get("turnover").getAsDouble()
                  * (day.get("close").getAsDouble() - day.get("open").getAsDouble()) / day.get("open").getAsDouble());
            }
          }
        }
        JsonObject point = new JsonObject();
        point.addProperty("time", date);
        point.addProperty("flowin", flow);
        point.addProperty("indexPrice", bar.get("close").getAsDouble());
        days.add(point);
        LocalDate local = LocalDate.parse(date);
        String w = local.get(IsoFields.WEEK_BASED_YEAR) + "W" + local.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        if (!w.equals(week)) {
          week = w;
          weekPoint = new JsonObject();
          weekPoint.addProperty("flowin", 0L);
          weeks.add(weekPoint);
        }
        weekPoint.addProperty("time", date);
        weekPoint.addProperty("flowin", weekPoint.get("flowin").getAsLong() + flow);
        weekPoint.addProperty("indexPrice", bar.get("close").getAsDouble());
      }
      history.add(direction + "HistoryDay", days);
      history.add(direction + "HistoryWeek", weeks);
    }
    out.add("historyDayWeekDrawArea", history);
    // The connect stocks' lists (marketPages.HST), one tab per connect.
    for (JsonElement c : server.data.getAsJsonObject("marketPages").getAsJsonObject("HST").getAsJsonArray("categories")) {
      out.add(c.getAsJsonObject().get("key").getAsString(), list(server, "AB", c.getAsJsonObject()));
    }
    return out;
  }

  // ---- themes (marketPages.<market>.themes) ----

  private static JsonObject plate(JsonObject s, JsonObject theme) {
    JsonObject item = new JsonObject();
    item.addProperty("id", theme.get("id").getAsInt());
    item.addProperty("modelName", theme.get("modelName").getAsString());
    item.addProperty("productName", s.get("name").getAsString());
    item.addProperty("productNo", code(s));
    item.addProperty("productNoJL", s.get("code").getAsString());
    item.addProperty("marketType", s.get("market").getAsString());
    item.addProperty("newPrice", s.get("price").getAsString());
    item.addProperty("zdf", String.format(Locale.ROOT, "%.2f", changeRate(s)));
    return item;
  }

  private static List<JsonObject> members(ReplacementServer server, JsonObject theme) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement code : theme.getAsJsonArray("codes")) {
      JsonObject s = server.security(code.getAsString());
      if (s != null) out.add(s);
    }
    return out;
  }

  /** Each theme of the market with its best performer. */
  private static JsonArray themes(ReplacementServer server, String market) {
    JsonArray out = new JsonArray();
    JsonObject page = market == null ? null : server.data.getAsJsonObject("marketPages").getAsJsonObject(market);
    if (page == null || !page.has("themes")) return out;
    for (JsonElement t : page.getAsJsonArray("themes")) {
      List<JsonObject> members = sorted(members(server, t.getAsJsonObject()), "ZDF", 2);
      if (!members.isEmpty()) out.add(plate(members.get(0), t.getAsJsonObject()));
    }
    return out;
  }

  /** A theme's stocks sorted by change rate. */
  private static JsonObject theme(ReplacementServer server, String id, int sortType) {
    JsonObject out = new JsonObject();
    JsonArray list = new JsonArray();
    for (Map.Entry<String, JsonElement> page : server.data.getAsJsonObject("marketPages").entrySet()) {
      JsonObject p = page.getValue().getAsJsonObject();
      if (!p.has("themes")) continue;
      for (JsonElement t : p.getAsJsonArray("themes")) {
        if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
          out.addProperty("modelRemark", t.getAsJsonObject().get("remark").getAsString());
          for (JsonObject s : sorted(members(server, t.getAsJsonObject()), "ZDF", sortType)) {
            list.add(plate(s, t.getAsJsonObject()));
          }
        }
      }
    }
    out.add("appHotModeDetailResBoList", list);
    return out;
  }

  // ---- search ----

  private static JsonObject section(JsonArray list) {
    JsonObject out = new JsonObject();
    out.addProperty("total", list.size());
    out.add("list", list);
    return out;
  }

  private static JsonObject search(ReplacementServer server, String value) {
    String q = value.toLowerCase(Locale.ROOT).trim();
    JsonArray stocks = new JsonArray();
    for (JsonElement e : server.data.getAsJsonArray("securities")) {
      JsonObject s = e.getAsJsonObject();
      String code = s.get("code").getAsString().toLowerCase(Locale.ROOT);
      if (!q.isEmpty() && (code.contains(q) || s.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)
          || s.get("nameEn").getAsString().toLowerCase(Locale.ROOT).contains(q))) {
        JsonObject item = new JsonObject();
        item.addProperty("type", s.get("type").getAsString());
        item.addProperty("code", s.get("code").getAsString());
        item.addProperty("name", s.get("name").getAsString());
        stocks.add(item);
      }
    }
    JsonArray funds = new JsonArray();
    for (JsonElement e : server.data.getAsJsonArray("funds")) {
      JsonObject f = e.getAsJsonObject();
      if (!q.isEmpty() && (f.get("fundChName").getAsString().toLowerCase(Locale.ROOT).contains(q)
          || f.get("isin").getAsString().toLowerCase(Locale.ROOT).contains(q))) {
        JsonObject item = new JsonObject();
        item.addProperty("productId", f.get("productId").getAsString());
        item.addProperty("isin", f.get("isin").getAsString());
        item.addProperty("code", f.get("isin").getAsString());
        item.addProperty("fundChName", f.get("fundChName").getAsString());
        item.addProperty("currencyIso", f.get("currency").getAsString());
        funds.add(item);
      }
    }
    JsonObject out = new JsonObject();
    out.add("funcModuleData", section(new JsonArray()));
    out.add("ipoData", section(new JsonArray()));
    out.add("stockData", section(stocks));
    out.add("finData", section(funds));
    out.add("roadShowData", section(new JsonArray()));
    out.add("infoData", section(new JsonArray()));
    out.add("helpData", section(new JsonArray()));
    return out;
  }

  /** The most searched records first, then the most traded securities, ten in all. */
  private JsonArray hotSearches(ReplacementServer server) {
    List<JsonObject> saved = new ArrayList<>(records.values());
    saved.sort(Comparator.comparingInt((JsonObject r) -> r.get("count").getAsInt()).reversed());
    JsonArray out = new JsonArray();
    for (JsonObject r : saved) {
      JsonObject copy = r.deepCopy();
      copy.remove("count");
      out.add(copy);
    }
    for (JsonObject s : sorted(equities(server, null), "CJE", 2)) {
      if (out.size() >= 10) break;
      if (records.containsKey(s.get("code").getAsString())) continue;
      JsonObject item = new JsonObject();
      item.addProperty("type", "stock");
      item.addProperty("uniqueCode", s.get("code").getAsString());
      item.addProperty("showName", s.get("name").getAsString());
      item.addProperty("currency", s.get("type").getAsString());
      item.addProperty("productId", s.get("code").getAsString());
      out.add(item);
    }
    return out;
  }

  /** Hot stocks of the asked markets: the most searched first, then by turnover. */
  private JsonObject hotStocks(ReplacementServer server, JsonObject body) {
    StringBuilder markets = new StringBuilder();
    for (JsonElement m : array(body, "markets")) markets.append(m.getAsString());
    List<JsonObject> list = sorted(equities(server, markets.length() == 0 ? null : markets.toString()), "CJE", 2);
    list.sort(Comparator.comparingInt((JsonObject s) -> records.containsKey(s.get("code").getAsString())
        ? records.get(s.get("code").getAsString()).get("count").getAsInt() : 0).reversed());
    List<JsonObject> items = new ArrayList<>();
    for (JsonObject s : list) {
      JsonObject item = new JsonObject();
      item.addProperty("showName", s.get("name").getAsString());
      item.addProperty("productId", s.get("code").getAsString());
      item.addProperty("market", s.get("market").getAsString());
      item.addProperty("code", code(s));
      item.addProperty("stockType", s.get("type").getAsString());
      item.addProperty("xj", s.get("price").getAsString());
      item.addProperty("zd", round(change(s)));
      item.addProperty("zdf", String.format(Locale.ROOT, "%.2f", changeRate(s)));
      items.add(item);
    }
    int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
    JsonObject dto = new JsonObject();
    dto.addProperty("startPos", (body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 0) * size);
    dto.addProperty("count", size);
    JsonObject out = new JsonObject();
    out.addProperty("total", items.size());
    out.add("datas", page(items, dto));
    return out;
  }

  // ---- request fields ----

  static String str(JsonObject body, String name) {
    JsonElement e = body.get(name);
    return e == null || e.isJsonNull() ? "" : e.getAsString();
  }

  private static JsonArray array(JsonObject body, String name) {
    JsonElement e = body.get(name);
    return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
  }
}
