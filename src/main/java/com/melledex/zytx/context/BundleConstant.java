/*
 * Holds the request codes for picking or taking a photo and the module names passed between pages.
 */
package com.melledex.zytx.context;

/**
 * 页面之间提交数据的关键字和值
 *
 */

public class BundleConstant {

    //REQUEST_CODE
    public static final short REQUEST_CODE_PICK_PHOTO = 1;
    public static final short REQUEST_CODE_TAKE_PICTURE = 2;

    //FROM
    public static final String MODULE_TRADE = "trade";
    public static final String MODULE_OVERVIEW = "overview";

}
