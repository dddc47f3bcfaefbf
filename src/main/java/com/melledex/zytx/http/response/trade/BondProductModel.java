/*
 * Holds one bond holding as read from a response, with market value and held quantity kept as text
 * rather than numbers.
 */
package com.melledex.zytx.http.response.trade;

public class BondProductModel {
    public String productCode;      //产品编号
    public String productName;      //产品名称
    public String bizCode;          //业务代码
    public String currency;         //币种
    public String marketValue;      //市值
    public String ledgerQty;        //持有数量
    public boolean usable;            //是否可用，每个产品都不一样
    public String accountId;
}
