/*
 * Shows a table of US stock rows ranked over a chosen date range, with start and end date fields,
 * sortable column headers, pull-to-refresh and a load-more footer. onCreate sends only the
 * last-update-date request. That callback fills both empty date fields with the returned date and
 * sends the first list request, so every later request reads its dates back from those two text
 * fields. Each list request carries the shared page size, sort field and sort type, and its reply
 * arrives in moreDataCallback. moreDataCallback moves to the UI thread, hides the loading
 * indicators, and then shows the empty or error view or builds or rebinds table cells through
 * bindStockData. Each user action (sort tap, query, load more, retry, pull) sends the list request
 * and the update-date request together.
 */
package com.melledex.zytx.module.rank;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.market.USStockTradeTopModel;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.module.presenter.MarketMoreDataPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.CommonEmptyErrorView;
import com.melledex.zytx.widget.ExtendScrollTableView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.SlideTipsPopupWindow;
import com.melledex.zytx.widget.datepicker.CustomDatePicker;
import com.melledex.zytx.widget.datepicker.DateFormatUtils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interfaces make the activity the swipe-refresh target, the receiver of the
 * connectivity events registered in onStart, and the source of the screen tracking properties.
 */
public class ExtendStockListActivityForNasdaqTop extends ModuleActivity implements
        SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener, ScreenAutoTracker {

    /**
     * Records which of the two date fields the date picker writes into. It is set just before the
     * picker opens, so a picked date lands in the field tapped last.
     */
    private TextView currClickDateView;
    /**
     * Row of column headers added to the table. The sort listener casts every child of this row to
     * TextView to set its sort icon, so all its children must be TextViews.
     */
    private LinearLayout headerView;
    /* 显示表格 */
    private ExtendScrollTableView tableView;
    /**
     * Made visible before each list request and hidden again by every branch of moreDataCallback.
     */
    private CmbiLoaddingView loaddingView;
    /* 下拉刷新组件 */
    protected InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    /* 错误、空白视图 */
    protected ViewStub emptyViewStub;
    /**
     * Load-more button inside the table footer. It is shown only after a full first page of 10
     * rows.
     */
    protected View loadMoreView;
    /**
     * Inflated lazily from emptyViewStub by initEmptyView, so it stays null until the first empty
     * or failed reply. A ViewStub inflates only once, so every use either checks for null or calls
     * initEmptyView only while the field is still null.
     */
    private CommonEmptyErrorView emptyErrorView;

    /**
     * Created at most once per activity, on the first non-empty reply. While it is non-null, the
     * hint is never set up again.
     */
    SlideTipsPopupWindow slideTipsPopupWindow;

    /**
     * Default colours for gains, losses and no change. onCreate swaps the rise and drop colours
     * when the user setting asks for it.
     */
    protected int riseColorId = R.color.stock_red;
    protected int dropColorId = R.color.stock_green;
    protected int equalColorId = R.color.stock_gray;

    private boolean isFirstTimeResume = true;
    //字段排序显示的图标
    private Drawable noSortDrawable, sortUpDrawable, sortDownDrawable;
    //当前页面显示的个股列表
    private List<USStockTradeTopModel> stockList;
    //请求获取个股列表的命令对象
    private MarketMoreDataPresenter presenter;

    private TextView startDateView;
    private TextView endDateView;
    private TextView updateDateView;
    private TextView queryView;
    //日期选择器
    private CustomDatePicker mDatePicker;

    /**
     * Number of rows asked for per request. It starts at 10 and becomes 50 after load more is
     * tapped, then stays 50 for later sorts, queries and refreshes. The footer logic in
     * onResponseSuccess tests for the value 10.
     */
    private int currPageSize = 10;
    /**
     * Sort order and sort field sent with every list request. The initial field "activity" matches
     * none of the header cells, so the first header tap always starts a new field in descending
     * order.
     */
    private String currSortType = "desc"; //排序方式
    private String currSortField = "activity";

    /**
     * 获取更多数据回调
     */
    IJavaResponseHandler<List<USStockTradeTopModel>> moreDataCallback =
            new IJavaResponseHandler<List<USStockTradeTopModel>>() {

                // On the UI thread this stops both refresh spinners and hides the loading view.
                // The error view appears only when the table has no rows yet; when rows exist,
                // they stay on screen and any visible empty or error view is hidden.
                @Override
                public void onResponseFail(int stateCode, String tipText) {
                    // The reply may arrive after the user has left, so no views are touched once
                    // the activity is finishing.
                    if (isFinishing()) return;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                                emptyErrorView.setRefreshStop();
                            }
                            loaddingView.setVisibility(View.GONE);
                            // The table gains one column pair per stock through addColumnView, so
                            // a count of zero means there is nothing worth keeping on screen.
                            if (tableView.getColumnCount() == 0) {
                                if (emptyErrorView == null) {
                                    initEmptyView();
                                }
                                emptyErrorView.setVisibility(View.VISIBLE);
                                emptyErrorView.showErrorView();
                            } else {
                                if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                                    emptyErrorView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                // Handled the same way as the other failures. onUpdateDateFail also calls this
                // with a null message to force the error view while no dates are set.
                @Override
                public void onServerError(String msg) {
                    if (isFinishing()) return;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                                emptyErrorView.setRefreshStop();
                            }
                            loaddingView.setVisibility(View.GONE);
                            if (tableView.getColumnCount() == 0) {
                                if (emptyErrorView == null) {
                                    initEmptyView();
                                }
                                emptyErrorView.setVisibility(View.VISIBLE);
                                emptyErrorView.showErrorView();
                            } else {
                                if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                                    emptyErrorView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                // Stops all loading indicators and then picks one outcome. Either the old rows are
                // kept, or the empty view is shown, or the table is rebuilt or rebound from the
                // new list. The first non-empty list may also set up the slide hint.
                @Override
                public void onResponseSuccess(List<USStockTradeTopModel> stockItemList) {
                    if (isFinishing()) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                                emptyErrorView.setRefreshStop();
                            }
                            loaddingView.setVisibility(View.GONE);
                            // The empty or error view is hidden first and shown again below only
                            // if the new list is empty.
                            if (emptyErrorView != null) {
                                emptyErrorView.setVisibility(View.GONE);
                            }
                            // A null list when rows already exist leaves the old rows untouched. A
                            // null list with no rows falls through to the empty view.
                            if (stockItemList == null && tableView.getColumnCount() > 0) {
                                return; //不更新表格数据
                            }
                            if (stockItemList == null || stockItemList.isEmpty()) {
                                //当前页面无数据
                                if (emptyErrorView == null) {
                                    initEmptyView();
                                }
                                emptyErrorView.setVisibility(View.VISIBLE);
                                emptyErrorView.showEmptyView();
                            } else {
                                stockList = stockItemList;
                                // A full first page suggests more rows exist, so the footer shows
                                // only the load-more button. For example, 10 rows at page size 10
                                // show it, while 7 rows, or any reply at page size 50, hide it.
                                if (stockItemList != null
                                        && stockItemList.size() == 10
                                        && currPageSize == 10
                                        ) {
                                    tableView.getFooterView().setVisibility(View.VISIBLE);
                                    tableView.getFooterView().findViewById(R.id.disclaimer_view).setVisibility(View.GONE);
                                    tableView.getFooterView().findViewById(R.id.time_desc).setVisibility(View.GONE);
                                    loadMoreView.setVisibility(View.VISIBLE);
                                } else if (loadMoreView.getVisibility() != View.GONE) {
                                    loadMoreView.setVisibility(View.GONE);
                                    tableView.getFooterView().setVisibility(View.GONE);
                                }
                                // Chooses between rebuilding every cell and rebinding existing
                                // cells in place. A changed row count, or any null entry, clears
                                // the table and rebuilds it. For example, 10 rows shown and 50
                                // returned forces a rebuild, while 10 shown and 10 returned after
                                // a re-sort reuses the same 10 cell pairs.
                                boolean isBuildCell = false;
                                if (tableView.getColumnCount() > 0 && (tableView.getColumnCount() != stockItemList.size() || stockItemList.contains(null))) { //个股数目变化，整体更新
                                    tableView.clearAllColumn();
                                    isBuildCell = true;
                                } else if (tableView.getColumnCount() == 0) { //初次加载，整体更新
                                    isBuildCell = true;
                                }

                                // Null entries are skipped, so a rebuild adds one cell pair per
                                // non-null item. Rebinding by index i is only reached when the
                                // counts match and no entry is null, which keeps each index inside
                                // the existing cells.
                                for (int i = 0; i < stockItemList.size(); i++) { //注意，假如个股的数目是变化的，那么这里就必须要全部完全重新创建表格的cell
                                    USStockTradeTopModel stockItem = stockItemList.get(i);
                                    if (null == stockItem) continue;
                                    View viewLeft;
                                    View viewRight;
                                    if (isBuildCell) {
                                        viewLeft = LayoutInflater.from(ExtendStockListActivityForNasdaqTop.this).inflate(R.layout.extend_stock_column_left, null);
                                        viewRight = LayoutInflater.from(ExtendStockListActivityForNasdaqTop.this).inflate(R.layout.extend_stock_column_right_for_us_top_list, null);
                                        tableView.addColumnView(viewLeft, viewRight);
                                    } else {
                                        viewLeft = tableView.getLeftColumnView(i);
                                        viewRight = tableView.getRightColumnView(i);
                                    }
                                    bindStockData(viewLeft, viewRight, stockItem);
                                }

                                // The hint is set up only when the StockSlideGuide switch is on,
                                // and the switch defaults to on.
                                if (slideTipsPopupWindow == null && AppConfig.getSwitch("StockSlideGuide", true)) {
                                    slideTipsPopupWindow = new SlideTipsPopupWindow(ExtendStockListActivityForNasdaqTop.this);
                                    // Once the table scrolls more than 10dp sideways, a showing
                                    // hint is dismissed and the switch is turned off, so the hint
                                    // does not return on later visits. In every case the listener
                                    // then removes itself, so it acts only once.
                                    tableView.setScrollXListener(new ExtendScrollTableView.ScrollXListener() {
                                        @Override
                                        public void scrollX(int x) {
                                            if (x > DeviceManager.dip2px(AppContext.appContext, 10f)) {
                                                if (slideTipsPopupWindow.isShowing()) {
                                                    slideTipsPopupWindow.dismiss();
                                                    AppConfig.setSwitch("StockSlideGuide", false);
                                                }
                                                tableView.setScrollXListener(null);
                                            }
                                        }
                                    });
                                    // The hint appears after 500 ms, anchored to the table's top
                                    // right with offsets of 15dp and 162dp (133 + 29). Any
                                    // exception from showing it is swallowed, so the list is
                                    // unaffected.
                                    tableView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                slideTipsPopupWindow.showAtLocation(tableView, Gravity.RIGHT | Gravity.TOP, DeviceManager.dip2px(AppContext.appContext, 15f), DeviceManager.dip2px(AppContext.appContext, 133f + 29f));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, 500);
                                }
                            }
                        }
                    });
                }

                // Same handling as the numeric-code failure above: error view only when the table
                // is empty.
                @Override
                public void onResponseFail(String desCode, String tipText) {
                    if (isFinishing()) return;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                                emptyErrorView.setRefreshStop();
                            }
                            loaddingView.setVisibility(View.GONE);
                            if (tableView.getColumnCount() == 0) {
                                if (emptyErrorView == null) {
                                    initEmptyView();
                                }
                                emptyErrorView.setVisibility(View.VISIBLE);
                                emptyErrorView.showErrorView();
                            } else {
                                if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                                    emptyErrorView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            };

    /**
     * Takes the first 10 characters of the reply as the date and shows it after the update-date
     * label. The end date field is empty only before the first load, and only then are both fields
     * set to this date and the first list request sent for that single day. Later replies only
     * refresh the label. A null or shorter reply throws, and the exception is ignored.
     */
    private IJavaResponseHandler<String> getLastTradeDateCallback = new IJavaResponseHandler<String>() {
        @Override
        public void onResponseSuccess(String data) {
            try {
                String dateTime = data.substring(0, 10);
                String dateText = getResources().getString(R.string.text_update_date) + dateTime;
                updateDateView.setText(dateText);
                if (TextUtils.isEmpty(endDateView.getText().toString())) {
                    startDateView.setText(dateTime);
                    endDateView.setText(dateTime);
                    presenter.requestNasdaqTopDataList(dateTime, dateTime, currPageSize, currSortType, currSortField, moreDataCallback);
                }
            } catch (Exception e) {
            }
        }

        // Failures of the update-date request leave the dates as they are. While the dates are
        // still empty, the loading view is replaced by the error view so the user can retry.
        @Override
        public void onResponseFail(int stateCode, String tipText) {
            onUpdateDateFail();
        }

        @Override
        public void onResponseFail(String desCode, String tipText) {
            onUpdateDateFail();
        }

        @Override
        public void onServerError(String msg) {
            onUpdateDateFail();
        }
    };

    /**
     * Before the first list request the end date field is still empty. This method then reuses
     * moreDataCallback.onServerError with a null message, which hides the loading view and,
     * because the table has no rows, shows the error view with its retry tap.
     */
    private void onUpdateDateFail() {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(endDateView.getText().toString())) {
                    moreDataCallback.onServerError(null);
                }
            }
        });
    }

    /**
     * A retry tap shows loading and sends both requests with the current field text and sort
     * state. If the dates were never filled, the update-date reply fills them and sends a fresh
     * list request. A pull on the error view calls onRefresh through this activity.
     */
    protected void initEmptyView() {
        emptyErrorView = (CommonEmptyErrorView) emptyViewStub.inflate();
        emptyErrorView.setErrorViewClick(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                loaddingView.setVisibility(View.VISIBLE);
                presenter.requestNasdaqTopDataList(startDateView.getText().toString(), endDateView.getText().toString(),
                        currPageSize, currSortType, currSortField, moreDataCallback);
                presenter.requestNasdaqTopDataListUpdateDate(getLastTradeDateCallback);
            }
        });
        emptyErrorView.setRefreshListener(this);
    }


    /**
     * 设置个股数据，表格需要填充该数据
     * @param stockItem
     */
    private void bindStockData(View leftCellView, View rightCellView, final USStockTradeTopModel stockItem) {

        // Fills one row: name, code and market flag on the left, and date, amplitude, price,
        // volume, turnover and change on the right. Both cells are made to open the stock detail
        // page. Missing values show "--", and values that fail to parse are mostly shown as raw
        // text.
        TextView stockName = (TextView) leftCellView.findViewById(R.id.text_stock_name);
        stockName.setText(stockItem.securityName);

        TextView stockCode = (TextView) leftCellView.findViewById(R.id.text_stock_code);
        stockCode.setText(stockItem.securityCode);

        // Rows in this list never show the delay flag.
        leftCellView.findViewById(R.id.delay_flag).setVisibility(View.GONE);

        // A trading date longer than 10 characters is cut to its first 10, the same length taken
        // from the update date. Shorter or null values are shown as given.
        if (null != stockItem.tradingDate && stockItem.tradingDate.length() > 10) {
            TextView changeRate = (TextView) rightCellView.findViewById(R.id.trading_date);
            changeRate.setText(stockItem.tradingDate.substring(0, 10));
        } else {
            TextView changeRate = (TextView) rightCellView.findViewById(R.id.trading_date);
            changeRate.setText(stockItem.tradingDate);
        }

        // Amplitude is formatted with formatDecimal and given a percent sign.
        if (null == stockItem.amplitude) {
            TextView amplitude = (TextView) rightCellView.findViewById(R.id.amplitude);
            amplitude.setText("--");
        } else {
            TextView amplitude = (TextView) rightCellView.findViewById(R.id.amplitude);
            amplitude.setText(NumberValidationUtil.formatDecimal(stockItem.amplitude) + "%");
        }

        if (null == stockItem.closePrice) {
            TextView closePrice = (TextView) rightCellView.findViewById(R.id.close_price);
            closePrice.setText("--");
        } else {
            // A price that parses to zero shows "--" instead of a zero price. A nonzero price is
            // formatted with formatDecimal2. A string that fails to parse is still passed to
            // formatDecimal2.
            String price = null;
            try {
                if (Float.parseFloat(stockItem.closePrice) == 0.00f) {
                    if (Float.parseFloat(stockItem.closePrice) == 0.00f) {
                        price = "--";
                    }
                } else {
                    price = NumberValidationUtil.formatDecimal2(stockItem.closePrice);
                }
            } catch (Exception e) {
                price = NumberValidationUtil.formatDecimal2(stockItem.closePrice);
            }
            TextView closePrice = (TextView) rightCellView.findViewById(R.id.close_price);
            closePrice.setText(price);
        }

        // Volume is parsed as a float and shortened by intConvertStringFormat. If parsing or
        // formatting throws, the raw string is shown instead.
        try {
            if (null == stockItem.volume) {
                TextView volume = (TextView) rightCellView.findViewById(R.id.volume);
                volume.setText("--");
            } else {
                String formatString = NumberValidationUtil.intConvertStringFormat(Float.parseFloat(stockItem.volume));
                TextView volume = (TextView) rightCellView.findViewById(R.id.volume);
                volume.setText(formatString);
            }
        } catch (Exception e) {
            ((TextView) rightCellView.findViewById(R.id.volume)).setText(stockItem.volume);
        }

        // Turnover follows the same rule as volume: "--" when null, formatted when it parses, raw
        // text when it throws.
        try {
            if (null == stockItem.turnover) {
                ((TextView) rightCellView.findViewById(R.id.turnover)).setText("--");
            } else {
                String turnover = NumberValidationUtil.intConvertStringFormat(Float.parseFloat(stockItem.turnover));
                ((TextView) rightCellView.findViewById(R.id.turnover)).setText(turnover);
            }
        } catch (Exception e) {
            ((TextView) rightCellView.findViewById(R.id.turnover)).setText(stockItem.turnover);
        }

        // Every row in this list gets the US market flag and background.
        String flag = StockEnum.US.stockFlag;

        TextView stockFlag = (TextView) leftCellView.findViewById(R.id.stock_flag);
        stockFlag.setBackgroundResource(R.drawable.bg_flag_usstock);
        stockFlag.setText(flag);

        // The sign of changeRate sets the colour of both change cells. Positive uses the rise
        // colour and a "+" prefix, negative the drop colour, and zero the equal colour. For
        // example, "1.5" shows a plus sign, the formatted value and "%" in the rise colour. A null
        // or unparsable rate uses the equal colour and shows "--" or the raw text.
        TextView changeRate = (TextView) rightCellView.findViewById(R.id.change_rate);
        TextView changeRange = (TextView) rightCellView.findViewById(R.id.change_range);
        try {
            float val = Float.parseFloat(stockItem.changeRate);
            String priceDiff = NumberValidationUtil.formatDecimal(val);
            if (val > 0) {
                changeRate.setTextColor(getResources().getColor(riseColorId));
                changeRange.setTextColor(getResources().getColor(riseColorId));
                changeRate.setText("+" + priceDiff + "%");
            } else if (val < 0) {
                changeRate.setTextColor(getResources().getColor(dropColorId));
                changeRange.setTextColor(getResources().getColor(dropColorId));
                changeRate.setText(priceDiff + "%");
            } else {
                changeRate.setTextColor(getResources().getColor(equalColorId));
                changeRange.setTextColor(getResources().getColor(equalColorId));
                changeRate.setText(priceDiff + "%");
            }
        } catch (Exception e) {
            changeRate.setTextColor(getResources().getColor(equalColorId));
            changeRange.setTextColor(getResources().getColor(equalColorId));
            changeRate.setText(null == stockItem.changeRate ? "--" : stockItem.changeRate);
        }

        // changeRange gets "+" only when it parses as positive. Its colour was already set from
        // changeRate above, not from its own sign. On a parse failure, null shows "--" and
        // anything else shows the formatted string.
        String priceDiff = NumberValidationUtil.formatDecimal2(stockItem.changeRange);
        try {
            if (Float.parseFloat(stockItem.changeRange) > 0) {
                changeRange.setText("+" + priceDiff);
            } else {
                changeRange.setText(priceDiff);
            }
        } catch (Exception e) {
            changeRange.setText((null == stockItem.changeRange) ? "--" : priceDiff);
        }

        //点击后显示个股详情界面
        OnClickListenerForSingle stockClick = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                UITools.intentStockInfo(ExtendStockListActivityForNasdaqTop.this, stockItem.securityCode, "N",
                        stockItem.securityName, null, null);
            }
        };
        // Both cells get the same listener, which replaces any listener from an earlier bind. When
        // cells are reused after a re-sort, a tap opens the stock now shown in that row.
        leftCellView.setOnClickListener(stockClick);
        rightCellView.setOnClickListener(stockClick);
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Sets up the page and starts the load chain. The views, listeners and sort icons are prepared
     * first, and then only the update-date request is sent; the list request follows from its
     * callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_stock_list_for_nasdaq_top);
        mPageStateView = (LinearLayoutPageStateView) findViewById(R.id.page_state_view);

        // A rise-drop setting of 1 swaps the colours, so gains show green and losses show red.
        if (AppConfig.getRiseDropSetting(this) == 1) {
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        }

        // Placeholder behind the transparent status bar. It takes the measured status bar height
        // when that height is positive, and otherwise keeps its layout height.
        View statusBar = findViewById(R.id.status_bar_bg);
        statusBar.setVisibility(View.VISIBLE);
        final int statusHight = DeviceManager.getStatusBarHeight(this);
        if (statusHight > 0 && statusBar.getLayoutParams() != null) {
            statusBar.getLayoutParams().height = statusHight;
        }

        // Content is laid out under a fully transparent status bar, and the placeholder above
        // supplies the space it covers.
        Window window = getWindow();

        // 给window设置沉浸式, SystemBar的颜色完全透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);

        tableView = (ExtendScrollTableView) findViewById(R.id.table_view);
        tableView.setFirstCellText(R.string.tab_stock_name);
        // The header cell ids match the ids the sort listener maps to field names and that
        // initHeaderView wires up.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.extend_stock_column_header_for_us_stock_top_list, null);
        tableView.addHeaderView(headerView);
        // Load more switches to 50 rows and re-requests the list. The success callback then
        // rebuilds the table because the row count changes, and hides the footer because the page
        // size is no longer 10.
        loadMoreView = tableView.findViewById(R.id.load_more_view);
        loadMoreView.setOnClickListener(new OnClickListenerForSingle() {

            @Override
            public void onSingleClick(View v) {
                currPageSize = 50;
                loaddingView.setVisibility(View.VISIBLE);
                presenter.requestNasdaqTopDataList(startDateView.getText().toString(), endDateView.getText().toString(),
                        currPageSize, currSortType, currSortField, moreDataCallback);
                presenter.requestNasdaqTopDataListUpdateDate(getLastTradeDateCallback);
            }
        });

        mPageStateView = (LinearLayoutPageStateView) findViewById(R.id.page_state_view);
        mSwipeRefreshLayout = (InterceptSwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setScrollView(tableView.verticalScrollView);
        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);
        emptyViewStub = (ViewStub) findViewById(R.id.viewstub_data_empty);
        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);
        queryView = (TextView) findViewById(R.id.query_btn);
        updateDateView = (TextView) findViewById(R.id.update_date);

        ((TextView) findViewById(R.id.text_title)).setText(R.string.text_us_top_list);

        findViewById(R.id.btn_back).setOnClickListener(onClickListener);
        startDateView.setOnClickListener(onClickListener);
        endDateView.setOnClickListener(onClickListener);
        queryView.setOnClickListener(onClickListener);

        //字段排序图标
        noSortDrawable = getResources().getDrawable(R.drawable.stock_sort_triangle);
        sortUpDrawable = getResources().getDrawable(R.drawable.ic_sort_up);
        sortDownDrawable = getResources().getDrawable(R.drawable.ic_sort_down);
        noSortDrawable.setBounds(0, 0, noSortDrawable.getMinimumWidth(), noSortDrawable.getMinimumHeight());
        sortUpDrawable.setBounds(0, 0, sortUpDrawable.getMinimumWidth(), sortUpDrawable.getMinimumHeight());
        sortDownDrawable.setBounds(0, 0, sortDownDrawable.getMinimumWidth(), sortDownDrawable.getMinimumHeight());

        initHeaderView();
        initDatePicker();

        // Stays visible until a list callback hides it, or until onUpdateDateFail reaches the
        // error path.
        loaddingView.setVisibility(View.VISIBLE);
        presenter = new MarketMoreDataPresenter();
        presenter.requestNasdaqTopDataListUpdateDate(getLastTradeDateCallback);

    }

    @Override
    protected void onDestroy() {
        // Stops the presenter and dismisses a showing hint popup before the activity is destroyed.
        presenter.cancel();
        if (slideTipsPopupWindow != null && slideTipsPopupWindow.isShowing()) {
            slideTipsPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Maps the tapped header cell's id to the server field name. A repeat tap on the current field
     * flips desc and asc and shows the up or down icon. A new field starts at desc with the down
     * icon, and every other header cell gets the neutral icon. For example, tapping volume gives
     * volume/desc, and tapping it again gives volume/asc. The list is then re-requested with the
     * current dates and page size.
     */
    private OnClickListenerForSingle sortClickListener = new OnClickListenerForSingle() {

        @Override
        public void onSingleClick(View v) {
            loaddingView.setVisibility(View.VISIBLE);
            /**
             * trading_date, close_price, change_rate, change_range, amplitude, volume, turnover
             */
            int id = v.getId();
            String field = null;
            if (id == R.id.trading_date) {
                field = "tradingDate";
            } else if (id == R.id.close_price) {
                field = "closePrice";
            } else if (id == R.id.change_rate) {
                field = "changeRate";
            } else if (id == R.id.change_range) {
                field = "changeRange";
            } else if (id == R.id.amplitude) {
                field = "amplitude";
            } else if (id == R.id.volume) {
                field = "volume";
            } else if (id == R.id.turnover) {
                field = "turnover";
            }

            if (field != null) {
                if (field.equals(currSortField)) {
                    if ("desc".equals(currSortType)) {
                        currSortType = "asc";
                        ((TextView) v).setCompoundDrawables(null, null, sortUpDrawable, null);
                    } else {
                        currSortType = "desc";
                        ((TextView) v).setCompoundDrawables(null, null, sortDownDrawable, null);
                    }
                } else {
                    currSortField = field;
                    currSortType = "desc";
                    for (int i = 0, n = headerView.getChildCount(); i < n; i++) {
                        if (v != headerView.getChildAt(i)) {
                            ((TextView) headerView.getChildAt(i)).setCompoundDrawables(null, null, noSortDrawable, null);
                        } else {
                            ((TextView) headerView.getChildAt(i)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        }
                    }
                }
                presenter.requestNasdaqTopDataList(startDateView.getText().toString(), endDateView.getText().toString(),
                        currPageSize, currSortType, currSortField, moreDataCallback);
                presenter.requestNasdaqTopDataListUpdateDate(getLastTradeDateCallback);

            }
        }
    };

    /**
     * Called by the main refresh layout and by the error view's pull. It sends both requests with
     * the current dates, page size and sort, and the spinner is stopped by moreDataCallback.
     */
    @Override
    public void onRefresh() {
        presenter.requestNasdaqTopDataList(startDateView.getText().toString(), endDateView.getText().toString(),
                currPageSize, currSortType, currSortField, moreDataCallback);
        presenter.requestNasdaqTopDataListUpdateDate(getLastTradeDateCallback);
    }

    /**
     * On reconnect, hides the network banner and reloads only when the empty or error view is on
     * screen. On disconnect, shows the banner. Neither branch does anything while mPageStateView
     * is null.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.hideNetworkErrorMessage();
                if (this.emptyErrorView != null && this.emptyErrorView.getVisibility() == View.VISIBLE) {
                    onRefresh();
                }
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.showNetworkErrorMessage(2);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFirstTimeResume = false;
    }

    /**
     * Registration here is paired with unregistering in onStop, so connectivity events arrive only
     * while the page is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
        // Register for network connectivity changes
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregister for network connectivity changes
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * Handles the back button, both date fields and the query button. A date field opens the
     * picker at its current text.
     */
    private OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {

        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_back) {
                finish();
            } else if (v == startDateView) {
                currClickDateView = startDateView;
                // Any exception from opening the picker is ignored, and the field keeps its text.
                try {
                    mDatePicker.show(startDateView.getText().toString());
                } catch (Exception e) {
                }
            } else if (v == endDateView) {
                currClickDateView = endDateView;
                try {
                    mDatePicker.show(endDateView.getText().toString());
                } catch (Exception e) {
                }
            } else if (v == queryView) {
                // The interval is whole days between the dates, using integer division by
                // 86,400,000 ms. For more than 30 days, a toast appears, the end date is pulled
                // back to start plus 30 days, and no request is sent, so the user must tap query
                // again. For example, a 45-day span moves the end back 15 days. An end date before
                // the start date gives a toast and no request.
                String startDate = startDateView.getText().toString();
                String endDate = endDateView.getText().toString();
                long start = DateFormatUtils.str2Long(startDate, false);
                long end = DateFormatUtils.str2Long(endDate, false);
                long interval = (end - start) / (24 * 3600 * 1000L);
                if (interval > 30) {
                    ToastUtil.getInstance().makeText(R.string.text_only_query_30_day);
                    endDateView.setText(DateFormatUtils.long2Str(end - ((interval - 30) * (24 * 3600 * 1000L)), false));
                    return;
                } else if (end - start < 0) {
                    ToastUtil.getInstance().makeText(R.string.text_enddate_befor_startdate);
                    return;
                }
                loaddingView.setVisibility(View.VISIBLE);
                presenter.requestNasdaqTopDataList(startDate, endDate, currPageSize, currSortType, currSortField, moreDataCallback);
                presenter.requestNasdaqTopDataListUpdateDate(getLastTradeDateCallback);
            }
        }
    };


    /**
     * Dates can be picked from 2019-01-01 up to the moment this runs in onCreate. A picked date is
     * written with long2Str using the same flag that str2Long uses when the query reads it back.
     * Nothing is requested until query is tapped.
     */
    private void initDatePicker() {
        long beginTimestamp = DateFormatUtils.str2Long("2019-01-01", false);
        long endTimestamp = System.currentTimeMillis();

        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                if (null != currClickDateView) {
                    currClickDateView.setText(DateFormatUtils.long2Str(timestamp, false));
                }
            }
        }, beginTimestamp, endTimestamp);
        mDatePicker.setCancelable(false);
        mDatePicker.setScrollLoop(false);
        mDatePicker.setCanShowAnim(false);
    }

    /**
     * All seven header cells share sortClickListener, which tells them apart by these ids.
     */
    private void initHeaderView() {
        headerView.findViewById(R.id.trading_date).setOnClickListener(sortClickListener);
        headerView.findViewById(R.id.close_price).setOnClickListener(sortClickListener);
        headerView.findViewById(R.id.change_rate).setOnClickListener(sortClickListener);
        headerView.findViewById(R.id.change_range).setOnClickListener(sortClickListener);
        headerView.findViewById(R.id.amplitude).setOnClickListener(sortClickListener);
        headerView.findViewById(R.id.volume).setOnClickListener(sortClickListener);
        headerView.findViewById(R.id.turnover).setOnClickListener(sortClickListener);

    }

    @Override
    protected String getPageCode() {
        return null;
    }

    /**
     * Supplies the previous-page and page-title properties for the screen tracking event.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "行情市场美股");
        properties.put("page_title", "纳斯达克散户交易个股Top榜单");
        return properties;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
