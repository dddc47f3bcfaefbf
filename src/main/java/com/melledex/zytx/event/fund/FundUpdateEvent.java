/*
 * Three fund update flags; by default a full reload is requested, and add and set-top are off.
 */
package com.melledex.zytx.event.fund;

public class FundUpdateEvent {
    public boolean isAdd = false;
    public boolean isSetTop = false;
    public boolean isNeedReloadAll = true;

}
