/*
 * The shared shape of server replies and callback messages: a code, a message and a raw JSON data
 * element for callers to read. toJson builds an outgoing message and leaves data null.
 */
package com.calmevex.certificateandroid_lib.pojo;

import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;
import com.google.gson.JsonElement;

/**
 * 服务器返回与回调消息的公共格式：code 200 为成功
 */
public class GDCABaseMessage {
    /**
     * CertDownloader and EidAuthenticator treat only this value as success.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAIL = 1;

    private int code;
    private String message;
    /**
     * Kept as a JsonElement so each caller reads its own fields, such as certData or sn.
     */
    private JsonElement data;

    /**
     * 回调用的消息 JSON，例如 {"code":1,"message":"PIN码错误"}
     */
    public static String toJson(int code, String message) {
        GDCABaseMessage msg = new GDCABaseMessage();
        msg.setCode(code);
        msg.setMessage(message);
        return GDCAJsonUtils.toJson(msg);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
