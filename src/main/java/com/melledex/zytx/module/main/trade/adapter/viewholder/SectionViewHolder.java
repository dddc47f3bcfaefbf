/*
 * Holds the views of one section header. A bare TextView serves directly as the title. A ViewGroup
 * is searched for the title, arrow, more and divider views. Any other kind of view leaves every
 * field null, and callers must allow for that.
 */
package com.melledex.zytx.module.main.trade.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;

public class SectionViewHolder {
    public TextView textSection;
    public ImageView arrowView, moreView;
    public View deviderView;

    public SectionViewHolder(View view) {
        if (view instanceof TextView) {
            textSection = (TextView) view;
        } else if (view instanceof ViewGroup) {
        	textSection = (TextView) view.findViewById(R.id.text_section);
        	arrowView = (ImageView) view.findViewById(R.id.arrow_view);
        	moreView = (ImageView) view.findViewById(R.id.more_view);
            deviderView = view.findViewById(R.id.devider_view);
        }
    }
}
