/*
 * Holds one first-level message-center row as parsed from the server list, with an optional
 * latest-entry summary in news.
 */
package com.melledex.zytx.module.message.model;

/**
 * 消息中心（第一级）. <br/>
 */

public class MessageListModel {

    public String item_id;
    public String item_label;
    public String item_icon;
    public int item_type;
    public MessageContent news;

    public String link;

    public static class MessageContent {
        public String title;
        public String create_time;
    }
}
