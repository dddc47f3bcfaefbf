package cert.hk.cmbi.com.cmbihkcert.utils;

/**
 * 屏幕尺寸，与主工程共用一份实现
 */
public class ScreenUtils extends com.melledex.zytx.utils.DeviceManager {
}
