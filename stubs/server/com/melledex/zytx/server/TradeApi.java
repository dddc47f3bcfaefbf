package com.melledex.zytx.server;

import static com.melledex.zytx.server.ReplacementServer.fail;
import static com.melledex.zytx.server.ReplacementServer.ok;
import static com.melledex.zytx.server.UserApi.account;
import static com.melledex.zytx.server.UserApi.array;
import static com.melledex.zytx.server.UserApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The trade tab (the trade accounts of the users in the data file): trade-account login with the
 * trade password and its 2FA code, the account overview and holdings valued at the securities'
 * current prices, orders, revoke, average-cost change, today's profit, fund, bond and cash-note
 * holdings, an ESOP account's share plan, the hot funds and the customer managers. A trade session
 * lives from its login to its logout; an ended one answers AUTH200029.
 */
final class TradeApi implements ReplacementServer.Api {
  /** accountNo → the 2FA code last sent for it. */
  private final Map<String, String> codes = new ConcurrentHashMap<>();

  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body) {
    switch (path) {
      case "/gw1/auth-center/login/accountLogin": {
        JsonObject account = account(server, str(body, "accountNo"));
        if (account == null) return fail(400, "AUTH200004", "no such account");
        String token = UserApi.token(body);
        if (!token.isEmpty() && server.operatorOf(token) == null) return fail(401, "AUTH200002", "login expired");
        return login(server, UserApi.userOfAccount(server, str(body, "accountNo")), account,
            str(body, "tradePwd").replace("%2B", "+"), token.isEmpty() ? null : token);
      }
      case "/gw1/auth-center/twoFa/applyTwoFaCode": {
        JsonObject account = account(server, str(body, "accountNo"));
        if (account == null) return fail(400, "AUTH200004", "no such account");
        String code = server.randomDigits(6);
        codes.put(str(account, "accountNo"), code);
        server.sendSms(str(account, "mobile"), code);
        JsonObject result = new JsonObject();
        result.add("areaCode", account.get("mobcountry"));
        result.add("mobile", account.get("mobile"));
        result.add("fromMobile", account.get("mobile"));
        return ok(result);
      }
      case "/gw1/auth-center/twoFa/verifyTwoFaByCode":
        return ok(new JsonPrimitive(!str(body, "code").isEmpty() && str(body, "code").equals(codes.remove(str(body, "accountNo")))));
      case "/gw1/auth-center/twoFa/verifyTheLocalNum":
        return ok(new JsonPrimitive(false));
      case "/gateway/batchCheckSessions": {
        JsonArray result = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("list")) {
          JsonObject check = e.getAsJsonObject();
          JsonObject item = new JsonObject();
          item.add("accountNo", check.get("accountNo"));
          item.add("accountId", check.get("accountNo"));
          item.add("operatorNo", check.get("operatorNo"));
          item.addProperty("result", server.operatorOf(str(check, "loginToken")) != null
              && str(check, "accountNo").equalsIgnoreCase(server.sessions.get(str(check, "session"))));
          result.add(item);
        }
        return ok(result);
      }
      case "/gw1/increment-service/qot-card/app/check-valid":
        return UserApi.withUser(server, body, user -> ok(user.get("qotCard")));
      case "/gw1/business-service/servicebo/getOpenAccountData":
        return UserApi.withUser(server, body, user -> ok(user.has("openAccountData") ? user.get("openAccountData") : new JsonArray()));
      case "/gw1/business-service/servicebo/aecode": {
        // The customer managers (data file config.managers) of the asked AE codes.
        JsonArray result = new JsonArray();
        for (JsonElement e : server.data.getAsJsonObject("config").getAsJsonArray("managers")) {
          if (body.getAsJsonArray("aecodes").contains(e.getAsJsonObject().get("aecode"))) result.add(e);
        }
        return ok(result);
      }
      case "/gw1/fund-inf/fund/appSelectHotFundList": {
        // The data file's funds with their latest NAV and their return over the NAVs it holds.
        JsonArray result = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("funds")) {
          if (result.size() >= body.get("pageSize").getAsInt()) break;
          JsonObject fund = e.getAsJsonObject().deepCopy();
          JsonArray navs = (JsonArray) fund.remove("navs");
          fund.addProperty("dailyNavPrice", navs.get(navs.size() - 1).getAsJsonObject().get("nav").getAsBigDecimal().toPlainString());
          fund.addProperty("return1y", QuoteApi.return1y(navs));
          result.add(fund);
        }
        return ok(result);
      }
      case "/gw1/fund-inf/optional/accountHoldStockFund":
        return UserApi.withUser(server, body, user -> holdStockFund(server, user));
      default:
        break;
    }
    if (!path.startsWith("/gw1/stock-prodtran/") && !path.startsWith("/gw1/trade-data-service/")
        && !path.startsWith("/gw1/fund-inf/fundAssert/") && !path.startsWith("/gw1/fund-inf/app/fortune/")
        && !path.endsWith("/queryCustHold") && !path.endsWith("/queryBondHold") && !path.startsWith("/gw1/business-service/")
        && !path.equals("/gw1/auth-center/logout/acctLogout") && !path.equals("/gw1/net-hall/collect/logCheck")
        && !path.equals("/gw1/net-hall/collect/set") && !path.startsWith("/esop/api/")) {
      return null;
    }
    String session = str(body, "sessionId").isEmpty() ? str(body, "sessionid") : str(body, "sessionId");
    session = session.isEmpty() ? str(body, "session") : session;
    String accountNo = server.sessions.get(session);
    if (path.equals("/gw1/auth-center/logout/acctLogout")) {
      server.sessions.remove(session);
      return ok(new JsonPrimitive(true));
    }
    if (!UserApi.token(body).isEmpty() && server.operatorOf(UserApi.token(body)) == null) {
      return fail(401, "AUTH200002", "login expired");
    }
    if (accountNo == null) {
      return fail(401, "AUTH200029", "trade session ended");
    }
    return trade(server, path, body, account(server, accountNo));
  }

  private MockResponse trade(ReplacementServer server, String path, JsonObject body, JsonObject account) {
    JsonObject config = server.data.getAsJsonObject("config");
    switch (path) {
      case "/gw1/stock-prodtran/order/queryAccountAndHold":
        return ok(accountAndHold(server, account, str(body, "tab")));
      case "/gw1/stock-prodtran/order/queryHoldRealTime": {
        JsonObject overview = accountAndHold(server, account, str(body, "tab"));
        JsonObject result = new JsonObject();
        JsonObject cash = overview.getAsJsonArray("stockAccountDataList").size() > 0
            ? overview.getAsJsonArray("stockAccountDataList").get(0).getAsJsonObject() : new JsonObject();
        result.add("totalAsset", cash.get("totalAsset"));
        result.add("stockMarketValue", cash.get("marketValue"));
        result.add("stockHoldResData", overview.get("stockHoldDataList"));
        return ok(result);
      }
      case "/gw1/trade-data-service/stock/cleared/pl/info":
        return ok(new JsonArray());
      case "/gw1/trade-data-service/stock/pl/today": {
        Map<String, BigDecimal> profits = new java.util.TreeMap<>();
        for (JsonElement e : account.getAsJsonArray("holdings")) {
          JsonObject holding = e.getAsJsonObject();
          JsonObject security = server.security(str(holding, "code"));
          if (security == null) continue;
          BigDecimal profit = security.get("price").getAsBigDecimal().subtract(security.get("lastClose").getAsBigDecimal())
              .multiply(holding.get("holdNum").getAsBigDecimal());
          profits.merge(tab(str(holding, "code")), profit, BigDecimal::add);
        }
        JsonArray result = new JsonArray();
        profits.forEach((market, profit) -> {
          JsonObject item = new JsonObject();
          item.addProperty("marketCode", market);
          item.addProperty("baseCcyProfitLoss", money(profit));
          result.add(item);
        });
        return ok(result);
      }
      case "/gw1/stock-prodtran/order/ordersQuery": {
        JsonArray list = new JsonArray();
        JsonObject names = config.getAsJsonObject("orderStatusNames");
        for (JsonElement e : account.getAsJsonArray("orders")) {
          JsonObject order = e.getAsJsonObject();
          String code = str(order, "code");
          JsonObject security = server.security(code);
          JsonObject out = order.deepCopy();
          out.remove("code");
          out.addProperty("productNo", code.substring(1));
          out.addProperty("productNoJL", code);
          out.addProperty("productName", security == null ? code : str(security, "name"));
          out.addProperty("marketType", marketType(code));
          out.addProperty("marketCode", tab(code));
          out.addProperty("tab", tab(code));
          out.addProperty("status", str(names, str(order, "orderStatus")));
          out.addProperty("change", "NEW".equals(str(order, "orderStatus")) ? "1" : "0");
          list.add(out);
        }
        JsonObject result = new JsonObject();
        result.add("stockOrdersQueryResDataList", list);
        result.addProperty("timeType", "TODAY");
        return ok(result);
      }
      case "/gw1/stock-prodtran/order/stockOrderOperateCancel":
        for (JsonElement e : account.getAsJsonArray("orders")) {
          JsonObject order = e.getAsJsonObject();
          if (str(order, "orderId").equals(str(body, "orderId"))) {
            if (!"NEW".equals(str(order, "orderStatus"))) break;
            order.addProperty("orderStatus", "CAN");
            return ok(new JsonPrimitive(true));
          }
        }
        return fail(400, "SP600094", "the order can no longer be revoked");
      case "/gw1/stock-prodtran/order/stockHoldPriceChange":
        for (JsonElement e : account.getAsJsonArray("holdings")) {
          JsonObject holding = e.getAsJsonObject();
          if (str(holding, "code").substring(1).equals(str(body, "productNo"))) {
            if (holding.get("todayBought").getAsBoolean()) {
              return fail(400, "SP600066", "the cost of a holding bought today can't be changed");
            }
            holding.addProperty("priceAvg", new BigDecimal(str(body, "changePrice")));
            return ok(new JsonPrimitive(true));
          }
        }
        return fail(400, "SP600065", "no such holding");
      case "/gw1/stock-prodtran/order/stockMarketRole": {
        JsonObject result = new JsonObject();
        result.addProperty("tranBan", "N");
        result.add("marketRoleMap", account.get("marketRole"));
        return ok(result);
      }
      case "/gw1/stock-prodtran/order/setTranBanAgree":
        account.addProperty("northTrade", 0);
        return ok(new JsonPrimitive(true));
      case "/gw1/business-service/app/exchange/setpass":
        if (!str(body, "password").equals(str(account, "tradePassword"))) return fail(400, "103", "wrong trade password");
        account.addProperty("tradePassword", str(body, "newpass"));
        return ok(new JsonPrimitive(true));
      case "/gw1/business-service/question/select":
        return ok(account.get("rpq"));
      case "/gw1/business-service/rpq/checkRpq": {
        JsonObject result = new JsonObject();
        result.addProperty("isNeedSimpleRpq", account.getAsJsonObject("rpq").get("status").getAsBoolean() ? "N" : "Y");
        return ok(result);
      }
      case "/gw1/business-service/question/refuse":
        return ok(new JsonPrimitive(true));
      case "/gw1/net-hall/collect/logCheck":
        return ok(account.get("collect"));
      case "/gw1/net-hall/collect/set": {
        JsonObject collect = account.getAsJsonObject("collect");
        collect.addProperty("needNotic", false);
        JsonObject result = new JsonObject();
        result.add("statementEmail", collect.get("statementEmail"));
        result.addProperty("effectDate", java.time.LocalDate.now().toString());
        return ok(result);
      }
      case "/gw1/fund-inf/fundAssert/fundHoldOverview":
        return ok(fundOverview(server, account));
      case "/gw1/fund-inf/app/fortune/queryHold": {
        JsonObject result = account.getAsJsonObject("rates").deepCopy();
        result.addProperty("currency", "HKD");
        result.addProperty("mfundHold", toHkd(account, fundOverview(server, account).getAsJsonArray("onlineResDataDtoList")));
        result.addProperty("pfundHold", toHkd(account, account.getAsJsonArray("privateFunds")));
        result.addProperty("bondHold", toHkd(account, account.getAsJsonArray("bonds")));
        result.addProperty("spmkHold", toHkd(account, account.getAsJsonArray("cashNotes")));
        return ok(result);
      }
      case "/gw1/fund-prodtrad/app/pfundTrade/queryCustHold":
        return ok(page(account, "pfundCustHoldList", account.getAsJsonArray("privateFunds")));
      case "/gw1/otc-service/app/bond/hold/queryBondHold":
        return ok(page(account, "holdList", account.getAsJsonArray("bonds")));
      case "/gw1/fund-prodtrad/spmk/app/queryCustHold":
        return ok(page(account, "custHoldList", account.getAsJsonArray("cashNotes")));
      default:
        return account.has("esop") ? esop(server, path, body, account.getAsJsonObject("esop")) : null;
    }
  }

  /** Logs a trade account in with its trade password (none for a fingerprint login). */
  static MockResponse login(ReplacementServer server, JsonObject user, JsonObject account, String password, String token) {
    if (password != null && !password.equals(str(account, "tradePassword"))) {
      return fail(400, "AUTH200005", "wrong trade password");
    }
    String session = server.randomDigits(20);
    server.sessions.put(session, str(account, "accountNo"));
    return ok(UserApi.profile(server, user, token != null ? token : UserApi.issueToken(server, user), session));
  }

  /** The ESOP pages of an account's share plan: its company, grants, holdings, stock and exercise window. */
  private static MockResponse esop(ReplacementServer server, String path, JsonObject body, JsonObject esop) {
    JsonObject grants = esop.getAsJsonObject("grants");
    switch (path) {
      case "/esop/api/v2/homepage/company/info":
        return ok(esop.get("company"));
      case "/esop/api/v2/homepage/grant/rsandoption":
        return ok(grants.get(str(body, "grant_type")));
      case "/esop/api/v2/homepage/user/balance": {
        // Options not yet exercised, vested shares and shares still vesting.
        JsonObject options = grants.getAsJsonObject("Option");
        JsonObject shares = grants.getAsJsonObject("RS");
        JsonObject result = new JsonObject();
        result.addProperty("option_qty", options.get("GrantTotal").getAsInt() - options.get("ExerciseComplete").getAsInt());
        result.addProperty("stock_qty", shares.get("ReleaseNum").getAsInt() + shares.get("UnReleaseNum").getAsInt());
        result.addProperty("rstock_qty", shares.get("UnVestingNum").getAsInt());
        result.addProperty("cash", "0");
        return ok(result);
      }
      case "/esop/api/v2/homepage/stock": {
        String code = str(esop, "code");
        JsonObject security = server.security(code);
        BigDecimal price = security.get("price").getAsBigDecimal();
        BigDecimal lastClose = security.get("lastClose").getAsBigDecimal();
        JsonObject qt = new JsonObject();
        qt.addProperty("xj", price.toPlainString());
        qt.addProperty("zd", price.subtract(lastClose).toPlainString());
        qt.addProperty("zdf", MarketApi.changeRate(security));
        JsonObject result = new JsonObject();
        result.addProperty("stock_code", code.substring(1) + "." + marketType(code));
        result.add("name", security.get("name"));
        result.add("qt", qt);
        return ok(result);
      }
      case "/esop/api/v2/homepage/window/exercise": {
        JsonObject result = new JsonObject();
        result.addProperty("status", esop.get("windowOpen").getAsBoolean() ? "1" : "0");
        return ok(result);
      }
      default:
        return null;
    }
  }

  /** The live trade session of an account, or null. */
  static String sessionOf(ReplacementServer server, String accountNo) {
    for (Map.Entry<String, String> e : server.sessions.entrySet()) {
      if (e.getValue().equalsIgnoreCase(accountNo)) return e.getKey();
    }
    return null;
  }

  private static MockResponse holdStockFund(ReplacementServer server, JsonObject user) {
    JsonArray stocks = new JsonArray();
    JsonArray funds = new JsonArray();
    for (JsonElement a : user.getAsJsonArray("accounts")) {
      for (JsonElement e : a.getAsJsonObject().getAsJsonArray("holdings")) {
        JsonObject stock = new JsonObject();
        stock.add("productNoJL", e.getAsJsonObject().get("code"));
        stock.addProperty("usPink", false);
        stocks.add(stock);
      }
      for (JsonElement e : a.getAsJsonObject().getAsJsonArray("funds")) {
        JsonObject fund = new JsonObject();
        fund.add("productId", e.getAsJsonObject().get("productId"));
        for (JsonElement f : server.data.getAsJsonArray("funds")) {
          if (str(f.getAsJsonObject(), "productId").equals(str(e.getAsJsonObject(), "productId"))) {
            fund.add("isin", f.getAsJsonObject().get("isin"));
            fund.add("currency", f.getAsJsonObject().get("currency"));
          }
        }
        funds.add(fund);
      }
    }
    JsonObject result = new JsonObject();
    result.add("accountHoldStockList", stocks);
    result.add("accountHoldFundList", funds);
    return ok(result);
  }

  /** Cash and holdings of one tab (HK, US, ZHT/HS), each holding valued at its security's price. */
  private static JsonObject accountAndHold(ReplacementServer server, JsonObject account, String tab) {
    String wanted = "HS".equals(tab) ? "ZHT" : tab.isEmpty() ? "HK" : tab;
    JsonArray holds = new JsonArray();
    BigDecimal marketValue = BigDecimal.ZERO;
    for (JsonElement e : account.getAsJsonArray("holdings")) {
      JsonObject holding = e.getAsJsonObject();
      String code = str(holding, "code");
      if (!tab(code).equals(wanted)) continue;
      JsonObject security = server.security(code);
      BigDecimal cost = holding.get("priceAvg").getAsBigDecimal();
      BigDecimal price = security == null ? cost : security.get("price").getAsBigDecimal();
      BigDecimal qty = holding.get("holdNum").getAsBigDecimal();
      BigDecimal value = price.multiply(qty);
      BigDecimal profit = price.subtract(cost).multiply(qty);
      marketValue = marketValue.add(value);
      JsonObject out = new JsonObject();
      out.addProperty("productNo", code.substring(1));
      out.addProperty("productNoJL", code);
      out.addProperty("instrumentId", code);
      out.addProperty("productName", security == null ? code : str(security, "name"));
      out.addProperty("marketType", marketType(code));
      out.addProperty("marketCode", marketType(code));
      out.addProperty("tab", tab(code));
      out.addProperty("holdNum", qty.toPlainString());
      out.addProperty("qtySell", holding.get("qtySell").getAsString());
      out.addProperty("maxSell", holding.get("qtySell").getAsString());
      out.addProperty("boCostQty", qty.toPlainString());
      out.addProperty("priceAvg", cost.setScale(3, RoundingMode.HALF_UP).toPlainString());
      out.addProperty("newPrice", price.toPlainString());
      out.addProperty("marketValue", money(value));
      out.addProperty("profit", money(profit));
      out.addProperty("profitPer", cost.signum() == 0 ? "0.00"
          : money(price.subtract(cost).multiply(BigDecimal.valueOf(100)).divide(cost, 2, RoundingMode.HALF_UP)));
      out.addProperty("currency", security == null ? "" : str(security, "currency"));
      out.addProperty("usPink", false);
      out.addProperty("suspend", false);
      holds.add(out);
    }
    JsonArray cashList = new JsonArray();
    for (JsonElement e : account.getAsJsonArray("cash")) {
      JsonObject cash = e.getAsJsonObject();
      if (!wanted.equals(str(cash, "tab")) && !("ZHT".equals(wanted) && "HS".equals(str(cash, "tab")))) continue;
      JsonObject out = new JsonObject();
      out.add("currency", cash.get("currency"));
      out.addProperty("cashBalance", money(cash.get("cashBalance").getAsBigDecimal()));
      out.addProperty("availableBalance", money(cash.get("availableBalance").getAsBigDecimal()));
      out.addProperty("marketValue", money(marketValue));
      out.addProperty("totalAsset", money(marketValue.add(cash.get("cashBalance").getAsBigDecimal())));
      out.addProperty("totalBalance", money(cash.get("cashBalance").getAsBigDecimal()));
      out.addProperty("creditLimit", money(account.get("marginMax").getAsBigDecimal())); // the account's, in HKD
      cashList.add(out);
    }
    JsonObject result = new JsonObject();
    result.add("stockAccountDataList", cashList);
    result.add("stockHoldDataList", holds);
    result.add("stockClearedInfoDataList", new JsonArray());
    return result;
  }

  /** The account's fund units valued at each fund's latest NAV (data file section "funds"). */
  private static JsonObject fundOverview(ReplacementServer server, JsonObject account) {
    JsonArray online = new JsonArray();
    Map<String, BigDecimal> byCurrency = new java.util.TreeMap<>();
    for (JsonElement e : account.getAsJsonArray("funds")) {
      JsonObject held = e.getAsJsonObject();
      for (JsonElement f : server.data.getAsJsonArray("funds")) {
        JsonObject fund = f.getAsJsonObject();
        if (!str(fund, "productId").equals(str(held, "productId"))) continue;
        JsonArray navs = fund.getAsJsonArray("navs");
        BigDecimal value = held.get("totalUnits").getAsBigDecimal()
            .multiply(navs.get(navs.size() - 1).getAsJsonObject().get("nav").getAsBigDecimal());
        JsonObject out = new JsonObject();
        out.add("productId", fund.get("productId"));
        out.add("productCode", fund.get("productId"));
        out.add("chFundName", fund.get("fundChName"));
        out.add("fundIsin", fund.get("isin"));
        out.add("currency", fund.get("currency"));
        out.add("totalUnits", held.get("totalUnits"));
        out.addProperty("marketValue", money(value));
        byCurrency.merge(str(fund, "currency"), value, BigDecimal::add);
        online.add(out);
      }
    }
    JsonArray currencies = new JsonArray();
    byCurrency.forEach((currency, value) -> {
      JsonObject item = new JsonObject();
      item.addProperty("currency", currency);
      item.addProperty("marketValue", money(value));
      currencies.add(item);
    });
    JsonObject result = new JsonObject();
    result.add("currencyMarketValueList", currencies);
    result.addProperty("usMarketValue", money(byCurrency.getOrDefault("USD", BigDecimal.ZERO)));
    result.addProperty("hkMarketValue", money(byCurrency.getOrDefault("HKD", BigDecimal.ZERO)));
    result.add("onlineResDataDtoList", online);
    result.add("offOnlineResDataDtoList", new JsonArray());
    return result;
  }

  /** The sum of the items' market values in HKD (USD and CNY at the account's rates). */
  private static double toHkd(JsonObject account, JsonArray items) {
    JsonObject rates = account.getAsJsonObject("rates");
    BigDecimal sum = BigDecimal.ZERO;
    for (JsonElement e : items) {
      JsonObject item = e.getAsJsonObject();
      BigDecimal value = item.get("marketValue").getAsBigDecimal();
      String currency = str(item, "currency");
      if ("USD".equals(currency)) value = value.divide(rates.get("hkdToUsdRate").getAsBigDecimal(), 2, RoundingMode.HALF_UP);
      if ("CNY".equals(currency)) value = value.divide(rates.get("hkdToCnyRate").getAsBigDecimal(), 2, RoundingMode.HALF_UP);
      sum = sum.add(value);
    }
    return sum.setScale(2, RoundingMode.HALF_UP).doubleValue();
  }

  private static JsonObject page(JsonObject account, String listName, JsonArray list) {
    JsonObject result = new JsonObject();
    result.addProperty("pages", 1);
    result.add("accountId", account.get("accountNo"));
    result.add(listName, list);
    return result;
  }

  /** The trade tab of a code's market: HK, US or ZHT (China A). */
  static String tab(String code) {
    switch (code.charAt(0)) {
      case 'E':
        return "HK";
      case 'N':
      case 'O':
        return "US";
      default:
        return "ZHT";
    }
  }

  /** The market flag the app shows for a code (StockEnum's stockFlag). */
  static String marketType(String code) {
    switch (code.charAt(0)) {
      case 'E':
        return "HK";
      case 'N':
      case 'O':
        return "US";
      case 'B':
        return "SH";
      default:
        return "SZ";
    }
  }

  static String money(BigDecimal value) {
    return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
  }

}
