package com.melledex.zytx.module.main.trade.module.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockSortEnum;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.user.USQuotationUpgradeCloseEvent;
import com.melledex.zytx.module.main.trade.adapter.CustomStockAdapter;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.ICustomStockView;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.websocket.TinyTimeShareDataHandler;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.StockLongClickPopupWindow;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JYCustomStockFragment extends StockFragment implements
        SwipeRefreshLayout.OnRefreshListener , ICustomStockView, WebSocketCustomStockDataCallback, ScreenAutoTracker {

    private CmbiLoaddingView mLoaddingView;
    private FrameLayout emptyLayout;
    private InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    private View footerView;
    private TextView timeDescView;

    private View hkQuotationUpgradeView;
    private View quotationUpgradeView;

    private LinearLayout addCustomStockLayout;
    private LinearLayout editCustomStockLayout;
    private Button btnQuotationUpgrade, hkBtnQuotationUpgrade;
    private ImageView btnUpgradeClose, hkBtnUpgradeClose;
    private ImageView chartSwitchView;
    private CustomHotStockView hotStockView;
    private ImageView imgSortChange;
    private ImageView imgSortPrice;
    private TextView textSortChange;
    private TextView textSortDefault;
    private TextView textSortPrice;

    private long lastAutoSortTime = 0;

    /**
     * Synchronized lists, because push callbacks read and update rows while the UI replaces them.
     */
    private List<CustomStockModel> allStockList = Collections
            .synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> hkStockList = Collections
            .synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> usStockList = Collections
            .synchronizedList(new ArrayList<CustomStockModel>());
    private List<CustomStockModel> hsStockList = Collections
            .synchronizedList(new ArrayList<CustomStockModel>());
    private ListView mListView;
    private CustomStockAdapter mAdapter;
    private LinearLayout loginSaveStockLayout;
    private boolean isShowErrorMessage = false;
    protected boolean isSetTop = false;
    private LinearLayout disclaimerView;
    private RelativeLayout rlayoutHeaderView;

    /**
     * Minimum gap in milliseconds between automatic re-sorts; it is reset to 5000 or 10000 by list
     * size.
     */
    private int SORT_DIFF_TIME = 5000;

    private Runnable stockSortRunnable = new Runnable() {
        @Override
        public void run() {
            isSortChange = true;
            loadCustomStockList();
        }
    };

    private boolean isUpdateFundEvent = false;
    private Runnable notifyDataRunnable = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
        }
    };
    private Runnable notifyDataRunnableBySort = new Runnable() {
        @Override
        public void run() {
            mAdapter.addAll(allStockList);
        }
    };
    private Runnable subscribeStockRunnable = new Runnable() {
        @Override
        public void run() {
            subscribeUSStock();
            subscribeHSStock();
            subscribeHKStock();
        }
    };
    private StockLongClickPopupWindow longClickPopupWindow;
    @Override
    public void updateCustomStockData(SimpleStockInfoPushEvent event) {
        // Pushes are ignored until the fragment is attached and the adapter exists.
        if (isAdded() && mAdapter != null) {
            List<StockpicksInfoModel> stockpicksInfoList = event.stockpicksInfoList;
            if (stockpicksInfoList == null || stockpicksInfoList.isEmpty()) {
                return;
            }
            boolean isChange = false;
            for (StockpicksInfoModel stock : event.stockpicksInfoList) {
                if (stock== null){
                    continue;
                }
                // The first character of the pushed code is the market flag and the rest is the
                // bare code; matching needs both, with the flag compared case-insensitively.
                String flag = stock.code.substring(0, 1);
                String code = stock.code.substring(1, stock.code.length());
                for (int i = 0; i < allStockList.size(); i++) {
                    CustomStockModel customStockModel = allStockList.get(i);
                    if (customStockModel != null && customStockModel.code.equals(code) && customStockModel.flag.equalsIgnoreCase(flag)) {
                        // The previous price is kept before xj is overwritten, because the up/down
                        // direction below compares it with the pushed price.
                        String oldPrice = customStockModel.xj;
                        if (customStockModel.name == null) {
                            customStockModel.name = stock.name;
                        }
                        customStockModel.zdf = stock.zdf;
                        customStockModel.zd = stock.zd;
                        customStockModel.ytd = stock.yearPxChangeRate;
                        customStockModel.volume = stock.volume;
                        customStockModel.turnoverRate = stock.turnoverRate;
                        parseChangeCustomStock(customStockModel);
                        customStockModel.xj = stock.xj;
                        customStockModel.suspend = stock.suspend;
                        customStockModel.delayTag = stock.delayTag;

                        /*********更新状态相关参数 start************/
                        customStockModel.secStatus = stock.secStatus;
                        // The trade section is only replaced when the push carries a positive
                        // value and the current one is 1 or 3; any other current value is kept.
                        if (stock.tradeSection > 0) {
                            if (customStockModel.tradeSection == 1 || customStockModel.tradeSection == 3) {
                                customStockModel.tradeSection = stock.tradeSection;
                            }
                        }

                        // On a move out of the closed state, the cached time-share request time
                        // for the full flagged code is cleared.
                        if (customStockModel.lastSecStatus == QuoteTradeStateEnum.QotTradeState_Closed.code
                                && customStockModel.secStatus != QuoteTradeStateEnum.QotTradeState_Closed.code) {
                            TinyTimeShareDataHandler.clearRequestTimeShareTimeMap(stock.code);
                        }
                        customStockModel.lastSecStatus = customStockModel.secStatus;
                        /*********更新状态相关参数 end************/
                        if (StockEnum.isUSStockContainPink(customStockModel.flag)) {
                            parsePriceCustomStockForUS(customStockModel);
                        }else {
                            parsePriceCustomStock(customStockModel);
                        }
                        // Direction is only recomputed when the price string changed. If parsing
                        // fails, the old direction stays, but the row still counts as changed.
                        if (!customStockModel.xj.equals(oldPrice)) {
                            try {
                                float price1, price2;
                                // SZ and SH prices are normalised with formatDecimal and all other
                                // markets with formatDecimal2 before comparing.
                                if (StockEnum.SZ.stockFlag.equals(customStockModel.flagName) ||
                                        StockEnum.SH.stockFlag.equals(customStockModel.flagName)) {
                                    price1 = Float.parseFloat(NumberValidationUtil.formatDecimal(oldPrice));
                                    price2 = Float.parseFloat(NumberValidationUtil.formatDecimal(stock.xj));
                                } else {
                                    price1 = Float.parseFloat(NumberValidationUtil.formatDecimal2(oldPrice));
                                    price2 = Float.parseFloat(NumberValidationUtil.formatDecimal2(stock.xj));
                                }
                                if (price2 > price1) {
                                    customStockModel.zdDirection = 1;
                                } else if (price2 < price1) {
                                    customStockModel.zdDirection = -1;
                                } else {
                                    customStockModel.zdDirection = 0;
                                }
                            } catch (Exception e) {
                            }
                            isChange = true;
                        }
                        customStockModel.lastUpdateTime = System.currentTimeMillis();
                        // For OTC, turnover is a percentage of float shares. For example, volume
                        // 5000 with 1,000,000 float shares gives "0.5". A zero on either side
                        // shows "--", and a non-numeric volume keeps the pushed value.
                        if (StockEnum.OTC.type.equals(flag)) {
                            try {
                                long vol = Long.parseLong(customStockModel.volume);
                                if (vol != 0 && customStockModel.floatShares != 0) {
                                    customStockModel.turnoverRate = 1.0f * vol / customStockModel.floatShares * 100 + "";
                                } else {
                                    customStockModel.turnoverRate = "--";
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Each pushed stock updates at most the first matching row.
                        break;
                    }
                }
            }

            if (isChange) {
                // Auto re-sorting on price pushes is throttled, and only applies under a
                // non-default sort. Lists over 20 rows wait 10 s between sorts, shorter lists wait
                // 5 s; the new interval applies from the next push.
                if (mAdapter.getSort().type != StockSortEnum.SORTDEFAULT.type &&
                        System.currentTimeMillis()-lastAutoSortTime>SORT_DIFF_TIME){
                    if (allStockList != null && allStockList.size() > 20) {
                        SORT_DIFF_TIME = 10000;
                    } else {
                        SORT_DIFF_TIME = 5000;
                    }
                    sortNotInitData(mAdapter.getSort(),mAdapter.getGroup());
                    lastAutoSortTime = System.currentTimeMillis();
                    // After a sort the whole list is handed back to the adapter, while an unsorted
                    // change only needs a redraw.
                    mHandler.post(notifyDataRunnableBySort);
                }else {
                    mHandler.post(notifyDataRunnable);
                }

                // The error view is hidden once, on the first push that changes data after an
                // error was shown.
                if (isShowErrorMessage) {
                    isShowErrorMessage = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPageStateView.hideErrorView();
                        }
                    });
                }
            }
        }
    }
    private ArrayList<S2CPreAfterMarketModel> preAfterStockList = new ArrayList<>();
    private boolean isPostPreAfterStockData = false;
    @Override
    public void updatePreAfterMarket(S2CPreAfterMarketModel event) {
        // Events are queued, and only the first one while the flag is clear schedules processing 1
        // s later. Events arriving meanwhile join that same batch.
        preAfterStockList.add(event);
        if (!isPostPreAfterStockData) {
            isPostPreAfterStockData = true;
            WebSocketDataHandler.getInstance().postDelayed(handlePreAfterStockDataRunnable, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUSQuotationUpgradeClose(USQuotationUpgradeCloseEvent event) {
        checkStockUpgradeStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sortCustomStock(CustomStockSortEvent event) {
        // Order is pushed to the server only when the event asks for it and a user is logged in.
        if (event.isNeedUpdateServer && UserConfig.getLoginState(AppContext.appContext)) {
            CustomStockPresenter.getInstance().syncFavStocks(null);
        }
        if (isSortDefault()) {
            if (mHandler != null){
                mHandler.removeCallbacks(stockSortRunnable);
                // Pending reloads are removed first, so a burst of sort events within 500 ms
                // causes a single reload.
                mHandler.postDelayed(stockSortRunnable,500);
            }
        }else {
            // Under a custom sort, a set-top event does not reload the list; it only records
            // isSetTop.
            if (!event.isSetTop) {
                if (mHandler != null){
                    mHandler.removeCallbacks(stockSortRunnable);
                    mHandler.postDelayed(stockSortRunnable,500);
                }
            }else {
                isSetTop = true;
            }
        }
    }


    @Override
    protected String getCmbiCustomPageName() {
        return "行情-自选-全部";
    }

    @Override
    public String getPageCode() {
        return "zyapp://market/optional/myStock";
    }

    @Override
    public String getPageAttributes() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }
}
