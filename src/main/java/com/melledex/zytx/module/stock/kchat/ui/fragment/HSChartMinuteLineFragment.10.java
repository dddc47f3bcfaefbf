package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import java.util.ArrayList;
import java.util.List;

/**
 * Minute-line chart fragment. It handles its own clicks and receives stock data pushed over the
 * websocket.
 */
public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener, WebSocketStockInfoDataCallback {

    private boolean isDarkStock = false;
    private boolean isUSStock = false;
    private boolean isPinkStock = false;
    private boolean isHKStock = false;
    private boolean isHSStock = false;
    private boolean isDarkMarket;
    private boolean is5DayTimeShare;

    private boolean mIsLandScape = false;
    private boolean isUSHalfTrading = false;

    private List<String> dateListFor5Day;
    private List<Integer> dayPointCountList;
    private ArrayList<MinutesBean> mMinutesBeanList;

    private TextView mTvVol;
    private TextView mTvRsi;
    private TextView mTvMacd;

    private View mViewVol;
    private View mViewRsi;
    private View mViewMacd;

    private View tradingDataContainerLayout;
    private boolean isScienceBoard;                 // 是否是科创板
    /**
     * Number of points in a dark-market session. The dark-market x labels are placed at multiples
     * of this value and at this value minus one.
     */
    private int mDarkMarketPointNum = 135; // 暗盘交易根数
    private String mDarkMarketStartTime = "16:15";
    private String mDarkMarketEndTime = "18:30";

    // 设置X轴值
    private SparseArray<String> setXLabels() {
        // Each key is a point index on the minute chart, and each value is the text drawn there.
        // An empty string keeps a tick with no text.
        SparseArray<String> xLabels = new SparseArray<>();
        try {
            // The market flags are checked in order: HK first, then US, then everything else. If
            // several flags are set, the first match wins.
            if (isHKStock) {
                if (is5DayTimeShare) {
                    if (isDarkMarket) { // 5日港股暗盘
                        if (dateListFor5Day != null) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                // A missing date still gets an empty label at its boundary, so all
                                // six day-boundary ticks exist even with fewer than five dates.
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1 ) {
                                // The day boundaries are running sums of dayPointCountList. For
                                // example, counts of 331 each give keys 0, 331, 662, 993, 1324 and
                                // 1655. The list must hold at least five entries whenever
                                // dateListFor5Day is non-null. If it is null or shorter, the outer
                                // catch stops the method and keeps only the labels already added.
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            // The sixth key is the sum of all five day counts, which closes the
                            // last day with a blank label. It has no date of its own, so it never
                            // takes a value from dateListFor5Day.
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                            + dayPointCountList.get(2) + dayPointCountList.get(3)
                                            + dayPointCountList.get(4), "");
                        } else {
                            // With no date list, the boundaries fall back to equal days of
                            // mDarkMarketPointNum points each. The default of 135 gives 0, 135,
                            // 270, 405, 540 and 675.
                            xLabels.put(0, "");
                            xLabels.put(mDarkMarketPointNum, "");
                            xLabels.put(mDarkMarketPointNum * 2, "");
                            xLabels.put(mDarkMarketPointNum * 3, "");
                            xLabels.put(mDarkMarketPointNum * 4, "");
                            xLabels.put(mDarkMarketPointNum * 5, "");
                        }
                    } else { // 5日港股
                        if (dateListFor5Day != null) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1 ) {
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                            + dayPointCountList.get(2) + dayPointCountList.get(3)
                                            + dayPointCountList.get(4), "");
                        } else {
                            // These fallback keys are five equal days of 331 points: 331 × 2 =
                            // 662, up to 331 × 5 = 1655.
                            xLabels.put(0, "");
                            xLabels.put(331, "");
                            xLabels.put(662, "");
                            xLabels.put(993, "");
                            xLabels.put(1324, "");
                            xLabels.put(1655, "");
                        }
                    }
                } else { // 非5日分时
                    // In single-day mode, either isDarkMarket or isDarkStock switches to the
                    // dark-session start and end labels.
                    if (isDarkMarket || isDarkStock) {
                        xLabels.put(0, mDarkMarketStartTime);
                        // The end label sits on the last index, one less than the point count. The
                        // default of 135 puts it at 134.
                        xLabels.put(mDarkMarketPointNum - 1, mDarkMarketEndTime);
                    } else {
                        // These keys cover 331 points, indices 0 to 330. The 16:00 label is on the
                        // last one.
                        xLabels.put(0, "9:30");
                        xLabels.put(60, "10:30");
                        xLabels.put(120, "11:30");
                        xLabels.put(180, "13:30");
                        xLabels.put(240, "14:30");
                        xLabels.put(330, "16:00");
                    }
                }
            } else if (isUSStock) {
                if (is5DayTimeShare) {
                    if (dateListFor5Day != null) {
                        if (dateListFor5Day.size() > 0) {
                            xLabels.put(0, dateListFor5Day.get(0));
                        } else {
                            xLabels.put(0, "");
                        }
                        if (dateListFor5Day.size() > 1 ) {
                            xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                        } else {
                            xLabels.put(dayPointCountList.get(0), "");
                        }
                        if (dateListFor5Day.size() > 2) {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                        } else {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                        }
                        if (dateListFor5Day.size() > 3) {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2), dateListFor5Day.get(3));
                        } else {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2), "");
                        }
                        if (dateListFor5Day.size() > 4) {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                        } else {
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                        }
                        xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                + dayPointCountList.get(2) + dayPointCountList.get(3)
                                + dayPointCountList.get(4), "");
                    } else {
                        // These fallback keys are multiples of 390. The last key is 1949 rather
                        // than 5 × 390 = 1950.
                        xLabels.put(0, "");
                        xLabels.put(390, "");
                        xLabels.put(780, "");
                        xLabels.put(1170, "");
                        xLabels.put(1560, "");
                        xLabels.put(1949, "");
                    }
                } else {
                    // Type 0 and type 2 get their own layouts only in portrait and only for
                    // non-pink stocks. Every other case, including landscape, uses the default
                    // 9:30–16:00 layout at the end of this branch.
                    int usTimeShareType = AppConfig.getUSTimeShareType();
                    if (usTimeShareType == 0 && !mIsLandScape && !isPinkStock) { // 全时段
                        if (isPinkStock) {
                            xLabels.put(0, "8:00");
                            xLabels.put(29, "8:30");
                            xLabels.put(59, "9:00");
                            xLabels.put(89, "9:30");
                        } else {
                            // The first label is chosen in this order: the first 5-day date, then
                            // the first minute point's time, then the host activity's trade date,
                            // and finally a fixed clock time.
                            if (dateListFor5Day != null && !dateListFor5Day.isEmpty()) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                                try {
                                    String startDate = mMinutesBeanList.get(0).getTime();
                                    // substring(5) drops the first five characters, and the dashes
                                    // become slashes. A time shaped "yyyy-MM-dd HH:mm" becomes
                                    // "MM/dd HH:mm". A null or too-short time throws, and the
                                    // catch falls back to the fixed start time.
                                    String startDateSub = startDate.substring(5, startDate.length()).replace("-", "/");
                                    xLabels.put(0, startDateSub);
                                } catch (Exception e) {
                                    xLabels.put(0, "4:00");
                                }
                            } else {
                                String tradeDate = null;
                                try {
                                    // Only these two host activities supply a trade date. Any
                                    // other host leaves tradeDate null, so the fixed start time is
                                    // used.
                                    if (mActivity instanceof HSStockInfoPortraitForWebActivity) {

                                        // substring(5, 10) needs at least ten characters, so
                                        // "yyyy-MM-dd" becomes "MM/dd". A shorter or null trade
                                        // date throws, and the catch leaves tradeDate null.
                                        tradeDate = ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                    } else if (mActivity instanceof HSKLineLandScapeActivity) {
                                        tradeDate = ((HSKLineLandScapeActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                    }
                                } catch (Exception e) {
                                    tradeDate = null;
                                }
                                if (tradeDate == null) {
                                    xLabels.put(0, "4:00");
                                } else {
                                    xLabels.put(0, tradeDate);
                                }
                            }
                            // In this layout the hour marks sit at indices 59, 119, 179 and 239,
                            // which are one less than 60, 120, 180 and 240.
                            xLabels.put(59, "5:00");
                            xLabels.put(119, "6:00");
                            xLabels.put(179, "7:00");
                            xLabels.put(239, "8:00");
                            xLabels.put(329, "9:30");
                        }
                    } else if (usTimeShareType == 2 && !mIsLandScape && !isPinkStock){ // 半时段
                        if (isPinkStock) {
                            xLabels.put(0, "16:00");
                            xLabels.put(29, "16:30");
                            xLabels.put(59, "17:00");
                            xLabels.put(89, "17:30");
                            xLabels.put(119, "18:00");
                        } else {
                            // When isUSHalfTrading is set, the first label falls back to 13:00 and
                            // the axis ends at index 239. Otherwise it falls back to 16:00.
                            if (isUSHalfTrading) { // 半日交易时间
                                if (dateListFor5Day != null && !dateListFor5Day.isEmpty()) {
                                    xLabels.put(0, dateListFor5Day.get(0));
                                } else if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                                    try {
                                        String startDate = mMinutesBeanList.get(0).getTime();
                                        String startDateSub = startDate.substring(5, startDate.length()).replace("-", "/");
                                        xLabels.put(0, startDateSub);
                                    } catch (Exception e) {
                                        xLabels.put(0, "13:00");
                                    }
                                } else {
                                    String tradeDate = null;
                                    try {
                                        if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                                            tradeDate = ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        } else if (mActivity instanceof HSKLineLandScapeActivity) {
                                            tradeDate = ((HSKLineLandScapeActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        }
                                    } catch (Exception e) {
                                        tradeDate = null;
                                    }
                                    if (tradeDate == null) {
                                        xLabels.put(0, "13:00");
                                    } else {
                                        xLabels.put(0, tradeDate);
                                    }
                                }
                                xLabels.put(59, "14:00");
                                xLabels.put(119, "15:00");
                                xLabels.put(179, "16:00");
                                xLabels.put(239, "17:00");
                            } else { // 非半日交易时间
                                if (dateListFor5Day != null && !dateListFor5Day.isEmpty()) {
                                    xLabels.put(0, dateListFor5Day.get(0));
                                } else if (mMinutesBeanList != null && mMinutesBeanList.size() > 0) {
                                    try {
                                        String startDate = mMinutesBeanList.get(0).getTime();
                                        String startDateSub = startDate.substring(5, startDate.length()).replace("-", "/");
                                        xLabels.put(0, startDateSub);
                                    } catch (Exception e) {
                                        xLabels.put(0, "16:00");
                                    }
                                } else {
                                    String tradeDate = null;
                                    try {
                                        if (mActivity instanceof HSStockInfoPortraitForWebActivity) {

                                            tradeDate = ((HSStockInfoPortraitForWebActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        } else if (mActivity instanceof HSKLineLandScapeActivity) {
                                            tradeDate = ((HSKLineLandScapeActivity) mActivity).getTradeDate().substring(5, 10).replace("-", "/");
                                        }
                                    } catch (Exception e) {
                                        tradeDate = null;
                                    }
                                    if (tradeDate == null) {
                                        xLabels.put(0, "16:00");
                                    } else {
                                        xLabels.put(0, tradeDate);
                                    }
                                }
                                xLabels.put(59, "17:00");
                                xLabels.put(119, "18:00");
                                xLabels.put(179, "19:00");
                                xLabels.put(239, "20:00");
                            }
                        }
                    } else {    // 默认美股全时段
                        // These keys cover 390 points, indices 0 to 389, so the 16:00 label sits
                        // on the last index.
                        xLabels.put(0, "9:30");
                        xLabels.put(59, "10:30");
                        xLabels.put(119, "11:30");
                        xLabels.put(179, "12:30");
                        xLabels.put(239, "13:30");
                        xLabels.put(299, "14:30");
                        xLabels.put(389, "16:00");
                    }
                }
            } else {
                if (is5DayTimeShare) {
                    if (isHSStock && isScienceBoard) { // A股科创板5日分时
                        if (dateListFor5Day != null) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1) {
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3)
                                    + dayPointCountList.get(4), "");
                        } else {
                            // These fallback keys are five equal days of 266 points: 266 × 5 =
                            // 1330.
                            xLabels.put(0, "");
                            xLabels.put(266, "");
                            xLabels.put(532, "");
                            xLabels.put(798, "");
                            xLabels.put(1064, "");
                            xLabels.put(1330, "");
                        }
                    } else { // A股5日分时
                        if (dateListFor5Day != null ) {
                            if (dateListFor5Day.size() > 0) {
                                xLabels.put(0, dateListFor5Day.get(0));
                            } else {
                                xLabels.put(0, "");
                            }
                            if (dateListFor5Day.size() > 1) {
                                xLabels.put(dayPointCountList.get(0), dateListFor5Day.get(1));
                            } else {
                                xLabels.put(dayPointCountList.get(0), "");
                            }
                            if (dateListFor5Day.size() > 2) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), dateListFor5Day.get(2));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1), "");
                            }
                            if (dateListFor5Day.size() > 3) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), dateListFor5Day.get(3));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2), "");
                            }
                            if (dateListFor5Day.size() > 4) {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), dateListFor5Day.get(4));
                            } else {
                                xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                        + dayPointCountList.get(2) + dayPointCountList.get(3), "");
                            }
                            xLabels.put(dayPointCountList.get(0) + dayPointCountList.get(1)
                                    + dayPointCountList.get(2) + dayPointCountList.get(3)
                                    + dayPointCountList.get(4), "");
                        } else {
                            // These fallback keys are five equal days of 241 points: 241 × 5 =
                            // 1205.
                            xLabels.put(0, "");
                            xLabels.put(241, "");
                            xLabels.put(482, "");
                            xLabels.put(723, "");
                            xLabels.put(964, "");
                            xLabels.put(1205, "");

                        }
                    }
                } else { // 非5日分时
                    // The science-board day has 266 points, so it gets an extra 15:30 label at
                    // index 265. The plain A-share day ends at index 240, which is 241 points.
                    if (isHSStock && isScienceBoard) {
                        xLabels.put(0, "9:30");
                        xLabels.put(60, "10:30");
                        xLabels.put(120, "11:30");
                        xLabels.put(180, "14:00");
                        xLabels.put(240, "15:00");
                        xLabels.put(265, "15:30");
                    } else {
                        xLabels.put(0, "9:30");
                        xLabels.put(60, "10:30");
                        xLabels.put(120, "11:30");
                        xLabels.put(180, "14:00");
                        xLabels.put(240, "15:00");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing dayPointCountList entry, is only logged. The caller
            // still gets a non-null map holding whatever labels were added before the failure.
            LogTool.error("ChartMinuteLine","setXLabel error");
        }
        return xLabels;
    }

    // 按保存的设置恢复成交量、RSI、MACD指标的显示状态
    private void showChat() {
        // If nothing is saved yet, volume is shown and RSI and MACD are hidden.
        boolean isCJL = SharedPreferenceUtils.getBoolean("minute_cjl", true, AppContext.appContext);
        boolean isRSI = SharedPreferenceUtils.getBoolean("minutersi", false, AppContext.appContext);
        boolean isMACD = SharedPreferenceUtils.getBoolean("minutemacd", false, AppContext.appContext);

        // Each indicator's tab selection and its panel visibility are set from the same
        // preference, so the two never disagree.
        if (isCJL) {
            mTvVol.setSelected(true);
            changeViewState(true, mViewVol);
        } else {
            mTvVol.setSelected(false);
            changeViewState(false, mViewVol);
        }
        if (isRSI) {
            mTvRsi.setSelected(true);
            changeViewState(true, mViewRsi);
        } else {
            mTvRsi.setSelected(false);
            changeViewState(false, mViewRsi);
        }
        if (isMACD) {
            mTvMacd.setSelected(true);
            changeViewState(true, mViewMacd);
        } else {
            mTvMacd.setSelected(false);
            changeViewState(false, mViewMacd);
        }
        // This runs only after all three panels have their final state, and only while the trading
        // data container is visible.
        if (tradingDataContainerLayout.getVisibility() == View.VISIBLE) {
            resetRecyclerViewTradingItemizedHeight(true);
        }
    }

}
