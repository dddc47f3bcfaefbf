/*
 * Shows the characteristic sectors for one market type, passed in as the "marketType" intent
 * extra, and opens a stock list for the tapped sector. Data comes from
 * CharacteristicSectionPresenter through one shared callback object, which fills the adapter and
 * switches the root view between list, empty, error and loading states. In this class, requests
 * start only from the connectivity callback, the swipe-to-refresh gesture and the retry buttons on
 * error views. Connectivity events are handled between onStart and onStop, and the presenter is
 * cancelled in onDestroy.
 */
package com.melledex.zytx.module.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.third.MarketStockListResult;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.module.presenter.CharacteristicSectionPresenter;
import com.melledex.zytx.module.rank.adapter.CharacteristicSectionListAdapter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CharacteristicSectionListActivity extends ModuleActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener{

    private View statusBarBgView;

    private RelativeLayoutPageStateView mRootView;

    private ImageView btnBack;
    private TextView textTitle;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private StickyListHeadersListView mListView;

    private CmbiLoaddingView loaddingView;

    private CharacteristicSectionListAdapter mAdapter;

    /**
     * Compared against the clock on reconnect; the only assignment in this class sets it to 0, on
     * disconnect.
     */
    private long currentDataTimeMillis = 0;
    private String marketType;

    private CharacteristicSectionPresenter presenter;

    /**
     * Shared by every request path, so the first load, a refresh and a retry all update the same
     * views. Each callback first returns if the activity is finishing, so no view is touched after
     * finish(). Every other path ends the swipe spinner and hides the loading view.
     */
    private IJavaResponseHandler<ArrayList<MarketStockListResult.CharacteristicPlate>> responseHandler = new IJavaResponseHandler<ArrayList<MarketStockListResult.CharacteristicPlate>>() {
        @Override
        public void onResponseSuccess(ArrayList<MarketStockListResult.CharacteristicPlate> data) {
            if (isFinishing()) {
                return;
            }

            mSwipeRefreshLayout.setRefreshing(false);

            loaddingView.setVisibility(View.GONE);

            mRootView.hideNetworkErrorView();

            // The adapter is cleared before adding, so a refresh replaces the rows instead of
            // appending to them; a null list leaves the adapter empty.
            if (mAdapter != null) {
                mAdapter.clear();
                if (data != null) {
                    mAdapter.addAll(data);
                }
            }

            // Null and empty results both show the empty view, sized to fill the parent.
            if (data == null || data.isEmpty()) {
                mRootView.showEmptyView(RelativeLayoutPageStateView.Config.create()
                        .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        .build());
            } else {
                mRootView.hideEmptyView();
            }
        }

        // Error-code replies, the string-code variant below and server errors all show the same
        // full-screen error view on a white background, whose button reloads.
        @Override
        public void onResponseFail(int errorCode, String errorMessage) {
            if (isFinishing()) {
                return;
            }

            mSwipeRefreshLayout.setRefreshing(false);

            loaddingView.setVisibility(View.GONE);
            mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                    .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The retry shows the loading view but leaves the error view up until
                            // onResponseSuccess hides it.
                            loaddingView.setVisibility(View.VISIBLE);
                            presenter.requestCharacteristicSection(marketType, responseHandler);
                        }
                    }).setBackgroundResId(R.color.color_white).build());
        }

        @Override
        public void onResponseFail(String jErrno, String jErrstr) {
            if (isFinishing()) {
                return;
            }

            mSwipeRefreshLayout.setRefreshing(false);

            loaddingView.setVisibility(View.GONE);
            mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                    .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {

                            loaddingView.setVisibility(View.VISIBLE);
                            presenter.requestCharacteristicSection(marketType, responseHandler);
                        }
                    }).setBackgroundResId(R.color.color_white).build());
        }

        @Override
        public void onServerError(String errorMessage) {
            if (isFinishing()) {
                return;
            }

            mSwipeRefreshLayout.setRefreshing(false);

            loaddingView.setVisibility(View.GONE);

            mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                    .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                        @Override
                        public void onClick(View view) {

                            loaddingView.setVisibility(View.VISIBLE);
                            presenter.requestCharacteristicSection(marketType, responseHandler);
                        }
                    }).setBackgroundResId(R.color.color_white).build());
        }
    };

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so other clicks do nothing.
        if (view == btnBack) {
            finish();
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // On reconnect the error view is cleared, and data reloads when more than 36000 ms have
        // passed since currentDataTimeMillis. For example, with it at 0 the difference is the
        // whole current epoch time in milliseconds, far above 36000, so the request goes out.
        if (event.getState() == ConnectivityState.CONNECTED) {
            mRootView.hideNetworkErrorView();
            if (System.currentTimeMillis() - currentDataTimeMillis > 36000L) {
                presenter.requestCharacteristicSection(marketType, responseHandler);
                loaddingView.setVisibility(View.VISIBLE);
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            // 当前没有网络连接

            currentDataTimeMillis = 0;

            // The error view appears only when the list is empty, so rows already loaded stay
            // visible while offline; unlike the response error views, this one sets no white
            // background.
            if (mAdapter.getCount() == 0) {
                mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                        .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                mRootView.hideNetworkErrorView();

                                // This retry also shows the swipe spinner, which each response
                                // callback turns off.
                                mSwipeRefreshLayout.setRefreshing(true);

                                presenter.requestCharacteristicSection(marketType, responseHandler);
                                loaddingView.setVisibility(View.VISIBLE);
                            }
                        }).build());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_characteristic_section_list);

        // The placeholder view is sized to the status bar height so content starts below it,
        // because the window flags below let the layout extend under a transparent status bar. A
        // zero height or missing layout params leaves its layout size unchanged.
        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = statusBarHeight;
        }

        Window window = CharacteristicSectionListActivity.this.getWindow();
        // Translucent flags are cleared so that setStatusBarColor takes effect;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the bar color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT); // 设置透明色

        mRootView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_root);

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        textTitle = (TextView) findViewById(R.id.text_title);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (StickyListHeadersListView) findViewById(R.id.list_view);

        loaddingView = (CmbiLoaddingView) findViewById(R.id.loadding_view);

        mListView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The item is read from the adapter at tap time; a null item opens nothing.
                MarketStockListResult.CharacteristicPlate item = mAdapter.getItem(position);
                if (item != null) {

                    // The stock screen receives the sector id and model name, plus this screen's
                    // market type.
                    Intent intent = new Intent(CharacteristicSectionListActivity.this, CharacteristicSectionStockActivity.class);
                    intent.putExtra("characteristicPlateId", item.id);
                    intent.putExtra("modelName", item.modelName);
                    intent.putExtra("marketType", marketType);
                    startActivity(intent);
                }

            }
        });

        mAdapter = new CharacteristicSectionListAdapter(this);
        mListView.setAdapter(mAdapter);

        textTitle.setText(R.string.text_characteristic_section);

        // getStringExtra yields null when the extra is absent, and that null is passed on to every
        // request.
        marketType = getIntent().getStringExtra("marketType");

        // Created last in onCreate; it is only used by callbacks that run after onCreate returns.
        presenter = new CharacteristicSectionPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; the presenter was created in onCreate, so it is not null
        // here.
        presenter.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the request without showing the loading view; the swipe spinner
        // stands in for it until a callback clears it.
        presenter.requestCharacteristicSection(marketType, responseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        setAndroidNativeLightStatusBar(true);

        // Registered in onStart and removed in onStop, so connectivity changes are handled only
        // while the screen is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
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
}
