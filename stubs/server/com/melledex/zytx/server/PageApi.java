package com.melledex.zytx.server;

import static com.melledex.zytx.server.ReplacementServer.ok;
import static com.melledex.zytx.server.UserApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The startup configuration and menus (data file section "config"), app messages ("messages"),
 * the IPO list, host routing, reports, and the H5 pages: any other page that is asked for (GET) is
 * a plain HTML page that names its path (a PDF document that names it, for a .pdf).
 */
final class PageApi implements ReplacementServer.Api {
  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body) {
    JsonObject config = server.data.getAsJsonObject("config");
    switch (path) {
      case "/gw2/app-back/launch/getAdConfigs":
        return ok(config.get("adConfigs"));
      case "/gw2/app-back/me/findList":
        return ok(menu(request, config, str(body, "parentCode")));
      case "/gw2/app-back/my/getMyData": {
        JsonObject result = new JsonObject();
        result.add("data", menu(request, config, str(body, "topCode")));
        return ok(result);
      }
      case "/gw2/app-back/sysConfig/getDetail": {
        JsonObject result = new JsonObject();
        JsonElement active = config.getAsJsonObject("switches").get(str(body, "code"));
        result.addProperty("active", active != null && active.getAsBoolean());
        return ok(result);
      }
      case "/gw2/market-quotation/coin/judgeShowCoinTab":
        return ok(config.get("coinTab"));
      case "/gw2/config-foundation/judgeGreyPub": {
        JsonObject latest = config.getAsJsonObject("latestVersion").deepCopy();
        long asked = body.has("versionCode") ? body.get("versionCode").getAsLong() : 0;
        latest.addProperty("flag", latest.get("versionCode").getAsLong() > asked);
        latest.addProperty("apkUrl", request.getRequestUrl().resolve(str(latest, "apkUrl")).toString());
        return ok(latest);
      }
      case "/gw2/config-foundation/etradeAppVersion/getNewVersion": {
        JsonObject latest = config.getAsJsonObject("latestVersion");
        JsonObject result = new JsonObject();
        result.addProperty("downloadUrl", request.getRequestUrl().resolve(str(latest, "apkUrl")).toString());
        result.add("version", latest.get("versionName"));
        result.add("versionCode", latest.get("versionCode"));
        return ok(result);
      }
      case "/gw2/config-foundation/batchQueryGreyPubUrl": {
        JsonArray result = new JsonArray();
        JsonObject lists = config.getAsJsonObject("whiteLists");
        for (JsonElement code : body.getAsJsonArray("bizCodeList")) {
          JsonObject item = new JsonObject();
          item.add("bizCode", code);
          item.addProperty("url", lists.has(code.getAsString()) ? str(lists, code.getAsString()) : "N");
          result.add(item);
        }
        return ok(result);
      }
      case "/gw2/app-back/my/appAccountBanner": {
        JsonObject result = new JsonObject();
        result.add("data", config.get("accountBanner"));
        return ok(result);
      }
      case "/gw2/app-back/my/getAppAccount":
        return ok(config.get("accountTabs"));
      case "/gw2/message-product/msg/findAppMsg":
        return ok(server.data.get("messages"));
      case "/gw1/ipo/app/getAppIpoList": {
        JsonArray list = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("ipos")) {
          if (str(body, "statusList").contains(str(e.getAsJsonObject(), "status"))) list.add(e);
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalCount", list.size());
        result.add("ipoList", list);
        return ok(result);
      }
      case "/gray/domain/route": {
        JsonObject result = new JsonObject();
        result.addProperty("isApprovalStage", false);
        result.add("domains", new JsonArray());
        return ok(result);
      }
      case "/sec/ping":
      case "/api/cmdreport":
      case "/gw2/data-collection/collection/appLoad":
      case "/gw2/message-center/record/updatePushClickNum":
        return ok(new JsonPrimitive(true));
      default:
        break;
    }
    if ("GET".equals(request.getMethod()) && path.endsWith(".pdf")) {
      return new MockResponse().setHeader("Content-Type", "application/pdf")
          .setBody("%PDF-1.4\n% " + path + "\n%%EOF\n");
    }
    if ("GET".equals(request.getMethod()) && !path.startsWith("/esop/api/")) {
      return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
          .setBody("<!DOCTYPE html><html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>");
    }
    return null;
  }

  /** A menu of the data file, each item's action (a path there) as a link against the request URL. */
  private static JsonElement menu(RecordedRequest request, JsonObject config, String code) {
    JsonElement menu = config.getAsJsonObject("menus").get(code);
    if (menu == null) return new JsonArray();
    menu = menu.deepCopy();
    for (JsonElement section : menu.getAsJsonArray()) {
      if (!section.getAsJsonObject().has("data")) continue;
      for (JsonElement item : section.getAsJsonObject().getAsJsonArray("data")) {
        String action = str(item.getAsJsonObject(), "action");
        if (!action.isEmpty()) item.getAsJsonObject().addProperty("action", request.getRequestUrl().resolve(action).toString());
      }
    }
    return menu;
  }
}
