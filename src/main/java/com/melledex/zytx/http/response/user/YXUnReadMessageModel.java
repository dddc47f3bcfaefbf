package com.melledex.zytx.http.response.user;

/**
 * 消息type
 */
public class YXUnReadMessageModel {
    /**
     * type is a string, so compare it with "0", "1" or "2", not with ints.
     */
    public String type;   //消息类型(0:点赞 1:评论 2:私信) 
    public int num;       //消息个数
}
