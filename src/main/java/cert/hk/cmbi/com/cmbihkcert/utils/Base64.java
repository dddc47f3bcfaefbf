package cert.hk.cmbi.com.cmbihkcert.utils;

/**
 * Base64 编解码和 Uri 转路径，与主工程共用一份实现
 */
public class Base64 extends com.melledex.zytx.utils.Base64 {
}
