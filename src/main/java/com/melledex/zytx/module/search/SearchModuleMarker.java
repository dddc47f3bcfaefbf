/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.melledex.zytx.module.search;

public final class SearchModuleMarker {
}
