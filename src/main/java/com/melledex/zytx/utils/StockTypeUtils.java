/*
 * Recognises index securities from fixed code strings. isHKHSI matches by substring, while
 * isIndexStock needs an exact match. Only "000001" also depends on the market type being "B";
 * every other listed code counts on any market.
 */
package com.melledex.zytx.utils;

import android.text.TextUtils;

public class StockTypeUtils {

    //沪深300（000300）
    private static String JYHS300 = "000300";

    //沪深300
    private static String HS300 = "399300";

    //深证成指
    private static String SZCZ = "399001";

    //上证综指
    private static String SZZS = "000001";

    //恒生指数
    private static String HKHSZS = "HSI";

    //恒生国企指数
    private static String HKGQZS = "HSCEI";

    //恒生红筹指数
    private static String HKHCZS = "HSCCI";

    /**
     * 判断是否是恒生指数
     * @param stockCode
     * @return
     */
    public static boolean isHKHSI(String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return false;
        }
        // contains rather than equals, so "HSI" anywhere in the code matches, while "HSCEI" does
        // not because it lacks that letter sequence.
        return stockCode.contains(HKHSZS);
    }

    /**
     * Codes are compared with the constants' equals, so a null stockCode simply returns false.
     */
    public static boolean isIndexStock(String marketType, String stockCode) {
        if (SZCZ.equals(stockCode)) {
            return true;
        }else if ("B".equals(marketType) && SZZS.equals(stockCode)) {
            return true;
        } else if (HS300.equals(stockCode)) {
            return true;
        } else if (JYHS300.equals(stockCode)) {
            return true;
        } else if ((HKHSZS.equals(stockCode))
                || (HKGQZS.equals(stockCode))
                || (HKHCZS.equals(stockCode))) {
            return true;
        }
        return false;
    }


}
