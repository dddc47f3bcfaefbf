/*
 * Grid adapter that builds each cell as one centred TextView from a ShareModel. It reuses the
 * recycled view and resets its icon and text on every call.
 */
package com.melledex.zytx.utils.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分享面板的格子：图标在上，名称在下
 */
public class ShareAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareModel> shareList;

    public ShareAdapter(Context context, List<ShareModel> shareList) {
        this.context = context;
        this.shareList = shareList;
    }

    @Override
    public int getCount() {
        return shareList.size();
    }

    @Override
    public Object getItem(int position) {
        return shareList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are expected to be TextViews made by this method, as the cast requires.
        TextView itemView = (TextView) convertView;
        if (itemView == null) {
            itemView = new TextView(context);
            itemView.setGravity(Gravity.CENTER);
        }
        ShareModel shareModel = shareList.get(position);
        // The icon goes in as the top compound drawable at its intrinsic size; 0 leaves the other
        // three sides empty.
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, shareModel.iconId, 0, 0);
        itemView.setText(shareModel.name);
        return itemView;
    }
}
