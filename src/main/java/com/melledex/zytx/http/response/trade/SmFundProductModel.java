package com.melledex.zytx.http.response.trade;

/**
 * Holding row for this fund type; status carries the freeze state as a string.
 */
public class SmFundProductModel {
    public String productCode;      //产品编号
    public String productName;      //产品名称
    public String bizCode;          //业务代码
    public String currency;         //币种
    public String marketValue;      //市值
    public String ledgerQty;        //持有份额
    public String availableUnits;   //可用份额
    public String status;           //冻结状态
}
