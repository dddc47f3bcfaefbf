/*
 * Holds one public string, parentCode, which stays null unless a caller sets it.
 */
package com.melledex.zytx.event.ui;

public class UpdatePoreListEvent {

    public String parentCode;// 父Code

    public UpdatePoreListEvent() {}
}
