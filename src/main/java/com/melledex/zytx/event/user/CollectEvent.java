/*
 * Carries one public flag, collect, which is true unless the sender sets it false.
 */
package com.melledex.zytx.event.user;

public class CollectEvent {
    public boolean collect = true;
}
