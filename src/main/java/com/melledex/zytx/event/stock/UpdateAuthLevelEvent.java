/*
 * Both auth levels default to -1 until set; the downgrade flag defaults to false.
 */
package com.melledex.zytx.event.stock;

public class UpdateAuthLevelEvent {
    public int authLevel = -1;
    public int authHKLevel = -1;
    public boolean isDowngrade = false;
}
