/*
 * Profile settings screen that shows the signed-in user's avatar, nickname and linked mobile,
 * email, WeChat and QQ accounts from UserConfig, and lets the user change the avatar and nickname,
 * bind missing accounts, log out or cancel the account. Every tap goes through one single-click
 * listener that dispatches by comparing the clicked view with the stored widgets. Each action ends
 * in a TTLLoginPresenter call whose IJavaResponseHandler callbacks update the views, UserConfig
 * and EventBus. Avatar changes run through UITools.selectPhotoPopupwindow, an optional square crop
 * and an upload, all on one cache file, and the upload encodes the image on a worker thread. QQ
 * binding returns through an IUiListener and WeChat binding through a WXLoginEvent on EventBus, so
 * the activity registers in onCreate and unregisters in onDestroy; logout and cancellation both
 * end in onLogout.
 */
package com.melledex.zytx.module.user.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.soundcloud.android.crop.Crop;
import com.melledex.zytx.config.SensorsDataAPILoginConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.user.UpdateUserProfileEvent;
import com.melledex.zytx.event.user.WXLoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.response.user.UserModel;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.account.ui.BindMobileActivity;
import com.melledex.zytx.module.user.account.ui.ILoginView;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.utils.compressor.Compressor;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.ProgressDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements ILoginView so that TTLLoginPresenter.queryUserInfo can call back into loginSuccess
 * after a bind; the other ILoginView methods are left empty here.
 */
public class PersonalSettingActivity extends ModuleActivity implements
    ILoginView {

  public static ArrayList<TradeAccountModel> tradeAccountModelList
      = new ArrayList<>();
  /**
   * Request code for the media, storage and camera permission request, also reused when opening
   * the app details settings page. onActivityResult has no branch for it, so coming back from
   * settings changes nothing until the avatar row is tapped again.
   */
  private final int PERMISSIONS_REQUEST_CAMERA_PICTURE = 111;
  private EditText inputNick;
  private ImageView btnBack;
  private TextView btnSubmit;

  private SimpleDraweeView draweeIcon;
  private RelativeLayout rlayoutSettingIcon;
  private ImageView btnClearNick;

  private TextView textMobile;
  private TextView textWX;
  private TextView textQQ;

  private TextView tvCancellationUserDes;
  private LinearLayout mCancellationUserLayout;
  private TextView safeLogoutView;
  private LinearLayout mContainerView;

  /**
   * Shared by uploadIcon and the account-cancellation flow, created lazily on first use and then
   * reused; nickname saving and logout build their own short-lived progress dialogs instead.
   */
  private Dialog progressDialog;

  @Override
  protected String getPageCode() {
    // Gives ModuleActivity no page code; getPageAttributes below likewise returns null.
    return null;
  }

  @Override
  protected String getPageAttributes() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_profile);
    // Sizes the status bar placeholder to the real status bar height so the content below starts
    // under the bar; a height of 0 or missing layout params leave the layout's own height in
    // place.
    statusBarBgView = findViewById(R.id.status_bar_bg);
    statusBarBgView.setVisibility(View.VISIBLE);
    int status_bar_height = DeviceManager.getStatusBarHeight(this);
    if (status_bar_height > 0 && statusBarBgView.getLayoutParams() != null) {
      statusBarBgView.getLayoutParams().height = status_bar_height;
    }
    // Clears translucency and lets the window lay out behind a transparent status bar whose
    // background it draws itself; the placeholder sized above fills that band, and light status
    // bar mode is then requested from ModuleActivity.
    Window window = getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    View decor = window.getDecorView();
    int ui = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    decor.setSystemUiVisibility(ui);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(Color.TRANSPARENT);
    this.setAndroidNativeLightStatusBar(true);

    mContainerView = findViewById(R.id.container_view);
    mCancellationUserLayout = findViewById(R.id.cancellation_user_layout);
    tvCancellationUserDes = findViewById(R.id.tv_cancellation_user_des);
    mCancellationUserLayout.setOnClickListener(onClickListenerForSingle);

    TextView titleTextView = (TextView) findViewById(R.id.text_title);
    titleTextView.setText(R.string.title_person_setting);
    btnSubmit = (TextView) findViewById(R.id.btn_done);
    btnSubmit.setOnClickListener(onClickListenerForSingle);
    btnBack = (ImageView) findViewById(R.id.btn_back);
    btnBack.setOnClickListener(onClickListenerForSingle);
    btnClearNick = (ImageView) findViewById(R.id.btn_clear_nick);
    btnClearNick.setOnClickListener(onClickListenerForSingle);

    textMobile = (TextView) findViewById(R.id.input_mobile);
    textWX = (TextView) findViewById(R.id.input_wx);
    textQQ = (TextView) findViewById(R.id.input_qq);

    rlayoutSettingIcon = (RelativeLayout) findViewById(R.id.rlayout_setting_icon);
    rlayoutSettingIcon.setOnClickListener(onClickListenerForSingle);

    draweeIcon = (SimpleDraweeView) findViewById(R.id.drawee_icon);

    inputNick = (EditText) findViewById(R.id.input_nick);

    safeLogoutView = findViewById(R.id.safe_logout);
    safeLogoutView.setOnClickListener(onClickListenerForSingle);

    // Shows the clear button only while the nickname has text; because the watcher is added before
    // setText below fills the field from UserConfig, the button's initial state is set by that
    // call too.
    inputNick.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtil.isNullOrEmpty(s.toString())) {
          btnClearNick.setVisibility(View.GONE);
        } else {
          btnClearNick.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // A stored icon path goes through HostTransformManager before loading, the same transform
    // uploadIcon applies to the URL the server returns.
    String icon = UserConfig.getUserIcon(this);
    if (StringUtil.isNotNullOrEmpty(icon)) {
      icon = HostTransformManager.appHostTransform(icon);
      draweeIcon.setImageURI(Uri.parse(icon));
    }

    String nick = UserConfig.getUserNick(this);
    inputNick.setText(nick);
    // Puts the cursor after the stored nickname; skipped when none is stored.
    if (nick != null) {
      inputNick.setSelection(nick.length());
    }

    // Each binding row is clickable only while unbound. An unbound row shows the blue bind prompt
    // and gets the shared listener, while a bound row shows plain text with no listener, so
    // onSingleClick never receives clicks from it.
    String mobile = UserConfig.getUserMobile(this);
    if (TextUtils.isEmpty(mobile)) {
      textMobile.setText(getResources().getString(R.string.text_bind_mobile));
      textMobile.setTextColor(getResources().getColor(R.color.color_3d7eff));
      textMobile.setOnClickListener(onClickListenerForSingle);
    } else {
      textMobile.setText(mobile);
    }

    String email = UserConfig.getUserEmail(this);
    // The email row is only made visible here, and only when an email is stored.
    if (!TextUtils.isEmpty(email)) {
      findViewById(R.id.email_layout).setVisibility(View.VISIBLE);
      TextView textEmail = (TextView) findViewById(R.id.input_email);
      textEmail.setText(email);
    }

    String wxinfo = UserConfig.getUserWXInfo(this);
    if (TextUtils.isEmpty(wxinfo)) {
      textWX.setText(getResources().getString(R.string.text_bind_wx));
      textWX.setTextColor(getResources().getColor(R.color.color_3d7eff));
      textWX.setOnClickListener(onClickListenerForSingle);
    } else {
      textWX.setText(getResources().getString(R.string.text_binded));
    }

    String qqinfo = UserConfig.getUserQQInfo(this);
    if (TextUtils.isEmpty(qqinfo)) {
      textQQ.setText(getResources().getString(R.string.text_bind_qq));
      textQQ.setTextColor(getResources().getColor(R.color.color_3d7eff));
      textQQ.setOnClickListener(onClickListenerForSingle);
    } else {
      textQQ.setText(getResources().getString(R.string.text_binded));
    }
    // setTextSize takes sp here: 13 for English, 14 for other languages.
    if (LanguageCondition.isEnglish()) {
      tvCancellationUserDes.setTextSize(13);
    } else {
      tvCancellationUserDes.setTextSize(14);
    }
    // The guard is needed because EventBus rejects registering the same subscriber twice; the
    // registration lets onWXLoginEvent receive WeChat auth codes.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    // After unregistering from EventBus, passes this class's name to ServerApiClient.cancel so
    // pending work keyed by it is dropped with the screen.
    ServerApiClient.getInstance(this).cancel(this.getClass().getName());
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 uploads directly, since the chosen image already sits at iconFileName().
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      uploadIcon(iconFileName());
    } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
      // Request code 2 crops first. Source and destination are both profilecache/icon/icon.jpg
      // under the external cache dir, so Crop overwrites the picked image in place, and mkdirs
      // makes sure the folder exists before Crop writes.
      String iconName = iconFileName();
      Uri source = Uri.fromFile(new File(iconName));
      String icondley = AppContext.appContext.getExternalCacheDir().getPath() + "/profilecache/icon";
      new File(icondley).mkdirs();
      Crop.of(source, Uri.fromFile(new File(icondley, "icon.jpg"))).asSquare().start(this);
    } else if (resultCode == Activity.RESULT_OK && requestCode == 6709) {
      uploadIcon(iconFileName());
    } else if (requestCode == 11101) {
      if (loginListener != null) {
        Tencent.handleResultData(data, loginListener);
      }
    } else if (requestCode == 55 && resultCode == Activity.RESULT_OK) {
      // Result of BindMobileActivity, opened with code 55. The returned phone extra wins, else the
      // mobile stored in UserConfig, and the row turns grey and stops responding to clicks.
      textMobile.setTextColor(getResources().getColor(R.color.color_818999));
      String cacheBindMobile = data.getStringExtra("phone");
      if (cacheBindMobile == null) {
        cacheBindMobile = UserConfig.getUserMobile(this);
      }
      textMobile.setText(cacheBindMobile);
      textMobile.setOnClickListener(null);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    // Only acts on the avatar permission request, and only when a permission was denied with no
    // rationale to show, in which case the user is offered the app settings page. When every
    // permission is granted nothing happens here, and the picker opens on the next tap of the
    // avatar row.
    if (requestCode == PERMISSIONS_REQUEST_CAMERA_PICTURE) {
      if (grantResults != null && grantResults.length > 0) {
        boolean allAgree = true;
        int i = 0;
        // find the first permission that was denied
        for (; i < grantResults.length; i++) {
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            allAgree = false;
            break;
          }
        }
        // i still indexes the first denied permission, because the loop breaks on it.
        if (!allAgree && !ActivityCompat.shouldShowRequestPermissionRationale(
            this, permissions[i])) {
          String permission = permissions[i];
          if (permission != null) {
            int tipId = R.string.tip_request_permission_storage;
            // Chooses the tip. A denied READ_MEDIA_IMAGES on API 33 or later, or
            // READ_EXTERNAL_STORAGE below 33, keeps the storage tip; any other first denial, for
            // example CAMERA, switches to the camera tip.
            if (!(Build.VERSION.SDK_INT >= 33
                && Manifest.permission.READ_MEDIA_IMAGES.equalsIgnoreCase(permission))
                && !(Build.VERSION.SDK_INT < 33
                && Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permission))) {
              tipId = R.string.tip_request_permission_camera;
            }
            new CustomMaterialDialog.Builder(this)
                .title(R.string.tip_request_permission)
                .content(tipId)
                .positiveText(R.string.btn_determine)
                .negativeText(R.string.btn_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    // Opens this app's details page in system settings through a package: URI
                    // built from getPackageName().
                    Intent intentFilter = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intentFilter.setData(Uri.fromParts("package",
                        getPackageName(), null));
                    startActivityForResult(intentFilter,
                        PERMISSIONS_REQUEST_CAMERA_PICTURE);
                    dialog.dismiss();
                  }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                  }
                })
                .show();
          }
        }
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * The one file the picker, crop and upload all share: <external cache
   * dir>/profilecache/icon/icon.jpg.
   */
  public String iconFileName() {
    return AppContext.appContext.getExternalCacheDir().getPath() + "/profilecache/icon/icon.jpg";
  }

  /**
   * Hides the keyboard using the nickname field's window token, and only if the input method
   * reports itself active; any exception is ignored.
   */
  @Override
  public void hideSoftKeyboard() {
    try {
      InputMethodManager inputmanger = (InputMethodManager) getSystemService(
          Context.INPUT_METHOD_SERVICE);
      boolean isOpen = inputmanger.isActive();
      if (isOpen) {
        inputmanger.hideSoftInputFromWindow(inputNick.getWindowToken(),
            0);
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void setLoginPassword(String mobile, String mobileCode, String name, int role) {

  }

  @Override
  public void loginFail() {

  }

  @Override
  public void loginSuccess(JsonElement userResponse, String loginPassword) {

  }

  /**
   * Shows a reminder dialog with the given text. The dialog and its view are built once and
   * afterwards only the content is swapped, so repeated failures reuse one dialog and show it only
   * if it is not already on screen.
   */
  private void alertMessageContent(final String content) {
    if (cancellationUserFailedDialog == null) {
      cancellationUserFailedView = new AlertDialogView(this);
      cancellationUserFailedDialog = AlertDialogBuilder.buildAlertDialog(this,
          cancellationUserFailedView);
      cancellationUserFailedView.setDialog(cancellationUserFailedDialog);
      cancellationUserFailedView.setTitle(R.string.text_reminder);
      cancellationUserFailedView.setContent(content);
      cancellationUserFailedView.setClickRunnable(null);
    } else {
      cancellationUserFailedView.setContent(content);
    }
    if (!cancellationUserFailedDialog.isShowing()) {
      cancellationUserFailedDialog.show();
    }
  }

  /**
   * Local logout: marks the user logged out, clears UserConfig, logs out of the IM service,
   * removes this app's notifications including push ones, broadcasts a LoginEvent with state false
   * and closes the screen. It does not look at any server result, so each caller decides when to
   * invoke it.
   */
  private void onLogout() {
    UserConfig.putLoginState(false, this);
    UserConfig.clearUserConfig(this);

    //退出IM
    NIMClient.getService(AuthService.class).logout();
    NotificationManagerCompat manager = NotificationManagerCompat.from(this);
    manager.cancelAll();
    MiPushClient.clearNotification(AppContext.appContext);

    LoginEvent event = new LoginEvent();
    event.state = false;
    EventBus.getDefault().post(event);

    finish();
  }

  private Dialog cancellationUserDialog;
  private AlertDialogView cancellationUserFailedView;
  private Dialog cancellationUserFailedDialog;

  /**
   * Builds the account-cancellation confirm dialog once and reuses it afterwards; does nothing
   * when the user is not logged in.
   */
  private void showCancellationUserDialog() {
    if (!UserConfig.getLoginState(AppContext.appContext)) {
      return;
    }
    // The account named in the warning is the mobile, or the email when no mobile is stored, and
    // it fills the placeholder of text_unbind_stock_account_alert through String.format. The text
    // is set only when the dialog is first built.
    String account = UserConfig.getUserMobile(AppContext.appContext);
    if (TextUtils.isEmpty(account)) {
      account = UserConfig.getUserEmail(AppContext.appContext);
    }
    if (cancellationUserDialog == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_statement, null);
      cancellationUserDialog = AlertDialogBuilder.buildAlertDialog(this, view, true);
      TextView alertMessage = view.findViewById(R.id.content_view);
      // English text gets a message area 80 dp tall, converted to pixels by DeviceManager.dip2px.
      if (LanguageCondition.isEnglish()) {
        alertMessage.getLayoutParams().height = DeviceManager
            .dip2px(AppContext.appContext, 80);
      }
      String messageText = getResources()
          .getString(R.string.text_unbind_stock_account_alert);
      alertMessage.setText(String.format(messageText, account));

      TextView titleTv = view.findViewById(R.id.title_view);
      titleTv.setText(R.string.text_cancellation_user);

      ((TextView) view.findViewById(R.id.btn_agree))
          .setTextColor(getResources().getColor(R.color.stock_red));
      ((TextView) view.findViewById(R.id.btn_agree))
          .setText(R.string.btn_determine);
      ((TextView) view.findViewById(R.id.btn_not_agree))
          .setText(R.string.btn_cancel);

      view.findViewById(R.id.btn_agree)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Dismissing and showing are each wrapped so that a window error cannot stop the
              // cancel request from being sent.
              try {
                cancellationUserDialog.dismiss();
              } catch (Exception e) {
              }
              //功能  注销
              try {
                if (progressDialog == null) {
                  progressDialog = ProgressDialogBuilder.buildProgressDialog(
                      PersonalSettingActivity.this);
                }
                progressDialog.show();
              } catch (Exception e) {
              }
              TTLLoginPresenter.cancelUser(new IJavaResponseHandler() {
                @Override
                public void onResponseSuccess(Object object) {
                  // On success, both bio tokens and the CMS number are blanked before onLogout
                  // clears the rest of the local state; an exception in this block is only logged.
                  try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                      progressDialog.dismiss();
                    }
                  } catch (Exception e) {
                  }
                  try {
                    UserConfig.setFingerLoginBioToken("");
                    UserConfig.clearCacheBioToken();
                    UserConfig.setCmsNo("");
                    onLogout();
                  } catch (Exception e) {
                    LogTool.error("PersonalSettingActivity", e.toString());
                  }
                }

                @Override
                public void onResponseFail(String errorCode, String message) {
                  // Failures arriving after the screen has started finishing are ignored.
                  if (isFinishing()) {
                    return;
                  }
                  try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                      progressDialog.dismiss();
                    }
                  } catch (Exception e) {
                  }
                  try {
                    // For these two error codes a non-empty server message appears in the reminder
                    // dialog instead of a toast. With any other code a non-empty message is
                    // toasted, and an empty message shows nothing.
                    if ("CIF412005".equalsIgnoreCase(errorCode) ||
                        "CIF200017".equalsIgnoreCase(errorCode)) {
                      if (!TextUtils.isEmpty(message)) {
                        alertMessageContent(message);
                        return;
                      }
                    }
                  } catch (Exception e) {

                  }
                  if (!TextUtils.isEmpty(message)) {
                    ToastUtil.getInstance()
                        .makeText(message);
                  }
                }

                @Override
                public void onResponseFail(int statusCode, String responseString) {

                }

                @Override
                public void onServerError(String errorMsg) {

                }
              });
            }
          });
      view.findViewById(R.id.btn_not_agree)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              cancellationUserDialog.dismiss();
            }
          });
    }
    cancellationUserDialog.show();
  }

  /**
   * Private getters the click listener and the callbacks below use to reach the widgets.
   */
  private SimpleDraweeView getDraweeIcon() {
    return this.draweeIcon;
  }

  private EditText getInputNick() {
    return this.inputNick;
  }

  private ImageView getBtnBack() {
    return this.btnBack;
  }

  private TextView getBtnSubmit() {
    return this.btnSubmit;
  }

  private ImageView getBtnClearNick() {
    return this.btnClearNick;
  }

  private RelativeLayout getRlayoutSettingIcon() {
    return this.rlayoutSettingIcon;
  }

  private TextView getTextMobile() {
    return this.textMobile;
  }

  private TextView getTextQQ() {
    return this.textQQ;
  }

  private TextView getTextWX() {
    return this.textWX;
  }

  /**
   * Created on the first bindQQ call and kept, so onActivityResult can hand QQ results back to the
   * same listener.
   */
  private QQBaseUiListener loginListener;

  /**
   * Handles the QQ login result. With ret 0 it takes openid and access_token and asks the server
   * to bind them; a null response returns early, and any other ret or a parse error only logs.
   */
  private class QQBaseUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
      if (response == null) {
        return;
      }
      try {
        JSONObject jo = (JSONObject) response;
        int ret = jo.getInt("ret");
        LogTool.debug("Login", "QQ Login, ret = " + ret);
        if (ret == 0) {
          String openID = jo.getString("openid");
          String accessToken = jo.getString("access_token");

          // Records the pending bind before the request starts; loginSuccess(UserModel) reads this
          // marker.
          currBindObject = "QQ";
          TTLLoginPresenter.bindWechatOrQQ("QQ", openID, accessToken, new IJavaResponseHandler() {
            @Override
            public void onResponseSuccess(Object result) {
              currBindObject = null;
              // Switches the QQ row to its bound, grey, non-clickable state on the UI thread, then
              // refreshes the profile with this activity as the ILoginView.
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  getTextQQ().setTextColor(getResources().getColor(R.color.color_818999));
                  getTextQQ().setText(getResources().getString(R.string.text_binded));
                  getTextQQ().setOnClickListener(null);

                  TTLLoginPresenter.queryUserInfo(true, PersonalSettingActivity.this);
                }
              });
            }

            @Override
            public void onResponseFail(String errorCode, String errorMsg) {
              ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponseFail(int statusCode, String responseString) {

            }

            @Override
            public void onServerError(String errorMsg) {

            }
          });
        }
      } catch (Exception e) {
        LogTool.error("Login, error = ", e.toString());
      }
    }

    @Override
    public void onError(UiError e) {
      if (e != null) {
        LogTool.error("Login, UiError = ", e.toString());
      }
    }

    @Override
    public void onCancel() {
      LogTool.debug("Login", "QQ Login cancel");
    }
  }

  /**
   * Checks that the QQ app is installed by package name, then starts an SDK login only when no
   * valid session exists; with a valid session the call does nothing.
   */
  public void bindQQ() {
    boolean hasInstallQQ = Utils.isInstallApp(AppContext.appContext, "com.tencent.mobileqq");
    if (!hasInstallQQ) {
      ToastUtil.getInstance().makeText(R.string.tip_notinstalled_qq, Toast.LENGTH_SHORT);
      return;
    }
    final Tencent mTencent = Tencent
        .createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
    if (!mTencent.isSessionValid()) {
      if (null == loginListener) {
        loginListener = new QQBaseUiListener();
      }
      mTencent.login(this, "all", loginListener);
    }
  }

  /**
   * Sends a WeChat auth request for the snsapi_userinfo scope after checking that the WeChat app
   * is installed; onWXLoginEvent handles the code that comes back in a WXLoginEvent.
   */
  public void bindWX() {
    boolean hasInstallWX = Utils.isInstallApp(AppContext.appContext, "com.tencent.mm");
    if (!hasInstallWX) {
      ToastUtil.getInstance().makeText(R.string.tip_notinstalled_weixin, Toast.LENGTH_SHORT);
      return;
    }
    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    // The state is the current time in milliseconds followed by a random double in [0, 1); for
    // example 1234 and 0.5 give "12340.5".
    req.state = "" + System.currentTimeMillis() + new SecureRandom().nextDouble();
    IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    api.sendReq(req);
  }

  /**
   * Runs on the main thread. A null event or an empty code is ignored; otherwise the code is sent
   * as a WECHAT bind with no access token, and success updates the WeChat row and refreshes the
   * profile just as the QQ path does.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWXLoginEvent(WXLoginEvent event) {
    if (event == null) {
      return;
    }
    String code = event.code;
    LogTool.debug("Login", "wx login code received");
    if (!TextUtils.isEmpty(code)) {
      currBindObject = "WX";
      TTLLoginPresenter.bindWechatOrQQ("WECHAT", code, null, new IJavaResponseHandler() {
        @Override
        public void onResponseSuccess(Object result) {
          currBindObject = null;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              getTextWX().setTextColor(getResources().getColor(R.color.color_818999));
              getTextWX().setText(getResources().getString(R.string.text_binded));
              getTextWX().setOnClickListener(null);

              TTLLoginPresenter.queryUserInfo(true, PersonalSettingActivity.this);
            }
          });
        }

        @Override
        public void onResponseFail(String errorCode, String errorMsg) {
          ToastUtil.getInstance().makeText(errorMsg, Toast.LENGTH_SHORT);
        }

        @Override
        public void onResponseFail(int statusCode, String responseString) {

        }

        @Override
        public void onServerError(String errorMsg) {

        }
      });
    }
  }

  /**
   * Parses the profile JSON into UserModel, stores it through UserConfig under user_account, and
   * continues in loginSuccess(UserModel); a null response or failed parse stops early.
   */
  @Override
  public void loginSuccess(JsonElement response) {
    if (response == null) {
      return;
    }
    UserModel model = GsonUtil.parseElement(response, UserModel.class);
    if (model != null) {
      UserConfig.parseUserInfoResponse(AppContext.appContext, model.user_info.user_account,
          response);

      //用户登录，设置神策的loginid
      SensorsDataAPILoginConfig.login(
          model.user_info.user_id, model.user_info.pi
      );
      loginSuccess(model);
    }
  }

  /**
   * Names the account being bound, "QQ" or "WX"; cleared when the bind request succeeds or when
   * loginSuccess(UserModel) consumes it.
   */
  private String currBindObject;

  /**
   * Broadcasts a LoginEvent with state true and sets the analytics login id. If a bind marker is
   * still set, the matching row is switched to its bound state and the marker cleared, so one
   * marker updates its row at most once.
   */
  @Override
  public void loginSuccess(UserModel userModel) {
    LoginEvent event = new LoginEvent();
    event.state = true;
    EventBus.getDefault().post(event);
    SensorsDataAPILoginConfig.login(userModel.user_info.user_id, userModel.user_info.pi);
    if ("QQ".equals(currBindObject) && textQQ != null) {
      currBindObject = null;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          getTextQQ().setTextColor(getResources().getColor(R.color.color_818999));
          getTextQQ().setText(getResources().getString(R.string.text_binded));
          getTextQQ().setOnClickListener(null);
        }
      });
    } else if ("WX".equals(currBindObject) && textWX != null) {
      currBindObject = null;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          getTextWX().setTextColor(getResources().getColor(R.color.color_818999));
          getTextWX().setText(getResources().getString(R.string.text_binded));
          getTextWX().setOnClickListener(null);
        }
      });
    }
  }

  @Override
  public void bindMobile(String account, String input) {

  }

  @Override
  public void cifBindMobile(String account, String inputCode) {

  }

  @Override
  public void cifBindMobile(Bundle bundle) {

  }

  @Override
  public void cifBindMobile(String mobile, String rand, String name, String cardType,
      String cardNo, String userPassword, boolean isMiniTTL) {

  }

  @Override
  public void cifBindMobile(String mobile, String rand, String name, String cardType,
      boolean hasCif) {

  }

  /**
   * Builds the logout confirm dialog once and reuses it; does nothing when the user is not logged
   * in, and if showing the dialog throws, logout runs straight away without asking.
   */
  private void showSafeLogoutDialog() {
    if (!UserConfig.getLoginState(AppContext.appContext)) {
      return;
    }
    if (safeLogoutDialog == null) {
      View view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_statement, null);
      safeLogoutDialog = AlertDialogBuilder.buildAlertDialog(this, view, true);
      TextView alertMessage = view.findViewById(R.id.content_view);
      if (LanguageCondition.isEnglish()) {
        alertMessage.getLayoutParams().height = DeviceManager
            .dip2px(AppContext.appContext, 80);
      }
      alertMessage.setText(R.string.text_logout_comfig);

      TextView titleTv = view.findViewById(R.id.title_view);
      titleTv.setText(R.string.text_setting_logout);

      ((TextView) view.findViewById(R.id.btn_agree))
          .setTextColor(getResources().getColor(R.color.stock_red));
      ((TextView) view.findViewById(R.id.btn_agree))
          .setText(R.string.btn_determine);
      ((TextView) view.findViewById(R.id.btn_not_agree))
          .setText(R.string.btn_cancel);

      view.findViewById(R.id.btn_agree)
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              try {
                safeLogoutDialog.dismiss();
              } catch (Exception e) {
              }
              ttlUserLogout();
            }
          });
      view.findViewById(R.id.btn_not_agree)
          .setOnClickListener(new View.OnClickListener() {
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
   * Calls the server logout behind its own progress dialog. Local onLogout runs both on success
   * and on a coded failure, and onServerError is routed into the failure path with an empty code,
   * so the user is logged out locally even when the server cannot be reached.
   */
  public void ttlUserLogout() {
    Dialog dialog = ProgressDialogBuilder.buildProgressDialog(this);
    try {
      dialog.show();
    } catch (Exception e) {

    }
    TTLLoginPresenter.userLogout(new IJavaResponseHandler() {
      @Override
      public void onResponseSuccess(Object obj) {
        // The dialog is dismissed only while the activity is not finishing, inside a try so a
        // window error is ignored.
        if (!PersonalSettingActivity.this.isFinishing()) {
          try {
            dialog.dismiss();
          } catch (Exception e1) {
          }
        }
        onLogout();
      }

      @Override
      public void onResponseFail(String errorCode, String message) {
        if (!PersonalSettingActivity.this.isFinishing()) {
          try {
            dialog.dismiss();
          } catch (Exception e1) {
          }
        }
        onLogout();
      }

      @Override
      public void onResponseFail(int statusCode, String responseString) {

      }

      @Override
      public void onServerError(String errorMsg) {
        onResponseFail("", errorMsg);
      }
    });
  }

  private Dialog safeLogoutDialog;

  /**
   * Uploads the avatar at picPath. It shows the shared progress dialog, then on a new thread
   * compresses large files, Base64-encodes and URL-encodes the file and sends it; the callbacks
   * return to runOnUiThread for view work.
   */
  public void uploadIcon(final String picPath) {
    if (progressDialog == null) {
      progressDialog = ProgressDialogBuilder.buildProgressDialog(this);
    }
    progressDialog.show();

    new Thread() {
      @Override
      public void run() {
        long startTime = 0;
        String fileCompressPath = null;
        try {
          startTime = System.currentTimeMillis();
          File srcFile = new File(picPath);
          // Only files over 1 MiB (1,048,576 bytes) are compressed, at quality 30, into a
          // "compressed" folder under the public Pictures directory. A 3,000,000-byte photo is
          // compressed, while a 900,000-byte one is sent as it is.
          if (srcFile.length() > 1024 * 1024) {
            {
              LogTool.debug("PersonalSettingActivity", "原图片字节数：" + srcFile.length());

              File compressFile = new Compressor(AppContext.appContext).setQuality(30)
                  .setDestinationDirectoryPath(
                      Environment.getExternalStoragePublicDirectory(
                          Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator
                          + "compressed"
                  ).compressToFile(srcFile);
              // If compression throws or returns null, fileCompressPath stays null and the
              // original file is uploaded below.
              if (compressFile != null) {
                fileCompressPath = compressFile.getAbsolutePath();
                LogTool.debug("PersonalSettingActivity", "picPath = " + fileCompressPath);
              }

              LogTool.debug("PersonalSettingActivity", "压缩图片耗时：" + (System.currentTimeMillis() - startTime));
            }
          }

        } catch (Exception e) {
          LogTool.error("PersonalSettingActivity", e.toString());
        }
        String encode = UITools.encodeUrlParamsNormal(
            FileUtil.fileConvertBase64String(fileCompressPath != null ? fileCompressPath : picPath)
        );
        TTLLoginPresenter.uploadUserIcon(encode, new IJavaResponseHandler() {
          @Override
          public void onResponseSuccess(Object obj) {
            if (obj == null) {
              return;
            }
            // The response is the new icon URL. It is host-transformed, shown, saved to UserConfig
            // and announced with a sticky UpdateUserProfileEvent, so subscribers that register
            // later still receive it; the save and event happen even if the screen is finishing.
            final String responseString = HostTransformManager.appHostTransform((String) obj);
            if (!PersonalSettingActivity.this.isFinishing()) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  try {
                    progressDialog.dismiss();
                    getDraweeIcon().setImageURI(Uri.parse(responseString));
                  } catch (Exception e1) {
                  }
                }
              });
            }
            UserConfig.putUserIcon(responseString, AppContext.appContext);
            EventBus.getDefault().postSticky(new UpdateUserProfileEvent());
            ToastUtil.getInstance().makeText(R.string.text_change_success, Toast.LENGTH_SHORT);
          }

          @Override
          public void onResponseFail(final String errorCode, final String message) {
            if (!PersonalSettingActivity.this.isFinishing()) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  try {
                    progressDialog.dismiss();
                    // Error code AUTH200002 goes to UITools.onLoginInvalid; any other code toasts
                    // the server message.
                    if (errorCode != null && errorCode.equals("AUTH200002")) {
                      UITools.onLoginInvalid(PersonalSettingActivity.this, null);
                    } else {
                      ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                    }
                  } catch (Exception e1) {
                  }
                }
              });
            }
          }

          @Override
          public void onResponseFail(int statusCode, String responseString) {

          }

          @Override
          public void onServerError(String errorMsg) {
            // A server error only dismisses the progress dialog, with no message shown.
            if (!PersonalSettingActivity.this.isFinishing()) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  try {
                    progressDialog.dismiss();
                  } catch (Exception e1) {
                  }
                }
              });
            }
          }
        });
      }
    }.start();
  }

  // 防连击设置
  private OnClickListenerForSingle onClickListenerForSingle
      = new OnClickListenerForSingle() {
    // Compares the clicked view with each stored widget by identity, and only the first match
    // acts.
    @Override
    public void onSingleClick(View v) {
      if (v == getBtnBack()) {
        finish();
      } else if (v == getRlayoutSettingIcon()) {
        // The keyboard is hidden before the permission request or the photo popup appears.
        PersonalSettingActivity.this.hideSoftKeyboard();

        // 动态申请存储和相机权限
        {
          // Collects the permissions still missing. On API 33 and later the media read permissions
          // replace the old storage pair, and optionalCount counts how many entries are video or
          // audio.
          ArrayList<String> permissionList = new ArrayList<>();
          int optionalCount = 0;
          if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(
                PersonalSettingActivity.this,
                Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
              permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (ContextCompat.checkSelfPermission(
                PersonalSettingActivity.this,
                Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
              permissionList.add(Manifest.permission.READ_MEDIA_VIDEO);
              optionalCount++;
            }
            if (ContextCompat.checkSelfPermission(
                PersonalSettingActivity.this,
                Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
              permissionList.add(Manifest.permission.READ_MEDIA_AUDIO);
              optionalCount++;
            }
          } else {
            if (ContextCompat.checkSelfPermission(
                PersonalSettingActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(
                PersonalSettingActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
              permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
          }

          if (ContextCompat.checkSelfPermission(
              PersonalSettingActivity.this, Manifest.permission.CAMERA)
              != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
          }

          // A missing image, storage or camera permission means a request and no picker; video
          // and audio are requested alongside but never hold back the picker. The arguments 2 and
          // 1 are the request codes onActivityResult handles for crop and for direct upload.
          if (permissionList.size() > optionalCount) {
            String[] permissions = new String[permissionList.size()];
            permissions = permissionList.toArray(permissions);
            ActivityCompat.requestPermissions(
                PersonalSettingActivity.this,
                permissions,
                PERMISSIONS_REQUEST_CAMERA_PICTURE);
          } else {
            // The popup receives iconFileName() as both a Uri and a File, the same path that
            // onActivityResult later crops or uploads.
            File srcFile = new File(iconFileName());
            Uri imageUrl = Uri.fromFile(srcFile);
            UITools.selectPhotoPopupwindow(
                PersonalSettingActivity.this,
                getContainerView(),
                imageUrl, 2, 1, true, srcFile);
          }
        }
      } else if (v == getBtnSubmit()) {
        // The nickname must be non-empty and 2 to 15 chars as counted by String.length(). "Al"
        // passes, "A" is too short and a 16-char name is too long; each failure shows a toast and
        // nothing is sent.
        final String nick = getInputNick().getText().toString();
        if (StringUtil.isNullOrEmpty(nick)) {
          ToastUtil.getInstance().makeText(R.string.toast_nick_isempty, Toast.LENGTH_SHORT);
          return;
        }
        if (nick.length() < 2) {
          ToastUtil.getInstance().makeText(R.string.toast_nick_too_short, Toast.LENGTH_SHORT);
          return;
        }
        if (nick.length() > 15) {
          ToastUtil.getInstance().makeText(R.string.toast_nick_too_long, Toast.LENGTH_SHORT);
          return;
        }

        final Dialog dialog = ProgressDialogBuilder.buildProgressDialog(
            PersonalSettingActivity.this);
        dialog.show();
        // On success the nickname is stored locally and a sticky UpdateUserProfileEvent is posted;
        // the field keeps the typed text.
        TTLLoginPresenter.updateUserNickname(
            nick, new IJavaResponseHandler() {
              @Override
              public void onResponseSuccess(Object obj) {
                try {
                  dialog.dismiss();
                } catch (Exception e) {
                }
                ToastUtil.getInstance().makeText(R.string.text_change_success, Toast.LENGTH_SHORT);
                UserConfig.putUserNick(nick,
                    PersonalSettingActivity.this);
                EventBus.getDefault().postSticky(new UpdateUserProfileEvent());
              }

              @Override
              public void onResponseFail(final String errorCode, final String message) {
                try {
                  dialog.dismiss();
                } catch (Exception e) {
                }
                if (errorCode != null && errorCode.equals("AUTH200002")) {
                  UITools.onLoginInvalid(PersonalSettingActivity.this, null);
                } else {
                  ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
                }
              }

              @Override
              public void onResponseFail(int statusCode, String responseString) {

              }

              @Override
              public void onServerError(String errorMsg) {
                try {
                  dialog.dismiss();
                } catch (Exception e1) {
                }
              }
            });
      } else if (v == getBtnClearNick()) {
        // Clearing the field also hides this button through the TextWatcher set in onCreate.
        getInputNick().setText("");
      } else if (v == getTextMobile()) {
        // Opens mobile binding with request code 55, whose result onActivityResult reads.
        Intent intent = new Intent(PersonalSettingActivity.this,
            BindMobileActivity.class);
        PersonalSettingActivity.this
            .startActivityForResult(intent, 55);
      } else if (v == getTextWX()) {
        bindWX();
      } else if (v == getTextQQ()) {
        bindQQ();
      } else if (v == getCancellationUserLayout()) {
        showCancellationUserDialog();
      } else if (v == getSafeLogoutView()) {
        showSafeLogoutDialog();
      }
    }
  };

  private LinearLayout getCancellationUserLayout() {
    return mCancellationUserLayout;
  }

  private LinearLayout getContainerView() {
    return mContainerView;
  }

  private TextView getSafeLogoutView() {
    return safeLogoutView;
  }

  /**
   * Placeholder view behind the status bar, made visible and sized in onCreate.
   */
  private View statusBarBgView;
}
