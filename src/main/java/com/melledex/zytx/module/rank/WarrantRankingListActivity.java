/*
 * Shows a ranked list of warrants fetched through MarketMoreDataPresenter, using the request DTO
 * and title passed in the launching Intent. onCreate builds the list, footer and adapter, then
 * fires the first request. Swipe refresh, requestApi, the network-error retry button and a
 * reconnect all send the same moreRequestModel to the same moreDataCallback. That callback turns
 * each JYStockItem into a PriceRankModel and hands the batch to notifyDatasetChange, which updates
 * the views on the UI thread. Connectivity events, registered from onStart to onStop, toggle the
 * error banner and may trigger a reload depending on currentDataTimeMillis.
 */
package com.melledex.zytx.module.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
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
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.http.response.market.JYMoreRequestModel;
import com.melledex.zytx.http.response.market.JYStockItem;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.main.trade.module.presenter.MarketMoreDataPresenter;
import com.melledex.zytx.module.rank.adapter.RankPriceItemAdapter;
import com.melledex.zytx.module.rank.model.PriceRankModel;
import com.melledex.zytx.module.rank.view.IRankPriceView;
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

/**
 * Acts as its own rank view, click listener, swipe-refresh listener and connectivity listener, so
 * every event source calls back into this one instance.
 */
public class WarrantRankingListActivity extends ModuleActivity
        implements IRankPriceView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

    /**
     * Sort order sent to the server: taken from the Intent's DTO in onCreate, later overwritten
     * from the adapter in requestApi; stays 0 when no DTO was passed.
     */
    private int asc;
    private ImageView btnBack;
    private View footerView;
    private CmbiLoaddingView loaddingView;
    private RankPriceItemAdapter mAdapter;
    private RelativeLayoutPageStateView mRootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private JYMoreRequestModel moreRequestModel;
    private View networkErrorView;
    private MarketMoreDataPresenter presenter;
    private View statusBarBgView;
    private TextView timeDescView;

    /**
     * Time of the last accepted data, set only through setCurrentDataTimeMillis; 0 means "stale",
     * so the next reconnect always reloads.
     */
    private long currentDataTimeMillis = 0L;

    /**
     * Lets the first CONNECTED event pass without a request, because onCreate already issued one;
     * any connectivity event clears it.
     */
    private boolean isFirstCreate = true;

    /**
     * Single handler shared by every request in this screen; it may be called off the main thread,
     * so each view change is posted with runOnUiThread.
     */
    IJavaResponseHandler<List<JYStockItem>> moreDataCallback = new IJavaResponseHandler<List<JYStockItem>>() {

        @Override
        public void onResponseFail(int code, String msg) {
            // Skips all view work once the activity is closing.
            if (isFinishing()) {
                return;
            }
            // Every failure path does the same thing: it stops the swipe spinner and hides the
            // loading view, leaving any rows already shown in place.
            runOnUiThread(new Runnable() {
                public void run() {
                    getSwipeRefreshLayout(WarrantRankingListActivity.this).setRefreshing(false);
                    getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.GONE);
                }
            });
        }

        public void onServerError(String str) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    getSwipeRefreshLayout(WarrantRankingListActivity.this).setRefreshing(false);
                    getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.GONE);
                }
            });
        }

        public void onResponseSuccess(List<JYStockItem> result) {
            if (isFinishing()) {
                return;
            }
            // A null result with rows already on screen only ends the loading state. A null result
            // on an empty list falls through and posts an empty batch, which still shows the
            // footer.
            if (result == null && getPriceItemAdapter(WarrantRankingListActivity.this).getCount() > 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        getSwipeRefreshLayout(WarrantRankingListActivity.this).setRefreshing(false);
                        getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.GONE);
                    }
                });
                return;
            }
            // Null items inside the result are dropped; the rest keep the server's order.
            ArrayList<PriceRankModel> datas = new ArrayList<>();
            if (result != null && !result.isEmpty()) {
                for (JYStockItem jtStockMarket : result) {
                    if (jtStockMarket != null) {
                        PriceRankModel stock = new PriceRankModel();
                        stock.name = jtStockMarket.name;
                        stock.flag = jtStockMarket.market;
                        stock.code = jtStockMarket.code;
                        stock.ze = jtStockMarket.turnover;
                        stock.zd = jtStockMarket.change;
                        stock.zdf = jtStockMarket.changeRate;
                        WarrantRankingListActivity.getPresenter(WarrantRankingListActivity.this).parseFlag(stock);

                        // Price fallback, traced: curPrice "12.3" gives xj "12.3"; curPrice "0"
                        // with lastClosePrice "5.1" gives "5.1"; both zero gives "--". If parsing
                        // throws, xj keeps whichever string was assigned just before the throw.
                        try {
                            stock.xj = jtStockMarket.curPrice;
                            boolean isNew = Float.parseFloat(jtStockMarket.curPrice) == 0.0f;
                            boolean tagNew = true;
                            if (isNew) {
                                stock.xj = jtStockMarket.lastClosePrice;
                                if (Float.parseFloat(jtStockMarket.lastClosePrice) != 0.0f) {
                                    tagNew = false;
                                }
                                if (tagNew) {
                                    stock.xj = "--";
                                }
                            }
                        } catch (Exception ex) {

                        }
                        // Runs after xj is settled so parsePrice sees the final value, including
                        // the "--" case.
                        WarrantRankingListActivity.getPresenter(WarrantRankingListActivity.this).parsePrice(stock);
                        // Maps the server's stockType code to the app's StockTypeEnum value, which
                        // the item-click handler passes on when opening stock details.
                        stock.type = StockTypeEnum.getStockTypeEnumByJYType(jtStockMarket.stockType).type;
                        datas.add(stock);
                    }
                }
            }
            // Runs even for an empty batch, so the loading state always ends on success.
            notifyDatasetChange(datas);
        }


        public void onResponseFail(String errorCode, String errorMsg) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    getSwipeRefreshLayout(WarrantRankingListActivity.this).setRefreshing(false);
                    getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.GONE);
                }
            });
        }
    };

    /**
     * Posts to the UI thread because the caller may be a network thread; it ends both loading
     * indicators before adding the rows to the adapter.
     */
    public void notifyDatasetChange(ArrayList<PriceRankModel> arrayList) {
        runOnUiThread(new Runnable() {
            public void run() {
                getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.GONE);
                getSwipeRefreshLayout(WarrantRankingListActivity.this).setRefreshing(false);
                getPriceItemAdapter(WarrantRankingListActivity.this).addAll(arrayList);
                // The footer stays hidden from creation until the first batch arrives.
                if (getFooterView(WarrantRankingListActivity.this) != null) {
                    getFooterView(WarrantRankingListActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Back closes the screen, the footer opens the stock disclaimer, and the error banner's arrow
     * opens the network-error help page.
     */
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == btnBack) {
            finish();
        } else if (view == footerView) {
            UITools.openStockDisclaimer(this);
        } else if (view.getId() == R.id.message_info_arrow) {
            startActivity(new Intent(WarrantRankingListActivity.this, NetworkErrorDescribeActivity.class));
        }
        // Analytics tracking runs for every click, matched or not.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * On connect, reloads only after the first event and when the data is stale. On disconnect,
     * shows the banner and, when the list is empty, a full-page error with a retry button.
     */
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {

            long currentTimeMillis = System.currentTimeMillis();
            // Data counts as stale after 36000 ms (36 s). Because a disconnect resets the
            // timestamp to 0, now − 0 always exceeds this, so a reconnect after any drop reloads.
            if (!isFirstCreate &&
                    (currentTimeMillis - currentDataTimeMillis) > 36000L) {
                loaddingView.setVisibility(View.VISIBLE);
                presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
            }
            isFirstCreate = false;
            networkErrorView.setVisibility(View.GONE);
            if (mRootView != null) {
                mRootView.hideNetworkErrorView();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            // Zeroing the timestamp forces a reload on the next CONNECTED event.
            currentDataTimeMillis = 0L;
            isFirstCreate = false;
            if (mRootView != null) {
                networkErrorView.setVisibility(View.VISIBLE);
                // With rows already shown, only the thin banner appears; the full-page error
                // replaces the list only when there is nothing to display.
                if (mAdapter == null || mAdapter.getCount() <= 0) {
                        mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                                .setLayoutParams(new RelativeLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT))
                                .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                    @SensorsDataInstrumented
                                    public void onClick(View view) {
                                        // Retry clears both error views and shows the loader
                                        // before re-sending the saved request model.
                                        mRootView.hideNetworkErrorView();
                                        getNetworkErrorView(WarrantRankingListActivity.this).setVisibility(View.GONE);
                                        getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.VISIBLE);
                                        getPresenter(WarrantRankingListActivity.this).requestMoreDataList(
                                                getMoreRequestModel(WarrantRankingListActivity.this), moreDataCallback);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                    }
                                }).build());
                }
            }
        }
    }

    /**
     * Sets up the views in dependency order: the status bar, then the list and adapter, then the
     * footer, and only then the first request, so the callback finds every view in place.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_change_list);

        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        // The background view is stretched to the real status-bar height, because the fullscreen
        // layout below draws content under the status bar.
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = statusBarHeight;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // need to set this flag if you want to draw the background of system bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(Color.TRANSPARENT);
        mRootView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_root);
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.list_view);
        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);
        networkErrorView = findViewById(R.id.network_error_view);
        // The arrow on the network banner is made visible here and routes to onClick, which opens
        // the help page.
        networkErrorView.findViewById(R.id.message_info_arrow).setVisibility(View.VISIBLE);
        networkErrorView.findViewById(R.id.message_info_arrow).setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The position comes straight from the list and is read from the adapter.
                StockModel item = getPriceItemAdapter(WarrantRankingListActivity.this).getItem(i);
                UITools.intentStockInfo(getContext(), item.code, item.flag, item.name, item.type, null);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        Intent intent = getIntent();
        // The launching Intent supplies the request under "moreReqDto" and the title under
        // "title"; without the DTO, moreRequestModel stays null.
        JYMoreReqDto moreReqDto = (JYMoreReqDto) intent.getSerializableExtra("moreReqDto");
        if (moreReqDto != null) {
            asc = moreReqDto.sortType;
            moreRequestModel = new JYMoreRequestModel();
            moreRequestModel.sortMarketReqDto = moreReqDto;
        }
        mAdapter = new RankPriceItemAdapter(this);
        ArrayList<String> column = new ArrayList<>();
        // Column headers come from a string-array resource.
        column.addAll(Arrays.asList(getResources().getStringArray(R.array.hot_warrant_stock_header)));
        mAdapter.setColumn(column);

        listView.setAdapter(mAdapter);
        // Inflated without a parent and added as a list footer; it becomes visible in
        // notifyDatasetChange.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_stock_list_footer, null);
        footerView.setVisibility(View.GONE);
        timeDescView = footerView.findViewById(R.id.time_desc);
        // The update-time text is hidden for users with HK authority when the switch is on.
        if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
            timeDescView.setVisibility(View.GONE);
        }
        TextView disclaimerView = (TextView) footerView.findViewById(R.id.disclaimer_view);
        // Wraps the disclaimer string in underline tags so it reads as a link.
        disclaimerView.setText(Html.fromHtml("<u>" + getResources().getString(R.string.text_disclaimer) + "<u/>"));
        footerView.setOnClickListener(this);
        listView.addFooterView(footerView);
        textTitle.setText(intent.getStringExtra("title"));
        // The adapter must hold the same sort as the request, because requestApi later reads the
        // sort back from the adapter.
        mAdapter.setSort(asc);
        presenter = new MarketMoreDataPresenter();
        loaddingView.setVisibility(View.VISIBLE);
        // The loader shown here is hidden by whichever callback method answers.
        presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared ServerApiClient to cancel requests tied to this activity when it is
        // destroyed.
        ServerApiClient.getInstance(this).cancel(this);
    }

    public void onRefresh() {
        // No loading view is shown here, since the swipe layout shows its own spinner.
        presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
    }

    protected void onResume() {
        super.onResume();
        // Checked again on every resume; it can only hide the text, never show it again.
        if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
            timeDescView.setVisibility(View.GONE);
        }
    }

    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
        // Paired with the unregister call in onStop, so connectivity events arrive only while the
        // screen is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    protected void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * Sends the adapter's current sort to the server, for example after the user flips a column's
     * sort.
     */
    public void requestApi() {
        loaddingView.setVisibility(View.VISIBLE);
        asc = mAdapter.getSort();
        if (moreRequestModel != null) {
            // The sort is written into the shared DTO, so later refreshes and retries keep it.
            moreRequestModel.sortMarketReqDto.sortType = asc;
        }
        presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
    }

    public void setColumn(ArrayList<String> arrayList) {
        mAdapter.setColumn(arrayList);
    }

    public void setCurrentDataTimeMillis() {
        currentDataTimeMillis = System.currentTimeMillis();
    }

    public void setRefreing(final boolean z) {
        // Changes the views directly on the main thread, otherwise posts the same change. True
        // shows the loader; false hides it and stops the swipe spinner.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (z) {
                loaddingView.setVisibility(View.VISIBLE);
                return;
            } else {
                loaddingView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
        }
        runOnUiThread(new Runnable() {
            public void run() {
                if (z) {
                    getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.VISIBLE);
                    return;
                } else {
                    getLoaddingView(WarrantRankingListActivity.this).setVisibility(View.GONE);
                    getSwipeRefreshLayout(WarrantRankingListActivity.this).setRefreshing(false);
                    return;
                }
            }
        });
    }

    public void setSort(int i) {
        mAdapter.setSort(i);
    }

    /**
     * Static accessors that the anonymous listeners and callbacks use to reach this activity's
     * fields.
     */
    static View getFooterView(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.footerView;
    }

    static CmbiLoaddingView getLoaddingView(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.loaddingView;
    }

    static RankPriceItemAdapter getPriceItemAdapter(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.mAdapter;
    }

    static RelativeLayoutPageStateView getRootView(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.mRootView;
    }

    static SwipeRefreshLayout getSwipeRefreshLayout(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.mSwipeRefreshLayout;
    }

    static JYMoreRequestModel getMoreRequestModel(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.moreRequestModel;
    }

    static View getNetworkErrorView(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.networkErrorView;
    }

    static MarketMoreDataPresenter getPresenter(WarrantRankingListActivity warrantRankingListActivity) {
        return warrantRankingListActivity.presenter;
    }

    public void setTimeDesc(String str) {
    }

    /**
     * Returns the activity itself, which the item-click handler uses when opening stock details.
     */
    public Context getContext() {
        return this;
    }

    protected String getPageAttributes() {
        return null;
    }

    protected String getPageCode() {
        return null;
    }
}
