/*
 * Shows two tag panels for a search screen: recent searches saved locally as JSON in AppConfig,
 * and hot searches requested through the host SearchActivity's presenter. When the view is created
 * it binds the views, draws the history panel and then starts the hot-search request, whose
 * results come back to one shared response handler. Both panels use the same wrap layout: tags go
 * into horizontal LinearLayout rows, and a new row starts when the estimated widths would pass the
 * screen width. An empty hot-search response or any failure hides the hot panel and falls back to
 * cached hot-search JSON, which is drawn by the same success path. The divider is shown only when
 * both panels are visible.
 */
package com.melledex.zytx.module.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.search.HostSearchItemModel;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchHistoryFragment extends ModuleFragment implements View.OnClickListener {
    private LinearLayout hotSearchLayout;
    private LinearLayout searchHistoryLayout;
    private LinearLayout hotSearchOutLayout;
    private LinearLayout searchHistoryOutLayout;
    /**
     * Divider between the two panels; each panel's code shows it only when the other panel is
     * already visible, and hides it whenever either panel is hidden.
     */
    private View searchDeviderView;
    private ImageView delAllHistoryBtn;

    /**
     * In-memory history with the newest first. It mirrors the JSON stored through AppConfig and
     * may be replaced by the parsed list in loadSearchHistory.
     */
    private ArrayList<String> searchHistoryList = new ArrayList<>();

    /**
     * Sends cached hot searches through getHostSearchListHandler.onResponseSuccess, so cached data
     * is drawn exactly like a network result. The non-empty check matters: an empty list would
     * send onResponseSuccess back here.
     */
    private void loadHotSearchFromCache() {
        String hotSearchLabels = AppConfig.getHotSearchCache();
        if (TextUtils.isEmpty(hotSearchLabels)) {
            return;
        }

        try {
            ArrayList<HostSearchItemModel> cachedList = (ArrayList<HostSearchItemModel>) GsonUtil.parseElement(hotSearchLabels, new TypeToken<ArrayList<HostSearchItemModel>>(){}.getType());
            if (cachedList != null && !cachedList.isEmpty()) {
                getHostSearchListHandler.onResponseSuccess(cachedList);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads storage only while the in-memory list is empty, so after the first load the field, not
     * AppConfig, is the source that gets drawn.
     */
    private void loadSearchHistory() {
        if (searchHistoryList.isEmpty()) {
            String searchHistory = AppConfig.getSearchHistory();
            if (!TextUtils.isEmpty(searchHistory)) {
                try {
                    searchHistoryList = ((ArrayList<String>) GsonUtil.parseElement(searchHistory, new TypeToken<ArrayList<String>>() {
                    }.getType()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null parse result is replaced with an empty list, so the size and isEmpty
                // calls below cannot fail.
                if (searchHistoryList == null) {
                    searchHistoryList = new ArrayList<>();
                }
            }
        }

        // Every call rebuilds the panel from scratch, starting with a single empty row.
        searchHistoryLayout.removeAllViews();
        LinearLayout linearLayoutItem = new LinearLayout(mActivity);
        LinearLayout.LayoutParams paramsLinearlayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutItem.setLayoutParams(paramsLinearlayout);
        searchHistoryLayout.addView(linearLayoutItem);

        LinearLayout.LayoutParams tvLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginRight = DeviceManager.dip2px(AppContext.appContext, 12);
        // One shared params object gives each tag a 12dp right and bottom margin. The same value
        // is reused as the margin term in the width estimate.
        tvLayoutParam.setMargins(0, 0, marginRight, marginRight);

        // The running row width starts at two 16dp insets, so that space counts against the screen
        // width before any tag is placed.
        int lineWidthCalculate = DeviceManager.dip2px(AppContext.appContext, 16) * 2;
        for (int i = 0; i < searchHistoryList.size(); i++) {
            TextView searchItem = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_search_history, null);
            searchItem.setText(searchHistoryList.get(i));
            // Tapping a history tag hides the keyboard and puts its text into the activity's
            // search field. This assumes mActivity is a SearchActivity.
            searchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ((SearchActivity) mActivity).hideSoftKeyboard();
                    ((SearchActivity) mActivity).setSearchContent(((TextView) v).getText().toString());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            int textPadding = DeviceManager.dip2px(AppContext.appContext, 10);
            // Estimated tag width is the right margin, plus 10dp padding on each side, plus the
            // measured text width. For example, if 12dp is 24px and 10dp is 20px, a 100px label
            // counts as 24+40+100 = 164px.
            int itemWidth = marginRight + textPadding * 2 + (int) searchItem.getPaint().measureText(searchHistoryList.get(i));
            // The tag stays on the current row while the total fits the screen width. For example,
            // 64px of insets plus 900px already used plus 164px gives 1128px, which is over a
            // 1080px screen, so this tag starts a new row.
            if (lineWidthCalculate + itemWidth <= DeviceManager.getScreenWidth(AppContext.appContext)) {
                linearLayoutItem.addView(searchItem, tvLayoutParam);
            } else {
                // Resets the running width to the insets and appends a fresh row for the tag. A
                // tag wider than the screen still gets a row of its own, because a new row always
                // accepts its first tag.
                lineWidthCalculate = DeviceManager.dip2px(AppContext.appContext, 16) * 2;
                linearLayoutItem = new LinearLayout(mActivity);
                linearLayoutItem.setLayoutParams(paramsLinearlayout);
                searchHistoryLayout.addView(linearLayoutItem);

                linearLayoutItem.addView(searchItem, tvLayoutParam);
            }
            // Adds the tag's width to whichever row it landed on.
            lineWidthCalculate += itemWidth;
        }

        // An empty history hides its panel and the divider.
        if (searchHistoryList.isEmpty()) {
            searchHistoryOutLayout.setVisibility(View.GONE);
            searchDeviderView.setVisibility(View.GONE);
        } else {
            searchHistoryOutLayout.setVisibility(View.VISIBLE);
            // The divider appears only if the hot panel is already showing.
            if (hotSearchOutLayout.getVisibility() == View.VISIBLE) {
                searchDeviderView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned view becomes the fragment's root.
        View view = inflater.inflate(R.layout.fragment_search_history, null);
        // A no-argument Handler binds to the current thread's Looper, here the main thread.
        // Callbacks post UI work to it, so it must exist before the hot-search request starts in
        // onViewCreated.
        handler = new Handler();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hotSearchLayout = view.findViewById(R.id.hot_search_layout);
        searchHistoryLayout = view.findViewById(R.id.search_history_layout);
        hotSearchOutLayout = view.findViewById(R.id.hot_search_out_layout);
        searchHistoryOutLayout = view.findViewById(R.id.search_history_out_layout);
        searchDeviderView = view.findViewById(R.id.search_devider);
        delAllHistoryBtn = view.findViewById(R.id.btn_clear_history);
        // This fragment's onClick handles the clear-all button.
        delAllHistoryBtn.setOnClickListener(this);

        // History is drawn before hot searches are requested, so the success path can read the
        // history panel's visibility when deciding on the divider.
        loadSearchHistory();

        // If the cast or the presenter call throws, the error is swallowed and no hot-search
        // request is made. The hot panel then keeps its layout default.
        try {
            ((SearchActivity) mActivity).searchPresenter.getHostSearchList(getHostSearchListHandler);
        } catch (Exception e) {

        }
    }

    private Handler handler;
    /**
     * One callback object receives both the network result and the cached replay. Success draws
     * the hot panel; each of the three failure callbacks hides it and tries the cache.
     */
    private IJavaResponseHandler getHostSearchListHandler = new IJavaResponseHandler<List<HostSearchItemModel>>() {
        @Override
        public void onResponseSuccess(final List<HostSearchItemModel> list) {
            // Returns early once the fragment is detached or has no activity, because the code
            // below uses mActivity and the fragment's views.
            if (isDetached() || mActivity == null) {
                return;
            }

            // Hides the panel on the UI thread, then tries the cache; a non-empty cache re-enters
            // this method and makes the panel visible again.
            if (list == null || list.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hotSearchOutLayout.setVisibility(View.GONE);
                            searchDeviderView.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                });
                loadHotSearchFromCache();
                return;
            }

            // All view work is posted to the main thread. Any exception while building is
            // swallowed, which can leave the panel partly filled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        hotSearchOutLayout.setVisibility(View.VISIBLE);
                        if (searchHistoryOutLayout.getVisibility() == View.VISIBLE) {
                            searchDeviderView.setVisibility(View.VISIBLE);
                        }

                        // Rebuilds from one empty row, so a later cached or network call replaces
                        // the earlier tags instead of adding to them.
                        hotSearchLayout.removeAllViews();
                        LinearLayout linearLayoutItem = new LinearLayout(mActivity);
                        LinearLayout.LayoutParams paramsLinearlayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayoutItem.setLayoutParams(paramsLinearlayout);
                        hotSearchLayout.addView(linearLayoutItem);

                        LinearLayout.LayoutParams tvLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int marginRight = DeviceManager.dip2px(AppContext.appContext, 12);
                        tvLayoutParam.setMargins(0, 0, marginRight, marginRight);

                        int lineWidthCalculate = DeviceManager.dip2px(AppContext.appContext, 16) * 2;
                        for (int i = 0; i < list.size(); i++) {
                            final HostSearchItemModel itemModel = list.get(i);

                            // Null entries and entries without showName are skipped and take up no
                            // row width.
                            if (itemModel == null || TextUtils.isEmpty(itemModel.showName)) {
                                continue;
                            }

                            TextView searchItem = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_search_history, null);
                            searchItem.setText(itemModel.showName);
                            searchItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Fund items open a web detail page. The LinkedHashMap keeps
                                    // the query parameters in the order they are added, and
                                    // isEncode marks only name and fromPage for encoding by
                                    // UrlUtil.
                                    if ("fund".equals(itemModel.type)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("immersive", "1");
                                        bundle.putString("pre_page", "搜索");
                                        bundle.putString("page_title", "基金详情");

                                        String roadshowUrl = "";
                                        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                                        mapValue.put("from", "app");
                                        mapValue.put("orgid", "CMBI");
                                        mapValue.put("ISIN", itemModel.uniqueCode);
                                        mapValue.put("productId", itemModel.productId);
                                        mapValue.put("currency", itemModel.currency);
                                        mapValue.put("name", itemModel.showName);
                                        mapValue.put("fromPage", "搜索");
                                        LinkedHashMap<String, Boolean> isEncode = new LinkedHashMap<>();
                                        isEncode.put("name", true);
                                        isEncode.put("fromPage", true);
                                        roadshowUrl = UrlUtil.urlSplicingParams(WebServerConstants.WEB_FUND_DETAIL, mapValue, isEncode);
                                        UITools.intentWebWrapperActivity(mActivity, null, roadshowUrl, null, false, false, false, false, bundle);
                                    } else {
                                        // Any other type treats uniqueCode as one leading
                                        // character followed by the rest. For "XABC", "X" is
                                        // passed as stockCode and "ABC" as stockName to
                                        // intentStockInfo.
                                        String stockCode = itemModel.uniqueCode.substring(0, 1);
                                        String stockName = itemModel.uniqueCode.substring(1, itemModel.uniqueCode.length());
                                        Bundle bundle = new Bundle();
                                        bundle.putString("pre_page", "搜索");
                                        bundle.putString("page_title", "个股详情");
                                        bundle.putString("Source_section", "综合搜索-热门搜索");
                                        UITools.intentStockInfo(mActivity, stockName, stockCode, null, itemModel.currency, null, bundle);
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                            int textPadding = DeviceManager.dip2px(AppContext.appContext, 10);
                            // Same width estimate and row-break rule as the history panel,
                            // measured on showName.
                            int itemWidth = marginRight + textPadding * 2 + (int) searchItem.getPaint().measureText(itemModel.showName);
                            if (lineWidthCalculate + itemWidth <= DeviceManager.getScreenWidth(AppContext.appContext)) {
                                linearLayoutItem.addView(searchItem, tvLayoutParam);
                            } else {
                                lineWidthCalculate = DeviceManager.dip2px(AppContext.appContext, 16) * 2;
                                linearLayoutItem = new LinearLayout(mActivity);
                                linearLayoutItem.setLayoutParams(paramsLinearlayout);
                                hotSearchLayout.addView(linearLayoutItem);

                                linearLayoutItem.addView(searchItem, tvLayoutParam);
                            }
                            lineWidthCalculate += itemWidth;
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        @Override
        public void onResponseFail(String s, String e) {
            if (isDetached() || mActivity == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        hotSearchOutLayout.setVisibility(View.GONE);
                        searchDeviderView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            });
            loadHotSearchFromCache();
        }

        @Override
        public void onResponseFail(int code, String msg) {
            if (isDetached() || mActivity == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        hotSearchOutLayout.setVisibility(View.GONE);
                        searchDeviderView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            });
            loadHotSearchFromCache();
        }

        @Override
        public void onServerError(String e) {
            if (isDetached() || mActivity == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        hotSearchOutLayout.setVisibility(View.GONE);
                        searchDeviderView.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                }
            });
            loadHotSearchFromCache();
        }
    };

    /**
     * This page reports no page attributes.
     */
    @Override
    protected String getPageAttributes() {
        return null;
    }

    /**
     * This page reports no page code.
     */
    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clears both the stored JSON and the in-memory list. With both empty, loadSearchHistory
        // finds nothing to load, draws no tags and hides the panel and divider.
        if (v == delAllHistoryBtn) {
            AppConfig.setSearchHistory(null);
            searchHistoryList.clear();

            loadSearchHistory();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Moves a keyword to the front of the history, saves it and redraws. Empty keywords are
     * ignored, and a keyword already first changes nothing.
     */
    public void updateSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (!searchHistoryList.isEmpty() && keyword.equals(searchHistoryList.get(0))) {
            return;
        }

        // Removes an earlier copy first, so a repeated search moves to the front. For example,
        // searching "b" in [a, b, c] gives [b, a, c].
        searchHistoryList.remove(keyword);
        searchHistoryList.add(0, keyword);

        //只保留最近20条历史记录
        if (searchHistoryList.size() > 20) {
            // Collects the entries at index 20 and beyond from the tail. For 21 entries only index
            // 20 is collected, which leaves the 20 newest.
            ArrayList<String> recordsWillDel = new ArrayList<>();
            for (int i = searchHistoryList.size() - 1; i > 19; i--) {
                recordsWillDel.add(searchHistoryList.get(i));
            }

            searchHistoryList.removeAll(recordsWillDel);
        }

        // Saves the updated list as JSON before redrawing, so the next cold load from AppConfig
        // matches what is shown.
        AppConfig.setSearchHistory(GsonUtil.getGson().toJson(searchHistoryList));

        loadSearchHistory();
    }
}
