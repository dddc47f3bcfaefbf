/*
 * Builds the pages of the account overview pager from a server list of tab models. The constructor
 * and resetFragments share one pipeline. They read which optional tabs the server sent, then drop
 * the ones turned off by a feature switch or by a missing default account from defaultTabs, the
 * server list and the titles. Finally they move the SM, bond and cash-note tabs into a sub-tab
 * adapter shown by the fortune page at the fund position. getItem creates and caches one fragment
 * per tab code on first use, reusing any matching fragment already in the shared fragmentList.
 */
package com.melledex.zytx.module.main.trade.module.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.module.AccountOverviewCategoryFragment;
import com.melledex.zytx.module.main.trade.module.BondOverviewFragment;
import com.melledex.zytx.module.main.trade.module.EsopOverviewFragment;
import com.melledex.zytx.module.main.trade.module.FortuneOverviewFragment;
import com.melledex.zytx.module.main.trade.module.FundOverviewFragment;
import com.melledex.zytx.module.main.trade.module.FuturesOverviewFragment;
import com.melledex.zytx.module.main.trade.module.SmFundOverviewFragment;
import com.melledex.zytx.module.main.trade.module.StockOverviewFragment;
import com.melledex.zytx.module.main.trade.module.ui.CashNoteOverviewFragment;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.utils.AccountTabGetRealPosition;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.pager.EmptyPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pager adapter whose page order is the code list defaultTabs; titles, the position map and the
 * cached fragments are all derived from that list and from mAccountFirstTabList.
 */
public class AccountOverviewCategoryAdapter extends OptionalFragmentPagerAdapter {
    /**
     * Maps page keys such as "fund" or "futures" to their index in defaultTabs; rebuilt by
     * initFragmentIndexMap after every filtering pass.
     */
    private ArrayMap<String, Integer> mFragmentIndexMap;
    /**
     * Labels returned by getPageTitle, indexed by pager position; built from the string resource
     * array, filtered, and given the fortune title at index 3.
     */
    private String[] titles;
    /**
     * The same list handed to the superclass; getItem appends each fragment it returns, and
     * findFragmentFromList searches it before any new fragment is created.
     */
    public List<Fragment> fragmentList;
    /**
     * Each fragment field is set at most once, on the first getItem for its tab, and reused after
     * that, including across resetFragments, which never clears these fields.
     */
    private StockOverviewFragment hkStockOverviewFragment;
    private StockOverviewFragment usStockOverviewFragment;
    private StockOverviewFragment zhtStockOverviewFragment;
    private FuturesOverviewFragment futuresOverviewFragment;
    private EsopOverviewFragment esopOverviewFragment;
    private FundOverviewFragment fundOverviewFragment;
    private SmFundOverviewFragment smFundOverviewFragment;
    private BondOverviewFragment bondOverviewFragment;
    private CashNoteOverviewFragment cashNoteOverviewFragment;
    private FortuneOverviewFragment fortuneOverviewFragment;
    private AccountOverviewCategoryFragment categoryFragment;
    /**
     * Second-level tab adapter for the fortune page, holding fund first and then SM, bond and cash
     * note when their flags are set, with matching codes in its title-code list.
     */
    private FortuneOverviewCategoryAdapter fortuneFragmentCategoryAdapter;
    /**
     * Presence flags: set from the server list, then cleared by feature switches and by a missing
     * default account; a cleared flag removes that tab from defaultTabs, the server list and the
     * titles.
     */
    private boolean isHasQH;
    private boolean isHasEsop;
    private boolean isHasCashNote;
    private boolean isHasSmFund;
    private boolean isHasBond;
    /**
     * Server-supplied labels that replace the default resource text on the fortune sub-tabs when
     * they are non-empty.
     */
    private String bondTitle;
    private String cashNoteTitle;
    private String smFundTitle;
    /**
     * The caller's tab model list, kept by reference; removemTabMenuItem deletes entries from it,
     * so the caller's list loses those entries too.
     */
    private ArrayList<AccountOverviewTabModel> mAccountFirstTabList;
    /**
     * Tab codes in pager order; its size is getCount, and the code at each position decides which
     * fragment getItem returns.
     */
    private List<String> defaultTabs = new ArrayList<>();

    /**
     * Returns the live list, so callers also see later changes made by resetFragments.
     */
    public List<String> getDefaultTabs() {
        return defaultTabs;
    }

    /**
     * Runs the full build once: flags, filtering, titles, the fortune sub-tab adapter and the
     * position map. Unlike resetFragments, it accepts a null or empty server list.
     */
    public AccountOverviewCategoryAdapter(FragmentManager fm, AccountOverviewCategoryFragment fragment, ArrayList<AccountOverviewTabModel> accountFirstTabList, List<Fragment> fragmentList) {
        super(fm, fragmentList);
        this.fragmentList = fragmentList;

        // Starts from all nine codes; the absent or disabled ones are removed below.
        defaultTabs.add("APP_ACCOUNT_HK");
        defaultTabs.add("APP_ACCOUNT_US");
        defaultTabs.add("APP_ACCOUNT_ZHT");
        defaultTabs.add("APP_ACCOUNT_JJ");
        defaultTabs.add("APP_ACCOUNT_SM");
        defaultTabs.add("APP_ACCOUNT_BOND");
        defaultTabs.add("APP_ACCOUNT_CASH_NOTE");
        defaultTabs.add("APP_ACCOUNT_ESOP");
        defaultTabs.add("APP_ACCOUNT_QH");
        mAccountFirstTabList = accountFirstTabList;
        // Ordering of defaultTabs is left to AccountTabGetRealPosition together with the server
        // list; this runs before any removal, and the removals keep whatever order it leaves.
        AccountTabGetRealPosition.sortAccountOverviewTabList(defaultTabs, accountFirstTabList);
        // With no server list, the futures tab is the only optional tab treated as present; SM,
        // bond, cash note and ESOP all end up removed.
        if (mAccountFirstTabList != null && mAccountFirstTabList.size()>0){
            for (AccountOverviewTabModel tabModel : mAccountFirstTabList){
                if (tabModel == null){
                    continue;
                }
                if("APP_ACCOUNT_SM".equals(tabModel.code)) {
                    isHasSmFund = true;
                    smFundTitle = tabModel.title;
                }else if("APP_ACCOUNT_BOND".equals(tabModel.code)) {
                    isHasBond = true;
                    bondTitle = tabModel.title;
                }else if("APP_ACCOUNT_CASH_NOTE".equals(tabModel.code)) {
                    isHasCashNote = true;
                    cashNoteTitle = tabModel.title;
                }else if("APP_ACCOUNT_ESOP".equals(tabModel.code)) {
                    isHasEsop = true;
                }else if("APP_ACCOUNT_QH".equals(tabModel.code)) {
                    isHasQH = true;
                }
            }
        }else {
            isHasQH = true;
        }
        // The cash-note and bond tabs also need their AppConfig switch on; when a switch is off,
        // that tab is dropped even if the server sent it.
        if (isHasCashNote){
            if(!AppConfig.getCashNoteGraySwitch()) {
                isHasCashNote = false;
            }
        }

        if (isHasBond){
            if(!AppConfig.getBondGraySwitch()) {
                isHasBond = false;
            }
        }

        // Without a default trade account, cash note, ESOP, SM fund and bond are dropped; futures
        // and the three stock tabs do not depend on it.
        TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
        if (isHasCashNote){
            if(tradeAccountModel == null) {
                isHasCashNote = false;
            }
        }
        if (isHasEsop){
            if(tradeAccountModel == null) {
                isHasEsop = false;
            }
        }
        if (isHasSmFund){
            if(tradeAccountModel == null) {
                isHasSmFund = false;
            }
        }
        if (isHasBond){
            if(tradeAccountModel == null) {
                isHasBond = false;
            }
        }
        // Each absent optional tab is removed from both defaultTabs and the server list, so both
        // lists hold only tabs that will be shown.
        if (!isHasSmFund && defaultTabs.contains("APP_ACCOUNT_SM")){
            defaultTabs.remove("APP_ACCOUNT_SM");
            removemTabMenuItem("APP_ACCOUNT_SM");
        }
        if (!isHasBond && defaultTabs.contains("APP_ACCOUNT_BOND")){
            defaultTabs.remove("APP_ACCOUNT_BOND");
            removemTabMenuItem("APP_ACCOUNT_BOND");
        }
        if (!isHasCashNote && defaultTabs.contains("APP_ACCOUNT_CASH_NOTE")){
            defaultTabs.remove("APP_ACCOUNT_CASH_NOTE");
            removemTabMenuItem("APP_ACCOUNT_CASH_NOTE");
        }
        if (!isHasEsop && defaultTabs.contains("APP_ACCOUNT_ESOP")){
            defaultTabs.remove("APP_ACCOUNT_ESOP");
            removemTabMenuItem("APP_ACCOUNT_ESOP");
        }
        if (!isHasQH && defaultTabs.contains("APP_ACCOUNT_QH")){
            defaultTabs.remove("APP_ACCOUNT_QH");
            removemTabMenuItem("APP_ACCOUNT_QH");
        }
        // Titles are filtered by exact string match: List.remove(Object) drops the first equal
        // entry and leaves the list unchanged when none matches.
        titles = AppContext.appContext.getResources().getStringArray(R.array.account_market_category);
        // When every optional tab is present, filtering is skipped and the resource array is used
        // as is.
        if(!isHasSmFund || !isHasBond || !isHasCashNote || !isHasEsop || !isHasQH){
            List<String> oultrList = new ArrayList<>(Arrays.asList(titles));
            if(!isHasSmFund){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_sm_fund));
            }
            if(!isHasBond){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_bond));
            }
            if(!isHasCashNote){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_cashnote));
            }
            if(!isHasEsop){
                // The ESOP title is matched by its literal text rather than a string resource.
                oultrList.remove("ESOP");
            }
            if(!isHasQH){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_futures));
            }
            String[] titlesStr = new String[oultrList.size()];
            for (int i = 0; i< oultrList.size(); i++){
                titlesStr[i] = oultrList.get(i);
            }
            titles = titlesStr;
        }
        // The fortune page's sub-tabs always start with the fund entry under code APP_ACCOUNT_JJ.
        String jjStr = AppContext.appContext.getResources().getString(R.string.text_fund);
        List<String> titleList = new ArrayList<>();
        List<String> titleCodeList = new ArrayList<>();
        titleList.add(jjStr);
        titleCodeList.add("APP_ACCOUNT_JJ");

        // The entry at index 3 of the filtered titles is replaced by the fortune title, so the
        // array needs at least four entries or remove(3) throws.
        List<String> titleListNew = new ArrayList<>(Arrays.asList(titles));
        titleListNew.remove(3);
        titleListNew.add(3,AppContext.appContext.getResources().getString(R.string.text_fortune));
        // Each present SM, bond or cash-note tab moves from the top level into the fortune
        // sub-tabs: its title leaves titleListNew and its code leaves defaultTabs. Example: with
        // SM and bond on and cash note off, the sub-tabs become fund, SM, bond with codes JJ, SM,
        // BOND, and defaultTabs keeps none of those three codes.
        if (isHasSmFund){
            String str = AppContext.appContext.getResources().getString(R.string.text_sm_fund);
            titleListNew.remove(str);
            defaultTabs.remove("APP_ACCOUNT_SM");
            // The server label replaces the resource text only when that resource text also
            // appears in titles; otherwise the resource text is kept.
            if (!TextUtils.isEmpty(smFundTitle)){
                for (int i = 0; i < titles.length; i++){
                    if (str.equals(titles[i])){
                        str = smFundTitle;
                        break;
                    }
                }
            }
            // Sub-tab order is fixed by the order of these blocks (fund, SM, bond, cash note),
            // whatever order defaultTabs had.
            titleList.add(str);
            titleCodeList.add("APP_ACCOUNT_SM");
        }
        if (isHasBond){
            String str = AppContext.appContext.getResources().getString(R.string.text_bond);
            titleListNew.remove(str);
            defaultTabs.remove("APP_ACCOUNT_BOND");
            if (!TextUtils.isEmpty(bondTitle)){
                for (int i = 0; i < titles.length; i++){
                    if (str.equals(titles[i])){
                        str = bondTitle;
                        break;
                    }
                }
            }
            titleList.add(str);
            titleCodeList.add("APP_ACCOUNT_BOND");
        }
        if (isHasCashNote){
            String str = AppContext.appContext.getResources().getString(R.string.text_cashnote);
            titleListNew.remove(str);
            defaultTabs.remove("APP_ACCOUNT_CASH_NOTE");
            if (!TextUtils.isEmpty(cashNoteTitle)){
                for (int i = 0; i < titles.length; i++){
                    if (str.equals(titles[i])){
                        str = cashNoteTitle;
                        break;
                    }
                }
            }
            titleList.add(str);
            titleCodeList.add("APP_ACCOUNT_CASH_NOTE");

        }
        String[] titleStr = new String[titleList.size()];
        for (int i = 0; i< titleList.size(); i++){
            titleStr[i] = titleList.get(i);
        }
        // The constructor always creates the sub-tab adapter; resetFragments updates an existing
        // one in place instead.
        fortuneFragmentCategoryAdapter = new FortuneOverviewCategoryAdapter(titleList.size(), titleStr, titleCodeList);
        fortuneFragmentCategoryAdapter.setOnTabClickListener(onFortuneTabClickListener);
        String[] newTitleList = new String[titleListNew.size()];
        for (int i = 0; i< titleListNew.size(); i++){
            newTitleList[i] = titleListNew.get(i);
        }
        // titles now holds only the top-level labels, in step with defaultTabs after the sub-tab
        // codes were removed from it.
        titles = newTitleList;
        this.categoryFragment = fragment;
        // Must run after the last change to defaultTabs, since it records the final positions.
        initFragmentIndexMap();
    }

    /**
     * Switches the fortune page's visible child when a sub-tab is clicked. The index is mapped to
     * a code through the sub-tab adapter's code list, which is kept in the same order as its
     * titles; a code other than the four handled here does nothing.
     */
    private EmptyPagerAdapter.OnTabClickListener onFortuneTabClickListener = new EmptyPagerAdapter.OnTabClickListener() {
        @Override
        public void onTabClick(int tabIndex) {
            String tabCode = fortuneFragmentCategoryAdapter.getTitleCodeList().get(tabIndex);
            if ("APP_ACCOUNT_JJ".equals(tabCode)){
                fortuneOverviewFragment.setCurrentTabFragment(fundOverviewFragment);
            }else if ("APP_ACCOUNT_SM".equals(tabCode)){
                fortuneOverviewFragment.setCurrentTabFragment(smFundOverviewFragment);
            }else if ("APP_ACCOUNT_BOND".equals(tabCode)){
                fortuneOverviewFragment.setCurrentTabFragment(bondOverviewFragment);
            }else if ("APP_ACCOUNT_CASH_NOTE".equals(tabCode)){
                fortuneOverviewFragment.setCurrentTabFragment(cashNoteOverviewFragment);
            }
        }
    };

    public CashNoteOverviewFragment getCashNoteOverviewFragment() {
        return cashNoteOverviewFragment;
    }

    /**
     * Returns the first fragment in fragmentList whose class simple name matches. With a pageFlag
     * it also requires an equal "pageFlag" argument, which tells apart the HK, US and HS stock
     * pages that share StockOverviewFragment. Returns null when nothing matches or the list is
     * null or empty.
     */
    private Fragment findFragmentFromList(String fragmentSimpleName, String pageFlag){
        if (fragmentList != null && fragmentList.size() > 0){
            for (int i = 0; i < fragmentList.size(); i++ ){
                Fragment fragment = fragmentList.get(i);
                if (fragment.getClass().getSimpleName().equals(fragmentSimpleName)) {
                    if (pageFlag != null){
                        Bundle bundle = fragment.getArguments();
                        if (bundle != null && pageFlag.equals(bundle.getString("pageFlag"))
                        ){
                            return fragment;
                        }
                    }else {
                        return fragment;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    /**
     * Rebuilds the key-to-position map from defaultTabs; tabs moved into the fortune sub-tabs are
     * no longer in defaultTabs and so get no entry. Example: for defaultTabs HK, US, ZHT, JJ,
     * ESOP, QH, "fund" maps to 3 and "futures" to 5.
     */
    private void initFragmentIndexMap(){
        if (mFragmentIndexMap == null){
            mFragmentIndexMap = new ArrayMap<>();
        }else {
            mFragmentIndexMap.clear();
        }
        for (int i = 0; i < defaultTabs.size(); i++){
            String tabCode = defaultTabs.get(i);
            if ("APP_ACCOUNT_HK".equals(tabCode)){
                mFragmentIndexMap.put("hkStock", i);
            }else if ("APP_ACCOUNT_US".equals(tabCode)){
                mFragmentIndexMap.put("usStock", i);
            }else if ("APP_ACCOUNT_ZHT".equals(tabCode)){
                mFragmentIndexMap.put("hsStock", i);
            }else if ("APP_ACCOUNT_JJ".equals(tabCode)){
                mFragmentIndexMap.put("fund", i);
            }else if ("APP_ACCOUNT_SM".equals(tabCode)){
                mFragmentIndexMap.put("pfund", i);
            }else if ("APP_ACCOUNT_BOND".equals(tabCode)){
                mFragmentIndexMap.put("bond", i);
            }else if ("APP_ACCOUNT_CASH_NOTE".equals(tabCode)){
                mFragmentIndexMap.put("cashnote", i);
            }else if ("APP_ACCOUNT_ESOP".equals(tabCode)){
                mFragmentIndexMap.put("esop", i);
            }else if ("APP_ACCOUNT_QH".equals(tabCode)){
                mFragmentIndexMap.put("futures", i);
            }
        }
    }

    /**
     * Returns the pager index for a page key, or 0 for a null or empty key. A key missing from the
     * map makes get return null, unboxing it to int throws, and the catch also leads to 0, so such
     * keys land on the first page.
     */
    public int  getPositionByPageCode(String pageCode){
        if (mFragmentIndexMap == null || StringUtil.isNullOrEmpty(pageCode)){
            return 0;
        }
        try {
            return mFragmentIndexMap.get(pageCode);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Rebuilds the tabs from a new server list with the same steps as the constructor, then
     * refreshes the pager and the stock pages' second-level tabs. A null or empty list returns at
     * once and keeps the current tabs. Fragments already created are kept, not recreated.
     */
    public void resetFragments(ArrayList<AccountOverviewTabModel> accountFirstTabList){
        if (accountFirstTabList == null || accountFirstTabList.isEmpty()){
            return;
        }
        defaultTabs.clear();

        defaultTabs.add("APP_ACCOUNT_HK");
        defaultTabs.add("APP_ACCOUNT_US");
        defaultTabs.add("APP_ACCOUNT_ZHT");
        defaultTabs.add("APP_ACCOUNT_JJ");
        defaultTabs.add("APP_ACCOUNT_SM");
        defaultTabs.add("APP_ACCOUNT_BOND");
        defaultTabs.add("APP_ACCOUNT_CASH_NOTE");
        defaultTabs.add("APP_ACCOUNT_ESOP");
        defaultTabs.add("APP_ACCOUNT_QH");
        mAccountFirstTabList = accountFirstTabList;
        AccountTabGetRealPosition.sortAccountOverviewTabList(defaultTabs, accountFirstTabList);
        // Flags are cleared first so that tabs missing from the new list drop out; the title
        // fields keep their old values until a matching model overwrites them.
        isHasCashNote = false;

        isHasQH = false;

        isHasEsop = false;

        isHasSmFund = false;
        isHasBond = false;

        if (mAccountFirstTabList != null && mAccountFirstTabList.size()>0){
            for (AccountOverviewTabModel tabModel : mAccountFirstTabList){
                if (tabModel == null){
                    continue;
                }
                if("APP_ACCOUNT_CASH_NOTE".equals(tabModel.code)) {
                    isHasCashNote = true;
                    cashNoteTitle = tabModel.title;
                }
                if("APP_ACCOUNT_QH".equals(tabModel.code)) {
                    isHasQH = true;
                }
                if("APP_ACCOUNT_ESOP".equals(tabModel.code)) {
                    isHasEsop = true;
                }
                if("APP_ACCOUNT_SM".equals(tabModel.code)) {
                    isHasSmFund = true;
                    smFundTitle = tabModel.title;
                }
                if("APP_ACCOUNT_BOND".equals(tabModel.code)) {
                    isHasBond = true;
                    bondTitle = tabModel.title;
                }
            }
        }else {
            isHasQH = true;
        }
        if (isHasCashNote){
            if(!AppConfig.getCashNoteGraySwitch()) {
                isHasCashNote = false;
            }
        }
        if (isHasBond){
            if(!AppConfig.getBondGraySwitch()) {
                isHasBond = false;
            }
        }

        TradeAccountModel tradeAccountModel = UserConfig.getDefaultAccount(AppContext.appContext);
        if (isHasCashNote){
            if(tradeAccountModel == null) {
                isHasCashNote = false;
            }
        }
        if (isHasEsop){
            if(tradeAccountModel == null) {
                isHasEsop = false;
            }
        }
        if (isHasSmFund){
            if(tradeAccountModel == null) {
                isHasSmFund = false;
            }
        }
        if (isHasBond){
            if(tradeAccountModel == null) {
                isHasBond = false;
            }
        }
        // These removals run in a different order than in the constructor; each one deletes only
        // its own code, so the result is the same.
        if (!isHasQH && defaultTabs.contains("APP_ACCOUNT_QH")){
            defaultTabs.remove("APP_ACCOUNT_QH");
            removemTabMenuItem("APP_ACCOUNT_QH");
        }

        if (!isHasEsop && defaultTabs.contains("APP_ACCOUNT_ESOP")){
            defaultTabs.remove("APP_ACCOUNT_ESOP");
            removemTabMenuItem("APP_ACCOUNT_ESOP");
        }

        if (!isHasCashNote && defaultTabs.contains("APP_ACCOUNT_CASH_NOTE")){
            defaultTabs.remove("APP_ACCOUNT_CASH_NOTE");
            removemTabMenuItem("APP_ACCOUNT_CASH_NOTE");
        }
        if (!isHasSmFund && defaultTabs.contains("APP_ACCOUNT_SM")){
            defaultTabs.remove("APP_ACCOUNT_SM");
            removemTabMenuItem("APP_ACCOUNT_SM");
        }
        if (!isHasBond && defaultTabs.contains("APP_ACCOUNT_BOND")){
            defaultTabs.remove("APP_ACCOUNT_BOND");
            removemTabMenuItem("APP_ACCOUNT_BOND");
        }
        titles = AppContext.appContext.getResources().getStringArray(R.array.account_market_category);
        if(!isHasSmFund || !isHasBond || !isHasCashNote || !isHasEsop || !isHasQH){
            List<String> oultrList = new ArrayList<>(Arrays.asList(titles));
            if(!isHasSmFund){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_sm_fund));
            }
            if(!isHasBond){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_bond));
            }
            if(!isHasCashNote){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_cashnote));
            }
            if(!isHasEsop){
                oultrList.remove("ESOP");
            }
            if(!isHasQH){
                oultrList.remove(AppContext.appContext.getResources().getString(R.string.text_futures));
            }
            String[] titlesStr = new String[oultrList.size()];
            for (int i = 0; i< oultrList.size(); i++){
                titlesStr[i] = oultrList.get(i);
            }
            titles = titlesStr;
        }

        String jjStr = AppContext.appContext.getResources().getString(R.string.text_fund);
        List<String> titleList = new ArrayList<>();
        List<String> titleCodeList = new ArrayList<>();
        titleList.add(jjStr);
        titleCodeList.add("APP_ACCOUNT_JJ");

        List<String> titleListNew = new ArrayList<>(Arrays.asList(titles));
        titleListNew.remove(3);
        titleListNew.add(3,AppContext.appContext.getResources().getString(R.string.text_fortune));
        if (isHasSmFund){
            String str = AppContext.appContext.getResources().getString(R.string.text_sm_fund);
            titleListNew.remove(str);
            defaultTabs.remove("APP_ACCOUNT_SM");
            if (!TextUtils.isEmpty(smFundTitle)){
                for (int i = 0; i < titles.length; i++){
                    if (str.equals(titles[i])){
                        str = smFundTitle;
                        break;
                    }
                }
            }
            titleList.add(str);
            titleCodeList.add("APP_ACCOUNT_SM");
        }
        if (isHasBond){
            String str = AppContext.appContext.getResources().getString(R.string.text_bond);
            titleListNew.remove(str);
            defaultTabs.remove("APP_ACCOUNT_BOND");
            if (!TextUtils.isEmpty(bondTitle)){
                for (int i = 0; i < titles.length; i++){
                    if (str.equals(titles[i])){
                        str = bondTitle;
                        break;
                    }
                }
            }
            titleList.add(str);
            titleCodeList.add("APP_ACCOUNT_BOND");
        }
        if (isHasCashNote){
            String str = AppContext.appContext.getResources().getString(R.string.text_cashnote);
            titleListNew.remove(str);
            defaultTabs.remove("APP_ACCOUNT_CASH_NOTE");
            if (!TextUtils.isEmpty(cashNoteTitle)){
                for (int i = 0; i < titles.length; i++){
                    if (str.equals(titles[i])){
                        str = cashNoteTitle;
                        break;
                    }
                }
            }
            titleList.add(str);
            titleCodeList.add("APP_ACCOUNT_CASH_NOTE");
        }

        String[] titleStr = new String[titleList.size()];
        for (int i = 0; i< titleList.size(); i++){
            titleStr[i] = titleList.get(i);
        }
        // The existing sub-tab adapter is updated in place rather than replaced, so the instance
        // already handed to the fortune page stays the one in use.
        if (fortuneFragmentCategoryAdapter == null){
            fortuneFragmentCategoryAdapter = new FortuneOverviewCategoryAdapter(titleList.size(), titleStr, titleCodeList);
            fortuneFragmentCategoryAdapter.setOnTabClickListener(onFortuneTabClickListener);
        }else {
            fortuneFragmentCategoryAdapter.setTitles(titleStr);
            fortuneFragmentCategoryAdapter.setTitlesCode(titleCodeList);
        }

        String[] newTitleList = new String[titleListNew.size()];
        for (int i = 0; i< titleListNew.size(); i++){
            newTitleList[i] = titleListNew.get(i);
        }
        titles = newTitleList;
        // The position map is rebuilt before notifyDataSetChanged so that lookups match the new
        // page set.
        initFragmentIndexMap();
        notifyDataSetChanged();
        // Stock pages created earlier get second-level tabs from the new list; each is fed the
        // nodes of whatever tab code sits at positions 0, 1 and 2 of defaultTabs.
        if (hkStockOverviewFragment != null){
            hkStockOverviewFragment.setAccountSecondTabAdapterData(getNodesBeanList(0));
        }
        if (usStockOverviewFragment != null){
            usStockOverviewFragment.setAccountSecondTabAdapterData(getNodesBeanList(1));
        }
        if (zhtStockOverviewFragment != null){
            zhtStockOverviewFragment.setAccountSecondTabAdapterData(getNodesBeanList(2));
        }
    }

    /**
     * Returns the nodes of the server model for the tab at this pager position. It returns an
     * empty list when the server list is empty, when the model or its nodes are null, or when any
     * lookup throws, for example a position beyond defaultTabs.
     */
    private ArrayList<AccountOverviewTabModel.NodesBean> getNodesBeanList(int position){
        try {
            ArrayList<AccountOverviewTabModel.NodesBean> nodes = new ArrayList<>();
            if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()){
                int positionTemp = AccountTabGetRealPosition.getRealLocation(defaultTabs.get(position), mAccountFirstTabList);
                if (mAccountFirstTabList.get(positionTemp) != null && mAccountFirstTabList.get(positionTemp).nodes != null){
                    nodes = mAccountFirstTabList.get(positionTemp).nodes;
                }
            }
            return nodes;
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Removes the first server model whose code equals the given code, if there is one; a null or
     * empty list is left alone.
     */
    private void removemTabMenuItem(String code){
        if (mAccountFirstTabList == null || mAccountFirstTabList.size() <= 0) {
            return;
        }
        AccountOverviewTabModel menuModel = null;
        for (int i = 0; i < mAccountFirstTabList.size(); i++) {
            if (code.equals(mAccountFirstTabList.get(i).code)) {
                menuModel = mAccountFirstTabList.get(i);
                break;
            }
        }

        if (menuModel != null) {
            mAccountFirstTabList.remove(menuModel);
        }
    }

    @Override
    public int getCount() {
        // The page count is the number of top-level codes left after filtering.
        return defaultTabs == null ? 0:defaultTabs.size();
    }

    /**
     * Returns the cached fragment for the tab code at this position, creating it on first use.
     * Arguments go into the category fragment's own arguments Bundle when it has one; otherwise a
     * new Bundle is used, and accountId is read from getBundle() when that is non-null.
     */
    @Override
    public Fragment getItem(int position) {
        String accountId = null;
        Bundle arg = categoryFragment.getArguments();

        if (arg != null) {
            accountId = arg.getString("accountId");
        }else if (categoryFragment.getBundle() != null){
            accountId = categoryFragment.getBundle().getString("accountId");
            arg = new Bundle();
        } else {
            arg = new Bundle();
        }
        // A position beyond defaultTabs yields null, which falls through to the last branch.
        String tempCurrent = position < defaultTabs.size() ? defaultTabs.get(position) : null;

        Fragment currentFragment;
        if ("APP_ACCOUNT_HK".equals(tempCurrent)) {
            if (hkStockOverviewFragment == null) {
                hkStockOverviewFragment = (StockOverviewFragment) initHKFragment(position, arg, accountId);
            }
            currentFragment = hkStockOverviewFragment;
        } else if ("APP_ACCOUNT_US".equals(tempCurrent)) {
            if (usStockOverviewFragment == null) {
                usStockOverviewFragment = (StockOverviewFragment) initUSFragment(position, arg, accountId);
            }
            currentFragment = usStockOverviewFragment;
        } else if ("APP_ACCOUNT_ZHT".equals(tempCurrent)) {
            if (zhtStockOverviewFragment == null) {
                zhtStockOverviewFragment = (StockOverviewFragment) initZHTFragment(position, arg, accountId);
            }
            currentFragment = zhtStockOverviewFragment;
        } else if ("APP_ACCOUNT_JJ".equals(tempCurrent)) {
            if (fundOverviewFragment == null) {
                // The fund child gets a fresh Bundle holding accountId and, from the first JJ
                // model, its nodes and guide fields.
                Bundle fundBundle = new Bundle();
                fundBundle.putString("accountId", accountId);
                if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()) {
                    for (int i = 0; i < mAccountFirstTabList.size(); i++) {
                        AccountOverviewTabModel model = mAccountFirstTabList.get(i);
                        if (model != null && "APP_ACCOUNT_JJ".equals(model.code)) {
                            if (model.nodes != null) {
                                fundBundle.putSerializable("secondTabList", model.nodes);
                            }
                            fundBundle.putSerializable("guideImg", model.guideImg);
                            fundBundle.putSerializable("guideUrl", model.guideUrl);
                            break;
                        }
                    }
                }
                fundOverviewFragment = FundOverviewFragment.newInstance(fundBundle);
            }
            // The SM, bond and cash-note children follow the same pattern, each filled from the
            // first model with its own code.
            if (isHasSmFund) {
                if (smFundOverviewFragment == null) {
                    Bundle fundBundle = new Bundle();
                    fundBundle.putString("accountId", accountId);
                    if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()) {
                        for (int i = 0; i < mAccountFirstTabList.size(); i++) {
                            AccountOverviewTabModel model = mAccountFirstTabList.get(i);
                            if (model != null && "APP_ACCOUNT_SM".equals(model.code)) {
                                if (model.nodes != null) {
                                    fundBundle.putSerializable("secondTabList", model.nodes);
                                }
                                fundBundle.putSerializable("guideImg", model.guideImg);
                                fundBundle.putSerializable("guideUrl", model.guideUrl);
                                break;
                            }
                        }
                    }
                    smFundOverviewFragment = SmFundOverviewFragment.newInstance(fundBundle);
                }
            }
            if (isHasBond) {
                if (bondOverviewFragment == null) {
                    Bundle fundBundle = new Bundle();
                    fundBundle.putString("accountId", accountId);
                    if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()) {
                        for (int i = 0; i < mAccountFirstTabList.size(); i++) {
                            AccountOverviewTabModel model = mAccountFirstTabList.get(i);
                            if (model != null && "APP_ACCOUNT_BOND".equals(model.code)) {
                                if (model.nodes != null) {
                                    fundBundle.putSerializable("secondTabList", model.nodes);
                                }
                                fundBundle.putSerializable("guideImg", model.guideImg);
                                fundBundle.putSerializable("guideUrl", model.guideUrl);
                                break;
                            }
                        }
                    }

                    bondOverviewFragment = BondOverviewFragment.newInstance(fundBundle);
                }
            }
            if (isHasCashNote) {
                if (cashNoteOverviewFragment == null) {
                    Bundle fundBundle = new Bundle();
                    fundBundle.putString("accountId", accountId);
                    if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()) {
                        for (int i = 0; i < mAccountFirstTabList.size(); i++) {
                            AccountOverviewTabModel model = mAccountFirstTabList.get(i);
                            if (model != null && "APP_ACCOUNT_CASH_NOTE".equals(model.code)) {
                                if (model.nodes != null) {
                                    fundBundle.putSerializable("secondTabList", model.nodes);
                                }
                                fundBundle.putSerializable("guideImg", model.guideImg);
                                fundBundle.putSerializable("guideUrl", model.guideUrl);
                                break;
                            }
                        }
                    }

                    cashNoteOverviewFragment = CashNoteOverviewFragment.newInstance(fundBundle);
                }

            }
            // Runs on first creation and whenever the cached fortune fragment is not currently
            // added, to set its starting sub-tab.
            if (fortuneOverviewFragment == null || !fortuneOverviewFragment.isAdded()) {
                if (fortuneOverviewFragment == null) {
                    fortuneOverviewFragment = (FortuneOverviewFragment) initFortuneFragment(position, arg, accountId);
                }
                // A pending code from setFortuneTabPosition other than "fund" is written into arg
                // and then cleared; otherwise the fund child is made current.
                if (needSetFortuneTabCode != null && !"fund".equals(needSetFortuneTabCode)) {
                    arg.putString("needSetFortuneTabCode", needSetFortuneTabCode);
                    needSetFortuneTabCode = null;
                } else {
                    fortuneOverviewFragment.setCurrentTabFragment(fundOverviewFragment, true);
                }
            }
            // Attaches the shared sub-tab adapter whenever the fortune fragment has none.
            if (fortuneOverviewFragment != null && fortuneOverviewFragment.getFragmentCategoryAdapter() == null) {
                fortuneOverviewFragment.setFragmentCategoryAdapter(fortuneFragmentCategoryAdapter);
            }

            currentFragment = fortuneOverviewFragment;
        } else if ("APP_ACCOUNT_ESOP".equals(tempCurrent)) {
            if (esopOverviewFragment == null) {
                esopOverviewFragment = (EsopOverviewFragment) initEsopFragment(position, arg, accountId);
            }
            currentFragment = esopOverviewFragment;
        } else if ("APP_ACCOUNT_QH".equals(tempCurrent)) {
            if (futuresOverviewFragment == null) {
                futuresOverviewFragment = (FuturesOverviewFragment) initQHFragment(position, arg, accountId);
            }
            currentFragment = futuresOverviewFragment;
        } else {
            // 未知的tab默认显示港股
            if (hkStockOverviewFragment == null) {
                hkStockOverviewFragment = (StockOverviewFragment) initHKFragment(position, arg, accountId);
            }
            currentFragment = hkStockOverviewFragment;
        }
        // Each returned fragment is recorded once in fragmentList so that findFragmentFromList can
        // find it later.
        if (!fragmentList.contains(currentFragment)){
            fragmentList.add(currentFragment);
        }
        return currentFragment;
    }

    /**
     * Reuses an ESOP fragment already in fragmentList. Otherwise it writes accountId into arg,
     * plus the nodes and guide fields when the located model has the ESOP code, then creates the
     * fragment, links it to the category fragment and sends a click-tracking event.
     */
    private ModuleFragment initEsopFragment(int position, Bundle arg, String accountId){
        Fragment fragment = findFragmentFromList(EsopOverviewFragment.class.getSimpleName(), null);
        if (fragment != null){
            return (ModuleFragment)fragment;
        }
        arg.putString("accountId", accountId);
        if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()){
            // getRealLocation maps the tab code to an index in the server list, and that index is
            // read directly, so it must fall within the list.
            int positionTemp = AccountTabGetRealPosition.getRealLocation(defaultTabs.get(position), mAccountFirstTabList);
            AccountOverviewTabModel model = mAccountFirstTabList.get(positionTemp);
            if (model != null && "APP_ACCOUNT_ESOP".equals(model.code)){
                if (model.nodes != null){
                    arg.putSerializable("secondTabList", model.nodes);
                }
                arg.putSerializable("guideImg", model.guideImg);
                arg.putSerializable("guideUrl", model.guideUrl);
            }
        }
        EsopOverviewFragment esopOverviewFragment = EsopOverviewFragment.newInstance(arg);
        esopOverviewFragment.setAccountOverviewCategoryFragment(categoryFragment);
        SensorsDataSendUtils.sendCustomClickData("账户总览ESOP", "交易");
        return esopOverviewFragment;
    }

    /**
     * Follows the same pattern, finding a reuse candidate by the HK page flag and taking nodes and
     * guide fields from the located model without checking its code.
     */
    private ModuleFragment initHKFragment(int position, Bundle arg, String accountId){
        Fragment fragment = findFragmentFromList(StockOverviewFragment.class.getSimpleName(), "HK");
        if (fragment != null){
            return (ModuleFragment) fragment;
        }
        arg.putString("pageFlag", "HK");
        arg.putString("accountId", accountId);
        if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()){
            int positionTemp = AccountTabGetRealPosition.getRealLocation(defaultTabs.get(position), mAccountFirstTabList);
            AccountOverviewTabModel model = mAccountFirstTabList.get(positionTemp);
            if (model != null){
                if (model.nodes != null){
                    arg.putSerializable("secondTabList", model.nodes);
                }
                arg.putString("guideImg", model.guideImg);
                arg.putString("guideUrl", model.guideUrl);
            }
        }
        StockOverviewFragment stockOverView = StockOverviewFragment.newInstance(arg);
        stockOverView.setAccountOverviewCategoryFragment(categoryFragment);
        SensorsDataSendUtils.sendCustomClickData("账户总览港股", "交易");
        return stockOverView;
    }

    /**
     * Same as the HK version with the US flag, except that the model's code must be
     * APP_ACCOUNT_US; pageFlag and accountId are written after the server fields.
     */
    private ModuleFragment initUSFragment(int position, Bundle arg, String accountId){
        Fragment fragment = findFragmentFromList(StockOverviewFragment.class.getSimpleName(), "US");
        if (fragment != null){
            return (ModuleFragment) fragment;
        }
        if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()) {
            int positionTemp = AccountTabGetRealPosition.getRealLocation(defaultTabs.get(position), mAccountFirstTabList);
            AccountOverviewTabModel model = mAccountFirstTabList.get(positionTemp);
            if (model != null && "APP_ACCOUNT_US".equals(model.code)) {
                if (model.nodes != null) {
                    arg.putSerializable("secondTabList", model.nodes);
                }
                arg.putString("guideImg", model.guideImg);
                arg.putString("guideUrl", model.guideUrl);
            }
        }
        arg.putString("pageFlag", "US");
        arg.putString("accountId", accountId);
        StockOverviewFragment usStockOverView = StockOverviewFragment.newInstance(arg);
        usStockOverView.setAccountOverviewCategoryFragment(categoryFragment);
        SensorsDataSendUtils.sendCustomClickData("账户总览美股", "交易");
        return usStockOverView;
    }

    /**
     * Uses the HS page flag for the ZHT tab, and the model must carry APP_ACCOUNT_ZHT.
     */
    private ModuleFragment initZHTFragment(int position, Bundle arg, String accountId){
        Fragment fragment = findFragmentFromList(StockOverviewFragment.class.getSimpleName(), "HS");
        if (fragment != null){
            return (ModuleFragment) fragment;
        }
        arg.putString("pageFlag", "HS");
        arg.putString("accountId", accountId);
        if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()){
            int positionTemp = AccountTabGetRealPosition.getRealLocation(defaultTabs.get(position), mAccountFirstTabList);
            AccountOverviewTabModel model = mAccountFirstTabList.get(positionTemp);
            if (model != null && "APP_ACCOUNT_ZHT".equals(model.code)){
                if (model.nodes != null){
                    arg.putSerializable("secondTabList", model.nodes);
                }
                arg.putString("guideImg", model.guideImg);
                arg.putString("guideUrl", model.guideUrl);
            }
        }
        StockOverviewFragment hsStockOverView = StockOverviewFragment.newInstance(arg);
        hsStockOverView.setAccountOverviewCategoryFragment(categoryFragment);
        SensorsDataSendUtils.sendCustomClickData("账户总览中华通", "交易");
        return hsStockOverView;
    }

    /**
     * The futures page gets accountId and guide fields but no secondTabList.
     */
    private ModuleFragment initQHFragment(int position, Bundle arg, String accountId){
        Fragment fragment = findFragmentFromList(FuturesOverviewFragment.class.getSimpleName(), null);
        if (fragment != null){
            return (ModuleFragment) fragment;
        }
        arg.putString("accountId", accountId);
        if (mAccountFirstTabList != null && !mAccountFirstTabList.isEmpty()){
            int positionTemp = AccountTabGetRealPosition.getRealLocation(defaultTabs.get(position), mAccountFirstTabList);
            AccountOverviewTabModel model = mAccountFirstTabList.get(positionTemp);
            if (model != null && "APP_ACCOUNT_QH".equals(model.code)){
                arg.putSerializable("guideImg", model.guideImg);
                arg.putSerializable("guideUrl", model.guideUrl);
            }
        }
        FuturesOverviewFragment fragment1 = FuturesOverviewFragment.newInstance(arg);
        fragment1.setAccountOverviewCategoryFragment(categoryFragment);
        SensorsDataSendUtils.sendCustomClickData("账户总览期货", "交易");
        return fragment1;
    }


    /**
     * The fortune fragment receives accountId and the shared sub-tab adapter at creation; its
     * children are set by getItem, not here.
     */
    private ModuleFragment initFortuneFragment(int position, Bundle arg, String accountId){
        Fragment fragment = findFragmentFromList(FortuneOverviewFragment.class.getSimpleName(), null);
        if (fragment != null){
            return (ModuleFragment) fragment;
        }
        arg.putString("accountId", accountId);
        FortuneOverviewFragment fortuneOverviewFragment = FortuneOverviewFragment.newInstance(arg, fortuneFragmentCategoryAdapter);
        SensorsDataSendUtils.sendCustomClickData("账户总览财富", "交易");
        return fortuneOverviewFragment;
    }
    /**
     * Holds a requested fortune sub-tab code until the fortune fragment exists; getItem reads it
     * and then clears it.
     */
    private String needSetFortuneTabCode = null;
    /**
     * Forwards the code to the fortune fragment when it exists; otherwise it stores the code for
     * getItem.
     */
    public void setFortuneTabPosition(String tabCode){
        if(fortuneOverviewFragment != null){
            fortuneOverviewFragment.setFortuneTabPosition(tabCode);
        }else{
            needSetFortuneTabCode = tabCode;
        }
    }

    /**
     * Reads titles by position, so titles must have at least getCount entries, in the same order
     * as defaultTabs.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returns the array itself; each rebuild assigns a new array rather than changing this one.
     */
    public String[] getTitles() {
        return titles;
    }
}
