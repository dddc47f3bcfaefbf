/*
 * Holds one public string field, headPortraitUrl, null until a caller assigns it.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 头像更改
 */
public class HeadPortraitChangeEvent {
    public String headPortraitUrl;
}
