/*
 * Holds one itemized trade row: time, price as a float and as preformatted text, volume text,
 * direction, sequence number and Android resource ids for a flag image and text colours, all set
 * and read through plain accessors. Identity rests on the sequence number alone: equals and
 * hashCode both use seq, so hash-based collections treat rows sharing a positive seq as one entry.
 * formatVolume turns a raw count into a short K or M label and may record its text in the
 * volumeStr field, which, like tempSeq, only toString reads back.
 */
package com.melledex.zytx.module.stock.model;

import android.text.TextUtils;

import com.melledex.zytx.utils.BigDecimalUtil;

public class TradingItemizedModel {
    private String time;
    private float tradingPrice;
    private String tradingPriceStringValue;
    private String tradingVolume;
    private int direction;
    private int seq;
    private int tradingFlagImageResId;
    private int tradingVolumeTextColorResId;
    private int tradingPriceTextColorResId;
    /**
     * Written only by the fractional branches of formatVolume and otherwise left null; toString is
     * its only reader.
     */
    private String volumeStr;

    /**
     * Holds the other row's seq from the latest equals call and is reset to 0 at the start of each
     * call; only toString reads it.
     */
    private int tempSeq;

    /**
     * Two distinct rows are equal only when both are exactly this class and share a seq above
     * zero, so rows with seq 0 or below equal only themselves; for example, two separate rows with
     * seq 0 compare unequal.
     */
    @Override
    public boolean equals(Object o) {
        tempSeq = 0;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TradingItemizedModel that = (TradingItemizedModel) o;
        tempSeq = that.seq;
        if (tempSeq > 0 && seq == tempSeq) {
            return true;
        }

        return false;
    }

    /**
     * Returns seq directly, so rows that equals accepts always share a hash.
     */
    @Override
    public int hashCode() {
        return seq;
    }

    /**
     * Volumes under 1000, negatives included, come back as plain digits; larger ones are scaled to
     * thousands (K) or millions (M). Exact multiples use integer division, so 3000 gives "3K" and
     * 2000000 gives "2M"; other values go through float division and BigDecimalUtil.doublePoint
     * before the suffix is added.
     */
    public String formatVolume(long volume) {
        if (volume < 1000) {
            return String.valueOf(volume);
        }

        if (volume == 1000) {
            return "1K";
        }

        // Checked before the general million branch so exact millions skip the float path; for
        // example, 7000000 becomes "7M".
        if (volume % 1000000 == 0) {
            String volumeStr = volume / 1000000 + "";
            if (volumeStr.endsWith(".0")) {
                volumeStr = volumeStr.substring(0, volumeStr.length() - 2);
            }
            return volumeStr + "M";
        }

        // A non-round volume above a million, such as 1500000, starts as the float text "1.5"
        // before BigDecimalUtil.doublePoint reformats it.
        if (volume > 1000000) {
            volumeStr = String.valueOf(volume / 1000000f);
            volumeStr = BigDecimalUtil.doublePoint(volumeStr);
            // Drops one trailing "0" from the formatted text; the emptiness guard keeps an empty
            // result from being cut, and the suffix is still appended.
            if (!TextUtils.isEmpty(volumeStr) && volumeStr.endsWith("0")) {
                volumeStr = volumeStr.substring(0, volumeStr.length() - 1);
            }
            return volumeStr + "M";
        }

        // Only volumes from 1001 to 999999 reach this point; for whole thousands among them, 25000
        // becomes "25K".
        if (volume % 1000 == 0) {
            String volumeStr = volume / 1000 + "";
            if (volumeStr.endsWith(".0")) {
                volumeStr = volumeStr.substring(0, volumeStr.length() - 2);
            }
            return volumeStr + "K";
        }

        // Handles the remaining volumes that are not whole thousands, for example 1500 giving the
        // float text "1.5", and formats them like the million case but with a K suffix.
        if (volume > 1000) {
            volumeStr = String.valueOf(volume / 1000f);
            volumeStr = BigDecimalUtil.doublePoint(volumeStr);
            if (!TextUtils.isEmpty(volumeStr) && volumeStr.endsWith("0")) {
                volumeStr = volumeStr.substring(0, volumeStr.length() - 1);
            }
            return volumeStr + "K";
        }

        return String.valueOf(volume);
    }

    public int getDirection() {
        return direction;
    }

    public int getSeq() {
        return seq;
    }

    public String getTime() {
        return time;
    }

    public int getTradingFlagImageResId() {
        return tradingFlagImageResId;
    }

    public float getTradingPrice() {
        return tradingPrice;
    }

    public String getTradingPriceStringValue() {
        return tradingPriceStringValue;
    }

    public int getTradingPriceTextColorResId() {
        return tradingPriceTextColorResId;
    }

    public String getTradingVolume() {
        return tradingVolume;
    }

    public int getTradingVolumeTextColorResId() {
        return tradingVolumeTextColorResId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTradingFlagImageResId(int tradingFlagImageResId) {
        this.tradingFlagImageResId = tradingFlagImageResId;
    }

    public void setTradingPrice(float tradingPrice) {
        this.tradingPrice = tradingPrice;
    }

    public void setTradingPriceStringValue(String tradingPriceStringValue) {
        this.tradingPriceStringValue = tradingPriceStringValue;
    }

    public void setTradingPriceTextColorResId(int tradingPriceTextColorResId) {
        this.tradingPriceTextColorResId = tradingPriceTextColorResId;
    }

    public void setTradingVolume(String tradingVolume) {
        this.tradingVolume = tradingVolume;
    }

    public void setTradingVolumeTextColorResId(int tradingVolumeTextColorResId) {
        this.tradingVolumeTextColorResId = tradingVolumeTextColorResId;
    }

    @Override
    public String toString() {
        return "TradingItemizedModel{" +
                "time='" + time + '\'' +
                ", tradingPrice=" + tradingPrice +
                ", tradingPriceStringValue='" + tradingPriceStringValue + '\'' +
                ", tradingVolume='" + tradingVolume + '\'' +
                ", direction=" + direction +
                ", seq=" + seq +
                ", tradingFlagImageResId=" + tradingFlagImageResId +
                ", tradingVolumeTextColorResId=" + tradingVolumeTextColorResId +
                ", tradingPriceTextColorResId=" + tradingPriceTextColorResId +
                ", volumeStr='" + volumeStr + '\'' +
                ", tempSeq=" + tempSeq +
                '}';
    }
}
