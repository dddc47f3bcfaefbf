/*
 * Sets the medium typeface held in MediumTextViewChinese's static field on each instance, so both
 * views draw with the same face.
 */
package com.melledex.zytx.widget.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text (mostly prices and figures) in the medium weight.
 */
public class MediumTextView extends AppCompatTextView {

    public MediumTextView(Context context) {
        this(context, null);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MediumTextViewChinese.typeface);
    }
}
