/*
 * Shows the user's watchlist funds. loadFundList reads product ids from the local database and
 * asks FundPresenter for their details. It puts the reply in watchlist order and passes it to
 * showFundList on the main thread. fundList keeps that unsorted list, and each column click or
 * reload sorts a copy for the adapter, using the adapter's sort state. Pull-to-refresh and fund
 * EventBus events reload the list, while time-share events only redraw the rows. Tapping a row
 * opens a web fund detail page.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.stock.CustomStockNotifyDataSetChangedEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.HotFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.adapter.CustomFundListAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.websocket.TinyTimeShareDataHandler;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自选基金：本地自选基金（CUSTOM_FUND）的净值和收益率列表，可按净值或收益率排序，点击进入基金详情。
 */
public class CustomFundFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private View emptyView;
    private View headerView;
    private TextView textSortPrice;
    private TextView textSortChange;
    private TextView textSortDefault;

    private CustomFundListAdapter mAdapter;
    private FundPresenter fundPresenter = new FundPresenter();
    /**
     * Main-thread handler for server results. onDestroyView clears it, so pending posts do not
     * touch views that are gone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The funds as the server returned them, in watchlist order; the shown list is this list
     * sorted by the current column.
     */
    private List<HotFundModel> fundList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_custom_stock, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (InterceptSwipeRefreshLayout) view.findViewById(R.id.refreshlayout_stock_list);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mSwipeRefreshLayout.setListView(mListView);
        emptyView = view.findViewById(R.id.empty_view);

        // Sort header, shown only while the list has funds.
        headerView = view.findViewById(R.id.recycler_item_customstock_sort);
        textSortPrice = (TextView) headerView.findViewById(R.id.text_sort_price);
        textSortPrice.setOnClickListener(this);
        textSortChange = (TextView) headerView.findViewById(R.id.text_sort_change);
        textSortChange.setOnClickListener(this);
        textSortDefault = (TextView) headerView.findViewById(R.id.change_default);
        textSortDefault.setOnClickListener(this);

        mAdapter = new CustomFundListAdapter(getActivity());
        // The adapter receives the header views so it can update their titles as the sort changes.
        mAdapter.sortTypeTitleView = textSortChange;
        mAdapter.sortDefaultView = textSortDefault;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> adapterView, View view, int position, long id) {
                HotFundModel fund = mAdapter.getItem(position);
                // A position without a fund is ignored.
                if (fund != null) {
                    openFundDetail(fund);
                }
            }
        });

        // EventBus throws when an object is registered twice, and the view can be recreated while
        // this fragment instance lives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadFundList();
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated, so events do not reach a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Same page and parameters as a fund row of the stock watchlists.
     */
    private void openFundDetail(HotFundModel fund) {
        Bundle bundle = new Bundle();
        bundle.putString("immersive", "1");
        bundle.putString("pre_page", "自选");
        bundle.putString("page_title", "基金详情");

        // LinkedHashMap keeps insertion order, so the query parameters appear in the URL in this
        // order.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("from", "app");
        paramsMap.put("orgid", "EXAMPLEORG");
        paramsMap.put("ISIN", fund.isin);
        paramsMap.put("productId", fund.productId);
        paramsMap.put("currency", fund.currency);
        paramsMap.put("name", fund.fundChName);
        paramsMap.put("fromPage", "自选");

        LinkedHashMap<String, Boolean> encodeMap = new LinkedHashMap<>();
        // Of these values, only name and fromPage are flagged for encoding by urlSplicingParams;
        // fromPage is Chinese text.
        encodeMap.put("name", true);
        encodeMap.put("fromPage", true);

        String url = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, paramsMap, encodeMap);
        UITools.intentWebWrapperActivity(getActivity(), null, url, null, false, false, false, false, bundle);
    }

    /**
     * Reads the watchlist funds from the database and asks the server for their net values and
     * returns. An empty watchlist shows the empty view without a request.
     */
    private void loadFundList() {
        // final so the anonymous callback can read it for ordering.
        final List<String> productIdList = new ArrayList<>();
        for (OptionalFundModel fund : CustomFundDaoHelper.queryCustomFundList(AppContext.appContext)) {
            productIdList.add(fund.productId);
        }
        if (productIdList.isEmpty()) {
            // An empty watchlist clears the old list, shows the empty view, hides the header and
            // stops the spinner.
            showFundList(new ArrayList<HotFundModel>());
            return;
        }
        fundPresenter.getOptionalFundListDetail("1", "1", productIdList, new IJavaResponseHandler<List<HotFundModel>>() {
            @Override
            public void onResponseSuccess(final List<HotFundModel> result) {
                // Posted so the views are changed on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFundList(orderByWatchlist(result, productIdList));
                    }
                });
            }

            @Override
            public void onResponseFail(int code, String response) {
                // Failures only stop the spinner; the list shown before stays on screen.
                stopRefreshing();
            }

            @Override
            public void onResponseFail(String code, String response) {
                stopRefreshing();
            }

            @Override
            public void onServerError(String error) {
                stopRefreshing();
            }
        });
    }

    /**
     * Puts the server's funds in watchlist order; funds the server did not return are left out.
     */
    private List<HotFundModel> orderByWatchlist(List<HotFundModel> result, List<String> productIdList) {
        List<HotFundModel> list = new ArrayList<>();
        if (result == null) {
            // A null reply gives an empty list, which showFundList shows as the empty view.
            return list;
        }
        // The outer loop over watchlist ids sets the order, and the inner loop takes the first
        // case-insensitive match. For ids [B, a] and a reply of [A, b, c], the result is [b, A],
        // and c is dropped.
        for (String productId : productIdList) {
            for (HotFundModel fund : result) {
                if (fund != null && productId.equalsIgnoreCase(fund.productId)) {
                    list.add(fund);
                    break;
                }
            }
        }
        return list;
    }

    private void showFundList(List<HotFundModel> list) {
        // Guards against a reply that arrives after the fragment is detached or before its views
        // exist.
        if (!isAdded() || mAdapter == null) {
            return;
        }
        stopRefreshing();
        // Kept unsorted, so switching back to the default sort restores watchlist order.
        fundList = list;
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        headerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // Sorted by the adapter's current sort, so a reload keeps the column the user chose.
        mAdapter.setHotFundList(sort(fundList, mAdapter.getSort()));
        mAdapter.notifyDataSetChanged();

        // Time-share data is requested only when the app switch is on and there are funds to ask
        // about.
        if (AppConfig.getStockTinyTimeShareSwitch() && !list.isEmpty()) {
            List<String> fundIds = new ArrayList<>();
            for (HotFundModel fund : list) {
                fundIds.add(fund.productId);
            }
            TinyTimeShareDataHandler.getFundsTinyTimeShare(fundIds);
        }
    }

    private void stopRefreshing() {
        // Posted because the server failure callbacks also call this method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Price sorts by net value, change by the return column shown (year to date when the adapter
     * shows it, otherwise one year). Values that are not numbers ("--") go last in either order.
     */
    private List<HotFundModel> sort(List<HotFundModel> list, final StockSortEnum sortEnum) {
        // Sorts a copy, so fundList keeps watchlist order.
        List<HotFundModel> sortList = new ArrayList<>(list);
        if (sortEnum == null || sortEnum == StockSortEnum.SORTDEFAULT) {
            return sortList;
        }
        // Any sort with the same type as PRICEDESC is a net-value sort, and other types sort by
        // return. Any sort with the same state as PRICEDESC sorts descending.
        final boolean isPrice = sortEnum.type == StockSortEnum.PRICEDESC.type;
        final boolean isDesc = sortEnum.state == StockSortEnum.PRICEDESC.state;
        // An adapter sort type value of 2 selects the year-to-date column.
        final boolean isYtd = mAdapter != null && mAdapter.getSortTypeValue() == 2;
        Collections.sort(sortList, new Comparator<HotFundModel>() {
            @Override
            public int compare(HotFundModel fund1, HotFundModel fund2) {
                Float value1 = parseValue(isPrice ? fund1.dailyNavPrice : (isYtd ? fund1.returnYtd : fund1.return1y));
                Float value2 = parseValue(isPrice ? fund2.dailyNavPrice : (isYtd ? fund2.returnYtd : fund2.return1y));
                // Nulls are placed last before isDesc is applied, so they stay last in both
                // orders. Descending, 1.5, "--" and 0.8 give 1.5, 0.8, "--".
                if (value1 == null || value2 == null) {
                    return value1 == null ? (value2 == null ? 0 : 1) : -1;
                }
                return isDesc ? Float.compare(value2, value1) : Float.compare(value1, value2);
            }
        });
        return sortList;
    }

    private static Float parseValue(String value) {
        try {
            // parseFloat throws for "--" and for null, and both become null.
            return Float.parseFloat(value);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        StockSortEnum sortEnum;
        if (v == textSortPrice) {
            // The adapter moves its own sort state forward and returns the sort to apply.
            sortEnum = mAdapter.setPriceSort();
        } else if (v == textSortChange) {
            sortEnum = mAdapter.setChangeSort();
        } else if (v == textSortDefault) {
            sortEnum = mAdapter.setDefaultSort();
        } else {
            return;
        }
        // The reset control shows only while a column sort is active.
        textSortDefault.setVisibility(sortEnum == StockSortEnum.SORTDEFAULT ? View.GONE : View.VISIBLE);
        // Sorting always starts from the unsorted fundList, so the default sort brings back
        // watchlist order.
        mAdapter.setHotFundList(sort(fundList, sortEnum));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Same path as the first load; the spinner stops on success and on failure.
        loadFundList();
    }

    /**
     * 自选基金增删或排序后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundUpdate(FundUpdateEvent event) {
        loadFundList();
    }

    /**
     * 搜索或基金页加入/删除自选基金后重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundChange(FundChangeEvent event) {
        loadFundList();
    }

    /**
     * 基金分时数据到达后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTinyTimeShareUpdate(CustomStockNotifyDataSetChangedEvent event) {
        // Stock events are ignored. The rows are only redrawn, with no reload.
        if (event.isFund && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "行情-自选-基金";
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/optional/fund";
    }

    @Override
    public String getPageAttributes() {
        return null;
    }
}
