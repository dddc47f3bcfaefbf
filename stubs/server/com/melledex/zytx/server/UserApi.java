package com.melledex.zytx.server;

import static com.melledex.zytx.server.ReplacementServer.fail;
import static com.melledex.zytx.server.ReplacementServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Users (data file section "users"): password and SMS-code login, registration, login name and
 * password, profile, settings, QR and fingerprint login, logout. A login issues a token; the paths
 * that need a login answer AUTH200002 for an unknown or ended token.
 */
final class UserApi implements ReplacementServer.Api {
  /** Mobile, email or account number → the SMS code last sent to it. */
  private final Map<String, String> codes = new ConcurrentHashMap<>();
  private final Map<String, Integer> wrongPasswords = new ConcurrentHashMap<>();
  /** bioToken → accountNo. */
  private final Map<String, String> bioTokens = new ConcurrentHashMap<>();

  private static final Set<String> LOGGED_IN = new HashSet<>(Arrays.asList("/gw1/cif/operator/userInfoFull",
      "/gw1/auth-center/operator/setPassword", "/gw1/auth-center/operator/setLoginNameConfirm", "/gw1/cif/operator/setLoginName",
      "/gw1/cif/operator/updateOperatorInfo", "/gw1/cif/operator/uploadIcon", "/gw1/cif/operator/bindThirdPartyId",
      "/gw1/auth-center/operator/cancel", "/gw1/auth-center/logout/batchLogout", "/gw2/cif/settings/findSettings",
      "/gw2/cif/settings/setSettings", "/gw1/auth-center/bio/turnOnBioAuth",
      "/gw1/auth-center/bio/turnOffBioAuth"));

  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body) {
    switch (path) {
      case "/gw1/cif/check/checkLoginName":
        return checkLoginName(server, str(body, "loginName"));
      case "/gw1/auth-center/login/mergeLogin":
        return mergeLogin(server, body);
      case "/gw1/auth-center/sms/sendSmsCodeV2":
      case "/gw1/auth-center/operator/setLoginNameApply":
        return sendCode(server, str(body, "mobile").isEmpty() ? str(body, "loginName") : str(body, "mobile"),
            body.has("codeLength") ? body.get("codeLength").getAsInt() : 6);
      case "/gw1/auth-center/login/smsCodeLogin":
        return smsCodeLogin(server, body);
      case "/gw1/auth-center/login/qrLogin":
      case "/gw1/auth-center/login/updateQrStatus":
        return path.endsWith("updateQrStatus") ? ok(new JsonPrimitive(true)) : withUser(server, body, user -> ok(new JsonPrimitive(true)));
      case "/gw2/label-server/common/listOpLabel": {
        JsonObject user = user(server, str(body, "entity_id"));
        if (user == null) return ok(new JsonObject());
        JsonObject label = new JsonObject();
        label.add("operator_no", user.get("operatorNo"));
        label.addProperty("app_label_ids", String.join(",", strings(user.getAsJsonArray("labels"))));
        label.addProperty("nolimit_label_ids", "");
        JsonObject result = new JsonObject();
        result.add("datas", array(label));
        return ok(result);
      }
      case "/gw1/auth-center/bio/bioLogin":
        return bioLogin(server, body);
      case "/gw1/auth-center/login/oneClickLogin":
      case "/gw1/auth-center/login/wechatLogin":
      case "/gw1/auth-center/login/qqLogin":
        return fail(400, "AUTH200001", "no such third-party login");
      default:
        break;
    }
    if (!LOGGED_IN.contains(path)) {
      return null;
    }
    return withUser(server, body, user -> loggedIn(server, path, body, user));
  }

  private MockResponse loggedIn(ReplacementServer server, String path, JsonObject body, JsonObject user) {
    String token = token(body);
    switch (path) {
      case "/gw1/cif/operator/userInfoFull":
        return ok(profile(server, user, token, null));
      case "/gw1/auth-center/operator/setPassword":
        if (user.has("loginPassword") && !str(body, "loginPwd").isEmpty() && !str(body, "newLoginPassword").isEmpty()
            && !str(body, "loginPwd").equals(str(user, "loginPassword"))) {
          return fail(400, "AUTH200005", "wrong password");
        }
        user.addProperty("loginPassword", str(body, "newLoginPassword").isEmpty() ? str(body, "loginPwd") : str(body, "newLoginPassword"));
        return ok(new JsonPrimitive(true));
      case "/gw1/auth-center/operator/setLoginNameConfirm":
        if (!str(body, "code").equals(codes.remove(str(body, "loginName")))) {
          return fail(400, "AUTH200010", "wrong code");
        }
        return setLoginName(server, user, body);
      case "/gw1/cif/operator/setLoginName":
        return setLoginName(server, user, body);
      case "/gw1/cif/operator/updateOperatorInfo":
        user.addProperty("opearatorName", str(body, "operatorName"));
        return ok(new JsonPrimitive(true));
      case "/gw1/cif/operator/uploadIcon":
        user.addProperty("opearatorIcon", "/appweb/icon/" + str(user, "operatorNo") + ".png");
        return ok(user.get("opearatorIcon"));
      case "/gw1/cif/operator/bindThirdPartyId":
        user.addProperty("LOGIN_WECHAT".equals(str(body, "loginType")) || "WECHAT".equals(str(body, "loginType"))
            ? "wechatUnionid" : "qqOpenid", str(body, "openid"));
        return ok(new JsonPrimitive(true));
      case "/gw1/auth-center/operator/cancel":
      case "/gw1/auth-center/logout/batchLogout":
        server.tokens.values().removeIf(str(user, "operatorNo")::equals);
        for (JsonElement account : user.getAsJsonArray("accounts")) {
          server.sessions.values().removeIf(str(account.getAsJsonObject(), "accountNo")::equals);
        }
        return ok(new JsonPrimitive(true));
      case "/gw2/cif/settings/findSettings":
        return ok(user.getAsJsonObject("settings"));
      case "/gw2/cif/settings/setSettings":
        user.getAsJsonObject("settings").addProperty(str(body, "type"), str(body, "content"));
        return ok(new JsonPrimitive(true));
      case "/gw1/auth-center/bio/turnOnBioAuth": {
        String bioToken = server.randomDigits(24);
        bioTokens.put(bioToken, str(body, "accountNo"));
        JsonObject result = new JsonObject();
        result.addProperty("bioToken", bioToken);
        return ok(result);
      }
      case "/gw1/auth-center/bio/turnOffBioAuth":
        bioTokens.remove(str(body, "bioToken"));
        return ok(new JsonPrimitive(true));
      default:
        return null;
    }
  }

  interface UserAnswer {
    MockResponse answer(JsonObject user);
  }

  /** Answers for the user of the request's login token, or AUTH200002 for an unknown or ended one. */
  static MockResponse withUser(ReplacementServer server, JsonObject body, UserAnswer answer) {
    JsonObject user = user(server, server.operatorOf(token(body)));
    return user == null ? fail(401, "AUTH200002", "login expired") : answer.answer(user);
  }

  static String token(JsonObject body) {
    return str(body, "loginToken").isEmpty() ? str(body, "token") : str(body, "loginToken");
  }

  private MockResponse checkLoginName(ReplacementServer server, String loginName) {
    JsonObject result = new JsonObject();
    JsonObject account = account(server, loginName);
    JsonObject user = account != null ? userOfAccount(server, loginName) : userByLogin(server, loginName);
    result.addProperty("accountType", account != null ? "ACCOUNT" : loginName.contains("@") ? "EMAIL" : "MOBILE");
    result.addProperty("actionType", account != null ? "trade" : user != null ? "user" : "register");
    JsonObject mobile = new JsonObject();
    mobile.addProperty("mobcountry", user != null ? str(user, "phonePrefix") : "86");
    result.add("mobileInfo", mobile);
    result.addProperty("allowBioAuth", account != null && bioTokens.containsValue(loginName));
    if (user != null) {
      result.add("cmsNo", user.get("cmsNo"));
    }
    return ok(result);
  }

  private MockResponse mergeLogin(ReplacementServer server, JsonObject body) {
    String name = str(body, "loginName");
    String password = str(body, "loginPwd").replace("%2B", "+");
    JsonObject account = account(server, name);
    if (account != null) {
      return TradeApi.login(server, userOfAccount(server, name), account, password, null);
    }
    JsonObject user = userByLogin(server, name);
    if (user == null) {
      return fail(400, "AUTH200004", "no such user");
    }
    int wrong = wrongPasswords.getOrDefault(name, 0);
    if (wrong >= user.get("passwordTries").getAsInt()) {
      return fail(400, "AUTH200006", "locked");
    }
    if (!password.equals(str(user, "loginPassword"))) {
      wrongPasswords.put(name, wrong + 1);
      return fail(400, "AUTH200005", "wrong password");
    }
    wrongPasswords.remove(name);
    return ok(profile(server, user, issueToken(server, user), null));
  }

  private MockResponse sendCode(ReplacementServer server, String to, int length) {
    String code = server.randomDigits(length);
    codes.put(to, code);
    server.sendSms(to, code);
    JsonObject result = new JsonObject();
    result.addProperty("mobile", to);
    result.addProperty("fromMobile", to);
    return ok(result);
  }

  private MockResponse smsCodeLogin(ReplacementServer server, JsonObject body) {
    String mobile = str(body, "mobile");
    if (str(body, "code").isEmpty() || !str(body, "code").equals(codes.get(mobile))) {
      return fail(400, "AUTH200010", "wrong code");
    }
    codes.remove(mobile);
    JsonObject user = userByLogin(server, mobile);
    if (user == null) { // registers the number
      user = new JsonObject();
      user.addProperty("operatorNo", String.valueOf(10001 + server.data.getAsJsonArray("users").size()));
      user.addProperty("phone", mobile);
      user.addProperty("phonePrefix", str(body, "areaCode"));
      user.addProperty("passwordTries", 5);
      user.add("settings", new JsonObject());
      for (String list : new String[] {"labels", "reminders", "watchlist", "groups", "funds", "accounts"}) {
        user.add(list, new JsonArray());
      }
      server.data.getAsJsonArray("users").add(user);
    }
    return ok(profile(server, user, issueToken(server, user), null));
  }

  private MockResponse bioLogin(ReplacementServer server, JsonObject body) {
    String accountNo = bioTokens.get(str(body, "bioToken"));
    if (accountNo == null || !accountNo.equals(str(body, "accountNo"))) {
      return fail(400, "AUTH200048", "fingerprint login expired");
    }
    return TradeApi.login(server, userOfAccount(server, accountNo), account(server, accountNo), null, token(body));
  }

  private static MockResponse setLoginName(ReplacementServer server, JsonObject user, JsonObject body) {
    JsonObject owner = userByLogin(server, str(body, "loginName"));
    if (owner != null && owner != user) { // in use: CIF200006, its result names the user who has it
      JsonObject result = new JsonObject();
      result.addProperty("success", false);
      result.add("loginName", body.get("loginName"));
      result.add("accountName", owner.get("opearatorName"));
      JsonObject reply = new JsonObject();
      reply.addProperty("success", false);
      reply.addProperty("errorCode", "CIF200006");
      reply.addProperty("errorMsg", "the login name is in use");
      reply.add("result", result);
      return ReplacementServer.json(400, reply);
    }
    user.addProperty("EMAIL".equalsIgnoreCase(str(body, "loginType")) ? "email" : "phone", str(body, "loginName"));
    JsonObject result = new JsonObject();
    result.addProperty("success", true);
    result.add("loginName", body.get("loginName"));
    result.add("accountName", user.get("opearatorName"));
    return ok(result);
  }

  static String issueToken(ReplacementServer server, JsonObject user) {
    String token = server.randomDigits(32);
    server.tokens.put(token, str(user, "operatorNo"));
    return token;
  }

  /** The login result (TTLUserModel) of a user; session is the trade session of a trade login. */
  static JsonObject profile(ReplacementServer server, JsonObject user, String token, String session) {
    JsonObject out = new JsonObject();
    for (String field : new String[] {"operatorNo", "opearatorName", "phone", "phonePrefix", "email", "opearatorIcon",
        "wechatUnionid", "qqOpenid"}) {
      if (user.has(field)) out.add(field, user.get(field));
    }
    out.addProperty("loginToken", token);
    out.addProperty("loginPwdType", user.has("loginPassword") ? "Z" : "NULL");
    if (session != null) out.addProperty("session", session);
    JsonObject extend = new JsonObject();
    extend.add("userMode", user.get("userMode"));
    extend.add("dept", user.get("dept"));
    extend.add("pi", user.get("pi"));
    extend.add("corporateFlag", user.get("corporateFlag"));
    JsonArray accounts = new JsonArray();
    for (JsonElement e : user.getAsJsonArray("accounts")) {
      JsonObject account = e.getAsJsonObject();
      JsonObject a = new JsonObject();
      for (String field : new String[] {"accountNo", "acctName", "acctType", "aeCode", "marginMax", "need2fa",
          "customersType", "mobcountry", "mobile", "dept", "northTrade", "title"}) {
        a.add(field, account.get(field));
      }
      String host = "http://" + System.getProperty("zytx.server"); // the account's page: a path here, or an app link naming one
      a.addProperty("link", str(account, "link").replaceFirst("^/", host + "/")
          .replace("url=%2F", "url=" + URLEncoder.encode(host, StandardCharsets.UTF_8) + "%2F"));
      String accountSession = TradeApi.sessionOf(server, str(account, "accountNo"));
      if (accountSession != null) a.addProperty("session", accountSession);
      accounts.add(a);
    }
    extend.add("accountList", accounts);
    extend.add("openAccountList", new JsonArray());
    out.add("extend", extend);
    return out;
  }

  static JsonObject user(ReplacementServer server, String operatorNo) {
    for (JsonElement e : server.data.getAsJsonArray("users")) {
      if (str(e.getAsJsonObject(), "operatorNo").equals(operatorNo)) return e.getAsJsonObject();
    }
    return null;
  }

  static JsonObject userByLogin(ReplacementServer server, String loginName) {
    for (JsonElement e : server.data.getAsJsonArray("users")) {
      JsonObject user = e.getAsJsonObject();
      if (!loginName.isEmpty() && (loginName.equals(str(user, "phone")) || loginName.equalsIgnoreCase(str(user, "email")))) {
        return user;
      }
    }
    return null;
  }

  static JsonObject userOfAccount(ReplacementServer server, String accountNo) {
    for (JsonElement e : server.data.getAsJsonArray("users")) {
      for (JsonElement a : e.getAsJsonObject().getAsJsonArray("accounts")) {
        if (str(a.getAsJsonObject(), "accountNo").equalsIgnoreCase(accountNo)) return e.getAsJsonObject();
      }
    }
    return null;
  }

  static JsonObject account(ReplacementServer server, String accountNo) {
    JsonObject user = userOfAccount(server, accountNo);
    if (user != null) {
      for (JsonElement a : user.getAsJsonArray("accounts")) {
        if (str(a.getAsJsonObject(), "accountNo").equalsIgnoreCase(accountNo)) return a.getAsJsonObject();
      }
    }
    return null;
  }

  /** A field as a string, "" when absent or null. */
  static String str(JsonObject o, String field) {
    JsonElement e = o == null ? null : o.get(field);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static String[] strings(JsonArray array) {
    String[] out = new String[array.size()];
    for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsString();
    return out;
  }

  static JsonArray array(JsonElement... items) {
    JsonArray out = new JsonArray();
    for (JsonElement item : items) out.add(item);
    return out;
  }
}
