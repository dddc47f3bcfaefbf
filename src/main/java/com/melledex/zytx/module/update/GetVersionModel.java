/*
 * Wraps a version-check response made of a success flag plus a nested ResultBean that carries the
 * download URL, message, version text and numeric version code. Callers read validity through
 * getIsSuccess, which combines the raw flag with checks on the result's fields.
 */
package com.melledex.zytx.module.update;

import android.text.TextUtils;

public class GetVersionModel {

    private boolean success;
    private ResultBean result;

    /**
     * Returns the stored flag only when result exists, the URL and version text are both non-empty
     * and versionCode is at least 1; for example, success true with versionCode 0 still yields
     * false.
     */
    public boolean getIsSuccess() {
        if (result == null) {
            return false;
        }

        if (!TextUtils.isEmpty(result.getDownloadUrl())
                && !TextUtils.isEmpty(result.getVersion()) && result.getVersionCode() >= 1) {
            return success;
        }
        return false;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ResultBean {

        private String downloadUrl;
        private String message;
        private String version;
        private long versionCode;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMessage() {
            return message;
        }

        public String getVersion() {
            return version;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }
    }
}
