/*
 * Folder names, each starting with a slash so it can be appended directly to a base directory
 * path.
 */
package cert.hk.cmbi.com.cmbihkcert.base;

public class AppFileConstants {
	public final static String SDCARD_APPNAME = "/cmbizy";

	public final static String SDCARD_ICON = "/icon";

	public final static String SDCARD_UPDATE = "/update";

	public final static String SDCARD_DIR_IMAGE = "/frescoCache";
	/**
	 * pdf路径
	 */
	public final static String SDCARD_PDF = "/pdf";

	public final static String SDCARD_CRASH = "/trachker";
	//网页缓存相关
	public final static String DATA_HTTPCACHE = "/httpcache";

	public final static String DATA_HTML = "/html";

}
