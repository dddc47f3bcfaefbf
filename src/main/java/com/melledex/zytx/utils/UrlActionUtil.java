package com.melledex.zytx.utils;

import com.melledex.base.log.LogTool;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlActionUtil {

    private UrlActionUtil() {
    }

    public static final String URL_ACTION_MENU_BACK = "menuback";
    public static final String URL_ACTION_JAVASCRIPT = "javascript";
    public static final String URL_ACTION_CALL = "call";               //拨打电话
    public static final String URL_ACTION_SHARE = "share";             //分享
    public static final String URL_ACTION_COPY = "copy";               //复制
    public static final String URL_ACTION_EMAIL = "email";             //发送email
    public static final String URL_ACTION_LOGOUT_USER = "logoutUser";
    public static final String URL_ACTION_LOGOUT_EXCHANGE = "logoutExchange";

    public static HashMap<String, String> getParams(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        String param = getPath(url);
        String[] paramList;

        if (StringUtil.isNotNullOrEmpty(param)) {
            if (param.contains("&")) {
                paramList = param.split("&");
                for (String aParamList : paramList) {
                    String p = aParamList;
                    String[] keyValue = p.split("=", 2);
                    if (keyValue.length > 1)
                        map.put(keyValue[0], keyValue[1]);
                }
            } else {
                // A single part without '=' gives a one-element array. The index error on
                // keyValue[1] is caught and logged, and the map stays empty.
                String[] keyValue = param.split("=", 2);
                try {
                    map.put(keyValue[0], keyValue[1]);
                }catch (Exception e){
                    LogTool.error("UrlUtil", e.toString());
                }
            }
        }
        return map;
    }


    public static String getPath(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = STRIP_URL_PATTERN.matcher(url);
        if (matcher.matches()) {
            return matcher.group(3);
        } else {
            return url;
        }
    }

    public static String getPort(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = STRIP_URL_PATTERN.matcher(url);
        if (matcher.matches()) {
            return matcher.group(2);
        } else {
            return url;
        }
    }

    /**
     * On a match this is the literal "zyaction", since group 1 is fixed by the pattern.
     */
    public static String getSchema(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = STRIP_URL_PATTERN.matcher(url);
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return url;
        }
    }

    // groups: 1 schema, 2 action, 3 query
    private static final Pattern STRIP_URL_PATTERN =
            Pattern.compile("(^zyaction)://([a-zA-Z0-9_]+)[//?]*(.*)");
}
