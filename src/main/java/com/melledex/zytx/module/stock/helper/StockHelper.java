/*
 * Turns a JSON quote snapshot into the matching BaseQuoteSnapShotModel subclass through
 * GsonUtil.parseElement. The class is chosen from a market-specific type string or a warrant type
 * code. parseHKModel, parseHSModel and parseUSModel each switch on the type string and fall back
 * to a default class for unknown values. For HK type "5", the warrant type is read from the nested
 * "warrant" object and sorted using the same branches as parseHKWarrantModel. parseHKWarrantModel
 * differs in that it takes the warrant code directly and has no exception fallback.
 */
package com.melledex.zytx.module.stock.helper;

import com.melledex.zytx.context.WarrantEnum;
import com.melledex.zytx.module.stock.model.BaseQuoteSnapShotModel;
import com.melledex.zytx.module.stock.model.QuoteBaseSnapShotHKStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHIndexModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotAHStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKCattleBearModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKEquityCertificateModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKIndexModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKInsideCertificateModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKStockModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotHKWarrantBuyModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotUSFundModel;
import com.melledex.zytx.module.stock.model.QuoteSnapShotUSStockModel;
import com.melledex.zytx.utils.GsonUtil;
import com.google.gson.JsonObject;

/**
 * Holds only static methods and no state, so its calls may be made in any order.
 */
public class StockHelper {

    /**
     * 根据不同的股票类型, 解析size码表数据
     */
    public static BaseQuoteSnapShotModel parseHKModel(JsonObject jsonObj, String stockType) {
        // Stays null only in case "5" when there is no "warrant" member, because every other
        // branch assigns a parsed model.
        BaseQuoteSnapShotModel result = null;
        // A Java switch on a String throws NullPointerException when stockType is null, so callers
        // must pass a non-null type.
        switch (stockType) {
            case "3": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotHKStockModel.class);
                break;
            }
            case "4": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotHKFundModel.class);
                break;
            }
            case "5": {  // 判断是熊牛还是认股证
                try {
                    // Gson returns null when "warrant" is absent, and throws ClassCastException
                    // when it is present but not an object; that exception is caught below.
                    JsonObject jo = jsonObj.getAsJsonObject("warrant");
                    if (jo != null) {
                        // If "warrantType" is missing or not numeric, this line throws, and the
                        // catch below parses the whole object as the base HK stock model instead.
                        long type = jo.get("warrantType").getAsLong();

                        if (WarrantEnum.WarrantType_Call.code == type    // 认购证
                                || (WarrantEnum.WarrantType_Spac.code == type)) {     // SPAC
                            result = GsonUtil.parseElement(jsonObj, QuoteSnapShotHKEquityCertificateModel.class);
                        } else if (WarrantEnum.WarrantType_InLine.code == type) {  // 界内证
                            result = GsonUtil.parseElement(jsonObj, QuoteSnapShotHKInsideCertificateModel.class);
                        } else if (WarrantEnum.WarrantType_Buy.code == type     // 购买证
                                || (WarrantEnum.WarrantType_Sell.code == type)) {
                            result = GsonUtil.parseElement(jsonObj,
                                    QuoteSnapShotHKWarrantBuyModel.class);
                        } else if (WarrantEnum.WarrantType_Bear.code == type    // 牛熊证
                                || (WarrantEnum.WarrantType_Bull.code == type)) {
                            result = GsonUtil.parseElement(jsonObj,
                                    QuoteSnapShotHKCattleBearModel.class);
                        } else {    // todo: 没有该类型时, 回传的是啥
                            // Warrant codes outside the listed enum values are parsed as an equity
                            // certificate, matching the final branch of parseHKWarrantModel.
                            result = GsonUtil.parseElement(jsonObj,
                                    QuoteSnapShotHKEquityCertificateModel.class);
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown inside the try block lands here, including one from the
                    // parse calls above, and the same JSON is parsed a second time as the base HK
                    // stock model.
                    result = GsonUtil.parseElement(jsonObj,
                            QuoteBaseSnapShotHKStockModel.class);
                }

                break;
            }
            case "6": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotHKIndexModel.class);
                break;
            }
            default: {  // 默认股票
                result = GsonUtil.parseElement(jsonObj,
                        QuoteBaseSnapShotHKStockModel.class);
                break;
            }
        }
        return result;
    }

    /**
     * 根据不同的窝轮证类型, 解析size码表数据
     */
    public static BaseQuoteSnapShotModel parseHKWarrantModel(JsonObject jsonObj, long type) {
        // Uses the same mapping as case "5" of parseHKModel, but the caller supplies the code and
        // no exception is caught here, so a failing parse reaches the caller.
        BaseQuoteSnapShotModel result = null;
        // 判断是熊牛还是认股证
        if (WarrantEnum.WarrantType_Call.code == type    // 认购证
                || (WarrantEnum.WarrantType_Spac.code == type)) {     // SPAC
            result = GsonUtil.parseElement(jsonObj, QuoteSnapShotHKEquityCertificateModel.class);
        } else if (WarrantEnum.WarrantType_InLine.code == type) {  // 界内证
            result = GsonUtil.parseElement(jsonObj, QuoteSnapShotHKInsideCertificateModel.class);
        } else if (WarrantEnum.WarrantType_Buy.code == type     // 购买证
                || (WarrantEnum.WarrantType_Sell.code == type)) {
            result = GsonUtil.parseElement(jsonObj,
                    QuoteSnapShotHKWarrantBuyModel.class);
        } else if (WarrantEnum.WarrantType_Bear.code == type    // 牛熊证
                || (WarrantEnum.WarrantType_Bull.code == type)) {
            result = GsonUtil.parseElement(jsonObj,
                    QuoteSnapShotHKCattleBearModel.class);
        } else {    // todo: 没有该类型时, 回传的是啥
            // Any unmatched code, including 0 when the field was absent upstream, gives an equity
            // certificate model rather than null.
            result = GsonUtil.parseElement(jsonObj,
                    QuoteSnapShotHKEquityCertificateModel.class);
        }

        return result;
    }

    /**
     * A-share variant. Type "3" and every unknown type both give QuoteSnapShotAHStockModel, so
     * only "4" and "6" choose a different class.
     */
    public static BaseQuoteSnapShotModel parseHSModel(JsonObject jsonObj, String stockType) {
        BaseQuoteSnapShotModel result = null;
        // Unlike parseHKModel, this switch has no warrant branch; a "5" goes to the default stock
        // model.
        switch (stockType) {
            case "3": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotAHStockModel.class);
                break;
            }
            case "4": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotAHFundModel.class);
                break;
            }
            case "6": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotAHIndexModel.class);
                break;
            }
            default: {
                result = GsonUtil.parseElement(jsonObj, QuoteSnapShotAHStockModel.class);
                break;
            }
        }
        return result;
    }

    /**
     * US variant. Only "4" chooses the fund model, while "2", "3" and every other value give
     * QuoteSnapShotUSStockModel.
     */
    public static BaseQuoteSnapShotModel parseUSModel(JsonObject jsonObj, String stockType) {
        BaseQuoteSnapShotModel result = null;
        switch (stockType) {
            // "2" falls through to "3" on purpose, so both are parsed as a US stock.
            case "2":
            case "3": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotUSStockModel.class);
                break;
            }
            case "4": {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotUSFundModel.class);
                break;
            }
            // Unknown types, including an index type such as "6", are parsed as a stock here,
            // because the US market has no index class in this mapping.
            default: {
                result = GsonUtil.parseElement(jsonObj,
                        QuoteSnapShotUSStockModel.class);
                break;
            }
        }
        return result;
    }
}
