/*
 * Backs a ListView of fund search results; each row shows the fund's name, its ISIN and a checkbox
 * marking whether the fund is in the user's custom list. The checked state is read from, and user
 * toggles written back to, the customFundIdList of the hosting SearchActivity, so the context must
 * be that activity. A check adds the fund locally through CustomFundDaoHelper, posts a
 * FundChangeEvent on EventBus and asks FundPresenter to add it on the server. An uncheck deletes
 * the fund locally, posts a removal event and, when a user id exists, requests server deletion.
 * getCount toggles the parent and empty views; with a positive limit and more than five results it
 * attaches a footer showing the total and caps the count.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.http.response.search.SearchFundModel;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.model.MultiStockOrFundModel;
import com.melledex.zytx.module.main.trade.model.OptionalFundModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.presenter.FundPresenter;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description：基金搜索适配器
 */
public class SearchFundAdapter extends BaseAdapter {

    /**
     * Cast to SearchActivity in getView and in the checkbox listener, both of which reach its
     * customFundIdList.
     */
    private Context context;
    private List<SearchFundModel> fundModelList;
    private int limitCount = -1;         //限制显示条数
    private boolean isSetData = false;
    private View emptyView;
    private View footerView;
    private View parentView;
    private ListView listView;

    /**
     * Tracks whether the footer is attached, so getCount adds or removes it only on a change.
     */
    private volatile boolean isAddFooterView = false; //是否添加了FooterView

    public SearchFundAdapter(Context mContext){
        this.context = mContext;
        this.fundModelList = new ArrayList<SearchFundModel>();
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

        int count = fundModelList == null ? 0 : fundModelList.size();

        // Empty results hide the parent and show the empty view, but only after setSearchData has
        // run.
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

        // The footer threshold is five results. Example: limit 5 and 12 results sets the footer to
        // 12 and returns 5; limit 10 and 7 results shows the footer but returns all 7.
        if(limitCount > 0 && count > 5) {
            if (footerView != null) {
                String text = String.format(context.getResources().getString(R.string.text_check_all_fund), "" + count);
                SpannableString spannableString = new SpannableString(text);
                // The span covers the first occurrence of the total's digits in the formatted
                // text.
                int start = text.indexOf("" + count);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_3d7eff)), start,
                        (start + ("" + count).length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)footerView).setText(spannableString);

                // Setting the flag before the call limits attaching to a single attempt.
                if(!isAddFooterView && listView != null) {
                    isAddFooterView = true;
                    try {
                        listView.addFooterView(footerView);
                    }catch (Exception e){}
                }
            }
            return count > limitCount ? limitCount : count;
        }else {
            // Detaches the footer when results fall to five or fewer or the limit is cleared.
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
    public SearchFundModel getItem(int position) {
        // Returns null for an out-of-range position, which getView skips.
        try {
            return fundModelList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.search_fund_item, null);
            viewHolder = new ViewHolder();
            viewHolder.fundName = (TextView) convertView.findViewById(R.id.fund_name);
            viewHolder.fundCode = (TextView) convertView.findViewById(R.id.fund_code);
            viewHolder.optionalStatus = (CheckBox) convertView.findViewById(R.id.optional_checkbox);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchFundModel fundModel = getItem(position);
        if(fundModel != null){
            viewHolder.fundName.setText(fundModel.fundChName);
            viewHolder.fundCode.setText(fundModel.isin);
            // The checked state is recomputed on every bind from the activity's list of custom
            // product ids; a null or empty list means unchecked.
            if(((SearchActivity) context).customFundIdList != null && !((SearchActivity) context).customFundIdList.isEmpty()){
                if(((SearchActivity) context).customFundIdList.contains(fundModel.productId)) {
                    viewHolder.optionalStatus.setChecked(true);
                }else {
                    viewHolder.optionalStatus.setChecked(false);
                }
            }else {
                viewHolder.optionalStatus.setChecked(false);
            }

            // Final copy for the listener, which needs the checkbox's resource entry name for
            // tracking.
            final ViewHolder finalViewHolder = viewHolder;
            // On a reused row, the setChecked calls above still fire the listener left from the
            // previous binding; it is replaced only here.
            viewHolder.optionalStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Programmatic changes, such as those made while binding, leave the button
                    // unpressed and only report the click to auto-tracking, so they never touch
                    // the custom list, database or server.
                    if(!buttonView.isPressed()){
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        return;
                    }
                    // The id goes into the activity's list first, so rebinding this row while the
                    // add is in progress shows it checked.
                    if(isChecked) {
                        ((SearchActivity) context).customFundIdList.add(fundModel.productId);
                        addOptionalFund(fundModel.productId, fundModel.isin, fundModel.currencyIso, fundModel.fundChName);
                        // The element content is attached to the checkbox below, so the auto-track
                        // call at the end carries it.
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("$element_content", "添加自选");
                            Map<String, String> map1 = new HashMap<String, String>();
                            map1.put("title", "加自选");
                            map1.put("from_page", "综合搜索");
                            map1.put("$element_id", context.getResources().getResourceEntryName(finalViewHolder.optionalStatus.getId()));
                            map1.put("element_type", "CheckBox");
                            SensorsDataSendUtils.sendCustomClickData(map1);
                        }catch (Exception e){

                        }
                        SensorsDataAPI.sharedInstance().setViewProperties(finalViewHolder.optionalStatus, jsonObject);
                    }else {
                        ((SearchActivity) context).customFundIdList.remove(fundModel.productId);
                        // After the id leaves the activity's list, removal updates the database,
                        // event bus and server in turn.
                        removeOptionalFund(fundModel.productId);
                    }
                    // Every pressed toggle, checked or not, ends with this auto-track call.
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }

        return convertView;
    }

    public void setSearchData(List<SearchFundModel> searchFundModels){
        fundModelList.clear();
        if(searchFundModels != null) {
            fundModelList.addAll(searchFundModels);
        }
        isSetData = true;
        // Makes the ListView call getCount, which updates the surrounding views and the footer.
        notifyDataSetChanged();
    }

    /**
     * 添加自选基金
     * @param productId
     * @param isinCode
     * @param currency
     * @param fundChName
     */
    private void addOptionalFund(String productId, String isinCode, String currency, String fundChName){
        // Builds the local record from the search row's fields.
        OptionalFundModel customFundModel = new OptionalFundModel();
        customFundModel.productId = productId;
        customFundModel.isinCode = isinCode;
        customFundModel.currency = currency;
        customFundModel.fundChName = fundChName;
        int sortIndex = CustomFundDaoHelper.insertCustomFund(context, customFundModel);
        // insertCustomFund returns the new sort index; only a value above -1 leads to the event
        // and server request, so a failed insert changes nothing else.
        if(sortIndex > -1) {
            FundChangeEvent fundChangeEvent = new FundChangeEvent();
            // changeType 1 marks an addition, and sort tells listeners where the fund was placed.
            fundChangeEvent.changeType = 1;
            fundChangeEvent.productId = productId;
            fundChangeEvent.isinCode = isinCode;
            fundChangeEvent.currency = currency;
            fundChangeEvent.fundName = fundChName;
            fundChangeEvent.sort = sortIndex;
            EventBus.getDefault().post(fundChangeEvent);

            // 请求添加自选
            FundPresenter presenter = new FundPresenter();
            // Sent only after the local insert and event, with the current user id.
            presenter.addOptionalFund(isinCode, currency, productId, UserConfig.getUserID(AppContext.appContext));
        }
    }

    /**
     * 移除自选基金
     * @param productId
     */
    private void removeOptionalFund(String productId) {
        try {
            // Local deletion errors are printed and ignored; the event and server request still
            // follow.
            CustomFundDaoHelper.deleteCustomFund(context, productId);
        }catch (Exception e){
            e.printStackTrace();
        }

        FundPresenter presenter = new FundPresenter();
        FundChangeEvent fundChangeEvent = new FundChangeEvent();
        // changeType 0 marks a removal, and the event carries only the product id.
        fundChangeEvent.changeType = 0;
        fundChangeEvent.productId = productId;

        EventBus.getDefault().post(fundChangeEvent);

        //请求删除自选
        String userID = UserConfig.getUserID(AppContext.appContext);
        // Server deletion needs a user id; without one, only the local copy and the event change.
        if(!TextUtils.isEmpty(userID)){
            List<MultiStockOrFundModel> deleteList = new ArrayList<>();
            MultiStockOrFundModel model = new MultiStockOrFundModel();
            model.productId = productId;
            model.type = 1;
            deleteList.add(model);
            // Deletion goes through CustomGroupPresenter as a one-item batch.
            CustomGroupPresenter.getInstance().deleteMultiStockOrFund(deleteList, userID);
        }
    }


    /**
     * Caches the row's name, ISIN and checkbox views, stored as the row's tag.
     */
    class ViewHolder{

        TextView fundName;
        TextView fundCode;
        CheckBox optionalStatus;

    }


}
