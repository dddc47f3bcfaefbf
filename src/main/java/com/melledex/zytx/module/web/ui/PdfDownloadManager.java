/*
 * Downloads a PDF on a background thread while a modal progress dialog runs on the UI thread, then
 * posts an OpenPdfEvent on success. showDownloadProgressDialog checks its inputs, builds the
 * destination path, resets the shared cancel flag and shows the dialog, and only then starts the
 * thread. download streams into a temporary file, checks that flag between chunks and pushes
 * progress back through runOnUiThread. The result returns to the UI thread, which dismisses the
 * dialog in every case and posts the event only when the rename succeeded.
 */
package com.melledex.zytx.module.web.ui;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.event.ui.OpenPdfEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.widget.CustomMaterialDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF into the folder PdfWrapperActivity reads from, with a progress dialog, and then
 * posts an OpenPdfEvent so that the current screen offers to open it.
 */
public class PdfDownloadManager {

    private static final String TAG = "PdfDownloadManager";

    /**
     * Hosts the dialog and runs the UI-thread callbacks; initPdfDownloadDialog replaces it, but a
     * download already running keeps the activity it started with.
     */
    private Activity mActivity;
    /**
     * Set by the cancel button; the download stops at its next read.
     */
    private volatile boolean interceptFlag = false;

    public PdfDownloadManager(Activity activity) {
        initPdfDownloadDialog(activity);
    }

    /**
     * Shows the next download's dialog over this activity.
     */
    public void initPdfDownloadDialog(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param requestMethod "POST", or anything else for GET
     * @param share         "0" when the PDF is not to be shared; the opened PDF event does not carry it
     */
    public void showDownloadProgressDialog(String url, final String title, String fileName, final String requestMethod, String share) {
        // A blank URL or a finishing activity ends the call with no dialog, thread or event.
        if (TextUtils.isEmpty(url) || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final String pdfUrl = HostTransformManager.appHostTransform(url);
        final String pdfName = TextUtils.isEmpty(fileName) ? pdfUrl.substring(pdfUrl.lastIndexOf("/") + 1) : fileName;
        final File destFile = new File(FileUtil.getExternalOrInternalCacheDir(AppContext.appContext).getPath() + "/cmbizy/pdf", pdfName);
        // The flag is shared by every download of this object, so it must be cleared here or an
        // earlier cancel would stop the new download at its first chunk.
        interceptFlag = false;
        // Back and outside touches cannot close this dialog, so the cancel button is the user's
        // way to stop early.
        final MaterialDialog downloadDialog = new CustomMaterialDialog.Builder(mActivity)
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
                    }
                }).show();
        final Activity activity = mActivity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = download(pdfUrl, requestMethod, destFile, activity, downloadDialog);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.dismiss();
                        if (success) {
                            OpenPdfEvent event = new OpenPdfEvent();
                            event.linkPdf = pdfUrl;
                            event.title = title;
                            event.fileName = pdfName;
                            EventBus.getDefault().post(event);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes to a ".tmp" file first and renames it when complete, so an interrupted download never
     * looks like a finished PDF.
     */
    private boolean download(String pdfUrl, String requestMethod, File destFile, Activity activity, final MaterialDialog dialog) {
        File tmpFile = new File(destFile.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            tmpFile.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(pdfUrl).openConnection();
            connection.setRequestProperty("User-Agent", ServerApiClient.getInstance(AppContext.appContext).getDefaultUserAgent());
            connection.setRequestMethod("POST".equalsIgnoreCase(requestMethod) ? "POST" : "GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The server's length, or -1 when it is unknown; then no progress is posted while the
            // bytes still download.
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(tmpFile)) {
                byte[] buffer = new byte[4096];
                int read;
                long done = 0;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read, so a cancel takes effect within one 4096-byte chunk
                    // or one read timeout; returning false skips the rename, and finally deletes
                    // the partial file.
                    if (interceptFlag) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Percent done from a long product, so large files do not overflow int:
                        // 1,500,000 of 3,000,000 bytes gives 50.
                        final int progress = (int) (done * 100 / total);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(progress);
                            }
                        });
                    }
                }
            }
            // An empty body counts as failure; after a successful rename, the delete in finally
            // finds no temp file to remove.
            return tmpFile.length() > 0 && tmpFile.renameTo(destFile);
        } catch (Exception e) {
            LogTool.error(TAG, e.toString());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every path, so a cancelled, failed or empty download leaves no .tmp file
            // behind.
            tmpFile.delete();
        }
    }
}
