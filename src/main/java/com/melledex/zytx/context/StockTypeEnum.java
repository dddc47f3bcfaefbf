/*
 * Maps one-letter stock type codes to Chinese labels and, for seven of them, to a numeric
 * jyStockType code. getStockTypeEnumByJYType translates that code back to a constant.
 */
package com.melledex.zytx.context;

public enum StockTypeEnum {
    STOCK("A", "A股",3),
    INDEX("I", "指数",6),
    BEARCONTRACTS("N", "牛熊证",2),
    WARRANTS("W", "窝轮",5),
    STOCK_TYPE_B("B", "B股"),
    STOCK_TYPE_FUTURE("F", "期货"),
    STOCK_TYPE_JZ("J", "基金",4),
    STOCK_TYPE_ZQ("Z", "债券",1),
    STOCK_TYPE_OTC("O", "场外",9), //粉单
    STOCK_TYPE_MiddleSmallBlock("M", "中小板"),
    STOCK_TYPE_CHUANGYE("C", "创业板"),
    STOCK_TYPE_LI("L", "杠杆及反向基金"),
    STOCK_TYPE_DIGICCY("D", "数字货币"),
    STOCK_TYPE_KECHUANG("K", "科创板"),

    STOCK_TYPE_OPTION("P", "期权"),
    STOCK_TYPE_INLINE("T", "界内证");


    public String type;
    public String desc;
    /**
     * Constants built with the two-argument constructor get -1 here.
     */
    public int jyStockType;

    StockTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
        jyStockType = -1;
    }

    StockTypeEnum(String type, String desc, int jyStockType) {
        this.type = type;
        this.desc = desc;
        this.jyStockType = jyStockType;
    }

    /**
     * Only the seven constants with an explicit code are checked; any other value, including -1,
     * returns STOCK, so the result is never null. For example, 9 returns STOCK_TYPE_OTC and 7
     * returns STOCK.
     */
    public static StockTypeEnum getStockTypeEnumByJYType(int jyStockType){
        if(STOCK.jyStockType == jyStockType)
            return STOCK;
        if(INDEX.jyStockType == jyStockType)
            return INDEX;
        if(BEARCONTRACTS.jyStockType == jyStockType)
            return BEARCONTRACTS;
        if(WARRANTS.jyStockType == jyStockType)
            return WARRANTS;
        if(STOCK_TYPE_ZQ.jyStockType == jyStockType)
            return STOCK_TYPE_ZQ;
        if(STOCK_TYPE_JZ.jyStockType == jyStockType)
            return STOCK_TYPE_JZ;
        if(STOCK_TYPE_OTC.jyStockType == jyStockType)
            return STOCK_TYPE_OTC;

        return STOCK;
    }
}
