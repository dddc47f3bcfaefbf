package cert.hk.cmbi.com.cmbihkcert.utils;

/**
 * 字符串工具，与主工程共用一份实现
 */
public class StringUtil extends com.melledex.base.util.StringUtil {
}
