/*
 * Manages offline web packages: it reads a JSON manifest that maps module keys to sub-module keys
 * to package items, merges it with the copy stored in AppConfig, and walks every item on a private
 * handler thread. For each offline item not yet marked done, it downloads the zip, checks its
 * SHA-1 against the manifest hash, unzips it under the cache "h5package" root as
 * host/module/sub-module, saves the manifest and posts a ReloadWebEvent. The walk moves one step
 * per message, and each finished download posts the next step, so downloads run one after another.
 * urlTransform uses the same manifest and folders to point web URLs at local entry files, or local
 * file URLs back at remote ones when files are missing.
 */
package com.melledex.zytx.module.web.offline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.web.ReloadWebEvent;
import com.melledex.zytx.http.response.web.H5PackageModel;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.melledex.zytx.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class H5PackageManager {

    /**
     * Steps the two-level manifest walk by one item per message.
     */
    private static final int MESSAGE_CHECK_IF_CAN_LOAD_URL = 1;
    /**
     * Takes one "module/sub-module" entry from downloadQueueList per message.
     */
    private static final int MESSAGE_CHECK_IF_CAN_DOWNLOAD = 2;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile H5PackageManager instance = null;
    /**
     * Overwritten by each download on the io thread; holds the zip path that is hashed, unzipped
     * and then deleted.
     */
    private String packageFilePath = "";
    private String tmpFilePath = "";
    /**
     * Set while a download body runs on the io thread; downloadH5Package returns early while it is
     * true.
     */
    private volatile boolean isDownloading = false;
    /**
     * Merged manifest; projects maps module key to a map of sub-module key to PackageItem. The
     * handler reads it on each message, so it may be replaced between steps.
     */
    public H5PackageModel h5PackageModel;
    /**
     * Bound to a dedicated HandlerThread, so all walk messages and posted runnables run one at a
     * time, in order.
     */
    private Handler handler;
    /**
     * Entries have the form "module/sub-module" and are removed from the head as they are handled.
     */
    private List<String> downloadQueueList = new ArrayList<>();//需要立即下载的url队列
    /**
     * Every download URL that was started; downloadH5Package skips a URL already in it, whether or
     * not that attempt succeeded.
     */
    private List<String> downloadHistoryList = new ArrayList<>();//历史下载
    /**
     * Cursor over module keys; it keeps its place across messages and is replaced by each
     * parseH5Manifest call that finds projects.
     */
    private Iterator<String> moduleKeyIterator;
    private String currModuleKey;
    /**
     * Cursor over the sub-module keys of currModuleKey; once it is exhausted, the next step moves
     * the outer cursor.
     */
    private Iterator<String> subModuleKeyIterator;
    private String currSubModuleKey;

    public static H5PackageManager getInstance() {
        if (instance == null) {
            synchronized (H5PackageManager.class) {
                if (instance == null) {
                    instance = new H5PackageManager();
                }
            }
        }

        return instance;
    }

    private H5PackageManager() {
        HandlerThread handlerThread = new HandlerThread("H5OfflineHandlerThread");
        handlerThread.start();
        // The handler reads and advances the shared cursors; any branch that does not start a
        // download posts the next message itself, so the walk does not stall on a skipped item.
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                H5PackageModel.PackageItem packageItem;
                Map<String, H5PackageModel.PackageItem> subProjects;

                switch (msg.what) {
                    case MESSAGE_CHECK_IF_CAN_LOAD_URL:
                        // The walk has not started yet, so go straight to the download queue.
                        if (moduleKeyIterator == null) {
                            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_DOWNLOAD);
                            return;
                        }

                        // The current module still has sub-modules left, so handle the next one
                        // without moving the outer cursor.
                        if (subModuleKeyIterator != null && subModuleKeyIterator.hasNext()) {
                            currSubModuleKey = subModuleKeyIterator.next();
                            subProjects = null;
                            // The module map is looked up again on each step because
                            // h5PackageModel may have been replaced since the inner cursor was
                            // made.
                            if (!TextUtils.isEmpty(currModuleKey) && h5PackageModel != null &&
                                    h5PackageModel.projects != null) {
                                subProjects = h5PackageModel.projects.get(currModuleKey);
                            }

                            if (subProjects == null || subProjects.isEmpty()) {
                                handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                            } else {
                                packageItem = subProjects.get(currSubModuleKey);
                                // Only items flagged offline whose package is not yet marked done
                                // are downloaded; all others are skipped.
                                if (packageItem != null && packageItem.packageInfo != null &&
                                        packageItem.offline &&
                                        !packageItem.packageInfo.isDownloadDone) {
                                    try {
                                        URL url = new URL(packageItem.url);
                                        String host = url.getHost();
                                        String path = url.getPath();
                                        LogTool.debug("H5PackageManager", "host = " + host + ", path = " + path + " zipFileHash=" + packageItem.packageInfo.hash);
                                        // For a path like "/a/b/index.html", split gives ["", "a",
                                        // "b", "index.html"], so route[1] is "a" and route[2] is
                                        // "b", and the package unzips to h5package/host/a/b.
                                        String[] route = path.split("/");
                                        downloadH5Package(packageItem.packageInfo,
                                                packageItem.packageInfo.downloadUrl,
                                                packageItem.packageInfo.hash,
                                                host, route[1], route[2]);
                                    } catch (Exception e) {
                                        LogTool.error("H5PackageManager", e.toString());
                                        handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                                }
                            }
                            // When a download starts, its completion callback posts the next walk
                            // message. If downloadH5Package returns early because there is no
                            // network or a download is running, no message is posted from here.
                            break;
                        }


                        // Reached on the first step and whenever the inner cursor is exhausted;
                        // once all modules are done, control passes to the download queue.
                        if (moduleKeyIterator.hasNext()) {
                            currModuleKey = moduleKeyIterator.next();
                        } else {
                            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_DOWNLOAD);
                            return;
                        }

                        subProjects = null;
                        if (h5PackageModel != null && h5PackageModel.projects != null) {
                            subProjects = h5PackageModel.projects.get(currModuleKey);
                        }

                        // An empty or null module is skipped. The old, exhausted inner cursor
                        // remains, so the next step advances the outer cursor again.
                        if (subProjects == null || subProjects.isEmpty()) {
                            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                            return;
                        }

                        // Built from the keySet of the live module map, so it follows that map's
                        // iteration order.
                        subModuleKeyIterator = subProjects.keySet().iterator();

                        if (subModuleKeyIterator.hasNext()) {
                            currSubModuleKey = subModuleKeyIterator.next();
                        } else {
                            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                            return;
                        }

                        // The first sub-module of a new module goes through the same offline and
                        // not-done check as the branch above.
                        packageItem = subProjects.get(currSubModuleKey);
                        if (packageItem != null && packageItem.packageInfo != null &&
                                packageItem.offline &&
                                !packageItem.packageInfo.isDownloadDone) {
                            try {
                                URL url = new URL(packageItem.url);
                                String host = url.getHost();
                                String path = url.getPath();
                                LogTool.debug("H5PackageManager", "host = " + host + ", path = " + path + " zipFileHash=" + packageItem.packageInfo.hash);
                                String[] route = path.split("/");
                                downloadH5Package(packageItem.packageInfo,
                                        packageItem.packageInfo.downloadUrl,
                                        packageItem.packageInfo.hash,
                                        host, route[1], route[2]);
                            } catch (Exception e) {
                                LogTool.error("H5PackageManager", e.toString());
                                handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                            }
                        } else {
                            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                        }
                        break;
                    case MESSAGE_CHECK_IF_CAN_DOWNLOAD:
                        //从队列中取一个可下载项目进行下载
                        if (downloadQueueList.isEmpty()) {
                            break;
                        }
                        try {
                            // Entries are taken first in, first out; the head is removed before it
                            // is parsed, so a bad entry is dropped rather than retried.
                            String recallUrl = downloadQueueList.get(0);
                            downloadQueueList.remove(0);
                            // "a/b" splits into route[0] "a" (module key) and route[1] "b"
                            // (sub-module key). An entry without a slash throws and moves on to
                            // the next entry.
                            String[] route = recallUrl.split("/");
                            packageItem = null;
                            if (h5PackageModel != null && h5PackageModel.projects != null &&
                                    h5PackageModel.projects.get(route[0]) != null) {
                                packageItem = h5PackageModel.projects.get(route[0]).get(route[1]);
                            }
                            // Unlike the walk, this path does not check isDownloadDone, but
                            // downloadH5Package still skips URLs already in the history.
                            if (packageItem != null && packageItem.packageInfo != null &&
                                    packageItem.offline) {
                                URL url = new URL(packageItem.url);
                                String host = url.getHost();
                                String path = url.getPath();
                                LogTool.debug("H5PackageManager", "host = " + host + ", path = " + path + " zipFileHash=" + packageItem.packageInfo.hash);
                                String[] route2 = path.split("/");
                                downloadH5Package(packageItem.packageInfo,
                                        packageItem.packageInfo.downloadUrl,
                                        packageItem.packageInfo.hash,
                                        host, route2[1], route2[2]);
                            } else {
                                // Unknown or non-offline entries are skipped, and the next queue
                                // entry is handled.
                                handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_DOWNLOAD);
                            }
                        } catch (Exception e) {
                            LogTool.error("H5PackageManager", e.toString());
                            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_DOWNLOAD);
                        }
                        break;
                }

                // Runs after any message that leaves no follow-up queued. This includes a step
                // that has just started a download on the io thread, so the report can be sent
                // more than once per walk.
                if (!handler.hasMessages(MESSAGE_CHECK_IF_CAN_LOAD_URL) && !handler.hasMessages(MESSAGE_CHECK_IF_CAN_DOWNLOAD)) {
                    uploadPackageVersionRecord();
                }
            }
        };
    }

    public static String getPackageFilePath() {
        // Root for unzipped packages; its layout is host/module/sub-module, and both the
        // downloader and urlTransform build paths under it.
        return AppContext.appContext.getCacheDir() + "/h5package";
    }

    //上传包版本信息记录
    private void uploadPackageVersionRecord() {

        try {
            if (h5PackageModel == null || h5PackageModel.projects == null || h5PackageModel.projects.isEmpty()) {
                return;
            }

            Map<String, H5PackageModel.PackageItem> subMap;
            Map<String, String> updateLog = null;
            for (String moduleKey : h5PackageModel.projects.keySet()) {
                subMap = h5PackageModel.projects.get(moduleKey);
                if (subMap == null || subMap.isEmpty()) {
                    continue;
                }
                for (String subModuleKey : subMap.keySet()) {
                    H5PackageModel.PackageItem mainPackageItem = subMap.get(subModuleKey);
                    if (mainPackageItem != null && mainPackageItem.packageInfo != null &&
                            mainPackageItem.packageInfo.name != null) {
                        if (updateLog == null) {
                            updateLog = new HashMap<>();
                        }
                        // The version is appended to an empty string, so it is uploaded as text.
                        updateLog.put(mainPackageItem.packageInfo.name,
                                mainPackageItem.packageInfo.version + "");
                    }
                }
            }

            if (updateLog != null) {
                String jsonString = GsonUtil.toJson(updateLog);
                // Sends the map as a JSON string under the "offlinePackageVersionMap" key.
                StatisticsHelper.getInstance().uploadBussinessResult("offlinePackageVersionMap", "1", 0, "", jsonString);
            }

        } catch (Exception e) {
            LogTool.error("H5PackageManager", e.toString());
        }

    }

    //清空H5离线包manifest缓存以及文件包
    public void clearPackageFiles() {
        // With the stored manifest emptied, the next parseH5Manifest takes the first-launch branch
        // and stores the new manifest as is.
        AppConfig.setH5Manifest("");
        File packDirFile = new File(getPackageFilePath());
        // Only the unzip root is removed; the zip staging folder under cmbizy/h5 is left as it is.
        FileUtil.deleteFiles(packDirFile);
    }

    /**
     * The varargs are path segments appended under the package root: for host "h" with "a" and
     * "b", the package unzips to h5package/h/a/b.
     */
    public void downloadH5Package(final H5PackageModel.PackageItemInfo packageItemInfo,
                                  final String packageUrl, final String hash, final String... module) {

        // Returns without posting a message, so a walk that called this pauses until
        // parseH5Manifest starts a new one.
        if (!NetworkUtil.isNetworkConnected(AppContext.appContext)) {
            return;
        }

        if (isDownloading) {
            return;
        }

        // An empty URL, or one already tried, is skipped and the walk moves to the next item.
        if (StringUtil.isNullOrEmpty(packageUrl) ||
                downloadHistoryList.contains(packageUrl)) {
            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
            return;
        }

        // The URL is recorded before the transfer, so a failed attempt is not tried again by later
        // calls.
        downloadHistoryList.add(packageUrl);

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                InputStream is = null;
                FileOutputStream fos = null;
                File packDirFile;
                String packName;
                String tmpName;
                File packFile;
                File tmpFile = null;
                HttpURLConnection connection = null;
                // The flag is set only once this body runs on the io thread, not when
                // downloadH5Package is called.
                isDownloading = true;
                try {
                    if (packageItemInfo != null && !TextUtils.isEmpty(packageItemInfo.name)) {
                        // The zip is named after the package name, with a millisecond timestamp
                        // when there is no name. The temp file always uses a timestamp.
                        packName = packageItemInfo.name + ".zip";
                    } else {
                        packName = System.currentTimeMillis() + ".zip";
                    }
                    tmpName = System.currentTimeMillis() + ".tmp";
                    // Zips are staged in a separate cache folder from the unzip root and are
                    // created on demand.
                    String packageResFolder = FileUtil.getExternalOrInternalCacheDir(AppContext.appContext).getPath() + "/cmbizy/h5";
                    File packageResFolderFile = new File(packageResFolder);
                    if (!packageResFolderFile.exists()) {
                        packageResFolderFile.mkdirs();
                    }

                    packageFilePath = packageResFolder + "/" + packName;
                    tmpFilePath = packageResFolder + "/" + tmpName;

                    packFile = new File(packageFilePath);
                    // Removes a leftover zip with the same name so the rename below can take its
                    // place.
                    if (packFile.exists()) {
                        packFile.delete();
                    }

                    // Bytes go to the temp file first, and the zip name appears only after a full
                    // read, through the rename.
                    tmpFile = new File(tmpFilePath);
                    tmpFile.createNewFile();
                    fos = new FileOutputStream(tmpFile);

                    //开始下载
                    LogTool.debug("H5PackageManager", "download start, url = " + packageUrl + ", zipFileHash = " + hash);
                    connection = (HttpURLConnection) new URL(packageUrl)
                            .openConnection();
                    connection.connect();
                    // A reported length of zero or less (for example -1 when the server sends no
                    // length) ends without writing anything; the finally block removes the empty
                    // temp file.
                    if (connection.getContentLength() <= 0) {
                        isDownloading = false;
                        subscriber.onCompleted();
                        return;
                    }
                    is = connection.getInputStream();
                    int len;
                    byte[] buffer = new byte[1024];

                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                        if (len <= -1) {
                            break;
                        }
                    }

                    // If the rename fails, the stream completes without unpacking, and the temp
                    // file is deleted in finally.
                    if (tmpFile.renameTo(packFile)) {
                        String zipFileSha1 = FileUtil.getHashByFile("SHA-1", new File(packageFilePath));
                        LogTool.debug("H5PackageManager", "文件下载完成，zipFileSha1 = " + zipFileSha1);
                        // The computed SHA-1 string must equal the manifest hash exactly,
                        // including case. A mismatch skips unpacking, and the zip is still deleted
                        // below.
                        if (StringUtil.isNotNullOrEmpty(zipFileSha1) && zipFileSha1.equals(hash)) {
                            String packageDir = getPackageFilePath();
                            // Each module segment adds one folder: host "h", "a", "b" gives
                            // h5package/h/a/b.
                            if (module != null && module.length > 0) {
                                for (String folder : module) {
                                    packageDir += ("/" + folder);
                                }
                            }
                            packDirFile = new File(packageDir);
                            // Old unpacked files are cleared first, so files dropped from a new
                            // version do not linger beside the new ones.
                            if (packDirFile.exists()) {
                                FileUtil.deleteFiles(packDirFile);
                            }
                            packDirFile.mkdirs();
                            LogTool.debug("H5PackageManager", "packageDir = " + packageDir);
                            if (FileUtil.unzip(packageFilePath, packageDir) && packageItemInfo != null) {
                                // Takes a local snapshot because another thread may replace the
                                // field. Marking the shared info object done and saving the model
                                // makes later walks skip this package and lets parseH5Manifest
                                // carry the flag over.
                                H5PackageModel currentModel = h5PackageModel;
                                if (currentModel != null) {
                                    packageItemInfo.isDownloadDone = true;
                                    AppConfig.setH5Manifest(GsonUtil.toJson(currentModel));

                                    // Tells listeners which unpacked folder changed, so they can
                                    // reload pages served from it.
                                    ReloadWebEvent event = new ReloadWebEvent();
                                    event.offlinePackageUpdatePath = packageDir;
                                    EventBus.getDefault().post(event);
                                }
                            }
                        }

                        // The zip is deleted once it has been handled, whether or not the hash
                        // matched or the unzip succeeded.
                        FileUtil.deleteFile(packageFilePath);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    LogTool.error("H5PackageManager", "error = " + e.toString());
                    subscriber.onError(e);
                } finally {
                    // Clears the busy flag and releases the stream, file and connection on every
                    // path, including the early return for an empty length.
                    isDownloading = false;
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            LogTool.error("H5PackageManager", "exception = " + e.toString());
                        }
                    }

                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            LogTool.error("H5PackageManager", "exception = " + e.toString());
                        }
                    }

                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.delete();
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    // Both success and error post the next walk step, so one failed package does
                    // not stop the walk.
                    @Override
                    public void onCompleted() {
                        isDownloading = false;
                        handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isDownloading = false;
                        handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
                    }

                    @Override
                    public void onNext(Integer vo) {

                    }
                });
    }

    //对比新版本mainfest中版本信息并处理
    public void parseH5Manifest(String h5ManifestStr) {

        String cacheH5ManifestStr = AppConfig.getH5Manifest();
        H5PackageModel cacheH5PackageModel = GsonUtil.parseElement(cacheH5ManifestStr, H5PackageModel.class);
        H5PackageModel h5PackageModel = GsonUtil.parseElement(h5ManifestStr,
                H5PackageModel.class);
        boolean needMerge = false;

        // The new JSON did not parse: fall back to the stored copy. If there is none either, only
        // report the versions of the current in-memory model, if there is one.
        if (h5PackageModel == null) {
            if (cacheH5PackageModel != null) {
                h5PackageModel = cacheH5PackageModel;
            } else {
                if (this.h5PackageModel != null) {
                    uploadPackageVersionRecord();
                }
                return;
            }
        } else {
            //首次启动时直接缓存H5Manifest
            if (TextUtils.isEmpty(cacheH5ManifestStr)) {
                AppConfig.setH5Manifest(h5ManifestStr);
            } else {
                needMerge = true;
            }
        }

        // Keeps the higher top-level version: stored 5 and new 3 give a model version of 5.
        if (cacheH5PackageModel != null && cacheH5PackageModel.version > h5PackageModel.version) {
            h5PackageModel.version = cacheH5PackageModel.version;
        }

        if (needMerge && cacheH5PackageModel != null && cacheH5PackageModel.projects != null && !cacheH5PackageModel.projects.isEmpty()) {
            if (h5PackageModel.projects == null) {
                h5PackageModel.projects = new HashMap<>();
            }
            for (String moduleKey : cacheH5PackageModel.projects.keySet()) {
                Map<String, H5PackageModel.PackageItem> cacheSubMap = cacheH5PackageModel.projects.get(moduleKey);
                if (cacheSubMap == null || cacheSubMap.isEmpty()) {
                    continue;
                }
                Map<String, H5PackageModel.PackageItem> subMap = h5PackageModel.projects.get(moduleKey);
                // A module that exists only in the stored copy is kept whole, so modules missing
                // from the new manifest stay in the model.
                if (subMap == null) {
                    h5PackageModel.projects.put(moduleKey, cacheSubMap);
                    continue;
                }
                for (String subModuleKey : cacheSubMap.keySet()) {
                    H5PackageModel.PackageItem cachePackageItem = cacheSubMap.get(subModuleKey);
                    if (cachePackageItem == null || cachePackageItem.packageInfo == null) {
                        continue;
                    }
                    H5PackageModel.PackageItem packageItem = subMap.get(subModuleKey);
                    if (packageItem == null || packageItem.packageInfo == null) {
                        // An item that exists only in the stored copy, or whose new entry has no
                        // package info, is kept from the stored copy.
                        subMap.put(subModuleKey, cachePackageItem);
                        continue;
                    }
                    // The offline flag always comes from the new manifest, even when the stored
                    // item is the one kept.
                    cachePackageItem.offline = packageItem.offline;
                    // Stored version 4 and new version 3 keep the stored item. Equal versions keep
                    // the new item but copy the stored done flag, so no download is repeated. A
                    // newer version keeps the new item with its own flag, so the walk can fetch
                    // it.
                    if (cachePackageItem.packageInfo.version > packageItem.packageInfo.version) {
                        subMap.put(subModuleKey, cachePackageItem);
                    } else if (cachePackageItem.packageInfo.version == packageItem.packageInfo.version) {
                        packageItem.packageInfo.isDownloadDone = cachePackageItem.packageInfo.isDownloadDone;
                    }
                }
            }
        }

        // Only the merged result needs saving; on first launch the raw JSON was already stored
        // above.
        if (needMerge) {
            AppConfig.setH5Manifest(GsonUtil.toJson(h5PackageModel));
        }
        // Published before the walk starts because the handler reads the field on each step.
        this.h5PackageModel = h5PackageModel;
        if (h5PackageModel.projects != null && !h5PackageModel.projects.isEmpty()) {
            // A fresh outer cursor restarts the walk from the first module.
            moduleKeyIterator = h5PackageModel.projects.keySet().iterator();
            handler.sendEmptyMessage(MESSAGE_CHECK_IF_CAN_LOAD_URL);
        }
    }

    /**
     * Runs the runnable on the same background thread as the walk, in order with its messages.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayInMillis) {
        handler.postDelayed(runnable, delayInMillis);
    }

    //检查原始url是否可用，否则转换url
    public String urlTransform(String originalUrlStr) {

        LogTool.debug("H5PackageManager", "sourceUrl = " + originalUrlStr);

        // With no input or no manifest loaded, there is nothing to map, so the URL is returned as
        // is.
        if (TextUtils.isEmpty(originalUrlStr) || h5PackageModel == null || h5PackageModel.projects == null ||
                h5PackageModel.projects.isEmpty()) {
            return originalUrlStr;
        }

        String destUrlStr = originalUrlStr;

        String packageVersion = "";

        // Local branch: find the file on disk, use index.html for a folder, and fall back to a
        // remote URL when the files are unusable.
        if (originalUrlStr.startsWith("file:")) {
            try {
                URL url = new URL(originalUrlStr);
                String host = url.getHost();
                String path = url.getPath();
                String[] route = path.split("/");
                H5PackageModel.PackageItem packageItem;

                // URLs already under the package root skip this step; any other file URL is first
                // moved into the root using the item's host.
                boolean canUpdateDownload = originalUrlStr.contains("/h5package/");

                if (!canUpdateDownload) {
                    try {
                        H5PackageModel.PackageItem gotPackageItem;
                        if (h5PackageModel.projects.get(route[1]) != null) {
                            gotPackageItem = h5PackageModel.projects.get(route[1]).get(route[2]);
                        } else {
                            gotPackageItem = null;
                        }

                        if (gotPackageItem != null) {
                            host = new URL(gotPackageItem.url).getHost();
                            String params = "";
                            try {
                                // Params is whatever follows the path in the raw string, such as
                                // "?x=1" or "#/p".
                                params = originalUrlStr.substring(originalUrlStr.indexOf(path) + path.length(), originalUrlStr.length());
                            } catch (Exception e) {
                            }
                            String filePath = getPackageFilePath() + "/" + host + path + params;
                            destUrlStr = "file://" + filePath;
                            LogTool.debug("H5PackageManager", "fullSourceUrl = " + destUrlStr);
                            url = new URL(destUrlStr);
                            host = url.getHost();
                            path = url.getPath();
                            route = path.split("/");
                        }
                    } catch (Exception e) {
                        LogTool.error("H5PackageManager", "exception = " + e.toString());
                    }
                }

                // 本地文件存在，或目录下存在index.html
                boolean fileAvailable;
                // The file counts as available when it is a plain file, or a folder that holds
                // index.html. In the folder case, the URL is pointed at that index.html.
                File originalFile = new File(path);
                if (originalFile.exists()) {
                    if (originalFile.isDirectory()) {
                        String filePath;
                        if (path.endsWith("/")) {
                            filePath = path + "index.html";
                        } else {
                            filePath = path + "/index.html";
                        }
                        File file = new File(filePath);
                        if (file.exists()) {
                            String params = "";
                            try {
                                params = destUrlStr.substring(destUrlStr.indexOf(path) + path.length(), destUrlStr.length());
                            } catch (Exception e) {
                                LogTool.error("H5PackageManager", "exception = " + e.toString());
                            }
                            destUrlStr = "file://" + filePath + params;

                            try {
                                url = new URL(destUrlStr);
                                host = url.getHost();
                                path = url.getPath();
                                route = path.split("/");
                            } catch (Exception e) {
                                LogTool.error("H5PackageManager", "exception = " + e.toString());
                            }
                            fileAvailable = true;
                        } else {
                            fileAvailable = false;
                        }
                    } else {
                        fileAvailable = true;
                    }
                } else {
                    fileAvailable = false;
                }
                LogTool.debug("H5PackageManager", "host = " + host + ", path = " + path);
                // Base is the number of parts the root splits into. For a root "/c/h5package",
                // split gives ["", "c", "h5package"], so base is 3. In "/c/h5package/h/a/b/x",
                // route[3] is host "h", route[4] is module "a" and route[5] is sub-module "b".
                int base = getPackageFilePath().split("/").length;
                packageItem = null;
                if (h5PackageModel != null && h5PackageModel.projects != null &&
                        h5PackageModel.projects.get(route[base + 1]) != null) {
                    packageItem = h5PackageModel.projects.get(route[base + 1]).get(route[base + 2]);
                }

                if (packageItem != null) {
                    String filePath = getPackageFilePath() + "/" + route[base] + "/" + route[base + 1] + "/"
                            + route[base + 2];

                    File file = new File(filePath);
                    // Falls back to the item's remote URL plus params when the local file or the
                    // package folder is missing, or the item has no package info or is not
                    // offline. Otherwise the local URL is kept.
                    if (!fileAvailable || packageItem.packageInfo == null ||
                            !packageItem.offline || !file.exists() || !file.isDirectory()) {
                        String params = "";
                        try {
                            params = destUrlStr.substring(destUrlStr.indexOf(path) + path.length(), destUrlStr.length());
                        } catch (Exception e) {
                            LogTool.error("H5PackageManager", "exception = " + e.toString());
                        }
                        destUrlStr = packageItem.url + params;

                        LogTool.debug("H5PackageManager", "urlTransform = " + destUrlStr + ", params = " + params);
                        return destUrlStr;
                    }

                } else if (!fileAvailable) {
                    String params = "";
                    try {
                        params = destUrlStr.substring(destUrlStr.indexOf(path) + path.length(), destUrlStr.length());
                    } catch (Exception e) {
                        LogTool.error("H5PackageManager", "exception = " + e.toString());
                    }

                    if (route.length > base + 3 && !TextUtils.isEmpty(route[base + 3])) {
                        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                            destUrlStr = "http://" + route[base] + "/" + route[base + 1] + "/" + route[base + 2] + "/" + route[base + 3] + params;
                        } else {
                            destUrlStr = "https://" + route[base] + "/" + route[base + 1] + "/" + route[base + 2] + "/" + route[base + 3] + params;
                        }
                    } else {
                        if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                            destUrlStr = "http://" + route[base] + "/" + route[base + 1] + "/" + route[base + 2] + params;
                        } else {
                            destUrlStr = "https://" + route[base] + "/" + route[base + 1] + "/" + route[base + 2] + params;
                        }
                    }
                    LogTool.debug("H5PackageManager", "urlTransform = " + destUrlStr);
                    return destUrlStr;
                }

            } catch (Exception e) {
                // Any exception here returns destUrlStr as it stood at that point, which may
                // already be rewritten.
                LogTool.error("H5PackageManager", e.toString());
            }

        } else {
            try {
                URL url = new URL(originalUrlStr);
                String host = url.getHost();
                String path = url.getPath();
                LogTool.debug("H5PackageManager", "host = " + host + ", path = " + path);
                // For "/a/b/page", route[1] and route[2] are the module and sub-module keys. A
                // shorter path throws, and the URL is returned unchanged.
                String[] route = path.split("/");
                if (h5PackageModel != null && h5PackageModel.projects != null &&
                        h5PackageModel.projects.get(route[1]) != null) {

                    H5PackageModel.PackageItem packageItem = h5PackageModel.projects.get(route[1])
                            .get(route[2]);
                    if (packageItem != null && packageItem.packageInfo != null && packageItem.offline) {//加载离线包
                        // A package that is not yet marked done leaves the original URL in place.
                        if (packageItem.packageInfo.isDownloadDone) {
                            packageVersion = packageItem.packageInfo.version + "";
                            String packageDir = getPackageFilePath();

                            // The entry path is root/host/module/sub-module/entry, which matches
                            // the folders the downloader unzips to.
                            String entryFilePath = packageDir + "/" + host + "/" + route[1] + "/" + route[2] +
                                    "/" + packageItem.entry;
                            File file = new File(entryFilePath);

                            LogTool.debug("H5PackageManager", "h5PackageModel: " + packageItem.url + " entry:"
                                    + packageItem.entry + " exists:" + file.exists());
                            if (file.exists() && !file.isDirectory()) {

                                String filePath = packageDir + "/" + host + "/" + route[1] + "/" + route[2];

                                LogTool.debug("H5PackageManager", "filePath = " + filePath);

                                File folder = new File(filePath);

                                // The package folder is missing: report it and keep the remote
                                // URL.
                                if (!folder.exists() || !folder.isDirectory()) {
                                    String folderStr = "离线文件路径不存在1, filePath = " + folder.getPath() + ", packageVersion = " + packageVersion;
                                    LogTool.error("H5PackageManager", folderStr);
                                    StatisticsHelper.getInstance().uploadBussinessResult("offlinePackageError", "0", 0, folderStr, "file not exists1: " + folder.getPath());
                                } else {
                                    String params = "";
                                    try {
                                        params = originalUrlStr.substring(originalUrlStr.indexOf(path) + path.length(), originalUrlStr.length());
                                        // A third segment other than "home" or "index.html"
                                        // becomes a hash route. For example, "/a/b/detail?x=1"
                                        // gives entry + "#/detail" + "?x=1".
                                        if (route.length > 3
                                                && !TextUtils.isEmpty(route[3])
                                                && !"home".equals(route[3]) && !"index.html".equals(route[3])) {
                                            entryFilePath = entryFilePath + "#/" + route[3];
                                        }
                                        entryFilePath = entryFilePath + params;
                                    } catch (Exception e) {
                                        LogTool.error("H5PackageManager", "exception = " + e.toString());
                                    }

                                    destUrlStr = "file://" + entryFilePath;
                                }
                            } else {
                                // The entry file is missing. When a manifest is stored, the code
                                // looks at the root folder to decide how much state to drop, and
                                // it reports the case below.
                                String folderStr = "离线文件路径不存在2, filePath = " + file.getPath() + ", packageVersion = " + packageVersion;
                                LogTool.error("H5PackageManager", folderStr);
                                String zipType = "file not exists2: ";
                                if (!TextUtils.isEmpty(AppConfig.getH5Manifest())) {
                                    File h5FilePackageDir = new File(packageDir);
                                    if (!h5FilePackageDir.exists()) {
                                        // The root is gone, so the in-memory model and the stored
                                        // manifest are both cleared. Later calls then return URLs
                                        // unchanged, and the next parseH5Manifest stores the new
                                        // manifest fresh.
                                        h5PackageModel = null;
                                        AppConfig.setH5Manifest("");
                                        zipType = "file not exists2（h5package目录不存在）: ";
                                        LogTool.error("H5PackageManager", "离线缓存被清理，程序清理manifest缓存，下次启动重新创建离线缓存");
                                    } else {
                                        File[] h5FilePackageList = h5FilePackageDir.listFiles();
                                        if (h5FilePackageList == null || h5FilePackageList.length == 0) {
                                            h5PackageModel = null;
                                            AppConfig.setH5Manifest("");
                                            zipType = "file not exists2（h5package目录存在但内容为空）: ";
                                            LogTool.error("H5PackageManager", "离线缓存目录存在但内容为空，程序清理manifest缓存，下次启动重新创建离线缓存");
                                        } else {
                                            zipType = "file not exists2（h5package目录存在且内容不为空，目标HTML文件缺失）: ";
                                            LogTool.error("H5PackageManager", "离线缓存目录存在且内容不为空");

                                            try {
                                                String cacheH5PackageModelStr = AppConfig.getH5Manifest();
                                                if (!TextUtils.isEmpty(cacheH5PackageModelStr)) {
                                                    H5PackageModel cacheH5PackageModel = GsonUtil.parseElement(cacheH5PackageModelStr, H5PackageModel.class);
                                                    if (cacheH5PackageModel != null && cacheH5PackageModel.projects != null &&
                                                            cacheH5PackageModel.projects.get(route[1]) != null) {
                                                        // Only this module is dropped: its entry is set to
                                                        // null and saved, and the result is adopted as the
                                                        // model. The walk treats a null module as empty, and
                                                        // lookups for it return null, so its URLs stay
                                                        // remote.
                                                        cacheH5PackageModel.projects.put(route[1], null);
                                                        AppConfig.setH5Manifest(GsonUtil.toJson(cacheH5PackageModel));
                                                        h5PackageModel = cacheH5PackageModel;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                LogTool.error("H5PackageManager", "exception = " + e.toString());
                                            }

                                        }
                                    }
                                }

                                StatisticsHelper.getInstance().uploadBussinessResult("offlinePackageError", "0", 0, folderStr, zipType + file.getPath());
                            }
                        }

                    } else {
                        // Items that are not offline, or have no package info, keep the original
                        // URL.
                        if (packageItem != null) {
                            LogTool.debug("H5PackageManager", "offline = " + packageItem.offline);
                        }
                        LogTool.debug("H5PackageManager", "urlTransform = " + destUrlStr);
                        return destUrlStr;
                    }
                }
            } catch (Exception e) {
                LogTool.error("H5PackageManager", e.toString());
            }
        }

        // Reached after a local rewrite, a URL left as is, or a caught exception; packageVersion
        // is set only when a downloaded package was found.
        LogTool.debug("H5PackageManager", "urlTransform = " + destUrlStr + ", packageVersion = " + packageVersion);
        return destUrlStr;
    }

}
