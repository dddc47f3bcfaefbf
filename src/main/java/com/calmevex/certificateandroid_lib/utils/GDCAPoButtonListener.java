/*
 * Bundles a label string with a GDCAIButtonListener callback; the constructor sets both once, the
 * getters only read them, and null is accepted for either.
 */
package com.calmevex.certificateandroid_lib.utils;

public class GDCAPoButtonListener {

    private GDCAIButtonListener mListener;
    private String mPositiveTxt;

    public GDCAPoButtonListener(String positiveTxt, GDCAIButtonListener listener) {
        this.mPositiveTxt = positiveTxt;
        this.mListener = listener;
    }

    public String getPositiveTxt() {
        return mPositiveTxt;
    }

    public GDCAIButtonListener getListener() {
        return mListener;
    }

}
