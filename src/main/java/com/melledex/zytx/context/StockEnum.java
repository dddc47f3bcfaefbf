/*
 * Describes markets by a flag, a position, a one-letter type code and a Chinese label, and offers
 * lookups and market predicates over the type codes. Several constants share values: SH, SHA and
 * SHB all use type "B", and OTC shares the flag "US" with US, so the order of the checks decides
 * which constant a shared value resolves to.
 */
package com.melledex.zytx.context;

public enum StockEnum {
    HK("HK", 4, "E", "港股"),//港股
    SZ("SZ", 3, "A", "深股"),//深股
    SH("SH", 2, "B", "沪股"),//沪股
    US("US", 1, "N", "美股"),//美股

    SHA("SHA", 5, "B", "沪股A"), //沪股A
    SHB("SHB", 6, "B", "沪股B"), //沪股B
    OTC("US", 7, "O", "粉单"); // 粉单


    public String stockFlag;
    public int position;
    public String desc;
    public String type;

    StockEnum(String stockFlag, int position, String type, String desc) {
        this.stockFlag = stockFlag;
        this.position = position;
        this.type = type;
        this.desc = desc;
    }

    /**
     * Null or unmatched flags fall back to HK. Only HK, SZ, SH or US can come back from here, and
     * "US" returns US.
     */
    public static StockEnum getSortByFlag(String flag) {
        if (flag != null) {
            if (flag.equals(StockEnum.HK.stockFlag)) {
                return StockEnum.HK;
            } else if (flag.equals(StockEnum.SZ.stockFlag)) {
                return StockEnum.SZ;
            } else if (flag.equals(StockEnum.SH.stockFlag)) {
                return StockEnum.SH;
            } else if (flag.equals(StockEnum.US.stockFlag)) {
                return StockEnum.US;
            } else if (flag.equals(StockEnum.OTC.stockFlag)) {
                return StockEnum.US;
            }
        }
        return StockEnum.HK;
    }

    /**
     * Checks run in the order HK, SZ, SH, US, OTC, so "B" returns SH rather than SHA or SHB, "O"
     * returns OTC, and a null or unknown code returns HK.
     */
    public static StockEnum getSortByType(String type) {
        if (type != null) {
            if (type.equals(StockEnum.HK.type)) {
                return StockEnum.HK;
            } else if (type.equals(StockEnum.SZ.type)) {
                return StockEnum.SZ;
            } else if (type.equals(StockEnum.SH.type)) {
                return StockEnum.SH;
            } else if (type.equals(StockEnum.US.type)) {
                return StockEnum.US;
            } else if (type.equals(StockEnum.OTC.type)) {
                return StockEnum.OTC;
            }
        }
        return StockEnum.HK;
    }

    /**
     * Walks values() in declaration order and returns the first matching label, so "B" yields SH's
     * label; null or an unknown code yields an empty string.
     */
    public static String getStockDescByType(String type){
        if(type == null){
            return  "";
        }
        for(StockEnum stockEnum : StockEnum.values()){
            if(stockEnum != null && stockEnum.type.equals(type)){
                return stockEnum.desc;
            }
        }

        return "";
    }
    /**
     * Both parts must hold: market equals "O" ignoring case, and stockType is exactly "O". A null
     * on either side gives false.
     */
    public static boolean isPinkStock(String market, String stockType){
        return StockEnum.OTC.type.equalsIgnoreCase(market) && StockTypeEnum.STOCK_TYPE_OTC.type.equals(stockType);
    }
    /**
     * Because && binds tighter than ||, this is true for market "N" (any case) whatever the
     * stockType, or for market "O" when stockType is null or "O". Market "O" with stockType "A"
     * gives false.
     */
    public static boolean isUSStockOrPink(String market, String stockType) {
        return StockEnum.US.type.equalsIgnoreCase(market) || StockEnum.OTC.type.equalsIgnoreCase(market) && (stockType == null || StockTypeEnum.STOCK_TYPE_OTC.type.equals(stockType));
    }

    public static boolean isUSStockContainPink(String market) {
        return StockEnum.US.type.equalsIgnoreCase(market) || StockEnum.OTC.type.equalsIgnoreCase(market);
    }

    public static boolean isUSStockOnly(String market) {
        return StockEnum.US.type.equalsIgnoreCase(market);
    }
}
