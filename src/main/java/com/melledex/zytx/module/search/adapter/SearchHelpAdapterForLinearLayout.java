/*
 * Renders search help results as rows inside a plain LinearLayout and uses the BaseAdapter methods
 * only to count and build rows. setSearchData copies the results and calls showItemView.
 * showItemView hides every child, calls getCount to toggle the parent, empty and footer views and
 * cap the count, then calls getView to refill existing children by index or to inflate and append
 * new ones. Keyword highlighting uses the stored search key and two colors read in the
 * constructor. Each row opens the help page in a web wrapper, updates the hosting SearchActivity's
 * history and sends a click event. The container must be set before data arrives, or nothing is
 * drawn.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.search.SearchHelpModel;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.utils.KeyWordUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHelpAdapterForLinearLayout extends BaseAdapter {
    private Context context;

    private List<SearchHelpModel.ListBean> mHelpModelList;
    private LinearLayout containerLayout;
    /**
     * Any non-positive value, including the default -1, disables the cap; a positive value is
     * enforced in getCount only when there are more than five results.
     */
    private int limitCount = -1;
    private View parentView;
    private View emptyView;
    private View footerView;

    private String searchContent;
    /**
     * Stays false until the first setSearchData, so an empty list before any search leaves the
     * parent and empty views untouched.
     */
    private boolean isSetData = false;
    /**
     * Records whether the footer is currently shown, so getCount changes its visibility only when
     * the count crosses the more-than-five threshold.
     */
    private volatile boolean isAddFooterView = false;
    /**
     * Resolved once here: blue highlights keywords in plain titles and descriptions, and yellow
     * highlights the description under a markup title.
     */
    private int blueColor = 0,yellowColor = 0;

    public SearchHelpAdapterForLinearLayout(Context context) {
        this.context = context;
        mHelpModelList = new ArrayList<>();
        blueColor = context.getResources().getColor(R.color.color_3d7eff);
        yellowColor = context.getResources().getColor(R.color.stock_info_text_yellow);

    }


    public void setContainerLayout(LinearLayout containerLayout) {
        this.containerLayout = containerLayout;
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
     * Besides returning how many rows to draw, this changes visibility: no results after a search
     * hides the parent and shows the empty view, any results do the reverse, and an empty list
     * before the first search changes nothing.
     */
    @Override
    public int getCount() {

        int realCount = mHelpModelList == null ? 0 : mHelpModelList.size();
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
        // The footer text is reset on every call, but the footer's visibility changes only on a
        // transition.
        if (limitCount > 0 && realCount > 5) {
            if (null != footerView) {
                String text = context.getResources().getString(R.string.text_check_all_problem);
                ((TextView) footerView).setText(text);
                if (null != footerView && !isAddFooterView) {
                    isAddFooterView = true;
                    try {
                        footerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }

                }
            }
            // Example: limit 3 with 8 results gives 3 rows plus the footer; limit 3 with 4 results
            // fails the check above and gives all 4 rows.
            return realCount > limitCount ? limitCount: realCount;
        } else {
            // Dropping to five or fewer results, or having a non-positive limit, hides a footer
            // that was shown earlier.
            if (null != footerView && isAddFooterView) {
                isAddFooterView = false;
                try {
                    footerView.setVisibility(View.GONE);
                } catch (Exception e) {
                }

            }
            return realCount;
        }
    }

    @Override
    public SearchHelpModel.ListBean getItem(int position) {
        // An out-of-range position returns null instead of throwing, and the callers check for
        // that.
        try {
            return mHelpModelList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView helpTitle;
        TextView helpDesc;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_help_item, null);
            holder = new ViewHolder();
            holder.helpTitle = (TextView) convertView.findViewById(R.id.help_title);
            holder.helpDesc = (TextView) convertView.findViewById(R.id.help_desc);
            convertView.setTag(holder);
            // New rows attach themselves to the container, so showItemView never adds the returned
            // view. Because it inflates only once pos reaches the old child count, each child's
            // index equals its data position.
            containerLayout.addView(convertView);

            // The position is fixed when the row is first inflated, and a child is reused only for
            // that same index. The item is looked up at click time, so the click reflects the
            // current list.
            convertView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        SearchHelpModel.ListBean helpModel = getItem(position);
                        if (helpModel != null) {
                            String helpId = helpModel.getId();
                            // The help id is appended directly to the web host and the problem
                            // path.
                            String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_COMMON_PROBLEM + helpId;
                            // The page opens before the cast to SearchActivity. If the context is
                            // any other type, the cast throws, the catch logs it, and no click
                            // event is sent.
                            UITools.intentWebWrapperActivity(context, null, url, "1", false, true, false, true, true, null);
                            ((SearchActivity) context).updateSearchHistory();

                            // Event properties are the help id and title, plus fixed literals for
                            // the page title, element type and source page.
                            Map<String, String> propertyDes = new HashMap<>();
                            propertyDes.put("$element_id", helpModel.getId());
                            propertyDes.put("title", "帮助");
                            propertyDes.put("element_type", "list");
                            propertyDes.put("element_title", helpModel.getTitle());
                            propertyDes.put("from_page", "综合搜索");
                            SensorsDataSendUtils.sendCustomClickData(propertyDes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchHelpModel.ListBean helpModel = getItem(position);
        if (helpModel != null) {
            // A title containing '<' is rendered as markup with Html.fromHtml and no keyword
            // highlighting, and only its description gets yellow highlighting. Any other title
            // gets blue highlighting on both fields.
            if (null != helpModel.getTitle() && helpModel.getTitle().contains("<")) {
                holder.helpTitle.setText(Html.fromHtml(helpModel.getTitle()));
                holder.helpDesc.setText(KeyWordUtil.matcherSearchKeyword(yellowColor, helpModel.getDesc(), searchContent));
            } else {
                holder.helpTitle.setText(KeyWordUtil.matcherSearchKeyword(blueColor, helpModel.getTitle(), searchContent));
                holder.helpDesc.setText(KeyWordUtil.matcherSearchKeyword(blueColor, helpModel.getDesc(), searchContent));
            }

        }
        return convertView;
    }

    /**
     * Redraws the container through showItemView without calling the superclass, so registered
     * data set observers are not notified.
     */
    @Override
    public void notifyDataSetChanged() {
        showItemView();
    }

    private void showItemView() {
        if (null == containerLayout) {
            return;
        }
        // Every child is hidden first, and surplus rows stay in the container hidden for later
        // reuse. Example: 5 children and 2 results leave children 0 and 1 visible and children 2
        // to 4 hidden.
        int containerCount = containerLayout.getChildCount();
        for (int i = 0; i < containerCount; i++) {
            containerLayout.getChildAt(i).setVisibility(View.GONE);
        }
        // This getCount call also applies the parent, empty and footer visibility.
        int shouldDrawCount = getCount();
        int dataCount = mHelpModelList == null ? 0 : mHelpModelList.size();
        View oldChild = null;
        for (int pos = 0; pos < shouldDrawCount; pos++) {

            if (pos < containerCount) {
                oldChild = containerLayout.getChildAt(pos);
                oldChild.setVisibility(View.VISIBLE);
            } else {
                oldChild = null;
            }

            View view ;
            if(oldChild == null){
                view = getView(pos, oldChild, containerLayout);
            }else{
                view = getView(pos, oldChild, containerLayout);
            }
            // The item layout must contain divider_line. When there are more results than are
            // drawn, every drawn row keeps its divider; otherwise the last drawn row hides it. For
            // example, 3 results with a limit of 5: rows 0 and 1 show it and row 2 hides it.
            if (null != view) {
                if(dataCount > shouldDrawCount){
                    View lineView = view.findViewById(R.id.divider_line);
                    lineView.setVisibility(View.VISIBLE);
                }else{
                    View lineView = view.findViewById(R.id.divider_line);
                    if(pos == shouldDrawCount - 1){
                        lineView.setVisibility(View.GONE);
                    }else{
                        lineView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Replaces the contents of the adapter's own list, so later changes to models do not reach it,
     * and null clears the results. Setting isSetData lets an empty result show the empty view, and
     * the key is kept for highlighting.
     */
    public void setSearchData(List<SearchHelpModel.ListBean> models,String searchKey) {
        mHelpModelList.clear();
        searchContent = searchKey;
        if (null != models) {
            mHelpModelList.addAll(models);
        }
        isSetData = true;
        showItemView();
    }
}
