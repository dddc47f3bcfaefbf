/*
 * Wraps one Gson instance so callers can turn JSON text or a JsonElement into an object of a given
 * Class or reflective Type, and turn an object back into JSON text. Every conversion catches both
 * Exception and Error and reports the message through LogTool under the tag "json". It returns a
 * fallback instead of throwing, so callers must check for null after parsing and for an empty
 * string after serialising.
 */
package com.melledex.base.util;

import com.melledex.base.log.LogTool;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Json 转换相关的工具
 */
public class GsonUtil {
	
	/**
	 * All methods here use this one instance, and getGson hands the same object to outside
	 * callers.
	 */
	private static Gson gson = new Gson();
	
	public static Gson getGson() {
		return gson;
	}
	
	public static <T> T parseElement(JsonElement json, Type type) {
		try {
			T result = gson.fromJson(json, type);
			return result;
		} catch (final Exception e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		} catch (final Error e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		}
		// Reached only when parsing failed; the failure shows in the log only while LogTool
		// printing is enabled.
		return null;
	}
	
	public static String toJson(Object object) {
		try {
			String  result = gson.toJson(object);
			return result;
		} catch (final Exception e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		} catch (final Error e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		}
		// An empty string, not null, is what a failed serialisation returns.
		return "";
	}
	
	public static <T> T parseElement(String json, Type type) {
		try {
			T result = gson.fromJson(json, type);
			return result;
		} catch (final Exception e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		} catch (final Error e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		}
		return null;
	}
	
	public static <T> T parseElement(JsonElement json, Class<T> classOfT) {
		try {
			T result = gson.fromJson(json, classOfT);
			return result;
		} catch (final Exception e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.toString());
		} catch (final Error e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		}
		return null;
	}

	public static <T> T parseElement(String json, Class<T> classOfT) {
		try {
			T result = gson.fromJson(json, classOfT);
			return result;
		} catch (final Exception e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		} catch (final Error e) {
			// 将解析出错打印至提示，不影响下面的正常逻辑
			LogTool.error("json", e.getMessage());
		}
		return null;
	}
}
