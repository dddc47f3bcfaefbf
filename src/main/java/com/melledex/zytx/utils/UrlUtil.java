package com.melledex.zytx.utils;

import android.text.TextUtils;

import com.melledex.base.log.LogTool;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {
	// 把一个URL解析为3个部分:schema://port/path
	private static final Pattern STRIP_URL_PATTERN = Pattern.compile("(^zyapp)://([a-zA-Z0-9_]+)[//?]*(.*)");


	/**
	 * url路径拼接是否来自fromPage
	 * @param url
	 * @param fromPage
	 * @return
	 */
	public static String addFromPageToUrl(String url, String fromPage){
		// Nothing is appended if either argument is empty or the URL already contains fromPage
		// anywhere; p?a=1 with home becomes p?a=1&fromPage=home.
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fromPage) && ! url.contains("fromPage")){
			if(url.contains("?")){
				url  = url + "&fromPage=" + fromPage;
			}else{
				url  = url + "?fromPage=" + fromPage;
			}
		}
		return url;
	}

	public static HashMap<String, String> getParams(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (StringUtil.isNullOrEmpty(url)) {
			return map;
		}
		// A non-matching string is parsed whole, since getPath returns it unchanged.
		String str = getPath(url);
		if (StringUtil.isNotNullOrEmpty(str)) {
			if (str.contains("&")) {
				String temStrs[] = str.split("&");
				for (String string : temStrs) {
					// Each pair splits at its first '=', so a=b=c gives key a and value b=c;
					// pieces without '=' or with an empty key are skipped, and a repeated key
					// keeps its last value.
					if(TextUtils.isEmpty(string) || !string.contains("=")) continue;
					String strs[] = {"",""};
					try {
						strs[0] = string.substring(0, string.indexOf("="));
						strs[1] =  string.substring(string.indexOf("=")+1, string.length());
					} catch (Exception e) {
					}
					if (TextUtils.isEmpty(strs[0])) continue;
					map.put(strs[0], strs[1]);
				}
			} else {
				String strs[] = {"",""};
				try {
					// Without '=', indexOf gives -1, substring throws and the map stays empty.
					strs[0] = str.substring(0, str.indexOf("="));
					strs[1] =  str.substring(str.indexOf("=")+1, str.length());
					map.put(strs[0], strs[1]);
				} catch (Exception e) {
					LogTool.error("UrlUtil",e.toString());
				}
			}
		}

		return map;
	}

	public static String getPath(String urlString) {
		if (urlString == null) {
			return null;
		}
		Matcher m = STRIP_URL_PATTERN.matcher(urlString);
		if (m.matches()) {
			return m.group(3);
		} else {
			return urlString;
		}
	}

	public static String getPort(String urlString) {
		if (urlString == null) {
			return null;
		}
		Matcher m = STRIP_URL_PATTERN.matcher(urlString);
		if (m.matches()) {
			return m.group(2);
		} else {
			return urlString;
		}
	}

	/**
	 * Returns any chosen group, 0 being the whole match; a number above 3 throws.
	 */
	public static String getPath(String urlString, int group) {
		if (urlString == null) {
			return null;
		}
		Matcher m = STRIP_URL_PATTERN.matcher(urlString);
		if (m.matches()) {
			return m.group(group);
		} else {
			return urlString;
		}
	}

	public static String getPort(String urlString, int group) {
		if (urlString == null) {
			return null;
		}
		Matcher m = STRIP_URL_PATTERN.matcher(urlString);
		if (m.matches()) {
			return m.group(group);
		} else {
			return urlString;
		}
	}

	private UrlUtil() {
	}

	public static String getSchema(String urlString) {
		if (urlString == null) {
			return null;
		}
		Matcher m = STRIP_URL_PATTERN.matcher(urlString);
		if (m.matches()) {
			return m.group(1);
		} else {
			return urlString;
		}
	}

	/**
	 * 从url参数中获取股票代码或市场
	 * @param url 链接地址
	 * @return
	 */
	public static String getStockCodeOrMarketFromUrl(String url){
		String productFullCode = null;
		try {
			if(!TextUtils.isEmpty(url) && url.contains("?")){
				HashMap<String, String> mHashMap = getParams(url);
				if(mHashMap !=null && !mHashMap.isEmpty()){

					// productNoJL wins, else productType with productNo appended, else productNo;
					// productType=SH and productNo=600000 give SH600000, and null results when
					// none is present.
					if (mHashMap.containsKey("productNoJL")){
						productFullCode = mHashMap.get("productNoJL");
					}else if(mHashMap.containsKey("productType")){
						productFullCode = mHashMap.get("productType");
						if(mHashMap.containsKey("productNo")){
							productFullCode = productFullCode + mHashMap.get("productNo");
						}
					}else if (mHashMap.containsKey("productNo")){
						productFullCode = mHashMap.get("productNo");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return productFullCode;
	}

	/**
	 * 去掉url前面的域名和接口名和参数
	 * @param originalUrl : 原始的url
	 * @param filterDigit : 是否要过滤掉url尾部的数字
	 * @return
	 */
	public static String getUrlReallyPath(String originalUrl, boolean filterDigit) {
		try {
			String urlReallyPath = "";
			if (StringUtil.isNullOrEmpty(originalUrl)) {
				return urlReallyPath;
			}
			URL url = new URL(originalUrl);
			String domain = url.getProtocol() + "://" + url.getHost();
			int port = url.getPort();
			if (originalUrl.contains(":") && port > 0){
				domain = domain +  ":" + port;
			}

			urlReallyPath =  originalUrl.replace(domain, "");

			if (urlReallyPath.contains("?")) {
				urlReallyPath = urlReallyPath.substring(0, urlReallyPath.indexOf("?"));
			}

			if (com.melledex.zytx.utils.log.LogTool.DEBUG){
				LogTool.info("getUrlPath","domain = "+domain+", urlReallyPath = "+urlReallyPath);
			}

			if (filterDigit){
				/**
				 * 去掉路径末尾以数字结尾的一段，如 /cg/kline/dayk/7 变为 /cg/kline/dayk/
				 */
				try {
					/**
					 * 以数字为结尾的路径，            用正则表达式匹配出来。                 <br>
					 * $ 				表示以什么结束									<br>
					 * [^/]*			表示/以外的任意字符重复若干次					<br>
					 * replaceFirst		替换第一个										<br>
					 */
					// .matches()是全部字符都会去匹配;只匹配一次.find()是部分匹配.
					Matcher matcher = Pattern.compile("[^/]*(\\d)$")
							.matcher(urlReallyPath);

					// The whole last segment goes when it ends in a digit: /a/v12 becomes /a/,
					// while /a/v is unchanged.
					urlReallyPath = matcher.replaceFirst("");
					LogTool.info("getUrlPath","正则匹配replaceFirst后："+
							"urlReallyPath: "+urlReallyPath);

				} catch (Exception e) {
					LogTool.error("getUrlPath","匹配出错: "+e);
				}
			}
			if (StringUtil.isNotNullOrEmpty(urlReallyPath) && urlReallyPath.startsWith("/")){
				// One leading slash is dropped; a malformed URL reaches the outer catch and yields
				// an empty string.
				urlReallyPath = urlReallyPath.replaceFirst("/","");
			}
			LogTool.info("getUrlPath","最后的结果："+
					"urlReallyPath: "+urlReallyPath);
			return urlReallyPath;
		} catch (Exception e) {
			LogTool.error("getUrlPath","出错了 = "+e);
		}
		return "";
	}

	/**
	 * 将用户输入的text编码成 UTF-8 格式
	 * @param keyword : 搜索的关键词
	 * @return
	 */
	public static String strEncode(String keyword) {
		try {
			String encodeStr = "";
			// Null or empty input gives an empty string; an encoding failure returns the keyword
			// unencoded.
			if (TextUtils.isEmpty(keyword)){
				return encodeStr;
			}
			encodeStr = URLEncoder.encode(keyword, "UTF-8");
			return encodeStr;
		} catch (Exception e) {
			return keyword;
		}
	}

	/**
	 * url 中的字符串进行编码
	 *
	 * @param input
	 * @return
	 */
	public static String urlEncode(String input) {
		try {
			return URLEncoder.encode(input, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return input;
	}

	/**
	 * 根据URL 获取 多变量字符串 并进行编码
	 * @param url The request url
	 * @param paramsMap The request params store with map
	 * @param encode Is need encode
	 * @return new request url
	 */
	public static String urlSplicingParams(String url, Map<String, String> paramsMap, Map<String, Boolean> encode){
		if (url == null) return url;

		if (paramsMap != null && !paramsMap.isEmpty()) {
			int i = 0;
			// Parameters follow the map's iteration order: the first starts with '?' unless the
			// URL has one, the rest use '&', and a value is encoded only when encode maps its key
			// to true; a?x=1 with {k=v} gives a?x=1&k=v.
			for (String key : paramsMap.keySet()) {
				String paramValue = paramsMap.get(key);
				if (encode != null){
					if (encode.get(key) != null){
						if (encode.get(key)) {
							paramValue = UrlUtil.urlEncode(paramValue);
						}
					}
				}

				if (i == 0) {
					if (url.contains("?")) {
						url += "&" + key + "=" + paramValue;
					} else {
						url += "?" + key + "=" + paramValue;
					}
				} else {
					url += ("&" + key + "=" + paramValue);
				}
				i++;
			}
		}
		if (com.melledex.zytx.utils.log.LogTool.DEBUG){
			LogTool.debug("UrlUtil","拼接参数后的URL = "+url);
		}

		return url;
	}

	public static String urlSplicingParams(String url, Map<String, String> paramsMap, Map<String, Boolean> encode,String localParams){
		url = urlSplicingParams(url, paramsMap, encode);
		if (localParams != null && localParams.length() > 0){
			// One leading '?' or '&' is dropped unless it is the only character, so ?c=3 after
			// a?k=v gives a?k=v&c=3.
			if (localParams.length() > 1 && (localParams.startsWith("?") || localParams.startsWith("&"))){
				localParams = localParams.substring(1,localParams.length());
			}
			/**
			 * 这里链接已经是有参数的形式了，所以这里要使用&来拼接
			 */
			if (url != null && url.contains("?")) {
				url += ("&" + localParams);
			} else {
				url += ("?" + localParams);
			}
		}
		if (com.melledex.zytx.utils.log.LogTool.DEBUG){
			LogTool.debug("UrlUtil","拼接参数后的URL = "+url);
		}
		return url;
	}

}
