/*
 * Shows a trade account card above a list of stock holdings and keeps both in step with data
 * loaded by a presenter. On view creation it parses the cached account list, picks the account
 * named in the "account" argument or the remembered index, and builds either a cash-style or a
 * margin-style card into the header. Data loads start from swipe-to-refresh, a reconnect, a
 * trade-account login event, the account picker, or a deferred refresh after an error. The
 * presenter reports back through the TradeAccountView callbacks, which post their view work
 * through one Handler. The selected account and index are shared state that the loaders, the trade
 * buttons and the picker dialog all read.
 */
package com.melledex.zytx.module.main.trade.module;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.cache.UserCache;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.event.stock.QuoteChangeResouceEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.RequestManager;
import com.melledex.zytx.http.response.user.UserTradeAccountModel;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.trade.TradeFragment;
import com.melledex.zytx.module.main.trade.model.TradeStockModel;
import com.melledex.zytx.module.main.trade.module.presenter.TradeAccountView;
import com.melledex.zytx.module.main.trade.module.presenter.TradeAccountPresenter;
import com.melledex.zytx.module.main.trade.module.adapter.TradeStockAdapter;
import com.melledex.zytx.module.main.trade.module.ui.StockFragment;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradePasswordActivity;
import com.melledex.zytx.utils.JsonUtils;
import com.melledex.zytx.utils.NumberUtils;
import com.melledex.zytx.utils.StringUtils;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.ScreenUtils2;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.textview.MediumTextView;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as its own swipe-refresh, click, presenter-view and connectivity listener, so every
 * callback lands on this one object and reads the same selection fields.
 */
@SuppressWarnings({ "unchecked", "RedundantSuppression" }) public class CardOverviewFragment extends StockFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TradeAccountView, ConnectivityListener {

    // Created in onViewCreated only after loadAccounts has run; the card click listeners read it
    // lazily when tapped, so building the card first is fine.
    private TradeAccountPresenter presenter;
    // Its spinner is cleared by each callback that ends a load: stopRefreshing,
    // refreshAccountSummary and showError.
    private InterceptSwipeRefreshLayout refreshLayout;

    // Parsed from the cached JSON in loadAccounts; stays null when the cache is empty, which
    // onClick and onRefresh guard against.
    private ArrayList<TradeAccountModel> accountList;
    // The account whose card is shown and whose data is loaded; updateBalances reads its acctype,
    // so it must be set before balances are drawn.
    private TradeAccountModel selectedAccount;

    // A no-argument Handler binds to the Looper of the thread that constructs the fragment; the
    // view callbacks post through it so view changes run on that thread.
    private Handler handler = new Handler();
    //账户信息视图
    private RelativeLayout headerCard;
    //操作按钮
    private TextView buyButton, sellButton, moreButton, orderButton;
    //提示信息
    private String infoMessage;
    //账户资产视图
    private RelativeLayout accountDescLayout;
    //账户切换视图
    private RelativeLayout accountListLayout;
    //当前选中的账户
    private int selectedIndex = 0;
    //暂无持仓提示
    private TextView emptyHoldText;
    //股票持仓列表
    private StickyListHeadersListView listView;
    //股票持仓列表视图的Adapter
    private TradeStockAdapter adapter;

    //提示
    private LinearLayout powerByTipsLayout;

    //板块和持仓
    private LinearLayout sectionHoldLayout;

    //上次记录的刷新时间
    private long lastRefreshTime = 0;

    //出错时交易页面不在前台，回到前台后需要重新刷新
    private boolean pendingRefresh = false;
    //进度框
    private ProgressBar loadProgressBar;


    // A null bundle leaves the arguments unset, and onViewCreated then passes a null account id,
    // so loadAccounts falls back to the remembered index.
    public static CardOverviewFragment newInstance(Bundle bundle) {
        CardOverviewFragment fragment = new CardOverviewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    // Inflating with a null parent means the root's layout_ attributes from XML are not applied to
    // the returned view.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_trade, null);
    }

    // Order matters here: the header views must be found before initCardCameraDistance and
    // loadAccounts use them, and the header must be in the list before the card is filled.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (InterceptSwipeRefreshLayout) view.findViewById(R.id.refreshLayout_trade);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        listView = (StickyListHeadersListView) view.findViewById(R.id.list_view);
        emptyHoldText = (TextView) view.findViewById(R.id.text_empty_hold);
        powerByTipsLayout = (LinearLayout) view.findViewById(R.id.power_by_tips_layout);
        loadProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_load);

        // The card and trade buttons live in a list header, so they scroll together with the
        // holdings rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.recycler_item_trade_header, null);
        sectionHoldLayout = (LinearLayout) headerView.findViewById(R.id.llayout_section_hold);
        headerCard = (RelativeLayout) headerView.findViewById(R.id.rlayout_header_card);
        accountDescLayout = (RelativeLayout) headerCard.findViewById(R.id.rlayout_account_desc);
        accountListLayout = (RelativeLayout) headerCard.findViewById(R.id.rlayout_account_list);
        buyButton = (TextView) headerView.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
        sellButton = (TextView) headerView.findViewById(R.id.btn_sell);
        sellButton.setOnClickListener(this);
        moreButton = (TextView) headerView.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        orderButton = (TextView) headerView.findViewById(R.id.btn_order);
        orderButton.setOnClickListener(this);

        listView.addHeaderView(headerView);
        adapter = new TradeStockAdapter(getActivity(), this);
        // Single mode in the swipe library keeps at most one row swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        listView.setAdapter(adapter);

        initCardCameraDistance();

        // An optional account id; when it matches a cached account case-insensitively, that
        // account wins over the remembered index.
        String account = null;
        if (getArguments() != null) {
            account = getArguments().getString("account");
        }
        loadAccounts(account);

        // Nothing is loaded here; the first data request comes from a refresh, a reconnect, a
        // login event or the picker.
        presenter = new TradeAccountPresenter(this);

        // Paired with the unregister in onDestroyView, so events only reach a fragment that still
        // has its views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so reconnect reloads only happen while the
        // fragment is started.
        ConnectivityMonitor.getInstance().register(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectivityMonitor.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same class-name string that every loadAccountData call in this class passes as
        // its tag.
        RequestManager.getInstance(getActivity()).cancelRequests(this.getClass().getName());
        EventBus.getDefault().unregister(this);
    }

    // Picks the account to reload: the selected account first, then the entry at selectedIndex,
    // then the first entry when the index is out of range.
    @Override
    public void onRefresh() {
        TradeAccountModel model = null;
        if (selectedAccount != null) {
            model = selectedAccount;
        } else if (accountList != null && !accountList.isEmpty()) {
            if (selectedIndex < accountList.size()) {
                model = accountList.get(selectedIndex);
            } else {
                model = accountList.get(0);
            }
        }

        // With no account at all the spinner is cleared here, since no callback would otherwise
        // end the pull gesture.
        if (model != null)
            presenter.loadAccountData(getActivity(), this.getClass().getName(), model);
        else
            refreshLayout.setRefreshing(false);
    }

    // Reloads on reconnect only if more than 36000 ms (36 seconds) passed since recordRefreshTime.
    // With lastRefreshTime still 0 the first reconnect always qualifies; a refresh at 100000 and a
    // reconnect at 130000 gives 30000, so nothing loads.
    @Override
    public void onConnectivityChanged(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED && System.currentTimeMillis() - lastRefreshTime > 36000 && selectedAccount != null) {
            loadProgressBar.setVisibility(View.VISIBLE);
            presenter.loadAccountData(getActivity(), this.getClass().getName(), selectedAccount);
        }
    }

    // Posted to the handler, so it can be called from any thread; the progress bar is hidden in
    // both branches.
    @Override
    public void updateStockList(final ArrayList<TradeStockModel> stockList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadProgressBar.setVisibility(View.GONE);
                if (stockList != null && stockList.size() > 0) {
                    // The section row added by the show-account-view methods sits at index 1 of
                    // this layout; once holdings exist that row is dropped.
                    if (sectionHoldLayout.getChildCount() == 2) {
                        sectionHoldLayout.removeViewAt(1);
                    }
                    emptyHoldText.setVisibility(View.GONE);
                    powerByTipsLayout.setVisibility(View.VISIBLE);
                    adapter.setStockList(stockList);
                } else {
                    emptyHoldText.setVisibility(View.VISIBLE);
                    powerByTipsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    // Always clears the spinner; the flag argument is not read.
    @Override
    public void stopRefreshing(boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    // After each summary load the card is redrawn in HKD, whatever currency tab was chosen before.
    @Override
    public void refreshAccountSummary() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(false);

                UserTradeAccountModel.UserAccount hkAccount = presenter.getHkdAccount();
                // If the presenter has no HKD account, the card keeps its previous numbers and tab
                // selection.
                if (hkAccount != null) {
                    updateBalances(hkAccount, "HKD");
                    TextView totalAssetText = (TextView) accountDescLayout.findViewById(R.id.total_asset_text);
                    if (totalAssetText != null) {
                        totalAssetText.setText(getResources().getString(R.string.text_balance_hk_asset));
                    }
                }

                // updateAccountPie has an empty body, so this call changes nothing on screen.
                updateAccountPie(presenter.getHkdAccountPie(), presenter.getCnyAccountPie(), "HKD");
            }
        });
    }

    // Only stored; the card's info button shows it as a toast, and an empty message makes that
    // button do nothing.
    @Override
    public void setInfoMessage(String msg) {
        infoMessage = msg;
    }

    // Opens the deal page for one holding row, passing the row's flag and code joined as one
    // string, such as flag "A" and code "123" giving "A123".
    @Override
    public void onStockDeal(Context context, TradeStockModel stock, String side, int moreType) {
        // An index past the end yields null and falls back to the first account, as does a null
        // entry at the index.
        TradeAccountModel account = selectedIndex < accountList.size() ? accountList.get(selectedIndex) : null;
        if (account == null) {
            account = accountList.get(0);
        }
        if (stock != null && account != null) {
            NavigationUtils.openTradePage(context, "deal", stock.flag + stock.code, stock.name, side, moreType, null, account.accountid);
        }
    }

    // Type 1 orders by profit high to low, type 2 low to high; any other type leaves the order as
    // is but still notifies the adapter. Profits "5", "x", "-2" sort as 5, x, -2 for type 1 and
    // -2, x, 5 for type 2, since "x" counts as 0.
    @Override
    public void sortStocks(int sortType) {

        // Sorts whatever list getStockList returns, in place, then relies on the notify below to
        // redraw.
        if (adapter.getCount() > 0) {

            if (sortType == 1) {
                Collections.sort(adapter.getStockList(), new Comparator<TradeStockModel>() {

                    @Override
                    public int compare(TradeStockModel lhs, TradeStockModel rhs) {
                        return compareProfit(lhs, rhs);
                    }

                    public int compareProfit(TradeStockModel lhs,
                                             TradeStockModel rhs) {
                        // Float.parseFloat throws NumberFormatException on text and
                        // NullPointerException on null; both are caught and the value counts as 0.
                        float left = 0, right = 0;

                        try {
                            left = Float.parseFloat(lhs.profit);
                        } catch (Exception e) {
                            left = 0;
                        }
                        try {
                            right = Float.parseFloat(rhs.profit);
                        } catch (Exception e) {
                            right = 0;
                        }

                        // Larger profit returns -1, so it sorts first.
                        if (left > right) {
                            return -1;
                        } else if (left < right) {
                            return 1;
                        } else
                            return 0;
                    }
                });
            } else if (sortType == 2) {
                Collections.sort(adapter.getStockList(), new Comparator<TradeStockModel>() {

                    @Override
                    public int compare(TradeStockModel lhs, TradeStockModel rhs) {
                        return compareProfit(lhs, rhs);
                    }

                    public int compareProfit(TradeStockModel lhs,
                                             TradeStockModel rhs) {
                        float left = 0, right = 0;

                        try {
                            left = Float.parseFloat(lhs.profit);
                        } catch (Exception e) {
                            left = 0;
                        }
                        try {
                            right = Float.parseFloat(rhs.profit);
                        } catch (Exception e) {
                            right = 0;
                        }

                        // Reversed signs from the type 1 comparator, so smaller profit sorts
                        // first.
                        if (left > right) {
                            return 1;
                        } else if (left < right) {
                            return -1;
                        } else
                            return 0;
                    }
                });
            }

        }

        adapter.notifyDataSetChanged();
    }

    // Sets the timestamp that onConnectivityChanged compares against its 36-second gate.
    @Override
    public void recordRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    // Errors are surfaced only while the trade page is the current fragment in MainActivity;
    // otherwise the error is remembered as a pending refresh.
    @Override
    public void showError(final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadProgressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                if (MainActivity.getInstance().getCurrentFragment() != null && (MainActivity.getInstance().getCurrentFragment() instanceof TradeFragment)) {//仅在交易页面显示时提示
                    // These three codes open the trade password screen instead of a toast, but
                    // only when accounts are cached.
                    if (code == -2 || code == -3 || code == -4) {//需要输入交易密码
                        if (accountList != null && !accountList.isEmpty()) {
                            Bundle bundle = new Bundle();
                            // Passes the selected account itself, which may be null if no account
                            // was chosen; putSerializable compiles because TradeAccountModel is
                            // Serializable.
                            bundle.putSerializable("account", selectedAccount);
                            NavigationUtils.startActivity(getActivity(), TradePasswordActivity.class, bundle);
                        }
                    } else {
                        // Shows the message followed by the code in brackets, for example
                        // "Timeout(500)".
                        Toast.makeText(getActivity(), message + "(" + code + ")", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Picked up later by refreshIfPending once the trade page is shown again.
                    pendingRefresh = true;
                }
            }
        });
    }

    // The flag is cleared before onRefresh, so a new error during that reload can set it again
    // without being lost.
    public void refreshIfPending() {
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    // Does nothing without cached accounts; otherwise the account comes from selectedIndex, or the
    // first one if the index is out of range.
    @Override
    public void onClick(View v) {

        if (accountList == null || accountList.isEmpty()) {
            return;
        }

        TradeAccountModel account = null;
        if (selectedIndex < accountList.size()) {
            account = accountList.get(selectedIndex);
        } else {
            account = accountList.get(0);
        }

        // Buy and sell pass the side and their own label; more and order pass the account type
        // instead and reuse the sell label id.
        if (v == buyButton) {
            NavigationUtils.openTradePage(getActivity(), "deal", null, null, "buy", R.string.btn_buy, null, account.accountid);
        } else if (v == sellButton) {
            NavigationUtils.openTradePage(getActivity(), "deal", null, null, "sell", R.string.btn_sell, null, account.accountid);
        } else if (v == moreButton) {
            NavigationUtils.openTradePage(getActivity(), "more", null, null, null, R.string.btn_sell, account.acctype, account.accountid);
        } else if (v == orderButton) {
            NavigationUtils.openTradePage(getActivity(), "order", null, null, null, R.string.btn_sell, account.acctype, account.accountid);
        }
    }

    // Runs on the main thread by the subscription mode, so the adapter can be touched directly.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetQuoteChangeResouce(QuoteChangeResouceEvent event) {
        adapter.resetQuoteResource();
    }

    // Re-reads the cached accounts so a newly logged-in account can be matched by id, then reloads
    // its data with the progress bar shown.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        //登录后，重新加载一次
        loadAccounts(event.account);
        if (selectedAccount != null && presenter != null) {
            loadProgressBar.setVisibility(View.VISIBLE);
            presenter.loadAccountData(getActivity(), this.getClass().getName(), selectedAccount);
        }
    }

    // Leaves every field unchanged when the cache is empty or parses to an empty list. With ids
    // "A1" and "B2" and argument "b2", the match is case-insensitive, so index 1 is selected, its
    // card is built, and the method returns early.
    private void loadAccounts(String account_id) {
        String json = UserCache.getTradeAccounts(getActivity());
        if (StringUtils.isNotEmpty(json)) {
            accountList = (ArrayList<TradeAccountModel>) JsonUtils.fromJson(json, new TypeToken<ArrayList<TradeAccountModel>>() {
            }.getType());
            if (accountList != null && accountList.size() > 0) {
                //优先用传过来的idAccount
                if (account_id != null) {
                    for (int i = 0; i < accountList.size(); i++) {
                        TradeAccountModel temp = accountList.get(i);
                        // Null entries are skipped so the id comparison cannot run against a
                        // missing account.
                        if (temp != null && account_id.equalsIgnoreCase(temp.accountid)) {
                            this.selectedIndex = i;
                            this.selectedAccount = temp;
                            if (selectedAccount != null) {
                                // CASH and CUST share the cash card; MRGN gets the margin card;
                                // any other type leaves the current card in place.
                                if (TradeAccountEnum.CASH.type.equals(selectedAccount.acctype)
                                        || TradeAccountEnum.CUST.type.equals(selectedAccount.acctype)) {
                                    showCashAccountView();
                                } else if (TradeAccountEnum.MRGN.type.equals(selectedAccount.acctype)) {
                                    showMarginAccountView();
                                }
                            }
                            return;
                        }
                    }
                }
                //否则默认用选中的
                if (this.selectedIndex < accountList.size()) {
                    // No id match: keep the remembered index if it is in range, using the first
                    // account when that entry is null.
                    TradeAccountModel temp = accountList.get(this.selectedIndex);
                    if (temp == null) {
                        temp = accountList.get(0);
                    }
                    selectedAccount = temp;
                } else {
                    // An index past the end, for instance after the cached list shrank, falls back
                    // to the first account.
                    selectedAccount = accountList.get(0);
                }

                if (TradeAccountEnum.CASH.type.equals(selectedAccount.acctype)
                        || TradeAccountEnum.CUST.type.equals(selectedAccount.acctype)) {
                    showCashAccountView();
                } else if (TradeAccountEnum.MRGN.type.equals(selectedAccount.acctype)) {
                    showMarginAccountView();
                }
            }
        }
    }

    /**
     * 显示现金账户
     */
    private void showCashAccountView() {
        // Keeps at most two children: any old section row at index 1 is removed before a fresh one
        // is added.
        if (sectionHoldLayout.getChildCount() == 2) {
            sectionHoldLayout.removeViewAt(1);
        }
        sectionHoldLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_item_trade_section, null));

        // Clears the previous card so a cash and a margin card are never stacked.
        accountDescLayout.removeAllViews();

        View cashAccountView = LayoutInflater.from(getActivity()).inflate(R.layout.view_account_cash, null);
        accountDescLayout.addView(cashAccountView);

        ImageView switchButton = (ImageView) cashAccountView.findViewById(R.id.btn_account);
        final MediumTextView hkdButton = (MediumTextView) cashAccountView.findViewById(R.id.btn_hkd);
        final MediumTextView cnyButton = (MediumTextView) cashAccountView.findViewById(R.id.btn_cny);
        ImageView infoButton = (ImageView) cashAccountView.findViewById(R.id.btn_card_info);
        final TextView totalAssetText = (TextView) cashAccountView.findViewById(R.id.total_asset_text);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(infoMessage)) {
                    Toast.makeText(getActivity(), infoMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Flips the card: the account details rotate out while the account list layout rotates in,
        // both using the camera distance set in initCardCameraDistance.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimatorSet outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_left_out);
                outAnimator.setTarget(accountDescLayout);

                AnimatorSet inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_right_in);
                inAnimator.setTarget(accountListLayout);

                outAnimator.start();
                inAnimator.start();
            }
        });

        // HKD starts selected, matching the HKD view that refreshAccountSummary draws after each
        // load.
        hkdButton.setSelected(true);
        // Reads the presenter's HKD account; before any load it may be null, and updateBalances
        // then shows dashes.
        hkdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTradeAccountModel.UserAccount account = presenter.getHkdAccount();
                updateBalances(account, "HKD");
                updateAccountPie(presenter.getHkdAccountPie(), presenter.getCnyAccountPie(), "HKD");
                totalAssetText.setText(getResources().getString(R.string.text_balance_hk_asset));
            }
        });

        cnyButton.setSelected(false);
        // Same as the HKD tab but with the CNY account and label, which also moves the selection
        // to the CNY button.
        cnyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTradeAccountModel.UserAccount account = presenter.getCnyAccount();
                updateBalances(account, "CNY");
                updateAccountPie(presenter.getHkdAccountPie(), presenter.getCnyAccountPie(), "CNY");
                totalAssetText.setText(getResources().getString(R.string.text_balance_cny_asset));
            }
        });

        MediumTextView accountText = (MediumTextView) cashAccountView.findViewById(R.id.text_account);
        // Width is the screen width minus 145 dp; if dp2px returns 435 for 145 dp, a 1080-pixel
        // screen gives 645 pixels.
        accountText.getLayoutParams().width = (int) (ScreenUtils2.getScreenWidth(getContext()) - ScreenUtils2.dp2px(getContext(), 145.0F));
        accountText.setText(UserCache.getCashAccountText(getActivity()));

        // The down arrow and the picker open only when the cache allows choosing a cash account.
        if (UserCache.canSelectCashAccount(getActivity())) {
            Drawable rightArrow = getResources().getDrawable(R.drawable.ic_arrow_down);
            // setCompoundDrawables draws the drawable at its own bounds, so without setting them
            // the arrow would have zero size.
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            accountText.setCompoundDrawables(null, null, rightArrow, null);
            accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountSelectDialog();
                }
            });
        }

        // updateAccountPie has an empty body, so nothing is drawn here.
        updateAccountPie(null, null, null);
    }

    /**
     * 显示保证金账户
     */
    private void showMarginAccountView() {
        // Same steps as the cash card, but with the margin layout, the margin account text and the
        // margin selection check.
        if (sectionHoldLayout.getChildCount() == 2) {
            sectionHoldLayout.removeViewAt(1);
        }
        sectionHoldLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_item_trade_section, null));

        accountDescLayout.removeAllViews();

        // The variable keeps the name cashAccountView but holds the margin layout.
        View cashAccountView = LayoutInflater.from(getActivity()).inflate(R.layout.view_account_margin, null);
        accountDescLayout.addView(cashAccountView);

        //翻转卡片按钮
        ImageView switchButton = (ImageView) cashAccountView.findViewById(R.id.btn_account);

        //港币按钮
        final MediumTextView hkdButton = (MediumTextView) cashAccountView.findViewById(R.id.btn_hkd);
        // Selection is set before the listeners here, with HKD as the default like the cash card.
        hkdButton.setSelected(true);

        //人民币按钮
        final MediumTextView cnyButton = (MediumTextView) cashAccountView.findViewById(R.id.btn_cny);
        cnyButton.setSelected(false);

        ImageView infoButton = (ImageView) cashAccountView.findViewById(R.id.btn_card_info);
        final TextView totalAssetText = (TextView) cashAccountView.findViewById(R.id.total_asset_text);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(infoMessage)) {
                    Toast.makeText(getActivity(), infoMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimatorSet outAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_left_out);
                outAnimator.setTarget(accountDescLayout);

                AnimatorSet inAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_right_in);
                inAnimator.setTarget(accountListLayout);

                outAnimator.start();
                inAnimator.start();
            }
        });

        hkdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTradeAccountModel.UserAccount account = presenter.getHkdAccount();
                updateBalances(account, "HKD");
                updateAccountPie(presenter.getHkdAccountPie(), presenter.getCnyAccountPie(), "HKD");
                totalAssetText.setText(getResources().getString(R.string.text_balance_hk_asset));
            }
        });

        cnyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTradeAccountModel.UserAccount account = presenter.getCnyAccount();
                updateBalances(account, "CNY");
                updateAccountPie(presenter.getHkdAccountPie(), presenter.getCnyAccountPie(), "CNY");
                totalAssetText.setText(getResources().getString(R.string.text_balance_cny_asset));
            }
        });

        MediumTextView accountText = (MediumTextView) cashAccountView.findViewById(R.id.text_account);
        accountText.getLayoutParams().width = (int) (ScreenUtils2.getScreenWidth(getContext()) - ScreenUtils2.dp2px(getContext(), 145.0F));
        // The label comes from the margin entry in the cache, not the cash one.
        accountText.setText(UserCache.getMarginAccountText(getActivity()));

        // The arrow and picker depend on whether a margin account can be chosen.
        if (UserCache.canSelectMarginAccount(getActivity())) {
            Drawable rightArrow = getResources().getDrawable(R.drawable.ic_arrow_down);
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            accountText.setCompoundDrawables(null, null, rightArrow, null);
            accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAccountSelectDialog();
                }
            });
        }

        updateAccountPie(null, null, null);
    }

    // Its body is empty, so every call leaves the card unchanged.
    private void updateAccountPie(final UserTradeAccountModel.AccountPie hk, final UserTradeAccountModel.AccountPie us, final String currency) {
        //不显示
    }

    // Lists the cached account ids and pre-checks the one at selectedIndex; autoDismiss is off, so
    // each button closes the dialog itself.
    private void showAccountSelectDialog() {
        ArrayList<String> accountIds = new ArrayList<>();
        if (accountList != null && accountList.size() > 0) {
            for (TradeAccountModel account : accountList) {
                accountIds.add(account.accountid);
            }
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.tip_select_account)
                .autoDismiss(false)
                .alwaysCallSingleChoiceCallback()
                .items(accountIds)
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence resId) {
                        // Returning true lets the checked mark move to the tapped row; the choice
                        // is only applied on the positive button.
                        return true;
                    }
                })
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.btn_determine)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog index is used against the same list the ids were built from,
                        // so positions line up.
                        selectedIndex = dialog.getSelectedIndex();

                        TradeAccountModel account = accountList.get(selectedIndex);

                        if (adapter != null) {
                            // The adapter is told the new account id even when the holdings are
                            // not reloaded.
                            adapter.setAccountId(account.accountid);
                        }

                        //只有切换账户类型的时候，才去刷新股票持仓列表
                        if (!account.acctype.equalsIgnoreCase(selectedAccount.acctype)) {
                            selectedAccount = account;
                            if (TradeAccountEnum.CASH.type.equals(selectedAccount.acctype)
                                    || TradeAccountEnum.CUST.type.equals(selectedAccount.acctype)) {
                                showCashAccountView();
                            } else if (TradeAccountEnum.MRGN.type.equals(selectedAccount.acctype)) {
                                showMarginAccountView();
                            }

                            // Old holdings are cleared so they do not stay visible while the new
                            // account's data loads.
                            adapter.clear();

                            loadProgressBar.setVisibility(View.VISIBLE);
                            presenter.loadAccountData(getActivity(), CardOverviewFragment.class.getName(), selectedAccount);
                        } else {
                            // Same type: the card and list stay as they are, and the next refresh
                            // uses this account.
                            selectedAccount = account;
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // Marks the HKD or CNY button as selected; any other currency string leaves both as they are.
    // Each value view is looked up in the current card and skipped when that card lacks it, since
    // the cash and margin layouts use different ids.
    private void updateBalances(UserTradeAccountModel.UserAccount account, String currency) {

        MediumTextView hkdButton = (MediumTextView) accountDescLayout.findViewById(R.id.btn_hkd);
        MediumTextView cnyButton = (MediumTextView) accountDescLayout.findViewById(R.id.btn_cny);
        if ("HKD".equals(currency)) {
            if (hkdButton != null) {
                hkdButton.setSelected(true);
            }

            if (cnyButton != null) {
                cnyButton.setSelected(false);
            }
        }
        if ("CNY".equals(currency)) {
            if (hkdButton != null) {
                hkdButton.setSelected(false);
            }

            if (cnyButton != null) {
                cnyButton.setSelected(true);
            }
        }
        // With no account data every value on the current card shows a dash.
        if (account == null) {
            // Reads selectedAccount, so it must be non-null before this runs; an unknown type
            // leaves the values untouched.
            if (TradeAccountEnum.CASH.type.equals(selectedAccount.acctype)
                    || TradeAccountEnum.CUST.type.equals(selectedAccount.acctype)) {
                MediumTextView balanceText = (MediumTextView) accountDescLayout.findViewById(R.id.text_account_balance);
                if (balanceText != null) {
                    balanceText.setText("-");
                }
                MediumTextView stockMarketvalueText = (MediumTextView) accountDescLayout.findViewById(R.id.text_stock_marketvalue);
                if (stockMarketvalueText != null) {
                    stockMarketvalueText.setText("-");
                }
                MediumTextView countpriceText = (MediumTextView) accountDescLayout.findViewById(R.id.text_account_countprice);
                if (countpriceText != null) {
                    countpriceText.setText("-");
                }
            } else if (TradeAccountEnum.MRGN.type.equals(selectedAccount.acctype)) {
                MediumTextView balanceText = (MediumTextView) accountDescLayout.findViewById(R.id.text_account_balance);
                if (balanceText != null) {
                    balanceText.setText("-");
                }
                MediumTextView total_liabilities_text = (MediumTextView) accountDescLayout.findViewById(R.id.text_trade_account_total_liabilities);
                if (total_liabilities_text != null) {
                    total_liabilities_text.setText("-");
                }
                MediumTextView financing_text = (MediumTextView) accountDescLayout.findViewById(R.id.text_trade_account_financing);
                if (financing_text != null) {
                    financing_text.setText("-");
                }
                MediumTextView guarantee_text = (MediumTextView) accountDescLayout.findViewById(R.id.text_trade_account_guarantee);
                if (guarantee_text != null) {
                    guarantee_text.setText("-");
                }
            }
        } else {
            // The cash card shows available balance, stock value and total asset in its three
            // fields.
            if (TradeAccountEnum.CASH.type.equals(selectedAccount.acctype)
                    || TradeAccountEnum.CUST.type.equals(selectedAccount.acctype)) {
                MediumTextView balanceText = (MediumTextView) accountDescLayout.findViewById(R.id.text_account_balance);
                if (balanceText != null) {
                    balanceText.setText(NumberUtils.formatMoney(account.available_balance));
                }
                MediumTextView stockMarketvalueText = (MediumTextView) accountDescLayout.findViewById(R.id.text_stock_marketvalue);
                if (stockMarketvalueText != null) {
                    stockMarketvalueText.setText(NumberUtils.formatMoney(account.stock_value));
                }
                MediumTextView countpriceText = (MediumTextView) accountDescLayout.findViewById(R.id.text_account_countprice);
                if (countpriceText != null) {
                    countpriceText.setText(NumberUtils.formatMoney(account.total_asset));
                }
            } else if (TradeAccountEnum.MRGN.type.equals(selectedAccount.acctype)) {
                MediumTextView balanceText = (MediumTextView) accountDescLayout.findViewById(R.id.text_account_balance);
                if (balanceText != null) {
                    balanceText.setText(NumberUtils.formatMoney(account.total_asset));
                }
                MediumTextView total_liabilities_text = (MediumTextView) accountDescLayout.findViewById(R.id.text_trade_account_total_liabilities);
                if (total_liabilities_text != null) {
                    total_liabilities_text.setText(NumberUtils.formatMoney(account.available_balance));
                }
                MediumTextView financing_text = (MediumTextView) accountDescLayout.findViewById(R.id.text_trade_account_financing);
                if (financing_text != null) {
                    financing_text.setText(NumberUtils.formatMoney(account.stock_value));
                }
                MediumTextView guarantee_text = (MediumTextView) accountDescLayout.findViewById(R.id.text_trade_account_guarantee);
                if (guarantee_text != null) {
                    guarantee_text.setText(NumberUtils.formatMoney(account.credit_limit));
                }
            }
        }

    }

    // Camera distance is 16000 times the screen density, for example 32000 at density 2.0. Both
    // faces get the same distance so they rotate with the same perspective, and a larger distance
    // keeps the flipped card from looking stretched.
    private void initCardCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;

        accountDescLayout.setCameraDistance(scale);
        accountListLayout.setCameraDistance(scale);
    }

}
