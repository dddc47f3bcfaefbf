/*
 * Gson target for the server's reply envelope; HttpResponseHandler checks result against
 * SUCCESS_CODE and passes message and data on.
 */
package cert.hk.cmbi.com.cmbihkcert.http;

import com.google.gson.JsonElement;

public class HttpResponseModel {
    /**
     * http请求-返回结果模板
     */

    /**
     * 数据请求结果：1成功；其它失败
     */
    public int result;
    /**
     * 数据请求消息提示
     */
    public String message;
    /**
     * Json字符串
     */
    public JsonElement data;

    public String version;
}
