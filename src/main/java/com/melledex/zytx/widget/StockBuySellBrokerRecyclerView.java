package com.melledex.zytx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class StockBuySellBrokerRecyclerView extends RecyclerView {
    public StockBuySellBrokerRecyclerView(Context context) {
        super(context);
    }

    public StockBuySellBrokerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockBuySellBrokerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The two leftmost bits in the height measure spec have
        // a special meaning, hence we can't use them to describe height.
        try {
            // AT_MOST with the largest size a spec can carry lets the list measure to its full
            // content height instead of being capped. Exceptions thrown while measuring are
            // swallowed.
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthSpec, heightMeasureSpec);
        } catch (Exception e) {

        }
    }

}
