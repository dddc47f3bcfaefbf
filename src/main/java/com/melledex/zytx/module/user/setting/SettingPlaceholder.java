/*
 * Declares an empty final class with no fields or methods.
 */
package com.melledex.zytx.module.user.setting;

public final class SettingPlaceholder {
}
