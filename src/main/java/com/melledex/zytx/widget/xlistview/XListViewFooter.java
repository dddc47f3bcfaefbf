package com.melledex.zytx.widget.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;

/**
 * Load-more row at the end of an XListView: a hint text, or a spinner while loading.
 */
public class XListViewFooter extends LinearLayout {

    private View contentView;
    private View progressBar;
    private TextView hintView;

    public XListViewFooter(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = contentView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) contentView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Spinner instead of the hint.
     */
    public void loading() {
        hintView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hint instead of the spinner.
     */
    public void normal() {
        hintView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Collapses the row; the list keeps it as its footer.
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
}
