package com.melledex.zytx.server;

import static com.melledex.zytx.server.ReplacementServer.fail;
import static com.melledex.zytx.server.ReplacementServer.ok;
import static com.melledex.zytx.server.UserApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The users' watchlists (data file: users[].watchlist, .funds, .groups): stocks, funds and groups,
 * added, sorted, pinned, renamed, deleted and merged per user; the price reminders.
 */
final class MarketApi implements ReplacementServer.Api {
  private static final String STOCK = "/gw2/market-quotation/stock/";
  private static final String OPTION = "/gw2/market-quotation/option/";

  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body) {
    if (path.equals("/gw2/market/stock/batch")) {
      JsonObject reply = new JsonObject(); // no text recognition here: a screenshot shows no stocks
      reply.addProperty("success", true);
      reply.add("result", new JsonArray());
      return ReplacementServer.json(200, reply);
    }
    if (!path.startsWith(STOCK) && !path.startsWith(OPTION) && !path.equals("/gw2/market-quotation/alarm/listAvailableReminders")) {
      return null;
    }
    String token = UserApi.token(body);
    JsonObject user = token.isEmpty() ? owner(server, body) : UserApi.user(server, server.operatorOf(token));
    if (user == null) {
      return fail(401, "AUTH200002", "login expired");
    }
    return watchlist(server, path, body, user);
  }

  private MockResponse watchlist(ReplacementServer server, String path, JsonObject body, JsonObject user) {
    JsonArray groups = user.getAsJsonArray("groups");
    switch (path) {
      case "/gw2/market-quotation/alarm/listAvailableReminders":
        return ok(user.get("reminders"));
      case STOCK + "getOptionalStock": {
        JsonArray result = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("watchlist")) {
          String code = str(e.getAsJsonObject(), "code");
          JsonObject security = server.security(code);
          JsonObject item = item(code, e.getAsJsonObject().get("sort").getAsInt());
          item.addProperty("productId", code);
          if (security != null) {
            item.add("showName", security.get("name"));
            item.add("stockType", security.get("type"));
            item.addProperty("xj", security.get("price").getAsString());
            item.addProperty("zdf", changeRate(security));
          }
          result.add(item);
        }
        return ok(result);
      }
      case STOCK + "updateOptionalStock": {
        JsonArray list = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("listData")) {
          list.add(stored(e.getAsJsonObject()));
        }
        user.add("watchlist", list);
        return ok(new JsonPrimitive(true));
      }
      case STOCK + "addOptionalStock": {
        JsonObject stock = stored(body);
        remove(user.getAsJsonArray("watchlist"), str(stock, "code"));
        stock.addProperty("sort", nextSort(user));
        user.getAsJsonArray("watchlist").add(stock);
        return ok(new JsonPrimitive(true));
      }
      case STOCK + "getOptionalFoundation": {
        // Each fund with its name and latest NAV (data file section "funds"), lowest sort first:
        // the app's sync puts each fund it inserts above the ones before.
        JsonArray result = new JsonArray();
        List<JsonElement> funds = new ArrayList<>();
        user.getAsJsonArray("funds").forEach(funds::add);
        funds.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("sort").getAsInt()));
        for (JsonElement e : funds) {
          JsonObject item = e.getAsJsonObject().deepCopy();
          for (JsonElement f : server.data.getAsJsonArray("funds")) {
            JsonObject fund = f.getAsJsonObject();
            if (str(fund, "productId").equals(str(item, "productId"))) {
              JsonArray navs = fund.getAsJsonArray("navs");
              item.add("fundChName", fund.get("fundChName"));
              item.addProperty("dailyNavPrice", navs.get(navs.size() - 1).getAsJsonObject().get("nav").getAsString());
            }
          }
          result.add(item);
        }
        return ok(result);
      }
      case STOCK + "updateOptionalFoundation":
        user.add("funds", body.getAsJsonArray("listData"));
        return ok(new JsonPrimitive(true));
      case STOCK + "addOptionalFoundation": {
        JsonObject fund = new JsonObject();
        for (String field : new String[] {"productId", "isinCode", "currency"}) fund.add(field, body.get(field));
        fund.addProperty("sort", nextSort(user));
        user.getAsJsonArray("funds").add(fund);
        return ok(new JsonPrimitive(true));
      }
      case OPTION + "getOptionGroupAndItem": {
        JsonObject result = new JsonObject();
        result.add("groupList", groups);
        return ok(result);
      }
      case OPTION + "mergeStockOptionalGroup":
        for (JsonElement e : body.getAsJsonArray("listGroup")) {
          JsonObject incoming = e.getAsJsonObject();
          JsonObject group = groupNamed(groups, str(incoming, "groupName"));
          if (group == null) {
            group = newGroup(groups, str(incoming, "groupName"));
            group.add("sort", incoming.get("sort"));
          }
          addAll(group, incoming);
        }
        return ok(new JsonPrimitive(true));
      case OPTION + "addOptionGroup": {
        if (groupNamed(groups, str(body, "groupName")) != null) {
          return fail(400, "SP600010", "a group of that name exists");
        }
        return ok(newGroup(groups, str(body, "groupName")).get("groupId"));
      }
      case OPTION + "delOptionGroup":
        groups.remove(group(groups, str(body, "groupId")));
        return ok(new JsonPrimitive(true));
      case OPTION + "updateOptionalGroupName": {
        JsonObject group = group(groups, str(body, "groupId"));
        if (group == null) return fail(400, "SP600011", "no such group");
        group.add("groupName", body.get("groupName"));
        return ok(new JsonPrimitive(true));
      }
      case OPTION + "sortOptionGroup":
        for (JsonElement e : body.getAsJsonArray("groupList")) {
          JsonObject group = group(groups, str(e.getAsJsonObject(), "groupId"));
          if (group != null) group.add("sort", e.getAsJsonObject().get("sort"));
        }
        return ok(new JsonPrimitive(true));
      case OPTION + "optionIntoGroup": {
        JsonObject group = group(groups, str(body, "groupId"));
        if (group == null) return fail(400, "SP600011", "no such group");
        addAll(group, body);
        return ok(new JsonPrimitive(true));
      }
      case OPTION + "updateOptionSortInGroup": {
        JsonObject group = group(groups, str(body, "groupId"));
        if (group == null) return fail(400, "SP600011", "no such group");
        for (String list : new String[] {"stockList", "fundList"}) {
          if (body.has(list)) group.add(list, body.get(list));
        }
        return ok(new JsonPrimitive(true));
      }
      case OPTION + "delAllOption":
      case OPTION + "delOptionFromGroup":
        for (JsonElement e : body.getAsJsonArray("dtoList")) {
          JsonObject item = e.getAsJsonObject();
          String key = str(item, "code").isEmpty() ? str(item, "productId") : str(item, "market") + str(item, "code");
          for (JsonElement g : groups) {
            if (path.endsWith("delAllOption") || str(g.getAsJsonObject(), "groupId").equals(str(body, "groupId"))) {
              removeItem(g.getAsJsonObject(), key);
            }
          }
          if (path.endsWith("delAllOption")) {
            remove(user.getAsJsonArray("watchlist"), key);
            remove(user.getAsJsonArray("funds"), key);
          }
        }
        return ok(new JsonPrimitive(true));
      default:
        return null;
    }
  }

  /** The user a request without a token names (operatorNo or operator), or the owner of its group. */
  private static JsonObject owner(ReplacementServer server, JsonObject body) {
    String operatorNo = str(body, "operatorNo").isEmpty() ? str(body, "operator") : str(body, "operatorNo");
    if (!operatorNo.isEmpty()) {
      return UserApi.user(server, operatorNo);
    }
    for (JsonElement u : server.data.getAsJsonArray("users")) {
      JsonArray groups = u.getAsJsonObject().getAsJsonArray("groups");
      if (group(groups, str(body, "groupId")) != null
          || (body.has("groupList") && body.getAsJsonArray("groupList").size() > 0
              && group(groups, str(body.getAsJsonArray("groupList").get(0).getAsJsonObject(), "groupId")) != null)) {
        return u.getAsJsonObject();
      }
    }
    return null;
  }

  /** One above the highest sort of the user's stocks and funds, which share one order. */
  private static int nextSort(JsonObject user) {
    int sort = 0;
    for (String list : new String[] {"watchlist", "funds"}) {
      for (JsonElement e : user.getAsJsonArray(list)) sort = Math.max(sort, e.getAsJsonObject().get("sort").getAsInt());
    }
    return sort + 1;
  }

  static String changeRate(JsonObject security) {
    BigDecimal last = security.get("lastClose").getAsBigDecimal();
    return last.signum() == 0 ? "0.00" : security.get("price").getAsBigDecimal().subtract(last)
        .multiply(BigDecimal.valueOf(100)).divide(last, 2, RoundingMode.HALF_UP).toPlainString();
  }

  /** {code:"00700", market:"E", sort} of a stored code "E00700". */
  private static JsonObject item(String code, int sort) {
    JsonObject item = new JsonObject();
    item.addProperty("code", code.substring(1));
    item.addProperty("market", code.substring(0, 1));
    item.addProperty("sort", sort);
    return item;
  }

  /** A watchlist entry as stored: {code:"E00700", sort} from {code:"00700", market:"E", sort}. */
  private static JsonObject stored(JsonObject item) {
    JsonObject out = new JsonObject();
    out.addProperty("code", str(item, "market") + str(item, "code"));
    out.addProperty("sort", item.has("sort") ? item.get("sort").getAsInt() : 0);
    return out;
  }

  private static void remove(JsonArray list, String key) {
    for (int i = list.size() - 1; i >= 0; i--) {
      JsonObject item = list.get(i).getAsJsonObject();
      if (key.equals(str(item, "code")) || key.equals(str(item, "productId"))) list.remove(i);
    }
  }

  private static void removeItem(JsonObject group, String key) {
    for (String list : new String[] {"stockList", "fundList"}) {
      JsonArray items = group.getAsJsonArray(list);
      for (int i = items.size() - 1; i >= 0; i--) {
        JsonObject item = items.get(i).getAsJsonObject();
        if (key.equals(str(item, "market") + str(item, "code")) || key.equals(str(item, "productId"))) items.remove(i);
      }
    }
  }

  /** Adds the stocks and funds of the request to the group, each once. */
  private static void addAll(JsonObject group, JsonObject from) {
    for (String list : new String[] {"stockList", "fundList"}) {
      if (!from.has(list) || !from.get(list).isJsonArray()) continue;
      for (JsonElement e : from.getAsJsonArray(list)) {
        JsonObject item = e.getAsJsonObject();
        removeItem(group, str(item, "code").isEmpty() ? str(item, "productId") : str(item, "market") + str(item, "code"));
        group.getAsJsonArray(list).add(item);
      }
    }
  }

  private static JsonObject newGroup(JsonArray groups, String name) {
    int id = 0;
    for (JsonElement g : groups) id = Math.max(id, g.getAsJsonObject().get("groupId").getAsInt());
    JsonObject group = new JsonObject();
    group.addProperty("groupId", String.valueOf(id + 1));
    group.addProperty("groupName", name);
    group.addProperty("sort", groups.size() + 1);
    group.add("stockList", new JsonArray());
    group.add("fundList", new JsonArray());
    groups.add(group);
    return group;
  }

  private static JsonObject group(JsonArray groups, String groupId) {
    for (JsonElement g : groups) {
      if (str(g.getAsJsonObject(), "groupId").equals(groupId)) return g.getAsJsonObject();
    }
    return null;
  }

  private static JsonObject groupNamed(JsonArray groups, String name) {
    for (JsonElement g : groups) {
      if (str(g.getAsJsonObject(), "groupName").equals(name)) return g.getAsJsonObject();
    }
    return null;
  }
}
