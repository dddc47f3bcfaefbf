/*
 * Fetches the quotation data for one market with a GET, parses its "result" into index,
 * hot-industry and category models, and passes them to an IMarketStockDataCallback. The anonymous
 * handler hands parsing to the public onResponseSuccess method and then caches the raw response
 * JSON in SharedPreferences under a key built from marketType. Each section is parsed in its own
 * try, so a missing or malformed section becomes null without stopping the rest. A missing
 * "success" flag or a transport failure ends in onResponseFail. Index names are replaced from the
 * CustomIndexPresenter singleton when its list holds a matching code.
 */
package com.melledex.zytx.module.main.trade.module.presenter;

import android.content.SharedPreferences;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.market.JYHotIndustryModel;
import com.melledex.zytx.http.response.market.JYMarketDataCategoriesModel;
import com.melledex.zytx.http.response.market.JYStockIndexModel;
import com.melledex.zytx.utils.GsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情请求
 */
public class JYMarketRequestPresenter {
    private static String TAG = "JYMarketRequestPresenter";

    /**
     * 请求大盘数据
     *
     * @param marketType 市场
     */
    public void requestStockMarketData(final String marketType, final IMarketStockDataCallback callback) {
        // Stays empty because the market is chosen by the URL path.
        Map<String, String> baseParams = new LinkedHashMap<>();

        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String jsonStr, JsonElement jsonObj) {
                LogTool.infoLong(TAG, "requestHKMarketData, onResponseSuccess = " + jsonObj);

                // With a null callback, nothing is parsed and nothing is cached.
                if (callback == null) {
                    return;
                }

                if (jsonObj != null) {
                    // The parser reports to the callback itself, including onResponseFail when
                    // "success" is false; the cache write below runs in both cases, so a failed
                    // reply is cached too.
                    JYMarketRequestPresenter.this.onResponseSuccess(jsonObj, callback);
                    try {
                        // 缓存行情数据
                        SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
                        SharedPreferences.Editor mEditor = sp.edit();
                        // The key is "market_" followed by marketType, so each market keeps only
                        // its latest reply. Cache errors are swallowed and never reach the
                        // callback.
                        mEditor.putString("market_" + marketType, jsonObj.toString());
                        mEditor.commit();
                    } catch (Exception e) {
                    }
                } else {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onResponseFail(int statusCode, String jsonStr, JsonElement jsonObj) {
                LogTool.debug(TAG, "requestHKMarketData, onResponseFail = " + jsonStr);

                if (callback == null) {
                    return;
                }

                try {
                    // A null jsonObj or a missing key throws and falls back to
                    // onResponseFail(null, null).
                    JsonObject objRoot = jsonObj.getAsJsonObject();
                    String errorCode = objRoot.get("errorCode").getAsString();
                    String errorMsg = objRoot.get("errorMsg").getAsString();
                    callback.onResponseFail(errorCode, errorMsg);

                } catch (Exception e) {
                    callback.onResponseFail(null, null);
                }
            }

            @Override
            public void onServerError(int statusCode, String error) {
                LogTool.debug(TAG, "requestHKMarketData, onServerError = " + error);

                if (callback == null) {
                    return;
                }

                callback.onResponseFail(null, null);
            }
        };


        ServerApiClient client = ServerApiClient.getInstance(AppContext.appContext);
        handler.setUseSynchronousMode(true);
        // The URL is the quote host, the quotation path and marketType joined with no separator.
        client.doGetAbsoluteUrl(ServerApiConstants.KAPIHostForQuote + ServerApiConstants.URL_JY_MARKET_QUOTATION + marketType, TAG, baseParams, handler);
    }

    /**
     * Reports receiveData when "success" is true and onResponseFail otherwise; an exception thrown
     * inside receiveData also ends in onResponseFail(null, null).
     */
    public void onResponseSuccess(JsonElement jsonObject, IMarketStockDataCallback callback) {

        try {
            JsonObject objRoot = jsonObject.getAsJsonObject();
            boolean success = objRoot.get("success").getAsBoolean();

            if (success) {
                // getAsJsonObject returns null when "result" is absent; each block below then
                // throws inside its own try, so the callback gets all three values as null rather
                // than a failure.
                JsonObject result = objRoot.getAsJsonObject("result");


                List<JYStockIndexModel> stockIndexModelList = null;
                try {
                    JsonArray indexTabsArray = result.getAsJsonArray("indexTabs");
                    Type type = new TypeToken<ArrayList<JYStockIndexModel>>(){}.getType();
                    stockIndexModelList = GsonUtil.parseElement(indexTabsArray, type);


                    // Matches the stored code without its first character, ignoring case, and
                    // takes the first match; if parsing gave null, this loop throws and the list
                    // stays null.
                    for (JYStockIndexModel jyStockIndexModel : stockIndexModelList) {
                        for (int i = 0; i < CustomIndexPresenter.getInstance().indexDetailData.list.size(); i++) {
                            if (CustomIndexPresenter.getInstance().indexDetailData.list.get(i).code.substring(1)
                                    .equalsIgnoreCase(jyStockIndexModel.stockItem.code)) {
                                jyStockIndexModel.stockItem.name = CustomIndexPresenter.getInstance().indexDetailData.list.get(i).name;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }


                JYHotIndustryModel jyHotIndustryModel = null;
                try {
                    JsonObject object = result.getAsJsonObject("tabItemHotIndustry");
                    // Stays null when the key is absent or parsing throws.
                    jyHotIndustryModel = GsonUtil.parseElement(object, JYHotIndustryModel.class);
                } catch (Exception e) {

                }


                // Built from up to six keys in a fixed order: rmfl, zbb, cybb, qzb, zgg, mxg. Only
                // non-null models are appended, and the list stays null if none is. E.g. if only
                // "zbb" and "mxg" parse, the list is [zbb model, mxg model], so positions shift
                // and receivers cannot rely on a fixed index per key.
                List<JYMarketDataCategoriesModel> marketDataCategoriesModelList = null;

                try {
                    JsonObject object = result.getAsJsonObject("rmfl");
                    JYMarketDataCategoriesModel jyMarketDataCategoriesModel =
                            GsonUtil.parseElement(object, JYMarketDataCategoriesModel.class);
                    if (jyMarketDataCategoriesModel != null) {
                        marketDataCategoriesModelList = new ArrayList<>();
                        marketDataCategoriesModelList.add(jyMarketDataCategoriesModel);
                    }
                } catch (Exception e) {

                }


                try {
                    JsonObject object = result.getAsJsonObject("zbb");
                    JYMarketDataCategoriesModel jyMarketDataCategoriesModel =
                            GsonUtil.parseElement(object, JYMarketDataCategoriesModel.class);
                    if (jyMarketDataCategoriesModel != null) {
                        if (marketDataCategoriesModelList == null) {
                            marketDataCategoriesModelList = new ArrayList<>();
                        }
                        marketDataCategoriesModelList.add(jyMarketDataCategoriesModel);
                    }
                } catch (Exception e) {

                }


                try {
                    JsonObject object = result.getAsJsonObject("cybb");
                    JYMarketDataCategoriesModel jyMarketDataCategoriesModel =
                            GsonUtil.parseElement(object, JYMarketDataCategoriesModel.class);
                    if (jyMarketDataCategoriesModel != null) {
                        if (marketDataCategoriesModelList == null) {
                            marketDataCategoriesModelList = new ArrayList<>();
                        }
                        marketDataCategoriesModelList.add(jyMarketDataCategoriesModel);
                    }
                } catch (Exception e) {

                }

                try {
                    JsonObject object = result.getAsJsonObject("qzb");
                    JYMarketDataCategoriesModel jyMarketDataCategoriesModel =
                            GsonUtil.parseElement(object, JYMarketDataCategoriesModel.class);
                    if (jyMarketDataCategoriesModel != null) {
                        if (marketDataCategoriesModelList == null) {
                            marketDataCategoriesModelList = new ArrayList<>();
                        }
                        marketDataCategoriesModelList.add(jyMarketDataCategoriesModel);
                    }
                } catch (Exception e) {

                }

                try {
                    JsonObject object = result.getAsJsonObject("zgg");
                    JYMarketDataCategoriesModel jyMarketDataCategoriesModel =
                            GsonUtil.parseElement(object, JYMarketDataCategoriesModel.class);
                    if (jyMarketDataCategoriesModel != null) {
                        if (marketDataCategoriesModelList == null) {
                            marketDataCategoriesModelList = new ArrayList<>();
                        }
                        marketDataCategoriesModelList.add(jyMarketDataCategoriesModel);
                    }
                } catch (Exception e) {

                }

                try {
                    JsonObject object = result.getAsJsonObject("mxg");
                    JYMarketDataCategoriesModel jyMarketDataCategoriesModel =
                            GsonUtil.parseElement(object, JYMarketDataCategoriesModel.class);
                    if (jyMarketDataCategoriesModel != null) {
                        if (marketDataCategoriesModelList == null) {
                            marketDataCategoriesModelList = new ArrayList<>();
                        }
                        marketDataCategoriesModelList.add(jyMarketDataCategoriesModel);
                    }
                } catch (Exception e) {

                }


                // Any of the three arguments may be null.
                callback.receiveData(stockIndexModelList, jyHotIndustryModel,
                        marketDataCategoriesModelList);
            } else {
                // getAsString throws on a missing field, which falls to the catch and reports a
                // null code and message.
                String errorCode = objRoot.get("errorCode").getAsString();
                String errorMsg = objRoot.get("errorMsg").getAsString();
                callback.onResponseFail(errorCode, errorMsg);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
            callback.onResponseFail(null, null);
        }
    }


    /**
     * 请求版块排行
     *
     * @param boardCode 版块代码
     */
    public void requestBoardRank(String boardCode, final IJavaResponseHandler handler) {
    }

}
