/*
 * Shows a price-ranked stock list with sticky section headers, configured by intent extras and
 * filled by a PriceRankPresenter that reports rows back through the PriceRankView callbacks. Loads
 * start from pull-to-refresh, from adapter sort changes, from retry on the offline page, and from
 * connectivity events while the activity is started. Each load sends the sort, code and para
 * fields to the URL from the "more" extra. Tapping a row opens the stock detail screen.
 * lastLoadTime, set through updateLoadTime, limits reloads on reconnect, and pending requests are
 * cancelled when the activity is destroyed.
 */
package com.melledex.zytx.module.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.rank.adapter.PriceRankAdapter;
import com.melledex.zytx.module.rank.presenter.AHRankPresenter;
import com.melledex.zytx.module.rank.presenter.PriceRankPresenter;
import com.melledex.zytx.module.rank.view.PriceRankView;
import com.melledex.zytx.module.rank.model.PriceRankModel;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.StringUtils;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 价格排名股票列表
 */
public class StockPriceRankActivity extends ModuleActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PriceRankView, ConnectivityListener {
    private RelativeLayoutPageStateView pageStateView;

    private ImageView backButton;

    private SwipeRefreshLayout refreshLayout;
    private PriceRankAdapter adapter;

    /**
     * URL taken from the "more" extra; it is passed unchanged to every presenter load.
     */
    private String moreUrl;
    /**
     * Sort order sent as "asc". It starts from the "sort" extra (0 if absent) and is refreshed
     * from the adapter in onSortChanged.
     */
    private int sort;
    private String para;
    private String code;

    private AHRankPresenter presenter;

    private View statusBarBg;

    /**
     * Time in milliseconds of the last load reported through updateLoadTime. A value of 0 makes
     * the next CONNECTED event reload at once.
     */
    private long lastLoadTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_change_list);

        // On KitKat and later, the status_bar_bg view is shown behind the status bar. Lollipop and
        // later use a transparent status bar with full-screen layout; KitKat alone uses the
        // translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarBg = findViewById(R.id.status_bar_bg);
            statusBarBg.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        }

        pageStateView = this.findViewById(R.id.rlayout_root);

        TextView title = this.findViewById(R.id.text_title);
        backButton = this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        refreshLayout = this.findViewById(R.id.refreshLayout_container);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);
        StickyListHeadersListView listView = findViewById(R.id.list_view);
        // The listener reads the adapter field only when a row is clicked, so it can be set before
        // the adapter is created below.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The clicked row's code, flag, name and type are passed to the stock detail
                // screen.
                StockModel model = (StockModel) adapter.getItem(index);
                NavigationUtils.openStockDetail(getViewContext(), model.code, model.flag, model.name, model.type, null);
            }
        });

        adapter = new PriceRankAdapter(this);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        moreUrl = intent.getStringExtra("more");
        sort = intent.getIntExtra("sort", 0);
        para = intent.getStringExtra("para");
        code = intent.getStringExtra("code");

        title.setText(intent.getStringExtra("title"));
        // The adapter gets the initial sort before data arrives, so its headers can show the
        // requested order.
        adapter.setSort(sort);

        // The field is typed as AHRankPresenter, so only methods declared there, such as loadData,
        // can be called through it.
        presenter = new PriceRankPresenter(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so connectivity events are handled only while the
        // activity is started.
        ConnectivityMonitor.getInstance().register(this, this,true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectivityMonitor.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the HTTP requests issued for this activity, so no response is delivered after it
        // is destroyed.
        HttpRequestManager.getInstance(this).cancelRequests(this);
    }

    @Override
    public void showRefreshing(final boolean isRefresh) {
        // Updates the spinner directly on the main thread; calls from any other thread are posted
        // to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshLayout.setRefreshing(isRefresh);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(isRefresh);
                }
            });
        }

    }

    @Override
    public void showStockList(final ArrayList<PriceRankModel> list) {
        // Posted to the UI thread. It stops the spinner and replaces the adapter rows; it does not
        // hide an offline page that is showing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.setData(list);
            }
        });
    }

    @Override
    public void showTitles(ArrayList<String> titles) {
        adapter.setTitles(titles);
    }

    @Override
    public void updateSort(int sort) {
        adapter.setSort(sort);
    }

    @Override
    public void onSortChanged() {
        refreshLayout.setRefreshing(true);
        // The adapter owns the sort toggle, so the field is refreshed before the query is built.
        sort = adapter.getSort();
        presenter.loadData(this, buildQueryParams(), moreUrl);
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void updateLoadTime() {
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadData(this, buildQueryParams(), moreUrl);
    }

    @Override
    public void onConnectivityChanged(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            // reload only if the last successful load is older than 36 seconds
            if(System.currentTimeMillis() - lastLoadTime > 36000){
                presenter.loadData(this, buildQueryParams(), moreUrl);
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED){
            // Zeroing the time makes the next reconnect reload unconditionally.
            lastLoadTime = 0;
            // The offline page is shown on every disconnect, even when rows have already loaded.
            // Retry, or a successful reconnect load, is the way back to the content view.
            pageStateView.showPageState(RelativeLayoutPageStateView.PageStateBuilder.create()
                    .setLayoutParams(new RelativeLayout.LayoutParams(-1,-1)).setOnRetryListener(new RelativeLayoutPageStateView.OnRetryListener() {
                        @Override
                        public void onRetry(View view) {
                            // Retry restores the list view and starts a load with the spinner
                            // showing.
                            pageStateView.showContent();
                            refreshLayout.setRefreshing(true);
                            presenter.loadData(StockPriceRankActivity.this, buildQueryParams(), moreUrl);
                        }
                    }).build());
        }
    }

    /**
     * Builds a new map on every call. "code" is always included, even if the extra was absent;
     * "para" is added only when it is not empty.
     */
    private HashMap<String, Object> buildQueryParams(){
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("asc", sort);
        parameters.put("code", code);
        if (StringUtils.isNotEmpty(para)) {
            parameters.put("para", para);
        }
        return parameters;
    }
}
