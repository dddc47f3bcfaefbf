/*
 * Drives the strip above the watchlist. Three tabs show the current HK, HS (SH/SZ) and US index
 * quotes, a popup lets the user pick another index per market, and three entry tiles open the
 * information tab and carry new-message badges. Quotes come from CustomIndexPresenter's shared
 * indexDetailData list, which is fetched over HTTP and patched in place by websocket pushes
 * arriving through the WebSocketCustomStockDataCallback methods. From those market states and the
 * server clock the fragment also chooses the watchlist market sort config, stores it in AppConfig
 * and posts StockMarketSortChangeEvent. Websocket subscriptions follow the three current index
 * codes, so each code change runs unsubscribe, update, subscribe.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.stock.StockMarketSortChangeEvent;
import com.melledex.zytx.event.stock.UpdateIndexDetailEvent;
import com.melledex.zytx.event.stock.WebSocketConnectedStatusEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.third.StockResult;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.module.presenter.CustomIndexPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.stock.model.S2CKeepAliveModel;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.widget.CustomIndexTabView;
import com.melledex.zytx.widget.StockIndexPopupWindow;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 自选股指数Fragment
 */

public class NewIndexFragment extends ModuleFragment implements WebSocketCustomStockDataCallback {

    /**
     * Set to now whenever an SH/SZ index is seen in an active state.
     * dealOptionalStockSortByIndexQuote treats eight hours without such an update as HS being out
     * of session. Because it is static, the value survives fragment recreation.
     */
    public static long checkHSTradeTime = 0L;
    /**
     * Static flag that becomes true when a US index reports Trading and false when a US index
     * reports anything else or an HK/HS index is active. For the null or "-1" group,
     * setCurrIndexCode uses it to choose between the US and HK index.
     */
    public static boolean isUSTime;
    //当前分组ID
    private String currGroupId;
    /**
     * Color resources for rising and falling quotes. onCreateView and resetQuoteResource swap them
     * when the rise/drop setting is 1.
     */
    private int riseResourceId = R.color.stock_red;
    private int dropResourceId = R.color.stock_green;

    private final int equalResourceId = R.color.stock_gray;
    //当前展示的港股指数代码，默认恒生指数
    private String currHKIndexCode = "EHSI";
    //当前展示的美股指数代码，默认道琼斯指数
    private String currUSIndexCode = "NDIA";
    //当前展示的沪深指数代码，默认上证指数
    private String currHSIndexCode = "B000001";
    //当前展示的指数代码，默认恒生指数
    private String currIndexCode = currHKIndexCode;
    /**
     * Starts true so the first bind fills index names from string resources. A language change
     * sets it again, and each updateCustomIndexTabViewData pass clears it.
     */
    private boolean mBooLanguageNeedRefresh = true;
    /**
     * Popup tab index of the market last opened: 0 HK, 1 US, 2 HS. This differs from the
     * indicator-line index used by showSelectedCustomIndexTabIndicatorLine, which is 0 HK, 1 HS, 2
     * US.
     */
    private int mPagerAdapterTabPosition;
    private StockIndexPopupWindow mStockIndexPopupWindow;
    /**
     * Last pre/after-market section seen. A change clears usStockStatus so the status label is
     * rebuilt for the new section.
     */
    private int usTradeSection = 2;
    private String usStockStatus;
    /**
     * Each entry is a one-letter market prefix followed by the symbol. The websocket form puts a
     * dot after the first character, so "NDIA" becomes "N.DIA".
     */
    private String[] usStockArray = {"NDIA", "NQQQ", "NSPY"};
    /**
     * Becomes true once updatePreAfterMarket has subscribed the non-current US codes.
     * unsubscribeIndexStock then drops all three US codes and clears it.
     */
    private boolean isSubPrePostUSStock = false;

    //主体布局
    private View rootView;
    private CustomIndexTabView mHKStockCustomIndexTab;
    private CustomIndexTabView mHSStockCustomIndexTab;
    private CustomIndexTabView mUSStockCustomIndexTab;
    //指数下拉框
    private ImageView arrowView;
    //异动入口布局
    private FrameLayout volatileLayout;
    //资讯入口布局
    private FrameLayout informationLayout;
    //公告入口布局
    private FrameLayout noticeLayout;

    /**
     * Created in onCreateView. The handler-null checks in event methods therefore skip work that
     * arrives before the view exists.
     */
    private Handler handler;

    /**
     * Posted 1.1 s after a websocket connect. It re-requests index detail and subscribes the
     * current index codes on the new connection.
     */
    private Runnable requestDataRunnable = new Runnable() {

        @Override
        public void run() {
            CustomIndexPresenter.getInstance().requestIndexDetailDataJY();
            subscribeIndexStock();
        }
    };

    /**
     * Redraws the three tabs from indexDetailData and refreshes the popup list if the popup is
     * showing. It is posted to the handler rather than run inline, so it runs after the current
     * push or view setup finishes.
     */
    private Runnable updateBaseData = new Runnable() {

        @Override
        public void run() {
            bindIndexDetailData();
            if(isStockIndexPopupWindowShowing()) {
                // An open popup is refreshed in place. A hidden one is refreshed by
                // showStockIndexPopupWindow the next time it opens.
                mStockIndexPopupWindow.updateData();
            }
        }
    };

    /**
     * Runs at 16:10 Shanghai time, or at once, after the first US pre-market push. It switches the
     * sort config to 2 only if it is not already 2.
     */
    private Runnable updateUSMarketSortRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so a later pre-market push may schedule this again even when no
            // switch is needed.
            isPostUSTop = false;
            if (AppConfig.getStockMarketSortConfig() != 2) {
                AppConfig.setStockMarketSortConfig(2);
                //发送通知更新adapter的展示数据
                StockMarketSortChangeEvent stockMarketSortChangeEvent
                        = new StockMarketSortChangeEvent();
                // Posted after the config is stored, so a subscriber reading AppConfig sees the
                // new value.
                EventBus.getDefault().post(stockMarketSortChangeEvent);

                StatisticsHelper.getInstance().uploadBussinessResult(
                        "OptionStockSort", "websocket",
                        "1", 0, "盘前盘后串流触发自选股排序：美港A, 2", ""
                );
                LogTool.debug("OptionStockSort", "盘前盘后串流触发自选股排序：美港A, 2");
            }
        }
    };

    /**
     * Routes clicks by comparing view references. The three entry tiles share one flow: require a
     * network, hide the badge, store the click time under a per-tile key, record a route string
     * under the open_information metadata key, switch MainActivity to its information tab, and
     * send a click event.
     */
    private OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == volatileLayout) {
                if (!NetworkUtil.isNetworkConnected(AppContext.appContext)) {
                    ToastUtil.getInstance().makeText(R.string.tip_network_error_2);
                    return;
                }
                // Child 1 of each tile is its new-message badge. checkHasRedPoint makes it visible
                // again when the server reports news.
                volatileLayout.getChildAt(1).setVisibility(View.GONE);
                SharedPreferences.Editor editor = AppConfig
                        .initSharedPreferences(AppContext.appContext).edit();
                editor.putString("volatileUpdateTime", System.currentTimeMillis() + "");
                // commit() writes synchronously. This means the time is stored before
                // checkHasRedPoint can read informationUpdateTime or noticeUpdateTime again.
                editor.commit();
                AppConfig.setMetadata(AppContext.appContext, "open_information",
                        "\"zyapp://information/follow/volatile\"");
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showInformationTab();
                }
                SensorsDataSendUtils.sendCustomClickData("自选-异动",
                        "自选",
                        "button");
            } else if (v == informationLayout) {
                if (!NetworkUtil.isNetworkConnected(AppContext.appContext)) {
                    ToastUtil.getInstance().makeText(R.string.tip_network_error_2);
                    return;
                }
                informationLayout.getChildAt(1).setVisibility(View.GONE);
                SharedPreferences.Editor editor = AppConfig.initSharedPreferences(AppContext
                        .appContext).edit();
                editor.putString("informationUpdateTime", System.currentTimeMillis() + "");
                editor.commit();
                AppConfig.setMetadata(AppContext.appContext, "open_information","\"zyapp://information/follow/info\"");
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showInformationTab();
                }
                SensorsDataSendUtils.sendCustomClickData("自选-资讯",
                        "自选",
                        "button");
            } else if (v == noticeLayout) {
                if (!NetworkUtil.isNetworkConnected(AppContext.appContext)) {
                    ToastUtil.getInstance().makeText(R.string.tip_network_error_2);
                    return;
                }
                noticeLayout.getChildAt(1).setVisibility(View.GONE);
                SharedPreferences.Editor editor = AppConfig
                        .initSharedPreferences(AppContext.appContext).edit();
                editor.putString("noticeUpdateTime", System.currentTimeMillis() + "");
                editor.commit();
                AppConfig.setMetadata(AppContext.appContext, "open_information", "\"zyapp://information/follow/notice\"");
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showInformationTab();
                }
                SensorsDataSendUtils.sendCustomClickData("自选-公告",
                        "自选",
                        "button");
            } else if (v == mHKStockCustomIndexTab) {
                // A tab click opens the popup at its popup index (HK 0, HS 2, US 1) and underlines
                // the tab using the indicator index (HK 0, HS 1, US 2).
                showStockIndexPopupWindow(0);
                showSelectedCustomIndexTabIndicatorLine(0);
                sendWebClick_WatchlistsSensorData(mHKStockCustomIndexTab.getIndexName());
            } else if (v == mHSStockCustomIndexTab) {
                showStockIndexPopupWindow(2);
                showSelectedCustomIndexTabIndicatorLine(1);
                sendWebClick_WatchlistsSensorData(mHSStockCustomIndexTab.getIndexName());
            } else if (v == mUSStockCustomIndexTab) {
                showStockIndexPopupWindow(1);
                showSelectedCustomIndexTabIndicatorLine(2);
                sendWebClick_WatchlistsSensorData(mUSStockCustomIndexTab.getIndexName());
            } else if(v == arrowView) {
                // The arrow toggles the popup. When the popup is closed, it replays a click on the
                // tab matching mPagerAdapterTabPosition, so the popup reopens on the last market
                // shown, which is HK on first use.
                LogTool.error(TAG, "onSingleClick: 点击箭头");
                if(isStockIndexPopupWindowShowing()) {
                    closeStockIndexPopupWindow();
                } else {
                    if(mPagerAdapterTabPosition == 0) {
                        onSingleClick(mHKStockCustomIndexTab);
                    } else if(mPagerAdapterTabPosition == 1) {
                        onSingleClick(mUSStockCustomIndexTab);
                    } else if(mPagerAdapterTabPosition == 2) {
                        onSingleClick(mHSStockCustomIndexTab);
                    }
                }
            }
        }
    };

    /**
     * Handles a popup selection. The position indexes the shared indexDetailData list, and a
     * missing list or an out-of-range position is ignored.
     */
    private StockIndexPopupWindow.IndexItemClickCallback mIndexItemClickCallback
            = new StockIndexPopupWindow.IndexItemClickCallback() {
        @Override
        public void onIndexItemClick(int position) {
            if(CustomIndexPresenter.indexDetailData == null
                    || CustomIndexPresenter.indexDetailData.list == null
                    || position >= CustomIndexPresenter.indexDetailData.list.size()) {
                return;
            }

            // Runs before any code changes, because unsubscribeIndexStock builds its list from the
            // current codes. Reversing the order would leave the old index subscribed.
            unsubscribeIndexStock();

            StockResult indexResult
                    = CustomIndexPresenter.indexDetailData.list.get(position);
            // The first character of the code picks the market whose current code is replaced. A
            // code of another type changes no market code but still sets currIndexCode.
            String type = indexResult.code.substring(0, 1);

            if (StockEnum.HK.type.equals(type)) {
                currHKIndexCode = indexResult.code;
                showSelectedCustomIndexTabIndicatorLine(0);
            } else if (StockEnum.US.type.equals(type)) {
                currUSIndexCode = indexResult.code;
                showSelectedCustomIndexTabIndicatorLine(2);
            } else if (StockEnum.SH.type.equals(type) || StockEnum.SZ.type.equals(type)) {
                currHSIndexCode = indexResult.code;
                showSelectedCustomIndexTabIndicatorLine(1);
            }

            // The selected code also becomes currIndexCode, which setCurrIndexCode later compares
            // against.
            currIndexCode = indexResult.code;

            // Redraws with the new codes and then subscribes them. The popup itself stays open.
            bindIndexDetailData();
            subscribeIndexStock();
        }
    };

    public NewIndexFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The websocket callback and EventBus are registered only when the host is MainActivity.
        // The isRegistered check prevents a second registration when the view is recreated.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setWebSocketCustomStockDataCallback(this);

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        // Bound to the thread creating the view, which is the main thread, so all posted runnables
        // touch views safely.
        handler = new Handler();

        // Setting 1 swaps the colors. Any other value keeps the red-rise default.
        if (AppConfig.getRiseDropSetting(AppContext.appContext) == 1) {
            riseResourceId = R.color.stock_green;
            dropResourceId = R.color.stock_red;
        }

        // Inflated without a parent, so the container's layout params are not applied.
        return inflater.inflate(R.layout.fragment_new_index, null);
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors onCreateView. The callback and EventBus are removed so no pushes or
        // events reach the destroyed views.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeWebSocketCustomStockDataCallback(this);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Drops queued work such as requestDataRunnable, the sort runnables, the delayed red-point
        // check and updateBaseData.
        handler.removeCallbacksAndMessages(null);

        closeStockIndexPopupWindow();
        // Dropped so the next show builds a popup whose dismiss listener refers to the new arrow
        // view.
        mStockIndexPopupWindow = null;

        super.onDestroyView();
    }

    /**
     * Lets the host consume a back press. It returns true only when the popup was showing and has
     * now been closed.
     */
    public boolean onKeyBackPressed() {
        if(isStockIndexPopupWindowShowing()) {
            closeStockIndexPopupWindow();
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(LoginEvent loginEvent) {
        // On login, waits 2 s before checking badges and skips the check if the fragment detached
        // in the meantime.
        if (loginEvent.state) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            checkHasRedPoint();
                        }
                    }
                }, 2000);
            }
        } else {
            //退出时将小红点隐藏
            try {
                // The try absorbs the failure when the layouts are not bound yet, for example a
                // logout before onViewCreated.
                noticeLayout.getChildAt(1).setVisibility(View.GONE);
                informationLayout.getChildAt(1).setVisibility(View.GONE);
                volatileLayout.getChildAt(1).setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the page closes the popup.
        fragmentIsVisibleToUser(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asks the presenter for index detail each time the fragment starts.
        CustomIndexPresenter.getInstance().getIndexDetailData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        arrowView = view.findViewById(R.id.arrow_view);
        volatileLayout = (FrameLayout) view.findViewById(R.id.yidong_layout);
        informationLayout = (FrameLayout) view.findViewById(R.id.news_layout);
        noticeLayout = (FrameLayout) view.findViewById(R.id.notice_layout);
        mHKStockCustomIndexTab = view.findViewById(R.id.hk_stock_custom_index_tab);
        mHSStockCustomIndexTab = view.findViewById(R.id.hs_stock_custom_index_tab);
        mUSStockCustomIndexTab = view.findViewById(R.id.us_stock_custom_index_tab);

        mHKStockCustomIndexTab.setQuoteResource(riseResourceId, dropResourceId);
        mHSStockCustomIndexTab.setQuoteResource(riseResourceId, dropResourceId);
        mUSStockCustomIndexTab.setQuoteResource(riseResourceId, dropResourceId);
        // -1 matches no tab, so all underlines stay hidden until a popup opens.
        showSelectedCustomIndexTabIndicatorLine(-1);

        arrowView.setOnClickListener(onClickListener);
        volatileLayout.setOnClickListener(onClickListener);
        informationLayout.setOnClickListener(onClickListener);
        noticeLayout.setOnClickListener(onClickListener);
        mHKStockCustomIndexTab.setOnClickListener(onClickListener);
        mHSStockCustomIndexTab.setOnClickListener(onClickListener);
        mUSStockCustomIndexTab.setOnClickListener(onClickListener);

        // Sends an initial request and subscription. Fresh data later arrives through
        // UpdateIndexDetailEvent and websocket pushes.
        CustomIndexPresenter.getInstance().requestIndexDetailDataJY();
        subscribeIndexStock();

        if (CustomIndexPresenter.indexDetailData != null
                && CustomIndexPresenter.indexDetailData.list != null
                && !CustomIndexPresenter.indexDetailData.list.isEmpty()) {
            // Cached data from an earlier fetch is drawn right away, but only when the list is
            // non-empty.
            handler.post(updateBaseData);
        }

        // Badges are checked once per view creation and again after each login.
        checkHasRedPoint();

        if(mActivity instanceof MainActivity) {
            ((MainActivity)mActivity).setNewIndexFragment(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent mainActivityActiveStatusChangeEvent) {
        // When the activity becomes active, resubscribes 2.5 s later on the app-wide main handler.
        // Becoming inactive unsubscribes immediately, so no index pushes are requested in the
        // background.
        if (mainActivityActiveStatusChangeEvent.isCurrActivityActive) {
            AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    subscribeIndexStock();
                }
            }, 2500);
        } else {
            unsubscribeIndexStock();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLanguageChange(LanguageChangeEvent languageChangeEvent) {
        // The three tile labels are reloaded from resources now. Index names are refreshed on the
        // next bind through mBooLanguageNeedRefresh.
        if(rootView != null) {
            TextView volatileTextView = (TextView) rootView.findViewById(R.id.yidong_text);
            volatileTextView.setText(R.string.text_yidong);

            TextView informationTextView = (TextView) rootView.findViewById(R.id.information_text);
            informationTextView.setText(R.string.text_information);

            TextView noticeTextView = (TextView) rootView.findViewById(R.id.notice_text);
            noticeTextView.setText(R.string.text_notice);
        }

        mBooLanguageNeedRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveWebSocketConnected(WebSocketConnectedStatusEvent webSocketConnectedStatusEvent) {
        // Reacts only while attached and while MainActivity is the active activity.
        if (isAdded() && MainActivity.getInstance() != null
                && MainActivity.getInstance().isCurrActivityActive()) {
            if (handler != null) {
                //延迟1.1s后请求指数数据并订阅
                handler.removeCallbacks(requestDataRunnable);
                // Removing before posting collapses a burst of connect events into one request,
                // made 1.1 s after the last event.
                handler.postDelayed(requestDataRunnable, 1100);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent quoteChangeResouceEvent) {
        // The tabs and popup reapply the new colors, and index detail is requested again so the
        // values are redrawn.
        resetQuoteResource();
        if(mStockIndexPopupWindow != null) {
            mStockIndexPopupWindow.resetQuoteResource();
        }
        CustomIndexPresenter.getInstance().requestIndexDetailDataJY();
    }

    /**
     * Setting 0 gives rise red and drop green; setting 1 gives the reverse. Any other value keeps
     * the current colors. The tabs must already be bound by onViewCreated.
     */
    public void resetQuoteResource() {
        int setting = AppConfig.getRiseDropSetting(AppContext.appContext);

        if (setting == 0) {
            riseResourceId = R.color.stock_red;
            dropResourceId = R.color.stock_green;
        } else if (setting == 1) {
            riseResourceId = R.color.stock_green;
            dropResourceId = R.color.stock_red;
        }

        mHKStockCustomIndexTab.setQuoteResource(riseResourceId, dropResourceId);
        mHSStockCustomIndexTab.setQuoteResource(riseResourceId, dropResourceId);
        mUSStockCustomIndexTab.setQuoteResource(riseResourceId, dropResourceId);
    }

    /**
     * Maps a watchlist group id to the index to show. Null or "-1" picks US when isUSTime is true
     * and HK otherwise; "-2" picks HK, "-3" US and "-4" HS. Any other id yields null and keeps the
     * current index. Before onCreateView the handler is null and the whole call, including storing
     * the group id, is skipped.
     */
    public void setCurrIndexCode(String currGroupId) {
        if(handler == null) {
            return;
        }
        this.currGroupId = currGroupId;
        // This local shadows the field. The field is written only when a different, non-null code
        // was chosen.
        String currIndexCode = null;
        if ("-1".equals(currGroupId) || currGroupId == null) {
            if(isUSTime) {
                currIndexCode = currUSIndexCode;
            } else {
                currIndexCode = currHKIndexCode;
            }
        } else if("-2".equals(currGroupId)) {
            //港股组
            currIndexCode = currHKIndexCode;
        } else if("-3".equals(currGroupId)) {
            //美股组
            currIndexCode = currUSIndexCode;
        } else if("-4".equals(currGroupId)) {
            //沪深组
            currIndexCode = currHSIndexCode;
        }

        // A change of shown code re-subscribes. Only currIndexCode changes here; the three
        // per-market codes stay the same.
        if(currIndexCode != null && !currIndexCode.equals(this.currIndexCode)) {
            unsubscribeIndexStock();

            this.currIndexCode = currIndexCode;

            subscribeIndexStock();
        }

        // Rebinds only if the now-current code is present in the cached list. Otherwise drawing
        // waits for later data.
        if(CustomIndexPresenter.indexDetailData != null
                && CustomIndexPresenter.indexDetailData.list != null) {
            for(int index = 0; index < CustomIndexPresenter.indexDetailData.list.size(); index++) {
                StockResult indexResult
                        = CustomIndexPresenter.indexDetailData.list.get(index);
                if(indexResult == null) {
                    continue;
                }

                if(this.currIndexCode.equals(indexResult.code)) {
                    bindIndexDetailData();
                    break;
                }
            }
        }

        //每次都请求一次指数详情接口
        CustomIndexPresenter.getInstance().requestIndexDetailDataJY();
    }

    /**
     * 页面对用户不可见时关闭指数弹窗
     */
    public void fragmentIsVisibleToUser(boolean isVisibleToUser) {
        // Only the hidden case acts; becoming visible does nothing.
        if (isVisibleToUser) {
        } else {
            closeStockIndexPopupWindow();
        }
    }

    /**
     * Websocket quote push. The first pass reads trading states to update isUSTime, currIndexCode
     * and the sort config. The second pass copies quote fields into the shared index list and
     * redraws if any currently shown index was pushed.
     */
    @Override
    public void updateCustomStockData(SimpleStockInfoPushEvent simpleStockInfoPushEvent) {
        if (getActivity() == null
                || !isAdded()) {
            return;
        }

        if (simpleStockInfoPushEvent.stockpicksInfoList == null
                || simpleStockInfoPushEvent.stockpicksInfoList.isEmpty()) {
            return;
        }

        // Per-push flags; each one is set only when that market is judged active in this push.
        boolean isHSTradingInTimeInterval = false;
        boolean isUSTradingInTimeInterval = false;
        boolean isHKTradingInTimeInterval = false;
        // HK and HS states are judged from the first quote of each market only. The hasChecked
        // flags skip any later quotes of that market.
        boolean hasCheckedHK = false;
        boolean hasCheckedHS = false;

        for (StockpicksInfoModel infoModel : simpleStockInfoPushEvent.stockpicksInfoList) {
            if (infoModel == null) {
                continue;
            }

            String type = infoModel.code.substring(0, 1);
            if (StockEnum.HK.type.equals(type)) {
                if (!hasCheckedHK) {
                    // ToBeOpen, Auction, Trading and CAUCTION count as HK active. The loop then
                    // breaks, so later quotes in this push are not examined.
                    if (infoModel.secStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                            || infoModel.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code
                            || infoModel.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                            || infoModel.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_CAUCTION.code) {
                        // For the null or "-1" group, an active HK index makes HK the current
                        // index and ends US time.
                        isUSTime = false;
                        if(currGroupId == null
                                || "-1".equals(currGroupId)) {
                            currIndexCode = currHKIndexCode;
                        }
                        isHKTradingInTimeInterval = true;
                        break;
                    }
                    // Reached only when the first HK quote was inactive.
                    hasCheckedHK = true;
                }
            } else if (StockEnum.SH.type.equals(type)
                    || StockEnum.SZ.type.equals(type)) {
                if (!hasCheckedHS) {
                    if (infoModel.secStatus == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                            || infoModel.secStatus == QuoteTradeStateEnum.QotTradeState_Auction.code
                            || infoModel.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code
                            || infoModel.secStatus == QuoteTradeStateEnum.QOTTRADESTATE_CAUCTION.code) {
                        isUSTime = false;

                        if(currGroupId == null
                                || "-1".equals(currGroupId)) {
                            currIndexCode = currHSIndexCode;
                        }
                        isHSTradingInTimeInterval = true;

                        // Stamps the static time that the eight-hour rule in
                        // dealOptionalStockSortByIndexQuote reads.
                        checkHSTradeTime = System.currentTimeMillis();
                    }
                    hasCheckedHS = true;
                }
            } else if (StockEnum.US.type.equals(type)) {
                // Unlike HK and HS, every US quote is examined. Only Trading counts as active, and
                // it also ends the scan.
                if (infoModel.secStatus == QuoteTradeStateEnum.QotTradeState_TRADING.code) {
                    if (!isUSTime) {
                        isUSTime = true;

                        if(currGroupId == null
                                || "-1".equals(currGroupId)) {
                            currIndexCode = currUSIndexCode;
                        }
                    }

                    if (mStockIndexPopupWindow != null) {
                        // In the regular US session the popup hides its pre/after-market change
                        // rates.
                        mStockIndexPopupWindow.hidePreAftChangeRateView();
                    }
                    isUSTradingInTimeInterval = true;
                    break;
                } else {
                    if (isUSTime) {
                        // A non-trading US quote ends US time. For the null or "-1" group this
                        // falls back to the HK index.
                        isUSTime = false;

                        if(currGroupId == null
                                || "-1".equals(currGroupId)) {
                            currIndexCode = currHKIndexCode;
                        }
                    }
                }
            }

            // Once one HK quote and one HS quote have both been found inactive, the rest of the
            // push is skipped.
            if (hasCheckedHS && hasCheckedHK) {
                break;
            }
        }

        // 服务器时间，到点排序

        if (isHKTradingInTimeInterval
                || isHSTradingInTimeInterval) {
            // When HK or HS is active, the server time in Shanghai zone decides a detail refresh
            // at most once per four hours. At 08:45 the delay is (60-45)*60*1000 = 900000 ms, so
            // the request runs at 09:00. Hours 9 to 14 request at once. Other hours leave
            // lastCheckHSHKStockTime unchanged, so the next push checks again.
            if (System.currentTimeMillis() - lastCheckHSHKStockTime > 4 * 60 * 60 * 1000) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    String[] split = formatter.format(S2CKeepAliveModel.serverUpdateTime).split(":");
                    int hour = Integer.parseInt(split[0]);
                    int minute = Integer.parseInt(split[1]);
                    if (hour == 8 && minute < 60) {
                        lastCheckHSHKStockTime = System.currentTimeMillis();
                        long timeDelay = (60 - minute) * 60 * 1000L;
                        AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CustomIndexPresenter.getInstance().requestIndexDetailData();
                            }
                        }, timeDelay);
                        LogTool.debug("OptionStockSort", "延迟多少毫秒后调用watchlist接口查询指数行情，timeDelay = " + timeDelay);
                    } else if (hour > 8 && hour < 15) {
                        lastCheckHSHKStockTime = System.currentTimeMillis();
                        CustomIndexPresenter.getInstance().requestIndexDetailData();
                    }
                } catch (Exception e) {
                    // A format or parse failure is logged and the refresh is skipped.
                    LogTool.error(TAG, "stockpicks, exception = " + e.toString());
                }
            } else if (isHSTradingInTimeInterval
                    && AppConfig.getStockMarketSortConfig() != 1
                    && AppConfig.getStockMarketSortConfig() != 3
                    && System.currentTimeMillis() - lastFixOptionStockSortTime > 5 * 1000) {
                // Inside the four-hour window, an HS-active push asks for detail again when the
                // sort config is neither 1 nor 3. This is throttled to once every 5 s.
                lastFixOptionStockSortTime = System.currentTimeMillis();
                String msg = "串流触发查询指数行情调整排序，当前StockMarketSortConfig = " + AppConfig.getStockMarketSortConfig();
                LogTool.debug("OptionStockSort", msg);
                StatisticsHelper.getInstance().uploadBussinessResult("OptionStockSort", "/quote-query/qot/watchlist", "1", 0, msg, "");
                CustomIndexPresenter.getInstance().requestIndexDetailData();
            }
        } else if (isUSTradingInTimeInterval
                && AppConfig.getStockMarketSortConfig() != 2) {
            // A US Trading push with no HK or HS activity sets sort config 2 directly, without a
            // detail request.
            AppConfig.setStockMarketSortConfig(2);
            //发送通知更新adapter的展示数据
            StockMarketSortChangeEvent stockMarketSortChangeEvent
                    = new StockMarketSortChangeEvent();
            EventBus.getDefault().post(stockMarketSortChangeEvent);
        }

        // With no cached list there is nothing to patch or draw.
        if (CustomIndexPresenter.indexDetailData == null
                || CustomIndexPresenter.indexDetailData.list == null) {
            return;
        }

        // Becomes true when any pushed code is one of the three current codes, i.e. a tab needs
        // redrawing.
        boolean needRequest = false;
        for (StockpicksInfoModel infoModel : simpleStockInfoPushEvent.stockpicksInfoList) {
            if (infoModel == null) {
                continue;
            }

            //更新至本地
            for (StockResult indexResult : CustomIndexPresenter.indexDetailData.list) {
                // Matched by full code. The name is filled only when empty, so resource names from
                // the bind are kept; xj, zd, zdf and secStatus are overwritten. Entries for codes
                // not shown in a tab are still updated for the popup.
                if(infoModel.code.equals(indexResult.code)) {
                    if(TextUtils.isEmpty(indexResult.name)) {
                        indexResult.name = infoModel.name;
                    }
                    indexResult.xj = infoModel.xj;
                    indexResult.zd = infoModel.zd;
                    indexResult.zdf = infoModel.zdf;
                    indexResult.secStatus = infoModel.secStatus;
                }
            }

            // Only codes shown in a tab trigger a redraw.
            if (infoModel.code.equals(currHKIndexCode)
                    || infoModel.code.equals(currHSIndexCode)
                    || infoModel.code.equals(currUSIndexCode)) {
                needRequest = true;
            }
        }

        // 绑定指数详情
        if (needRequest && handler != null) {
            // Posted, so the redraw runs once this push has been applied.
            handler.post(updateBaseData);
        }
    }

    /**
     * Throttle stamps used by updateCustomStockData: one for the four-hour server-time check and
     * one for the 5 s HS sort refresh.
     */
    private long lastCheckHSHKStockTime = 0L;
    private long lastFixOptionStockSortTime = 0L;
    /**
     * Set when a pre-market push scheduled updateUSMarketSortRunnable. It keeps later pushes from
     * rescheduling until the runnable has run.
     */
    private boolean isPostUSTop = false;
    /**
     * Newest pre/after-market model, handed to the popup by updatePreAftChangeRateRunnable.
     */
    private S2CPreAfterMarketModel preAfterMarketModel;
    private Runnable updatePreAftChangeRateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStockIndexPopupWindow != null) {
                mStockIndexPopupWindow.updatePreAfterMarket(preAfterMarketModel);
            }
        }
    };

    /**
     * Handles pre/after-market pushes. The first pre-market section (1) seen while the sort is not
     * 2 schedules the US sort switch. Pushes for DIA, QQQ or SPY then subscribe the other US codes
     * once. They then either forward the model to an existing popup or store formatted rates in
     * StockIndexPopupWindow's static fields.
     */
    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel s2CPreAfterMarketModel) {
        if (s2CPreAfterMarketModel == null) {
            return;
        }

        if (!isPostUSTop
                && s2CPreAfterMarketModel.tradeSection == 1
                && AppConfig.getStockMarketSortConfig() != 2) {
            isPostUSTop = true;
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                String[] split = formatter.format(S2CKeepAliveModel.serverUpdateTime).split(":");
                // Computes the delay to 16:10 Shanghai time. At 15:40 it is (16-15)*60 + (10-40) =
                // 30 minutes. At 16:20 it is 0*60 + (10-20) = -10, so the switch runs at once.
                int hour = 16 - Integer.parseInt(split[0]);
                int minute = 10 - Integer.parseInt(split[1]);
                int minuteDelay = hour * 60 + minute;
                LogTool.debug("NewIndexFragment", "美股延迟" + minuteDelay + "分钟后置顶");
                if (minuteDelay > 0) {
                    if (handler != null) {
                        handler.removeCallbacks(updateUSMarketSortRunnable);
                        handler.postDelayed(updateUSMarketSortRunnable, minuteDelay * 60 * 1000);
                    }
                } else {
                    updateUSMarketSortRunnable.run();
                }
            } catch (Exception e) {
                // A time formatting or parsing failure switches immediately.
                updateUSMarketSortRunnable.run();
            }
        }

        // Other codes only take part in the sort scheduling above.
        if (!"DIA".equals(s2CPreAfterMarketModel.getCode())
                && !"QQQ".equals(s2CPreAfterMarketModel.getCode())
                && !"SPY".equals(s2CPreAfterMarketModel.getCode())) {
            return;
        }
        // Subscribes the US codes other than currUSIndexCode, which subscribeIndexStock already
        // covers. With "NDIA" current, it sends "N.QQQ" and "N.SPY".
        if (!isSubPrePostUSStock) {
            isSubPrePostUSStock = true;

            List subList = new ArrayList();
            for (int i = 0; i < usStockArray.length; i++) {
                if (usStockArray[i].equals(currUSIndexCode)) {
                } else {
                    subList.add(usStockArray[i].substring(0, 1) + "." + usStockArray[i].substring(1));
                }
            }
            WebSocketDataHandler.getInstance().subscribeMultiBasicStock(subList);

            LogTool.error(TAG, "currIndexCode = subscribeIndexStock: 发起订阅 = " + subList);
        }

        // When a popup instance exists, shown or not, the model is forwarded and the static rate
        // fields are left unchanged. Removing before posting keeps only the newest update queued.
        if (mStockIndexPopupWindow != null && handler != null) {
            this.preAfterMarketModel = s2CPreAfterMarketModel;
            handler.removeCallbacks(updatePreAftChangeRateRunnable);
            handler.post(updatePreAftChangeRateRunnable);
            return;
        }

        // A new section clears the label so it is rebuilt below.
        if (usTradeSection != s2CPreAfterMarketModel.tradeSection) {
            usTradeSection = s2CPreAfterMarketModel.tradeSection;
            //美股的交易时间段发生变化，需要重新显示更新的时间段
            usStockStatus = null;
        }
        // Static, so the popup reads the section when it next renders.
        StockIndexPopupWindow.currTradeSection = s2CPreAfterMarketModel.tradeSection;

        // tradeSection 1 gives the pre-market label and 3 the after-hours label. Other sections
        // set no label here.
        if (TextUtils.isEmpty(usStockStatus)) {
            if (s2CPreAfterMarketModel.tradeSection == 1) {
                usStockStatus = AppContext.appContext.getResources().
                        getString(R.string.text_stock_price_status_pre);
            } else if (s2CPreAfterMarketModel.tradeSection == 3) {
                usStockStatus = AppContext.appContext.getResources().
                        getString(R.string.text_stock_price_status_aft);
            }
        }
        // Builds text such as "+1.25% " followed by the label. A plus is added only when the
        // parsed rate is above zero; negative rates keep their own sign.
        if ("DIA".equals(s2CPreAfterMarketModel.getCode())) {
            StockIndexPopupWindow.changeRateOfDIA =
                    s2CPreAfterMarketModel.getChangeRate() + "% " + usStockStatus;
            if (FloatParseUtil.parseFloat(s2CPreAfterMarketModel.getChangeRate()) > 0) {
                StockIndexPopupWindow.changeRateOfDIA = "+" + StockIndexPopupWindow.changeRateOfDIA;
            }
        } else if ("QQQ".equals(s2CPreAfterMarketModel.getCode())) {
            StockIndexPopupWindow.changeRateOfQQQ =
                    s2CPreAfterMarketModel.getChangeRate() + "% " + usStockStatus;
            if (FloatParseUtil.parseFloat(s2CPreAfterMarketModel.getChangeRate()) > 0) {
                StockIndexPopupWindow.changeRateOfQQQ = "+" + StockIndexPopupWindow.changeRateOfQQQ;
            }
        } else if ("SPY".equals(s2CPreAfterMarketModel.getCode())) {
            StockIndexPopupWindow.changeRateOfSPY =
                    s2CPreAfterMarketModel.getChangeRate() + "% " + usStockStatus;
            if (FloatParseUtil.parseFloat(s2CPreAfterMarketModel.getChangeRate()) > 0) {
                StockIndexPopupWindow.changeRateOfSPY = "+" + StockIndexPopupWindow.changeRateOfSPY;
            }
        }
    }

    /**
     * Single entry point for redrawing the tabs.
     */
    private void bindIndexDetailData() {
        updateCustomIndexTabViewData();
    }

    /**
     * Asks the server whether information (type 0) and notices (type 2) have news since the stored
     * click times for the codes in the local custom-stock table. A missing time defaults to "0". A
     * true result shows that tile's badge, and failures leave the badges as they are.
     */
    private void checkHasRedPoint() {
        SharedPreferences sp = AppConfig.initSharedPreferences(AppContext.appContext);
        String noticeTime = sp.getString("noticeUpdateTime", "0");
        String informationTime = sp.getString("informationUpdateTime", "0");
        String volatileTime = sp.getString("volatileUpdateTime", "0");
        ArrayList<String> codes = CustomStockDaoHelper.queryCustomStockCodes(AppContext.appContext);
        //资讯
        CustomStockPresenter.getInstance().checkInformationHasNewMessage(0, informationTime, codes, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object o) {
                // The response may arrive after the fragment detached; views are then not touched.
                if (!isAdded()) {
                    return;
                }
                // The success payload is cast to boolean, so a non-Boolean result would throw
                // here.
                boolean hasNewMessage = (boolean) o;
                if (hasNewMessage) {
                    // Posted to the layout so the visibility change runs on its UI thread.
                    informationLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            informationLayout.getChildAt(1).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onResponseFail(int i, String s) {
                //Do Nothing
            }

            @Override
            public void onResponseFail(String s, String s1) {
                //Do Nothing
            }

            @Override
            public void onServerError(String s) {
                //Do Nothing
            }
        });

        //公告
        CustomStockPresenter.getInstance().checkInformationHasNewMessage(2, noticeTime, codes, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object o) {
                if (!isAdded()) {
                    return;
                }
                boolean hasNewMessage = (boolean) o;
                if (hasNewMessage) {
                    noticeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            noticeLayout.getChildAt(1).setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onResponseFail(int i, String s) {
                //Do Nothing
            }

            @Override
            public void onResponseFail(String s, String s1) {
                //Do Nothing
            }

            @Override
            public void onServerError(String s) {
                //Do Nothing
            }
        });
    }

    private void closeStockIndexPopupWindow() {
        // dismiss() triggers the OnDismissListener set in showStockIndexPopupWindow, which resets
        // the arrow and underlines.
        if(isStockIndexPopupWindowShowing()) {
            //这里会运行OnDismissListener的onDismiss()方法
            mStockIndexPopupWindow.dismiss();
        }
    }

    /**
     * Maps nine known index codes to localized names, looked up through mContext at call time so
     * they follow the current language.
     */
    private String getIndexNameByCode(String indexCode) {
        int titleResId = 0;
        if ("EHSI".equals(indexCode)) {
            titleResId = R.string.index_hengsheng;
        } else if ("EHSCEI".equals(indexCode)) {
            titleResId = R.string.index_guoqi;
        } else if ("EHSCCI".equals(indexCode)) {
            titleResId = R.string.index_hongchong;
        } else if ("B000001".equals(indexCode)) {
            titleResId = R.string.index_shangzheng;
        } else if ("A399001".equals(indexCode)) {
            titleResId = R.string.index_shenzheng_chengzhi;
        } else if ("B000300".equals(indexCode)) {
            titleResId = R.string.index_hushen300;
        } else if ("NDIA".equals(indexCode)) {
            titleResId = R.string.index_daoqiongsi_etf;
        } else if ("NQQQ".equals(indexCode)) {
            titleResId = R.string.index_nazhi_etf;
        } else if ("NSPY".equals(indexCode)) {
            titleResId = R.string.index_biaopu_etf;
        }

        return mContext.getResources().getString(titleResId);
    }

    /**
     * Turns a stored code (one-letter market type, then symbol) into websocket form, e.g.
     * "B000001" into "B.000001". It returns "" for null, empty or one-character input. It also
     * returns "" for HK codes when HK authority or the HK agreement switch is off.
     */
    private String getStockIndexMarketAndCode(String stockCodeDB, boolean boolIsCheckIsCustomCenterContainsStock) {
        if (StringUtil.isNullOrEmpty(stockCodeDB)
                || stockCodeDB.length() < 2) {
            return "";
        }

        // The first character is the market type and the remainder is the symbol, matching
        // CustomStockDaoHelper's code and type arguments.
        String type = stockCodeDB.substring(0, 1);
        String code = stockCodeDB.substring(1);

        // 未授权查询港股，指数市场不显示港股
        if (StockEnum.HK.type.equals(type)
                && (!UserConfig.getUserHKAuthority()
                || !SwitchConstants.isFindAgreementForHKStock())) {
            return "";
        }

        //判断是否是自选股
        if (!boolIsCheckIsCustomCenterContainsStock
                && CustomStockDaoHelper.queryCount(AppContext.appContext, code, type) > 0) {
            // Reached only with the flag false, as unsubscribeIndexStock passes it. An index the
            // user also keeps as a custom stock therefore stays subscribed.
            return "";
        }

        return type + "." + code;
    }

    /**
     * Returns false when no popup has been created yet.
     */
    private boolean isStockIndexPopupWindowShowing() {
        if(mStockIndexPopupWindow == null) {
            return false;
        } else {
            return mStockIndexPopupWindow.isShowing();
        }
    }

    /**
     * Sends a WebClick_Watchlists click event with the tapped index name as details.
     */
    private void sendWebClick_WatchlistsSensorData(String indexName) {
        HashMap<String, String> propertys = new HashMap<String, String>();
        propertys.put("Button_name", "行情");
        propertys.put("Button_details", indexName);
        SensorsDataSendUtils.sendCustomClickData("WebClick_Watchlists", propertys);
    }

    /**
     * 显示被选中tab的下划线
     * index: 0-港股，1-沪深，2-美股
     * */
    private void showSelectedCustomIndexTabIndicatorLine(int selectedIndex) {
        mHKStockCustomIndexTab.showOrHideIndicatorLine(selectedIndex == 0);
        mHSStockCustomIndexTab.showOrHideIndicatorLine(selectedIndex == 1);
        mUSStockCustomIndexTab.showOrHideIndicatorLine(selectedIndex == 2);
    }

    /**
     * Creates the popup lazily: outside taps do not close it, and item clicks go to
     * mIndexItemClickCallback. An existing popup whose content width differs from the screen width
     * is resized. The position is the popup tab index and is stored in mPagerAdapterTabPosition
     * for the arrow toggle.
     */
    private void showStockIndexPopupWindow(int position) {
        mPagerAdapterTabPosition = position;
        if(mStockIndexPopupWindow == null) {
            mStockIndexPopupWindow = new StockIndexPopupWindow(mActivity);
            mStockIndexPopupWindow.setIsCanDismissWhenClickOutside(false);
            mStockIndexPopupWindow.setIndexItemClickCallback(mIndexItemClickCallback);
            mStockIndexPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowView.setImageResource(R.drawable.arrow_fill_black_down);
                    showSelectedCustomIndexTabIndicatorLine(-1);
                }
            });
        } else if(mStockIndexPopupWindow.getContentViewWidth() > 0
                && mStockIndexPopupWindow.getContentViewWidth()
                != DeviceManager.getScreenWidth(AppContext.appContext)) {
            //宽度与屏幕宽度不一致时重置宽度
            mStockIndexPopupWindow.resetContentViewWidth();
        }

        arrowView.setImageResource(R.drawable.arrow_fill_black_up);

        // The tab is set before showing, and data is refreshed after the popup is attached below
        // rootView.
        mStockIndexPopupWindow.setCurrentTab(mPagerAdapterTabPosition);
        mStockIndexPopupWindow.showAsDropDown(rootView, 0, 0);
        mStockIndexPopupWindow.updateData();
    }

    /**
     * Both subscription methods synchronize on the fragment. Subscribing first unsubscribes the
     * current set and then subscribes the current HK, HS and US codes. Custom stocks are not
     * excluded here because the flag passed is true.
     */
    private synchronized void subscribeIndexStock() {
        unsubscribeIndexStock();

        String subHKIndexCode = getStockIndexMarketAndCode(currHKIndexCode, true);
        String subHSIndexCode = getStockIndexMarketAndCode(currHSIndexCode, true);
        String subUSIndexCode = getStockIndexMarketAndCode(currUSIndexCode, true);

        List subList = new ArrayList();
        // Codes that map to "" are left out, e.g. HK without authority, so the list may be empty.
        if (StringUtil.isNotNullOrEmpty(subHKIndexCode)) {
            subList.add(subHKIndexCode);
        }
        if (StringUtil.isNotNullOrEmpty(subHSIndexCode)) {
            subList.add(subHSIndexCode);
        }
        if (StringUtil.isNotNullOrEmpty(subUSIndexCode)) {
            subList.add(subUSIndexCode);
        }

        LogTool.error(TAG, "currIndexCode = subscribeIndexStock: 发起订阅 = " + subList);

        WebSocketDataHandler.getInstance().subscribeMultiBasicStock(subList);
    }

    private synchronized void unsubscribeIndexStock() {
        String unsubHKIndexCode = getStockIndexMarketAndCode(currHKIndexCode, false);
        String unsubHSIndexCode = getStockIndexMarketAndCode(currHSIndexCode, false);
        String unsubUSIndexCode = getStockIndexMarketAndCode(currUSIndexCode, false);

        List unsubList = new ArrayList();
        if (StringUtil.isNotNullOrEmpty(unsubHKIndexCode)) {
            unsubList.add(unsubHKIndexCode);
        }
        if (StringUtil.isNotNullOrEmpty(unsubHSIndexCode)) {
            unsubList.add(unsubHSIndexCode);
        }
        // After a pre/after-market subscription, all three US codes are sent, covering those added
        // in updatePreAfterMarket. The flag is then cleared so the next matching push subscribes
        // them again.
        if (isSubPrePostUSStock) {
            for (int i = 0; i < usStockArray.length; i++) {
                unsubList.add(usStockArray[i].substring(0, 1) + "." + usStockArray[i].substring(1));
            }
            isSubPrePostUSStock = false;
        } else {
            if (StringUtil.isNotNullOrEmpty(unsubUSIndexCode)) {
                unsubList.add(unsubUSIndexCode);
            }
        }

        WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(unsubList);
        LogTool.error(TAG, "currIndexCode = unsubscribeIndexStock: 取消订阅 = " + unsubList);
    }

    /**
     * Callers check indexDetailData and its list before calling. Entries with an empty code are
     * skipped, and each entry fills at most one tab.
     */
    private void updateCustomIndexTabViewData() {
        for (StockResult indexResult : CustomIndexPresenter.indexDetailData.list) {
            if(StringUtil.isNullOrEmpty(indexResult.code)) {
                continue;
            }
            // Names are overwritten from resources only on the first pass after creation or a
            // language change.
            if(mBooLanguageNeedRefresh) {
                indexResult.name = getIndexNameByCode(indexResult.code);
            }

            if (currHKIndexCode.equals(indexResult.code)) {
                mHKStockCustomIndexTab.setIndexData(indexResult);
            } else if (currHSIndexCode.equals(indexResult.code)) {
                mHSStockCustomIndexTab.setIndexData(indexResult);
            } else if (currUSIndexCode.equals(indexResult.code)) {
                mUSStockCustomIndexTab.setIndexData(indexResult);
            }
        }

        // Cleared after one full pass, so later binds keep names as stored in the list.
        mBooLanguageNeedRefresh = false;
    }

    /**
     * Last time an HK index was seen active in dealOptionalStockSortByIndexQuote. It is zeroed
     * when HK is resting while HS is open, which ends the ten-minute grace at once. It starts at 0
     * for each new fragment.
     */
    private long hkTraddingTime = 0;

    /**
     * Debounced target for index updates that did not come from HTTP.
     */
    private Runnable dealOptionalStockSortRunnable = new Runnable() {
        @Override
        public void run() {
            dealOptionalStockSortByIndexQuote();
        }
    };

    /**
     * 根据指数行情判断自选股排序方案
     */
    public void dealOptionalStockSortByIndexQuote() {
        // Derives the watchlist sort config (1 to 5) from the first HK, HS and US entry of the
        // cached index list and from the server time in Shanghai zone. It writes the config, posts
        // StockMarketSortChangeEvent and uploads a statistics record only when the value changes.
        try {
            if(CustomIndexPresenter.indexDetailData == null
                    || CustomIndexPresenter.indexDetailData.list == null) {
                return;
            }
            // -1 means no active status was recorded for that market. secHk and secHs feed the
            // HK-rest rule below.
            int secHk = -1;
            int secHs = -1;
            int secUS = -1;

            boolean isHkChecked = false;
            boolean isHsChecked = false;
            boolean isUsChecked = false;

            boolean isHKTradingInTimeInterval = false;
            boolean isHSTradingInTimeInterval = false;
            boolean isUSTradingInTimeInterval = false;
            int indexCount = CustomIndexPresenter.indexDetailData.list.size();
            for (int i = 0; i < indexCount; i++) {
                StockResult stockResult = CustomIndexPresenter.indexDetailData.list.get(i);

                if (stockResult == null) {
                    continue;
                }

                String type = stockResult.code.substring(0, 1);
                if (StockEnum.HK.type.equals(type)) {
                    if (isHkChecked) {
                        continue;
                    }
                    int status = stockResult.secStatus;
                    // For HK and HS, Rest also counts as active here, unlike in the push path.
                    if (status == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                            || status == QuoteTradeStateEnum.QotTradeState_Auction.code
                            || status == QuoteTradeStateEnum.QotTradeState_TRADING.code
                            || status == QuoteTradeStateEnum.QOTTRADESTATE_CAUCTION.code
                            || status == QuoteTradeStateEnum.QotTradeState_Rest.code) {
                        isUSTime = false;
                        if(currGroupId == null
                                || "-1".equals(currGroupId)) {
                            currIndexCode = currHKIndexCode;
                        }

                        hkTraddingTime = System.currentTimeMillis();
                        secHk = status;
                        isHKTradingInTimeInterval = true;
                    }
                    isHkChecked = true;
                } else if (StockEnum.SH.type.equals(type)
                        || StockEnum.SZ.type.equals(type)) {
                    if (isHsChecked) {
                        continue;
                    }
                    int status = stockResult.secStatus;
                    if (status == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                            || status == QuoteTradeStateEnum.QotTradeState_Auction.code
                            || status == QuoteTradeStateEnum.QotTradeState_TRADING.code
                            || status == QuoteTradeStateEnum.QOTTRADESTATE_CAUCTION.code
                            || status == QuoteTradeStateEnum.QotTradeState_Rest.code) {
                        isUSTime = false;

                        if(currGroupId == null
                                || "-1".equals(currGroupId)) {
                            currIndexCode = currHSIndexCode;
                        }

                        checkHSTradeTime = System.currentTimeMillis();
                        secHs = status;
                        isHSTradingInTimeInterval = true;
                    }
                    isHsChecked = true;
                } else if (StockEnum.US.type.equals(type)) {
                    if (isUsChecked) {
                        continue;
                    }
                    // Trading sets isUSTime. Pre-market, Trading and after-hours all mark US as
                    // active for sorting.
                    secUS = stockResult.secStatus;

                    if (secUS == QuoteTradeStateEnum.QotTradeState_TRADING.code) {
                        if (!isUSTime) {
                            isUSTime = true;

                            if(currGroupId == null
                                    || "-1".equals(currGroupId)) {
                                currIndexCode = currUSIndexCode;
                            }
                        }
                    } else {
                        if (isUSTime) {
                            isUSTime = false;

                            if(currGroupId == null
                                    || "-1".equals(currGroupId)) {
                                currIndexCode = currHKIndexCode;
                            }
                        }
                    }
                    //盘前、交易中、盘后都视为美股活跃
                    if (secUS == QuoteTradeStateEnum.QotTradeState_PreMarketBegin.code
                            || secUS == QuoteTradeStateEnum.QotTradeState_TRADING.code
                            || secUS == QuoteTradeStateEnum.QotTradeState_AfterHoursBegin.code) {
                        isUSTradingInTimeInterval = true;
                    }
                    isUsChecked = true;
                }

                // Stops once the first entry of each of the three markets has been read.
                if (isHsChecked
                        && isHkChecked
                        && isUsChecked) {
                    break;
                }
            }

            // 服务器时间，到点排序
            boolean isInHKTradingHours = false;
            boolean isTradeAfter15_30 = false;
            boolean isTradeAfter8_10 = false;
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                String[] split = formatter.format(S2CKeepAliveModel.serverUpdateTime).split(":");

                int hh = Integer.parseInt(split[0]);
                int mm = Integer.parseInt(split[1]);

                // isInHKTradingHours covers 08:00 to 16:09. isTradeAfter15_30 is true only from
                // 15:00 to 15:30. isTradeAfter8_10 covers hours 9 to 14 plus 15:00 to 15:30. If
                // the time cannot be parsed, all three stay false and the first branch below is
                // taken.
                isInHKTradingHours = (hh >= 8 && hh < 16) || (hh == 16 && mm < 10);
                isTradeAfter15_30 = (hh == 15 && mm <= 30);
                isTradeAfter8_10 = (hh > 8 && hh < 15) || isTradeAfter15_30;

                //港股休市且A股开盘或交易中时，不视为港股交易中
                if (secHk == QuoteTradeStateEnum.QotTradeState_Rest.code
                        && (secHs == QuoteTradeStateEnum.QotTradeState_ToBeOpen.code
                        || secHs == QuoteTradeStateEnum.QotTradeState_Auction.code
                        || secHs == QuoteTradeStateEnum.QotTradeState_TRADING.code)) {
                    // For example, at 13:00 with HK Rest and HS Trading, HK counts as inactive and
                    // its grace time is reset.
                    isHKTradingInTimeInterval = false;
                    hkTraddingTime = 0;
                }
            } catch (Exception e) {
                LogTool.error(TAG, "stockpicks, exception = " + e.toString());
            }
            // Branch order: if HK has been quiet for 10 minutes or the time is outside 08:00 to
            // 16:09, the config becomes 3 when HS is active in its window, else 2 when US is
            // active outside 15:00 to 15:30, else 4 outside 15:00 to 15:30. Example: at 10:00 with
            // HK and HS trading, this branch and the next fail, giving 1.
            if ((!isHKTradingInTimeInterval && System.currentTimeMillis() - hkTraddingTime >= 10 * 60 * 1000) || !isInHKTradingHours) {
                if (isHSTradingInTimeInterval && isTradeAfter8_10) {
                    if (AppConfig.getStockMarketSortConfig() != 3) {
                        AppConfig.setStockMarketSortConfig(3);
                        //发送通知更新adapter的展示数据
                        StockMarketSortChangeEvent stockMarketSortChangeEvent
                                = new StockMarketSortChangeEvent();
                        EventBus.getDefault().post(stockMarketSortChangeEvent);

                        StatisticsHelper.getInstance().uploadBussinessResult(
                                "OptionStockSort",
                                "/quote-query/qot/watchlist",
                                "1", 0,
                                "指数触发自选股排序：A港美, 3", "");
                        LogTool.debug("OptionStockSort", "指数触发自选股排序：A港美, 3");
                    }
                } else if (isUSTradingInTimeInterval) {
                    // From 15:00 to 15:30 a US-active state does not switch to 2.
                    if (!isTradeAfter15_30 && AppConfig.getStockMarketSortConfig() != 2) {
                        AppConfig.setStockMarketSortConfig(2);
                        //发送通知更新adapter的展示数据
                        StockMarketSortChangeEvent stockMarketSortChangeEvent
                                = new StockMarketSortChangeEvent();
                        EventBus.getDefault().post(stockMarketSortChangeEvent);

                        StatisticsHelper.getInstance().uploadBussinessResult(
                                "OptionStockSort",
                                "/quote-query/qot/watchlist",
                                "1", 0,
                                "指数触发自选股排序：美港A, 2", "");
                        LogTool.debug("OptionStockSort", "指数触发自选股排序：美港A, 2");
                    }
                } else {
                    // From 15:00 to 15:30, or when the config is already 4, nothing changes.
                    if (isTradeAfter15_30 || AppConfig.getStockMarketSortConfig() == 4) {
                    } else {
                        AppConfig.setStockMarketSortConfig(4);
                        //发送通知更新adapter的展示数据
                        StockMarketSortChangeEvent stockMarketSortChangeEvent
                                = new StockMarketSortChangeEvent();
                        EventBus.getDefault().post(stockMarketSortChangeEvent);

                        StatisticsHelper.getInstance().uploadBussinessResult(
                                "OptionStockSort",
                                "/quote-query/qot/watchlist",
                                "1", 0,
                                "指数触发自选股默认排序：港美A, 4", "");
                        LogTool.debug("OptionStockSort", "指数触发自选股默认排序：港美A, 4");
                    }
                }
            } else if (!isHSTradingInTimeInterval
                    && (!isTradeAfter8_10 || System.currentTimeMillis() - checkHSTradeTime >= 8 * 60 * 60 * 1000)) {
                // Reached with HK active inside its hours. The config becomes 5 when HS is
                // inactive and either outside its window or not seen active for eight hours.
                if (AppConfig.getStockMarketSortConfig() != 5) {
                    AppConfig.setStockMarketSortConfig(5);
                    //发送通知更新adapter的展示数据
                    StockMarketSortChangeEvent stockMarketSortChangeEvent
                            = new StockMarketSortChangeEvent();
                    EventBus.getDefault().post(stockMarketSortChangeEvent);

                    StatisticsHelper.getInstance().uploadBussinessResult(
                            "OptionStockSort",
                            "/quote-query/qot/watchlist",
                            "1", 0,
                            "指数触发自选股排序：港美A, 5", "");
                    LogTool.debug("OptionStockSort", "指数触发自选股排序：港美A, 5");

                }
            } else {
                // Otherwise HK is active and HS is active or recently active, which gives 1.
                if (AppConfig.getStockMarketSortConfig() != 1) {
                    AppConfig.setStockMarketSortConfig(1);
                    //发送通知更新adapter的展示数据
                    StockMarketSortChangeEvent stockMarketSortChangeEvent
                            = new StockMarketSortChangeEvent();
                    EventBus.getDefault().post(stockMarketSortChangeEvent);

                    StatisticsHelper.getInstance().uploadBussinessResult(
                            "OptionStockSort",
                            "/quote-query/qot/watchlist",
                            "1", 0,
                            "指数触发自选股排序：港A美, 1", "");
                    LogTool.debug("OptionStockSort", "指数触发自选股排序：港A美, 1");
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed; any config change made before the failure
            // stays.
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * Index detail from HTTP recomputes the sort at once. Other updates are debounced to a single
     * run 1.5 s after the last one. The tabs are rebound only while the fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateIndexDetail(UpdateIndexDetailEvent updateIndexDetailEvent) {
        try {
            if (CustomIndexPresenter.indexDetailData == null
                    || CustomIndexPresenter.indexDetailData.list == null) {
                return;
            }
            if (!updateIndexDetailEvent.isFromHttp
                    && handler != null) {
                // Removing before posting makes a burst of websocket updates produce one sort
                // pass.
                handler.removeCallbacks(dealOptionalStockSortRunnable);
                handler.postDelayed(dealOptionalStockSortRunnable, 1500);
            } else {
                dealOptionalStockSortByIndexQuote();
            }

            if (isAdded()) {
                bindIndexDetailData();
            }
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
        }
    }

    /**
     * No page attributes or page code are reported for this fragment.
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }
}
