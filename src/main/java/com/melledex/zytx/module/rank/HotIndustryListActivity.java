/*
 * Shows a sortable list of hot industries with sticky column headers, loaded through a
 * MarketMoreDataPresenter that reports back through the IRankHotView methods this activity
 * implements. onCreate reads the market code, sort category, sort field, sort type and start
 * position from the launching intent and sends the first request. Pull-to-refresh, the retry
 * button and reconnection resend the same request, each with the sort type read back from the
 * adapter. Connectivity events arrive only between onStart and onStop; they toggle an error bar
 * and, when the list is empty, a full-page error view. Tapping a row opens
 * HotIndustryStockListActivity for that industry.
 */
package com.melledex.zytx.module.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.module.presenter.MarketMoreDataPresenter;
import com.melledex.zytx.module.rank.adapter.ItemAdapter;
import com.melledex.zytx.module.rank.model.HotRankModel;
import com.melledex.zytx.module.rank.view.IRankHotView;
import com.melledex.zytx.module.setting.NetworkErrorDescribeActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HotIndustryListActivity extends ModuleActivity
        implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        IRankHotView,
        ConnectivityChangeListener {

    private ImageView               btnBack;
    private RelativeLayoutPageStateView mRootView;
    private View                    networkErrorView;
    private CmbiLoaddingView        loaddingView;
    private StickyListHeadersListView   mListView;
    private TextView                textTitle;
    private SwipeRefreshLayout      mSwipeRefreshLayout;
    private ItemAdapter             mAdapter;

    /**
     * Created in onCreate; every request goes through it, and its results come back via
     * notifyDatasetChange, setColumn, setSort, setRefreshing and setCurrentDataTimeMillis.
     */
    private MarketMoreDataPresenter presenter;
    /**
     * Time of the last load in milliseconds. Zero means never loaded or reset by a disconnect, so
     * the reconnect check always treats the data as stale.
     */
    private long                    currentDataTimeMillis = 0;

    /**
     * Request parameters, filled from the intent extras in onCreate and resent unchanged. The
     * exception is sortType, which is rewritten from the adapter before each later request. If the
     * intent has extras but lacks a key, Bundle.getString returns null and that null replaces the
     * empty default.
     */
    String                          marketCode = "";
    String                          sortCategory = "";
    String                          sortField = "";
    String                          sortType = "";
    String                          startPos = "";
    /**
     * True until the first connectivity event has been handled.
     */
    private boolean                 isFirstCreate = true;

    private String                  title;
    private String                  more;

    /**
     * Sized to the status bar height in onCreate, so content laid out under the transparent bar
     * still starts below it.
     */
    private View statusBarBgView;

    /**
     * Sets the list's column headers.
     */
    @Override
    public void setColumn(ArrayList<String> list) {
        mAdapter.setColumn(list);
    }

    /**
     * Adds the loaded items to the list and stops the loading indicators.
     */
    @Override
    public void notifyDatasetChange(final ArrayList<HotRankModel> list) {
        // Posted to the UI thread because this callback may run off the main thread. Both the
        // loading overlay and the swipe spinner are cleared before the rows are added.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.addAll(list);
            }
        });
    }

    /**
     * Sets the adapter's sort type.
     */
    @Override
    public void setSort(int sortType) {
        mAdapter.setSort(sortType);
    }

    @Override
    public void setTimeDesc(String timeDesc) {

    }

    /**
     * Shows or hides the loading state, switching to the UI thread if needed.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // Runs inline when already on the main looper and posts otherwise. Showing only makes the
        // overlay visible and does not start the swipe spinner, while hiding stops both.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (refreshing) {
                loaddingView.setVisibility(View.VISIBLE);
            } else {
                loaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // Copied into a final local because the anonymous Runnable can only capture final or
            // effectively final variables.
            final boolean refresh = refreshing;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (refresh) {
                        loaddingView.setVisibility(View.VISIBLE);
                    } else {
                        loaddingView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Requests the list again with the adapter's current sort type.
     */
    @Override
    public void requestApi() {
        // The adapter holds the sort as an int and it is turned into text here, so 1 becomes "1".
        // A sort changed from the list headers is therefore carried into the next request.
        sortType = mAdapter.getSort() + "";
        loaddingView.setVisibility(View.VISIBLE);
        presenter.requestHotIndustryList(marketCode, sortCategory,
                sortField, sortType, startPos, true);
    }

    /**
     * Opens the stock list of the chosen industry.
     */
    @Override
    public void intentRankList(HotRankModel info) {
        Bundle bundle = new Bundle();
        // The row's request object is passed on as Serializable for the next screen's query, and
        // this screen's marketCode is forwarded under the key marketType.
        bundle.putSerializable("moreReqDto", info.moreReqDto);
        bundle.putString("title", info.name);
        bundle.putString("marketType", marketCode);
        UITools.intent(HotIndustryListActivity.this, HotIndustryStockListActivity.class, bundle);
    }

    /**
     * Records when the data was last loaded.
     */
    @Override
    public void setCurrentDataTimeMillis() {
        // Feeds the staleness check in onConnectionChange, which compares the current time against
        // this value.
        currentDataTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock_list);
        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        // The height is only overridden when a positive height is known and the view already has
        // layout params; otherwise the layout's own height stays.
        int barHeight = DeviceManager.getStatusBarHeight(this);
        if (barHeight > 0 && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = barHeight;
        }
        Window window = getWindow();
        // Translucent flags are cleared and bar backgrounds enabled so that setStatusBarColor
        // takes effect. The fullscreen layout flags let content extend under the now transparent
        // bar, which statusBarBgView then covers.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        mRootView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_root);
        networkErrorView = findViewById(R.id.network_error_view);
        // The arrow is matched by id in onClick, because it is looked up inside networkErrorView
        // rather than kept in a field.
        networkErrorView.findViewById(R.id.message_info_arrow).setVisibility(View.VISIBLE);
        networkErrorView.findViewById(R.id.message_info_arrow).setOnClickListener(this);//跳转到系统帮助界面

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        textTitle = (TextView) findViewById(R.id.text_title);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView = (StickyListHeadersListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                                 int position, long id) {

                // The adapter is indexed with the raw list position.
                HotRankModel rankInfo = mAdapter.getItem(position);
                intentRankList(rankInfo);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        more = intent.getStringExtra("more");
        // The adapter must exist before columns are set and before any presenter callback, which
        // touches mAdapter. Its column headers come from the hot_industry_header string array.
        mAdapter = new ItemAdapter(this, this);
        ArrayList<String> columns = new ArrayList<>();
        String column_names[] = getResources().getStringArray(R.array.hot_industry_header);
        List<String> listArray = Arrays.asList(column_names);
        columns.addAll(listArray);
        mAdapter.setColumn(columns);
        mListView.setAdapter(mAdapter);
        textTitle.setText(title);
        presenter = new MarketMoreDataPresenter(this);



        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            marketCode = mBundle.getString("marketCode");
            sortCategory = mBundle.getString("sortCategory");
            sortField = mBundle.getString("sortField");
            sortType = mBundle.getString("sortType");
            startPos = mBundle.getString("startPos");
        }
        // A value such as "2" sets sort 2 on the adapter. A null or non-numeric value makes
        // parseInt throw; the exception is caught, so the adapter keeps its initial sort while the
        // raw string is still sent in the first request below.
        try {
            mAdapter.setSort(Integer.parseInt(sortType));
        } catch (Exception e) {}
        loaddingView.setVisibility(View.VISIBLE);
        presenter.requestHotIndustryList(marketCode, sortCategory,
                sortField, sortType, startPos, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared API client to cancel requests associated with this activity once it is
        // destroyed.
        ServerApiClient.getInstance(this).cancel(this);
    }

    @Override
    public void onRefresh() {
        // Unlike the other request paths, this one does not show the loading overlay, since the
        // swipe spinner is already running. It also passes false as the last argument instead of
        // true.
        sortType = mAdapter.getSort() + "";
        presenter.requestHotIndustryList(marketCode, sortCategory,
                sortField, sortType, startPos, false);

    }

    @Override
    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
        // Registered here and unregistered in onStop, so connectivity events only reach the
        // activity while it is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this,true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // The null check on mRootView guards against an event arriving before onCreate has looked
        // up the views.
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (mRootView != null) {
                mRootView.hideNetworkErrorView();
                networkErrorView.setVisibility(View.GONE);
            }
            long currentTimeMillis = System.currentTimeMillis();
            // 10 * 60 * 60 is 36000, and it is compared against milliseconds, so data older than
            // 36 seconds is reloaded on reconnect. A CONNECTED event that is the first event after
            // creation is skipped because onCreate has already sent the first request.
            if (!isFirstCreate && currentTimeMillis - currentDataTimeMillis > 10 * 60 * 60) {

                sortType = mAdapter.getSort() + "";
                loaddingView.setVisibility(View.VISIBLE);
                presenter.requestHotIndustryList(marketCode, sortCategory,
                        sortField, sortType, startPos, true);
            }
            // Any CONNECTED event clears the flag, so later reconnects in the same activity are
            // checked for staleness.
            isFirstCreate = false;
        }else if (event.getState() == ConnectivityState.DISCONNECTED) {
            // Resetting to zero forces a reload on the next reconnect whatever the elapsed time.
            // For example, reconnecting five seconds later still reloads, because now minus zero
            // exceeds 36000.
            currentDataTimeMillis = 0;
            // Cleared here too, so a disconnect reported first does not cause the following
            // reconnect to be skipped.
            isFirstCreate = false;
            if (mRootView != null) {
                networkErrorView.setVisibility(View.VISIBLE);
                // The full-page error view appears only when there are no rows; rows already
                // loaded stay visible with just the error bar above them.
                if (mAdapter == null || mAdapter.getCount() <= 0) {
                    mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                            .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                            .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Retry hides both error views, starts the spinner and
                                    // overlay, then resends the request with the adapter's current
                                    // sort.
                                    mRootView.hideNetworkErrorView();
                                    networkErrorView.setVisibility(View.GONE);
                                    mSwipeRefreshLayout.setRefreshing(true);
                                    sortType = mAdapter.getSort() + "";
                                    loaddingView.setVisibility(View.VISIBLE);
                                    presenter.requestHotIndustryList(marketCode, sortCategory,
                                            sortField, sortType, startPos, true);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            })
                            .build());
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The back button is matched by identity against the stored field.
        if (view == btnBack) {
            this.finish();
        } else if(view.getId() == R.id.message_info_arrow) {
            startActivity(new Intent(this, NetworkErrorDescribeActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected String getPageCode() {
        // Both page hooks return null for this screen.
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public Context getContext() {
        // Returned as the context the view interface exposes, which the presenter can reach
        // through the view it was given.
        return this;
    }
}
