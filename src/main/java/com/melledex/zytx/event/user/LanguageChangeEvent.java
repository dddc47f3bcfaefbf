/*
 * Empty class whose only content is a default constructor calling super.
 */
package com.melledex.zytx.event.user;

/**
 * @Description: 语言改变
 */
public class LanguageChangeEvent {

    public LanguageChangeEvent() {
        super();
    }
}
