/*
 * Holds activity request codes, the intent extra key for IntentTransformer and the app's root
 * folder on external storage.
 */
package cert.hk.cmbi.com.cmbihkcert.base;

import cert.hk.cmbi.com.cmbihkcert.utils.DirectoryLoader;

import java.io.File;

public class AppConstant {

    /* 调用相机拍照请求码 */
    public static final int REQUEST_CODE_TAKE_PICTURE = 1;

    /* 扩展sd卡标识符 */
    private static final int SD_CARD_TAG = 0;

    /* 扩展sd卡下的根目录路径 */
    public static String FILE_ROOT_PATH = DirectoryLoader.getExtSDCardPaths().get(SD_CARD_TAG) + File.separator + "cmbizy" + File.separator + "openAccount";

    /* 数据传输参数 */
    public static String INTENT_TRANS_PARAMS = "intent_trans_params";

    /* 视频录制请求码 */
    public static int REQUEST_CODE_VIDEO_RECORD = 8017;

    /* 签名请求码 */
    public static int REQUEST_CODE_SIGNATURE_PAD = 8019;

    /* 拍照请求码 */
    public static int REQUEST_CODE_PHOTO = 8018;

}
