/*
 * Shows a market page of index cards, capital-flow figures, a transaction/net-inflow panel and a
 * north/south funding panel, all fed by two requests on JYMarketAHRequestPresenter. onCreateView
 * builds the views, the helper and both adapters, then fires both requests. requestDataRunnable,
 * onRefresh and several EventBus handlers fire them again, and handlerRunable schedules a delayed
 * run only while the page is visible. dataCallback and mIMarketHsgtTransactionCallback move
 * results onto the UI thread, replace the contents of the shared field lists and push them to the
 * helper and adapters. When a request fails and nothing is held in memory, both callbacks fall
 * back to JSON cached in SharedPreferences.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.response.market.JYHsgtCapitalFlowsModel;
import com.melledex.zytx.http.response.market.JYHsgtDataListModel;
import com.melledex.zytx.http.response.market.JYMarketHSGTIncreaseModel;
import com.melledex.zytx.http.response.market.JYMarketTransactionModel;
import com.melledex.zytx.http.response.market.JYStockIndexModel;
import com.melledex.zytx.module.main.trade.event.HsgtSlideEvent;
import com.melledex.zytx.module.main.trade.module.adapter.JYMarketNorthSouthFundingAdapter;
import com.melledex.zytx.module.main.trade.module.adapter.JYMarketTransactionIncreaseAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.IMarketHsgtCapitalFlowsCallback;
import com.melledex.zytx.module.main.trade.module.presenter.IMarketHsgtTransactionCallback;
import com.melledex.zytx.module.main.trade.module.presenter.JYMarketAHRequestPresenter;
import com.melledex.zytx.module.main.trade.module.ui.handle_view_helper.MarketCapitalFlowsViewHelper;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.utils.SPUtils;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.HsgtCustomScrollView;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class JYAHStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener, ScreenAutoTracker {

    /**
     * Market code read on every requestAHMarketData call and once when the north/south adapter is
     * built in onCreateView, so a subclass must set it before the view is created for both uses to
     * agree.
     */
    protected String marketType = "HST";

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "行情市场沪深港通");
        return properties;
    }

    /**
     * Color resources for rising, falling and unchanged values. The defaults are red for rise and
     * green for drop; onCreateView and resetQuoteChangeResouce swap them when the rise/drop
     * setting is 1, while equalColorId never changes.
     */
    protected int riseColorId = R.color.stock_red;
    protected int dropColorId = R.color.stock_green;
    protected int equalColorId = R.color.stock_gray;

    /**
     * Set when a failure code containing 500 has shown the server-down message, so the next
     * successful or cached load calls hideErrorView exactly once and clears the flag.
     */
    protected boolean isShowErrorMessage = false;

    //指数模型
    protected List<JYStockIndexModel> stockIndexModelList;

    /**
     * Row holding at most three index cards, built and reused by setIndexData.
     */
    protected LinearLayout indexContainer;
    /**
     * Created in onCreateView on the thread that runs it, and used only to delay and cancel
     * requestDataRunnable.
     */
    protected Handler handler;
    protected JYMarketAHRequestPresenter presenter;
    protected LayoutInflater inflater;

    /**
     * The capital-flow, increase and transaction lists are created once in onCreateView and
     * afterwards only cleared and refilled. The helper and adapters are therefore handed the same
     * list objects on every update.
     */
    private List<JYHsgtCapitalFlowsModel> mCapitalFlowsModelsList;
    private List<JYMarketHSGTIncreaseModel> mJYMarketHSGTIncreaseModelList;
    /**
     * Outer list with one inner list per trade direction. An empty outer list is the condition
     * that lets the transaction fallback read the cache.
     */
    private List<List<JYMarketTransactionModel>> mStockDealListDetailResDtoBeans;

    protected View footerView;
    protected View emptyView;
    /**
     * Inflated lazily on the first failure that finds no cache. After that emptyView is non-null,
     * and only its visibility changes.
     */
    protected ViewStub emptyViewStub;
    protected CmbiLoaddingView mLoaddingView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private FrameLayout mVp_market_shgt_transaction_increase;
    private PagerSlidingTabStrip mPsts_market_capital_flows;

    private FrameLayout mVp_market_hsgt_north_south_funding;
    private PagerSlidingTabStrip mPsts_market_hsgt_north_south_funding;

    private HsgtCustomScrollView slv_market_hsgt;

    protected boolean isExistsCharacteristicData = false;

    /**
     * Lets onResume skip its refresh on the first resume, because onCreateView has just issued
     * both requests.
     */
    private boolean isFirstEnter = true;

    /**
     * Issues both requests together. Delayed runs are always posted through handler, so
     * removeCallbacks can cancel a pending run before a new one is scheduled.
     */
    protected Runnable requestDataRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.requestAHMarketData(marketType, dataCallback);
            presenter.requestHSGTTransactionData(mIMarketHsgtTransactionCallback);
        }
    };

    /**
     * Handles the combined index, capital-flow, increase and north/south response. Both methods do
     * nothing once the fragment has no activity or is detached, and they do all view work on the
     * UI thread.
     */
    protected IMarketHsgtCapitalFlowsCallback dataCallback = new IMarketHsgtCapitalFlowsCallback() {
        @Override
        public void receiveData(final JYHsgtDataListModel jyHsgtDataListModel) {
            if (getActivity() != null && !isDetached()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The locals stay null when the whole response is null. A null index list
                        // later clears the index row, and null sections leave the shared lists
                        // unchanged.
                        List<JYStockIndexModel> stockIndexModelList = null;
                        List<JYHsgtCapitalFlowsModel> capitalFlowsModelList = null;
                        List<JYMarketHSGTIncreaseModel> jyMarketHSGTIncreaseModelList = null;

                        if (jyHsgtDataListModel != null) {
                            stockIndexModelList = jyHsgtDataListModel.getStockIndexModelList();
                            capitalFlowsModelList = jyHsgtDataListModel.getCapitalFlowsModelList();
                            jyMarketHSGTIncreaseModelList = jyHsgtDataListModel.getJyMarketHSGTIncreaseModelList();
                        }

                        if (mPageStateView != null) {
                            mPageStateView.hideNetworkErrorMessage();
                        }
                        // A successful load removes the server-down view that onResponseFail may
                        // have shown, once per error.
                        if (isShowErrorMessage) {
                            isShowErrorMessage = false;
                            mPageStateView.hideErrorView();
                        }
                        // Stops both the pull-to-refresh spinner and the first-load indicator,
                        // whichever of them started this request.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (mLoaddingView.getVisibility() == View.VISIBLE) {
                            mLoaddingView.setVisibility(View.GONE);
                        }

                        // Records when data last arrived; setUserVisibleHint compares this time
                        // against a 5000 ms window.
                        initDataTimeMillis = System.currentTimeMillis();

                        JYAHStockFragment.this.stockIndexModelList = stockIndexModelList;

                        // Contents are replaced only when the response carries the section, so a
                        // missing section keeps the previous data on screen. The helper is
                        // refreshed either way.
                        if (mCapitalFlowsModelsList != null && capitalFlowsModelList != null) {
                            mCapitalFlowsModelsList.clear();
                            mCapitalFlowsModelsList.addAll(capitalFlowsModelList);
                        }
                        if (mMarketCapitalFlowsViewHelper != null) {
                            mMarketCapitalFlowsViewHelper.setData(mCapitalFlowsModelsList);
                        }

                        // The increase list follows the same rule: its old contents stay when the
                        // new section is null.
                        if (mJYMarketHSGTIncreaseModelList != null && jyMarketHSGTIncreaseModelList != null) {
                            mJYMarketHSGTIncreaseModelList.clear();
                            mJYMarketHSGTIncreaseModelList.addAll(jyMarketHSGTIncreaseModelList);
                        }

                        if (mJyMarketTransactionIncreaseAdapter != null) {
                            mJyMarketTransactionIncreaseAdapter.setIncreaseModelData(mJYMarketHSGTIncreaseModelList);
                        }

                        // The north/south adapter receives the whole response object, including a
                        // null one.
                        if (mJYMarketNorthSouthFundingAdapter != null) {
                            mJYMarketNorthSouthFundingAdapter.setHsgtNorthSouthData(jyHsgtDataListModel);
                        }

                        // The empty view is hidden only when all eight sections are present.
                        // Otherwise an empty view inflated by an earlier failure stays visible
                        // under the new data.
                        if (emptyView != null && jyHsgtDataListModel != null && jyHsgtDataListModel.getSouthTodayList() != null
                                && jyHsgtDataListModel.getNorthTodayList() != null && jyHsgtDataListModel.getCapitalFlowsModelList() != null
                                && jyHsgtDataListModel.getJyMarketHSGTIncreaseModelList() != null && jyHsgtDataListModel.getNorthHistoryDayList() != null
                                && jyHsgtDataListModel.getNorthHistoryWeekList() != null
                                && jyHsgtDataListModel.getSouthHistoryDayList() != null
                                && jyHsgtDataListModel.getSouthHistoryWeekList() != null) {
                            emptyView.setVisibility(View.GONE);
                        }

                        // Reads the field just assigned, so a null index list clears the row.
                        setIndexData(JYAHStockFragment.this.stockIndexModelList);

                        // Both panel containers are shown on every success, undoing the GONE state
                        // set by the no-cache failure path.
                        if (mVp_market_shgt_transaction_increase != null) {
                            mVp_market_shgt_transaction_increase.setVisibility(View.VISIBLE);
                        }
                        if (mVp_market_hsgt_north_south_funding != null) {
                            mVp_market_hsgt_north_south_funding.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        // On failure, the spinner and loader stop first. The cached path then runs only when
        // nothing useful is held in memory.
        @Override
        public void onResponseFail(String code, String msg) {
            if (getActivity() != null && !isDetached()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (mLoaddingView.getVisibility() == View.VISIBLE) {
                            mLoaddingView.setVisibility(View.GONE);
                        }
                        //服务器宕机，直接显示网络错误
                        if (code != null) {
                            // Any code containing 500 as a substring, such as 500, 5001 or 1500,
                            // shows the server-down message and sets isShowErrorMessage. A null
                            // code skips this check.
                            if (code.contains("500")) {
                                isShowErrorMessage = true;
                                mPageStateView.showInfoMessage(0, R.string.text_server_down_refresh, false);
                            }
                        }

                        //后台服务报错，如果内存数据没有需要用缓存数据，木有缓存，显示空白的数据
                        if (stockIndexModelList == null || mCapitalFlowsModelsList.size() == 0) {
                            // The fallback runs when the in-memory index list is null or the
                            // capital-flow list is empty. stockIndexModelList in that test is the
                            // field, because no local shadows it at that point in this runnable.
                            // Any exception in the fallback goes to the empty outer catch.
                            try {
                                // The cached object is stored under market_hsgt_increase_data.
                                // When the parse returns null, the empty-view branch runs instead
                                // of applying the cache.
                                SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
                                JsonObject jsonObject = GsonUtil.parseElement(
                                        sp.getString("market_hsgt_increase_data", ""), JsonObject.class);
                                if (jsonObject == null) {
                                    if (emptyView == null) {
                                        // A ViewStub can be inflated only once, so it is inflated
                                        // only while emptyView is null. Its click shows the loader
                                        // and asks handlerRunable for a request in 1000 ms; on a
                                        // hidden page that call only hides the loader again.
                                        emptyView = emptyViewStub.inflate();
                                        emptyView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                mLoaddingView.setVisibility(View.VISIBLE);
                                                handlerRunable(1000);
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                                    }
                                    // Only the transaction panel is hidden here; the north/south
                                    // panel keeps its current state.
                                    if (mVp_market_shgt_transaction_increase != null) {
                                        mVp_market_shgt_transaction_increase.setVisibility(View.GONE);
                                    }
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    if (emptyView != null) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    if (mVp_market_shgt_transaction_increase != null) {
                                        mVp_market_shgt_transaction_increase.setVisibility(View.VISIBLE);
                                    }
                                    // Cache layout read here: indexTabs holds the index list,
                                    // drawArea.southNorthItems the capital flows and nbxzfb.data
                                    // the increase list. If drawArea is missing, Gson returns
                                    // null, and the chained call throws into the outer catch, so
                                    // nothing from the cache is applied.
                                    JsonArray indexJsonArray = jsonObject.getAsJsonArray("indexTabs");
                                    JsonArray transactionJsonArray = jsonObject.getAsJsonObject("drawArea")
                                            .getAsJsonArray("southNorthItems");

                                    List<JYStockIndexModel> stockIndexModelList;
                                    // Each section parses inside its own try, so one bad section
                                    // becomes null without dropping the others. The increase
                                    // section's try also covers a missing nbxzfb object.
                                    try {
                                        Type type = new TypeToken<ArrayList<JYStockIndexModel>>() {
                                        }.getType();
                                        stockIndexModelList = GsonUtil.parseElement(indexJsonArray, type);
                                    } catch (Exception e) {
                                        stockIndexModelList = null;
                                    }

                                    List<JYHsgtCapitalFlowsModel> capitalFlowsModelList;
                                    try {
                                        Type type = new TypeToken<ArrayList<JYHsgtCapitalFlowsModel>>() {
                                        }.getType();
                                        capitalFlowsModelList = GsonUtil.parseElement(transactionJsonArray, type);
                                    } catch (Exception e) {
                                        capitalFlowsModelList = null;
                                    }

                                    List<JYMarketHSGTIncreaseModel> jyMarketHSGTIncreaseModelList;
                                    try {
                                        JsonArray increaseDataJsonArray = jsonObject.getAsJsonObject("nbxzfb")
                                                .getAsJsonArray("data");
                                        Type type = new TypeToken<ArrayList<JYMarketHSGTIncreaseModel>>() {
                                        }.getType();
                                        jyMarketHSGTIncreaseModelList = GsonUtil.parseElement(increaseDataJsonArray, type);
                                    } catch (Exception e) {
                                        jyMarketHSGTIncreaseModelList = null;
                                    }

                                    // From here on, the steps mirror receiveData but apply the
                                    // cached values instead of fresh ones.
                                    if (isShowErrorMessage) {
                                        isShowErrorMessage = false;
                                        mPageStateView.hideErrorView();
                                    }
                                    if (mSwipeRefreshLayout.isRefreshing()) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                    if (mLoaddingView.getVisibility() == View.VISIBLE) {
                                        mLoaddingView.setVisibility(View.GONE);
                                    }

                                    // Cached data also resets the data timestamp, so it counts as
                                    // a load for the visibility check.
                                    initDataTimeMillis = System.currentTimeMillis();

                                    JYAHStockFragment.this.stockIndexModelList = stockIndexModelList;

                                    if (mCapitalFlowsModelsList != null && capitalFlowsModelList != null) {
                                        mCapitalFlowsModelsList.clear();
                                        mCapitalFlowsModelsList.addAll(capitalFlowsModelList);
                                    }
                                    if (mMarketCapitalFlowsViewHelper != null) {
                                        mMarketCapitalFlowsViewHelper.setData(mCapitalFlowsModelsList);
                                    }

                                    if (mJYMarketHSGTIncreaseModelList != null && jyMarketHSGTIncreaseModelList != null) {
                                        mJYMarketHSGTIncreaseModelList.clear();
                                        mJYMarketHSGTIncreaseModelList.addAll(jyMarketHSGTIncreaseModelList);
                                    }
                                    if (mJyMarketTransactionIncreaseAdapter != null) {
                                        mJyMarketTransactionIncreaseAdapter.setIncreaseModelData(mJYMarketHSGTIncreaseModelList);
                                    }
                                    setIndexData(JYAHStockFragment.this.stockIndexModelList);
                                    // The north/south data comes from a second cache key,
                                    // config_market_hsgt_cache_data, parsed straight into
                                    // JYHsgtDataListModel.
                                    if (mJYMarketNorthSouthFundingAdapter != null) {
                                        String hsgtCacheData = sp.getString("config_market_hsgt_cache_data", "");
                                        JYHsgtDataListModel jyHsgtDataListModel = GsonUtil.parseElement(hsgtCacheData, JYHsgtDataListModel.class);
                                        mJYMarketNorthSouthFundingAdapter.setHsgtNorthSouthData(jyHsgtDataListModel);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Cancels any pending run, then schedules a new one after delayMillis only while the page is
     * visible. When the page is hidden, it only clears the loader, so a retry made on a hidden
     * page sends no request.
     */
    protected void handlerRunable(long delayMillis) {
        handler.removeCallbacks(requestDataRunnable);
        if (isVisibleToUser) {
            handler.postDelayed(requestDataRunnable, delayMillis);
        } else {
            if (mLoaddingView != null) {
                mLoaddingView.setVisibility(View.GONE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is guarded so that a second onCreateView on the same instance does not
        // register twice; onDestroyView removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler = new Handler();
        this.inflater = inflater;
        // The layout is inflated with a null parent, so layout params on its root element are not
        // resolved against a container.
        View rootView = inflater.inflate(R.layout.fragment_market_stock_jy_hsgt, null);

        //设置涨跌颜色
        if (AppConfig.getRiseDropSetting(getActivity()) == 1) {//绿涨红跌
            // Only the swap case is handled here, because the fields already start with the
            // default red-rise colors.
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        }
        SPUtils.putInt("MARKETHGTFLAG", 0, AppContext.appContext);

        mCapitalFlowsModelsList = new ArrayList<>();
        mJYMarketHSGTIncreaseModelList = new ArrayList<>();

        indexContainer = (LinearLayout) rootView.findViewById(R.id.index_container);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);
        mLoaddingView = (CmbiLoaddingView) rootView.findViewById(R.id.loadding_view);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPsts_market_capital_flows = (PagerSlidingTabStrip) rootView.findViewById(R.id.psts_market_hsgt_transaction_increase);
        mVp_market_shgt_transaction_increase = (FrameLayout) rootView.findViewById(R.id.vp_market_shgt_transaction_increase);
        emptyViewStub = (ViewStub) rootView.findViewById(R.id.empty_view_stub);

        mPsts_market_hsgt_north_south_funding = (PagerSlidingTabStrip) rootView.findViewById(R.id.psts_market_hsgt_north_south_funding);
        mVp_market_hsgt_north_south_funding = (FrameLayout) rootView.findViewById(R.id.vp_market_hsgt_north_south_funding);
        slv_market_hsgt = (HsgtCustomScrollView) rootView.findViewById(R.id.slv_market_hsgt);
        // The helper takes the current colors at construction; resetQuoteChangeResouce later
        // updates them through colorVariety.
        mMarketCapitalFlowsViewHelper = new MarketCapitalFlowsViewHelper(rootView.findViewById(R.id.rl_market_capital_flows), riseColorId, dropColorId);

        mStockDealListDetailResDtoBeans = new ArrayList<>();
        // Each adapter is given its FrameLayout container and the tab titles from a string array.
        mJyMarketTransactionIncreaseAdapter = new JYMarketTransactionIncreaseAdapter(
                getActivity(), getResources().getStringArray(R.array.title_market_transaction),
                mVp_market_shgt_transaction_increase);

        mJYMarketNorthSouthFundingAdapter = new JYMarketNorthSouthFundingAdapter(
                getActivity(), getResources().getStringArray(R.array.title_market_north_south_funding),
                mVp_market_hsgt_north_south_funding, marketType);

        // The two tab strips share one style, except for the indicator width: 28 dp here and 18 dp
        // for the north/south strip.
        mPsts_market_capital_flows.setTextColorResource(R.color.color_2b3447);
        mPsts_market_capital_flows.setTextUnselectedColorResource(R.color.color_818999);
        mPsts_market_capital_flows.setIndicatorColorResource(R.color.color_3d7eff);
        mPsts_market_capital_flows.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
        mPsts_market_capital_flows.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 28));
        mPsts_market_capital_flows.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3));
        mPsts_market_capital_flows.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 4));
        mPsts_market_capital_flows.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8));

        mPsts_market_capital_flows.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 1));
        mPsts_market_capital_flows.setUnderlineColorResource(R.color.transparent);
        mPsts_market_capital_flows.setShouldExpand(false);
        mPsts_market_capital_flows.setDividerColor(mPsts_market_capital_flows.getResources().getColor(android.R.color.transparent));
        mPsts_market_capital_flows.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        mPsts_market_hsgt_north_south_funding.setTextColorResource(R.color.color_2b3447);
        mPsts_market_hsgt_north_south_funding.setTextUnselectedColorResource(R.color.color_818999);
        mPsts_market_hsgt_north_south_funding.setIndicatorColorResource(R.color.color_3d7eff);
        mPsts_market_hsgt_north_south_funding.setTextSize((int) getResources()
                .getDimension(R.dimen.stock_category_title));
        mPsts_market_hsgt_north_south_funding.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 18));
        mPsts_market_hsgt_north_south_funding.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3));
        mPsts_market_hsgt_north_south_funding.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 4));
        mPsts_market_hsgt_north_south_funding.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8));

        mPsts_market_hsgt_north_south_funding.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 1));
        mPsts_market_hsgt_north_south_funding.setUnderlineColorResource(R.color.transparent);
        mPsts_market_hsgt_north_south_funding.setShouldExpand(false);
        mPsts_market_hsgt_north_south_funding.setDividerColor(mPsts_market_hsgt_north_south_funding.getResources().getColor(android.R.color.transparent));
        mPsts_market_hsgt_north_south_funding.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        // Each strip is linked to its adapter only after its styling is complete.
        mPsts_market_hsgt_north_south_funding.setEmptyPagerAdapter(mJYMarketNorthSouthFundingAdapter);
        mPsts_market_hsgt_north_south_funding.notifyDataSetChanged();

        mPsts_market_capital_flows.setEmptyPagerAdapter(mJyMarketTransactionIncreaseAdapter);
        mPsts_market_capital_flows.notifyDataSetChanged();

        presenter = new JYMarketAHRequestPresenter();
        // The loader stays visible until a dataCallback method hides it, or until the page becomes
        // hidden.
        mLoaddingView.setVisibility(View.VISIBLE);
        presenter.requestAHMarketData(marketType, dataCallback);
        presenter.requestHSGTTransactionData(mIMarketHsgtTransactionCallback);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onCreateView, so events stop reaching
        // views that no longer exist.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initEmptyView() {

    }

    private MarketCapitalFlowsViewHelper mMarketCapitalFlowsViewHelper;

    @Override
    protected String getCmbiCustomPageName() {
        return "行情-市场-沪深港通";
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/subMarket/shszhkStock";
    }

    @Override
    public String getScreenUrl() {
        // No screen URL is reported to the tracker.
        return null;
    }

    @Override
    public void onRefresh() {
        // Used for pull-to-refresh and by several event handlers. It cancels any delayed run
        // first, so a scheduled request does not repeat the immediate one.
        handler.removeCallbacks(requestDataRunnable);
        presenter.requestAHMarketData(marketType, dataCallback);
        presenter.requestHSGTTransactionData(mIMarketHsgtTransactionCallback);
    }

    @Override
    public void onResume() {
        // The first resume is skipped because onCreateView already requested the data. Later
        // resumes reload only when isVisibleToUser() reports the page as visible.
        super.onResume();
        if (!isFirstEnter) {
            if (isVisibleToUser()) {
                onRefresh();
            }
        }
        isFirstEnter = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViewCreated tells setUserVisibleHint that the views it touches now exist, since
        // visibility hints can arrive before onCreateView.
        initViewCreated = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        // Rechecks app messages after a message update, with the same zero arguments that
        // setUserVisibleHint uses.
        checkAppMsg(0);
        checkAppMsgDialog(0f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginEvent(LoginEvent event) {
        // A login change discards the message dialog through the inherited method.
        destroyAppMsgDialogByLoginChange();
    }

    /**
     * 港股行情更新成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(HKQuotationUpgradeCloseEvent event) {
        //判断有无港股权限，及港股行情已更新，如果是则刷新界面
        if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
            // Refreshes only when both the HK authority flag and the agreement switch are true;
            // otherwise the event is ignored.
            onRefresh();
        }
    }


    //颜色刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        Context context = getActivity();
        // Returns early when there is no activity, because the setting read below needs one.
        if (context == null) {
            return;
        }

        //设置涨跌颜色
        if (AppConfig.getRiseDropSetting(getActivity()) == 1) {//绿涨红跌
            // Unlike in onCreateView, both branches are set here, so switching back restores red
            // for rise and green for drop.
            riseColorId = R.color.stock_green;
            dropColorId = R.color.stock_red;
        } else {
            riseColorId = R.color.stock_red;
            dropColorId = R.color.stock_green;
        }

        // The index cards are recolored by reloading the data, because setIndexData reads
        // riseColorId and dropColorId each time it runs. The capital-flow helper is recolored
        // directly.
        presenter.requestAHMarketData(marketType, dataCallback);
        presenter.requestHSGTTransactionData(mIMarketHsgtTransactionCallback);
        if (mMarketCapitalFlowsViewHelper != null) {
            mMarketCapitalFlowsViewHelper.colorVariety(riseColorId, dropColorId);
        }
    }

    /**
     * 设置指数控件数据
     *
     * @param stockIndexModelList 指数控件数据
     */
    protected void setIndexData(List<JYStockIndexModel> stockIndexModelList) {

        // Null or empty input clears the row. Views are rebuilt only when the child count differs
        // from the list size. At most three cards are added and null entries add none, so a list
        // longer than three, or one containing nulls, never matches and is rebuilt on every call.
        if (stockIndexModelList != null && !stockIndexModelList.isEmpty()) {
            boolean needAddIndexView = false;

            if (indexContainer.getChildCount() != stockIndexModelList.size()) {
                indexContainer.removeAllViews();
                needAddIndexView = true;
            }
            int index = 0;
            View view;

            for (JYStockIndexModel stockIndexModel : stockIndexModelList) {
                // Stops at the fourth filled card, so later entries are ignored. Null entries are
                // skipped without using up a slot.
                if (index >= 3) {
                    return;
                }
                if (stockIndexModel == null) {
                    continue;
                }

                //初始化view
                if (needAddIndexView) {
                    // Cards share the width equally through zero width and weight 1; only the
                    // middle card gets 8 dp margins on both sides.
                    view = inflater.inflate(R.layout.jy_market_index_item_view, null);
                    LinearLayout.LayoutParams layoutParams;
                    layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    if (index == 1) {
                        layoutParams.leftMargin = DeviceManager.dip2px(mContext, 8);
                        layoutParams.rightMargin = DeviceManager.dip2px(mContext, 8);
                    }
                    indexContainer.addView(view, layoutParams);
                } else {
                    // Reuse assumes the child order matches the list order from the previous
                    // build.
                    view = indexContainer.getChildAt(index);
                }

                TextView tv_stock_name = (TextView) view.findViewById(R.id.stock_name);
                tv_stock_name.setText(stockIndexModel.stockItem.name);
                TextView tv_stock_price = (TextView) view.findViewById(R.id.stock_price);
                // When the current price parses to zero, the last close is shown instead, and --
                // when both are zero. An exception leaves the formatted current price in place.
                tv_stock_price.setText(BigDecimalUtil.str2BigDecimalKeepDouble(stockIndexModel.stockItem.curPrice));
                try {
                    if (MathConvertUtils.string2Float(stockIndexModel.stockItem.curPrice) == 0) {
                        if (MathConvertUtils.string2Float(stockIndexModel.stockItem.lastClosePrice) == 0) {
                            tv_stock_price.setText("--");
                        } else {
                            tv_stock_price.setText(BigDecimalUtil.str2BigDecimalKeepDouble(stockIndexModel.stockItem.lastClosePrice));
                        }
                    }
                } catch (Exception e) {
                }

                TextView tv_stock_change = (TextView) view.findViewById(R.id.stock_change);
                TextView tv_stock_change_rate = (TextView) view.findViewById(R.id.stock_change_rate);

                // The formatted change is written back into the model, so the model holds display
                // text afterwards.
                stockIndexModel.stockItem.change = BigDecimalUtil.str2BigDecimalKeepDouble(stockIndexModel.stockItem.change);

                try {
                    // The sign picks the color and prefix. Positive gets + and the rise color.
                    // Negative has every - stripped from change and changeRate, then one -
                    // prepended, with the drop color; for example a change string of -1.5 loses
                    // its minus and gets it back. Zero gets the equal color and no prefix. The
                    // negative branch alters the model's strings.
                    if (MathConvertUtils.string2Float(stockIndexModel.stockItem.change) > 0) {
                        tv_stock_price.setTextColor(getFragmentResources().getColor(riseColorId));
                        tv_stock_change.setTextColor(getFragmentResources().getColor(riseColorId));
                        tv_stock_change_rate.setTextColor(getFragmentResources().getColor(riseColorId));

                        tv_stock_change.setText("+" + stockIndexModel.stockItem.change);
                        tv_stock_change_rate.setText("+" + BigDecimalUtil.str2BigDecimalKeepDouble(stockIndexModel.stockItem.changeRate) + "%");
                    } else if (MathConvertUtils.string2Float(stockIndexModel.stockItem.change) < 0) {
                        stockIndexModel.stockItem.changeRate = stockIndexModel.stockItem.changeRate.replace("-", "");
                        stockIndexModel.stockItem.change = stockIndexModel.stockItem.change.replace("-", "");
                        tv_stock_change.setText("-" + stockIndexModel.stockItem.change);
                        tv_stock_change_rate.setText("-" + BigDecimalUtil.str2BigDecimalKeepDouble(stockIndexModel.stockItem.changeRate) + "%");

                        tv_stock_price.setTextColor(getFragmentResources().getColor(dropColorId));
                        tv_stock_change.setTextColor(getFragmentResources().getColor(dropColorId));
                        tv_stock_change_rate.setTextColor(getFragmentResources().getColor(dropColorId));
                    } else {
                        tv_stock_change.setText(stockIndexModel.stockItem.change);
                        tv_stock_change_rate.setText(BigDecimalUtil.str2BigDecimalKeepDouble(stockIndexModel.stockItem.changeRate) + "%");

                        tv_stock_price.setTextColor(getFragmentResources().getColor(equalColorId));
                        tv_stock_change.setTextColor(getFragmentResources().getColor(equalColorId));
                        tv_stock_change_rate.setTextColor(getFragmentResources().getColor(equalColorId));
                    }
                } catch (Exception e) {
                    // A failed parse only sets the equal color and leaves the texts as already
                    // set.
                    tv_stock_price.setTextColor(getFragmentResources().getColor(equalColorId));
                    tv_stock_change.setTextColor(getFragmentResources().getColor(equalColorId));
                    tv_stock_change_rate.setTextColor(getFragmentResources().getColor(equalColorId));
                }

                // Opens the detail page as StockTypeEnum.INDEX and sends a market click event.
                // stockIndexModel is captured per card, so each card opens its own index.
                view.setOnClickListener(new OnClickListenerForSingle() {

                    @Override
                    public void onSingleClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pre_page", "市场");
                        bundle.putString("page_title", "个股详情");

                        UITools.intentStockInfo(getActivity(), stockIndexModel.stockItem.code, stockIndexModel.stockItem.market,
                                stockIndexModel.stockItem.name, StockTypeEnum.INDEX.type, null, bundle);
                        SensorsDataSendUtils.sendWebClick_MarketsSensorData(stockIndexModel.stockItem.market,
                                "行情", stockIndexModel.stockItem.name);
                    }
                });

                LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.index_progress_layout);
                // Breadth bar: each weight is that count's share of the total in percent,
                // truncated to an int, with any nonzero share under 1% raised to 1. For raise 1,
                // equal 1 and fall 254 (total 256), the weights are 1, 1 and 99. With all counts
                // zero, 0/0 gives NaN, every comparison fails and each weight casts to 0.
                if (stockIndexModel.indexSnapshotExData != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    float raisePercent;
                    float fallPercent;
                    float equalPercent;
                    int raisePercentInt;
                    int fallPercentInt;
                    int equalPercentInt;

                    //计算比例，不满1%的按1%计算，其余取整
                    JYStockIndexModel.IndexSnapshotExData indexSnapshotExData = stockIndexModel.indexSnapshotExData;
                    float total = indexSnapshotExData.equalCount + indexSnapshotExData.fallCount + indexSnapshotExData.raiseCount;
                    equalPercent = indexSnapshotExData.equalCount * 1f / total * 100;
                    if (0 < equalPercent && equalPercent < 1) {
                        equalPercent = 1;
                    }
                    equalPercentInt = (int) equalPercent;

                    fallPercent = indexSnapshotExData.fallCount * 1f / total * 100;
                    if (0 < fallPercent && fallPercent < 1) {
                        fallPercent = 1;
                    }
                    fallPercentInt = (int) fallPercent;

                    raisePercent = indexSnapshotExData.raiseCount * 1f / total * 100;
                    if (0 < raisePercent && raisePercent < 1) {
                        raisePercent = 1;
                    }
                    raisePercentInt = (int) raisePercent;

                    //更新进度条
                    View viewLeft = progressLayout.getChildAt(0);
                    View viewMiddle = progressLayout.getChildAt(1);
                    View viewRight = progressLayout.getChildAt(2);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewLeft.getLayoutParams();
                    layoutParams.weight = raisePercentInt;
                    layoutParams = (LinearLayout.LayoutParams) viewMiddle.getLayoutParams();
                    layoutParams.weight = equalPercentInt;
                    layoutParams = (LinearLayout.LayoutParams) viewRight.getLayoutParams();
                    layoutParams.weight = fallPercentInt;

                    // A segment whose weight is exactly 100 uses the fully rounded drawable;
                    // otherwise the left and right segments use their one-sided shapes.
                    if (raisePercentInt == 100) {
                        viewLeft.setBackgroundResource(R.drawable.shape_bg_index_progress_red_full);
                    } else {
                        viewLeft.setBackgroundResource(R.drawable.shape_bg_index_progress_red_left);
                    }
                    if (equalPercentInt == 100) {
                        viewMiddle.setBackgroundResource(R.drawable.shape_bg_index_progress_gray_full);
                    } else {
                        viewMiddle.setBackgroundResource(R.drawable.shape_bg_index_progress_gray);
                    }
                    if (fallPercentInt == 100) {
                        viewRight.setBackgroundResource(R.drawable.shape_bg_index_progress_green_full);
                    } else {
                        viewRight.setBackgroundResource(R.drawable.shape_bg_index_progress_green_right);
                    }

                } else {
                    // INVISIBLE rather than GONE keeps the card's height when the breadth data is
                    // missing.
                    progressLayout.setVisibility(View.INVISIBLE);
                }

                index++;
            }
        } else {
            //显示初始化空数据
            indexContainer.removeAllViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setScroll(HsgtSlideEvent event) {
        // Passes event.isScroll to the page's scroll view.
        slv_market_hsgt.setScroll(event.isScroll);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (initViewCreated) {
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    handlerRunable(500);
                } else if (System.currentTimeMillis() - initDataTimeMillis > 5000
                        && !mSwipeRefreshLayout.isRefreshing()) {
                    handlerRunable(500);
                }
            }
            if (!isStart) {
                if (mPageStateView != null && !mPageStateView.isNetworkDisable && !TextUtils.isEmpty(getPageCode())
                        && getActivity() != null) {
                    checkAppMsg(0);
                    isStart = true;
                    checkAppMsgDialog(0f);
                }
            }
        } else if (initViewCreated) {
            if (mLoaddingView.getVisibility() == View.VISIBLE) {
                mLoaddingView.setVisibility(View.GONE);
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void startSetDatas() {
        // Marks the page visible and schedules a load in 3000 ms directly on handler, without
        // going through handlerRunable.
        super.startSetDatas();
        isVisibleToUser = true;
        handler.removeCallbacks(requestDataRunnable);
        handler.postDelayed(requestDataRunnable, 3000);
    }

    @Override
    public void stopSetDatas() {
        // Only clears the visibility flag. A run that is already scheduled still fires, because
        // nothing is removed from handler here.
        super.stopSetDatas();
        isVisibleToUser = false;
    }

    // 沪深港通页面中通用成交额/净流入表
    private JYMarketTransactionIncreaseAdapter mJyMarketTransactionIncreaseAdapter;
    // 沪深南北资金分时图表
    private JYMarketNorthSouthFundingAdapter mJYMarketNorthSouthFundingAdapter;

    /**
     * Receives the four direction lists and the trading day for the transaction panel.
     */
    private IMarketHsgtTransactionCallback mIMarketHsgtTransactionCallback = new IMarketHsgtTransactionCallback() {
        @Override
        public void onResponseFail(String code, String msg) {
            try {
                // The fallback runs only while no transaction data is held. Parsing happens on the
                // calling thread, and only the list update is posted to the UI thread.
                if (mStockDealListDetailResDtoBeans.size() == 0) {
                    final SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
                    String marketHsgtTransactionData = sp.getString("market_hsgt_transaction_data", "");

                    JsonObject transactionObject = GsonUtil.parseElement(marketHsgtTransactionData, JsonObject.class);
                    JsonArray shToHkTradeInfoResDtoArrays = transactionObject.getAsJsonArray("shToHkTradeInfoResDto");
                    JsonArray hkToShTradeInfoResDtoArrays = transactionObject.getAsJsonArray("hkToShTradeInfoResDto");
                    JsonArray hkToSzTradeInfoResDtoArrays = transactionObject.getAsJsonArray("hkToSzTradeInfoResDto");
                    JsonArray szToHkTradeInfoResDtoArrays = transactionObject.getAsJsonArray("szToHkTradeInfoResDto");
                    // A missing tradingDay makes get return null, and the call throws into the
                    // outer catch, so no cached data is applied.
                    String tradingDay = transactionObject.get("tradingDay").getAsString();

                    final List<JYMarketTransactionModel> shToHkTradeInfoResDtoList;
                    final List<JYMarketTransactionModel> hkToShTradeInfoResDtoList;
                    final List<JYMarketTransactionModel> hkToSzTradeInfoResDtoList;
                    final List<JYMarketTransactionModel> szToHkTradeInfoResDtoList;

                    // A section whose parse throws ends the fallback without any update.
                    try {
                        Type type = new TypeToken<ArrayList<JYMarketTransactionModel>>() {
                        }.getType();
                        shToHkTradeInfoResDtoList = GsonUtil.parseElement(shToHkTradeInfoResDtoArrays, type);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        Type type = new TypeToken<ArrayList<JYMarketTransactionModel>>() {
                        }.getType();
                        hkToShTradeInfoResDtoList = GsonUtil.parseElement(hkToShTradeInfoResDtoArrays, type);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        Type type = new TypeToken<ArrayList<JYMarketTransactionModel>>() {
                        }.getType();
                        hkToSzTradeInfoResDtoList = GsonUtil.parseElement(hkToSzTradeInfoResDtoArrays, type);
                    } catch (Exception e) {
                        return;
                    }
                    try {
                        Type type = new TypeToken<ArrayList<JYMarketTransactionModel>>() {
                        }.getType();
                        szToHkTradeInfoResDtoList = GsonUtil.parseElement(szToHkTradeInfoResDtoArrays, type);
                    } catch (Exception e) {
                        return;
                    }

                    // The order is shToHk, szToHk, hkToSh, hkToSz, which differs from the read
                    // order; the adapter receives the lists by position.
                    final List<List<JYMarketTransactionModel>> transactionDataList = new ArrayList<>();
                    transactionDataList.add(shToHkTradeInfoResDtoList);
                    transactionDataList.add(szToHkTradeInfoResDtoList);
                    transactionDataList.add(hkToShTradeInfoResDtoList);
                    transactionDataList.add(hkToSzTradeInfoResDtoList);
                    final String finalTradingDay = tradingDay;
                    if (getActivity() != null && !isDetached()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mStockDealListDetailResDtoBeans != null && transactionDataList != null) {
                                    mStockDealListDetailResDtoBeans.clear();
                                    mStockDealListDetailResDtoBeans.addAll(transactionDataList);
                                }

                                if (mJyMarketTransactionIncreaseAdapter != null) {
                                    mJyMarketTransactionIncreaseAdapter.setData(mStockDealListDetailResDtoBeans, finalTradingDay);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void receiveData(final List<List<JYMarketTransactionModel>> data, final String tradingDay) {
            if (getActivity() != null && !isDetached()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPageStateView != null) {
                            mPageStateView.hideNetworkErrorMessage();
                        }
                        if (mStockDealListDetailResDtoBeans != null && data != null) {
                            mStockDealListDetailResDtoBeans.clear();
                            mStockDealListDetailResDtoBeans.addAll(data);
                        }

                        if (mJyMarketTransactionIncreaseAdapter != null) {
                            mJyMarketTransactionIncreaseAdapter.setData(mStockDealListDetailResDtoBeans, tradingDay);
                        }
                    }
                });
            }
        }
    };
}
