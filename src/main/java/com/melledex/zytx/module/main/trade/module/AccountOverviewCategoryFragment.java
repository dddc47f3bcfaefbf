/*
 * Hosts the account overview tabs: a ViewPager filled by AccountOverviewCategoryAdapter from a tab
 * list stored as JSON in UserConfig, with an AccountPagerSlidingTabStrip above it whose per-tab
 * pixel widths come from that list, the language and the screen width. onCreateView builds the
 * pager and strip, then picks a starting tab from the static needOpenTab or from the account's
 * market metadata and the Asia/Shanghai hour. A TradeMenuChangeEvent rebuilds the tabs and strip
 * in place and keeps the current position where it can. Other screens steer it through the show*
 * methods and a tab code held until the first onResume, and loading and page-state calls are
 * forwarded to a linked AccountOverviewFragment.
 */
package com.melledex.zytx.module.main.trade.module;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.trade.TradeMenuChangeEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.model.AccountOverviewTabModel;
import com.melledex.zytx.module.main.trade.module.adapter.AccountOverviewCategoryAdapter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.LinearLayoutPageStateView;
import com.melledex.zytx.widget.pager.AccountPagerSlidingTabStrip;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AccountOverviewCategoryFragment extends ModuleFragment {
	
	/**
	 * Static, so every instance shares it and it survives view recreation; -1 means no request.
	 * onCreateView opens it when it is a valid index and then resets it, and showFundFragment and
	 * showSpecifiedFragment clear it.
	 */
	public static int needOpenTab = -1;
	
	private View rootView;
	private ViewPager accountOverviewPager;
	private AccountPagerSlidingTabStrip pagerSlidingTabStrip;
	private AccountOverviewCategoryAdapter categoryAdapter;
	/**
	 * Starts at 5 and is set to the adapter's count at the end of onCreateView and whenever
	 * getCurrDisplayPageId sees a different count.
	 */
	private int pageCount = 5; 
	/**
	 * Set only through setBundle, not from the fragment arguments; onCreateView reads its
	 * "accountId" to look up market metadata.
	 */
	private Bundle bundle;
	/**
	 * Tab code waiting for the first onResume, set through setViewPagerNeedShowChildFragmentCode.
	 */
	private String mViewPagerNeedShowChildFragmentCode;
	
	public boolean isHasCashNote = false;
	
	/**
	 * A null bundle leaves the arguments unset. The arguments are separate from the bundle field,
	 * which stays null until setBundle is called.
	 */
	public static  AccountOverviewCategoryFragment newInstance(Bundle bundle) {
		AccountOverviewCategoryFragment fragment = new AccountOverviewCategoryFragment();
		if (null != bundle) {
			fragment.setArguments(bundle);
		}
		
		return fragment;
	}
	
	/**
	 * Forwards to the adapter; before onCreateView has built the adapter this does nothing.
	 */
	public void  adapterNotifyDataSetChanged(){
		if(null != categoryAdapter){
			categoryAdapter.notifyDataSetChanged();
		}
	}
	
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Returns the page code of the fragment on the current pager item, or the fixed hkStock URI
	 * when the view is not built yet or the adapter yields no fragment for that position. A
	 * fragment that is not a ModuleFragment gives null. As a side effect it keeps pageCount in
	 * step with the adapter's count.
	 */
	public String getCurrDisplayPageId() {
		if(null == categoryAdapter || null == accountOverviewPager) {
			return "zyapp://tab_exchange/hkStock";
		}
		int position = accountOverviewPager.getCurrentItem();
		Fragment fragment = categoryAdapter.getItem(position);
		if(null == fragment){
			return "zyapp://tab_exchange/hkStock";
		}
		if(fragment instanceof ModuleFragment){
			ModuleFragment categoryFragment = (ModuleFragment)fragment;
			String pageId = categoryFragment.getPageCode();
			
			if(pageCount != categoryAdapter.getCount()){
				pageCount = categoryAdapter.getCount();
			}
			return pageId;
		}else{
			return null;
		}
	}

	
	/**
	 * Indexes the adapter's fragment list directly; a null adapter or an index outside the list
	 * throws inside the try and yields null, e.g. tabId 7 with five tabs.
	 */
	public Fragment getCurrTabFragment(int tabId) {
		try {
			return categoryAdapter.fragmentList.get(tabId);
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Gives -1 before the pager exists, otherwise the pager's selected index.
	 */
	public int getCurrentItem() {
		if(null!= accountOverviewPager ){
			return accountOverviewPager.getCurrentItem();
		}
		return -1;
	}
	
	/**
	 * Link to the enclosing overview; the page-state and loading methods below forward to it and
	 * do nothing while it is null.
	 */
	private AccountOverviewFragment accountOverviewFragment;
	
	public void setAccountOverviewFragment(AccountOverviewFragment fragment){
		accountOverviewFragment=fragment;
	}

	public LinearLayoutPageStateView getPageStateView(){
		if(null == accountOverviewFragment){
			return null;
		}
		return accountOverviewFragment.getPageStateView();
	}
	

	public void hideLoaddingView(){
		if(null != accountOverviewFragment){
			accountOverviewFragment.hideLoaddingView();
		}
	}
	

	public void showLoaddingView(){
		if(null != accountOverviewFragment){
			accountOverviewFragment.showLoaddingView();
		}
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	/**
	 * This class only stores and returns this flag for callers.
	 */
	private boolean isFromFund = false;
	
	public void setFromFund(boolean isFund){
		isFromFund = isFund;
	}
	
	public boolean isFromFund(){
		return isFromFund;
	}
	
	/**
	 * Builds the view in a set order: the adapter must exist before the widths are sized from its
	 * count, and widths, text size and indicator metrics are set before setViewPager binds the
	 * strip to the pager.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// Inflated with a null parent, so the root's layout_ attributes from the XML are not
		// resolved against the container.
		rootView = layoutInflater.inflate(R.layout.fragment_account_overview_category, null);
		// The isRegistered check keeps a recreated view from registering twice; onDestroyView
		// unregisters, so events arrive only while a view exists.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		accountOverviewPager = (ViewPager) rootView.findViewById(R.id.pager_container);
		// Keeps up to five pages on each side of the current one alive, so switching among them
		// does not recreate their fragments.
		accountOverviewPager.setOffscreenPageLimit(5);
		ArrayList<AccountOverviewTabModel> accountOverviewTabList = null;
		// The tab list stays null when no configuration is stored; the adapter gets that null too,
		// and its getCount() below is what sets the number of tabs.
		String tabsJson = UserConfig.getAccountOverviewTabConfiguration(AppContext.appContext);
		if (!TextUtils.isEmpty(tabsJson))
			accountOverviewTabList = (ArrayList<AccountOverviewTabModel>) GsonUtil.parseElement(tabsJson,
					new TypeToken<ArrayList<AccountOverviewTabModel>>() {
					}.getType());
		// Passed empty to the adapter; this class does not read it afterwards.
		ArrayList<Fragment> isReloadDataWhenResumeList = new ArrayList<>();
		categoryAdapter = new AccountOverviewCategoryAdapter(getChildFragmentManager(), this,
				accountOverviewTabList, isReloadDataWhenResumeList);
		accountOverviewPager.setAdapter(categoryAdapter);
		int size = categoryAdapter.getCount();
		// One pixel width per tab, filled only when one of the three sizing branches below
		// applies.
		int[] weightArray = new int[size];	
		pagerSlidingTabStrip = (AccountPagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		pagerSlidingTabStrip.setDefaultTabs(categoryAdapter.getDefaultTabs());
		boolean isSpecialMethonExpand = false;
		boolean isEnglish = LanguageCondition.isEnglish();
		// The cast requires the strip's parent to be a LinearLayout; English layouts drop the
		// strip's left margin.
		if(isEnglish){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)pagerSlidingTabStrip.getLayoutParams();
			layoutParams.leftMargin = 0;
		}
		// The configured list drives the widths only when it has at least as many entries as the
		// adapter shows and at most six; since its size is then at least the tab count, the row
		// bound check always holds. A non-zero iconWidth wins; otherwise the width is a fraction
		// of the screen chosen by title length, the exempt "ESOP" title, a tag image and language.
		// With six entries on a 1080-pixel screen: a tag image gives (int)(1080*0.18181819)=196, a
		// long Chinese title 180, a short title 108.
		if (null != accountOverviewTabList && !accountOverviewTabList.isEmpty()
				&& accountOverviewTabList.size() >= size && accountOverviewTabList.size() < 7) {
			isSpecialMethonExpand = true;
			for (int row = 0; row < size; row++) {
				if(row < accountOverviewTabList.size() && accountOverviewTabList.get(row).iconWidth != 0){
					weightArray[row] = accountOverviewTabList.get(row).iconWidth;
				}else {
					if(accountOverviewTabList.size()>= 6) {
						if ((StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).title)
								&& accountOverviewTabList.get(row).title.length() >= 3
								&& !"ESOP".equalsIgnoreCase(accountOverviewTabList.get(row).title))
								|| (StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).tagImgUrl))) {
							if(StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).tagImgUrl)) {
								weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.18181819f);
							}else if(isEnglish) {
								weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.2f);
							}else {
								weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.16666667f);
							}
						} else {
							weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.1f);
						}
					}else {
						// With fewer than six entries, titles of three or more characters other
						// than ESOP get 0.27 of the screen in English or 0.2 otherwise, e.g. 291
						// or 216 on 1080 pixels; other titles get 162 or 180.
						if (StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).title)
								&& accountOverviewTabList.get(row).title.length() >= 3
								&& !"ESOP".equalsIgnoreCase(accountOverviewTabList.get(row).title)) {
							if(isEnglish) {
								weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.27f);
							}else {
								weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.2f);
							}
						} else if(isEnglish) {
							weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.15f);
						}else{
							weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.16666667f);
						}
					}
				}
			}
		}else if(size == 5){
			// Fallback when the list cannot drive widths but the adapter shows five tabs: in
			// English the first three get 0.15 of the screen and the last two 0.27; otherwise the
			// middle tab gets a fifth and the rest a sixth, e.g. 216 against 180 on 1080 pixels.
			isSpecialMethonExpand = true;
			for (int row = 0; row < size; row++) {
				if(isEnglish) {
					if(row > 2 ){
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.27f);
					}else{
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.15f);
					}
				}else{
					if(row == 2) {
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 1.000f / 5);
					}else
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 1.000f / 6);
				}
			}
		}else if(size == 6){
			// Same fallback for six tabs: English gives 0.10 to the first three and 0.20 to the
			// last three; otherwise the third tab gets 0.20 and the others 0.15, e.g. 216 against
			// 162 on 1080 pixels.
			isSpecialMethonExpand = true;
			for (int row = 0; row < size; row++) {
				if(isEnglish) {
					if(row > 2){
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.20f);
					}else{
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.10f);
					}
				}else{
					if(row == 2) {
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.20f);
					}else
						weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.15f);
				}
			}
		}
		
		// Fixed widths with expansion only when a branch above sized every tab; otherwise the
		// strip sizes tabs itself with a left and right padding of 25.
		if(isSpecialMethonExpand) {
			pagerSlidingTabStrip.setTabWidths(weightArray);
			pagerSlidingTabStrip.setShouldExpand(true);
		}else {
			pagerSlidingTabStrip.setTabWidths(null);
			pagerSlidingTabStrip.setTabPaddingLeftRight(25);
			pagerSlidingTabStrip.setShouldExpand(false);
		}
		pagerSlidingTabStrip.setAllCaps(false);
		pagerSlidingTabStrip.setAccountTabList(accountOverviewTabList);
		// The 15sp dimension is used only for English with fixed widths and more than five tabs.
		if(isEnglish && isSpecialMethonExpand && size > 5){
			pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title_15sp));
		}else{
			pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
		}

		
		// Indicator metrics are given in dp and converted to pixels for the current display.
		pagerSlidingTabStrip.setIndicatorWidth(DeviceManager.dip2px(getActivity(), 18));
		pagerSlidingTabStrip.setIndicatorHeight(DeviceManager.dip2px(getActivity(), 3));
		pagerSlidingTabStrip.setIndicatorMarginTop(DeviceManager.dip2px(getActivity(), 1));
		pagerSlidingTabStrip.setIndicatorMarginBottom(DeviceManager.dip2px(getActivity(), 8));
		pagerSlidingTabStrip.setUnderlineHeight(DeviceManager.dip2px(getActivity(), 0));
		pagerSlidingTabStrip.setUnderlineColorResource(R.color.transparent);
		pagerSlidingTabStrip.setDividerColor(AppContext.appContext.getResources().getColor(android.R.color.transparent));
		pagerSlidingTabStrip.setSelectedTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
		pagerSlidingTabStrip.setViewPager(accountOverviewPager);

		// Measures the strip with no size limits so a measured size exists before the first layout
		// pass.
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		pagerSlidingTabStrip.measure(widthMeasureSpec, heightMeasureSpec);
		
		pagerSlidingTabStrip.setBackgroundColor(AppContext.appContext.getResources().getColor(R.color.transparent));
		pagerSlidingTabStrip.setTextColorResource(R.color.color_white);
		pagerSlidingTabStrip.setTextUnselectedColorResource(R.color.BFFFFFFF);
		pagerSlidingTabStrip.setIndicatorColorResource(R.color.color_white);
		
		// The starting tab is chosen inside one try; since the metadata is parsed first, a missing
		// entry or bad JSON skips the needOpenTab check as well, leaving needOpenTab set and the
		// pager on its default item.
		try {			
			String accoutId = "";
			if(null != this.bundle) {
				// A bundle without "accountId" gives null, and the metadata key then reads
				// "market_null".
				accoutId = this.bundle.getString("accountId");
			}
			String markets = AppConfig.getMetadata(AppContext.appContext, "market_" + accoutId);
			JSONObject jsonObject = new JSONObject(markets);
			JSONObject marketRoleMap = jsonObject.getJSONObject("marketRoleMap");
			
			// A pending request wins when it is a valid index and is consumed; an out-of-range
			// value falls through to the market rule and stays set.
			if(needOpenTab > -1 && needOpenTab < categoryAdapter.getCount()) {
				accountOverviewPager.setCurrentItem(needOpenTab);
				needOpenTab = -1;
			} else if ("1".equals(marketRoleMap.getString("USA"))) {
				// hour of day in Asia/Shanghai time
				final int hour = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).get(Calendar.HOUR_OF_DAY);
				// Hours 7 to 19 Shanghai time select tab 0 and hours 20 to 6 select tab 1, e.g. 21
				// gives tab 1; this applies only when the account's "USA" role is "1".
				if (7 <= hour && hour < 20) {
					accountOverviewPager.setCurrentItem(0);
					categoryAdapter.getItem(0).setUserVisibleHint(true);
				} else {
					accountOverviewPager.setCurrentItem(1);
				}
			} else {
				// A "USA" role present but other than "1" starts on tab 0.
				accountOverviewPager.setCurrentItem(0);
				categoryAdapter.getItem(0).setUserVisibleHint(true);
			}
		} catch (Exception e){
			
		}
		// Set after the try so it is recorded even when the starting-tab logic throws.
		pageCount = categoryAdapter.getCount();
		return rootView;
	}

	/**
	 * Reaches the cash note page only when the adapter has one; otherwise nothing happens.
	 */
	public void refreshCashNoteData(){
		if( null != categoryAdapter && null != categoryAdapter.getCashNoteOverviewFragment() ){
			categoryAdapter.getCashNoteOverviewFragment().refreshCashNoteData();
		}
	}
	
	@Override
	protected String getPageAttributes() {
		return null;
	}


	/**
	 * This container reports no page code of its own; getCurrDisplayPageId asks the current child
	 * instead.
	 */
	@Override
	public String getPageCode() {
		return null;
	}

	@Override
	protected String getCmbiCustomPageName() {
			return "交易";
	}
	
	@Override
	public void onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume applies a code handed in through
		// setViewPagerNeedShowChildFragmentCode; a code set after that is stored but not applied
		// here.
		if (mBooIsFirstOnResume) {
            mBooIsFirstOnResume = false;
            if (StringUtil.isNotNullOrEmpty(mViewPagerNeedShowChildFragmentCode)) {
                showSpecifiedFragment(mViewPagerNeedShowChildFragmentCode);
                // Cleared so the same code is not applied again.
                mViewPagerNeedShowChildFragmentCode = null;
				setViewPagerNeedShowChildFragmentCode(null);
            }
        }
	}
	
	 private boolean mBooIsFirstOnResume = true;
	 
	public void setViewPagerNeedShowChildFragmentCode(String needShowChildFragmentCode) {
		mViewPagerNeedShowChildFragmentCode = needShowChildFragmentCode;
	}
	 

	/**
	 * Delivered on the main thread, where the pager and strip can be changed. The tab list is
	 * re-read from UserConfig, the adapter rebuilt and the widths recomputed by the same rules as
	 * onCreateView; any exception ends the update silently.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTradeMenuChange(TradeMenuChangeEvent evnet) {
		try {
			// Returns early when the fragment is not attached to an activity.
			if (!isAdded()) {
				return;
			}
			ArrayList<AccountOverviewTabModel> accountOverviewTabList = null;
			String tabsJson = UserConfig.getAccountOverviewTabConfiguration(AppContext.appContext);
			if (!TextUtils.isEmpty(tabsJson))
				accountOverviewTabList = (ArrayList<AccountOverviewTabModel>) GsonUtil.parseElement(tabsJson,
						new TypeToken<ArrayList<AccountOverviewTabModel>>() {
						}.getType());
			// The current position is saved, and the pager moves to 0 without animation before
			// resetFragments swaps the tab list.
			int prevCurrentItem = accountOverviewPager.getCurrentItem();
			accountOverviewPager.setCurrentItem(0, false);
			categoryAdapter.resetFragments(accountOverviewTabList);
			boolean isSpecialMethonExpand = false;
			boolean isEnglish = LanguageCondition.isEnglish();
			int size = categoryAdapter.getCount();
			int[] weightArray = new int[size];	
			if (null != accountOverviewTabList && !accountOverviewTabList.isEmpty()
					&& accountOverviewTabList.size() >= size && accountOverviewTabList.size() < 7) {
				isSpecialMethonExpand = true;
				for (int row = 0; row < size; row++) {
					if(row < accountOverviewTabList.size() && accountOverviewTabList.get(row).iconWidth != 0){
						weightArray[row] = accountOverviewTabList.get(row).iconWidth;
					}else {
						if(accountOverviewTabList.size()>= 6) {
                            if ((StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).title)
                                    && accountOverviewTabList.get(row).title.length() >= 3
                                    && !"ESOP".equalsIgnoreCase(accountOverviewTabList.get(row).title))
                                    || (StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).tagImgUrl))) {
                                if(StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).tagImgUrl)) {
                                    weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.18181819f);
                                }else if(isEnglish) {
                                    weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.2f);
                                }else {
                                    weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.16666667f);
                                }
                            } else {
                                weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.1f);
                            }
                        }else {
							if (StringUtil.isNotNullOrEmpty(accountOverviewTabList.get(row).title)
									&& accountOverviewTabList.get(row).title.length() >= 3
									&& !"ESOP".equalsIgnoreCase(accountOverviewTabList.get(row).title)) {
								if(isEnglish) {
									weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.27f);
								}else {
									weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.2f);
								}
							} else if(isEnglish) {
                                weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.15f);
                            }else{
								weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.16666667f);
							}
						}
					}
				}
			}else if(size == 5){
				isSpecialMethonExpand = true;
				for (int row = 0; row < size; row++) {
					if(isEnglish) {
						if(row > 2 ){
							weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.27f);
						}else{
							weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.15f);
						}
					}else{
						if(row == 2) {
                            weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 1.000f / 5);
                        }else
                            weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 1.000f / 6);
					}
				}
			}else if(size == 6){
				isSpecialMethonExpand = true;
				for (int row = 0; row < size; row++) {
					if(isEnglish) {
						if(row > 2){
							weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.20f);
						}else{
							weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.10f);
						}
					}else{
						if(row == 2) {
                            weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.20f);
                        }else
                            weightArray[row] = (int) (DeviceManager.getScreenWidth(AppContext.appContext) * 0.15f);
					}
				}
			}
			
			if(isSpecialMethonExpand) {
				pagerSlidingTabStrip.setTabWidths(weightArray);
				pagerSlidingTabStrip.setShouldExpand(true);
			}else {
				pagerSlidingTabStrip.setTabWidths(null);
				pagerSlidingTabStrip.setTabPaddingLeftRight(25);
				pagerSlidingTabStrip.setShouldExpand(false);
			}
			if(isEnglish && isSpecialMethonExpand && size > 5){
				pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title_15sp));
			}else{
				pagerSlidingTabStrip.setTextSize((int) getResources().getDimension(R.dimen.stock_category_title));
			}
			pagerSlidingTabStrip.setAccountTabList(accountOverviewTabList);
			// Makes the strip rebuild its tab views from the new adapter and tab list.
			pagerSlidingTabStrip.notifyDataSetChanged();
			final int scrollToPosition;
			// Clamps the saved position to the new last tab and never below 0, e.g. previous 5
			// with four tabs gives 3; with no tabs it becomes 0.
			if (prevCurrentItem >= categoryAdapter.getCount()) {
				prevCurrentItem = categoryAdapter.getCount() - 1;
				if (prevCurrentItem < 0 ) {
					prevCurrentItem = 0;
				}
			}
			accountOverviewPager.setCurrentItem(prevCurrentItem, false);
			scrollToPosition = prevCurrentItem;
			// Posted so the strip scrolls after the pager and strip have laid out the new tabs.
			accountOverviewPager.post(new Runnable() {
				@Override
				public void run() {
					pagerSlidingTabStrip.scrollToChild(scrollToPosition, 0);
				}
			});			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Selects index 3 directly, whatever the tab configuration holds, and drops any pending
	 * needOpenTab.
	 */
	public void showFundFragment(){
		if(null != accountOverviewPager ){
			accountOverviewPager.setCurrentItem(3);
			needOpenTab = -1;
		}
	}
	
	/**
	 * Maps a tab code to a pager index through the adapter. The four fortune codes all select the
	 * "fund" tab and pass the specific code to setFortuneTabPosition; other codes are looked up as
	 * page codes. A negative or out-of-range index leaves the tab unchanged, but needOpenTab is
	 * cleared whenever both early checks pass.
	 */
	public void showSpecifiedFragment(String userTabCode){
		if(null == categoryAdapter){
			return;
		}
		if(StringUtil.isNullOrEmpty(userTabCode)){
			return;
		}
		int index = -1;
		// fund, private fund, bond and cash note pages all live under the fund tab
		if("fund".equals(userTabCode)
				|| "pfund".equals(userTabCode) 
				|| "bond".equals(userTabCode)
				|| "cashnote".equals(userTabCode)){
			index = categoryAdapter.getPositionByPageCode("fund");	
			categoryAdapter.setFortuneTabPosition(userTabCode);
		}else{
			index = categoryAdapter.getPositionByPageCode(userTabCode);
		}

		if(null != accountOverviewPager && null != categoryAdapter){
			if(index >= 0 && index < categoryAdapter.getCount() ){
				accountOverviewPager.setCurrentItem(index, false);
			}
		}
		needOpenTab = -1;
	}
	
	/**
	 * Applies the same market-and-hour rule as onCreateView for the given account, without the
	 * needOpenTab check; any failure reading or parsing the metadata selects tab 0, and nothing
	 * happens before the pager exists.
	 */
	public void showStockFragment(String accoutId){
		if(null!= accountOverviewPager ){
			try{
				String markets = AppConfig.getMetadata(AppContext.appContext, "market_" + accoutId);
				JSONObject jsonObject = new JSONObject(markets);
				JSONObject marketRoleMap = jsonObject.getJSONObject("marketRoleMap");
				
				if ("1".equals(marketRoleMap.getString("USA"))) {
					// hour of day in Asia/Shanghai time
					final int hour = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).get(Calendar.HOUR_OF_DAY);
					if (7 <= hour && hour < 20) {
						accountOverviewPager.setCurrentItem(0);
					} else {
						accountOverviewPager.setCurrentItem(1);
					}
				} else {
					accountOverviewPager.setCurrentItem(0);
				}
				
			} catch (Exception e){
				accountOverviewPager.setCurrentItem(0);
			}
		}
	
	}
}
