/*
 * One page of notification messages with total_count and curr_page, both 0 until set, and list
 * null until set.
 */
package com.melledex.zytx.http.response.user;

import com.melledex.zytx.module.message.model.NotificationMessageModel;

import java.util.List;

public class NotificationModel {

    public int total_count;
    public int curr_page;
    public List<NotificationMessageModel> list;

}
