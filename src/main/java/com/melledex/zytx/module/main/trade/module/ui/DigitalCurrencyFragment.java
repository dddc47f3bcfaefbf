/*
 * Shows a list of digital-currency quotes loaded through a shared presenter, with a remark footer,
 * a loading view, pull-to-refresh and several empty or error states. Loads start once the view
 * exists and the page is visible, on swipe or retry, when the page becomes visible with no rows or
 * with data older than 5 seconds, and from startSetDatas. Each presenter callback checks the
 * fragment is still attached, then posts its view updates through mHandler.
 * digitalCurrencyModelList stays null until the first success, and that decides whether a later
 * failure shows only a banner or a full error page. EventBus registration lasts from onViewCreated
 * to onDestroyView.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.response.stock.DigitalCurrencyModel;
import com.melledex.zytx.module.main.trade.adapter.DigitalCurrencyAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.DigitalCurrencyPresenter;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.CommonEmptyErrorView;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情-市场-数字货币
 */

public class DigitalCurrencyFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DigitalCurrencyPresenter.OnGetDigitalCurrencyCallback,
        ScreenAutoTracker {
    /**当前页面是否显示服务器宕机提示信息*/
    private boolean isShowErrorMessage = false;

    /**
     * The adapter's row count is also used as the test for whether any data is on screen.
     */
    private DigitalCurrencyAdapter mAdapter;
    private ListView mListView;
    private TextView timeDescView;
    /**
     * Stays hidden until a response brings at least one row.
     */
    private View footerView;

    /**
     * Created in onCreateView, so posted runnables run on that thread's looper; onDestroyView
     * clears it so nothing touches destroyed views.
     */
    private Handler mHandler;
    private CmbiLoaddingView mLoaddingView;
    private RelativeLayoutPageStateView relativeLayoutPageStateView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Inflated lazily from a ViewStub the first time it is needed, and nulled in onDestroyView so
     * a new view hierarchy inflates its own copy.
     */
    private CommonEmptyErrorView emptyErrorView;  //自定义通用数据空异常页面
    private DigitalCurrencyPresenter digitalCurrencyPresenter;

    /**
     * Footer text from the latest successful response.
     */
    private String remark;
    /**
     * Null until the first successful response; the failure handlers read it to tell a first-load
     * failure from a failed refresh.
     */
    private List<DigitalCurrencyModel> digitalCurrencyModelList;
    @Override
    protected String getCmbiCustomPageName() {
        return "行情-市场-数字货币";
    }
    @Override
    public String getPageCode() {
        return "zyapp://market/subMarket/digital";
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's own layout parameters are not applied when inflating.
        View rootView = inflater.inflate(R.layout.fragment_digital_currency, null);
        mHandler = new Handler();
        digitalCurrencyPresenter = DigitalCurrencyPresenter.getInstance();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relativeLayoutPageStateView = view.findViewById(R.id.relative_layout_page_state_view);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoaddingView = view.findViewById(R.id.loadding_view);

        mListView = view.findViewById(R.id.list_view);

        // The footer is added before setAdapter, which older ListView versions require, and starts
        // hidden.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_digital_list_footer, null);
        timeDescView = footerView.findViewById(R.id.time_desc);
        timeDescView.setOnClickListener(this);
        footerView.setVisibility(View.GONE);
        mListView.addFooterView(footerView);

        // mPageStateView is inherited; it carries the banner used for server-down messages.
        mPageStateView = (LinearLayoutPageStateView) view.findViewById(R.id.page_state_view);
        mAdapter = new DigitalCurrencyAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); //注册事件
        }

        // Tells setUserVisibleHint the views exist; if the page was already visible before the
        // view was built, the first load starts here.
        initViewCreated = true;
        if (isVisibleToUser) {
            digitalCurrencyPresenter.getDigitalCurrencyListData(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer remark opens the disclaimer; the click is tracked for every view.
        if (v == timeDescView) {
            UITools.openStockDisclaimer(getActivity());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        // Cleared so the next showCommonEmptyErrorView inflates from the new layout.
        emptyErrorView = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this); //取消注册事件
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Reuses the normal request; the refresh spinner is stopped by whichever callback answers.
        digitalCurrencyPresenter.getDigitalCurrencyListData(this);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pre_page", "");
        json.put("page_title","行情市场数字货币");
        return json;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void onGetDigitalCurrency(String remark, List<DigitalCurrencyModel> digitalCurrencyModelList) {
        // Responses that arrive after the fragment is detached are dropped.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        this.remark = remark;
        this.digitalCurrencyModelList = digitalCurrencyModelList;
        // The data goes into fields first, and the runnable reads them when it runs, so it always
        // uses the latest stored response.
        mHandler.post(dataChangedRunnable);
    }

    /**
     * Success path: stop all loading indicators, clear any banner or network error, then show rows
     * or the empty view.
     */
    private Runnable dataChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoaddingView.getVisibility() == View.VISIBLE)
                mLoaddingView.setVisibility(View.GONE);
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // 处理服务器宕机提示信息
            if (isShowErrorMessage) {
                // Only a banner raised by an earlier failure is hidden here.
                isShowErrorMessage = false;
                mPageStateView.hideErrorView();
            }

            relativeLayoutPageStateView.hideNetworkErrorView();
            // Read by setUserVisibleHint to decide whether data is stale, more than 5000 ms old.
            initDataTimeMillis = System.currentTimeMillis();
            mAdapter.setData(digitalCurrencyModelList);
            // Example: an empty list leaves the count at 0, so the footer is hidden and
            // showCommonEmptyErrorView(true, null) shows the empty state.
            if (mAdapter.getCount() > 0) {
                footerView.setVisibility(View.VISIBLE);
                timeDescView.setText(remark);
                showCommonEmptyErrorView(false, null);
            } else {
                footerView.setVisibility(View.GONE);
                showCommonEmptyErrorView(true, null);
            }
            // The empty view has its own refresh indicator; it is stopped only while that view is
            // visible.
            if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                emptyErrorView.setRefreshStop();
            }
        }
    };


    @Override
    public void onResponseFail(String errorCode, String errorMessage) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaddingView.getVisibility() == View.VISIBLE)
                    mLoaddingView.setVisibility(View.GONE);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // After a successful load the rows stay and only a banner appears; with no data
                // yet the full error page is shown instead.
                if (digitalCurrencyModelList != null) {
                    //已经加载过数据了，刷新失败提醒
                    isShowErrorMessage = true;
                    mPageStateView.showInfoMessage(0, R.string.text_server_down_refresh, false);
                }

                relativeLayoutPageStateView.hideNetworkErrorView();
                if (digitalCurrencyModelList == null) {
                    // If errorCode is null this ends in showEmptyView rather than showErrorView,
                    // because showCommonEmptyErrorView treats a null message as "empty".
                    showCommonEmptyErrorView(true, errorCode);
                }
                if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                    emptyErrorView.setRefreshStop();
                }
            }
        });
    }

    @Override
    public void onResponseFail(int statusCode, String errorMessage) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaddingView.getVisibility() == View.VISIBLE)
                    mLoaddingView.setVisibility(View.GONE);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                relativeLayoutPageStateView.hideNetworkErrorView();
                // The non-null empty string selects the error state when no data was ever loaded;
                // if data exists, the view is made visible and keeps whichever state it last had.
                showCommonEmptyErrorView(true, "");
                if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                    emptyErrorView.setRefreshStop();
                }
            }
        });
    }

    @Override
    public void onServerError(int statusCode) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoaddingView.getVisibility() == View.VISIBLE)
                    mLoaddingView.setVisibility(View.GONE);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // With nothing on screen a full-page network error with a retry button is shown;
                // with rows present, only HTTP 503 adds the banner, and any other status just
                // stops the indicators.
                if (mAdapter.getCount() == 0) {
                    relativeLayoutPageStateView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
                            .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                            .setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry shows the loader and hides the error page before
                                    // asking again.
                                    if (mLoaddingView != null) {
                                        mLoaddingView.setVisibility(View.VISIBLE);
                                        relativeLayoutPageStateView.hideNetworkErrorView();
                                    }
                                    digitalCurrencyPresenter.getDigitalCurrencyListData(DigitalCurrencyFragment.this);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            })
                            .setBackgroundResId(R.color.color_white).build());
                } else if (statusCode == 503) {
                    isShowErrorMessage = true;
                    mPageStateView.showInfoMessage(0, R.string.text_server_down_refresh, false);
                }
                if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                    emptyErrorView.setRefreshStop();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Example: visible again with rows loaded 3 s ago means no request; after 6 s a new
        // request starts unless a swipe refresh is already running.
        if (isVisibleToUser) {
            if (initViewCreated) {
                if (mAdapter.getCount() == 0 && !mSwipeRefreshLayout.isRefreshing()) {
                    mLoaddingView.setVisibility(View.VISIBLE);
                    digitalCurrencyPresenter.getDigitalCurrencyListData(this);
                } else if (System.currentTimeMillis() - initDataTimeMillis > 5000) {
                    //第一次加载或者时间戳相差5秒以上的，需要刷新数据
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mLoaddingView.setVisibility(View.VISIBLE);
                        digitalCurrencyPresenter.getDigitalCurrencyListData(this);
                    }
                }
            }
            // isStart is only ever set to true here, so the message checks run on the first
            // visible entry that meets these conditions and are skipped on later ones.
            if (!isStart && mPageStateView != null
                    && !mPageStateView.isNetworkDisable && !TextUtils.isEmpty(getPageCode())
                    && getActivity() != null) {
                //用户进入到页面上来的提示消息
                checkAppMsg(0);
                isStart = true;
                checkAppMsgDialog(0);
            }
        } else {
            // Hiding the page stops the indicators but does not cancel the request; cancelling
            // happens in stopSetDatas.
            if (initViewCreated) {
                if (mLoaddingView.getVisibility() == View.VISIBLE)
                    mLoaddingView.setVisibility(View.GONE);
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
                    emptyErrorView.setRefreshStop();
                }
            }
        }
    }

    @Override
    public void startSetDatas() {
        super.startSetDatas();
        // Unlike setUserVisibleHint, this requests data without checking row count or age.
        isVisibleToUser = true;
        digitalCurrencyPresenter.getDigitalCurrencyListData(this);
    }

    @Override
    public void stopSetDatas() {
        super.stopSetDatas();
        isVisibleToUser = false;
        mSwipeRefreshLayout.setRefreshing(false);
        // The presenter is asked to cancel its pending request, and the refresh spinner is turned
        // off directly.
        digitalCurrencyPresenter.cancleRequest();
        if (emptyErrorView != null && emptyErrorView.getVisibility() == View.VISIBLE) {
            emptyErrorView.setRefreshStop();
        }
    }

    /**
     * 显示自定义通用数据空异常页面
     * @param isShow
     * @param errorMessage
     */
    private void showCommonEmptyErrorView(boolean isShow, String errorMessage) {
        // isShow false only hides the view. With isShow true, a null message shows the empty
        // state; a non-null message shows the error state only while no data has ever loaded, and
        // otherwise leaves the view's current state.
        if (isShow) {
            if (emptyErrorView == null) {
                ViewStub viewStub = (ViewStub) relativeLayoutPageStateView.findViewById(R.id.viewstub_data_empty);
                emptyErrorView = (CommonEmptyErrorView) viewStub.inflate();
                emptyErrorView.setErrorViewClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLoaddingView != null) {
                            mLoaddingView.setVisibility(View.VISIBLE);
                        }
                        onRefresh();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // A pull on the empty view runs onRefresh just like the main list does.
                emptyErrorView.setRefreshListener(this);
            }

            emptyErrorView.setVisibility(View.VISIBLE);
            if (digitalCurrencyModelList == null && errorMessage != null) {
                emptyErrorView.showErrorView();
            } else if (errorMessage == null) {
                emptyErrorView.showEmptyView();
            }
        } else {
            if (emptyErrorView != null) {
                emptyErrorView.setVisibility(View.GONE);
            }
        }
    }

    //应用消息更新时重新检查提示消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent appMsgUpdateEvent) {
        // Both the inline message and the dialog are checked again.
        checkAppMsg(0);
        checkAppMsgDialog(0);
    }

    //行情涨跌颜色变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent quoteChangeResouceEvent){
      // The adapter may still be null if the event arrives before onViewCreated.
      if(mAdapter != null){
          mAdapter.resetQuoteResouce();
      }
    }


    //登录状态变化时销毁消息弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginEvent(LoginEvent loginEvent) {
        // Any message dialog is closed when the login state changes.
        destroyAppMsgDialogByLoginChange();
    }

}
