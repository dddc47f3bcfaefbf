package cert.hk.cmbi.com.cmbihkcert.utils;

/**
 * 日志，与主工程共用一份实现
 */
public class LogTool extends com.melledex.base.log.LogTool {
}
