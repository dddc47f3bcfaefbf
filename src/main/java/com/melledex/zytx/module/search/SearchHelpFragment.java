/*
 * Shows help-article search results in a paged list with a load-more footer, inside the search
 * screen. The host activity delivers the first page through setSearchData, which resets the page
 * index, stores the query, replaces the accumulated list and bumps searchGeneration. onLoadMore
 * then asks SearchPresenter for further pages of 20, and its wrapper forwards a response to the
 * shared mISearchHelpResponseHandler only if no new search has started since. That handler appends
 * the results and switches the footer between "load more" and "no more data". onCreateView must
 * run first, because setSearchData does nothing while the views are null.
 */
package com.melledex.zytx.module.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.search.SearchHelpModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.search.adapter.SearchHelpAdapter;
import com.melledex.zytx.module.search.presenter.SearchPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;
import com.melledex.zytx.widget.xlistview.XListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助搜索
 */
public class SearchHelpFragment extends ModuleFragment implements XListView.IXListViewListener {

    private XListView listView;//listview
    private SearchHelpAdapter mSearchHelpAdapter;//adapter
    /**
     * Holds the results of every page loaded for the current query. The adapter is always handed
     * this same list together with the query text.
     */
    private List<SearchHelpModel.ListBean> totalHelpModelListList = new ArrayList<>();//所有的数据
    /**
     * Zero-based index of the last requested page. Page 0 comes from setSearchData, and each
     * load-more asks for the next index.
     */
    private int currentPage = 0;//页数
    private View emptyView;
    private View errorView;

    private String currSearchContent;//当前的搜索内容
    /**
     * Total hit count reported by the server for the current query. It is compared with the number
     * of loaded items to decide whether more pages exist.
     */
    private int currInfoPageTotal = 0;//搜索结果总数

    private SearchPresenter searchPresenter;
    private TextView footerTextView;
    private Handler handler;

    /**
     * Shared handler for load-more responses. onLoadMore reaches it only through a wrapper that
     * first checks the search generation.
     */
    private SearchPresenter.ISearchHelpResponseHandler mISearchHelpResponseHandler = new SearchPresenter.ISearchHelpResponseHandler() {
        @Override
        public void onResponseSuccess(List<SearchHelpModel.ListBean> datas, int total) {
            if(getActivity() == null||!isAdded()){
                return;
            }
            if(listView!=null){
                listView.stopLoadMore();
            }

            // The incoming batch is counted before it is appended. Example with total 45 and pages
            // of 20: 20+20=40<45 keeps loading on, while a final batch of 5 gives 45, which is not
            // below 45, so loading is switched off.
            if (totalHelpModelListList.size() + (datas == null ? 0 : datas.size()) < total) {

                if(listView!=null){
                    listView.setPullLoadEnable(true);
                }

                if (footerTextView != null) {
                    footerTextView.setText(R.string.xlistview_footer_hint_normal);
                    footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_2b3447));
                }
            } else {
                if (footerTextView != null && listView != null) {
                    listView.setPullLoadEnable(false);
                    footerTextView.setText(R.string.text_no_more_data);
                    footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffb8becc));
                    listView.getFooterView().show();
                }

            }
            // An empty or null batch still updates the footer above, but it leaves the list
            // untouched.
            if (datas == null || datas.isEmpty()) {
                return;
            }
            totalHelpModelListList.addAll(datas);
            mSearchHelpAdapter.setSearchData(totalHelpModelListList, currSearchContent);

        }

        @Override
        public void onResponseFail(int errorCode, String errMessage) {
            if(getActivity() == null||!isAdded()){
                return;
            }
            // Rolls back the increment made in onLoadMore, so the next attempt asks for the same
            // page. For example, a request for page 2 fails, the index returns to 1, and a retry
            // requests 2 again. The guard keeps the index at 0 or above.
            if (currentPage > 0) {
                currentPage--;
            }
            if(listView!=null){
                listView.stopLoadMore();
            }
            showLoadFailBar();
        }

        @Override
        public void onResponseFail(String errorCode, String errMessage) {
            if(getActivity() == null||!isAdded()){
                return;
            }
            if (currentPage > 0) {
                currentPage--;
            }
            if(listView!=null){
                listView.stopLoadMore();
            }
            showLoadFailBar();
        }

        @Override
        public void onServerError() {
            if(getActivity() == null||!isAdded()){
                return;
            }
            if (currentPage > 0) {
                currentPage--;
            }
            if(listView!=null){
                listView.stopLoadMore();
            }
            showLoadFailBar();
        }
    };
    /**
     * Remembers that the last search returned nothing, so setUserVisibleHint can show the empty
     * view again.
     */
    private boolean isDataEmpty = false;
    /**
     * Each load-more request captures this value. A request whose captured value no longer matches
     * belongs to an earlier query.
     */
    private int searchGeneration = 0;//每次新搜索递增

    private void showLoadFailBar() {
        if (footerTextView == null)
            return;
        // Shows a 16dp failure icon with 6dp padding next to the footer text. After 1000 ms the
        // icon is removed and the hint text comes back; the text color is left as it was.
        Drawable drawable = AppContext.appContext.getResources().getDrawable(R.drawable.icon_load_more_fail);
        int width = DeviceManager.dip2px(AppContext.appContext, 16);
        int height = width;
        drawable.setBounds(0, 0, width, height);
        footerTextView.setCompoundDrawablePadding(DeviceManager.dip2px(AppContext.appContext, 6));
        footerTextView.setCompoundDrawables(drawable, null, null, null);
        footerTextView.setText(R.string.text_load_failed);
        footerTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (footerTextView != null) {
                    footerTextView.setCompoundDrawables(null, null, null, null);
                    footerTextView.setText(R.string.text_check_more);
                }
            }
        }, 1000);
    }

    /**
     * Lets the host redraw the list without replacing its data.
     */
    public void notifyDataSetChanged() {
        if (mSearchHelpAdapter != null)
            mSearchHelpAdapter.notifyDataSetChanged();
    }

    /*
     * 初始化view
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchPresenter = new SearchPresenter();
        handler = new Handler(Looper.getMainLooper());

        // The layout is inflated without a parent, so the fragment framework attaches the returned
        // root itself.
        View rootView = inflater.inflate(R.layout.fragment_search_help, null);
        listView = (XListView) rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.help_empty_layout);
        errorView = rootView.findViewById(R.id.help_error_layout);

        TextView nostockText = (TextView) emptyView.findViewById(R.id.text_tip_empty);
        nostockText.setText(R.string.text_no_search_data);
        // Pull-to-refresh is off, so onRefresh is never needed. Load-more stays off until
        // setSearchData finds that more results exist.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        //listview  adapter
        mSearchHelpAdapter = new SearchHelpAdapter(mActivity);
        mSearchHelpAdapter.setEmptyView(emptyView);
        listView.setAdapter(mSearchHelpAdapter);
        // The footer hint is part of the XListView's own footer, so it is looked up through the
        // list after the adapter is set.
        footerTextView = (TextView) listView.findViewById(R.id.xlistview_footer_hint_textview);
        listView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {

                SearchHelpModel.ListBean infoModel = mSearchHelpAdapter.getItem(position);
                if (infoModel != null) {
                    String infoId = infoModel.getId();
                    // The article URL is the web host plus the common-problem path plus the item
                    // id.
                    String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_COMMON_PROBLEM + infoId;
                    UITools.intentWebWrapperActivity(getActivity(), null, url, "1", false, true, false, true, true, null);
                    ((SearchActivity) mActivity).updateSearchHistory();

                    // Sends an analytics click event with the item id, the title and the search
                    // page as its source.
                    Map<String, String> elements = new HashMap<>();
                    elements.put("$element_id", infoModel.getId());
                    elements.put("title", "帮助");
                    elements.put("element_type", "list");
                    elements.put("element_title", infoModel.getTitle());
                    elements.put("from_page", "综合搜索");
                    SensorsDataSendUtils.sendCustomClickData(elements);
                }

            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((SearchActivity) mActivity).hideSoftKeyboard();
                // Returning false lets the touch carry on to the list, so scrolling and item
                // clicks still work after the keyboard is hidden.
                return false;
            }
        });
        // Making the error overlay clickable means taps on it are handled by the overlay itself.
        errorView.setClickable(true);
        View errorInnerView = errorView.findViewById(R.id.common_error_layout);
        errorInnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry asks the activity to run the search again, and the activity then delivers
                // the new results through setSearchData.
                if (getActivity() != null) {
                    ((SearchActivity) getActivity()).research();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return rootView;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }


    /**
     * Left empty because pull-to-refresh is disabled in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    //加载更多
    @Override
    public void onLoadMore() {
        // The index is advanced before the request is sent. The failure paths of the shared
        // handler undo this advance.
        currentPage++;
        final int requestGeneration = searchGeneration;
        searchPresenter.helpSearch(currSearchContent, currentPage, 20, new SearchPresenter.ISearchHelpResponseHandler() {
            @Override
            public void onResponseSuccess(List<SearchHelpModel.ListBean> datas, int total) {
                if (requestGeneration == searchGeneration) {
                    mISearchHelpResponseHandler.onResponseSuccess(datas, total);
                }
            }

            @Override
            public void onResponseFail(int errorCode, String errMessage) {
                if (requestGeneration == searchGeneration) {
                    mISearchHelpResponseHandler.onResponseFail(errorCode, errMessage);
                }
            }

            @Override
            public void onResponseFail(String errorCode, String errMessage) {
                if (requestGeneration == searchGeneration) {
                    mISearchHelpResponseHandler.onResponseFail(errorCode, errMessage);
                }
            }

            @Override
            public void onServerError() {
                if (requestGeneration == searchGeneration) {
                    mISearchHelpResponseHandler.onServerError();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 设置帮助数据
     */
    public void setSearchData(SearchHelpModel infoModels, String searchContent) {
        // Returns early if called before onCreateView has created the views.
        if (errorView == null || emptyView == null || listView == null) {
            return;
        }
        // Responses to load-more requests of the previous query are ignored from here on.
        searchGeneration++;
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // All three views are hidden first, so that exactly one of them is shown by the branch
        // that follows.
        listView.setVisibility(View.GONE);
        // On an empty result only the empty view is shown. The previous query, page index and list
        // are kept, but the generation bump still ignores any load-more that is in flight.
        if (infoModels == null || infoModels.getList() == null || infoModels.getList().isEmpty()) {
            //空的视图
            isDataEmpty = true;
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        isDataEmpty = false;
        listView.setVisibility(View.VISIBLE);
        // Starts paging over for the new query.
        currentPage = 0;
        currInfoPageTotal = infoModels.getTotal();
        currSearchContent = searchContent;
        totalHelpModelListList.clear();
        totalHelpModelListList.addAll(infoModels.getList());
        if (mSearchHelpAdapter != null) {
            mSearchHelpAdapter.setSearchData(totalHelpModelListList, currSearchContent);
        }
        // Example: total 45 with a first page of 20 gives 20<45, so load-more is enabled. A total
        // of 8 with 8 items fills the list, so the footer shows "no more data".
        if (totalHelpModelListList.size() < currInfoPageTotal) {
            if (listView != null) {
                listView.setPullLoadEnable(true);
            }
            if (footerTextView != null) {
                footerTextView.setText(R.string.xlistview_footer_hint_normal);
                footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_2b3447));
            }
        } else {
            if (footerTextView != null && listView != null) {
                listView.setPullLoadEnable(false);
                footerTextView.setText(R.string.text_no_more_data);
                footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffb8becc));
                listView.getFooterView().show();
            }

        }
        // Clears any loading state the footer still shows from a load-more of the previous query
        // that is now ignored.
        if (listView != null) {
            listView.stopLoadMore();
        }
    }

    //设置错误的view
    public void setSearchError() {
        // Only shows the error overlay. The list and the empty view keep their current visibility.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible again after an empty search, the empty view is shown
        // again.
        if (isVisibleToUser) {
            if (isDataEmpty && emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
