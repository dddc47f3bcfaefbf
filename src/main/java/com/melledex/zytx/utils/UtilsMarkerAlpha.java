/*
 * Declares an empty final class with no fields or methods.
 */
package com.melledex.zytx.utils;

public final class UtilsMarkerAlpha {
}
