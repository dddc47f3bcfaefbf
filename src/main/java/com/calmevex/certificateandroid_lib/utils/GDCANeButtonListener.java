/*
 * Holds a label string together with a GDCAIButtonListener callback; both are fixed by the
 * constructor, exposed only through getters, and neither is checked for null.
 */
package com.calmevex.certificateandroid_lib.utils;

public class GDCANeButtonListener {

    private GDCAIButtonListener mListener;
    private String mNegativeTxt;

    public GDCANeButtonListener(String negativeTxt, GDCAIButtonListener listener) {
        this.mNegativeTxt = negativeTxt;
        this.mListener = listener;
    }

    public String getNegativeTxt() {
        return mNegativeTxt;
    }

    public GDCAIButtonListener getListener() {
        return mListener;
    }

}
