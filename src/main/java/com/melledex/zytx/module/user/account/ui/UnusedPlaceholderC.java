/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.melledex.zytx.module.user.account.ui;

public final class UnusedPlaceholderC {}
