/*
 * Shows a ranked table of stocks with a fixed left column (name, code, market flag, delay flag)
 * and a horizontally scrolling right part holding price, change and further figures. onCreate
 * reads a JYMoreReqDto from the intent, builds the header and sends the first request through
 * MarketMoreDataPresenter. Every request, whether from the first load, pull-to-refresh, a later
 * resume, the empty-view retry or a sort tap, reports to moreDataCallback, which rebuilds or
 * rebinds the rows with bindStockData. Tapping the div_ttm header cell toggles sortType between 0
 * and 1, and a cached list for each sort type is reused before any new request is sent.
 * Connectivity events show or hide a network error message and retry when the empty view is
 * showing.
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
import com.melledex.zytx.utils.DeviceManager;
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
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.SlideTipsPopupWindow;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高股息股票列表
 */
public class ExtendStockListActivityForHighDiv extends ModuleActivity
        implements SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener,ScreenAutoTracker{

    // 表格控件
    private ExtendScrollTableView tableView;
    // 表格的头部
    private LinearLayout headerView;


    // 传入的请求参数
    private JYMoreRequestModel moreRequestModel;
    // 排序类型为0时的数据
    private List<JYStockItem> stockItemList0;
    // 排序类型为1时的数据
    private List<JYStockItem> stockItemList1;
    // 第一次创建界面
    private boolean isFirstCreate = true;
    /**
     * Loading overlay. It is shown before each request from onCreate, a sort tap or the empty
     * view, and every callback path hides it again.
     */
    private CmbiLoaddingView loaddingView;

    /**
     * Pull-to-refresh container. Its spinner is turned off in every callback branch, so a refresh
     * never stays spinning after a response or a failure.
     */
    protected InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Inflated lazily from emptyViewStub by initEmptyView. It stays null until the first empty or
     * failed load, so every caller null-checks it before use.
     */
    protected View emptyView;
    /**
     * A ViewStub can be inflated only once, which is why callers call initEmptyView only while
     * emptyView is still null.
     */
    protected ViewStub emptyViewStub;


    /**
     * Colour resources for rising, falling and unchanged values. onCreate swaps rise and drop when
     * the rise/drop setting equals 1, and bindStockData reads these fields instead of fixed
     * colours.
     */
    protected int riseColorId = R.color.stock_red;
    protected int dropColorId = R.color.stock_green;
    protected int equalColorId = R.color.stock_gray;

    // 请求行情更多数据的Presenter
    private MarketMoreDataPresenter presenter;

    /**
     * Lets onResume skip the first resume, since onCreate has already sent the initial request,
     * and reload on every later return to the page.
     */
    private boolean isFirstTimeResume = true;

    // 请求数据的结果回调
    IJavaResponseHandler<List<JYStockItem>> moreDataCallback = new IJavaResponseHandler<List<JYStockItem>>() {

        // For a failure, the spinner and loading overlay are stopped. If the table has no rows,
        // the empty view is shown (inflated on first use) so the user can tap it to retry.
        // Otherwise rows from an earlier load stay visible and any empty view is hidden.
        @Override
        public void onResponseFail(int code, String message) {
            // Skips all UI work once the activity is finishing, so no views are touched after
            // finish().
            if (isFinishing()) { return; }
            // The presenter may call back off the main thread, so all view changes are posted to
            // the UI thread. When the caller is already on the UI thread, as with the cached-list
            // path in sortClickListener, runOnUiThread runs the block immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    getLoaddingView().setVisibility(View.GONE);
                    if (getTableView().getColumnCount() == 0){
                        if (emptyView == null){
                            initEmptyView();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE){
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Same handling as the numeric-code failure above, for failures that carry a string error
        // code.
        @Override
        public void onResponseFail(String errorCode, final String errorMessage) {
            if (isFinishing()) { return; }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    getLoaddingView().setVisibility(View.GONE);
                    if (getTableView().getColumnCount() == 0){
                        if (emptyView == null){
                            initEmptyView();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE){
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Server errors get the same treatment: an empty table shows the retry view, and a filled
        // table keeps its rows.
        @Override
        public void onServerError(String message) {
            if (isFinishing()) { return; }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    getLoaddingView().setVisibility(View.GONE);
                    if (getTableView().getColumnCount() == 0){
                        if (emptyView == null){
                            initEmptyView();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE){
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // Success path. Non-empty lists are cached by sort type and drawn as rows. The footer is
        // set from the first item's market, and the swipe guide is shown once. A null or empty
        // list with no rows shows the empty view.
        @Override
        public void onResponseSuccess(final List<JYStockItem> stockItemList) {
            if (isFinishing()) { return; }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    getLoaddingView().setVisibility(View.GONE);
                    // Hidden up front because any success either draws rows or shows the empty
                    // view again further down.
                    if (emptyView != null){
                        emptyView.setVisibility(View.GONE);
                    }
                    // A null list while rows already exist keeps the current table untouched. A
                    // null list with an empty table falls through to the else branch and shows the
                    // empty view.
                    if (stockItemList == null && getTableView().getColumnCount() > 0){return;}
                    // 通过响应结果显示界面
                    if (stockItemList != null && !stockItemList.isEmpty()) {
                        // The list is cached under the sort type that was current when the
                        // callback ran, so sortClickListener can redraw that order later without a
                        // network call. A later response for the same sort type overwrites the
                        // entry.
                        if (moreRequestModel != null && moreRequestModel.sortMarketReqDto != null) {
                            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                                stockItemList0 = stockItemList;
                            } else {
                                stockItemList1 = stockItemList;
                            }
                        }
                        boolean isAddView = false;
                        // Rows are rebuilt when the row count changes or the list holds a null item.
                        // A response of the same size reuses the existing column views and rebinds
                        // them in place. For example, 20 rows followed by 20 rows reuses the views,
                        // while 20 followed by 15 clears the table and inflates 15 new pairs.
                        if (getTableView().getColumnCount() > 0 && (getTableView().getColumnCount() != stockItemList.size() || stockItemList.contains(null))){
                            getTableView().clearAllColumn();
                            isAddView = true;
                        }else if (getTableView().getColumnCount() == 0){
                            isAddView = true;
                        }
                        // In reuse mode the size matches the column count and no item is null, so
                        // getLeftColumnView(index) has a view for every index. In add mode, null
                        // items are skipped and simply produce no row.
                        for (int index = 0; index < stockItemList.size(); index++) {
                            JYStockItem stockItem = stockItemList.get(index);
                            if (stockItem == null) { continue; }
                            View leftView;
                            View rightView;
                            // 添加左右两块列
                            if (isAddView) {
                                leftView = LayoutInflater.from(ExtendStockListActivityForHighDiv.this)
                                        .inflate(R.layout.extend_stock_column_left, null);
                                rightView= LayoutInflater.from(ExtendStockListActivityForHighDiv.this)
                                        .inflate(R.layout.extend_stock_column_right_for_high_div, null);
                                getTableView().addColumnView(leftView, rightView);
                            } else {
                                // 获取左右两块列
                                leftView = getTableView().getLeftColumnView(index);
                                rightView = getTableView().getRightColumnView(index);
                            }
                            // 绑定控件上的数据
                            bindStockData(leftView, rightView, stockItem);
                        }
                        // One click listener is shared by the footer in both the HK and the US
                        // branch.
                        OnClickListenerForSingle footerClickListener = new OnClickListenerForSingle() {
                            @Override
                            public void onSingleClick(View v) {
                                // 打开免责声明
                                UITools.openStockDisclaimer(ExtendStockListActivityForHighDiv.this);
                            }
                        };
                        // The footer depends only on the first item's market. For HK or US it is
                        // set as below, and for any other market the footer is left as it was.
                        if (stockItemList.get(0) != null && StockEnum.HK.type.equals(stockItemList.get(0).market)) {
                            getTableView().setFooterViewClickListener(footerClickListener);
                            // HK users with HK authority, and with the agreement switch on, get
                            // only the disclaimer text (-1 is passed as the second id). All other
                            // HK users get the disclaimer plus the text_hk_stock_bmp_quotation
                            // string.
                            if (UserConfig.getUserHKAuthority()&&
                                    SwitchConstants.isFindAgreementForHKStock()) {
                                getTableView().setFooterText(R.string.text_disclaimer, -1);
                            } else {
                                getTableView().setFooterText(R.string.text_disclaimer,
                                        R.string.text_hk_stock_bmp_quotation);
                            }
                        } else if (stockItemList.get(0) != null && StockEnum.US.type.equals(stockItemList.get(0).market)) {
                            getTableView().setFooterViewClickListener(footerClickListener);
                            // The first US item's delayTag decides whether the delayed-quotation
                            // text follows the disclaimer.
                            if (stockItemList.get(0).delayTag) {
                                getTableView().setFooterText(R.string.text_disclaimer,
                                        R.string.text_us_stock_delay_quotation);
                            } else {
                                getTableView().setFooterText(R.string.text_disclaimer, -1);
                            }
                        }
                        // The guide popup is created at most once per activity, and only while the
                        // StockSlideGuide switch is on (default true), so later responses do not
                        // stack more popups.
                        if (slideTipsPopupWindow == null&&
                                AppConfig.getSwitch("StockSlideGuide", true)) {
                            slideTipsPopupWindow = new SlideTipsPopupWindow(ExtendStockListActivityForHighDiv.this);
                            getTableView().setScrollXListener(new ExtendScrollTableView.ScrollXListener() {
                                @Override
                                public void scrollX(int scrollX) {
                                    // Reacts only after more than 10 dp of horizontal scroll. If
                                    // the guide is showing, it is dismissed and the switch is
                                    // stored as false so it won't appear on later visits. The
                                    // listener is removed either way, so this check runs at most
                                    // once.
                                    if (scrollX > DeviceManager.dip2px(AppContext.appContext, 10)) {
                                        if (slideTipsPopupWindow.isShowing()) {
                                            slideTipsPopupWindow.dismiss();
                                            AppConfig.setSwitch("StockSlideGuide", false);
                                        }
                                        getTableView().setScrollXListener(null);
                                    }
                                }
                            });
                            // The popup is shown 500 ms later at the table's top-right, offset by
                            // 15 dp and 113 dp. Any exception from showAtLocation is swallowed, so
                            // a popup that cannot be shown never breaks the row rendering.
                            getTableView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // 显示左滑提示框
                                        slideTipsPopupWindow.showAtLocation(getTableView(), Gravity.TOP | Gravity.RIGHT,
                                                DeviceManager.dip2px(AppContext.appContext, 15),
                                                DeviceManager.dip2px(AppContext.appContext, 113));
                                    }catch (Exception e){}
                                }
                            }, 500);
                        }
                    }else{
                        // A null or empty list with no rows to keep shows the retry view.
                        // emptyView is inflated here on first use.
                        if (emptyView == null){
                            initEmptyView();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    // 头部的排序箭头的点击
    private OnClickListenerForSingle sortClickListener = new OnClickListenerForSingle() {
        // Handles taps on the header's div_ttm cell only. It flips sortType between 0 and 1 and
        // updates the arrow. A sortType that is neither 0 nor 1 is left unchanged and goes
        // straight to the cache-or-request step.
        @Override
        public void onSingleClick(View v) {
            // With no request model there is no sort state to toggle, so the tap is ignored.
            if (moreRequestModel == null) { return; }
            if (v.getId() == R.id.div_ttm) {
                // sortType 0 is drawn with the up arrow and sortType 1 with the down arrow,
                // matching initHeaderView. A tap moves 0 to 1 with the down arrow, or 1 to 0 with
                // the up arrow.
                if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                    ((TextView)getHeaderView().findViewById(R.id.div_ttm)).setCompoundDrawables(null, null,
                            getSortDownDrawable(), null);
                    moreRequestModel.sortMarketReqDto.sortType = 1;
                }
                else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                    ((TextView)getHeaderView().findViewById(R.id.div_ttm)).setCompoundDrawables(null, null,
                            getSortUpDrawable(), null);
                    moreRequestModel.sortMarketReqDto.sortType = 0;
                }
                // Example: the first load with sortType 0 fills stockItemList0. The first tap
                // switches to 1, finds no cached list and sends a request. A second tap switches
                // back to 0 and redraws from stockItemList0 through the callback, with no loading
                // overlay and no request.
                if (stockItemList0 != null && moreRequestModel.sortMarketReqDto.sortType == 0) {
                    // 使用缓存的数据
                    moreDataCallback.onResponseSuccess(getStockItemList0());
                }
                else if (stockItemList1 != null && moreRequestModel.sortMarketReqDto.sortType == 1) {
                    moreDataCallback.onResponseSuccess(getStockItemList1());
                }
                else {
                    // 显示加载框
                    getLoaddingView().setVisibility(View.VISIBLE);
                    // 发起请求(实时请求行情的数据)
                    getPresenter().requestMoreDataList(getMoreRequestModel(), moreDataCallback);
                }
            }

        }
    };

    // 排序的箭头图标
    private Drawable noSortDrawable;
    private Drawable sortUpDrawable;
    private Drawable sortDownDrawable;

    /**
     * 给股票列表的列表控件绑定数据
     *
     * @param leftView  左边的非滑动控件部分
     * @param rightView 右边的滑动控件部分
     * @param stockItem 数据对象
     */
    private void bindStockData(View leftView, View rightView, final JYStockItem stockItem) {
        // Market flag text shown in the left column. It starts as the SZ flag so that an unknown
        // market still gets a label.
        String searchFlag;

        ((TextView) leftView.findViewById(R.id.text_stock_name)).setText(stockItem.name);
        ((TextView) leftView.findViewById(R.id.text_stock_code)).setText(stockItem.code);
        // The delay flag is set explicitly both ways because reused row views may still show the
        // state from a previous item.
        if (stockItem.delayTag) {
            leftView.findViewById(R.id.delay_flag).setVisibility(View.VISIBLE);
        }
        else {
            leftView.findViewById(R.id.delay_flag).setVisibility(View.GONE);
        }
        ((TextView) rightView.findViewById(R.id.div_ttm)).setText(stockItem.dpsTtm);
        ((TextView) rightView.findViewById(R.id.amplitude)).setText(NumberValidationUtil.formatDecimal(stockItem.amplitude) +"%");
        ((TextView) rightView.findViewById(R.id.div_rate_ttm)).setText(stockItem.dpsTtmRate);



        // US rows hide the pb_rate cell in both the row and the shared header. Nothing here makes
        // the header cell visible again, so once any US row is bound, the header cell stays hidden
        // for the activity's life.
        if (StockEnum.US.type.equals(stockItem.market)) {
            rightView.findViewById(R.id.pb_rate).setVisibility(View.GONE);
            getHeaderView().findViewById(R.id.pb_rate).setVisibility(View.GONE);
        }

        // Defaults to the SZ drawable and flag. The market checks below ignore case and override
        // the default for SH, HK and US.
        int drawableId = R.drawable.bg_flag_szstock;
        searchFlag = StockEnum.SZ.stockFlag;
        if (StockEnum.SZ.type.equalsIgnoreCase(stockItem.market)) { // 深圳
            drawableId = R.drawable.bg_flag_szstock;
            searchFlag = StockEnum.SZ.stockFlag;
        }
        else if (StockEnum.SH.type.equalsIgnoreCase(stockItem.market)) { // 上海
            drawableId = R.drawable.bg_flag_shstock;
            searchFlag = StockEnum.SH.stockFlag;
        }
        else if (StockEnum.HK.type.equalsIgnoreCase(stockItem.market)) { // 香港
            drawableId = R.drawable.bg_flag_hkstock;
            searchFlag = StockEnum.HK.stockFlag;
        }
        else if (StockEnum.US.type.equalsIgnoreCase(stockItem.market)) { // 美股
            drawableId = R.drawable.bg_flag_usstock;
            searchFlag = StockEnum.US.stockFlag;
            rightView.findViewById(R.id.pb_rate).setVisibility(View.GONE);
            getHeaderView().findViewById(R.id.pb_rate).setVisibility(View.GONE);
        }
        TextView textStockFlag  = (TextView) leftView.findViewById(R.id.stock_flag);
        textStockFlag.setBackgroundResource(drawableId);
        textStockFlag.setText(searchFlag);
        TextView currPriceForTalkingData = (TextView)rightView.findViewById(R.id.curr_price);
        // Price text. A current price that parses as 0 falls back to the last close, and if both
        // are 0 the cell shows "--". Example: curPrice "0" and lastClosePrice "12.3" shows 12.3
        // through the chosen formatter. If a price can't be parsed, curPrice is formatted anyway,
        // and if that also throws, the raw string is shown.
        try {
            // HK and US prices always use formatDecimal2. Other markets use formatDecimal2 only
            // for B stocks or HS ETFs and formatDecimal for the rest.
            if (StockEnum.HK.type.equals(stockItem.market) || StockEnum.US.type.equals(stockItem.market)) {
                try {
                    float tempCur = Float.parseFloat(stockItem.curPrice);
                    float tempLastClose = Float.parseFloat(stockItem.lastClosePrice);
                    if (tempCur == 0) {
                        if (tempLastClose != 0) {
                            currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal2(stockItem.lastClosePrice));
                        } else {
                            currPriceForTalkingData.setText("--");
                        }
                    } else {
                        currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal2(stockItem.curPrice));
                    }
                } catch (Exception ex) {
                    currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal2(stockItem.curPrice));
                }
            } else {
                boolean sz_shStockB = StockCodeUtil.isBStock(stockItem.market, stockItem.code);
                boolean isHSETF = StockCodeUtil.isHSETF(stockItem.securityType);
                try {
                    float tempCur = Float.parseFloat(stockItem.curPrice);
                    float tempLastClose = Float.parseFloat(stockItem.lastClosePrice);
                    if (tempCur == 0) {
                        if (tempLastClose != 0) {
                            if (sz_shStockB || isHSETF)
                                currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal2(stockItem.lastClosePrice));
                            else
                                currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal(stockItem.lastClosePrice));
                        } else {
                            currPriceForTalkingData.setText("--");
                        }
                    } else {
                        if (sz_shStockB || isHSETF) {
                            currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal2(stockItem.curPrice));
                        } else {
                            currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal(stockItem.curPrice));
                        }
                    }
                } catch (Exception ex) {
                    if (sz_shStockB || isHSETF)
                        currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal2(stockItem.curPrice));
                    else
                        currPriceForTalkingData.setText(NumberValidationUtil.formatDecimal(stockItem.curPrice));

                }
            }
        } catch (Exception ex) {
            currPriceForTalkingData.setText(stockItem.curPrice);
        }

        TextView textPriceChangeRate = (TextView) rightView.findViewById(R.id.price_change_rate);
        TextView textPriceChange = (TextView) rightView.findViewById(R.id.price_change);
        // Colours both the change rate and the change cells by the sign of the parsed change rate,
        // not the change itself. Example: "1.5" becomes rise colour and "+" + formatDecimal(1.5) +
        // "%"; "-0.8" gets the drop colour and no added sign. A parse failure shows the raw string
        // in the unchanged colour, without a percent sign.
        try {
            float changeRateFloat = Float.parseFloat(stockItem.changeRate);
            String changeRateStr = NumberValidationUtil.formatDecimal(changeRateFloat);
            if (changeRateFloat > 0) {
                textPriceChangeRate.setTextColor(getResources().getColor(riseColorId));
                textPriceChange.setTextColor(getResources().getColor(riseColorId));
                // A char followed by a String concatenates into text, so this produces a string
                // rather than adding character codes.
                textPriceChangeRate.setText('+' + changeRateStr + '%');
            }
            else if (changeRateFloat < 0) {
                textPriceChangeRate.setTextColor(getResources().getColor(dropColorId));
                textPriceChange.setTextColor(getResources().getColor(dropColorId));
                textPriceChangeRate.setText(changeRateStr + '%');
            }
            else {
                textPriceChangeRate.setTextColor(getResources().getColor(equalColorId));
                textPriceChange.setTextColor(getResources().getColor(equalColorId));
                textPriceChangeRate.setText(changeRateStr + '%');
            }
        }
        catch (Exception ex) {
            textPriceChangeRate.setTextColor(getResources().getColor(equalColorId));
            textPriceChange.setTextColor(getResources().getColor(equalColorId));
            textPriceChangeRate.setText(stockItem.changeRate);
        }

        // The change text uses formatDecimal2 for HK and US and formatDecimal elsewhere. It is
        // formatted before parsing so that the catch branch below still has text to show.
        String changeStr;
        if (StockEnum.HK.type.equals(stockItem.market) || StockEnum.US.type.equals(stockItem.market)) {
            changeStr = NumberValidationUtil.formatDecimal2(stockItem.change);
        } else {
            changeStr = NumberValidationUtil.formatDecimal(stockItem.change);
        }

        // Only a change that parses as positive gets a "+" prefix. Negative values keep their own
        // sign, and unparseable values show the formatted string unchanged.
        try {
            float changeFloat = Float.parseFloat(stockItem.change);
            if (changeFloat > 0) {
                changeStr = "+" + changeStr;
                textPriceChange.setText(changeStr);
            } else {
                textPriceChange.setText(changeStr);
            }
        } catch (Exception ex) {
            textPriceChange.setText(changeStr);
        }

        TextView marketValueForTalkingData = (TextView)rightView.findViewById(R.id.total_market_value);
        // Market value is parsed as a float and passed to intConvertStringFormat. If it can't be
        // parsed, the raw string is shown.
        try{
            String marketVStr = NumberValidationUtil.intConvertStringFormat(Float.parseFloat(stockItem.marketValue));
            marketValueForTalkingData.setText(marketVStr);
        }
        catch (Exception ex){
            marketValueForTalkingData.setText(stockItem.marketValue);
        }

        // The same listener is set on both halves of the row, so a tap anywhere on it opens the
        // stock detail page with this item's code, market, name and a type mapped from stockType.
        // The listener is replaced on every bind, so reused rows open the item they now show.
        OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                UITools.intentStockInfo(
                        ExtendStockListActivityForHighDiv.this,
                        stockItem.code,
                        stockItem.market,
                        stockItem.name,
                        StockTypeEnum.getStockTypeEnumByJYType(stockItem.stockType).type,null);
            }
        };
        leftView.setOnClickListener(onClickListenerForSingle);
        rightView.setOnClickListener(onClickListenerForSingle);
    }

    // 初始化表格的头部
    private void initHeaderView() {
        // 给排序箭头添加点击的监听器
        getHeaderView().findViewById(R.id.div_ttm).setOnClickListener(sortClickListener);
        // Sets the arrow to match the sort type passed in through the intent. With no request
        // model, no arrow is set. This must run after onCreate has loaded and bounded the sort
        // drawables.
        if (moreRequestModel != null) {
            if (moreRequestModel.sortMarketReqDto.sortType == 0) {
                ((TextView)getHeaderView().findViewById(R.id.div_ttm))
                        .setCompoundDrawables(null, null,
                                getSortUpDrawable(), null);
            }
            else if (moreRequestModel.sortMarketReqDto.sortType == 1) {
                ((TextView)getHeaderView().findViewById(R.id.div_ttm))
                        .setCompoundDrawables(null, null,
                                getSortDownDrawable(), null);
            }
        }
    }

    /**
     * Fixed analytics properties for this screen, the same for every visit and market.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pre_page","行情市场港股");
        jsonObject.put("page_title","港股高股息");
        return jsonObject;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    /**
     * Inflates the stub and makes the whole empty view a retry button. The retry shows the loading
     * overlay and repeats the request with the current model, so it follows the sort type last
     * chosen. Call this only while emptyView is null, since a stub inflates once.
     */
    protected void initEmptyView(){
        emptyView = emptyViewStub.inflate();
        emptyView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                // 显示加载框
                getLoaddingView().setVisibility(View.VISIBLE);
                // 发起请求(实时请求行情的数据)
                getPresenter().requestMoreDataList(getMoreRequestModel(), moreDataCallback);
            }
        });
    }

    /**
     * On reconnect, the page state view's network message is hidden, and if the empty view is on
     * screen, the list is reloaded through onRefresh. On disconnect, the message is shown with
     * argument 2. Both branches do nothing when the page state view is null.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {

            if(mPageStateView!=null) {
                mPageStateView.hideNetworkErrorMessage();
                if(emptyView!=null&&emptyView.getVisibility() ==View.VISIBLE)
                    onRefresh();
            }

        } else if (event.getState() == ConnectivityState.DISCONNECTED) {

            if(mPageStateView!=null)
                mPageStateView.showNetworkErrorMessage(2);

        }
    }

    /**
     * Setup order matters. The views and drawables must exist before initHeaderView, and the
     * presenter must be created before the first request, because getPresenter simply returns the
     * field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_extend_stock_list);

        // A setting value of 1 swaps the rise and drop colours, so rising prices use stock_green
        // and falling ones use stock_red.
        if (AppConfig.getRiseDropSetting(this) == 1) {
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        }

        // The status bar background view is sized to the status bar height only when that height
        // is positive and layout params exist. Otherwise the layout's own height is kept.
        View statusBgView = findViewById(R.id.status_bar_bg);
        statusBgView.setVisibility(View.VISIBLE);
        int statusheight = DeviceManager.getStatusBarHeight(this);
        if (statusheight > 0) {
            if (statusBgView.getLayoutParams() != null) {
                statusBgView.getLayoutParams().height = statusheight;
            }
        }

        // Clears the translucent flags and asks the window to draw system bar backgrounds with a
        // transparent status bar, so content lays out behind the status bar. The status_bar_bg
        // view above fills that space.
        Window window=getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        tableView = (ExtendScrollTableView) findViewById(R.id.table_view);

        tableView.setFirstCellText(R.string.tab_stock_name);

        // The header row is inflated without a parent and handed to the table. Later lookups such
        // as the div_ttm arrow and pb_rate go through this headerView reference.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.extend_stock_column_header_for_high_div, null);
        tableView.addHeaderView(headerView);


        mPageStateView = (LinearLayoutPageStateView) findViewById(R.id.page_state_view);

        mSwipeRefreshLayout = (InterceptSwipeRefreshLayout) findViewById(R.id.refreshLayout_container);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Hands the table's vertical scroll view to the refresh layout.
        mSwipeRefreshLayout.setScrollView(tableView.verticalScrollView);

        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);
        emptyViewStub = (ViewStub)findViewById(R.id.empty_view_stub);

        Intent intent = getIntent();
        // The request DTO is optional. Without it, moreRequestModel stays null, sort taps are
        // ignored and no arrow is drawn, but requests are still sent with a null model.
        JYMoreReqDto moreReqDto = (JYMoreReqDto) intent.getSerializableExtra("moreReqDto");
        intent.getStringExtra("marketType");

        if (moreReqDto != null) {
            moreRequestModel = new JYMoreRequestModel();
            moreRequestModel.sortMarketReqDto = moreReqDto;
        }

        String title = intent.getStringExtra("title");

        TextView titleText = (TextView)findViewById(R.id.text_title);
        titleText.setText(title);
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // setCompoundDrawables draws a drawable only within its bounds, so each arrow gets bounds
        // equal to its minimum size before the header uses it.
        noSortDrawable = getResources().getDrawable(R.drawable.stock_sort_triangle);
        sortUpDrawable = getResources().getDrawable(R.drawable.ic_sort_up);
        sortDownDrawable = getResources().getDrawable(R.drawable.ic_sort_down);
        noSortDrawable.setBounds(0,0,noSortDrawable.getMinimumWidth(),noSortDrawable.getMinimumHeight());
        sortUpDrawable.setBounds(0,0,sortUpDrawable.getMinimumWidth(),sortUpDrawable.getMinimumHeight());
        sortDownDrawable.setBounds(0,0,sortDownDrawable.getMinimumWidth(),sortDownDrawable.getMinimumHeight());

        initHeaderView();

        // 显示加载框
        getLoaddingView().setVisibility(View.VISIBLE);
        // 发起请求(实时请求行情的数据)
        presenter = new MarketMoreDataPresenter();
        getPresenter().requestMoreDataList(getMoreRequestModel(), moreDataCallback);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending presenter work and dismisses a showing swipe guide before the activity
        // is destroyed, so the popup is not left attached to this window.
        getPresenter().cancel();
        if (slideTipsPopupWindow != null && slideTipsPopupWindow.isShowing()) {
            slideTipsPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the current model, so a reload keeps the active sort type and
        // updates that sort type's cache.
        getPresenter().requestMoreDataList(getMoreRequestModel(), moreDataCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads the list, which rebinds the existing rows in place
        // when the row count is unchanged.
        if (!isFirstTimeResume) {
            getPresenter().requestMoreDataList(getMoreRequestModel(), moreDataCallback);
        }
        isFirstTimeResume = false;
    }

    /**
     * Created lazily in the success callback when the StockSlideGuide switch is on. It stays null
     * otherwise, which is why onDestroy checks it.
     */
    SlideTipsPopupWindow slideTipsPopupWindow;

    @Override
    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
        // Registration here pairs with the unregister call in onStop, so connectivity callbacks
        // arrive only while the activity is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this,this,true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * Returns null; the screen name for tracking is not set here.
     */
    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Plain accessors for the fields above. getPresenter returns null until onCreate assigns the
     * presenter.
     */
    private LinearLayout getHeaderView() { return headerView; }
    private ExtendScrollTableView getTableView() { return tableView; }
    private JYMoreRequestModel getMoreRequestModel() { return moreRequestModel; }
    private List<JYStockItem> getStockItemList0() { return stockItemList0; }
    private List<JYStockItem> getStockItemList1() { return stockItemList1; }
    private CmbiLoaddingView getLoaddingView() { return loaddingView; }
    private Drawable getSortUpDrawable() { return sortUpDrawable; }
    private Drawable getSortDownDrawable() { return sortDownDrawable; }

    private MarketMoreDataPresenter getPresenter() { return presenter; }
}
