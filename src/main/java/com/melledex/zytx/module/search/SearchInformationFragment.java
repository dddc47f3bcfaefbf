/*
 * Shows news search results in a paged list and handles loading more pages, opening an article and
 * retrying after an error. The host activity pushes the first page through setSearchData, which
 * resets the paging state, increments searchGeneration and decides whether load-more is enabled.
 * onLoadMore then asks SearchPresenter for the next page and routes the reply through
 * infoResponseHandler, which appends rows or rolls currentPage back on failure. Each load-more
 * callback keeps the generation it started with, so a reply that arrives after a newer search is
 * dropped. The code casts its activity to SearchActivity to hide the keyboard, update search
 * history and rerun the search.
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
import com.melledex.zytx.http.response.search.SearchInfoModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.search.adapter.SearchInfoAdapter;
import com.melledex.zytx.module.search.presenter.SearchPresenter;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.listener.OnItemClickListenerForSingle;
import com.melledex.zytx.widget.xlistview.XListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搜索资讯的fragment
 */

public class SearchInformationFragment extends ModuleFragment implements XListView.IXListViewListener {

    private View errorView;
    private View emptyView;
    private Handler handler;
    private XListView listView;

    private SearchInfoAdapter mSearchInfoAdapter;
    private TextView footerTextView;

    private SearchPresenter searchPresenter;
    /**
     * Holds every row shown so far, across all pages; the adapter is always given this same list
     * after it changes.
     */
    private List<SearchInfoModel.ListBean> totalInfoModelList = new ArrayList<>();
    /**
     * Zero for the first page set by setSearchData; raised before each load-more request and
     * lowered again when that request fails.
     */
    private int currentPage = 0;
    /**
     * Total result count taken from the first page; compared against the number of rows held to
     * decide whether more can be loaded.
     */
    private int currInfoPageTotal = 0;
    /**
     * Query text saved by setSearchData so load-more requests repeat the same search.
     */
    private String currSearchContent;
    /** Bumped by each new search so load-more responses of an earlier search are ignored. */
    private int searchGeneration = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        searchPresenter = new SearchPresenter();
        handler = new Handler(Looper.getMainLooper());
        View rootView = inflater.inflate(R.layout.fragment_search_info, null);

        listView = (XListView) rootView.findViewById(R.id.list_view);
        emptyView = rootView.findViewById(R.id.info_empty_layout);
        errorView = rootView.findViewById(R.id.info_error_layout);

        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.text_tip_empty);
        emptyTextView.setText(R.string.text_no_search_data);

        // Both pull gestures start disabled; setSearchData turns load-more on only when fewer rows
        // are held than the reported total.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        mSearchInfoAdapter = new SearchInfoAdapter(getActivity());
        mSearchInfoAdapter.setEmptyView(emptyView);
        listView.setAdapter(mSearchInfoAdapter);

        // The hint text inside the list footer, reused below for the loading, no-more-data and
        // load-failed messages.
        footerTextView = (TextView) listView.findViewById(R.id.xlistview_footer_hint_textview);

        listView.setOnItemClickListener(new OnItemClickListenerForSingle() {
            @Override
            public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
                SearchInfoModel.ListBean searchInfoModel = mSearchInfoAdapter.getItem(position);
                // A null item ends the click with no navigation and no history update.
                if (searchInfoModel == null)
                    return;

                String infoId = searchInfoModel.getArticleId();

                String url = ServerApiConstants.KAPIHostForNews + ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL;
                // For the "doraemon" data platform, the URL is the base plus "news" with newsId
                // and type added as query parameters through UrlUtil. Otherwise the article id is
                // appended directly, so an id of "123" gives the base URL followed by "123".
                if ("doraemon".equals(searchInfoModel.getDataPlat())) {
                    AbstractMap param = new LinkedHashMap<>();
                    param.put("newsId", infoId);
                    param.put("type", searchInfoModel.getMarketType());
                    url = url + "news";
                    url = UrlUtil.urlSplicingParams(url, param, null);
                } else {
                    url += infoId;
                }

                UITools.intentWebWrapperActivity(getActivity(), null, url, "1", false
                        , true, false, true, true, null);

                ((SearchActivity) mActivity).updateSearchHistory();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏键盘
                ((SearchActivity) getActivity()).hideSoftKeyboard();

                // Returning false leaves the event unconsumed, so the list still scrolls and
                // receives item clicks after the keyboard is hidden.
                return false;
            }
        });

        // A clickable error layout consumes touches, so taps on it do not reach views beneath it.
        errorView.setClickable(true);
        View reloadView = errorView.findViewById(R.id.common_error_layout);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Asks the activity to run the current search again. The null check covers clicks
                // that arrive after the fragment is detached.
                if (getActivity() != null) {
                    ((SearchActivity) getActivity()).research();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return rootView;
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; each failure path in infoResponseHandler lowers
        // it again, so the next attempt asks for the same page.
        currentPage += 1;
        // Captured now and compared in every callback. If setSearchData runs before the reply
        // arrives, the generations differ and the old page is not appended to the new results.
        final int generation = searchGeneration;
        searchPresenter.informationSearch(currSearchContent, currentPage, 20, new SearchPresenter.ISearchInfoResponseHandler() {
            @Override
            public void onResponseFail(int code, String msg) {
                if (generation == searchGeneration)
                    infoResponseHandler.onResponseFail(code, msg);
            }

            @Override
            public void onResponseSuccess(List<SearchInfoModel.ListBean> list, int total) {
                if (generation == searchGeneration)
                    infoResponseHandler.onResponseSuccess(list, total);
            }

            @Override
            public void onServerError() {
                if (generation == searchGeneration)
                    infoResponseHandler.onServerError();
            }

            @Override
            public void onResponseFail(String code, String message) {
                if (generation == searchGeneration)
                    infoResponseHandler.onResponseFail(code, message);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Remembered so setUserVisibleHint can show the empty view again when the page becomes
     * visible.
     */
    private boolean isDataEmpty = false;

    public void setSearchData(SearchInfoModel infoModel, String currSearchContent) {
        // The views only exist after onCreateView, so a result delivered earlier is ignored.
        if (errorView == null || emptyView == null || listView == null)
            return;
        // All three views are hidden first; exactly one of the empty view or the list is then
        // shown, and the error view stays hidden until setSearchError.
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        if (infoModel == null || infoModel.getList() == null || infoModel.getList().isEmpty()) {
            // With no rows, only the empty view is shown, and the paging fields and
            // searchGeneration are left as they were.
            isDataEmpty = true;
            emptyView.setVisibility(View.VISIBLE);

        } else {
            isDataEmpty = false;
            listView.setVisibility(View.VISIBLE);
            currentPage = 0;
            searchGeneration++;
            currInfoPageTotal = infoModel.getTotal();
            this.currSearchContent = currSearchContent;
            totalInfoModelList.clear();
            totalInfoModelList.addAll(infoModel.getList());
            if (mSearchInfoAdapter != null)
                mSearchInfoAdapter.setSearchData(totalInfoModelList);


            // Example: a total of 45 with a first page of 20 rows gives 20 < 45, so load-more is
            // enabled and the normal hint is shown.
            if (totalInfoModelList.size() < currInfoPageTotal) {
                if (listView != null)
                    listView.setPullLoadEnable(true);
                if (footerTextView != null) {
                    footerTextView.setText(R.string.xlistview_footer_hint_normal);
                    footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_2b3447));
                }
            } else if (footerTextView != null && listView != null) {
                listView.setPullLoadEnable(false);
                footerTextView.setText(R.string.text_no_more_data);
                footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffb8becc));
                // The footer is shown even with load-more disabled, so the no-more-data tip stays
                // visible under the last row.
                listView.getFooterView().show();// 加载完了,显示tip
            }

            // Clears any loading state left on the footer from a previous search.
            if (listView != null)
                listView.stopLoadMore();
        }

    }

    public void setSearchError() {
        if (errorView != null)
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
     * Handles the load-more replies forwarded by onLoadMore. The three failure callbacks behave
     * the same: they lower the page, stop the loading footer and flash the failure message.
     */
    private SearchPresenter.ISearchInfoResponseHandler infoResponseHandler = new SearchPresenter.ISearchInfoResponseHandler() {
        @Override
        public void onResponseFail(int code, String msg) {
            // Skips the reply when the fragment is no longer attached, since the views and
            // mContext are used below.
            if (getActivity() == null || !isAdded())
                return;

            // The page never drops below zero, which is the first page that setSearchData already
            // loaded.
            if (currentPage > 0) {
                currentPage -= 1;
            }
            if (listView != null)
                listView.stopLoadMore();

            showLoadFailBar();
        }

        @Override
        public void onResponseSuccess(List<SearchInfoModel.ListBean> list, int total) {
            if (getActivity() == null || !isAdded())
                return;

            if (listView != null)
                listView.stopLoadMore();

            // Counts the incoming rows before they are appended. Example: 40 held, 5 received and
            // a total of 45 gives 45 < 45 as false, so load-more is turned off and no-more-data is
            // shown.
            if (totalInfoModelList.size() + (list == null ? 0 : list.size()) < total) {
                if (listView != null)
                    listView.setPullLoadEnable(true);
                if (footerTextView != null) {
                    footerTextView.setText(R.string.xlistview_footer_hint_normal);
                    footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_2b3447));

                }
            } else if (footerTextView != null && listView != null) {
                listView.setPullLoadEnable(false);
                footerTextView.setText(R.string.text_no_more_data);
                footerTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffb8becc));
                listView.getFooterView().show();// 加载完了,显示tip
            }

            // The footer is updated before this check, so an empty page still settles the
            // load-more state.
            if (list == null || list.isEmpty())
                return;

            totalInfoModelList.addAll(list);

            mSearchInfoAdapter.setSearchData(totalInfoModelList);
        }

        @Override
        public void onServerError() {
            if (getActivity() == null || !isAdded())
                return;

            if (currentPage > 0) {
                currentPage -= 1;
            }

            if (listView != null)
                listView.stopLoadMore();

            showLoadFailBar();
        }

        @Override
        public void onResponseFail(String code, String message) {
            if (getActivity() == null || !isAdded())
                return;

            if (currentPage > 0) {
                currentPage -= 1;
            }
            if (listView != null)
                listView.stopLoadMore();

            showLoadFailBar();
        }
    };

    private void showLoadFailBar() {
        if (footerTextView == null) {
            return;
        }
        // The failure icon is drawn at 16dp with 6dp of padding beside the failed text.
        Drawable drawable = AppContext.appContext.getResources().getDrawable(R.drawable.icon_load_more_fail);
        int drawableWH = DeviceManager.dip2px(AppContext.appContext, 16);
        // setCompoundDrawables draws the icon at the bounds set here, so without these bounds the
        // icon would not show.
        drawable.setBounds(0, 0, drawableWH, drawableWH);
        footerTextView.setCompoundDrawablePadding(DeviceManager.dip2px(AppContext.appContext, 6));
        footerTextView.setCompoundDrawables(drawable, null, null, null);
        footerTextView.setText(R.string.text_load_failed);
        // After 1000 ms the icon is removed and the footer returns to the check-more hint.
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
     * Redraws the rows from the adapter's current data without changing any paging state.
     */
    public void notifyDataSetChanged() {
        if (mSearchInfoAdapter != null)
            mSearchInfoAdapter.notifyDataSetChanged();
    }

}
