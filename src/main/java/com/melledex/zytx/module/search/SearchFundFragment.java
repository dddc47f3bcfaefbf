/*
 * Lists fund search results in a ListView with a footer. Tapping a fund builds a fund-detail URL
 * from the fund's fields and opens it in the web wrapper activity. The tap then saves a search
 * record, refreshes SearchActivity's history and sends a click event. onCreateView builds
 * everything and casts the host to SearchActivity in its handlers. setSearchData and
 * setSearchError switch the error view and feed the adapter.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.search.SearchFundModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.search.adapter.SearchFundAdapter;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchFundFragment extends ModuleFragment {
    private ListView listView;
    private View emptyView;
    private View errorView;

    private SearchFundAdapter fundAdapter;

    public void notifyDataSetChanged() {
        if (fundAdapter != null) {
            fundAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fund list shares the stock search layout, so it uses that layout's list, empty and
        // error ids.
        View view = inflater.inflate(R.layout.fragment_search_stock, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.stock_empty_layout);
        errorView = view.findViewById(R.id.stock_error_layout);

        ((TextView) emptyView.findViewById(R.id.text_tip_empty)).setText(R.string.text_no_search_data);

        fundAdapter = new SearchFundAdapter(getActivity());
        // The adapter receives the empty view. This fragment never changes that view's visibility
        // itself.
        fundAdapter.setEmptyView(emptyView);
        listView.setAdapter(fundAdapter);

        TextView footerView = (TextView) inflater.inflate(R.layout.search_stock_footer, null);
        // The footer takes the position right after the last fund row, so taps on it also reach
        // the item listener. Only a non-null model from getItem leads to navigation.
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                final SearchFundModel model = fundAdapter.getItem(position);
                if (model != null) {
                    Bundle bundle = new Bundle();
                    // The bundle carries immersive set to "1" and is passed as the last argument
                    // of the web wrapper call.
                    bundle.putString("immersive", "1");

                    // A LinkedHashMap keeps the insertion order of from, orgid, ISIN, productId,
                    // currency, name and fromPage when they are spliced into the URL.
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("from", "app");
                    params.put("orgid", "CMBI");
                    params.put("ISIN", model.isin);
                    params.put("productId", model.productId);
                    params.put("currency", model.currencyIso);
                    params.put("name", model.fundChName);
                    params.put("fromPage", "搜索");

                    // Only name and fromPage are flagged in the encode map, because they hold free
                    // text; the ISIN, product id and currency are passed without a flag.
                    Map<String, Boolean> encodes = new LinkedHashMap<>();
                    encodes.put("name", true);
                    encodes.put("fromPage", true);

                    // The fund URL is WEB_FUND_DETAIL combined with the params and encode flags by
                    // UrlUtil.urlSplicingParams.
                    String fundUrl = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, params, encodes);
                    UITools.intentWebWrapperActivity(getActivity(), null, fundUrl, null, false, false, false, false, bundle);

                    ((SearchActivity)mActivity).searchPresenter.saveSearchRecord("fund", model.isin, model.fundChName, model.currencyIso, model.productId);
                    ((SearchActivity)mActivity).updateSearchHistory();


                    // By this point the record has been saved under type "fund" with ISIN, name,
                    // currency and product id. The click event then reports the ISIN as element id
                    // and the Chinese fund name as element_title.
                    Map<String, String> maps = new HashMap<>();
                    maps.put("$element_id",  model.isin);
                    maps.put("title",  "基金");
                    maps.put("element_type",  "list");
                    maps.put("element_title", model.fundChName);
                    maps.put("from_page",  "综合搜索");
                    SensorsDataSendUtils.sendCustomClickData(maps);
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((SearchActivity)getActivity()).hideSoftKeyboard();
                // Returning false keeps scrolling and row clicks working while the keyboard is
                // hidden on each touch.
                return false;
            }
        });

        // A clickable error view consumes touches so they do not reach the list. Only its
        // common_error_layout triggers the retry.
        errorView.setClickable(true);
        errorView.findViewById(R.id.common_error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry is skipped once getActivity returns null. Otherwise SearchActivity
                // reruns the whole search.
                if (getActivity() != null) {
                    ((SearchActivity) getActivity()).research();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hides the error view, then gives the funds to the adapter. A call made before onCreateView
     * has no adapter yet, so the data is dropped.
     */
    public void setSearchData(List<SearchFundModel> data) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (fundAdapter != null) {
            fundAdapter.setSearchData(data);
        }
    }

    /**
     * Shows the error view over the list. The next setSearchData hides it again.
     */
    public void setSearchError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

}
