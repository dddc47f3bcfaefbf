// Stand-in for the NetEase IM SDK (no registry serves it): its link to the IM service, which the
// services below share. It talks JSON over OkHttp to the IM service at the base URL that the system
// property "nim.server" names (such as http://127.0.0.1:8090; the replacement server in stubs/server
// answers /nim/login and /nim/clearUnread there). It holds the login, the logged-in account's
// conversations with their unread counts as the service last gave them, and the observers; answers
// and events come on the main thread. Without that property, or when the service can't be reached,
// the login ends in NET_BROKEN.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class NimLink {

    public static final String HOST_PROPERTY = "nim.server";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Observers of incoming messages and of changed conversations. */
    public static final List<Observer<List<IMMessage>>> MESSAGE_OBSERVERS = new CopyOnWriteArrayList<>();
    public static final List<Observer<List<RecentContact>>> CONTACT_OBSERVERS = new CopyOnWriteArrayList<>();

    private static volatile String status = "UNLOGIN";
    private static volatile LoginInfo login;
    private static volatile List<RecentContact> contacts = Collections.emptyList();

    private NimLink() {
    }

    public static String status() {
        return status;
    }

    public static String account() {
        return "LOGINED".equals(status) ? login.getAccount() : null;
    }

    public static List<RecentContact> contacts() {
        return new ArrayList<>(contacts);
    }

    /** Asks the service whether the account and token hold; if so, takes its conversations. */
    public static void login(final LoginInfo info) {
        login = info;
        status = "LOGINING";
        contacts = Collections.emptyList();
        send("/nim/login", info, new JsonObject());
    }

    public static void logout() {
        login = null;
        status = "UNLOGIN";
        contacts = Collections.emptyList();
    }

    /** Marks a conversation's messages read on the service, all conversations' when contactId is null. */
    public static void clearUnread(String contactId, SessionTypeEnum sessionType) {
        if (!"LOGINED".equals(status)) {
            return;
        }
        JsonObject body = new JsonObject();
        if (contactId != null) {
            body.addProperty("contactId", contactId);
            body.addProperty("sessionType", sessionType.name());
        }
        send("/nim/clearUnread", login, body);
    }

    private static void send(final String path, final LoginInfo info, JsonObject body) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            status = "NET_BROKEN";
            return;
        }
        body.addProperty("accid", info.getAccount());
        body.addProperty("token", info.getToken());
        Request request = new Request.Builder().url(host + path)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString())).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(info, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonElement json = null;
                try {
                    json = JsonParser.parseString(response.body().string());
                } catch (RuntimeException ignored) {
                }
                answer(info, response.code(), json);
            }
        });
    }

    /** On the main thread: the service's answer for a login that still stands. */
    private static void answer(final LoginInfo info, final int code, final JsonElement json) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (login != info) {
                    return;
                }
                List<RecentContact> changed = new ArrayList<>();
                List<IMMessage> messages = new ArrayList<>();
                try {
                    if (code != 200) {
                        throw new IllegalStateException("IM service answered " + code);
                    }
                    JsonObject result = json.getAsJsonObject().getAsJsonObject("result");
                    for (JsonElement e : result.getAsJsonArray("conversations")) {
                        changed.add(new Contact(e.getAsJsonObject()));
                    }
                    if ("LOGINING".equals(status)) {
                        for (JsonElement e : result.getAsJsonArray("messages")) {
                            messages.add(new Message(e.getAsJsonObject()));
                        }
                    }
                } catch (RuntimeException e) { // not the service's answer: refused, or no answer at all
                    if ("LOGINING".equals(status)) {
                        status = code == -1 ? "NET_BROKEN" : "PWD_ERROR";
                    }
                    return;
                }
                contacts = changed;
                status = "LOGINED";
                if (!messages.isEmpty()) {
                    for (Observer<List<IMMessage>> observer : MESSAGE_OBSERVERS) {
                        observer.onEvent(messages);
                    }
                }
                for (Observer<List<RecentContact>> observer : CONTACT_OBSERVERS) {
                    observer.onEvent(changed);
                }
            }
        });
    }

    private static final class Contact implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum sessionType;
        private final int unreadCount;

        Contact(JsonObject json) {
            contactId = json.get("contactId").getAsString();
            sessionType = SessionTypeEnum.valueOf(json.get("sessionType").getAsString());
            unreadCount = json.get("unreadCount").getAsInt();
        }

        public String getContactId() {
            return contactId;
        }

        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        public int getUnreadCount() {
            return unreadCount;
        }
    }

    private static final class Message implements IMMessage {
        private final JsonObject json;

        Message(JsonObject json) {
            this.json = json;
        }

        @SuppressWarnings("unchecked")
        public Map<String, Object> getPushPayload() {
            return new Gson().fromJson(json.get("pushPayload"), Map.class);
        }

        public int getMsgType() {
            return json.get("msgType").getAsInt();
        }

        public long getServerId() {
            return json.get("serverId").getAsLong();
        }

        public String getSessionId() {
            return json.get("sessionId").getAsString();
        }

        public long getTime() {
            return json.get("time").getAsLong();
        }
    }
}
