/*
 * Plain data holder for one custom group and its entry list; a new group starts visible, with
 * isShow set to true.
 */
package com.melledex.zytx.module.main.market.model;

import java.util.List;

public class CustomGroupModel {
    public String groupId;
    public String groupName;
    public boolean isShow;
    public int sort;
    public List<CustomGroupItemModel> groupItemList;

    public CustomGroupModel() {
        this.isShow = true;
    }

}
