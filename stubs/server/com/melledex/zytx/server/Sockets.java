package com.melledex.zytx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.AbstractMessageLite;
import com.melledex.push.proto.Push;
import com.melledex.quote.common.c2s.ApiProtoPacker;
import com.melledex.quote.common.c2s.C2SProtoPacket;
import com.melledex.quote.pb.InitConnect;
import com.melledex.quote.pb.KeepAlive;
import com.melledex.quote.pb.QotCommon;
import com.melledex.quote.pb.QotGetBasicQot;
import com.melledex.quote.pb.QotGetOrderBook;
import com.melledex.quote.pb.QotGetSnapshotQot;
import com.melledex.quote.pb.QotGetTickData;
import com.melledex.quote.pb.QotGetTimeShare;
import com.melledex.quote.pb.QotGetTinyTimeShare;
import com.melledex.quote.pb.QotSub;
import com.melledex.quote.pb.QotUpdateBasicQot;
import com.melledex.quote.pb.QotUpdateDeepOrderBook;
import com.melledex.quote.pb.QotUpdateOrderBook;
import com.melledex.quote.pb.QotUpdateSnapshotQot;
import com.melledex.quote.pb.QotUpdateTickData;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The replacement server's /ws: the quote socket and the push socket, told apart by the first frame
 * (a quote frame's header SHA-1 is the SHA-1 of its body; a push frame is a plain Push.MsgPack).
 * Quote requests are answered from the data file's securities. After a subscription the data
 * file's ticks are pushed one by one, and each security's price, volume and turnover follow them.
 */
public final class Sockets extends WebSocketListener {
  /** Milliseconds between two pushed ticks. */
  static final long TICK_MS = 1500;
  /** The open push sockets of each server, for the events it pushes. */
  private static final Map<ReplacementServer, Set<WebSocket>> PUSH = Collections.synchronizedMap(new IdentityHashMap<>());
  /** Per security (the data file's object): how many of its ticks have been pushed. */
  private static final Map<JsonObject, Integer> TICKS = Collections.synchronizedMap(new IdentityHashMap<>());

  private final ReplacementServer server;
  private volatile Boolean quote;
  /** Subscribed security code ("E00700") → sub types. */
  private final Map<String, Set<Integer>> subs = new ConcurrentHashMap<>();
  private ScheduledExecutorService ticker;

  Sockets(ReplacementServer server) {
    this.server = server;
  }

  /** Sends an event on every open push socket of the server (what its services would push). */
  public static void pushEvent(ReplacementServer server, Push.CommonPushEvent event) {
    Set<WebSocket> sockets = PUSH.get(server);
    if (sockets == null) return;
    for (WebSocket socket : sockets.toArray(new WebSocket[0])) {
      socket.send(ByteString.of(Push.MsgPack.newBuilder().setTimestamp(System.currentTimeMillis())
          .setPushEvent(event).build().toByteArray()));
    }
  }

  @Override
  public void onMessage(WebSocket socket, ByteString bytes) {
    byte[] frame = bytes.toByteArray();
    try {
      if (quote == null) {
        quote = isQuoteFrame(frame);
        if (!quote) PUSH.computeIfAbsent(server, k -> ConcurrentHashMap.newKeySet()).add(socket);
      }
      if (quote) {
        onQuote(socket, C2SProtoPacket.parseFrom(ByteBuffer.wrap(frame)));
      } else {
        onPush(socket, Push.MsgPack.parseFrom(frame));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static boolean isQuoteFrame(byte[] frame) throws Exception {
    return frame.length >= 42 && Arrays.equals(Arrays.copyOfRange(frame, 14, 34),
        MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(frame, 42, frame.length)));
  }

  @Override
  public void onClosing(WebSocket socket, int code, String reason) {
    socket.close(code, reason);
    closed(socket);
  }

  @Override
  public void onFailure(WebSocket socket, Throwable t, Response response) {
    closed(socket);
  }

  private synchronized void closed(WebSocket socket) {
    Set<WebSocket> sockets = PUSH.get(server);
    if (sockets != null) sockets.remove(socket);
    if (ticker != null) ticker.shutdownNow();
  }

  // ---- push socket ----

  private void onPush(WebSocket socket, Push.MsgPack msg) {
    Push.MsgPack.Builder reply = Push.MsgPack.newBuilder().setTimestamp(System.currentTimeMillis());
    if (msg.hasAuthRequest()) {
      String operator = server.operatorOf(msg.getAuthRequest().getAppToken());
      reply.setAuthResponse(Push.AuthResponse.newBuilder().setOptNo(operator == null ? "" : operator));
    } else if (msg.hasHeartbeat()) {
      reply.setHeartbeat(Push.HeartBeat.newBuilder().setTimestamp(System.currentTimeMillis()));
    } else {
      return;
    }
    socket.send(ByteString.of(reply.build().toByteArray()));
  }

  // ---- quote socket ----

  private void onQuote(WebSocket socket, C2SProtoPacket packet) throws Exception {
    byte[] body = packet.getBody();
    switch (packet.getHeader().protoId) {
      case 1001: {
        // A logged-in user whose quote card is overdue has its quote rights downgraded.
        JsonObject user = UserApi.user(server, server.operatorOf(InitConnect.Request.parseFrom(body).getC2S().getLoginToken()));
        reply(socket, packet, InitConnect.Response.newBuilder().setS2C(InitConnect.S2C.newBuilder()
            .setQotToken(server.randomDigits(16))
            .setQotAuthResult(InitConnect.QotAuthResultV1.newBuilder()
                .setUsAuthRes(InitConnect.USAuthResult.US_AUTH_RES_OK)
                .setHkAuthRes(InitConnect.HkAuthResult.HK_AUTH_RES_LV2_STREAM)
                .setDowngrade(user != null && user.has("qotCard") && user.getAsJsonObject("qotCard").get("isOverdue").getAsBoolean()))).build());
        break;
      }
      case 1004:
        reply(socket, packet, KeepAlive.Response.newBuilder()
            .setS2C(KeepAlive.S2C.newBuilder().setTime(System.currentTimeMillis())).build());
        break;
      case 3001:
        sub(socket, QotSub.Request.parseFrom(body).getC2S());
        reply(socket, packet, QotSub.Response.newBuilder().build());
        break;
      case 3004: {
        QotUpdateBasicQot.S2C.Builder s2c = QotUpdateBasicQot.S2C.newBuilder();
        for (JsonObject s : securities(QotGetBasicQot.Request.parseFrom(body).getC2S().getSecurityListList())) {
          s2c.addBasicQotList(basicQot(s));
        }
        reply(socket, packet, QotUpdateBasicQot.Response.newBuilder().setS2C(s2c).build());
        break;
      }
      case 3005: {
        QotUpdateSnapshotQot.S2C.Builder s2c = QotUpdateSnapshotQot.S2C.newBuilder();
        for (JsonObject s : securities(QotGetSnapshotQot.Request.parseFrom(body).getC2S().getSecurityListList())) {
          s2c.addSnapshotList(snapshot(s));
        }
        reply(socket, packet, QotUpdateSnapshotQot.Response.newBuilder().setS2C(s2c).build());
        break;
      }
      case 3008: {
        QotGetTimeShare.C2S c2s = QotGetTimeShare.Request.parseFrom(body).getC2S();
        JsonObject s = security(c2s.getSecurity());
        if (s != null) {
          reply(socket, packet, QotGetTimeShare.Response.newBuilder().setS2C(timeShare(s, c2s.getTimeshareType())).build());
        }
        break;
      }
      case 3009: {
        QotGetTinyTimeShare.S2C.Builder s2c = QotGetTinyTimeShare.S2C.newBuilder();
        for (JsonObject s : securities(QotGetTinyTimeShare.Request.parseFrom(body).getC2S().getSecurityList())) {
          QotCommon.TinyTimeShareData.Builder data = QotCommon.TinyTimeShareData.newBuilder()
              .setSecurity(security(s)).setLastClosePrice(s.get("lastClose").getAsDouble()).setIntDate(intDate(s));
          for (JsonObject m : QuoteApi.perMinute(s)) {
            data.addPoints(QotCommon.TinyTimeSharePoint.newBuilder().setPrice(m.get("price").getAsDouble()));
          }
          s2c.addData(data);
        }
        reply(socket, packet, QotGetTinyTimeShare.Response.newBuilder().setS2C(s2c).build());
        break;
      }
      case 3012: {
        JsonObject s = security(QotGetOrderBook.Request.parseFrom(body).getC2S().getSecurity());
        if (s != null) reply(socket, packet, orderBook(s));
        break;
      }
      case 3013: {
        QotGetTickData.C2S c2s = QotGetTickData.Request.parseFrom(body).getC2S();
        JsonObject s = security(c2s.getSecurity());
        if (s != null) {
          QotGetTickData.S2C.Builder s2c = QotGetTickData.S2C.newBuilder().setSecurity(security(s))
              .setTradeSection(c2s.getTradeSection());
          JsonArray ticks = s.getAsJsonArray("ticks");
          int pushed = TICKS.getOrDefault(s, 0);
          // The day's ticks as far as they have been pushed, the latest first.
          for (int i = Math.min(pushed, ticks.size()) - 1; i >= 0; i--) {
            s2c.addTickData(tick(ticks.get(i).getAsJsonObject(), i + 1));
          }
          reply(socket, packet, QotGetTickData.Response.newBuilder().setS2C(s2c).build());
        }
        break;
      }
      default:
        break;
    }
  }

  /** Sends msg under the request's proto id, sequence number and trace id. */
  private static void reply(WebSocket socket, C2SProtoPacket request, AbstractMessageLite<?, ?> msg) {
    send(socket, ApiProtoPacker.buildProtoPacket(request.getHeader().protoId, msg.toByteArray(),
        request.getHeader().packetSeqNum, request.getHeader().traceId));
  }

  private static void send(WebSocket socket, C2SProtoPacket packet) {
    try {
      socket.send(ByteString.of(packet.pack()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private synchronized void sub(WebSocket socket, QotSub.C2S c2s) {
    if (c2s.getIsUnsubAll()) subs.clear();
    for (JsonObject s : securities(c2s.getSecurityListList())) {
      String code = s.get("code").getAsString();
      if (c2s.getIsSubOrUnSub()) {
        subs.computeIfAbsent(code, k -> ConcurrentHashMap.newKeySet()).addAll(c2s.getSubTypeListList());
        for (int type : c2s.getSubTypeListList()) push(socket, s, type, null);
      } else if (subs.containsKey(code)) {
        subs.get(code).removeAll(c2s.getSubTypeListList());
        if (subs.get(code).isEmpty()) subs.remove(code);
      }
    }
    if (ticker == null && !subs.isEmpty()) {
      ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "replacement-server-ticks");
        t.setDaemon(true);
        return t;
      });
      ticker.scheduleWithFixedDelay(() -> tick(socket), TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
    }
  }

  /** Pushes each subscribed security's next tick; its quote follows the tick. */
  private void tick(WebSocket socket) {
    for (Map.Entry<String, Set<Integer>> sub : new ArrayList<>(subs.entrySet())) {
      JsonObject s = server.security(sub.getKey());
      JsonArray ticks = s == null ? null : s.getAsJsonArray("ticks");
      if (ticks == null || ticks.size() == 0) continue;
      JsonObject tick;
      int seq;
      synchronized (s) {
        seq = TICKS.getOrDefault(s, 0) + 1;
        TICKS.put(s, seq);
        tick = ticks.get((seq - 1) % ticks.size()).getAsJsonObject();
        double price = tick.get("price").getAsDouble();
        long volume = tick.get("volume").getAsLong();
        s.addProperty("price", price);
        s.addProperty("high", Math.max(s.get("high").getAsDouble(), price));
        s.addProperty("low", Math.min(s.get("low").getAsDouble(), price));
        s.addProperty("volume", s.get("volume").getAsLong() + volume);
        s.addProperty("turnover", Math.round(s.get("turnover").getAsDouble() + price * volume));
      }
      for (int type : sub.getValue()) push(socket, s, type, tick(tick, seq));
    }
  }

  /**
   * Pushes a security's current state for a sub type: 1 snapshot, 2 basic quote, 3 order book,
   * 5 tick, 7 the full-depth book.
   */
  private void push(WebSocket socket, JsonObject s, int subType, QotCommon.Tick tick) {
    switch (subType) {
      case 1:
        send(socket, ApiProtoPacker.buildProtoPacket(QotUpdateSnapshotQot.Response.newBuilder()
            .setS2C(QotUpdateSnapshotQot.S2C.newBuilder().addSnapshotList(snapshot(s))).build()));
        break;
      case 2:
        send(socket, ApiProtoPacker.buildProtoPacket(QotUpdateBasicQot.Response.newBuilder()
            .setS2C(QotUpdateBasicQot.S2C.newBuilder().addBasicQotList(basicQot(s))).build()));
        break;
      case 3:
        if (tick == null) send(socket, ApiProtoPacker.buildProtoPacket(orderBook(s)));
        break;
      case 7:
        if (tick == null) {
          QotUpdateOrderBook.S2C book = orderBook(s).getS2C();
          send(socket, ApiProtoPacker.buildProtoPacket(QotUpdateDeepOrderBook.Response.newBuilder()
              .setS2C(QotUpdateDeepOrderBook.S2C.newBuilder().setSecurity(book.getSecurity())
                  .addAllBuy(book.getBuyList()).addAllSell(book.getSellList())).build()));
        }
        break;
      case 5:
        if (tick != null) {
          send(socket, ApiProtoPacker.buildProtoPacket(QotUpdateTickData.Response.newBuilder()
              .setS2C(QotUpdateTickData.S2C.newBuilder().setSecurity(security(s)).addTickData(tick)).build()));
        }
        break;
      default:
        break;
    }
  }

  // ---- messages made from the data file ----

  private List<JsonObject> securities(List<QotCommon.Security> list) {
    List<JsonObject> out = new ArrayList<>();
    for (QotCommon.Security security : list) {
      JsonObject s = security(security);
      if (s != null) out.add(s);
    }
    return out;
  }

  private JsonObject security(QotCommon.Security security) {
    return server.security(security.getMarket() + security.getCode());
  }

  private static QotCommon.Security security(JsonObject s) {
    return QotCommon.Security.newBuilder().setMarket(s.get("market").getAsString())
        .setCode(s.get("code").getAsString().substring(1)).build();
  }

  private static int intDate(JsonObject s) {
    return Integer.parseInt(s.get("date").getAsString().replace("-", ""));
  }

  private static QotCommon.BasicQot basicQot(JsonObject s) {
    JsonObject b = QuoteApi.basic(s);
    return QotCommon.BasicQot.newBuilder().setSecurity(security(s)).setName(b.get("name").getAsString())
        .setCurPrice(b.get("curPrice").getAsDouble()).setLastClosePrice(b.get("lastClosePrice").getAsDouble())
        .setOpenPrice(b.get("openPrice").getAsDouble()).setHighPrice(b.get("highPrice").getAsDouble())
        .setLowPrice(b.get("lowPrice").getAsDouble()).setAvgPrice(b.get("avgPrice").getAsDouble())
        .setChange(b.get("change").getAsDouble()).setChangeRate(b.get("changeRate").getAsDouble())
        .setVolume(b.get("volume").getAsLong()).setTurnover(b.get("turnover").getAsDouble())
        .setTurnoverRate(b.get("turnoverRate").getAsDouble()).setAmplitude(b.get("amplitude").getAsDouble())
        .setSecStatus(b.get("secStatus").getAsInt()).setTradeSection(b.get("tradeSection").getAsInt())
        .setType(b.get("type").getAsInt()).setUpdateTime(b.get("updateTime").getAsString())
        .setUpdateTimestamp(System.currentTimeMillis()).build();
  }

  private QotCommon.Snapshot snapshot(JsonObject s) {
    QotCommon.Snapshot.Builder snapshot = QotCommon.Snapshot.newBuilder().setBasic(basicQot(s));
    if (s.has("shares")) {
      long shares = s.get("shares").getAsLong();
      double value = shares * s.get("price").getAsDouble();
      snapshot.setEquity(QotCommon.EquitySnapshotExData.newBuilder().setIssuedShares(shares)
          .setOutstandingShares(shares).setIssuedMarketVal(value).setOutstandingMarketVal(value));
    }
    if (s.get("type").getAsInt() == 6) {
      int raise = 0;
      int fall = 0;
      for (JsonObject e : QuoteApi.equities(server, s.get("market").getAsString())) {
        if (QuoteApi.change(e) > 0) raise++;
        if (QuoteApi.change(e) < 0) fall++;
      }
      snapshot.setIndex(QotCommon.IndexSnapshotExData.newBuilder().setRaiseCount(raise).setFallCount(fall));
    }
    return snapshot.build();
  }

  private static QotCommon.Tick tick(JsonObject tick, int seq) {
    return QotCommon.Tick.newBuilder().setSeq(seq).setIntTime(Integer.parseInt(tick.get("time").getAsString()) * 1000)
        .setPrice(tick.get("price").getAsDouble()).setVolume(tick.get("volume").getAsLong())
        .setTickDirectionValue(tick.get("direction").getAsInt()).build();
  }

  private static QotUpdateOrderBook.Response orderBook(JsonObject s) {
    QotUpdateOrderBook.S2C.Builder s2c = QotUpdateOrderBook.S2C.newBuilder().setSecurity(security(s));
    JsonObject book = s.has("orderBook") ? s.getAsJsonObject("orderBook") : new JsonObject();
    for (String side : new String[] {"buy", "sell"}) {
      if (!book.has(side)) continue;
      for (JsonElement e : book.getAsJsonArray(side)) {
        JsonObject level = e.getAsJsonObject();
        QotCommon.OrderBook order = QotCommon.OrderBook.newBuilder().setPrice(level.get("price").getAsDouble())
            .setVolume(level.get("volume").getAsLong()).setOrderCount(level.get("orderCount").getAsInt()).build();
        QotCommon.BrokerQueueElement.Builder brokers = QotCommon.BrokerQueueElement.newBuilder();
        for (JsonElement id : level.getAsJsonArray("brokers")) brokers.addId(id.getAsInt());
        if (side.equals("buy")) {
          s2c.addBuy(order).addBrokerBuy(brokers);
        } else {
          s2c.addSell(order).addBrokerSell(brokers);
        }
      }
    }
    return QotUpdateOrderBook.Response.newBuilder().setS2C(s2c).build();
  }

  /**
   * A day's time share, a point a minute made from the data file's points; five days add the
   * earlier days, each made from its daily bar's open and close.
   */
  private static QotGetTimeShare.S2C timeShare(JsonObject s, QotGetTimeShare.TimeShareType type) {
    QotGetTimeShare.S2C.Builder s2c = QotGetTimeShare.S2C.newBuilder().setSecurity(security(s))
        .setTimeshareType(type).setIntDate(intDate(s));
    JsonArray sections = s.getAsJsonArray("sections");
    for (JsonElement e : sections) {
      s2c.addSection(QotCommon.TradeSection.newBuilder().setStart(e.getAsJsonArray().get(0).getAsInt())
          .setEnd(e.getAsJsonArray().get(1).getAsInt()));
    }
    if (type != QotGetTimeShare.TimeShareType.TimeShareType_1D && type != QotGetTimeShare.TimeShareType.TimeShareType_5D) {
      return s2c.build();
    }
    if (type == QotGetTimeShare.TimeShareType.TimeShareType_5D) {
      JsonArray daily = s.getAsJsonArray("daily");
      int first = sections.get(0).getAsJsonArray().get(0).getAsInt();
      int last = sections.get(sections.size() - 1).getAsJsonArray().get(1).getAsInt();
      for (int i = Math.max(1, daily.size() - 4); i < daily.size(); i++) {
        JsonObject d = daily.get(i).getAsJsonObject();
        int date = Integer.parseInt(d.get("date").getAsString().replace("-", ""));
        double lastClose = daily.get(i - 1).getAsJsonObject().get("close").getAsDouble();
        double avg = (d.get("open").getAsDouble() + d.get("close").getAsDouble()) / 2;
        List<JsonObject> ends = Arrays.asList(point(first, d.get("open"), d.get("volume").getAsLong() / 2),
            point(last, d.get("close"), d.get("volume").getAsLong() / 2));
        for (JsonObject m : QuoteApi.perMinute(sections, ends)) {
          s2c.addRtList(QotCommon.TimeShare.newBuilder().setIntDate(date).setMinute(m.get("minute").getAsInt())
              .setPrice(m.get("price").getAsDouble()).setAvgPrice(avg).setLastClosePrice(lastClose).setVolume(m.get("volume").getAsLong()));
        }
      }
    }
    long volume = 0;
    double turnover = 0;
    for (JsonObject m : QuoteApi.perMinute(s)) {
      double price = m.get("price").getAsDouble();
      volume += m.get("volume").getAsLong();
      turnover += price * m.get("volume").getAsLong();
      s2c.addRtList(QotCommon.TimeShare.newBuilder().setIntDate(intDate(s)).setMinute(m.get("minute").getAsInt())
          .setPrice(price).setAvgPrice(volume == 0 ? price : QuoteApi.round(turnover / volume))
          .setLastClosePrice(s.get("lastClose").getAsDouble()).setVolume(m.get("volume").getAsLong())
          .setTurnover(Math.round(price * m.get("volume").getAsLong())));
    }
    return s2c.build();
  }

  private static JsonObject point(int minute, JsonElement price, long volume) {
    JsonObject point = new JsonObject();
    point.addProperty("minute", minute);
    point.add("price", price);
    point.addProperty("volume", volume);
    return point;
  }
}
