/*
 * Single-method callback that receives a handler name with its parameter string.
 */
package com.melledex.zytx.module.web.ui;

public interface JSHandlerListener {
    void handler(String handlerName, String params);
}
