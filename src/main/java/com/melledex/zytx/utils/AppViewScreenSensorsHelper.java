/*
 * Reports page-view analytics events when activities or fragments are shown. Callers pass the page
 * object to one of the two public entry points on the shared instance. The fragment path asks the
 * Sensors SDK whether the fragment is visible, then sends an event only for visible top-level
 * pages, handing each event name and optional page name to SensorsDataSendUtils. Account-overview
 * grandchildren are handled before the visibility check, so both showing and hiding toggle whether
 * the SDK auto-tracks them. Every exception is caught and only logged, so reporting never
 * propagates errors to the caller.
 */
package com.melledex.zytx.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.fortune.FortuneFragment;
import com.melledex.zytx.module.main.home.HomeFragment;
import com.melledex.zytx.module.main.person.PersonalFragment;
import com.melledex.zytx.module.main.trade.module.AccountOverviewFragment;
import com.melledex.zytx.module.main.trade.module.MarketFragment;
import com.melledex.zytx.module.main.trade.module.StockExchangeLoginFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCategoryFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCustomFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SAFragmentUtils;

import java.util.HashMap;
import java.util.List;

public class AppViewScreenSensorsHelper {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AppViewScreenSensorsHelper instance = null;

    public static AppViewScreenSensorsHelper getInstance() {
        if (instance == null) {
            synchronized (AppViewScreenSensorsHelper.class) {
                if (instance == null) {
                    instance = new AppViewScreenSensorsHelper();
                }
            }
        }
        return instance;
    }

    private AppViewScreenSensorsHelper() {}

    //********************************Activity部分*****************************
    public void sendActivityPageSensorsData(Activity activity) {

        if (activity == null) {
            return;
        }
        // Only WebViewWrapperActivity is acted on; other activities, including the stock info
        // page, send nothing.
        try {
            if (activity instanceof WebViewWrapperActivity) {
                handleWebViewWrapperActivity((WebViewWrapperActivity)activity);
            } else if (activity instanceof HSStockInfoPortraitForWebActivity) {
                // 暂不上报
            }
        } catch (Exception e) {
            printLog("sendActivityPageSensorsData 异常错误：" + e);
        }
    }

    private void handleWebViewWrapperActivity(WebViewWrapperActivity activity) {
        String screenUrl = activity.getScreenUrl();
        boolean screenUrlIsEmpty = TextUtils.isEmpty(screenUrl);
        if (screenUrlIsEmpty) {
            return;
        }
    }

    //********************************Fragment部分*****************************
    public void sendFragmentPageSensorsData(Object object) {
        if (object == null) {
            return;
        }
        try {
            // Computed once and reused both for the account-overview toggle and for the early
            // return below.
            boolean fragmentVisible = SAFragmentUtils.isFragmentVisible(object);

            // Runs before the visibility return on purpose: a hidden account overview must also
            // update the ignore list, not just a visible one.
            if (object instanceof AccountOverviewFragment) {
                handleAccountOverviewFragment((AccountOverviewFragment) object, fragmentVisible);
            }

            if (!fragmentVisible) {
                return;
            }
            printLog("isFragmentVisible() object = " + object + ", isFragmentVisible = " + fragmentVisible);

            if (object instanceof HomeFragment) {
                sendViewScreenSensorsData("Pageview_Home", "");
            } else if (object instanceof MarketFragment) {
                MarketFragment marketFragment = (MarketFragment)object;
                // The market page reports whichever tab is current; if it is neither the custom
                // nor the category tab, no event is sent.
                ModuleFragment currentFragment = marketFragment.getCurrentFragment();
                if (currentFragment instanceof JYMarketCustomFragment) { // 自选行情
                    sendViewScreenSensorsData("Pageview_Watchlists", "");
                } else if (currentFragment instanceof JYMarketCategoryFragment) { // 行情分类
                    JYMarketCategoryFragment jyMarketCategoryFragment = (JYMarketCategoryFragment)currentFragment;
                    // The category tab supplies its own page name; an empty one simply yields an
                    // event with no page_name property.
                    sendViewScreenSensorsData("Pageview_Markets", jyMarketCategoryFragment.getCurrReportPageName());
                }
            } else if (object instanceof FortuneFragment) {
                sendViewScreenSensorsData("Pageview_fortune", "");
            } else if (object instanceof PersonalFragment) {
                sendViewScreenSensorsData("Pageview_Me", "");
            } else if (object instanceof StockExchangeLoginFragment) {
                SensorsDataSendUtils.sendPageview_loginData("添加证券账户页面");
            }
        } catch (Exception e) {
            printLog("sendFragmentPageSensorsData 异常错误：" + e);
        }
    }

    /**
     * Walks two levels of child fragments, the account overview's children and their children, and
     * changes SDK auto-tracking for the second level only. Null entries in either list are
     * skipped.
     */
    private void handleAccountOverviewFragment(AccountOverviewFragment fragment, boolean fragmentVisible) {
        try {
            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
            for (Fragment firstChildFragment : fragments) { // 一级子页面
                printLog("firstChildFragment = " + firstChildFragment);
                if (firstChildFragment == null) {
                    continue;
                }
                List<Fragment> secondFragments = firstChildFragment.getChildFragmentManager().getFragments();
                for (Fragment secondChildFragment : secondFragments) { // 二级子页面
                    printLog("secondChildFragment = " + secondChildFragment);
                    if (secondChildFragment == null) {
                        continue;
                    }
                    // Ignoring works per class, so hiding the overview stops auto page-view
                    // tracking for every instance of each grandchild's class until the overview
                    // becomes visible again.
                    if (fragmentVisible) {
                        // 恢复页面
                        SensorsDataAPI.sharedInstance().resumeIgnoredAutoTrackFragment(secondChildFragment.getClass());
                    } else {
                        // 过滤页面
                        SensorsDataAPI.sharedInstance().ignoreAutoTrackFragment(secondChildFragment.getClass());
                    }
                }
            }
        } catch (Exception e) {
            printLog("单独处理AccountOverviewFragment 出错了：" + e);
        }
    }

    /**
     * Uses the error log level for all messages, including routine visibility traces.
     */
    private void printLog(String content) {
        LogTool.error("AppViewScreenHelper", content);
    }

    /**
     * 发送页面数据
     * @param eventName 事件名称
     * @param pageName 页面名称
     */
    private void sendViewScreenSensorsData(String eventName, String pageName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // For example ("Pageview_Markets", "Stocks") sends {page_name=Stocks}, while
        // ("Pageview_Home", "") sends an empty map.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(pageName)) {
            map.put("page_name", pageName);
        }
        sendViewScreenSensorsData(eventName, map);
    }

    /**
     * 发送页面数据
     * @param eventName 事件名称
     * @param properties 页面属性
     */
    private void sendViewScreenSensorsData(String eventName, HashMap<String, String> properties) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Page views are sent through the custom click sender with the event name and property
        // map.
        SensorsDataSendUtils.sendCustomClickData(eventName, properties);
    }

}
