/*
 * Shows a "hot stocks" panel for one watchlist tab and lets the user add the stocks they tick to
 * their watchlist. The tab flag passed to init picks the market codes to query and whether the tab
 * is a user-defined group. Hot-stock lists are cached per market in static fields shared by every
 * instance, so a later init can redraw from the cache instead of querying again. Data fetched
 * through CustomStockPresenter arrives in getHotStockCallback, is turned into StockpicksInfoModel
 * items and is handed to HotStockAdapter. EventBus registration starts in init, is dropped on
 * detach and comes back on attach only once init has run.
 */
package com.melledex.zytx.module.main.trade.module.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.CustomGroupNameChangeEvent;
import com.melledex.zytx.event.stock.CustomStockSortEvent;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.user.HKQuotationUpgradeCloseEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.model.MergeCustomGroupModel;
import com.melledex.zytx.module.main.trade.module.adapter.HotStockAdapter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.stock.model.OptionalStockModel;
import com.melledex.zytx.module.stock.model.StockpicksInfoModel;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自选最热股票界面
 *
 */

public class CustomHotStockView extends FrameLayout {
    /**
     * Set from the constructor's Context, which must be an Activity or the cast in initView throws
     * ClassCastException.
     */
    private Activity activity;
    /**
     * Root of the inflated layout; setInterceptSwipeRefreshLayout and init cast it to ScrollView,
     * so the layout's root must be one.
     */
    private View rootView;

    /**
     * Rows shown by the adapter; onGetHotStock refills this same list in place rather than
     * assigning a new one.
     */
    private List<StockpicksInfoModel> stockInfoList = new ArrayList<>();
    private LinearLayout hotStockLayout;
    private HotStockAdapter hotStockAdapter;
    private GridView hotStockListGridView;
    private Button onekeyAddButton;
    private TextView timeDescView;
    private CustomStockPresenter presenter;
    private InterceptSwipeRefreshLayout refreshLayout;
    /**
     * Cache for the all-markets and custom-group tabs; static, so it outlives the view and is
     * shared with every other instance.
     */
    private static List<OptionalStockModel> stockModelList;
    private static List<OptionalStockModel> hkGroupStockModelList;
    private static List<OptionalStockModel> usGroupStockModelList;
    private static List<OptionalStockModel> hsGroupStockModelList;
    /**
     * Tab flag: null, a StockEnum type, or a custom group's name; also used to look up the group
     * in CustomGroupManager.
     */
    protected String currStockFlag;
    private boolean isAll = false;
    private boolean isHKGroup = false;
    private boolean isUSGroup = false;
    private boolean isHSGroup = false;
    /**
     * True when the flag is non-null and is none of the HK, US or SH types; such tabs also set
     * isAll, since they fall into init's last branch.
     */
    private boolean isCustomGroup;
    /**
     * Market codes sent with every hot-stock query; stays null until init, but refresh returns
     * early before then because presenter is also null.
     */
    private List<String> markets;

    public CustomHotStockView(Context context) {
        super(context);
        initView(context);
    }

    public CustomHotStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomHotStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with a null parent and then adds the view with explicit MATCH_PARENT params,
     * because layout params from the XML root are not applied without a parent.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_custom_hot_stock, null);
        this.addView(rootView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // presenter is set only by init, so a view attached before init is not registered and
        // receives no events until init registers it.
        if (null != presenter && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 上报一键添加自选股的埋点数据
    private void sendSensorsDeleteCustomStockLData(StockpicksInfoModel stockpicksInfoModel) {
        // Needs at least two non-blank characters: the first is the product type and the rest is
        // the code.
        if (null != stockpicksInfoModel && null != stockpicksInfoModel.code && stockpicksInfoModel.code.trim().length() >= 2) {
            try {
                String userAddStockPageName = "自选-全部";

                String code = stockpicksInfoModel.code.substring(0, 1); //截取产品类型

                // Page name priority: custom group, then HK, then US, then Shanghai/Shenzhen;
                // anything else keeps the all-watchlist name.
                if (isCustomGroup) {
                    userAddStockPageName = "自选-" + currStockFlag;
                } else if (isHKGroup) {
                    userAddStockPageName = "自选-港股";
                } else if (isUSGroup) {
                    userAddStockPageName = "自选-美股";
                } else if (isHSGroup) {
                    userAddStockPageName = "自选-沪深";
                }

                // Any exception from the analytics call is swallowed so that a tracking failure
                // cannot break the one-key add loop.
                SensorsDataSendUtils.sendWebClick_AddOrDeleteWatchlistSensorData(userAddStockPageName + "-一键添加", code, stockpicksInfoModel.name, true, "\u6279\u91cf\u589e");
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customGroupNameChange(CustomGroupNameChangeEvent event) {
        // Follows a rename of the current group so that later lookups by name, such as
        // getCustomGroupModel in one-key add, still find it.
        if (null != currStockFlag && currStockFlag.equals(event.oldName)) {
            currStockFlag = event.newName;
        }
    }

    /**
     * Must run before refresh, the click handlers or the adapter can work, as it creates the
     * adapter and the presenter and sets the market codes.
     */
    public void init(String currFlag) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        currStockFlag = currFlag;
        // Example: flag "MyGroup" sets isCustomGroup, and the else branch below then sets isAll
        // and queries all four market codes.
        if (null != currStockFlag && !StockEnum.HK.type.equals(currStockFlag) && !StockEnum.US.type.equals(currStockFlag) && !StockEnum.SH.type.equals(currStockFlag)) {
            isCustomGroup = true;
        }

        // Covers a refresh layout that was set before init; setInterceptSwipeRefreshLayout covers
        // one set afterwards.
        if (null != refreshLayout) {
            refreshLayout.setScrollView((ScrollView) rootView);
        }

        hotStockListGridView = (GridView) rootView.findViewById(R.id.hot_stock_grid_view);
        hotStockLayout = (LinearLayout) rootView.findViewById(R.id.hot_stock_layout);

        hotStockAdapter = new HotStockAdapter(stockInfoList, activity);
        hotStockListGridView.setAdapter(hotStockAdapter);
        // The adapter is also given the container and the add button, which it presumably shows or
        // enables based on its data.
        hotStockAdapter.setHotStockLayout(hotStockLayout);
        onekeyAddButton = (Button) rootView.findViewById(R.id.onekey_add_stock);
        hotStockAdapter.setOnekeyAddButton(onekeyAddButton);

        presenter = CustomStockPresenter.getInstance();

        markets = new ArrayList<>();

        if (StockEnum.HK.type.equals(currStockFlag)) {
            isHKGroup = true;
            markets.add("E");
            rootView.findViewById(R.id.time_desc).setVisibility(View.VISIBLE);
            timeDescView = (TextView) rootView.findViewById(R.id.time_desc);
            // The time note is hidden only when the user has HK authority and the HK agreement
            // switch is on; the same rule is used in onGetHotStock and in the login and HK-upgrade
            // handlers.
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                timeDescView.setVisibility(View.GONE);
            }
        } else if (StockEnum.US.type.equals(currStockFlag)) {
            isUSGroup = true;
            markets.add("N");
        } else if (StockEnum.SH.type.equals(currStockFlag)) {
            isHSGroup = true;
            markets.add("A");
            markets.add("B");
        } else {
            isAll = true;
            markets.add("A");
            markets.add("B");
            markets.add("E");
            markets.add("N");

            rootView.findViewById(R.id.time_desc).setVisibility(View.VISIBLE);
            timeDescView = (TextView) rootView.findViewById(R.id.time_desc);
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                timeDescView.setVisibility(View.GONE);
            }
        }

        // Uses the static cache for this tab when it is non-empty; otherwise fetches from the
        // server, and onGetHotStock then fills the cache.
        if (isAll && null != stockModelList && !stockModelList.isEmpty()) {
            getHotStockCallback.onGetHotStock(stockModelList);
        } else if (isHKGroup && null != hkGroupStockModelList && !hkGroupStockModelList.isEmpty()) {
            getHotStockCallback.onGetHotStock(hkGroupStockModelList);
        } else if (isUSGroup && null != usGroupStockModelList && !usGroupStockModelList.isEmpty()) {
            getHotStockCallback.onGetHotStock(usGroupStockModelList);
        } else if (isHSGroup && null != hsGroupStockModelList && !hsGroupStockModelList.isEmpty()) {
            getHotStockCallback.onGetHotStock(hsGroupStockModelList);
        } else {
            presenter.getStockFundSearchRecordByFilter(getHotStockCallback, markets);
        }

        TextView disclaimerView = (TextView) rootView.findViewById(R.id.disclaimer_view);
        disclaimerView.setText(Html.fromHtml("<u>" + activity.getResources().getString(R.string.text_disclaimer) + "<u/>"));
        rootView.findViewById(R.id.disclaimer_layout).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                UITools.openStockDisclaimer(activity);
            }
        });

        hotStockListGridView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                StockpicksInfoModel infoModel = hotStockAdapter.getItem(position);
                if (null != infoModel) {
                    // Product ids hold the market in their first character and the code after it;
                    // for example "X123" gives market "X" and code "123".
                    String stockCode = infoModel.code.substring(1, infoModel.code.length());
                    String market = infoModel.code.substring(0, 1);

                    Bundle bundle = new Bundle();
                    bundle.putString("pre_page", "\u81ea\u9009"); // 来源页面
                    bundle.putString("page_title", "\u4e2a\u80a1\u8be6\u60c5"); // 页面名称

                    UITools.intentStockInfo(activity, stockCode, market, infoModel.name, infoModel.type, null, bundle);
                }
            }
        });

        rootView.findViewById(R.id.change_next_one).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                // Moves the adapter to its next page of hot stocks; no data is fetched here.
                hotStockAdapter.changePage();
            }
        });

        rootView.findViewById(R.id.add_custom_stock).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Exceptions from showing the popup are swallowed, so a failing window simply
                    // shows nothing.
                    if (null != activity && null != activity.getWindow()) {
                        UITools.selectAddCustomPopupWindow(activity, activity.getWindow().getDecorView());
                    }
                } catch (Exception e) {
                }
            }
        });

        onekeyAddButton.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                //一键添加
                List<StockpicksInfoModel> checkList = hotStockAdapter.getSubDataList();
                if (null != checkList && !checkList.isEmpty()) {
                    boolean isSelect = false;
                    boolean isAdd = false;
                    // Null when currStockFlag is not a custom group's name, and in that case only
                    // the database insert happens.
                    CustomGroupModel groupModel = CustomGroupManager.getInstance().getCustomGroupModel(currStockFlag);
                    //遍历并添加到自选股
                    for (StockpicksInfoModel model : checkList) {
                        if (null != model && model.isChecked) {
                            isSelect = true;
                            String market = model.code.substring(0, 1);
                            String code = model.code.substring(1);
                            // A non-null return from the insert counts as added; only added stocks
                            // are reported to analytics.
                            if (null != CustomStockDaoHelper.insertCustomStock(AppContext.appContext, model.name, code, market, "")) {
                                isAdd = true;
                                sendSensorsDeleteCustomStockLData(model);
                            }

                            // Each checked stock goes to the head of the group list whether or not
                            // the database insert succeeded.
                            if (null != groupModel) {
                                if (null == groupModel.groupItemList) {
                                    groupModel.groupItemList = new ArrayList<>();
                                }

                                CustomGroupItemModel customGroupItemModel = new CustomGroupItemModel();
                                customGroupItemModel.market = market;
                                customGroupItemModel.code = code;
                                customGroupItemModel.name = model.name;

                                // Since each insert goes to index 0, checked A then B on a group
                                // [X, Y] gives [B, A, X, Y].
                                groupModel.groupItemList.add(0, customGroupItemModel);
                            }

                        }
                    }

                    //未选中数据，不通知刷新
                    if (!isSelect) {
                        return;
                    }

                    // Syncs and asks the list to re-sort when something was stored; with nothing
                    // stored, the sort event is still posted on the all-watchlist tab (null flag).
                    if (isAdd) {
                        CustomStockPresenter.getInstance().setOptionStocksHasAdded();
                        CustomStockPresenter.getInstance().syncFavStocks(null);

                        CustomStockSortEvent event = new CustomStockSortEvent();
                        EventBus.getDefault().post(event);
                    } else if (null == currStockFlag) {
                        CustomStockSortEvent event = new CustomStockSortEvent();
                        EventBus.getDefault().post(event);
                    }


                    if (null != groupModel) {
                        List<MergeCustomGroupModel.GroupStockModel> groupStockModelList = null;
                        String userID = UserConfig.getUserID(AppContext.appContext);
                        String groupID = groupModel.groupId;

                        // The server group update is built only when both the user id and the
                        // group id are non-empty; the local update below runs anyway.
                        if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(groupID)) {
                            groupStockModelList = new ArrayList<>();
                        }

                        if (null != groupModel.groupItemList) {
                            for (int i = 0; i < groupModel.groupItemList.size(); i++) {
                                CustomGroupItemModel customGroupItemModel = groupModel.groupItemList.get(i);
                                // Sort is renumbered from list position, so [B, A, X, Y] gets sort
                                // values 0, 1, 2 and 3, and the full group is sent, not just the
                                // new items.
                                customGroupItemModel.sort = i;
                                if (null != groupStockModelList) {
                                    MergeCustomGroupModel.GroupStockModel groupStockModel = new MergeCustomGroupModel.GroupStockModel();
                                    groupStockModel.code = customGroupItemModel.code;
                                    groupStockModel.market = customGroupItemModel.market;
                                    groupStockModel.sort = customGroupItemModel.sort;
                                    groupStockModelList.add(groupStockModel);
                                }
                            }
                        }

                        // Local group data is updated before the server call and before the edit
                        // event, so listeners see the new order.
                        CustomGroupManager.getInstance().updateCustomGroupData();

                        if (null != groupStockModelList) {
                            CustomGroupPresenter.getInstance().addStockOrFundIntoCustomGroup(groupID, groupStockModelList, new ArrayList<>(), userID, null);
                        }

                        // Tells listeners to redraw the named group; isNeedNotify asks them to
                        // refresh it.
                        CustomGroupEditItemEvent event = new CustomGroupEditItemEvent();
                        event.groupName = groupModel.groupName;
                        event.isNeedNotify = true;

                        EventBus.getDefault().post(event);
                    }
                }
            }
        });

        rootView.findViewById(R.id.hot_rang_list).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                StringBuilder sb = new StringBuilder();
                // The URL is host, then path, then a stock flag: the HK flag on the all-watchlist
                // tab, otherwise the flag for this tab's type.
                if (TextUtils.isEmpty(currStockFlag)) {
                    sb.append(ServerApiConstants.KAPIHostForNews).append(WebServerConstants.URL_HOT_RANG_LIST).append(StockEnum.HK.stockFlag);
                } else {
                    String cur = StockEnum.getSortByType(currStockFlag).stockFlag;
                    // Shenzhen is mapped to the Shanghai flag, so both A-share types open the same
                    // ranking page.
                    if (StockEnum.SZ.stockFlag.equals(cur)) {
                        cur = StockEnum.SH.stockFlag;
                    }

                    sb.append(ServerApiConstants.KAPIHostForNews).append(WebServerConstants.URL_HOT_RANG_LIST).append(cur);
                }
                UITools.intentWebWrapperActivity(activity, "", sb.toString(), null, false,
                        false, false, false, true, null);
            }
        });
    }

    /**
     * Shared by init and refresh; error callbacks are left empty, so a failed fetch keeps whatever
     * is already shown.
     */
    private CustomStockPresenter.OnGetHotStockCallback getHotStockCallback = new CustomStockPresenter.OnGetHotStockCallback() {
        @Override
        public void onServerError() {
        }

        @Override
        public void onResponseFail(String code, String msg) {
        }

        @Override
        public void onResponseFail(int responseType, String msg) {
        }

        @Override
        public void onGetHotStock(final List<OptionalStockModel> stockModels) {
            // Ends quietly when there is no host activity, because the result is posted through
            // activity.runOnUiThread.
            if (null == activity) {
                return;
            }

            // A null or empty result changes nothing, neither the cache nor the display.
            if (null != stockModels && !stockModels.isEmpty()) {

                // Stores the result in the cache for this tab, using the same flag priority as
                // init, so the next init can skip the fetch.
                if (isAll) {
                    stockModelList = stockModels;
                } else if (isHKGroup) {
                    hkGroupStockModelList = stockModels;
                } else if (isUSGroup) {
                    usGroupStockModelList = stockModels;
                } else if (isHSGroup) {
                    hsGroupStockModelList = stockModels;
                }

                final List<StockpicksInfoModel> stockpicksInfoModelList = new ArrayList<>();
                StockpicksInfoModel stockpicksInfoModel;
                for (OptionalStockModel hkHotStockModel : stockModels) {
                    stockpicksInfoModel = new StockpicksInfoModel();

                    // A fresh model is created before the null check, but only non-null entries
                    // are added, so the new list can be shorter than stockModels.
                    if (null == hkHotStockModel) {
                        continue;
                    }

                    stockpicksInfoModel.code = hkHotStockModel.productId;
                    stockpicksInfoModel.name = hkHotStockModel.showName;
                    stockpicksInfoModel.type = hkHotStockModel.stockType;
                    stockpicksInfoModel.xj = hkHotStockModel.xj;
                    stockpicksInfoModel.zdf = hkHotStockModel.zdf;

                    // Change percent is run through formatDecimal before display.
                    stockpicksInfoModel.zdf = NumberValidationUtil.formatDecimal(stockpicksInfoModel.zdf);

                    stockpicksInfoModelList.add(stockpicksInfoModel);
                }

                // runOnUiThread runs the block at once when already on the main thread and posts
                // it otherwise, so the adapter is touched only on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Carries unchecked state over by position: if old item 2 was
                            // unchecked, new item 2 is unchecked too. A shorter new list throws
                            // here, the exception is swallowed, and the rest keep the model's
                            // default.
                            if (null != stockInfoList && !stockInfoList.isEmpty()) {
                                for (int i = 0; i < stockInfoList.size(); i++) {
                                    StockpicksInfoModel oldModel = stockInfoList.get(i);
                                    if (!oldModel.isChecked) {
                                        StockpicksInfoModel newModel = stockpicksInfoModelList.get(i);
                                        newModel.isChecked = false;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Refilled in place, after which updateData redraws the adapter.
                        stockInfoList.clear();
                        stockInfoList.addAll(stockpicksInfoModelList);
                        hotStockAdapter.updateData();
                        if (null != timeDescView) {
                            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                                timeDescView.setVisibility(View.GONE);
                            } else {
                                timeDescView.setVisibility(View.VISIBLE);
                                timeDescView.setText(R.string.text_stock_info_supporter_bmp);
                            }
                        }
                    }
                });
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        if (null != timeDescView) {
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                timeDescView.setVisibility(View.GONE);
            } else {
                timeDescView.setVisibility(View.VISIBLE);
                timeDescView.setText(R.string.text_stock_info_supporter_bmp);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveHKQuotationUpgradeCloseEvent(HKQuotationUpgradeCloseEvent event) {
        //港股行情升级关闭，重置提示
        if (null != timeDescView) {
            if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
                timeDescView.setVisibility(View.GONE);
            } else {
                timeDescView.setVisibility(View.VISIBLE);
                timeDescView.setText(R.string.text_stock_info_supporter_bmp);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLanguageChangeEvent(LanguageChangeEvent event) {
        refresh();
    }

    /**
     * Does nothing before init, because presenter and markets are set there; otherwise it always
     * queries the server and skips the cache.
     */
    public void refresh() {
        if (null == presenter) {
            return;
        }
        presenter.getStockFundSearchRecordByFilter(getHotStockCallback, markets);
    }

    public void refreshData() {
        refresh();
    }

    /**
     * Changes only the flag and the event registration; the market codes and group flags chosen by
     * init stay as they were.
     */
    public void resetFragment(String stockFlag) {
        if (!TextUtils.isEmpty(stockFlag)) {
            currStockFlag = stockFlag;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        //重置行情源
        hotStockAdapter.resetQuoteResouce();
    }

    /**
     * Can be called before or after init: the layout is linked here if rootView exists, which it
     * does after construction, and init links it again.
     */
    public void setInterceptSwipeRefreshLayout(InterceptSwipeRefreshLayout UIToggleListen) {
        this.refreshLayout = UIToggleListen;
        if (null != rootView && null != UIToggleListen) {
            UIToggleListen.setScrollView((ScrollView) rootView);
        }
    }
}
