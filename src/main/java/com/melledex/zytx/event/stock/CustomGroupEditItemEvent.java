/*
 * Carries a custom group's name and id with three boolean flags, all of which start false.
 */
package com.melledex.zytx.event.stock;

/**
 * @Description: 自选分组编辑页面事件
 */
@SuppressWarnings("unused")
public class CustomGroupEditItemEvent {

    public String groupName;
    public String groupId;
    public boolean updateAll;
    public boolean isNeedNotify;
    public boolean isSetTop = false;

}
