package com.melledex.zytx.module.main.home.homeevent;

/**
 * 消息中心未读数变化（EventBus），由 UnReadNumManager 发出。
 */
public class NotifyMessageCenterNum {

    /**
     * 全部会话的未读消息数
     */
    public int num;

    /**
     * 客服（群）会话的未读消息数
     */
    public int customerServiceNum;

    /**
     * 各会话的未读数，JSON 数组文本：[{"sessionId":"...","sessionType":"P2P","unreadCount":2}]
     */
    public String messageArray = "[]";
}
