/*
 * ESOP balances for options, vested stock, locked stock and cash, as text.
 */
package com.melledex.zytx.http.response.trade;

public class EsopBalanceModel {
    public String option_qty;//期权权益qty
    public String stock_qty;//归属股票qty
    public String rstock_qty;//非归属lock股票qty
    public String cash;
}
