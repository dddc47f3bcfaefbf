/*
 * Holds a stock quote snapshot in three public fields, basic quote data, equity data and the stock
 * name, with nested beans for the security, pre-market and after-market figures.
 * BasicBean.convertViews turns the basic fields into label and text rows, appending them to a list
 * the caller supplies. Prices and ratios are kept as strings and only formatted when the rows are
 * built.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.MathConvertUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class QuoteSnapShotModel implements Serializable {

    public static class BasicBean {
        public String highPrice;
        public String openPrice;
        public String lowPrice;
        public String lastClosePrice;
        /**
         * Volume is an int, so it cannot hold counts above Integer.MAX_VALUE, while the equity
         * share counts use long.
         */
        public int volume;
        public String turnover;
        public int lotSize;
        public int type;

        public String curPrice;
        public String askPrice;
        public int askVol;
        public String bidPrice;
        public int bidVol;
        public String avgPrice;
        public String listTime;
        public String listTimestamp;

        public boolean enableMargin;
        public boolean suspend;
        public int isHST;

        public int secStatus;

        public String amplitude;
        public String highest52WeeksPrice;
        public String highestHistoryPrice;
        public String lowest52WeeksPrice;
        public String lowestHistoryPrice;

        public String updateTime;
        public String updateTimestamp;
        public AfterMarketBean afterMarket;
        public PreMarketBean preMarket;
        public SecurityBean security;

        // 涨跌额
        public String change;
        // 涨跌幅
        public String changeRate;

        // 股票盘口的价格档位差
        public String priceSpread;

        // 委比
        public String bidAskRatio;
        // 量比
        public String volumeRatio;

        // 换手率
        public String turnoverRate;


        // 抵押比例
        public String mortgageRatio;


        public static class SecurityBean {
            public String code;
            public String market;
            public String originMarket;
        }

        public static class AfterMarketBean {
            public String price;
            public String highPrice;
            public String lowPrice;
            public String changeVal;
            public String changeRate;
            public String amplitude;
            public int volume;
            public String turnover;
        }

        public static class PreMarketBean {
            public String amplitude;
            public String price;
            public String highPrice;
            public String lowPrice;
            public String changeVal;
            public String changeRate;
            public int volume;
            public String turnover;
        }



        /**
         * Appends up to 15 rows, from open, high, low and previous close through current price,
         * the ratios, volume and turnover, to lot size, average price and the 52-week high and
         * low. The three rows inside try blocks are skipped if parsing or formatting throws, so at
         * least 12 rows are always added.
         */
        public void convertViews(ArrayList<QTViewModel> list) {
            // 今开
            list.add(new QTViewModel(R.string.open, BigDecimalUtil.str2BigDecimalKeepThree(openPrice)));
            // 高
            list.add(new QTViewModel(R.string.high, BigDecimalUtil.str2BigDecimalKeepThree(highPrice)));
            // 低
            list.add(new QTViewModel(R.string.low, BigDecimalUtil.str2BigDecimalKeepThree(lowPrice)));
            // 昨收
            list.add(new QTViewModel(R.string.close, BigDecimalUtil.str2BigDecimalKeepThree(lastClosePrice)));
            // 成交
            list.add(new QTViewModel(R.string.text_stock_price, BigDecimalUtil.str2BigDecimalKeepThree(curPrice)));
            // 量比
            list.add(new QTViewModel(R.string.text_stock_lb, BigDecimalUtil.str2BigDecimalKeepDouble(volumeRatio)));
            // 委比
            try {
                // Bid-ask ratio is parsed to a float and back to text before formatting, then gets
                // a percent sign; turnover rate and amplitude also get % but skip the float step
                // and the try block.
                list.add(new QTViewModel(R.string.text_stock_wb, BigDecimalUtil.str2BigDecimalKeepDouble("" + MathConvertUtils.string2Float(bidAskRatio)) + "%"));
            } catch (Exception e) {
            }
            // 股数
            try {
                // The unit suffix 股 is appended regardless of the app language.
                list.add(new QTViewModel(R.string.volumes, BigDecimalUtil.intConvertStringFormatTwoUnit(volume) + "股"));
            } catch (Exception e) {
            }
            // 换手率
            list.add(new QTViewModel(R.string.turnover_rate, BigDecimalUtil.str2BigDecimalKeepDouble(turnoverRate) + "%"));
            // 振幅
            list.add(new QTViewModel(R.string.amplitude, BigDecimalUtil.str2BigDecimalKeepDouble(amplitude) + "%"));
            // 成交额
            try {
                // Turnover is parsed from its string form to a float before unit formatting; a
                // failure drops only this row.
                list.add(new QTViewModel(R.string.turnover, BigDecimalUtil.intConvertStringFormatTwoUnit(MathConvertUtils.string2Float(turnover))));
            } catch (Exception e) {
            }
            // 股/手
            list.add(new QTViewModel(R.string.average_shares, lotSize + ""));
            // 均价
            list.add(new QTViewModel(R.string.jj, BigDecimalUtil.str2BigDecimalKeepThree(avgPrice)));
            // 52周最高：
            list.add(new QTViewModel(R.string.h52, BigDecimalUtil.threePoint(highest52WeeksPrice)));
            // 52周最低：
            list.add(new QTViewModel(R.string.l52, BigDecimalUtil.threePoint(lowest52WeeksPrice)));
        }

        /**
         * Returns the nested bean as stored, which stays null unless it was assigned.
         */
        public SecurityBean getSecurity() {
            return security;
        }

        public AfterMarketBean getAfterMarket() {
            return afterMarket;
        }
    }

    /**
     * Equity figures are kept as strings except the two share counts, which are long.
     */
    public static class EquityBean {
        public String issuedMarketVal;
        public String netAsset;
        public String earningsPershare;
        public String outstandingMarketVal;
        public String netAssetPershare;
        public String eyRate;
        public long issuedShares;
        public String netProfit;
        public String pbRate;
        public String peRate;
        public String peTtmRate;
        public String dividendLfyRatio;
        public String dividendLfy;
        public String dividendRatioTtm;
        public String dividendTtm;
        public long outstandingShares;
    }

    /**
     * None of these fields is initialised here, so each stays null until assigned.
     */
    public BasicBean basic;
    public EquityBean equity;
    public String stockName;

}
