/*
 * One cash-note holding with its amounts kept as text. It also carries a flag used as the row key,
 * a term-sheet file reference, the maturity date and whether the product is still on sale.
 */
package com.melledex.zytx.http.response.trade;

public class CashNoteProductModel {
    public String productCode;      //产品编号
    public String productName;      //产品名称
    public String bizCode;          //业务代码
    public String currency;         //币种
    public String marketValue;      //市值
    public String productFlag;      //标识，用于行单条key
    public boolean usable;          //是否可用，每个产品都不一样
    public String termSheetFile;
    public String productType;
    public String maturityDate;          //到期时间
    public String isIssue;          //是否销售中
}
