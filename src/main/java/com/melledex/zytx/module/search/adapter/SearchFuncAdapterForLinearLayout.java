/*
 * Shows function search results as child rows of a LinearLayout rather than a ListView.
 * showItemView hides every existing child, asks getCount how many rows to show, then rebinds child
 * i to result i; getView inflates and appends a row when no child exists yet. setSearchData and
 * the overridden notifyDataSetChanged both run showItemView, so rows update at once. getCount also
 * toggles the parent, empty and footer views; the footer is shown or hidden by visibility because
 * it already sits in the layout. Tapping a row opens the item's action and sends a click-tracking
 * event.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.response.search.SearchFuncModel;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFuncAdapterForLinearLayout extends BaseAdapter {
    private Context context;
    private List<SearchFuncModel> funcModelList;
    private int limitCount = -1;         //限制显示条数
    private boolean isSetData = false;

    private View emptyView;
    private View footerView;
    private View parentView;

    private volatile boolean isAddFooterView = false; //是否添加了FooterView
    private int blueColor = 0;
    /**
     * Holds the row views; rows are reused across searches and only hidden, never removed.
     */
    private LinearLayout containerLayout;

    public SearchFuncAdapterForLinearLayout(Context mContext) {
        this.context = mContext;
        this.funcModelList = new ArrayList<SearchFuncModel>();
        this.blueColor = context.getResources().getColor(R.color.color_3d7eff);
    }

    /**
     * 设置空视图
     *
     * @param emptyView
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * 设置FooterView
     *
     * @param footerView
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * 设置要显示的ListView外层布局
     *
     * @param parentView
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /**
     * 设置最大显示条数，负数或0代表无限制
     *
     * @param limitCount
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setContainerLayout(LinearLayout containerLayout) {
        this.containerLayout = containerLayout;
    }

    private void showItemView() {
        // Without a container nothing is drawn, though setSearchData has already stored the data.
        if (containerLayout == null) {
            return;
        }

        // Read before the loop, so rows appended during the loop are not counted as reusable.
        int childCount = containerLayout.getChildCount();
        // Hiding every child first leaves rows beyond the new count hidden rather than removed,
        // ready for reuse by a later, larger result.
        for (int i = 0; i < childCount; i++) {
            View childView = containerLayout.getChildAt(i);
            childView.setVisibility(View.GONE);
        }

        // Besides the row count, this call updates the parent, empty and footer views; with a
        // positive limit and more than three results it returns the capped count.
        int count = getCount();
        int totalCount = funcModelList == null ? 0 : funcModelList.size();

        for (int i = 0; i < count; i++) {
            View targetView = null;

            // Child i is always reused for result i, so each row's click listener, built around
            // its first position, keeps pointing at the same index.
            if (i < childCount) {
                targetView = containerLayout.getChildAt(i);
                targetView.setVisibility(View.VISIBLE);
            }

            if (targetView == null) {
                // Passing null makes getView inflate and append the row itself, so the returned
                // view is not added again here.
                targetView = getView(i, null, containerLayout);
            } else {
                targetView = getView(i, targetView, containerLayout);
            }

            // Example: limit 3 with 5 results gives count 3 and total 5, so all three dividers
            // show; with 3 results, count and total are both 3 and only the third row hides its
            // divider.
            if (targetView != null) {
                // While more results exist than are shown, every row keeps its divider; otherwise
                // the last row drops it.
                if (totalCount > count)
                    targetView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                else {
                    if (i == count - 1)
                        targetView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                    else
                        targetView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public int getCount() {

        int count = funcModelList == null ? 0 : funcModelList.size();

        // With no results the parent is hidden and the empty view shown, but only once data has
        // been set.
        if (count < 1) {
            if (isSetData) {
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

        // The footer shows only above three results, whatever limitCount is. Example: limit 3 and
        // 6 results sets the footer text to 6, shows it and returns 3.
        if (limitCount > 0 && count > 3) {
            if (footerView != null) {
                String text = String.format(context.getResources().getString(R.string.text_check_all_func), "" + count);
                SpannableString spannableString = new SpannableString(text);
                int start = text.indexOf("" + count);
                spannableString.setSpan(new ForegroundColorSpan(blueColor), start,
                        (start + ("" + count).length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) footerView).setText(spannableString);

                // The flag makes the footer's visibility change only on the transition from hidden
                // to shown.
                if (!isAddFooterView && footerView != null) {
                    isAddFooterView = true;
                    try {
                        footerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
            return count > limitCount ? limitCount : count;
        } else {
            // Hides the footer once results fall to three or fewer or the limit is cleared.
            if (footerView != null && isAddFooterView) {
                isAddFooterView = false;
                try {
                    footerView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
            return count;
        }
    }

    @Override
    public SearchFuncModel getItem(int position) {
        // Out-of-range positions return null, so binding and clicks skip them.
        try {
            return funcModelList.get(position);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_func_item, null);
            viewHolder = new ViewHolder();
            viewHolder.funcNameView = (TextView) convertView.findViewById(R.id.func_name);
            viewHolder.funcPathView = (TextView) convertView.findViewById(R.id.func_path);
            viewHolder.funcIconView = (SimpleDraweeView) convertView.findViewById(R.id.func_icon);
            convertView.setTag(viewHolder);

            // Appending here means a null convertView grows the container, so only showItemView,
            // which tracks the child count, should pass null.
            containerLayout.addView(convertView);

            // Attached once per inflated row; the item is looked up at click time, so after new
            // data the same row opens its new result.
            convertView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        SearchFuncModel funcModel = SearchFuncAdapterForLinearLayout.this.getItem(position);
                        // Rows without an action do nothing when tapped.
                        if (funcModel != null && !TextUtils.isEmpty(funcModel.action)) {
                            IntentConfig.nativeIntent(context, funcModel.action);
                            // The tracking payload uses fixed labels plus the item's title.
                            Map<String, String> map1 = new HashMap<String, String>();
                            map1.put("$element_id", "");
                            map1.put("title", "功能");
                            map1.put("element_type", "list");
                            map1.put("element_title", funcModel.title);
                            map1.put("from_page", "综合搜索");
                            SensorsDataSendUtils.sendCustomClickData(map1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchFuncModel funcModel = getItem(position);
        if (funcModel != null) {
            // Plain text goes in first, so a failure while highlighting still leaves a readable
            // name and path.
            viewHolder.funcNameView.setText(funcModel.title);
            viewHolder.funcPathView.setText(funcModel.titlePre + funcModel.title);
            try {
                SpannableString nameStr = new SpannableString(funcModel.title);
                SpannableString pathStr = new SpannableString(funcModel.titlePre + funcModel.title);
                // Colors each keyword's first case-insensitive match in title, and the same range
                // shifted by titlePre's length in the path; an absent keyword gives -1, setSpan
                // throws and the catch keeps the plain text.
                for (int i = 0; i < funcModel.keywords.size(); i++) {
                    int nameStart = funcModel.title.toLowerCase().indexOf(funcModel.keywords.get(i).toLowerCase());
                    nameStr.setSpan(new ForegroundColorSpan(blueColor), nameStart, nameStart + funcModel.keywords.get(i).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathStr.setSpan(new ForegroundColorSpan(blueColor), nameStart + funcModel.titlePre.length(),
                            nameStart + funcModel.titlePre.length() + funcModel.keywords.get(i).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.funcNameView.setText(nameStr);
                viewHolder.funcPathView.setText(pathStr);
            } catch (Exception e) {

            }
            // Only a non-empty icon path is loaded, after appHostTransform rewrites it.
            if (!TextUtils.isEmpty(funcModel.icon)) {
                String iconUrl = HostTransformManager.appHostTransform(funcModel.icon);
                viewHolder.funcIconView.setImageURI(iconUrl);
            }

        }

        return convertView;
    }

    public void setSearchData(List<SearchFuncModel> searchFuncModels) {
        funcModelList.clear();
        if (searchFuncModels != null) {
            funcModelList.addAll(searchFuncModels);
        }
        isSetData = true;
        // Renders straight away instead of waiting for an adapter observer.
        showItemView();
    }

    @Override
    public void notifyDataSetChanged() {
        showItemView();
    }

    class ViewHolder {

        TextView funcNameView;
        TextView funcPathView;
        SimpleDraweeView funcIconView;

    }
}
