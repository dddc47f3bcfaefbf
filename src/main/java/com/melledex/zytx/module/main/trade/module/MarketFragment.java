package com.melledex.zytx.module.main.trade.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.message.ClearNewMsgEvent;
import com.melledex.zytx.event.message.HasNewMsgEvent;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.home.UnReadNumManager;
import com.melledex.zytx.module.main.home.badger.Badger;
import com.melledex.zytx.module.main.home.homeevent.NotifyMessageCenterNum;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCategoryFragment;
import com.melledex.zytx.module.main.trade.module.ui.JYMarketCustomFragment;
import com.melledex.zytx.module.search.SearchActivity;
import com.melledex.zytx.module.web.ui.IMWebViewWrapperActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SerialUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts two child fragments in fragment_container and switches between them by show/hide rather
 * than replace, so each keeps its state. currFragmentIndex 0 is the custom tab and 1 is the market
 * tab.
 */
public class MarketFragment extends ModuleFragment implements
        View.OnClickListener, ScreenAutoTracker {

	private int currFragmentIndex = 0;
	private ModuleFragment marketCategoryFragment;
	private ModuleFragment customCategoryFragment;
	private ModuleFragment currentFragment;
	private boolean isFirstEnterMarket = true;
	private ImageView imgMessageView,btn_customer_service;
	private TextView tabCustom, tabMarket;
	private ImageView imgSearch;
	private View btn_customer_service_flag_view;
	private TextView message_num;
    private View messageFlagView;

	public static ModuleFragment newInstance(Bundle bundle) {
		MarketFragment fragment = new MarketFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	public ModuleFragment getCurrentFragment() {
		return currentFragment;
	}

	@SuppressWarnings("deprecation")
    @Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view can be created more than once per instance, so registration is guarded.
		// onDestroyView undoes it, which means events are only received while a view exists.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return inflater.inflate(R.layout.fragment_module_market, null);
	}

	@Override
	public void onDestroyView() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHasNewMsgEvent(HasNewMsgEvent event) {
		if(this.messageFlagView != null){
			messageFlagView.setVisibility(View.VISIBLE);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onClearNewMsgEvent(ClearNewMsgEvent event) {
		if(this.messageFlagView != null){
			messageFlagView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// This keeps the put below from failing if a null bundle is ever passed despite the
		// annotation.
		if (outState == null) {
			outState = new Bundle();
		}
		outState.putInt("currFragmentIndex", currFragmentIndex);
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int status = DeviceManager.getStatusBarHeight(AppContext.appContext);
		if (status > 0) {
			view.setPadding(0, status, 0, 0);
		} else {
			view.setPadding(0, (int) getResources().getDimension(R.dimen.size_status_bar_height), 0, 0);
		}

		this.tabCustom = (TextView) view.findViewById(R.id.tab_custom);
		this.tabMarket = (TextView) view.findViewById(R.id.tab_market);

		this.tabCustom.setOnClickListener(this);
		this.tabMarket.setOnClickListener(this);

		this.imgMessageView = (ImageView) view.findViewById(R.id.btn_top_message);
		btn_customer_service = (ImageView) view.findViewById(R.id.btn_customer_service);
		this.imgMessageView.setOnClickListener(this);
		btn_customer_service.setOnClickListener(this);

		this.message_num = (TextView)view.findViewById(R.id.message_num);
        messageFlagView = view.findViewById(R.id.message_flag_view);

		this.imgSearch = (ImageView) view.findViewById(R.id.btn_search);
		this.imgSearch.setOnClickListener(this);

		this.btn_customer_service_flag_view = view.findViewById(R.id.btn_customer_service_flag_view);

		if (UITools.isFullScreen(getActivity())) {
			int top = UITools.getSizeByScreenProportion(getActivity(),
					getResources().getDimension(R.dimen.home_fragment_top_bar_padding_top));

			int bottom = UITools.getSizeByScreenProportion(getActivity(),
					getResources().getDimension(R.dimen.home_fragment_top_bar_padding_bottom));
			LinearLayout top_bar_layout = (LinearLayout)view.findViewById(R.id.top_bar_layout);
			top_bar_layout.setPadding(0, top, 0, bottom);
			top_bar_layout.requestLayout();
		}

		// 判断传入的Bundle是属于哪一个Fragment的
		// 并初始化到指定的Fragment
		Bundle bundle = getArguments();
		// The index from the arguments is removed once read, so a later view recreation does not
		// jump back to the tab the fragment was launched with.
		if (bundle != null) {
			if (bundle.containsKey("currFragmentIndex")) {
				this.currFragmentIndex = bundle.getInt(
						"currFragmentIndex", 0);
				bundle.remove("currFragmentIndex");
			}

		}
		// This runs after the arguments are read, so a saved index overrides the launch index.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("currFragmentIndex")) {
				this.currFragmentIndex = savedInstanceState
						.getInt("currFragmentIndex");
			}
		}
		// Any value other than 1, including unknown ones, falls back to the custom tab and is
		// normalised to 0.
		if (this.currFragmentIndex == 1) {
			this.showMarkeyCategory(-1);
		} else {
			this.currFragmentIndex = 0;
			this.showCustomCategory();
		}

		// Cached unread counts are only shown after the privacy statement is accepted. This fills
		// the badges before the next NotifyMessageCenterNum event arrives.
		if(AppConfig.getPrivacyStatement()){
			if(UnReadNumManager.messageCenterNum != null){
				setMessageNum(UnReadNumManager.messageCenterNum.num);
				updateCustomerServiceNum(UnReadNumManager.messageCenterNum.customerServiceNum);
			}
		}

	}
    /**
     * With no child shown yet, this reports the default custom page id. A child of any other type
     * yields null.
     */
    public String getCurrDisplayPageId(){
	    if (currentFragment == null) {
	        return "zyapp://market/optional/myStock";
        } else if (currentFragment instanceof JYMarketCustomFragment) {
	        return ((JYMarketCustomFragment)currentFragment).getCurrDisplayPageId();
        } else if (currentFragment instanceof JYMarketCategoryFragment) {
            return ((JYMarketCategoryFragment)currentFragment).getCurrDisplayPageId();
        }

        return null;
    }
	public String getCurrDisplayPageTitle() {
		try {
			if (currentFragment == null) {
				return "";
			} else if (currentFragment instanceof JYMarketCategoryFragment) {
				return ((JYMarketCategoryFragment) currentFragment).getCurrDisplayPageTitle();
			}
		}catch (Exception e){}

		return "";
	}
	@Override
    protected String getCmbiCustomPageName() {
        return "行情";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        properties.put("page_title", "行情");
        return properties;
    }

    /**
	 * 刷新自选数据
	 */
	public void refreshCustomStockData() {
		// This only refreshes the child while it is visible, but the presenter check below always
		// runs.
		if (customCategoryFragment != null && customCategoryFragment.isAdded() && !customCategoryFragment.isHidden()) {
			if (customCategoryFragment instanceof JYMarketCustomFragment) {
				((JYMarketCustomFragment) customCategoryFragment).refreshCustomStockData();
			}
		}
		CustomGroupPresenter.getInstance().checkNotDeleteStockAndFund();
	}
	/**
	 * 刷新自选数据(when hide)
	 */
	public void refreshCustomStockDataWhenHide() {
		// This is the counterpart of refreshCustomStockData and refreshes only while the custom
		// child is hidden.
		if (customCategoryFragment != null && customCategoryFragment.isAdded() && customCategoryFragment.isHidden()) {
			if (customCategoryFragment instanceof JYMarketCustomFragment) {
				((JYMarketCustomFragment) customCategoryFragment).refreshCustomStockData();
			}
		}
		CustomGroupPresenter.getInstance().checkNotDeleteStockAndFund();
	}


	/**
	 * 跳到自选
	 */
	public void setPositionOptionalStock() {
		showCustomCategory();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void notifyMessageNum(NotifyMessageCenterNum event ){
		setMessageNum(event.num);
		updateCustomerServiceNum(event.customerServiceNum);
	}
	private void setMessageNum(int num){
		if(message_num == null)
			return;

		// Counts of 0 or less hide the label, 1 to 99 are shown as digits, and 100 or more show a
		// fixed string. For example, 150 shows that string, while the badger still gets the raw
		// 150.
		if(num <= 0) {
			message_num.setVisibility(View.GONE);
		}else if(num < 100){
			message_num.setVisibility(View.VISIBLE);
			message_num.setText(num+"");

		}else {
			message_num.setVisibility(View.VISIBLE);
			message_num.setText(R.string.homefragment_moremessage);
		}
		Badger.updateBadgerCount(num);
	}
	/**
	 * This relies on onViewCreated having bound btn_customer_service_flag_view.
	 */
	private void updateCustomerServiceNum(int num){
		if(num > 0) {
			btn_customer_service_flag_view.setVisibility(View.VISIBLE);
		}else{
			btn_customer_service_flag_view.setVisibility(View.GONE);
		}
	}
	//点击事件
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The show transaction is committed, not executed, so the custom child still reports
		// hidden when refreshCustomStockDataWhenHide runs. Its data is therefore refreshed only
		// when switching in from the market tab.
		if (v == tabCustom) {// 自选
			showCustomCategory(-1);
			refreshCustomStockDataWhenHide();
			sendPageview_MarketsSensorsData("Pageview_Watchlists", "");
		} else if (v == tabMarket) {// 行情
			showMarkeyCategory(-1);
			// The first tap reports a fixed page name. Later taps report the current category
			// title, which may be empty, and then page_name is omitted.
			sendPageview_MarketsSensorsData("Pageview_Markets",isFirstEnterMarket ? "港股":getCurrDisplayPageTitle());
			isFirstEnterMarket = false;
		} else if (v == imgMessageView) {
			//自选页-消息中心
			String webUrl = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_MESSAGE_CENTER_YX;
			Bundle bundle  = new Bundle();
			bundle.putString("url", UrlUtil.addFromPageToUrl(webUrl,"行情"));
			bundle.putString("deviceId", SerialUtil.getSerial());
			bundle.putString("token", UserConfig.getUserToken(AppContext.appContext));
			bundle.putBoolean("toolbar", false);
			bundle.putString("needCheckOffline", "1");
			// The unread list is only attached after the privacy statement is accepted.
			if(AppConfig.getPrivacyStatement()) {
				bundle.putString("unReadNum", UnReadNumManager.getInstance().getUnReadMessageArray());
			}
			UITools.openMessagePage(getActivity(), IMWebViewWrapperActivity.class,bundle);
		}
		else if (v == imgSearch) {
			// 头部的搜索按钮
			Bundle bundle = new Bundle();
			bundle.putString("pre_page", "行情");
			bundle.putString("page_title", "综合搜索");
			UITools.intent(getActivity(), SearchActivity.class,bundle);
		}else if(v == btn_customer_service){
			//行情右上角客服按钮点击
			SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_MarketData_CustomerService","行情（右上角）-客服入口" ,null);
			Bundle bundle = new Bundle();
			bundle.putString("pre_page", "行情");
			bundle.putString("page_title", "客服入口");
			UITools.intentMessageCenter(getActivity(),bundle);
		}
		// Every click is reported to analytics, including views not matched above.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			stopTimingDatas();
		}else {
			startTimingDatas();
		}
		// When this fragment is hidden, the index fragment is told it is not visible to the user.
		if(hidden && mActivity instanceof MainActivity){
			if(((MainActivity)mActivity).getNewIndexFragment()!=null){
				((MainActivity)mActivity).getNewIndexFragment().fragmentIsVisibleToUser(false);
			}
		}
		if(!hidden && mActivity instanceof MainActivity){
			if(tabMarket!=null) {
				((MainActivity)mActivity).showMarketUSStockETFGuideFirstView(tabMarket);
			}
		}

	}

	private void showCustomCategory() {
		showCustomCategory(0);
	}

    @Override
	public void startTimingDatas() {
		super.startTimingDatas();
	}

	@Override
	public void stopTimingDatas() {
		super.stopTimingDatas();

	}
	/**
	 * Needs to be attached because getActivity() and the child fragment manager are used below. A
	 * pageIndex of 0 or less keeps the child's current page; the callers here pass -1.
	 */
	public void showMarkeyCategory(int pageIndex) {
		if (!isAdded()) {
			return;
		}
		this.currFragmentIndex = 1;
		this.tabMarket.setTextColor(getActivity().getResources().getColor(R.color.color_2b3447));
		this.tabMarket.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		this.tabMarket.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
		this.tabCustom.setTextColor(getActivity().getResources().getColor(R.color.color_818999));
		this.tabCustom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.tabCustom.setTypeface(null, Typeface.NORMAL);
		// After a restore, the child may already exist in the child fragment manager. It is looked
		// up by tag first so a second copy is not added.
		if (this.marketCategoryFragment == null) {
			//初始化处理 this.marketCategoryFragment 用于 选项卡按钮切换的时候使用
			this.marketCategoryFragment = (JYMarketCategoryFragment) this.getChildFragmentManager().findFragmentByTag("marketCategoryFragment");
			if (this.marketCategoryFragment != null) {
				if (pageIndex > 0) {
					((JYMarketCategoryFragment) this.marketCategoryFragment).setPageIndex(pageIndex);
				}
			} else {
				this.marketCategoryFragment = new JYMarketCategoryFragment();
				Bundle bundle  = new Bundle();
				// A new child receives pageIndex in its arguments even when it is -1.
				bundle.putInt("pageIndex",pageIndex);
				this.marketCategoryFragment.setArguments(bundle);
			}
		} else if (pageIndex > 0) {
			((JYMarketCategoryFragment) this.marketCategoryFragment).setPageIndex(pageIndex);
		}

		// Only the needed add, show and hide steps are queued, and an empty transaction is not
		// committed. commitAllowingStateLoss avoids an exception when switching after state is
		// saved, but such a switch may not survive a restore.
		FragmentTransaction transaction = this.getChildFragmentManager()
				.beginTransaction();
		if (!this.marketCategoryFragment.isAdded()) {
			transaction.add(R.id.fragment_container,
					this.marketCategoryFragment, "marketCategoryFragment");
		}
		if (this.marketCategoryFragment.isHidden()) {
			transaction.show(this.marketCategoryFragment);
		}
		if (this.customCategoryFragment != null
				&& this.customCategoryFragment.isAdded()
				&& !this.customCategoryFragment.isHidden()) {
			transaction.hide(this.customCategoryFragment);

		}
		if (!transaction.isEmpty()) {
			transaction.commitAllowingStateLoss();
		}
		// This is set even when nothing was committed, so it always names the tab last requested.
		currentFragment = this.marketCategoryFragment;
	}
	public void showCustomCategory(int pageIndex) {
		if (!isAdded()) {
			return;
		}
		this.currFragmentIndex = 0;
		this.tabCustom.setTextColor(getActivity().getResources().getColor(R.color.stock_info_black_dark));
		this.tabCustom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		this.tabCustom.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);
		this.tabMarket.setTextColor(getActivity().getResources().getColor(R.color.stock_info_black_light));
		this.tabMarket.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.tabMarket.setTypeface(null, Typeface.NORMAL);
		if (this.customCategoryFragment == null) {
			//初始化处理 this.customCategoryFragment 用于 选项卡按钮切换的时候使用
			this.customCategoryFragment = (JYMarketCustomFragment) this.getChildFragmentManager().findFragmentByTag("customCategoryFragment");
			if (this.customCategoryFragment != null) {
				// On restore, the market child is only looked up here and never created, so
				// showMarkeyCategory will not add a duplicate.
				if (this.marketCategoryFragment == null) {
					//从里面拿 如果拿不到 也不重新创建，不然会创建重复
					this.marketCategoryFragment = (JYMarketCategoryFragment) this.getChildFragmentManager()
							.findFragmentByTag("marketCategoryFragment");
				}

				if (pageIndex > 0) {
					((JYMarketCustomFragment) this.customCategoryFragment).setPageIndex(pageIndex);
				}
			} else {
				this.customCategoryFragment = new JYMarketCustomFragment();
				Bundle bundle  = new Bundle();
				bundle.putInt("pageIndex",pageIndex);
				this.customCategoryFragment.setArguments(bundle);
			}
		} else if (pageIndex > 0) {
			((JYMarketCustomFragment) this.customCategoryFragment).setPageIndex(pageIndex);
		}

		FragmentTransaction transaction = this.getChildFragmentManager()
				.beginTransaction();

		if (!this.customCategoryFragment.isAdded()) {
			transaction.add(R.id.fragment_container,
					this.customCategoryFragment, "customCategoryFragment");

		}
		if (this.customCategoryFragment.isHidden()) {
			transaction.show(this.customCategoryFragment);
		}
		if (this.marketCategoryFragment != null
				&& this.marketCategoryFragment.isAdded()
				&& !this.marketCategoryFragment.isHidden()) {
			transaction.hide(this.marketCategoryFragment);
		}
		if (!transaction.isEmpty()) {
			transaction.commitAllowingStateLoss();
		}
		currentFragment = this.customCategoryFragment;
	}

    @Override
    public String getScreenUrl() {
        return null;
    }
    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    public String getPageAttributes() {
        return null;
    }
    /**
     * page_name is left out of the event when pageName is null or empty.
     */
    private void sendPageview_MarketsSensorsData(String eventName,String pageName) {
		HashMap<String, String> propertiesMap = new HashMap<>();

		if (!TextUtils.isEmpty(pageName)) {
			propertiesMap.put("page_name", pageName);//页面名称
		}

		SensorsDataSendUtils.sendCustomClickData(eventName, propertiesMap);
	}
}
