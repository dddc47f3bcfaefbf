/*
 * Response envelope with status and error fields, success starting false, and the payload kept as
 * a raw JSON tree.
 */
package com.melledex.zytx.http.response;

import com.google.gson.JsonElement;

public class HttpResponseModel {
    public boolean success = false;
    public int result;
    public String errorCode;
    public String errorMsg;
    public String version;
    public String message;
    public JsonElement data;
}
