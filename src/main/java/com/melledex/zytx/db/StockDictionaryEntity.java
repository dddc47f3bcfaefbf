/*
 * Plain record holding a stock's code, name and alias; each field starts null.
 */
package com.melledex.zytx.db;

public class StockDictionaryEntity {
    // 股票代码
    public String code;
    // 股票名称
    public String name;
    // 首字母拼音缩写
    public String alias;
}
