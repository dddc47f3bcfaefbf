/*
 * A chart marker that shows only a time string passed in through setData, written into a small
 * label each time the marker refreshes. The entry and highlight it receives are not used, and both
 * offsets are zero, so whoever draws it sets its position.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

@SuppressLint("ViewConstructor") public class MyBottomMarkerView extends MarkerView {
    private TextView markerTv;
    public MyBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The layout given to the constructor must contain a view with id marker_tv, or every
        // later call on markerTv fails.
        markerTv=findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
    }
    private String time;
    // callbacks every time the MarkerView is redrawn, can be used to update the content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(time);
        markerTv.invalidate();
    }

    /**
     * Call this before refreshContent; until then the stored time is null.
     */
    public void setData(String time){
        this.time=time;
    }

    @Override
    public int getXOffset(float xOffset) {
        return 0;
    }

    @Override
    public int getYOffset(float yOffset) {
        return 0;
    }
}
