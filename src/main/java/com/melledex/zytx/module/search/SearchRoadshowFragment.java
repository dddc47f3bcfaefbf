/*
 * Shows roadshow search results as a paged list inside the search screen. setSearchData loads the
 * first page: it bumps searchGeneration, resets currentPage, replaces the shared
 * totalRoadshowModelList and sets the footer to either "load more" or "no more data". onLoadMore
 * asks SearchPresenter for the next page of 20 with a handler from forCurrentSearch, which
 * forwards to mISearchRoadshowResponseHandler only if no newer search has started. A successful
 * page is appended and the whole list is handed back to the adapter; a failed one rolls back
 * currentPage and flashes a failure footer. onCreateView must run first, because setSearchData
 * does nothing while the views are null.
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
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.search.SearchRoadshowModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.search.adapter.SearchRoadshowAdapter;
import com.melledex.zytx.module.search.presenter.SearchPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;
import com.melledex.zytx.widget.xlistview.XListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRoadshowFragment extends ModuleFragment implements XListView.IXListViewListener {

    private XListView listView;
    private View emptyView;
    private View errorView;

    private TextView footerTextView;

    private SearchRoadshowAdapter mSearchRoadshowAdapter;

    private SearchPresenter searchPresenter;

    /**
     * Rows gathered across all loaded pages. This same list instance is passed to the adapter
     * after every change, and only a non-empty setSearchData result clears it.
     */
    private List<SearchRoadshowModel.ListBean> totalRoadshowModelList = new ArrayList<>();

    /**
     * Keyword reused by onLoadMore for later pages; it is set only when setSearchData receives a
     * non-empty result.
     */
    private String currSearchContent;

    private Handler handler;

    /**
     * Index of the last requested page. It is 0 after setSearchData, raised before each load-more
     * request and lowered again on failure, so a retry asks for the same page.
     */
    private int currentPage = 0;

    /**
     * Total hit count from the first response; compared with the row count to decide whether more
     * pages exist.
     */
    private int currInfoPageTotal = 0;

    /**
     * Incremented by every setSearchData, so load-more responses from an earlier search are dropped.
     */
    private int searchGeneration = 0;

    /**
     * 接口
     */
    private SearchPresenter.ISearchRoadshowResponseHandler mISearchRoadshowResponseHandler =
            new SearchPresenter.ISearchRoadshowResponseHandler() {
        @Override
        public void onResponseSuccess(final List<SearchRoadshowModel.ListBean> list, final int total) {
            // The response may arrive after the fragment is detached, when mContext and the views
            // can no longer be used, so it is dropped.
            if (getActivity() == null || !isAdded()) {
                return;
            }

            if (listView != null) {
                listView.stopLoadMore();
            }

            // The footer is decided before the new rows are added, by counting held plus incoming
            // rows against the total. Example: 20 held and 20 arriving with total 45 gives 40 <
            // 45, so load-more stays on; with total 40 the footer switches to "no more data".
            if (totalRoadshowModelList.size() + (list == null ? 0 : list.size()) < total) {
                if (listView != null) {
                    listView.setPullLoadEnable(true);
                }
                if (footerTextView != null) {
                    footerTextView.setText(R.string.xlistview_footer_hint_normal);
                    footerTextView.setTextColor(ContextCompat.getColor(mContext,
                            R.color.color_2b3447));
                }
            } else {
                if (footerTextView != null && listView != null) {
                    listView.setPullLoadEnable(false);
                    footerTextView.setText(R.string.text_no_more_data);
                    footerTextView.setTextColor(ContextCompat.getColor(mContext,
                            R.color.color_ffb8becc));

                    listView.getFooterView().show();
                }
            }

            // An empty page has still updated the footer above but adds no rows.
            if (list == null || list.isEmpty()) {
                return;
            }

            totalRoadshowModelList.addAll(list);

            // Re-passing the same list lets the adapter pick up the appended rows.
            mSearchRoadshowAdapter.setSearchData(totalRoadshowModelList);
        }

        @Override
        public void onServerError() {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            // Undo the increment made in onLoadMore so the next load-more requests this page
            // again; the two onResponseFail overloads below do the same.
            if (currentPage > 0) {
                currentPage--;
            }

            if (listView != null) {
                listView.stopLoadMore();
            }

            showLoadFailBar();
        }

        @Override
        public void onResponseFail(String errorCode, String message) {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            if (currentPage > 0) {
                currentPage--;
            }

            if (listView != null) {
                listView.stopLoadMore();
            }

            showLoadFailBar();
        }

        @Override
        public void onResponseFail(int errorCode, String message) {
            if (getActivity() == null || !isAdded()) {
                return;
            }

            if (currentPage > 0) {
                currentPage--;
            }

            if (listView != null) {
                listView.stopLoadMore();
            }

            showLoadFailBar();
        }
    };

    /**
     * Set by setSearchData so that setUserVisibleHint can show the empty view again when this tab
     * becomes visible.
     */
    private boolean isDataEmpty = false;

    /**
     * Shows a 16dp failure icon with a 6dp gap and the "load failed" text in the footer, then
     * restores the "check more" text after one second. setBounds is required because
     * setCompoundDrawables draws with the drawable's existing bounds.
     */
    private void showLoadFailBar() {
        if (footerTextView == null) {
            return;
        }
        Drawable drawable = AppContext.appContext.getResources().getDrawable(R.drawable.icon_load_more_fail);
        int drawableSize = DeviceManager.dip2px(AppContext.appContext, 16.0F);
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        int drawableGap = DeviceManager.dip2px(AppContext.appContext, 6.0F);
        footerTextView.setCompoundDrawablePadding(drawableGap);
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

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getPageCode() {
        return null;
    }

    /**
     * Redraws the current rows without changing the data; does nothing before onCreateView has
     * created the adapter.
     */
    public void notifyDataSetChanged() {
        if (mSearchRoadshowAdapter != null) {
            mSearchRoadshowAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created here, so onLoadMore depends on onCreateView having run.
        searchPresenter = new SearchPresenter();
        this.handler = new Handler(Looper.getMainLooper());

        View view = inflater.inflate(R.layout.fragment_search_roadshow, null);
        listView = (XListView) view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.roadshow_empty_layout);
        errorView = view.findViewById(R.id.roadshow_error_layout);
        TextView emptyTipText = (TextView) emptyView.findViewById(R.id.text_tip_empty);
        emptyTipText.setText(R.string.text_no_search_data);

        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        mSearchRoadshowAdapter = new SearchRoadshowAdapter(mActivity);
        mSearchRoadshowAdapter.setEmptyView(emptyView);
        listView.setAdapter(mSearchRoadshowAdapter);

        // The footer hint text is looked up inside the list's own footer. Later code changes its
        // text and color instead of adding a separate footer.
        footerTextView = (TextView) listView.findViewById(R.id.xlistview_footer_hint_textview);

        listView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SearchRoadshowModel.ListBean model = mSearchRoadshowAdapter.getItem(arg2);
                if (model != null) {
                    String publishId = model.getActiveId();
                    // The detail URL is the news host plus the roadshow detail path plus the row's
                    // active id. The whole URL is then percent-encoded so it can be carried as the
                    // url parameter of the app URI; if encoding throws, the raw URL is used.
                    String roadshowDetailUserUrl = ServerApiConstants.KAPIHostForNews +
                            ServerApiConstants.URL_FINTECH_ROADSHOW_DETAIL + publishId;
                    try {
                        roadshowDetailUserUrl = URLEncoder.encode(roadshowDetailUserUrl, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = "zyapp://page?url=" +
                            roadshowDetailUserUrl + "&toolbar=0";
                    IntentConfig.nativeIntent(mActivity, url);

                    ((SearchActivity) mActivity).updateSearchHistory();


                    // Sends click analytics with the row's active id and title, marked as a list
                    // element from the search page.
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("$element_id", model.getActiveId());
                    itemMap.put("title", "路演");
                    itemMap.put("element_type", "list");
                    //元素内容
                    itemMap.put("element_title", model.getTitle());
                    itemMap.put("from_page", "综合搜索");
                    SensorsDataSendUtils.sendCustomClickData(itemMap);
                }
            }
        });

        // Any touch on the list hides the soft keyboard. Returning false lets the list still
        // scroll and receive item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((SearchActivity) mActivity).hideSoftKeyboard();
                return false;
            }
        });

        // A clickable view consumes touches, so taps on the error layer don't reach the list
        // beneath it.
        errorView.setClickable(true);
        errorView.findViewById(R.id.common_error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retrying is delegated to the activity, which repeats the whole search rather
                // than just this tab.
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
    public void setSearchData(SearchRoadshowModel model, String searchContent) {
        if (errorView == null || emptyView == null || listView == null) {
            return;
        }
        // Bumped before the empty check, so a load-more still in flight from the previous search
        // is dropped even if the new result is empty.
        searchGeneration++;
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        if (model == null || model.getList() == null || model.getList().isEmpty()) {
            isDataEmpty = true;
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        isDataEmpty = false;
        listView.setVisibility(View.VISIBLE);
        currentPage = 0;
        currInfoPageTotal = model.getTotal();
        currSearchContent = searchContent;
        totalRoadshowModelList.clear();
        totalRoadshowModelList.addAll(model.getList());
        if (mSearchRoadshowAdapter != null) {
            mSearchRoadshowAdapter.setSearchData(totalRoadshowModelList);
        }

        // Same footer rule as a load-more response. Example: 20 rows of a total of 57 enables
        // load-more, while 20 of 20 shows "no more data".
        if (totalRoadshowModelList.size() < currInfoPageTotal) {
            if (listView != null) {
                listView.setPullLoadEnable(true);
            }
            if (footerTextView != null) {
                footerTextView.setText(R.string.xlistview_footer_hint_normal);
                footerTextView.setTextColor(ContextCompat.getColor(mContext,
                        R.color.color_2b3447));
            }
        } else {
            if (footerTextView != null && listView != null) {
                listView.setPullLoadEnable(false);
                footerTextView.setText(R.string.text_no_more_data);
                footerTextView.setTextColor(ContextCompat.getColor(mContext,
                        R.color.color_ffb8becc));

                listView.getFooterView().show();
            }
        }

        // Clears any loading state the footer kept from the previous search.
        if (listView != null) {
            listView.stopLoadMore();
        }
    }

    /**
     * Only reveals the error layer; it does not hide the list or the empty view.
     */
    public void setSearchError() {
        if (errorView == null) {
            return;
        }

        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isDataEmpty && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty; pull-to-refresh is turned off in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        currentPage += 1;
        searchPresenter.roadshowSearch(currSearchContent, currentPage, 20,
                forCurrentSearch());
    }

    /**
     * Captures the generation at the time of the request, and each callback forwards only if it
     * still matches. Example: a load-more for search A starts at generation 3; the user then
     * searches B, which sets it to 4; A's page arrives with 3 ≠ 4 and is dropped, so it is neither
     * appended to B's rows nor rolls back currentPage.
     */
    private SearchPresenter.ISearchRoadshowResponseHandler forCurrentSearch() {
        final int generation = searchGeneration;
        return new SearchPresenter.ISearchRoadshowResponseHandler() {
            @Override
            public void onResponseSuccess(List<SearchRoadshowModel.ListBean> list, int total) {
                if (generation == searchGeneration) {
                    mISearchRoadshowResponseHandler.onResponseSuccess(list, total);
                }
            }

            @Override
            public void onServerError() {
                if (generation == searchGeneration) {
                    mISearchRoadshowResponseHandler.onServerError();
                }
            }

            @Override
            public void onResponseFail(String errorCode, String message) {
                if (generation == searchGeneration) {
                    mISearchRoadshowResponseHandler.onResponseFail(errorCode, message);
                }
            }

            @Override
            public void onResponseFail(int errorCode, String message) {
                if (generation == searchGeneration) {
                    mISearchRoadshowResponseHandler.onResponseFail(errorCode, message);
                }
            }
        };
    }

}
