/*
 * Field-less marker type; the class alone carries the meaning.
 */
package com.melledex.zytx.event.message;

public class HasNewMsgEvent {
}
