package cert.hk.cmbi.com.cmbihkcert.utils;

/**
 * 单位换算，与主工程共用一份实现
 */
public class DensityUtils extends com.melledex.zytx.utils.DeviceManager {
}
