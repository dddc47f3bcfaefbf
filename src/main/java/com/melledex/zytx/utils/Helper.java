/*
 * Reads fields from Gson JsonObjects without throwing. A shared lookup turns a null object, a
 * missing key or a JSON null into null, and each typed getter then checks the element's kind
 * before converting it.
 */
package com.melledex.zytx.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Helper {

    /**
     * 安全地读取 JSON 字段：对象为 null、字段不存在、为 JSON null 或类型不符时返回 null（布尔值为 false）
     */
    public static class JsonParseUtil {

        private static JsonElement get(JsonObject object, String key) {
            if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
                return null;
            }
            return object.get(key);
        }

        public static JsonObject getSafetyJsonObject(JsonObject object, String key) {
            JsonElement element = get(object, key);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        }

        public static JsonArray getSafetyJsonArray(JsonObject object, String key) {
            JsonElement element = get(object, key);
            return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
        }

        public static String getSafetyString(JsonObject object, String key) {
            JsonElement element = get(object, key);
            // Any primitive is accepted, so the number 5 becomes "5" and true becomes "true";
            // objects and arrays give null.
            return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
        }

        public static boolean getSafetyBoolean(JsonObject object, String key) {
            JsonElement element = get(object, key);
            // A string primitive is parsed, so "true" gives true, while the number 1 gives false.
            return element != null && element.isJsonPrimitive() && element.getAsBoolean();
        }
    }
}
