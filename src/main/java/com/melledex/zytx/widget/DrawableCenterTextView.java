/*
 * Centers the text together with one compound drawable inside the view's width by shifting the
 * canvas before the normal drawing. onDraw adds the measured text width, the drawable's intrinsic
 * width and the drawable padding, then translates the canvas by half of the width left over. If
 * there is a left drawable, only that one is counted. If there is only a right drawable, the right
 * padding is also adjusted.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView  extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // getCompoundDrawables returns left, top, right, bottom in that order, so index 0 is the
        // left drawable and index 2 the right one; top and bottom drawables are not considered.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = null;
            Drawable drawableRight = null;
            if(drawables.length > 0){
                drawableLeft = drawables[0];
                if(drawables.length > 2){
                    drawableRight = drawables[2];
                }
            }
            //文字长度 + 左或右的Drawable长度 + Drawable到文字的距离
            if (drawableLeft != null || drawableRight != null) {
                // Example: in a 200 px wide view with 80 px of text, a 24 px drawable and 8 px
                // padding, bodyWidth is 112 and the canvas is shifted (200 - 112) / 2 = 44 px.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                float bodyWidth = 0;
                // When both side drawables are set, only the left one's width enters bodyWidth.
                if(drawableLeft != null) {
                    drawableWidth = drawableLeft.getIntrinsicWidth();
                    bodyWidth = textWidth + drawableWidth + drawablePadding;
                }else{
                    drawableWidth = drawableRight.getIntrinsicWidth();
                    bodyWidth = textWidth + drawableWidth + drawablePadding;
                    // With only a right drawable, right padding equal to the leftover width keeps
                    // the drawable next to the text. Left, top and bottom padding are kept, and the
                    // padding is only set when it changes.
                    int rightPadding = (int) (getWidth() - getPaddingLeft() - bodyWidth);
                    if (getPaddingRight() != rightPadding) {
                        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
                    }
                }
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        // The superclass draws on the already translated canvas, so text and drawables move
        // together.
        super.onDraw(canvas);
    }
}
