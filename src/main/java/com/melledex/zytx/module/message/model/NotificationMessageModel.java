/*
 * Holds one second-level notification row; read_flag decides whether the list shows the row's
 * icon.
 */
package com.melledex.zytx.module.message.model;

/**
 * 用户消息（通知消息第二级). <br/>
 */

public class NotificationMessageModel {

    public String msg_id;
    public String title;
    public String create_time;
    public int read_flag;
    public String url;

}
