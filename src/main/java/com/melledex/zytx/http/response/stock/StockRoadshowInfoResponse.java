package com.melledex.zytx.http.response.stock;

/**
 * 个股路演信息
 */
public class StockRoadshowInfoResponse {

    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        // 路演id
        private int activeId;
        // 路演标题
        private String title;
        // 开始时间（毫秒）
        private long beginTime;
        // 0 预约中，1 直播中，2 已结束
        private int status;

        public int getActiveId() {
            return activeId;
        }

        public String getTitle() {
            return title;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public int getStatus() {
            return status;
        }
    }
}
