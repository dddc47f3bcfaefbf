/*
 * Supplies the market category pages: HK, US and AH stock fragments, a digital-currency fragment
 * and, in a separate layout, a cash-note web page. getItem creates each fragment on first request,
 * caches it in a field and appends it to the fragment list shared with the superclass. The tab
 * count starts at four and drops to three when the DIGITAL_CURRENCY metadata equals "{}". Titles
 * come from a string array. resetFragmentList clears the list and recomputes the count and titles,
 * while keeping the cached fragments. Because the superclass reports POSITION_NONE, a later
 * notifyDataSetChanged rebuilds every page.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.WebFragmentPageIndexEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.module.ui.DigitalCurrencyFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYAHStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYHKStockFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYUSStockFragment;
import com.melledex.zytx.module.web.ui.WebViewWrapperFragment;
import com.melledex.zytx.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 各行情 界面 Tab 的适配器
 */

public class JYStockCategoryFragmentAdapter extends OptionalFragmentPagerAdapter {
    /**
     * This is the tab count reported to the pager, 4 by default or 3 when digital currency is
     * turned off; getItem has no knowledge of it.
     */
    private int fragmentCount;
    /**
     * This is the same list object the superclass holds, so the appends in getItem and the clear
     * in resetFragmentList change it for both classes.
     */
    private List<Fragment>  fragmentList;
    private String[]        titles                          = new String[0];
    /**
     * Selects which position-to-fragment layout getItem uses.
     */
    private boolean isHasCashNote = false;

    public JYStockCategoryFragmentAdapter(FragmentManager manager, List<Fragment> fragmentList) {
        super(manager, fragmentList);
        this.fragmentList = fragmentList;
        fragmentCount = 4;

        // 资金宝
        String tabListString = UserConfig.getAccountOverviewTabConfiguration(AppContext.appContext);
        // The stored tab configuration is JSON, parsed into AccountOverviewTabModel entries and
        // scanned for the code APP_ACCOUNT_CASH_NOTE; null entries are skipped.
        if(!TextUtils.isEmpty(tabListString)) {
            ArrayList<AccountOverviewTabModel> order = (ArrayList<AccountOverviewTabModel>) GsonUtil.parseElement(tabListString,
                    new TypeToken<ArrayList<AccountOverviewTabModel>>() {
                    }.getType());

            if (order != null && !order.isEmpty()) {
                for (AccountOverviewTabModel model : order) {
                    if (null != model && "APP_ACCOUNT_CASH_NOTE".equals(model.code)) {
                        isHasCashNote = true;
                        break;
                    }
                }
            }
        }
        isHasCashNote = false;
        // getPageTitle indexes this array directly, so it must hold at least getCount() entries.
        titles  = AppContext.appContext.getResources().getStringArray(R.array.title_jy_market_category);
        // For example, when the metadata is exactly "{}", the count goes from 4 to 3, so in the
        // layout without cash note, position 3, the digital-currency fragment, is never requested.
        if("{}".equals(AppConfig.getMetadata(AppContext.appContext,"DIGITAL_CURRENCY"))){
            fragmentCount--;
        }
    }

    @Override
    public int getCount() {
        return fragmentCount;
    }

    private ModuleFragment hkStockFragment;
    private ModuleFragment usStockFragment;
    private ModuleFragment ahStockFragment;
    private ModuleFragment digitalCurrencyFragment;
    private ModuleFragment cashNoteFragment; //资金宝

    /**
     * With cash note, the mapping is 0 HK, 1 US, 2 AH, 3 cash-note web page and 4 digital
     * currency. Without it, the mapping is 0 HK, 1 US, 2 AH and 3 digital currency. Other
     * positions yield null. Fragments are created once and reused for later calls.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(isHasCashNote){
            if (position == 0) {
                if (hkStockFragment == null) {
                    hkStockFragment = new JYHKStockFragment();
                }
                fragment = hkStockFragment;
            } else if (position == 1) {
                if (usStockFragment == null) {
                    usStockFragment = new JYUSStockFragment();
                }
                fragment = usStockFragment;
            } else if(position==2){
                if (ahStockFragment == null) {
                    ahStockFragment = new JYAHStockFragment();
                }
                fragment=ahStockFragment;
            } else if(position==3){
                if(cashNoteFragment==null){
                    Bundle bundle = new Bundle();
                    // The page is opened through the full URL, built as the trade host plus the
                    // cash-note path, and also passed as a relative path. It has no_cache set to
                    // "1" and a fixed page title.
                    bundle.putString("url", ServerApiConstants.TRADE_SERVER_HOST + ServerApiConstants.URL_FINTECH_CASH_NOTE);
                    bundle.putString("relativeUrl", ServerApiConstants.URL_FINTECH_CASH_NOTE);
                    bundle.putString("no_cache", "1");
                    bundle.putString("page_title","资金宝");
                    cashNoteFragment = (WebViewWrapperFragment) WebViewWrapperFragment.newInstance(bundle);
                    WebViewWrapperFragment webviewfragment = (WebViewWrapperFragment)cashNoteFragment;
                    // Tags the web fragment with the market page index.
                    webviewfragment.setPageIndex(WebFragmentPageIndexEnum.MARKET_PAGE.pageIndex);
                }
                fragment = cashNoteFragment;
            }else if(position==4){
                if(digitalCurrencyFragment==null){
                    digitalCurrencyFragment=new DigitalCurrencyFragment();
                }
                fragment=digitalCurrencyFragment;
            }
        }else{
            if (position == 0) {
                if (hkStockFragment == null) {
                    hkStockFragment = new JYHKStockFragment();
                }
                fragment = hkStockFragment;
            } else if (position == 1) {
                if (usStockFragment == null) {
                    usStockFragment = new JYUSStockFragment();
                }
                fragment = usStockFragment;
            } else if(position==2){
                if (ahStockFragment == null) {
                    ahStockFragment = new JYAHStockFragment();
                }
                fragment=ahStockFragment;
            } else if(position==3){
                if(digitalCurrencyFragment==null){
                    digitalCurrencyFragment=new DigitalCurrencyFragment();
                }
                fragment=digitalCurrencyFragment;
            }
        }
        // The contains check keeps the list free of duplicates when the pager asks for the same
        // position more than once.
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Cached fragment fields are not reset, so after this call getItem hands back the same
     * instances and appends them to the emptied list again.
     */
    public void resetFragmentList(){
        fragmentList.clear();
        // The same steps as the constructor: the count is restored to 4, then the configuration,
        // titles and digital-currency metadata are read again.
        fragmentCount = 4;

        String tabListString = UserConfig.getAccountOverviewTabConfiguration(AppContext.appContext);
        if(!TextUtils.isEmpty(tabListString)) {
            ArrayList<AccountOverviewTabModel> order = (ArrayList<AccountOverviewTabModel>) GsonUtil.parseElement(tabListString,
                    new TypeToken<ArrayList<AccountOverviewTabModel>>() {
                    }.getType());

            if (order != null && !order.isEmpty()) {
                for (AccountOverviewTabModel model : order) {
                    if (null != model && "APP_ACCOUNT_CASH_NOTE".equals(model.code)) {
                        isHasCashNote = true;
                        break;
                    }
                }
            }
        }
        isHasCashNote = false;
        titles  = AppContext.appContext.getResources().getStringArray(R.array.title_jy_market_category);
        if("{}".equals(AppConfig.getMetadata(AppContext.appContext,"DIGITAL_CURRENCY"))){
            fragmentCount--;
        }
    }

}
