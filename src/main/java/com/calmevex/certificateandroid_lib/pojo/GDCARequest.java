/*
 * Wraps any entity in a request envelope that carries the current time, and returns the envelope
 * as JSON.
 */
package com.calmevex.certificateandroid_lib.pojo;

import com.calmevex.certificateandroid_lib.utils.DateUtils;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;

/**
 * 请求报文：业务数据加请求时间，例如 {"requestTime":"20240101120000","data":{...}}
 */
public class GDCARequest {
    private String requestTime;
    private Object data;

    /**
     * @return 报文 JSON
     */
    public String combine(Object entity) {
        // The pattern yields 14 digits with no separators. Both fields are overwritten on each
        // call, so the envelope always carries the latest entity and time.
        requestTime = DateUtils.getCurrentTime("yyyyMMddHHmmss");
        data = entity;
        return GDCAJsonUtils.toJson(this);
    }
}
