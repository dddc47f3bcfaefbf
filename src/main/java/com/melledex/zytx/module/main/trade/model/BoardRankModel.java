/*
 * A Gson-mapped response envelope with errorCode, errorMsg, a success flag and a list of ResultDTO
 * entries. Each entry has a board code, name, type, change rate and factor. Fields are private and
 * bound by @SerializedName, so renaming a Java field leaves the JSON keys unchanged. Access goes
 * through getters and setters.
 */
package com.melledex.zytx.module.main.trade.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BoardRankModel {

    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorMsg")
    private String errorMsg;
    @SerializedName("result")
    private List<ResultDTO> result;
    @SerializedName("success")
    private Boolean success;

    /**
     * Returns the String field typed as Object, so callers must cast it or call toString to use it
     * as text.
     */
    public Object getErrorCode() {
        return errorCode;
    }

    /**
     * Uses the same Object typing as getErrorCode.
     */
    public Object getErrorMsg() {
        return errorMsg;
    }

    /**
     * This is null when the JSON has no result key, since Gson leaves absent fields unset.
     */
    public List<ResultDTO> getResult() {
        return result;
    }

    /**
     * This boxed Boolean is null when success is absent, so unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(List<ResultDTO> result) {
        this.result = result;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public static class ResultDTO {
        @SerializedName("boardCode")
        private String boardCode;
        @SerializedName("boardName")
        private String boardName;
        @SerializedName("boardType")
        private String boardType;
        /**
         * Boxed Double and Long stay null for absent keys rather than defaulting to zero.
         */
        @SerializedName("changeRate")
        private Double changeRate;
        @SerializedName("factor")
        private Long factor;

        public String getBoardCode() {
            return boardCode;
        }

        public String getBoardName() {
            return boardName;
        }

        public String getBoardType() {
            return boardType;
        }

        public Double getChangeRate() {
            return changeRate;
        }

        public Long getFactor() {
            return factor;
        }

        public void setBoardCode(String boardCode) {
            this.boardCode = boardCode;
        }

        public void setBoardName(String boardName) {
            this.boardName = boardName;
        }

        public void setBoardType(String boardType) {
            this.boardType = boardType;
        }

        public void setChangeRate(Double changeRate) {
            this.changeRate = changeRate;
        }

        public void setFactor(Long factor) {
            this.factor = factor;
        }
    }
}
