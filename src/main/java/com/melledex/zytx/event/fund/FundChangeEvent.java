/*
 * Mutable carrier for one fund's code, name, ISIN and currency, with a change type that defaults
 * to -1 and a sort value that defaults to 0.
 */
package com.melledex.zytx.event.fund;

public class FundChangeEvent {
    public int changeType = -1;
    // 产品代码
    public String productId;
    // 产品名称
    public String fundName;
    // ISIN代码
    public String isinCode;
    // 产品币种
    public String currency;
    //修改排序
    public int sort = 0;
}
