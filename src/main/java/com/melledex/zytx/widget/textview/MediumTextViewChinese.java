package com.melledex.zytx.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the medium weight of the system sans-serif family, which also covers Chinese. Other
 * views borrow {@link #typeface} for their selected state.
 */
public class MediumTextViewChinese extends AppCompatTextView {

    public static Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public MediumTextViewChinese(Context context) {
        this(context, null);
    }

    public MediumTextViewChinese(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(typeface);
    }
}
