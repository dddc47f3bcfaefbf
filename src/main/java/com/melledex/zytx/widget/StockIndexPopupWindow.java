/*
 * Shows a popup with a three-tab strip, three index buttons and a minute-line chart, driven by the
 * shared list in CustomIndexPresenter.indexDetailData. A tab or button click turns the tab and
 * button into a flat item index, looks up that StockResult, splits its code into a market
 * character and a stock code, asks the chart for data and arms a 15-second timeout. The timeout
 * shows an error layout if the chart still has no data. Minute-line events from EventBus clear the
 * spinner, the error and the timeout, while reconnects and returns to the foreground request the
 * data again after a delay. US pre/after-market change-rate texts live in static fields, so they
 * outlive each popup instance.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.stock.StockTimeShareModelEvent;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Popup with three market tabs of three index buttons each, plus a minute-line chart for the
 * selected index. Items are addressed by one flat index, tab * 3 + button, so tab 0 uses items 0
 * to 2, tab 1 uses 3 to 5 and tab 2 uses 6 to 8. It registers itself on EventBus and for
 * connectivity changes when built and again on each show, and dismiss unregisters both.
 */
public class StockIndexPopupWindow extends PopupWindow implements ConnectivityChangeListener {

    /**
     * Log tag passed to LogTool in every catch block below; nearly every method swallows its
     * exceptions this way, so failures show only in the log.
     */
    private String TAG = "StockIndexPopupWindow";

    /**
     * The construction context, used to open the stock detail screen; the application context
     * beside it is used only for index name strings.
     */
    private Context context;
    private Context mApplicationContext;

    private View contentView;
    private MinuteLineChartView minuteLineChartView;
    private ProgressBar loaddingProgressBar;
    private EmptyPagerAdapter emptyPagerAdapter;
    private PagerSlidingTabStrip tabLayout;
    private IndexItemClickCallback indexItemClickCallback;

    private View commonErrorLayout;

    private View mViewClose;

    private TextView button1;
    private TextView button2;
    private TextView button3;

    /**
     * The button last clicked on the current tab. A second click on it is ignored. Tab changes and
     * setCurrentTab reset it to null, so the first click after a switch always reloads.
     */
    private TextView currButton;

    /**
     * Per-tab remembered button position, 0 to 2. Tab 0 uses this field, tab 1 the next and tab 2
     * the third, so switching back to a tab restores its highlight and item.
     */
    private int hkSelectedItemIndex = 0;
    private int usSelectedItemIndex = 0;
    private int hsSelectedItemIndex = 0;

    /**
     * Rise and drop colors are set by resetQuoteResource from the user setting; the equal color
     * keeps its initial value.
     */
    private int riseResourceId = R.color.stock_red;
    private int dropResouceId = R.color.stock_green;
    private int equalResouceId = R.color.stock_gray;

    /**
     * Flat index, tab * 3 + button, of the item last bound to the chart. A new index that differs
     * from it is what shows the loading spinner.
     */
    private int currItemIndex = 0;

    /**
     * Screen width applied to the root background layout, recorded so callers can read it through
     * getContentViewWidth.
     */
    private int contentViewWidth = 0;

    /**
     * Posted 15 seconds after each data request and removed before each re-post, so at most one
     * copy is pending. It shows the error layout only if the chart still holds no data. Any
     * intraday minute-line event cancels it.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {

            try {
                if (minuteLineChartView.getData() == null) {
                    loaddingProgressBar.setVisibility(View.GONE);
                    commonErrorLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    };

    /**
     * Change-rate labels for the three US items, DIA, QQQ and SPY in that order. They are visible
     * only while tab 1 is active.
     */
    private TextView preAftChangeRateView1;
    private TextView preAftChangeRateView2;
    private TextView preAftChangeRateView3;
    // 美股状态盘前或盘后
    private String usStockStatusPre;
    /**
     * Pre-market and after-market suffixes read from string resources once, appended after the
     * percentage in each label.
     */
    private String usStockStatusAft;

    /**
     * Static, so the last trade section seen by any instance is used when a new popup builds its
     * labels. Values 1 and 3 pick a suffix; any other value, including the default 2, gives an
     * empty suffix.
     */
    public static int currTradeSection = 2; //1-盘前 2-盘中 3-盘后

    /**
     * Static cache of the text last shown in each change-rate label, in the form "<percent>%
     * <suffix>", shared by all instances and reused on rebuild.
     */
    public static String changeRateOfDIA;
    public static String changeRateOfQQQ;
    public static String changeRateOfSPY;

    /**
     * resetQuoteResource runs before initContentView, so the chart is still null at that point and
     * its onColorChange call is skipped. The guarded EventBus registration keeps a later show from
     * failing on a duplicate register.
     */
    public StockIndexPopupWindow(Context context) {

        super(context);

        this.context = context;
        this.mApplicationContext = context.getApplicationContext();

        resetQuoteResource();

        initContentView(context);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * The first character of the code is the market and the rest is the stock code; for "EHSI"
     * that gives market "E" and code "HSI". Removing the pending timeout before re-posting it
     * restarts the 15-second window. A null or empty code throws inside the try, is logged, and
     * leaves the chart untouched.
     */
    private void bindIndexDetailData(StockResult stockResult) {

        if (stockResult == null) {
            return;
        }

        try {
            String strMarket = stockResult.code.substring(0, 1);
            String strStockCode = stockResult.code.substring(1);
            minuteLineChartView.requestMinuteLineData(strMarket, strStockCode);
            minuteLineChartView.removeCallbacks(timeoutRunnable);
            minuteLineChartView.postDelayed(timeoutRunnable, 15 * 1000);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Maps the nine fixed codes to string resources. Any other code, null included, leaves strId
     * at 0; getString(0) then throws, and the catch returns "--".
     */
    private String getIndexNameByCode(String code) {

        int strId = 0;
        try {

            if ("EHSI".equals(code)) {
                strId = R.string.index_hengsheng;
            } else if ("EHSCEI".equals(code)) {
                strId = R.string.index_guoqi;
            } else if ("EHSCCI".equals(code)) {
                strId = R.string.index_hongchong;
            } else if ("B000001".equals(code)) {
                strId = R.string.index_shangzheng;
            } else if ("A399001".equals(code)) {
                strId = R.string.index_shenzheng_chengzhi;
            } else if ("B000300".equals(code)) {
                strId = R.string.index_hushen300;
            } else if ("NDIA".equals(code)) {
                strId = R.string.index_daoqiongsi_etf;
            } else if ("NQQQ".equals(code)) {
                strId = R.string.index_nazhi_etf;
            } else if ("NSPY".equals(code)) {
                strId = R.string.index_biaopu_etf;
            }

            return mApplicationContext.getResources().getString(strId);

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }

        return "--";
    }

    /**
     * Any failure returns "--" instead of a name: a null presenter data object or list, an index
     * out of range, or an unknown code.
     */
    private String getIndexNameByPosition(int index) {

        try {
            StockResult data = CustomIndexPresenter.indexDetailData.list.get(index);
            return getIndexNameByCode(data.code);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }

        return "--";
    }

    /**
     * Builds the whole view tree and the tab handling. It also registers for connectivity events,
     * so events arrive even before the first show.
     */
    private void initContentView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // 渲染View
        contentView = inflater.inflate(R.layout.index_extend_layout, null);

        LinearLayout bgLayout = (LinearLayout) contentView.findViewById(R.id.bg_layout);
        ViewGroup.LayoutParams lp = bgLayout.getLayoutParams();
        // The root background layout is forced to the full screen width while the popup itself
        // wraps its content, so the popup ends up as wide as the screen.
        contentViewWidth = DeviceManager.getScreenWidth(AppContext.appContext);
        lp.width = contentViewWidth;
        bgLayout.setLayoutParams(lp);

        setContentView(contentView);

        /** 设置弹出窗体的宽 */
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        /** 设置弹出窗体的高 */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Makes touches outside the popup dismiss it and gives it focus. See
        // setIsCanDismissWhenClickOutside.
        setIsCanDismissWhenClickOutside(true);

        tabLayout = (PagerSlidingTabStrip) contentView.findViewById(R.id.indicator_category);

        // Clicks that reach the root background and are not taken by a child dismiss the popup
        // through onClickListener.
        contentView.findViewById(R.id.bg_layout).setOnClickListener(onClickListener);

        tabLayout.setTextColorResource(R.color.color_2b3447);
        tabLayout.setTextUnselectedColorResource(R.color.color_818999);
        tabLayout.setIndicatorColorResource(R.color.color_3d7eff);
        tabLayout.setTabPaddingLeftRight(5);
        tabLayout.setTextSize((int) context.getResources().getDimension(R.dimen.text_size_16sp));

        tabLayout.setIndicatorWidth(DeviceManager.dip2px(context, 18));
        tabLayout.setIndicatorHeight(DeviceManager.dip2px(context, 3));
        tabLayout.setIndicatorMarginTop(DeviceManager.dip2px(context, 3));
        tabLayout.setIndicatorMarginBottom(DeviceManager.dip2px(context, 9));

        tabLayout.setUnderlineHeight(DeviceManager.dip2px(context, 0.7f));
        tabLayout.setUnderlineColorResource(R.color.color_ebedf0);

        tabLayout.setShouldExpand(true);
        tabLayout.setDividerColor(tabLayout.getResources().getColor(android.R.color.transparent));

        // 设置选中tab标题字体为medium
        tabLayout.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        button1 = (TextView) contentView.findViewById(R.id.button_1);
        button2 = (TextView) contentView.findViewById(R.id.button_2);
        button3 = (TextView) contentView.findViewById(R.id.button_3);

        // Matches the initial state, where every tab's remembered button is 0.
        button1.setSelected(true);

        usStockStatusPre = context.getResources().getString(R.string.text_stock_price_status_pre);
        usStockStatusAft = context.getResources().getString(R.string.text_stock_price_status_aft);

        preAftChangeRateView1 = (TextView) contentView.findViewById(R.id.pre_aft_change_rate1);
        preAftChangeRateView2 = (TextView) contentView.findViewById(R.id.pre_aft_change_rate2);
        preAftChangeRateView3 = (TextView) contentView.findViewById(R.id.pre_aft_change_rate3);

        String prefix;

        // The suffix comes from the static trade section of the last update seen by any instance.
        if (currTradeSection == 1) {
            //盘前
            prefix = usStockStatusPre;
        } else if (currTradeSection == 3) {
            //盘后
            prefix = usStockStatusAft;
        } else {
            prefix = "";
        }

        // Keeps only the text before the first space, which is the percentage, and appends the
        // current suffix. Example: cached "+0.52% X" with section 2 becomes "+0.52% " with an
        // empty suffix. Cached values with no space are neither rewritten nor shown here.
        if (!TextUtils.isEmpty(changeRateOfDIA) && changeRateOfDIA.contains(" ")) {
            changeRateOfDIA = changeRateOfDIA.substring(0, changeRateOfDIA.indexOf(" ")) + " " + prefix;
            preAftChangeRateView1.setText(changeRateOfDIA);
        }

        if (!TextUtils.isEmpty(changeRateOfQQQ) && changeRateOfQQQ.contains(" ")) {
            changeRateOfQQQ = changeRateOfQQQ.substring(0, changeRateOfQQQ.indexOf(" ")) + " " + prefix;
            preAftChangeRateView2.setText(changeRateOfQQQ);
        }

        if (!TextUtils.isEmpty(changeRateOfSPY) && changeRateOfSPY.contains(" ")) {
            changeRateOfSPY = changeRateOfSPY.substring(0, changeRateOfSPY.indexOf(" ")) + " " + prefix;
            preAftChangeRateView3.setText(changeRateOfSPY);
        }

        button1.setOnClickListener(onButtonClickListener);
        button2.setOnClickListener(onButtonClickListener);
        button3.setOnClickListener(onButtonClickListener);

        // A click on the chart opens the detail screen for the selected item through
        // onClickListener.
        minuteLineChartView = (MinuteLineChartView) contentView.findViewById(R.id.chart_view);
        minuteLineChartView.setOnClickListener(onClickListener);

        loaddingProgressBar = (ProgressBar) contentView.findViewById(R.id.loadding_progress_bar);

        mViewClose = contentView.findViewById(R.id.view_close);

        // Three tabs whose titles come from a string array, so the array needs at least three
        // entries.
        emptyPagerAdapter = new EmptyPagerAdapter(3, context.getResources().getStringArray(R.array.title_index_category));

        commonErrorLayout = contentView.findViewById(R.id.layout_common_error);
        commonErrorLayout.setVisibility(View.GONE);

        // Retry after an error: hides the error, shows the spinner, calls the chart's no-argument
        // request and re-arms the timeout.
        commonErrorLayout.findViewById(R.id.common_error_layout).setOnClickListener(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {

                commonErrorLayout.setVisibility(View.GONE);
                loaddingProgressBar.setVisibility(View.VISIBLE);
                minuteLineChartView.requestMinuteLineData();
                minuteLineChartView.removeCallbacks(timeoutRunnable);
                minuteLineChartView.postDelayed(timeoutRunnable, 15 * 1000);
            }
        });

        mViewClose.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                // Reports the click to Sensors Data analytics; the other click handlers do the
                // same.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each tab click records the tab and clears currButton. For tab 0, 1 or 2 it restores that
        // tab's remembered highlight, relabels the buttons with items tab*3 to tab*3+2 and
        // computes the flat index. It then binds the chart and notifies the callback. Example: tab
        // 1 with remembered button 2 gives index 1*3+2 = 5.
        EmptyPagerAdapter.OnTabClickListener onTabClickListener = new EmptyPagerAdapter.OnTabClickListener() {

            @Override
            public void onTabClick(int index) {

                int itemIndex;

                currTabIndex = index;
                currButton = null;
                // Hidden here, the labels reappear only when setPreAftChangeRateValue runs while
                // tab 1 is current.
                if (index != 1) {
                    preAftChangeRateView1.setVisibility(View.GONE);
                    preAftChangeRateView2.setVisibility(View.GONE);
                    preAftChangeRateView3.setVisibility(View.GONE);
                }

                if (index == 0) {
                    if (hkSelectedItemIndex == 0) {
                        button1.setSelected(true);
                        button2.setSelected(false);
                        button3.setSelected(false);
                    } else if (hkSelectedItemIndex == 1) {
                        button1.setSelected(false);
                        button2.setSelected(true);
                        button3.setSelected(false);
                    } else if (hkSelectedItemIndex == 2) {
                        button1.setSelected(false);
                        button2.setSelected(false);
                        button3.setSelected(true);
                    }
                    // Tab 0 adds nothing, so items 0 to 2.
                    itemIndex = hkSelectedItemIndex + index * 3;

                    try {
                        button1.setText(getIndexNameByPosition(0));
                        button2.setText(getIndexNameByPosition(1));
                        button3.setText(getIndexNameByPosition(2));
                    } catch (Exception e) {
                        // 名称设置失败时忽略
                    }

                } else if (index == 1) {
                    //美股
                    if (usSelectedItemIndex == 0) {
                        button1.setSelected(true);
                        button2.setSelected(false);
                        button3.setSelected(false);
                    } else if (usSelectedItemIndex == 1) {
                        button1.setSelected(false);
                        button2.setSelected(true);
                        button3.setSelected(false);
                    } else if (usSelectedItemIndex == 2) {
                        button1.setSelected(false);
                        button2.setSelected(false);
                        button3.setSelected(true);
                    }
                    itemIndex = usSelectedItemIndex + index * 3;

                    try {
                        button1.setText(getIndexNameByPosition(3));
                        button2.setText(getIndexNameByPosition(4));
                        button3.setText(getIndexNameByPosition(5));

                    } catch (Exception e) {
                        // 名称设置失败时忽略
                    }
                } else if (index == 2) {
                    if (hsSelectedItemIndex == 0) {
                        button1.setSelected(true);
                        button2.setSelected(false);
                        button3.setSelected(false);
                    } else if (hsSelectedItemIndex == 1) {
                        button1.setSelected(false);
                        button2.setSelected(true);
                        button3.setSelected(false);
                    } else if (hsSelectedItemIndex == 2) {
                        button1.setSelected(false);
                        button2.setSelected(false);
                        button3.setSelected(true);
                    }

                    itemIndex = hsSelectedItemIndex + index * 3;

                    try {
                        button1.setText(getIndexNameByPosition(6));
                        button2.setText(getIndexNameByPosition(7));
                        button3.setText(getIndexNameByPosition(8));

                    } catch (Exception e) {
                        // 名称设置失败时忽略
                    }

                } else {
                    // A tab index outside 0 to 2 falls back to item 0.
                    itemIndex = 0;
                }

                // The spinner appears only when the item changes. A repeat click on the same tab
                // still rebinds and requests data, but without the spinner.
                if (StockIndexPopupWindow.this.currItemIndex != itemIndex) {
                    loaddingProgressBar.setVisibility(View.VISIBLE);
                    StockIndexPopupWindow.this.currItemIndex = itemIndex;
                }

                setBaseData(itemIndex);

                // The callback receives the flat index, 0 to 8.
                if (indexItemClickCallback != null) {
                    indexItemClickCallback.onIndexItemClick(itemIndex);
                }

            }
        };

        // The listener is set on the adapter, then the adapter is given to the strip and the strip
        // is told to rebuild its tabs.
        emptyPagerAdapter.setOnTabClickListener(onTabClickListener);
        tabLayout.setEmptyPagerAdapter(emptyPagerAdapter);
        tabLayout.notifyDataSetChanged();

        // 监视网络变化
        ConnectionBuddy.getInstance().registerForConnectivityEvents(StockIndexPopupWindow.this, StockIndexPopupWindow.this, true);
    }

    /**
     * Does nothing if the shared data or list is null or the index is not below the list size. A
     * negative index throws on get, and the catch logs it.
     */
    private void setBaseData(int index) {

        try {
            if (CustomIndexPresenter.indexDetailData == null || CustomIndexPresenter.indexDetailData.list == null) {
                return;
            }
            if (index < CustomIndexPresenter.indexDetailData.list.size()) {
                StockResult indexDetailSnapshotData = CustomIndexPresenter.indexDetailData.list.get(index);
                bindIndexDetailData(indexDetailSnapshotData);
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }

    }

    /**
     * Binds the selected item again from the latest index list.
     */
    public void updateData() {
        setBaseData(currItemIndex);
    }

    /**
     * Shows all three labels when tab 1 is current and the target label is hidden, and records the
     * model's trade section globally. The suffix is chosen before parsing, so the catch can still
     * append it. Example: rate "1.234" with section 1 gives "+" + formatDecimal("1.234") + "% " +
     * pre-market suffix. Zero or negative rates get no plus sign. A rate that cannot be parsed
     * gives "-- " plus the suffix, which is empty if the model itself was null.
     */
    private void setPreAftChangeRateValue(TextView changeRateView, S2CPreAfterMarketModel indexDetailSnapshotData) {
        String preAftStatus = "";
        try {

            if (currTabIndex == 1 && changeRateView.getVisibility() != View.VISIBLE) {
                preAftChangeRateView1.setVisibility(View.VISIBLE);
                preAftChangeRateView2.setVisibility(View.VISIBLE);
                preAftChangeRateView3.setVisibility(View.VISIBLE);
            }

            currTradeSection = indexDetailSnapshotData.tradeSection;

            if (indexDetailSnapshotData.tradeSection == 1) {
                //盘前
                preAftStatus = usStockStatusPre;
            } else if (indexDetailSnapshotData.tradeSection == 3) {
                //盘后
                preAftStatus = usStockStatusAft;
            } else {
                preAftStatus = "";
            }

            // Float.parseFloat throws on null or non-numeric text, which sends control to the
            // catch below.
            if (Float.parseFloat(indexDetailSnapshotData.getChangeRate()) > 0) {
                changeRateView.setText("+" + NumberValidationUtil.formatDecimal(indexDetailSnapshotData.getChangeRate()) + "% " + preAftStatus);
            } else {
                changeRateView.setText(NumberValidationUtil.formatDecimal(indexDetailSnapshotData.getChangeRate()) + "% " + preAftStatus);
            }

        } catch (Exception e) {
            changeRateView.setText("-- " + preAftStatus);
            LogTool.error(TAG, e.toString());
        }

    }

    /**
     * Re-reads the screen width and reapplies it to the root layout for when the width may have
     * changed since construction. invalidate asks for a redraw.
     */
    public void resetContentViewWidth() {

        try {

            LinearLayout bgLayout = (LinearLayout) contentView.findViewById(R.id.bg_layout);
            ViewGroup.LayoutParams lp = bgLayout.getLayoutParams();
            contentViewWidth = DeviceManager.getScreenWidth(AppContext.appContext);
            lp.width = contentViewWidth;
            bgLayout.setLayoutParams(lp);
            contentView.invalidate();
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    public int getContentViewWidth() {

        return contentViewWidth;
    }

    /**
     * Setting 0 gives red for rise and green for drop, and setting 1 swaps them; any other value
     * keeps the previous pair. The chart re-colors only if it already exists.
     */
    public void resetQuoteResource() {

        int riseDropSetting = AppConfig.getRiseDropSetting(AppContext.appContext);

        if (riseDropSetting == 0) {
            riseResourceId = R.color.stock_red;
            dropResouceId = R.color.stock_green;
        } else if (riseDropSetting == 1) {
            riseResourceId = R.color.stock_green;
            dropResouceId = R.color.stock_red;
        }

        if (minuteLineChartView != null) {
            minuteLineChartView.onColorChange();
        }

    }

    /**
     * Button clicks: a repeat click on currButton is only tracked. Otherwise the matching branch
     * stores the button position as the current tab's remembered choice, computes the flat index,
     * shows the spinner if the index changed, binds the chart, notifies the callback, then moves
     * the highlight. Example: tab 2, button 2 gives remembered 1 and index 1 + 2*3 = 7.
     */
    private View.OnClickListener onButtonClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            if (v == currButton) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            try {

                if (v == button1) {

                    // The tab comes from the adapter's current item, not from currTabIndex.
                    int index = emptyPagerAdapter.getCurrentItem();
                    // This local shadows the field, so the field is written through
                    // StockIndexPopupWindow.this. A tab outside 0 to 2 leaves it at 0.
                    int currItemIndex = 0;

                    if (index == 0) {
                        hkSelectedItemIndex = 0;
                        currItemIndex = hkSelectedItemIndex + index * 3;
                    } else if (index == 1) {
                        //美股
                        usSelectedItemIndex = 0;
                        currItemIndex = usSelectedItemIndex + index * 3;
                    } else if (index == 2) {
                        hsSelectedItemIndex = 0;
                        currItemIndex = hsSelectedItemIndex + index * 3;
                    }

                    if (StockIndexPopupWindow.this.currItemIndex != currItemIndex) {
                        loaddingProgressBar.setVisibility(View.VISIBLE);
                        StockIndexPopupWindow.this.currItemIndex = currItemIndex;
                    }

                    setBaseData(currItemIndex);

                    if (indexItemClickCallback != null) {
                        indexItemClickCallback.onIndexItemClick(currItemIndex);
                    }

                    // The highlight and currButton change only after binding; an exception earlier
                    // in the branch leaves the previous highlight in place.
                    button1.setSelected(true);
                    button2.setSelected(false);
                    button3.setSelected(false);
                    currButton = button1;

                } else if (v == button2) {

                    int index = emptyPagerAdapter.getCurrentItem();
                    int currItemIndex = 0;

                    if (index == 0) {
                        hkSelectedItemIndex = 1;
                        currItemIndex = hkSelectedItemIndex + index * 3;
                    } else if (index == 1) {
                        //美股
                        usSelectedItemIndex = 1;
                        currItemIndex = usSelectedItemIndex + index * 3;
                    } else if (index == 2) {
                        hsSelectedItemIndex = 1;
                        currItemIndex = hsSelectedItemIndex + index * 3;
                    }

                    if (StockIndexPopupWindow.this.currItemIndex != currItemIndex) {
                        loaddingProgressBar.setVisibility(View.VISIBLE);
                        StockIndexPopupWindow.this.currItemIndex = currItemIndex;
                    }

                    setBaseData(currItemIndex);

                    if (indexItemClickCallback != null) {
                        indexItemClickCallback.onIndexItemClick(currItemIndex);
                    }

                    button1.setSelected(false);
                    button2.setSelected(true);
                    button3.setSelected(false);

                    currButton = button2;

                } else if (v == button3) {

                    int index = emptyPagerAdapter.getCurrentItem();
                    int currItemIndex = 0;

                    if (index == 0) {
                        hkSelectedItemIndex = 2;
                        currItemIndex = hkSelectedItemIndex + index * 3;
                    } else if (index == 1) {
                        //美股
                        usSelectedItemIndex = 2;
                        currItemIndex = usSelectedItemIndex + index * 3;
                    } else if (index == 2) {
                        hsSelectedItemIndex = 2;
                        currItemIndex = hsSelectedItemIndex + index * 3;
                    }

                    if (StockIndexPopupWindow.this.currItemIndex != currItemIndex) {
                        loaddingProgressBar.setVisibility(View.VISIBLE);
                        StockIndexPopupWindow.this.currItemIndex = currItemIndex;
                    }

                    setBaseData(currItemIndex);

                    if (indexItemClickCallback != null) {
                        indexItemClickCallback.onIndexItemClick(currItemIndex);
                    }

                    button1.setSelected(false);
                    button2.setSelected(false);
                    button3.setSelected(true);

                    currButton = button3;
                }

            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }

            // Runs for every non-repeat click, including one whose handling threw.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };

    /**
     * Single-click guarded handler shared by the root layout and the chart: the root dismisses the
     * popup, and the chart opens detail for the selected item.
     */
    private OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {

        @Override
        public void onSingleClick(View v) {

            try {

                if (v.getId() == R.id.bg_layout) {
                    StockIndexPopupWindow.this.dismiss();
                } else if (v == minuteLineChartView) {
                    // Recomputes the flat index from the adapter's tab and that tab's remembered
                    // button, the same way as the button handler.
                    int index = emptyPagerAdapter.getCurrentItem();
                    int currItemIndex = 0;

                    if (index == 0) {
                        currItemIndex = hkSelectedItemIndex + index * 3;
                    } else if (index == 1) {
                        //美股
                        currItemIndex = usSelectedItemIndex + index * 3;
                    } else if (index == 2) {
                        currItemIndex = hsSelectedItemIndex + index * 3;
                    }

                    // Null shared data or a list that is too short throws here. The catch logs it,
                    // and the popup stays open with nothing opened.
                    StockResult dataStockResult = CustomIndexPresenter.indexDetailData.list.get(currItemIndex);

                    String stockCode = dataStockResult.code;

                    // The same split as in bindIndexDetailData: the first character is the market
                    // and the rest is the stock code.
                    String stockCodeVal = stockCode.substring(1, stockCode.length());
                    String market = dataStockResult.code.substring(0, 1);

                    // Extras passed to the detail screen describe the source page and title with
                    // fixed strings.
                    Bundle bundle = new Bundle();
                    bundle.putString("pre_page", "自选");
                    bundle.putString("page_title", "个股详情");
                    // Stops the chart's live subscription before leaving; dismiss below also does
                    // this when the chart is not null.
                    minuteLineChartView.unsubscribeStock();

                    UITools.intentStockInfo(StockIndexPopupWindow.this.context, stockCodeVal, market, dataStockResult.name,
                            dataStockResult.type, null, bundle);
                    StockIndexPopupWindow.this.dismiss();
                }
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }

        }
    };

    /**
     * Notified with the flat item index after each tab or button selection has been bound.
     */
    public interface IndexItemClickCallback {

        void onIndexItemClick(int index);
    }

    public void setIndexItemClickCallback(IndexItemClickCallback indexItemClickCallback) {

        this.indexItemClickCallback = indexItemClickCallback;
    }

    public void setIsCanDismissWhenClickOutside(boolean isCanDismiss) {

        // A fully transparent background. PopupWindow relies on a background for outside-touch
        // dismissal on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0));

        /** 设置外部是否可以点击 */
        this.setOutsideTouchable(isCanDismiss);

        /** 是否可以聚焦 */
        this.setFocusable(isCanDismiss);

        /** 是否可以触摸 */
        this.setTouchable(true);

    }

    /**
     * Set to false after the first connectivity event of any kind, so that first event never
     * triggers a reload. Later shows do not reset it.
     */
    private boolean isFirstTimeConnectionChange = true;

    @Override
    public void onConnectionChange(ConnectivityEvent event) {

        try {
            // On disconnect the error appears only if the chart has no data yet; data already
            // drawn stays on screen.
            if (event.getState() == ConnectivityState.DISCONNECTED) {

                if (minuteLineChartView != null) {
                    if (minuteLineChartView.getData() == null) {
                        loaddingProgressBar.setVisibility(View.GONE);
                        commonErrorLayout.setVisibility(View.VISIBLE);

                    }
                }
            } else if (event.getState() == ConnectivityState.CONNECTED) {
                // On reconnect, a reload happens only while the popup is showing and only after
                // the first event. The 2500 ms delay is followed by a second isShowing check,
                // because the popup may be dismissed during the wait.
                if (StockIndexPopupWindow.this.isShowing() && !isFirstTimeConnectionChange) {
                    minuteLineChartView.postDelayed(new Runnable() {

                        public void run() {
                            if (StockIndexPopupWindow.this.isShowing()) {
                                minuteLineChartView.requestMinuteLineData();
                                minuteLineChartView.removeCallbacks(timeoutRunnable);
                                minuteLineChartView.postDelayed(timeoutRunnable, 15 * 1000);
                            }
                        }
                    }, 2500);
                }
            }
            isFirstTimeConnectionChange = false;
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Starts at 1 and is updated by tab clicks and setCurrentTab. setPreAftChangeRateValue reads
     * it to decide whether the US labels may be shown.
     */
    private int currTabIndex = 1;

    /**
     * Sets the tab from outside. Button labels are refreshed here only for tab 0, and the US
     * labels are hidden for any tab but 1. If the adapter is on another tab, it is switched and
     * the strip is told the page was selected. Otherwise the chart request is repeated after 150
     * ms with a fresh timeout.
     */
    public void setCurrentTab(int currentItem) {

        try {
            currTabIndex = currentItem;
            currButton = null;

            if (currTabIndex == 0) {
                button1.setText(getIndexNameByPosition(0));
                button2.setText(getIndexNameByPosition(1));
                button3.setText(getIndexNameByPosition(2));
            }

            if (currTabIndex != 1) {
                preAftChangeRateView1.setVisibility(View.GONE);
                preAftChangeRateView2.setVisibility(View.GONE);
                preAftChangeRateView3.setVisibility(View.GONE);
            }

            if (currentItem != emptyPagerAdapter.getCurrentItem()) {
                emptyPagerAdapter.setCurrentItem(currentItem);
                tabLayout.onPageSelected(currentItem);
            } else {
                if (minuteLineChartView != null) {
                    minuteLineChartView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                minuteLineChartView.requestMinuteLineData();
                                minuteLineChartView.removeCallbacks(timeoutRunnable);
                                minuteLineChartView.postDelayed(timeoutRunnable, 15 * 1000);

                            } catch (Exception e) {
                                LogTool.error(TAG, e.toString());
                            }
                        }
                    }, 150);
                }
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }

    }

    /**
     * First restores all three labels from the static cache. It then formats the label whose code
     * matches "DIA", "QQQ" or "SPY" and stores the shown text back into the cache. Other codes
     * only refresh the cached texts. A null model throws on getCode after the cached texts are
     * written, and the catch logs it.
     */
    public void updatePreAfterMarket(S2CPreAfterMarketModel preAfterMarketModel) {

        try {

            if (!TextUtils.isEmpty(changeRateOfDIA)) {
                preAftChangeRateView1.setText(changeRateOfDIA);
            }

            if (!TextUtils.isEmpty(changeRateOfQQQ)) {
                preAftChangeRateView2.setText(changeRateOfQQQ);
            }

            if (!TextUtils.isEmpty(changeRateOfSPY)) {
                preAftChangeRateView3.setText(changeRateOfSPY);
            }

            if ("DIA".equals(preAfterMarketModel.getCode())) {
                setPreAftChangeRateValue(preAftChangeRateView1, preAfterMarketModel);
                changeRateOfDIA = preAftChangeRateView1.getText().toString();
            } else if ("QQQ".equals(preAfterMarketModel.getCode())) {
                setPreAftChangeRateValue(preAftChangeRateView2, preAfterMarketModel);
                changeRateOfQQQ = preAftChangeRateView2.getText().toString();
            } else if ("SPY".equals(preAfterMarketModel.getCode())) {
                setPreAftChangeRateValue(preAftChangeRateView3, preAfterMarketModel);
                changeRateOfSPY = preAftChangeRateView3.getText().toString();
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Only the first label's visibility is checked before hiding all three. Hiding is posted to
     * that view's queue, so it runs on the UI thread.
     */
    public void hidePreAftChangeRateView() {

        if (preAftChangeRateView1 != null && preAftChangeRateView1.getVisibility() != View.GONE) {
            preAftChangeRateView1.post(new Runnable() {

                @Override
                public void run() {

                    try {
                        preAftChangeRateView1.setVisibility(View.GONE);
                        preAftChangeRateView2.setVisibility(View.GONE);
                        preAftChangeRateView3.setVisibility(View.GONE);
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }

                }
            });
        }

    }

    /**
     * Delivered on the main thread. Five-day events are ignored. Any other event clears the
     * spinner, the pending timeout and the error, without checking which stock it is for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMinuteLineData(StockTimeShareModelEvent stockMinuteLineModel) {

        try {

            if (stockMinuteLineModel.is5DayTimeShare) {
                return;
            }

            if (loaddingProgressBar != null && loaddingProgressBar.getVisibility() == View.VISIBLE) {
                loaddingProgressBar.setVisibility(View.GONE);
            }

            // Data has arrived, so the timeout must not later show the error.
            minuteLineChartView.removeCallbacks(timeoutRunnable);

            if (commonErrorLayout != null && commonErrorLayout.getVisibility() == View.VISIBLE) {
                commonErrorLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    // 接收应用前后台变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {

        // When the main activity becomes active while the popup is showing, data is requested
        // again after 2500 ms. The request is skipped if the popup was dismissed during the wait.
        if (event.isCurrActivityActive && StockIndexPopupWindow.this.isShowing()) {

            if (minuteLineChartView != null) {
                minuteLineChartView.postDelayed(new Runnable() {

                    public void run() {

                        try {
                            if (StockIndexPopupWindow.this.isShowing() && minuteLineChartView != null) {
                                minuteLineChartView.requestMinuteLineData();
                                minuteLineChartView.removeCallbacks(timeoutRunnable);
                                minuteLineChartView.postDelayed(timeoutRunnable, 15 * 1000);
                            }
                        } catch (Exception e) {
                            LogTool.error(TAG, e.toString());
                        }
                    }
                }, 2500);
            }
        }
    }

    /**
     * EventBus throws if a subscriber registers twice, hence the isRegistered check.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * dismiss unregisters from both EventBus and connectivity events, so each show registers
     * again; this lets one instance be shown several times.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        registerEventBus();
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        registerEventBus();
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * The close view, root background clicks and chart clicks all end here. It stops the chart
     * subscription and unregisters from both event sources before the window closes.
     */
    @Override
    public void dismiss() {
        if (minuteLineChartView != null) {
            minuteLineChartView.unsubscribeStock();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
        super.dismiss();
    }

}
