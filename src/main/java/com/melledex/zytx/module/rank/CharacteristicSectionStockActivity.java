/*
 * Shows the stocks of one characteristic plate, picked by intent extras, in a sticky-header list
 * with pull-to-refresh, a loading view, and empty and network-error states. Every load goes
 * through CharacteristicSectionPresenter with a sort string built from the int field asc (1 gives
 * "asc", anything else "desc"). Results come back through responseHandler, which moves to the UI
 * thread to refill the adapter and pick the footer quotation notice. Loads start from
 * pull-to-refresh, from each resume after the first, from requestApi, from retry buttons, and from
 * a reconnect when the data is stale. Connectivity events are registered in onStart and dropped in
 * onStop, and the presenter is cancelled in onDestroy.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.main.trade.module.presenter.CharacteristicSectionPresenter;
import com.melledex.zytx.module.rank.adapter.RankChangeItemAdapter;
import com.melledex.zytx.module.rank.view.IRankChangeView;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CharacteristicSectionStockActivity extends ModuleActivity implements IRankChangeView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

    /**
     * Page-state container that overlays the empty view and the network-error view on the list.
     */
    private RelativeLayoutPageStateView mRootView;
    private ImageView btnBack;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RankChangeItemAdapter mAdapter;
    /**
     * Only inflated for HK or US market types and null otherwise, so onClick can match it only in
     * those markets.
     */
    private View footerView;
    private CmbiLoaddingView loaddingView;
    /**
     * Set from the intent with a default of -1, and sent with modelName on every presenter
     * request.
     */
    private int characteristicPlateId;
    private String modelName; //特色板块名字
    private String marketType;
    private CharacteristicSectionPresenter presenter;
    /**
     * 1 means ascending and any other value means descending; it starts from the "sort" extra
     * (default 0, so descending) and is overwritten by requestApi.
     */
    private int asc;
    private View statusBarBgView;
    private TextView timeDescView;
    /**
     * Wall-clock time of the shown data, used by onConnectionChange; 0 means no stamp, so any
     * reconnect counts as stale.
     */
    private long currentDataTimeMillis = 0;

    /**
     * Lets onResume skip the reload on the resume that directly follows onCreate.
     */
    private boolean isFirstTimeResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_change_list);
        // The window is laid out fullscreen behind a transparent status bar, so this view pads the
        // top by the status bar height; if the device reports 0 or less, the layout height is
        // kept.
        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        int height = DeviceManager.getStatusBarHeight(this);
        if (height > 0 && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = height;
        }
        // Android only honours setStatusBarColor when the translucent status flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why these steps run in this order.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //设置状态栏背景透明
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        mRootView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_root);
        TextView titleView = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.list_view);
        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);
        mAdapter = new RankChangeItemAdapter(this);
        listView.setAdapter(mAdapter);

        // The extras are read after the adapter exists; a missing "sort" gives 0, which every
        // request turns into "desc".
        Intent intent = getIntent();
        asc = intent.getIntExtra("sort", 0);
        characteristicPlateId = intent.getIntExtra("characteristicPlateId", -1);
        modelName = intent.getStringExtra("modelName");
        marketType = intent.getStringExtra("marketType");

        // A null or empty modelName gives an empty title instead of passing null to setText.
        titleView.setText(StringUtil.isNotNullOrEmpty(modelName) ? modelName : "");
        // The footer holds the disclaimer link and the quotation-time notice; it starts GONE and
        // only setTimeDesc makes it visible.
        if(StockEnum.HK.stockFlag.equals(marketType) || StockEnum.US.stockFlag.equals(marketType)) {
            footerView = LayoutInflater.from(this).inflate(R.layout.layout_stock_list_footer, null);
            footerView.setVisibility(View.GONE);
            timeDescView = (TextView) footerView.findViewById(R.id.time_desc);
            TextView textView= (TextView) footerView.findViewById(R.id.disclaimer_view);
            textView.setText(Html.fromHtml("<u>" + getResources().getString(R.string.text_disclaimer) + "<u/>"));
            footerView.setOnClickListener(this);
            listView.addFooterView(footerView);
        }

        // Gives the adapter the starting order so the list header matches what the first request
        // will ask for.
        mAdapter.setSort(asc);

        // Default column headers are name, price and change percent; setColumn can replace them
        // later.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.tab_stock_name));
        list.add(getResources().getString(R.string.text_stock_price));
        list.add(getResources().getString(R.string.text_stock_change_percent));
        mAdapter.setColumn(list);

        // Created last; requestCharacteristicSectionStock checks it for null, so a call made
        // before this line does nothing.
        presenter = new CharacteristicSectionPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Cancels presenter work before teardown; any callback that still arrives returns early
        // because isFinishing() is then true.
        presenter.cancel();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Re-requests with the current order; the spinner is turned off by whichever
        // responseHandler callback runs.
        requestCharacteristicSectionStock(asc == 1 ? "asc" : "desc");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate straight away and does no load here; because
        // currentDataTimeMillis is still 0, a CONNECTED event will trigger it instead.
        if(!isFirstTimeResume) {
            requestCharacteristicSectionStock(asc == 1 ? "asc" : "desc");
        }
        isFirstTimeResume = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
        setAndroidNativeLightStatusBar(true);
        // The pairing with onStop means connectivity callbacks arrive only while the activity is
        // started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void requestApi() {
        // Takes the order the adapter currently holds and stores it in asc, so later refreshes and
        // retries keep it; for example, an adapter sort of 1 sends "asc".
        int sort = mAdapter.getSort();
        asc = sort;
        requestCharacteristicSectionStock(asc == 1 ? "asc" : "desc");
        loaddingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyDatasetChange(final ArrayList<StockModel> datas) {
        // Appends to the current rows without clearing them, unlike onResponseSuccess, which
        // replaces them; the rows are added on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.addAll(datas);
            }
        });
    }

    @Override
    public void setColumn(ArrayList<String> columns) {
        mAdapter.setColumn(columns);
    }

    @Override
    public void setCurrentDataTimeMillis() {
        currentDataTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void setRefreing(final boolean refreing) {
        // Can be called from any thread; off the main looper, the spinner change is posted to the
        // UI thread.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            mSwipeRefreshLayout.setRefreshing(refreing);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreing);
                }
            });
        }

    }

    @Override
    public void setSort(int sort) {
        mAdapter.setSort(sort);
    }

    @Override
    public void setTimeDesc(final String timeDesc) {
        // If timeDescView is null (markets other than HK and US), nothing changes. For a user with
        // HK authority and the agreement switch on, the footer shows only the disclaimer and
        // timeDesc is ignored. Otherwise null hides the footer, and any other value, even "",
        // shows it with that text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timeDescView != null) {
                    if(UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                        footerView.setVisibility(View.VISIBLE);
                        timeDescView.setVisibility(View.GONE);
                    } else {
                        if (timeDesc == null) {
                            footerView.setVisibility(View.GONE);
                        } else {
                            footerView.setVisibility(View.VISIBLE);
                            timeDescView.setVisibility(View.VISIBLE);
                            timeDescView.setText(timeDesc);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the plate id, modelName and sort string, with responseHandler as the single receiver
     * of the results.
     */
    private void requestCharacteristicSectionStock(String sort) {
        if (presenter != null) {
            presenter.requestCharacteristicSectionStock(characteristicPlateId, modelName, sort, responseHandler);
        }
    }

    /**
     * Created when the activity is constructed, before onCreate. Each callback first returns if
     * the activity is finishing, then does its UI work through runOnUiThread.
     */
    private CharacteristicSectionPresenter.CharacteristicSectionStockResponseHandler responseHandler = new CharacteristicSectionPresenter.CharacteristicSectionStockResponseHandler() {
        @Override
        public void onResponseSuccess(final ArrayList<StockModel> data, final String remark) {
            if(isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loaddingView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mRootView.hideNetworkErrorView();

                    // Clearing first makes each success replace the whole list, and the remark is
                    // set before the rows are added.
                    mAdapter.clear();
                    mAdapter.setRemark(remark);
                    mAdapter.addAll(data);

                    // The footer notice depends only on the first row. An HK row gets "" when the
                    // user is authorised, and the HK quotation notice otherwise. A US or pink row
                    // gets the delay notice when delayTag is set, and "" otherwise. Other markets
                    // leave the footer as it is.
                    if (data != null && !data.isEmpty()) {
                        String flag = data.get(0).flag;
                        if (StockEnum.HK.type.equals(flag)){
                            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                                setTimeDesc("");
                            }else{
                                setTimeDesc(getResources().getString(R.string.text_hk_stock_bmp_quotation));
                            }
                        } else if(StockEnum.isUSStockOrPink(data.get(0).flag, data.get(0).type)) {
                            if (data.get(0).delayTag) {
                                setTimeDesc(getResources().getString(R.string.text_us_stock_delay_quotation));
                            } else {
                                setTimeDesc("");
                            }
                        }
                    }

                    // When data is null or empty, the empty view fills the parent (-1 is
                    // MATCH_PARENT in both directions).
                    if (data != null && !data.isEmpty()) {
                        mRootView.hideEmptyView();
                    } else {
                        mRootView.showEmptyView(RelativeLayoutPageStateView.Config.create().setLayoutParams(new RelativeLayout.LayoutParams(-1, -1)).build());
                    }
                }
            });
        }

        @Override
        public void onResponseFail(final String code, final String result) {
            if(isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    loaddingView.setVisibility(View.GONE);
                    mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                            .setLayoutParams(new RelativeLayout.LayoutParams(-1, -1))
                            .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    // Retry shows the loading view and re-requests with the
                                    // current asc; the error view stays until a success callback
                                    // calls hideNetworkErrorView.
                                    loaddingView.setVisibility(View.VISIBLE);
                                    String sort = asc == 1 ? "asc" : "desc";
                                    requestCharacteristicSectionStock(sort);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            })
                            .setBackgroundResId(R.color.color_white).build());
                }
            });

        }

        @Override
        public void onResponseFail(final int code, final String result) {
            if(isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    loaddingView.setVisibility(View.GONE);
                    mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                            .setLayoutParams(new RelativeLayout.LayoutParams(-1, -1))
                            .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    // Same retry as the String-code failure: it re-requests with
                                    // the current order and leaves the error view for the success
                                    // callback to hide.
                                    loaddingView.setVisibility(View.VISIBLE);
                                    String sort = asc == 1 ? "asc" : "desc";
                                    requestCharacteristicSectionStock(sort);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            })
                            .setBackgroundResId(R.color.color_white).build());
                }
            });
        }

        @Override
        public void onServerError() {
            if(isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    loaddingView.setVisibility(View.GONE);
                    mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                            .setLayoutParams(new RelativeLayout.LayoutParams(-1, -1))
                            .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    // Same retry path as the two onResponseFail overloads.
                                    loaddingView.setVisibility(View.VISIBLE);
                                    String sort = asc == 1 ? "asc" : "desc";
                                    requestCharacteristicSectionStock(sort);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            })
                            .setBackgroundResId(R.color.color_white).build());
                }
            });
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // footerView is null outside HK and US, so in those markets only the back button matches
        // here.
        if (view == btnBack) {
            finish();
        } else if (view == footerView) {
            UITools.openStockDisclaimer(this);
        }
        // Every click is reported to tracking, whether or not it matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            long now = System.currentTimeMillis();
            // Example: with data stamped 50,000 ms ago, span is 50000 > 36000 and a load starts;
            // with a stamp of 0, span is the whole current time, so a load always starts.
            long span = now - currentDataTimeMillis;
            // reload only when the shown data is older than 36 seconds
            if (span > 36000L) {
                String sort = asc == 1 ? "asc" : "desc";
                requestCharacteristicSectionStock(sort);
                loaddingView.setVisibility(View.VISIBLE);
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            // Clearing the stamp makes the next reconnect reload. The error view appears only when
            // the list is empty, so rows already shown stay visible while offline.
            currentDataTimeMillis = 0;
            if (mAdapter.getCount() == 0) {
                mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                        .setLayoutParams(new RelativeLayout.LayoutParams(-1, -1))
                        .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                // Unlike the response-handler retries, this one hides the error
                                // view itself before re-requesting, and shows the loading view in
                                // its place.
                                mRootView.hideNetworkErrorView();
                                String sort = asc == 1 ? "asc" : "desc";
                                requestCharacteristicSectionStock(sort);
                                loaddingView.setVisibility(View.VISIBLE);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        })
                        .build());
            }
        }
    }
}
