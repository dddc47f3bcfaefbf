/*
 * Carries only a string event type, null unless the sender sets it.
 */
package com.melledex.zytx.event.message;

public class AppMsgUpdateEvent {
    public String eventType;

}
