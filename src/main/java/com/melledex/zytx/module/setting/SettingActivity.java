/*
 * Shows the settings screen and applies each change. It reads stored preferences into fields,
 * builds the rows from them, and sends every tap through one single-click listener. A tap opens a
 * sub-screen, a web page or a single-choice dialog, and the chosen value is written back through
 * AppConfig. The colour and language screens return through onActivityResult with request codes 12
 * and 11, which re-read the stored value and refresh the labels. Every logout path goes through
 * ttlUserLogout, whose server callbacks end in onLogout to clear local login state. Fingerprint
 * setup is handed off through the static isNeedOpenFingerPrintSetting flag, which onResume checks.
 */
package com.melledex.zytx.module.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.db.DatabaseHelper;
import com.melledex.zytx.event.fund.FundUpdateEvent;
import com.melledex.zytx.event.stock.CustomGroupChangeEvent;
import com.melledex.zytx.event.stock.CustomGroupEditItemEvent;
import com.melledex.zytx.event.stock.DeleteMultiStockEvent;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.RetryLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupItemModel;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.main.trade.module.ui.TradeLoginLandingActivity;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.user.trade.TradeAccountPasswordVerifyTransferActivity;
import com.melledex.zytx.module.web.offline.H5PackageManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.RootCheckUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.log.LogTool;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends ModuleActivity {

    /**
     * Static, so every instance and other classes share it. onCreate sets 0, and the fingerprint
     * branch sets 1 before launching password verification. onResume opens
     * FingerPrintSettingActivity only when it finds 2, then sets it back to 0.
     */
    public static int isNeedOpenFingerPrintSetting;

    private ImageView btnBack;
    private TextView titleView;
    private RelativeLayout stockColorSettingLayout;
    private RelativeLayout changeLoginPasswordLayout;
    private RelativeLayout languageSettingLayout;
    private TextView safeLogoutView, stockColorView, languageView;
    /**
     * Holds -1 until onCreate loads the stored rise/drop colour choice. updateStockColorView
     * treats 0 as the red label and any other value as the green label.
     */
    private int mSettingColor = -1;
    /**
     * Index into the five server items of the switch dialog, 0 to 4. If it holds any other value,
     * initView leaves the server label text unchanged.
     */
    private int mSettingServerAdd = -1;
    /**
     * Language code loaded in onCreate and after the language screen returns. initView maps 1, 2
     * and 3 to fixed labels and anything else to the automatic label.
     */
    private int mSettingLanguage = 0;
    /**
     * Replay switch index: 0 shows the closed label and 1 shows the open label. It is also the
     * initial selection of the replay dialog.
     */
    private int mSettingReplay = 0;
    private TextView versonCodeView;
    private TextView tvQuotationReplaySwitch;

    private RelativeLayout switchServerAddLayout;
    private TextView switchServerView;

    /**
     * Built lazily by showSafeLogoutDialog. initView resets it to null, so the next logout tap
     * inflates a new dialog.
     */
    private Dialog safeLogoutDialog;

    /**
     * The four upgrade fields are read from the launching intent in initView and forwarded
     * unchanged as extras to AboutActivity. A non-empty upgradeUrl also shows the red dot.
     */
    private String upgradeUrl;
    private String upgradeVersionCode;
    private String upgradeVersionName;
    private String upgradeDesc;
    private RelativeLayout aboutLayout;
    private View redPointView;

    private MaterialDialog switchServerSettingDialog;
    private MaterialDialog replaySettingDialog;
    private RelativeLayout rlayout_server_replay_setting;

    private RelativeLayout fingerPrintLayout;
    private RelativeLayout appThemeLayout;
    private TextView appThemeView;
    private TextView appThemeLableView;
    private MaterialDialog appThemeSettingDialog;

    /**
     * One error dialog and view pair serves both the root-device branch and the no-fingerprint
     * branch. It is built on first need, and only its content text changes per branch.
     */
    private Dialog fingerPrintErrorDialog;
    private AlertDialogView fingerPrintErrorDialogView;
    
    /**
     * Dispatches by comparing the clicked view's identity against the bound row fields. A view
     * that matches no field does nothing.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == stockColorSettingLayout) {
                // Request code 12 is matched in onActivityResult to reload the colour setting.
                startActivityForResult(new Intent(SettingActivity.this, ZdfColorSettingActivity.class), 12);
            } else if (v == changeLoginPasswordLayout) {
                // Opens the reset-password web page, adding PasswordType=1 as its only query
                // parameter.
                String resetPasswrodUrl = WebServerConstants.WEB_RESET_PASSWORD + "?PasswordType=1";
                UITools.intentWebWrapperActivity(SettingActivity.this, getString(R.string.title_forget_password), resetPasswrodUrl, null, false, true, false, false, null);
            } else if (v == aboutLayout) {
                Intent intent = new Intent();
                intent.putExtra("upgradeUrl", upgradeUrl);
                intent.putExtra("upgradeVersionCode", upgradeVersionCode);
                intent.putExtra("upgradeVersionName", upgradeVersionName);
                intent.putExtra("upgradeDesc", upgradeDesc);
                intent.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            } else if (v == safeLogoutView) {
                showSafeLogoutDialog();
            } else if (v == btnBack) {
                finish();
            } else if (v == switchServerAddLayout) {
                // The first tap builds the dialog, and the init method shows it itself. Later taps
                // reuse the same instance, so its selection state carries over between opens.
                if (switchServerSettingDialog == null) {
                    initSwitchServerSettingDialog();
                } else {
                    switchServerSettingDialog.show();
                }
            } else if (v == languageSettingLayout) {
                // Request code 11 is matched in onActivityResult, which rebuilds the whole view so
                // the new language applies.
                startActivityForResult(new Intent(SettingActivity.this, LanguageSettingActivity.class), 11);
            } else if (v == rlayout_server_replay_setting) {
                if (replaySettingDialog == null) {
                    initStockReplaySettingDialog();
                } else {
                    replaySettingDialog.show();
                }

            } else if (v == fingerPrintLayout) {
                // Checks run in this order, each stopping at the first failure: network, a pending
                // inactive open account, root, enrolled fingerprint with a secure lock screen, and
                // a default trade account. Only then does password verification start.
                if (!NetworkUtil.isNetworkConnected(AppContext.appContext)) {
                    ToastUtil.getInstance().makeText(R.string.text_finger_print_network_error);
                    return;
                }
                // The open-account list is stored as a JSON string and parsed into
                // OpenAccountModel objects. An empty string skips the whole redirect check.
                String serialStr = UserConfig.getOpenAccountList(AppContext.appContext);

                if (!TextUtils.isEmpty(serialStr)) {
                    java.lang.reflect.Type type = new TypeToken<ArrayList<OpenAccountModel>>() {
                    }.getType();
                    List<OpenAccountModel> openAccountModels = (List<OpenAccountModel>) GsonUtil.parseElement(serialStr, type);
                    if (openAccountModels != null && !openAccountModels.isEmpty()) {
                        for (OpenAccountModel openAccountModel : openAccountModels) {
                            // Only the first account whose status equals NOTACTIVE, ignoring case,
                            // and that has a non-null link redirects the user and ends the click.
                            // An inactive account with a null link is skipped. The link is changed
                            // only on this parsed copy and is never stored back.
                            if (openAccountModel != null && "NOTACTIVE".equalsIgnoreCase(openAccountModel.status)) {
                                if (openAccountModel.link != null) {
                                    String paramsStr = "";
                                    // App-scheme links always get parameters appended with "&".
                                    // Example: link "zyapp:x", accountid 7 and acctype 2 give
                                    // "zyapp:x&openAccountId=7&openAccType=2".
                                    if (openAccountModel.link.startsWith("zyapp:")) {
                                        paramsStr = "&openAccountId=" + openAccountModel.accountid + "&openAccType=" + openAccountModel.acctype;
                                        openAccountModel.link = openAccountModel.link + paramsStr;
                                    } else {
                                        // Web links use differently named parameters. The
                                        // separator depends on whether a query already exists:
                                        // "page" becomes "page?accountid=7&acctype=2", while
                                        // "page?a=1" becomes "page?a=1&accountid=7&acctype=2".
                                        if (openAccountModel.link.contains("?")) {
                                            paramsStr = "&accountid=" + openAccountModel.accountid + "&acctype=" + openAccountModel.acctype;
                                            openAccountModel.link = openAccountModel.link + paramsStr;
                                        } else {
                                            paramsStr = "?accountid=" + openAccountModel.accountid + "&acctype=" + openAccountModel.acctype;
                                            openAccountModel.link = openAccountModel.link + paramsStr;
                                        }
                                    }
                                    IntentConfig.nativeIntent(SettingActivity.this, openAccountModel.link);
                                    return;
                                }
                            }
                        }
                    }
                }

                // A rooted device gets the disable3 message and stops here. The close button is
                // hidden, so the confirm button is the only way to dismiss.
                if (RootCheckUtil.isRoot()) {
                    if (fingerPrintErrorDialogView == null) {
                        fingerPrintErrorDialogView = new AlertDialogView(SettingActivity.this);
                        fingerPrintErrorDialogView.findViewById(R.id.btn_close).setVisibility(View.GONE);
                        fingerPrintErrorDialogView.setButtonText(R.string.btn_determine);
                        fingerPrintErrorDialogView.setTitle(R.string.text_notice_system);
                        fingerPrintErrorDialogView.setClickRunnable(null);
                        fingerPrintErrorDialog = AlertDialogBuilder.buildAlertDialog(SettingActivity.this, fingerPrintErrorDialogView, false);
                        fingerPrintErrorDialogView.setDialog(fingerPrintErrorDialog);
                    }
                    fingerPrintErrorDialogView.setContent(R.string.text_finger_print_disable3);
                    // Calling show only when not already showing avoids stacking on repeated taps.
                    if (!fingerPrintErrorDialog.isShowing()) {
                        fingerPrintErrorDialog.show();
                    }
                    return;
                }
                // No enrolled fingerprint or no secure lock screen gives the disable2 message. The
                // shared dialog is reused with the text swapped.
                if (!FingerLoginManager.getInstance().hasEnrolledFingerprints() || !FingerLoginManager.getInstance().isKeyguardSecure()) {
                    if (fingerPrintErrorDialogView == null) {
                        fingerPrintErrorDialogView = new AlertDialogView(SettingActivity.this);
                        fingerPrintErrorDialogView.findViewById(R.id.btn_close).setVisibility(View.GONE);
                        fingerPrintErrorDialogView.setButtonText(R.string.btn_determine);
                        fingerPrintErrorDialogView.setTitle(R.string.text_notice_system);
                        fingerPrintErrorDialogView.setClickRunnable(null);
                        fingerPrintErrorDialog = AlertDialogBuilder.buildAlertDialog(SettingActivity.this, fingerPrintErrorDialogView, false);
                        fingerPrintErrorDialogView.setDialog(fingerPrintErrorDialog);
                    }
                    fingerPrintErrorDialogView.setContent(R.string.text_finger_print_disable2);
                    if (!fingerPrintErrorDialog.isShowing()) {
                        fingerPrintErrorDialog.show();
                    }
                    return;
                }
                TradeAccountModel defaultAccount = UserConfig.getDefaultAccount(AppContext.appContext);

                // Without a default trade account, the user is sent to the trade login landing
                // screen with type 2 instead of verification.
                if (defaultAccount == null) {

                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, TradeLoginLandingActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);

                    return;
                }
                // The flag is set to 1 before leaving, marking that fingerprint setup was
                // requested from here. The bundle tells the verification transfer screen which
                // account to verify, and passes request code 5 and the target
                // "FingerPrintSettingActivity".
                isNeedOpenFingerPrintSetting = 1;
                Bundle data = new Bundle();
                data.putString("accountId", defaultAccount.accountid);
                data.putInt("requestCode", 5);
                data.putString("url", "FingerPrintSettingActivity");
                data.putString("exchange", "1");
                data.putString("isAddTradeUrl", "1");
                UITools.intent(SettingActivity.this, TradeAccountPasswordVerifyTransferActivity.class, data);
            } else if (v == appThemeLayout) {
                if (appThemeSettingDialog == null) {
                    initAppThemeSettingDialog();
                } else {
                    // Show is wrapped so an exception from it is ignored and does not crash the
                    // click handler.
                    try {
                        appThemeSettingDialog.show();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Item 0 is the white theme and item 1 is the dark theme, and the initial selection comes from
     * the stored theme. autoDismiss is off and the selection callback returns true, so tapping an
     * item only moves the radio selection. Nothing is saved until a button is pressed, and each
     * button dismisses the dialog itself.
     */
    private void initAppThemeSettingDialog() {
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.text_setting_app_theme_white));
        items.add(getResources().getString(R.string.text_setting_app_theme_dark));
        try {
            appThemeSettingDialog = new CustomMaterialDialog.Builder(SettingActivity.this).title(R.string.text_setting_app_theme).autoDismiss(false).alwaysCallSingleChoiceCallback().items(items).itemsCallbackSingleChoice(AppConfig.getThemeSetting(), new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                            return true;
                        }
                    }).negativeText(R.string.btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog mdialog, @NonNull DialogAction which) {
                            // Cancel restores the stored index, so reopening the reused dialog
                            // shows the saved theme rather than the abandoned choice.
                            mdialog.setSelectedIndex(AppConfig.getThemeSetting());
                            mdialog.dismiss();
                        }
                    }).positiveText(R.string.btn_determine).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog mdialog, @NonNull DialogAction which) {
                            mdialog.dismiss();
                            // The stored theme is read back after saving to pick the label: 0
                            // shows the white label, anything else shows the dark label.
                            AppConfig.putThemeSetting(mdialog.getSelectedIndex());

                            if (AppConfig.getThemeSetting() == 0) {
                                appThemeView.setText(R.string.text_setting_app_theme_white);
                            } else {
                                appThemeView.setText(R.string.text_setting_app_theme_dark);
                            }
                        }
                    }).show();
        } catch (Exception e) {
        }
    }


    /**
     * Same pattern as the theme dialog, for the replay switch: item 0 closed and item 1 open. The
     * initial selection comes from mSettingReplay rather than from storage.
     */
    private void initStockReplaySettingDialog() {
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.text_switch_close));
        items.add(getResources().getString(R.string.text_switch_open));
        replaySettingDialog = new CustomMaterialDialog.Builder(SettingActivity.this).title(R.string.tip_setting_replay).autoDismiss(false).alwaysCallSingleChoiceCallback().items(items).itemsCallbackSingleChoice(mSettingReplay, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        return true;
                    }
                }).negativeText(R.string.btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog mdialog, @NonNull DialogAction which) {
                        // Resetting to mSettingReplay undoes an uncommitted selection before the
                        // dialog is hidden for reuse.
                        mdialog.setSelectedIndex(mSettingReplay);
                        mdialog.dismiss();
                    }
                }).positiveText(R.string.btn_determine).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog mdialog, @NonNull DialogAction which) {
                        mdialog.dismiss();
                        // The field is updated first, then the label, then the value is saved, so
                        // field and storage agree after confirmation.
                        mSettingReplay = mdialog.getSelectedIndex();
                        if (mSettingReplay == 0) {
                            tvQuotationReplaySwitch.setText(R.string.text_switch_close);
                        } else {
                            tvQuotationReplaySwitch.setText(R.string.text_switch_open);
                        }
                        AppConfig.putReplaySetting(mSettingReplay, SettingActivity.this);
                    }
                }).show();
    }

    /**
     * Items are ordered dev, test, UAT, pre and prod, at indices 0 to 4. This matches the label
     * mapping in initView and the index saved with putServerAddressSetting.
     */
    private void initSwitchServerSettingDialog() {
        List<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.text_switch_dev_server));
        items.add(getResources().getString(R.string.text_switch_test_server));
        items.add(getResources().getString(R.string.text_switch_uat_server));
        items.add(getResources().getString(R.string.text_switch_pre_server));
        items.add(getResources().getString(R.string.text_switch_prod_server));
        switchServerSettingDialog = new CustomMaterialDialog.Builder(SettingActivity.this).title(R.string.text_switch_server).autoDismiss(false).alwaysCallSingleChoiceCallback().items(items).itemsCallbackSingleChoice(mSettingServerAdd, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                        return true;
                    }
                }).negativeText(R.string.btn_cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog mdialog, @NonNull DialogAction which) {

                        mdialog.dismiss();
                    }
                }).positiveText(R.string.btn_determine).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog mdialog, @NonNull DialogAction which) {
                        mdialog.dismiss();

                        // Local data is wiped only when a different server is chosen. Picking the
                        // current one just saves the same index again.
                        if (mSettingServerAdd != mdialog.getSelectedIndex()) {
                            //切换环境
                            List<CustomStock> stocks = CustomStockDaoHelper.queryList(AppContext.appContext);
                            if (stocks != null && !stocks.isEmpty()) {
                                DeleteMultiStockEvent deleteMultiStockEvent = new DeleteMultiStockEvent();
                                for (int i = 0; i < stocks.size(); i++) {
                                    CustomStock stock = stocks.get(i);
                                    DeleteMultiStockEvent.DeleteStock deleteStock = new DeleteMultiStockEvent.DeleteStock();
                                    deleteStock.code = stock.getCode();
                                    deleteStock.flag = stock.getFlag();
                                    deleteMultiStockEvent.codes.add(deleteStock);
                                }
                                AbstractDao customStockDao = DatabaseHelper.getInstance(AppContext.appContext).getCustomStockDao();
                                try {
                                    // Failures clearing tables are ignored so the remaining
                                    // cleanup and the event still run.
                                    customStockDao.deleteAll();
                                } catch (Exception e) {

                                }

                                // Posted after the table is cleared, so subscribers see the listed
                                // stocks as removed.
                                EventBus.getDefault().post(deleteMultiStockEvent);

                                AbstractDao appMsgDao = DatabaseHelper.getInstance(AppContext.appContext).getAppMsgDao();
                                try {
                                    appMsgDao.deleteAll();
                                } catch (Exception e) {
                                }
                            }

                            // The custom fund table is cleared whether or not any stocks existed,
                            // then a FundUpdateEvent tells listeners to refresh.
                            try {
                                AbstractDao customFundDao = DatabaseHelper.getInstance(AppContext.appContext).getCustomFundDao();
                                customFundDao.deleteAll();
                            } catch (Exception e) {

                            }
                            FundUpdateEvent fundUpdateEvent = new FundUpdateEvent();
                            EventBus.getDefault().post(fundUpdateEvent);

                            // With more than 6 groups, the stored custom group string is reset to
                            // empty and a group-change event is posted. With 6 or fewer, only
                            // group "-5" is emptied, saved and announced with an item-edit event
                            // carrying that id.
                            if (CustomGroupManager.getInstance().customGroupList != null) {
                                if (CustomGroupManager.getInstance().customGroupList.size() > 6) {
                                    UserConfig.putCustomGroup("");
                                    CustomGroupChangeEvent groupChangeEvent = new CustomGroupChangeEvent();
                                    EventBus.getDefault().post(groupChangeEvent);
                                } else {
                                    CustomGroupModel groupModel = CustomGroupManager.getInstance().getGroupById("-5");
                                    if (groupModel != null) {
                                        List<CustomGroupItemModel> groupItemList = groupModel.groupItemList;
                                        if (groupItemList != null && groupItemList.size() > 0) {
                                            groupModel.groupItemList.clear();
                                            CustomGroupManager.getInstance().updateCustomGroupData();
                                            CustomGroupEditItemEvent editItemEvent = new CustomGroupEditItemEvent();
                                            editItemEvent.groupId = "-5";
                                            EventBus.getDefault().post(editItemEvent);
                                        }
                                    }
                                }
                            }
                            // A logged-in user is logged out through the same path as the logout
                            // button, so server and local state are cleared before restart.
                            if (UserConfig.getLoginState(SettingActivity.this)) {
                                ttlUserLogout();

                            }
                            // The restart notice has its close button hidden, so the only action
                            // is confirming, which terminates the app.
                            final AlertDialogView alertDialogView = new AlertDialogView(SettingActivity.this);
                            alertDialogView.findViewById(R.id.btn_close).setVisibility(View.GONE);
                            alertDialogView.setButtonText(R.string.text_comfig);
                            alertDialogView
                                    .setContent("新环境需重启App才生效，点【确认】按钮系统会自动杀进程退出！");
                            alertDialogView.setTitle(R.string.text_notice_system);
                            alertDialogView.setClickRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // On confirm, stored switches, the host-transform metadata
                                    // (set to "[]"), the fingerprint bio tokens and the offline H5
                                    // package files are cleared. The process is then killed 1000
                                    // ms later on the main handler.
                                    AppConfig.clearSwitch();
                                    AppConfig.setMetadata(AppContext.appContext, ServerApiConstants.URL_HOST_TRANSFORM, "[]");
                                    UserConfig.setFingerLoginBioToken("");
                                    UserConfig.clearCacheBioToken();
                                    H5PackageManager.getInstance().clearPackageFiles();
                                    AppContext.appContext.mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    }, 1000);
                                }
                            });
                            Dialog dialog = AlertDialogBuilder.buildAlertDialog(SettingActivity.this, alertDialogView, false);
                            alertDialogView.setDialog(dialog);
                            dialog.show();

                        }
                        // The new index is saved as soon as the positive button is pressed, before
                        // the user confirms the restart notice.
                        mSettingServerAdd = mdialog.getSelectedIndex();
                        AppConfig.putServerAddressSetting(mSettingServerAdd, SettingActivity.this);
                    }
                }).show();
    }

    /**
     * Binds rows, sets visibility and labels from the setting fields, and attaches the shared
     * listener. It runs from onCreate and again after a language change, so every call rebinds
     * views and reloads all texts.
     */
    private void initView() {
        stockColorSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_stock_color_setting);
        languageSettingLayout = (RelativeLayout) findViewById(R.id.rlayout_language_setting);
        changeLoginPasswordLayout = (RelativeLayout) findViewById(R.id.rlayout_change_login_password);
        aboutLayout = (RelativeLayout) findViewById(R.id.rlayout_about_app);
        stockColorView = (TextView) findViewById(R.id.stock_color_setting);
        languageView = (TextView) findViewById(R.id.language_setting);
        versonCodeView = (TextView) findViewById(R.id.verson_code);
        safeLogoutView = (TextView) findViewById(R.id.safe_logout);
        titleView = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        switchServerAddLayout = (RelativeLayout) findViewById(R.id.rlayout_server_address_setting);
        switchServerView = (TextView) findViewById(R.id.server_address_setting);
        rlayout_server_replay_setting = (RelativeLayout) findViewById(R.id.rlayout_server_replay_setting);
        tvQuotationReplaySwitch = (TextView) findViewById(R.id.tv_quotation_replay_switch);
        redPointView = findViewById(R.id.red_point_view);
        fingerPrintLayout = (RelativeLayout) findViewById(R.id.rlayout_finger_print);
        safeLogoutDialog = null;
        appThemeLayout = (RelativeLayout) findViewById(R.id.rlayout_app_theme_setting);
        appThemeView = (TextView) findViewById(R.id.app_theme_setting);
        appThemeLableView = (TextView) findViewById(R.id.label_app_theme);
        if (AppConfig.getThemeSetting() == 1) {
            appThemeView.setText(R.string.text_setting_app_theme_dark);
        } else {
            appThemeView.setText(R.string.text_setting_app_theme_white);
        }
        // A logged-out user sees neither the logout button nor the change-password row.
        if (!UserConfig.getLoginState(this)) {
            safeLogoutView.setVisibility(View.GONE);
            changeLoginPasswordLayout.setVisibility(View.GONE);
        }
        // Debug builds show the server switch, the replay row and the IM status text. Release
        // builds hide those rows along with the theme row.
        if (LogTool.DEBUG) {
            switchServerAddLayout.setVisibility(View.VISIBLE);
            rlayout_server_replay_setting.setVisibility(View.VISIBLE);
            showYXIMLoginStatusInfo();//显示当前云信账户登录的状态信息
        } else {
            switchServerAddLayout.setVisibility(View.GONE);
            rlayout_server_replay_setting.setVisibility(View.GONE);
            appThemeLayout.setVisibility(View.GONE);
            findViewById(R.id.rlayout_yxim_login_status).setVisibility(View.GONE);
        }
        stockColorSettingLayout.setOnClickListener(this.onClickListenerForSingle);
        languageSettingLayout.setOnClickListener(this.onClickListenerForSingle);
        changeLoginPasswordLayout.setOnClickListener(this.onClickListenerForSingle);
        aboutLayout.setOnClickListener(this.onClickListenerForSingle);
        safeLogoutView.setOnClickListener(this.onClickListenerForSingle);
        btnBack.setOnClickListener(this.onClickListenerForSingle);
        switchServerAddLayout.setOnClickListener(this.onClickListenerForSingle);
        rlayout_server_replay_setting.setOnClickListener(this.onClickListenerForSingle);
        fingerPrintLayout.setOnClickListener(this.onClickListenerForSingle);
        appThemeLayout.setOnClickListener(this.onClickListenerForSingle);
        titleView.setText(R.string.text_personal_item_setting);

        // The fingerprint row stays visible only when the device has fingerprint hardware and the
        // BIO_LOGIN_SWITCH switch is on. The switch defaults to false when unset.
        if (!FingerLoginManager.getInstance().isHardwareDetected() || !AppConfig.getSwitch("BIO_LOGIN_SWITCH", false)) {

            fingerPrintLayout.setVisibility(View.GONE);
        }
        updateStockColorView();
        if (mSettingLanguage == 1) {
            languageView.setText(R.string.text_chinese_zh);
        } else if (mSettingLanguage == 2) {
            languageView.setText(R.string.text_chinese_hk);
        } else if (mSettingLanguage == 3) {
            languageView.setText("English");
        } else {
            languageView.setText(R.string.text_language_auto);
        }

        // Only indices 0 to 4 set a label. The initial -1 or any other value keeps the layout's
        // text.
        if (mSettingServerAdd == 0) {
            switchServerView.setText(R.string.text_switch_dev_server);
        } else if (mSettingServerAdd == 1) {
            switchServerView.setText(R.string.text_switch_test_server);
        } else if (mSettingServerAdd == 2) {
            switchServerView.setText(R.string.text_switch_uat_server);
        } else if (mSettingServerAdd == 3) {
            switchServerView.setText(R.string.text_switch_pre_server);
        } else if (mSettingServerAdd == 4) {
            switchServerView.setText(R.string.text_switch_prod_server);
        }
        if (mSettingReplay == 0) {
            tvQuotationReplaySwitch.setText(R.string.text_switch_close);
        } else {
            tvQuotationReplaySwitch.setText(R.string.text_switch_open);
        }
        // Shows the installed version name. A failure to read the package info is logged and
        // leaves the version text as it was.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String version = pi.versionName;
            if (LogTool.DEBUG) {
                if (StringUtil.isNotNullOrEmpty("")) {
                    versonCodeView.setText(version + ".");
                } else {
                    versonCodeView.setText(version);
                }
            } else {
                versonCodeView.setText(version);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.error("SettingActivity", e.toString());
        }

        // Row labels are re-applied from resources on every initView call, so a rerun after a
        // language change refreshes them too.
        TextView languageSettingTv = (TextView) findViewById(R.id.label_language);
        languageSettingTv.setText(R.string.text_chinese_language);
        TextView colorTv = (TextView) findViewById(R.id.label_color);
        colorTv.setText(R.string.text_setting_change);
        TextView switchServerTv = (TextView) findViewById(R.id.label_switch_server);
        switchServerTv.setText(R.string.text_switch_server);
        TextView quotationReplayDesTv = (TextView) findViewById(R.id.label_quotation_replay_des);
        quotationReplayDesTv.setText(R.string.text_switch_replay);
        TextView changePasswordTv = (TextView) findViewById(R.id.label_change_password);
        changePasswordTv.setText(R.string.text_forget_or_reset_password);
        TextView aboutDesTv = (TextView) findViewById(R.id.label_about);
        aboutDesTv.setText(R.string.text_setting_about);
        TextView safeLogoutTv = (TextView) findViewById(R.id.safe_logout);
        safeLogoutTv.setText(R.string.text_setting_logout);
        TextView tvFingerPrint = (TextView) findViewById(R.id.label_finger_print);
        tvFingerPrint.setText(R.string.text_finger_print_manager);

        upgradeUrl = getIntent().getStringExtra("upgradeUrl");
        upgradeVersionCode = getIntent().getStringExtra("upgradeVersionCode");
        upgradeVersionName = getIntent().getStringExtra("upgradeVersionName");
        upgradeDesc = getIntent().getStringExtra("upgradeDesc");
        // The red dot on the About row is visible only when an upgrade URL was passed in.
        if (StringUtil.isNotNullOrEmpty(upgradeUrl)) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears local login state after the server logout call. It hides login-only rows unless the
     * screen is finishing, clears login state and user config, and logs out of the NIM auth
     * service. It also cancels system and push notifications, then posts a LoginEvent with state
     * false so other screens react.
     */
    private void onLogout() {
        if (!isFinishing()) {
            safeLogoutView.setVisibility(View.GONE);
            changeLoginPasswordLayout.setVisibility(View.GONE);
        }
        UserConfig.putLoginState(false, SettingActivity.this);
        UserConfig.clearUserConfig(SettingActivity.this);
        NIMClient.getService(AuthService.class).logout();
        NotificationManagerCompat.from(SettingActivity.this).cancelAll();
        MiPushClient.clearNotification(AppContext.appContext);
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.state = false;
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * Does nothing when not logged in. The confirm dialog is built once: the agree button
     * dismisses it and then logs out, and the other button only dismisses. If showing the dialog
     * throws, logout runs immediately without confirmation.
     */
    private void showSafeLogoutDialog() {
        if (!UserConfig.getLoginState(AppContext.appContext)) {
            return;
        }
        if (safeLogoutDialog == null) {
            View whiteMyAssetsStatementDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_statement, null);
            safeLogoutDialog = AlertDialogBuilder.buildAlertDialog(this, whiteMyAssetsStatementDialogView, true);
            ((TextView) whiteMyAssetsStatementDialogView.findViewById(R.id.content_view)).setText(R.string.text_logout_comfig);
            ((TextView) whiteMyAssetsStatementDialogView.findViewById(R.id.title_view)).setText(R.string.text_setting_logout);
            ((TextView) whiteMyAssetsStatementDialogView.findViewById(R.id.btn_agree)).setTextColor(getResources().getColor(R.color.stock_red));
            ((TextView) whiteMyAssetsStatementDialogView.findViewById(R.id.btn_agree)).setText(R.string.btn_determine);
            ((TextView) whiteMyAssetsStatementDialogView.findViewById(R.id.btn_not_agree)).setText(R.string.btn_cancel);
            whiteMyAssetsStatementDialogView.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        safeLogoutDialog.dismiss();
                    } catch (Exception e) {
                    }
                    ttlUserLogout();
                }
            });
            whiteMyAssetsStatementDialogView.findViewById(R.id.btn_not_agree).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        safeLogoutDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
        try {
            safeLogoutDialog.show();
        } catch (Exception e) {
            ttlUserLogout();
        }
    }

    /**
     * 显示当前云信账户登录的状态信息
     */
    private void showYXIMLoginStatusInfo() {
        // Skipped when the activity is finishing or destroyed, and any exception is logged, so
        // status lookup never crashes the screen.
        try {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            int mode = NIMClient.getMode();
            String yxSdkVersion = NIMClient.getSDKVersion();
            String accid = NIMClient.getCurrentAccount();
            // Builds four numbered lines: NIM status, mode, SDK version and current account id.
            String loginInfo = "1) status = " + NIMClient.getStatus() + "\n" +
                    "2) mode = " + mode + "\n" +
                    "3) yxSdkVersion = " + yxSdkVersion + "\n" +
                    "4) accid = " + accid;
            EditText tv_yxim_login_status = (EditText) this
                    .findViewById(R.id.tv_yxim_login_status);
            tv_yxim_login_status.setText(loginInfo);
        } catch (Exception e) {
            com.melledex.base.log.LogTool.error(TAG,
                    "获取云信状态信息 出错：" + e);
        }

    }

    /**
     * 更新股票涨跌颜色设置
     */
    private void updateStockColorView() {
        // The null check lets this be called safely before initView has bound the view.
        if (stockColorView != null) {
            if (mSettingColor == 0) {
                stockColorView.setText(R.string.text_setting_color_red);
            } else {
                stockColorView.setText(R.string.text_setting_color_green);
            }
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and status-bar setup come first, then the four settings are loaded. initView
        // reads those fields, so loading must precede it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        //状态栏
        View statusBarView = findViewById(R.id.status_bar_bg);
        statusBarView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        // The spacer takes the status bar height only when a positive height and layout params
        // exist; otherwise its layout height stays.
        if (statusBarHeight > 0 && statusBarView.getLayoutParams() != null) {
            statusBarView.getLayoutParams().height = statusBarHeight;
        }
        Window window = getWindow();
        // Clears translucent flags and draws the system bar background, so the transparent status
        // bar shows the spacer behind it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);
        mSettingColor = AppConfig.getRiseDropSetting(this);
        mSettingServerAdd = AppConfig.getServerAddressSetting(this);
        mSettingLanguage = AppConfig.getLanguageSetting(this);
        mSettingReplay = AppConfig.getReplaySetting(this);
        initView();
        // The fingerprint flag is reset after setup, so a new instance starts from 0.
        isNeedOpenFingerPrintSetting = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //打开指纹设置界面
        if (isNeedOpenFingerPrintSetting == 2) {
            isNeedOpenFingerPrintSetting = 0;
            startActivity(new Intent(this, FingerPrintSettingActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A language result reruns all of initView, since every label depends on the locale. A
        // colour result only refreshes its own label.
        if (11 == requestCode && resultCode == RESULT_OK) {
            mSettingLanguage = AppConfig.getLanguageSetting(this);
            initView();
        } else if (12 == requestCode && resultCode == RESULT_OK) {
            mSettingColor = AppConfig.getRiseDropSetting(mContext);
            updateStockColorView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the light status bar each time the screen becomes visible again.
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected String getPageCode() {
        // Returns null for both page code and page attributes.
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Any RetryLoginEvent delivered on the main thread closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPdf(RetryLoginEvent event) {
        finish();
    }

    public void ttlUserLogout() {
        // Shows a progress dialog during the server call. Show failures are ignored so the logout
        // still proceeds.
        final Dialog dialog = ProgressDialogBuilder.buildProgressDialog(SettingActivity.this);
        try {
            dialog.show();
        } catch (Exception e) {
        }
        // The success, string-code failure and server-error callbacks each dismiss the dialog when
        // not finishing and then call onLogout. Local logout therefore happens whatever the server
        // answers in those cases.
        TTLLoginPresenter.userLogout(new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object responseParam) {
                if (!isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                onLogout();
            }

            @Override
            public void onResponseFail(String errorCode, String message) {
                if (!isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                onLogout();
            }

            @Override
            public void onServerError(String msg) {
                if (!isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
                onLogout();
            }

            @Override
            public void onResponseFail(int errorCode, String message) {
            }
        });
    }
}
