/*
 * Maps a JSON response of recognised securities onto Java fields. Gson fills each annotated field
 * from the key named in @SerializedName. The top level carries success, error and message values
 * plus a result list, and each ResultDTO entry holds a code, name and type, plus three fields for
 * client-side use.
 */
package com.melledex.zytx.module.stock.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StockOcrResultModel {
    /**
     * errorCode : null
     * errorMsg : null
     * result : [{"code":"00700","name":"腾讯控股","type":"10"},{"code":"9626","name":"哔哩哔哩-SW","type":"10"}]
     * returnMsg : null
     * success : true
     */

    @SerializedName("errorCode")
    private Object errorCode;
    /**
     * The error and message fields are typed Object, so Gson fills them with whatever JSON type
     * arrives (null, string, Double or a map), and callers must check the type before using one.
     */
    @SerializedName("errorMsg")
    private Object errorMsg;
    @SerializedName("returnMsg")
    private Object returnMsg;
    /**
     * Boxed Boolean stays null when the key is missing. Unboxing it in an if without a null check
     * throws NullPointerException.
     */
    @SerializedName("success")
    private Boolean success;
    @SerializedName("result")
    private List<ResultDTO> result;

    public Object getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Object errorCode) {
        this.errorCode = errorCode;
    }

    public Object getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(Object errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(Object returnMsg) {
        this.returnMsg = returnMsg;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<ResultDTO> getResult() {
        return result;
    }

    public void setResult(List<ResultDTO> result) {
        this.result = result;
    }

    /**
     * One recognised security in the result list. Gson fills code, name and type, and the
     * remaining fields are set by the client.
     */
    public static class ResultDTO {
        /**
         * code : 00700
         * name : 腾讯控股
         * type : 10
         */

        @SerializedName("code")
        private String code;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;
        private String flagName;
        private String flag;

        /**
         * The class has an implicit no-argument constructor, so Gson creates it with the default 1
         * in place. A response without this key leaves it at 1.
         */
        private int selectStatus = 1;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFlagName() {
            return flagName;
        }

        public void setFlagName(String flagName) {
            this.flagName = flagName;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        @Override
        public String toString() {
            // Leaves out flagName, flag and selectStatus, so logs of a ResultDTO do not show
            // selection state.
            return "ResultDTO{" +
                    "code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        public int getSelectStatus() {
            return selectStatus;
        }

        public void setSelectStatus(int selectStatus) {
            this.selectStatus = selectStatus;
        }
    }
}
