/*
 * Maps string security-type codes ("-1" and "1" to "9") to enum constants and to localized display
 * names. getStockTypeDesc returns the constant, whose desc was read from resources once at class
 * initialization. getStockTypeDescByTypeValue instead picks a resource id and reads the string at
 * call time, so its text follows the current language. Both treat any unrecognized code as the
 * unknown type.
 */
package com.melledex.zytx.context;

import com.melledex.zytx.R;

public enum SecurityTypeEnum {

    /**
     * As with the other constants, the desc is fetched while the enum initializes, so
     * AppContext.appContext must be set before first use.
     */
    SecurityType_Unknown("-1", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_unknow)),
    SecurityType_Bond("1", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_bond)),
    SecurityType_Bwrt("2", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_bwrt)),
    SecurityType_Eqty("3", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_eqty)),
    SecurityType_Trust("4", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_trust)),
    SecurityType_Warrant("5", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_warrant)),
    SecurityType_Index("6", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_index)),
    SecurityType_Plate("7", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_plate)),
    SecurityType_PlateSet("8", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_plateSet)),
    SecurityType_OTC_Stock("9", AppContext.appContext.getString(R.string.text_hs_quote_stock_type_otc_stock));

    /**
     * Type codes are compared with String.equals, so "3" matches but " 3" or "03" do not.
     */
    public String type;

    public String desc;

    SecurityTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Checks each constant in declaration order and returns the first whose type equals the
     * argument: "6" returns SecurityType_Index, while an unmatched code such as "10" returns
     * SecurityType_Unknown. The argument is dereferenced directly, so a null type throws
     * NullPointerException.
     */
    public static SecurityTypeEnum getStockTypeDesc(String type) {
        if (type.equals(SecurityType_Unknown.type)) {
            return SecurityType_Unknown;
        }
        if (type.equals(SecurityType_Bond.type)) {
            return SecurityType_Bond;
        }
        if (type.equals(SecurityType_Bwrt.type)) {
            return SecurityType_Bwrt;
        }
        if (type.equals(SecurityType_Eqty.type)) {
            return SecurityType_Eqty;
        }
        if (type.equals(SecurityType_Trust.type)) {
            return SecurityType_Trust;
        }
        if (type.equals(SecurityType_Warrant.type)) {
            return SecurityType_Warrant;
        }
        if (type.equals(SecurityType_Index.type)) {
            return SecurityType_Index;
        }
        if (type.equals(SecurityType_Plate.type)) {
            return SecurityType_Plate;
        }
        if (type.equals(SecurityType_PlateSet.type)) {
            return SecurityType_PlateSet;
        }
        if (type.equals(SecurityType_OTC_Stock.type)) {
            return SecurityType_OTC_Stock;
        }
        return SecurityType_Unknown;
    }

    /**
     * Starts from the unknown resource id and replaces it only when a known code matches, so "-1"
     * and any unrecognized value both produce the unknown text. For example, "5" picks the warrant
     * id and returns its string in the current language. A null typeValue throws
     * NullPointerException at the first equals call.
     */
    public static String getStockTypeDescByTypeValue(String typeValue){

        int typeDescResId = R.string.text_hs_quote_stock_type_unknow;
        if (typeValue.equals(SecurityType_Bond.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_bond;
        } else if (typeValue.equals(SecurityType_Bwrt.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_bwrt;
        } else if (typeValue.equals(SecurityType_Eqty.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_eqty;
        } else if (typeValue.equals(SecurityType_Trust.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_trust;
        } else if (typeValue.equals(SecurityType_Warrant.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_warrant;
        } else if (typeValue.equals(SecurityType_Index.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_index;
        } else if (typeValue.equals(SecurityType_Plate.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_plate;
        } else if (typeValue.equals(SecurityType_PlateSet.type)) {
            typeDescResId = R.string.text_hs_quote_stock_type_plateSet;
        }else if(typeValue.equals(SecurityType_OTC_Stock.type)){
            typeDescResId = R.string.text_hs_quote_stock_type_otc_stock;
        }

        return AppContext.appContext.getString(typeDescResId);
    }
}
