package com.melledex.zytx.module.main.trade.model;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockStateEnum;

/**
 * stockState starts as SUSPENDED and securityType as -100, the unknown value listed beside it.
 */
public class StockModel extends CommonStockModel {
    public String name;
    public String xj;                //最新价
    public String zdf;               //涨跌幅/最新价的变化百分比
    /**
     * Stays 0 until an update time is recorded.
     */
    public long lastUpdateTime = 0;  //最新价最后更新时间
    public String zd;                //涨跌额
    public String volume;            //成交量
    public String turnoverRate;      //换手率
    public String zs;
    public String ytd;
    public int zdDirection = 0;//上涨下跌方向

    public String preAfterPrice;              //盘前盘后的实时价格
    public String preAfterChangeRate;         //盘前盘后的涨跌幅

    public int secStatus;         //当前港股时段    <=100为盘后或其他，具体值见StockUtil
    public int lastSecStatus;     //上一个的港股时段  <=100为盘后或其他，具体值见StockUtil
    public boolean delayTag = false;        //港股和A股的延误标记，或美股的交易时段
    public int hstType;             //行情类型 1:港股实时; 2:港股延迟; 3:仅A股实时; 4:仅A股延迟; 5:A+H实时; 6:A+H延迟

    public String type;  //代码的 “HK“或”SH“等

    //股票涨跌状态
    public StockStateEnum stockState = StockStateEnum.SUSPENDED;
    public String flag;           //代码前面的Flag，如[科创板]
    /**
     * The HK default pairs with the HK color and background below; change all three together.
     */
    public String flagName = "HK";       //代码在界面显示的市场，如"SH"，"HK","US"

    public int flagNameColorResId = R.color.color_FEFEFE;    //市场名称的颜色id
    public int flagNameBackgounrdResId = R.drawable.bg_flag_hkstock;   //市场名称的背景id

    //1/2/3/5
    public int tradeSection;

    //港股: 1  -  收盘；2 - 中间休盘；0 - 正常交易，非收盘和休盘时间；
    //美股: 1  -  停盘；0 - 未停盘，正常交易；
    public boolean suspend;

    //0 - 未知，-100；1 - 正股；2 - 窝轮；3 - 牛熊证；4 - ETF等
    public int securityType = -100;
}
