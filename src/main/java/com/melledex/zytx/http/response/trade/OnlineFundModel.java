package com.melledex.zytx.http.response.trade;

/**
 * Online fund holding with Chinese and English names; unit counts stay strings as received.
 */
public class OnlineFundModel {
    public String productCode;     //基金代码
    public String chFundName;      //基金名称ch
    public String enFundName;      //基金名称en
    public boolean zybFlag;          //是否能转换
    public String instrument;      //操作类型，查询订单列表买赎操作标识使用
    public String currency;        //币种
    public String marketValue;     //市值
    public String productId;       //内码
    public String fundIsin;       //基金isin
    public String totalUnits;      //总份额
    public String usableUnits;     //可用份额
}
