/*
 * Shows a PDF whose URL comes in the intent, with a title bar and an optional share button.
 * onCreate reads the extras and calls loadPdfFile, which either opens a cached copy under the
 * cache folder's pdf subfolder through displayFromFile or opens showDownloadDialog. That dialog
 * starts an RxJava download on an io thread that follows redirects by hand, writes to a ".tmp"
 * file, reports progress to the dialog on the main thread, and renames the file before displaying
 * it. displayFromFile stores the file in pdfFile, which the share button needs. interceptFlag,
 * isDestroy and the kept subscription let the UI stop the background loop.
 */
package com.melledex.zytx.module.web.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PdfWrapperActivity extends ModuleActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private static final String TAG = "PdfWrapperActivity";

    /**
     * Request code shared by the storage permission callback and the app-settings launch;
     * onRequestPermissionsResult handles only this code itself and hands every other code to the
     * superclass.
     */
    private final int PERMISSIONS_REQUEST_STORAGE = 10;

    private PDFView mPDFView;
    /**
     * Set in onDestroy and read on the download thread, which stops following redirects once it is
     * true.
     */
    private boolean isDestroy = false;
    private ImageView btnBack;
    private ImageView btnShare;
    private TextView titleView;
    private View statusBarBgView;
    private CmbiLoaddingView mProgressBar;
    /**
     * Last file handed to displayFromFile; it stays null until a copy is shown, and the share
     * button does nothing while it is null.
     */
    private File pdfFile;
    /**
     * Read by the download loop after each chunk is written, so cancelling stops the copy at the
     * next chunk and the .tmp file is never renamed.
     */
    private boolean interceptFlag = false;//用户取消下载dialog
    /**
     * Kept so onDestroy can unsubscribe; the download loop checks isUnsubscribed on each pass and
     * stops once it is true.
     */
    private Subscription downloadSubscription;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_wrapper);

        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        // Sizes the status bar placeholder to the real bar height; when the height is 0 or less,
        // the layout's own height stays.
        int statusHeight = DeviceManager.getStatusBarHeight(this);
        if (statusHeight > 0) {
            if (statusBarBgView.getLayoutParams() != null) {
                statusBarBgView.getLayoutParams().height = statusHeight;
            }
        }
        // Clears the translucent bar flags and lets content draw under a transparent status bar,
        // which is why the placeholder above is sized to the bar height.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        mPDFView = (PDFView) findViewById(R.id.pdfView);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.text_title);
        mProgressBar = (CmbiLoaddingView) findViewById(R.id.progressbar_load);
        btnShare = (ImageView) findViewById(R.id.btn_share_top);

        String urlPdf = getIntent().getStringExtra("linkPdf");
        LogTool.debug(TAG, "pdfUrl = " + urlPdf);

        // Without a link there is nothing to show, and the return keeps loadPdfFile from running
        // with no URL.
        if (TextUtils.isEmpty(urlPdf)) {
            finish();
            return;
        }

        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if ("0".equals(getIntent().getStringExtra("share"))) {
            //0 表示不展示分享按钮
            btnShare.setVisibility(View.GONE);
        } else {
            // Any value other than "0", including a missing extra, reaches this branch and shows
            // the button.
            btnShare.setVisibility(View.VISIBLE);
            btnShare.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // Tapping before a copy has been displayed does nothing.
                    if (pdfFile == null) return;
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(AppContext.appContext, "com.melledex.zytx.fileprovider", pdfFile);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        } else {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                        }
                        // A generic binary type is set, so the chooser can offer any app that
                        // accepts files.
                        shareIntent.setType("application/octet-stream");
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.text_send_file)));
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            });
        }

        // fileName may be absent; loadPdfFile then takes the name from the URL's last path
        // segment.
        loadPdfFile(urlPdf, getIntent().getStringExtra("fileName"));
    }

    @Override
    protected void onDestroy() {
        // The flag is raised before unsubscribing so a running redirect loop sees it after its
        // next response; unsubscribing stops the download loop at its next isUnsubscribed check.
        isDestroy = true;
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the storage permission is granted, the same load is retried with the intent's
        // extras. The surrounding try ignores failures such as an empty grantResults array from an
        // interrupted request.
        if (requestCode == PERMISSIONS_REQUEST_STORAGE) {
            try {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//同意
                    loadPdfFile(getIntent().getStringExtra("linkPdf"), getIntent().getStringExtra("fileName"));
                } else {
                    // The settings dialog appears only when the system will no longer show the
                    // prompt; an ordinary denial ends here with nothing shown.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {//不在提示
                        new CustomMaterialDialog.Builder(this)
                                .title(R.string.tip_request_permission)
                                .content(R.string.tip_request_permission_storage)
                                .positiveText(R.string.btn_determine)
                                .negativeText(R.string.btn_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Opens this app's system detail page, where the
                                        // permission can be switched on by hand; the result
                                        // returns through onActivityResult, which only calls the
                                        // superclass.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, PERMISSIONS_REQUEST_STORAGE);
                                        dialog.dismiss();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            } catch (Exception e) {

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Also records the file for sharing. The document opens at the first page with annotations
     * drawn; loadComplete hides the spinner when loading ends, and page changes go to
     * onPageChanged, which does nothing.
     */
    private void displayFromFile(File file) {
        pdfFile = file;
        mPDFView.fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    private void downloadFile(String url, final String absolutePath) {
        InputStream is = null;
        RandomAccessFile out = null;
        HttpURLConnection urlConn = null;

        try {
            url = HostTransformManager.appHostTransform(url);
            String destFileName = absolutePath.concat(".tmp");
            File destFile = new File(destFileName);
            if (destFile.exists()) {
                destFile.delete();
            } else {
                File destPath = new File(destFile.getParent());
                if (!destPath.exists() || !destPath.isDirectory()) {
                    destPath.mkdir();
                }
            }
            URL serverUrl = new URL(url);
            urlConn = (HttpURLConnection) serverUrl.openConnection();
            urlConn.setRequestProperty("User-Agent", ServerApiClient.getInstance(AppContext.appContext).getDefaultUserAgent());
            urlConn.setConnectTimeout(15000);
            urlConn.setReadTimeout(15000);
            urlConn.setRequestMethod("GET");
            is = urlConn.getInputStream();
            if (is != null) {
                out = new RandomAccessFile(destFile, "rw");
                byte[] bytes = new byte[4096];
                int bytesRead;
                while ((bytesRead = is.read(bytes)) != -1) {
                    out.write(bytes, 0, bytesRead);
                }
                if (out.length() != 0 && out.length() == urlConn.getContentLength()) {
                    // rename to real file name
                    destFile.renameTo(new File(absolutePath));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PdfWrapperActivity.this.displayFromFile(new File(absolutePath));
                        }
                    });
                } else {
                    // remove tmp file when file is empty or length is different
                    destFile.delete();
                }
            }

        } catch (Exception e) {
            LogTool.error(TAG, e.getMessage());
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    LogTool.error(TAG, e.getMessage());
                }
            }
            if (urlConn != null) {
                try {
                    urlConn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The name comes from the fileName extra or, failing that, from the text after the last "/" in
     * the URL, e.g. ".../docs/report.pdf" gives "report.pdf". A cached file is shown only if it
     * exists and lies inside the pdf folder; otherwise the download dialog opens.
     */
    private void loadPdfFile(String pdfUrl, String pdfName) {
        if (TextUtils.isEmpty(pdfName))
            pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1, pdfUrl.length());
        String pdfFolder = FileUtil.getExternalOrInternalCacheDir(AppContext.appContext).getPath() + "/cmbizy/pdf";
        final File destFile = new File(pdfFolder + File.separator + pdfName);

        // isInsideFolder rejects names such as "../x.pdf" that resolve outside the folder, so
        // those always take the download path.
        if (destFile.exists() && isInsideFolder(new File(pdfFolder), destFile)) {
            displayFromFile(destFile);
        } else {
            showDownloadDialog(PdfWrapperActivity.this, pdfUrl);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * trailing separator stops a sibling folder such as "pdf2" from matching "pdf". An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty URL returns before any dialog is built. The dialog can't be closed by back or
     * outside taps, so cancel is the only way out, and cancel also finishes the activity.
     */
    private void showDownloadDialog(Context mContext, String originalUrl) {
        if (TextUtils.isEmpty(originalUrl)) return;
        // The host rewrite is applied before the redirect chain starts, and the saved file's name
        // is taken from this rewritten URL.
        final String pdfUrl = HostTransformManager.appHostTransform(originalUrl);
        final MaterialDialog downloadDialog = new CustomMaterialDialog.Builder(mContext)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .title(R.string.xlistview_header_hint_loading)
                .progress(false, 100)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        interceptFlag = true;
                        finish();
                    }
                }).show();
        // The body runs once per subscription, on an io thread because of subscribeOn below; each
        // emitted progress value is delivered on the main thread by observeOn.
        downloadSubscription = rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String pdfName = pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1, pdfUrl.length());
                String pdfFolder = FileUtil.getExternalOrInternalCacheDir(AppContext.appContext).getPath() + "/cmbizy/pdf";
                final File destFile = new File(pdfFolder + File.separator + pdfName);
                // Writes go to name.tmp beside the final file, so a partial download never takes
                // the name loadPdfFile checks. An old .tmp is deleted first; if there is none, the
                // folder is created with mkdir, which makes only its last level.
                String desFileName = destFile.getAbsolutePath() + ".tmp";
                File tmpFile = new File(desFileName);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                } else {
                    File destPath = new File(tmpFile.getParent());
                    if (!destPath.exists() || !destPath.isDirectory()) {
                        destPath.mkdir();
                    }
                }
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                HttpURLConnection httpConnection = null;
                try {
                    tmpFile.createNewFile();
                    URL url;
                    outputStream = new FileOutputStream(tmpFile);
                    boolean areRedirect = false;
                    String previousUrl = null;
                    String locationUrl = null;
                    // follow redirects manually until the location stops changing
                    while (!areRedirect) {
                        // Trace for A redirecting to B, which then answers 200: the first pass
                        // requests A and a 3xx sets locationUrl to B. The second pass sees B
                        // differ from A, moves previousUrl to B and requests it, and the 200 ends
                        // the loop. If A redirects to itself, the second pass finds the location
                        // equal to previousUrl and stops.
                        if (previousUrl == null) {
                            previousUrl = pdfUrl;
                        }
                        if (locationUrl == null) {
                            locationUrl = pdfUrl;
                        } else if (locationUrl.equals(previousUrl)) {
                            areRedirect = true;
                            LogTool.debug(TAG, "locationUrl = " + locationUrl);
                            break;
                        } else {
                            previousUrl = locationUrl;
                        }
                        url = new URL(locationUrl);
                        if (httpConnection != null) {
                            httpConnection.disconnect();
                        }
                        httpConnection = (HttpURLConnection) url.openConnection();
                        httpConnection.setRequestProperty("User-Agent", ServerApiClient.getInstance(AppContext.appContext).getDefaultUserAgent());
                        httpConnection.setConnectTimeout(10000);
                        // Automatic following is switched off so each hop's Location header can be
                        // read below.
                        httpConnection.setInstanceFollowRedirects(false);
                        int responseCode = httpConnection.getResponseCode();
                        // Codes 300 to 399 count as redirects, since 300 is HTTP_MULT_CHOICE and
                        // 400 is HTTP_BAD_REQUEST.
                        if (HttpURLConnection.HTTP_MULT_CHOICE <= responseCode && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                            String location = httpConnection.getHeaderField("Location");
                            // Resolving against the current URL turns a relative location such as
                            // "b.pdf" received from ".../docs/a.pdf" into ".../docs/b.pdf".
                            locationUrl = location != null ? new URL(url, location).toString() : null;
                            // Checked on each redirect so a closed page stops walking the chain;
                            // the code below still downloads from the last location.
                            if (PdfWrapperActivity.this.isDestroy || PdfWrapperActivity.this.isFinishing()) {
                                areRedirect = true;
                                LogTool.debug(TAG, "locationUrl = " + locationUrl);
                                break;
                            }
                        } else {
                            areRedirect = true;
                            LogTool.debug(TAG, "locationUrl = " + locationUrl);
                            break;
                        }
                    }
                    // The final location is opened again on a fresh connection that replaces the
                    // probing one, with redirect following left at its default.
                    if (!TextUtils.isEmpty(locationUrl)) {
                        url = new URL(locationUrl);
                        if (httpConnection != null) {
                            httpConnection.disconnect();
                        }
                        httpConnection = (HttpURLConnection) url.openConnection();
                        httpConnection.setRequestProperty("User-Agent",
                                ServerApiClient.getInstance(AppContext.appContext).getDefaultUserAgent());
                    }
                    httpConnection.connect();
                    int pdfSize = httpConnection.getContentLength();
                    inputStream = httpConnection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int currentLength = 0;
                    int progress = 0;
                    int lastProgress = 0;
                    int readLength;
                    while (true) {
                        readLength = inputStream.read(buffer);
                        currentLength += readLength;
                        // Percentage of bytes read so far, e.g. 51200 of 204800 bytes gives 25.
                        progress = (int) (((float) currentLength / pdfSize) * 100);
                        if (!subscriber.isUnsubscribed()) {
                            // Only rises that land on a multiple of 5 are emitted, roughly one
                            // update per 5 percent; e.g. moving from 23 to 27 emits nothing, and
                            // then reaching 30 emits 30.
                            if (progress - lastProgress > 0 && progress % 5 == 0) {
                                subscriber.onNext(progress);
                                lastProgress = progress;
                            }
                            // A positive read is appended and followed by the cancel check; a read
                            // of 0 or less is taken as the end of the stream.
                            if (readLength > 0) {
                                outputStream.write(buffer, 0, readLength);
                                if (interceptFlag) {
                                    break;
                                }
                            } else {
                                // The rename is what lets later loadPdfFile calls find the copy;
                                // if it fails or the activity is finishing, nothing is shown.
                                boolean successRenamed = tmpFile.renameTo(destFile);
                                if (successRenamed && PdfWrapperActivity.this != null && !PdfWrapperActivity.this.isFinishing()) {
                                    PdfWrapperActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadDialog.dismiss();
                                            PdfWrapperActivity.this.displayFromFile(destFile);
                                        }
                                    });
                                }
                                break;
                            }
                        } else {
                            // After unsubscribing, the loop stops without a rename, and the next
                            // attempt deletes the leftover .tmp.
                            break;
                        }
                    }
                    httpConnection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    // IO failures reach onError, which only closes the dialog; the .tmp file stays
                    // until the next attempt deletes it.
                    subscriber.onError(e);
                } finally {
                    // Streams and the connection are closed here whichever way the body ended.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        try {
                            // A dismiss failure is ignored, since the dialog may already be gone.
                            downloadDialog.dismiss();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            downloadDialog.dismiss();
                        } catch (Exception e1) {

                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                        try {
                            // Values are percentages from the body, matching the maximum of 100
                            // the dialog was built with.
                            downloadDialog.setProgress(integer);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    @Override
    protected String getPageCode() {
        // This screen reports no page code and no page attributes.
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    }

    @Override
    public void loadComplete(int nbPages) {
        // Hides the loading spinner once the PDF view reports the document loaded; the page count
        // is not used.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
