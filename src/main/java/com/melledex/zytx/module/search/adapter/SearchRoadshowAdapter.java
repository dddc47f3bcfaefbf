/*
 * Binds roadshow search results to a ListView row layout that shows title, begin time and a status
 * label. Callers wire in the list view, a parent view, an empty view and a footer view through the
 * setters, then pass data to setSearchData, which replaces the backing list and triggers a
 * refresh. getCount does more than count: each time the list asks for it, it toggles the parent
 * and empty views and adds or removes the footer on the wired ListView. The setters should
 * therefore run before data arrives.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.melledex.zytx.R;
import com.melledex.zytx.http.response.search.SearchRoadshowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索->总的搜索->路演 适配器
 */
public class SearchRoadshowAdapter extends BaseAdapter {
    /**
     * 路演显示的条数
     */
    private int limitCount = -1;
    /**
     * 显示数据
     */
    private List<SearchRoadshowModel.ListBean> mRoadshowModelList = null;
    private Context context;
    private ListView listView;
    private View parentView;

    private View emptyView;
    private View footerView;
    /**
     * Stays false until setSearchData first runs, so an empty list before any search result leaves
     * the parent and empty views untouched.
     */
    private boolean isSetData = false;

    /**
     * Tracks whether footerView is currently attached to listView, so the footer is added at most
     * once and removed only after it was added.
     */
    private volatile boolean isAddFooterView = false;

    //不限制显示条数
    public SearchRoadshowAdapter(Context context) {
        this.context = context;
        this.mRoadshowModelList = new ArrayList<>();
    }


    /**
     * 获取语言字符串
     */
    private String getString(@StringRes int res_id) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(res_id);
    }

    /**
     * Returns the number of rows to draw, capped by limitCount, and as a side effect updates the
     * surrounding views to match the data size.
     */
    public int getCount() {
        int size = (mRoadshowModelList == null ? 0 : mRoadshowModelList.size());
        //根据数据状态判断是否显示空视图
        if (size < 1) {
            // Without this check, the first layout pass on a fresh, empty adapter would hide the
            // parent view before any search has returned.
            if (isSetData) {
                //表示已经获取到数据 parentView显示隐藏  emptyView显示
                if (null != parentView) {
                    parentView.setVisibility(View.GONE);
                }
                if (null != emptyView) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //parentView显示  emptyView隐藏
            if (null != parentView) {
                parentView.setVisibility(View.VISIBLE);
            }
            if (null != emptyView) {
                emptyView.setVisibility(View.GONE);
            }
        }
        //有限制条数 且  条数超过5条 显示查看更多路演
        if (limitCount > 0 && size > 5) {
            if (null != footerView) {
                String content = context.getResources().getString(R.string.text_check_all_roadshow);
                ((TextView) footerView).setText(content);
                if (!isAddFooterView && listView != null) {
                    isAddFooterView = true;
                    try {
                        listView.addFooterView(footerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return size > limitCount ? limitCount : size;
        } else {
            //没有更过路演，去掉底部显示
            if (null != footerView && isAddFooterView && listView != null) {
                isAddFooterView = false;
                try {
                    listView.removeFooterView(footerView);
                } catch (Exception e) {
                }
            }
        }
        return size;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null instead of throwing for a position outside the list; getView then skips binding
     * for that row.
     */
    public SearchRoadshowModel.ListBean getItem(int position) {
        try {
            return mRoadshowModelList.get(position);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Inflates a row and caches its three TextViews in a ViewHolder tag on first use, then reuses
     * that holder when the ListView passes back a recycled view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_roadshow_item, null);
            holder = new ViewHolder();
            holder.roadshowName = (TextView) convertView.findViewById(R.id.roadshow_name);
            holder.roadshowTime = (TextView) convertView.findViewById(R.id.roadshow_time);
            holder.tvRoadshowAction = (TextView) convertView.findViewById(R.id.tv_roadshow_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchRoadshowModel.ListBean item = getItem(position);
        if (item != null) {
            holder.roadshowName.setText(item.getTitle());
            holder.roadshowTime.setText(item.getBeginTime());
            // The label is made visible first because a recycled row may still be hidden from an
            // earlier item with an empty status; status "0", "1" and "2" each pick a different
            // string resource.
            holder.tvRoadshowAction.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getStatus())) {
                holder.tvRoadshowAction.setVisibility(View.GONE);
            } else if ("0".equals(item.getStatus())) {
                holder.tvRoadshowAction.setText(getString(R.string.text_roadshow_appointment));
            } else if ("1".equals(item.getStatus())) {
                holder.tvRoadshowAction.setText(getString(R.string.text_roadshow_living));
            } else if ("2".equals(item.getStatus())) {
                holder.tvRoadshowAction.setText(getString(R.string.text_roadshow_look_back));
            }
        }
        return convertView;

    }

    /**
     * Copies the given items into the adapter's own list, so later adds or removes on the caller's
     * list do not reach the adapter; null simply clears the list.
     */
    public void setSearchData(List<SearchRoadshowModel.ListBean> roadShowList) {
        mRoadshowModelList.clear();
        if (roadShowList != null) {
            mRoadshowModelList.addAll(roadShowList);
        }
        isSetData = true;
        this.notifyDataSetChanged();
    }

    public void setEmptyView(View v) {
        emptyView = v;
    }

    public void setFooterView(View v) {
        footerView = v;
    }

    /**
     * 路演显示的条数
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setParentView(View v) {
        parentView = v;
    }

    class ViewHolder {
        TextView roadshowName;
        TextView roadshowTime;
        TextView tvRoadshowAction;
    }
}
