/*
 * Builds JSON property sets and passes them to the Sensors Analytics SDK's shared instance as
 * tracked events. It also registers super properties that the SDK attaches to later events.
 * registerSuperProperties sets app-wide fields such as the channel, the persisted device ID from
 * SerialUtil and the language. The generic send methods each build one event. The business-flow
 * methods at the bottom turn domain values, such as message links and market codes, into display
 * strings and route them through sendCustomClickData(eventName, map). Station_Text is shared
 * static state that the login events read at call time. Every method catches its own exceptions,
 * so a failed put or track never reaches the caller.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SensorsDataSendUtils {

    /**
     * Public and non-final, so any caller can reassign it; the two login events send whatever
     * value it holds when they run.
     */
    public static String Station_Text = "站内";

    /**
     * Clearing happens before the try, but registration happens only at its end. If building the
     * set throws (for example in SerialUtil or the language lookup), the exception is only logged,
     * and with clearAll true the app is left with no super properties at all.
     */
    public static void registerSuperProperties(boolean clearAll) {
        if (clearAll) {
            SensorsDataAPI.sharedInstance().clearSuperProperties();
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("appName", "示例应用");
            properties.put("PlatformType", "Android");
            properties.put("app_channel", AppContext.FLAVOR);
            // getSerial opens SharedPreferences through AppContext.appContext, so that context
            // must already be set; otherwise the call throws and the whole registration is
            // skipped.
            properties.put("zyappDeviceId", SerialUtil.getSerial());
            properties.put("Language", LanguageUtil.getAppLanguageText());

            // The HarmonyOS keys are added only when detection returns true, so on other devices
            // they are absent rather than sent as false.
            boolean isHarmonyOS = HarmonyOSUtil.isHarmonyOS();
            if (isHarmonyOS) {
                properties.put("isHarmonyOS", isHarmonyOS);
                properties.put("harmonyVersion", HarmonyOSUtil.getHarmonyVersion());
            }

            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            LogTool.error("", "出错了：" + e);
        }
    }

    // 发送登录日志
    public static void sendWebClickLoginData(String buttonName, String pageName) {
        try {
            LogTool.error("", "111 Station_Text = " + Station_Text);
            JSONObject properties = new JSONObject();
            properties.put("Station", Station_Text);
            properties.put("Button_name", buttonName);
            properties.put("page_name", pageName);
            SensorsDataAPI.sharedInstance().track("WebClick_login", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送 Pageview_login 页面流览
    public static void sendPageview_loginData(String pageName) {
        try {
            LogTool.error("", "222 Station_Text = " + Station_Text);
            JSONObject properties = new JSONObject();
            properties.put("Station", Station_Text);
            properties.put("page_name", pageName);
            SensorsDataAPI.sharedInstance().track("Pageview_login", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送后台注册、登录
    public static void sendBackEndLoginData(boolean isSuccess, String Failure_reason) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("Is_success", isSuccess);
            // Failure_reason is sent only on failure and only when non-null; on success any passed
            // reason is dropped.
            if (!isSuccess && Failure_reason != null) {
                properties.put("Failure_reason", Failure_reason);
            }
            SensorsDataAPI.sharedInstance().track("BackEnd_login", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendExposureSensorData(String pageName, String pop_name) {
        try {
            LogTool.error("", "Exposure pageName = " + pageName + ", pop_name = " + pop_name);
            JSONObject properties = new JSONObject();
            properties.put("page_name", pageName);
            properties.put("pop_name", pop_name);
            SensorsDataAPI.sharedInstance().track("Exposure", properties);
        } catch (Exception e) {
            LogTool.error("", "出错了：" + e);
        }
    }

    public static void sendAdvertisingBoardSensorData(String pageName, String ContentTitle) {
        // Shorthand for the popup case: Typeofpublicity is the fixed popup label and Button_name
        // is an empty string.
        sendAdvertisingBoardSensorData(pageName, ContentTitle, "弹窗", "");
    }

    public static void sendAdvertisingBoardSensorData(String pageName,
                                                      String ContentTitle,
                                                      String Typeofpublicity,
                                                      String Button_name) {
        try {
            LogTool.error("", "AdvertisingBoard pageName = " + pageName + ", title = " + ContentTitle + ", buttonName = " + Button_name);
            JSONObject properties = new JSONObject();
            properties.put("page_name", pageName);
            properties.put("ContentTitle", ContentTitle);
            properties.put("Typeofpublicity", Typeofpublicity);
            properties.put("Button_name", Button_name);
            SensorsDataAPI.sharedInstance().track("AdvertisingBoard", properties);
        } catch (Exception e) {
            LogTool.error("", "出错了：" + e);
        }
    }

    /**
     * Each CustomClickEvent overload adds one property per extra argument. Exceptions are
     * swallowed without logging, so a failed event leaves no trace.
     */
    public static void sendCustomClickData(String title, String from_page) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("title", title);
            properties.put("from_page", from_page);
            SensorsDataAPI.sharedInstance().track("CustomClickEvent", properties);
        } catch (Exception e) {

        }
    }

    public static void sendCustomClickData(String title, String from_page, String element_type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("title", title);
            properties.put("from_page", from_page);
            properties.put("element_type", element_type);
            SensorsDataAPI.sharedInstance().track("CustomClickEvent", properties);
        } catch (Exception e) {
        }
    }

    public static void sendCustomClickData(String title, String from_page, String element_type, String
            $element_id) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("title", title);
            properties.put("from_page", from_page);
            properties.put("element_type", element_type);
            properties.put("$element_id", $element_id);
            SensorsDataAPI.sharedInstance().track("CustomClickEvent", properties);
        } catch (Exception e) {
        }
    }

    /**
     * Copies every entry into the JSON object. A null map throws here and is caught, so no event
     * is sent. With org.json, a null value removes its key instead of storing it.
     */
    public static void sendCustomClickData(Map<String, String> map) {
        try {
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
            SensorsDataAPI.sharedInstance().track("CustomClickEvent", properties);
        } catch (Exception e) {
        }
    }

    /**
     * 发送客服入口点击事件
     *
     * @param pageName
     */
    public static void sendCustomerServiceClickData(String pageName) {
        // Sends under the SDK's $AppClick event name, with a fixed element content and pageName as
        // $screen_name.
        try {
            JSONObject properties = new JSONObject();
            properties.put("$element_content", "客服入口");
            properties.put("$screen_name", pageName);
            SensorsDataAPI.sharedInstance().track("$AppClick", properties);
        } catch (Exception e) {
        }
    }

    /**
     * 按钮点击上报
     *
     * @param map
     */
    public static void sendCustomClickData(String eventName, Map<String, String> map) {
        // Same copy as the one-argument form, but with a caller-chosen event name; every
        // business-flow method below ends here.
        try {
            JSONObject properties = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        } catch (Exception e) {
        }
    }

    /**
     * 客服相关入口点击上报
     */
    public static void sendCustomerServiceClickData(String eventName, String place, String allinPage) {
        try {
            JSONObject properties = new JSONObject();
            // Only allinPage becomes a property, and only when non-empty. A null or empty value
            // still sends the event, just with no properties.
            if (!TextUtils.isEmpty(allinPage)) {
                properties.put("Front_Page", allinPage);
            }
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************************************** 各个业务流程的数据上报 *********************************************/

    // 消息指向基金页时，从其链接参数中取来源页并上报 WebClick_POPA
    public static void sendWebClickPOPAData(AppMsgModel appMsgModel) {
        // The event fires only when the message has a non-empty zyAppUrl and an appPageIdentity
        // that matches the fund home route (with or without its first character) or the fund tab
        // link. Any other message sends nothing.
        String pageName = null;
        if (appMsgModel != null
                && appMsgModel.appPageIdentity != null
                && !StringUtil.isNullOrEmpty(appMsgModel.zyAppUrl)
                && (ServerApiConstants.URL_FINTECH_HOME.substring(1).equals(appMsgModel.appPageIdentity)
                || ServerApiConstants.URL_FINTECH_HOME.equals(appMsgModel.appPageIdentity)
                || "zyapp://tab_exchange/fund".equals(appMsgModel.appPageIdentity))) {
            String url = null;
            try {
                // The "url" parameter of zyAppUrl is itself an encoded URL. If it is missing,
                // decode throws on null and url stays null. If decoding fails, url keeps the raw
                // undecoded value assigned just before.
                Map<String, String> temp = UrlUtil.getParams(appMsgModel.zyAppUrl);
                url = temp.get("url");
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                LogTool.error("sendWebClickPOPAData", e.getMessage());
            }

            String url_temp = StringUtil.isNotNullOrEmpty(url) ? url.substring(url.indexOf("?") + 1) : "";
            Map<String, String> urlMap = UrlUtil.getParams(url_temp);
            pageName = urlMap.get("fromPage");

            Map<String, String> map = new HashMap<>();
            // pageName is null when fromPage is absent; the null then drops out when the map is
            // copied into JSON, so page_name is simply missing from the event.
            map.put("page_name", pageName);
            map.put("pop_name", appMsgModel.msgTitle);
            // activity_name is added only when the nested link's activityName equals one fixed
            // campaign code.
            if ("DT20221015".equals(urlMap.get("activityName"))) {
                map.put("activity_name", "2022基金定投");
            }

            sendCustomClickData("WebClick_POPA", map);
        }
    }

    /**
     * 全市场详情页 - 自选股添加/移除流程 埋点上报
     *
     * @param pageName     来自页面  ( $AppViewScreen )
     * @param market       市场分类 ( 沪股  深股)  string类型，传市场代码(SH、SZ等)，上报需要转换成对应的中文
     * @param stockName    股票名称
     * @param isAdd        自选按钮是 添加还是取消。顺便标识了添加、移除流程触发事件名
     * @param businessType 添加、移除来自哪个页面
     */
    public static void sendWebClick_AddOrDeleteWatchlistSensorData(String pageName,
                                                                   String market,
                                                                   String stockName,
                                                                   boolean isAdd,
                                                                   String businessType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        // The market code is passed through StockEnum.getStockDescByType, so the event carries
        // that description rather than the raw code.
        map.put("Market_category", StockEnum.getStockDescByType(market));
        map.put("Stock_name", stockName);
        map.put("Business_type", businessType);

        // isAdd picks the event name: true sends WebClick_AddWatchlist, false sends
        // WebClick_DeleteWatchlist.
        sendCustomClickData(isAdd ? "WebClick_AddWatchlist" : "WebClick_DeleteWatchlist", map);
    }

    /**
     * 全市场详情页 - 交易规则、公司公告、F10简况等查看流程 。埋点上报
     *
     * @param market          市场分类 沪深港通，港股，美股
     * @param businessFunType 一级功能模块
     * @param functionClick   功能点击
     */
    public static void sendWebClick_MarketsSensorData(String market,
                                                      String businessFunType,
                                                      String functionClick) {
        // "E" maps to 港股, "N" to 美股, and "A", "B" or "HST" to 沪深港通. Any other value, including
        // null, leaves Market_category as an empty string, and the event is still sent.
        String tempMarket = "";
        if ("E".equals(market)) {
            tempMarket = "港股";
        } else if ("N".equals(market)) {
            tempMarket = "美股";
        } else if ("A".equals(market) || "B".equals(market) || "HST".equals(market)) {
            tempMarket = "沪深港通";
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("Market_category", tempMarket);
        map.put("Tier1Module", businessFunType);
        map.put("Function_click", functionClick);

        sendCustomClickData("WebClick_Markets", map);
    }

    /**
     * "我的" (我的tab页面) 埋点上报
     *
     * @param tier1Module 模块一级名称
     * @param buttonName  按钮名称
     */
    public static void sendWebClick_MeSensorData(String tier1Module, String buttonName) {
        HashMap<String, String> map = new HashMap<>();
        // Null or empty arguments are left out rather than sent as empty strings; with both empty,
        // WebClick_Me goes out with no properties.
        if (!TextUtils.isEmpty(tier1Module)) {
            map.put("Tier1Module", tier1Module);
        }
        if (!TextUtils.isEmpty(buttonName)) {
            map.put("Button_name", buttonName);
        }

        sendCustomClickData("WebClick_Me", map);
    }
}
