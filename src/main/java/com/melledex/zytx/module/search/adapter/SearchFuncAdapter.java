/*
 * Backs a ListView of function search results; each row shows a title, a path made of titlePre
 * plus title with every search keyword colored, and an icon. setSearchData refills the list and
 * calls notifyDataSetChanged, after which the ListView asks getCount. getCount also shows or hides
 * the parent and empty views. When a positive limit is set and there are more than three results,
 * it writes the total into the footer, attaches the footer once and caps the count at the limit.
 * The view setters should run before data arrives, because getCount reads those fields on every
 * call.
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
import android.widget.ListView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.response.search.SearchFuncModel;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：搜索功能适配器
 */
public class SearchFuncAdapter extends BaseAdapter {

    private Context context;
    private List<SearchFuncModel> funcModelList;
    /**
     * Zero or negative leaves the count uncapped; only a positive value enables the footer and the
     * cap in getCount.
     */
    private int limitCount = -1;         //限制显示条数
    /**
     * Stays false until the first setSearchData, so an empty list before any search does not
     * reveal the empty view.
     */
    private boolean isSetData = false;

    private View emptyView;
    private View footerView;
    private View parentView;
    private ListView listView;

    /**
     * Mirrors whether the footer is attached, so getCount, which runs often, adds or removes it
     * only on a change.
     */
    private volatile boolean isAddFooterView = false; //是否添加了FooterView
    private int blueColor = 0;

    public SearchFuncAdapter(Context mContext){
        this.context = mContext;
        this.funcModelList = new ArrayList<SearchFuncModel>();
        this.blueColor = context.getResources().getColor(R.color.color_3d7eff);
    }

    /**
     * 设置空视图
     * @param emptyView
     */
    public void setEmptyView(View emptyView){
        this.emptyView = emptyView;
    }

    /**
     * 设置FooterView
     * @param footerView
     */
    public void setFooterView(View footerView){
        this.footerView = footerView;
    }

    /**
     * 设置要显示的ListView外层布局
     * @param parentView
     */
    public void setParentView(View parentView){
        this.parentView = parentView;
    }

    /**
     * 设置最大显示条数，负数或0代表无限制
     * @param limitCount
     */
    public void setLimitCount(int limitCount){
        this.limitCount = limitCount;
    }

    public void setListView(ListView listView){
        this.listView = listView;
    }

    @Override
    public int getCount() {

        int count = funcModelList == null ? 0 : funcModelList.size();

        // With no results the parent is hidden and the empty view shown, but only once data has
        // been set; before that both views keep their state.
        if(count < 1){
            if(isSetData) {
                if (parentView != null) {
                    parentView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }else {
            if(parentView != null){
                parentView.setVisibility(View.VISIBLE);
            }
            if(emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
        }

        // The footer appears only above three results, whatever limitCount is. Example: limit 3
        // and 7 results sets the footer to 7 and returns 3; limit 10 and 5 results shows the
        // footer yet returns all 5.
        if(limitCount > 0 && count > 3) {
            if (footerView != null) {
                String text = String.format(context.getResources().getString(R.string.text_check_all_func), "" + count);
                SpannableString spannableString = new SpannableString(text);
                // The span covers the first occurrence of the total's digits in the formatted
                // text.
                int start = text.indexOf("" + count);
                spannableString.setSpan(new ForegroundColorSpan(blueColor), start,
                        (start + ("" + count).length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)footerView).setText(spannableString);

                // The flag is set before the call, so a second attach is never tried even if this
                // one throws.
                if(!isAddFooterView && listView != null) {
                    isAddFooterView = true;
                    try {
                        listView.addFooterView(footerView);
                    }catch (Exception e){}
                }
            }
            return count > limitCount ? limitCount : count;
        }else {
            // Once results drop to three or fewer, or the limit is cleared, an attached footer is
            // removed and the full count returned.
            if(footerView != null && isAddFooterView && listView != null) {
                isAddFooterView = false;
                try {
                    listView.removeFooterView(footerView);
                }catch (Exception e){}
            }
            return count;
        }
    }

    @Override
    public SearchFuncModel getItem(int position) {
        // A position outside the list yields null, which getView treats as nothing to bind.
        try {
            return funcModelList.get(position);
        }catch (Exception e){

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.search_func_item, null);
            viewHolder = new ViewHolder();
            viewHolder.funcNameView = (TextView) convertView.findViewById(R.id.func_name);
            viewHolder.funcPathView = (TextView) convertView.findViewById(R.id.func_path);
            viewHolder.funcIconView = (SimpleDraweeView) convertView.findViewById(R.id.func_icon);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchFuncModel funcModel = getItem(position);
        if(funcModel != null){
            // Plain text goes in first, so if the highlighting below throws, the row still shows
            // an unstyled name and path.
            viewHolder.funcNameView.setText(funcModel.title);
            viewHolder.funcPathView.setText(funcModel.titlePre + funcModel.title);
            try {
                SpannableString nameStr = new SpannableString(funcModel.title);
                SpannableString pathStr = new SpannableString(funcModel.titlePre + funcModel.title);
                // Each keyword's first case-insensitive match in title is colored, and the path
                // span is shifted by titlePre's length because the path is titlePre followed by
                // title. Example: titlePre of length 2, title "Transfer" and keyword "fer" give
                // nameStart 5, a name span of 5 to 8 and a path span of 7 to 10. A keyword absent
                // from title gives -1, so setSpan throws and the catch keeps the plain text.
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
            }catch (Exception e){

            }
            // An empty icon clears the image with null, so a reused row does not keep the previous
            // row's icon; otherwise the path goes through appHostTransform first.
            if(!TextUtils.isEmpty(funcModel.icon)){
                String iconUrl = HostTransformManager.appHostTransform(funcModel.icon);
                viewHolder.funcIconView.setImageURI(iconUrl);
            } else {
                viewHolder.funcIconView.setImageURI((String) null);
            }

        }

        return convertView;
    }

    public void setSearchData(List<SearchFuncModel> searchFuncModels){
        // The internal list is refilled rather than replaced, and null input leaves it empty.
        funcModelList.clear();
        if(searchFuncModels != null) {
            funcModelList.addAll(searchFuncModels);
        }
        isSetData = true;
        notifyDataSetChanged();
    }

    class ViewHolder{

        TextView funcNameView;
        TextView funcPathView;
        SimpleDraweeView funcIconView;

    }
}
