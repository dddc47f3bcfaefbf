/*
 * Feeds a ListView with stock search results, mixing plain stocks and IPO entries (recognised by a
 * null code on a SearchIpoModel). setSearchData replaces the list and notifies the view, and
 * getCount then does more than count. It shows either the parent view or the empty view, caps the
 * rows at limitCount plus ipoCount, and attaches or detaches a footer that shows the full total.
 * Plain stock rows carry a watchlist checkbox whose changes update the list held by the
 * SearchActivity, which the context is cast to. Each change then posts the presenter call and the
 * analytics to StatisticsHelper. Setters for the views and limits should run before setSearchData,
 * since getCount reads them on every call.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.response.search.IpoStatusEnum;
import com.melledex.zytx.http.response.search.SearchIpoModel;
import com.melledex.zytx.http.response.search.SearchStockModel;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.search.presenter.RequestSearchStockApiPresenter;
import com.melledex.zytx.module.search.view.IRequestListView;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchStockAdapter extends BaseAdapter implements IRequestListView {

    /**
     * Owned by the adapter and refilled in place by setSearchData, so it is never null after
     * construction.
     */
    private List<SearchStockModel> stockModelList;
    private View parentView;
    private View emptyView;
    private Context context;
    private View footerView;
    /**
     * Records whether the footer is attached, so that getCount adds or removes it only when the
     * state actually changes.
     */
    private volatile boolean isAddFooterView = false;
    /**
     * A sum of limitCount plus ipoCount that is zero or less disables the cap: with the default of
     * -1 and ipoCount 0 the sum is -1, so every row is shown.
     */
    private int limitCount = -1;
    private ListView listView;
    private RequestSearchStockApiPresenter apiPresenter;
    /**
     * Added to limitCount, so IPO rows placed at the top do not use up the stock limit.
     */
    private int ipoCount = 0;
    /**
     * Stays false until the first setSearchData, so an empty list before any search does not
     * switch to the empty view.
     */
    private boolean isSetData = false;

    public SearchStockAdapter(Context context) {
        this.context = context;
        stockModelList = new ArrayList<>();
        // The presenter reports back through this adapter as its IRequestListView.
        apiPresenter = new RequestSearchStockApiPresenter(this, context);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (null != stockModelList) {
            count = stockModelList.size();
        }
        // An empty list shows the empty view only once data has been set, while a non-empty list
        // always shows the parent view.
        if (count < 1) {
            if (isSetData) {
                if (parentView != null)
                    parentView.setVisibility(View.GONE);
                if (emptyView != null)
                    emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (parentView != null)
                parentView.setVisibility(View.VISIBLE);
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
        }
        // Example: limitCount 3, ipoCount 2 and 8 results give 8 > 5, so the footer shows "8" and
        // only 5 rows are listed.
        if (0 < limitCount + ipoCount  &&  count > limitCount + ipoCount) {
            if (footerView != null) {
                String countStr = "" + count;
                String str = String.format(context.getResources().getString(R.string.text_check_all_stock), countStr);
                SpannableString spannableString = new SpannableString(str);
                // The colour span covers the first place the count's digits appear in the
                // formatted text.
                int index1 = str.indexOf(countStr);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_3d7eff)), index1, index1 + countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView textView = (TextView) footerView;
                textView.setText(spannableString);

                // The flag is set before addFooterView, so a failed add is not retried on the next
                // getCount.
                if (!isAddFooterView) {
                    if (null != listView) {
                        isAddFooterView = true;
                        try {
                            listView.addFooterView(footerView);
                        }catch (Exception e) {

                        }
                    }
                }
            }
            if (count > limitCount + ipoCount) {
                return limitCount + ipoCount;
            }
            return count;
        } else {
            // Once the results fit under the cap, a previously added footer is removed and all
            // rows are listed.
            if (footerView != null && isAddFooterView) {
                if (null != listView) {
                    isAddFooterView = false;
                    try {
                        listView.removeFooterView(footerView);
                    }catch (Exception e) {

                    }
                }
            }
            return count;
        }
    }

    @Override
    public SearchStockModel getItem(int position) {
        SearchStockModel model = null;
        // Any failure, such as an out-of-range position, yields null, and getView then leaves the
        // recycled row unchanged.
        try {
            model = stockModelList.get(position);
        } catch (Exception e) {
            model = null;
        }
        return model;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates a row and caches its child views in a ViewHolder tag only when the list has no
        // recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_stock_item, null);
            viewHolder = new ViewHolder();
            viewHolder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
            viewHolder.stockCode = (TextView) convertView.findViewById(R.id.stock_code);
            viewHolder.stockFlag = (TextView) convertView.findViewById(R.id.stock_flag);
            viewHolder.optionalStatus = (CheckBox) convertView.findViewById(R.id.optional_checkbox);
            viewHolder.ipoRightLayout = (RelativeLayout) convertView.findViewById(R.id.layout_right);
            viewHolder.ipoStockLable = (TextView) convertView.findViewById(R.id.ipo_stock_lable);
            viewHolder.ipoStockPrice = (TextView) convertView.findViewById(R.id.ipo_stock_price);
            viewHolder.ipoStockStatus = (TextView) convertView.findViewById(R.id.ipo_stock_status);
            viewHolder.ipoStockStatusDesc = (TextView) convertView.findViewById(R.id.ipo_stock_status_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchStockModel  searchStockModel = getItem(position);
        if (null != searchStockModel){
            // IPO entries are told apart by a null code together with the SearchIpoModel type, and
            // they read their own name, code and marketType fields.
            if (searchStockModel.code == null  && searchStockModel instanceof SearchIpoModel) {
                viewHolder.stockName.setText(((SearchIpoModel)searchStockModel).stockName);
                viewHolder.stockCode.setText(((SearchIpoModel)searchStockModel).stockCode);
                StockEnum stockEnum = StockEnum.getSortByType(((SearchIpoModel)searchStockModel).marketType);
                String stockFlag = stockEnum.stockFlag;
                viewHolder.stockFlag.setText(stockFlag);
                viewHolder.stockFlag.setBackgroundResource(parseFlag(stockEnum.type));
                // The price view is shown and filled with the subscription price interval.
                if (viewHolder.ipoStockPrice != null){
                    viewHolder.ipoStockPrice.setVisibility(View.VISIBLE);
                    viewHolder.ipoStockPrice.setText(((SearchIpoModel)searchStockModel).purPriceInterval);
                }
                String status = ((SearchIpoModel)searchStockModel).publishStatus;
                IpoStatusEnum ipoStatusEnum = IpoStatusEnum.getIpoStatusEnum(status);
                // An unrecognised publishStatus hides the whole right-hand status block.
                if (ipoStatusEnum != null){
                    // Any exception from the date slicing below is swallowed, so the status text
                    // may keep a recycled row's value.
                    try {
                        viewHolder.ipoRightLayout.setVisibility(View.VISIBLE);
                        // These three statuses show a date in place of the status description when
                        // one is present, with the sub-description still shown.
                        if (IpoStatusEnum.SUB_ING.status.equals(status) || IpoStatusEnum.TO_BE_ARRANGED.status.equals(status)
                                || IpoStatusEnum.YET_ARRANGED.status.equals(status)){
                            if (IpoStatusEnum.SUB_ING.status.equals(status)){
                                String cmbiDeadline = ((SearchIpoModel)searchStockModel).cmbiDeadline;
                                if (cmbiDeadline == null){
                                    viewHolder.ipoStockStatus.setText(ipoStatusEnum.desc);
                                }else{
                                    // Keeps the text from index 5 up to the "T" and swaps dashes
                                    // for slashes, so "yyyy-MM-ddThh:mm" becomes "MM/dd".
                                    String str = cmbiDeadline.substring(5,cmbiDeadline.indexOf("T"));
                                    str = str.replace("-","/");
                                    viewHolder.ipoStockStatus.setText(str);
                                }
                            }else{
                                String resultPubDate = ((SearchIpoModel)searchStockModel).resultPubDate;
                                if (resultPubDate == null){
                                    viewHolder.ipoStockStatus.setText(ipoStatusEnum.desc);
                                }else{
                                    // Keeps everything after the first five characters of the
                                    // result date, with its separators unchanged.
                                    String str = resultPubDate.substring(5,resultPubDate.length());
                                    viewHolder.ipoStockStatus.setText(str);
                                }
                            }
                            viewHolder.ipoStockStatusDesc.setText(ipoStatusEnum.subDesc);
                        }else{
                            viewHolder.ipoStockStatus.setText(ipoStatusEnum.desc);
                            viewHolder.ipoStockStatusDesc.setText(ipoStatusEnum.subDesc);
                        }
                    }catch (Exception e){

                    }
                }else{
                    viewHolder.ipoRightLayout.setVisibility(View.GONE);
                }
                // IPO rows show the IPO label and never offer the watchlist checkbox.
                viewHolder.ipoStockLable.setVisibility(View.VISIBLE);
                viewHolder.optionalStatus.setVisibility(View.GONE);
            }else{
                // Rows are recycled, so the IPO views a previous IPO row made visible are hidden
                // again here.
                viewHolder.ipoStockPrice.setVisibility(View.GONE);
                viewHolder.ipoRightLayout.setVisibility(View.GONE);
                viewHolder.ipoStockLable.setVisibility(View.GONE);
                viewHolder.optionalStatus.setVisibility(View.VISIBLE);

                viewHolder.stockName.setText(searchStockModel.name);
                // The first character of the code is the market flag and the rest is the displayed
                // code, so a null or empty code fails here.
                final String flag = searchStockModel.code.substring(0, 1);
                final String stockCode = searchStockModel.code.substring(1);
                final String stockName = searchStockModel.name;
                final String stockType = searchStockModel.type;
                viewHolder.stockCode.setText(stockCode);
                StockEnum stockEnum = StockEnum.getSortByType(flag);
                final String stockFlag = stockEnum.stockFlag;
                viewHolder.stockFlag.setText(stockFlag);
                viewHolder.stockFlag.setBackgroundResource(parseFlag(stockEnum.type));
                // The box is checked when the activity's list holds the flag and code joined
                // together, the same key used by add and remove below.
                if (null == ((SearchActivity) context).customStockCodeList
                        || ((SearchActivity) context).customStockCodeList.isEmpty()) {
                    viewHolder.optionalStatus.setChecked(false);
                } else {
                    if (((SearchActivity) context).customStockCodeList.contains(flag + stockCode)) {
                        viewHolder.optionalStatus.setChecked(true);
                    } else {
                        viewHolder.optionalStatus.setChecked(false);
                    }
                }
                // The listener is replaced on every bind, so it captures the flag, code and name
                // of the row now shown rather than the row's previous one.
                viewHolder.optionalStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                        // Only a pressed box counts as a user change, so the setChecked calls made
                        // while binding do not trigger an add or remove.
                        if (buttonView.isPressed()){
                            if (isChecked) {
                                ((SearchActivity) context).customStockCodeList.add(flag + stockCode);
                                StatisticsHelper.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        final JSONObject properties = new JSONObject();
                                        try {
                                            properties.put("$element_content", "添加自选");
                                            Map<String, String> clickMap = new HashMap<>();
                                            clickMap.put("title", "添加自选");
                                            clickMap.put("from_page", "综合搜索");
                                            clickMap.put("$element_id", context.getResources().getResourceEntryName(viewHolder.optionalStatus.getId()));
                                            clickMap.put("element_type", "CheckBox");
                                            SensorsDataSendUtils.sendCustomClickData(clickMap);
                                            SensorsDataSendUtils.sendWebClick_AddOrDeleteWatchlistSensorData("综合搜索-股票",flag,stockName,true,"单一增");
                                        } catch (Exception e) {
                                        }
                                        SensorsDataAPI.sharedInstance().setViewProperties(viewHolder.optionalStatus, properties);
                                        // Runs after the analytics properties are attached to the
                                        // checkbox, inside the same posted runnable.
                                        apiPresenter.insertCustomStock(context, stockCode, stockName, flag, stockFlag, stockType);

                                    }
                                });

                            } else {
                                ((SearchActivity) context).customStockCodeList.remove(flag + stockCode);
                                StatisticsHelper.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        apiPresenter.removeCustomCode(context, stockCode, flag);
                                        SensorsDataSendUtils.sendWebClick_AddOrDeleteWatchlistSensorData("综合搜索-股票",flag,stockName,false,"单一删");
                                    }
                                });
                            }
                        }
                        // Click tracking runs for every change, pressed or not.
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Maps a StockEnum type, ignoring case, to the flag background; unmatched types fall back to
     * the SZ drawable, and US and OTC share one.
     */
    public int parseFlag(String type){
        int flag = R.drawable.bg_flag_szstock;
        if (StockEnum.SZ.type.equalsIgnoreCase(type)){
            flag = R.drawable.bg_flag_szstock;
        }else if (StockEnum.SH.type.equalsIgnoreCase(type)){
            flag = R.drawable.bg_flag_shstock;
        }else if (StockEnum.HK.type.equalsIgnoreCase(type)){
            flag = R.drawable.bg_flag_hkstock;
        }else if (StockEnum.US.type.equalsIgnoreCase(type) || StockEnum.OTC.type.equalsIgnoreCase(type)){
            flag = R.drawable.bg_flag_usstock;
        }
        return flag;
    }

    /**
     * Always reports no match for any content and hint.
     */
    @Override
    public boolean checkSearchContent(String content, String searchHint) {
        return false;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * No history is shown by this adapter.
     */
    @Override
    public void showHistry() {

    }

    /**
     * This list type is ignored, since rows arrive through setSearchData.
     */
    @Override
    public void showList(ArrayList<com.melledex.zytx.module.search.model.SearchStockModel> mList) {

    }

    /**
     * Must be a TextView, because getCount casts it to one to set the highlighted total.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;

    }

    /**
     * Sets the stock row cap, combined with ipoCount as described for limitCount.
     */
    public void setLimitCount(int count) {
        this.limitCount = count;
    }

    /**
     * Needed for the footer to be added or removed; without it the footer is only given its text.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setIpoCount(int ipoCount) {
        this.ipoCount = ipoCount;
    }

    /**
     * A null argument leaves the list empty, and setting isSetData lets the following getCount
     * show the empty view.
     */
    public void setSearchData(List<SearchStockModel> data) {
        stockModelList.clear();
        if (data != null)
        stockModelList.addAll(data);
        isSetData = true;
        notifyDataSetChanged();
    }


    /**
     * Holds one row's child views, looked up once at inflation and reused through the view tag.
     */
    class ViewHolder {
        TextView stockName;
        TextView stockCode;
        TextView stockFlag;
        CheckBox optionalStatus;
        RelativeLayout ipoRightLayout;
        TextView ipoStockLable;
        TextView ipoStockPrice;
        TextView ipoStockStatus;
        TextView ipoStockStatusDesc;
    }

}
