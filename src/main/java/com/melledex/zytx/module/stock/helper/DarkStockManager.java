/*
 * Keeps the current list of dark-pool stock codes, without a market prefix, in static memory and
 * also saves it to app metadata. It answers whether given stock codes, or a resubscription
 * parameter, refer to one of those stocks. Each lookup returns a negative result unless both
 * darkStockCount is at least 1 and the code list has been set. A code counts only if it starts
 * with the HK market prefix; the first two characters are dropped before it is compared with the
 * list.
 */
package com.melledex.zytx.module.stock.helper;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否是暗盘
 */

public class DarkStockManager {
    /**
     * Acts as an on/off switch: any value below 1 makes every lookup report no dark-pool stock,
     * whatever the list holds.
     */
    private static int darkStockCount;      // 暗盘个数
    /**
     * Holds the caller's list itself, as assigned by setDarkStockCodeList, so later changes the
     * caller makes to that list show up here.
     */
    private static List<String> darkStockCodeList;  // 暗盘股票列表, 不带市场

    public static int getDarkStockCount() {
        return darkStockCount;
    }

    public static void setDarkStockCount(int darkStockCount) {
        DarkStockManager.darkStockCount = darkStockCount;
    }

    /**
     * A null argument becomes an empty list, so after this call the lookups no longer stop early
     * on a null list.
     */
    public static void setDarkStockCodeList(List<String> darkStockList) {
        if (darkStockList == null) {
            darkStockList = new ArrayList<>();
        }
        // 保存
        try {
            String darkStockCodeListString;

            // The list is written as JSON, encoded to UTF-8 bytes and then Base64, and the result
            // is wrapped in double quotes before it is stored under the metadata key.
            darkStockCodeListString = Base64.encode(GsonUtil.toJson(darkStockList).getBytes("UTF-8"));
            AppConfig.setMetadata(AppContext.appContext, "hkstock_today_grey_stocks", "\"" + darkStockCodeListString + "\"");
        } catch (Exception e) {
            // A failed save is only printed, and the in-memory list below is still replaced.
            e.printStackTrace();
        }
        // 内存
        darkStockCodeList = darkStockList;
    }

    /**
     * Returns null rather than an empty list when nothing matches or lookups are off, so callers
     * must null-check the result. Matches keep their full prefixed code, their input order and any
     * duplicates, and null entries are skipped.
     */
    public static List<String> getDarkStockFromList(List<String> stockList) {
        List<String> darkList = null;

        if (darkStockCount < 1) {
            return darkList;
        }
        if (darkStockCodeList == null) {
            return darkList;
        }
        if (stockList == null) {
            return darkList;
        }
        int countM = stockList.size();

        for (int i = 0; i < countM; i++) {
            String stockCode = stockList.get(i);

            if (stockCode == null) {
                continue;
            }
            if (stockCode.startsWith(StockEnum.HK.type)) {
                // Drops the first two characters, so the HK prefix plus "12345" is looked up as
                // "12345".
                String code = stockCode.substring(2);

                if (darkStockCodeList.contains(code)) {
                    if (darkList == null) {
                        darkList = new ArrayList();
                    }
                    darkList.add(stockCode);
                }
            }
        }

        return darkList;
    }

    /**
     * Same prefix rule as getDarkStockFromList, applied to a single code; a null code or a non-HK
     * code gives false.
     */
    public static boolean isDarkStock(String stockCode) {
        if (darkStockCount < 1) {
            return false;
        }
        if (darkStockCodeList == null) {
            return false;
        }
        if (stockCode == null) {
            return false;
        }
        boolean isDarkStock = false;
        if (stockCode.startsWith(StockEnum.HK.type)) {
            String code = stockCode.substring(2);

            isDarkStock = darkStockCodeList.contains(code);
        }

        return isDarkStock;
    }

    // 重接
    public static boolean isDarkStockResub(String resubParam) {
        // An HK-prefixed parameter containing "optional_grey" counts without checking the list.
        // One containing "singlestock" counts if any listed code appears anywhere in it as a
        // substring.
        if (darkStockCount < 1) {
            return false;
        }

        if (darkStockCodeList == null) {
            return false;
        }

        if (resubParam == null) {
            return false;
        }

        if (resubParam.startsWith(StockEnum.HK.type)) {
            if (resubParam.contains("optional_grey")) {
                return true;
            }

            if (resubParam.contains("singlestock")) {
                for (int i = 0; i < darkStockCodeList.size(); i++) {
                    String stockCode = darkStockCodeList.get(i);
                    // This is a plain substring test, so a listed code found anywhere in the
                    // parameter text is enough for a match.
                    if (resubParam.contains(stockCode)) {
                        return true;
                    }
                }
            }
          
        }

        return false;
    }

}
