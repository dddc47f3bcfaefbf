package com.melledex.zytx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The replacement server's IM, upload and H5 offline-package paths (see ReplacementServer).
 * Data section "im": {accounts[{operatorNo|deviceId, conversations[{contactId, sessionType,
 * messages[{serverId, time, msgType, read, pushPayload}]}]}], packages[{project, module, entry,
 * page, version}], uploads[]}. An account gets its accId and token in createUser; the IM stand-in
 * (stubs/com/netease/nimlib) logs in with them on /nim/login and clears unread messages on
 * /nim/clearUnread. Uploads come as the Qiniu stand-in posts them (multipart to "/"); a package is
 * the zip of its page's folder, which lies beside the data file.
 */
final class ImApi implements ReplacementServer.Api {
  private static final String PACKAGE_PATH = "/h5package/";
  /** Upload tokens handed out by /fileservice/getToken. */
  private final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
  /** Package name → its zip, as last listed in a manifest. */
  private final Map<String, byte[]> zips = new ConcurrentHashMap<>();

  @Override
  public MockResponse answer(ReplacementServer server, RecordedRequest request, String path, JsonObject body)
      throws Exception {
    JsonObject im = server.data.getAsJsonObject("im");
    synchronized (im) {
      switch (path) {
        case "/gw2/message-entry/netease/createUser":
          return createUser(server, im, body);
        case "/nim/login":
        case "/nim/clearUnread":
          JsonObject account = imAccount(im, body);
          if (account == null) {
            return ReplacementServer.fail(401, "302", "unknown IM account or token");
          }
          if (path.equals("/nim/clearUnread")) {
            clearUnread(account, body);
          }
          return ReplacementServer.ok(unread(account));
        case "/fileservice/getToken":
          String token = server.randomDigits(32);
          uploadTokens.add(token);
          JsonObject reply = new JsonObject();
          reply.addProperty("success", true);
          reply.addProperty("token", token);
          return ReplacementServer.json(200, reply);
        case "/arms/client/getManifest":
          return ReplacementServer.ok(manifest(im, base(request)));
        default:
      }
      String type = request.getHeader("Content-Type");
      if (path.equals("/") && type != null && type.startsWith("multipart/form-data")) {
        return upload(im, type, request.getBody().clone().readByteArray());
      }
      if (path.startsWith(PACKAGE_PATH)) {
        byte[] zip = zips.get(path.substring(PACKAGE_PATH.length()));
        return zip == null ? null : new MockResponse().setHeader("Content-Type", "application/zip")
            .setBody(new Buffer().write(zip));
      }
      return null;
    }
  }

  /** The IM account of the logged-in operator, or of the device when nobody is logged in. */
  private static MockResponse createUser(ReplacementServer server, JsonObject im, JsonObject body) {
    String owner = "deviceId";
    String id = text(body, "deviceId");
    if (body.has("token")) {
      owner = "operatorNo";
      id = server.operatorOf(text(body, "token"));
      if (id == null || !id.equals(text(body, "operatorNo"))) {
        return ReplacementServer.fail(401, "AUTH200002", "token invalid");
      }
    }
    JsonObject account = null;
    for (JsonElement e : im.getAsJsonArray("accounts")) {
      if (id.equals(text(e.getAsJsonObject(), owner))) {
        account = e.getAsJsonObject();
      }
    }
    if (account == null) {
      account = new JsonObject();
      account.addProperty(owner, id);
      account.add("conversations", new JsonArray());
      im.getAsJsonArray("accounts").add(account);
    }
    if (!account.has("accId")) {
      account.addProperty("accId", "im" + server.randomDigits(12));
      account.addProperty("token", server.randomDigits(32));
    }
    JsonObject result = new JsonObject();
    result.add("accId", account.get("accId"));
    result.add("token", account.get("token"));
    return ReplacementServer.ok(result);
  }

  private static JsonObject imAccount(JsonObject im, JsonObject body) {
    for (JsonElement e : im.getAsJsonArray("accounts")) {
      JsonObject account = e.getAsJsonObject();
      String accId = text(account, "accId");
      if (accId != null && accId.equals(text(body, "accid")) && text(account, "token").equals(text(body, "token"))) {
        return account;
      }
    }
    return null;
  }

  /** Marks the messages of one conversation (contactId, sessionType) or of all as read. */
  private static void clearUnread(JsonObject account, JsonObject body) {
    for (JsonElement c : account.getAsJsonArray("conversations")) {
      JsonObject conversation = c.getAsJsonObject();
      if (!body.has("contactId") || (text(conversation, "contactId").equals(text(body, "contactId"))
          && text(conversation, "sessionType").equals(text(body, "sessionType")))) {
        for (JsonElement m : conversation.getAsJsonArray("messages")) {
          m.getAsJsonObject().addProperty("read", true);
        }
      }
    }
  }

  /** {conversations[{contactId, sessionType, unreadCount}], messages[the unread ones, with sessionId]} */
  private static JsonObject unread(JsonObject account) {
    JsonArray conversations = new JsonArray();
    JsonArray messages = new JsonArray();
    for (JsonElement c : account.getAsJsonArray("conversations")) {
      JsonObject conversation = c.getAsJsonObject();
      int unread = 0;
      for (JsonElement m : conversation.getAsJsonArray("messages")) {
        if (!m.getAsJsonObject().get("read").getAsBoolean()) {
          unread++;
          JsonObject message = m.getAsJsonObject().deepCopy();
          message.add("sessionId", conversation.get("contactId"));
          message.add("sessionType", conversation.get("sessionType"));
          messages.add(message);
        }
      }
      JsonObject contact = new JsonObject();
      contact.add("contactId", conversation.get("contactId"));
      contact.add("sessionType", conversation.get("sessionType"));
      contact.addProperty("unreadCount", unread);
      conversations.add(contact);
    }
    JsonObject result = new JsonObject();
    result.add("conversations", conversations);
    result.add("messages", messages);
    return result;
  }

  /**
   * Lists each package, zipped afresh from its page folder. When the zip differs from the one listed
   * before, the package gets the next version (and a new download URL), which replaces the old one.
   */
  private JsonObject manifest(JsonObject im, String base) throws Exception {
    JsonObject projects = new JsonObject();
    int version = 0;
    for (JsonElement e : im.getAsJsonArray("packages")) {
      JsonObject pkg = e.getAsJsonObject();
      byte[] zip = zip(dataDir().resolve(text(pkg, "page")));
      String hash = hex(MessageDigest.getInstance("SHA-1").digest(zip));
      if (pkg.has("hash") && !hash.equals(text(pkg, "hash"))) {
        pkg.addProperty("version", pkg.get("version").getAsInt() + 1);
      }
      pkg.addProperty("hash", hash);
      String name = text(pkg, "module");
      String file = name + "-" + pkg.get("version").getAsInt() + ".zip";
      zips.put(file, zip);
      JsonObject info = new JsonObject();
      info.addProperty("name", name);
      info.add("version", pkg.get("version"));
      info.addProperty("hash", hash);
      info.addProperty("downloadUrl", base + PACKAGE_PATH + file);
      JsonObject item = new JsonObject();
      item.addProperty("url", base + "/" + text(pkg, "project") + "/" + name + "/");
      item.addProperty("offline", true);
      item.add("entry", pkg.get("entry"));
      item.add("packageInfo", info);
      if (!projects.has(text(pkg, "project"))) {
        projects.add(text(pkg, "project"), new JsonObject());
      }
      projects.getAsJsonObject(text(pkg, "project")).add(name, item);
      version = Math.max(version, pkg.get("version").getAsInt());
    }
    JsonObject result = new JsonObject();
    result.addProperty("version", version);
    result.add("projects", projects);
    return result;
  }

  /** The files of a folder in a zip, in name order and with a fixed time, so equal pages give equal zips. */
  private static byte[] zip(Path folder) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
      for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
        ZipEntry entry = new ZipEntry(folder.relativize(file).toString().replace('\\', '/'));
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(Files.readAllBytes(file));
        zip.closeEntry();
      }
    }
    return bytes.toByteArray();
  }

  /**
   * Takes a multipart upload (token, key, file) as Qiniu does: an unknown token gets 401, else the
   * file is kept under target/uploads and listed in im.uploads, and the answer is {hash, key}.
   */
  private MockResponse upload(JsonObject im, String type, byte[] body) throws Exception {
    Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
    String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
    JsonObject answer = new JsonObject();
    if (!uploadTokens.contains(token) || !parts.containsKey("file")) {
      answer.addProperty("error", "bad token");
      return ReplacementServer.json(401, answer);
    }
    byte[] file = parts.get("file");
    String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : etag(file);
    Path kept = Paths.get("target", "uploads", key);
    Files.createDirectories(kept.getParent());
    Files.write(kept, file);
    answer.addProperty("hash", etag(file));
    answer.addProperty("key", key);
    JsonObject listed = answer.deepCopy();
    listed.addProperty("size", file.length);
    listed.addProperty("path", kept.toString());
    if (!im.has("uploads")) {
      im.add("uploads", new JsonArray());
    }
    im.getAsJsonArray("uploads").add(listed);
    return ReplacementServer.json(200, answer);
  }

  /** Part name → content of a multipart/form-data body. */
  private static Map<String, byte[]> multipart(byte[] body, String boundary) {
    Map<String, byte[]> parts = new HashMap<>();
    String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
    String delimiter = "--" + boundary;
    int at = text.indexOf(delimiter);
    while (at >= 0) {
      int headersEnd = text.indexOf("\r\n\r\n", at);
      int next = text.indexOf("\r\n" + delimiter, headersEnd + 4);
      if (headersEnd < 0 || next < 0) break;
      String headers = text.substring(at, headersEnd);
      int name = headers.indexOf("name=\"");
      if (name >= 0) {
        String partName = headers.substring(name + 6, headers.indexOf('"', name + 6));
        parts.put(partName, text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
      }
      at = next + 2;
    }
    return parts;
  }

  /** Qiniu's file hash: URL-safe Base64 of 0x16 and the SHA-1 of a file of one 4 MB block, else of 0x96 and the SHA-1 of the blocks' SHA-1s. */
  private static String etag(byte[] file) throws Exception {
    int block = 4 << 20;
    ByteArrayOutputStream sums = new ByteArrayOutputStream();
    for (int at = 0; at < file.length || at == 0; at += block) {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      sha1.update(file, at, Math.min(block, file.length - at));
      sums.write(sha1.digest());
    }
    byte[] sum = sums.size() == 20 ? sums.toByteArray() : MessageDigest.getInstance("SHA-1").digest(sums.toByteArray());
    ByteArrayOutputStream tag = new ByteArrayOutputStream();
    tag.write(sums.size() == 20 ? 0x16 : 0x96);
    tag.write(sum);
    return Base64.getUrlEncoder().encodeToString(tag.toByteArray());
  }

  private static Path dataDir() {
    return Paths.get(System.getProperty("zytx.server.data", "stubs/server/data.json")).toAbsolutePath().getParent();
  }

  /** http://HOST:PORT that the request was sent to. */
  private static String base(RecordedRequest request) {
    return "http://" + request.getHeader("Host");
  }

  private static String hex(byte[] bytes) {
    StringBuilder out = new StringBuilder();
    for (byte b : bytes) out.append(String.format("%02x", b));
    return out.toString();
  }

  private static String text(JsonObject object, String name) {
    JsonElement value = object.get(name);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }
}
