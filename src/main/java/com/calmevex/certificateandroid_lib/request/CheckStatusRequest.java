package com.calmevex.certificateandroid_lib.request;

/**
 * 业务状态查询：请求报文之外没有别的参数
 */
public class CheckStatusRequest {
}
