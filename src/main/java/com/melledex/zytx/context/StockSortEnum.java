/*
 * Pairs a sort field code with a direction code for quote lists, and maps the two numbers back to
 * a constant.
 */
package com.melledex.zytx.context;

/**
 * 股票排序类型
 */
public enum StockSortEnum {
    PRICEDESC(2, 1, "现价倒序"),
    PRICEAESC(2, 2, "现价升序"),
    CHANGEDESC(1, 1, "涨跌幅倒序"),
    CHANGEAESC(1, 2, "涨跌幅升序"),
    SORTDEFAULT(3, 0, "默认排序");

    public int type;

    public int state;

    public String desc;

    StockSortEnum(int type, int state, String desc) {
        this.type = type;
        this.state = state;
        this.desc = desc;
    }

    /**
     * @param type  1为涨跌幅排序，2为现价排序
     * @param state 1为倒序，2为升序
     */
    public static StockSortEnum getSortEnumByTypeState(int type, int state) {
        // Any state other than 1, including 0, counts as ascending, so (2, 0) gives PRICEAESC. A
        // type other than 1 or 2 gives SORTDEFAULT whatever the state.
        if (type == 1) {
            if (state == 1) {
                return CHANGEDESC;
            } else {
                return CHANGEAESC;
            }
        } else if (type == 2) {
            if (state == 1) {
                return PRICEDESC;
            } else {
                return PRICEAESC;
            }
        }
        return SORTDEFAULT;
    }
}
