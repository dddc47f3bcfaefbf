/*
 * Lets the user pick a photo of a stock list, sends it as base64 to a server OCR endpoint and
 * shows the recognised stocks in a result view. On first entry the page content is hidden and an
 * agreement dialog is shown from onResume. Agreeing stores a status in AppConfig so later visits
 * skip the dialog, and declining closes the page. Tapping select photo runs a permission check
 * that either requests permissions, continuing in onRequestPermissionsResult, or opens the picker
 * through ChoosePhotoUtil, whose result returns via onActivityResult and choosePhotoResult. The
 * upload signs a sorted JSON body and shows a loading animation; every reply path hides it and
 * fills the result view with stocks or an empty state, except a reply marked unsuccessful, which
 * only shows a toast.
 */
package com.melledex.zytx.module.stock.import_stock;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.http.ServerApiClient;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.setting.NetworkErrorDescribeActivity;
import com.melledex.zytx.module.stock.model.StockOcrResultModel;
import com.melledex.zytx.utils.ChoosePhotoUtil;
import com.melledex.zytx.utils.CommonAnimUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.StockPhotoOcrResultView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.util.PermissionUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * description: 导入自选股页面
*/
public class ImportCustomStockActivity extends ModuleActivity
        implements ConnectivityChangeListener, ChoosePhotoUtil.IChoosePhotoResultListener {
    /**
     * Assigned in configSystemStatusBar during onCreate; setStatusBarColor depends on it, so it
     * must not be called before onCreate.
     */
    private View statusBarBgView;
    private TextView textTitle;
    private TextView textNetError;
    private ImageView btnBack;
    private ImageView imageviewIllustrativeDiagram;
    private Button btnSelectPhoto;
    private RelativeLayout mRlOcrPhotoLoading;
    private SimpleDraweeView imageOcrPhotoGif;
    private StockPhotoOcrResultView mStockPhotoOcrResultView;

    /**
     * True while the agreement dialog still has to be shown; onResume checks it, and the agree
     * button clears it for the rest of this page's life.
     */
    private boolean mBooCanShowIllustrativeDiagramDialog;
    private MaterialDialog mIllustrativeDiagramDialog;
    private MaterialDialog mPermissionDialog;

    private ChoosePhotoUtil mChoosePhotoUtil;
    private final int PERMISSION_READ_WRITE_CAMERA_STORAGE = 0x01; //读写camera存储的权限
    private final int ACTIVITY_RESULT_CHOOSE_PHOTO = 0x02; //相册获取图片
    private final int ACTIVITY_RESULT_STORAGE = 0x03; //系统权限弹窗，点击设置跳转设置页面

    // 导入图片示意图实际宽高
    private int imageviewIllustrativeDiagramWidth;
    private int imageviewIllustrativeDiagramHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_custom_stock);
        configSystemStatusBar();
        textTitle = (TextView) findViewById(R.id.text_title);
        textNetError = (TextView) findViewById(R.id.tv_network_error);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        // The diagram image view; its measured size decides its scale type in
        // onWindowFocusChanged.
        imageviewIllustrativeDiagram = (ImageView) findViewById(R.id.imageview_import_stock_illustrative_diagram);
        btnSelectPhoto = (Button) findViewById(R.id.btn_select_photo);
        mRlOcrPhotoLoading = (RelativeLayout) findViewById(R.id.rl_ocr_photo_loading);
        imageOcrPhotoGif = (SimpleDraweeView) findViewById(R.id.image_ocr_photo_gif);
        mStockPhotoOcrResultView = (StockPhotoOcrResultView) findViewById(R.id.stock_photo_ocr_result_view);

        //配置标题
        textTitle.setText(R.string.text_import_custom_stocks);

        // One shared listener dispatches by view identity; it is a field initializer, so it
        // already exists when onCreate runs.
        btnBack.setOnClickListener(mOnClickListenerForSingle);
        textNetError.setOnClickListener(mOnClickListenerForSingle);
        btnSelectPhoto.setOnClickListener(mOnClickListenerForSingle);

        //设置示意图资源（国际化）
        int imageRes = LanguageCondition.isEnglish() ? R.drawable.icon_import_stock_illustrative_diagram_en : R.drawable.icon_import_stock_illustrative_diagram;
        Glide.with(mContext).load(imageRes).into(imageviewIllustrativeDiagram);

        //判断是否应该弹窗
        boolean canShowDialog = AppConfig.getImportStockIllustrativeDiagramShowStatus(mContext) <= 0;
        mBooCanShowIllustrativeDiagramDialog = canShowDialog;
        showOrHideContent(!canShowDialog);
    }

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected void onDestroy() {
        closeMaterialDialog(mPermissionDialog);
        closeMaterialDialog(mIllustrativeDiagramDialog);
        super.onDestroy();
    }

    /**
     * 是否点击了android机器的返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // While the OCR result view is visible, back clears its data and consumes the key
            // instead of leaving the page.
            if (mStockPhotoOcrResultView != null && mStockPhotoOcrResultView.getVisibility() == View.VISIBLE) {
                mStockPhotoOcrResultView.clearStockData();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setStatusBarColor(int color) {
        statusBarBgView.setBackgroundColor(color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while the flag is set; onPause dismisses the dialog, so a new one
        // is built each time the page returns to the foreground.
        showIllustrativeDiagramDialog();
        // Connectivity is read directly here because events are only delivered between onStart and
        // onStop, so a change while stopped would otherwise be missed.
        boolean hasNetwork = ConnectionBuddy.getInstance().hasNetworkConnection();
        showOrHideTextNetError(hasNetwork);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Prevents the dialog from staying attached while the page is in the background; onResume
        // rebuilds it if still needed.
        closeMaterialDialog(mIllustrativeDiagramDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so connectivity callbacks only
        // arrive while the page is started.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Measurement repeats on each focus gain until both sides are at least 10px, which
            // skips values read before layout has sized the view.
            if (imageviewIllustrativeDiagram != null && (imageviewIllustrativeDiagramWidth < 10 || imageviewIllustrativeDiagramHeight < 10)) {
                imageviewIllustrativeDiagramWidth = imageviewIllustrativeDiagram.getWidth();
                imageviewIllustrativeDiagramHeight = imageviewIllustrativeDiagram.getHeight();
                // 处理图片显示缩放规则
                float heightDp = 312.0F;
                // For example, if 312dp comes to 936px and the view is 800px tall, 936 > 800 picks
                // FIT_CENTER; a view 1000px tall would get FIT_START.
                int heightPx = DeviceManager.dip2px(mContext, heightDp);
                if (heightPx > imageviewIllustrativeDiagramHeight) {
                    imageviewIllustrativeDiagram.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    imageviewIllustrativeDiagram.setScaleType(ImageView.ScaleType.FIT_START);
                }
            }
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        // Any state other than CONNECTED counts as no network.
        boolean isHaveNetwork = event.getState() == ConnectivityState.CONNECTED;
        // Skips view updates for events that arrive while the page is closing.
        if (!this.isFinishing() && !this.isDestroyed()) {
            showOrHideTextNetError(isHaveNetwork);
        }
    }

    /**
     * Returns true only when nothing is missing; false means a permission request is in flight and
     * the flow resumes in onRequestPermissionsResult with the same request code.
     */
    private boolean checkSystemPermission() {
        List<String> permissionsList = new ArrayList<>();
        // From API 33 the storage permission is split into media permissions, and all three are
        // requested together while image access is missing. Older versions ask for read and write storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // If image access is already granted, no request is made even when video or audio
            // access is missing.
            if (!PermissionUtils.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES)) {
                permissionsList.add(Manifest.permission.READ_MEDIA_IMAGES);
                if (!PermissionUtils.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VIDEO)) {
                    permissionsList.add(Manifest.permission.READ_MEDIA_VIDEO);
                }
                if (!PermissionUtils.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO)) {
                    permissionsList.add(Manifest.permission.READ_MEDIA_AUDIO);
                }
            }
        } else {
            if (!PermissionUtils.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                printLog("checkSystemStoragePermission: 没有-读-SD卡的权限");
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!PermissionUtils.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                printLog("checkSystemStoragePermission: 没有-写-SD卡的权限");
            }
        }
        // Only the permissions still missing are requested, so a user who granted read but not
        // write is asked only for write.
        if (permissionsList.size() > 0) {
            String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
            ActivityCompat.requestPermissions(
                    mActivity, //Activity
                    permissions, //String[]
                    PERMISSION_READ_WRITE_CAMERA_STORAGE); //int
            return false;
        }
        printLog("checkSystemStoragePermission: 读写SD卡的权限都有了");
        return true;
    }

    /**
     * 配置系统状态栏颜色为横幅背景色
     */
    private void configSystemStatusBar() {
        // The status bar background view is resized to the system status bar height so layout
        // content drawn under the transparent bar starts below it.
        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0 && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = statusBarHeight;
        }

        Window window = getWindow();
        // 【重要】设置让状态栏(通知栏)透明，并部分显示当前布局内容
        int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        int flagTranslucentNavigation = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // Translucent flags are cleared so the status bar color set below takes effect, while the
        // layout flags below still let content extend under the bar.
        window.clearFlags(flagTranslucentStatus | flagTranslucentNavigation);

        int systemUiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(systemUiVisibilityFlags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 【重要】设置让状态栏(通知栏)透明
        window.setStatusBarColor(Color.TRANSPARENT);
        // 【重要】【重要】【重要】设置系统状态栏图标深色字体
        setAndroidNativeLightStatusBar(true);
    }

    /**
     * 权限被拒绝时，提示去设置中开启相册/SD卡权限
     */
    private void showPermissionDialog() {
        // The dialog is kept in a field so onDestroy and both buttons can dismiss it through
        // closeMaterialDialog.
        mPermissionDialog = new CustomMaterialDialog.Builder(mActivity)
                .title(R.string.tip_request_permission) //权限获取提示框标题
                .content(R.string.tip_request_permission_storage) //权限获取提示框内容
                .positiveText(R.string.btn_goto_setting) //主要按钮文字（去设置中开启权限）
                .negativeText(R.string.btn_cancel) //次要按钮文字
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //打开系统app设置界面，目的是让用户手动开启权限
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI for this app makes the settings intent open this app's
                        // details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // onActivityResult only handles the photo request code, so returning from
                        // settings does nothing here; the user has to tap select again to re-run
                        // the check.
                        startActivityForResult(intent, ACTIVITY_RESULT_STORAGE);
                        closeMaterialDialog(mPermissionDialog);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        closeMaterialDialog(mPermissionDialog);
                    }
                })
                .show();
    }

    /**
     * 相册选股图
     */
    private void startChoosePhoto() {
        // Returns early while a permission request is pending; a grant calls this method again
        // from onRequestPermissionsResult.
        if (!checkSystemPermission()) {
            return;
        }
        // Created lazily with this page as both host and result listener; onActivityResult relies
        // on it existing, and a missing instance there throws into that catch.
        if (mChoosePhotoUtil == null) {
            mChoosePhotoUtil = new ChoosePhotoUtil(this, this);
        }
        mChoosePhotoUtil.openPickPhoto(ACTIVITY_RESULT_CHOOSE_PHOTO);
    }

    /**
     * 展示或隐藏OCR识别加载页面
     * @param pVisible
     */
    private void showOrHideOcrPhotoLoadingView(boolean pVisible) {
        try {
            // Both views are required; if either is missing nothing changes.
            if (mRlOcrPhotoLoading == null || imageOcrPhotoGif == null) {
                return;
            }
            mRlOcrPhotoLoading.setVisibility(pVisible ? View.VISIBLE : View.GONE);
            imageOcrPhotoGif.setVisibility(pVisible ? View.VISIBLE : View.GONE);
            //加载动图
            if (pVisible) {
                int gifResId = R.drawable.icon_qr_scan_loading;
                // A res scheme URI with the resource id as path lets Fresco load the animated
                // drawable from app resources.
                Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(gifResId)).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true) //自动播放图片，默认不自动播放
                        .build();
                imageOcrPhotoGif.setController(controller);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 上传股票图片，请求服务器识别
     * @param base64
     */
    private void uploadStockPic(final String base64) {
        // An empty or null payload sends nothing and never shows the loading view.
        if (TextUtils.isEmpty(base64))
            return;
        printLog("uploadStockPic 图片base64大小 = " + base64.getBytes(StandardCharsets.UTF_8).length);
        Map<String, String> params = new LinkedHashMap<>();
        String traceLogId = TraceIdUtil.getTraceId(mContext);
        params.put("traceLogId", traceLogId);
        params.put("operatorNo", UserConfig.getUserID(mContext));
        params.put("image", base64);
        params.put("loginToken", UserConfig.getUserTokenForEncode(mContext));

        // The TreeMap orders keys alphabetically, giving image, loginToken, operatorNo,
        // traceLogId; the signature below covers this exact JSON text, so any change to keys or
        // serializer settings changes the signed string.
        Map<String, String> bodyParams = new TreeMap<>(params);
        // HTML escaping is off so characters such as = in the base64 padding stay literal instead
        // of becoming unicode escapes, keeping the signed string equal to the bytes sent.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String paramsAsString = gson.toJson(bodyParams);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, paramsAsString);
        //getTimeStamp
        long now = ServerApiClient.DELTA_TIME != 0 ? System.currentTimeMillis() + ServerApiClient.DELTA_TIME : System.currentTimeMillis();
        String timestamp = now + "";
        String sign = HashUtil.MD5.HmacMD5(paramsAsString.concat(timestamp));

        AHttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String rawData, JsonElement data) {
                printLog("uploadStockPic onResponseSuccess = " + data);
                try {
                    // Hidden first so every later branch, including the catch, leaves the loading
                    // view closed.
                    showOrHideOcrPhotoLoadingView(false);
                    if (data == null) {
                        ocrResultIsEmpty();
                        return;
                    }
                    StockOcrResultModel stockOcrResultModel = GsonUtil.parseElement(data, StockOcrResultModel.class);
                    if (stockOcrResultModel == null) {
                        ocrResultIsEmpty();
                        return;
                    }
                    // An unsuccessful reply only toasts the server message and does not open the
                    // result view; any exception from the error message getter lands in the catch
                    // and shows the empty state instead.
                    if (!stockOcrResultModel.getSuccess()) {
                        String errMsg = stockOcrResultModel.getErrorMsg().toString();
                        if (StringUtil.isNotNullOrEmpty(errMsg)) {
                            ToastUtil.getInstance().makeText(errMsg);
                        }
                        return;
                    }
                    if (stockOcrResultModel.getResult() == null || stockOcrResultModel.getResult().isEmpty()) {
                        ocrResultIsEmpty();
                        return;
                    }
                    // 注：处理服务器返回的数据（转换成对象）
                    List<StockOcrResultModel.ResultDTO> modifyResultArray = new ArrayList<>();
                    for (StockOcrResultModel.ResultDTO obj: stockOcrResultModel.getResult()) {
                        if (obj == null) continue;
                        if (StringUtil.isNullOrEmpty(obj.getCode())) continue;
                        // Trimmed length is checked, but the split below uses the untrimmed code,
                        // so a leading space would become the flag.
                        if (obj.getCode().trim().length() < 2) continue;
                        if (StringUtil.isNullOrEmpty(obj.getType())) continue;
                        // 注：代码首字符为市场标识，其余部分为股票代码
                        String flag = getFlagByStockCode(obj.getCode());
                        obj.setFlag(flag);
                        obj.setCode(obj.getCode().substring(1));

                        // 注：根据市场标识获取市场名称
                        StockEnum stock = StockEnum.getSortByType(flag);
                        obj.setFlagName(stock.stockFlag);
                        modifyResultArray.add(obj);
                    }
                    // Entries dropped by the filters above can leave nothing, which is treated the
                    // same as an empty server result.
                    if (modifyResultArray.isEmpty()) {
                        ocrResultIsEmpty();
                        return;
                    }
                    if (mStockPhotoOcrResultView != null) {
                        CommonAnimUtil.viewInFromRight(mStockPhotoOcrResultView);
                        mStockPhotoOcrResultView.setNewData(modifyResultArray);
                    }
                } catch (Exception e) {
                    printLog("解析OCR股票数据出错：" + e);
                    ocrResultIsEmpty();
                }
            }
            @Override
            public void onResponseFail(int errorNo, String strMsg, JsonElement data) {
                printLog("uploadStockPic onResponseFail = " + data);
                showOrHideOcrPhotoLoadingView(false);
                ocrResultIsEmpty();
            }
            @Override
            public void onServerError(int statusCode, String strDescription) {
                printLog("uploadStockPic onServerError = " + strDescription);
                showOrHideOcrPhotoLoadingView(false);
                ocrResultIsEmpty();
            }
        };
        // Asynchronous mode keeps the request off the calling thread; the reply callbacks above
        // update the UI.
        handler.setUseSynchronousMode(false);
        // Posted to the UI thread so the loading view can be shown whichever thread called this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideOcrPhotoLoadingView(true); //展示识别页面
            }
        });
        com.melledex.zytx.http.ServerApiClient.getInstance(mContext).doPostAbsoluteUrl(
                traceLogId,
                ServerApiConstants.KAPIHost + ServerApiConstants.URL_UPLOAD_STOCK_BATCH_PIC,
                "uploadStockPic",
                requestBody,
                handler,
                sign,
                timestamp
        );
    }

    /**
     * 通过sid-code，获取市场标识
     * @param stockCode
     * @return
     */
    private String getFlagByStockCode(String stockCode) {
        try {
            // Null, empty or blank input yields an empty flag rather than throwing.
            if (StringUtil.isNullOrEmpty(stockCode) || stockCode.trim().length() < 1)
                return "";
            return stockCode.substring(0, 1);
        }catch (Exception e) {
        }
        return "";
    }

    /**
     * OCR扫描出错或者股票无结果
     */
    private void ocrResultIsEmpty() {
        // Shared by every failure path: the result view slides in and switches to its empty state.
        if (mStockPhotoOcrResultView != null) {
            CommonAnimUtil.viewInFromRight(mStockPhotoOcrResultView);
            mStockPhotoOcrResultView.ocrResultIsEmpty();
        }
    }

    /**
     * 关闭弹窗
     */
    private void closeMaterialDialog(MaterialDialog dialog) {
        // Null-safe and skips dialogs already closed, so it can be called from onPause, onDestroy
        // and button handlers in any order.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 文件转 base64 并上传
     * @param photoFilePath
     */
    @Override
    public void choosePhotoResult(String photoFilePath) {
        try {
            printLog("choosePhotoResult 最终选择的图片 photoFilePath = " + photoFilePath);
            // A null or empty path from the picker uploads nothing.
            if (!StringUtil.isNotNullOrEmpty(photoFilePath))
                return;
            // Any exception from reading or encoding the file is caught below and only logged, so
            // no loading or result view appears.
            String base64 = FileUtil.fileConvertBase64String(photoFilePath);
            uploadStockPic(base64);
        } catch (Exception e) {
            printLog("choosePhotoResult 出错了：" + e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed activities, including a return from the settings page, are ignored.
        if (RESULT_OK != resultCode)
            return;
        if (ACTIVITY_RESULT_CHOOSE_PHOTO == requestCode) {
            try {
                // Hands the picked image back to ChoosePhotoUtil, which reports the final path
                // through choosePhotoResult.
                mChoosePhotoUtil.onActivityResult(data, 50);
            } catch (Exception e) {
                printLog("取图出错了：" + e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requests with other codes, or a null result array, go to the superclass.
        if (requestCode == PERMISSION_READ_WRITE_CAMERA_STORAGE && grantResults != null){
            boolean isPermission = true; //接收最外层读写权限检测结果
            // An empty result array, as when a request is interrupted, leaves isPermission true,
            // so startChoosePhoto re-checks and requests again if access is still missing.
            for (int i = 0; i < grantResults.length; i++) {
                // A single denied permission other than video or audio is enough to show the settings dialog.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !Manifest.permission.READ_MEDIA_VIDEO.equals(permissions[i])
                        && !Manifest.permission.READ_MEDIA_AUDIO.equals(permissions[i])) {
                    isPermission = false;
                }
            }
            if (isPermission) {
                startChoosePhoto(); //权限获取成功，请启动相册
            } else {
                showPermissionDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 将要展示的页面:包含跳转到相册获取图片，弹窗等
     */
    private void showOrHideContent(boolean pVisibility) {
        // The local button lookup resolves the same view as the btnSelectPhoto field; all three
        // views share the visibility passed in.
        View tvTipsUploadPhoto = findViewById(R.id.tv_tips_upload_photo);
        View tvImportStocksRiskWarning = findViewById(R.id.tv_import_stocks_risk_warning);
        View btnSelectPhoto = findViewById(R.id.btn_select_photo);
        tvTipsUploadPhoto.setVisibility(pVisibility ? View.VISIBLE : View.GONE);
        tvImportStocksRiskWarning.setVisibility(pVisibility ? View.VISIBLE : View.GONE);
        btnSelectPhoto.setVisibility(pVisibility ? View.VISIBLE : View.GONE);
    }

    private void showIllustrativeDiagramDialog() {
        try {
            if (!mBooCanShowIllustrativeDiagramDialog)
                return;
            // The content view is inflated anew on each call, so listeners are bound to a fresh
            // dialog every resume.
            View contentView = View.inflate(mContext, R.layout.dialog_illustrative_diagram_layout, null);
            TextView tvRiskWarningCancel = contentView.findViewById(R.id.tv_risk_warning_cancel);
            TextView tvRiskWarningAgree = contentView.findViewById(R.id.tv_risk_warning_agree);
            tvRiskWarningCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMaterialDialog(mIllustrativeDiagramDialog);
                    //取消后关闭本页面
                    finish();
                }
            });

            tvRiskWarningAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag before dismissing keeps onResume from showing the dialog
                    // again during this page's life, and the stored value 1 skips it on later
                    // visits.
                    mBooCanShowIllustrativeDiagramDialog = false;
                    AppConfig.setImportStockIllustrativeDiagramShowStatus(mContext, 1); //表示用户同意过
                    closeMaterialDialog(mIllustrativeDiagramDialog);
                    //显示页面内容
                    showOrHideContent(true);
                }
            });

            MaterialDialog.Builder builder = new CustomMaterialDialog.Builder(this)
                    .canceledOnTouchOutside(false)
                    .customView(contentView, false)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
            mIllustrativeDiagramDialog = builder.show();
            Window window = mIllustrativeDiagramDialog.getWindow();
            if (window != null) {
                // A transparent window background with 10dp side padding lets the custom layout
                // supply the dialog's visible shape.
                window.setBackgroundDrawableResource(R.drawable.md_transparent);
                window.getDecorView().setPadding(DeviceManager.dip2px(mContext, 10), 0, DeviceManager.dip2px(mContext, 10), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A true argument means the network is available, which hides both error labels; false shows
     * them.
     */
    private void showOrHideTextNetError(boolean b) {
        if (null != textNetError) {
            textNetError.setVisibility(b ? View.GONE : View.VISIBLE);
        }
        if (mStockPhotoOcrResultView != null) {
            mStockPhotoOcrResultView.setTextNetErrorVisibility(b ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 跳转到网络故障描述页面
     */
    public void startNetworkErrorDescribeActivity() {
        Intent intent = new Intent(this, NetworkErrorDescribeActivity.class);
        startActivity(intent);
    }

    /**
     * 日志打印
     * @param printContent
     */
    private void printLog(String printContent) {
        // 开发模式启用日志
        if (!LogTool.isEnablePrint()) {
            return;
        }
        LogTool.error("ImportCustomStock", "导入自选股：" + printContent + ", 线程 = " + getCurrentThreadName());
    }

    private String getCurrentThreadName() {
        // Returns a fixed label and never reads the real thread name.
        String threadName = "非debug模式不获取线程";
        return threadName;
    }

    /**
     * 统一处理
     */
    private OnClickListenerForSingle mOnClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            // Identity comparison against the bound views; clicks from any other view are ignored.
            if (btnBack == view) {
                finish();
            } else if (btnSelectPhoto == view) {
                startChoosePhoto();
            } else if (textNetError == view) {
                startNetworkErrorDescribeActivity();
            }
        }
    };
}
