/*
 * Pairs a group's old name with its new name for a rename.
 */
package com.melledex.zytx.event.stock;

/**
 * 自选股---edit修改标签名称
 */

public class CustomGroupNameChangeEvent {
    public String oldName;
    public String newName;
}
