/*
 * Gson mapping for a user app-config response: an envelope of error code, error message, success
 * flag and a nested result, each readable and writable through accessors. The nested ResultBean
 * binds four upper-case JSON keys; two are public fields with no accessors, and two are private
 * fields behind getters and setters.
 */
package com.melledex.zytx.module.setting.model;

import com.google.gson.annotations.SerializedName;

public class GetUserAppConfigModel {

    private String errorCode;
    private String errorMsg;
    private ResultBean result;
    private boolean success;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ResultBean {

        @SerializedName("NEWS_CONFIG")
        public String NEWS_CONFIG;
        @SerializedName("ZDF_COLOR")
        private String zDF_COLOR;
        @SerializedName("CMBI_LANG")
        private String cMBI_LANG;
        @SerializedName("US_PRICE_CONFIG")
        public String US_PRICE_CONFIG;

        public String getCMBI_LANG() {
            return cMBI_LANG;
        }

        public String getZDF_COLOR() {
            return zDF_COLOR;
        }

        public void setCMBI_LANG(String cMBI_LANG) {
            this.cMBI_LANG = cMBI_LANG;
        }

        public void setZDF_COLOR(String zDF_COLOR) {
            this.zDF_COLOR = zDF_COLOR;
        }
    }
}
