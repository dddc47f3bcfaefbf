/*
 * Maps numeric quote trading-state codes to enum constants that carry a display text taken from
 * Android string resources. Each constant resolves its text once, when the enum class is
 * initialized, and stores it in the mutable stateDesc field. getMarketDesc turns an incoming code
 * into a constant, and onLanguageChange overwrites every stateDesc so that later reads see the
 * current language. The texts are therefore only as current as the last class initialization or
 * onLanguageChange call.
 */
package com.melledex.zytx.context;

import com.melledex.zytx.R;

public enum QuoteTradeStateEnum {

    /**
     * Every constant calls AppContext.appContext.getString while the enum class initializes, so
     * AppContext.appContext must already be set the first time any code touches this enum; if it
     * is null there, class initialization fails and every later use of the enum fails with it.
     * getMarketDesc never tests code 0 directly, but 0 still ends up at this constant through its
     * fallback.
     */
    QotMarketState_Unknow(0, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_unknow)),
    QotTradeState_ToBeOpen(1, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_tobeopen)),
    QotTradeState_Auction(2, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_auction)),
    QotTradeState_Morning(3, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_morning)),
    QotTradeState_Rest(4, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_rest)),
    QotTradeState_Afternoon(5, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_afternoon)),
    QotTradeState_Closed(6, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_closed)),
    QotTradeState_PreMarketBegin(7, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_premarketbegin)),
    QotTradeState_AfterHoursBegin(8, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_afterhoursbegin)),
    QotTradeState_HkCas(9, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_hkcas)),

    /**
     * Codes 10 to 17 continue the same numbering; getMarketDesc and onLanguageChange each handle
     * them in a second block after the first ten constants.
     */
    QotTradeState_STOP(10, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_stop)),
    QotTradeState_HALT(11, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_halt)),
    QotTradeState_DELISTED(12, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_delisted)),
    QotTradeState_TRADING(13, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_trading)),
    QotTradeState_FIXED_PRICE_TRADING(14, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_fixed_price_trading)),
    QotTradeState_VCM(15, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_fluctuation_adjustment_period)),
    QOTTRADESTATE_CAUCTION(16, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_closing_call_auction)),
    QOTTRADESTATE_GREY(17, AppContext.appContext.getString(R.string.text_hs_quote_trade_state_dark_market_trading));

    /**
     * Numeric state code received with quote data; getMarketDesc matches against it, so each
     * constant's code must stay unique.
     */
    public int code;

    /**
     * Left non-final so onLanguageChange can replace the text in place after the app language
     * changes.
     */
    public String stateDesc;

    QuoteTradeStateEnum(int code, String stateDesc) {
        this.code = code;
        this.stateDesc = stateDesc;
    }

    /**
     * Compares the code against each constant in turn and returns the first match. Codes 1 to 17
     * each map to their own constant, and any other value, such as 0, -3 or 18, falls through to
     * QotMarketState_Unknow, so the result is never null; for example 13 returns
     * QotTradeState_TRADING. A new constant must be added here as well, or its code would map to
     * the unknown state.
     */
    public static QuoteTradeStateEnum getMarketDesc(int code) {
        if (code == QotTradeState_ToBeOpen.code) {
            return QotTradeState_ToBeOpen;
        }
        if (code == QotTradeState_Auction.code) {
            return QotTradeState_Auction;
        }
        if (code == QotTradeState_Morning.code) {
            return QotTradeState_Morning;
        }
        if (code == QotTradeState_Rest.code) {
            return QotTradeState_Rest;
        }
        if (code == QotTradeState_Afternoon.code) {
            return QotTradeState_Afternoon;
        }
        if (code == QotTradeState_Closed.code) {
            return QotTradeState_Closed;
        }
        if (code == QotTradeState_PreMarketBegin.code) {
            return QotTradeState_PreMarketBegin;
        }
        if (code == QotTradeState_AfterHoursBegin.code) {
            return QotTradeState_AfterHoursBegin;
        }
        if (code == QotTradeState_HkCas.code) {
            return QotTradeState_HkCas;
        }

        if (code == QotTradeState_STOP.code) {
            return QotTradeState_STOP;
        }
        if (code == QotTradeState_HALT.code) {
            return QotTradeState_HALT;
        }
        if (code == QotTradeState_DELISTED.code) {
            return QotTradeState_DELISTED;
        }
        if (code == QotTradeState_TRADING.code) {
            return QotTradeState_TRADING;
        }
        if (code == QotTradeState_FIXED_PRICE_TRADING.code) {
            return QotTradeState_FIXED_PRICE_TRADING;
        }
        if (code == QotTradeState_VCM.code) {
            return QotTradeState_VCM;
        }
        if (code == QOTTRADESTATE_CAUCTION.code) {
            return QOTTRADESTATE_CAUCTION;
        }
        if (code == QOTTRADESTATE_GREY.code) {
            return QOTTRADESTATE_GREY;
        }

        return QotMarketState_Unknow;
    }


    /**
     * Re-reads the string resource of all eighteen constants, because the texts stored at class
     * initialization stay in whatever language was active then. It has to run after a language
     * change and before descriptions are shown again; a constant left out of this list would keep
     * its old-language text.
     */
    public static void onLanguageChange() {
        QotMarketState_Unknow.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_unknow);
        QotTradeState_ToBeOpen.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_tobeopen);
        QotTradeState_Auction.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_auction);
        QotTradeState_Morning.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_morning);
        QotTradeState_Rest.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_rest);
        QotTradeState_Afternoon.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_afternoon);
        QotTradeState_Closed.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_closed);
        QotTradeState_PreMarketBegin.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_premarketbegin);
        QotTradeState_AfterHoursBegin.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_afterhoursbegin);
        QotTradeState_HkCas.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_hkcas);

        QotTradeState_STOP.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_stop);
        QotTradeState_HALT.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_halt);
        QotTradeState_DELISTED.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_delisted);
        QotTradeState_TRADING.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_trading);
        QotTradeState_FIXED_PRICE_TRADING.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_fixed_price_trading);
        QotTradeState_VCM.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_fluctuation_adjustment_period);
        QOTTRADESTATE_CAUCTION.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_closing_call_auction);
        QOTTRADESTATE_GREY.stateDesc = AppContext.appContext.getString(R.string.text_hs_quote_trade_state_dark_market_trading);
    }
}
