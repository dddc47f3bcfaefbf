/*
 * Backs a ListView of help-article search results and highlights the search keyword in each title
 * and description. setSearchData stores the items and the keyword, then calls
 * notifyDataSetChanged, and the ListView calls back into getCount and getView. getCount shows or
 * hides the parent and empty views. When a positive limit is set and more than 5 items exist,
 * getCount caps the rows at that limit and adds a footer to the ListView, removing it again once
 * the list falls back to 5 or fewer. setListView must be called for the footer to be added or
 * removed.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.response.search.SearchHelpModel;
import com.melledex.zytx.utils.KeyWordUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHelpAdapter extends BaseAdapter {

    private Context context;
    private List<SearchHelpModel.ListBean> mHelpModelList;
    private ListView listView;
    private View footerView;
    private View parentView;
    private View emptyView;
    /**
     * -1 disables the cap; only positive values limit rows, and only above 5 items.
     */
    private int limitCount = -1;
    private boolean isSetData = false;
    private volatile boolean isAddFooterView = false;
    private String searchContent;
    /**
     * Both highlight colours are resolved once in the constructor rather than on every bind.
     */
    private int blueColor = 0;
    private int yellowColor = 0;

    public SearchHelpAdapter(Context context) {
        this.context = context;
        mHelpModelList = new ArrayList<SearchHelpModel.ListBean>();
        blueColor = context.getResources().getColor(R.color.color_3d7eff);
        yellowColor = context.getResources().getColor(R.color.stock_info_text_yellow);
    }

    /**
     * Returns the size, capped at limitCount when it is positive and the list holds more than 5
     * items. For example, a limit of 5 with 9 items returns 5.
     */
    @Override
    public int getCount() {
        int count = mHelpModelList == null ? 0 : mHelpModelList.size();
        if (count < 1) {
            if(isSetData){
                if (parentView != null) {
                    parentView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (parentView != null) {
                parentView.setVisibility(View.VISIBLE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (limitCount > 0 && count > 5) {
            if (footerView != null) {
                String footerStr = context.getResources().getString(R.string.text_check_all_problem);
                ((TextView)footerView).setText(footerStr);
                // The flag makes sure the footer is added to the ListView only once. Any exception
                // from addFooterView is swallowed.
                if (!isAddFooterView && listView != null) {
                    isAddFooterView = true;
                    try {
                        listView.addFooterView(footerView);
                    } catch (Exception e) {

                    }
                }
            }
            if (count > limitCount) {
                return limitCount;
            }
            return count;
        }
        // Takes the footer off the ListView only if this adapter added it earlier.
        if (footerView != null && isAddFooterView && listView != null) {
            isAddFooterView = false;
            try {
                listView.removeFooterView(footerView);
            } catch (Exception e) {

            }
        }
        return count;
    }

    @Override
    public SearchHelpModel.ListBean getItem(int i) {
        try {
            return mHelpModelList.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a row and creates its holder only when the ListView offers no view to recycle;
     * otherwise it reuses the holder stored in the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_help_item, null );
            viewHolder = new ViewHolder();
            viewHolder.helpTitle = (TextView) convertView.findViewById(R.id.help_title);
            viewHolder.helpDesc = (TextView) convertView.findViewById(R.id.help_desc);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SearchHelpModel.ListBean helpModel = getItem(position);
        if (helpModel != null) {
            // A title containing "<" is rendered as HTML, and only the description gets keyword
            // highlighting, in yellow. Otherwise both texts are highlighted in blue.
            if(helpModel.getTitle() != null && helpModel.getTitle().contains("<")){
                viewHolder.helpTitle.setText(Html.fromHtml(helpModel.getTitle()));
                viewHolder.helpDesc.setText(KeyWordUtil.matcherSearchKeyword(yellowColor, helpModel.getDesc(), searchContent));
            }else{
                viewHolder.helpTitle.setText(KeyWordUtil.matcherSearchKeyword(blueColor, helpModel.getTitle(), searchContent));
                viewHolder.helpDesc.setText(KeyWordUtil.matcherSearchKeyword(blueColor, helpModel.getDesc(), searchContent));

            }
        }
            return convertView;
    }

    class ViewHolder {
        TextView helpTitle;
        TextView helpDesc;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * The keyword is stored before the refresh, so getView highlights with the new search text. A
     * null list leaves the adapter empty.
     */
    public void setSearchData(List<SearchHelpModel.ListBean> list, String searchContent) {
        mHelpModelList.clear();
        this.searchContent = searchContent;
        if (list != null) {
            mHelpModelList.addAll(list);
        }
        isSetData = true;
        notifyDataSetChanged();
    }
}
