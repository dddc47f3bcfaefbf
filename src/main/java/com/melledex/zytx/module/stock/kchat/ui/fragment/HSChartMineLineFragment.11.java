package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.utils.StockTypeUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.github.mikephil.charting.data.Entry;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the K-line chart with its main indicator header (MA, EMA or BOLL) and the KDJ and MACD
 * values of the secondary charts, kept in step with the touched bar.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private Context mContext;
    private RelativeLayout mRlChartMa;
    private TextView mTvChartTitle;
    private LinearLayout mLlRoot;
    private MyCombinedChart mChartKline;
    private List<MyCombinedChart> mChartList;

    private TextView mTvMa;
    private TextView mTvBoll;
    private TextView mTvEma;

    private TextView mTvMa5;
    private TextView mTvMa10;
    private TextView mTvMa20;
    private TextView mTvMa30;
    private TextView mTvMa60;

    private DataParse mData;
    private TextView mTvKIndex;
    private LinearLayout mLlChartMa;
    private TextView mTvDIndex;
    private TextView mTvJInedx;

    private TextView mTvMacdDIM;
    private TextView mTvMacdDEA;
    private TextView mTvMacdMacd;
    private TextView mTVMacdTitle;

    private boolean mIsLandScape = false;

    private String mStockCode;

    private final List<HSStockKlineModel> mHSStockKlineModelList = new ArrayList<>();

    private ArrayList<KLineBean> kLineDatas;
    /**
     * "day" 日
     * "week" 周
     * "month" 月
     * "minute" 分
     */
    private String mKLineDateType;

    /**
     * Each period keeps its own last index, so switching between minute, day, week and month
     * restores that period's position.
     */
    private int mMinuteIndex;
    //当前moction事件所对应的K线的XIndex
    private int mChartKLineCurrentLastXIndex;
    //当前moction事件所对应的index
    private int currentIndex;


    //缓存上一次补点数据的价格
    private float mKLineLastItemCurrentPrice;
    //缓存上一次补点数据的数量
    private float mKLineLastItemCurrentVolume;
    private int mWeekIndex;
    private int mDayIndex;
    private int mMonthIndex;

    private void updateSecondDetails() {
        //根据图表右上角的触摸点获取对应的Entry
        Entry entry = mChartKline.getEntryByTouchPoint(mChartKline.getRight(), mChartKline.getTop());
        printLog("updateSecondDetails mChartKline :  entry = " + entry + ", mChartKLineCurrentLastXIndex = " + mChartKLineCurrentLastXIndex);

        if (entry == null) return;
        //如果当前缓存的XIndex和传入的index相同，我们就不更新头部的主图描述
        if (mChartKLineCurrentLastXIndex == (entry.getXIndex() - 1)) return;

        //如果当前触摸的是最后一根k线就不需要减1
        if (entry.getXIndex() == mChartKline.getXAxis().getValues().size() - 1) {
            // XIndex - 1 is stored everywhere except on the last bar, which keeps its own index.
            // With 100 x values, entry 99 stores 99 and entry 50 stores 49. On the last bar the
            // check above compares against 98, so it never matches and the header is redrawn on
            // every call.
            setChartKLineCurrentLastXIndex(entry.getXIndex());
        } else {
            setChartKLineCurrentLastXIndex(entry.getXIndex() - 1);
        }

        // A switch on a null String throws NullPointerException, so mKLineDateType must be set
        // before this runs. An unknown type leaves every per-period index unchanged.
        switch (mKLineDateType) {
            case "minute":
                mMinuteIndex = mChartKLineCurrentLastXIndex;
                break;
            case "day":
                mDayIndex = mChartKLineCurrentLastXIndex;
                break;
            case "week":
                mWeekIndex = mChartKLineCurrentLastXIndex;
                break;
            case "month":
                mMonthIndex = mChartKLineCurrentLastXIndex;
                break;
        }
        printLog("updateSecondDetails-----------------mChartKLineCurrentLastXIndex = " + mChartKLineCurrentLastXIndex);

        // A non-last entry at XIndex 0 stores -1, and the header is then left as it was.
        if (mChartKLineCurrentLastXIndex >= 0) {
            showSecondDetails();//头部数据
        }
    }

    /**
     * 滑动过程中更新头部显示的信息
     */
    private void showSecondDetails() {
        try {
            //横竖屏都会现实主图指标信息，通过MA ，BOLL ， EMA 控制显示
            int dateIndex = -1;
            // This maps the period name to 0 to 3. An unknown type falls to the default branch
            // below and uses the day index.
            switch (mKLineDateType) {
                case "day":
                    dateIndex = 0;
                    break;
                case "week":
                    dateIndex = 1;
                    break;
                case "month":
                    dateIndex = 2;
                    break;
                case "minute":
                    dateIndex = 3;
                    break;
            }
            switch (dateIndex) {
                case 0:
                    //日 k
                    updateMainIndexText(mDayIndex);
                    // Children 0 and 1 of mLlRoot are not secondary charts. Each child from index
                    // 2 on holds one secondary chart with id kline_chart.
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mDayIndex);

                    break;
                case 1:
                    //周 k
                    updateMainIndexText(mWeekIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mWeekIndex);
                    break;
                case 2:
                    //月 k
                    updateMainIndexText(mMonthIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mMonthIndex);

                    break;
                case 3:
                    //分时
                    updateMainIndexText(mMinuteIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mMinuteIndex);
                    break;

                default:
                    updateMainIndexText(mDayIndex);
                    updateAllSecondaryIndex(mLlRoot.getChildCount(), mChartList, mDayIndex);
                    break;
            }

            if (mIsLandScape) {
                // The indicator row is shown only while one of the MA, BOLL or EMA tabs is
                // selected. Landscape uses mLlChartMa and portrait uses mRlChartMa.
                if (mTvMa.isSelected() || mTvBoll.isSelected() || mTvEma.isSelected()) {
                    //show  ma数据
                    if (mLlChartMa != null) mLlChartMa.setVisibility(View.VISIBLE);
                } else {
                    //隐藏 ma 数据
                    if (mLlChartMa != null) mLlChartMa.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mTvMa.isSelected() || mTvBoll.isSelected() || mTvEma.isSelected()) {
                    //show  ma数据
                    if (mRlChartMa != null) mRlChartMa.setVisibility(View.VISIBLE);
                } else {
                    //隐藏 ma 数据
                    if (mRlChartMa != null) {
                        mRlChartMa.setVisibility(View.INVISIBLE);
                        // MA60 is hidden only in portrait.
                        mTvMa60.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception ignored) {
            // Any exception while filling the header is swallowed, including out-of-range
            // indicator lists or a null period type. The visibility of the header row then keeps
            // its previous state.
            ignored.printStackTrace();
        }
    }

    /**
     * 判断网络是否连接，未连接时可提示
     */
    private boolean showToastWhenNoneNetwork(boolean showToast) {
        // Returns true when connected. The toast appears only when the caller asks for it.
        if (NetworkUtil.booNetworkIsConnected(mContext)) return true;
        if (showToast) ToastUtil.getInstance().makeText(R.string.text_network_problems);
        return false;
    }

    /**
     * 更新所有副图的指标数据
     *
     * @param childCount
     * @param chatLists
     * @param xIndex
     */
    private void updateAllSecondaryIndex(int childCount, List<MyCombinedChart> chatLists, int xIndex) {
        // Only child counts 2 to 6 are handled. A count of 2 means there are no secondary charts,
        // and any other count updates nothing.
        switch (childCount) {
            case 2:
                break;
            case 3:
                MyCombinedChart kChart1 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart1, chatLists, xIndex);
                break;
            case 4:
                MyCombinedChart kChart2 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                MyCombinedChart kChart3 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart2, chatLists, xIndex);
                changeDetailedIndex(kChart3, chatLists, xIndex);
                break;
            case 5:
                MyCombinedChart kChart4 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                MyCombinedChart kChart5 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                MyCombinedChart kChart6 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart4, chatLists, xIndex);
                changeDetailedIndex(kChart5, chatLists, xIndex);
                changeDetailedIndex(kChart6, chatLists, xIndex);
                break;
            case 6:
                MyCombinedChart kChart7 = mLlRoot.getChildAt(2).findViewById(R.id.kline_chart);
                MyCombinedChart kChart8 = mLlRoot.getChildAt(3).findViewById(R.id.kline_chart);
                MyCombinedChart kChart9 = mLlRoot.getChildAt(4).findViewById(R.id.kline_chart);
                MyCombinedChart kChart10 = mLlRoot.getChildAt(5).findViewById(R.id.kline_chart);
                changeDetailedIndex(kChart7, chatLists, xIndex);
                changeDetailedIndex(kChart8, chatLists, xIndex);
                changeDetailedIndex(kChart9, chatLists, xIndex);
                changeDetailedIndex(kChart10, chatLists, xIndex);

                break;
        }

    }


    private void updateMainIndexText(int xIndex) {
        if (mData == null) return;
        // This stops once the fragment is detached or has no activity, so text is never set on
        // views of a dead screen.
        if (mActivity == null || this.isDetached()) return;
        if (xIndex < 0) return;

        // The main indicator comes from preference key "main" and defaults to "MA". A value other
        // than MA, EMA or BOLL leaves the header untouched.
        String main = SharedPreferenceUtils.getString("main", "MA", AppContext.appContext);
        if (TextUtils.isEmpty(main)) return;
        switch (main) {
            case "MA":
                //ma
                ArrayList ma5DataL = mData.getMa5DataL();
                ArrayList ma10DataL = mData.getMa10DataL();
                ArrayList ma20DataL = mData.getMa20DataL();
                ArrayList ma30DataL = mData.getMa30DataL();
                ArrayList ma60DataL = mData.getMa60DataL();
                // The MA branch makes MA30 and MA60 visible again after EMA or BOLL hid them.
                mTvMa30.setVisibility(View.VISIBLE);
                mTvMa60.setVisibility(View.VISIBLE);
                //ma5
                if (xIndex >= 5 && ma5DataL.size() > 1) {
                    // The MA5 list starts at bar 4, so bar xIndex reads list position xIndex - 4.
                    // For example, bar 10 reads position 6. A list with exactly one entry shows
                    // that entry whatever the index. Otherwise bars below 5 show 0.000.
                    mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma5DataL.get(xIndex - 4)).getVal()));
                } else if (ma5DataL.size() == 1) {
                    mTvMa5.setText("MA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma5DataL.get(0)).getVal()));
                } else {
                    mTvMa5.setText("MA5:0.000");
                }

                //ma10
                if (xIndex >= 10 && ma10DataL.size() > 1) {
                    // The MA10 list starts at bar 9. For example, bar 12 reads position 3.
                    mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma10DataL.get(xIndex - 9)).getVal()));
                } else if (ma10DataL.size() == 1) {
                    mTvMa10.setText("MA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma10DataL.get(0)).getVal()));
                } else {
                    mTvMa10.setText("MA10:0.000");
                }

                //ma20
                if (xIndex >= 20 && ma20DataL.size() > 1) {
                    mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma20DataL.get(xIndex - 19)).getVal()));
                } else if (ma20DataL.size() == 1) {
                    mTvMa20.setText("MA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma20DataL.get(0)).getVal()));
                } else {
                    mTvMa20.setText("MA20:0.000");
                }

                //ma30
                if (xIndex >= 30 && ma30DataL.size() > 1) {
                    mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma30DataL.get(xIndex - 29)).getVal()));
                } else if (ma30DataL.size() == 1) {
                    mTvMa30.setText("MA30:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma30DataL.get(0)).getVal()));
                } else {
                    mTvMa30.setText("MA30:0.000");
                }

                //ma60
                if (xIndex >= 60 && ma60DataL.size() > 1) {
                    // The MA60 list starts at bar 59. For example, bar 60 reads position 1.
                    mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma60DataL.get(xIndex - 59)).getVal()));
                } else if (ma60DataL.size() == 1) {
                    mTvMa60.setText("MA60:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) ma60DataL.get(0)).getVal()));
                } else {
                    mTvMa60.setText("MA60:0.000");
                }

                mTvChartTitle.setText("MA");
                // currentIndex records the bar whose values the header now shows.
                currentIndex = xIndex;
                break;
            case "EMA":
                //ema
                ArrayList expmaData5 = (ArrayList) mData.getExpmaData5();
                ArrayList expmaData10 = (ArrayList) mData.getExpmaData10();
                ArrayList expmaData20 = (ArrayList) mData.getExpmaData20();

                //ema5
                if (xIndex >= 5 && expmaData5.size() > 1) {
                    // The EMA lists use the same offsets as the MA lists: 4, 9 and 19.
                    mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData5.get(xIndex - 4)).getVal()));

                } else if (expmaData5.size() == 1) {
                    mTvMa5.setText("EMA5:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData5.get(0)).getVal()));

                } else {
                    mTvMa5.setText("EMA5:0.000");
                }

                //ema10
                if (xIndex >= 10 && expmaData10.size() > 1) {
                    mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData10.get(xIndex - 9)).getVal()));
                } else if (expmaData10.size() == 1) {
                    mTvMa10.setText("EMA10:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData10.get(0)).getVal()));
                } else {
                    mTvMa10.setText("EMA10:0.000");
                }

                //ema20
                if (xIndex >= 20 && expmaData20.size() > 1) {
                    mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData20.get(xIndex - 19)).getVal()));
                } else if (expmaData20.size() == 1) {
                    mTvMa20.setText("EMA20:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) expmaData20.get(0)).getVal()));
                } else {
                    mTvMa20.setText("EMA20:0.000");
                }
                mTvChartTitle.setText("EMA");
                currentIndex = xIndex;
                // EMA shows only three values, so MA30 is removed from layout and MA60 keeps its
                // space.
                mTvMa30.setVisibility(View.GONE);
                mTvMa60.setVisibility(View.INVISIBLE);

                break;
            case "BOLL":
                //boll
                ArrayList bollDataMB = (ArrayList) mData.getBollDataMB();
                ArrayList bollDataUP = (ArrayList) mData.getBollDataUP();
                ArrayList bollDataDN = (ArrayList) mData.getBollDataDN();

                // BOLL(20,2) needs 20 bars, so its first value belongs to bar 19. Bar 25 reads
                // position 6 of all three lists, and bars 0 to 18 show 0.000.
                if (xIndex < 19) {
                    mTvChartTitle.setText("BOLL(20,2)");
                    mTvMa5.setText("MID:0.000");
                    mTvMa10.setText("UPPER:0.000");
                    mTvMa20.setText("LOWER:0.000");
                } else {
                    mTvChartTitle.setText("BOLL(20,2)");
                    mTvMa20.setText("LOWER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) bollDataDN.get(xIndex - 19)).getVal()));
                    mTvMa5.setText("MID:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) bollDataMB.get(xIndex - 19)).getVal()));
                    mTvMa10.setText("UPPER:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) bollDataUP.get(xIndex - 19)).getVal()));

                }
                mTvMa30.setVisibility(View.GONE);
                mTvMa60.setVisibility(View.INVISIBLE);
                currentIndex = xIndex;
                break;
            default:
                break;
        }
    }


    private void updateSecondaryKDJIndex(int index) {
        if (mData == null) return;
        // The KDJ lists are read at the bar index with no offset, unlike the main-chart
        // indicators.
        mTvKIndex.setText("K" + mData.getkData().get(index).getVal());
        mTvDIndex.setText("D" + mData.getdData().get(index).getVal());
        mTvJInedx.setText("J" + mData.getjData().get(index).getVal());

    }

    private void updateSecondaryMacdIndex(int index) {
        if (mData == null) return;
        // Each MACD value has its own try, so a failure shows 0.000 for that value only and the
        // other two still update.
        try {
            mTvMacdDIM.setText("DIF:" + NumberValidationUtil.formatDecimal2(mData.getDifData().get(index).getVal()));

        } catch (Exception e) {
            mTvMacdDIM.setText("DIF:0.000");

        }

        try {
            mTvMacdDEA.setText("DEA:" + NumberValidationUtil.formatDecimal2(mData.getDeaData().get(index).getVal()));

        } catch (Exception e) {
            mTvMacdDEA.setText("DEA:0.000");

        }

        try {
            mTvMacdMacd.setText("MACD:" + NumberValidationUtil.formatDecimal2(mData.getMacdData().get(index).getVal()));
        } catch (Exception e) {
            mTvMacdMacd.setText("MACD:0.000");
        }
        mTVMacdTitle.setText("MACD(12,26,9)");
    }


    /**
     * 模拟触摸事件
     *
     * @param x
     * @param y
     */
    private void simulateMotionEvent(View view, float x, float y) {
        printLog("模拟触摸事件 x = " + x + ", y = " + y + ", view = " + view);

        //模拟手指触屏的点击事件
        long downTime = SystemClock.uptimeMillis();
        // Down and up are sent at the same point, so the chart sees a tap at (x, y).
        MotionEvent downEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(downEvent);

        //模拟手指离开屏幕的点击事件
        long upTime = SystemClock.uptimeMillis();
        MotionEvent upEvent = MotionEvent.obtain(upTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(upEvent);

        // Both events come from the MotionEvent pool. They are recycled only after both dispatches
        // and must not be used afterwards.
        downEvent.recycle();
        upEvent.recycle();

    }

    /**
     * 更新K线补点数据
     *
     * @param currentPrice
     * @param currentVolume
     */
    private void updateKLineSupplementPointData(float currentPrice, float currentVolume) {
        // The data is parsed again only when price or volume differs from the values cached by the
        // last supplement.
        if ((currentPrice != mKLineLastItemCurrentPrice) || (currentVolume != mKLineLastItemCurrentVolume))
            getKLineDataParse();

        if (currentPrice != mKLineLastItemCurrentPrice) {
            printLog("补点3：价格变化");
            // Argument 1 refreshes the chart for a price change.
            setNewKLineSupplementPointDataToChart(1);
        }

        if (currentVolume != mKLineLastItemCurrentVolume) {
            printLog("补点3：交易量变化");
            // Argument 2 refreshes the secondary charts for a volume change.
            setNewKLineSupplementPointDataToChart(2);
        } else {
            //这里的else针对的是：恒生指数特殊处理
            if (StockTypeUtils.isHKHSI(mStockCode)) {
                printLog("补点3：是恒生指数股 刷新副图数据");
                setNewKLineSupplementPointDataToChart(2);
            }
        }
        // mHSStockKlineModelList must not be empty here, or get(size - 1) throws.
        printLog("已经更新了K线补点数据： " + mHSStockKlineModelList.get(mHSStockKlineModelList.size() - 1).toString());
        // A price of -1 is never cached, so the next call still compares against the last real
        // price and volume.
        if (currentPrice != -1) {
            //缓存当前补点的价格和交易量，用于下次比较
            mKLineLastItemCurrentPrice = currentPrice;
            mKLineLastItemCurrentVolume = currentVolume;
        }
        //实时更新当前最新K线的所对应的XIndex
        setChartKLineCurrentLastXIndex(kLineDatas.size() - 1);
    }


}
