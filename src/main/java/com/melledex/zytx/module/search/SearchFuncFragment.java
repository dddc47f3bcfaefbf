/*
 * Lists function search results in a ListView with a footer. Tapping a row opens that entry's
 * action and sends a click event. onCreateView builds the whole UI: it reuses the stock search
 * layout, binds the adapter to the empty view, and wires the click, touch and retry handlers, each
 * of which casts the host to SearchActivity. setSearchData and setSearchError then switch the
 * error view and feed the adapter.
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
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.response.search.SearchFuncModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.search.adapter.SearchFuncAdapter;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFuncFragment extends ModuleFragment {
    private ListView listView;
    private View emptyView;
    private View errorView;

    private SearchFuncAdapter funcAdapter;

    public void notifyDataSetChanged() {
        if (funcAdapter != null) {
            funcAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This reuses the stock search layout. The ids looked up below (list_view,
        // stock_empty_layout, stock_error_layout) come from that layout.
        View view = inflater.inflate(R.layout.fragment_search_stock, null);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.stock_empty_layout);
        errorView = view.findViewById(R.id.stock_error_layout);

        ((TextView) emptyView.findViewById(R.id.text_tip_empty)).setText(R.string.text_no_search_data);

        funcAdapter = new SearchFuncAdapter(getActivity());
        // The adapter holds the empty view. This fragment never changes the empty view's
        // visibility itself.
        funcAdapter.setEmptyView(emptyView);
        listView.setAdapter(funcAdapter);

        TextView footerView = (TextView) inflater.inflate(R.layout.search_stock_footer, null);
        // The footer takes a list position right after the last adapter row, and taps on it also
        // reach the item listener. A row is acted on only when getItem returns a non-null model
        // for that position.
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                final SearchFuncModel model = funcAdapter.getItem(position);
                if (model != null) {
                    IntentConfig.nativeIntent(getActivity(), model.action);

                    Map<String, String> maps = new HashMap<>();
                    // Function items send an empty element id. The item's title goes in
                    // element_title, next to the fixed section title and from_page values.
                    maps.put("$element_id",  "");
                    maps.put("title",  "功能");
                    maps.put("element_type",  "list");
                    maps.put("element_title", model.title);
                    maps.put("from_page",  "综合搜索");
                    SensorsDataSendUtils.sendCustomClickData(maps);
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((SearchActivity)getActivity()).hideSoftKeyboard();
                // Returning false leaves the touch to the ListView, so scrolling and row clicks
                // still work. The keyboard is hidden on every touch event, not just on scroll.
                return false;
            }
        });

        // A clickable error view consumes touches, so taps do not reach the list underneath. The
        // retry action is bound to its inner common_error_layout.
        errorView.setClickable(true);
        errorView.findViewById(R.id.common_error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Hides the error view, then gives the list to the adapter. Data sent before onCreateView is
     * lost, because the adapter is still null then.
     */
    public void setSearchData(List<SearchFuncModel> data) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        if (funcAdapter != null) {
            funcAdapter.setSearchData(data);
        }
    }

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
