/*
 * Single-line section title built on AutofitTextView with a fixed text color. Marking it clickable
 * adds a right-arrow icon at its end, and marking it not clickable removes the icon.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;

import me.grantland.widget.AutofitTextView;

public class CommonPageModuleTitleView extends AutofitTextView {

    private Context mContext;

    public CommonPageModuleTitleView(Context context) {
        this(context, null);
    }

    public CommonPageModuleTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPageModuleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored as the application context, so the view keeps no reference to its activity.
        this.mContext = context.getApplicationContext();
        initView();
    }

    private void initView() {

        this.setSingleLine(true);
        this.setTextColor(ContextCompat.getColor(mContext, R.color.market_categories_item_content_item_121721));

    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        Drawable drawable = null;

        if (clickable) {
            drawable = getResources().getDrawable(R.drawable.icon_common_item_right_arrow);
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // setCompoundDrawables uses the drawable's own bounds, which start empty, so the icon
            // is sized to its intrinsic width and height.
            drawable.setBounds(0, 0, w, h);
        }

        // When clickable is false the drawable is still null, which clears any arrow set earlier.
        this.setCompoundDrawables(null, null, drawable, null);
    }
}
