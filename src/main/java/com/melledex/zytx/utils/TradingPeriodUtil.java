/*
 * Holds intraday chart rules for each market, with no shared state between its two methods.
 * isFullMinutePointNum tests whether an "HH:mm" time is at or past a cutoff that depends on the
 * market and the caller's flags. returnMarketNum gives the number of intraday points for a market.
 * Both branch on StockEnum type strings, and for US regular sessions on
 * AppConfig.getUSTimeShareType(). An unknown market gives false and 0.
 */
package com.melledex.zytx.utils;

import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;

public class TradingPeriodUtil {

    /**
     * 根据股票交易时间段判断是否是整点时刻
     *
     * @param marketType 市场类型
     * @param timeString 时间描述
     * @param isUsPre    是否是美股盘前
     * @return
     */
    public static boolean isFullMinutePointNum(String marketType, String timeString, boolean isUsPre,
                                               boolean isShMarketHalfday, boolean is2020UsSummer, boolean isHkHalfDay) {

        String[] currentTimeArr = null;
        int timeHour = 0;
        int timeMinute = 0;

        boolean isFullMinutePoint = false;
        // If parsing fails, hour and minute keep what they had so far. "abc" leaves 0:00, and "9"
        // sets hour 9 but leaves minute 0. Both are below every cutoff below, so the result is
        // false.
        try {
            currentTimeArr = timeString.split(":");
            timeHour = Integer.parseInt(currentTimeArr[0]);
            timeMinute = Integer.parseInt(currentTimeArr[1]);
        } catch (Exception ex) {
        }

        if (StockEnum.HK.type.equals(marketType)) {
            if (isHkHalfDay) {
                // For the half day, any time from 18:30 on passes, so "18:45" and "19:10" do.
                if (timeHour > 18 || (timeHour == 18 && timeMinute > 29)) {
                    isFullMinutePoint = true;
                }
            } else if (timeHour >= 16 && timeMinute >= 0)
                isFullMinutePoint = true;
        } else if (StockEnum.US.type.equals(marketType)) {
            if (isUsPre) {
                if (timeHour >= 16 && timeMinute >= 0)
                    isFullMinutePoint = true;
            } else {
                // Java picks the case by label, not by position, so the default written between 0
                // and 2 handles 1 and any other value with the 16:00 cutoff. Each case ends in
                // break, so none falls through.
                switch (AppConfig.getUSTimeShareType()) {
                    case 0:
                        // Type 0 passes from 9:30 on: "09:30" and "10:05" are true, and "09:29" is
                        // false.
                        if (timeHour > 9 || (timeHour == 9 && timeMinute >= 30))
                            isFullMinutePoint = true;
                        break;
                    default:
                        if (timeHour >= 16 && timeMinute >= 0)
                            isFullMinutePoint = true;
                        break;
                    case 2:
                        // The summer flag moves the cutoff from 20:00 to 17:00.
                        if (is2020UsSummer) {
                            if (timeHour >= 17 && timeMinute >= 0)
                                isFullMinutePoint = true;
                        } else {
                            if (timeHour >= 20 && timeMinute >= 0)
                                isFullMinutePoint = true;
                        }
                        break;
                }
            }
        } else if (StockEnum.OTC.type.equals(marketType)) {
            if (timeHour >= 16 && timeMinute >= 0)
                isFullMinutePoint = true;
        } else if (StockEnum.SZ.type.equals(marketType) || StockEnum.SH.type.equals(marketType)) {
            if (isShMarketHalfday) {
                // On a half day the cutoff moves to 15:30: "15:30" is true and "15:10" is false.
                if (timeHour > 15 || (timeHour == 15 && timeMinute >= 30)) {
                    isFullMinutePoint = true;
                }
            } else {
                if (timeHour >= 15 && timeMinute >= 0) {
                    isFullMinutePoint = true;
                }
            }
        }

        return isFullMinutePoint;
    }

    /**
     * 根据交易类型返回对应的分时条数
     *
     * @param marketType
     * @return
     */
    public static int returnMarketNum(String marketType, boolean isUsPre, boolean isShMarketHalfday, boolean is2020UsSummer) {
        // 390 is the starting value. The US switch has no default, so a share type other than 0, 1
        // or 2 keeps 390, while an unmatched market is set to 0 at the end.
        int num = 390;

        // For HK the flags are tested in order: the pre-market flag gives 1655, otherwise the
        // summer flag gives 136, otherwise 331.
        if (StockEnum.HK.type.equals(marketType)) {
            if (isUsPre) {
                num = 1655;
            } else if (is2020UsSummer) {
                num = 136;
            } else {
                num = 331;
            }

        } else if (StockEnum.US.type.equals(marketType)) {
            if (isUsPre) {
                num = 1950;
            } else {
                switch (AppConfig.getUSTimeShareType()) {
                    case 0:
                        num = 330;
                        break;
                    case 1:
                        num = 390;
                        break;
                    case 2:
                        num = 240;
                        break;
                }
            }
        } else if (StockEnum.OTC.type.equals(marketType)) {
            num = 390;
        } else if (StockEnum.SZ.type.equals(marketType) || StockEnum.SH.type.equals(marketType)) {
            // For SZ/SH the pre-market flag is tested before the half-day flag, so with both set
            // the result is 1205, not 266.
            if (isUsPre) {
                num = 1205;
            } else if (isShMarketHalfday) {
                num = 266;
            } else {
                num = 241;
            }
        } else {
            num = 0;
        }

        return num;
    }
}
