/*
 * Maps integer HST status codes to constants, each paired with the string resource ID of its
 * label. getHSTStatusDesc turns a raw code into the matching constant and defaults to HST_NONE.
 */
package com.melledex.zytx.context;

import com.melledex.zytx.R;

public enum  HSTStatusEnum{

    /**
     * Every *_ONLY_SELL constant shares text_HST_NONE with HST_NONE, so those statuses show the
     * same label as no status.
     */
    HST_NONE(-1,R.string.text_HST_NONE),
    SH2HK(1,R.string.text_SH2HK),
    SH2HK_ONLY_SELL(2,R.string.text_HST_NONE),
    SZ2HK(3,R.string.text_SZ2HK),
    SZ2HK_ONLY_SELL(4,R.string.text_HST_NONE),
    HK2SH(5,R.string.text_HK2SH),
    HK2SH_ONLY_SELL(6,R.string.text_HST_NONE),
    HK2SZ(7,R.string.text_HK2SZ),
    HK2SZ_ONLY_SELL(8,R.string.text_HST_NONE),
    HK2SHSZ(9,R.string.text_HK2SHSZ),
    HK2SHSZ_ONLY_SELL(10,R.string.text_HST_NONE);

    public int code;
    public int desc;

    HSTStatusEnum(int code,int desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * Compares the code against each constant in turn; 7 returns HK2SZ. An unlisted code such as 0
     * or 11 matches nothing and returns HST_NONE, the same as -1.
     */
    public static HSTStatusEnum getHSTStatusDesc(int hstStatus){
        HSTStatusEnum hstStatusEnum = HSTStatusEnum.HST_NONE;

        if(hstStatus ==  HSTStatusEnum.HST_NONE.code){
            hstStatusEnum = HSTStatusEnum.HST_NONE;
        }else if(hstStatus ==  HSTStatusEnum.SH2HK.code){
            hstStatusEnum = HSTStatusEnum.SH2HK;
        }else if(hstStatus ==  HSTStatusEnum.SH2HK_ONLY_SELL.code){
            hstStatusEnum = HSTStatusEnum.SH2HK_ONLY_SELL;
        }else if(hstStatus ==  HSTStatusEnum.SZ2HK.code){
            hstStatusEnum = HSTStatusEnum.SZ2HK;
        }else if(hstStatus ==  HSTStatusEnum.SZ2HK_ONLY_SELL.code){
            hstStatusEnum = HSTStatusEnum.SZ2HK_ONLY_SELL;
        }else if(hstStatus ==  HSTStatusEnum.HK2SH.code){
            hstStatusEnum = HSTStatusEnum.HK2SH;
        }else if(hstStatus ==  HSTStatusEnum.HK2SH_ONLY_SELL.code){
            hstStatusEnum = HSTStatusEnum.HK2SH_ONLY_SELL;
        }else if(hstStatus ==  HSTStatusEnum.HK2SZ.code){
            hstStatusEnum = HSTStatusEnum.HK2SZ;
        }else if(hstStatus ==  HSTStatusEnum.HK2SZ_ONLY_SELL.code){
            hstStatusEnum = HSTStatusEnum.HK2SZ_ONLY_SELL;
        }else if(hstStatus ==  HSTStatusEnum.HK2SHSZ.code){
            hstStatusEnum = HSTStatusEnum.HK2SHSZ;
        }else if(hstStatus ==  HSTStatusEnum.HK2SHSZ_ONLY_SELL.code){
            hstStatusEnum = HSTStatusEnum.HK2SHSZ_ONLY_SELL;
        }

        return hstStatusEnum;
    }
}
