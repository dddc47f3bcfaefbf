package cert.hk.cmbi.com.cmbihkcert.http;

public class ServerApiConstants {
    public static final String KAPIHost = "http://203.0.113.10";
    public static final String KAPIHostForWeb = "http://203.0.113.10";
    public static final String APIHostForCert = "https://cert-api.example";    //实名制认证域名

    public static final String SERVER_URL = KAPIHost + "/app";
    public static final String SERVER_WEB_URL = KAPIHostForWeb;

    public static final String USERAGENT_NAME = "zyapp";

    public static final int SUCCESS_CODE = 1;

    //实名制照片，签名，视频上传
    public static final String UPLOAD_PHOTO_URL = APIHostForCert + "/api/table/face";
    public static final String UPLOAD_SIGN_URL = APIHostForCert + "/api/table/sign";
    public static final String UPLOAD_VIDEO_URL = APIHostForCert + "/api/table/video";

    // 交易地址
    public static final String KJiaoYiAddressForHttp = "http://trade-data.example/";
}
