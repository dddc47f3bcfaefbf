/*
 * Single-line, vertically centered label built on AutofitTextView. It starts in the unselected
 * text color over a selector background, and setSelected switches between the selected and
 * unselected text colors. Setup falls back to 13 sp when the XML gives no android:textSize.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.utils.DeviceManager;

import me.grantland.widget.AutofitTextView;

public class CommonSelectStateTextView extends AutofitTextView {

    private final String TAG = getClass().getName();

    /**
     * Fallback size in sp, used only when the attributes carry no text size.
     */
    private final float mDefaultTextSize_SP = 13;

    private Context mContext;

    public CommonSelectStateTextView(Context context) {
        this(context, null);
    }

    public CommonSelectStateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSelectStateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context.getApplicationContext();
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {

        // Any exception silently stops the remaining setup steps, leaving the view with whatever
        // was applied before the failure.
        try {

            this.setSingleLine(true);
            // 10 dp of padding on the left and right, none above or below.
            this.setPadding(DeviceManager.dip2px(mContext, 10), 0, DeviceManager.dip2px(mContext, 10), 0);
            this.setGravity(Gravity.CENTER_VERTICAL);

            int colorId = R.color.market_categories_common_itemview_text_unselect;

            this.setTextColor(ContextCompat.getColor(mContext, colorId));

            int drawableId = R.drawable.selector_market_common_itemview_bg_color;

            this.setBackground(ContextCompat.getDrawable(mContext, drawableId));

            // Reads android:textSize through the TextAppearance styleable, using the attributes
            // and default style the constructor received; 0 means the attribute was not given.
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TextAppearance, defStyleAttr, 0);
            // index 0: android:textSize
            int textSize = a.getDimensionPixelSize(R.styleable.TextAppearance_android_textSize, 0);
            a.recycle();
            LogTool.error(TAG, "TextAppearance_android_textSize = " + textSize);

            // A size below 1 px counts as missing, so a label declared without textSize gets 13
            // sp.
            if (textSize < 1) {
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDefaultTextSize_SP);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call sets the view's selected state, and the text color is then chosen to
        // match it.
        super.setSelected(selected);

        if (selected) {
            this.setTextColor(ContextCompat.getColor(mContext, R.color.market_categories_common_itemview_text_select));
        } else {
            this.setTextColor(ContextCompat.getColor(mContext, R.color.market_categories_common_itemview_text_unselect));
        }

    }

}
