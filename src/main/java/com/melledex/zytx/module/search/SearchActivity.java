/*
 * Hosts a search screen with an input box, seven pager pages of results, and a history panel over
 * the pager. Each edit updates searchContent and posts a debounced runnable on the main-looper
 * handler. That runnable either clears every result list and shows the history panel, or calls
 * research(), which asks SearchPresenter for a combined search. The response handler copies the
 * results into lists owned by this screen, hands them to each page fragment by fixed adapter
 * index, and hides the history panel. EventBus events about watchlist stocks and funds reload the
 * saved codes and IDs from the DAO helpers and redraw every page, but only while the screen is not
 * resumed.
 */
package com.melledex.zytx.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.fund.FundChangeEvent;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.http.response.search.SearchFuncModel;
import com.melledex.zytx.http.response.search.SearchFundModel;
import com.melledex.zytx.http.response.search.SearchHelpModel;
import com.melledex.zytx.http.response.search.SearchInfoModel;
import com.melledex.zytx.http.response.search.SearchIpoModel;
import com.melledex.zytx.http.response.search.SearchRoadshowModel;
import com.melledex.zytx.http.response.search.SearchStockModel;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.db.CustomFundDaoHelper;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.search.adapter.SearchPagerAdapter;
import com.melledex.zytx.module.search.presenter.SearchPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the cancel and clear controls itself, and supplies analytics
 * properties through ScreenAutoTracker.
 */
public class SearchActivity extends ModuleActivity implements View.OnClickListener, ScreenAutoTracker {

    //默认展示的标签页
    private String mDefaultShowTab;

    /**
     * Cancel closes the screen; the clear button is visible only while the box holds text.
     */
    private TextView textCancel;
    private ImageView btnClear;
    private EditText editSearch;
    private ViewPager viewPager;
    /**
     * Owns the seven page fragments; this class addresses them by index: 0 comprehensive, 1
     * function, 2 stock, 3 fund, 4 roadshow, 5 information, 6 help.
     */
    private SearchPagerAdapter searchPagerAdapter;

    /**
     * Created in onCreate and cancelled in onDestroy; research() cancels any request still in
     * flight before starting a new one.
     */
    public SearchPresenter searchPresenter;
    /**
     * Watchlist stock codes and fund IDs loaded from the DAO helpers; never null after
     * initCustomData, because a null query result is replaced by an empty list.
     */
    public List<String> customStockCodeList;
    public List<String> customFundIdList;

    //搜索结果数据列表
    private final List<SearchFuncModel> mFuncModelList = new ArrayList<>();
    /**
     * Cleared and refilled on every successful response, and cleared when the query becomes empty;
     * the comprehensive page receives these lists, while the other pages receive the raw response
     * values.
     */
    private final List<SearchIpoModel> mIpoModelList = new ArrayList<>();
    private final List<SearchStockModel> mStockModelList = new ArrayList<>();
    private final List<SearchFundModel> mFundModelList = new ArrayList<>();
    private final List<SearchInfoModel.ListBean> mInfoModelList = new ArrayList<>();
    private final List<SearchRoadshowModel.ListBean> mRoadshowModelList = new ArrayList<>();
    private final List<SearchHelpModel.ListBean> mHelpModelList = new ArrayList<>();

    /**
     * Current query: the box text trimmed, or empty. A box holding only spaces yields an empty
     * string (for example "  " becomes ""), so the search runnable treats it as empty and shows
     * the history panel.
     */
    private String searchContent;
    private InputMethodManager inputMethodManager;
    /**
     * Main-looper handler that carries the delayed keyboard pop-up and the debounced search; it
     * must exist before initView runs.
     */
    private Handler handler;

    /**
     * True between onResume and onPause; false before the first resume and after a pause. The
     * watchlist event handlers refresh only while it is false.
     */
    private boolean isCurrActivityActive = false;


    private SearchHistoryFragment searchHistoryFragment;

    /**
     * Analytics extras read from the launching intent by parseIntentData.
     */
    private String pre_page;
    private String page_title;

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * Returns properties only when both extras were supplied; if either is missing, the result is
     * null.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        if (pre_page != null && page_title != null) {
            JSONObject properties = new JSONObject();
            properties.put("pre_page", pre_page);
            properties.put("page_title", page_title);
            return properties;
        }
        return null;
    }

    /**
     * Loads watchlist stock codes and fund IDs once at creation; unlike the refresh methods, it
     * does not catch exceptions thrown by the helpers.
     */
    private void initCustomData() {
        customStockCodeList = CustomStockDaoHelper.queryCustomStockListCode(AppContext.appContext);
        customFundIdList = CustomFundDaoHelper.queryCustomFundIdList(AppContext.appContext);

        if (customStockCodeList == null) {
            customStockCodeList = new ArrayList<>();
        }
        if (customFundIdList == null) {
            customFundIdList = new ArrayList<>();
        }
    }

    private void initView() {
        textCancel = (TextView) findViewById(R.id.text_cancel);
        textCancel.setOnClickListener(this);

        btnClear = (ImageView) findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(this);

        editSearch = (EditText) findViewById(R.id.edit_search);

        // Focuses the box and forces the soft keyboard 700 ms after setup. Any failure is
        // swallowed, so the screen still works if the keyboard never appears. onDestroy removes
        // this callback if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editSearch.setFocusable(true);
                    editSearch.requestFocus();
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception ignore) {
                }
            }
        }, 700);

        searchPagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.search_viewpager);
        // With seven pages, a limit of 7 keeps every page's fragment alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(7);
        viewPager.setAdapter(searchPagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator_category);

        // English labels get fixed per-tab widths; the array has one entry for each of the seven
        // tabs, in pager order.
        if (LanguageCondition.isEnglish()) {
            int dp62 = DeviceManager.dip2px(AppContext.appContext, 62);
            int dp90 = DeviceManager.dip2px(AppContext.appContext, 90);
            int dp100 = DeviceManager.dip2px(AppContext.appContext, 100);
            tabs.setTabWidths(new int[]{dp62, dp90, dp90, dp62, dp100, dp62, dp62});
        }

        tabs.setTextColorResource(R.color.color_2b3447);
        tabs.setTextUnselectedColorResource(R.color.color_818999);
        tabs.setIndicatorColorResource(R.color.color_3d7eff);
        tabs.setTextSize((int) this.getResources().getDimension(R.dimen.stock_category_title));

        tabs.setIndicatorWidth(DeviceManager.dip2px(this, 18));
        tabs.setIndicatorHeight(DeviceManager.dip2px(this, 3));
        tabs.setIndicatorMarginTop(DeviceManager.dip2px(this, 1));
        tabs.setIndicatorMarginBottom(DeviceManager.dip2px(this, 8));

        tabs.setUnderlineHeight(DeviceManager.dip2px(this, 1));
        tabs.setUnderlineColorResource(R.color.color_ebedf0);

        tabs.setShouldExpand(true);
        tabs.setDividerColor(tabs.getResources().getColor(android.R.color.transparent));
        tabs.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

        tabs.setViewPager(viewPager);

        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear button. Otherwise the stored query is trimmed (for
                // example " abc " becomes "abc") and the button is shown.
                searchContent = s.toString();
                if (TextUtils.isEmpty(searchContent)) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    searchContent = searchContent.trim();
                    btnClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each edit cancels the pending search and reschedules it 300 ms later.
                // Typing "a", "ab", "abc" in quick succession therefore sends a single search, for
                // "abc".
                handler.removeCallbacks(sendSearchRunnable);
                handler.postDelayed(sendSearchRunnable, 300);
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and, when the query is non-empty, runs the
                // search at once instead of waiting out the debounce. Returning true consumes the
                // action in either case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    if (!TextUtils.isEmpty(searchContent)) {
                        handler.removeCallbacks(sendSearchRunnable);
                        handler.post(sendSearchRunnable);
                    }
                    return true;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当某一页面被选中的时候调用
            @Override
            public void onPageSelected(int position) {
                // Refreshes whichever page became visible, matched by fragment type, then hides
                // the keyboard.
                Fragment factory = searchPagerAdapter.getItem(position);
                if (factory != null) {
                    if (factory instanceof SearchComprehensiveFragment) {
                        ((SearchComprehensiveFragment) factory).notifyDataSetChanged();
                    } else if (factory instanceof SearchFuncFragment) {
                        ((SearchFuncFragment) factory).notifyDataSetChanged();
                    } else if (factory instanceof SearchStockFragment) {
                        ((SearchStockFragment) factory).notifyDataSetChanged();
                    } else if (factory instanceof SearchFundFragment) {
                        ((SearchFundFragment) factory).notifyDataSetChanged();
                    } else if (factory instanceof SearchInformationFragment) {
                        ((SearchInformationFragment) factory).notifyDataSetChanged();
                    } else if (factory instanceof SearchRoadshowFragment) {
                        ((SearchRoadshowFragment) factory).notifyDataSetChanged();
                    } else if (factory instanceof SearchHelpFragment) {
                        ((SearchHelpFragment) factory).notifyDataSetChanged();
                    }
                }
                hideSoftKeyboard();
            }

            //当某一页被滑动的时候调用
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            //当滑动状态改变的时候调用
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Redraws all seven pages. Each call has its own try, so an exception from one page does not
     * skip the rest.
     */
    private void notifyDataSetChanged() {
        try {
            searchPagerAdapter.comprehensiveFragment.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        try {
            searchPagerAdapter.searchStockFragment.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        try {
            searchPagerAdapter.searchFundFragment.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        try {
            searchPagerAdapter.searchFuncFragment.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        try {
            searchPagerAdapter.searchInformationFragment.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        try {
            searchPagerAdapter.mSearchRoadshowFragment.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
        try {
            searchPagerAdapter.mSearchHelpFragment.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts every page into its error state. Pages are addressed by fixed adapter index, so each
     * cast depends on the adapter keeping that order. Also hides the history panel;
     * searchHistoryFragment must already be assigned, which onCreate does after initView.
     */
    private void onSearchError() {
        SearchComprehensiveFragment factory = (SearchComprehensiveFragment) searchPagerAdapter.getItem(0);
        if (factory != null) {
            factory.setSearchError();

            if (!searchHistoryFragment.isHidden()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(searchHistoryFragment);
                transaction.commitAllowingStateLoss();
            }
        }

        SearchFuncFragment searchFuncFragment = (SearchFuncFragment) searchPagerAdapter.getItem(1);
        if (searchFuncFragment != null) {
            searchFuncFragment.setSearchError();
        }

        SearchStockFragment factory_b = (SearchStockFragment) searchPagerAdapter.getItem(2);
        if (factory_b != null) {
            factory_b.setSearchError();
        }

        SearchFundFragment factory_c = (SearchFundFragment) searchPagerAdapter.getItem(3);
        if (factory_c != null) {
            factory_c.setSearchError();
        }

        SearchRoadshowFragment factory_d = (SearchRoadshowFragment) searchPagerAdapter.getItem(4);
        if (factory_d != null) {
            factory_d.setSearchError();
        }

        SearchInformationFragment factory_e = (SearchInformationFragment) searchPagerAdapter.getItem(5);
        if (factory_e != null) {
            factory_e.setSearchError();
        }

        SearchHelpFragment factory_f = (SearchHelpFragment) searchPagerAdapter.getItem(6);
        if (factory_f != null) {
            factory_f.setSearchError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The guard is needed because EventBus throws if the same subscriber registers twice;
        // onDestroy unregisters behind the same kind of check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Stretches the placeholder to the system status bar height, because the window below is
        // laid out full-screen and draws under a transparent status bar.
        View vStatusBar = findViewById(R.id.status_bar_bg);
        vStatusBar.setVisibility(View.VISIBLE);

        int status = DeviceManager.getStatusBarHeight(this);
        if (status > 0 && vStatusBar.getLayoutParams() != null) {
            vStatusBar.getLayoutParams().height = status;
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        // Created before initView, whose delayed keyboard runnable and text watcher both post to
        // it.
        handler = new Handler(Looper.getMainLooper());

        searchPresenter = new SearchPresenter();

        // Order matters: initView needs the handler. searchHistoryFragment is assigned only after
        // these calls, so nothing run synchronously here may touch it.
        initView();
        initCustomData();
        parseIntentData();

        searchHistoryFragment = new SearchHistoryFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No back-stack entry is made. commitAllowingStateLoss lets the commit go through even
        // after state has been saved, at the cost of losing it on restore.
        transaction.add(R.id.search_history_layout, searchHistoryFragment, "SearchHistoryFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reads the two analytics extras and the optional "show_tab" value; with no intent, all three
     * stay null.
     */
    private void parseIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            pre_page = intent.getStringExtra("pre_page");
            page_title = intent.getStringExtra("page_title");
            mDefaultShowTab = intent.getStringExtra("show_tab");
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Drops the pending keyboard and search runnables so neither runs against a destroyed
        // screen, then cancels any presenter request in flight.
        handler.removeCallbacksAndMessages(null);

        searchPresenter.cancel();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrActivityActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrActivityActive = true;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    /**
     * Delivered on the main thread. Reloads only while this screen is paused or not yet resumed;
     * events that arrive while it is in front are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomStock(CustomStockEvent event) {
        if (!isCurrActivityActive) {
            refreshStockList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFundChange(FundChangeEvent event) {
        if (!isCurrActivityActive) {
            refreshFundList();
        }
    }

    /**
     * Re-queries fund IDs. If the query throws, the previous list is kept; if it returns null, an
     * empty list is used. All pages are then redrawn.
     */
    private void refreshFundList() {
        try {
            customFundIdList = CustomFundDaoHelper.queryCustomFundIdList(AppContext.appContext);
        } catch (Exception ignore) {

        }
        if (customFundIdList == null) {
            customFundIdList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Same pattern as refreshFundList, applied to watchlist stock codes.
     */
    private void refreshStockList() {
        try {
            customStockCodeList = CustomStockDaoHelper.queryCustomStockListCode(AppContext.appContext);
        } catch (Exception ignore) {

        }
        if (customStockCodeList == null) {
            customStockCodeList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleCustomStock(DeleteSingeStockEvent event) {
        if (!isCurrActivityActive) {
            refreshStockList();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Clear empties the box. Through the text watcher, that hides the clear button and, 300 ms
        // later, shows the history panel. Click tracking runs after either branch and for any
        // other view as well.
        if (v == textCancel) {
            this.finish();
        } else if (v == btnClear) {
            editSearch.setText("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the results of comprehensiveSearch. The three failure callbacks share one path and
     * do nothing once the screen is finishing.
     */
    private final SearchPresenter.ISearchResponseHandler searchResponseHandler = new SearchPresenter.ISearchResponseHandler() {

        @Override
        public void onResponseFail(int code, String message) {
            if (isFinishing()) {
                return;
            }
            onSearchError();
        }

        @Override
        public void onResponseFail(String code, String message) {
            if (isFinishing()) {
                return;
            }
            onSearchError();
        }

        @Override
        public void onServerError() {
            if (isFinishing()) {
                return;
            }
            onSearchError();
        }

        @Override
        public void onResponseSuccess(
                List<SearchFuncModel> funcModelList,
                List<SearchIpoModel> ipoModelList,
                List<SearchStockModel> stockModelList,
                List<SearchFundModel> fundModelList,
                SearchRoadshowModel roadshowModel,
                SearchInfoModel infoModel,
                SearchHelpModel helpModel) {

            // Ignores responses that arrive when no adapter exists or once the screen is
            // finishing.
            if (searchPagerAdapter == null || isFinishing()) {
                return;
            }

            // Clears before filling, so results from an earlier query never mix with this one; a
            // null or empty input leaves its list empty.
            mFuncModelList.clear();
            mIpoModelList.clear();
            mStockModelList.clear();
            mFundModelList.clear();
            mInfoModelList.clear();
            mRoadshowModelList.clear();
            mHelpModelList.clear();

            if (funcModelList != null && !funcModelList.isEmpty()) {
                mFuncModelList.addAll(funcModelList);
            }
            if (ipoModelList != null && !ipoModelList.isEmpty()) {
                mIpoModelList.addAll(ipoModelList);
            }
            if (stockModelList != null && !stockModelList.isEmpty()) {
                mStockModelList.addAll(stockModelList);
            }
            if (fundModelList != null && !fundModelList.isEmpty()) {
                mFundModelList.addAll(fundModelList);
            }
            if (roadshowModel != null && roadshowModel.getList() != null &&
                    !roadshowModel.getList().isEmpty()) {
                mRoadshowModelList.addAll(roadshowModel.getList());
            }
            if (infoModel != null && infoModel.getList() != null &&
                    !infoModel.getList().isEmpty()) {
                mInfoModelList.addAll(infoModel.getList());
            }
            if (helpModel != null && helpModel.getList() != null &&
                    !helpModel.getList().isEmpty()) {
                mHelpModelList.addAll(helpModel.getList());
            }

            // Index 0 gets the lists owned by this screen plus the query. Indexes 1 to 6 get the
            // raw response values, which may be null. Each cast relies on the adapter keeping this
            // page order.
            SearchComprehensiveFragment factory = (SearchComprehensiveFragment) searchPagerAdapter.getItem(0);
            if (factory != null) {
                factory.setSearchData(
                        mFuncModelList,
                        mIpoModelList,
                        mStockModelList,
                        mFundModelList,
                        mRoadshowModelList,
                        mInfoModelList,
                        mHelpModelList,
                        searchContent);

                // As in onSearchError, the history panel is hidden only when the comprehensive
                // page exists.
                if (!searchHistoryFragment.isHidden()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(searchHistoryFragment);
                    transaction.commitAllowingStateLoss();
                }
            }

            SearchFuncFragment searchFuncFragment = (SearchFuncFragment) searchPagerAdapter.getItem(1);
            if (searchFuncFragment != null) {
                searchFuncFragment.setSearchData(funcModelList);
            }

            SearchStockFragment factory_b = (SearchStockFragment) searchPagerAdapter.getItem(2);
            if (factory_b != null) {
                factory_b.setSearchData(stockModelList);
            }

            SearchFundFragment factory_c = (SearchFundFragment) searchPagerAdapter.getItem(3);
            if (factory_c != null) {
                factory_c.setSearchData(fundModelList);
            }

            SearchRoadshowFragment factory_d = (SearchRoadshowFragment) searchPagerAdapter.getItem(4);
            if (factory_d != null) {
                factory_d.setSearchData(roadshowModel, searchContent);
            }

            SearchInformationFragment factory_e = (SearchInformationFragment) searchPagerAdapter.getItem(5);
            if (factory_e != null) {
                factory_e.setSearchData(infoModel, searchContent);
            }

            SearchHelpFragment factory_f = (SearchHelpFragment) searchPagerAdapter.getItem(6);
            if (factory_f != null) {
                factory_f.setSearchData(helpModel, searchContent);
            }

            // A "FundTab" request switches to the fund page (index 3) after the first successful
            // response. The value is then blanked, so later responses leave the current page
            // unchanged.
            if ("FundTab".equals(mDefaultShowTab)) {
                mDefaultShowTab = "";
                setCurrPage(3);
            }
        }
    };

    /**
     * Does nothing without a presenter or a query. The comprehensive search reports through
     * searchResponseHandler; the information search is started with arguments 0 and 20 and no
     * handler.
     */
    public void research() {
        if (searchPresenter == null || TextUtils.isEmpty(searchContent)) {
            return;
        }
        searchPresenter.cancel();
        searchPresenter.comprehensiveSearch(searchContent, searchResponseHandler);
        searchPresenter.informationSearch(searchContent, 0, 20, null);
    }

    /**
     * Creates the input manager lazily, as the delayed keyboard runnable does, and hides the
     * keyboard only when an input method is active; errors are ignored.
     */
    @Override
    public void hideSoftKeyboard() {
        try {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Runs on the handler after the debounce or the search key. For an empty query it clears every
     * result list, redraws the pages and shows the history panel; otherwise it starts a new
     * search.
     */
    private Runnable sendSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(searchContent)) {
                mFuncModelList.clear();
                mIpoModelList.clear();
                mStockModelList.clear();
                mFundModelList.clear();
                mInfoModelList.clear();
                mRoadshowModelList.clear();
                mHelpModelList.clear();

                notifyDataSetChanged();

                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(searchHistoryFragment);
                    transaction.commitAllowingStateLoss();
                } catch (Exception ignored) {
                }
            } else {
                research();
            }
        }
    };

    /**
     * Ignored until initView has created the pager.
     */
    public void setCurrPage(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
    }

    /**
     * Stores the trimmed query. setText then fires the text watcher, which recomputes
     * searchContent and schedules the debounced search, and the cursor moves to the end of the
     * text. Must be called after initView, because editSearch is used without a null check.
     */
    public void setSearchContent(String content) {
        searchContent = content;
        if (!TextUtils.isEmpty(searchContent)) {
            searchContent = searchContent.trim();
        }
        editSearch.setText(content);
        if (content != null) {
            editSearch.setSelection(content.length());
        }
    }

    /**
     * Saves the query to history only when it is non-blank and the history fragment exists; for
     * example, "  " fails the trimmed check and is not saved.
     */
    public void updateSearchHistory() {
        if (!TextUtils.isEmpty(searchContent) && !TextUtils.isEmpty(searchContent.trim()) && searchHistoryFragment != null) {
            searchHistoryFragment.updateSearchHistory(searchContent);
        }
    }
}
