/*
 * Maps a market flag or market type string to the background drawable for its market badge. SZ and
 * SH share one drawable, US has its own, and HK or anything unmatched falls back to the HK
 * drawable. The two methods differ only in comparing against StockEnum's stockFlag versus its type
 * field, case-insensitively.
 */
package com.melledex.zytx.utils;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;

public class StockFlagUtils {

    public static int getBackGroundResourceByFlag(String flag) {

        int resource = R.drawable.bg_flag_hkstock;

        try {
            // equalsIgnoreCase returns false for a null argument, so a null flag falls through to
            // the HK default instead of throwing.
            if (StockEnum.SZ.stockFlag.equalsIgnoreCase(flag)
                    || StockEnum.SH.stockFlag.equalsIgnoreCase(flag)) {
                resource = R.drawable.bg_flag_szstock;
            } else if (StockEnum.HK.stockFlag.equalsIgnoreCase(flag)) {
                resource = R.drawable.bg_flag_hkstock;
            } else if (StockEnum.US.stockFlag.equalsIgnoreCase(flag)) {
                resource = R.drawable.bg_flag_usstock;
            }

        } catch (Exception e) {
        }

        return resource;
    }

    public static int getBackGroundResourceByType(String type) {

        int resource = R.drawable.bg_flag_hkstock;

        try {
            if (StockEnum.SZ.type.equalsIgnoreCase(type)
                    || StockEnum.SH.type.equalsIgnoreCase(type)) {
                resource = R.drawable.bg_flag_szstock;
            } else if (StockEnum.HK.type.equalsIgnoreCase(type)) {
                resource = R.drawable.bg_flag_hkstock;
            } else if (StockEnum.US.type.equalsIgnoreCase(type)) {
                resource = R.drawable.bg_flag_usstock;
            }

        } catch (Exception e) {
        }

        return resource;
    }
}
