package cert.hk.cmbi.com.cmbihkcert.utils;

/**
 * JSON 解析，与主工程共用一份实现
 */
public class GsonUtil extends com.melledex.base.util.GsonUtil {
}
