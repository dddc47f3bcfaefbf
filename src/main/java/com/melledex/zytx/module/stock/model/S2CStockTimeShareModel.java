package com.melledex.zytx.module.stock.model;

import java.io.Serializable;
import java.util.List;

/**
 * Quote snapshot. Prices and ratios arrive as strings, while curPriceDouble, lastClosePrice and
 * the rel* rates are doubles that default to 0.
 */
public class S2CStockTimeShareModel implements Serializable {

    /**
     * Stays -1 until assigned.
     */
    public int protoId = -1;
    /**
     * Defaults to 0 when no source is set.
     */
    public int qotSource = 0;//表示从哪里获取的当前数据
    public int tradeSection = 0;  // 交易时段

    public String code;

    public String updateTime; // 更新时间
    public String curPrice; // 最新价格
    public String openPrice;//开市价经过单位转换后的市场开市价格 精确到0.001

    public String highPrice;//最高价经过单位转换后的市场最高价格 精确到0.001
    public String lowPrice;//最低价经过单位转换后的市场最低价格 精确到0.001
    public double curPriceDouble; // 最新价格
    public double lastClosePrice;     // 昨收，例如 25.3520

    public long volume;     // 成交股数，例如 505300

    public String turnover;   // 成交金额，例如 18465120.0
    public String avgPrice;   // 均价

    public int lotSize;              // 每股手数例如 100
    public String listTimestamp;  // 上市时间, 例如 "2004-06-29"

    public String amplitude;         // 振幅
    public String turnoverRate;      // 换手率
    public String peRate;  //动态市盈率
    public String pbRate;            // 市净率
    public String ttmPeRate;         // 市盈率 TTM
    public String dividendTtm;          // 每股股息TTM
    public String dividendRatioTtm;     // 股息率TTM

    public String dividendLfy; // 每股股息 LFY

    public String dividendLfyRatio; // 股息 LFY 率

    public String outstandingShares;      //流通股本

    public String issuedShares; // 总股本

    public String outstandingMarketVal;  //流通市值
    public String highest52WeeksPrice; // 52周内最高价

    public String lowest52WeeksPrice; // 52周内最低价
    public String issuedMarketVal; // 总市值

    public String staticPeRate;            // 静态市盈率

    public String change;            // 涨跌值
    public String changeRate;        // 涨跌幅

    public String bidAskRatio; // 委比

    public String volumeRatio; // 量比
    public double relRmbCurPx;
    public double relUsdHkdFx;
    public boolean delay;
    public boolean delayTag;

    public long updateTimestamp;
    public String market;
    public int type;


    public String upPx;
    public double relAdrConvPx;   //美股实时报价ADR汇率
    public double relAdrFactor;

    //盘前盘后数据
    public String pre_after_price;//盘前盘后数据 盘前盘后价格
    public String pre_after_change;//盘前盘后数据 盘前盘后价格涨跌额
    public String pre_after_change_percent;//盘前盘后数据 盘前盘后价格涨跌百分比格式"10.17"
    public String pre_after_time;//盘前盘后数据 盘前盘后时间 时间戳


    /**
     * failCount and raiseCount are strings even though they hold counts, for example "2113".
     */
    public String failCount;   // 跌股数例如 2113
    public String raiseCount;   // 涨股数例如 648
    public int secStatus;

    public int isHST;//是否恒生指数成份股


    public int dst;//夏令时
    /**
     * Null until assigned; no empty list default.
     */
    public List<StockRelationModel> stockRelationModels;//关联对象的列表


    public String amountIn;//流入
    public String amountOut;//流出


    /**
     * Prints only updateTime, curPrice, volume and turnover; no other field appears in the output.
     */
    @Override
    public String toString() {
        return "S2CStockTimeShareModel{" +
                "updateTime='" + updateTime + '\'' +
                ", curPrice='" + curPrice + '\'' +
                ", volume=" + volume +
                ", turnover='" + turnover + '\'' +
                '}';
    }
}
