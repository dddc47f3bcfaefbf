/*
 * A banner view that inflates its layout into itself and keeps four child views, which the setters
 * fill with a cover image, a title, a time and a view count.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description：资讯头部banner
 */
public class NewsBannerView extends FrameLayout {

    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView timeView;
    private TextView viewCountView;

    public NewsBannerView(@NonNull Context context) {
        this(context, null);
    }

    public NewsBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout and returns this, so
        // mainView.findViewById and findViewById search the same tree.
        View mainView = LayoutInflater.from(context).inflate(R.layout.news_banner_view_layout, this);
        coverView = (SimpleDraweeView) mainView.findViewById(R.id.cover_view);
        titleView = (TextView) mainView.findViewById(R.id.cover_title);
        timeView = (TextView) findViewById(R.id.time_lable_view);
        viewCountView = (TextView) findViewById(R.id.view_count_view);
    }

    public void setBannerCover(String cover) {
        if (cover == null) {
            return;
        }
        // A trailing -videoscale marker is cut off before loading, so cover.jpg-videoscale becomes
        // cover.jpg; indexOf takes the first occurrence, so an earlier copy of the marker cuts
        // there instead.
        if (cover.endsWith("-videoscale")) {
            int indexOfLable = cover.indexOf("-videoscale");
            cover = cover.substring(0, indexOfLable);
        }
        if (coverView != null) {
            coverView.setImageURI(cover);
        }
    }

    public void setBannerTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * An empty or null viewCount leaves the count text unchanged; otherwise a count of 12 is shown
     * as 阅读12.
     */
    public void setTimeAndViewCount(String time, String viewCount) {
        timeView.setText(time);
        if (!TextUtils.isEmpty(viewCount)) {
            viewCountView.setText("阅读" + viewCount);
        }
    }

}
