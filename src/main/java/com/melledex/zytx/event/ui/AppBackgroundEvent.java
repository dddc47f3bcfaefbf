/*
 * Empty class with only a default constructor, so its type is its only data.
 */
package com.melledex.zytx.event.ui;

/**
 * @Description: 应用在后台
 */
public class AppBackgroundEvent {
    public AppBackgroundEvent() {
        super();
    }
}
