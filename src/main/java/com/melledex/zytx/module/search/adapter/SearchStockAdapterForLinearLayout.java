/*
 * Shows stock search results as rows inside a plain LinearLayout, using the BaseAdapter methods
 * without a ListView. setSearchData copies the results and calls showItemView. showItemView hides
 * every existing child, then for each shown position either rebinds the child at that index or
 * lets getView inflate a new row and append it. getCount returns the shown row count, capped at
 * limitCount + ipoCount when that sum is positive. As a side effect, getCount also switches the
 * parent, empty and footer views. Rows for SearchIpoModel entries with a null code show
 * subscription details, while other rows show a watchlist checkbox. That checkbox is kept in step
 * with the hosting SearchActivity's customStockCodeList, so the context must be a SearchActivity.
 */
package com.melledex.zytx.module.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.search.IpoStatusEnum;
import com.melledex.zytx.http.response.search.SearchIpoModel;
import com.melledex.zytx.http.response.search.SearchStockModel;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.search.presenter.RequestSearchStockApiPresenter;
import com.melledex.zytx.module.search.view.IRequestListView;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索股票结果列表适配器
 */
public class SearchStockAdapterForLinearLayout extends BaseAdapter implements IRequestListView {

    /**
     * Holds the child views of one inflated row and is stored as that row's tag, so a rebind skips
     * findViewById.
     */
    class ViewHolder {
        TextView stockName;
        TextView stockCode;
        TextView stockFlag;
        TextView ipoStockLable,
                ipoStockPrice,
                ipoStockStatus,
                ipoStockStatusDesc;
        CheckBox optionalStatus;
        RelativeLayout ipoRightLayout;
    }

    private Context context;
    private List<SearchStockModel> stockModelList;
    private LinearLayout containerLayout;
    private View parentView, emptyView;
    /**
     * Records whether the footer is currently visible, so getCount changes its visibility only
     * when the state flips.
     */
    private volatile boolean isAddFooterView = false;
    private View footerView;
    /**
     * With the default -1 and ipoCount 0 the sum is -1, so getCount applies no cap and shows no
     * footer until a positive limit is set.
     */
    private int limitCount = -1;           // 列表限制数量
    private RequestSearchStockApiPresenter apiPresenter;
    /**
     * Added to limitCount to form the row cap; for example, limit 3 with 2 IPO rows allows at most
     * 5 rows.
     */
    private int ipoCount = 0;
    /**
     * Keeps the empty view untouched until the first setSearchData, so an empty list before any
     * search is not shown as "no results".
     */
    private boolean isSetData = false;     // 是否已经设置过数据了

    /**
     * The presenter gets this adapter as its IRequestListView; this class implements those
     * callbacks as no-ops.
     */
    public SearchStockAdapterForLinearLayout(Context context) {
        this.context = context;
        this.stockModelList = new ArrayList<>();
        this.apiPresenter = new RequestSearchStockApiPresenter(this, this.context);
    }

    /**
     * 根据当前条目添加或动态创建view
     */
    private void showItemView() {
        // getView appends new rows to containerLayout, so without a container nothing can be shown
        // and the call returns early.
        if (containerLayout == null) {
            return;
        }

        // Every child is hidden first, so rows beyond the new count stay hidden; for example, 5
        // children with count 3 leaves children 3 and 4 GONE.
        int childCount = containerLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            containerLayout.getChildAt(i).setVisibility(View.GONE);
        }

        // count is the capped number of rows, while dataCount is the full result size, used below
        // to tell whether the footer follows.
        int count = getCount();
        int dataCount = stockModelList == null ? 0 : stockModelList.size();
        for (int i = 0; i < count; ++i) {
            View convertView = null;
            // Child i was appended when position i was first bound, so the child at the same index
            // is reused for the same position.
            if (i < childCount) {
                convertView = containerLayout.getChildAt(i);
                convertView.setVisibility(View.VISIBLE);
            }

            // A new row is added to the container by getView itself; the return value is kept only
            // to set its divider.
            if (convertView == null) {
                convertView = getView(i, convertView, containerLayout);
            } else {
                getView(i, convertView, containerLayout);
            }

            if (convertView != null) {
                // When the footer is shown (results exceed a positive limitCount + ipoCount), every
                // row keeps its divider because the footer follows. Otherwise the last shown row
                // hides it.
                if (limitCount + ipoCount > 0 && dataCount > limitCount + ipoCount) {
                    convertView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                } else {
                    if (i == count-1) {
                        convertView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                    } else {
                        convertView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The visibility side effects run on every call, including each call from showItemView.
        int size = stockModelList == null ? 0 : stockModelList.size();
        if (size < 1) {
            // An empty list hides the results and shows the empty view only after data has been
            // set once.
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

        // Example: limit 3, ipoCount 1 and 10 results give a footer whose text contains "10" in
        // the highlight color, and getCount returns 4.
        if (limitCount + ipoCount > 0) {
            if (size > (limitCount + ipoCount)) {
                if (footerView != null) {
                    // The total size is formatted into the string resource, then found again with
                    // indexOf so that only those digits get the colored span.
                    String stockComment = String.format(this.context.getResources().getString(R.string.text_check_all_stock), "" + size);
                    SpannableString spannableString = new SpannableString(stockComment);
                    int start = stockComment.indexOf("" + size);
                    ForegroundColorSpan span = new ForegroundColorSpan(this.context.getResources().getColor(R.color.color_3d7eff));
                    spannableString.setSpan(span, start, start + ("" + size).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) footerView).setText(spannableString);

                    // The footer is made visible only on the hidden-to-shown transition; the text
                    // above is refreshed on every call.
                    if (!isAddFooterView && footerView != null) {
                        isAddFooterView = true;
                        try {
                            footerView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {}
                    }
                }
            } else {
                // Results now fit under the cap, so a footer that was shown is hidden again.
                if (footerView != null) {
                    if (isAddFooterView) {
                        isAddFooterView = false;
                        try {
                            footerView.setVisibility(View.GONE);
                        } catch (Exception e) {}
                    }
                }
            }

            // The cap is applied after the footer text is set, because that text must show the
            // full count rather than the capped one.
            if (size > (limitCount + ipoCount)) {
                size = limitCount + ipoCount;
            }
        } else {
            // With no positive cap, the footer is never shown.
            if (footerView != null) {
                if (isAddFooterView) {
                    isAddFooterView = false;
                    try {
                        footerView.setVisibility(View.GONE);
                    } catch (Exception e) {}
                }
            }
        }

        return size;
    }

    @Override
    public SearchStockModel getItem(int position) {
        try {
            return stockModelList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so it gets default layout params when addView
            // attaches it below.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_stock_item, null);
            holder = new ViewHolder();
            holder.stockName = (TextView) convertView.findViewById(R.id.stock_name);
            holder.stockCode = (TextView) convertView.findViewById(R.id.stock_code);
            holder.stockFlag = (TextView) convertView.findViewById(R.id.stock_flag);
            holder.optionalStatus = (CheckBox) convertView.findViewById(R.id.optional_checkbox);
            holder.ipoRightLayout = (RelativeLayout) convertView.findViewById(R.id.layout_right);
            holder.ipoStockLable = (TextView) convertView.findViewById(R.id.ipo_stock_lable);
            holder.ipoStockPrice = (TextView) convertView.findViewById(R.id.ipo_stock_price);
            holder.ipoStockStatus = (TextView) convertView.findViewById(R.id.ipo_stock_status);
            holder.ipoStockStatusDesc = (TextView) convertView.findViewById(R.id.ipo_stock_status_desc);
            convertView.setTag(holder);
            containerLayout.addView(convertView);
            // The listener is set once per row but calls getItem(position) at click time, so a
            // click acts on whatever data that position currently holds.
            convertView.setOnClickListener(new OnClickListenerForSingle() {

                @Override
                public void onSingleClick(View v) {
                    try {
                        SearchStockModel stockModel = getItem(position);
                        if (stockModel != null) {
                            //如果是打新的股票,则进入打新详情WebView
                            if (stockModel instanceof SearchIpoModel) {
                                String stockCode = ((SearchIpoModel) stockModel).stockCode;
                                String stockName = ((SearchIpoModel) stockModel).stockName;
                                String publishId = ((SearchIpoModel) stockModel).publishId;
                                Map<String, String> m = new LinkedHashMap<>();
                                m.put("stockCode", stockCode);
                                m.put("publishId", publishId);
                                String uri = WebServerConstants.URL_STOCK_IPO_DETAIL;
                                uri = UrlUtil.urlSplicingParams(uri, m, null);
                                uri = UrlUtil.urlEncode(uri);
                                String ip = "zyapp://page?url=" + uri + "&toolbar=0&user=0&exchange=0&style=0";
                                IntentConfig.nativeIntent(context, ip);
                                ((SearchActivity) context).searchPresenter.saveSearchRecord("stock",
                                        stockCode, stockName, stockModel.type, stockCode);
                                ((SearchActivity) context).updateSearchHistory();
                            } else {
                                // The first character of code is the market flag and the rest is
                                // the code; for example, "A123" gives flag "A" and code "123". An
                                // empty code throws, which the catch below absorbs.
                                String stockFlag = stockModel.code.substring(0, 1);
                                String stockCode = stockModel.code.substring(1);
                                String stockName = stockModel.name;
                                Bundle bundle = new Bundle();
                                bundle.putString("pre_page", "搜索");
                                bundle.putString("page_title", "个股详情");
                                bundle.putString("Source_section", "综合搜索-综合");
                                // The search record saved after navigation stores flag and code
                                // joined back together, matching the format of
                                // customStockCodeList.
                                UITools.intentStockInfo(context, stockCode, stockFlag, stockName, stockModel.type, null, bundle);
                                ((SearchActivity) context).searchPresenter.saveSearchRecord("stock",
                                        stockFlag + stockCode, stockName, stockModel.type, stockFlag + stockCode);
                                ((SearchActivity) context).updateSearchHistory();
                            }

                            // The analytics click event is sent for both IPO and ordinary rows,
                            // after navigation and history have been updated.
                            Map<String, String> stringMap = new HashMap<>();
                            stringMap.put("$element_id", stockModel.code);
                            stringMap.put("title", "股票");
                            stringMap.put("element_type", "list");
                            stringMap.put("element_title", stockModel.name);
                            stringMap.put("from_page", "综合搜索");
                            SensorsDataSendUtils.sendCustomClickData(stringMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchStockModel stockModel = getItem(position);
        if (stockModel != null) {
            // Only a SearchIpoModel whose code is null gets the IPO layout; a SearchIpoModel that
            // has a code is bound as an ordinary stock.
            if (stockModel.code == null && stockModel instanceof SearchIpoModel) {
                holder.stockName.setText(((SearchIpoModel) stockModel).stockName);
                holder.stockCode.setText(((SearchIpoModel) stockModel).stockCode);
                // For IPO rows, the market flag comes from marketType because code is null.
                StockEnum stockEnum = StockEnum.getSortByType(((SearchIpoModel) stockModel).marketType);
                String flag = stockEnum.stockFlag;
                holder.stockFlag.setText(flag);
                holder.stockFlag.setBackgroundResource(parseFlag(stockEnum.type, stockModel.type));
                //申购区间
                if (holder.ipoStockPrice != null) {
                    holder.ipoStockPrice.setVisibility(View.VISIBLE);
                    holder.ipoStockPrice.setText(((SearchIpoModel) stockModel).purPriceInterval);
                }

                //打新状态
                String publishStatus = ((SearchIpoModel) stockModel).publishStatus;
                IpoStatusEnum ipoStatusEnum = IpoStatusEnum
                        .getIpoStatusEnum(publishStatus);
                // An unknown publishStatus maps to no enum, so the whole right-hand status area is
                // hidden.
                if (ipoStatusEnum != null) {
                    try {
                        holder.ipoRightLayout.setVisibility(View.VISIBLE);
                        // These three statuses show a date in ipoStockStatus; any other known
                        // status shows the enum's desc instead.
                        if (IpoStatusEnum.SUB_ING.status.equals(publishStatus) ||
                                IpoStatusEnum.TO_BE_ARRANGED.status.equals(publishStatus) ||
                                IpoStatusEnum.YET_ARRANGED.status.equals(publishStatus)) {
                            if (IpoStatusEnum.SUB_ING.status.equals(publishStatus)) {
                                String cmbiDeadline = ((SearchIpoModel) stockModel).cmbiDeadline;
                                // The less-than-5 test also sends a 'T' found before index 5 to
                                // the desc text, because substring(5, e) would throw for such an
                                // index.
                                if (cmbiDeadline == null || cmbiDeadline.indexOf("T") < 5) {
                                    holder.ipoStockStatus.setText(ipoStatusEnum.desc);
                                } else {
                                    // Expects "yyyy-MM-ddTHH:mm..."; substring(5, e) gives
                                    // "MM-dd", shown as "MM/dd". Without a 'T' the status text
                                    // is shown instead.
                                    int e = cmbiDeadline.indexOf("T");
                                    String dateStr = cmbiDeadline.substring(5, e);
                                    String s = dateStr.replace("-", "/");
                                    holder.ipoStockStatus.setText(s);
                                }
                            } else {
                                // The date's first five characters are dropped and dashes are
                                // kept, so "yyyy-MM-dd" is shown as "MM-dd". A string shorter than
                                // five characters throws, and the empty catch below then leaves
                                // the previous text in place.
                                String resultPubDate = ((SearchIpoModel) stockModel).resultPubDate;
                                if (resultPubDate == null) {
                                    holder.ipoStockStatus.setText(ipoStatusEnum.desc);
                                } else {
                                    int e = resultPubDate.length();
                                    String dateStr = resultPubDate.substring(5, e);
                                    holder.ipoStockStatus.setText(dateStr);
                                }
                            }
                            holder.ipoStockStatusDesc.setText(ipoStatusEnum.subDesc);
                        } else {
                            holder.ipoStockStatus.setText(ipoStatusEnum.desc);
                            holder.ipoStockStatusDesc.setText(ipoStatusEnum.subDesc);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    holder.ipoRightLayout.setVisibility(View.GONE);
                }

                // IPO rows show the IPO label and hide the watchlist checkbox.
                holder.ipoStockLable.setVisibility(View.VISIBLE);
                holder.optionalStatus.setVisibility(View.GONE);
            } else {
                // A reused row may have shown an IPO item before, so every IPO-only widget is
                // reset here.
                holder.ipoStockPrice.setVisibility(View.GONE);
                holder.ipoRightLayout.setVisibility(View.GONE);
                holder.ipoStockLable.setVisibility(View.GONE);
                holder.optionalStatus.setVisibility(View.VISIBLE);
                holder.stockName.setText(stockModel.name);
                // These are final locals so that the checkbox listener below keeps the values for
                // this bind.
                final String flag = stockModel.code.substring(0, 1);
                final String code = stockModel.code.substring(1);
                final String name = stockModel.name;
                final String type = stockModel.type;
                holder.stockCode.setText(code);

                StockEnum stockEnum = StockEnum.getSortByType(flag);
                final String stockFlag = stockEnum.stockFlag;
                holder.stockFlag.setText(stockFlag);
                holder.stockFlag.setBackgroundResource(parseFlag(stockEnum.type, stockModel.type));
                // The checkbox state is read from the activity's list of flag+code strings, not
                // from the model.
                if (((SearchActivity) context).customStockCodeList == null
                        || ((SearchActivity) context).customStockCodeList.isEmpty()) {
                    holder.optionalStatus.setChecked(false);
                } else {
                    if (((SearchActivity) context).customStockCodeList.contains(flag + code)) {
                        holder.optionalStatus.setChecked(true);
                    } else {
                        holder.optionalStatus.setChecked(false);
                    }
                }

                // A new listener replaces the old one on each bind. setChecked above runs while
                // the previous bind's listener is still attached, and the isPressed guard keeps
                // that programmatic change from editing the watchlist.
                holder.optionalStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                        // Only a change made while the button is pressed edits the watchlist; any
                        // other change is only tracked, then ignored.
                        if (!buttonView.isPressed()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                            return;
                        }
                        // The activity's list is updated right away so later rebinds show the new
                        // state, while the server call and analytics are posted to
                        // StatisticsHelper.
                        if (isChecked) {
                            ((SearchActivity) context).customStockCodeList.add(flag + code);
                            StatisticsHelper.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject properties = new JSONObject();
                                    try {
                                        properties.put("$element_content", "添加自选");
                                        Map<String, String> stringMap = new HashMap<>();
                                        stringMap.put("title", "添加自选");
                                        stringMap.put("from_page", "综合搜索");
                                        stringMap.put("$element_id", context.getResources().getResourceEntryName(holder.optionalStatus.getId()));
                                        stringMap.put("element_type", "CheckBox");
                                        SensorsDataSendUtils.sendCustomClickData(stringMap);
                                        SensorsDataSendUtils.sendWebClick_AddOrDeleteWatchlistSensorData("综合搜索-综合", flag, name, true, "单一增");
                                    } catch (Exception e) {
                                    }
                                    // The properties are attached to the checkbox even if building
                                    // them failed, in which case the object is empty.
                                    SensorsDataAPI.sharedInstance().setViewProperties(holder.optionalStatus, properties);
                                    apiPresenter.insertCustomStock(context,
                                            code, name, flag, stockFlag, type);
                                }
                            });
                        } else {
                            ((SearchActivity) context).customStockCodeList.remove(flag + code);
                            // On removal, the server call and the analytics event are posted in
                            // the same way as on insertion.
                            StatisticsHelper.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    apiPresenter.removeCustomCode(context, code, flag);
                                    SensorsDataSendUtils.sendWebClick_AddOrDeleteWatchlistSensorData("综合搜索-综合", flag, name, false, "单一删");
                                }
                            });
                        }
                        // A press-driven change is tracked once at the end, after the watchlist
                        // has been updated.
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * The given list is copied into the adapter's own list, and null is treated as empty.
     * isSetData is set before rendering so getCount can show the empty view.
     */
    public void setSearchData(List<SearchStockModel> list) {
        stockModelList.clear();
        if (list != null) {
            stockModelList.addAll(list);
        }
        isSetData = true;
        showItemView();
    }

    @Override
    public void notifyDataSetChanged() {
        showItemView();
    }

    @Override
    public void showList(ArrayList<com.melledex.zytx.module.search.model.SearchStockModel> list) {

    }

    @Override
    public void showHistry() {

    }

    @Override
    public boolean checkSearchContent(String code, String content) {
        return false;
    }

    /**
     * The first argument is matched against the SZ, SH and HK types. The second argument, which
     * receives the model's type, is used only for the US check. Any other type falls back to the
     * SZ drawable.
     */
    public int parseFlag(String type, String marketType) {
        int id = -1;
        if (StockEnum.SZ.type.equalsIgnoreCase(type)) {
            id = R.drawable.bg_flag_szstock;

        } else if (StockEnum.SH.type.equalsIgnoreCase(type)) {
            id = R.drawable.bg_flag_shstock;

        } else if (StockEnum.HK.type.equalsIgnoreCase(type)) {
            id = R.drawable.bg_flag_hkstock;

        } else if (StockEnum.isUSStockOrPink(type, marketType)) {
            id = R.drawable.bg_flag_usstock;

        } else {
            id = R.drawable.bg_flag_szstock;
        }
        return id;
    }

    /**
     * The container must be set before setSearchData; otherwise showItemView returns early and no
     * rows appear.
     */
    public void setContainerLayout(LinearLayout containerLayout) {
        this.containerLayout = containerLayout;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The footer is cast to TextView in getCount, so it must be a TextView.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Only a positive limitCount + ipoCount turns on the row cap and the footer.
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setIpoCount(int ipoCount) {
        this.ipoCount = ipoCount;
    }
}
