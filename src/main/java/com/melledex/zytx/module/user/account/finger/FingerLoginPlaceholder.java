package com.melledex.zytx.module.user.account.finger;

/**
 * 指纹站位类
 */

public final class FingerLoginPlaceholder {
}
