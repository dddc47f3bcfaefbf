/*
 * Shows a pull-to-refresh list of stock sections below an index header, using USStockPresenter
 * through USStockDataCallback, which sends only an index model for the header. Loads arrive
 * through updateSections, updateStocks, updateHeader or onLoadFailed. New rows wait in
 * pendingStockList until updateRunnable applies them together with the adapter, and updateRunnable
 * and onLoadFailed post the next poll 5 s later only while userVisible holds. Requests are tagged
 * with the class name so stopPolling and onDestroyView can cancel them, and the first poll comes
 * 500 ms after the view appears or the page becomes visible.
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

import com.melledex.zytx.R;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.trade.adapter.StockAdapter;
import com.melledex.zytx.module.main.trade.model.HKStockModel;
import com.melledex.zytx.module.main.trade.model.SectionIndexModel;
import com.melledex.zytx.module.main.trade.model.SectionModel;
import com.melledex.zytx.module.main.trade.module.presenter.StockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.USStockDataCallback;
import com.melledex.zytx.module.main.trade.module.presenter.USStockPresenter;
import com.melledex.zytx.module.rank.StockChangeRankActivity;
import com.melledex.zytx.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class USStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        USStockDataCallback,
        StickyListHeadersListView.OnHeaderClickListener{

    private SwipeRefreshLayout refreshLayout;
    /**
     * The whole inflated header is handed to bindIndexView; the layout has no hot section.
     */
    private LinearLayout headerView;


    private StockAdapter usStockAdapter;

    private SectionIndexModel indexModel;

    private StockPresenter presenter;

    /**
     * Only replaced in updateRunnable, together with the adapter's data, so onItemClick's index
     * always refers to the rows on screen.
     */
    private ArrayList<HKStockModel> stockList = new ArrayList<>();
    /**
     * The latest answer from updateStocks, held until updateRunnable applies it; if the page is
     * hidden it waits here and is not shown.
     */
    private ArrayList<HKStockModel> pendingStockList = new ArrayList<>();
    private HashMap<Long, SectionModel> sectionMap = new HashMap<>();

    /**
     * All polls and view updates are queued here, so removeCallbacks can cancel any that is still
     * pending.
     */
    private Handler handler = new Handler();

    /**
     * One fetch per run; the next run is posted once an answer or failure has been handled.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.loadData(getActivity(), USStockFragment.this.getClass().getName());
        }
    };

    /**
     * Swapping pendingStockList in here keeps stockList equal to what the adapter was given; a
     * hidden page leaves both unchanged and ends the poll loop.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {

            if(refreshLayout.isRefreshing()){

                refreshLayout.setRefreshing(false);
            }

            if(userVisible){

                lastUpdateTime = System.currentTimeMillis();

                stockList = pendingStockList;

                usStockAdapter.setStockList(stockList);

                // keep polling while the page is visible
                handler.postDelayed(pollRunnable, 5000);
            }

        }
    };

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_market_stock_list, null);

        // The powered-by tip from the shared layout is hidden for this tab.
        root.findViewById(R.id.power_by_tips_view).setVisibility(View.GONE);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Requests, the EventBus registration and pending runnables all go with the view, so no
        // callback touches views that no longer exist.
        HttpRequestManager.getInstance(getActivity()).cancelRequests(getClass().getName());

        EventBus.getDefault().unregister(this);

        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(updateRunnable);

    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        StickyListHeadersListView listView = (StickyListHeadersListView) root.findViewById(R.id.list_view);

        listView.setOnItemClickListener(this);

        listView.setOnHeaderClickListener(this);

        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recycler_item_usstock_header, null);

        // The header holds list position 0, hence the shift in onItemClick.
        listView.addHeaderView(headerView);

        usStockAdapter = new StockAdapter(getActivity());

        listView.setAdapter(usStockAdapter);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refreshLayout_container);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);


        presenter = new USStockPresenter(this);

        EventBus.getDefault().register(this);

        // viewCreated only turns true once refreshLayout and the adapter are set, which
        // setUserVisibleHint relies on.
        viewCreated = true;

        if(userVisible){

            schedulePoll(500);
        }

    }

    @Override
    public void stopPolling() {
        super.stopPolling();

        // The flag is cleared before the cancel, so an answer that still arrives is neither shown
        // nor followed by a poll.
        userVisible = false;

        handler.removeCallbacks(pollRunnable);

        HttpRequestManager.getInstance(getActivity()).cancelRequests(getClass().getName());

        handler.removeCallbacks(updateRunnable);

    }

    @Override
    public void startPolling() {
        super.startPolling();

        userVisible = true;

        // One pending poll at most; after a start the first fetch waits the full 5 s.
        handler.removeCallbacks(pollRunnable);

        handler.postDelayed(pollRunnable, 5000);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        this.userVisible = isVisibleToUser;

        if(isVisibleToUser){

            if(viewCreated){

                // Uses the adapter's row count. A 500 ms poll is scheduled when it is zero or the
                // last shown update is over 5 s old, unless a pull-to-refresh is running. Example:
                // 4000 ms since the update with rows shown, so nothing is scheduled here.
                if(usStockAdapter.getCount() == 0 && refreshLayout.isRefreshing() == false){

                    schedulePoll(500);
                }
                else if(System.currentTimeMillis() - lastUpdateTime > 5000 &&
                        refreshLayout.isRefreshing() == false){

                    schedulePoll(500);
                }
            }
        }
        else{

            // The refreshLayout field is null until onViewCreated, hence the viewCreated guard.
            if(viewCreated && refreshLayout.isRefreshing()){

                refreshLayout.setRefreshing(false);
            }
        }

    }


    @Override
    public void onRefresh() {

        // The timed poll is dropped for an immediate fetch; its answer clears the spinner and
        // resumes the 5 s cycle.
        handler.removeCallbacks(pollRunnable);


        presenter.loadData(getActivity(), getClass().getName());

    }


    @Override
    public void updateHeader(final SectionIndexModel sectionIndex) {

        // Posted to the handler's thread; a null index keeps the header's previous binding.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(sectionIndex != null){
                    indexModel = sectionIndex;
                    bindIndexView(indexModel, headerView);
                }
            }
        });

    }

    @Override
    public void updateSections(HashMap<Long, SectionModel> sections) {

        // The map is kept for header clicks, and the adapter gets only its values.
        this.sectionMap = sections;

        usStockAdapter.setSections(sections.values());
    }

    @Override
    public void updateStocks(ArrayList<HKStockModel> stocks) {

        this.pendingStockList = stocks;

        // Only pendingStockList changes now; stockList and the adapter change together when
        // updateRunnable runs.
        handler.post(updateRunnable);

    }

    @Override
    public void onLoadFailed() {

        // A failure clears the spinner and retries after 5 s, but only while the page is visible.
        handler.post(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(false);


                if(userVisible){

                    handler.postDelayed(pollRunnable , 5000);
                }

            }
        });

    }

    @Override
    public boolean isPolling() {
        // Polling is considered active exactly while the page is visible.
        return userVisible;
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

        // headerId is expected among sectionMap's keys; the lookup result is used without a check.
        SectionModel model = sectionMap.get(headerId);

        Bundle bundle = new Bundle();

        bundle.putString("more", "mkt_us/rank");

        bundle.putInt("sort", model.asc);

        bundle.putString("code" , model.code);

        bundle.putString("title", model.name);

        // Every header opens the change ranking with mkt_us/rank and the section's sort, code and
        // name.
        NavigationUtils.startActivity(getActivity(), StockChangeRankActivity.class, bundle);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // position 0 is the list header
        if(position != 0){

            // Header at 0, so position 2 gives stockList.get(1), which matches the adapter because
            // both were set together.
            HKStockModel model = stockList.get(position - 1);

            NavigationUtils.openStockDetail(getActivity(), model.code, model.flag, model.name, model.type, null);

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {

        // Main-thread event; the header is bound again only once an index model has arrived, then
        // the adapter's rows are refreshed.
        if(indexModel != null){

            bindIndexView(indexModel, headerView);
        }

        usStockAdapter.refreshQuoteResource();
    }
    private void schedulePoll(long millis){

        // Repeated calls leave a single pending poll, and a hidden page gets none.
        handler.removeCallbacks(pollRunnable);

        if(userVisible){

            handler.postDelayed(pollRunnable, millis);
        }
    }
}
