package com.melledex.zytx.module.main.trade.module.ui;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.LongParseUtil;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description : 交易页中的自选股列表
 */
public class JYCustomStockFragment extends StockFragment implements
        SwipeRefreshLayout.OnRefreshListener, ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {
    /**
     * Sorts the list in place by three keys: market group first, then trading stocks before
     * suspended ones, then the column the adapter reports. Within each column, larger values come
     * first. Collections.sort is stable, so rows that compare equal keep their current relative
     * order.
     */
    private void sortCustomStockChangeAesc(List<CustomStockModel> models) {
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel customStockModel1,
                    CustomStockModel customStockModel2) {
                // Market rank from the configured market order; a higher rank sorts first
                int stockType1 = -1;
                int stockType2 = -1;
                // Config 2 ranks US/pink 3, HK 2 and SZ/SH 1, so US listings lead, HK follows, and
                // A-shares come last. A stock that matches none of the three keeps -1 and sorts
                // after all of them. The config is read again on every comparison, so it must not
                // change while a sort is running, or the comparisons contradict each other.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // SZ/SH is tested before isUSStockOrPink, so a flag that satisfies both gets
                    // the A-share rank.
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                }

                // Market rank is decided before anything else, so column values only break ties
                // inside one market group.
                if (stockType1 > stockType2) {
                    return -1;
                }

                if (stockType1 < stockType2) {
                    return 1;
                }

                // The sort column is read from the adapter on every comparison and must stay fixed
                // for the whole sort. Values 1 to 4 select zd, ytd, volume and turnoverRate. Any
                // other value falls through to the zdf/sortChange branch.
                int sortType = JYCustomStockFragment.getCustomStockAdapter(JYCustomStockFragment.this).getSortTypeValue();
                float zdf1 = 0.0f;
                float zdf2 = 0.0f;
                // In every column, suspended stocks go below trading ones before any value is
                // looked at.
                if (sortType == 1) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }
                    // A "+" sign is removed before parsing, e.g. "+0.35" becomes "0.35" and parses
                    // to 0.35. Only the first character is dropped, so the sign has to sit at
                    // position 0. A missing value counts as -1: it sorts below any zero or
                    // positive change but above drops larger than 1.
                    String sZD1 = customStockModel1.zd;
                    if (sZD1 == null) {
                        sZD1 = "-1";
                    } else if (sZD1.contains("+")) {
                        sZD1 = sZD1.substring(1);
                    }
                    String sZD2 = customStockModel2.zd;
                    if (sZD2 == null) {
                        sZD2 = "-1";
                    } else if (sZD2.contains("+")) {
                        sZD2 = sZD2.substring(1);
                    }

                    float zd1 = FloatParseUtil.parseFloat(sZD1);
                    float zd2 = FloatParseUtil.parseFloat(sZD2);
                    // Larger change sorts first; equal values return 0 and keep their existing
                    // order.
                    if (zd1 > zd2) {
                        return -1;
                    } else if (zd1 < zd2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 2) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // A null ytd is parsed as -1, so it sorts below any zero or positive
                    // year-to-date value.
                    String stringYtd1 = customStockModel1.ytd;
                    if (null != stringYtd1) {
                        zdf1 = FloatParseUtil.parseFloat(stringYtd1);
                    } else {
                        zdf1 = FloatParseUtil.parseFloat("-1");
                    }
                    String stringYtd2 = customStockModel2.ytd;
                    if (null != stringYtd2) {
                        zdf2 = FloatParseUtil.parseFloat(stringYtd2);
                    } else {
                        zdf2 = FloatParseUtil.parseFloat("-1");
                    }
                    // Larger year-to-date value sorts first.
                    if (zdf1 > zdf2) {
                        return -1;
                    } else if (zdf1 < zdf2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 3) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // Volume is parsed as a long. A null volume becomes -1, so it sorts below any
                    // real volume of zero or more.
                    String stringVolume1 = customStockModel1.volume;
                    long volume1 = 0L;
                    if (null != stringVolume1) {
                        volume1 = LongParseUtil.parseLong(stringVolume1);
                    } else {
                        volume1 = LongParseUtil.parseLong("-1");
                    }
                    long volume2 = 0L;
                    String stringVolume2 = customStockModel2.volume;
                    if (null != stringVolume2) {
                        volume2 = LongParseUtil.parseLong(stringVolume2);
                    } else {
                        volume2 = LongParseUtil.parseLong("-1");
                    }

                    // Higher volume sorts first.
                    if (volume1 > volume2) {
                        return -1;
                    } else if (volume1 < volume2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 4) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // A null turnover rate is parsed as -1, so it sorts below any zero or positive
                    // rate.
                    String value1 = customStockModel1.turnoverRate;
                    float turnoverrate1 = 0.0f;
                    if (null != value1) {
                        turnoverrate1 = FloatParseUtil.parseFloat(value1);
                    } else {
                        turnoverrate1 = FloatParseUtil.parseFloat("-1");
                    }

                    String value2 = customStockModel2.turnoverRate;
                    float turnoverrate2 = 0.0f;
                    if (null != value2) {
                        turnoverrate2 = FloatParseUtil.parseFloat(value2);
                    } else {
                        turnoverrate2 = FloatParseUtil.parseFloat("-1");
                    }

                    // Higher turnover rate sorts first.
                    if (turnoverrate1 > turnoverrate2) {
                        return -1;
                    } else if (turnoverrate1 < turnoverrate2) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // A "--" zdf sinks to the bottom of its market group. Two "--" rows compare
                    // equal and keep their order.
                    if ("--".equals(customStockModel1.zdf) && "--".equals(customStockModel2.zdf)) {
                        return 0;
                    } else if ("--".equals(customStockModel1.zdf)) {
                        return 1;
                    } else if ("--".equals(customStockModel2.zdf)) {
                        return -1;
                    } else {
                        // sortChange is already numeric, so it is compared directly without
                        // parsing.
                        float sortChange1 = customStockModel1.sortChange;
                        float sortChange2 = customStockModel2.sortChange;
                        // Larger sortChange sorts first.
                        if (sortChange1 > sortChange2) {
                            return -1;
                        } else if (sortChange1 < sortChange2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        });
    }

    /**
     * Same market grouping, null-as-minus-one and suspended-last rules as
     * sortCustomStockChangeAesc. Only the final value comparisons are flipped, so smaller values
     * come first. Market order, suspended stocks and "--" rows stay where they were.
     */
    private void sortCustomStockChangeDesc(List<CustomStockModel> models) {
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel customStockModel1,
                    CustomStockModel customStockModel2) {
                // Market rank from the configured market order; a higher rank sorts first
                int stockType1 = -1;
                int stockType2 = -1;
                // Same market ranks per config as in sortCustomStockChangeAesc. Both copies must
                // be kept in step, or the two directions group markets differently.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum.SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag, customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum.SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag, customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                }

                // This is not flipped: higher-ranked markets still lead in this direction.
                if (stockType1 > stockType2) {
                    return -1;
                }

                if (stockType1 < stockType2) {
                    return 1;
                }

                int sortType = JYCustomStockFragment.getCustomStockAdapter(JYCustomStockFragment.this).getSortTypeValue();
                float zdf1 = 0.0f;
                float zdf2 = 0.0f;
                if (sortType == 1) {
                    // This is not flipped either: suspended stocks stay below trading ones
                    // whichever way the column runs.
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }
                    // The "+" is removed and null is read as -1 here too, e.g. "+1.20" parses to
                    // 1.20.
                    String sZD1 = customStockModel1.zd;
                    if (sZD1 == null) {
                        sZD1 = "-1";
                    } else if (sZD1.contains("+")) {
                        sZD1 = sZD1.substring(1);
                    }
                    String sZD2 = customStockModel2.zd;
                    if (sZD2 == null) {
                        sZD2 = "-1";
                    } else if (sZD2.contains("+")) {
                        sZD2 = sZD2.substring(1);
                    }

                    float zd1 = FloatParseUtil.parseFloat(sZD1);
                    float zd2 = FloatParseUtil.parseFloat(sZD2);
                    // Smaller change sorts first.
                    if (zd1 > zd2) {
                        return 1;
                    } else if (zd1 < zd2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 2) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    String stringYtd1 = customStockModel1.ytd;
                    if (null != stringYtd1) {
                        zdf1 = FloatParseUtil.parseFloat(stringYtd1);
                    } else {
                        zdf1 = FloatParseUtil.parseFloat("-1");
                    }
                    String stringYtd2 = customStockModel2.ytd;
                    if (null != stringYtd2) {
                        zdf2 = FloatParseUtil.parseFloat(stringYtd2);
                    } else {
                        zdf2 = FloatParseUtil.parseFloat("-1");
                    }
                    // Smaller year-to-date value sorts first.
                    if (zdf1 > zdf2) {
                        return 1;
                    } else if (zdf1 < zdf2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 3) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    String stringVolume1 = customStockModel1.volume;
                    long volume1 = 0L;
                    if (null != stringVolume1) {
                        volume1 = LongParseUtil.parseLong(stringVolume1);
                    } else {
                        volume1 = LongParseUtil.parseLong("-1");
                    }
                    long volume2 = 0L;
                    String stringVolume2 = customStockModel2.volume;
                    if (null != stringVolume2) {
                        volume2 = LongParseUtil.parseLong(stringVolume2);
                    } else {
                        volume2 = LongParseUtil.parseLong("-1");
                    }

                    // Lower volume sorts first.
                    if (volume1 > volume2) {
                        return 1;
                    } else if (volume1 < volume2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if (sortType == 4) {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    String value1 = customStockModel1.turnoverRate;
                    float turnoverrate1 = 0.0f;
                    if (null != value1) {
                        turnoverrate1 = FloatParseUtil.parseFloat(value1);
                    } else {
                        turnoverrate1 = FloatParseUtil.parseFloat("-1");
                    }

                    String value2 = customStockModel2.turnoverRate;
                    float turnoverrate2 = 0.0f;
                    if (null != value2) {
                        turnoverrate2 = FloatParseUtil.parseFloat(value2);
                    } else {
                        turnoverrate2 = FloatParseUtil.parseFloat("-1");
                    }

                    // Lower turnover rate sorts first.
                    if (turnoverrate1 > turnoverrate2) {
                        return 1;
                    } else if (turnoverrate1 < turnoverrate2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (customStockModel1.suspend && !customStockModel2.suspend) {
                        return 1;
                    } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                        return -1;
                    }

                    // The "--" rows stay last in this direction because this check is not flipped.
                    if ("--".equals(customStockModel1.zdf) && "--".equals(customStockModel2.zdf)) {
                        return 0;
                    } else if ("--".equals(customStockModel1.zdf)) {
                        return 1;
                    } else if ("--".equals(customStockModel2.zdf)) {
                        return -1;
                    } else {
                        float sortChange1 = customStockModel1.sortChange;
                        float sortChange2 = customStockModel2.sortChange;
                        // Smaller sortChange sorts first.
                        if (sortChange1 > sortChange2) {
                            return 1;
                        } else if (sortChange1 < sortChange2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }
            }
        });
    }

    /**
     * Orders by market group, then trading before suspended, then sortPrice with the highest price
     * first. Unlike the change sorts, this method never reads the adapter's sort column.
     */
    private void sortCustomStockPriceAesc(List<CustomStockModel> models) {
        Collections.sort(models, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel customStockModel1,
                    CustomStockModel customStockModel2) {
                // Market rank from the configured market order; a higher rank sorts first
                int stockType1 = -1;
                int stockType2 = -1;

                // The per-config market ranks must match the two change sorts, so switching
                // between price and change ordering does not regroup markets.
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 3;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }
                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 1;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 2;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(customStockModel1.flag) || StockEnum
                            .SH.type.equals(customStockModel1.flag)) {
                        stockType1 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel1.flag,
                            customStockModel1.type)) {
                        stockType1 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel1.flag)) {
                        stockType1 = 3;
                    }

                    if (StockEnum.SZ.type.equals(customStockModel2.flag) || StockEnum
                            .SH.type.equals(customStockModel2.flag)) {
                        stockType2 = 2;
                    } else if (StockEnum.isUSStockOrPink(customStockModel2.flag,
                            customStockModel2.type)) {
                        stockType2 = 1;
                    } else if (StockEnum.HK.type.equals(customStockModel2.flag)) {
                        stockType2 = 3;
                    }
                }

                // Higher market rank sorts first, as in the other sorts.
                if (stockType1 > stockType2) {
                    return -1;
                }

                if (stockType1 < stockType2) {
                    return 1;
                }

                // The suspended check runs after market rank, so suspended stocks stay inside
                // their own market group instead of collecting at the end of the list.
                if (customStockModel1.suspend && !customStockModel2.suspend) {
                    return 1;
                } else if (!customStockModel1.suspend && customStockModel2.suspend) {
                    return -1;
                }

                // sortPrice is compared as a double. Equal prices return 0, and the stable sort
                // keeps their prior order.
                double price1 = customStockModel1.sortPrice;
                double price2 = customStockModel2.sortPrice;
                if (price1 > price2) {
                    return -1;
                } else if (price1 < price2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

}
