/*
 * Holds the server base addresses, the endpoint URLs built from them, the User-Agent name and the
 * result code that marks success. Each host passes through localServer while the class
 * initialises, so the zytx.server property must be set before this class is first used.
 */
package cert.hk.cmbi.com.cmbihkcert.http;

public class ServerApiConstants {
    public static final String KAPIHost = localServer("http://203.0.113.10");
    public static final String KAPIHostForWeb = localServer("http://203.0.113.10");
    public static final String APIHostForCert = localServer("https://cert-api.example");    //实名制认证域名

    public static final String SERVER_URL = KAPIHost + "/app";
    public static final String SERVER_WEB_URL = KAPIHostForWeb;

    public static final String USERAGENT_NAME = "zyapp";

    /**
     * Compared with HttpResponseModel.result to decide whether a reply counts as success.
     */
    public static final int SUCCESS_CODE = 1;

    //实名制照片，签名，视频上传
    public static final String UPLOAD_PHOTO_URL = APIHostForCert + "/api/table/face";
    public static final String UPLOAD_SIGN_URL = APIHostForCert + "/api/table/sign";
    public static final String UPLOAD_VIDEO_URL = APIHostForCert + "/api/table/video";

    // 交易地址
    public static final String KJiaoYiAddressForHttp = localServer("http://trade-data.example/");

    /**
     * Run setting: -Dzytx.server=HOST:PORT (for example 127.0.0.1:8080) points the hosts above at a
     * server on this machine over plain http, keeping each path.
     */
    public static String localServer(String url) {
        String localServer = System.getProperty("zytx.server");
        if (localServer == null || localServer.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", "http://" + localServer);
    }
}
