/*
 * Maps numeric warrant type codes (-1 and 1 to 7) to enum constants whose stateDesc is read from
 * string resources when the enum initializes. getWarrantDesc returns the constant.
 * getWarrantDescByCode instead picks a resource id and reads the string at call time, so its text
 * follows the current language. Both map unrecognized codes to the unknown type.
 */
package com.melledex.zytx.context;

import com.melledex.zytx.R;

public enum WarrantEnum {

    WarrantType_Unknown(-1, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_unknow)),
    WarrantType_Buy(1, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_buy)),
    WarrantType_Sell(2, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_sell)),
    WarrantType_Bull(3, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_bull)),
    WarrantType_Bear(4, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_bear)),
    WarrantType_InLine(5, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_inline)),

    WarrantType_Call(6, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_call)),
    WarrantType_Spac(7, AppContext.appContext.getString(R.string.text_hs_quote_warrant_type_spac));

    public int code;

    public String stateDesc;

    WarrantEnum(int code, String stateDesc) {
        this.code = code;
        this.stateDesc = stateDesc;
    }

    /**
     * Takes a long and compares it with each int code after widening, so large values never match
     * through truncation. Codes -1 and 1 to 7 map to their constants, and anything else, including
     * 0, returns WarrantType_Unknown.
     */
    public static WarrantEnum getWarrantDesc(long code) {
        if (code == WarrantType_Unknown.code) {
            return WarrantType_Unknown;
        }
        if (code == WarrantType_Buy.code) {
            return WarrantType_Buy;
        }
        if (code == WarrantType_Sell.code) {
            return WarrantType_Sell;
        }
        if (code == WarrantType_Bull.code) {
            return WarrantType_Bull;
        }
        if (code == WarrantType_Bear.code) {
            return WarrantType_Bear;
        }
        if (code == WarrantType_InLine.code) {
            return WarrantType_InLine;
        }

        if (code == WarrantType_Call.code) {
            return WarrantType_Call;
        }
        if (code == WarrantType_Spac.code) {
            return WarrantType_Spac;
        }

        return WarrantType_Unknown;
    }

    /**
     * Runs two separate if chains over the same code; since every code is distinct, at most one of
     * them changes the resource id. For example, 6 leaves the first chain untouched and the second
     * selects the call text, while -1, 0 or 99 keep the unknown id.
     */
    public static String getWarrantDescByCode(long code) {
        int typeResId = R.string.text_hs_quote_warrant_type_unknow;
        if (code == WarrantType_Buy.code) {
            typeResId = R.string.text_hs_quote_warrant_type_buy;
        } else if (code == WarrantType_Sell.code) {
            typeResId = R.string.text_hs_quote_warrant_type_sell;
        } else if (code == WarrantType_Bull.code) {
            typeResId = R.string.text_hs_quote_warrant_type_bull;
        } else if (code == WarrantType_Bear.code) {
            typeResId = R.string.text_hs_quote_warrant_type_bear;
        } else if (code == WarrantType_InLine.code) {
            typeResId = R.string.text_hs_quote_warrant_type_inline;
        }

        if (code == WarrantType_Call.code) {
            typeResId = R.string.text_hs_quote_warrant_type_call;
        } else if (code == WarrantType_Spac.code) {
            typeResId = R.string.text_hs_quote_warrant_type_spac;
        }

        return AppContext.appContext.getString(typeResId);
    }
}
