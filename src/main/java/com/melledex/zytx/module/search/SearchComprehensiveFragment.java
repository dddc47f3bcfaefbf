/*
 * Shows one combined search result page that stacks six sections (function, stock, fund, roadshow,
 * info, help) inside a scroll view. onViewCreated finds each section view, builds its adapter with
 * a limit count and hands the adapter to that view. setSearchData then pushes each list into its
 * adapter and switches the empty and error overlays. The fragment expects SearchActivity as its
 * host: it casts its activity to SearchActivity to hide the keyboard on scroll and to rerun the
 * search when the error layout is tapped.
 */
package com.melledex.zytx.module.search;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.http.response.search.SearchFuncModel;
import com.melledex.zytx.http.response.search.SearchFundModel;
import com.melledex.zytx.http.response.search.SearchHelpModel;
import com.melledex.zytx.http.response.search.SearchInfoModel;
import com.melledex.zytx.http.response.search.SearchIpoModel;
import com.melledex.zytx.http.response.search.SearchRoadshowModel;
import com.melledex.zytx.http.response.search.SearchStockModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.search.adapter.SearchFuncAdapterForLinearLayout;
import com.melledex.zytx.module.search.adapter.SearchFundAdapterForLinearLayout;
import com.melledex.zytx.module.search.adapter.SearchHelpAdapterForLinearLayout;
import com.melledex.zytx.module.search.adapter.SearchInfoAdapterForLinearLayout;
import com.melledex.zytx.module.search.adapter.SearchRoadshowAdapterForLinearLayout;
import com.melledex.zytx.module.search.adapter.SearchStockAdapterForLinearLayout;
import com.melledex.zytx.module.search.ui.SearchFuncComprehensiveView;
import com.melledex.zytx.module.search.ui.SearchFundComprehensiveView;
import com.melledex.zytx.module.search.ui.SearchHelpComprehensiveView;
import com.melledex.zytx.module.search.ui.SearchInfoComprehensiveView;
import com.melledex.zytx.module.search.ui.SearchRoadshowComprehensiveView;
import com.melledex.zytx.module.search.ui.SearchStockComprehensiveView;

import java.util.List;

public class SearchComprehensiveFragment extends ModuleFragment {
    private ScrollView scrollView;

    private View funcParentView;
    private View stockParentView;
    private View fundParentView;
    private View roadshowParentView;
    private View infoParentView;
    private View helpParentView;

    private View emptyView;
    private View errorView;

    private SearchFuncAdapterForLinearLayout funcAdapter;
    private SearchStockAdapterForLinearLayout stockAdapter;
    private SearchFundAdapterForLinearLayout fundAdapter;
    private SearchRoadshowAdapterForLinearLayout mRoadshowAdapter;
    private SearchInfoAdapterForLinearLayout infoAdapter;
    private SearchHelpAdapterForLinearLayout mHelpAdapter;

    /**
     * Refreshes each section adapter that exists. The adapters stay null until onViewCreated runs,
     * so an earlier call does nothing.
     */
    public void notifyDataSetChanged() {
        if (funcAdapter != null) {
            funcAdapter.notifyDataSetChanged();
        }

        if (stockAdapter != null) {
            stockAdapter.notifyDataSetChanged();
        }

        if (fundAdapter != null) {
            fundAdapter.notifyDataSetChanged();
        }

        if (infoAdapter != null) {
            infoAdapter.notifyDataSetChanged();
        }

        if (mRoadshowAdapter != null) {
            mRoadshowAdapter.notifyDataSetChanged();
        }

        if (mHelpAdapter != null) {
            mHelpAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against a container. All view lookups wait for onViewCreated.
        View view = inflater.inflate(R.layout.fragment_search_comprehensive, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        funcParentView = view.findViewById(R.id.func_comprehensive_view);
        stockParentView = view.findViewById(R.id.stock_comprehensive_view);
        fundParentView = view.findViewById(R.id.fund_comprehensive_view);
        infoParentView = view.findViewById(R.id.info_comprehensive_view);
        roadshowParentView = view.findViewById(R.id.roadshow_comprehensive_view);
        helpParentView = view.findViewById(R.id.help_comprehensive_view);

        emptyView = view.findViewById(R.id.empty_layout);
        errorView = view.findViewById(R.id.error_layout);
        // A clickable error overlay consumes touches, so taps do not fall through to the sections
        // underneath it. The retry listener sits on its inner common_error_layout.
        errorView.setClickable(true);
        ((TextView) emptyView.findViewById(R.id.text_tip_empty)).setText(R.string.text_no_search_data);
        errorView.findViewById(R.id.common_error_layout).setOnClickListener(errorClickListener);

        // Each adapter is built from mActivity, which is inherited from ModuleFragment.
        funcAdapter = new SearchFuncAdapterForLinearLayout(mActivity);
        // The function section gets a limit count of 3. The stock, fund, roadshow, info and help
        // sections each get 5.
        funcAdapter.setLimitCount(3);
        ((SearchFuncComprehensiveView)funcParentView).initAdapter(funcAdapter);

        stockAdapter = new SearchStockAdapterForLinearLayout(mActivity);
        stockAdapter.setLimitCount(5);
        ((SearchStockComprehensiveView)stockParentView).initAdapter(stockAdapter);

        fundAdapter = new SearchFundAdapterForLinearLayout(mActivity);
        fundAdapter.setLimitCount(5);
        ((SearchFundComprehensiveView)fundParentView).initAdapter(fundAdapter);

        mRoadshowAdapter = new SearchRoadshowAdapterForLinearLayout(mActivity);
        mRoadshowAdapter.setLimitCount(5);
        ((SearchRoadshowComprehensiveView) roadshowParentView).initAdapter(mRoadshowAdapter);

        infoAdapter = new SearchInfoAdapterForLinearLayout(mActivity);
        infoAdapter.setLimitCount(5);
        ((SearchInfoComprehensiveView)infoParentView).initAdapter(infoAdapter);

        mHelpAdapter = new SearchHelpAdapterForLinearLayout(mActivity);
        mHelpAdapter.setLimitCount(5);
        ((SearchHelpComprehensiveView) helpParentView).initAdapter(mHelpAdapter);

        // View.OnScrollChangeListener exists only from API 23 (M). Below that, scrolling this page
        // does not hide the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The listener casts mActivity to SearchActivity. Hosting this fragment in any other
            // activity throws ClassCastException on the first scroll.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    ((SearchActivity)mActivity).hideSoftKeyboard();
                }
            });
        }
    }

    /**
     * Takes one search response for all sections. The ipo list is never shown as rows here; only
     * its size reaches the stock adapter. The keyword goes only to the help adapter.
     */
    public void setSearchData(List<SearchFuncModel> func, List<SearchIpoModel> ipo, List<SearchStockModel> stock,
                              List<SearchFundModel> fund, List<SearchRoadshowModel.ListBean> roadshow,
                              List<SearchInfoModel.ListBean> info, List<SearchHelpModel.ListBean> help, String keyword) {

        // A new result removes any earlier error overlay before the empty state is decided.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        // The empty overlay appears only when all seven lists are null or empty. For example, an
        // ipo list of 2 items with every other list empty still hides it, and the stock adapter
        // receives an ipo count of 2 and an empty stock list.
        if ((func == null || func.isEmpty()) &&
                (ipo == null || ipo.isEmpty()) &&
                (stock == null || stock.isEmpty()) &&
                (fund == null || fund.isEmpty()) &&
                (roadshow == null || roadshow.isEmpty()) &&
                (info == null || info.isEmpty()) && (help == null || help.isEmpty())) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }

        // Lists, including null ones, are handed to the adapters as they are. If onViewCreated has
        // not run yet, every adapter is null and the response is dropped rather than kept for
        // later.
        if (funcAdapter != null) {
            funcAdapter.setSearchData(func);
        }

        if (stockAdapter != null) {
            // A null ipo list counts as 0, so each call resets the ipo count. The count is set
            // before the stock list, so it is already in place when setSearchData runs on the
            // stock adapter.
            if (ipo != null) {
                stockAdapter.setIpoCount(ipo.size());
            } else {
                stockAdapter.setIpoCount(0);
            }
            stockAdapter.setSearchData(stock);
        }

        if (fundAdapter != null) {
            fundAdapter.setSearchData(fund);
        }

        if (mRoadshowAdapter != null) {
            mRoadshowAdapter.setSearchData(roadshow);
        }

        if (infoAdapter != null) {
            infoAdapter.setSearchData(info);
        }

        if (mHelpAdapter != null) {
            mHelpAdapter.setSearchData(help, keyword);
        }
    }

    /**
     * Only raises the error overlay; the empty view keeps its state. The next setSearchData hides
     * the overlay again.
     */
    public void setSearchError() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No page code or page attributes are supplied; both overrides return null.
     */
    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * A tap on the error layout asks SearchActivity to run the search again. The call is skipped
     * while mActivity is null.
     */
    private View.OnClickListener errorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mActivity != null) {
                ((SearchActivity) mActivity).research();
            }
        }
    };

}
