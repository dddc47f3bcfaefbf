/*
 * Routes all JSON conversion through one shared Gson so that conversion never throws to the
 * caller. Each parseElement overload and toJson catch both Exception and Error, log under the
 * "json" tag, and return null or "" instead. The Class overloads suit plain types; the Type
 * overloads handle generic ones such as parameterized lists.
 */
package com.melledex.zytx.utils;

import com.melledex.base.log.LogTool;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GsonUtil {

    /**
     * One instance serves every call here and is also exposed through getGson.
     */
    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * 解析JsonElement
     *
     * @param element
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T parseElement(JsonElement element, Class<T> cls) {

        try {
            return gson.fromJson(element, cls);
        } catch (Exception e) {
            // Unlike the other overloads, this logs toString(), which includes the exception class
            // name as well as the message.
            LogTool.error("json", e.toString());
            return null;
        } catch (Error error) {
            LogTool.error("json", error.getMessage());
            return null;
        }
    }

    /**
     * 把对象转成json
     *
     * @param t
     */
    public static String toJson(Object t) {
        try {
            return gson.toJson(t);
        } catch (Exception e) {
            LogTool.error("json", e.getMessage());
        } catch (Error error) {
            LogTool.error("json", error.getMessage());
        }

        // An empty string signals that serialization failed.
        return "";
    }

    /**
     * 解析Json字符串
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T parseElement(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogTool.error("json", e.getMessage());
        } catch (Error error) {
            LogTool.error("json", error.getMessage());
        }
        return null;
    }

    /**
     * Json element
     *
     * @param json
     * @param type:泛型模式
     * @param <T>
     * @return
     */
    public static <T> T parseElement(JsonElement json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogTool.error("json", e.getMessage());
        } catch (Error error) {
            LogTool.error("json", error.getMessage());
        }
        return null;
    }

    public static <T> T parseElement(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogTool.error("json", e.getMessage());
        } catch (Error error) {
            LogTool.error("json", error.getMessage());
        }
        return null;
    }
}
