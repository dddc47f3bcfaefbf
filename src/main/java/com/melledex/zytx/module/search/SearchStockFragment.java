/*
 * Shows stock search results as a single unpaged list inside the search screen. The host passes
 * complete results to setSearchData, which hides the error layer and hands the list to the
 * adapter; setSearchError shows that layer, and tapping it asks the activity to search again.
 * Tapping a row opens either an IPO detail web page for SearchIpoModel rows or the native stock
 * info screen for other rows. Only the native branch saves a search record and refreshes the
 * history, and both branches then send click analytics.
 */
package com.melledex.zytx.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.search.SearchIpoModel;
import com.melledex.zytx.http.response.search.SearchStockModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.search.adapter.SearchStockAdapter;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchStockFragment extends ModuleFragment {

    private ListView listView;
    private View emptyView;
    private View errorView;

    private SearchStockAdapter stockAdapter;


    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }

    /**
     * Redraws the current rows; does nothing before onCreateView has created the adapter.
     */
    public void notifyDataSetChanged() {
        if (stockAdapter != null) {
            stockAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_stock, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.stock_empty_layout);
        errorView = view.findViewById(R.id.stock_error_layout);
        TextView emptyTipText = (TextView) emptyView.findViewById(R.id.text_tip_empty);
        emptyTipText.setText(R.string.text_no_search_data);

        stockAdapter = new SearchStockAdapter(getActivity());
        stockAdapter.setEmptyView(emptyView);
        listView.setAdapter(stockAdapter);

        // List footer view
        TextView footerTextView =
                (TextView) inflater.inflate(R.layout.search_stock_footer, null);

        // Add footer view
        listView.addFooterView(footerTextView);
        // Removes the divider line drawn above the footer.
        listView.setFooterDividersEnabled(false);


        listView.setOnItemClickListener(new OnItemClickListenerForSingle() {

            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {

                SearchStockModel searchStockModel = stockAdapter.getItem(position);
                if (searchStockModel != null) {
                    // IPO rows open a web page. The LinkedHashMap keeps the query parameters in
                    // insertion order, stockCode before publishId.
                    if (searchStockModel instanceof SearchIpoModel) {
                        try {
                            String stockCode = ((SearchIpoModel) searchStockModel).stockCode;
                            String publishId = ((SearchIpoModel) searchStockModel).publishId;

                            String h5RequestUrl = WebServerConstants.URL_STOCK_IPO_DETAIL;
                            AbstractMap<String, String> param = new LinkedHashMap<>();
                            param.put("stockCode", stockCode);
                            param.put("publishId", publishId);

                            String url = UrlUtil.urlSplicingParams(h5RequestUrl, param, null);

                            // The spliced web URL is URL-encoded and carried as the url parameter
                            // of the app URI, with the toolbar, user, exchange and style flags all
                            // set to 0.
                            String finalNativeUrl = "zyapp://page" + "?url=" + UrlUtil.urlEncode(url) + "&toolbar=0" + "&user=0"
                                    + "&exchange=0" + "&style=0";

                            IntentConfig.nativeIntent(getActivity(), finalNativeUrl);
                        } catch (Exception e) {
                        }

                    } else {
                        // The first character of code is taken as the market and the rest as the
                        // symbol, so a code of length n yields a market of 1 character and a
                        // symbol of n−1. The code must be at least one character long, or
                        // substring throws.
                        String market = searchStockModel.code.substring(0, 1);
                        String code = searchStockModel.code.substring(1);
                        String name = searchStockModel.name;
                        UITools.intentStockInfo(getActivity(), code, market, name, searchStockModel.type, null, "综合搜索-股票");
                        ((SearchActivity) mActivity).searchPresenter
                                .saveSearchRecord("stock", market + code, name, searchStockModel.type, market + code);
                        ((SearchActivity) mActivity).updateSearchHistory();
                    }


                    // Analytics are sent for both branches, using the row's code and name.
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("$element_id", searchStockModel.code);
                    itemMap.put("title", "股票");
                    itemMap.put("element_type", "list");
                    //元素内容
                    itemMap.put("element_title", searchStockModel.name);
                    itemMap.put("from_page", "综合搜索");
                    SensorsDataSendUtils.sendCustomClickData(itemMap);
                }
            }

        });

        // Any touch on the list hides the keyboard. Returning false keeps scrolling and item
        // clicks working.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((SearchActivity) getActivity()).hideSoftKeyboard();
                return false;
            }
        });

        // A clickable error layer consumes touches so they don't reach the list beneath it.
        errorView.setClickable(true);
        errorView.findViewById(R.id.common_error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retrying is delegated to the activity, which repeats the whole search.
                if (getActivity() != null) {
                    ((SearchActivity) getActivity()).research();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 综合搜索返回的数据
     */
    public void setSearchData(List<SearchStockModel> modelList) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (stockAdapter != null) {
            stockAdapter.setSearchData(modelList);
        }
    }

    /**
     * Only reveals the error layer; setSearchData hides it again.
     */
    public void setSearchError() {
        if (errorView == null) {
            return;
        }

        errorView.setVisibility(View.VISIBLE);
    }

}
