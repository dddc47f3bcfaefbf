package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.StockLongClickPopupWindow;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JYCustomStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener,
        ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {

    private View rootView;
    private ListView mListView;
    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    private CmbiLoaddingView mLoaddingView;
    private CustomStockAdapter mAdapter;
    private View footerView;
    private LinearLayout disclaimerView;
    private LinearLayout addCustomStockLayout;
    private LinearLayout editCustomStockLayout;
    private LinearLayout loginSaveStockLayout;
    private TextView timeDescView;
    private HashMap<String, CustomStockModel> addedMap = new HashMap<>();
    private FrameLayout emptyLayout;
    private CustomHotStockView hotStockView;
    private ViewStub usStockQuotationViewStub;
    private ViewStub hkStockQuotationViewStub;
    private View quotationUpgradeView;
    private View hkQuotationUpgradeView;

    /**
     * synchronizedList makes each single call atomic, but iterating these lists still needs an
     * explicit lock on the list.
     */
    private List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<>());
    private List<CustomStockModel> hkStockList = Collections.synchronizedList(new ArrayList<>());
    private List<CustomStockModel> usStockList = Collections.synchronizedList(new ArrayList<>());
    private List<CustomStockModel> hsStockList = Collections.synchronizedList(new ArrayList<>());
    private RelativeLayout rlayoutHeaderView;

    private LinearLayout footerLayout;
    private RelativeLayout sortPriceLayout;
    private ImageView chartSwitchView;
    private TextView textSortPrice;
    private TextView textSortChange;
    private TextView textSortDefault;
    private ImageView imgSortChange;
    private ImageView imgSortPrice;
    private boolean isShowErrorMessage = false;
    protected boolean isNewLogin = false;

    /**
     * Returns false while the adapter does not exist yet.
     */
    public boolean isSortDefault() {
        return mAdapter != null && mAdapter.getSort().type == StockSortEnum.SORTDEFAULT.type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only a MainActivity host delivers socket quote data; the matching removal is in
        // onDestroyView.
        if (getActivity() != null && getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).setWebSocketCustomStockDataCallback(this);
        }
        // A recreated view needs a new hot-stock view, so the old reference is dropped.
        hotStockView = null;
        // With a null parent, the root view's XML layout params are not applied.
        rootView = inflater.inflate(R.layout.fragment_market_custom_stock, null);
        // The header is looked up here because onViewCreated reads rlayoutHeaderView, and
        // onCreateView always runs first.
        rlayoutHeaderView = (RelativeLayout) rootView.findViewById(R.id.recycler_item_customstock_sort);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so any code checking this flag stops touching views from this point on.
        this.initViewCreated = false;
        emptyLayout.removeAllViews();
        if (getActivity() != null && getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).removeWebSocketCustomStockDataCallback(this);
        }
        // Clears every pending post, including the two-minute time-share refresh, so nothing
        // touches the destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels in-flight requests tagged with this class name so their callbacks do not reach
        // dead views.
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
        addedMap.clear();
        if (quotationUpgradeView != null && quotationUpgradeView.getVisibility() == View.VISIBLE) {
            quotationUpgradeView.setVisibility(View.GONE);
        }
        // These views come from ViewStubs in the old hierarchy; clearing them keeps a recreated
        // view from using stale ones.
        quotationUpgradeView = null;
        if (hkQuotationUpgradeView != null && hkQuotationUpgradeView.getVisibility() == View.VISIBLE) {
            hkQuotationUpgradeView.setVisibility(View.GONE);
        }
        hkQuotationUpgradeView = null;
        unsubscribeUSStock();
        unsubscribeHSStock();
        unsubscribeHKStock();
        // super runs last, after this fragment's own cleanup.
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshSortRequestData();
        CustomIndexPresenter.getInstance().requestIndexDetailDataJY();
        if (hotStockView != null && hotStockView.getVisibility() == View.VISIBLE) {
            hotStockView.refreshData();
        }
        CustomStockPresenter.getInstance().queryStockPriceAlertStatus(null);
        // Time-share charts are only fetched when there are stocks and the switch is on. Any
        // pending run is removed before posting, so at most one is queued; 2*60*1000 = 120000 ms
        // is two minutes.
        if (allStockList != null && !allStockList.isEmpty() && AppConfig.getStockTinyTimeShareSwitch())
        {
            requestTinyTimeShare(false);
            mHandler.removeCallbacks(getTinyTimeShareRunnable);
            mHandler.postDelayed(getTinyTimeShareRunnable, 2*60*1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs at most once while isStart stays true. It also needs a page state view, an
        // available network, a page code and an attached activity.
        if (isStart == false
                && mPageStateView != null
                && !mPageStateView.isNetworkDisable
                && !TextUtils.isEmpty(getPageCode()) && getActivity() != null)
        {
            checkAppMsg(0);
            isStart = true;
            // The dialog check runs if the user lacks HK authority, the upgrade-dialog switch is
            // on, or an HK-stock agreement is found.
            if (!UserConfig.getUserHKAuthority() || AppConfig.getSwitch("HK_STOCK_UPGRADE_DIALOG_SHOW", false) || SwitchConstants.isFindAgreementForHKStock()) {
                checkAppMsgDialog(0.0F);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLoginState(TradeAccountLoginEvent event) {
        try {
            // Only a non-null account counts as a trade login; a null account leaves the footer as
            // it is.
            if (event.account != null) {
                isNewLogin = true;
                footerLayout.setVisibility(View.VISIBLE);
                loginSaveStockLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        try {
            isNewLogin = loginEvent.state;
            destroyAppMsgDialogByLoginChange();
            // On logout, all four lists are emptied and the adapter is fed the empty list. The
            // page then falls back to the hot-stock view and shows the login button.
            if (!loginEvent.state) {
                allStockList.clear();
                hsStockList.clear();
                hkStockList.clear();
                usStockList.clear();
                mAdapter.addAll(allStockList);
                mAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                rlayoutHeaderView.setVisibility(View.GONE);
                initHotStockFragment(emptyLayout);
                footerLayout.setVisibility(View.GONE);
                loginSaveStockLayout.setVisibility(View.VISIBLE);
            }
            else {
                footerLayout.setVisibility(View.VISIBLE);
                loginSaveStockLayout.setVisibility(View.GONE);
            }
            // Upgrade status is checked again on both login and logout.
            checkStockUpgradeStatus();
        }catch (Exception e){}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (InterceptSwipeRefreshLayout) view.findViewById(R.id.refreshlayout_stock_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Emptied here so a recreated view does not show rows from the previous one.
        allStockList.clear();
        mAdapter = new CustomStockAdapter(getActivity());
        mAdapter.pageFlag = "All";
        mAdapter.setSortTypeChangeCallback(new CustomStockAdapter.SortTypeChangeCallback() {
            @Override
            public void onSortTypeChange(StockSortEnum sort, int currType) {
                // The list is re-sorted, and time-share charts are reloaded only when there is at
                // least one stock.
                mAdapter.addAll(callSort(JYCustomStockFragment.this, mAdapter.getSort(), mAdapter.getGroup()));
                if (getAllStockList(JYCustomStockFragment.this) != null && getAllStockList(JYCustomStockFragment.this).size() > 0)
                {
                    callRequestTinyTimeShare(JYCustomStockFragment.this, false);
                }
                callSetCustomStockSortInfo(JYCustomStockFragment.this, sort, currType);
            }
        });
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout.setListView(mListView);
        sortPriceLayout = (RelativeLayout) rlayoutHeaderView.findViewById(R.id.sort_price_layout);
        textSortPrice = (TextView) rlayoutHeaderView.findViewById(R.id.text_sort_price);
        textSortPrice.setOnClickListener(onClickListenerForSingle);
        textSortChange = (TextView) rlayoutHeaderView.findViewById(R.id.text_sort_change);
        textSortChange.setOnClickListener(onClickListenerForSingle);
        textSortDefault = (TextView) rlayoutHeaderView.findViewById(R.id.change_default);
        textSortDefault.setOnClickListener(onClickListenerForSingle);
        imgSortChange = (ImageView) rlayoutHeaderView.findViewById(R.id.img_sort_change);
        imgSortPrice = (ImageView) rlayoutHeaderView.findViewById(R.id.img_sort_price);
        chartSwitchView = (ImageView) rlayoutHeaderView.findViewById(R.id.chart_switch_view);
        imgSortPrice.setOnClickListener(onClickListenerForSingle);
        imgSortChange.setOnClickListener(onClickListenerForSingle);
        mAdapter.sortTypeTitleView = textSortChange;
        mAdapter.sortDefaultView = textSortDefault;
        // The price column is 158dp with the chart shown and 118dp without, leaving 40dp for the
        // chart.
        if (AppConfig.getStockTinyTimeShareSwitch())
        {
            chartSwitchView.setImageResource(R.drawable.icon_switch_chart);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sortPriceLayout.getLayoutParams();
            layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 158);
            sortPriceLayout.setLayoutParams(layoutParams);
        }
        else
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sortPriceLayout.getLayoutParams();
            layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 118);
            sortPriceLayout.setLayoutParams(layoutParams);
            chartSwitchView.setImageResource(R.drawable.icon_switch_no_chart);
        }
        chartSwitchView.setOnClickListener(onClickListenerForSingle);
        mLoaddingView =  (CmbiLoaddingView) view.findViewById(R.id.loadding_view);
        emptyLayout = (FrameLayout) view.findViewById(R.id.empty_view);
        mPageStateView = (LinearLayoutPageStateView) view.findViewById(R.id.page_state_view);
        isShowErrorMessage = false;
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_stock_footer, null);
        timeDescView = (TextView)footerView.findViewById(R.id.time_desc);
        timeDescView.setText("");
        disclaimerView = (LinearLayout)footerView.findViewById(R.id.disclaimer_layout);
        disclaimerView.setOnClickListener(onClickListenerForSingle);
        TextView disclaimerTextView = (TextView)footerView.findViewById(R.id.disclaimer_view);
        disclaimerTextView.setText(Html.fromHtml("<u>" + getFragmentResources().getString(R.string.text_disclaimer) + "<u/>"));
        addCustomStockLayout = (LinearLayout)footerView.findViewById(R.id.add_custom_stock_layout);
        addCustomStockLayout.setOnClickListener(onClickListenerForSingle);
        editCustomStockLayout = (LinearLayout)footerView.findViewById(R.id.edit_custom_stock_layout);
        editCustomStockLayout.setOnClickListener(onClickListenerForSingle);
        loginSaveStockLayout = (LinearLayout)footerView.findViewById(R.id.login_save_stock_btn);
        loginSaveStockLayout.setOnClickListener(onClickListenerForSingle);
        footerLayout =  (LinearLayout)footerView.findViewById(R.id.footer_layout);
        // The footer is added before setAdapter below, because older ListView versions reject
        // addFooterView after an adapter is set.
        mListView.addFooterView(footerView);
        // The page is treated as logged out only when both the login flag is false and there is no
        // TTL user model.
        if (!UserConfig.getLoginState(AppContext.appContext) && TTLUserModelTransferUtil.latestUserModel == null) {
            footerLayout.setVisibility(View.GONE);
            loginSaveStockLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
            loginSaveStockLayout.setVisibility(View.GONE);
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Charts are requested only once scrolling stops, not on every scroll frame.
                if (scrollState == SCROLL_STATE_IDLE && AppConfig.getStockTinyTimeShareSwitch()) {
                    callRequestTinyTimeShare(JYCustomStockFragment.this, true);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        initStockSort();
        mListView.setAdapter(mAdapter);

        // Set only after the adapter is attached, so readers of this flag can rely on the list
        // being ready.
        initViewCreated = true;
        mListView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                // A click right after a column switch only finishes the sort change
                if (System.currentTimeMillis() - mAdapter.columnChangeTime < 250){
                    mAdapter.onSortTypeChange();
                }
                else{
                    CustomStockModel customStockModel = mAdapter.getItem(position);
                    if (customStockModel != null) {
                        // Fund rows open a web page: the code is sent as ISIN, the type as
                        // productId and flagName as currency. All other rows open the stock detail
                        // page.
                        if("Fund".equals(customStockModel.flag)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("immersive", "1");
                            bundle.putString("pre_page", "自选");
                            bundle.putString("page_title", "基金详情");
                            AbstractMap<String, String> params = new LinkedHashMap<>();
                            params.put("from", "app");
                            params.put("orgid", "CMBI");
                            params.put("ISIN", customStockModel.code);
                            params.put("productId", customStockModel.type);
                            params.put("currency", customStockModel.flagName);
                            params.put("name", customStockModel.name);
                            params.put("fromPage", "自选");
                            // name and fromPage are marked in this map to be skipped during URL
                            // encoding.
                            AbstractMap<String, Boolean> skipEncodeParamsMap = new LinkedHashMap<>();
                            skipEncodeParamsMap.put("name", new Boolean(true));
                            skipEncodeParamsMap.put("fromPage", new Boolean(true));
                            String urlStr = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, params, skipEncodeParamsMap);
                            UITools.intentWebWrapperActivity(JYCustomStockFragment.this.getActivity(), null, urlStr, null, false, false, false, false, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("pre_page", "自选");
                            bundle.putString("page_title", "个股详情");
                            bundle.putString("Source_section", "行情-自选-全部");
                            UITools.intentStockInfoNoDelay(getActivity(), customStockModel.code, customStockModel.flag, customStockModel.name, customStockModel.type, null, bundle);
                        }
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CustomStockModel customStockModel = mAdapter.getItem(position);
                if (customStockModel != null) {
                    // The popup is created lazily on the first long press and reused for later
                    // rows; only the selected stock changes per show.
                    if (getLongClickPopupWindow(JYCustomStockFragment.this) == null) {
                        setLongClickPopupWindow(JYCustomStockFragment.this, new StockLongClickPopupWindow(getActivity()));
                        // xOff places the popup's left edge 243dp in from the right screen edge,
                        // and yOff lifts it 132dp above the anchor row. For example, at 1080px
                        // width and density 3: xOff = 1080 - 729 = 351px, yOff = -396px.
                        getLongClickPopupWindow(JYCustomStockFragment.this).xOff = (int) (DeviceManager.getScreenWidth(AppContext.appContext) - DeviceManager.dip2px(AppContext.appContext, 243));
                        getLongClickPopupWindow(JYCustomStockFragment.this).yOff = DeviceManager.dip2px(AppContext.appContext, 132) * -1;
                        // The listener is set once, when the popup is first created. It always
                        // restores full window alpha, undoing the 0.6 dim applied before showing.
                        getLongClickPopupWindow(JYCustomStockFragment.this).setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (getActivity() != null) {
                                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                    lp.alpha = 1.0f;
                                    getActivity().getWindow().setAttributes(lp);
                                }
                            }
                        });
                    }
                    getLongClickPopupWindow(JYCustomStockFragment.this).setCurrPageFlag("ALL");
                    // A second long press while the popup is open neither re-dims the window nor
                    // replaces the selected stock.
                    if (!getLongClickPopupWindow(JYCustomStockFragment.this).isShowing()) {
                        if (getActivity() != null) {
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 0.6f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                        getLongClickPopupWindow(JYCustomStockFragment.this).setSelectCustomStock(customStockModel);
                        getLongClickPopupWindow(JYCustomStockFragment.this).showAsDropDown(view, getLongClickPopupWindow(JYCustomStockFragment.this).xOff, getLongClickPopupWindow(JYCustomStockFragment.this).yOff);
                    }
                    // Returning true consumes the long press, so the row's single-click handler
                    // does not also fire.
                    return true;
                }
                return false;
            }
        });
        usStockQuotationViewStub = (ViewStub) view.findViewById(R.id.us_stock_upgrade_stub);
        hkStockQuotationViewStub = (ViewStub)view.findViewById(R.id.hk_stock_upgrade_stub);
        checkStockUpgradeStatus();
        // EventBus throws if the same subscriber is registered twice, which this check prevents
        // when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The loading indicator only appears when the page is visible.
        if(isVisibleToUser) {
            mLoaddingView.setVisibility(View.VISIBLE);
        }
        // Loading starts last, after the adapter, footer and stubs are all in place.
        loadCustomStockList();
    }
}
