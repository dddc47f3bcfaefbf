/*
 * Hosts the app's six bottom tabs as module fragments in one container, switching them by hiding
 * and showing tagged fragments instead of replacing them, and routes starting and new intents to
 * login, account opening, ad links, the message center or a given tab. On a launcher start it
 * overlays a start fragment and, until the privacy statement is accepted, a two-page consent
 * dialog; hideAppStartLayout later runs the deferred login query, update check, clipboard check
 * and pop-ups. EventBus events for login, trade account, language, PDF and quote rights reset
 * caches, sockets and fragments, and while resumed it relays WebSocket stock pushes to registered
 * callbacks.
 */
package com.melledex.zytx.module.main;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.quote.pb.InitConnect;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.event.home.MainActivityActiveStatusChangeEvent;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.QuoteCardPermissionChangeEvent;
import com.melledex.zytx.event.stock.SimpleStockInfoPushEvent;
import com.melledex.zytx.event.ui.OpenPdfEvent;
import com.melledex.zytx.event.user.LanguageChangeEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.AppStartEmptyActivity;
import com.melledex.zytx.module.AppStartFragment;
import com.melledex.zytx.module.main.fortune.FortuneFragment;
import com.melledex.zytx.module.main.home.HomeFragment;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.network.CreatYXAccount;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.news.InformationFragment;
import com.melledex.zytx.module.main.person.PersonalFragment;
import com.melledex.zytx.module.main.trade.module.AccountOverviewCategoryFragment;
import com.melledex.zytx.module.main.trade.module.AccountOverviewFragment;
import com.melledex.zytx.module.main.trade.module.MarketFragment;
import com.melledex.zytx.module.main.trade.module.StockOverviewMarketValueTipsPopupWindow;
import com.melledex.zytx.module.main.trade.module.presenter.AccountOverviewPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.CustomStockPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.main.trade.module.ui.NewIndexFragment;
import com.melledex.zytx.module.message.NetWorkPushClickNum;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.setting.UserAppConfigHelper;
import com.melledex.zytx.module.stock.model.S2CPreAfterMarketModel;
import com.melledex.zytx.module.update.UpdateManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.PdfWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivityAndroid8;
import com.melledex.zytx.notice.AppMsgManager;
import com.melledex.zytx.notice.AppMsgPresenter;
import com.melledex.zytx.notice.IpoDataPresenter;
import com.melledex.zytx.notice.RPQDialogManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.AppActivityManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.MemoryBoss;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.websocket.PushWebSocketManager;
import com.melledex.zytx.websocket.WebSocketCustomStockDataCallback;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketPushEventHandler;
import com.melledex.zytx.websocket.YLWebSocketManager;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogTipsView;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CustomDialog;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.HKStockUpgradeDialogView;
import com.melledex.zytx.widget.MarketUSStockETFGuideView;
import com.melledex.zytx.widget.NoticeDialogView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom tab containers send their clicks to this activity's onClick, and network changes arrive
 * through onConnectionChange once hideAppStartLayout has registered for them.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ConnectivityChangeListener {

    /**
     * Category added to the ACTION_MAIN intent sent to AppStartEmptyActivity when a return from
     * background finds no text on the clipboard.
     */
    public static final String CATEGORY_CLIPBOARD = "com.melledex.clipboard";

    /**
     * Tab indexes double as the id part of each fragment tag built by makeFragmentName, so
     * changing one orphans fragments restored under the old tag; getItem, onLanguageChange and
     * showStockOverviewMarketValueTips also use the literal values 0 and 1 for market and trade.
     */
    private final int positonMarket = 0;// 行情
    private final int positionTrade = 1;//交易
    private final int positionHome = 2;//首页
    private final int positionNews = 3; //要闻
    private final int positionPersonal = 4; //个人中心
    private final int positionFortune = 5; // 财富
    /**
     * Request code for the app settings screen opened from the permission dialogs; runtime
     * permission requests use 1 instead, which is the only code onRequestPermissionsResult handles
     * itself.
     */
    private final int PERMISSIONS_REQUEST = 10;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private long mExitTime = 0;// 退出系统的时间
    /**
     * Created in onCreate on the main thread; onDestroy drops every runnable still queued on it
     * with removeCallbacksAndMessages(null).
     */
    private Handler mHandler;
    private FrameLayout containerLayout;
    private FrameLayout baseLayout;
    private TextView textBottomHomePage;
    private TextView textBottomMarket;
    private TextView textBottomTrade;
    private TextView textBottomFortune;
    private TextView textBottomNews;
    private TextView textBottomPersonal;
    private RelativeLayout rlayoutBottomHomePage;
    private RelativeLayout rlayoutBottomMarket;
    private RelativeLayout rlayoutBottomTrade;
    private RelativeLayout rlayoutBottomFortune;
    private RelativeLayout rlayoutBottomNews;
    private RelativeLayout rlayoutBottomPersonal;
    /**
     * Fragment shown in the container, or null before the first switch and briefly during the
     * language-change rebuild; onResume and onPause start and stop its timed data through it.
     */
    private ModuleFragment currentFragment;

    /**
     * -1 means no tab selected, which lets instantiateFragment treat any position as a change;
     * saved under the key currentposition when state is saved.
     */
    private int currentPosition = -1;
    /**
     * Only looked up when the activity starts from the launcher, so in other starts it stays null
     * and each use checks for that; while it is visible, notice messages are deferred and the
     * onResume clipboard check is skipped.
     */
    private FrameLayout appStartContainer;
    /**
     * Kept only until consent: the agree button calls its setup once and clears the reference,
     * while prior consent or quitting clears it without setup.
     */
    private AppStartFragment appStartFragment;
    /**
     * True between onStop and the next onStart; read by other code through isActivityStop.
     */
    private boolean isActivityStop = false;
    /**
     * True until the first onResume finishes, so that call skips the login refresh, update recheck
     * and install check that onCreate or hideAppStartLayout already start.
     */
    private boolean firstTimeOnResume = true;
    private Dialog privacyStatementDialog;
    /**
     * Millisecond time of the last update check, used to keep rechecks from onResume and
     * onConnectionChange at least 5000 ms apart.
     */
    private long lastCheckAppUpdateTime = 0;
    /**
     * True from onResume to onPause; WebSocket relays, PDF prompts, delayed clipboard checks and
     * update rechecks on reconnect do nothing while it is false.
     */
    private boolean isCurrActivityActive = true; // 当前界面是否是焦点状态
    /**
     * Set false in onCreate when INTERNET is not granted; a later request-code-1 result then
     * reloads the home fragment.
     */
    private boolean isHasNetworkPermission = true; // 访问网络权限
    /**
     * Contact id from the starting intent, or from a later message intent in onNewIntent; passed
     * to the message page as from and contactType and used to clear that P2P session's unread
     * count.
     */
    private String from;
    /**
     * Assigned only once the privacy statement is accepted, either in onCreate or in the agree
     * handler; delayToMessage dereferences it.
     */
    private UnReadNumManager mManager;
    /**
     * Login state last seen, compared in onUserLoginState so socket resets and syncs run only when
     * the state actually flips.
     */
    private boolean currLoginStatus = false;
    /**
     * Market sub-tab asked for by onNewIntent before the market fragment exists; getItem passes it
     * as currFragmentIndex and resets it to -1, so it is used at most once.
     */
    private int mNeedLoadSubMarketTabIndex = -1;
    /**
     * Notice message that arrived while the start overlay was visible; hideAppStartLayout shows
     * and clears it, and a newer message overwrites an older one.
     */
    private AppMsgModel appMsgModel;
    private MemoryBoss mMemoryBoss;
    /**
     * Created for one showing and released right after showAsDropDown; the dismiss listener of the
     * shown instance resets the showing flag and the status bar colour.
     */
    private StockOverviewMarketValueTipsPopupWindow marketValueTipsPopupWindow; // 持仓市值提示弹窗
    /**
     * Guide overlay for the market tab; it is only ever assigned in
     * showMarketUSStockETFGuideFirstView, so once built it stays set and the guide starts at most
     * once per activity instance.
     */
    private MarketUSStockETFGuideView mMarketUSStockETFGuideView;
    /**
     * Set through setNewIndexFragment; onKeyDown gives it the first chance to consume a back
     * press.
     */
    private NewIndexFragment mNewIndexFragment;

    /**
     * Consumers added through setWebSocketCustomStockDataCallback; the contains checks keep each
     * one in the list at most once.
     */
    private List<WebSocketCustomStockDataCallback> customStockDataCallbackList = new ArrayList<>();
    /**
     * Single callback registered with WebSocketDataHandler in onResume and removed in onPause; it
     * fans each push out to every entry in customStockDataCallbackList.
     */
    private WebSocketCustomStockDataCallback customStockDataCallback = new WebSocketCustomStockDataCallback() {

        @Override
        public void updateCustomStockData(SimpleStockInfoPushEvent simpleStockInfoPushEvent) {
            // Pushes that arrive after onPause has cleared the active flag are dropped, not
            // queued.
            if (!isCurrActivityActive) {
                return;
            }
            if (simpleStockInfoPushEvent == null) {
                return;
            }
            if (customStockDataCallbackList.isEmpty()) {
                return;
            }
            // The list is iterated directly, so a consumer must not add or remove callbacks from
            // inside this call, or the ArrayList iterator throws ConcurrentModificationException.
            for (WebSocketCustomStockDataCallback customStockDataCallback : customStockDataCallbackList) {
                customStockDataCallback.updateCustomStockData(simpleStockInfoPushEvent);
            }
        }

        @Override
        public void updatePreAfterMarket(S2CPreAfterMarketModel s2CPreAfterMarketModel) {
            if (!isCurrActivityActive) {
                return;
            }
            if (s2CPreAfterMarketModel == null) {
                return;
            }
            // Same gating as for price pushes: an inactive activity, a null model or an empty list
            // ends the call.
            if (customStockDataCallbackList.isEmpty()) {
                return;
            }
            for (WebSocketCustomStockDataCallback customStockDataCallback : customStockDataCallbackList) {
                customStockDataCallback.updatePreAfterMarket(s2CPreAfterMarketModel);
            }
        }
    };
    /**
     * Built on the first clipboard hit and reused afterwards; only its button listeners are
     * replaced on later hits.
     */
    private CustomDialog clipboardDialog;
    /**
     * Trade account whose statement check was deferred because the trade tab was not showing;
     * consumed and cleared on the next trade tab click.
     */
    private String needStatementIntentionAccount; // 保存需要根据 账户返回是否需要展示风险测评页
    /**
     * Ids of notice messages already handled by showAppMsgDialog; nothing in this class clears it,
     * so each id pops up at most once per activity instance.
     */
    private List<String> dialogMsgId = new ArrayList<>();// 展示的dialog messageId 弹窗
    /**
     * Set when a notice or IPO overlay is started (for pictures, when image loading starts) and
     * cleared by the overlay's close callback or removeAppMsgDialog; onKeyDown uses it to let back
     * close the overlay instead of counting toward exit.
     */
    private boolean isShowingAppMsgDialog = false;
    /**
     * Set on the first showing and also saved to the isHasShowMarketValueTips switch, but this
     * class only reads the field, so the tip shows at most once per activity instance.
     */
    private boolean isStockOverviewMarketValueTipsHasShow = false; // 持仓市值提示是否已展示
    /**
     * True from showAsDropDown until the popup's dismiss listener runs; read through
     * isStockOverviewMarketValueTipsPopupWindowShowing.
     */
    private boolean isStockOverviewMarketValueTipsPopupWindowShowing = false; // 持仓市值提示弹窗是否正在展示


    /**
     * 打开消息中心页面
     *
     * @param bundle
     */
    private void delayToMessage(Bundle bundle) {
        // A null bundle becomes an empty one, so the url, token and flags below can always be
        // added.
        if (bundle == null) bundle = new Bundle();
        bundle.putString("from", from);
        String style = bundle.getString("style");
        bundle.putBoolean("toolbar", false);
        // Unread ids come from mManager, which exists only after privacy consent, so this method
        // must not run before that.
        bundle.putString("unReadNum", mManager.getUnReadMessageArray());
        // The url is read from getIntent(), not from the bundle argument, so it reflects the
        // intent the activity holds rather than the extras passed in.
        String url = getIntent().getStringExtra("url");
        // NIM calls are made only after consent, matching the gating in onCreate.
        if (AppConfig.getPrivacyStatement()) {
            NIMClient.getService(MsgService.class).clearUnreadCount(from, SessionTypeEnum.P2P);
        }
        boolean isMessageCenterHost;
        // An explicit url is kept as given and its host decides whether credentials go with it;
        // otherwise the default message center address is built, e.g. from = X gives the center
        // url followed by ?contactType=X, with needCheckOffline set to 1.
        if (StringUtil.isNotNullOrEmpty(url)) {
            bundle.putString("url", url);
            isMessageCenterHost = isMessageCenterHostUrl(url);
        } else {
            url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX;
            bundle.putString("url", (url + "?contactType=" + from));
            bundle.putString("needCheckOffline", "1");
            isMessageCenterHost = true;
        }
        // deviceId and token are attached only for the message center host; for any other host
        // both keys are removed, which also strips copies the caller's bundle may have carried.
        if (isMessageCenterHost) {
            bundle.putString("deviceId", SerialUtil.getSerial());
            bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
        } else {
            bundle.remove("deviceId");
            bundle.remove("token");
        }
        UITools.openMessagePage(this, IMWebViewWrapperActivity.class, bundle);
    }

    /**
     * Matches scheme and host case-insensitively and the port exactly against KAPIHostForWeb.
     * Uri.getPort returns -1 when no port is written, so a target that spells out port 443 while
     * the base omits it compares 443 with -1 and is treated as another host.
     */
    private static boolean isMessageCenterHostUrl(String url) {
        try {
            Uri target = Uri.parse(url);
            Uri base = Uri.parse(String.valueOf(ServerApiConstants.KAPIHostForWeb));
            return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                    && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                    && target.getPort() == base.getPort();
        } catch (Exception e) {
            // Any parse failure counts as a foreign host, so no credentials are attached.
            return false;
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy; getInstance returns null outside that span.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Guarded because registering a subscriber that is already registered makes EventBus
        // throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 提前初始化
        WebSocketDataHandler.getInstance();
        WebSocketPushEventHandler.getInstance();

        setContentView(R.layout.activity_main);
        containerLayout = findViewById(R.id.flayout_container);
        baseLayout = findViewById(R.id.base_layout);

        // 状态栏设置成透明
        int version = android.os.Build.VERSION.SDK_INT;
        // From LOLLIPOP on, the translucent flags are cleared and the layout extends behind a
        // transparent status bar; onStart later replaces these UI flags through
        // setAndroidNativeLightStatusBar.
        if (version >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        textBottomHomePage = findViewById(R.id.text_bottom_home_page);
        // Home is marked selected up front; setSelectedBottomBackground corrects the labels once a
        // tab is instantiated or restored.
        textBottomHomePage.setSelected(true);
        textBottomMarket = findViewById(R.id.text_bottom_found);
        textBottomTrade = findViewById(R.id.text_bottom_trade);
        textBottomFortune = findViewById(R.id.text_bottom_fortune);
        textBottomNews = findViewById(R.id.text_bottom_viewpoint);
        textBottomPersonal = findViewById(R.id.text_bottom_personal);

        rlayoutBottomHomePage = findViewById(R.id.rlayout_bottom_home_page);
        rlayoutBottomMarket = findViewById(R.id.rlayout_bottom_found);
        rlayoutBottomTrade = findViewById(R.id.rlayout_bottom_trade);
        rlayoutBottomFortune = findViewById(R.id.rlayout_bottom_fortune);
        rlayoutBottomNews = findViewById(R.id.rlayout_bottom_viewpoint);
        rlayoutBottomPersonal = findViewById(R.id.rlayout_bottom_personal);

        // All six containers share this activity's onClick, which tells them apart by reference.
        rlayoutBottomHomePage.setOnClickListener(this);
        rlayoutBottomMarket.setOnClickListener(this);
        rlayoutBottomTrade.setOnClickListener(this);
        rlayoutBottomFortune.setOnClickListener(this);
        rlayoutBottomNews.setOnClickListener(this);
        rlayoutBottomPersonal.setOnClickListener(this);

        mHandler = new Handler();

        // On a fresh start the market fragment is added first and then hidden when home is shown,
        // so both exist and currentPosition ends at home; a recreated activity instead picks up
        // the fragments the FragmentManager restored.
        if (savedInstanceState == null) {
            this.instantiateFragment(this.positonMarket);
            this.instantiateFragment(this.positionHome);
        } else {
            restoreModule(savedInstanceState);
        }
        from = this.getIntent().getStringExtra("from");
        // NIM unread clearing, message fetching and account creation wait for privacy consent; if
        // consent comes later the agree handler runs the same steps.
        if (AppConfig.getPrivacyStatement()) {
            mManager = UnReadNumManager.getInstance();
            NIMClient.getService(MsgService.class).clearUnreadCount(from, SessionTypeEnum.P2P);
            mManager.requestMessages();
            new CreatYXAccount().creatNimAccount();
        }
        currLoginStatus = UserConfig.getLoginState(AppContext.appContext);
        // Only the first matching flag is acted on; login and register both open the login
        // fragment and only when logged out, while the open-account, ad and message flags act
        // regardless of login state.
        if (this.getIntent().getBooleanExtra("jumpToLogin", false) && !currLoginStatus) {
            UITools.showLoginFragment(this);
        } else if (this.getIntent().getBooleanExtra("jumpToRegister", false) && !currLoginStatus) {
            UITools.showLoginFragment(this);
        } else if (this.getIntent().getBooleanExtra("jumpToOpenAccount", false)) {
            Intent intent = null;

            // API 26 (VERSION_CODES.O) alone gets a separate web wrapper activity for the
            // account-opening page.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                intent = new Intent(this, WebViewWrapperActivityAndroid8.class);
            } else {
                intent = new Intent(this, WebViewWrapperActivity.class);
            }

            String url = WebServerConstants.WEB_KH_URL;
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (this.getIntent().getBooleanExtra("jumpToAD", false)) {
            // The flag is reset on the held intent so later reads of it do not open the link
            // again.
            this.getIntent().putExtra("jumpToAD", false);
            String link = this.getIntent().getStringExtra("link");

            if (!TextUtils.isEmpty(link)) {
                IntentConfig.nativeIntent(this, link);
            }
        } else if (getIntent().getBooleanExtra("jumpToMessage", false)) {
            // startMode 0 opens the message page at once; any other value waits 2000 ms and first
            // reports the push click when the extras say a message url is present and consent was
            // given.
            if (this.getIntent().getIntExtra("startMode", 0) == 0) {
                delayToMessage(getIntent().getExtras());
            } else {
                Bundle extras = getIntent().getExtras();
                if (extras == null) extras = new Bundle();
                if (extras.getBoolean("hasMessageUrl", false) && AppConfig.getPrivacyStatement()) {
                    // The static id is cleared before the upload so the same click is reported
                    // only once.
                    String msgId = UnReadNumManager.yunxinMsgId;
                    if (!TextUtils.isEmpty(msgId)) {
                        UnReadNumManager.yunxinMsgId = null;
                        new NetWorkPushClickNum().uploadMsgClickHistory(msgId);
                    }
                }
                final Bundle bundle = extras;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayToMessage(bundle);
                    }
                }, 2000);
            }
        }

        // 注册内存回调
        mMemoryBoss = new MemoryBoss();
        // Unregistered in onDestroy with this same instance.
        registerComponentCallbacks(mMemoryBoss);
        // intent带有需要的权限时，提示前往设置页开启
        String permission = getIntent().getStringExtra("permission");
        // A permission extra shows a dialog pointing to app settings; only WRITE_EXTERNAL_STORAGE
        // has its own message, other values leave requestMsg at 0, and any exception while
        // building or showing the dialog is swallowed.
        if (permission != null) {
            int requestMsg = 0;
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
                requestMsg = R.string.tip_request_permission_storage;
            }
            try {
                new CustomMaterialDialog.Builder(this).title(R.string.tip_request_permission).content(requestMsg).positiveText(R.string.btn_goto_setting).negativeText(R.string.btn_cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, PERMISSIONS_REQUEST);
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            } catch (Exception e) {

            }
        }

        // Set when the start fragment is overlaid, which moves the login query and update check to
        // hideAppStartLayout.
        boolean isFromAppStart = false;
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Only a launcher start (CATEGORY_LAUNCHER with ACTION_MAIN) gets the start overlay;
            // commitAllowingStateLoss lets the transaction go through even if state has already
            // been saved.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                appStartContainer = findViewById(R.id.app_start_container);
                appStartContainer.setVisibility(View.VISIBLE);
                androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                appStartFragment = (AppStartFragment) AppStartFragment.newInstance(null);
                transaction.add(R.id.app_start_container, appStartFragment);
                transaction.commitAllowingStateLoss();
                isFromAppStart = true;
            }

            // Intents flagged isFromAppStartActivity skip the permission and privacy handling
            // here.
            if (!intent.getBooleanExtra("isFromAppStartActivity", false)) {

                // 检查网络权限
                if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    isHasNetworkPermission = false;
                }

                // Starts empty and is handed to both privacy pages, so the agree button requests
                // exactly what is in it; an empty list makes no request.
                ArrayList<String> permissions = new ArrayList<>();

                // With consent already given, the start fragment reference is dropped here, so
                // setup is called from the agree handler only when consent is given in this
                // activity.
                if (AppConfig.getPrivacyStatement()) {
                    appStartFragment = null;

                    if (permissions.size() > 0) {
                        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
                    }
                } else {
                    // Both privacy pages render into this one inflated view, each page replacing
                    // the texts and click listeners of the same content view and buttons.
                    View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_statement, null);
                    privacyStatementDialog = AlertDialogBuilder.buildAlertDialog(this, view, false);
                    setPrivacyStatementPageOne(view, permissions);
                    privacyStatementDialog.show();
                }
            }
        }
        // Runs the login query and update check now only when neither the start overlay nor the
        // privacy dialog is up; otherwise hideAppStartLayout runs them once the overlay is hidden.
        if (!isFromAppStart && (privacyStatementDialog == null || !privacyStatementDialog.isShowing())) {
            updateLoginStatus(false);
            lastCheckAppUpdateTime = System.currentTimeMillis();
            new UpdateManager().checkAppUpdate(this, false);
        }
    }

    // 是否显示弹出框
    public boolean isShowingAppMsgDialog() {
        return this.isShowingAppMsgDialog;
    }

    /**
     * Switches the container to a tab: an existing fragment is found by tag or a new one built by
     * getItem, the current one is hidden, and the target is attached, shown or added. Selecting
     * the current position again only refreshes the bottom bar.
     */
    private void instantiateFragment(int position) {
        if (this.currentPosition != position) {
            this.currentPosition = position;
            androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            String tag = makeFragmentName(R.id.flayout_container, position);
            // Looking up by tag first reuses fragments created earlier or restored by the
            // FragmentManager, so each tab keeps a single instance.
            ModuleFragment fragment = (ModuleFragment) supportFragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = this.getItem(position);
            }
            try {
                if (this.currentFragment != null) {
                    transaction.hide(this.currentFragment);
                }
                // A detached fragment is attached, an added one just shown, and a new one added
                // under its tag so later lookups by tag find it.
                if (fragment.isDetached()) {
                    transaction.attach(fragment);
                } else {
                    if (fragment.isAdded()) {
                        transaction.show(fragment);
                    } else {
                        transaction.add(R.id.flayout_container, fragment, tag);
                    }
                }
                // Failures are only printed and currentFragment is still updated below; if getItem
                // returned null for an unknown position, the NullPointerException lands here and
                // currentFragment becomes null.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.currentFragment = fragment;
            // Each time the trade tab is entered its account data is requested, and each time
            // market is entered its custom stocks are refreshed.
            if (fragment instanceof AccountOverviewFragment) {
                ((AccountOverviewFragment) fragment).requestData();
            } else if (fragment instanceof MarketFragment) {
                try {
                    ((MarketFragment) fragment).refreshCustomStockData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on every call, including a repeat click on the current tab.
        setSelectedBottomBackground(currentPosition);
    }

    /**
     * Fills the first consent page: picks the localised text, turns its links into in-app spans,
     * and binds agree to store consent and start third-party services, disagree to page two.
     */
    private void setPrivacyStatementPageOne(View view, ArrayList<String> permissions) {
        TextView contentView = view.findViewById(R.id.content_view);
        String privacyStatementContent = null;
        int languageSetting = AppConfig.getLanguageSetting(this);

        // Traditional Chinese is used when the setting is the HK index, or when it is 0 and the
        // system locale is Traditional; English is chosen by LanguageCondition alone; every other
        // case gets Simplified Chinese.
        if (languageSetting == LanguageEnum.HK.index || (languageSetting == 0 && LanguageCondition.isHant())) {
            privacyStatementContent = "歡迎使用示例金融APP，在您使用我們提供的服務前，請務必仔細閱讀《<a href=\"https://app.example/appweb/knowledge/detail?id=439\">服務協定</a>》和《<a href=\"https://app.example/appweb/knowledge/detail?id=508\">隱私政策</a>》詳細條款，如您同意並接受全部條款，請點擊“同意”開始接受我們的服務。";
            contentView.setText(Html.fromHtml(privacyStatementContent));
        } else if (LanguageCondition.isEnglish()) {
            privacyStatementContent = "Welcome to Example Markets. Please read the <a href =\"https://app.example/appweb/knowledge/detail?id=439\">service agreement</a>, and the <a href=\"https://app.example/appweb/knowledge/detail?id=508\">detailed terms of the privacy policy</a>, if you agree and accept all the terms, please click \"agree\" to start accepting our services.";
            contentView.setText(Html.fromHtml(privacyStatementContent));
            TextView textView = view.findViewById(R.id.title_view);
            // Only the English branch shrinks the title, and page two does not reset it, so the
            // smaller size persists across page switches.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            privacyStatementContent = "欢迎使用示例金融APP，在您使用我们提供的服务前，请务必仔细阅读《<a href=\"https://app.example/appweb/knowledge/detail?id=439\">服务协议</a>》和《<a href=\"https://app.example/appweb/knowledge/detail?id=508\">隐私政策</a>》详细条款，如您同意并接受全部条款，请点击“同意”开始接受我们的服务。";
            contentView.setText(Html.fromHtml(privacyStatementContent));
        }

        // LinkMovementMethod is needed for the spans set below to receive clicks.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        try {
            // Each URLSpan from Html.fromHtml is replaced by a TextViewURLSpan over the same
            // range: the builder copies the text, clearSpans removes the copied spans, and a new
            // span is set at each old start and end, so links open in the app's web wrapper. If
            // the text cannot be cast to Spannable the catch leaves the plain Html links in place.
            CharSequence seqText = contentView.getText();
            int end = seqText.length();
            Spannable spanableTmp = (Spannable) contentView.getText();
            URLSpan[] urlSpans = spanableTmp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(seqText);
            style.clearSpans();

            for (URLSpan span : urlSpans) {
                TextViewURLSpan textViewSpan = new TextViewURLSpan(span.getURL());
                style.setSpan(textViewSpan, spanableTmp.getSpanStart(span), spanableTmp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(style);
            // A transparent highlight hides the tap flash on the links.
            contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        } catch (Exception e) {
        }

        TextView agreeButton = view.findViewById(R.id.btn_agree);
        TextView notAgreeButton = view.findViewById(R.id.btn_not_agree);
        // Button texts are set here because page two writes its own texts into the same buttons.
        agreeButton.setText(R.string.text_agree_and_continue);
        notAgreeButton.setText(R.string.text_not_agree);

        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Consent is stored before initThirdParty and before the check below so that
                    // check passes and the NIM steps run; those steps are wrapped separately so
                    // their failure does not skip the start fragment setup.
                    privacyStatementDialog.dismiss();
                    AppConfig.setPrivacyStatement(true);

                    if (permissions.size() > 0) {
                        ActivityCompat.requestPermissions(MainActivity.this, permissions.toArray(new String[permissions.size()]), 1);
                    }

                    // 用户同意后初始化第三方
                    AppContext.appContext.initThirdParty(true);
                    try {
                        if (AppConfig.getPrivacyStatement()) {
                            mManager = UnReadNumManager.getInstance();
                            NIMClient.getService(MsgService.class).clearUnreadCount(from, SessionTypeEnum.P2P);
                            mManager.requestMessages();
                            new CreatYXAccount().creatNimAccount();
                        }
                    } catch (Exception e) {
                    }

                    // setup runs only if the start fragment reference survived onCreate, meaning
                    // consent was given now, and the reference is cleared so it runs once.
                    if (appStartFragment != null) {
                        appStartFragment.setup();
                        appStartFragment = null;
                    }
                } catch (Exception e) {
                }
            }
        });

        notAgreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining switches the same view to page two instead of closing the dialog.
                setPrivacyStatementPageTwo(view, permissions);
            }
        });
    }

    /**
     * Second consent page shown after declining: same language choice and link rewriting as page
     * one, with buttons to return to page one or quit.
     */
    private void setPrivacyStatementPageTwo(View view, ArrayList<String> permissions) {
        TextView contentView = view.findViewById(R.id.content_view);
        String privacyStatementContent = null;
        int languageSetting = AppConfig.getLanguageSetting(this);

        if (languageSetting == LanguageEnum.HK.index || (languageSetting == 0 && LanguageCondition.isHant())) {
            privacyStatementContent = "我們將充分尊重並保護您的隱私，請您放心。<br/>您可再次閱讀《<a href=\"https://app.example/appweb/knowledge/detail?id=439\">服務協定</a>》和《<a href=\"https://app.example/appweb/knowledge/detail?id=508\">隱私政策</a>》，如您同意我們的政策內容後，您可繼續使用示例金融APP。";
            contentView.setText(Html.fromHtml(privacyStatementContent));
        } else if (LanguageCondition.isEnglish()) {
            privacyStatementContent = "We will fully respect and protect your privacy.<br/>You can read it again about the <a href= \"https://app.example/appweb/knowledge/detail?id=439\">service agreement</a>, and the <a href=\"https://app.example/appweb/knowledge/detail?id=508\">detailed terms of the privacy policy</a>, if you agree with our policy, you can continue to use Example Markets.";
            contentView.setText(Html.fromHtml(privacyStatementContent));
        } else {
            privacyStatementContent = "我们将充分尊重并保护您的隐私，请您放心。<br/>您可再次阅读《<a href=\"https://app.example/appweb/knowledge/detail?id=439\">服务协议</a>》和《<a href=\"https://app.example/appweb/knowledge/detail?id=508\">隐私政策</a>》，如您同意我们的政策内容后，您可继续使用示例金融APP。";
            contentView.setText(Html.fromHtml(privacyStatementContent));
        }
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        try {
            CharSequence seqText = contentView.getText();
            int end = seqText.length();
            Spannable spanableTmp = (Spannable) contentView.getText();
            URLSpan[] urlSpans = spanableTmp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(seqText);
            style.clearSpans();

            for (URLSpan span : urlSpans) {
                TextViewURLSpan textViewSpan = new TextViewURLSpan(span.getURL());
                style.setSpan(textViewSpan, spanableTmp.getSpanStart(span), spanableTmp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(style);
            contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        } catch (Exception e) {
        }

        TextView goToAgreeButton = view.findViewById(R.id.btn_agree);
        TextView exitButton = view.findViewById(R.id.btn_not_agree);
        goToAgreeButton.setText(R.string.text_goto_agree);
        exitButton.setText(R.string.text_exit_app);

        goToAgreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPrivacyStatementPageOne(view, permissions);
            }
        });

        // Quitting stores putSetup(false), drops the start fragment without setup and finishes
        // this activity; consent stays unset, so the dialog appears again on the next start.
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                privacyStatementDialog.dismiss();
                AppConfig.putSetup(false, AppContext.appContext);
                appStartFragment = null;
                MainActivity.this.finish();
            }
        });
    }

    /**
     * Back press order: close the ETF guide past its first step, let the index fragment consume
     * it, close a notice overlay, otherwise require two presses within 2000 ms to exit. For
     * example a press at 10,000 ms shows the toast; one at 11,500 ms (1,500 ms later) finishes all
     * activities, while one at 12,500 ms shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The guide is hidden but the press still goes on to the checks below.
            if (mMarketUSStockETFGuideView != null && mMarketUSStockETFGuideView.getCurrStep() > 1) {
                mMarketUSStockETFGuideView.hide();
            }
            if (mNewIndexFragment != null) {
                if (mNewIndexFragment.onKeyBackPressed()) {
                    return true;
                }
            }
            if (isShowingAppMsgDialog()) {
                removeAppMsgDialog();
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUtil.getInstance().makeText(R.string.exit_main, Toast.LENGTH_SHORT);
                    mExitTime = System.currentTimeMillis();
                } else {
                    AppActivityManager.getAppManager().finishAllActivity();
                    finish();
                }
            }
            // A back key-down that reaches this point returns without calling super, so the
            // default back handling does not run for it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes a new intent: intent_config selects a tab and optional sub-page, otherwise a
     * jumpToMessage intent opens the message page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String config = intent.getStringExtra("intent_config");
        if (StringUtil.isNotNullOrEmpty(config)) {
            if ("views".equals(config)) {
                // The news tab is switched first and the category 50 ms later, because
                // commitAllowingStateLoss only schedules the tab transaction.
                instantiateFragment(this.positionNews);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentFragment instanceof InformationFragment) {
                            ((InformationFragment) currentFragment).switchShowCategory(intent.getStringExtra("view_url"));
                        }
                    }
                }, 50);
            } else if ("market".equals(config)) {
                String tab1 = intent.getStringExtra("tab1"); // 进入二级界面
                String tab2 = intent.getStringExtra("tab2"); // 进入三级界面
                // Tag of the market fragment, checked before switching to learn whether it already
                // exists.
                String fragmentName = makeFragmentName(R.id.flayout_container, 0);

                // 行情fragment还没有加载过时，记录加载后需要打开的子页面
                ModuleFragment fragment = (ModuleFragment) getSupportFragmentManager().findFragmentByTag(fragmentName);
                // Example: tab1 subMarket with tab2 fund records index 2, subMarket with any other
                // tab2 records 1, optional records 0, and an unknown tab1 records nothing.
                if (fragment == null) {
                    if ("optional".equals(tab1)) { //optional 自选
                        mNeedLoadSubMarketTabIndex = 0;
                    } else if ("subMarket".equals(tab1)) { //subMarket  市场
                        if ("fund".equals(tab2)) { // fund 基金
                            mNeedLoadSubMarketTabIndex = 2;
                        } else {
                            mNeedLoadSubMarketTabIndex = 1;
                        }
                    } else if ("fund".equals(tab1)) { // 基金
                        mNeedLoadSubMarketTabIndex = 2;
                    }
                }
                instantiateFragment(this.positonMarket);
                // Sub-page calls go only to a market fragment that existed before the switch; a
                // newly built one got its index through the bundle instead.
                if (fragment != null) {
                    if (fragment instanceof MarketFragment) {
                        // Without tab1 the existing market fragment is positioned on its optional
                        // stocks.
                        if (tab1 != null) {
                            if ("optional".equals(tab1)) { //optional 自选
                                // An unknown or missing tab2 falls back to category 0, the same as
                                // myStock.
                                if ("myStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showCustomCategory(0);
                                } else if ("hkStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showCustomCategory(1);
                                } else if ("usStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showCustomCategory(2);
                                } else if ("shszStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showCustomCategory(3);
                                } else if ("holdStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showCustomCategory(4);
                                } else if ("fund".equals(tab2)) {
                                    ((MarketFragment) fragment).showCustomCategory(5);
                                } else {
                                    ((MarketFragment) fragment).showCustomCategory(0);
                                }
                            } else if ("subMarket".equals(tab1)) { //subMarket  市场
                                // shhkStock, shszStock and shszhkStock share index 2, digital and
                                // cashNote share 3, and any unlisted value maps to 0.
                                if ("hkStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showMarkeyCategory(0);
                                } else if ("usStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showMarkeyCategory(1);
                                } else if ("shhkStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showMarkeyCategory(2);
                                } else if ("shszStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showMarkeyCategory(2);
                                } else if ("shszhkStock".equals(tab2)) {
                                    ((MarketFragment) fragment).showMarkeyCategory(2);
                                } else if ("fund".equals(tab2)) { // 基金
                                    // A fund sub-market moves on to the fortune tab, so the market
                                    // tab is shown and then replaced by fortune.
                                    onClick(rlayoutBottomFortune);
                                }
                                else if ("digital".equals(tab2)) {
                                    ((MarketFragment) fragment).showMarkeyCategory(3);
                                }else if ("cashNote".equals(tab2)) {
                                    ((MarketFragment) fragment).showMarkeyCategory(3);
                                } else {
                                    ((MarketFragment) fragment).showMarkeyCategory(0);
                                }
                            } else if ("fund".equals(tab1)) { // 基金
                                onClick(rlayoutBottomFortune);
                            }
                        } else {
                            ((MarketFragment) fragment).setPositionOptionalStock();
                        }
                    }
                }
            } else if ("home".equals(config)) {
                instantiateFragment(this.positionHome);
            } else if ("personal".equals(config)) {
                instantiateFragment(this.positionPersonal);
            } else if ("tab_exchange".equals(config)) {
                String tab = intent.getStringExtra("tab1");
                // Clicking the trade container goes through onClick, so a deferred statement check
                // runs here as well.
                if (rlayoutBottomTrade != null) {
                    onClick(rlayoutBottomTrade);
                }
                if (tab != null) {
                    // currentFragment is the trade fragment only if the switch above succeeded.
                    if (currentFragment != null && currentFragment instanceof AccountOverviewFragment) {
                        // fund, pfund, bond and cashnote set
                        // AccountOverviewCategoryFragment.needOpenTab to 3 before the sub-page is
                        // chosen.
                        if ("fund".equals(tab)||"pfund".equals(tab)||"bond".equals(tab) ||"cashnote".equals(tab)) {
                            AccountOverviewCategoryFragment.needOpenTab = 3;
                        }
                        ((AccountOverviewFragment) currentFragment).showSpecifiedFragment(tab);
                    }
                }

            }

        } else if (intent.getBooleanExtra("jumpToMessage", false)) {
            // from is replaced so the message page and unread clearing use the new contact.
            from = intent.getStringExtra("from");
            if (intent.getIntExtra("startMode", 0) == 0) {
                delayToMessage(intent.getExtras());
            } else {
                // The delayed runnable reads the extras 2000 ms later from the same intent object.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayToMessage(intent.getExtras());
                    }
                }, 2000);
            }
        }
    }

    /**
     * Link span for the privacy text: opens its url in the web wrapper and draws in the app's link
     * colour without an underline.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void onClick(View view) {
            UITools.intentWebWrapperActivity(MainActivity.this, null, clickString, null, false, true, false, true, null);
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_3d7eff));
            // Remove the underline
            ds.setUnderlineText(false);
        }
    }

    /**
     * Builds the tag for each tab fragment; for position 3 in container C it gives
     * android:home:switcher:C:3. The format must stay stable because restored fragments are found
     * by it.
     */
    private String makeFragmentName(int viewId, long id) {
        return "android:home:switcher:" + viewId + ":" + id;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position is saved; the fragments themselves are restored by the FragmentManager
        // and found again by tag in restoreModule.
        outState.putInt("currentposition", this.currentPosition);
    }

    private void restoreModule(Bundle savedInstanceState) {
        // A missing key falls back to home.
        this.currentPosition = savedInstanceState.getInt("currentposition", this.positionHome);

        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The casts assume each tag still holds the type getItem creates for that position;
        // fortune is read as a plain ModuleFragment.
        MarketFragment marketFragment = (MarketFragment) supportFragmentManager.findFragmentByTag(makeFragmentName(R.id.flayout_container, this.positonMarket));
        AccountOverviewFragment accountOverviewFragment = (AccountOverviewFragment) supportFragmentManager.findFragmentByTag(makeFragmentName(R.id.flayout_container, this.positionTrade));
        ModuleFragment fortuneFragment = (ModuleFragment) supportFragmentManager.findFragmentByTag(makeFragmentName(R.id.flayout_container, this.positionFortune));
        HomeFragment homeFrament = (HomeFragment) supportFragmentManager.findFragmentByTag(makeFragmentName(R.id.flayout_container, this.positionHome));
        InformationFragment informationFragment = (InformationFragment) supportFragmentManager.findFragmentByTag(makeFragmentName(R.id.flayout_container, this.positionNews));
        PersonalFragment personalFragment = (PersonalFragment) supportFragmentManager.findFragmentByTag(makeFragmentName(R.id.flayout_container, this.positionPersonal));

        // If none of the six survived, the position is reset to -1 so instantiateFragment does not
        // skip home as a repeat.
        if (marketFragment == null && accountOverviewFragment == null && fortuneFragment == null && informationFragment == null && personalFragment == null && homeFrament == null) {
            this.currentPosition = -1;
            this.instantiateFragment(this.positionHome);
        } else {
            // Each surviving fragment is reattached if detached; only the one at the saved
            // position becomes currentFragment and is shown.
            if (marketFragment != null) {
                this.restoreFragment(this.positonMarket, marketFragment, supportFragmentManager);
            }
            if (accountOverviewFragment != null) {
                this.restoreFragment(this.positionTrade, accountOverviewFragment, supportFragmentManager);
            }
            if (informationFragment != null) {
                this.restoreFragment(this.positionNews, informationFragment, supportFragmentManager);
            }
            if (personalFragment != null) {
                this.restoreFragment(this.positionPersonal, personalFragment, supportFragmentManager);
            }


            if (homeFrament != null) {
                this.restoreFragment(this.positionHome, homeFrament, supportFragmentManager);
            }

            if (fortuneFragment != null) {
                this.restoreFragment(this.positionFortune, fortuneFragment, supportFragmentManager);
            }
        }
        setSelectedBottomBackground(currentPosition);
    }

    /**
     * For the saved position the fragment becomes current and is attached, shown or added under
     * its tag; for other positions it is only reattached when detached. Any failure is ignored,
     * leaving that fragment as the FragmentManager restored it.
     */
    private void restoreFragment(int initPosition, ModuleFragment fragment, androidx.fragment.app.FragmentManager supportFragmentManager) {
        try {
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            if (this.currentPosition == initPosition) {
                this.currentFragment = fragment;
                if (fragment.isDetached()) {
                    transaction.attach(fragment);
                } else {
                    if (fragment.isAdded()) {
                        transaction.show(fragment);
                    } else {
                        transaction.add(R.id.flayout_container, fragment, makeFragmentName(R.id.flayout_container, initPosition));
                    }
                }
            } else {
                if (fragment.isDetached()) {
                    transaction.attach(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    private ModuleFragment getItem(int position) {
        ModuleFragment fragment = null;
        // 0 is positonMarket. A pending sub-tab index is passed once as currFragmentIndex and
        // reset to -1; with none pending the bundle stays null.
        if (position == 0) {
            Bundle bundle = null;
            if (mNeedLoadSubMarketTabIndex > -1) {
                bundle = new Bundle();
                bundle.putInt("currFragmentIndex", mNeedLoadSubMarketTabIndex);
                mNeedLoadSubMarketTabIndex = -1;
            }

            fragment = MarketFragment.newInstance(bundle);
        } else if (position == this.positionTrade) {
            fragment = AccountOverviewFragment.newInstance(null);
        } else if (position == this.positionFortune) {
            fragment = FortuneFragment.newInstance(null);
        } else if (position == this.positionNews) {
            fragment = InformationFragment.newInstance(null);
        } else if (position == this.positionPersonal) {
            fragment = PersonalFragment.newInstance(null);
        } else if (position == this.positionHome) {
            fragment = HomeFragment.newInstance(null);
        }
        // Returns null for a position outside the six tabs.
        return fragment;
    }

    /**
     * 修复InputMethodManager键盘服务持有有context引起的内存泄露
     */
    public void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field declaredField;
        Object obj;
        for (int len = arr.length, i = 0; i < len; i++) {
            final String param = arr[i];
            try {
                // getDeclaredField throws NoSuchFieldException instead of returning null when a
                // field is absent; the catch below logs it and the loop moves on to the next name.
                declaredField = imm.getClass().getDeclaredField(param);
                if (declaredField == null) {
                    continue;
                }

                if (!declaredField.isAccessible()) {
                    declaredField.setAccessible(true);
                }
                obj = declaredField.get(imm);
                if (obj != null && obj instanceof View) {
                    View view_get = (View) obj;
                    Context context_get = view_get.getContext();
                    if (context_get != destContext) {
                        LogTool.debug("MainActivity", "fixInputMethodManagerLeak break, context is not suitable, get_context=" + context_get + " dest_context=" + destContext);
                        return;
                    }
                    // 置空对该view的引用
                    declaredField.set(imm, null);
                }
            } catch (Throwable t) {
                LogTool.error("MainActivity", t.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown: clear the static instance, drop every queued runnable so none touches the
        // destroyed activity, cancel requests tagged with this activity, release input method
        // references, finish all tracked activities, then unregister the memory, EventBus and
        // connectivity listeners.
        super.onDestroy();
        instance = null;
        mHandler.removeCallbacksAndMessages(null);

        ServerApiClient.getInstance(this).cancel(this);
        fixInputMethodManagerLeak(this);
        AppActivityManager.getAppManager().finishAllActivity();
        unregisterComponentCallbacks(mMemoryBoss);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (ConnectionBuddy.getInstance().isRegisterConnectivity(this)) {
            ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
        }
    }

    @Override
    public void onClick(View v) {
        // 清除禁止截屏标志
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Kept to tell a real switch from a repeat click; visibility calls below fire only when
        // the fragment changed.
        ModuleFragment previousFragment = this.currentFragment;
        if (v == rlayoutBottomMarket) {
            this.instantiateFragment(this.positonMarket);

            boolean canShowUSEtfsGuideView = AppConfig.isCanShowUSEtfsGuideView(getApplicationContext());
            // The HK upgrade dialog shows only when the ETF guide is not pending, the user has HK
            // authority, the HK_STOCK_UPGRADE_DIALOG_SHOW switch is off and no HK agreement was
            // found; nothing in this class sets that switch.
            if (!canShowUSEtfsGuideView && UserConfig.getUserHKAuthority() && !AppConfig.getSwitch("HK_STOCK_UPGRADE_DIALOG_SHOW", false) && !SwitchConstants.isFindAgreementForHKStock()) {
                HKStockUpgradeDialogView upgradeDialogView = new HKStockUpgradeDialogView(this);
                Dialog upgradeDialog = AlertDialogBuilder.buildAlertDialog(this, upgradeDialogView, false);
                upgradeDialogView.setDialog(upgradeDialog);
                upgradeDialog.show();
                // 点击事件 page_name 行情页弹窗 埋点
                Map<String, String> params = new HashMap<>();
                params.put("page_name", "行情页弹窗");
                SensorsDataSendUtils.sendCustomClickData("Pageview_hkl2quotationst", params);
                SensorsDataSendUtils.sendExposureSensorData("行情", "升级L2港股行情");
            }
            StatisticsHelper.getInstance().checkQuoteCardPermissions(true);
        } else if (v == rlayoutBottomTrade) {
            this.instantiateFragment(this.positionTrade);

            // A statement check deferred by onTradeAccountLoginState runs on the first trade click
            // and is then cleared.
            if (needStatementIntentionAccount != null) {
                StatisticsHelper.getInstance().statementIntentionCheck(needStatementIntentionAccount, this);
                needStatementIntentionAccount = null;
            }

        } else if (v == rlayoutBottomFortune) {
            this.instantiateFragment(this.positionFortune);
            if (currentFragment != null && currentFragment instanceof FortuneFragment) {
                if (previousFragment != currentFragment) {
                    ((FortuneFragment) currentFragment).setPageVisible(1);
                }
            }
        } else if (v == rlayoutBottomNews) {
            this.instantiateFragment(this.positionNews);
            if (currentFragment != null && currentFragment instanceof InformationFragment) {
                if (previousFragment != currentFragment) {
                    ((InformationFragment) currentFragment).setPageVisible(1);
                }
            }
        } else if (v == rlayoutBottomPersonal) {
            this.instantiateFragment(this.positionPersonal);
            Fragment fragmentInfo = getCurrentFragment();
            if (fragmentInfo != null && fragmentInfo instanceof PersonalFragment && fragmentInfo.isAdded()) {
                // When logged in, entering the personal tab reruns the user info query with
                // recheck enabled.
                if (UserConfig.getLoginState(this)) {
                    updateLoginStatus(true);
                }
            }
        } else if (v == rlayoutBottomHomePage) {
            this.instantiateFragment(this.positionHome);
            // On a real switch, home also rechecks whether its web fragment's notice message can
            // show.
            if (currentFragment != null && currentFragment instanceof HomeFragment) {
                if (previousFragment != currentFragment) {
                    ((HomeFragment) currentFragment).setPageVisible(1);
                    ((HomeFragment)currentFragment).checkWebFragmentAppMsgCanShow();
                }
            }
        }

        // The tab left behind is told it is hidden; only home, fortune and news track visibility
        // this way.
        if (previousFragment != null && previousFragment != currentFragment) {
            if (previousFragment instanceof HomeFragment) {
                ((HomeFragment) previousFragment).setPageVisible(0);
            } else if (previousFragment instanceof FortuneFragment) {
                ((FortuneFragment) previousFragment).setPageVisible(0);
            } else if (previousFragment instanceof InformationFragment) {
                ((InformationFragment) previousFragment).setPageVisible(0);
            }
        }
    }

    /**
     * On reconnect: verify stock and fund data kept locally, then push unsynced favourites and
     * groups when logged in, and recheck for updates at most once per 5000 ms while resumed and
     * past the first resume.
     */
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            // 检查不删除的自选股基金数据
            CustomGroupPresenter.getInstance().checkNotDeleteStockAndFund();
            if (UserConfig.getLoginState(AppContext.appContext)) {
                // 同步自选股
                if (!UserConfig.getCustomStockSyncStatus()) {
                    CustomStockPresenter.getInstance().putUserFavStocks(null);
                }
                // 同步自定义分组
                if (!UserConfig.getCustomGroupSyncStatus()) {
                    CustomGroupManager.getInstance().syncCustomGroup();
                }
            }

            if (!firstTimeOnResume && isCurrActivityActive) {
                // Example: last check at 100,000 ms and reconnect at 103,000 ms gives 3,000, so no
                // recheck; at 106,000 ms it rechecks and stores the new time.
                if ((System.currentTimeMillis() - lastCheckAppUpdateTime) > 5000) {
                    lastCheckAppUpdateTime = System.currentTimeMillis();
                    new UpdateManager().recheckAppUpdate(this);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStop = false;
        // Applied on each start, replacing the UI flags set in onCreate.
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityStop = true;
    }

    /**
     * Resume work: start the current fragment's timers, refresh login and trade data when coming
     * back, run the RPQ query or the clipboard check, register for WebSocket pushes and announce
     * the active state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isCurrActivityActive = true;
        CustomStockPresenter.getInstance().queryStockPriceAlertStatus(null);
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.startTimingDatas();
            // Returning from another activity in the app: login is refreshed on home, trade,
            // fortune, personal and market, while news alone skips it.
            if (!AppContext.isAppRunInBackground && !firstTimeOnResume) {
                if (currentPosition == this.positionHome || currentPosition == this.positionTrade) {
                    updateLoginStatus(true);
                } else if (currentPosition == this.positionFortune || currentPosition == this.positionPersonal
                        || currentPosition == this.positonMarket) {
                    updateLoginStatus(true);
                }

                // On trade, the first stored trade account has its market roles queried again if
                // the fragment lacks them for that account, and its fund data is refreshed.
                if (currentPosition == this.positionTrade && currentFragment instanceof AccountOverviewFragment) {
                    ArrayList<TradeAccountModel> models = UserConfig.getTradeAccountList(AppContext.appContext);
                    if (models != null && !models.isEmpty()) {
                        TradeAccountModel model = models.get(0);
                        if (model != null) {
                            if (!((AccountOverviewFragment) currentFragment).checkTradeAccountHasMarket(model.accountid)) {
                                // 账户没有市场权限时，重新查询
                                StatisticsHelper.getInstance().stockMarketRole(model.sessionid, UserConfig.getUserTokenForEncode(AppContext.appContext), model.aecode, model.accountid, model.margin_max, model.acctype, UserConfig.getUserID(AppContext.appContext));
                            }
                            ((AccountOverviewFragment) currentFragment).refreshFundData(model);
                        }
                    }
                }
            } else if (AppContext.isAppRunInBackground && !firstTimeOnResume) {
                // Returning from background refreshes login only on personal and only when
                // AppActivityManager tracks no activities.
                if (currentPosition == this.positionPersonal) {
                    if (AppActivityManager.getAppManager().size() == 0) {
                        updateLoginStatus(true);
                    }
                }
            }
        }

        // A fresh login (1) schedules the RPQ query after 2000 ms; the runnable rechecks the flag
        // and sets it to 2, so a second resume inside that window does not query twice.
        if (RPQDialogManager.isNewLogin == 1) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (RPQDialogManager.isNewLogin == 1) {
                        RPQDialogManager.isNewLogin = 2;
                        RPQDialogManager.queryRPQInfo(MainActivity.this);
                    }
                }
            }, 2000);
        } else {
            // The clipboard check waits while the start overlay is visible; hideAppStartLayout
            // runs its own check afterwards.
            if (appStartContainer == null || appStartContainer.getVisibility() != View.VISIBLE) {
                checkClipboardContent(true);
            }
        }

        // Paired with the removal in onPause, so pushes reach this activity only while it is
        // resumed.
        WebSocketDataHandler.getInstance().addDataCallbackForCustomStock(customStockDataCallback);

        MainActivityActiveStatusChangeEvent mainActivityActiveStatusChangeEvent = new MainActivityActiveStatusChangeEvent();
        mainActivityActiveStatusChangeEvent.isCurrActivityActive = isCurrActivityActive;
        mainActivityActiveStatusChangeEvent.isAppRunInBackground = AppContext.isAppRunInBackground;
        EventBus.getDefault().post(mainActivityActiveStatusChangeEvent);

        // refreshStatus 0 starts the account overview refresh; onPause stops it when it is 1.
        if (currentFragment instanceof AccountOverviewFragment) {
            if (AccountOverviewPresenter.getInstance().refreshStatus == 0) {
                AccountOverviewPresenter.getInstance().startRefreshStockOverview();
            }
        }
        // A return from background rechecks updates once 5000 ms have passed since the last check.
        if (!firstTimeOnResume && AppContext.isAppRunInBackground) {
            if ((System.currentTimeMillis() - lastCheckAppUpdateTime) > 5000) {
                lastCheckAppUpdateTime = System.currentTimeMillis();
                new UpdateManager().recheckAppUpdate(this);
            }
        }
        if (!firstTimeOnResume) {
            UpdateManager.checkInstallApk(this);
        }
        // These resets come last because the checks above, including checkClipboardContent's early
        // return, read the old values.
        firstTimeOnResume = false;
        AppContext.isAppRunInBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrActivityActive = false;
        if (currentFragment != null) {
            currentFragment.stopTimingDatas();
        }

        MainActivityActiveStatusChangeEvent mainActivityActiveStatusChangeEvent = new MainActivityActiveStatusChangeEvent();
        mainActivityActiveStatusChangeEvent.isCurrActivityActive = isCurrActivityActive;
        EventBus.getDefault().post(mainActivityActiveStatusChangeEvent);

        // Unregistering stops further pushes; the active flag check in the relay covers pushes
        // that arrive in between.
        WebSocketDataHandler.getInstance().removeDataCallbackForCustomStock(customStockDataCallback);
        if (AccountOverviewPresenter.getInstance().refreshStatus == 1) {
            AccountOverviewPresenter.getInstance().stopRefreshStockOverview();
        }
    }

    /**
     * Handles request code 1, used by the privacy agree path and by the notification permission
     * request in hideAppStartLayout.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            boolean allow = true;
            String denyPermission = null;
            if (grantResults != null && grantResults.length > 0) {
                // i ends at the first denied result; e.g. results {granted, denied, granted} stop
                // with i = 1, so permissions[1] is the one checked.
                int i = 0;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    }
                    i++;
                }
                // 如果不是允许的状态，检查是否为禁止的状态
                if (!allow) {
                    // 如果用户选择了不再提醒，该函数反而是false，只有第一次权限申请失败后再次申请才是true
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        denyPermission = permissions[i];
                    }
                }
            }

            // A dialog pointing to app settings appears only for a permission whose rationale is
            // no longer offered; a plain first denial shows nothing.
            if (denyPermission != null) {
                int requestMsg = 0;
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(denyPermission)) {
                    requestMsg = R.string.tip_request_permission_storage;
                }
                try {
                    new CustomMaterialDialog.Builder(this).title(R.string.tip_request_permission).content(requestMsg).positiveText(R.string.btn_goto_setting).negativeText(R.string.btn_cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, PERMISSIONS_REQUEST);
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
                } catch (Exception e) {

                }
            }
            // 启动时没有网络权限，重新加载首页
            if (!isHasNetworkPermission && currentFragment != null && currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).reloadPage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setAndroidNativeLightStatusBar(boolean dark) {
        try {
            View decor = getWindow().getDecorView();
            // true sets the light status bar flag with fullscreen layout; false restores
            // fullscreen plus stable layout. Either call replaces all existing UI visibility
            // flags.
            if (dark) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent event) {
        // Market and trade fragments are removed so they are rebuilt with the new language; other
        // tabs keep their fragments and only the bottom labels are re-read.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        String tag = makeFragmentName(R.id.flayout_container, 0);
        ModuleFragment marketFragment = (ModuleFragment) supportFragmentManager.findFragmentByTag(tag);
        if (marketFragment != null) {
            transaction.remove(marketFragment);
        }
        tag = makeFragmentName(R.id.flayout_container, 1);
        ModuleFragment tradeFragment = (ModuleFragment) supportFragmentManager.findFragmentByTag(tag);
        if (tradeFragment != null) {
            transaction.remove(tradeFragment);
        }
        // Committing only when something was removed avoids an empty transaction.
        if (!transaction.isEmpty()) {
            transaction.commitAllowingStateLoss();
        }
        // 当前显示的模块被移除后，延时重新添加
        if (1 == currentPosition && rlayoutBottomTrade != null) {
            // If the removed fragment was showing, it is re-added after a short delay by clicking
            // its tab; currentPosition and currentFragment are reset first so instantiateFragment
            // neither treats the click as a repeat nor hides the removed fragment.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPosition = -1;
                    currentFragment = null;
                    LogTool.error("TAG", "onLanguageChange1: 准备add交易模块");
                    onClick(rlayoutBottomTrade);
                }
            }, 40);
        }

        // Same rebuild for market, with a 20 ms delay.
        if (currentPosition == 0 && rlayoutBottomMarket != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPosition = -1;
                    currentFragment = null;
                    LogTool.error("TAG", "onLanguageChange2: 准备add行情模块");

                    onClick(rlayoutBottomMarket);
                }
            }, 20);
        }

        // Labels are re-read through the overridden getResources, which applies the new language
        // setting.
        textBottomHomePage.setText(R.string.bottom_home_page);
        textBottomMarket.setText(R.string.bottom_market);
        textBottomTrade.setText(R.string.bottom_trade);
        textBottomFortune.setText(R.string.text_fortune);
        textBottomNews.setText(R.string.bottom_viewpoint);
        textBottomPersonal.setText(R.string.bottom_person);


        StatisticsHelper.getInstance().requestAccountOverviewConfiguration();
        StatisticsHelper.getInstance().requestAccountopeningData();
    }

    /**
     * Works in two parts: state-change work (quote rights, user config, socket close, sync) runs
     * only when the login state flips, while cache clearing or white-list and holding queries run
     * on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginState(LoginEvent loginEvent) {
        if (currLoginStatus != loginEvent.state) {
            if (loginEvent.state) {
                WebSocketDataHandler.getInstance().setCurrQrc(InitConnect.QotRightCtrl.QOT_RIGHT_CTRL_REQ_HIGHEST); // 先设置当前行情权限
                UserAppConfigHelper.getInstance(getApplicationContext()).getUserAppConfigFromServer();
            }

            // 关闭websocket
            YLWebSocketManager.getInstance().close();
            PushWebSocketManager.getInstance().close();

            currLoginStatus = loginEvent.state;
            AppMsgPresenter.lastAppMsgJson = null;

            if (currLoginStatus) {
                // 同步自选股
                if (!UserConfig.getCustomStockSyncStatus()) {
                    CustomStockPresenter.getInstance().putUserFavStocks(null);
                }
                // 同步自定义分组
                if (!UserConfig.getCustomGroupSyncStatus()) {
                    CustomGroupManager.getInstance().syncCustomGroup();
                }
            }
        }

        // On logout the stored MD5 values and latest user model are cleared and the local custom
        // stock and fund tables emptied; each delete failure is ignored on its own.
        if (!loginEvent.state) {
            CustomStockPresenter.getInstance().lastAllRoadShowDataMD5 = null;
            CustomGroupPresenter.getInstance().lastHoldStockListMD5 = null;
            FundPresenter.lastLocalFundMD5 = null;
            FundPresenter.lastServerFundMD5 = null;
            TTLUserModelTransferUtil.latestUserModel = null;
            StatisticsHelper.getInstance().lastQuotePermissionResponseMD5 = null;
            try {
                DatabaseHelper.getInstance(AppContext.appContext).getCustomStockDao().deleteAll();
            } catch (Exception e) {
            }
            try {
                DatabaseHelper.getInstance(AppContext.appContext).getCustomFundDao().deleteAll();
            } catch (Exception e) {
            }
            // 登出后，停止账户概况刷新
            AccountOverviewPresenter.getInstance().stopRefreshStockOverview();
        } else {
            // On login the listed white-list switches are checked in one batch;
            // onTradeAccountLoginState sends the same list.
            List<String> list = new ArrayList<>();
            list.add("SPMK_CASH_NOTE_LIST");
            list.add("mfund_profit_white");
            list.add("STOCK_PL");
            list.add("BOND_WHITE_LIST"); // bond
            list.add("STOCK_ACCUMULATE_PL_WHITE_LIST");
            list.add("ACCOUNT_ASSET_OVERVIEW_WHITE_LIST");
            StatisticsHelper.getInstance().checkBatchWhiteListCheck(list);
            // With a default trade account the holdings list is fetched; without one, group -5 is
            // emptied, saved and announced with a CustomGroupEditItemEvent, but only if it has
            // items.
            if (UserConfig.getDefaultAccount(AppContext.appContext) != null) {
                CustomGroupPresenter.getInstance().getHoldStockList(this, UserConfig.getUserID(AppContext.appContext), UserConfig.getUserTokenForEncode(AppContext.appContext));
            } else {
                CustomGroupModel customGroupModel = CustomGroupManager.getInstance().getGroupById("-5");
                if (customGroupModel != null && customGroupModel.groupItemList != null && !customGroupModel.groupItemList.isEmpty()) {
                    customGroupModel.groupItemList.clear();
                    CustomGroupManager.getInstance().updateCustomGroupData();
                    CustomGroupEditItemEvent customGroupEditItemEvent = new CustomGroupEditItemEvent();
                    customGroupEditItemEvent.groupId = "-5";
                    EventBus.getDefault().post(customGroupEditItemEvent);
                }
            }

        }

        // 登录和退出都连接云信
        if (AppConfig.getPrivacyStatement()) {
            // The NIM session is logged out and the account recreated so it follows the new login;
            // appLastTime records when that happened.
            NIMClient.getService(AuthService.class).logout();
            new CreatYXAccount().creatNimAccount();
            AppContext.appLastTime = System.currentTimeMillis();
        }

        AppMsgPresenter.queryAppMessage("USER");

        StatisticsHelper.getInstance().requestAccountOverviewConfiguration();
        StatisticsHelper.getInstance().requestAccountopeningData();
    }

    /**
     * 交易账户登录状态变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccountLoginState(TradeAccountLoginEvent event) {
        // select events are ignored entirely, including the socket reset below.
        if ("select".equals(event.loginType)) {
            return;
        }


        if (event.account != null) {
            List<String> list = new ArrayList<>();
            list.add("SPMK_CASH_NOTE_LIST");
            list.add("mfund_profit_white");
            list.add("STOCK_PL");
            list.add("BOND_WHITE_LIST"); // bond
            list.add("STOCK_ACCUMULATE_PL_WHITE_LIST");
            list.add("ACCOUNT_ASSET_OVERVIEW_WHITE_LIST");
            StatisticsHelper.getInstance().checkBatchWhiteListCheck(list);
            // The statement check runs at most once per account, keyed by statement_check plus the
            // account; it runs at once on the trade tab and is otherwise deferred until the trade
            // tab is clicked.
            boolean key = AppConfig.getSwitch("statement_check" + event.account, false);
            if (!key) {
                if (currentFragment instanceof AccountOverviewFragment) {
                    needStatementIntentionAccount = null;
                    StatisticsHelper.getInstance().statementIntentionCheck(event.account, this);
                } else {
                    // 不在交易页面时先缓存，切换到交易页面时再检查
                    needStatementIntentionAccount = event.account;
                }
            }

            if (UserConfig.getDefaultAccount(AppContext.appContext) != null) {
                CustomGroupPresenter.getInstance().getHoldStockList(this, UserConfig.getUserID(AppContext.appContext), UserConfig.getUserTokenForEncode(AppContext.appContext));
            }
            WebSocketDataHandler.getInstance().setCurrQrc(InitConnect.QotRightCtrl.QOT_RIGHT_CTRL_REQ_HIGHEST); // 先设置当前行情权限
        }

        // Sockets are closed even when the event carries no account.
        YLWebSocketManager.getInstance().close();
        PushWebSocketManager.getInstance().close();

        // 登录和退出都连接云信
        if (AppConfig.getPrivacyStatement()) {
            NIMClient.getService(AuthService.class).logout();
            new CreatYXAccount().creatNimAccount();
        }

        StatisticsHelper.getInstance().requestAccountOverviewConfiguration();
        StatisticsHelper.getInstance().requestAccountopeningData();
    }

    /**
     * Marks exactly one label selected for a known position; any other value, such as -1, leaves
     * the labels as they are.
     */
    private void setSelectedBottomBackground(int switchPage) {
        if (switchPage == positonMarket) {
            textBottomHomePage.setSelected(false);
            textBottomMarket.setSelected(true);
            textBottomTrade.setSelected(false);
            textBottomFortune.setSelected(false);
            textBottomNews.setSelected(false);
            textBottomPersonal.setSelected(false);
        } else if (switchPage == positionTrade) {
            textBottomHomePage.setSelected(false);
            textBottomMarket.setSelected(false);
            textBottomTrade.setSelected(true);
            textBottomFortune.setSelected(false);
            textBottomNews.setSelected(false);
            textBottomPersonal.setSelected(false);
        } else if (switchPage == positionHome) {
            textBottomHomePage.setSelected(true);
            textBottomMarket.setSelected(false);
            textBottomTrade.setSelected(false);
            textBottomFortune.setSelected(false);
            textBottomNews.setSelected(false);
            textBottomPersonal.setSelected(false);
        } else if (switchPage == positionNews) {
            textBottomHomePage.setSelected(false);
            textBottomMarket.setSelected(false);
            textBottomTrade.setSelected(false);
            textBottomFortune.setSelected(false);
            textBottomNews.setSelected(true);
            textBottomPersonal.setSelected(false);
        } else if (switchPage == positionPersonal) {
            textBottomHomePage.setSelected(false);
            textBottomMarket.setSelected(false);
            textBottomTrade.setSelected(false);
            textBottomFortune.setSelected(false);
            textBottomNews.setSelected(false);
            textBottomPersonal.setSelected(true);
        } else if (switchPage == positionFortune) {
            textBottomHomePage.setSelected(false);
            textBottomMarket.setSelected(false);
            textBottomTrade.setSelected(false);
            textBottomFortune.setSelected(true);
            textBottomNews.setSelected(false);
            textBottomPersonal.setSelected(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPdf(OpenPdfEvent openPdfEvent) {
        try {
            // The download prompt only appears while this activity is resumed.
            if (!isCurrActivityActive) {
                return;
            }

            if (openPdfEvent == null) {
                return;
            }

            final AlertDialogTipsView tipsView = new AlertDialogTipsView(this);
            final Dialog dialog = AlertDialogBuilder.buildAlertDialog(this, tipsView);
            tipsView.setDialog(dialog);
            String tips = String.format(getResources().getString(R.string.tip_file_download_finish), openPdfEvent.fileName);

            SpannableString spannableString = new SpannableString(tips);
            // The grey span runs from fileName.length() to the end, which colours exactly the text
            // after the name only when the formatted tip begins with the file name; a null
            // fileName throws and is caught below.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_818999)), openPdfEvent.fileName.length(), tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.setTips(spannableString);
            // Confirming opens PdfWrapperActivity with the link, title and file name from the
            // event.
            tipsView.setCheckRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(MainActivity.this, PdfWrapperActivity.class);
                        intent.putExtra("linkPdf", openPdfEvent.linkPdf);
                        intent.putExtra("title", openPdfEvent.title);
                        intent.putExtra("fileName", openPdfEvent.fileName);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQuoteCardPermissionChange(QuoteCardPermissionChangeEvent quoteCardPermissionChangeEvent) {
        // Shown at most once: both switches must allow it, and putQotTipsClose(true) afterwards
        // blocks later events.
        if (!AppConfig.getShowQotCardPopTips()) {
            return;
        }
        // 已提示过
        if (AppConfig.getQotTipsClose()) {
            return;
        }
        AlertDialogView updateView = new AlertDialogView(this);
        Dialog updateDialog = AlertDialogBuilder.buildAlertDialog(this, updateView);
        updateView.setDialog(updateDialog);
        updateView.setTitle(R.string.text_hk_upgrade_tip4);
        updateView.setContent(R.string.text_hk_upgrade_tip5);
        updateView.setButtonText(R.string.text_not_anderstand);
        updateView.setClickRunnable(null);
        // Not cancelable, so only the button closes it; no click action is set.
        updateDialog.setCancelable(false);
        updateDialog.show();
        AppConfig.putQotTipsClose(true);
    }

    public void updateLoginStatus(boolean shouldShowRecheckApp) {
        TTLLoginPresenter.queryUserInfo(shouldShowRecheckApp, this);
    }

    public void setMarketUSStockETFGuideThirdView(View thirdView) {
        if (mMarketUSStockETFGuideView == null || thirdView == null) {
            return;
        }
        mMarketUSStockETFGuideView.showThirdView(thirdView);
    }

    public void removeWebSocketCustomStockDataCallback(WebSocketCustomStockDataCallback webSocketCustomStockDataCallback) {
        // Membership is decided by equals, so removing a callback that is not registered does
        // nothing and adding one twice keeps a single entry.
        if (customStockDataCallbackList.contains(webSocketCustomStockDataCallback)) {
            customStockDataCallbackList.remove(webSocketCustomStockDataCallback);
        }
    }

    public void setWebSocketCustomStockDataCallback(WebSocketCustomStockDataCallback webSocketCustomStockDataCallback) {
        if (!customStockDataCallbackList.contains(webSocketCustomStockDataCallback)) {
            customStockDataCallbackList.add(webSocketCustomStockDataCallback);
        }
    }

    public void removeAppMsgDialog() {
        try {
            // Removes the first visible NoticeDialogView and stops, so the shift in child indexes
            // after removal does not matter.
            if (baseLayout != null && baseLayout.getChildCount() > 0) {
                for (int i = 0; i < baseLayout.getChildCount(); i++) {
                    View view = baseLayout.getChildAt(i);
                    if (view instanceof NoticeDialogView) {
                        if (view.getVisibility() == View.VISIBLE) {
                            isShowingAppMsgDialog = false;
                            baseLayout.removeView(view);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a notice overlay to baseLayout for one message. While the start overlay is visible the
     * message is stored for hideAppStartLayout; if a notice view is already visible or the id was
     * handled before, nothing happens. POP_UP_TEXT uses style 0, POP_UP_PICT_TEXT style 1, and
     * POP_UP_PICTURE style 2, added only once its image loads.
     */
    public void showAppMsgDialog(AppMsgModel appMsgModel, float topMargin, Runnable closeRunnable) {
        try {
            if (appStartContainer != null && appStartContainer.getVisibility() == View.VISIBLE) {
                this.appMsgModel = appMsgModel;
                return;
            }
            boolean isShowing = false;
            if (baseLayout.getChildCount() > 0) {
                for (int i = 0; i < baseLayout.getChildCount(); i++) {
                    View view = baseLayout.getChildAt(i);
                    if (view instanceof NoticeDialogView && view.getVisibility() == View.VISIBLE) {
                        isShowing = true;
                        break;
                    }
                }
            }
            if (isShowing) {
                return;
            }

            // operatorNo is filled only when empty, so an existing value is kept for later
            // messages.
            if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {
                AppMsgPresenter.operatorNo = UserConfig.getUserID(AppContext.appContext);
                if (TextUtils.isEmpty(AppMsgPresenter.operatorNo)) {// 取不到用户ID时设为"unknow"
                    AppMsgPresenter.operatorNo = "unknow";
                }
            }
            if (appMsgModel != null) {

                if (dialogMsgId.contains(appMsgModel.id)) {
                    return;
                }

                // The id is recorded before the type is examined, so an unknown msgType or a
                // picture without imageUrl still counts as handled and is not retried.
                dialogMsgId.add(appMsgModel.id);
                if ("POP_UP_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                    final NoticeDialogView noticeDialogView = new NoticeDialogView(this, "0");
                    FrameLayout.LayoutParams parent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    parent.gravity = Gravity.CENTER;
                    // topMargin is given in dp and converted to pixels.
                    parent.topMargin = DeviceManager.dip2px(AppContext.appContext, topMargin);
                    baseLayout.addView(noticeDialogView, parent);
                    noticeDialogView.setBaseLayout(baseLayout);
                    noticeDialogView.setTitle(appMsgModel.msgTitle);
                    noticeDialogView.setContent(appMsgModel.msgContent);
                    noticeDialogView.setDetermineButtonText(appMsgModel.buttonTitle);
                    noticeDialogView.setExtraButton(appMsgModel.enableCloseKey);
                    if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                        noticeDialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                IntentConfig.nativeIntent(MainActivity.this, appMsgModel.zyAppUrl);
                            }
                        }, appMsgModel);
                    } else {
                        noticeDialogView.setClickRunnable(null, appMsgModel);
                    }
                    // Each close resets isShowingAppMsgDialog, then runs the caller's runnable
                    // when one was given.
                    if (closeRunnable != null) {
                        noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                            @Override
                            public void onClose() {
                                isShowingAppMsgDialog = false;
                                closeRunnable.run();
                            }
                        };
                    } else {
                        noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                            @Override
                            public void onClose() {
                                isShowingAppMsgDialog = false;
                            }
                        };
                    }
                    // The message leaves the pending dialog list and its show count rises as soon
                    // as the view is added.
                    AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);
                    AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);
                    isShowingAppMsgDialog = true;
                } else if ("POP_UP_PICTURE".equalsIgnoreCase(appMsgModel.msgType)) {
                    // Without an image url no view is created and the showing flag stays as it
                    // was.
                    if (!TextUtils.isEmpty(appMsgModel.imageUrl)) {
                        final NoticeDialogView noticeDialogView = new NoticeDialogView(this, "2");
                        if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                            noticeDialogView.setClickRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    IntentConfig.nativeIntent(MainActivity.this, appMsgModel.zyAppUrl);
                                }
                            }, appMsgModel);
                        } else {
                            noticeDialogView.setClickRunnable(null, appMsgModel);
                        }
                        // The picture view is added, and its show count updated, inside
                        // onLoadSuccess, while isShowingAppMsgDialog is already set when loading
                        // starts.
                        noticeDialogView.loadImageInfoCallback = new NoticeDialogView.LoadImageInfoCallback() {
                            @Override
                            public void onLoadSuccess() {
                                FrameLayout.LayoutParams parent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                parent.gravity = Gravity.CENTER;

                                parent.topMargin = DeviceManager.dip2px(AppContext.appContext, topMargin);
                                baseLayout.addView(noticeDialogView, parent);
                                noticeDialogView.setBaseLayout(baseLayout);
                                if (closeRunnable != null) {
                                    noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                                        @Override
                                        public void onClose() {
                                            isShowingAppMsgDialog = false;
                                            closeRunnable.run();
                                        }
                                    };
                                } else {
                                    noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                                        @Override
                                        public void onClose() {
                                            isShowingAppMsgDialog = false;
                                        }
                                    };
                                }
                                AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);
                                AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);
                            }
                        };
                        noticeDialogView.setImage(appMsgModel.imageUrl);
                        isShowingAppMsgDialog = true;
                    }
                } else if ("POP_UP_PICT_TEXT".equalsIgnoreCase(appMsgModel.msgType)) {
                    final NoticeDialogView noticeDialogView = new NoticeDialogView(this, "1");
                    FrameLayout.LayoutParams parent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    parent.gravity = Gravity.CENTER;
                    parent.topMargin = DeviceManager.dip2px(AppContext.appContext, topMargin);
                    baseLayout.addView(noticeDialogView, parent);
                    noticeDialogView.setBaseLayout(baseLayout);
                    noticeDialogView.setTitle(appMsgModel.msgTitle);
                    noticeDialogView.setContent(appMsgModel.msgContent);
                    noticeDialogView.setDetermineButtonText(appMsgModel.buttonTitle);
                    noticeDialogView.setExtraButton(appMsgModel.enableCloseKey);
                    if (!TextUtils.isEmpty(appMsgModel.zyAppUrl)) {
                        noticeDialogView.setClickRunnable(new Runnable() {
                            @Override
                            public void run() {
                                IntentConfig.nativeIntent(MainActivity.this, appMsgModel.zyAppUrl);
                            }
                        }, appMsgModel);
                    } else {
                        noticeDialogView.setClickRunnable(null, appMsgModel);
                    }
                    if (closeRunnable != null) {
                        noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                            @Override
                            public void onClose() {
                                isShowingAppMsgDialog = false;
                                closeRunnable.run();
                            }
                        };
                    } else {
                        noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                            @Override
                            public void onClose() {
                                isShowingAppMsgDialog = false;
                            }
                        };
                    }
                    AppMsgManager.getInstance().removeDialgMsgWithMsgId(appMsgModel.id);
                    AppMsgManager.getInstance().updateMessageShowTimes(appMsgModel.id);
                    // The picture-text style loads its image after the view is already in the
                    // layout.
                    noticeDialogView.setImage(appMsgModel.imageUrl);
                    isShowingAppMsgDialog = true;
                }
                // 发送 “首页” “消息弹窗” 曝光事件 -> SA
                SensorsDataSendUtils.sendExposureSensorData("首页", appMsgModel.msgTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows today's IPO list at most once per calendar day, and not while the home fragment shows
     * its own notice.
     */
    public void showIpoStockDialog(Runnable closeRunnable) {
        try {
            if (currentFragment != null && currentFragment instanceof HomeFragment) {
                HomeFragment homeFragment = (HomeFragment) currentFragment;
                if (homeFragment.isShowingAppMsgDialog()) {
                    return;
                }
            }

            // The day key uses the default time zone; it is stored before the view is built, so a
            // failure below still counts as shown for that day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String nowDate = simpleDateFormat.format(System.currentTimeMillis());
            String oldDate = AppConfig.getMetadata(this, "show_ipo_date");
            if (nowDate.equals(oldDate)) {
                return;
            }

            AppConfig.setMetadata(this, "show_ipo_date", nowDate);

            final NoticeDialogView noticeDialogView = new NoticeDialogView(this, "ipo");
            // Count and models are read from IpoDataPresenter's static fields at call time.
            noticeDialogView.setIpoStockData(IpoDataPresenter.totalCount, IpoDataPresenter.ipoStockModelList);
            FrameLayout.LayoutParams parent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.gravity = Gravity.CENTER;

            parent.topMargin = DeviceManager.dip2px(AppContext.appContext, 0);
            baseLayout.addView(noticeDialogView, parent);
            noticeDialogView.setBaseLayout(baseLayout);
            if (closeRunnable != null) {
                noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                    @Override
                    public void onClose() {
                        isShowingAppMsgDialog = false;
                        closeRunnable.run();
                    }
                };
            } else {
                noticeDialogView.closeCallback = new NoticeDialogView.CloseCallback() {
                    @Override
                    public void onClose() {
                        isShowingAppMsgDialog = false;
                    }

                };
            }
            // Back then closes this overlay through removeAppMsgDialog, since it is also a
            // NoticeDialogView.
            isShowingAppMsgDialog = true;
            // 发送SA 曝光事件
            SensorsDataSendUtils.sendExposureSensorData("首页", "IPO-今日新股");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMarketTab() {
        onClick(rlayoutBottomMarket);
    }

    /**
     * Switches to news and, 50 ms later so the tab transaction has run, selects the views
     * category.
     */
    public void showInformationTab() {
        onClick(rlayoutBottomNews);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentFragment instanceof InformationFragment) {
                    ((InformationFragment) currentFragment).switchShowCategory("zyapp://views");
                }
            }
        }, 50);
    }

    /**
     * Called when the start screen ends. Registers for connectivity only after consent, then after
     * 500 ms hides the overlay and, unless the privacy dialog is still up, runs the deferred login
     * query, update check, clipboard check and one pop-up: the deferred notice or else the IPO
     * list.
     */
    public void hideAppStartLayout() {
        if (AppConfig.getPrivacyStatement()) {
            if (!ConnectionBuddy.getInstance().isRegisterConnectivity(this)) {
                ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
            }
        }
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (appStartContainer != null) {
                    appStartContainer.setVisibility(View.GONE);
                }
                if (privacyStatementDialog != null && privacyStatementDialog.isShowing()) {
                    return;
                }
                updateLoginStatus(false);
                lastCheckAppUpdateTime = System.currentTimeMillis();
                new UpdateManager().checkAppUpdate(MainActivity.this, false);
                checkClipboardContent(false);
                if (appMsgModel != null) {
                    showAppMsgDialog(appMsgModel, 0, null);
                    appMsgModel = null;
                } else {
                    // The IPO list shows only when no notice was deferred and both the count and
                    // the list are non-empty.
                    if (IpoDataPresenter.totalCount > 0) {
                        if (IpoDataPresenter.ipoStockModelList != null && IpoDataPresenter.ipoStockModelList.size() > 0) {
                            showIpoStockDialog(null);
                        }
                    }
                }

                // API 33 and later need POST_NOTIFICATIONS at runtime; the result arrives under
                // request code 1.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                    }
                }

            }

        }, 500);
    }

    public Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Page id of the visible tab: home's fixed id when no fragment is current, the fragment's own
     * id for market, trade and news, a fixed id for personal, and null for fortune or on any
     * exception.
     */
    public String getCurrDisplayPageId() {
        String pageId = null;
        try {
            if (currentFragment == null) {
                return ServerApiConstants.URL_FINTECH_HOME;
            }

            if (currentFragment instanceof HomeFragment) {
                pageId = ServerApiConstants.URL_FINTECH_HOME;
            }
            else if (currentFragment instanceof MarketFragment) {
                pageId = ((MarketFragment) currentFragment).getCurrDisplayPageId();
            }
            else if (currentFragment instanceof AccountOverviewFragment) {
                pageId = ((AccountOverviewFragment) currentFragment).getCurrDisplayPageId();
            } else if (currentFragment instanceof InformationFragment) {
                pageId = ((InformationFragment) currentFragment).getCurrDisplayPageId();
            } else if (currentFragment instanceof PersonalFragment) {
                pageId = "zyapp://personal";
            }
        } catch (Exception e) {
        }

        return pageId;
    }

    /**
     * Looks for an app link in copied text 1000 ms after being called. From onResume it only runs
     * after a return from background; from hideAppStartLayout it runs each time.
     */
    private void checkClipboardContent(final boolean isOnResume) {
        if (isOnResume) {
            if (!AppContext.isAppRunInBackground) {
                return;
            }
        }
        this.mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isCurrActivityActive) {
                    return;
                }
                try {
                    ClipboardManager clip = (ClipboardManager) AppContext.appContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // No text on a return from background starts AppStartEmptyActivity with the
                    // clipboard category; in the other case an empty clipboard just ends the
                    // check.
                    if (clip.getText() == null) {
                        if (isOnResume) {
                            Intent infoIntent = new Intent(MainActivity.this, AppStartEmptyActivity.class);
                            infoIntent.setAction(Intent.ACTION_MAIN);
                            infoIntent.addCategory(CATEGORY_CLIPBOARD);
                            MainActivity.this.startActivity(infoIntent);
                        }
                        return;
                    }
                    String contents = clip.getText().toString();
                    if (!TextUtils.isEmpty(contents)) {
                        // The text must contain the marker character exactly twice, and the part
                        // after the first marker is the candidate. For A<m>B<m>C split gives [A,
                        // B, C] and value is B; for <m>B<m> trailing empties are dropped, split
                        // gives ['', B], and value is still B.
                        int flowerCount = StringUtil.countStr(0, contents, "\uffe5");
                        if (flowerCount == 2) {
                            String[] strs = contents.split("\uffe5");
                            if (strs.length > 1) {
                                if (TextUtils.isEmpty(strs[1]))
                                    return;
                                final String value = strs[1];
                                LogTool.debug("ClipboardValue", "value = " + value);
                                if (value.startsWith("http:") || value.startsWith("https:") || value.startsWith("www.") || value.startsWith("zyapp:")) {
                                    if (clipboardDialog == null) {
                                        clipboardDialog = new CustomDialog(MainActivity.this);
                                        clipboardDialog.content(R.string.text_found_password);
                                        clipboardDialog.positiveText(R.string.text_check_now);
                                        clipboardDialog.setCancelable(false);
                                    }
                                    // Listeners are replaced on each hit so the reused dialog acts
                                    // on the latest value.
                                    clipboardDialog.onPositive(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            clipboardDialog.dismiss();
                                            if (value.startsWith("http:") || value.startsWith("https:") || value.startsWith("www.")) {
                                                UITools.intentWebWrapperActivity(MainActivity.this, null, value, null, false, true, false, true, null);
                                            } else if (value.startsWith("zyapp:")) {
                                                IntentConfig.nativeIntent(MainActivity.this, value);
                                            }
                                        }
                                    });

                                    clipboardDialog.onNegative(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            clipboardDialog.dismiss();
                                        }
                                    });

                                    clipboardDialog.show();
                                    // The clipboard is emptied once the prompt shows, so the same
                                    // text does not prompt again.
                                    clip.setText("");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogTool.error("checkClipboard", e.getMessage());
                } finally {
                    if (!isOnResume) {
                        if (clipboardDialog != null) {
                            clipboardDialog.isShowing();
                        }
                    }
                }
            }
        }, 1000);
    }

    public boolean isActivityStop() {
        return isActivityStop;
    }

    public boolean isCurrActivityActive() {
        return isCurrActivityActive;
    }

    /**
     * Same jump handling as onCreate, applied to extras the start fragment hands over; message
     * jumps are not handled here.
     */
    public void intentFromAppStartFragment(Bundle intent) {
        if (intent.getBoolean("jumpToLogin", false) && !UserConfig.getLoginState(AppContext.appContext)) {
            UITools.showLoginFragment(this);
        } else if (intent.getBoolean("jumpToRegister", false) && !UserConfig.getLoginState(AppContext.appContext)) {
            UITools.showLoginFragment(this);
        } else if (intent.getBoolean("jumpToOpenAccount", false)) {
            Intent mIntent = null;

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mIntent = new Intent(this, WebViewWrapperActivityAndroid8.class);
            } else {
                mIntent = new Intent(this, WebViewWrapperActivity.class);
            }
            String url = WebServerConstants.WEB_KH_URL;
            mIntent.putExtra("url", url);
            startActivity(mIntent);
        } else if (intent.getBoolean("jumpToAD", false)) {
            // Resetting jumpToAD in the bundle keeps a repeated call from opening the link twice.
            intent.putBoolean("jumpToAD", false);
            String link = intent.getString("link");
            if (!TextUtils.isEmpty(link)) {
                IntentConfig.nativeIntent(this, link);
            }
        }
    }

    /**
     * Shows the market value tip popup at most once per activity, only on the trade tab and only
     * with a default trade account. adHeight is the offset handed to the popup; with the
     * STOCK_ACCUMULATE_PL_WHITE_LIST switch on it grows by 39 dp, e.g. 117 px at density 3.
     */
    public void showStockOverviewMarketValueTips(int adHeight) {
        if (!isStockOverviewMarketValueTipsHasShow && currentPosition == 1) {
            try {
                TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(this);
                if (tradeAccountModel != null) {
                    // The flag is set before the popup is built, so a failure below still prevents
                    // another attempt.
                    isStockOverviewMarketValueTipsHasShow = true;
                    AppConfig.setSwitch("isHasShowMarketValueTips", isStockOverviewMarketValueTipsHasShow);
                    if (AppConfig.getSwitch("STOCK_ACCUMULATE_PL_WHITE_LIST", false)) {
                        adHeight += DeviceManager.dip2px(AppContext.appContext, 39);
                    }
                    if (marketValueTipsPopupWindow == null) {
                        marketValueTipsPopupWindow = new StockOverviewMarketValueTipsPopupWindow(MainActivity.this, tradeAccountModel, adHeight);
                        marketValueTipsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                isStockOverviewMarketValueTipsPopupWindowShowing = false;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    MainActivity.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
                                }
                            }
                        });
                    }
                    if (currentPosition != 1) {

                        return;
                    }
                    // The reference is dropped after showing; the dismiss listener still resets
                    // the showing flag and restores the transparent status bar on M and later.
                    marketValueTipsPopupWindow.showAsDropDown(MainActivity.this.getWindow().getDecorView());
                    isStockOverviewMarketValueTipsPopupWindowShowing = true;
                    marketValueTipsPopupWindow = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // While the popup shows, the status bar takes the mask colour.
                        getWindow().setStatusBarColor(getResources().getColor(R.color.viewfinder_mask));
                    }
                }
            } catch (Exception e) {
                LogTool.error("MainActivity", e.toString());
            }
        }
    }

    public boolean isStockOverviewMarketValueTipsPopupWindowShowing() {
        return isStockOverviewMarketValueTipsPopupWindowShowing;
    }

    /**
     * Runs on every resource lookup: picks the locale from the language setting, falling back to
     * the system locale when unset, forces fontScale to 1 and writes both into the configuration
     * of super's Resources. Example: setting 0 on a Traditional Chinese system gives the HK
     * language and area.
     */
    @Override
    public Resources getResources() {
        int languageConfig = AppConfig.getLanguageSetting(MainActivity.this);
        String language = LanguageEnum.CN.language;
        String area = LanguageEnum.CN.area;
        if (languageConfig == LanguageEnum.CN.index) {
            language = LanguageEnum.CN.language;
            area = LanguageEnum.CN.area;
        } else if (languageConfig == LanguageEnum.HK.index) {
            language = LanguageEnum.HK.language;
            area = LanguageEnum.HK.area;
        } else if (languageConfig == LanguageEnum.EN.index) {
            language = LanguageEnum.EN.language;
            area = LanguageEnum.EN.area;
        } else {
            if (LanguageCondition.isHant()) {
                language = LanguageEnum.HK.language;
                area = LanguageEnum.HK.area;
            } else if (LanguageCondition.isEnglish()) {
                language = LanguageEnum.EN.language;
                area = LanguageEnum.EN.area;
            } else {
                language = LanguageEnum.CN.language;
                area = LanguageEnum.CN.area;
            }
        }


        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null) {
                // Resetting fontScale keeps text at its designed size whatever the system font
                // setting is.
                if (config.fontScale != 1f) {
                    config.fontScale = 1f;
                }

                Locale locale = new Locale(language, area);
                config.locale = locale;
                try {
                    // Failures of updateConfiguration are ignored and the resources are returned
                    // as they were.
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                } catch (Exception e) {

                }
            }
        }
        return resources;
    }

    public NewIndexFragment getNewIndexFragment() {
        return mNewIndexFragment;
    }

    public void setNewIndexFragment(NewIndexFragment newIndexFragment) {
        mNewIndexFragment = newIndexFragment;
    }

    private boolean isShowingMarketUSStockETFGuideView() {
        return mMarketUSStockETFGuideView != null;
    }

    /**
     * Starts the ETF guide at most once per activity, when config allows it, on the market tab
     * with a MarketFragment current; it is attached to baseLayout and points at selectMarketView.
     */
    public void showMarketUSStockETFGuideFirstView(View selectMarketView) {
        if (selectMarketView == null) {
            return;
        }
        if (isShowingMarketUSStockETFGuideView()) {
            return;
        }

        boolean canShowUSEtfsGuideView = AppConfig.isCanShowUSEtfsGuideView(getApplicationContext());
        if (!canShowUSEtfsGuideView) {
            return;
        }
        if (currentPosition != positonMarket) {
            return;
        }
        if (currentFragment == null || !(currentFragment instanceof MarketFragment)) {
            return;
        }

        mMarketUSStockETFGuideView = new MarketUSStockETFGuideView(getApplicationContext());
        mMarketUSStockETFGuideView.showFirstView(baseLayout, selectMarketView);
    }

    /**
     * Later steps reuse the guide built by the first view and do nothing without it.
     */
    public void showMarketUSStockETFGuideSecondView(View customETFGroupIndicatorView) {
        if (mMarketUSStockETFGuideView == null || customETFGroupIndicatorView == null) {
            return;
        }

        mMarketUSStockETFGuideView.showSecondView(customETFGroupIndicatorView);
    }
}
