package com.melledex.zytx.http.response.user;

import java.util.List;

/**
 * 客户经理信息
 */
public class FindCustomerManagerModel {

    private boolean success;
    private List<ResultBean> result;

    public boolean isSuccess() {
        return success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String name;
        private String phone;
        private String email;
        // 状态，在职为 "Active"
        private String sales_status;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getSales_status() {
            return sales_status;
        }
    }
}
