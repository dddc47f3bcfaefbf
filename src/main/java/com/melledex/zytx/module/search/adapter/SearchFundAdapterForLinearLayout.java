/*
 * Shows fund search results as rows inside a plain LinearLayout. It drives BaseAdapter's getView
 * itself instead of handing the adapter to a ListView. setSearchData and notifyDataSetChanged both
 * go through showItemView, which hides every child and then rebinds or appends one row per
 * position that getCount allows. getCount also shows or hides the parent, empty and footer views
 * as a side effect. Each row opens a fund detail web page on click, and its checkbox adds or
 * removes the fund from the user's custom list through the local database, an EventBus
 * FundChangeEvent and the presenters. The context is cast to SearchActivity throughout, and
 * setContainerLayout must be called before any data arrives because getView appends new rows to
 * containerLayout.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.search.SearchFundModel;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchFundAdapterForLinearLayout extends BaseAdapter {

    private Context context;
    private List<SearchFundModel> fundModelList;
    private LinearLayout containerLayout;
    private View footerView;
    private View parentView;
    private View emptyView;
    /**
     * A value of -1 means no cap. Only a positive value caps the rows, and only when the list
     * holds more than 5 items.
     */
    private int limitCount = -1;
    /**
     * Stays false until setSearchData has run, so an empty list before the first result does not
     * switch to the empty view.
     */
    private boolean isSetData = false;
    /**
     * Records whether the footer is currently made visible, so getCount changes its visibility
     * only on a real transition.
     */
    private volatile boolean isAddFooterView = false;

    public SearchFundAdapterForLinearLayout(Context context) {
        this.context = context;
        fundModelList = new ArrayList<SearchFundModel>();
    }

    /**
     * Persists the fund locally first. A returned sort value of -1 or lower means nothing was
     * inserted, so no event is posted and no server call is made.
     */
    private void addOptionalFund(String productId, String isin, String currencyIso,
                                 String fundChName) {
        OptionalFundModel optionalFundModel = new OptionalFundModel();
        optionalFundModel.productId = productId;
        optionalFundModel.isinCode = isin;
        optionalFundModel.currency = currencyIso;
        optionalFundModel.fundChName = fundChName;
        int fundSort = CustomFundDaoHelper.insertCustomFund(context, optionalFundModel);
        if(fundSort > -1){

            // 加入自选，通知行情首页等显示
            FundChangeEvent changeEvent = new FundChangeEvent();
            // changeType 1 marks an addition; the removal path below posts 0 with only the product
            // id set.
            changeEvent.changeType = 1;
            changeEvent.productId = productId;
            changeEvent.isinCode = isin;
            changeEvent.currency = currencyIso;
            changeEvent.fundName = fundChName;
            changeEvent.sort = fundSort;
            EventBus.getDefault().post(changeEvent);

            FundPresenter fundPresenter = new FundPresenter();
            // Sends the addition to the server as well, keyed by the current user id.
            fundPresenter.addOptionalFund(isin, currencyIso, productId, UserConfig.getUserID(AppContext.appContext));
        }
    }

    /**
     * Removes the fund locally, notifies subscribers and updates the user's groups. A failing
     * database delete is only printed, so the event and the group update still happen.
     */
    private void removeOptionalFund(String productId) {
        try {
            CustomFundDaoHelper.deleteCustomFund(context, productId);
        }catch (Exception e){
            e.printStackTrace();
        }
        FundPresenter fundPresenter = new FundPresenter();

        // 删除自选，通知行情首页等显示
        FundChangeEvent changeEvent = new FundChangeEvent();
        changeEvent.changeType = 0;
        changeEvent.productId = productId;
        EventBus.getDefault().post(changeEvent);

        //删除自选，刷新分组内容
        String userId = UserConfig.getUserID(AppContext.appContext);
        // The group update runs only when a user id is stored; otherwise only the local delete and
        // the event take effect.
        if(!TextUtils.isEmpty(userId)){
            List<MultiStockOrFundModel> multiStockOrFundModels = new ArrayList<MultiStockOrFundModel>();
            MultiStockOrFundModel model = new MultiStockOrFundModel();
            model.productId = productId;
            model.type = 1;
            multiStockOrFundModels.add(model);
            CustomGroupPresenter.getInstance().deleteMultiStockOrFund(multiStockOrFundModels, userId);
        }

    }

    /**
     * Does nothing until setContainerLayout has been called.
     */
    private void showItemView() {
        if(containerLayout == null){
            return;
        }
        int containerViewCount = containerLayout.getChildCount();
        // Hides every existing row first, so rows left over from a longer earlier result stay
        // hidden when the new result is shorter.
        for (int i = 0; i < containerViewCount; i++) {
            View itemView = containerLayout.getChildAt(i);
            itemView.setVisibility(View.GONE);
        }

        int validCount = getCount();
        int dataCount = fundModelList == null ? 0 : fundModelList.size();
        // Row i always reuses child i. When i is past the existing children, getView inflates a
        // row and appends it, so child index and position stay equal. For example, with 3 children
        // and 5 rows, positions 3 and 4 are appended.
        for (int i = 0; i < validCount; i++) {
            View convertView = null;
            if (i < containerViewCount) {
                convertView = containerLayout.getChildAt(i);
                convertView.setVisibility(View.VISIBLE);
            }
            if (convertView == null) {
                convertView = getView(i, convertView, containerLayout);
            } else {
                convertView = getView(i, convertView, containerLayout);
            }
            if (convertView != null) {
                // Whenever dataCount exceeds the shown count, every shown row keeps its divider;
                // otherwise the last row's divider is hidden.
                if(dataCount > validCount){
                    convertView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                } else {
                    if (i == validCount - 1) {
                        convertView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Returns the list size, cut to limitCount only when limitCount is positive and there are more
     * than 5 items. For example, a limit of 5 with 8 items gives 5, while a limit of 3 with 4
     * items gives 4 and the footer is hidden.
     */
    @Override
    public int getCount() {
        int count = fundModelList == null ? 0 : fundModelList.size();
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

        // The footer text is the localized string formatted with the total count, and the first
        // occurrence of the count's digits is coloured. For example, 12 results colour the
        // characters "12".
        if (limitCount > 0 && count > 5) {
            if (footerView != null) {
                String footerStr = context.getResources().getString(R.string.text_check_all_fund);
                String messageAll = String.format(footerStr, count + "");
                SpannableString spannableString = new SpannableString(messageAll);
                int start = messageAll.indexOf(count + "");
                spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.color_3d7eff)), start, start + (count + "").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)footerView).setText(spannableString);
                // Makes the footer visible only on the first call after it was hidden; later calls
                // just refresh its text.
                if (!isAddFooterView && footerView != null) {
                    isAddFooterView = true;
                    try {
                        footerView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                }
            }
            if (count > limitCount) {
                return limitCount;
            }
            return count;
        }
        // Below the threshold the footer is hidden again, and only if it was shown before.
        if (footerView != null && isAddFooterView) {
            isAddFooterView = false;
            try {
                footerView.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
        return count;
    }

    /**
     * Returns null instead of throwing for an index outside the list; getView and the click
     * listener check for null.
     */
    @Override
    public SearchFundModel getItem(int i) {
        try {
            return fundModelList.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row is inflated, given its holder, appended to containerLayout and given its click
     * listener only once. A reused row is just rebound. The click listener keeps the position it
     * was created with, which stays correct because showItemView always binds child i to position
     * i.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_fund_item, null );
            viewHolder = new ViewHolder();
            viewHolder.fundName = (TextView) convertView.findViewById(R.id.fund_name);
            viewHolder.fundCode = (TextView) convertView.findViewById(R.id.fund_code);
            viewHolder.optionalStatus = (CheckBox)convertView.findViewById(R.id.optional_checkbox);
            convertView.setTag(viewHolder);

            containerLayout.addView(convertView);

            // OnClickListenerForSingle is used so that the row reacts through onSingleClick rather
            // than onClick.
            convertView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    try {
                        SearchFundModel fundModel = getItem(position);
                        if(fundModel != null){
                            Bundle bundle = new Bundle();
                            // LinkedHashMap keeps the query parameters in insertion order for the
                            // URL. encodeNames passes per-key flags for "name" and "fromPage" to
                            // UrlUtil.urlSplicingParams.
                            Map<String, String> params = new LinkedHashMap<>();
                            params.put("from", "app");
                            params.put("orgid", "EXAMPLEORG");
                            params.put("ISIN", fundModel.isin);
                            params.put("productId", fundModel.productId);
                            params.put("currency", fundModel.currencyIso);
                            params.put("name", fundModel.fundChName);
                            params.put("fromPage", "搜索");
                            Map<String, Boolean> encodeNames = new LinkedHashMap<>();
                            encodeNames.put("name", true);
                            encodeNames.put("fromPage", true);
                            String addressSplicing = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, params, encodeNames);

                            // After the detail page is opened, the result is saved as a search
                            // record and the activity's history list is refreshed.
                            UITools.intentWebWrapperActivity(context, null, addressSplicing, null, false, false, false, false, bundle);

                            ((SearchActivity)context).searchPresenter.saveSearchRecord("fund", fundModel.isin, fundModel.fundChName, fundModel.currencyIso, fundModel.productId);
                            ((SearchActivity)context).updateSearchHistory();

                            //埋点统计
                            Map<String, String> map = new HashMap<>();
                            map.put("$element_id", fundModel.isin);
                            map.put("title", "基金");
                            map.put("element_type", "list");
                            map.put("element_title", fundModel.fundChName);
                            map.put("from_page","综合搜索");
                            SensorsDataSendUtils.sendCustomClickData(map);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SearchFundModel fundModel = getItem(position);
        if (fundModel != null) {
            viewHolder.fundName.setText(fundModel.fundChName);
            viewHolder.fundCode.setText(fundModel.isin);

            // The checkbox reflects whether the activity's customFundIdList contains this product
            // id. A null or empty list always leaves it unchecked.
            if( null != ((SearchActivity)context).customFundIdList &&
                    !((SearchActivity)context).customFundIdList.isEmpty()) {
                if (((SearchActivity)context).customFundIdList.contains(fundModel.productId)) {
                    viewHolder.optionalStatus.setChecked(true);
                } else {
                    viewHolder.optionalStatus.setChecked(false);
                }
            } else {
                viewHolder.optionalStatus.setChecked(false);
            }

            final ViewHolder finalViewHolder = viewHolder;
            // The listener is replaced on every bind, so on a reused row it acts on the fund now
            // bound there rather than the earlier one.
            viewHolder.optionalStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setChecked during binding also fires this listener. A change without a press
                    // is therefore only passed to click tracking, and nothing is added or removed.
                    if(!buttonView.isPressed()){
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        return;
                    }
                    if (isChecked) {
                        ((SearchActivity)context).customFundIdList.add(fundModel.productId);
                        addOptionalFund(fundModel.productId, fundModel.isin, fundModel.currencyIso, fundModel.fundChName);

                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("$element_content", "添加自选");
                            Map<String, String> map = new HashMap<>();
                            map.put("title", "加自选");
                            map.put("from_page", "综合搜索");
                            map.put("$element_id", context.getResources().getResourceEntryName(finalViewHolder.optionalStatus.getId()));
                            map.put("element_type", "CheckBox");
                            SensorsDataSendUtils.sendCustomClickData(map);
                        }catch (Exception e){

                        }
                        // The element content is attached to the checkbox view as analytics
                        // properties.
                        SensorsDataAPI.sharedInstance().setViewProperties(finalViewHolder.optionalStatus,properties);
                    } else {
                        ((SearchActivity)context).customFundIdList.remove(fundModel.productId);
                        removeOptionalFund(fundModel.productId);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }

        return convertView;
    }

    /**
     * Rebuilds the rows directly without calling super, so registered DataSetObservers are not
     * notified.
     */
    @Override
    public void notifyDataSetChanged() {
        showItemView();
    }

    class ViewHolder {
        TextView fundName;
        TextView fundCode;
        CheckBox optionalStatus;
    }

    public void setContainerLayout(LinearLayout containerLayout1){
        this.containerLayout = containerLayout1;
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

    /**
     * Copies the given items into the adapter's own list. A null list leaves it empty, and because
     * isSetData is now true, getCount switches to the empty view.
     */
    public void setSearchData(List<SearchFundModel> list) {
        fundModelList.clear();
        if (list != null) {
            fundModelList.addAll(list);
        }
        isSetData = true;
        showItemView();
    }
}
