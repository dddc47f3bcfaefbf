/*
 * Runs the trade tab's asset screen, which shows one of three states: an account-opening web page,
 * a trade-password or fingerprint re-login panel when the default account's session is missing or
 * rejected, or the tabbed overview in AccountOverviewCategoryFragment. onCreateView, requestData
 * and the EventBus login and logout handlers mostly lead into checkActivityReceive,
 * loadDefaultAccount or showLoginView. Those read the stored accounts from UserConfig and treat
 * the first one as the default. AccountOverviewPresenter fetches the data, and the error code in
 * each StockOverviewEvent or FundOverviewEvent result decides whether the re-login panel appears.
 * EventBus is registered in onCreateView and released in onDestroyView.
 */
package com.melledex.zytx.module.main.trade.module;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.TradeAccountEnum;
import com.melledex.zytx.context.WebFragmentPageIndexEnum;
import com.melledex.zytx.event.message.AppMsgUpdateEvent;
import com.melledex.zytx.event.trade.FundOverviewEvent;
import com.melledex.zytx.event.trade.StockOrderEvent;
import com.melledex.zytx.event.trade.StockOverviewEvent;
import com.melledex.zytx.event.trade.TradeAccountChangeEvent;
import com.melledex.zytx.event.user.CompleteProfilesEvent;
import com.melledex.zytx.event.user.ExitTradeEvent;
import com.melledex.zytx.event.user.HeadPortraitChangeEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.AccountTypeModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.badger.Badger;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.main.person.ContactCustomerManager;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.account.finger.FingerLoginPresenter;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.account.ui.IBindAccountView;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyActivity;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperFragment;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.CmbiSoftKeyboardUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NetUtils;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产总览页面
 */
public class AccountOverviewFragment extends ModuleFragment
        implements IBindAccountView, ConnectivityChangeListener, ScreenAutoTracker {

    /**
     * Inflated layout; showLoginExpireLayout looks up the re-login panel inside it only when the
     * panel is first needed.
     */
    private View rootView;
    private ImageView imgMessageView, imgSearch;
    private LinearLayout topBarLayout;
    private FrameLayout contentLayout;
    /**
     * Holds the account-opening WebViewWrapperFragment; it is made visible only when
     * displayOpenAccountStatus finds open-account records.
     */
    private FrameLayout loginLayoutContainer;
    // 是否用户主动切换登录账号
    private boolean isUserSwitchLogin = false;
    /**
     * Re-login panel, bound on first use by showLoginExpireLayout and set back to null whenever it
     * is dismissed after a successful result or a logout, so the next display rebinds its
     * listeners and clears autoChangeFingerLoginAccounts. Its view tag holds the last 10706 error
     * message, so the related dialog appears only once per run of such errors.
     */
    private FrameLayout loginExpireLayout;
    //显示已登录的状态的头像
    private SimpleDraweeView headPortraitView;
    //切换已登录的账户ID
    private TextView accountTypeView, accountIdView;
    //账户信息布局
    private View accountLayout;
    //客服入口
    private View btn_customer_service_flag_view;
    private ImageView contactCustomerView;
    private ContactCustomerManager contactCustomerManager;

    /**
     * Spinner shown by showLoaddingDialog; the overview event handlers hide it on any result, and
     * hideLoaddingDialogRunnable hides it after 10 seconds if no result arrives.
     */
    private CmbiLoaddingView loaddingView;
    /**
     * Hosts the overview tabs; as the request code below maps them, index 0 to 2 are the HK, US
     * and ZHT stock tabs, 3 is the fund overview and 4 is the cash note.
     */
    private AccountOverviewCategoryFragment categoryFragment;
    /**
     * Created when displayOpenAccountStatus first needs it, and found again by its class-name tag
     * after the fragment is recreated.
     */
    private WebViewWrapperFragment webViewFragment;
    // 上次显示登录页面的时间
    private long lastShowLoginViewTime = 0l;
    // 上一次检测是否激活的时间
    private long lastCheckActivityReceiveTime = 0;
    // 上次弹出网络异常提示的时间
    private long lastShowNetworkErrorToastTime = 0l;

    /**
     * Account picker; its change listener switches the default trade account and refreshes the
     * data for it.
     */
    private AccountOverviewPopupWindow accountOverviewPopupWindow;
    /**
     * Account whose data is being requested: loadDefaultAccount sets it to the first stored
     * account, the picker callback replaces it, and logout clears it.
     */
    private TradeAccountModel defaultTradeAccount;
    /**
     * Account shown in the header; receiveStockOverviewEvent ignores results whose account id
     * differs from it.
     */
    private String currAccountId;
    // 登录失效的账户id
    private String currExpireAccountId;
    private TextView message_num;
    /**
     * Inside the re-login panel the password and fingerprint layouts are switched as a pair: each
     * switch makes one visible and hides the other.
     */
    private LinearLayout passwordLoginLayout;
    private LinearLayout fingerLoginLayout;
    /**
     * Tapping it starts fingerprint authentication; code also passes it to clickListenerForSingle
     * to start the prompt without a tap.
     */
    private LinearLayout fingerLoginClickLayout;
    //使用密码登录
    private TextView usePasswordLoginView;
    //使用指纹
    private TextView useFingerLoginView;

    /**
     * Hides the spinner only while the fragment is still added; it is posted with a 10-second
     * delay as a timeout.
     */
    private Runnable hideLoaddingDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && loaddingView != null) {
                loaddingView.setVisibility(View.GONE);
            }
        }
    };
    // 自动切换过指纹登录的账户缓存
    private List<String> autoChangeFingerLoginAccounts = new ArrayList<>();

    /**
     * With lastToastErrorMessageTime, this stops the same stock overview error from being toasted
     * twice within 3 seconds. For example, a message at 0 s and the same one at 2 s give one
     * toast; a repeat at 3.5 s shows again.
     */
    private String lastToastErrorMessage = null;
    private long lastToastErrorMessageTime = 0;

    /**
     * 展示开户中的开户状态
     */
    private void displayOpenAccountStatus() {
        // Both containers start hidden. With neither open-account records nor trade accounts, the
        // screen is left with only the search button.
        loginLayoutContainer.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        imgSearch.setVisibility(View.VISIBLE);

        // Records whose account id starts with E or e are dropped before the decision below.
        List<OpenAccountModel> openAccountModels = removeEsopOpenAccountList(getOpenAccountFromSP());
        // If the child fragment manager cannot start a transaction, the method stops after hiding
        // the views above.
        FragmentTransaction tx = null;
        try {
            tx = this.getChildFragmentManager().beginTransaction();
        } catch (Exception e) {

        }

        if (tx == null) {
            return;
        }
        // Open-account records exist, so the web page is shown in loginLayoutContainer.
        if (null != openAccountModels && !openAccountModels.isEmpty()) {
            loginLayoutContainer.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            // The fragment may have survived recreation under its class-name tag, so it is looked
            // up before a new one is built with the host-transformed entry URL and the trade page
            // index.
            if (webViewFragment == null) {
                webViewFragment = (WebViewWrapperFragment) this.getChildFragmentManager()
                        .findFragmentByTag(WebViewWrapperFragment.class.getSimpleName());
                if (webViewFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", HostTransformManager.appHostTransform(WebServerConstants.WEB_OPEN_ACCOUNT_GOLD_ENTRY_URL));
                    webViewFragment = (WebViewWrapperFragment) Fragment.instantiate(getActivity(), WebViewWrapperFragment.class.getName(), bundle);
                    webViewFragment.setPageIndex(WebFragmentPageIndexEnum.TRADE_PAGE.pageIndex);
                    tx.add(loginLayoutContainer.getId(), webViewFragment, webViewFragment.getClass().getSimpleName());
                }
            } else {
                // With an existing fragment, reload it if it already shows the entry page;
                // otherwise navigate it to the entry page.
                String url = webViewFragment.getUrl();
                String entryUrl = HostTransformManager.appHostTransform(WebServerConstants.WEB_OPEN_ACCOUNT_GOLD_ENTRY_URL);
                if (entryUrl.equals(url)) {
                    webViewFragment.reloadUrl();
                } else {
                    webViewFragment.loadUrl(WebServerConstants.WEB_OPEN_ACCOUNT_GOLD_ENTRY_URL);
                }
            }
            // Attach and show are added only when needed, so an unchanged fragment leaves the
            // transaction empty.
            if (webViewFragment.isDetached()) {
                tx.attach(webViewFragment);
            }
            if (webViewFragment.isHidden()) {
                tx.show(webViewFragment);
            }
        } else {
            // No open-account records but trade accounts exist: control passes to
            // checkActivityReceive and the method returns without committing the transaction.
            ArrayList<TradeAccountModel> tradeAccountModelArrayList = UserConfig.getTradeAccountList(
                    AppContext.appContext);
            if (null != tradeAccountModelArrayList && !tradeAccountModelArrayList.isEmpty()) {
                checkActivityReceive();
                return;
            }
        }
        // commitAllowingStateLoss lets the change go through even after the activity state has
        // been saved; an empty transaction is not committed.
        if (!tx.isEmpty()) {
            tx.commitAllowingStateLoss();
        }
    }


    /**
     * Opens the message center with the host-transformed URL tagged with the trade page as origin,
     * plus the device serial, the user token, no toolbar and needCheckOffline set to "1"; unread
     * numbers are added only when AppConfig.getPrivacyStatement() is true.
     */
    private void goNewCenterMessage() {
        String url = HostTransformManager.appHostTransform(ServerApiConstants.KAPIHostForWeb+ ServerApiConstants.URL_MESSAGE_CENTER_YX);
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlUtil.addFromPageToUrl(url, "交易"));
        bundle.putString("deviceId", SerialUtil.getSerial());
        bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
        bundle.putBoolean("toolbar", false);
        bundle.putString("needCheckOffline", "1");
        //消息中心未读消息
        if (AppConfig.getPrivacyStatement()) {
            bundle.putString("unReadNum", UnReadNumManager.getInstance().getUnReadMessageArray());
        }

        UITools.openMessagePage(getActivity(), IMWebViewWrapperActivity.class, bundle);
    }


    /**
     * Acts only once the re-login panel has been bound, and targets that panel's password field.
     */
    private void hideSecurityKeyboard() {
        if (loginExpireLayout != null) {
            EditText input_trade_password = (EditText) loginExpireLayout.findViewById(R.id.input_trade_password);
            CmbiSoftKeyboardUtil.hideSecurityKeyboard(input_trade_password);
        }
    }

    /**
     * Adds, attaches or shows the category fragment in content_layout as needed, then loads the
     * default account. Any exception is swallowed, and loadDefaultAccount is then skipped.
     */
    private void initAccountOverview(boolean fromOnCreate) {
        try {
            accountLayout.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            // Reuses the instance kept in the field or found by tag; setAccountOverviewFragment is
            // called only for a newly created instance.
            if (categoryFragment == null) {
                categoryFragment = (AccountOverviewCategoryFragment) this.getChildFragmentManager()
                        .findFragmentByTag(AccountOverviewCategoryFragment.class.getSimpleName());
                if (categoryFragment == null) {
                    categoryFragment = AccountOverviewCategoryFragment.newInstance(null);
                    categoryFragment.setAccountOverviewFragment(this);
                }
            }
            if (!categoryFragment.isAdded()) {
                transaction.add(R.id.content_layout, categoryFragment, categoryFragment.getClass().getSimpleName());
            }
            if (categoryFragment.isDetached()) {
                transaction.attach(categoryFragment);
            }

            if (categoryFragment.isHidden()) {
                transaction.show(categoryFragment);
            }
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
            }

            loadDefaultAccount(fromOnCreate);
        } catch (Exception e) {

        }
    }

    /**
     * Creates the account picker and defines what choosing an account does.
     */
    private void initAccountOverviewPopupWindow() {
        accountOverviewPopupWindow = new AccountOverviewPopupWindow(this.getActivity());
        accountOverviewPopupWindow.setAccountChangeListener(new AccountOverviewPopupWindow.OnAccountChangeListener() {
            @Override
            public void onAccountChange(int index, TradeAccountModel model) {
                // Header label: CASH and CUST accounts both show the CASH description, MRGN shows
                // the MRGN description, and any other type keeps the previous label text.
                if (null != model) {
                    if (TradeAccountEnum.CASH.type.equalsIgnoreCase(model.acctype) || TradeAccountEnum.CUST.type.equalsIgnoreCase(model.acctype)) {
                        accountTypeView.setText(TradeAccountEnum.CASH.desc);
                    } else if (TradeAccountEnum.MRGN.type.equalsIgnoreCase(model.acctype)) {
                        accountTypeView.setText(TradeAccountEnum.MRGN.desc);
                    }
                    accountIdView.setText("(" + model.accountid + ")");
                    accountIdView.setVisibility(View.VISIBLE);
                    currAccountId = model.accountid;

                    // TradeAccountChangeEvent is posted on every selection, even when the same
                    // account is picked again.
                    TradeAccountChangeEvent event = new TradeAccountChangeEvent();
                    event.accountId = currAccountId;
                    EventBus.getDefault().post(event);

                    // Only a different account becomes the new default. It is stored through
                    // UITools.setAccountDefault, and a StockOrderEvent with isRequestSuccessful
                    // false is posted for it before any new data is requested.
                    if (null == defaultTradeAccount || !model.accountid.equalsIgnoreCase(defaultTradeAccount.accountid)) {
                        defaultTradeAccount = model;
                        UITools.setAccountDefault(AppContext.appContext, defaultTradeAccount.accountid);
                        StockOrderEvent stockOrderEvent = new StockOrderEvent();
                        stockOrderEvent.isRequestSuccessful = false;
                        stockOrderEvent.accountId = defaultTradeAccount.accountid;
                        EventBus.getDefault().post(stockOrderEvent);

                        // With no stored session the re-login panel opens at once, with
                        // isChangeAccountSession true so the fingerprint prompt may start by
                        // itself.
                        if (TextUtils.isEmpty(defaultTradeAccount.sessionid)) {
                            showLoginExpireLayout(defaultTradeAccount.accountid, true, false);
                        } else {
                            // Otherwise the session is checked with the server first, and only a
                            // valid session leads to data requests.
                            AccountOverviewPresenter.getInstance().queryTradeAccountEffective(getActivity(), defaultTradeAccount.accountid, defaultTradeAccount.sessionid,
                                    new IJavaResponseHandler<String>() {
                                        @Override
                                        public void onResponseFail(String errorCode, String errorMessage) {
                                            // defaultTradeAccount is read again from UserConfig if
                                            // it was set to null while the request ran, as the
                                            // logout branch of onUserLoginState does.
                                            if (null == defaultTradeAccount) {
                                                defaultTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                                            }
                                            if (null != defaultTradeAccount) {
                                                showLoginExpireLayout(defaultTradeAccount.accountid, true, false);
                                            }
                                        }

                                        @Override
                                        public void onResponseSuccess(String response) {
                                            // A valid session shows the spinner and refreshes all
                                            // three stock markets, the order list and the fund
                                            // overview for the new default account.
                                            showLoaddingDialog();
                                            AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, defaultTradeAccount, "HK");
                                            AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, defaultTradeAccount, "US");
                                            AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, defaultTradeAccount, "ZHT");
                                            AccountOverviewPresenter.getInstance().queryStockOrder(defaultTradeAccount);
                                            AccountOverviewPresenter.getInstance().requestFundOverview(defaultTradeAccount);
                                        }

                                        // Numeric-code failures and server errors are ignored
                                        // here, leaving the current screen unchanged.
                                        @Override
                                        public void onResponseFail(int errorCode, String errorMessage) {

                                        }

                                        @Override
                                        public void onServerError(String errorMessage) {

                                        }
                                    });
                        }
                    }
                    // 统计上报交易身份
                    if (!checkTradeAccountHasMarket(model.accountid)) {
                        // Runs only when checkTradeAccountHasMarket returns false. That method
                        // returns true on any read or parse failure, so missing market metadata
                        // means no report.
                        StatisticsHelper.getInstance().stockMarketRole(model.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext), model.aecode, model.accountid, model.margin_max,
                                model.acctype, UserConfig.getUserID(AppContext.appContext));
                    }
                }
            }
        });
    }

    /**
     * Takes the first stored trade account as the default and refreshes the data for the current
     * tab. Tab index -1 checks the session and then requests all three markets. 0, 1 and 2 request
     * HK, US and ZHT directly. 3 refreshes the fund overview unless the call comes from creation,
     * and any other index requests nothing.
     */
    private void loadDefaultAccount(boolean isFromOnCreate) {
        accountLayout.setVisibility(View.VISIBLE);
        imgSearch.setVisibility(View.VISIBLE);

        ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
        TradeAccountModel tradeAccount = null;
        if (null != accountModelArrayList && !accountModelArrayList.isEmpty()) {
            tradeAccount = accountModelArrayList.get(0);
        }
        // Assigned even when null, so an empty account list clears the default.
        defaultTradeAccount = tradeAccount;
        if (null != tradeAccount) {
            Bundle bundle = new Bundle();
            bundle.putString("accountId", tradeAccount.accountid);
            // The category fragment receives the account id through a bundle.
            categoryFragment.setBundle(bundle);

            if (TradeAccountEnum.CASH.type.equalsIgnoreCase(tradeAccount.acctype) || TradeAccountEnum.CUST.type.equalsIgnoreCase(tradeAccount.acctype)) {
                accountTypeView.setText(TradeAccountEnum.CASH.desc);
            } else if (TradeAccountEnum.MRGN.type.equalsIgnoreCase(tradeAccount.acctype)) {
                accountTypeView.setText(TradeAccountEnum.MRGN.desc);
            }
            accountIdView.setText("(" + tradeAccount.accountid + ")");
            accountIdView.setVisibility(View.VISIBLE);
            currAccountId = tradeAccount.accountid;

            // Reloads the picker's list if the picker exists; otherwise creates it.
            if (null != accountOverviewPopupWindow) {
                accountOverviewPopupWindow.loadTradeAccount();
            } else {
                initAccountOverviewPopupWindow();
            }
            // Example: currentItem 1 gives tabCode "US" and 2 gives "ZHT". Any other value keeps
            // "HK", but -1 takes the separate session-check branch below instead.
            int currentItem = categoryFragment.getCurrentItem();
            String tabCode = "HK";
            if (currentItem == 1) {
                tabCode = "US";
            } else if (currentItem == 2) {
                tabCode = "ZHT";
            }
            // Indexes up to 2, including -1, also query the order list right after the overview
            // request or session check has been started.
            if (currentItem <= 2) {
                if (currentItem == -1) {
                    AccountOverviewPresenter.getInstance().queryTradeAccountEffective(getActivity(), defaultTradeAccount.accountid, defaultTradeAccount.sessionid,
                            new IJavaResponseHandler<String>() {
                                @Override
                                public void onResponseFail(String errorCode, String errorMessage) {
                                    if (null == defaultTradeAccount) {
                                        defaultTradeAccount = UserConfig.getDefaultAccount(AppContext.appContext);
                                    }
                                    if (null != defaultTradeAccount) {
                                        // isFromOnCreate is passed on so that, during creation,
                                        // the automatic fingerprint prompt is delayed by 500 ms.
                                        showLoginExpireLayout(defaultTradeAccount.accountid, true, isFromOnCreate);
                                    }
                                }

                                @Override
                                public void onResponseSuccess(String response) {
                                    AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, defaultTradeAccount, "HK");
                                    AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, defaultTradeAccount, "US");
                                    AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, defaultTradeAccount, "ZHT");
                                }

                                @Override
                                public void onResponseFail(int errorCode, String errorMessage) {

                                }

                                @Override
                                public void onServerError(String errorMessage) {

                                }
                            });
                } else {
                    AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, tradeAccount, tabCode);
                }

                AccountOverviewPresenter.getInstance().queryStockOrder(tradeAccount);
            } else if (currentItem == 3 && !isFromOnCreate) {
                refreshFundData(tradeAccount);
            }
        }

        // With no account there is no request to wait for, so the spinner is hidden.
        if (null == tradeAccount) {
            loaddingView.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments are set only when a bundle is given; getArguments() is later passed to
     * TTLLoginPresenter.loginByTradeAccount.
     */
    public static AccountOverviewFragment newInstance(Bundle bundle) {
        AccountOverviewFragment fragment = new AccountOverviewFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Removes from the list itself every record whose account id starts with E or e, and returns
     * that same list; null or empty input comes back unchanged. Example: ids [E1, 123, e2] leave
     * [123]. If anything throws, the list is returned as it stands at that point.
     */
    private List<OpenAccountModel> removeEsopOpenAccountList(List<OpenAccountModel> openAccountModels) {
        try {
            if (null != openAccountModels && openAccountModels.size() > 0) {
                List<OpenAccountModel> esopAccountList = null;
                for (int i = 0; i < openAccountModels.size(); i++) {
                    if (openAccountModels.get(i) != null && openAccountModels.get(i).accountid != null
                            && (openAccountModels.get(i).accountid.startsWith("E") || openAccountModels.get(i).accountid
                            .startsWith("e"))) {
                        if (esopAccountList == null) {
                            esopAccountList = new ArrayList<>();
                        }
                        esopAccountList.add(openAccountModels.get(i));
                    }
                }
                if (esopAccountList != null) {
                    openAccountModels.removeAll(esopAccountList);
                }
            }
        } catch (Exception ex) {

        }

        return openAccountModels;

    }

    /**
     * Shows the unread count on the message icon. Zero or less hides it, 1 to 99 shows the number
     * (42 shows "42"), and 100 or more shows the homefragment_moremessage text. The raw number
     * also goes to Badger.updateBadgerCount.
     */
    private void setMessageNum(int num) {
        // Before onCreateView has run the view is null; the method then returns and the launcher
        // badge is not updated either.
        if (message_num == null) {

            return;
        }
        if (num <= 0) {
            message_num.setVisibility(View.GONE);
        } else if (num < 100) {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText("" + num + "");
        } else {
            message_num.setVisibility(View.VISIBLE);
            message_num.setText(R.string.homefragment_moremessage);
        }
        Badger.updateBadgerCount(num);

    }

    /**
     * Each call restarts the 10-second timeout. Calls at 0 s and 4 s hide the spinner at 14 s,
     * unless a result hides it first.
     */
    private void showLoaddingDialog() {
        if (isAdded() && null != loaddingView) {
            loaddingView.setVisibility(View.VISIBLE);
            loaddingView.removeCallbacks(hideLoaddingDialogRunnable);// 每次都移除一次,再发起新的
            loaddingView.postDelayed(hideLoaddingDialogRunnable, 10000);
        }
    }

    /**
     * Shows the trade-password re-login panel for one account in place of the overview; an empty
     * account id does nothing. isChangeAccountSession lets the fingerprint prompt start by itself,
     * and isFromOnCreate delays that start by 500 ms. Listeners bound once read
     * currExpireAccountId, which every call updates. The login button's listener is bound again on
     * each call so that it captures the new account id.
     */
    private void showLoginExpireLayout(final String accountIdTemp,
                                       final boolean isChangeAccountSession,
                                       boolean isFromOnCreate) {
        if (TextUtils.isEmpty(accountIdTemp)) {
            return;
        }
        // Set before any binding so the forget-password and fingerprint handlers act on this
        // account.
        currExpireAccountId = accountIdTemp;
        // loginExpireLayout only init one time
        if (loginExpireLayout == null) {
            // Binding a fresh panel also resets the record of accounts already switched to
            // fingerprint.
            autoChangeFingerLoginAccounts.clear();

            loginExpireLayout = (FrameLayout) rootView.findViewById(R.id.login_expire_layout);

            // 忘记密码按钮事件绑定
            final View forgetPasswordView = loginExpireLayout.findViewById(R.id.forget_password_view);
            forgetPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disables the view against repeat taps, reports the click to analytics and
                    // opens the reset-password page with PasswordType=1.
                    ViewClickEnableUtil.setViewDisableStatus(forgetPasswordView);
                    SensorsDataSendUtils.sendCustomClickData("忘记密码", "验证证券账户交易密码页（用户态）", "button");
                    String url = WebServerConstants.WEB_RESET_PASSWORD + "?PasswordType=1";
                    if (!TextUtils.isEmpty(currExpireAccountId)) {
                        try{
                            // The account id is Base64-encoded with the URL-safe alphabet and no
                            // line wrapping so it fits in the query string; if encoding throws,
                            // the page opens without the account parameter.
                            String temp = Base64.encodeToString(currExpireAccountId.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                            url += "&account=" + temp;
                        } catch (Exception e) {

                        }
                    }
                    UITools.intentWebWrapperActivity(getActivity(), getString(R.string.text_forget_password),
                            url, null, false, true, false, false, null);
                }
            });

            // 密码明文/密文切换
            final EditText pwdInputView = (EditText) loginExpireLayout.findViewById(R.id.input_trade_password);// 账户密码View
            final ImageView pwdEyeView = (ImageView) loginExpireLayout.findViewById(R.id.account_password_eye_view);
            // The first eye icon follows the field's current input type: open only for
            // visible-password text.
            if (pwdInputView.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                pwdEyeView.setImageResource(R.drawable.icon_eye_open_black);
            } else {
                pwdEyeView.setImageResource(R.drawable.icon_eye_close_black);
            }
            pwdEyeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches between the visible-password and password variations of text input.
                    if (pwdInputView.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        pwdInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // 切换后将EditText光标置于末尾
                        pwdInputView.setSelection(pwdInputView.getText().toString().length());
                        pwdEyeView.setImageResource(R.drawable.icon_eye_open_black);
                    } else {
                        pwdInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // 切换后将EditText光标置于末尾
                        pwdInputView.setSelection(pwdInputView.getText().toString().length());
                        pwdEyeView.setImageResource(R.drawable.icon_eye_close_black);
                    }
                }
            });

            // Tapping the account label opens TradeAccountPasswordVerifyActivity in select mode,
            // as tapping the header account layout does.
            loginExpireLayout.findViewById(R.id.account_id_view).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginType", "select");
                    UITools.intent(getActivity(), TradeAccountPasswordVerifyActivity.class, bundle);
                }
            });
        }

        //处理指纹密码登录的布局
        String fingerLoginBioToken = UserConfig.getFingerLoginBioToken();
        // Fingerprint is offered only when a bio token is stored, the BIO_LOGIN_SWITCH switch is
        // on (off by default) and the device reports fingerprint hardware. If any check fails, a
        // stored token is deleted and only the password layout is shown.
        if (TextUtils.isEmpty(fingerLoginBioToken) || !AppConfig.getSwitch("BIO_LOGIN_SWITCH", false)
                || !FingerLoginManager.getInstance().isHardwareDetected()) {
            if (!TextUtils.isEmpty(fingerLoginBioToken)) {
                UserConfig.setFingerLoginBioToken("");
                UserConfig.clearCacheBioToken();
            }
            // These layouts are looked up in onCreateView; the null check covers calls made before
            // that.
            if (passwordLoginLayout != null) {
                passwordLoginLayout.setVisibility(View.VISIBLE);
                fingerLoginLayout.setVisibility(View.GONE);
                useFingerLoginView.setVisibility(View.GONE);
            }
        } else {
            // The account is checked asynchronously, so the layout only changes inside these
            // callbacks.
            TTLLoginPresenter.checkLoginName(accountIdTemp, null, new TTLLoginPresenter.IAccountCheckResultCallback() {
                @Override
                public void onCheckFail() {
                    if (passwordLoginLayout != null) {
                        passwordLoginLayout.setVisibility(View.VISIBLE);
                        fingerLoginLayout.setVisibility(View.GONE);
                        useFingerLoginView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCheckSuccess(AccountTypeModel model) {
                    // 检测bio token是否为空
                    if (!TextUtils.isEmpty(UserConfig.getFingerLoginBioToken())) {
                        if (useFingerLoginView != null) {
                            useFingerLoginView.setVisibility(View.VISIBLE);
                        }

                        // Switches to the fingerprint layout by itself only the first time for
                        // each account since the panel was bound; later displays keep whichever
                        // layout was last chosen.
                        if (!autoChangeFingerLoginAccounts.contains(accountIdTemp)) {
                            if (passwordLoginLayout != null) {
                                autoChangeFingerLoginAccounts.add(accountIdTemp);
                                passwordLoginLayout.setVisibility(View.GONE);
                                fingerLoginLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // During creation the prompt is posted 500 ms later on the main handler,
                        // and its conditions are checked again when it runs.
                        if (isFromOnCreate) {
                            AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The prompt starts only when no 10706 state is active, this
                                    // call allowed automatic start, and the fingerprint layout is
                                    // still visible.
                                    if (!UITools.isExchangeHealthCheck && isChangeAccountSession && fingerLoginLayout != null &&
                                            fingerLoginLayout.getVisibility() == View.VISIBLE) {
                                        clickListenerForSingle.onSingleClick(fingerLoginClickLayout);
                                    }
                                }
                            }, 500);
                        } else {
                            // Same conditions, checked immediately.
                            if (!UITools.isExchangeHealthCheck && isChangeAccountSession && fingerLoginLayout != null &&
                                    fingerLoginLayout.getVisibility() == View.VISIBLE) {
                                clickListenerForSingle.onSingleClick(fingerLoginClickLayout);
                            }
                        }
                    } else {
                        // The token was cleared in the meantime, so only password login is shown.
                        if (passwordLoginLayout != null) {
                            passwordLoginLayout.setVisibility(View.VISIBLE);
                            fingerLoginLayout.setVisibility(View.GONE);
                            useFingerLoginView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // account ID
        TextView accountIdView = (TextView) loginExpireLayout.findViewById(R.id.account_id_view);
        // The label shows the type description followed by the id in parentheses, for example the
        // CASH description then "(123)". Unknown types and accounts missing from UserConfig show
        // the bare id.
        TradeAccountModel tradeAccount = UserConfig.getAccountInfo(AppContext.appContext, accountIdTemp);
        String accountTypeName = "";
        if (tradeAccount != null) {
            if (TradeAccountEnum.CASH.type.equalsIgnoreCase(tradeAccount.acctype) || TradeAccountEnum.CUST.type.equalsIgnoreCase(tradeAccount.acctype)) {
                accountTypeName = TradeAccountEnum.CASH.desc;
            } else if (TradeAccountEnum.MRGN.type.equalsIgnoreCase(tradeAccount.acctype)) {
                accountTypeName = TradeAccountEnum.MRGN.desc;
            }
            if (!TextUtils.isEmpty(accountTypeName)) {
                accountIdView.setText(accountTypeName + "(" + accountIdTemp + ")");
            } else {
                accountIdView.setText(accountIdTemp);
            }
        } else {
            accountIdView.setText(accountIdTemp);
        }

        // account login button
        final EditText passwordView = (EditText) loginExpireLayout.findViewById(R.id.input_trade_password);// 账户密码View

        // The listener is replaced on each call, so it logs in the account passed this time.
        final Button accountLoginButton = (Button) loginExpireLayout.findViewById(R.id.account_login_btn);
        accountLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsDataSendUtils.sendWebClickLoginData("交易登录", "验证证券账户交易密码页（用户态）");
                String password = passwordView.getText().toString();
                // An empty password only shows a toast. Otherwise the button is disabled, the
                // keyboard hidden and the login request sent with this fragment as the
                // IBindAccountView.
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.getInstance().makeText(R.string.toast_password_isempty);
                } else {
                    ViewClickEnableUtil.setViewDisableStatus(accountLoginButton);
                    hideSecurityKeyboard();
                    TTLLoginPresenter.loginByTradeAccount(accountIdTemp, password,
                            getActivity(), AccountOverviewFragment.this, getArguments());
                }
            }
        });
        // The panel replaces both the overview content and the header account layout.
        loginExpireLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        SensorsDataSendUtils.sendPageview_loginData("验证证券账户交易密码页（用户态）");

        // 禁止截屏
        if (getActivity() != null && getActivity().getWindow() != null && !LogTool.isEnablePrint()) {
            // FLAG_SECURE is not set while log printing is enabled; each place that dismisses the
            // panel clears it again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Shared click handler for the header, search, customer-service, message, password and
     * fingerprint views; it picks the action by comparing the view's identity. Code also calls it
     * directly with fingerprintLoginClickLayout or usePasswordLoginView to start the prompt or
     * switch to password login.
     */
    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // The header account layout opens TradeAccountPasswordVerifyActivity in select mode.
            if (v == accountLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("loginType", "select");
                UITools.intent(getActivity(), TradeAccountPasswordVerifyActivity.class, bundle);
            } else if (v == imgSearch) {
                Bundle mbundle = new Bundle();
                mbundle.putString("pre_page", "交易");
                mbundle.putString("page_title", "综合搜索");
                UITools.intent(getActivity(), SearchActivity.class, mbundle);
            } else if (v == contactCustomerView) {
                // 神策数据统计
                if (loginExpireLayout != null && loginExpireLayout.getVisibility() == View.VISIBLE) {
                    // The analytics event name depends on whether the re-login panel is showing.
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_TradingLogin_CustomerService"
                            , "交易-登录证券户口-客服入口", null);
                } else {
                    SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_Trade_CustomerService"
                            , "交易-客服入口", null);
                }

                Bundle mbundle = new Bundle();
                mbundle.putString("pre_page", "交易");
                mbundle.putString("page_title", "客服入口");
                UITools.intentMessageCenter(getActivity(), mbundle);
            } else if (v == imgMessageView) {
                goNewCenterMessage();
            } else if (v == usePasswordLoginView) {//使用密码登录
                passwordLoginLayout.setVisibility(View.VISIBLE);
                fingerLoginLayout.setVisibility(View.GONE);
            } else if (v == useFingerLoginView) {//使用指纹登录
                // Switching to fingerprint starts the prompt at once by calling this handler again
                // with the fingerprint view.
                passwordLoginLayout.setVisibility(View.GONE);
                fingerLoginLayout.setVisibility(View.VISIBLE);
                clickListenerForSingle.onSingleClick(fingerLoginClickLayout);
            } else if (v == fingerLoginClickLayout) {//手指放上开始启动指纹登录
                // Starts fingerprint authentication; the results come back through the callback
                // below.
                FingerLoginManager.getInstance()
                        .authenticate(getActivity(), new FingerLoginManager.CheckFingerPrintCallback() {
                            @Override
                            public void onAuthenticationFailed(int errorTimes) {
                                // After 5 or more failed attempts, a non-cancelable dialog
                                // explains the error. Its button hides the fingerprint option and
                                // returns to password login. Any exception while building the
                                // dialog is swallowed.
                                if (errorTimes >= 5) {
                                    try {
                                        AlertDialogView alertDialogView = new AlertDialogView(getActivity());
                                        Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), alertDialogView);
                                        alertDialogView.setDialog(alertDialog);
                                        alertDialogView.setCloseButtonShow(false);
                                        alertDialogView.setTitle(R.string.text_notice_system);
                                        alertDialogView.setContent(R.string.text_finger_login_error_times);
                                        alertDialogView.setButtonText(R.string.btn_determine);
                                        alertDialogView.setClickRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                //设置不显示指纹图标
                                                useFingerLoginView.setVisibility(View.GONE);
                                                //显示密码登录界面
                                                passwordLoginLayout.setVisibility(View.VISIBLE);
                                                fingerLoginLayout.setVisibility(View.GONE);
                                            }
                                        });
                                        alertDialog.setCancelable(false);
                                        alertDialog.show();

                                    } catch (Exception e) {

                                    }
                                }
                            }

                            @Override
                            public void onAuthenticationSucceeded() {
                                // Logs in the account in currExpireAccountId with the stored bio
                                // token. On success this callback only hides the spinner. The
                                // panel is dismissed elsewhere, for example by onTradeAccountLogin
                                // or a successful overview event.
                                loaddingView.setVisibility(View.VISIBLE);
                                String bioToken = UserConfig.getFingerLoginBioToken();
                                FingerLoginPresenter.getInstance().loginByFingerPrint(getActivity(),
                                        currExpireAccountId, bioToken, new IJavaResponseHandler<String>() {
                                            @Override
                                            public void onResponseFail(String errorCode, String errorMessage) {
                                                loaddingView.setVisibility(View.GONE);
                                                if (!TextUtils.isEmpty(errorMessage)) {
                                                    ToastUtil.getInstance().makeText(errorMessage);
                                                }
                                                // Error AUTH200048 deletes the stored bio token and
                                                // switches to password login, so fingerprint is not
                                                // offered again until a new token is stored.
                                                if ("AUTH200048".equals(errorCode)) {
                                                    UserConfig.setFingerLoginBioToken("");
                                                    UserConfig.clearCacheBioToken();
                                                    clickListenerForSingle.onSingleClick(usePasswordLoginView);
                                                }
                                            }

                                            @Override
                                            public void onResponseSuccess(String response) {
                                                //隐藏菊花
                                                loaddingView.setVisibility(View.GONE);

                                            }

                                            @Override
                                            public void onResponseFail(int errorCode, String errorMessage) {
                                                loaddingView.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onServerError(String errorMessage) {
                                                loaddingView.setVisibility(View.GONE);
                                                if (!TextUtils.isEmpty(errorMessage)) {
                                                    ToastUtil.getInstance().makeText(errorMessage);
                                                }
                                            }
                                        });

                            }

                            // Fingerprint unavailable: error codes 1 and 2 each get their own
                            // message, and any other code gets a general one. The dialog's button
                            // forces password login.
                            @Override
                            public void onFingerPrintDisable(int errorCode) {
                                try {
                                    AlertDialogView alertDialogView = new AlertDialogView(getActivity());
                                    Dialog alertDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), alertDialogView);
                                    alertDialogView.setDialog(alertDialog);
                                    alertDialogView.setCloseButtonShow(false);
                                    alertDialogView.setTitle(R.string.text_notice_system);
                                    if (errorCode == 1) {
                                        alertDialogView.setContent(R.string.text_finger_print_disable3);
                                    } else if (errorCode == 2) {
                                        alertDialogView.setContent(R.string.text_finger_print_disable4);
                                    } else {
                                        alertDialogView.setContent(R.string.text_finger_print_disable);
                                    }
                                    alertDialogView.setButtonText(R.string.btn_determine);
                                    alertDialogView.setClickRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            //设置不显示指纹图标
                                            useFingerLoginView.setVisibility(View.GONE);
                                            //显示密码登录界面
                                            passwordLoginLayout.setVisibility(View.VISIBLE);
                                            fingerLoginLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();

                                } catch (Exception e) {

                                }
                            }
                        });
            }
        }
    };

    /**
     * Resets the fingerprint record and the panel binding, inflates the layout, wires the click
     * targets and registers with EventBus before building the overview. With stored trade accounts
     * it creates the picker, checks the account state and reports statistics. If the first account
     * then has no session, it shows the re-login panel without the automatic fingerprint prompt.
     * With no accounts it shows the login view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        autoChangeFingerLoginAccounts.clear();
        // Set to null so showLoginExpireLayout binds its listeners again against the new view
        // tree.
        loginExpireLayout = null;

        // Inflated without a parent view.
        rootView = inflater.inflate(R.layout.fragment_account_overview, null);
        mPageStateView = (LinearLayoutPageStateView) rootView.findViewById(R.id.page_state_view);
        topBarLayout = (LinearLayout) rootView.findViewById(R.id.top_bar_layout);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        loginLayoutContainer = (FrameLayout) rootView.findViewById(R.id.parent_login_layout_container);
        imgMessageView = (ImageView) rootView.findViewById(R.id.message_center);
        accountLayout = rootView.findViewById(R.id.account_layout);
        accountLayout.setOnClickListener(clickListenerForSingle);

        message_num = (TextView) rootView.findViewById(R.id.message_num);
        accountTypeView = (TextView) rootView.findViewById(R.id.account_type_view);
        accountIdView = (TextView) rootView.findViewById(R.id.account_id_view);
        imgSearch = (ImageView) rootView.findViewById(R.id.btn_search);
        imgSearch.setOnClickListener(clickListenerForSingle);
        contactCustomerView = (ImageView) rootView.findViewById(R.id.customer_service_btn);
        btn_customer_service_flag_view = rootView.findViewById(R.id.btn_customer_service_flag_view);
        contactCustomerView.setOnClickListener(clickListenerForSingle);
        imgMessageView.setOnClickListener(clickListenerForSingle);
        loaddingView = (CmbiLoaddingView) rootView.findViewById(R.id.progressbar_load);
        headPortraitView = (SimpleDraweeView) rootView.findViewById(R.id.drawee_icon);

        // The avatar URL goes through the host transformation before loading; with no URL the
        // layout's default image stays.
        String portraitUrl = UserConfig.getUserIcon(AppContext.appContext);
        if (!TextUtils.isEmpty(portraitUrl)) {
            String icon = HostTransformManager.appHostTransform(portraitUrl);
            Uri imageUri = Uri.parse(icon);
            headPortraitView.setImageURI(imageUri);
        }
        // 切换密码登录块
        passwordLoginLayout = (LinearLayout) rootView.findViewById(R.id.password_login_layout);
        fingerLoginLayout = (LinearLayout) rootView.findViewById(R.id.finger_print_login_layout);
        usePasswordLoginView = (TextView) rootView.findViewById(R.id.use_password_login);
        fingerLoginClickLayout = (LinearLayout) rootView.findViewById(R.id.finger_print_layout);
        useFingerLoginView = (TextView) rootView.findViewById(R.id.use_finger_print_login);
        usePasswordLoginView.setOnClickListener(clickListenerForSingle);
        fingerLoginClickLayout.setOnClickListener(clickListenerForSingle);
        useFingerLoginView.setOnClickListener(clickListenerForSingle);

        // Guarded because the fragment may still be registered from an earlier view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        contactCustomerView.setOnClickListener(clickListenerForSingle);
        // Adds the category fragment and loads the first account before the checks below run.
        initAccountOverview(true);

        ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
        if (null != accountModelArrayList && !accountModelArrayList.isEmpty()) {
            imgSearch.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);

            initAccountOverviewPopupWindow();
            // Passes true as the fromOnCreate flag; checkActivityReceive returns at once if it ran
            // within the last 500 ms.
            checkActivityReceive(true);
            if (null != accountModelArrayList.get(0)) {
                TradeAccountModel tradeAccountModel = accountModelArrayList.get(0);
                // 统计上报交易身份
                if (!checkTradeAccountHasMarket(tradeAccountModel.accountid)) {
                    StatisticsHelper.getInstance().stockMarketRole(tradeAccountModel.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext), tradeAccountModel.aecode, tradeAccountModel.accountid,
                            tradeAccountModel.margin_max, tradeAccountModel.acctype, UserConfig.getUserID(AppContext.appContext));
                }
                // No session: show the re-login panel with isChangeAccountSession false, so no
                // fingerprint prompt starts by itself.
                if (TextUtils.isEmpty(tradeAccountModel.sessionid)) {
                    showLoginExpireLayout(tradeAccountModel.accountid, false, false);
                }
            }
        } else {
            showLoginView();
        }

        if (AppConfig.getPrivacyStatement()) {

            // Uses the counts cached in UnReadNumManager; later updates arrive through
            // NotifyMessageCenterNum.
            if (null != UnReadNumManager.messageCenterNum) {
                setMessageNum(UnReadNumManager.messageCenterNum.num);
                updateCustomerServiceNum(UnReadNumManager.messageCenterNum.customerServiceNum);
            }

        }
        return rootView;
    }

    /**
     * Pushes the top bar below the status bar, using the measured height when it is above zero and
     * the size_status_bar_height dimension otherwise. The layout params object is changed in place
     * before the first layout pass.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 顶部栏留出状态栏高度
        int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarLayout.getLayoutParams();
        if (statusBarHeight > 0) {
            layoutParams.topMargin = statusBarHeight;
        } else {
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.size_status_bar_height);
        }
    }

    /**
     * Cancels pending requests tagged with this class name and unregisters from EventBus, so no
     * event reaches the destroyed views.
     */
    @Override
    public void onDestroyView() {
        ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    /**
     * Handles the login half of TradeAccountLoginEvent; onTradeAccountLogout receives the same
     * event and handles the empty-account half. If accounts remain, a visible re-login panel is
     * hidden but stays bound, screenshots are allowed again and the account state is checked
     * again. Otherwise the login view is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogin(TradeAccountLoginEvent event) {
        if (getActivity() == null || !isAdded()) {
            // 如果没有添加到Activity中或者Activity为空的情况下不需要处理
            return;
        }

        if (TextUtils.isEmpty(event.account)) {
            // 内部会处理登出事件
            return;
        }

        ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
        if (null != accountModelArrayList && !accountModelArrayList.isEmpty()) {
            if (loginExpireLayout != null && loginExpireLayout.getVisibility() == View.VISIBLE) {
                loginExpireLayout.setVisibility(View.GONE);
                hideSecurityKeyboard();
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
            contentLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            checkActivityReceive();
        } else {
            showLoginView();
        }
    }


    /**
     * 展示登录框
     */
    private synchronized void showLoginView() {
        // Logged out, missing token or offline: show the account-opening state at once. Logged in
        // and online: show the open-account state if its container is hidden; then, if
        // open-account records exist, reload the visible web page or display it again. Together
        // with synchronized, the 500 ms check makes a call within 500 ms of the previous one
        // return at once.
        if (System.currentTimeMillis() - lastShowLoginViewTime < 500) {
            // 防止短时间内重复调用导致重复添加 webViewFragment
            return;
        }
        lastShowLoginViewTime = System.currentTimeMillis();

        // A network state of 0 is handled the same as no connection.
        if (!UserConfig.getLoginState(AppContext.appContext)
                || TextUtils.isEmpty(UserConfig.getUserTokenForEncode(AppContext.appContext))
                || NetUtils.getNetworkState(AppContext.appContext) == 0
                || !NetUtils.isNetConnected(AppContext.appContext)) {
            // 如果未登录，直接显示登录框
            displayOpenAccountStatus();
        } else {
            // Shown here if the container is hidden; the branch below may call it again when the
            // web fragment is not visible.
            if (loginLayoutContainer != null && loginLayoutContainer.getVisibility() != View.VISIBLE) {
                displayOpenAccountStatus();
            }
            // 如果已经登录，优先检测账户信息
            List<OpenAccountModel> openAccountModels = removeEsopOpenAccountList(getOpenAccountFromSP());
            if (null != openAccountModels && !openAccountModels.isEmpty()) {
                if (webViewFragment != null
                        && webViewFragment.isAdded()
                        && !webViewFragment.isHidden()) {
                    webViewFragment.reloadUrl();
                } else {
                    displayOpenAccountStatus();
                }
            }

        }
    }

    /**
     * 隐藏登录容器与账户布局，仅显示搜索按钮
     */
    private synchronized void showLoginViewImmediately() {
        // Any exception from these view calls is swallowed.
        try {
            loginLayoutContainer.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Account check used by event handlers, with fromOnCreate false.
     */
    public void checkActivityReceive() {
        checkActivityReceive(false);
    }

    /**
     * 检测激活
     */
    public void checkActivityReceive(boolean fromOnCreate) {
        // Calls within 500 ms of the previous run are ignored, for example onCreateView's call
        // followed closely by an event.
        if (System.currentTimeMillis() - lastCheckActivityReceiveTime < 500) {
            return;
        }
        lastCheckActivityReceiveTime = System.currentTimeMillis();
        // Without a user token only the account-opening state can be shown.
        if (TextUtils.isEmpty(UserConfig.getUserTokenForEncode(AppContext.appContext))) {
            displayOpenAccountStatus();
        } else if (NetUtils.getNetworkState(AppContext.appContext) == 0
                || !NetUtils.isNetConnected(AppContext.appContext)) {
            // 如果无网络,直接检测本地账户信息
            loginLayoutContainer.setVisibility(View.GONE);
            // Offline: loads from the stored accounts without a server check of the session.
            loadDefaultAccount(fromOnCreate);
        } else {
            // Online with a default account: clear a showing web page to about:blank and load the
            // account. Online without one, nothing changes here.
            if (UserConfig.getDefaultAccount(AppContext.appContext) != null) {
                loginLayoutContainer.setVisibility(View.GONE);
                if (webViewFragment != null && webViewFragment.isAdded() && !webViewFragment.isHidden()) {
                    webViewFragment.loadUrl("about:blank");
                }
                loadDefaultAccount(fromOnCreate);
            }
        }
    }

    /**
     * Reloads the picker's account list so that its text follows the new language.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent event) {
        if (null != accountOverviewPopupWindow) {
            accountOverviewPopupWindow.loadTradeAccount();
        }
    }

    /**
     * Receives the same event as onTradeAccountLogin but acts only when the account is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogout(TradeAccountLoginEvent event) {
        if (getActivity() == null || !isAdded()) {
            // 如果没有添加到Activity中或者Activity为空的情况下不需要处理
            return;
        }

        if (!TextUtils.isEmpty(event.account)) {
            // 内部会处理登录事件
            return;
        }

        // With accounts left the account state is checked again; with none the login view is
        // shown.
        ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
        if (null != accountModelArrayList && !accountModelArrayList.isEmpty()) {
            checkActivityReceive();
        } else {
            showLoginView();
        }
    }

    /**
     * The same check, run for ExitTradeEvent whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLogout(ExitTradeEvent event) {
        if (getActivity() == null || !isAdded()) {
            // 如果没有添加到Activity中或者Activity为空的情况下不需要处理
            return;
        }

        ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
        if (null != accountModelArrayList && !accountModelArrayList.isEmpty()) {
            checkActivityReceive();
        } else {
            showLoginView();
        }
    }

    /**
     * Reacts to app login (state true) and logout (state false). A logout sets isUserSwitchLogin;
     * the next login uses it to jump to the stock tab of the first account, then resets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent event) {
        if (getActivity() == null || !isAdded()) {
            // 如果没有添加到Activity中或者Activity为空的情况下不需要处理
            return;
        }

        if (event.state) {
            //检测交易网账户
            ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
            if (null != accountModelArrayList && !accountModelArrayList.isEmpty()) {
                checkActivityReceive();
                // Only a login that follows a logout moves to the stock tab.
                if (isUserSwitchLogin && null != accountModelArrayList.get(0)) {
                    showStockFragment(accountModelArrayList.get(0).accountid);
                }
            } else {
                // No trade accounts after login: dismiss and unbind the re-login panel, clear its
                // password and show the login view.
                if (loginExpireLayout != null && loginExpireLayout.getVisibility() == View.VISIBLE) {
                    loginExpireLayout.setTag(null);
                    loginExpireLayout.setVisibility(View.GONE);
                    hideSecurityKeyboard();
                    EditText passwordView = (EditText) loginExpireLayout.findViewById(R.id.input_trade_password);
                    passwordView.setText("");
                    loginExpireLayout = null;
                    if (getActivity() != null && getActivity().getWindow() != null) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
                contentLayout.setVisibility(View.VISIBLE);
                showLoginView();
            }
            String portraitUrl = UserConfig.getUserIcon(AppContext.appContext);
            if (!TextUtils.isEmpty(portraitUrl) && headPortraitView != null) {
                String icon = HostTransformManager.appHostTransform(portraitUrl);

                Uri imageUri = Uri.parse(icon);
                headPortraitView.setImageURI(imageUri);
            }

            isUserSwitchLogin = false;
        } else {
            //退出登录
            defaultTradeAccount = null;
            // Logout clears every account id and the auto-switch record, so nothing from the
            // previous user carries into the next login.
            currExpireAccountId = null;
            currAccountId = null;
            autoChangeFingerLoginAccounts.clear();

            showLoginView();
            // currAccountId is already null here when it is passed to the category fragment.
            showStockFragment();
            // The avatar goes back to the bundled avatra_ic drawable through its resource URI.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.avatra_ic).build();
            if (null != headPortraitView) {
                headPortraitView.setImageURI(imageRequest.getSourceUri());
            }
            isUserSwitchLogin = true;

            // Same dismissal as after a successful result: clear the tag and password, hide the
            // keyboard, unbind the panel and allow screenshots again.
            if (loginExpireLayout != null) {
                loginExpireLayout.setTag(null);
                loginExpireLayout.setVisibility(View.GONE);
                hideSecurityKeyboard();
                EditText passwordView = (EditText) loginExpireLayout.findViewById(R.id.input_trade_password);
                passwordView.setText("");
                loginExpireLayout = null;
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Completing the profile checks the accounts the same way as a trade logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteProfiles(CompleteProfilesEvent completeProfilesEvent) {
        if (getActivity() == null || !isAdded()) {
            // 如果没有添加到Activity中或者Activity为空的情况下不需要处理
            return;
        }
        ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
        if (null != accountModelArrayList && !accountModelArrayList.isEmpty()) {
            checkActivityReceive();

        } else {
            showLoginView();
        }
    }


    /**
     * Applies the unread counts pushed through NotifyMessageCenterNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyMessageNum(NotifyMessageCenterNum event) {
        setMessageNum(event.num);
        updateCustomerServiceNum(event.customerServiceNum);
    }

    /**
     * IBindAccountView callbacks do nothing in this fragment.
     */
    @Override
    public void loginSuccess() {

    }

    @Override
    public void loginFail() {

    }

    @Override
    public void bindMobile(String mobile, String email) {
    }

    /**
     * checkAppMsg(1) runs at most once per instance. It needs the network not marked disabled, a
     * non-empty page code and an attached activity; later checks come from receiveAppMsgUpdate.
     * Connectivity events are registered on every start and removed in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isStart) {
            if (null != mPageStateView && !mPageStateView.isNetworkDisable
                    && !TextUtils.isEmpty(getPageCode()) && getActivity() != null) {
                checkAppMsg(1);
                isStart = true;
            }
        }
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this,true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    /**
     * Handles stock overview results. The spinner is hidden for any result, even one for another
     * account. Results for other accounts are ignored, while a null account id counts as the
     * current account. Codes -2, -3, -4 and 10706 show the re-login panel and clear the stored
     * session. 10602 goes to the login-invalid flow, -1001 is toasted at most every 5 seconds, and
     * other messages are toasted with the 3-second repeat check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStockOverviewEvent(StockOverviewEvent stockOverviewEvent) {
        if (getActivity() == null || !isAdded()) {
            // 如果没有添加到Activity中或者Activity为空的情况下不需要处理
            return;
        }

        if (loaddingView != null) {
            loaddingView.setVisibility(View.GONE);
        }

        if (stockOverviewEvent.accountid != null
                && !stockOverviewEvent.accountid.equalsIgnoreCase(currAccountId)) {
            // 不是处理当前需要展示的账户则不需要处理
            return;
        }

        if (!stockOverviewEvent.isRequestSuccessful) {
            if (stockOverviewEvent.errorCode == -2
                    || stockOverviewEvent.errorCode == -3
                    || stockOverviewEvent.errorCode == -4
                    || stockOverviewEvent.errorCode == 10706) {
                // 10706 sets the shared UITools.isExchangeHealthCheck flag, which keeps the
                // fingerprint prompt from starting by itself.
                if (stockOverviewEvent.errorCode == 10706) {
                    UITools.isExchangeHealthCheck = true;
                }
                showLoginExpireLayout(stockOverviewEvent.accountid, false, false);
                //-2.session过期或者身份不匹配  -3、-4账户在其他地方登录
                UserConfig.clearAccountSession(stockOverviewEvent.accountid);
                // The tag keeps the 10706 message, so the onExchangeHealthCheck dialog appears
                // only for the first such failure in a row; every other outcome resets the tag to
                // null.
                if (stockOverviewEvent.errorCode == 10706 && !TextUtils.isEmpty(stockOverviewEvent.errorMsg)) {
                    if (loginExpireLayout != null) {
                        if (loginExpireLayout.getTag() == null) {
                            // 只有在第一次错误的情况下才提示，其他的情况下都不提示
                            UITools.onExchangeHealthCheck(getActivity(), stockOverviewEvent.errorMsg, null);
                        }
                        loginExpireLayout.setTag(stockOverviewEvent.errorMsg);
                    }
                } else {
                    UITools.isExchangeHealthCheck = false;
                    if (loginExpireLayout != null) {
                        loginExpireLayout.setTag(null);
                    }
                }
            } else if (stockOverviewEvent.errorCode == 10602) {// 用户未登录
                UITools.onLoginInvalid(getActivity(), null);
                if (loginExpireLayout != null) {
                    loginExpireLayout.setTag(null);
                }
            } else if (stockOverviewEvent.errorCode == -1001) {
                // Example: a toast at 0 s, a second failure at 3 s stays silent, and one at 6 s
                // shows again.
                if (System.currentTimeMillis() - lastShowNetworkErrorToastTime > 5000) {
                    ToastUtil.getInstance().makeText(stockOverviewEvent.errorMsg, Toast.LENGTH_SHORT);
                    lastShowNetworkErrorToastTime = System.currentTimeMillis();
                }
                if (loginExpireLayout != null) {
                    loginExpireLayout.setTag(null);
                }
            } else {
                if (!TextUtils.isEmpty(stockOverviewEvent.errorMsg)) {
                    // 3秒内相同的错误提示不重复弹出
                    if (!stockOverviewEvent.errorMsg.equals(lastToastErrorMessage)
                            || (System.currentTimeMillis() - lastToastErrorMessageTime) >= 3000) {
                        ToastUtil.getInstance().makeText(stockOverviewEvent.errorMsg, Toast.LENGTH_SHORT);
                    }
                    lastToastErrorMessage = stockOverviewEvent.errorMsg;
                    lastToastErrorMessageTime = System.currentTimeMillis();
                }
                if (loginExpireLayout != null) {
                    loginExpireLayout.setTag(null);
                }
            }
        } else {
            // Success: the panel is unbound (set to null) so the next expiry binds it afresh; its
            // password text is wiped and screenshots are allowed again.
            UITools.isExchangeHealthCheck = false;
            if (loginExpireLayout != null) {
                loginExpireLayout.setTag(null);
                loginExpireLayout.setVisibility(View.GONE);
                hideSecurityKeyboard();
                EditText passwordView = (EditText) loginExpireLayout.findViewById(R.id.input_trade_password);
                passwordView.setText("");
                loginExpireLayout = null;
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same handling for fund overview results, but with string error codes. AUTH200029 joins the
     * re-login group and AUTH200002 the login-invalid group. Unlike the stock handler, results are
     * not filtered by account, and other messages are toasted without the 3-second repeat check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundOverviewEvent(FundOverviewEvent fundOverviewEvent) {
        if (getActivity() == null || !isAdded()) {
            // 如果没有添加到Activity中或者Activity为空的情况下不需要处理
            return;
        }

        if (loaddingView != null) {
            loaddingView.setVisibility(View.GONE);
        }

        if (!fundOverviewEvent.isRequestSuccessful) {
            if ("-2".equals(fundOverviewEvent.errorCode)
                    || "-3".equals(fundOverviewEvent.errorCode)
                    || "-4".equals(fundOverviewEvent.errorCode)
                    || "10706".equals(fundOverviewEvent.errorCode)
                    || "AUTH200029".equals(fundOverviewEvent.errorCode)) {
                if ("10706".equals(fundOverviewEvent.errorCode)) {
                    UITools.isExchangeHealthCheck = true;
                }
                showLoginExpireLayout(fundOverviewEvent.accountid, false, false);
                //-2.session过期或者身份不匹配  -3、-4账户在其他地方登录
                UserConfig.clearAccountSession(fundOverviewEvent.accountid);
                if ("10706".equals(fundOverviewEvent.errorCode) && !TextUtils.isEmpty(fundOverviewEvent.errorMsg)) {
                    if (loginExpireLayout != null) {
                        if (loginExpireLayout.getTag() == null) {
                            // 只有在第一次错误的情况下才提示，其他的情况下都不提示
                            UITools.onExchangeHealthCheck(getActivity(), fundOverviewEvent.errorMsg, null);
                        }
                        loginExpireLayout.setTag(fundOverviewEvent.errorMsg);
                    }
                } else {
                    UITools.isExchangeHealthCheck = false;
                    if (loginExpireLayout != null) {
                        loginExpireLayout.setTag(null);
                    }
                }
            } else if ("10602".equals(fundOverviewEvent.errorCode)
                    || "AUTH200002".equals(fundOverviewEvent.errorCode)) {// 用户未登录
                UITools.onLoginInvalid(getActivity(), null);
                if (loginExpireLayout != null) {
                    loginExpireLayout.setTag(null);
                }
            } else if ("-1001".equals(fundOverviewEvent.errorCode)) {
                if (System.currentTimeMillis() - lastShowNetworkErrorToastTime > 5000) {
                    ToastUtil.getInstance().makeText(fundOverviewEvent.errorMsg, Toast.LENGTH_SHORT);
                    lastShowNetworkErrorToastTime = System.currentTimeMillis();
                }
                if (loginExpireLayout != null) {
                    loginExpireLayout.setTag(null);
                }
            } else {
                if (!TextUtils.isEmpty(fundOverviewEvent.errorMsg)) {
                    ToastUtil.getInstance().makeText(fundOverviewEvent.errorMsg, Toast.LENGTH_SHORT);
                }
                if (loginExpireLayout != null) {
                    loginExpireLayout.setTag(null);
                }
            }
        } else {
            UITools.isExchangeHealthCheck = false;
            if (loginExpireLayout != null) {
                loginExpireLayout.setTag(null);
                loginExpireLayout.setVisibility(View.GONE);
                hideSecurityKeyboard();
                EditText passwordView = (EditText) loginExpireLayout.findViewById(R.id.input_trade_password);
                passwordView.setText("");
                loginExpireLayout = null;
                if (getActivity() != null && getActivity().getWindow() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty URLs are ignored, so the old image stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveHeadPortraitChange(HeadPortraitChangeEvent event) {
        String headPortraitUrl = event.headPortraitUrl;
        if (!TextUtils.isEmpty(headPortraitUrl)) {
            String icon = HostTransformManager.appHostTransform(headPortraitUrl);
            if (null != headPortraitView) {
                headPortraitView.setImageURI(Uri.parse(icon));
            }
        }
    }

    /**
     * Checks app messages again whenever an update is announced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAppMsgUpdate(AppMsgUpdateEvent appMsgUpdateEvent) {
        checkAppMsg(1);
    }

    /**
     * Shows or hides the page's network error banner; any state other than CONNECTED and
     * DISCONNECTED changes nothing.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            if (null != mPageStateView) {
                mPageStateView.hideNetworkErrorMessage();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
            if (null != mPageStateView) {
                mPageStateView.showNetworkErrorMessage(1);
            }
        }
    }

    /**
     * Forwards to the category fragment and does nothing before it exists.
     */
    public void showFundFragment() {
        if (null != categoryFragment) {
            categoryFragment.showFundFragment();
        }
    }

    /**
     * Requests the fund overview only while tab 3 is selected; the result arrives as a
     * FundOverviewEvent.
     */
    public void refreshFundData(TradeAccountModel accountModel) {
        if (null != categoryFragment && null != accountModel
                && categoryFragment.getCurrentItem() == 3
                ) {
            AccountOverviewPresenter.getInstance().requestFundOverview(accountModel);
        }
    }

    /**
     * Refreshes only while tab 4 is selected.
     */
    public void refreshCashNoteData() {
        if (null != categoryFragment
                && categoryFragment.getCurrentItem() == 4) {
            categoryFragment.refreshCashNoteData();
        }
    }

    /**
     * Refreshes the current tab after checking the session, and needs both the category fragment
     * and an app login. With neither trade accounts nor open-account records it hides everything.
     * With only open-account records it shows the login view. Otherwise it checks the first
     * account's session before requesting data.
     */
    public void requestData() {
        if (categoryFragment == null) {
            return;
        }
        if (!UserConfig.getLoginState(AppContext.appContext)) {
            return;
        }
        ArrayList<TradeAccountModel> accountModelArrayList = UserConfig.getTradeAccountList(AppContext.appContext);
        List<OpenAccountModel> openAccountModelArrayList = removeEsopOpenAccountList(getOpenAccountFromSP());

        if ((null == accountModelArrayList || accountModelArrayList.isEmpty())
                && (null == openAccountModelArrayList || openAccountModelArrayList.isEmpty())) {
            showLoginViewImmediately();
        } else if (null == accountModelArrayList || accountModelArrayList.isEmpty()) {
            showLoginView();
        } else {
            final TradeAccountModel tradeAccountModel = accountModelArrayList.get(0);
            if (null == tradeAccountModel) {
                showLoginViewImmediately();
            } else {
                AccountOverviewPresenter.getInstance().queryTradeAccountEffective(getActivity(), tradeAccountModel.accountid, tradeAccountModel.sessionid,
                        new IJavaResponseHandler<String>() {
                            @Override
                            public void onResponseFail(String errorCode, String errorMessage) {
                                // A "404" failure leaves the screen as it is. Any other string
                                // error code shows the re-login panel with automatic fingerprint
                                // start allowed.
                                if (!"404".equals(errorCode)) {
                                    showLoginExpireLayout(tradeAccountModel.accountid, true, false);
                                }
                            }

                            @Override
                            public void onResponseSuccess(String response) {
                                int currentItem = categoryFragment.getCurrentItem();
                                if (currentItem == 0 || currentItem == 1 || currentItem == 2) {
                                    // Example: tab 2 requests the ZHT overview but queries orders
                                    // with "HS"; tabs 0 and 1 use the same code for both.
                                    String market = "HK", assertsMarket = "HK";
                                    if (currentItem == 1) {
                                        market = "US";
                                        assertsMarket = "US";
                                    } else if (currentItem == 2) {
                                        market = "ZHT";
                                        assertsMarket = "HS";
                                    }
                                    AccountOverviewPresenter.getInstance().requestStockOverview(AppContext.appContext, tradeAccountModel, market);
                                    AccountOverviewPresenter.getInstance().queryStockOrder(tradeAccountModel, assertsMarket);
                                    // Stock tabs also refresh today's profit when the current tab
                                    // is a StockOverviewFragment.
                                    Fragment currTabFragment = categoryFragment.getCurrTabFragment(currentItem);
                                    if (currTabFragment != null && currTabFragment instanceof StockOverviewFragment) {
                                        StockOverviewFragment stockOverviewFragment = (StockOverviewFragment) currTabFragment;
                                        stockOverviewFragment.requestStockTodayProfit(tradeAccountModel);
                                    }
                                } else if (currentItem == 3) {
                                    AccountOverviewPresenter.getInstance().requestFundOverview(tradeAccountModel);
                                } else if (currentItem == 4) {
                                    refreshCashNoteData();
                                }
                            }

                            @Override
                            public void onResponseFail(int errorCode, String errorMessage) {

                            }

                            @Override
                            public void onServerError(String errorMessage) {

                            }
                        });
            }
        }
    }

    /**
     * Selects a tab by page code, falling back to the stock tab when the code is empty. With no
     * category fragment, one is created holding the code through
     * setViewPagerNeedShowChildFragmentCode. It is not added here; initAccountOverview adds any
     * instance that is not yet added.
     */
    public void showSpecifiedFragment(String pageCode) {
        if (StringUtil.isNullOrEmpty(pageCode)) {
            showStockFragment();
            return;
        }
        if (null == categoryFragment) {
            categoryFragment = AccountOverviewCategoryFragment.newInstance(null);
            categoryFragment.setAccountOverviewFragment(this);
            categoryFragment.setViewPagerNeedShowChildFragmentCode(pageCode);
        } else {
            categoryFragment.showSpecifiedFragment(pageCode);
        }
    }

    /**
     * Shows the stock tab for currAccountId, which is null after a logout.
     */
    public void showStockFragment() {
        if (null != categoryFragment) {
            categoryFragment.showStockFragment(currAccountId);
        }
    }

    /**
     * Also makes accountId the current account, so stock events for it are no longer filtered out.
     */
    public void showStockFragment(String accountId) {
        currAccountId = accountId;
        if (null != categoryFragment) {
            categoryFragment.showStockFragment(currAccountId);
        }
    }

    /**
     * Public wrapper that starts the spinner with the same 10-second timeout.
     */
    public void showLoaddingView() {
        showLoaddingDialog();
    }

    /**
     * Hides at once; the pending timeout stays posted, and when it runs it only sets GONE again.
     */
    public void hideLoaddingView() {
        if (isAdded() && null != loaddingView) {
            loaddingView.setVisibility(View.GONE);
        }
    }

    /**
     * 专门设置客服消息的数量布局
     *
     * @param num
     */
    private void updateCustomerServiceNum(int num) {
        // Only a dot is shown, never the count itself.
        if (num > 0) {
            btn_customer_service_flag_view.setVisibility(View.VISIBLE);
        } else {
            btn_customer_service_flag_view.setVisibility(View.GONE);
        }
    }

    /**
     * 从SP中获取开户的状态
     *
     * @return
     */
    public List<OpenAccountModel> getOpenAccountFromSP() {
        // Reads the stored JSON list and returns null for an empty value or "[]", which is why
        // callers test for both null and empty.
        String accountStr = UserConfig.getOpenAccountList(getActivity());
        List<OpenAccountModel> openAccountModels = null;
        if (!TextUtils.isEmpty(accountStr) && !"[]".equals(accountStr)) {
            Type listType = new TypeToken<ArrayList<OpenAccountModel>>() {
            }.getType();
            // Parsed with a TypeToken so the elements become OpenAccountModel objects.
            openAccountModels = (List<OpenAccountModel>) GsonUtil.parseElement(accountStr, listType);
        }
        return openAccountModels;
    }

    /**
     * Reads the account's market_<id> metadata. Returns true only when HKG, USA and FUN are all
     * non-"0" and at least one of SHA or SZA is non-"0". Example: HKG 1, USA 1, FUN 1, SHA 0, SZA
     * 1 gives true; changing USA to 0 gives false. A missing key or metadata that will not parse
     * throws inside the try and yields true, so callers skip the statistics report.
     */
    public boolean checkTradeAccountHasMarket(String accountId) {
        try {
            String tradeAccountMarketJson = AppConfig.getMetadata(AppContext.appContext, "market_" + accountId);
            JSONObject tradeAccountMarketJsonObject = new JSONObject(tradeAccountMarketJson);
            JSONObject jsonObject = tradeAccountMarketJsonObject.getJSONObject("marketRoleMap");
            if (!"0".equals(jsonObject.getString("HKG")) &&
                    !"0".equals(jsonObject.getString("USA")) &&
                    !"0".equals(jsonObject.getString("FUN"))) {
                if (!"0".equals(jsonObject.getString("SHA"))) {
                    return true;
                }
                if (!"0".equals(jsonObject.getString("SZA"))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Page properties for automatic tracking: the trade page title and an empty previous page.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "交易");
        return properties;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    protected String getCmbiCustomPageName() {
        return "交易";
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Fixed page code; onStart needs it non-empty before it calls checkAppMsg.
     */
    @Override
    public String getPageCode() {
        return "zyapp://tab_exchange/top";
    }

    /**
     * Falls back to the HK stock page id before the category fragment exists.
     */
    public String getCurrDisplayPageId(){
        if (categoryFragment == null) {
            return "zyapp://tab_exchange/hkStock";
        }
        return categoryFragment.getCurrDisplayPageId();
    }

    /**
     * Returns the inherited page state view that onConnectionChange uses for the network banner.
     */
    public LinearLayoutPageStateView getPageStateView(){
        return mPageStateView;
    }
}
