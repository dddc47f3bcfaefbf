/*
 * Connects a WebView page to the face-verify video capture. enterOldModeFaceVerify passes the
 * stored upload callback, accept type and chooser params to the WBH5FaceVerifySDK singleton, which
 * starts the camera only for a matching page or accept type. When camera access fails,
 * showWarningDialog offers a dialog whose confirm button opens this app's system settings screen
 * with startActivityForResult and the caller's request code. At most one dialog is referenced at a
 * time, because showing a dialog and pressing either button first dismiss the current one.
 */
package com.melledex.zytx.tencent_face_verify;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.widget.CustomMaterialDialog;

public class WBH5FaceVerifyHelper {

    private WebViewWrapperActivity activity;
    private MaterialDialog materialDialog;
    private WebView mWebView;
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMsg;
    private String acceptType;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private PermissionRequest mPermissionRequest = null;

    public WBH5FaceVerifyHelper(WebViewWrapperActivity activity, WebView webView) {
        this.activity = activity;
        this.mWebView = webView;
    }

    /**
     * true selects the pre-5.0 path, which is keyed on the stored accept type; false selects the
     * 5.0+ path, which is keyed on the WebView's current URL. The method returns true only when
     * the SDK has taken over the upload, so on false the caller can handle the file request
     * itself.
     */
    public boolean enterOldModeFaceVerify(boolean booshouldOverrideUrlLoading) {
        if (booshouldOverrideUrlLoading) {
            /**
             * 后缀为video/webank时使用此代码来打开自带拍摄视频页面（Android5.0以下）
             */
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg, acceptType, activity)) {
                return true;
            }
        } else {
            /**
             * API5.0＋调用自带拍摄视频页面（腾讯H5页面兼容老版本方式调用）
             */
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(mWebView, filePathCallback, activity, fileChooserParams)) {
                return true;
            }
        }

        return false;
    }

    /**
     * requestCode is passed unchanged to the settings launch, so the activity's result handler can
     * recognise the return from settings.
     */
    public void showWarningDialog(final int requestCode) {
        // Dismissing first keeps dialogs from stacking and drops the old reference before it is
        // replaced.
        dismissMaterialDialog();
        if (activity != null && !activity.isFinishing()) {
            materialDialog = new CustomMaterialDialog.Builder(activity)
                    .title(getStringText(R.string.tip_open_camera_fail))
                    .content(getStringText(R.string.tip_open_camera_permission))
                    .positiveText(getStringText(R.string.btn_determine))
                    .negativeText(getStringText(R.string.btn_cancel))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The dialog is closed before leaving for settings so it is not still
                            // open on return.
                            dismissMaterialDialog();
                            enterSettingActivity(requestCode);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dismissMaterialDialog();
                        }
                    }).show();
        }
    }

    public void dismissMaterialDialog() {
        try {
            if (materialDialog != null && materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, so a stale dialog is
            // never dismissed twice or reused.
            materialDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterSettingActivity(int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        try {
            Uri packageURI = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);

            PackageManager packageManager = activity.getPackageManager();
            // Resolving first means a device without this settings screen simply gets nothing,
            // instead of an exception from startActivityForResult.
            ResolveInfo info = packageManager.resolveActivity(intent, 0);
            if (info != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getStringText(int resId) {
        try {
            if (this.activity != null) {
                return this.activity.getResources().getString(resId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // The text "error" is used when there is no activity or the resource is missing, so the
        // dialog builder always gets a non-null string.
        return "error";
    }
}
