/*
 * Shows a market list as a two-part table and lets the user re-sort it on the server by tapping
 * header cells. A fixed left part holds name, code and market flag; a horizontally scrolling right
 * part holds price, change, volume, ratios and market value. onCreate turns the optional request
 * DTO from the Intent into moreRequestModel, marks the active sort in the header and sends the
 * first request through MarketMoreDataPresenter. Every later request (sort tap, swipe refresh,
 * later resume, empty-view tap, reconnection) resends that same model. moreDataCallback moves each
 * result onto the UI thread, rebuilds or reuses rows, fills them through bindStockData, then sets
 * the footer and the slide guide. Failures keep rows already shown and show a tap-to-retry empty
 * view only when the table has none.
 */
package com.melledex.zytx.module.rank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.http.response.market.JYMoreRequestModel;
import com.melledex.zytx.http.response.market.JYStockItem;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.module.presenter.MarketMoreDataPresenter;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StockCodeUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.ExtendScrollTableView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.SlideTipsPopupWindow;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.List;

/**
 * Acts as its own swipe-refresh listener, attached in onCreate, and its own connectivity listener,
 * registered in onStart and removed in onStop.
 */
public class ExtendStockListActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

    /**
     * Its spinner is stopped by every callback of moreDataCallback, success or failure, so a
     * refresh never stays spinning once a response arrives.
     */
    protected InterceptSwipeRefreshLayout mSwipeRefreshLayout;

    private boolean isFirstCreate = true;
    /**
     * Color resource ids, not colors; onCreate may swap rise and drop, and bindStockData resolves
     * them through getResources().getColor for every row.
     */
    protected int riseColorId = R.color.stock_red;
    protected int dropColorId = R.color.stock_green;
    protected int equalColorId = R.color.stock_gray;

    /**
     * Each drawable gets explicit bounds in onCreate, because setCompoundDrawables uses a
     * drawable's existing bounds and would show nothing without them.
     */
    private Drawable noSortDrawable;
    private Drawable sortUpDrawable;
    private Drawable sortDownDrawable;

    /**
     * Holds one left view and one right view per shown stock; getColumnCount is the row count the
     * callbacks use to tell an empty table from a filled one.
     */
    private ExtendScrollTableView tableView;
    /**
     * Every child is a sort button whose id matches a cell id in the right-hand row layout, and
     * every child is cast to TextView by sortClickListener, so each child added to the header
     * layout must be a TextView.
     */
    private LinearLayout headerView;
    /**
     * Stays null until the first time an empty or failed result needs it; it is then inflated once
     * from emptyViewStub and reused.
     */
    protected View emptyView;
    protected ViewStub emptyViewStub;
    /**
     * Shown before each request started from onCreate, a sort tap or an empty-view tap, and hidden
     * in every callback path.
     */
    private CmbiLoaddingView loaddingView;

    private MarketMoreDataPresenter presenter;

    /**
     * Null when the Intent carries no moreReqDto; then no sort icon is drawn and header taps are
     * ignored. Otherwise its sortMarketReqDto is changed in place by sortClickListener and resent
     * by every request.
     */
    private JYMoreRequestModel moreRequestModel;

    /**
     * Lets onResume skip the first resume, whose data onCreate has already requested.
     */
    private boolean isFirstTimeResume = true;

    /**
     * Created at most once per activity instance, and only while the "StockSlideGuide" switch is
     * on; dismissed in onDestroy if still showing.
     */
    SlideTipsPopupWindow slideTipsPopupWindow;

    /**
     * Builds the screen, reads the request from the Intent and sends the first request. The order
     * matters: moreRequestModel must be read and the sort drawables given bounds before
     * initHeaderView draws the active sort icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extend_stock_list);

        // 涨跌色设置
        if (AppConfig.getRiseDropSetting(this) == 1) {
            // A rise/drop setting of 1 shows rises in green and drops in red; any other value
            // keeps the defaults, red for rise and green for drop.
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        }

        // The window below is drawn edge to edge behind a transparent status bar, so this spacer
        // view takes the status bar's height to keep the title and table below it.
        View statusBarView = findViewById(R.id.status_bar_bg);
        statusBarView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        // If the height is 0 or the view has no layout params yet, the spacer keeps its layout
        // height.
        if (statusBarHeight > 0 && statusBarView.getLayoutParams() != null) {
            statusBarView.getLayoutParams().height = statusBarHeight;
        }
        Window window = getWindow();
        // Translucent flags are cleared first because setStatusBarColor only takes effect without
        // FLAG_TRANSLUCENT_STATUS and with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        this.tableView = findViewById(R.id.table_view);
        this.tableView.setFirstCellText(R.string.tab_stock_name);
        // Inflated with no parent and handed to the table; this one instance is the shared header
        // whose cells take sort clicks and whose P/B visibility rows copy.
        this.headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.extend_stock_column_header, null);
        this.tableView.addHeaderView(this.headerView);

        // mPageStateView is inherited; onConnectionChange uses it to show and hide the network
        // error message.
        mPageStateView = findViewById(R.id.page_state_view);
        mSwipeRefreshLayout = findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setScrollView(tableView.verticalScrollView);

        loaddingView = findViewById(R.id.loadding_view);
        emptyViewStub = findViewById(R.id.empty_view_stub);

        // The DTO is the only input that shapes requests. Without it moreRequestModel stays null,
        // and that null is what every request passes to the presenter.
        Intent intent = getIntent();
        JYMoreReqDto moreReqDto = (JYMoreReqDto) intent.getSerializableExtra("moreReqDto");
        intent.getStringExtra("marketType");
        if (moreReqDto != null) {
            this.moreRequestModel = new JYMoreRequestModel();
            // The DTO object itself is kept, not a copy, so later sort changes write into the
            // object the Intent extra produced.
            moreRequestModel.sortMarketReqDto = moreReqDto;
        }

        String title = intent.getStringExtra("title");

        TextView title_tv = findViewById(R.id.text_title);
        title_tv.setText(title);
        View backBtn = findViewById(R.id.btn_back);
        // OnClickListenerForSingle is used for every tap here, so a handler runs through
        // onSingleClick rather than onClick.
        backBtn.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                ExtendStockListActivity.this.finish();
            }
        });

        // All three icons are loaded once here and shared by every header cell; the same instance
        // may be set on several cells at once.
        noSortDrawable = getResources().getDrawable(R.drawable.stock_sort_triangle);
        sortUpDrawable = getResources().getDrawable(R.drawable.ic_sort_up);
        sortDownDrawable = getResources().getDrawable(R.drawable.ic_sort_down);
        noSortDrawable.setBounds(0, 0, noSortDrawable.getMinimumWidth(), noSortDrawable.getMinimumHeight());
        sortUpDrawable.setBounds(0, 0, sortUpDrawable.getMinimumWidth(), sortUpDrawable.getMinimumHeight());
        sortDownDrawable.setBounds(0, 0, sortDownDrawable.getMinimumWidth(), sortDownDrawable.getMinimumHeight());

        // 设置排序点击事件
        initHeaderView();

        // The loading view stays visible until moreDataCallback reports success or failure.
        loaddingView.setVisibility(View.VISIBLE);

        // Created after the header is wired; sort taps use it, and they can only arrive once
        // onCreate has finished.
        presenter = new MarketMoreDataPresenter();
        presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the presenter's pending work is cancelled while the
        // activity's views still exist; callbacks also skip their work once isFinishing is true.
        presenter.cancel();
        // A popup still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        if (slideTipsPopupWindow != null && slideTipsPopupWindow.isShowing()) {
            slideTipsPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * 绑定数据
     *
     * @param stockItem
     */
    private void bindStockData(final View leftColumn, final View rightColumn, final JYStockItem stockItem) {
        ((TextView) leftColumn.findViewById(R.id.text_stock_name)).setText(stockItem.name);
        ((TextView) leftColumn.findViewById(R.id.text_stock_code)).setText(stockItem.code);
        // Fills one row from one item and may run on reused views, so each view state is set in
        // both branches; hiding the delay flag again matters when a reused row held a delayed
        // stock before.
        if (stockItem.delayTag) {
            leftColumn.findViewById(R.id.delay_flag).setVisibility(View.VISIBLE);
        } else {
            leftColumn.findViewById(R.id.delay_flag).setVisibility(View.GONE);
        }

        ((TextView) rightColumn.findViewById(R.id.turnover_rate))
                .setText(NumberValidationUtil.formatDecimal(stockItem.turnoverRate) + "%");
        ((TextView) rightColumn.findViewById(R.id.amplitude))
                .setText(NumberValidationUtil.formatDecimal(stockItem.amplitude) + "%");
        ((TextView) rightColumn.findViewById(R.id.ttm_pe_rate))
                .setText(NumberValidationUtil.formatDecimal(stockItem.ttmPeRate));
        ((TextView) rightColumn.findViewById(R.id.pb_rate)).setText(NumberValidationUtil.formatDecimal(stockItem.pbRate));

        // The P/B cell in this row follows the shared header, which hides it only when every item
        // in the list is US or pink-sheet.
        rightColumn.findViewById(R.id.pb_rate).setVisibility(headerView.findViewById(R.id.pb_rate).getVisibility());
        /** 设置股票的标致字母和背景 */
        int stockFlagBackgroundId = R.drawable.bg_flag_szstock;
        // Starts from the SZ flag and background, so a market that matches none of the checks
        // below still shows the SZ flag. SZ, SH and HK are matched ignoring case.
        String stockFlag = StockEnum.SZ.stockFlag;
        if (StockEnum.SZ.type.equalsIgnoreCase(stockItem.market)) {
            stockFlag = StockEnum.SZ.stockFlag;
            stockFlagBackgroundId = R.drawable.bg_flag_szstock;
        } else if (StockEnum.SH.type.equalsIgnoreCase(stockItem.market)) {
            stockFlag = StockEnum.SH.stockFlag;
            stockFlagBackgroundId = R.drawable.bg_flag_shstock;
        } else if (StockEnum.HK.type.equalsIgnoreCase(stockItem.market)) {
            stockFlag = StockEnum.HK.stockFlag;
            stockFlagBackgroundId = R.drawable.bg_flag_hkstock;
        } else if (StockEnum.isUSStockContainPink(stockItem.market)) {
            stockFlag = StockEnum.US.stockFlag;
            stockFlagBackgroundId = R.drawable.bg_flag_usstock;
        }
        // All four market branches write the same single TextView, which is why text and
        // background are both reset for every row.
        TextView stock_flag_tv = (TextView) leftColumn.findViewById(R.id.stock_flag);
        stock_flag_tv.setBackgroundResource(stockFlagBackgroundId);
        stock_flag_tv.setText(stockFlag);

        /** B股、ETF标识，仅沪深股票获取 */
        boolean isB = false;
        // Both stay false for HK and US items; they are set only in the other-market branch and
        // are read again for the change column below.
        boolean isQDF = false;

        /** 当前价 */
        TextView curr_price_tv = (TextView) rightColumn.findViewById(R.id.curr_price);
        // Kept as a local because the US branch of the change column below reads the price string
        // shown here, not the raw field.
        String curPrice = null;
        try {
            // For HK: a zero current price falls back to the last close, and both zero shows "--".
            // Example: curPrice "0" and lastClosePrice "12.5" show formatDecimal2("12.5"). Text
            // that Float.parseFloat rejects, such as null or "abc", goes to the catch, which
            // formats the raw current price.
            if (StockEnum.HK.type.equals(stockItem.market)) {
                try {
                    if (Float.parseFloat(stockItem.curPrice) == 0) { // 当前价等于0
                        if (Float.parseFloat(stockItem.lastClosePrice) == 0) {
                            curPrice = "--";
                        } else {
                            curPrice = NumberValidationUtil.formatDecimal2(stockItem.lastClosePrice);
                        }
                    } else {
                        curPrice = NumberValidationUtil.formatDecimal2(stockItem.curPrice);
                    }
                } catch (Exception e) {
                    curPrice = NumberValidationUtil.formatDecimal2(stockItem.curPrice);
                }

            } else if (StockEnum.isUSStockContainPink(stockItem.market)) {
                try {
                    if (Float.parseFloat(stockItem.curPrice) == 0) { // 当前价等于0
                        if (Float.parseFloat(stockItem.lastClosePrice) == 0) {
                            curPrice = "--";
                        } else {
                            if (FloatParseUtil.parseFloat(stockItem.lastClosePrice) < 1) { // 小于1块钱的需要显示4位小数
                                curPrice = BigDecimalUtil
                                        .fourPoint(stockItem.lastClosePrice);
                            } else {
                                curPrice = NumberValidationUtil.formatDecimal2(stockItem.lastClosePrice);
                            }
                        }
                    } else {
                        if (FloatParseUtil.parseFloat(stockItem.curPrice) < 1) { // 小于1块钱的需要显示4位小数
                            curPrice = BigDecimalUtil
                                    .fourPoint(stockItem.curPrice);
                        } else {
                            curPrice = NumberValidationUtil.formatDecimal2(stockItem.curPrice);
                        }
                    }
                } catch (Exception e) {
                    // Reached when Float.parseFloat rejects one of the prices; the current price
                    // is then formatted with the same below-1 rule, read through FloatParseUtil.
                    if (FloatParseUtil.parseFloat(stockItem.curPrice) < 1) {
                        curPrice = BigDecimalUtil.fourPoint(stockItem.curPrice);
                    } else {
                        curPrice = NumberValidationUtil.formatDecimal2(stockItem.curPrice);
                    }
                }
            } else {
                try {
                    // Computed before the float parse, so a parse failure below still has them for
                    // the catch and for the change column.
                    isB = StockCodeUtil.isBStock(stockItem.market,
                            stockItem.code);
                    isQDF = StockCodeUtil.isHSETF(stockItem.securityType);

                    if (Float.parseFloat(stockItem.curPrice) == 0) { // 当前价等于0
                        if (Float.parseFloat(stockItem.lastClosePrice) == 0) {
                            curPrice = "--";
                        } else {
                            // B shares and ETFs use formatDecimal2; other stocks in this branch
                            // use formatDecimal. The same split decides the change format below.
                            if (isB || isQDF) {
                                curPrice = NumberValidationUtil.formatDecimal2(stockItem.lastClosePrice);
                            } else {
                                curPrice = NumberValidationUtil.formatDecimal(stockItem.lastClosePrice);
                            }
                        }

                    } else {
                        if (isB || isQDF) {
                            curPrice = NumberValidationUtil.formatDecimal2(stockItem.curPrice);
                        } else {
                            curPrice = NumberValidationUtil.formatDecimal(stockItem.curPrice);
                        }
                    }
                } catch (Exception e) {
                    if (isB || isQDF) {
                        curPrice = NumberValidationUtil.formatDecimal2(stockItem.curPrice);
                    } else {
                        curPrice = NumberValidationUtil.formatDecimal(stockItem.curPrice);
                    }
                }
            }

            curr_price_tv.setText(curPrice);
        } catch (Exception e) {
            curr_price_tv.setText(stockItem.curPrice);
        }


        TextView price_change_rate_tv = (TextView) rightColumn
                .findViewById(R.id.price_change_rate);
        TextView price_change_tv = (TextView) rightColumn.findViewById(R.id.price_change);

        try {
            /** 涨跌幅 */
            float changeRate = Float.parseFloat(stockItem.changeRate);
            String changeRateStr = NumberValidationUtil.formatDecimal(changeRate);
            // One sign test colors both the change-rate cell and the change cell, and only a
            // positive rate gets a "+". Example: "2.5" shows "+" and formatDecimal(2.5) then "%"
            // in the rise color; "-1.2" gets the drop color with no added sign; "0" gets the gray
            // equal color.
            if (changeRate > 0) {
                price_change_rate_tv.setTextColor(getResources().getColor(riseColorId));
                price_change_tv.setTextColor(getResources().getColor(riseColorId));
                price_change_rate_tv.setText("+" + changeRateStr + "%");
            } else if (changeRate < 0) {
                price_change_rate_tv.setTextColor(getResources().getColor(dropColorId));
                price_change_tv.setTextColor(getResources().getColor(dropColorId));
                price_change_rate_tv.setText(changeRateStr + "%");
            } else {
                price_change_rate_tv.setTextColor(getResources().getColor(equalColorId));
                price_change_tv.setTextColor(getResources().getColor(equalColorId));
                price_change_rate_tv.setText(changeRateStr + "%");
            }
        } catch (Exception e) {
            // A change rate that cannot be parsed shows its raw text in the equal color, and the
            // change cell below gets that color as well.
            price_change_rate_tv.setTextColor(getResources().getColor(equalColorId));
            price_change_tv.setTextColor(getResources().getColor(equalColorId));
            price_change_rate_tv.setText(stockItem.changeRate);
        }


        /** 涨跌 */
        String change = "";
        // The change is formatted by market first; its sign is added in a separate step below from
        // the raw value.
        if (StockEnum.HK.type.equals(stockItem.market)) {

            change = NumberValidationUtil.formatDecimal2(stockItem.change);
        } else if (StockEnum.isUSStockContainPink(stockItem.market)) {

            // Uses the price string shown above, which may be the last close. Example: a US
            // curPrice "0" with lastClosePrice "0.8" shows a price below 1, so the change is
            // formatted with fourPoint too.
            if (FloatParseUtil.parseFloat(curPrice) < 1) { // 小于1块钱的需要显示4位小数
                change = BigDecimalUtil
                        .fourPoint(stockItem.change);
            } else {
                change = NumberValidationUtil
                        .formatDecimal2(stockItem.change);
            }
        } else {
            if (isB || isQDF) {
                change = NumberValidationUtil
                        .formatDecimal2(stockItem.change);
            } else {
                change = NumberValidationUtil
                        .formatDecimal(stockItem.change);
            }

        }

        try {
            // The raw change is parsed again only to decide the "+". Example: "0.05" shows "+" in
            // front of the formatted value; "0" or a negative value shows as formatted;
            // unparseable text shows the formatted string without a sign.
            float chg = Float.parseFloat(stockItem.change);
            if (chg > 0) {
                price_change_tv.setText("+" + change);
            } else {
                price_change_tv.setText(change);
            }
        } catch (Exception e) {
            price_change_tv.setText(change);
        }


        /** 成交量 */
        try {
            // Volume, turnover and market value are each parsed as float and passed to
            // intConvertStringFormat; any parse or format failure shows the raw string instead.
            String volumeStr = NumberValidationUtil.intConvertStringFormat(Float
                    .parseFloat(stockItem.volume));
            ((TextView) rightColumn.findViewById(R.id.volume)).setText(volumeStr);
        } catch (Exception e) {
            ((TextView) rightColumn.findViewById(R.id.volume)).setText(stockItem.volume);
        }

        /** 成交额 */
        try {
            String turnoverStr = NumberValidationUtil.intConvertStringFormat(Float
                    .parseFloat(stockItem.turnover));
            ((TextView) rightColumn.findViewById(R.id.turnover)).setText(turnoverStr);
        } catch (Exception e) {
            ((TextView) rightColumn.findViewById(R.id.turnover)).setText(stockItem.turnover);
        }

        /** 市值 */
        try {
            String marketValueStr = NumberValidationUtil.intConvertStringFormat(Float
                    .parseFloat(stockItem.marketValue));
            ((TextView) rightColumn.findViewById(R.id.total_market_value)).setText(marketValueStr);
        } catch (Exception e) {
            ((TextView) rightColumn.findViewById(R.id.total_market_value)).setText(stockItem.marketValue);
        }

        //点击事件
        OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
            // One listener serves both halves of the row. A new listener is set on every bind, so
            // a reused row opens the stock it now shows.
            @Override
            public void onSingleClick(View v) {
                // The stock type is looked up from the item's stockType through StockTypeEnum and
                // passed with code, market and name.
                UITools.intentStockInfo(ExtendStockListActivity.this, stockItem.code, stockItem.market, stockItem.name, StockTypeEnum.getStockTypeEnumByJYType(stockItem.stockType).type, null);
            }
        };
        leftColumn.setOnClickListener(onClickListenerForSingle);
        rightColumn.setOnClickListener(onClickListenerForSingle);


    }


    /**
     * Receives every list request and moves its work onto the UI thread with runOnUiThread. When
     * the activity is finishing, nothing is done.
     */
    IJavaResponseHandler<List<JYStockItem>> moreDataCallback = new IJavaResponseHandler<List<JYStockItem>>() {

        @Override
        public void onResponseSuccess(final List<JYStockItem> stockItemList) {
            // Checked before posting, so a response arriving while the activity is finishing never
            // touches its views.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The spinner, the loading view and any visible empty view are cleared
                        // before the result is checked, so even an ignored null result clears
                        // them.
                        mSwipeRefreshLayout.setRefreshing(false);
                        loaddingView.setVisibility(View.GONE);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        // A null result with rows already shown keeps the old rows. A null result
                        // on an empty table, or an empty list, shows the empty view; an empty list
                        // does not clear rows already shown.
                        if (null == stockItemList) {
                            if (tableView.getColumnCount() > 0) {
                                return;
                            }
                        }

                        if (stockItemList == null || stockItemList.isEmpty()) {
                            if (emptyView == null) {
                                initEmptyView();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        boolean isNew = false;
                        // Rows are rebuilt when the count changes, the list holds a null item or
                        // the table is empty. With the same count, row i is reused for item i. A
                        // null item adds no row while building.
                        if (tableView.getColumnCount() > 0 && (tableView.getColumnCount() != stockItemList.size() || stockItemList.contains(null))) {
                            // Example: a list of 20 holding one null builds 19 rows, so the next
                            // list of 20 differs in count and is rebuilt again.
                            tableView.clearAllColumn();
                            isNew = true;
                        } else if (tableView.getColumnCount() == 0) {
                            isNew = true;
                        }
                        // Null items are skipped, so one non-US item is enough to show P/B.
                        // Example: three US items and one HK item give allUS false and a visible
                        // P/B column.
                        boolean allUS = true;
                        for (JYStockItem listItem : stockItemList) {
                            if (listItem != null && !StockEnum.isUSStockContainPink(listItem.market)) {
                                allUS = false;
                            }
                        }
                        // Set before the row loop because bindStockData copies this header cell's
                        // visibility into each row's P/B cell.
                        headerView.findViewById(R.id.pb_rate).setVisibility(allUS ? View.GONE : View.VISIBLE);
                        // The loop index is the list index, and it also picks the row to reuse, so
                        // row i is always bound to item i when rows are reused.
                        for (int i = 0; i < stockItemList.size(); i++) {
                            JYStockItem item = stockItemList.get(i);
                            if (item != null) {
                                View leftView = null;
                                View rightView = null;
                                if (isNew) {
                                    // Left and right layouts are inflated per item with no parent
                                    // and added together, so both halves always have the same row
                                    // count.
                                    leftView = LayoutInflater.from(ExtendStockListActivity.this).inflate(R.layout.extend_stock_column_left, null);
                                    rightView = LayoutInflater.from(ExtendStockListActivity.this).inflate(R.layout.extend_stock_column_right, null);
                                    tableView.addColumnView(leftView, rightView);
                                } else {
                                    leftView = tableView.getLeftColumnView(i);
                                    rightView = tableView.getRightColumnView(i);
                                }
                                bindStockData(leftView, rightView, item);
                            }
                        }

                        // One disclaimer listener is built per response and used only by the
                        // footer cases below.
                        OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                UITools.openStockDisclaimer(ExtendStockListActivity.this);
                            }
                        };

                        //港股
                        if(stockItemList.get(0) != null && StockEnum.HK.type.equals(stockItemList.get(0).market)) {
                            //设置点击事件
                            tableView.setFooterViewClickListener(onClickListenerForSingle);
                            //设置文本信息
                            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                                // A user with HK authority, while the HK agreement switch is on,
                                // sees only the disclaimer; -1 leaves out the second text.
                                // Everyone else also sees text_hk_stock_bmp_quotation.
                                tableView.setFooterText(R.string.text_disclaimer,-1);
                            } else {
                                tableView.setFooterText(R.string.text_disclaimer, R.string.text_hk_stock_bmp_quotation);
                            }

                        //美股
                        } else if (stockItemList.get(0) != null && StockEnum.isUSStockOrPink(stockItemList.get(0).market, stockItemList.get(0).securityType == 9 ? "O" : null)) {
                            //设置点击事件
                            tableView.setFooterViewClickListener(onClickListenerForSingle);

                            //设置文案信息
                            if (stockItemList.get(0).delayTag) {
                                tableView.setFooterText(R.string.text_disclaimer, R.string.text_us_stock_delay_quotation);
                            } else {
                                tableView.setFooterText(R.string.text_disclaimer, -1);
                            }
                        }

                        //展示滑动引导
                        if (slideTipsPopupWindow == null && AppConfig.getSwitch("StockSlideGuide", true)) {
                            slideTipsPopupWindow = new SlideTipsPopupWindow(ExtendStockListActivity.this);
                            tableView.setScrollXListener(new ExtendScrollTableView.ScrollXListener() {
                                @Override
                                public void scrollX(int scrollx) {
                                    // Fires once the table scrolls more than 10dp sideways. If the
                                    // guide is showing, it is dismissed and the switch is stored
                                    // as false so later screens skip it. The listener is removed
                                    // either way; a scroll before the guide appears leaves the
                                    // switch on, and the guide then stays until onDestroy.
                                    if(scrollx>DeviceManager.dip2px(AppContext.appContext,10f)){
                                        if(slideTipsPopupWindow.isShowing()){
                                            slideTipsPopupWindow.dismiss();
                                            AppConfig.setSwitch("StockSlideGuide",false);
                                        }
                                        tableView.setScrollXListener(null);
                                    }
                                }
                            });
                            // Shown 500 ms after the rows are bound, anchored to the table at its
                            // top right with offsets of 15dp and 113dp.
                            tableView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                            // Any exception from showing the popup, such as the
                                            // window no longer being able to host it, is caught
                                            // and ignored.
                                            try{
                                                slideTipsPopupWindow.showAtLocation(tableView
                                                        ,Gravity.TOP|Gravity.RIGHT ,DeviceManager.dip2px(AppContext.appContext,15f),DeviceManager.dip2px(AppContext.appContext,113f));
                                            }catch (Exception e){
                                            }
                                }
                            },500L);
                        }

                    }
                });
            }
        }

        // Same handling in all three failure callbacks, so a change must be made in each. Example:
        // a refresh that fails after 20 rows are shown keeps the rows and hides the empty view; a
        // failure on the first load shows the empty view, whose tap retries.
        @Override
        public void onResponseFail(int errCode, String errMsg) {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        loaddingView.setVisibility(View.GONE);
                        // A table with no rows has nothing else to show, so the empty view is
                        // inflated if needed and shown.
                        if (tableView.getColumnCount() == 0) {
                            if (emptyView == null) {
                                initEmptyView();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

        // Same as the int-code failure above; the error code and message are not used here either.
        @Override
        public void onResponseFail(String errCode, String errMsg) {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        loaddingView.setVisibility(View.GONE);
                        if (tableView.getColumnCount() == 0) {
                            if (emptyView == null) {
                                initEmptyView();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }

        }

        // Same as the failure callbacks above; the server message is not shown.
        @Override
        public void onServerError(String errMsg) {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        loaddingView.setVisibility(View.GONE);
                        if (tableView.getColumnCount() == 0) {
                            if (emptyView == null) {
                                initEmptyView();
                            }
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

    };

    /**
     * Toggles the server-side sort for the tapped header cell and re-requests. Sort type 0 goes
     * with the up icon and 1 with the down icon. Tapping the active field flips the type; tapping
     * another field selects it with type 0.
     */
    private OnClickListenerForSingle sortClickListener = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // Without a request model there is nothing to sort, so the tap returns before any icon
            // is cleared.
            if(moreRequestModel==null){
                return;
            }
            int selId = v.getId();
            // All header cells are reset to the neutral icon first, so only the tapped cell ends
            // with an arrow.
            int count = headerView.getChildCount();
            for (int i = 0; i < count; i++) {
                ((TextView) headerView.getChildAt(i)).setCompoundDrawables(null, null, noSortDrawable, null);
            }
            // Example for each field below: from field "ZDF", one tap on the price cell sets "ZXJ"
            // with type 0 and the up icon; a second tap gives type 1 and the down icon; a third
            // gives type 0 and up again. A type other than 0 or 1 on the active field is left as
            // is and the cell keeps the neutral icon.
            if (selId == R.id.curr_price) {
                if ("ZXJ".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.curr_price)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.curr_price)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "ZXJ";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.curr_price)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.price_change_rate) {
                if ("ZDF".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.price_change_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.price_change_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "ZDF";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.price_change_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.price_change) {
                if ("ZDE".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.price_change)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.price_change)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "ZDE";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.price_change)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.turnover_rate) {
                if ("HSL".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.turnover_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.turnover_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "HSL";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.turnover_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.amplitude) {
                if ("ZF".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.amplitude)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.amplitude)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "ZF";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.amplitude)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.volume) {
                if ("CJL".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.volume)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.volume)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "CJL";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.volume)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.turnover) {
                if ("CJE".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.turnover)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.turnover)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "CJE";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.turnover)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.ttm_pe_rate) {
                if ("SYLTTM".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.ttm_pe_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.ttm_pe_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "SYLTTM";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.ttm_pe_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.pb_rate) {
                if ("SJL".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.pb_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.pb_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "SJL";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.pb_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            } else if (selId == R.id.total_market_value) {
                if ("SZHI".equals(moreRequestModel.sortMarketReqDto.sortField)) {
                    if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                        ((TextView) headerView.findViewById(R.id.total_market_value)).setCompoundDrawables(null, null, sortDownDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 1;
                    } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                        ((TextView) headerView.findViewById(R.id.total_market_value)).setCompoundDrawables(null, null, sortUpDrawable, null);
                        moreRequestModel.sortMarketReqDto.sortType = 0;
                    }
                } else {
                    moreRequestModel.sortMarketReqDto.sortField = "SZHI";
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                    ((TextView) headerView.findViewById(R.id.total_market_value)).setCompoundDrawables(null, null, sortUpDrawable, null);
                }
            }
            // The request is sent even when the tapped id matched no field, in which case the
            // model is unchanged and every icon is neutral.
            loaddingView.setVisibility(View.VISIBLE);
            presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
        }
    };

    /**
     * Wires every header cell to sortClickListener, then marks the field already in
     * moreRequestModel with the icon for its sort type. It must run after the drawables get bounds
     * and after moreRequestModel is read in onCreate.
     */
    private void initHeaderView() {
        int count = this.headerView.getChildCount();
        for (int i = 0; i < count; i++) {
            // Listeners are set before the null check, so cells are clickable even without a
            // model; sortClickListener then returns at once.
            this.headerView.getChildAt(i).setOnClickListener(sortClickListener);
        }
        // With no model, header cells keep the icons their layout gives them.
        if(moreRequestModel==null){
            //未传入排序参数时不设置排序图标
            return;
        }
        // Only the active field's cell is changed here; the other cells are not reset to the
        // neutral icon. Type 0 draws the up icon, type 1 the down icon, and any other type draws
        // neither.
        if ("ZXJ".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.curr_price)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.curr_price)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("ZDF".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.price_change_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.price_change_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("ZDE".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.price_change)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.price_change)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("HSL".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.turnover_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.turnover_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("ZF".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.amplitude)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.amplitude)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("CJL".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.volume)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.volume)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("CJE".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.turnover)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.turnover)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("SYLTTM".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.ttm_pe_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.ttm_pe_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("SJL".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.pb_rate)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.pb_rate)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        } else if ("SZHI".equals(moreRequestModel.sortMarketReqDto.sortField)) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView) this.headerView.findViewById(R.id.total_market_value)).setCompoundDrawables(null, null, sortUpDrawable, null);
            } else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView) this.headerView.findViewById(R.id.total_market_value)).setCompoundDrawables(null, null, sortDownDrawable, null);
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so every caller checks that emptyView is null before
     * calling this.
     */
    protected void initEmptyView() {
        emptyView = emptyViewStub.inflate();
        // Tapping the empty view shows the loading view and resends the current request. The empty
        // view is hidden by the success callback, not by this tap.
        emptyView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                loaddingView.setVisibility(View.VISIBLE);
                presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
            }
        });
    }

    /**
     * On reconnect, the network error message is hidden, and an empty view that is showing
     * triggers a new request. Both steps run only when mPageStateView is present.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (mPageStateView != null) {
                mPageStateView.hideNetworkErrorMessage();
                if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    // onRefresh neither shows the loading view nor starts the swipe spinner, so
                    // this retry runs without a visible indicator until the response arrives.
                    onRefresh();
                }
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            if (mPageStateView != null) {
                // On disconnect, rows already shown stay on screen under the error message.
                mPageStateView.showNetworkErrorMessage(2);
            }
        }

    }

    /**
     * Called by the swipe gesture, which shows its own spinner, and by onConnectionChange; each
     * response path stops the spinner.
     */
    @Override
    public void onRefresh() {
        presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: onCreate requests, the first onResume is skipped, and after returning from a
        // stock detail page the next onResume reloads with the current sort.
        if (!isFirstTimeResume) {
            presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
        }
        isFirstTimeResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
        // Registered in onStart and removed in onStop, so connectivity events reach
        // onConnectionChange only between the two.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }
}
