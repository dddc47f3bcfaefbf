/*
 * Hosts a web page in a WebView and connects it to native witness steps: face photo, one-way video
 * recording, signature and certificate download. The page sends a JSON message to commonHandler on
 * the injected script object, and the handler, posted to the main thread, reads params.type and
 * starts a native activity or the certificate download. Results come back through onActivityResult
 * or the certificate listener; photo and video files are uploaded as base64 forms. Each reply is
 * sent by loading a javascript:interactiveHandle('…') URL that carries a witness JSON with type,
 * status and url. File-input requests from the page are served with chooser intents, and their
 * callbacks are held in fields until the result arrives.
 */
package cert.hk.cmbi.com.cmbihkcert.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cert.hk.cmbi.com.cmbihkcert.base.AppConstant;
import cert.hk.cmbi.com.cmbihkcert.base.IntentTransformer;
import cert.hk.cmbi.com.cmbihkcert.base.OpenAcBaseActivity;
import cert.hk.cmbi.com.cmbihkcert.callback.MyCallBack;
import cert.hk.cmbi.com.cmbihkcert.callback.OnCallBackListener;
import cert.hk.cmbi.com.cmbihkcert.camera.PhotographActivity;
import cert.hk.cmbi.com.cmbihkcert.http.FormRequestBody;
import cert.hk.cmbi.com.cmbihkcert.http.ServerApiConstants;
import cert.hk.cmbi.com.cmbihkcert.http.UploadHelper;
import cert.hk.cmbi.com.cmbihkcert.http.response.UploadFileResult;
import cert.hk.cmbi.com.cmbihkcert.sign.SignatureActivity;
import cert.hk.cmbi.com.cmbihkcert.utils.Base64;
import cert.hk.cmbi.com.cmbihkcert.utils.FileUtil;
import cert.hk.cmbi.com.cmbihkcert.utils.GsonUtil;
import cert.hk.cmbi.com.cmbihkcert.utils.LogTool;
import cert.hk.cmbi.com.cmbihkcert.video.OneWayVideoActivity;
import cert.hk.cmbi.com.cmbihkcert.web.js.JSInterface;

import com.google.gson.JsonElement;
import com.calmevex.certificateandroid_lib.R;
import com.calmevex.certificateandroid_lib.factory.GDCABusinessManager;
import com.calmevex.certificateandroid_lib.factory.GDCACertManager;
import com.calmevex.certificateandroid_lib.factory.GDCACertPrivate;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WebViewWrapperActivity extends OpenAcBaseActivity implements View.OnClickListener {

    /**
     * Request code for the chooser started by onShowFileChooser; its result goes to
     * mFilePathCallback as a Uri array.
     */
    public final static int REQUEST_CODE_LOLIPOP = 11111;
    /**
     * Request code for the chooser started by the openFileChooser overloads; its result goes to
     * mUploadMessage as a single Uri.
     */
    private final static int RESULT_CODE_ICE_CREAM = 21111;

    private ImageView btnBack;
    private TextView textTitle;
    private WebView mWebView;

    private String url;
    /**
     * Created when the activity is constructed, which the framework does on the main thread;
     * commonHandler uses it to move bridge calls onto that thread before it touches views or
     * starts activities.
     */
    private Handler mainHandler = new Handler();

    /**
     * Holds "file:" plus the absolute path of the temp photo created in onShowFileChooser;
     * onActivityResult falls back to it when the camera returns no data Uri.
     */
    private String mCameraPhotoPath;
    /**
     * Pending callback from an openFileChooser call; it is answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; it stays set until onActivityResult answers it or a
     * new chooser request replaces it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Null until the first "cert" message; commonHandler checks this to decide whether
     * initGDCAConfig must run first.
     */
    private GDCACertManager manager;
    private GDCABusinessManager mBusinessManager;

    /**
     * initView must run before setJsInterface because it looks up mWebView, which setJsInterface
     * then configures; setJsInterface also replaces the plain WebViewClient that initView
     * installs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        setJsInterface();
    }

    /**
     * Registers a listener on the callback object and then builds the certificate managers with
     * that same callback, so download results reach the listener; manager is usable only after
     * this runs.
     */
    private void initGDCAConfig() {
        MyCallBack callBack = MyCallBack.getCallBack(getApplicationContext());
        //进入页面后就可以设置接口回调接接收结果了
        callBack.setOnCallbackListener(new OnCallBackListener() {

            @Override
            public void getPrivateKey(GDCACertPrivate arg0) {
            }

            @Override
            public void onDeleteCert(int arg0) {
            }

            @Override
            public void onCertDownload(String code, String msg) {
                // Results that arrive while the activity is finishing are dropped instead of being
                // sent to the page.
                if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                    return;
                }
                // Maps the download code to a status: "200" gives "done", "1" gives "fail", and
                // any other code, for example "500", leaves status empty, so the page receives
                // "status" : "".
                String status = "";
                if ("1".equals(code)) {
                    status = "fail";
                } else if ("200".equals(code)) {
                    status = "done";
                }
                // Template with a single %s for status; type is always "cert" and message is
                // always empty.
                String format = "{\n" +
                        "   \"type\": \"witness\",\n" +
                        "     \"params\":{\n" +
                        "            \"type\"   : \"cert\",\n" +
                        "            \"status\" : \"%s\",\n" +
                        "            \"message\": \"\"\n" +
                        "}}";
                String message = String.format(format, status);
                // Wraps the JSON as a single-quoted string argument to the page's
                // interactiveHandle; loading a javascript: URL runs the call in the current page
                // instead of navigating away.
                format = "javascript:interactiveHandle('%s')";
                String url = String.format(format, message);
                LogTool.debug("javascript", "url = " + url);
                mWebView.loadUrl(url);
            }
        });
        //获取证书管理实例
        manager = GDCACertManager.getCertManager(callBack);
        // Built from the same callback as the certificate manager.
        mBusinessManager = GDCABusinessManager.getBusinessManager(callBack);
    }

    /**
     * Reads the page address from the "url" extra, finds the header, back button and WebView,
     * configures the WebView and loads the page.
     */
    private void initView(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");

        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.webview_container);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage is turned on for the page's scripts, while password and form-data saving are
        // turned off.
        mWebView.getSettings().setDomStorageEnabled(true);//打开本地缓存提供JS调用
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setSaveFormData(false);
        // JavaScript must be on for the page to reach the bridge object and for the javascript:
        // replies to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Calls the static setWebContentsDebuggingEnabled by reflection, with a null receiver
        // because the method is static; remote debugging is on only when the app is built
        // debuggable, and on platforms that lack the method the exception is caught and logged.
        try {
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
            method.invoke(null, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
            Log.e("web", e.getMessage());
        }

        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms it out to fit the screen.
        mWebView.getSettings().setUseWideViewPort(true);
        //扩大比例的缩放
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置是否出现缩放工具
        mWebView.getSettings().setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT > 11) {
            //隐藏webview缩放按钮
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        // On API 19 and up, the same debuggable-only flag is also set through the direct static
        // call.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        //设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient());
        // On recreation, the WebView history is restored from the saved bundle; the url extra is
        // still loaded afterwards if present.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }
        // A missing or empty url extra leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain text_title, btn_back and webview_container, which initView
        // looks up by id.
        return R.layout.activity_cert_webview_wrapper;
    }

    @Override
    public void onClick(View v) {
        // The header back button steps back through the WebView history and finishes the activity
        // only when there is nothing to go back to.
        if (v.getId() == btnBack.getId()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed only when the WebView can go back; otherwise default
        // handling applies.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Replaces the page with a blank one so its scripts stop running once the activity is
        // destroyed.
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
        }
        super.onDestroy();
    }

    /**
     * Installs the navigation client, the chrome client for titles and file inputs, and the bridge
     * object that the page calls for witness steps.
     */
    private void setJsInterface() {
        //设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean res = false;
                //如果是拨号协议 跳转到拨号界面；其他网站的链接交给系统打开，不在带原生接口的页面里加载
                if (url.startsWith("tel:") || (url.startsWith("http") && !isOwnHost(Uri.parse(url).getHost()))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    res = true;
                } else {
                    mWebView.loadUrl(url);
                    res = true;
                }
                return res;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        //设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Shows the page's title in the header.
                textTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
            }

            // The openFileChooser overloads carry no @Override because they are not part of the
            // public WebChromeClient API; older WebView versions find them by signature. Each
            // overload stores the callback and opens a chooser under RESULT_CODE_ICE_CREAM.
            @SuppressWarnings("static-access")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), RESULT_CODE_ICE_CREAM);
            }

            // Unlike the other two overloads, this one lets the user pick any MIME type, not only
            // images.
            @SuppressWarnings("static-access")
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), RESULT_CODE_ICE_CREAM);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), RESULT_CODE_ICE_CREAM);
            }

            // Used on API 21 and up. Any earlier callback still pending is first answered with
            // null so it is released before the new one replaces it.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is offered only when some app can handle image capture.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        Log.e("web", "Unable to create Image File" + ex.getMessage());
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The "file:" prefix lets Uri.parse in onActivityResult turn the path back
                        // into a file Uri. EXTRA_OUTPUT tells the camera to write the full image
                        // to this file, and in that case it returns no data Uri.
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // If the photo file could not be created, the camera option is dropped and
                        // the chooser still offers picking an image.
                        takePictureIntent = null;
                    }
                }
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");
                Intent[] intentArray;
                // The camera intent, when available, becomes an extra entry beside the content
                // picker; otherwise no extra entries are added.
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, REQUEST_CODE_LOLIPOP);

                // Returning true tells the WebView that this app will answer filePathCallback.
                return true;
            }
        });

        //配置给JS对象的对象,就是提供给Js调用的内部类转过来的对象
        mWebView.addJavascriptInterface(new JSInterface() {

            // Called by page scripts through the bridge on a background thread. Empty messages are
            // ignored, and the rest is handled on the main thread through mainHandler.
            @JavascriptInterface
            @Override
            public void commonHandler(String data) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                final String message = data;
                Log.d("web", "commonHandler, message received");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Kept outside the try so the failure reply can name the step that failed;
                        // if parsing fails before the type is read, the reply carries an empty
                        // type.
                        String witnessType = "";
                        try {
                            // Malformed JSON throws here and leads to the fail reply in the catch
                            // block.
                            JSONObject jsonObj = new JSONObject(message);
                            String type = jsonObj.optString("type");
                            JSONObject paramsObj = jsonObj.optJSONObject("params");
                            // Acts only on messages whose type is "witness" and that have a params
                            // object; any other message is ignored without a reply. optString
                            // returns "" for missing keys, so absent fields are passed on as empty
                            // strings.
                            if ("witness".equals(type) && paramsObj != null) {
                                witnessType = paramsObj.optString("type");
                                if ("face".equals(paramsObj.optString("type"))) {//拍照
                                    String tableNo = paramsObj.optString("table_no");
                                    String tableToken = paramsObj.optString("table_token");
                                    Intent intent = new Intent(WebViewWrapperActivity.this, PhotographActivity.class);
                                    intent.putExtra("tableNo", tableNo);
                                    intent.putExtra("tableToken", tableToken);
                                    startActivityForResult(intent, AppConstant.REQUEST_CODE_PHOTO);
                                } else if ("video".equals(paramsObj.optString("type"))) {//录像
                                    String tableNo = paramsObj.optString("table_no");
                                    String tableToken = paramsObj.optString("table_token");
                                    String random = paramsObj.optString("random");
                                    IntentTransformer intentTrans = new IntentTransformer();
                                    intentTrans.setLongestTime("15");
                                    intentTrans.setShortestTime("6");
                                    intentTrans.setVideoTips(random);
                                    Intent intent = new Intent(WebViewWrapperActivity.this, OneWayVideoActivity.class);
                                    intent.putExtra(AppConstant.INTENT_TRANS_PARAMS, intentTrans);
                                    intent.putExtra("tableNo", tableNo);
                                    intent.putExtra("tableToken", tableToken);
                                    startActivityForResult(intent, AppConstant.REQUEST_CODE_VIDEO_RECORD);
                                } else if ("cert".equals(paramsObj.optString("type"))) {
                                    if (manager == null) {
                                        initGDCAConfig();
                                    } else {
                                        MyCallBack callBack = MyCallBack.getCallBack(getApplicationContext());
                                        //进入页面后就可以设置接口回调接接收结果了
                                        callBack.setOnCallbackListener(new OnCallBackListener() {

                                            @Override
                                            public void getPrivateKey(GDCACertPrivate arg0) {
                                            }

                                            @Override
                                            public void onDeleteCert(int arg0) {
                                            }

                                            @Override
                                            public void onCertDownload(String code, String msg) {
                                                if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                                                    return;
                                                }
                                                String status = "";
                                                if ("1".equals(code)) {
                                                    status = "fail";
                                                } else if ("200".equals(code)) {
                                                    status = "done";
                                                }
                                                String format = "{\n" +
                                                        "   \"type\": \"witness\",\n" +
                                                        "     \"params\":{\n" +
                                                        "            \"type\"   : \"cert\",\n" +
                                                        "            \"status\" : \"%s\",\n" +
                                                        "            \"message\": \"\"\n" +
                                                        "}}";
                                                String message = String.format(format, status);
                                                format = "javascript:interactiveHandle('%s')";
                                                String url = String.format(format, message);
                                                LogTool.debug("javascript", "url = " + url);
                                                mWebView.loadUrl(url);
                                            }
                                        });
                                    }
                                    // Stored certificates are deleted one by one by id before the
                                    // download; a null or empty list skips deletion, and null
                                    // entries are passed over.
                                    String cardId = paramsObj.optString("card_id");
                                    String mobile = paramsObj.optString("mobile");
                                    // 删除已有证书后再下载
                                    List<GDCAEntityCert> allCertEntity = manager.getAllCertEntity(WebViewWrapperActivity.this);
                                    if (allCertEntity != null && !allCertEntity.isEmpty()) {
                                        for (GDCAEntityCert cert : allCertEntity) {
                                            if (cert != null) {
                                                manager.deleteCert(WebViewWrapperActivity.this, cert.getCertId());
                                            }
                                        }
                                    }
                                    // The listener's onCertDownload is where a result code is
                                    // turned into a reply to the page.
                                    manager.downloadCert(WebViewWrapperActivity.this, cardId, mobile);
                                } else if ("sign".equals(paramsObj.optString("type"))) {
                                    String pdfId = paramsObj.optString("pdf_id");
                                    String position = paramsObj.optString("position");
                                    String tableNo = paramsObj.optString("table_no");
                                    String tableToken = paramsObj.optString("table_token");
                                    IntentTransformer intentTrans = new IntentTransformer();
                                    Intent intent = new Intent(WebViewWrapperActivity.this, SignatureActivity.class);
                                    intent.putExtra(AppConstant.INTENT_TRANS_PARAMS, intentTrans);
                                    intent.putExtra("tableNo", tableNo);
                                    intent.putExtra("tableToken", tableToken);
                                    intent.putExtra("pdfId", pdfId);
                                    intent.putExtra("position", position);
                                    startActivityForResult(intent, AppConstant.REQUEST_CODE_SIGNATURE_PAD);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("web", "commonHandler failed", e);
                            String reply = "{\n" +
                                    "   \"type\": \"witness\",\n" +
                                    "     \"params\":{\n" +
                                    "            \"type\"   : \"%s\",\n" +
                                    "            \"status\" : \"fail\",\n" +
                                    "            \"url\"    : \"\",\n" +
                                    "            \"message\": \"\"\n" +
                                    "}}";
                            reply = String.format(reply, witnessType);
                            reply = String.format("javascript:interactiveHandle('%s')", reply);
                            LogTool.debug("javascript", "url = " + reply);
                            mWebView.loadUrl(reply);
                        }
                    }
                });
            }
        }, "ZYTX");
    }

    /**
     * 是否为本应用网页所在的域名（网页服务器或实名制认证服务器）
     */
    private static boolean isOwnHost(String host) {
        // Compares the link's host, ignoring case, with the hosts of the two configured server
        // URLs; a null host, as from a URL with no authority, counts as foreign.
        return host != null && (host.equalsIgnoreCase(Uri.parse(ServerApiConstants.KAPIHostForWeb).getHost())
                || host.equalsIgnoreCase(Uri.parse(ServerApiConstants.APIHostForCert).getHost()));
    }

    /**
     * Creates a uniquely named temp JPEG in the public Pictures directory; createTempFile throws
     * IOException if the file cannot be created there.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The trailing underscore separates the timestamp from the random digits that
        // createTempFile appends before ".jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Dispatches on request code. The two chooser branches come first and accept any result code,
     * including cancel; the witness branches after them check the result code as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Converts a picked content Uri to a file Uri when a path can be resolved and keeps the
        // original Uri otherwise; on cancel the intent has no data, so null is delivered.
        if (requestCode == RESULT_CODE_ICE_CREAM) {
            Uri result = intent == null ? null : intent.getData();
            String path = result == null ? null : Base64.ContentUriUtil.getPath(WebViewWrapperActivity.this, result);
            Uri resultNew = path == null ? result : Uri.fromFile(new File(path));
            mUploadMessage.onReceiveValue(resultNew);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_CODE_LOLIPOP) {
            // Results stay null unless the result is OK. With no data Uri the camera wrote to
            // EXTRA_OUTPUT, so the saved photo path is used; otherwise the picked Uri is used.
            // Null tells the WebView nothing was chosen.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null || intent.getData() == null) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            // Cleared so the next onShowFileChooser does not answer a callback that has already
            // been used.
            mFilePathCallback = null;
        } else if (requestCode == AppConstant.REQUEST_CODE_VIDEO_RECORD && resultCode == Activity.RESULT_OK) {
            String tableNo = intent.getStringExtra("tableNo");
            String tableToken = intent.getStringExtra("tableToken");
            String filePath = intent.getStringExtra("filePath");

            FormRequestBody requestBody = new FormRequestBody();
            requestBody.add("table_no", tableNo);
            requestBody.add("table_token", tableToken);
            requestBody.add("file_code", "base64");
            requestBody.add("file_type", "mp4");
            // The whole file is read into one base64 string, which is 4/3 of the file's size, so a
            // 3 MB video becomes about 4 MB of text before URL encoding.
            requestBody.add("file_data", FileUtil.encodeUrlParamsNormal(FileUtil.fileConvertBase64String(filePath)));

            new UploadHelper(this).uploadFile(ServerApiConstants.localServer("https://upload.example/api/table/video"), requestBody, new UploadHelper.UploadFileCallback() {
                @Override
                public void onSuccess(String url, JsonElement data) {
                    if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                        return;
                    }
                    // A null parse result leads to a fail reply instead of a done reply.
                    UploadFileResult uploadFileResult = GsonUtil.parseElement(data, UploadFileResult.class);
                    String imageUrl;
                    if (uploadFileResult != null) {
                        imageUrl = "{\n" +
                                "   \"type\": \"witness\",\n" +
                                "     \"params\":{\n" +
                                "            \"type\"   : \"video\",\n" +
                                "            \"status\" : \"done\",\n" +
                                "            \"url\"    : \"%s\",\n" +
                                "            \"message\": \"\"\n" +
                                "}}";
                        imageUrl = String.format(imageUrl, uploadFileResult.url);
                        imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                        LogTool.debug("javascript", "url = " + imageUrl);
                        mWebView.loadUrl(imageUrl);
                    } else {
                        imageUrl = "{\n" +
                                "   \"type\": \"witness\",\n" +
                                "     \"params\":{\n" +
                                "            \"type\"   : \"video\",\n" +
                                "            \"status\" : \"fail\",\n" +
                                "            \"url\"    : \"\",\n" +
                                "            \"message\": \"\"\n" +
                                "}}";
                        // The fail template has no placeholder, so it goes straight into the
                        // javascript: wrapper.
                        imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                        LogTool.debug("javascript", "url = " + imageUrl);
                        mWebView.loadUrl(imageUrl);
                    }
                }

                @Override
                public void onFail(int tipType, String msg, JsonElement data) {
                    if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                        return;
                    }
                    // Shows the server's message when present, otherwise the generic upload-failed
                    // text, then sends a fail reply to the page.
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(WebViewWrapperActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebViewWrapperActivity.this, getResources().getString(R.string.tip_update_file_faild), Toast
                                .LENGTH_SHORT).show();
                    }

                    String imageUrl = "{\n" +
                            "   \"type\": \"witness\",\n" +
                            "     \"params\":{\n" +
                            "            \"type\"   : \"video\",\n" +
                            "            \"status\" : \"fail\",\n" +
                            "            \"url\"    : \"\",\n" +
                            "            \"message\": \"\"\n" +
                            "}}";
                    imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                    LogTool.debug("javascript", "url = " + imageUrl);
                    mWebView.loadUrl(imageUrl);
                }

                @Override
                public void onError(int tipType, String desp) {
                    if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                        return;
                    }
                    // A transport-level error gets the same toast-then-fail-reply handling as
                    // onFail.
                    if (!TextUtils.isEmpty(desp)) {
                        Toast.makeText(WebViewWrapperActivity.this, desp, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebViewWrapperActivity.this, getResources().getString(R.string.tip_update_file_faild), Toast
                                .LENGTH_SHORT).show();
                    }
                    String imageUrl = "{\n" +
                            "   \"type\": \"witness\",\n" +
                            "     \"params\":{\n" +
                            "            \"type\"   : \"video\",\n" +
                            "            \"status\" : \"fail\",\n" +
                            "            \"url\"    : \"\",\n" +
                            "            \"message\": \"\"\n" +
                            "}}";
                    imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                    LogTool.debug("javascript", "url = " + imageUrl);
                    mWebView.loadUrl(imageUrl);
                }
            });
        } else if (requestCode == AppConstant.REQUEST_CODE_SIGNATURE_PAD && resultCode == Activity.RESULT_OK) {
            String tableNo = intent.getStringExtra("tableNo");
            String tableToken = intent.getStringExtra("tableToken");
            String filePath = intent.getStringExtra("filePath");
            String pdfId = intent.getStringExtra("pdfId");
            String position = intent.getStringExtra("position");
            String file_url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(file_url)) {
                String imageUrl = "{\n" +
                        "   \"type\": \"witness\",\n" +
                        "     \"params\":{\n" +
                        "            \"type\"   : \"sign\",\n" +
                        "            \"status\" : \"done\",\n" +
                        "            \"url\"    : \"%s\",\n" +
                        "            \"message\": \"\"\n" +
                        "}}";
                imageUrl = String.format(imageUrl, file_url);
                imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                LogTool.debug("javascript", "url = " + imageUrl);
                mWebView.loadUrl(imageUrl);
            } else {
                String imageUrl = "{\n" +
                        "   \"type\": \"witness\",\n" +
                        "     \"params\":{\n" +
                        "            \"type\"   : \"sign\",\n" +
                        "            \"status\" : \"fail\",\n" +
                        "            \"url\"    : \"\",\n" +
                        "            \"message\": \"\"\n" +
                        "}}";
                imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                LogTool.debug("javascript", "url = " + imageUrl);
                mWebView.loadUrl(imageUrl);
            }
        } else if (requestCode == AppConstant.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK) {
            String tableNo = intent.getStringExtra("tableNo");
            String tableToken = intent.getStringExtra("tableToken");
            String filePath = intent.getStringExtra("filePath");

            FormRequestBody requestBody = new FormRequestBody();
            requestBody.add("table_no", tableNo);
            requestBody.add("table_token", tableToken);
            requestBody.add("file_code", "base64");
            requestBody.add("file_type", "jpg");
            requestBody.add("file_data", FileUtil.encodeUrlParamsNormal(FileUtil.fileConvertBase64String(filePath)));

            new UploadHelper(this).uploadFile(ServerApiConstants.localServer("https://upload.example/api/table/face"), requestBody, new UploadHelper.UploadFileCallback() {

                @Override
                public void onSuccess(String url, JsonElement data) {
                    if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                        return;
                    }
                    UploadFileResult uploadFileResult = GsonUtil.parseElement(data, UploadFileResult.class);
                    String imageUrl;
                    if (uploadFileResult != null) {
                        imageUrl = "{\n" +
                                "   \"type\": \"witness\",\n" +
                                "     \"params\":{\n" +
                                "            \"type\"   : \"face\",\n" +
                                "            \"status\" : \"done\",\n" +
                                "            \"url\"    : \"%s\",\n" +
                                "            \"message\": \"\"\n" +
                                "}}";
                        imageUrl = String.format(imageUrl, uploadFileResult.url);
                        imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                        LogTool.debug("javascript", "url = " + imageUrl);
                        mWebView.loadUrl(imageUrl);
                    } else {
                        imageUrl = "{\n" +
                                "   \"type\": \"witness\",\n" +
                                "     \"params\":{\n" +
                                "            \"type\"   : \"face\",\n" +
                                "            \"status\" : \"fail\",\n" +
                                "            \"url\"    : \"\",\n" +
                                "            \"message\": \"\"\n" +
                                "}}";
                        imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                        LogTool.debug("javascript", "url = " + imageUrl);
                        mWebView.loadUrl(imageUrl);
                    }
                }

                @Override
                public void onFail(int tipType, String msg, JsonElement data) {
                    if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        // The tip type number is appended to the toast text; for example, message
                        // "timeout" with tipType 2 shows "timeout2".
                        Toast.makeText(WebViewWrapperActivity.this, msg + tipType, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebViewWrapperActivity.this, getResources().getString(R.string.tip_update_file_faild) + tipType,
                                Toast.LENGTH_SHORT).show();
                    }
                    String imageUrl = "{\n" +
                            "   \"type\": \"witness\",\n" +
                            "     \"params\":{\n" +
                            "            \"type\"   : \"face\",\n" +
                            "            \"status\" : \"fail\",\n" +
                            "            \"url\"    : \"\",\n" +
                            "            \"message\": \"\"\n" +
                            "}}";
                    imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                    LogTool.debug("javascript", "url = " + imageUrl);
                    mWebView.loadUrl(imageUrl);
                }

                @Override
                public void onError(int tipType, String desp) {
                    if (WebViewWrapperActivity.this == null || WebViewWrapperActivity.this.isFinishing()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(desp)) {
                        Toast.makeText(WebViewWrapperActivity.this, desp, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebViewWrapperActivity.this, getResources().getString(R.string.tip_update_file_faild) + tipType,
                                Toast.LENGTH_SHORT).show();
                    }
                    String imageUrl = "{\n" +
                            "   \"type\": \"witness\",\n" +
                            "     \"params\":{\n" +
                            "            \"type\"   : \"face\",\n" +
                            "            \"status\" : \"fail\",\n" +
                            "            \"url\"    : \"\",\n" +
                            "            \"message\": \"\"\n" +
                            "}}";
                    imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
                    LogTool.debug("javascript", "url = " + imageUrl);
                    mWebView.loadUrl(imageUrl);
                }
            });
        } else if (requestCode == AppConstant.REQUEST_CODE_SIGNATURE_PAD && resultCode == Activity.RESULT_FIRST_USER) {
            String imageUrl = "{\n" +
                    "   \"type\": \"witness\",\n" +
                    "     \"params\":{\n" +
                    "            \"type\"   : \"sign\",\n" +
                    "            \"status\" : \"forget\",\n" +
                    "            \"url\"    : \"\",\n" +
                    "            \"message\": \"\"\n" +
                    "}}";
            imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
            LogTool.debug("javascript", "url = " + imageUrl);
            mWebView.loadUrl(imageUrl);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            String imageUrl = "{\n" +
                    "   \"type\": \"witness\",\n" +
                    "     \"params\":{\n" +
                    "            \"type\"   : \"%s\",\n" +
                    "            \"status\" : \"cancel\",\n" +
                    "            \"url\"    : \"\",\n" +
                    "            \"message\": \"\"\n" +
                    "}}";
            if (requestCode == AppConstant.REQUEST_CODE_VIDEO_RECORD) {
                imageUrl = String.format(imageUrl, "video");
            } else if (requestCode == AppConstant.REQUEST_CODE_SIGNATURE_PAD) {
                imageUrl = String.format(imageUrl, "sign");
            } else if (requestCode == AppConstant.REQUEST_CODE_PHOTO) {
                imageUrl = String.format(imageUrl, "face");
            }

            imageUrl = String.format("javascript:interactiveHandle('%s')", imageUrl);
            LogTool.debug("javascript", "url = " + imageUrl);
            mWebView.loadUrl(imageUrl);
        }
    }
}
