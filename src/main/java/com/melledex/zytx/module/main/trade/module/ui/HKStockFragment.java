/*
 * Shows a pull-to-refresh list of stock sections with sticky section headers and a list header
 * holding an index row and a hot row, and keeps it current by polling while the page is visible.
 * pollRunnable asks HKStockPresenter for data, and the presenter answers through updateSections,
 * updateStocks, updateHeader or onLoadFailed. updateRunnable and onLoadFailed post the next poll 5
 * s later, and only while userVisible is true, so hiding the page ends the loop. Requests carry
 * the class name as a tag, which lets stopPolling and onDestroyView cancel them.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.trade.adapter.HKStockAdapter;
import com.melledex.zytx.module.main.trade.model.HKStockModel;
import com.melledex.zytx.module.main.trade.model.SectionHotModel;
import com.melledex.zytx.module.main.trade.model.SectionIndexModel;
import com.melledex.zytx.module.main.trade.model.SectionModel;
import com.melledex.zytx.module.main.trade.module.presenter.HKStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.StockDataCallback2;
import com.melledex.zytx.module.rank.StockChangeRankActivity;
import com.melledex.zytx.module.rank.StockPriceRankActivity;
import com.melledex.zytx.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HKStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener,

        AdapterView.OnItemClickListener,
        StockDataCallback2,
        StickyListHeadersListView.OnHeaderClickListener {

    private SwipeRefreshLayout refreshLayout;

    private StickyListHeadersListView listView;

    private LinearLayout headerView;

    private LinearLayout indexLayout;
    private LinearLayout hotLayout;
    private TextView hotTitleView;

    private HKStockAdapter hkStockAdapter;

    private SectionIndexModel indexModel;
    private SectionHotModel hotModel;

    private HKStockPresenter presenter;


    /**
     * Replaced whole by updateSections, never merged; onHeaderClick looks the clicked header id up
     * here.
     */
    private HashMap<Long, SectionModel> sectionMap = new HashMap<>();
    /**
     * Replaced as soon as updateStocks receives data, before updateRunnable hands it to the
     * adapter; onItemClick indexes it directly.
     */
    private ArrayList<HKStockModel> stockList = new ArrayList<>();


    /**
     * Every poll and UI runnable goes through this one handler, so removeCallbacks on it can
     * cancel whatever is pending.
     */
    private Handler handler = new Handler();

    /**
     * One fetch only; it never reposts itself, and the next run is posted by updateRunnable or
     * onLoadFailed after the answer comes back.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.loadData(getActivity(), HKStockFragment.class.getName());
        }
    };

    /**
     * The spinner is cleared even for a hidden page, but only a visible page gets the new rows, a
     * new lastUpdateTime and the next poll; for a hidden page the loop ends here.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {

            if(refreshLayout.isRefreshing()){

                refreshLayout.setRefreshing(false);
            }

            if(userVisible) {

                lastUpdateTime = System.currentTimeMillis();

                hkStockAdapter.setStockList(stockList);

                // keep polling while the page is visible
                handler.postDelayed(pollRunnable, 5000);
            }

        }
    };

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout params are not applied; this tab
        // leaves the power_by_tips_view visible.
        return inflater.inflate(R.layout.fragment_market_stock_list, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending runnables are removed after the cancel, so no queued update or poll touches
        // views that no longer exist; unregistering pairs with the register in onViewCreated.
        HttpRequestManager.getInstance(getActivity()).cancelRequests(getClass().getName());
        EventBus.getDefault().unregister(this);


        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(updateRunnable);


    }


    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        listView = (StickyListHeadersListView) root.findViewById(R.id.list_view);

        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);

        // The header's children are read by index (0 index row, 1 hot title, 2 hot row);
        // reordering recycler_item_hkstock_header breaks these casts.
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recycler_item_hkstock_header, null);
        indexLayout = (LinearLayout)headerView.getChildAt(0);
        hotTitleView = (TextView)headerView.getChildAt(1);
        hotLayout = (LinearLayout)headerView.getChildAt(2);

        // The header takes list position 0, which onItemClick skips.
        listView.addHeaderView(headerView);

        hkStockAdapter = new HKStockAdapter(getActivity());

        listView.setAdapter(hkStockAdapter);

        listView.setAreHeadersSticky(true);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refreshLayout_container);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);

        presenter = new HKStockPresenter(this);

        EventBus.getDefault().register(this);

        // Set only once refreshLayout and the adapter exist, so setUserVisibleHint can touch them
        // when this is true.
        viewCreated = true;

        // If the page is already visible the first load comes 500 ms after the view is ready;
        // otherwise setUserVisibleHint or startPolling starts it.
        if(userVisible){

            schedulePoll(500);
        }
    }


    @Override
    public void stopPolling() {
        super.stopPolling();

        // Cleared before the cancel, so an answer already on its way applies no rows and posts no
        // further poll.
        userVisible = false;

        handler.removeCallbacks(pollRunnable);

        HttpRequestManager.getInstance(getActivity()).cancelRequests(getClass().getName());

        handler.removeCallbacks(updateRunnable);

    }

    @Override
    public void startPolling() {
        super.startPolling();

        userVisible = true;

        // Removing first leaves a single pending poll; after a start the first fetch comes 5 s
        // later, not at once.
        handler.removeCallbacks(pollRunnable);

        handler.postDelayed(pollRunnable, 5000);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Hiding cancels nothing here: a poll already pending still fetches once, but
        // updateRunnable then skips the rows and posts no next poll.
        this.userVisible = isVisibleToUser;

        if(isVisibleToUser){

            if(viewCreated){

                // A poll is scheduled in 500 ms when nothing has loaded yet or the last applied
                // update is over 5 s old, and no pull-to-refresh is running. Example: shown again
                // 7000 ms after an update gives 7000 > 5000, so a poll is posted; at 3000 ms with
                // rows present, neither branch posts anything.
                if(stockList.size() == 0 && refreshLayout.isRefreshing() == false){

                    schedulePoll(500);
                }
                else if(System.currentTimeMillis() - lastUpdateTime > 5000 &&
                        refreshLayout.isRefreshing() == false){

                    schedulePoll(500);
                }
            }
        }
        else{

            // viewCreated guards refreshLayout, which stays null until onViewCreated, since the
            // hint can arrive before the view exists.
            if(viewCreated && refreshLayout.isRefreshing()){

                refreshLayout.setRefreshing(false);
            }
        }

    }

    @Override
    public void onRefresh() {

        // The timed poll is dropped and data is fetched now; the answer's updateRunnable stops the
        // spinner and restarts the 5 s cycle.
        handler.removeCallbacks(pollRunnable);

        presenter.loadData(getActivity(), getClass().getName());

    }

    private void schedulePoll(long millis){

        // Replacing any pending poll means repeated calls leave just one; nothing is posted while
        // the page is hidden.
        handler.removeCallbacks(pollRunnable);

        if(userVisible){

            handler.postDelayed(pollRunnable , millis);

        }

    }


    @Override
    public void updateSections(HashMap<Long, SectionModel> sections) {

        this.sectionMap = sections;

        // The adapter gets only the values, so the header ids it reports are taken to be this
        // map's keys.
        hkStockAdapter.setSections(sections.values());

    }

    @Override
    public void updateStocks(ArrayList<HKStockModel> stocks) {

        this.stockList = stocks;

        // The rows are posted rather than applied here, so the adapter and the spinner are changed
        // on the handler's thread.
        handler.post(updateRunnable);

    }

    @Override
    public void onLoadFailed() {

        // A failure keeps the rows already shown and retries in 5 s, but only while the page is
        // visible.
        handler.post(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(false);

                if(userVisible){

                    handler.postDelayed(pollRunnable, 5000);
                }
            }
        });
    }

    @Override
    public boolean isPolling() {
        // Polling is tracked only through the visibility flag.
        return userVisible;
    }

    @Override
    public void updateHeader(final SectionIndexModel sectionIndex, final SectionHotModel sectionHot) {

        // Only a non-null argument replaces its stored model, so a missing index or hot part keeps
        // its last binding.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(sectionIndex != null){
                    indexModel = sectionIndex;
                    bindIndexView(indexModel, indexLayout);
                }

                if(sectionHot != null){
                    hotModel = sectionHot;
                    bindHotView(hotModel, hotTitleView, hotLayout);
                }
            }
        });
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

        // headerId must be a key of sectionMap, because model is used without a null check.
        SectionModel model = sectionMap.get(headerId);

        Bundle bundle = new Bundle();

        bundle.putString("more", "mkt_hk/rank");

        bundle.putInt("sort", model.asc);

        bundle.putString("code" , model.code);

        bundle.putString("title", model.name);

        // Sections coded W or N open the price ranking with an extra para value; every other
        // section opens the change ranking, and both get the same more, sort, code and title
        // extras.
        if( "W".equals(model.code) || "N".equals(model.code)){
            bundle.putString("para", "ze");
            NavigationUtils.startActivity(getActivity(), StockPriceRankActivity.class, bundle);
        }
        else{
            NavigationUtils.startActivity(getActivity(), StockChangeRankActivity.class, bundle);
        }


    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // position 0 is the list header
        if(position != 0){

            // Rows are shifted by one for the header, so position 3 gives stockList.get(2).
            HKStockModel model = stockList.get(position - 1);

            NavigationUtils.openStockDetail(getActivity(), model.code, model.flag, model.name, model.type, null);

        }

    }

    /**
     * EventBus delivers this on the main thread; the headers are bound again only for the models
     * that have arrived, then the adapter gets refreshQuoteResource.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {

        if(indexModel != null){

            bindIndexView(indexModel, indexLayout);
        }

        if(hotModel != null){

            bindHotView(hotModel, hotTitleView , hotLayout);
        }

        hkStockAdapter.refreshQuoteResource();
    }
}
