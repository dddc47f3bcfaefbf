/*
 * Hosts the login, registration, password, phone and email binding, and trade-account screens as
 * fragments that are swapped into one container. The first screen is chosen from the launching
 * intent's integer "type" extra. Each show method builds an argument Bundle, calls showFragment to
 * replace the container's fragment, then records the screen's position code in currPosition.
 * onKeyDown reads currPosition to decide whether backing out should also clear the login state,
 * using the account and token fields that the binding and password screens store. finish
 * relaunches MainActivity when no instance exists and may open an account-activation or web page.
 * onDestroy posts an expired trade-account event when one was requested.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.TradeAccountLoginEvent;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.StockExchangeLoginFragment;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户平台模块：用户登录，注册
 */
public class UserAccountActivity extends ModuleActivity {

    /**
     * Position codes passed to showFragment. Each becomes the index in the fragment tag, and
     * currPosition holds the code of the last screen shown so onKeyDown can compare it.
     */
    private int position_login = 0;
    private int position_register = 1;
    private int position_register_code = 2;
    private int position_reset_password = 3;
    private int position_bind_account = 4;
    private int position_bind_mobile = 5;
    private int position_bind_new_mobile = 6;
    private int position_set_login_password = 7;
    private int position_set_complete = 8;
    private int position_phone_num_exists = 9;
    private int position_bind_email = 10;
    private int position_login_guide = 11;
    private int position_login_from_exists = 12;
    private int position_unbind_account = 13;
    private int position_login_password_validate = 14;
    private int position_set_login_register_password = 15;
    private int position_trade_account_validate = 16;
    private int position_add_login_phone = 17;

    /**
     * Set once in onCreate from the "type" extra (default 0). onCreate handles values 0 to 9, and
     * finish and onKeyDown branch on it again later.
     */
    public int mType = 0; //页面类型

    /**
     * Read from the "accountType" extra with default 0. showTradeAccountLoginFragment forwards it;
     * branches 6 and 7 of onCreate use their own locals that default to 1 instead.
     */
    private int accountType = 0;

    private boolean isBindAccount = false;

    /**
     * -1 until the first show method runs; afterwards it is the position code of the latest screen
     * requested.
     */
    private int currPosition = -1;

    /**
     * Set by showFragment after a successful commit. onKeyDown gives this fragment the first
     * chance to handle the back key.
     */
    private ModuleFragment currShowFragment;

    /**
     * Defaults to 1 and is overwritten only by type 5 from the intent. Every bindMobileFragment
     * variant copies it into the fragment's bundle.
     */
    public int password_flag = 1;

    /**
     * Together with token, this is saved by the binding and password screens so onKeyDown can log
     * out when the user backs out of them.
     */
    private String account;

    private String token;

    // 此 account id 只发是否需要在 onDestroy 方法里推送登录账户已经过期
    private String isNeedPushLoginAccountId = null;

    public String operatorNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_platform);

        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets
        // setStatusBarColor take effect. The layout flags let the content draw behind the now
        // transparent status bar.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // Any type outside 0 to 9 matches no branch, so no fragment is shown and the container
        // stays empty.
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
        accountType = intent.getIntExtra("accountType", 0);
        // Types 0 and 4 both open the login/register screen, and it receives all intent extras as
        // arguments.
        if (mType == 0) {
            showLoginAndRegisterFragment();
        } else if (mType == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            // Added without the back stack, so this password screen is the root; type 1 is passed
            // through so the fragment knows how it was opened.
            showFragment(new FindPasswordModuleFragment(), position_reset_password, bundle, false);
            currPosition = position_reset_password;
        } else if (mType == 2) {
            showTradeAccountLoginFragment();
        } else if (mType == 3) {
            // Shown at the bind_mobile position but as a profile fragment. Type 3 is also
            // special-cased in onKeyDown, where back asks for confirmation before closing.
            showFragment(new SettingPersonProfileFragment(), position_bind_mobile, intent.getExtras(), false);
            currPosition = position_bind_mobile;
        } else if (mType == 4) {
            showLoginAndRegisterFragment();
        } else if (mType == 5) {
            // Type 5 picks a bindMobileFragment overload. The flags are tested in order: isBinded,
            // then isPhoneUsed, then isTradeBind, then whether phone is present. Example: phone
            // "123", isBinded false, isPhoneUsed true selects the seven-argument overload; with no
            // flags and no phone only account and token are passed.
            String account = intent.getStringExtra("account");
            String token = intent.getStringExtra("token");
            String phone = intent.getStringExtra("phone");
            String prefix = intent.getStringExtra("prefix");
            String userName = intent.getStringExtra("user_name");
            String userAccount = intent.getStringExtra("user_account");
            // Must be read before any bindMobileFragment call below, because each call copies
            // password_flag into its bundle.
            password_flag = intent.getIntExtra("password_flag", 1);
            boolean isBinded = intent.getBooleanExtra("isBinded", false);
            boolean isPhoneUsed = intent.getBooleanExtra("isPhoneUsed", false);
            this.account = account;
            this.token = token;

            boolean isTradeBind = intent.getBooleanExtra("isTradeBind", false);
            if (isBinded) {
                bindMobileFragment(account, token, phone, prefix, isBinded);
            } else if (isPhoneUsed) {
                bindMobileFragment(account, token, phone, prefix, userName, userAccount, isPhoneUsed);
            } else if (isTradeBind) {
                // With isTradeBind, the whole extras Bundle is forwarded, so its "token" and
                // "account" keys become the stored credentials.
                bindMobileFragment(intent.getExtras());
            } else if (phone != null) {
                bindMobileFragment(account, token, phone, prefix, false);
            } else {
                bindMobileFragment(account, token);
            }
        } else if (mType == 6) {
            String account = intent.getStringExtra("account");
            String token = intent.getStringExtra("token");
            this.account = account;
            this.token = token;
            // This local shadows the field, so the password screen gets a default of 1 rather than
            // the field's default of 0.
            int accountType = intent.getIntExtra("accountType", 1);
            String loginName = intent.getStringExtra("loginName");
            showSettingPasswordFragment(account, token, loginName, accountType);
        } else if (mType == 7) {
            int accountType = intent.getIntExtra("accountType", 1);

            // Clears all unread message counts in the NIM SDK before the login guide is shown.
            NIMClient.getService(MsgService.class).clearAllUnreadCount();

            String loginName = intent.getStringExtra("loginName");
            showAccountLoginGuideFragment(loginName, accountType);
        } else if (mType == 8) {
            // Type 8 stores only the token, not the account. A back-out logout therefore cannot
            // run from this state, because onKeyDown needs both values.
            String token = intent.getStringExtra("token");
            this.token = token;
            String sessionid = intent.getStringExtra("sessionid");
            String accountid = intent.getStringExtra("accountid");
            String acctype = intent.getStringExtra("acctype");
            String aecode = intent.getStringExtra("aecode");
            String margin_max = intent.getStringExtra("margin_max");
            String accName = intent.getStringExtra("accName");

            String unbindAccounts = intent.getStringExtra("unbindAccounts");
            String userAccount = intent.getStringExtra("userAccount");
            showUnbindAccountFragment(token, sessionid, accountid, acctype, aecode, margin_max, accName, unbindAccounts, userAccount);
        } else if (mType == 9) {
            String account = intent.getStringExtra("account");
            String token = intent.getStringExtra("token");
            this.account = account;
            this.token = token;
            String userName = intent.getStringExtra("userName");
            String phone = intent.getStringExtra("phone");
            showPhoneNumberExistsFragment(account, token, userName, phone);
        }
    }

    /**
     * Builds a tag such as "android:home:switcher:<id>:3" for position 3, so a given position
     * always reuses the same tag within the container.
     */
    private String makeFragmentName(int viewId, int index) {
        return "android:home:switcher:" + viewId + ":" + index;
    }

    /**
     * Writes a static field shared through SensorsDataSendUtils. finish, onDestroy and onKeyDown
     * reset it to "站内".
     */
    private void setStationText(String text) {
        SensorsDataSendUtils.Station_Text = text;
    }

    /**
     * Without a phone, the resulting bundle holds only token, account and password_flag.
     */
    public void bindMobileFragment(String account, String token) {
        bindMobileFragment(account, token, null, null, false);
    }

    @Override
    public void finish() {
        // The whole sequence sits in a try whose exceptions are swallowed, so super.finish at the
        // end is still reached if any step throws.
        setStationText("站内");

        try {
            // When MainActivity has no live instance it is started first, so closing this screen
            // still leads to the main screen.
            if (MainActivity.getInstance() == null) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }

            // Only type 7 can set this flag, and only while scanning the stored open-account list.
            boolean showOpeningProgress = false;
            if (mType == 7) {
                try {
                    Intent intent = getIntent();
                    String openFrom = intent.getStringExtra("OpenFrom");

                    // When opened from "TradeLoginLandingFragment" the scan is skipped, so no
                    // activation page is offered.
                    boolean justShowOpeningOrNot = true;
                    if (!TextUtils.isEmpty(openFrom)) {
                        if ("TradeLoginLandingFragment".equals(openFrom)) {
                            justShowOpeningOrNot = false;
                        }
                    }
                    if (justShowOpeningOrNot) {
                        // The stored list is JSON. An empty string or a parse failure leaves
                        // dataSource null, which counts the same as having no accounts.
                        String accountListString = UserConfig.getOpenAccountList(this);
                        List<OpenAccountModel> dataSource = null;
                        if (!TextUtils.isEmpty(accountListString)) {
                            try {
                                dataSource = GsonUtil.parseElement(accountListString, new TypeToken<ArrayList<OpenAccountModel>>() {
                                }.getType());
                            } catch (Exception e) {
                                dataSource = null;
                            }
                        }
                        // Null entries are skipped. The first entry whose status equals
                        // "NOTACTIVE", ignoring case, sets the flag and stops the loop.
                        if (dataSource != null && !dataSource.isEmpty()) {
                            for (OpenAccountModel model : dataSource) {
                                try {
                                    if (model == null) continue;
                                    if ("NOTACTIVE".equalsIgnoreCase(model.status)) {
                                        showOpeningProgress = true;
                                        break;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // 有准备开的资金账户但还没激活
            if (showOpeningProgress && !UserConfig.haveTradeAccount(this)) {
                // Opens activation only when no trade account exists. Otherwise control falls to
                // the url handling below.
                UITools.openAccountActivate(this);
            } else if (mType == 0 || mType == 2 || mType == 7) {
                // Reached for types 0, 2 and 7 when activation was not opened. The url and
                // requestCode extras choose whether to continue to a web page.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String url = bundle.getString("url");
                    // A missing requestCode reads as 0, which matches neither branch, so no page
                    // opens.
                    int requestCode = bundle.getInt("requestCode");

                    if (!TextUtils.isEmpty(url)) {
                        // Code 5 needs a trade account and code 6 needs the logged-in state.
                        // Example: a non-empty url, requestCode 6 and a logged-in user open the
                        // web wrapper with the same bundle.
                        if (requestCode == 5) {
                            if (UserConfig.haveTradeAccount(this)) {
                                UITools.intentWebWrapperActivity(this, bundle);
                            }
                        } else if (requestCode == 6) {
                            //登录成功后进入
                            if (UserConfig.getLoginState(this)) {
                                UITools.intentWebWrapperActivity(this, bundle);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        super.finish();
    }


    public int getType() {
        return mType;
    }

    /**
     * Drops the cached user model, clears the login state and user config, then posts a LoginEvent
     * with state false. The two-argument overload does the same thing.
     */
    public void logoutAccount() {
        TTLUserModelTransferUtil.latestUserModel = null;

        //清空登录状态和用户信息
        UserConfig.putLoginState(false, AppContext.appContext);
        UserConfig.clearUserConfig(AppContext.appContext);

        LoginEvent loginEvent = new LoginEvent();
        loginEvent.state = false;
        EventBus.getDefault().post(loginEvent);
    }

    @Override
    protected String getPageAttributes() {
        // Returns no page attributes and no page code for this activity.
        return null;
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Set only through setNeedPushLoginAccountEvent. The event carries that account with
        // loginType "expired" and is posted before the base teardown.
        if (isNeedPushLoginAccountId != null) {
            TradeAccountLoginEvent event = new TradeAccountLoginEvent();
            event.account = isNeedPushLoginAccountId;
            event.loginType = "expired";
            EventBus.getDefault().post(event);
        }
        setStationText("站内");

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: the type 3 confirmation, then the current fragment's own
        // handler, then closing when exactly one back-stack entry is left. If none of these
        // consumes the key, it goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//回退
            // Type 3 always consumes back. Confirming finishes the activity, and cancelling only
            // dismisses the dialog.
            if (mType == 3) {

                new CustomMaterialDialog.Builder(UserAccountActivity.this)
                        .title(R.string.title_bind_mobile)
                        .content(R.string.text_cancel_bind_mobile)
                        .positiveText(R.string.btn_determine)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .negativeText(R.string.btn_cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                return true;
            }
            // These two fragment types may consume back themselves, for example to step back
            // inside their own flow; a true result ends the handling here.
            if (currShowFragment != null) {
                if (currShowFragment instanceof StockExchangeLoginFragment) {
                    if (((StockExchangeLoginFragment) currShowFragment).onBackClick()) {
                        return true;
                    }
                }
                if (currShowFragment instanceof TradeAccountValidateFragment) {
                    if (((TradeAccountValidateFragment) currShowFragment).onBackClick()) {
                        return true;
                    }
                }
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            // With exactly one back-stack entry the activity finishes instead of popping it.
            if (fragmentManager.getBackStackEntryCount() == 1) {
                if (getIntent() != null && getIntent().getStringExtra("url") != null) {
                    // Removing "url" keeps finish from opening a web page once the user has backed
                    // out.
                    getIntent().removeExtra("url");
                }
                // Backing out of any of these four screens logs out, but only when both account
                // and token were saved.
                if (currPosition == position_bind_new_mobile || currPosition == position_phone_num_exists
                        || currPosition == position_set_login_password || currPosition == position_bind_email) {
                    String account = this.account;
                    if (account != null) {
                        String token = this.token;
                        if (token != null) {
                            logoutAccount(account, token);
                        }
                    }
                }
                finish();
                return true;
            }


        } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {//返回删除
            // Key-down for the delete key is consumed, so the base class never receives it.
            return true;
        }

        // Reached for keys not consumed above, including back with more than one back-stack entry.
        setStationText("站内");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        /**
         * 全面屏改白色状态栏
         */
        setAndroidNativeLightStatusBar(true);
    }

    /**
     * 保存当前用户的account和token
     */
    public void setAccountAndToken(String account, String token) {
        this.account = account;
        this.token = token;
    }

    /**
     * Stores the account that onDestroy reports as expired; passing null cancels the report.
     */
    public void setNeedPushLoginAccountEvent(String account) {
        isNeedPushLoginAccountId = account;
    }

    /**
     * Added without the back stack, so the login guide becomes the root screen.
     */
    public void showAccountLoginGuideFragment(String loginName, int accountType) {
        AccountLoginGuideFragment fragment = new AccountLoginGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loginName", loginName);
        bundle.putInt("accountType", accountType);
        showFragment(fragment, position_login_guide, bundle, false);
        currPosition = position_login_guide;
    }

    /**
     * The caller's bundle is used as the arguments as-is; a null bundle leaves the fragment
     * without arguments.
     */
    public void showAddLoginPhoneFragment(Bundle bundle) {
        AddLoginPhoneFragment fragment = new AddLoginPhoneFragment();
        showFragment(fragment, position_add_login_phone, bundle, true);
        currPosition = position_add_login_phone;
    }

    public void showBindEmailFragment(String account, String token) {
        BindEmailFragment fragment = new BindEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("account", account);
        setAccountAndToken(account, token);//保存用户的account和token
        showFragment(fragment, position_bind_email, bundle, true);
        currPosition = position_bind_email;
    }

    /**
     * Replaces whatever fragment is in flayout_user_platform, tagging it by position. With
     * addStack, back reverses this replace.
     */
    public void showFragment(ModuleFragment fragment, int position, Bundle bundle, boolean addStack) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // A null bundle skips setArguments, so any arguments the fragment already had are
            // kept.
            if (bundle != null) fragment.setArguments(bundle);
            transaction.replace(R.id.flayout_user_platform, fragment, makeFragmentName(R.id.flayout_user_platform, position));
            if (addStack) {
                transaction.addToBackStack(null);
            }

            // commitAllowingStateLoss lets the switch run even after the activity state was saved;
            // that transaction may then be lost if the state is restored.
            transaction.commitAllowingStateLoss();
            // Any exception is swallowed before this line runs, so currShowFragment keeps pointing
            // at the previous fragment.
            currShowFragment = fragment;
        } catch (Exception e) {
        }
    }


    /**
     * Forwards the intent extras, which may be null; in that case the fragment gets no arguments.
     */
    public void showLoginAndRegisterFragment() {
        Bundle bundle = getIntent().getExtras();
        LoginAndRegisterFragment fragment = new LoginAndRegisterFragment();
        showFragment(fragment, position_login, bundle, true);
        currPosition = position_login;
    }

    public void showLoginFragmentFromCIF(Bundle bundle) {
        // Login state is cleared first, so this login screen starts signed out. Its own position
        // code gives it a tag distinct from the normal login screen.
        logoutAccount();
        LoginAndRegisterFragment fragment = new LoginAndRegisterFragment();
        showFragment(fragment, position_login_from_exists, bundle, true);
        currPosition = position_login_from_exists;
    }

    public void showLoginPasswordValidateFragment(Bundle bundle) {
        LoginPasswordAndSmsValidateFragment fragment = new LoginPasswordAndSmsValidateFragment();
        showFragment(fragment, position_login_password_validate, bundle, true);
        currPosition = position_login_password_validate;
    }

    /**
     * The phone value is stored under the "userAccount" key, not "phone".
     */
    public void showPhoneNumberExistsFragment(String account, String token, String userName, String phone) {
        PhoneNumberExistsFragment fragment = new PhoneNumberExistsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("token", token);
        bundle.putString("userName", userName);
        bundle.putString("userAccount", phone);
        setAccountAndToken(account, token);//保存用户的account和token
        showFragment(fragment, position_phone_num_exists, bundle, true);
        currPosition = position_phone_num_exists;
    }


    public void showSetLoginAndRegisterPasswordFragment(Bundle bundle) {
        SetLoginAndRegisterPasswordFragment fragment = new SetLoginAndRegisterPasswordFragment();
        showFragment(fragment, position_set_login_register_password, bundle, true);
        currPosition = position_set_login_register_password;
    }

    /**
     * accountType is stored under the "type" key. The screen is not stacked, so back cannot return
     * to the previous step.
     */
    public void showSettingCompleteFragment(String account, int accountType) {
        SettingCompleteFragment fragment = new SettingCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putInt("type", accountType);
        showFragment(fragment, position_set_complete, bundle, false);
        currPosition = position_set_complete;
    }

    /**
     * Saving account and token lets onKeyDown log out if the user backs out of this password
     * screen.
     */
    public void showSettingPasswordFragment(String account, String token, String loginName, int accountType) {
        SetLoginPasswordFragment fragment = new SetLoginPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("token", token);
        bundle.putInt("type", accountType);
        bundle.putString("loginName", loginName);
        setAccountAndToken(account, token);//保存用户的account和token
        showFragment(fragment, position_set_login_password, bundle, true);
        currPosition = position_set_login_password;
    }

    /**
     * Starts from the intent extras, or an empty Bundle when there are none, and adds the
     * accountType field. The screen is added as the root without the back stack.
     */
    public void showTradeAccountLoginFragment() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) bundle = new Bundle();
        bundle.putInt("accountType", accountType);

        StockExchangeLoginFragment fragment = new StockExchangeLoginFragment();

        showFragment(fragment, position_bind_account, bundle, false);

        currPosition = position_bind_account;
    }

    public void showTradeAccountValidateFragment(Bundle bundle) {
        TradeAccountValidateFragment fragment = new TradeAccountValidateFragment();
        showFragment(fragment, position_trade_account_validate, bundle, true);
        currPosition = position_trade_account_validate;
    }

    /**
     * Every argument is forwarded under its own name, and "ttlFlag" is always set to "1".
     */
    public void showUnbindAccountFragment(String token, String sessionid, String accountid, String acctype, String aecode, String margin_max, String accName, String unbindAccounts, String userAccount) {
        UnbindAccountFragment fragment = new UnbindAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("sessionid", sessionid);
        bundle.putString("accountid", accountid);
        bundle.putString("acctype", acctype);
        bundle.putString("aecode", aecode);
        bundle.putString("margin_max", margin_max);
        bundle.putString("accName", accName);
        bundle.putString("unbindAccounts", unbindAccounts);
        bundle.putString("userAccount", userAccount);
        bundle.putString("ttlFlag", "1");
        showFragment(fragment, position_unbind_account, bundle, true);
        currPosition = position_unbind_account;
    }

    /**
     * A null bundle returns without showing anything. Otherwise password_flag is written into the
     * caller's bundle, and its token and account become the saved credentials.
     */
    public void bindMobileFragment(Bundle bundle) {
        if (bundle == null) return;
        String token = bundle.getString("token");
        String account = bundle.getString("account");
        this.token = token;
        this.account = account;
        bundle.putInt("password_flag", password_flag);
        setAccountAndToken(account, token);
        showFragment(new BindMobileFragment(), position_bind_new_mobile, bundle, true);
        currPosition = position_bind_new_mobile;
    }

    /**
     * Both parameters are ignored; the effect is the same as the no-argument logoutAccount.
     */
    public void logoutAccount(String account, String token) {
        TTLUserModelTransferUtil.latestUserModel = null;

        //清空登录状态和用户信息
        UserConfig.putLoginState(false, AppContext.appContext);
        UserConfig.clearUserConfig(AppContext.appContext);

        LoginEvent loginEvent = new LoginEvent();
        loginEvent.state = false;
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * The phone, prefix and isBinded keys are added only when phone is non-null. Example: phone
     * null with isBinded true yields a bundle with just token, account and password_flag.
     */
    public void bindMobileFragment(String account, String token, String phone, String prefix, boolean isBinded) {
        BindMobileFragment fragment = new BindMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("account", account);
        bundle.putInt("password_flag", password_flag);
        if (phone != null) {
            bundle.putString("phone", phone);
            bundle.putString("prefix", prefix);
            bundle.putBoolean("isBinded", isBinded);
        }
        setAccountAndToken(account, token);
        showFragment(fragment, position_bind_new_mobile, bundle, true);
        currPosition = position_bind_new_mobile;
    }

    /**
     * As in the five-argument overload, the phone-related keys, including isPhoneUsed, are added
     * only when phone is non-null.
     */
    public void bindMobileFragment(String account, String token, String phone, String prefix, String userName, String userAccount, boolean isPhoneUsed) {
        BindMobileFragment fragment = new BindMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("account", account);
        bundle.putInt("password_flag", password_flag);
        if (phone != null) {
            bundle.putString("phone", phone);
            bundle.putString("prefix", prefix);
            bundle.putString("user_name", userName);
            bundle.putString("user_account", userAccount);
            bundle.putBoolean("isPhoneUsed", isPhoneUsed);
        }
        setAccountAndToken(account, token);
        showFragment(fragment, position_bind_new_mobile, bundle, true);
        currPosition = position_bind_new_mobile;
    }
}
