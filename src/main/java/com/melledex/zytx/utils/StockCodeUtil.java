/*
 * Classifies securities by market type, code prefix and a numeric stock type. B shares are
 * recognised by a prefix that differs per exchange. The three ETF overloads all accept stock type
 * 4, but the two-argument form also requires an SH or SZ market. The three-argument form also
 * accepts type -100 when the code prefix matches its exchange.
 */
package com.melledex.zytx.utils;

import com.melledex.zytx.context.StockEnum;

public class StockCodeUtil {

    /**
     * 是否是B股
     */
    public static boolean isBStock(String marketType, String stockCode) {
        // A null market or code returns false rather than throwing. For example, code "900901" is
        // a B share on SH but not on SZ, which needs the "20" prefix.
        if(marketType == null ||stockCode == null)
            return false;
        if(StockEnum.SH.type.equals(marketType) && stockCode.startsWith("90"))
            return true;
        if(StockEnum.SZ.type.equals(marketType) && stockCode.startsWith("20"))
            return true;
        return false;
    }

    /**
     * 是否是沪深ETF
     */
    public static boolean isHSETF(int stockType, String marketType){
        if(stockType == 4
                && (StockEnum.SH.type.equals(marketType)
                || StockEnum.SZ.type.equals(marketType)) )
            return true;
        return false;
    }

    /**
     * 是否是沪深ETF
     */
    public static boolean isHSETF(int stockType, String marketType, String stockCode){
        if(stockType == 4)
            return true;
        // For type -100, the prefix decides: "51" on SH or "15" on SZ counts as an ETF, and a null
        // code fails.
        if(stockType == -100
                && stockCode != null
                && ( (StockEnum.SH.type.equals(marketType) && stockCode.startsWith("51"))
                    || (StockEnum.SZ.type.equals(marketType) && stockCode.startsWith("15")) ) )
            return true;
        return false;
    }

    /**
     * 是否是沪深ETF
     */
    public static boolean isHSETF(int stockType){
        if(stockType == 4)
            return true;
        return false;
    }
}
