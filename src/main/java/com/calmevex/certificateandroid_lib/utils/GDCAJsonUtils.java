/*
 * Converts objects to and from JSON with Gson, sending every configurable toJson overload into one
 * six-argument method that builds a fresh Gson per call. Those shortcuts turn off null
 * serialization and, unless told otherwise, keep only fields marked with Expose; the one-argument
 * toJson instead uses a default Gson with no fallbacks. Both fromJson variants return null for
 * null or empty input and for any parse failure, so callers must check the result. Date fields use
 * DATE_FORMAT whenever no pattern is given.
 */
package com.calmevex.certificateandroid_lib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings({"rawtypes"})
public class GDCAJsonUtils {
    public static final String EMPTY = "";
    public static final String EMPTY_OBJECT = "{}";
    public static final String EMPTY_ARRAY = "[]";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
    // Passed to Gson's setVersion, under which members annotated with a Since value above the
    // chosen version are skipped.
    public static final Double VERSION_1_0 = 1.0d;
    public static final Double VERSION_1_1 = 1.1d;
    public static final Double VERSION_1_2 = 1.2d;

    // A null obj yields "{}" without touching Gson. When Gson throws, the result falls back by
    // shape: a Collection, Iterator, Enumeration or array gives "[]", anything else "{}". A null
    // type lets Gson use the object's runtime class.
    public static String toJson(Object obj, Type type, boolean serializeNulls, Double version, String dateFormatPattern, boolean excludesFieldsWithoutExpose) {
        String json = null;
        if (obj == null) {
            json = EMPTY_OBJECT;
        }
        else {
            GsonBuilder builder = new GsonBuilder();
            if (serializeNulls) {
                builder.serializeNulls();
            }
            if (version != null) {
                builder.setVersion(version);
            }
            builder.setDateFormat(isEmpty(dateFormatPattern) ? DATE_FORMAT : dateFormatPattern);
            if (excludesFieldsWithoutExpose) {
                builder.excludeFieldsWithoutExposeAnnotation();
            }
            Gson gson = builder.create();
            try {
                json = type != null ? gson.toJson(obj, type) : gson.toJson(obj);
            }
            catch (Exception ex) {
                if (obj instanceof Collection || obj instanceof Iterator || obj instanceof Enumeration || obj.getClass().isArray()) {
                    json = EMPTY_ARRAY;
                }
                else {
                    json = EMPTY_OBJECT;
                }
            }
        }
        return json;
    }

    // Unlike the other overloads this uses a default Gson: fields without Expose are kept, null
    // fields are skipped, a null obj gives the text null, and exceptions reach the caller.
    public static String toJson(Object obj) {
        Gson gson = new Gson();// 转换
        String userInfoJson = gson.toJson(obj);
        return userInfoJson;
    }

    // The short overloads here all pass serializeNulls false, and excludesFieldsWithoutExpose true
    // unless the caller supplies it, so an object with no Expose annotations serializes as "{}".
    public static String toJson(Object obj, String dateFormatPattern) {
        return toJson(obj, null, false, null, dateFormatPattern, true);
    }

    public static String toJson(Object obj, Double version) {
        return toJson(obj, null, false, version, null, true);
    }

    public static String toJson(Object obj, boolean excludesFieldsWithoutExpose) {
        return toJson(obj, null, false, null, null, excludesFieldsWithoutExpose);
    }

    public static String toJson(Object obj, Double version, boolean excludesFieldsWithoutExpose) {
        return toJson(obj, null, false, version, null, excludesFieldsWithoutExpose);
    }

    public static String toJson(Object obj, Type type) {
        return toJson(obj, type, false, null, null, true);
    }
    public static String toJson(Object obj, Type type, Double version) {
        return toJson(obj, type, false, version, null, true);
    }
    public static String toJson(Object obj, Type type, boolean excludesFieldsWithoutExpose) {
        return toJson(obj, type, false, null, null, excludesFieldsWithoutExpose);
    }
    public static String toJson(Object obj, Type type, Double version, boolean excludesFieldsWithoutExpose) {
        return toJson(obj, type, false, version, null, excludesFieldsWithoutExpose);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, TypeToken<T> typeToken, String dateFormatPattern) {
        // Stays null for null or "" json, and any parse exception below is swallowed, leaving it
        // null.
        T rt = null;
        if (!isEmpty(json)) {
            GsonBuilder builder = new GsonBuilder();
            // an empty or null date format pattern falls back to DATE_FORMAT
            builder.setDateFormat(isEmpty(dateFormatPattern) ? DATE_FORMAT : dateFormatPattern);
            Gson gson = builder.create();
            try {
                // typeToken.getType() keeps generic arguments, such as the element type of a List,
                // which a plain Class argument would lose.
                rt = gson.fromJson(json, typeToken.getType());
            }
            catch (Exception ex) {
            }
        }
        return rt;
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<T> classOfT, String dateFormatPattern) {
        T rt = null;
        if (!isEmpty(json)) {
            GsonBuilder builder = new GsonBuilder();
            // an empty or null date format pattern falls back to DATE_FORMAT
            builder.setDateFormat(isEmpty(dateFormatPattern) ? DATE_FORMAT : dateFormatPattern);
            Gson gson = builder.create();
            try {
                // Same behaviour as the TypeToken variant, for non-generic target classes.
                rt = gson.fromJson(json, classOfT);
            }
            catch (Exception ex) {
            }
        }
        return rt;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT, null);
    }

    // Only null and "" count as empty; a string of spaces does not.
    public static boolean isEmpty(String text) {
        return text == null || EMPTY.equals(text);
    }
}
