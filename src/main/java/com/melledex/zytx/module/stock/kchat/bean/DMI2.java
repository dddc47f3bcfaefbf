/*
 * Empty class with no fields or methods in the chart bean package.
 */
package com.melledex.zytx.module.stock.kchat.bean;

public class DMI2 {
}
