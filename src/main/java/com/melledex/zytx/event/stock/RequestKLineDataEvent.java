/*
 * One flag for whether K-line data should be requested; false by default.
 */
package com.melledex.zytx.event.stock;

public class RequestKLineDataEvent {
    public boolean requestData = false;
}
