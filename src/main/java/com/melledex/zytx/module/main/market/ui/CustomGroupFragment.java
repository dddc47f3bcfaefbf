/*
 * Shows the stocks of one custom watch group, or, when the group id is "-5", runs as the "Hold"
 * page. It builds on the shared custom stock list fragment. The group comes from the fragment
 * arguments in onCreateView or later from resetCustomGroupInfo. Its items are looked up in
 * CustomGroupManager by name first and id second, turned into CustomStockModel rows, filled with
 * quotes already held in allStockList, sorted, and passed to setCustomStockList. Every sort
 * variant ranks rows by a configurable market order before it compares price, change,
 * year-to-date, volume or turnover. For group "-5" the fragment also tracks trade account login
 * through EventBus and a login-expired overlay, and keeps per-market web socket subscriptions that
 * follow the main activity's active state and the view's lifetime.
 */
package com.melledex.zytx.module.main.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.CustomGroupNameChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.model.CustomStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.ui.JYCustomHKStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.TradeLoginLandingActivity;
import com.melledex.zytx.module.stock.helper.DarkStockManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyActivity;
import com.melledex.zytx.utils.FloatParseUtil;
import com.melledex.zytx.utils.LongParseUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the shared custom stock fragment and also listens for connectivity changes, which it
 * acts on only for the Hold page.
 */
public class CustomGroupFragment extends JYCustomHKStockFragment implements ConnectivityChangeListener {
    /**
     * Set by resetCustomGroupInfo so that a later onCreateView keeps the group given there instead
     * of rereading the fragment arguments.
     */
    private boolean isResetFragment = false;
    /**
     * Inflated from loginExpireViewStub on first use. It stays null until then and is set back to
     * null whenever a new view is created.
     */
    private FrameLayout loginExpireLayout;
    private ViewStub loginExpireViewStub;
    private Button loginAndSyncButton;

    /**
     * Each list holds flag.code keys for one market's web socket subscription. The lists are
     * created lazily, so they may be null. They only grow, and duplicates are skipped.
     */
    private List<String> subscribeUSStockList;
    private List<String> subscribeHKStockList;
    private List<String> subscribeHSStockList;

    /**
     * Lookups try groupName first and fall back to groupId. Either may be null; loading stops only
     * when both are empty.
     */
    private String groupId;
    private String groupName;

    /**
     * Points an existing fragment at another group. It stores the id and name, derives
     * currStockFlag, pushes that flag to the adapter and the hot stock view, and makes sure this
     * fragment receives EventBus and web socket data. Setting isResetFragment first keeps
     * onCreateView from overwriting these values with the arguments.
     */
    public void resetCustomGroupInfo(String groupId, String groupName) {
        isResetFragment = true;
        this.groupId = groupId;
        this.groupName = groupName;

        // An empty name leaves the previous flag in place rather than clearing it.
        if (!TextUtils.isEmpty(groupName)) {
            currStockFlag = groupName;
        }
        // The id "-5" overrides any name, so this group always runs with the "Hold" flag.
        if ("-5".equals(groupId)) {
            currStockFlag = "Hold";
        }
        // Keeps the adapter's page flag in step with currStockFlag. Without this the adapter would
        // keep the previous group's flag.
        if (mAdapter != null) {
            mAdapter.pageFlag = currStockFlag;
        }

        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first. Repeated resets therefore register only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Routes the main activity's web socket custom stock data to this fragment. Hosted in any
        // other activity, no callback is set.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).setWebSocketCustomStockDataCallback(this);
        }
        // The Hold page has no hot stock view, so only ordinary groups get it reset to the new
        // flag.
        if (hotStockView != null&&!"-5".equals(groupId) && !"Hold".equals(currStockFlag)) {
            hotStockView.resetFragment(currStockFlag);
        }
    }

    /**
     * On a first creation the group is read from the arguments, with "CustomGroup" as the flag
     * when there are none. After resetCustomGroupInfo the stored values are kept untouched.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isResetFragment) {
            currStockFlag = "CustomGroup";
            Bundle args = getArguments();
            if (args != null) {
                // If the arguments exist but lack "groupName", the flag becomes null here, not
                // "CustomGroup".
                currStockFlag = args.getString("groupName");
                groupName = args.getString("groupName");
                groupId = args.getString("groupId");
                if ("-5".equals(groupId)) {
                    currStockFlag = "Hold";
                }
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Page name for the parent class. The Hold page gets a fixed name, a named group gets the
     * shared prefix followed by its name, and anything else gets a fixed fallback.
     */
    @Override
    protected String getCmbiCustomPageName() {
        if ("Hold".equals(currStockFlag)) {
            return "行情-自选-持仓";
        }
        if (groupName != null) {
            return "行情-自选-"+groupName;
        }
        return "行情-自选-自定义分组";
    }

    /**
     * Skips the hot stock fragment on the Hold page, both on the parent's normal path and when
     * loadCustomStockList puts it into the empty view.
     */
    @Override
    protected void initHotStockFragment(FrameLayout containerLayout) {
        if (!"-5".equals(groupId) && !"Hold".equals(currStockFlag)) {
            super.initHotStockFragment(containerLayout);
        }
    }

    /**
     * Rebuilds the row list from the current group definition, carries over quote fields already
     * loaded for matching codes, sorts it, and hands it to setCustomStockList. Any exception is
     * swallowed; if it happens before setCustomStockList, the adapter keeps its previous rows.
     */
    @Override
    protected void loadCustomStockList() {
        try {
            // With neither a name nor an id there is no group to look up, so the list is left as
            // it is.
            if (TextUtils.isEmpty(groupName) && TextUtils.isEmpty(groupId)) {
                return;
            }
            // An empty or missing group list in the manager also leaves the current rows untouched
            // instead of showing the empty view.
            if (CustomGroupManager.getInstance().customGroupList == null ||
                    CustomGroupManager.getInstance().customGroupList.isEmpty()) {
                return;
            }
            ArrayList<CustomStockModel> customStockList = new ArrayList<>();
            // A lookup by name can miss after a rename, so the id is tried second.
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getCustomGroupModel(groupName);
            if (groupModel == null) {
                groupModel = CustomGroupManager.getInstance().getGroupById(groupId);
            }
            // A missing or empty group shows the empty view with the hot stock fragment inside it.
            // The still-empty customStockList is passed on to setCustomStockList below.
            if (groupModel == null || groupModel.groupItemList == null || groupModel.groupItemList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    rlayoutHeaderView.setVisibility(View.GONE);
                    initHotStockFragment(emptyView);

            }else{
                emptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                rlayoutHeaderView.setVisibility(View.VISIBLE);
                // Once rows exist, the swipe layout's scroll view is set to null when a hot stock
                // view had been created.
                if (mSwipeRefreshLayout != null && hotStockView != null) {
                    mSwipeRefreshLayout.setScrollView(null);
                }

                // Null items are skipped. Each remaining item becomes a fresh CustomStockModel, so
                // the rows never share objects with the group definition.
                for (int i = 0; i < groupModel.groupItemList.size(); i++) {
                    CustomGroupItemModel model = groupModel.groupItemList.get(i);
                    CustomStockModel stockModel;
                    if (model != null) {
                        stockModel = new CustomStockModel();
                        stockModel.code = model.code;
                        stockModel.name = model.name;
                        stockModel.flag = model.market;
                        stockModel.sort = model.sort;
                        // Funds take their display flag from the currency and their type from
                        // productId. Every other market takes its flag name from StockEnum by
                        // market type.
                        if ("Fund".equals(model.market)) {
                            stockModel.flagName = model.currency;
                            stockModel.type = model.productId;
                        } else {
                            StockEnum stockEnum = StockEnum.getSortByType(stockModel.flag);
                            stockModel.flagName = stockEnum.stockFlag;
                        }
                        parseFlag(stockModel);
                        customStockList.add(stockModel);
                    } else {
                        continue;
                    }

                    // Without a previously loaded list there are no quotes to copy, and rows keep
                    // only their definition fields until new data arrives.
                    if (allStockList == null || allStockList.isEmpty()) {
                        continue;
                    }
                    // copy quote data already loaded for the same code
                    int size = allStockList.size();
                    for (int j = 0; j < size; j++) {
                        try {
                            CustomStockModel model2 = allStockList.get(j);
                            // Only the first cached row with the same code is used. A cached row
                            // with a null code throws here and is skipped by the catch.
                            if (model2.code.equals(stockModel.code)) {
                                // The group's own name wins; the cached name fills in only when
                                // the group has none.
                                if (TextUtils.isEmpty(stockModel.name)) {
                                    stockModel.name = model2.name;
                                }
                                stockModel.xj = model2.xj;
                                stockModel.zdf = model2.zdf;
                                stockModel.zd = model2.zd;
                                // For a fund this replaces the productId set above with the cached
                                // row's type.
                                stockModel.type = model2.type;
                                stockModel.delayTag = model2.delayTag;
                                stockModel.secStatus = model2.secStatus;
                                stockModel.tradeSection = model2.tradeSection;
                                stockModel.stockState = model2.stockState;
                                stockModel.sortPrice = model2.sortPrice;
                                stockModel.sortChange = model2.sortChange;
                                stockModel.preAfterPrice = model2.preAfterPrice;
                                stockModel.preAfterChangeRate = model2.preAfterChangeRate;
                                stockModel.ytd = model2.ytd;
                                stockModel.volume = model2.volume;
                                stockModel.turnoverRate = model2.turnoverRate;
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }

            // A single row needs no sorting. With an adapter the sort key and group chosen in the
            // adapter drive the order; without one the market-then-stored-order sort is used.
            if (customStockList.size() > 1) {
                if (mAdapter != null) {
                    sort(customStockList, mAdapter.getSort(), mAdapter.getGroup());
                } else {
                    sortCustomStock(customStockList);
                }
            }

            // Also replaces allStockList, so the next load copies quotes from this list.
            setCustomStockList(customStockList);

        } catch (Exception e) {
        }
    }
    /**
     * In a non-default sort mode, rebuilds the group's rows without any quote data, orders them by
     * market and stored order, and passes them to initData. In the default mode it calls initData
     * with null. Exceptions are swallowed, leaving initData uncalled.
     */
    @Override
    protected void refreshSortRequestData() {

        if (!isSortDefault()) {
            try {
                // The same early exits as loadCustomStockList: nothing happens without a name or
                // id, or with an empty manager list.
                if (TextUtils.isEmpty(groupName) && TextUtils.isEmpty(groupId)) {
                    return;
                }
                if (CustomGroupManager.getInstance().customGroupList == null ||
                        CustomGroupManager.getInstance().customGroupList.isEmpty()) {
                    return;
                }
                ArrayList<CustomStockModel> customStockList = new ArrayList<>();
                CustomGroupModel groupModel = CustomGroupManager.getInstance().getCustomGroupModel(groupName);
                if (groupModel == null) {
                    groupModel = CustomGroupManager.getInstance().getGroupById(groupId);
                }
                // A missing or empty group still reaches initData, but with an empty list rather
                // than null.
                if (groupModel != null && groupModel.groupItemList != null && !groupModel.groupItemList.isEmpty()) {
                    for (int i = 0; i < groupModel.groupItemList.size(); i++) {
                        CustomGroupItemModel model = groupModel.groupItemList.get(i);
                        if (model != null) {
                            CustomStockModel stockModel = new CustomStockModel();
                            stockModel.code = model.code;
                            stockModel.name = model.name;
                            stockModel.flag = model.market;
                            stockModel.sort = model.sort;
                            if ("Fund".equals(model.market)) {
                                stockModel.flagName = model.currency;
                                stockModel.type = model.productId;
                            } else {
                                StockEnum stockEnum = StockEnum.getSortByType(stockModel.flag);
                                stockModel.flagName = stockEnum.stockFlag;
                            }
                            parseFlag(stockModel);
                            customStockList.add(stockModel);
                        }
                    }
                }
                // Always uses the market-then-stored-order comparator here, whatever sort key the
                // adapter holds.
                if (customStockList.size() > 1) {
                    sortCustomStock(customStockList);
                }
                initData(customStockList);
            } catch (Exception e) {
            }
        } else {
            initData(null);
        }
    }

    /**
     * Orders rows by market rank, higher first, then by the stored sort value ascending. Example
     * under config 3: an SH row with sort 5 ranks 3 and an HK row with sort 1 ranks 2, so the SH
     * row comes first; two HK rows with sort 7 and 2 end up as 2, then 7.
     */
    @Override
    public void sortCustomStock(List<CustomStockModel> dataList) {
        Collections.sort(dataList, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel model1, CustomStockModel model2) {

                // Rows in none of the three markets, such as funds, keep rank 0 and so sort after
                // all of them. The config is read again on every comparison; values 4 and 5 share
                // one order, and any other value, such as 1, takes the final branch.
                int m1Value = 0;
                int m2Value = 0;
                // a higher market rank sorts first
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // US, HK, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    // A-shares, HK, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }

                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {

                    // HK, US, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }

                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 2;
                    }else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                } else {
                    // HK, A-shares, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                }
                // Ranks are compared in reverse. Under config 2 a US row ranks 3 and an HK row
                // ranks 2, which gives -1, so the US row comes first.
                if (m1Value > m2Value) {
                    return -1;
                } else if (m1Value < m2Value) {
                    return 1;
                }
                // Collections.sort is stable, so rows with equal market rank and equal sort value
                // keep their current relative order.
                if (model1.sort > model2.sort) {
                    return 1;
                } else if (model1.sort < model2.sort) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Uses the same market ranking as sortCustomStock. Within a market, suspended rows go last,
     * and the rest are ordered by sortPrice from low to high, so 8.5 comes before 12.0.
     */
    @Override
    protected void sortCustomStockPriceDesc(List<CustomStockModel> dataList) {
        Collections.sort(dataList, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel model1, CustomStockModel model2) {

                int m1Value = 0;
                int m2Value = 0;
                // a higher market rank sorts first
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // US, HK, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    // A-shares, HK, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }

                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {

                    // HK, US, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }

                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 2;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                } else {

                    // HK, A-shares, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                }

                if (m1Value > m2Value) {
                    return -1;
                } else if (m1Value < m2Value) {
                    return 1;
                }
                // Suspension is checked before price, so a suspended row stays below every trading
                // row of its market whatever its price.
                if (model1.suspend && !model2.suspend) {
                    return 1;
                } else if (!model1.suspend && model2.suspend) {
                    return -1;
                }
                // A larger sortPrice returns 1, which places model1 after model2 and gives an
                // ascending order.
                if (model1.sortPrice > model2.sortPrice) {
                    return 1;
                } else if (model1.sortPrice < model2.sortPrice) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Same market ranking and suspended-last rule as sortCustomStockPriceDesc, but prices run from
     * high to low.
     */
    @Override
    protected void sortCustomStockPriceAesc(List<CustomStockModel> dataList) {
        Collections.sort(dataList, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel model1, CustomStockModel model2) {

                int m1Value = 0;
                int m2Value = 0;
                // a higher market rank sorts first
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // US, HK, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    // A-shares, HK, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }

                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {

                    // HK, US, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }

                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 2;
                    }else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                } else {

                    // HK, A-shares, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                }

                if (m1Value > m2Value) {
                    return -1;
                } else if (m1Value < m2Value) {
                    return 1;
                }

                if (model1.suspend && !model2.suspend) {
                    return 1;
                } else if (!model1.suspend && model2.suspend) {
                    return -1;
                }

                // The signs are flipped against sortCustomStockPriceDesc, so a row at 12.0 comes
                // before one at 8.5.
                if (model1.sortPrice > model2.sortPrice) {
                    return -1;
                } else if (model1.sortPrice < model2.sortPrice) {
                    return 1;
                }
                return 0;

            }
        });
    }

    /**
     * Uses the same market ranking. Within a market, the value compared depends on
     * mAdapter.getSortTypeValue(), and every branch puts suspended rows last and larger values
     * first. This comparator needs mAdapter to be set whenever two rows share a market rank.
     */
    @Override
    protected void sortCustomStockChangeAesc(List<CustomStockModel> dataList) {
        Collections.sort(dataList, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel model1, CustomStockModel model2) {

                int m1Value = 0;
                int m2Value = 0;
                // a higher market rank sorts first
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // US, HK, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    // A-shares, HK, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }

                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {

                    // HK, US, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }

                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 2;
                    }else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                } else {

                    // HK, A-shares, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                }
                if (m1Value > m2Value) {
                    return -1;
                } else if (m1Value < m2Value) {
                    return 1;
                }

                // 1: change amount, 2: YTD, 3: volume, 4: turnover rate, else change rate
                if (mAdapter.getSortTypeValue() == 1) {

                    // Each branch repeats the suspended-last check, so it applies whichever value
                    // is compared.
                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    // The change amount is a string. A null value counts as -1, and when the
                    // string contains a plus sign its first character is dropped, so "+0.35"
                    // becomes "0.35" and parses as 0.35.
                    String zd1 = model1.zd;
                    String zd2 = model2.zd;

                    if (zd1 == null) {
                        zd1 = "-1";
                    } else {
                        if (zd1.contains("+")) {
                            zd1 = zd1.substring(1);
                        }
                    }

                    if (zd2 == null) {
                        zd2 = "-1";
                    } else {
                        if (zd2.contains("+")) {
                            zd2 = zd2.substring(1);
                        }
                    }

                    float pre = FloatParseUtil.parseFloat(zd1);

                    float after = FloatParseUtil.parseFloat(zd2);

                    // Larger first, so a change of 0.35 sorts above -0.20.
                    if (pre > after) {
                        return -1;
                    } else if (pre < after) {
                        return 1;
                    }

                } else if (mAdapter.getSortTypeValue() == 2) {

                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    // A null year-to-date value counts as -1. No plus sign is stripped here.
                    String ytd1 = model1.ytd;
                    String ytd2 = model2.ytd;

                    if (ytd1 == null) {
                        ytd1 = "-1";
                    }

                    if (ytd2 == null) {
                        ytd2 = "-1";
                    }

                    float pre = FloatParseUtil.parseFloat(ytd1);

                    float after = FloatParseUtil.parseFloat(ytd2);

                    if (pre > after) {
                        return -1;
                    } else if (pre < after) {
                        return 1;
                    }
                } else if (mAdapter.getSortTypeValue() == 3) {

                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    String volume1 = model1.volume;
                    String volume2 = model2.volume;

                    if (volume1 == null) {
                        volume1 = "-1";
                    }

                    if (volume2 == null) {
                        volume2 = "-1";
                    }

                    // Volume is parsed as a long rather than a float, with null counted as -1.
                    long pre = LongParseUtil.parseLong(volume1);

                    long after = LongParseUtil.parseLong(volume2);

                    if (pre > after) {
                        return -1;
                    } else if (pre < after) {
                        return 1;
                    }
                } else if (mAdapter.getSortTypeValue() == 4) {

                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    String turnoverRate1 = model1.turnoverRate;
                    String turnoverRate2 = model2.turnoverRate;

                    // A null turnover rate counts as -1, the same as the other string fields.
                    if (turnoverRate1 == null) {
                        turnoverRate1 = "-1";
                    }

                    if (turnoverRate2 == null) {
                        turnoverRate2 = "-1";
                    }

                    float pre = FloatParseUtil.parseFloat(turnoverRate1);

                    float after = FloatParseUtil.parseFloat(turnoverRate2);

                    if (pre > after) {
                        return -1;
                    } else if (pre < after) {
                        return 1;
                    }
                } else {
                    // Default key, the change rate: rows whose zdf is "--" sort after every row
                    // with a value, and two "--" rows count as equal.
                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }
                    if ("--".equals(model1.zdf) && "--".equals(model2.zdf)) {
                        return 0;
                    }
                    if ("--".equals(model1.zdf)) {
                        return 1;
                    }
                    if ("--".equals(model2.zdf)) {
                        return -1;
                    }
                    // The numeric sortChange decides the rest, larger first, so 3.2 comes before
                    // -1.1.
                    if (model1.sortChange > model2.sortChange) {
                        return -1;
                    } else if (model1.sortChange < model2.sortChange) {
                        return 1;
                    }
                }
                // Rows tied on every key return 0 and keep their order, since Collections.sort is
                // stable.
                return 0;
            }
        });
    }

    /**
     * Mirror of sortCustomStockChangeAesc with the same market ranking, key choice and
     * suspended-last rule, but each value runs from small to large. Like that comparator, it uses
     * mAdapter for the key.
     */
    @Override
    protected void sortCustomStockChangeDesc(List<CustomStockModel> dataList) {
        Collections.sort(dataList, new Comparator<CustomStockModel>() {
            @Override
            public int compare(CustomStockModel model1, CustomStockModel model2) {

                int m1Value = 0;
                int m2Value = 0;
                // a higher market rank sorts first
                if (AppConfig.getStockMarketSortConfig() == 2) {
                    // US, HK, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }
                } else if (AppConfig.getStockMarketSortConfig() == 3) {
                    // A-shares, HK, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 2;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 3;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 2;
                    }

                } else if (AppConfig.getStockMarketSortConfig() == 4 || AppConfig.getStockMarketSortConfig() == 5) {

                    // HK, US, A-shares
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }

                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 2;
                    }else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                } else {
                    // HK, A-shares, US
                    if (StockEnum.SZ.type.equals(model1.flag) ||
                            StockEnum.SH.type.equals(model1.flag)) {
                        m1Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model1.flag)) {
                        m1Value = 1;
                    } else if (StockEnum.HK.type.equals(model1.flag)) {
                        m1Value = 3;
                    }
                    if (StockEnum.SZ.type.equals(model2.flag) ||
                            StockEnum.SH.type.equals(model2.flag)) {
                        m2Value = 2;
                    } else if (StockEnum.isUSStockContainPink(model2.flag)) {
                        m2Value = 1;
                    } else if (StockEnum.HK.type.equals(model2.flag)) {
                        m2Value = 3;
                    }
                }

                if (m1Value > m2Value) {
                    return -1;
                } else if (m1Value < m2Value) {
                    return 1;
                }
                // 1: change amount, 2: YTD, 3: volume, 4: turnover rate, else change rate
                if (mAdapter.getSortTypeValue() == 1) {

                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    String zd1 = model1.zd;
                    String zd2 = model2.zd;

                    // Nulls and plus signs are handled as in the descending variant, so "+1.50"
                    // parses as 1.5 and a missing value as -1.
                    if (zd1 == null) {
                        zd1 = "-1";
                    } else {
                        if (zd1.contains("+")) {
                            zd1 = zd1.substring(1);
                        }
                    }

                    if (zd2 == null) {
                        zd2 = "-1";
                    } else {
                        if (zd2.contains("+")) {
                            zd2 = zd2.substring(1);
                        }
                    }

                    float pre = FloatParseUtil.parseFloat(zd1);

                    float after = FloatParseUtil.parseFloat(zd2);

                    // Smaller first, so -0.20 sorts above 0.35.
                    if (pre > after) {
                        return 1;
                    } else if (pre < after) {
                        return -1;
                    }

                } else if (mAdapter.getSortTypeValue() == 2) {
                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    String ytd1 = model1.ytd;
                    String ytd2 = model2.ytd;

                    if (ytd1 == null) {
                        ytd1 = "-1";
                    }

                    if (ytd2 == null) {
                        ytd2 = "-1";
                    }

                    float pre = FloatParseUtil.parseFloat(ytd1);

                    float after = FloatParseUtil.parseFloat(ytd2);

                    if (pre > after) {
                        return 1;
                    } else if (pre < after) {
                        return -1;
                    }
                } else if (mAdapter.getSortTypeValue() == 3) {

                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    String volume1 = model1.volume;
                    String volume2 = model2.volume;

                    if (volume1 == null) {
                        volume1 = "-1";
                    }

                    if (volume2 == null) {
                        volume2 = "-1";
                    }

                    long pre = LongParseUtil.parseLong(volume1);

                    long after = LongParseUtil.parseLong(volume2);

                    if (pre > after) {
                        return 1;
                    } else if (pre < after) {
                        return -1;
                    }
                } else if (mAdapter.getSortTypeValue() == 4) {

                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }

                    String turnoverRate1 = model1.turnoverRate;
                    String turnoverRate2 = model2.turnoverRate;

                    if (turnoverRate1 == null) {
                        turnoverRate1 = "-1";
                    }

                    if (turnoverRate2 == null) {
                        turnoverRate2 = "-1";
                    }

                    float pre = FloatParseUtil.parseFloat(turnoverRate1);

                    float after = FloatParseUtil.parseFloat(turnoverRate2);

                    if (pre > after) {
                        return 1;
                    } else if (pre < after) {
                        return -1;
                    }
                } else {

                    if (model1.suspend && !model2.suspend) {
                        return 1;
                    } else if (!model1.suspend && model2.suspend) {
                        return -1;
                    }
                    // The "--" rows are not flipped with the order and still go after every row
                    // with a value.
                    if ("--".equals(model1.zdf) && "--".equals(model2.zdf)) {
                        return 0;
                    }
                    if ("--".equals(model1.zdf)) {
                        return 1;
                    }
                    if ("--".equals(model2.zdf)) {
                        return -1;
                    }
                    // A sortChange of -1.1 comes before 3.2 here.
                    if (model1.sortChange > model2.sortChange) {
                        return 1;
                    } else if (model1.sortChange < model2.sortChange) {
                        return -1;
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Stores the rows as allStockList and puts them into the adapter. When the page is visible, or
     * just after a login or a sort change, it also calls initData: with null in the default sort,
     * otherwise with a bare list built from the group definition.
     */
    @Override
    public void setCustomStockList(ArrayList<CustomStockModel> customStockList) {
        // The same list object becomes the cache that loadCustomStockList copies quotes from and
        // that the subscribe methods read.
        allStockList = customStockList;

        mAdapter.addAll(customStockList);

        // A hidden page stops after updating the adapter unless a new login or sort change forces
        // the initData step.
        if (!isVisibleToUser && !isNewLogin &&
                !isSortChange) {
            return;
        }
        // Both flags are cleared after one use, so one login or sort change triggers initData only
        // once.
        isNewLogin = false;
        isSortChange = false;

        // 需要生成一个新的List
        List<CustomStockModel> dataList = null;

        // The bare rows carry only code, market, stored order and fund fields. Unlike
        // loadCustomStockList, they have no name and no flag name.
        if (!isSortDefault()) {
            CustomGroupModel groupModel = CustomGroupManager.getInstance().getCustomGroupModel(groupName);
            if (groupModel == null) {
                groupModel = CustomGroupManager.getInstance().getGroupById(groupId);
            }
            if (groupModel != null && groupModel.groupItemList != null && groupModel.groupItemList.size() > 0) {
                for (int i = 0; i < groupModel.groupItemList.size(); i++) {
                    CustomGroupItemModel model = groupModel.groupItemList.get(i);
                    if (model != null) {
                        // If the group yields no rows, dataList stays null and initData receives
                        // null, just as in the default sort.
                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }
                        CustomStockModel stockModel = new CustomStockModel();
                        stockModel.code = model.code;
                        stockModel.flag = model.market;
                        stockModel.sort = model.sort;
                        if ("Fund".equals(model.market)) {
                            stockModel.flagName = model.currency;
                            stockModel.type = model.productId;
                        }
                        dataList.add(stockModel);
                    }
                }
            }
        }
        initData(dataList);
    }

    /**
     * Connectivity callbacks are limited to the span between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 开始监听网络变化
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 停止监听网络变化
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * On a connectivity change the Hold page asks for the holdings again, and only once its view
     * exists. Other groups ignore the event.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {

        if (!initViewCreated || !("-5".equals(groupId) || "Hold".equals(currStockFlag))) {
            return;
        }
        // Without a default trade account nothing is requested.
        TradeAccountModel model = UserConfig.getDefaultAccount(AppContext.appContext);
        if (model != null) {
            CustomGroupPresenter.getInstance().getHoldStockList(getActivity(), UserConfig.getUserID(AppContext.appContext), UserConfig.getUserTokenForEncode(AppContext.appContext));
        }
    }

    /**
     * Cancels any pending run of mRunnable before refreshing. The Hold page reloads its holdings
     * from the presenter; other groups rebuild through refreshSortRequestData.
     */
    @Override
    public void onRefresh() {
        mHandler.removeCallbacks(mRunnable);

        if ("-5".equals(groupId) || "Hold".equals(currStockFlag)) {
            TradeAccountModel model = UserConfig.getDefaultAccount(AppContext.appContext);
            if (model != null) {
                CustomGroupPresenter.getInstance().getHoldStockList(getActivity(), UserConfig.getUserID(AppContext.appContext), UserConfig.getUserTokenForEncode(AppContext.appContext));
            } else {
                // With no trade account no request is made, so the refresh indicator is stopped
                // here; otherwise it would keep spinning.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        } else {
            refreshSortRequestData();
        }
    }

    /**
     * This fragment reports no page code.
     */
    @Override
    public String getPageCode() {
        return null;
    }

    /**
     * Shows the login-expired overlay. The stub is found only on the Hold page, so other groups
     * return at once. The first call inflates it and wires the button; later calls only make it
     * visible again.
     */
    private void showLoginExpireLayout() {

        if (loginExpireViewStub == null) {
            return;
        }
        if (loginExpireLayout == null) {
            // A ViewStub can be inflated only once, so the inflated layout is kept in
            // loginExpireLayout and reused.
            loginExpireLayout = (FrameLayout)loginExpireViewStub.inflate();
            loginAndSyncButton = (Button)loginExpireLayout.findViewById(R.id.btn_login_sync);
            loginAndSyncButton.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View view) {
                    TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
                    // With no default account the button opens the trade login landing screen.
                    // With an account it opens password verification, marked as expired, for that
                    // account id.
                    if (tradeAccountModel == null) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), TradeLoginLandingActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("accountType", 0);
                        getActivity().startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("loginType", "expired");
                        bundle.putSerializable("accountId", tradeAccountModel.accountid);
                        UITools.intent(getActivity(), TradeAccountPasswordVerifyActivity.class, bundle);
                    }
                }
            });
        } else {
            loginExpireLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty account name means a trade login succeeded, so the overlay is hidden. An empty
     * one makes the Hold page check the account again through loginExpireCallback.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLoginState(TradeAccountLoginEvent event) {
        if (!TextUtils.isEmpty(event.account)) {
            if (loginExpireLayout != null && loginExpireLayout.getVisibility() == View.VISIBLE) {
                loginExpireLayout.setVisibility(View.GONE);
            }
        } else {
            if ("-5".equals(groupId) || "Hold".equals(currStockFlag)) {
                TTLLoginPresenter.checkHasTradeAccountEffective(loginExpireCallback);
            }
        }
    }

    /**
     * Reacts only to a logout. The overlay appears only where the stub exists, which is the Hold
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginEvent event) {
        if (!event.state) {
            showLoginExpireLayout();
        }
    }

    /**
     * Drops every market subscription made by this fragment before the parent tears down the view.
     */
    @Override
    public void onDestroyView() {
        unsubscribeUSStock();
        unsubscribeHKStock();
        unsubscribeHSStock();
        super.onDestroyView();
    }

    /**
     * Result of the trade account check. Success hides the overlay, and the two-string failure
     * shows it. The other two failure callbacks leave the overlay as it is.
     */
    private IJavaResponseHandler loginExpireCallback = new IJavaResponseHandler() {
        @Override
        public void onResponseSuccess(Object response) {
            if (loginExpireLayout != null && loginExpireLayout.getVisibility() == View.VISIBLE) {
                loginExpireLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResponseFail(int errcode, String errmsg) {
        }

        @Override
        public void onServerError(String errmsg) {
        }

        @Override
        public void onResponseFail(String errmsg, String info) {
            showLoginExpireLayout();
        }
    };

    /**
     * Each time the Hold page becomes visible it checks again whether the trade account is still
     * valid.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if ("-5".equals(groupId) || "Hold".equals(currStockFlag)) {
                TTLLoginPresenter.checkHasTradeAccountEffective(loginExpireCallback);
            }
        }
    }

    /**
     * Only the Hold page gets the overlay stub, its own empty text and an immediate account check.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if ("-5".equals(groupId) || "Hold".equals(currStockFlag)) {

            loginExpireViewStub = view.findViewById(R.id.login_expire_stub);
            // A new view hierarchy means any overlay inflated earlier belongs to the old view, so
            // the reference is dropped and showLoginExpireLayout inflates it again.
            loginExpireLayout = null;

            TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
            emptyText.setText(R.string.text_no_stock_holding);
            TTLLoginPresenter.checkHasTradeAccountEffective(loginExpireCallback);
        }
    }

    /**
     * Only for group "-5": adds every US row in allStockList, pink sheets included, to
     * subscribeUSStockList as flag.code, then subscribes the whole list under "optional". Codes
     * that leave allStockList are not removed from the list.
     */
    private void subscribeUSStock() {
        if ("-5".equals(groupId)){
            if (allStockList == null || allStockList.isEmpty()) {
                return;
            }
            int size = allStockList.size();
            for (int i = 0; i < size; i++) {
                // A failing row, for example a null entry, is skipped without stopping the loop.
                try {
                    CustomStockModel stock = allStockList.get(i);
                    if (StockEnum.isUSStockContainPink(stock.flag)) {
                        if (subscribeUSStockList == null) {
                            subscribeUSStockList = new ArrayList<>();
                        }
                        String flagCode = stock.flag+"."+stock.code;
                        if (!subscribeUSStockList.contains(flagCode)) {
                            subscribeUSStockList.add(flagCode);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (subscribeUSStockList != null && subscribeUSStockList.size() > 0) {
                // The full list is unsubscribed and then subscribed again under the same tag, so
                // earlier keys are sent again together with new ones.
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(subscribeUSStockList, "optional");
                WebSocketDataHandler.getInstance().subscribeMultiBasicStock(subscribeUSStockList, "optional");
            }
        }
    }

    /**
     * Only for group "-5": collects HK rows as flag.code keys in subscribeHKStockList, then
     * subscribes either the full list or only its dark stocks, depending on authority.
     */
    private void subscribeHKStock() {
        if ("-5".equals(groupId)){
            if (allStockList == null || allStockList.isEmpty()) {
                return;
            }

            // Full HK quotes need both the user's HK authority and the agreement switch. Otherwise
            // only the dark stocks taken from the HK list go out, under "optional_grey".
            int size = allStockList.size();
            for (int i = 0; i < size; i++) {
                try {
                    CustomStockModel stock = allStockList.get(i);
                    if (StockEnum.HK.type.equals(stock.flag)) {
                        if (subscribeHKStockList == null) {
                            subscribeHKStockList = new ArrayList<>();
                        }
                        String flagCode = stock.flag + "." + stock.code;
                        if (!subscribeHKStockList.contains(flagCode)) {
                            subscribeHKStockList.add(flagCode);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                if (subscribeHKStockList != null && subscribeHKStockList.size() > 0) {
                    WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(subscribeHKStockList, "optional");
                    WebSocketDataHandler.getInstance().subscribeMultiBasicStock(subscribeHKStockList, "optional");
                }
            } else {
                // The fallback path uses a separate tag, so unsubscribeHKStock must cancel both
                // tags.
                List<String> hkDarkStockList = DarkStockManager.getDarkStockFromList(subscribeHKStockList);
                if (hkDarkStockList != null && hkDarkStockList.size() > 0) {
                    WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(hkDarkStockList, "optional_grey");
                    WebSocketDataHandler.getInstance().subscribeMultiBasicStock(hkDarkStockList, "optional_grey");
                }
            }
        }
    }

    /**
     * Only for group "-5": collects SH and SZ rows into one list and resubscribes it under
     * "optional", in the same way as the US list.
     */
    private void subscribeHSStock() {
        if ("-5".equals(groupId)){
            if (allStockList == null || allStockList.isEmpty()) {
                return;
            }
            int size = allStockList.size();
            for (int i = 0; i < size; i++) {
                try {
                    CustomStockModel stock = allStockList.get(i);
                    if (StockEnum.SH.type.equals(stock.flag)||
                            StockEnum.SZ.type.equals(stock.flag)) {
                        if (subscribeHSStockList == null) {
                            subscribeHSStockList = new ArrayList<>();
                        }
                        String flagCode = stock.flag+"."+stock.code;
                        if (!subscribeHSStockList.contains(flagCode)) {
                            subscribeHSStockList.add(flagCode);
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (subscribeHSStockList != null && subscribeHSStockList.size() > 0) {
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(subscribeHSStockList, "optional");
                WebSocketDataHandler.getInstance().subscribeMultiBasicStock(subscribeHSStockList, "optional");
            }
        }
    }

    /**
     * Unsubscribes but keeps the list, so a later subscribe call sends the same keys again.
     */
    private void unsubscribeUSStock() {
        if(subscribeUSStockList != null && subscribeUSStockList.size() > 0) {
            WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(subscribeUSStockList, "optional");
        }
    }

    /**
     * Which tag was used depends on the authority at subscribe time, so both the "optional" list
     * and its dark stock subset under "optional_grey" are unsubscribed.
     */
    private void unsubscribeHKStock() {
        if(subscribeHKStockList != null && subscribeHKStockList.size() > 0) {
            WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(subscribeHKStockList, "optional");
            List<String> hkDarkStockList = DarkStockManager.getDarkStockFromList(subscribeHKStockList);
            if (hkDarkStockList != null && hkDarkStockList.size() > 0) {
                WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(hkDarkStockList, "optional_grey");
            }
        }
    }

    private void unsubscribeHSStock() {
        if(subscribeHSStockList != null && subscribeHSStockList.size() > 0) {
            WebSocketDataHandler.getInstance().unsubscribeMultiBasicStock(subscribeHSStockList, "optional");
        }
    }

    /**
     * Reloads when an edit concerns this group, matched first by id, then by name, or when the
     * event asks for all groups. In a non-default sort, a set-top edit only sets isSetTop and does
     * not reload. Only the id match resubscribes the quotes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customGroupEditItem(CustomGroupEditItemEvent event) {

        if (groupId != null && groupId.equals(event.groupId)) {

            if (isSortDefault()) {
                // Forces the visible flag so that setCustomStockList passes its visibility check
                // and calls initData.
                isVisibleToUser = true;
                loadCustomStockList();
            } else {
                if (!event.isSetTop) {
                    loadCustomStockList();
                } else {
                    isSetTop = true;
                }
            }
            // Subscription runs after the reload, so it reads the rebuilt allStockList. The
            // subscribe methods act only for group "-5".
            subscribeUSStock();
            subscribeHKStock();
            subscribeHSStock();
        } else if (groupName != null && groupName.equals(event.groupName)) {
            if (isSortDefault()) {
                loadCustomStockList();
            } else {
                if (!event.isSetTop) {
                    loadCustomStockList();
                } else {
                    isSetTop = true;
                }
            }
        } else if (event.updateAll) {
            if (isSortDefault()) {
                loadCustomStockList();
            } else {
                if (!event.isSetTop) {
                    loadCustomStockList();
                } else {
                    isSetTop = true;
                }
            }
        }
    }
    /**
     * Keeps groupName in step with a rename so that name lookups still find the group. The Hold
     * page keeps its name; currStockFlag is not changed in either case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customGroupNameChange(CustomGroupNameChangeEvent event) {

        if (groupName != null && groupName.equals(event.oldName)) {
            if (!"Hold".equals(currStockFlag)) {
                groupName = event.newName;
            }
        }
    }

    /**
     * Only group "-5" holds subscriptions. When the main activity becomes active the three markets
     * are subscribed after a 500 ms delay on mHandler. When it becomes inactive they are dropped
     * at once.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveActivityActiveStatusChange(MainActivityActiveStatusChangeEvent event) {
        if (!"-5".equals(groupId)) {
            return;
        }
        if (event.isCurrActivityActive) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    subscribeUSStock();
                    subscribeHKStock();
                    subscribeHSStock();
                }
            }, 500);
        } else {
            unsubscribeUSStock();
            unsubscribeHKStock();
            unsubscribeHSStock();
        }
    }

}
