/*
 * Checks a server endpoint for a newer app build, offers optional or forced update dialogs,
 * downloads the apk into the external cache with a progress dialog, and then starts installation
 * or sends the user to the unknown-sources settings screen. A check posts a JSON request and turns
 * the reply into a Message (what = 1, -1 or -2); the reply goes either to a registered
 * IAppPublishUpdateListener or to the built-in dialogs. Choosing update leads to
 * showDownloadDialog or showForceUpdateDialog, which stream the file on an io thread and report
 * progress on the main thread. The static apkFilePath and isNeedInstallApk carry a finished
 * download across instances, so checkInstallApk can install it after the user returns with the
 * permission granted.
 */
package com.melledex.zytx.module.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.InstallApkEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GooglePlayUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.RomUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Desc:        app更新检查工具类
 */

public class UpdateManager {

  /**
   * Selector for showLatestOrFailDialog: LATEST shows the up-to-date text, FAIL the check-failed
   * text; any other value leaves the content empty.
   */
  private static final int DIALOG_TYPE_LATEST = 0;
  private static final int DIALOG_TYPE_FAIL = 1;

  /**
   * Cancel signal for the download loop: the cancel button sets it on the main thread, the
   * io-thread loop reads it after each chunk, and each download method clears it before starting.
   */
  private boolean interceptFlag = false;
  /**
   * Path of the per-attempt .tmp file that the stream is written to before it is renamed to the
   * final apk name.
   */
  private String tmpFilePath = "";
  /**
   * Final apk path, static so checkInstallApk and later checks see the last download; an empty
   * value means no install is pending.
   */
  private static String apkFilePath = "";
  /**
   * Set when the user is sent to the unknown-sources settings screen; with apkFilePath it tells
   * checkInstallApk to install and recheckAppUpdate to skip the check.
   */
  private static boolean isNeedInstallApk = false;
  /**
   * When set, receives every check result as a raw Message and replaces all of the built-in result
   * dialogs.
   */
  private IAppPublishUpdateListener mIAppPublishUpdateListener;

  /**
   * 检测app更新
   */
  public void checkAppUpdate(Context context, boolean showProgressDialog) {
    // The same flag drives the loading dialog and, further on, whether "latest" or failure dialogs
    // appear, so a silent check (false) only shows UI when an update exists.
    MaterialDialog loadingDialog = null;
    if (showProgressDialog) {
      // "检查更新..."进度条
      loadingDialog = new MaterialDialog.Builder(context)
          .content(R.string.text_notice_checkupdate_loading)
          .cancelable(false)
          .progress(true, 360)
          .show();
    }
    appPublishUpdate(context, loadingDialog, showProgressDialog);
  }

  /**
   * app版本更新检测
   */
  private void appPublishUpdate(Context context, MaterialDialog loadingDialog, boolean showMsgTip) {
    // The request is built inside OnSubscribe, so nothing runs until subscribe;
    // subscribeOn(mainThread) issues the call from the main thread and the handler emits one
    // Message per callback.
    Observable.create(new Observable.OnSubscribe<Message>() {
      @Override
      public void call(final Subscriber<? super Message> subscriber) {
        // One trace id is used both in the body and as the first argument of doPostAbsoluteUrl, so
        // the request can be matched on both sides.
        String traceLogId = TraceIdUtil.getTraceId(AppContext.appContext);
        // LinkedHashMap keeps the insertion order, so the JSON keys appear in exactly the order
        // they are put here.
        AbstractMap<String, Object> reqParamMap = new LinkedHashMap<>();
        reqParamMap.put("traceLogId", traceLogId);
        reqParamMap.put("entityType", "operatorNo");
        reqParamMap.put("entityValue", UserConfig.getUserID(AppContext.appContext));
        reqParamMap.put("bizCode", "APP_PRE");
        reqParamMap.put("channel",  AppContext.FLAVOR);
        reqParamMap.put("versionCode", AppContext.getPseudoVersionCode());
        reqParamMap.put("phoneType", Build.BRAND + " " + Build.MODEL);
        reqParamMap.put("phoneSystem", Build.VERSION.RELEASE);
        reqParamMap.put("terminalType", "Android");

        String jsonParams = new GsonBuilder().disableHtmlEscaping().create().toJson(reqParamMap);
        LogTool.debug("UpdateManager", "appPublishUpdate, jsonParams = " + jsonParams);

        // The serialized map is sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);
        AHttpResponseHandler responseHandler = new HttpResponseHandler() {

          @Override
          public void onResponseSuccess(String url, JsonElement jsonElement) {
            LogTool.debug("UpdateManager", "appPublishUpdate, onResponseSuccess = " + jsonElement);
            // Result codes read by the subscriber: 1 = reply parsed (obj is an AppUpdateModel or
            // null), -1 = parse error or server error, -2 = business failure with the error text
            // in obj.
            Message message = new Message();
            try {
              JsonObject jsonObject = jsonElement.getAsJsonObject();
              // A missing or non-boolean "success" field throws and is caught below, which turns
              // the reply into what = -1.
              boolean success = jsonObject.get("success").getAsBoolean();
              if (success) {
                JsonElement jsonElement_result = jsonObject.getAsJsonObject("result");
                AppUpdateModel  tmpAppUpdateModel = GsonUtil.parseElement(jsonElement_result, AppUpdateModel.class);
                // A null model still yields what = 1 with no obj, which the subscriber treats as
                // "already on the latest version".
                if (tmpAppUpdateModel != null) {
                  message.what = 1;
                  message.obj = tmpAppUpdateModel;
                } else {
                  // Success without a parsable result counts as a normal check with nothing to
                  // offer.
                  message.what = 1;
                }
              } else {
                // success == false is also reported as code 1 with no model, not as a failure, so
                // it too reads as up to date.
                message.what = 1;
              }
            } catch (Exception exception) {
              // Any exception while reading the reply, such as result not being an object, maps to
              // the generic failure code.
              message.what = -1;
            }

            subscriber.onNext(message);
          }

          @Override
          public void onServerError(int statusCode, String responseString) {
            LogTool.debug("UpdateManager", "appPublishUpdate, onServerError = " + responseString);
            Message message = new Message();
            message.what = -1;
            subscriber.onNext(message);
          }

          @Override
          public void onResponseFail(int errorCode, String errorMsg, JsonElement jsonElement) {
            LogTool.debug("UpdateManager", "appPublishUpdate, onResponseFail = " + errorMsg);
            Message message = new Message();
            message.what = -2;
            message.obj = errorMsg;
            subscriber.onNext(message);
          }
        };
        // Asynchronous mode means the callbacks arrive later, not inside doPostAbsoluteUrl.
        responseHandler.setUseSynchronousMode(false);
        // The endpoint URL is the API host followed by the update path; "UpdateManager" is passed
        // alongside as a tag.
        ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(traceLogId,
            ServerApiConstants.KAPIHost + ServerApiConstants.URL_APP_PUBLISH_UPDATE,
            "UpdateManager",
            body,
            responseHandler);
      }
    }).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Message>() {
          @Override
          public void call(Message message) {
            // The loading dialog exists only when a progress dialog was asked for and is closed
            // before any result UI appears.
            if (loadingDialog != null && loadingDialog.isShowing()) {
              loadingDialog.dismiss();
            }

            // A registered listener takes over completely; none of the dialogs below are shown in
            // that case.
            if (mIAppPublishUpdateListener != null) {
              mIAppPublishUpdateListener.appPublishUpdateResult(message);
            } else {
              if (message.what == 1) {
                AppUpdateModel appUpdateModel = (AppUpdateModel) message.obj;
                if (appUpdateModel != null) {
                  // An update is offered only when the server sets flag and supplies a non-empty
                  // apkUrl; otherwise it is treated as latest.
                  if (appUpdateModel.flag && !TextUtils.isEmpty(appUpdateModel.apkUrl)) {
                    showUpdateNoticeDialog(context, appUpdateModel);
                  } else if (showMsgTip) {
                    //已经是最新版本
                    showLatestOrFailDialog(context, DIALOG_TYPE_LATEST);
                  }
                } else {
                  if (showMsgTip) {
                    //已经是最新版本
                    showLatestOrFailDialog(context, DIALOG_TYPE_LATEST);
                  }
                }

              } else if (message.what == -1) {
                // Code -1 (parse or server error) shows the check-failed dialog, and only for a
                // check that asked for messages.
                if (showMsgTip) {
                  showLatestOrFailDialog(context, DIALOG_TYPE_FAIL);
                }
              } else {
                // The remaining case is -2 from onResponseFail, whose obj holds the server's error
                // text, shown as the dialog content.
                if (showMsgTip) {
                  MaterialDialog dialog = new MaterialDialog.Builder(context)
                      .title(R.string.text_notice_system)
                      .content(message.obj + "")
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
                          dialog.dismiss();
                        }
                      }).show();
                  // setAllCaps(false) keeps the button labels in the case of the string resources
                  // instead of upper-casing them.
                  dialog.getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
                  dialog.getActionButton(DialogAction.POSITIVE).setAllCaps(false);
                }
              }
            }
          }
        });
  }

  /**
   * 重新检测版本新
   */
  public void recheckAppUpdate(Context context) {
    // Skips the silent re-check while a downloaded apk is still waiting for install permission, so
    // no new update dialog covers that flow.
    if (!isNeedInstallApk || TextUtils.isEmpty(apkFilePath)) {
      checkAppUpdate(context, false);
    }
  }

  /**
   * 检查安装权限
   */
  public static void checkInstallApk(Activity activity) {
    // Runs only on API 26+, where canRequestPackageInstalls exists and unknown-source installs
    // need per-app permission, and only when a permission request left an apk pending.
    if (activity != null && !activity.isFinishing() && Build.VERSION.SDK_INT >= 26 && isNeedInstallApk && !TextUtils.isEmpty(apkFilePath)) {
      boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
      if (hasInstallPermission) {
        // The pending flag is cleared before installing and the path after, so the same apk is
        // installed at most once from here.
        isNeedInstallApk = false;
        Utils.installApk(activity, apkFilePath);
        apkFilePath = "";
      }
    }
  }

  /**
   * 发行版版本更新通知
   */
  private void showUpdateNoticeDialog(final Context context, final AppUpdateModel appUpdateModel) {
    // Null input or a finishing Activity returns early so no dialog is attached to a window that
    // is going away.
    if (appUpdateModel == null || context == null) {
      return;
    }
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.isFinishing()) {
        return;
      }
    }
    String version_name = appUpdateModel.versionName;
    String title = "";
    // Without a version name the generic update title is used; otherwise the "found new version"
    // text is followed by the name.
    if (TextUtils.isEmpty(version_name)) {
      title = context.getString(R.string.text_notice_appversionupdate);

    } else {
      title = context.getString(R.string.text_notice_found_new_version) + version_name;
    }

    // "UPDATE_FORCIBLY" routes to the non-cancelable forced dialog; any other updateType gets the
    // optional dialog with a later button.
    if ("UPDATE_FORCIBLY".equals(appUpdateModel.updateType)) {
      // versionCode is passed into the versonName slot, where showDownloadDialog only uses it for
      // the apk file name.
      showForceUpdateDialog(context, appUpdateModel.versionCode, appUpdateModel.apkUrl);

    } else {
      MaterialDialog dialog = new MaterialDialog.Builder(context)
          .title(title)
          .content(appUpdateModel.versionDesc)
          .negativeText(R.string.text_notice_alaterdate)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              dialog.dismiss();
            }
          })
          .positiveText(R.string.text_notice_update)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              dialog.dismiss();

              // When GooglePlayUtil reports the Google Play flavor, installYlhqApp is called and
              // no apk is downloaded here.
              if (GooglePlayUtil.getInstance().appFlavorIsGooglePlay()) {
                GooglePlayUtil.getInstance().installYlhqApp();
              } else {
                // showCancelBtn = true and no update dialog: the download can be cancelled and
                // nothing is re-shown once it ends.
                showDownloadDialog(context, "" + appUpdateModel.versionCode, appUpdateModel.apkUrl, true, null);
              }
            }
          }).show();
      dialog.getActionButton(DialogAction.POSITIVE).setAllCaps(false);
      dialog.getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
    }
  }

  /**
   * 显示最新版本或检查失败对话框
   */
  private void showLatestOrFailDialog(Context context, int type) {
    // Stays empty for any type other than the two constants, which yields a dialog with no content
    // text.
    String versionText = "";
    if (type == DIALOG_TYPE_LATEST) {
      versionText = context.getString(R.string.text_notice_lastversion);

    } else if (type == DIALOG_TYPE_FAIL) {
      versionText = context.getString(R.string.text_notice_noupdateversion);
    }

    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .title(R.string.text_notice_system)
        .content(versionText)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .positiveText(R.string.btn_determine)
        .positiveColorRes(R.color.color_3d7eff)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        }).show();
    dialog.getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
    dialog.getActionButton(DialogAction.POSITIVE).setAllCaps(false);
  }

  /**
   * Setting null restores the built-in dialogs; the listener is read when each result arrives, not
   * when the check starts.
   */
  public void setIAppPublishUpdateListener(IAppPublishUpdateListener iAppPublishUpdateListener) {
    mIAppPublishUpdateListener = iAppPublishUpdateListener;
  }

  public interface IAppPublishUpdateListener {
    void appPublishUpdateResult(Message message);
  }

  /**
   * 显示下载进度对话框
   */
  private void showDownloadDialog(final Context context, final String updateVersionCode, String downloadUrl, final boolean showCancelBtn, final MaterialDialog updateDialog) {
    // Clears any earlier cancel so the new download loop is not stopped straight away.
    interceptFlag = false;
    final String originalUrl = downloadUrl;
    // The download host is rewritten by HostTransformManager first; this rewritten URL is both
    // fetched and reported in every statistic.
    final String apkUrl = HostTransformManager.appHostTransform(originalUrl);

    // Start time for the elapsed milliseconds sent with each success or failure statistic.
    final long startDownloadTime = System.currentTimeMillis();
    final MaterialDialog downloadDialog;
    // Optional updates get a cancel button that sets interceptFlag; forced updates get none, so
    // they can only run to the end or fail.
    if (showCancelBtn) {
      downloadDialog = new MaterialDialog.Builder(context)
          .cancelable(false)
          .canceledOnTouchOutside(false)
          .title(R.string.text_notice_downloading)
          .progress(false, 100)
          .negativeText(R.string.btn_cancel)
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              dialog.dismiss();
              interceptFlag = true;
            }
          })
          .show();
    } else {
      downloadDialog = new MaterialDialog.Builder(context)
          .cancelable(false)
          .canceledOnTouchOutside(false)
          .title(R.string.text_notice_downloading)
          .progress(false, 100)
          .show();
    }
    if (downloadDialog != null) {
      downloadDialog.getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
      downloadDialog.getActionButton(DialogAction.POSITIVE).setAllCaps(false);
    }

    // The transfer runs on an io thread and its percentages, completion and errors are delivered
    // on the main thread for the dialog.
    Observable.create(new Observable.OnSubscribe<Integer>() {
      @Override
      public void call(Subscriber<? super Integer> subscriber) {
        //数据流
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
          // Clearing the shared path first makes the empty check below fire when external storage
          // is not mounted.
          apkFilePath = "";

          //下载文件命名
          String apkFileName = "cmbizy_" + updateVersionCode + ".apk";
          String tmpFileName = System.currentTimeMillis() + ".tmp";

          //SD卡已挂载
          if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //应用缓存文件路径：getExternalCacheDir()+cmbizy+"apk缓存文件"
            String apkFoldPath = AppContext.appContext.getExternalCacheDir().getPath()
                + "/cmbizy/update";
            File apkFold = new File(apkFoldPath);
            if (!apkFold.exists()) apkFold.mkdirs();
            apkFilePath = apkFoldPath + "/" + apkFileName;
            tmpFilePath = apkFoldPath + "/" + tmpFileName;
          }
          //sdcard不存在
          if (StringUtil.isNullOrEmpty(apkFilePath)) {
            subscriber.onError(new FileNotFoundException(context.getString(R.string.text_notice_nosd)));
            return;
          }

          //删除旧apk文件，创建tmp文件
          File apkFile = new File(apkFilePath);
          // An older file with the same final name is removed first so the rename of the finished
          // tmp file can take its place.
          if (apkFile.exists()) {
            apkFile.delete();
          }
          File tmpFile = new File(tmpFilePath);
          tmpFile.createNewFile();
          fileOutputStream = new FileOutputStream(tmpFile);

          //连接
          int downProgress = 0;
          int downStep = 0;
          URL url = new URL(apkUrl);
          HttpURLConnection httpRequest = (HttpURLConnection) url.openConnection();
          httpRequest.setRequestProperty("User-Agent", ServerApiClient.getInstance(AppContext.appContext).getDefaultUserAgent());
          httpRequest.connect();
          // getContentLength returns -1 when the server sends no length; values up to 1 are only
          // reported as a statistic and the download still goes on.
          int content_length = httpRequest.getContentLength();

          if (content_length <= 1) {
            StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "0", "", "",
                (System.currentTimeMillis() - startDownloadTime),
                "apk升级文件下载失败，文件大小为0",
                TraceIdUtil.getTraceId(AppContext.appContext));
          }

          inputStream = httpRequest.getInputStream();
          int byteReaded = 0;
          byte[] buf = new byte[1024];
          do {
            int numRead = inputStream.read(buf);
            byteReaded = byteReaded + numRead;
            // Percentage of bytes read so far: with a length of 10240 and full 1024-byte reads,
            // the first pass gives (1024/10240)*100 = 10.
            downProgress = (int) (((float) byteReaded / content_length) * 100);
            // Stops reading once the subscriber has unsubscribed, so no further events are sent.
            if (subscriber.isUnsubscribed()) break;
            // A percentage is emitted only when it grew and is an exact multiple of 5, e.g. 10,
            // 20, 30; a step from 14 to 16 emits nothing.
            if (downProgress - downStep > 0) {
              if (((downProgress % 5) == 0)) {
                subscriber.onNext(downProgress);
                downStep = downProgress;
              }
            }
            // read returns -1 at end of stream; completion and the InstallApkEvent happen only
            // when the tmp file is successfully renamed to the apk name.
            if (numRead <= 0) {
              if (tmpFile.renameTo(apkFile)) {
                subscriber.onCompleted();

                // 发送安装apk事件
                InstallApkEvent installApk = new InstallApkEvent();
                EventBus.getDefault().post(installApk);
              } //下载完成后重命名
              break;
            }
            // Only the numRead bytes filled by this read are written, as the last chunk is usually
            // shorter than the buffer.
            fileOutputStream.write(buf, 0, numRead);
          } while (!interceptFlag);//点击取消就会停止下载.

          // Reached after a cancel ended the loop; this only records the failure statistic and
          // emits no completion or error.
          if (interceptFlag) {
            StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "0", "", "",
                (System.currentTimeMillis() - startDownloadTime),
                "apk升级文件下载失败，用户点击取消下载",
                TraceIdUtil.getTraceId(AppContext.appContext));
          }

          httpRequest.disconnect();

        } catch (IOException e) {
          StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "0", "", "",
              (System.currentTimeMillis() - startDownloadTime),
              "apk升级文件下载失败，报IOException",
              TraceIdUtil.getTraceId(AppContext.appContext));
          e.printStackTrace();
          subscriber.onError(e);

        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Integer>() {
          @Override
          public void onCompleted() {
            // For a forced update the forced dialog is shown again, so the user stays on it
            // whether the install goes ahead or not.
            try {
              downloadDialog.dismiss();
              if (!showCancelBtn && updateDialog != null) {
                updateDialog.show();
              }
            } catch (Exception e) {
            }
            StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "1", "", "200",
                (System.currentTimeMillis() - startDownloadTime),
                "apk升级文件下载成功",
                TraceIdUtil.getTraceId(AppContext.appContext));

            // From Android O on, installing needs the per-app unknown-sources permission; below O
            // the apk is installed directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
              if (hasInstallPermission) {
                Utils.installApk(context, apkFilePath);
              } else {
                // Optional updates give a permission dialog with a cancel button; forced updates
                // give one with only the settings button.
                if (showCancelBtn) {
                  int content_id = R.string.tip_request_permission_install;
                  
                  // When RomUtil.isEmui() is true the _hw variant of the permission text is used
                  // instead of the default one.
                  if(RomUtil.isEmui()){
                    content_id = R.string.tip_request_permission_install_hw;
                  }
                  new MaterialDialog.Builder(context)
                          .cancelable(false)
                          .canceledOnTouchOutside(false)
                          .title(R.string.tip_request_permission)
                          .content(content_id)
                          .negativeText(R.string.btn_cancel)
                          .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                              dialog.dismiss();
                            }
                          })
                          .positiveText(R.string.btn_goto_setting)
                          .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                              dialog.dismiss();

                              // Permission is checked again at click time, since it may have been
                              // granted while the dialog was open.
                              boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                              if (hasInstallPermission) {
                                Utils.installApk(context, apkFilePath);
                              } else {
                                // Opens the unknown-sources screen for this package;
                                // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not
                                // an Activity.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                // Marks the apk as pending so checkInstallApk can install it once
                                // the user comes back with the permission.
                                isNeedInstallApk = true;
                              }
                            }
                          })
                          .show();

                } else {
                  int content_id = R.string.tip_request_permission_install;
                  
                  if(RomUtil.isEmui()){
                    content_id = R.string.tip_request_permission_install_hw;
                  }
                  
                  new MaterialDialog.Builder(context)
                          .cancelable(false)
                          .canceledOnTouchOutside(false)
                          .title(R.string.tip_request_permission)
                          .content(content_id)
                          .positiveText(R.string.btn_goto_setting)
                          .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                              dialog.dismiss();
                              boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                              if (hasInstallPermission) {
                                Utils.installApk(context, apkFilePath);
                              } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                isNeedInstallApk = true;
                              }
                            }
                          })
                          .show();
                }
              }

            } else {
              Utils.installApk(context, apkFilePath);
            }
          }

          @Override
          public void onError(Throwable e) {
            // The no-SD toast is shown unless the forced dialog was re-shown, so a forced update
            // reports errors only by returning to that dialog.
            boolean nosd = true;
            try {
              downloadDialog.dismiss();
              if (!showCancelBtn && updateDialog != null) {
                updateDialog.show();
                nosd = false;
              }
            } catch (Exception exception) {
            }
            if (nosd) {
              ToastUtil.getInstance().makeText(R.string.text_notice_nosd);
            }
          }

          @Override
          public void onNext(Integer i) {
            // Dialog calls are wrapped because the dialog may already be gone when a late event
            // arrives.
            try {
              downloadDialog.setProgress(i);
            } catch (Exception e) {
            }
          }
        });

  }

  /**
   * Forced-update entry: a non-cancelable dialog with only an update button, and the second
   * argument only goes into the apk file name.
   */
  public void showForceUpdateDialog(Context context, String versonName, String dowmloadUrl) {
    if (dowmloadUrl == null || context == null) {
      return;
    }
    // A finishing Activity gets no dialog.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.isFinishing()) {
        return;
      }
    }
    String title = context.getString(R.string.text_notice_appversionupdate);

    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .title(title)
        .content(R.string.text_need_update)
        .positiveText(R.string.text_notice_update)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if (GooglePlayUtil.getInstance().appFlavorIsGooglePlay()) {
              GooglePlayUtil.getInstance().installYlhqApp();
            } else {
              // The forced dialog itself is passed along so the download callbacks can show it
              // again, and no cancel button is offered.
              showDownloadDialog(context, versonName, dowmloadUrl, false, dialog);
            }
          }
        })
        .cancelable(false)
        .show();
    dialog.getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
    dialog.getActionButton(DialogAction.POSITIVE).setAllCaps(false);
  }

  /**
   * 版本更新通知
   */
  public void showNoticeDialog(final Context context, final UpdateModel updateModel) {
    // Same optional-update dialog as for AppUpdateModel, filled from UpdateModel fields;
    // version_id becomes the apk file name suffix.
    if (updateModel == null || context == null) {
      return;
    }
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      if (activity.isFinishing()) {
        return;
      }
    }
    String version_name = updateModel.version_name;
    String title = "";
    if (TextUtils.isEmpty(version_name)) {
      title = context.getString(R.string.text_notice_appversionupdate);

    } else {
      title = context.getString(R.string.text_notice_found_new_version) + version_name;
    }

    MaterialDialog dialog = new MaterialDialog.Builder(context)
        .title(title)
        .content(updateModel.version_desc)
        .negativeText(R.string.text_notice_alaterdate)
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .positiveText(R.string.text_notice_update)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            if (GooglePlayUtil.getInstance().appFlavorIsGooglePlay()) {
              GooglePlayUtil.getInstance().installYlhqApp();
            } else {
              // The download is cancelable and nothing is re-shown when it ends.
              showDownloadDialog(context, "" + updateModel.version_id, updateModel.download_url, true, null);
            }
          }
        }).show();
    dialog.getActionButton(DialogAction.POSITIVE).setAllCaps(false);
    dialog.getActionButton(DialogAction.NEGATIVE).setAllCaps(false);
  }

  /**
   * 打开下载进度显示dialog
   * @param context
   * @param versionCode
   * @param downloadUrl
   */
  public void showDownloadCmbiLpDialog(final Context context, final String versionCode, String downloadUrl) {
    // Same download-and-install flow as showDownloadDialog, with a fixed non-cancelable dialog and
    // its own title and file prefix.
    interceptFlag = false;
    final String originalUrl = downloadUrl;
    final String apkUrl = HostTransformManager.appHostTransform(originalUrl);

    final long startDownloadTime = System.currentTimeMillis();
    // No cancel button exists here, so the loop ends at end of stream, on unsubscribe, or when the
    // shared interceptFlag is set.
    final MaterialDialog downloadDialog = new MaterialDialog.Builder(context)
        .cancelable(false)
        .canceledOnTouchOutside(false)
        .title(R.string.text_notice_downloading_lp)
        .progress(false, 100)
        .show();

    Observable.create(new Observable.OnSubscribe<Integer>() {
      @Override
      public void call(Subscriber<? super Integer> subscriber) {
        //数据流
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
          //下载文件命名
          String apkFileName = "cmbilp_" + versionCode + ".apk";
          String tmpFileName = System.currentTimeMillis() + ".tmp";

          //SD卡已挂载
          if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //应用缓存文件路径：getExternalCacheDir()+cmbizy+"apk缓存文件"
            String apkFoldPath = AppContext.appContext.getExternalCacheDir().getPath()
                + "/cmbizy/update";
            File apkFold = new File(apkFoldPath);
            if (!apkFold.exists()) apkFold.mkdirs();
            apkFilePath = apkFoldPath + "/" + apkFileName;
            tmpFilePath = apkFoldPath + "/" + tmpFileName;
          }
          //sdcard不存在
          if (StringUtil.isNullOrEmpty(apkFilePath)) {
            subscriber.onError(new FileNotFoundException(context.getString(R.string.text_notice_nosd)));
            return;
          }

          //删除旧apk文件，创建tmp文件
          File apkFile = new File(apkFilePath);
          if (apkFile.exists()) {
            apkFile.delete();
          }
          File tmpFile = new File(tmpFilePath);
          tmpFile.createNewFile();
          fileOutputStream = new FileOutputStream(tmpFile);

          //连接
          int downProgress = 0;
          int downStep = 0;
          URL url = new URL(apkUrl);
          HttpURLConnection httpRequest = (HttpURLConnection) url.openConnection();
          httpRequest.setRequestProperty("User-Agent", ServerApiClient.getInstance(AppContext.appContext).getDefaultUserAgent());
          httpRequest.connect();
          int content_length = httpRequest.getContentLength();

          if (content_length <= 1) {
            StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "0", "", "",
                (System.currentTimeMillis() - startDownloadTime),
                "令牌apk文件下载失败，文件大小为0",
                TraceIdUtil.getTraceId(AppContext.appContext));
          }

          inputStream = httpRequest.getInputStream();
          int byteReaded = 0;
          byte[] buf = new byte[1024];
          do {
            int numRead = inputStream.read(buf);
            byteReaded = byteReaded + numRead;
            downProgress = (int) (((float) byteReaded / content_length) * 100);
            if (subscriber.isUnsubscribed()) break;
            // Same rule as the update download: a percentage is sent only when it grows and is a
            // multiple of 5.
            if (downProgress - downStep > 0) {
              if (((downProgress % 5) == 0)) {
                subscriber.onNext(downProgress);
                downStep = downProgress;
              }
            }
            if (numRead <= 0) {
              // Completion follows a successful rename; no InstallApkEvent is posted for this
              // download.
              if (tmpFile.renameTo(apkFile)) {
                subscriber.onCompleted();
              } //下载完成后重命名
              break;
            }
            fileOutputStream.write(buf, 0, numRead);
          } while (!interceptFlag);//点击取消就会停止下载.

          if (interceptFlag) {
            StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "0", "", "",
                (System.currentTimeMillis() - startDownloadTime),
                "令牌apk文件下载失败，用户点击取消下载",
                TraceIdUtil.getTraceId(AppContext.appContext));
          }

          httpRequest.disconnect();

        } catch (IOException e) {
          StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "0", "", "",
              (System.currentTimeMillis() - startDownloadTime),
              "令牌apk文件下载失败，报IOException",
              TraceIdUtil.getTraceId(AppContext.appContext));
          e.printStackTrace();
          subscriber.onError(e);

        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
          if (fileOutputStream != null) {
            try {
              fileOutputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Integer>() {
          @Override
          public void onCompleted() {
            // The success statistic is sent before the dialog is closed and uses an empty status
            // text.
            StatisticsHelper.getInstance().uploadHttpRequestResult(apkUrl, "1", "", "",
                (System.currentTimeMillis() - startDownloadTime),
                "令牌apk文件下载成功",
                TraceIdUtil.getTraceId(AppContext.appContext));

            downloadDialog.dismiss();
            // From Android O on, the same permission check and settings redirect as in
            // showDownloadDialog are used, always with a cancel button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
              if (hasInstallPermission) {
                Utils.installApk(context, apkFilePath);
              } else {
                int content_id = R.string.tip_request_permission_install;
                if(RomUtil.isEmui()){
                  content_id = R.string.tip_request_permission_install_hw;
                }
                new MaterialDialog.Builder(context)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .title(R.string.tip_request_permission)
                    .content(content_id)
                    .negativeText(R.string.btn_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                      @Override
                      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                      }
                    })
                    .positiveText(R.string.btn_goto_setting)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                      @Override
                      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
                        if (hasInstallPermission) {
                          Utils.installApk(context, apkFilePath);
                        } else {
                          Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          context.startActivity(intent);
                          // Leaves the apk pending for checkInstallApk once the user returns from
                          // settings.
                          isNeedInstallApk = true;
                        }
                      }
                    })
                    .show();
              }

            } else {
              // Below Android O the downloaded apk is installed straight away.
              Utils.installApk(context, apkFilePath);
            }
          }

          @Override
          public void onError(Throwable e) {
            // Errors only close the progress dialog.
            downloadDialog.dismiss();
          }

          @Override
          public void onNext(Integer i) {
            // These calls are not wrapped, unlike in showDownloadDialog.
            downloadDialog.setProgress(i);
          }
        });


  }
}
