/*
 * Backs a ListView of search news results, showing a title and time on each row. setSearchData
 * copies the results and calls notifyDataSetChanged. The ListView then calls getCount, which
 * toggles the parent and empty views, caps the row count, and adds or removes the footer on the
 * ListView. The footer is managed only after setListView has supplied the list.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.response.search.SearchInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoAdapter extends BaseAdapter {
    private Context context;

    private List<SearchInfoModel.ListBean> infoModelList;
    private ListView listView;
    /**
     * Any non-positive value disables the cap; a positive value applies only when there are more
     * than five results.
     */
    private int limitCount = -1;
    private View parentView;
    private View emptyView;
    private View footerView;

    private boolean isSetData = false;
    /**
     * Mirrors whether the footer is attached, so addFooterView and removeFooterView run once per
     * transition. The flag flips before the call and keeps its new value even if that call throws.
     */
    private volatile boolean isAddFooterView = false;


    public SearchInfoAdapter(Context context) {
        this.context = context;
        infoModelList = new ArrayList<>();

    }


    public void setListView(ListView listView) {
        this.listView = listView;
    }
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Example: limit 5 with 9 results returns 5 and adds the footer, and a later 3 results returns
     * 3 and removes it. No results after a search hides the parent and shows the empty view.
     */
    @Override
    public int getCount() {
        int realCount = infoModelList == null ? 0 : infoModelList.size();

        if (realCount < 1) {
            if (isSetData) {
                if (null != parentView) {
                    parentView.setVisibility(View.GONE);
                }
                if (null != emptyView) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (null != parentView) {
                parentView.setVisibility(View.VISIBLE);
            }
            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
        }
        if (limitCount > 0 && realCount > 5) {
            if (null != footerView) {
                String text = context.getResources().getString(R.string.text_check_all_info);
                ((TextView) footerView).setText(text);
                if (null != footerView && !isAddFooterView && null != listView) {
                    isAddFooterView = true;
                    try {
                        listView.addFooterView(footerView);
                    } catch (Exception e) {
                    }

                }
            }
            return realCount > limitCount ? limitCount : realCount;
        } else {
            if (null != footerView && isAddFooterView && null != listView) {
                isAddFooterView = false;
                try {
                    listView.removeFooterView(footerView);
                } catch (Exception e) {
                }

            }
            return realCount;
        }
    }

    @Override
    public SearchInfoModel.ListBean getItem(int position) {
        // An out-of-range position returns null, and getView then leaves the row's text unchanged.
        try {
            return infoModelList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView infoTitle;
        TextView infoTime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated without a parent and are not attached here; the ListView attaches them
        // and hands them back through convertView for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_info_item, null);
            holder = new ViewHolder();
            holder.infoTitle = (TextView) convertView.findViewById(R.id.info_name);
            holder.infoTime = (TextView) convertView.findViewById(R.id.info_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        SearchInfoModel.ListBean infoModel = getItem(position);
        if (infoModel != null) {
            holder.infoTitle.setText(infoModel.getTitle());
            holder.infoTime.setText(infoModel.getTimeStr());
        }
        return convertView;
    }
	
    /**
     * Copies into the adapter's own list, and null yields an empty result. Because isSetData is
     * now set, an empty result shows the empty view.
     */
    public void setSearchData(List<SearchInfoModel.ListBean> models) {
        infoModelList.clear();
        if (null != models) {
            infoModelList.addAll(models);
        }
        isSetData = true;
        notifyDataSetChanged();
    }
}
