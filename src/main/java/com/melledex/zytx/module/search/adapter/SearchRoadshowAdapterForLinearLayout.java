/*
 * Shows roadshow search results as rows inside a LinearLayout instead of a ListView, while keeping
 * the BaseAdapter shape. setSearchData and notifyDataSetChanged both go through showItemView,
 * which hides every child of the container, asks getCount how many rows to show, and rebinds child
 * i to item i, inflating and appending new rows when there are too few children. getCount also
 * toggles the parent, empty and footer views. getView attaches each new row to the container and
 * gives it a click handler that opens the roadshow detail page and records a click event.
 * setContainerLayout must be called before getView receives a null view.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.search.SearchRoadshowModel;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRoadshowAdapterForLinearLayout extends BaseAdapter {
    /**
     * 路演显示的条数
     */
    private int limitCount = -1;
    /**
     * 显示数据
     */
    private List<SearchRoadshowModel.ListBean> mRoadshowModelList = null;
    private Context context;
    private LinearLayout containerLayout;
    private View parentView;

    private View emptyView;
    private View footerView;
    /**
     * Stays false until setSearchData first runs, so an empty list before any result leaves the
     * parent and empty views as they are.
     */
    private boolean isSetData = false;

    /**
     * True while this adapter has made the footer visible, so the footer is shown once and hidden
     * only after being shown.
     */
    private volatile boolean isAddFooterView = false;

    //不限制显示条数
    public SearchRoadshowAdapterForLinearLayout(Context context) {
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
     * Rows beyond the current count stay as hidden children of the container, so they can be
     * reused later instead of being inflated again.
     */
    private void showItemView() {
        if(containerLayout == null) {
            return;
        }
        // childCount is read before any rows are appended, so only the older children are reused;
        // rows added during the loop come from getView.
        int childCount = containerLayout.getChildCount();
        //隐藏所有的view
        for(int i = 0;i < childCount;i ++){
            containerLayout.getChildAt(i).setVisibility(View.GONE);
        }

        // This call also updates the parent, empty and footer views.
        int count = getCount();
        int size = (mRoadshowModelList == null ? 0 : mRoadshowModelList.size());
        for(int i = 0;i < count;i ++){
            View itemView = null;
            if(i < childCount) {
                itemView = containerLayout.getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
            }
            // A null view makes getView inflate a row and add it to containerLayout itself, so the
            // loop must not add it again.
            if(itemView == null){
                //重新生成view
                itemView = getView(i,itemView,containerLayout);
            }else{
                //复用已存在的view ,刷新数据
                getView(i,itemView,containerLayout);
            }
            if(itemView != null){
                // When rows are cut off by the limit, every row keeps its divider, including the
                // last one above the footer. Otherwise the last row drops it.
                if(size > count){
                    itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                }else{
                    if(i == count - 1){
                        //最后一条
                        itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                    }else{
                        itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    @Override
    public int getCount() {
        int size = (mRoadshowModelList == null ? 0 : mRoadshowModelList.size());
        //根据数据状态判断是否显示空视图
        if (size < 1) {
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
        //有限制条数 且  条数超过限制条数 显示查看更多路演
        if (limitCount > 0 && size > limitCount) {
            if (null != footerView) {
                String content = context.getResources().getString(R.string.text_check_all_roadshow);
                ((TextView) footerView).setText(content);
                if (!isAddFooterView && footerView != null) {
                    isAddFooterView = true;
                    try {
                        footerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return size > limitCount ? limitCount : size;
        } else {
            //没有更过路演，去掉底部显示
            if (null != footerView && isAddFooterView) {
                // Clearing the flag lets the footer be shown again the next time the list exceeds
                // the limit.
                isAddFooterView = false;
                try {
                    footerView.setVisibility(View.GONE);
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
     * Returns null instead of throwing for a position outside the list; both getView and the click
     * handler check for it.
     */
    public SearchRoadshowModel.ListBean getItem(int position) {
        try {
            return mRoadshowModelList.get(position);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * On a null view, inflates a row, caches its TextViews in a ViewHolder tag, appends the row to
     * containerLayout and attaches the click handler; containerLayout must already be set. On a
     * reused view, only the data are rebound.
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
            //将未添加到布局的view 添加到布局当中
            containerLayout.addView(convertView);
            // The handler keeps the position it was created for; because showItemView always
            // reuses child i for item i, that position stays matched to the row, and getItem runs
            // at click time, so it sees the current data.
            convertView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        SearchRoadshowModel.ListBean item = getItem(position);
                        if (item == null) {
                            return;
                        }
                        String activeId = item.getActiveId();
                        //跳转到路演详情
                        String url = ServerApiConstants.KAPIHostForNews + ServerApiConstants.URL_FINTECH_ROADSHOW_DETAIL + activeId;
                        try {
                            url = URLEncoder.encode(url, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String money_activity_url = "zyapp://page?url=" + url + "&toolbar=0";
                        IntentConfig.nativeIntent(context, money_activity_url);
                        //更新搜索记录
                        ((SearchActivity) context).updateSearchHistory();
                        //搜索页面 点击触发器
                        Map<String, String> paramsClick = new HashMap<>();
                        paramsClick.put("$element_id", item.getActiveId());
                        paramsClick.put("title", "路演");
                        paramsClick.put("element_type", "list");
                        paramsClick.put("element_title", item.getTitle());
                        paramsClick.put("from_page", "综合搜索");
                        SensorsDataSendUtils.sendCustomClickData(paramsClick);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchRoadshowModel.ListBean item = getItem(position);
        if (item != null) {
            holder.roadshowName.setText(item.getTitle());
            holder.roadshowTime.setText(item.getBeginTime());
            // Reset to visible before choosing the text, because a reused child may have been
            // hidden for an earlier item with an empty status.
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
     * Overrides without calling super, so registered DataSetObservers are not notified; the
     * container rows are redrawn directly instead.
     */
    @Override
    public void notifyDataSetChanged() {
        //直接刷新容器中的列表项
        showItemView();
    }

    public void setContainerLayout(LinearLayout parentLayout){
        this.containerLayout = parentLayout;
    }

    /**
     * Replaces the list contents with the given items (null clears them), marks data as set and
     * redraws the container rows at once.
     */
    public void setSearchData(List<SearchRoadshowModel.ListBean> roadShowList) {
        mRoadshowModelList.clear();
        if (roadShowList != null) {
            mRoadshowModelList.addAll(roadShowList);
        }
        isSetData = true;
        showItemView();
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


    public void setParentView(View v) {
        parentView = v;
    }

    class ViewHolder {
        TextView roadshowName;
        TextView roadshowTime;
        TextView tvRoadshowAction;
    }
}
