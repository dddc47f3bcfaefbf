package com.melledex.zytx.module.main.trade.module.ui;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.stock.CustomStockNotifyDataSetChangedEvent;
import com.melledex.zytx.event.stock.QuotDowngradeEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.stock.StockMarketSortChangeEvent;
import com.melledex.zytx.event.stock.StockTinyTimeShareSwitchChangeEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.event.WebsocketOnOpenEvent;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JYCustomStockFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener, ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {

    private ImageView chartSwitchView;
    private CustomStockAdapter mAdapter;
    private CmbiLoaddingView mLoaddingView;
    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout sortPriceLayout;

    private long lastAutoSortTime = 0L;

    private List<CustomStockModel> allStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> hkStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> usStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> hsStockList = Collections.synchronizedList(new ArrayList<CustomStockModel>());

    protected boolean isSetTop = false;    //是否置顶
    protected boolean isNewLogin = false;  //是否切换登录

    protected boolean isSortChange = false;  //是否发生排序

    private boolean isUpdateFundEvent = false;

    /**
     * This subscribes US, HS and HK quotes in that order, with this fragment as the data callback.
     */
    private Runnable subscribeStockRunnable = new Runnable() {
        @Override
        public void run() {
            callSubscribeUSStock(JYCustomStockFragment.this);
            callSubscribeHSStock(JYCustomStockFragment.this);
            callSubscribeHKStock(JYCustomStockFragment.this);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {
        if (event.isCurrActivityActive) {
            // Zeroing lastAutoSortTime lets the next automatic sort run at once after returning to
            // the foreground.
            lastAutoSortTime = 0;
            // Removing the callback before posting means repeated activation events queue only one
            // subscription, run 500 ms later.
            mHandler.removeCallbacks(subscribeStockRunnable);
            mHandler.postDelayed(subscribeStockRunnable, 500);

            if (initViewCreated) {
                onRefresh();
                checkStockUpgradeStatus();

                if (allStockList != null && !allStockList.isEmpty()
                        && AppConfig.getStockTinyTimeShareSwitch()) {
                    // 开始定时拉取分时图
                    requestTinyTimeShare(false);
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    // Mini time-share charts are polled every 2 * 60 * 1000 = 120000 ms, which is
                    // two minutes. Any earlier pending poll is removed first so only one timer
                    // exists.
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000);
                }

            }
        } else {
            // While the activity is inactive, quote subscriptions for all three markets are
            // dropped and polling stops. Both are restored on the next active event.
            unsubscribeUSStock();
            unsubscribeHSStock();
            unsubscribeHKStock();
            // 关闭定时拉取分时图
            mHandler.removeCallbacks(getTinyTimeShareRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent event) {
        //获取升级消息
        checkAppMsg(0);

        // The report dialog is checked when the user lacks HK authority, or the upgrade-dialog
        // switch is on, or an HK agreement is found.
        if (!UserConfig.getUserHKAuthority()
                || AppConfig.getSwitch("HK_STOCK_UPGRADE_DIALOG_SHOW", false)
                || SwitchConstants.isFindAgreementForHKStock()) {
            //获取战报消息
            checkAppMsgDialog(0.0F);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundChange(FundChangeEvent event) {
        loadCustomStockList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundUpdate(FundUpdateEvent event) {
        if (event.isNeedReloadAll) {
            //重新加载自选
            if (isSortDefault()) {
                loadCustomStockList();
            } else {
                // Under a custom sort, a set-top update skips the reload and only raises isSetTop.
                if(!event.isSetTop){
                    loadCustomStockList();
                }
                else{
                    isSetTop = true;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNotifyDataSetChangedEvent(CustomStockNotifyDataSetChangedEvent event) {
        isUpdateFundEvent = event.isFund;

        // 延迟刷新列表数据
        mHandler.removeCallbacks(updateAdapterRunnable);
        mHandler.postDelayed(updateAdapterRunnable, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuotDowngradeEvent(QuotDowngradeEvent event) {
        initData(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTinyTimeShareSwitchChangeEvent(StockTinyTimeShareSwitchChangeEvent event) {
        try {
            //当前列表刷新
            mAdapter.notifyDataSetChanged();

            if (AppConfig.getStockTinyTimeShareSwitch()) {
                // With charts on, the price column is 158 dp wide; without them, it is 118 dp.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
                layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 158.0f);
                sortPriceLayout.setLayoutParams(layoutParams);
                chartSwitchView.setImageResource(R.drawable.icon_switch_chart);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sortPriceLayout.getLayoutParams();
                layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 118.0f);
                sortPriceLayout.setLayoutParams(layoutParams);
                chartSwitchView.setImageResource(R.drawable.icon_switch_no_chart);
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUITimeChangeEvent(StockMarketSortChangeEvent event) {
        if (!isAdded()) {
            return;
        }

        String pageFlag = event.pageFlag;
        // A null pageFlag counts as addressed to this page, and so does "All"; every other flag is
        // ignored.
        if (pageFlag != null && !pageFlag.equals("All")) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.addAll(sort(mAdapter.getSort(), mAdapter.getGroup()));
        }

        if (allStockList != null && allStockList.size() > 0) {
            requestTinyTimeShare(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(HKQuotationUpgradeCloseEvent event) {
        checkStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveWebSocketOpenEvent(WebsocketOnOpenEvent event) {
        if (AppConfig.getStockTinyTimeShareSwitch() &&
                isAdded()) {
            requestTinyTimeShare(false);
        }
    }



    protected void refreshSortRequestData() {
        if (!isSortDefault()) {
            ArrayList<CustomStockModel> stockList = CustomStockDaoHelper.queryCustomStockList(getActivity());
            ArrayList<OptionalFundModel> fundList = CustomFundDaoHelper.queryCustomFundList(AppContext.appContext);
            // Each fund row is converted and appended after the stocks, then the combined list is
            // sorted.
            if (!fundList.isEmpty()) {
                for (OptionalFundModel fundModel : fundList) {
                    CustomStockModel fundStockModel = new CustomStockModel();
                    fundStockModel.type = fundModel.productId;
                    fundStockModel.sort = fundModel.sort;
                    // Funds are mapped onto CustomStockModel with flag "Fund" so they share one
                    // list and one sort with stocks. Because that flag matches no market, the
                    // comparator places them after all stocks, ordered by their own sort value.
                    fundStockModel.flag = "Fund";
                    fundStockModel.flagName = fundModel.currency;
                    fundStockModel.code = fundModel.isinCode;
                    fundStockModel.name = fundModel.fundChName;
                    fundStockModel.xj = fundModel.dailyNavPrice;
                    // zdf carries the one-year return and ytd the year-to-date return here, not a
                    // daily change. zd has no fund equivalent, so it shows "--".
                    fundStockModel.zdf = fundModel.return1y;
                    fundStockModel.ytd = fundModel.returnYtd;

                    fundStockModel.zd = "--";
                    parseChangeCustomStock(fundStockModel);

                    stockList.add(fundStockModel);
                }
            }
            // Sorting is skipped for an empty or single-item list, since there is nothing to
            // order.
            if (stockList.size() > 1) {
                sortCustomStock(stockList);
            }
            initData(stockList);
        } else {//自选股恢复默认排序后
            initData(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        if (mAdapter != null) {
            mAdapter.resetQuoteResouce();
        }
    }

    @Override
    public void setCustomStockList(final ArrayList<CustomStockModel> stockList) {
        try {
            allStockList = stockList;
            mAdapter.addAll(allStockList);

            //判断是否显示数据或者排序已修改时需要计算数据
            if (!isVisibleToUser && !isNewLogin && !isSortChange) {
                hsStockList.clear();
                hkStockList.clear();
                usStockList.clear();
                if (!allStockList.isEmpty()) {
                    for (CustomStockModel stockModel : allStockList) {
                        if (StockEnum.SZ.type.equalsIgnoreCase(stockModel.flag)) {
                            hsStockList.add(stockModel);
                        } else if (StockEnum.SH.type.equalsIgnoreCase(stockModel.flag)) {
                            hsStockList.add(stockModel);
                        } else if (StockEnum.HK.type.equalsIgnoreCase(stockModel.flag)) {
                            hkStockList.add(stockModel);
                        } else if (StockEnum.isUSStockOrPink(stockModel.flag, stockModel.type)) {
                            usStockList.add(stockModel);
                        }
                    }
                }
            } else {
                isNewLogin = false;
                isSortChange = false;
                initData(null);
            }
        } catch (Exception e) {
            LogTool.error("CustomStock", e.toString());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            if (initViewCreated) {
                // An empty list is reloaded only when no pull-to-refresh is already running, which
                // avoids a second concurrent load.
                if (allStockList.size() == 0 && !mSwipeRefreshLayout.isRefreshing()) {
                    loadCustomStockList();
                }
                long nowMsTime = System.currentTimeMillis();
                // The sorted data is refreshed again only if more than 5000 ms have passed since
                // the last initData.
                if (nowMsTime - initDataTimeMillis > 5 * 1000 && !mSwipeRefreshLayout.isRefreshing()) {
                    //定时加载列表数据
                    refreshSortRequestData();
                }
                if (AppConfig.getStockTinyTimeShareSwitch()) {
                    // 开始定时拉取分时图
                    requestTinyTimeShare(false);
                    mHandler.removeCallbacks(getTinyTimeShareRunnable);
                    mHandler.postDelayed(getTinyTimeShareRunnable, 2 * 60 * 1000);
                }
            }
        } else {
            if (initViewCreated) {
                // When the page is hidden, the loading view and the refresh spinner are cleared so
                // they do not stay stuck on return.
                if (mLoaddingView != null && mLoaddingView.getVisibility() == View.VISIBLE) {
                    mLoaddingView.setVisibility(View.GONE);
                }
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void sortCustomStock(List<CustomStockModel> stockList) {
        // 按市场排序配置给各市场赋权重，权重高者在前，同市场按 sort 值降序
        Collections.sort(stockList, new Comparator<CustomStockModel>() {
            @Override
            public int compare(final CustomStockModel stock1, final CustomStockModel stock2) {
                int valueA = 0;
                int valueB = 0;
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 3;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 2;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 3;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 3;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 2;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 3;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 1;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 2;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 3;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 1;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 2;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 3;
                    }
                } else {
                    if (StockEnum.SZ.type.equals(stock1.flag)
                            || StockEnum.SH.type.equals(stock1.flag)) {
                        valueA = 2;
                    } else if (StockEnum.isUSStockOrPink(stock1.flag, stock1.type)) {
                        valueA = 1;
                    } else if (StockEnum.HK.type.equals(stock1.flag)) {
                        valueA = 3;
                    }

                    if (StockEnum.SZ.type.equals(stock2.flag)
                            || StockEnum.SH.type.equals(stock2.flag)) {
                        valueB = 2;
                    } else if (StockEnum.isUSStockOrPink(stock2.flag, stock2.type)) {
                        valueB = 1;
                    } else if (StockEnum.HK.type.equals(stock2.flag)) {
                        valueB = 3;
                    }
                }

                // The result is inverted on purpose: returning -1 when valueA is larger puts the
                // heavier item earlier, giving a descending order.
                if (valueA > valueB) {
                    return -1;
                } else if (valueA < valueB) {
                    return 1;
                } else {
                    if (stock1.sort > stock2.sort) {
                        return -1;
                    } else if (stock1.sort < stock2.sort) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    @Override
    public void startSetDatas() {
        super.startSetDatas();

        // The visibility flag is set after the superclass call, mirroring stopSetDatas.
        isVisibleToUser = true;
    }

    @Override
    public void stopSetDatas() {
        super.stopSetDatas();

        isVisibleToUser = false;
    }

}
