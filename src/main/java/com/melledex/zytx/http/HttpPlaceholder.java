/*
 * An empty final class with no members that cannot be subclassed.
 */
package com.melledex.zytx.http;

public final class HttpPlaceholder {
}
