/*
 * Renders search news results as title-and-time rows directly inside a LinearLayout and uses the
 * BaseAdapter methods only to count and build rows. setSearchData copies the results and calls
 * showItemView. showItemView hides all children, calls getCount to update the parent, empty and
 * footer views and cap the count, then fills existing children by index or inflates and appends
 * new ones through getView. Clicking a row builds an article URL from the item's data platform,
 * opens it in the web wrapper, then updates the hosting SearchActivity's history. The container
 * must be set first, or nothing is drawn.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.search.SearchInfoModel;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchInfoAdapterForLinearLayout extends BaseAdapter {
    private Context context;

    private List<SearchInfoModel.ListBean> infoModelList;
    private LinearLayout containerLayout;
    /**
     * Any non-positive value disables the cap; a positive value is enforced only when there are
     * more than five results.
     */
    private int limitCount = -1;
    private View parentView;
    private View emptyView;
    private View footerView;

    /**
     * Stays false until the first setSearchData, so an empty list before any search changes no
     * visibility.
     */
    private boolean isSetData = false;
    /**
     * Records whether the footer is shown, so its visibility is changed only on a transition
     * across the threshold.
     */
    private volatile boolean isAddFooterView = false;


    public SearchInfoAdapterForLinearLayout(Context context) {
        this.context = context;
        infoModelList = new ArrayList<>();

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
     * Besides returning the number of rows to draw, this hides the parent and shows the empty view
     * when a search returned nothing. Any results do the reverse.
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
        // Example: limit 5 with 7 results returns 5 and shows the footer. Limit 5 with 5 results
        // returns 5 with no footer, because the count is not above five.
        if (limitCount > 0 && realCount > 5) {
            if (null != footerView) {
                String text = context.getResources().getString(R.string.text_check_all_info);
                ((TextView) footerView).setText(text);
                if (null != footerView && !isAddFooterView) {
                    isAddFooterView = true;
                    try {
                        footerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }

                }
            }
            return realCount > limitCount ? limitCount : realCount;
        } else {
            // A non-positive limit, or five or fewer results, hides a footer that was shown
            // before.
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
    public SearchInfoModel.ListBean getItem(int position) {
        // An out-of-range position returns null instead of throwing, and the callers check for
        // that.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_info_item, null);
            holder = new ViewHolder();
            holder.infoTitle = (TextView) convertView.findViewById(R.id.info_name);
            holder.infoTime = (TextView) convertView.findViewById(R.id.info_time);
            convertView.setTag(holder);
            // New rows attach themselves to the container, which showItemView relies on instead of
            // adding the returned view.
            containerLayout.addView(convertView);

            // The position is fixed at inflation, but a child is only reused for the same index,
            // and the item is read at click time from the current list.
            convertView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        SearchInfoModel.ListBean infoModel = getItem(position);
                        if (infoModel != null) {
                            String articleId = infoModel.getArticleId();
                            String urlPrefix = ServerApiConstants.KAPIHostForNews + ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL;

                            String currentUrl;
                            // When the data platform equals "doraemon", the shared news path is
                            // used, with newsId and the market type passed through UrlUtil. The
                            // LinkedHashMap keeps newsId before type. Any other platform,
                            // including null, appends the article id to the path.
                            if ("doraemon".equals(infoModel.getDataPlat())) {

                                AbstractMap params = new LinkedHashMap<>();
                                params.put("newsId", articleId);
                                params.put("type", infoModel.getMarketType());

                                currentUrl = urlPrefix + "news";

                                currentUrl = UrlUtil.urlSplicingParams(currentUrl, params, null);
                            } else {
                                currentUrl = urlPrefix + articleId;
                            }
                            // The page opens before the cast. If the context is not a
                            // SearchActivity, the cast throws and the catch only logs it.
                            UITools.intentWebWrapperActivity(context, null, currentUrl, "1", false, true, false, true, true, null);
                            ((SearchActivity) context).updateSearchHistory();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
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
        // All children are hidden first; rows beyond the new count stay in the container hidden
        // rather than being removed. Example: 6 children and 2 results leave children 2 to 5
        // hidden.
        int containerCount = containerLayout.getChildCount();
        for (int i = 0; i < containerCount; i++) {
            containerLayout.getChildAt(i).setVisibility(View.GONE);
        }
        // This getCount call also updates the parent, empty and footer views.
        int shouldDrawCount = getCount();
        int dataCount = infoModelList == null ? 0 : infoModelList.size();
        View oldChild = null;
        for (int pos = 0; pos < shouldDrawCount; pos++) {

            // Reuses the child at the same index. Once pos passes the old child count, getView
            // inflates and appends, so each child's index matches its data position.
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
            // The item layout must contain divider_line. The last drawn row hides its divider only
            // when every result is drawn.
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
     * Copies into the adapter's own list, and null clears it. Setting isSetData lets an empty
     * result show the empty view.
     */
    public void setSearchData(List<SearchInfoModel.ListBean> models) {
        infoModelList.clear();
        if (null != models) {
            infoModelList.addAll(models);
        }
        isSetData = true;
        showItemView();
    }
}
