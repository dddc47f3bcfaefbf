/*
 * Defines three futures account-opening status strings: NOTACTIVE, ACTIVE and INTRANSIT.
 */
package com.melledex.zytx.constants;

/**
 * Description:     期货相关的常量
 */
public class FuturesConstants {
    public static final String ACCOUNT_OPENING_STATUS_NOTACTIVE = "NOTACTIVE";
    public static final String ACCOUNT_OPENING_STATUS_ACTIVE = "ACTIVE";
    public static final String ACCOUNT_OPENING_STATUS_INTRANSIT = "INTRANSIT";
}
