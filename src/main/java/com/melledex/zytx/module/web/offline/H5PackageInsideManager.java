/*
 * Installs the H5 packages bundled in the app assets and then starts the network manifest fetch.
 * loadInsideH5Package runs on H5PackageManager's posted task. It picks the asset folder (varied by
 * server setting only in DEBUG builds) and compares the stored manifest from AppConfig with the
 * bundled manifest.json. parseInsideH5Manifest runs when nothing is stored, when the bundled
 * version is higher, or when versions match and the bundled copy has more projects. That method
 * makes the bundled model current in H5PackageManager and persists it. For each package it then
 * either keeps the stored state or unzips the asset zip into a host/path directory, marks it done
 * and saves the manifest again. Whatever happens, a delayed task finally calls
 * H5OfflinePresenter.getManifest.
 */
package com.melledex.zytx.module.web.offline;

import android.text.TextUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.web.H5PackageModel;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * H5 package inside manager
 */

public class H5PackageInsideManager {

    /**
     * Holds no state. The current model lives in the H5PackageManager singleton and the persisted
     * manifest in AppConfig.
     */
    public H5PackageInsideManager() {
    }

    /**
     * 解析H5内置Manifest
     *
     * @param response          响应数据
     * @param oldH5PackageModel 旧版数据
     */
    private void parseInsideH5Manifest(final String response, final H5PackageModel oldH5PackageModel) {
        H5PackageModel newH5PackageModel = GsonUtil.parseElement(response, H5PackageModel.class);
        // A manifest that does not parse, or has no projects, leaves both the in-memory and the
        // stored manifest untouched.
        if (newH5PackageModel == null
                || newH5PackageModel.projects == null || newH5PackageModel.projects.isEmpty()) {
            return;
        }

        // The bundled model replaces the current one and is stored as raw text before any unzip.
        // Packages only get their done flag stored after they are handled below.
        H5PackageManager.getInstance().h5PackageModel = newH5PackageModel;
        AppConfig.setH5Manifest(response);
        for (String project : newH5PackageModel.projects.keySet()) {
            Map<String, H5PackageModel.PackageItem> packageItemMap = newH5PackageModel.projects.get(project);
            if (packageItemMap == null || packageItemMap.isEmpty()) {
                continue;
            }

            for (String packageKey : packageItemMap.keySet()) {
                H5PackageModel.PackageItem packageItem = packageItemMap.get(packageKey);
                if (packageItem != null) {
                    try {
                        // Stored state is compared only when the stored model has the same project
                        // and the same package key.
                        if (oldH5PackageModel != null && oldH5PackageModel.projects != null) {
                            Map<String, H5PackageModel.PackageItem> oldPackageItemMap = oldH5PackageModel.projects.get(project);
                            if (oldPackageItemMap != null) {
                                H5PackageModel.PackageItem oldPackageItem = oldPackageItemMap.get(packageKey);
                                if (oldPackageItem != null) {
                                    if (oldPackageItem.packageInfo != null && packageItem.packageInfo != null) {
                                        // When the versions match and the stored entry is finished,
                                        // nothing is unpacked again and the finished flag is carried
                                        // into the new model. When the stored version is newer, for
                                        // example stored 3 against bundled 2, the stored entry is
                                        // kept in the new model and nothing is unpacked.
                                        if (oldPackageItem.packageInfo.version == packageItem.packageInfo.version) {
                                            // When versions match but the stored entry is not
                                            // done, or either packageInfo is null, control falls
                                            // through to unzipping.
                                            if (oldPackageItem.packageInfo.isDownloadDone) {
                                                packageItem.packageInfo.isDownloadDone = true;
                                                // The whole model is saved after each change, so
                                                // flags already set survive if a later package
                                                // throws.
                                                AppConfig.setH5Manifest(GsonUtil.toJson(newH5PackageModel));
                                                continue;
                                            }
                                        } else if (oldPackageItem.packageInfo.version > packageItem.packageInfo.version) {
                                            // Putting a key that is already present only replaces
                                            // its value, so the keySet loop carries on.
                                            packageItemMap.put(packageKey, oldPackageItem);
                                            AppConfig.setH5Manifest(GsonUtil.toJson(newH5PackageModel));
                                            continue;
                                        }
                                    }
                                }
                            }
                        }

                        // Reached for new packages, for bundled versions newer than stored ones,
                        // and for unfinished entries of the same version.
                        URL url;
                        String fileName;
                        // A null or malformed url throws here. The outer catch logs it and the
                        // package is skipped.
                        url = new URL(packageItem.url);
                        String host = url.getHost();
                        String path = url.getPath();
                        // From here packageInfo must be non-null. Otherwise this throws into the
                        // outer catch and the package is skipped.
                        LogTool.debug(TAG, "host = " + host + ", path = " + path + " zipFileHash=" + packageItem.packageInfo.hash);
                        // The URL path begins with "/", so the first element is empty. For example
                        // "/a/b/index.html" splits to ["", "a", "b", "index.html"]. A path with
                        // fewer than two segments throws at the index below and is skipped.
                        String[] packageNames = path.split("/");
                        if (!TextUtils.isEmpty(packageItem.packageInfo.name)) {
                            // For example, name "home" gives "home.zip", which is looked up in the
                            // asset folder.
                            fileName = packageItem.packageInfo.name + ".zip";
                        } else {
                            // Entries without a usable download URL are skipped silently
                            try {
                                // Takes the last segment, so ".../x/pkg.zip" gives "pkg.zip".
                                fileName = packageItem.packageInfo.downloadUrl.substring(packageItem.packageInfo.downloadUrl.lastIndexOf("/") + 1);
                            } catch (Exception e) {
                                continue;
                            }
                        }

                        // For example, host h and path "/a/b/..." give <package root>/h/a/b.
                        String packageDirPath = H5PackageManager.getPackageFilePath() + "/" + host + "/" + packageNames[1] + "/" + packageNames[2];
                        File packageDir = new File(packageDirPath);
                        // Old contents are removed so files from an earlier unpack do not mix with
                        // the new ones.
                        if (packageDir.exists()) {
                            FileUtil.deleteFiles(packageDir);
                        }
                        packageDir.mkdirs();
                        LogTool.debug(TAG, "packageDir = " + packageDirPath);

                        // Same choice as in loadInsideH5Package. Release builds always use prod.
                        // PRE, PROD and any unmatched setting keep prod.
                        String dirPath = "h5Package/prod/";
                        try {
                            if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                                int serverAddressSetting = AppConfig.getServerAddressSetting(AppContext.appContext);
                                if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.UAT.hostIndex) {
                                    dirPath = "h5Package/uat/";
                                } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.DEV.hostIndex) {
                                    dirPath = "h5Package/dev/";
                                } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.PRE.hostIndex) {
                                    dirPath = "h5Package/prod/";
                                } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.PROD.hostIndex) {
                                    dirPath = "h5Package/prod/";
                                } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.TEST.hostIndex) {
                                    dirPath = "h5Package/test/";
                                }
                            }

                            boolean isSuccess = false;
                            String extDirPath = FileUtil.getExternalOrInternalCacheDir(AppContext.appContext).getPath() + "/cmbizy/h5";
                            File tempH5Dir = new File(extDirPath);
                            if (!tempH5Dir.exists()) {
                                tempH5Dir.mkdirs();
                            }
                            // The zip is first copied to the external cache, or to the internal cache
                            // when external storage is unavailable. The temporary copy is
                            // deleted only after it unzips successfully.
                            String filePath = extDirPath + "/" + fileName;
                            File tempH5ZipFile = new File(filePath);
                            // A leftover file from an earlier run is removed before copying.
                            if (tempH5ZipFile.exists()) {
                                tempH5ZipFile.delete();
                            }

                            // If the copy fails, or unzipping the copy fails, the zip is unzipped
                            // straight from a fresh asset stream.
                            if (FileUtil.copy(AppContext.appContext.getAssets().open(dirPath + fileName), filePath)) {
                                isSuccess = FileUtil.unzip(filePath, packageDirPath);
                                if (isSuccess) {
                                    tempH5ZipFile = new File(filePath);
                                    if (tempH5ZipFile.exists()) {
                                        tempH5ZipFile.delete();
                                    }
                                } else {
                                    isSuccess = FileUtil.unzip(AppContext.appContext.getAssets().open(dirPath + fileName), packageDirPath);
                                }
                            } else {
                                isSuccess = FileUtil.unzip(AppContext.appContext.getAssets().open(dirPath + fileName), packageDirPath);
                            }

                            // The done flag is set only on success. A failed package stays
                            // unfinished in the manifest saved earlier.
                            if (isSuccess) {
                                packageItem.packageInfo.isDownloadDone = true;
                                AppConfig.setH5Manifest(GsonUtil.toJson(newH5PackageModel));
                            }
                        } catch (Exception e) {
                            // Reached when the asset zip cannot be opened, for example when it is
                            // not bundled. The package stays unfinished.
                            LogTool.debug(TAG, "内置压缩包不存在, fileName = " + fileName);
                        }
                    } catch (Exception e) {
                        LogTool.error(TAG, e.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns at once. All the work runs in the Runnable given to H5PackageManager.post.
     */
    public void loadInsideH5Package() {

        H5PackageManager.getInstance().post(new Runnable() {
            @Override
            public void run() {

                try {
                    String dirPath = "h5Package/prod/";
                    if (com.melledex.zytx.utils.log.LogTool.DEBUG) {
                        int serverAddressSetting = AppConfig.getServerAddressSetting(AppContext.appContext);
                        if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.UAT.hostIndex) {
                            dirPath = "h5Package/uat/";
                        } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.DEV.hostIndex) {
                            dirPath = "h5Package/dev/";
                        } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.PRE.hostIndex) {
                            dirPath = "h5Package/prod/";
                        } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.PROD.hostIndex) {
                            dirPath = "h5Package/prod/";
                        } else if (serverAddressSetting == ServerApiConstants.ServiceSettingEnum.TEST.hostIndex) {
                            dirPath = "h5Package/test/";
                        }
                    }

                    H5PackageModel oldH5PackageModel;
                    String responseString = AppConfig.getH5Manifest();
                    // Yields null when nothing has been stored yet or the text does not parse,
                    // which selects the first-install branch.
                    oldH5PackageModel = GsonUtil.parseElement(responseString, H5PackageModel.class);
                    if (oldH5PackageModel == null) {
                        // First-install path: with a null old model, every bundled package is
                        // unzipped.
                        InputStream inputStream = AppContext.appContext.getAssets().open(dirPath + "manifest.json");
                        if (inputStream != null) {
                            byte[] data = FileUtil.readFileBytes(inputStream);
                            // Decodes with the platform default charset, which is UTF-8 on
                            // Android.
                            String strManifest = new String(data);
                            parseInsideH5Manifest(strManifest, oldH5PackageModel);
                        }
                    } else {
                        // The stored model becomes current first, so it stays current when the
                        // bundled manifest is not newer.
                        H5PackageManager.getInstance().h5PackageModel = oldH5PackageModel;

                        String strManifest = null;
                        InputStream inputStream = AppContext.appContext.getAssets().open(dirPath + "manifest.json");
                        if (inputStream != null) {
                            byte[] data = FileUtil.readFileBytes(inputStream);
                            strManifest = new String(data);
                        }

                        if (strManifest != null) {
                            H5PackageModel newH5PackageModel = GsonUtil.parseElement(strManifest, H5PackageModel.class);
                            if (newH5PackageModel != null) {
                                // Example: stored 5 against bundled 6 reparses. Equal version 5
                                // with 4 bundled projects against 3 stored reparses. Fewer or
                                // equal projects keep the stored model.
                                if (newH5PackageModel.version > oldH5PackageModel.version) {
                                    parseInsideH5Manifest(strManifest, oldH5PackageModel);
                                } else if (newH5PackageModel.version == oldH5PackageModel.version) {
                                    if (newH5PackageModel.projects != null && oldH5PackageModel.projects != null) {
                                        if (newH5PackageModel.projects.size() > oldH5PackageModel.projects.size()) {
                                            parseInsideH5Manifest(strManifest, oldH5PackageModel);
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as a missing manifest.json asset, is only logged. The
                    // finally block still runs.
                    LogTool.error(TAG, e.toString());
                } finally {
                    // 获取网络H5Manifest
                    H5PackageManager.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs for every outcome of the code above, so the network manifest is
                            // always requested after the bundled packages are handled.
                            new H5OfflinePresenter().getManifest();
                        }
                    }, 666);
                }

            }
        });
    }

    /**
     * Log tag for this class.
     */
    private static final String TAG = "H5PackageInsideManager";
}
