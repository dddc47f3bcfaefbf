package com.melledex.zytx.http.response.user;

public class AttendStatusModel {
    public boolean success;
    public AttendResult result;
    public String errorCode;
    public String errorMsg;
    /**
     * AttendResult is non-static, so it needs an outer instance; attendStatus takes one of T, P,
     * S, F, A or B.
     */
    public class AttendResult {
        public String attendId;
        public String virtualUrl;
        public String attendStatus; //T：account opened（查不到用户），P：pending auditing（开户审核中），S：account statement verification completed（对账单审核成功），
                                    // F：account statement verification failed（对账单审核失败），A：application for trading, custodian（申请交易、托管），B：success in applying for trading(申请交易成功)
        public String promotionCode;
    }
}
