/*
 * Empty final class with only a public no-argument constructor and no state.
 */
package com.melledex.zytx.module.main.trade.module;

public final class TradeModuleMarkerB {

    public TradeModuleMarkerB(){}

}
