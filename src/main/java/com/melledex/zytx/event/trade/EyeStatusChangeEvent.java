/*
 * Field-less marker type; the class alone carries the meaning.
 */
package com.melledex.zytx.event.trade;

@SuppressWarnings("unused")
public class EyeStatusChangeEvent {
}
