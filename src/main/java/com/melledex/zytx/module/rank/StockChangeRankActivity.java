/*
 * Shows a ranked stock list with sticky section headers, configured by intent extras and filled by
 * a ChangeRankPresenter that reports back through the ChangeRankView callbacks. A load can start
 * in four ways: a pull-to-refresh, a sort change reported by the adapter, a tap on retry on the
 * offline page, or a connectivity event while the activity is started. Every load sends the query
 * map from buildQueryParams to the URL taken from the "more" extra. lastLoadTime is set through
 * updateLoadTime and limits how often a reconnect triggers a reload; requests are cancelled when
 * the activity is destroyed.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.rank.adapter.ChangeRankAdapter;
import com.melledex.zytx.module.rank.presenter.AHRankPresenter;
import com.melledex.zytx.module.rank.presenter.ChangeRankPresenter;
import com.melledex.zytx.module.rank.view.ChangeRankView;
import com.melledex.zytx.utils.StringUtils;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StockChangeRankActivity extends ModuleActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ChangeRankView, ConnectivityListener {
    private RelativeLayoutPageStateView pageStateView;

    private ImageView backButton;

    private SwipeRefreshLayout refreshLayout;
    private ChangeRankAdapter adapter;

    /**
     * URL taken from the "more" extra; it is passed unchanged to every presenter load.
     */
    private String moreUrl;
    /**
     * Current sort order, sent as "asc". It starts from the "sort" extra (0 if absent) and is
     * replaced from the adapter in onSortChanged.
     */
    private int sort;
    private String para;
    private String code;
    private String group;

    private AHRankPresenter presenter;

    private View statusBarBg;

    /**
     * Time in milliseconds of the last load reported through updateLoadTime. A value of 0 makes
     * the next CONNECTED event always reload, because the current epoch time is far above 36000.
     */
    private long lastLoadTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_change_list);

        // On KitKat and later, the status_bar_bg view is made visible to fill the area behind the
        // status bar. On Lollipop and later, the window is laid out full-screen behind a
        // transparent status bar; KitKat alone uses the translucent-status flag instead.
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

        // The adapter gets the initial sort before any data arrives, so its headers can reflect
        // the order requested by the caller.
        adapter = new ChangeRankAdapter(this);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        moreUrl = intent.getStringExtra("more");
        sort = intent.getIntExtra("sort", 0);
        para = intent.getStringExtra("para");
        code = intent.getStringExtra("code");
        group = intent.getStringExtra("group");

        title.setText(intent.getStringExtra("title"));
        adapter.setSort(sort);

        // The field is typed as AHRankPresenter, so only methods declared there, such as loadData,
        // can be called through it.
        presenter = new ChangeRankPresenter(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregister in onStop, so connectivity events reach this
        // activity only while it is started.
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
        // The presenter may call this from a background thread. On the main thread the spinner is
        // updated at once; otherwise the update is posted to the UI thread.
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
    public void showStockList(final ArrayList<StockModel> list) {
        // Always posted to the UI thread. It stops the spinner and restores the content view in
        // case the offline page was showing, then hands the rows to the adapter.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageStateView.showContent();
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
        // The adapter owns the sort toggle. Copying it into the field before the query is built
        // means the new order is sent as "asc".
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
            // Resetting the time forces a reload on the next reconnect.
            lastLoadTime = 0;
            // The offline page covers the list only when no rows have loaded, so data already on
            // screen stays visible.
            if(adapter.getCount() == 0){
                pageStateView.showPageState(RelativeLayoutPageStateView.PageStateBuilder.create()
                        .setLayoutParams(new RelativeLayout.LayoutParams(-1,-1)).setOnRetryListener(new RelativeLayoutPageStateView.OnRetryListener() {
                            @Override
                            public void onRetry(View view) {
                                // Retry hides the offline page and starts a load with the spinner
                                // showing, whatever the current connectivity state.
                                pageStateView.showContent();
                                refreshLayout.setRefreshing(true);
                                presenter.loadData(StockChangeRankActivity.this, buildQueryParams(), moreUrl);
                            }
                        }).build());
            }
        }
    }

    /**
     * Builds a new map on each call from the current fields. "code" is always put, even when the
     * extra was absent; "para" and "group" are left out when they are empty.
     */
    private HashMap<String, Object> buildQueryParams(){
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("asc", sort);
        parameters.put("code", code);
        if (StringUtils.isNotEmpty(para)) {
            parameters.put("para", para);
        }
        if (StringUtils.isNotEmpty(group)) {
            parameters.put("group", group);
        }
        return parameters;
    }
}
