package com.melledex.zytx.widget.textview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text that shrinks its text size until the text fits the view's width. The size
 * given by the layout is the largest one used.
 */
public class AutoScaleTextView extends AppCompatTextView {

    private float preferredTextSize;
    private final Paint textPaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferredTextSize = getTextSize();
        setSingleLine();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text == null ? "" : text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    private void refitText(String text, int width) {
        // Before the first layout the width is 0, and the size is left for onSizeChanged.
        if (width <= 0 || preferredTextSize <= 0) {
            return;
        }
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        float textSize = preferredTextSize;
        textPaint.set(getPaint());
        textPaint.setTextSize(textSize);
        // Shrinks one pixel at a time, down to a third of the preferred size at most.
        while (textSize > preferredTextSize / 3 && textPaint.measureText(text) > availableWidth) {
            textSize -= 1;
            textPaint.setTextSize(textSize);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
