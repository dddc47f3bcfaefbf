/*
 * Shows a stock list whose title and request come from the launching Intent, loaded through
 * MarketMoreDataPresenter with moreDataCallback as the shared result handler. Loads start from
 * onCreate, swipe refresh, every resume after the first, requestApi (with the adapter's current
 * sort), a reconnect once the data is stale, and the network-error retry button. The callback
 * turns each JYStockItem into a StockModel, sets the footer text from the first item's market, and
 * hands the list to the adapter on the UI thread. Connectivity events arrive only between onStart
 * and onStop, and they switch between a small error banner and a full-page error view.
 */
package com.melledex.zytx.module.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.response.market.JYMoreReqDto;
import com.melledex.zytx.http.response.market.JYMoreRequestModel;
import com.melledex.zytx.http.response.market.JYStockItem;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.trade.model.StockModel;
import com.melledex.zytx.module.main.trade.module.presenter.MarketMoreDataPresenter;
import com.melledex.zytx.module.rank.adapter.HotIndustryStockAdapter;
import com.melledex.zytx.module.rank.view.IRankChangeView;
import com.melledex.zytx.module.setting.NetworkErrorDescribeActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.CmbiLoaddingView;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Title 板块异动列表
 */

public class HotIndustryStockListActivity extends ModuleActivity implements IRankChangeView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ConnectivityChangeListener {

	/**
	 * 状态栏的背景
	 */
	private View statusBarBgView;

	/**
	 * Page-state container that can cover the whole page with a network error view and a retry
	 * button.
	 */
	private RelativeLayoutPageStateView mRootView;
	private CmbiLoaddingView loaddingView;
	private ImageView btnBack;
	/**
	 * Created only for HK and US markets; for other markets it and timeDescView stay null, so the
	 * footer click branch and the setTimeDesc body never run.
	 */
	private View footerView;
	private TextView timeDescView;
	/**
	 * 当前的数据时间点
	 */
	private long currentDataTimeMillis = 0L;
	/**
	 * Its spinner is stopped by every callback path, including failures, so a swipe refresh never
	 * keeps spinning.
	 */
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private HotIndustryStockAdapter mAdapter;
	/**
	 * Wraps the JYMoreReqDto from the Intent; it stays null when that extra is missing, and
	 * requestApi then skips writing the sort into it.
	 */
	private JYMoreRequestModel moreRequestModel;

	/**
	 * Lets the first connectivity event after launch pass without reloading, since onCreate has
	 * already issued the first request.
	 */
	private boolean isFirstCreate = true;
	/**
	 * onResume also runs right after onCreate, so the first resume is skipped to avoid requesting
	 * the same data twice.
	 */
	private boolean isFirstTimeResume = true;
	private View networkErrorView;

	/**
	 * Sort type taken from the request DTO, given to the adapter in onCreate, and rewritten from
	 * the adapter's sort in requestApi.
	 */
	private int asc;
	private MarketMoreDataPresenter presenter;

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void notifyDatasetChange(final ArrayList<StockModel> datas) {
		// Posted to the UI thread because it is called from the network callback; a null list
		// becomes an empty one, and both spinners are stopped before the adapter gets the rows.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loaddingView.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				if (datas == null) {
					mAdapter.addAll(new ArrayList<StockModel>());
				} else {
					mAdapter.addAll(datas);
				}
			}
		});
	}

	@Override
	protected String getPageCode() {
		return null;
	}

	@Override
	protected String getPageAttributes() {
		return null;
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		// Views are matched by identity; the Intent action for the arrow opens the page that
		// explains network errors.
		if (view == this.btnBack) {
			this.finish();
		} else if (view == this.footerView) {
			UITools.openStockDisclaimer(this);
		} else if (view.getId() == R.id.message_info_arrow) {
			startActivity(new Intent(this, NetworkErrorDescribeActivity.class));
		}
		// Click tracking runs after whichever branch matched, and also when none matched.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onConnectionChange(ConnectivityEvent event) {
		if (event.getState() == ConnectivityState.CONNECTED) {
			long currentTimeMillis = System.currentTimeMillis();
			// Reload only when this is not the first event and the data is older than 36 * 1000 =
			// 36000 ms, for example data stamped at 10000 and a reconnect at 50000 gives 40000 >
			// 36000, so it reloads.
			if (!isFirstCreate && currentTimeMillis - currentDataTimeMillis > 36 * 1000) {
				loaddingView.setVisibility(View.VISIBLE);
				presenter.requestMoreDataList(this.moreRequestModel, moreDataCallback);
			}
			// Cleared on any CONNECTED event, so only the very first one is ignored.
			isFirstCreate = false;
			networkErrorView.setVisibility(View.GONE);
			if (mRootView != null) {
				mRootView.hideNetworkErrorView();
			}
		} else if (event.getState() == ConnectivityState.DISCONNECTED) {
			// A stamp of 0 makes the next reconnect always exceed the 36 s threshold, so data is
			// reloaded after any disconnect.
			currentDataTimeMillis = 0;
			isFirstCreate = false;
			if (mRootView != null) {
				networkErrorView.setVisibility(View.VISIBLE);

				// When rows are already shown they stay visible with only the small error banner;
				// the full-page error is used only for an empty list.
				if (mAdapter != null && mAdapter.getCount() > 0) {
					return;
				}
				// The -1, -1 layout params equal MATCH_PARENT, so the error view fills the root.
				mRootView.showNetworkErrorView(RelativeLayoutPageStateView.Config.create()
						.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1))
						.setButtonClickListener(new RelativeLayoutPageStateView.OnButtonClickListener() {
							@SensorsDataInstrumented
							@Override
							public void onClick(View view) {
								// Retry hides both error views and shows the loading view before
								// asking again; the callback hides the loading view afterwards.
								networkErrorView.setVisibility(View.GONE);
								mRootView.hideNetworkErrorView();
								loaddingView.setVisibility(View.VISIBLE);
								presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
								SensorsDataAutoTrackHelper.trackViewOnClick(view);
							}
						}).build());
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_stock_change_list);
		int statusBarHeight;
		this.statusBarBgView = findViewById(R.id.status_bar_bg);
		this.statusBarBgView.setVisibility(View.VISIBLE);
		statusBarHeight = DeviceManager.getStatusBarHeight(this);
		// Sizes the status bar background to the real status bar height, and keeps the layout
		// height when the height is unknown (0).
		if (statusBarHeight > 0 && this.statusBarBgView.getLayoutParams() != null) {
			this.statusBarBgView.getLayoutParams().height = statusBarHeight;
		}
		Window window = getWindow();
		// Makes the window lay out under a transparent status bar, which the status_bar_bg view
		// then fills.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		this.mRootView = findViewById(R.id.rlayout_root);

		TextView textView = findViewById(R.id.text_title);
		this.btnBack = findViewById(R.id.btn_back);
		this.btnBack.setOnClickListener(this);
		mSwipeRefreshLayout = findViewById(R.id.refreshLayout_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		StickyListHeadersListView listView = findViewById(R.id.list_view);
		this.loaddingView = findViewById(R.id.loadding_view);
		this.networkErrorView = findViewById(R.id.network_error_view);
		networkErrorView.findViewById(R.id.message_info_arrow).setVisibility(View.VISIBLE);
		networkErrorView.findViewById(R.id.message_info_arrow).setOnClickListener(this);

		this.mAdapter = new HotIndustryStockAdapter(this);
		Intent intent = getIntent();
		// Reads three extras: moreReqDto (request and initial sort), marketType (whether a footer
		// is added) and title; without moreReqDto, asc stays 0.
		JYMoreReqDto moreReqDto = (JYMoreReqDto) intent.getSerializableExtra("moreReqDto");
		String marketType = intent.getStringExtra("marketType");
		if (moreReqDto != null) {
			this.asc = moreReqDto.sortType;
			moreRequestModel = new JYMoreRequestModel();
			moreRequestModel.sortMarketReqDto = moreReqDto;
		}
		if (StockEnum.HK.type.equals(marketType) || StockEnum.US.type.equals(marketType)) {
			// The footer starts hidden and becomes visible only through setTimeDesc.
			this.footerView = LayoutInflater.from(this).inflate(R.layout.layout_stock_list_footer, null);
			this.footerView.setVisibility(View.GONE);
			this.timeDescView = this.footerView.findViewById(R.id.time_desc);
			TextView disclaimerView = this.footerView.findViewById(R.id.disclaimer_view);
			disclaimerView.setText(Html.fromHtml(
					"<u>" + getResources().getString(R.string.text_disclaimer) + "<u/>"));
			this.footerView.setOnClickListener(this);
			listView.addFooterView(footerView);
		}
		ArrayList<String> column = new ArrayList<>();
		// Column headers come from a string array resource and are copied into a new list for the
		// adapter.
		column.addAll(Arrays.asList(getResources().getStringArray(R.array.hot_industry_stock_header)));
		mAdapter.setColumn(column);
		listView.setAdapter(mAdapter);

		textView.setText(intent.getStringExtra("title"));

		mAdapter.setSort(asc);
		this.presenter = new MarketMoreDataPresenter();

		loaddingView.setVisibility(View.VISIBLE);
		// First load; the loading view shown here is hidden by notifyDatasetChange or by a failure
		// callback.
		presenter.requestMoreDataList(moreRequestModel, moreDataCallback);
	}

	@Override
	protected void onDestroy() {
		// Cancels through the presenter before the activity is torn down; each callback also
		// returns early while the activity is finishing.
		this.presenter.cancel();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// No loading view here, because the swipe layout shows its own spinner.
		presenter.requestMoreDataList(this.moreRequestModel, this.moreDataCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the page after the first reloads the list to keep the data current.
		if (!isFirstTimeResume) {
			presenter.requestMoreDataList(this.moreRequestModel, this.moreDataCallback);

		}
		isFirstTimeResume = false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		setAndroidNativeLightStatusBar(true);
		// Registered in onStart and removed in onStop, so connectivity events only arrive while
		// the activity is started.
		ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
	}

	@Override
	public void requestApi() {
		loaddingView.setVisibility(View.VISIBLE);
		int sort = mAdapter.getSort();
		asc = sort;
		if (this.moreRequestModel != null) {
			this.moreRequestModel.sortMarketReqDto.sortType = asc;
		}
		presenter.requestMoreDataList(this.moreRequestModel, this.moreDataCallback);

	}

	@Override
	public void setColumn(ArrayList<String> titles) {
		mAdapter.setColumn(titles);
	}

	@Override
	public void setCurrentDataTimeMillis() {
		currentDataTimeMillis = System.currentTimeMillis();
	}

	@Override
	public void setRefreing(final boolean refreing) {
		// On the main thread the views are changed directly; on any other thread the same change
		// is posted with runOnUiThread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (refreing) {
				loaddingView.setVisibility(View.VISIBLE);
			} else {
				loaddingView.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (refreing) {
						loaddingView.setVisibility(View.VISIBLE);
					} else {
						loaddingView.setVisibility(View.GONE);
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}
			});
		}
	}

	@Override
	public void setSort(int sort) {
		this.mAdapter.setSort(sort);
	}

	@Override
	public void setTimeDesc(final String timeDesc) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (timeDescView != null) {
					// With HK authority and the switch both on, the time text is hidden but the
					// footer stays for the disclaimer; a null text hides the footer; an empty
					// string shows it with blank text.
					if (UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock()) {
						timeDescView.setVisibility(View.GONE);
						footerView.setVisibility(View.VISIBLE);
					} else if (timeDesc == null) {
						footerView.setVisibility(View.GONE);
					} else {
						footerView.setVisibility(View.VISIBLE);
						timeDescView.setVisibility(View.VISIBLE);
						timeDescView.setText(timeDesc);
					}
				}
			}
		});
	}

	/**
	 * One handler is shared by all requests; every method returns early once the activity is
	 * finishing, and every failure path only stops the spinners and keeps any rows already shown.
	 */
	IJavaResponseHandler<List<JYStockItem>> moreDataCallback = new IJavaResponseHandler<List<JYStockItem>>() {

		@Override
		public void onResponseFail(int i, String s) {
			if (isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
					loaddingView.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void onResponseSuccess(List<JYStockItem> reputationResBeanList) {
			if (isFinishing()) {
				return;
			}
			// A null response with rows already shown keeps those rows; with no rows it falls
			// through and shows an empty list.
			if (reputationResBeanList == null) {
				if (mAdapter.getCount() > 0) {
					// 出问题了
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mSwipeRefreshLayout.setRefreshing(false);
							loaddingView.setVisibility(View.GONE);
						}
					});
					return;
				}
			}
			final ArrayList<StockModel> models = new ArrayList<>();
			if (reputationResBeanList != null && !reputationResBeanList.isEmpty()) {
				JYStockItem first = null;
				for (JYStockItem p : reputationResBeanList) {
					// Null entries are skipped, so the list can be shorter than the response.
					if (p == null) {
						continue;
					}
					if (first == null) {
						first = p;
					}
					// Copies the item's fields into a StockModel, calling parseFlag, parseChange
					// and parsePrice after market, change rate and prices are set.
					StockModel model = new StockModel();
					model.name = p.name;
					model.flag = p.market;
					model.code = p.code;
					presenter.parseFlag(model);
					model.zdf = p.changeRate;
					presenter.parseChange(model);
					model.xj = p.curPrice;
					model.zs = p.lastClosePrice;
					presenter.parsePrice(model);
					// The JY stock type is mapped through StockTypeEnum to the model's type.
					model.type = StockTypeEnum.getStockTypeEnumByJYType(p.stockType).type;
					models.add(model);
				}
				// The first non-null item's market decides the footer text for the whole list.
				if (first != null && StockEnum.HK.type.equals(first.market)) {
					// HK lists show the delayed-quote notice unless the user has HK authority and
					// the switch is on; the empty string keeps the footer visible with no time
					// text.
					if (!(UserConfig.getUserHKAuthority() && SwitchConstants.isFindAgreementForHKStock())) {
						setTimeDesc(getResources().getString(R.string.text_hk_stock_bmp_quotation));
					} else {
						setTimeDesc("");
					}
				} else if (first != null && StockEnum.US.type.equals(first.market)) {
					// US lists show the delay notice only when the first item carries delayTag.
					if (first.delayTag) {
						setTimeDesc(getResources().getString(R.string.text_us_stock_delay_quotation));
					} else {
						setTimeDesc("");
					}
				}
			}

			// Also reached with an empty list when the response is empty or holds only nulls,
			// which clears the loading state.
			notifyDatasetChange(models);
		}

		@Override
		public void onResponseFail(String s, String s1) {
			if (isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
					loaddingView.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void onServerError(String s) {
			if (isFinishing()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
					loaddingView.setVisibility(View.GONE);
				}
			});
		}
	};
}
