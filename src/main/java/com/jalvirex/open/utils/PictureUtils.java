package com.jalvirex.open.utils;

/**
 * 与开户见证模块（cert.hk.cmbi.com.cmbihkcert.utils）共用一份实现
 */
public class PictureUtils extends cert.hk.cmbi.com.cmbihkcert.utils.PictureUtils {
}
