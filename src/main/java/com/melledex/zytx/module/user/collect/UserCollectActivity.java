/*
 * Shows the user's collected news as a paged, pull-to-refresh list whose paging state lives in a
 * UserCollectPresenter. Pull-to-refresh, the error view's retry, a CollectEvent from EventBus and
 * a reconnect after a long gap each reset the presenter to page 0 and reload. Scrolling to the
 * last row asks for the next page. The presenter reports back through the UserCollectCallback
 * methods, which update the adapter, the refresh spinner and the loading view. Connectivity
 * listening follows onStart/onStop, while EventBus registration and request cancellation follow
 * onCreate/onDestroy.
 */
package com.melledex.zytx.module.user.collect;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.event.user.CollectEvent;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.http.response.news.NewsModel;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.news.adapter.NewsListAdapter;
import com.melledex.zytx.module.user.collect.presenter.UserCollectPresenter;
import com.melledex.zytx.module.user.collect.view.UserCollectCallback;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.recycler.LinearPositionHelper;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCollectActivity extends ModuleActivity
								implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
									UserCollectCallback, ConnectivityListener {

	/**
	 * view
	 */
	private View statusBarView;
	private ImageView backButton;
	private RelativeLayoutPageStateView pageStateView;
	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * adapter
	 */
	private NewsListAdapter newsAdapter;
	
	/**
	 * logic
	 */
	private UserCollectPresenter collectPresenter;
	/**
	 * Set through recordRefreshTime. It starts at 0 and is zeroed when the connection drops, so
	 * the next CONNECTED event always reloads.
	 */
	private long lastRefreshTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_list);
		
		// 如果是 4.4以上的机型，则设置沉浸式的状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The status_bar_bg view is made visible to fill the area under the status bar, which
			// the window settings below let the layout draw into.
			statusBarView = findViewById(R.id.status_bar_bg);
			statusBarView.setVisibility(View.VISIBLE);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				// On Lollipop and later, the translucent flags are cleared and the app draws a
				// transparent status bar, with the layout extended under it via LAYOUT_FULLSCREEN.
				// KitKat only gets the translucent flag.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
		
		// view
		TextView titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(R.string.title_user_collect);
		
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		pageStateView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_content);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
		refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
		refreshLayout.setOnRefreshListener(this);
		
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		final LinearPositionHelper layoutPositionHelper = LinearPositionHelper.create(recyclerView);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
				// 滑到最后一项且还有下一页时加载更多
				if ((layoutPositionHelper.findLastVisibleItemPosition() + 1 == layoutPositionHelper.getItemCount())) {
					// The spinner doubles as the in-flight guard. It is switched on before the
					// request, so later scroll events during the same load start nothing, and no
					// request is made once the current page reaches the total.
					if (collectPresenter.getCurrentPage() < collectPresenter.getTotalPages() && !refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(true);
						collectPresenter.loadCollectList(UserCollectActivity.this, UserCollectActivity.this);
					}
				}
			}
		});
		
		newsAdapter = new NewsListAdapter(new NewsListAdapter.NewsItemClickListener() {
			@Override
			public void onItemClick(NewsModel item) {
				NavigationUtils.openNewsDetail(UserCollectActivity.this,
						item.category_title, item.title, item.summary,
						item.img, item.url, item.refer_id, item.refer_type, "collected",
						item.share, null, item.close);
			}
		});
		recyclerView.setAdapter(newsAdapter);

		// logic
		collectPresenter = new UserCollectPresenter(this);
		
		// EventBus
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onStart() {
		// Connectivity listening is registered here and removed in onStop, so only a started
		// screen reacts to network changes.
		super.onStart();
		// ConnectivityMonitor
		ConnectivityMonitor.getInstance().register(this, this, true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// ConnectivityMonitor
		ConnectivityMonitor.getInstance().unregister(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// EventBus
		EventBus.getDefault().unregister(this);
		
		// Cancels pending HTTP requests keyed to this activity once it is destroyed.
		HttpRequestManager.getInstance(this).cancel(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		}
	}
	
	@Override
	public void onRefresh() {
		// Resets paging so that the load fetches the first page again.
		collectPresenter.setCurrentPage(0);
		collectPresenter.loadCollectList(UserCollectActivity.this, UserCollectActivity.this);
	}
	
	@Override
	public void onCollectListLoaded(List<NewsModel> newsModelList) {
		pageStateView.hideLoading();
		
		// The adapter is redrawn in full with notifyDataSetChanged each time a list arrives.
		newsAdapter.setData(newsModelList, false);
		newsAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setRefreshing(boolean refreshing) {
		refreshLayout.setRefreshing(refreshing);
	}
	
	@Override
	public void onLoadFinished() {
		// Called by the presenter when paging ends, letting the adapter mark the end of the list.
		newsAdapter.showNoMoreData();
	}
	
	@Override
	public void showPageState(int pageState) {
		// Only state 0 is handled, showing a full-size loading view; any other value does nothing.
		if (pageState == 0) {
			pageStateView.showLoading(RelativeLayoutPageStateView.PageStateBuilder
					.create()
					.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
					.build());
		}
	}
	
	@Override
	public void hideLoading() {
		pageStateView.hideLoading();
	}
	
	@Override
	public void recordRefreshTime() {
		lastRefreshTime = System.currentTimeMillis();
	}
	
	@Override
	public void onConnectivityChanged(ConnectivityEvent connectivityEvent) {
		if (connectivityEvent.getState() == ConnectivityState.CONNECTED) {
			pageStateView.hideError();
			
			// Reloads only if more than 216000 ms (216 s) have passed since the last recorded
			// refresh. For example, reconnecting 100 s after a load keeps the list, while
			// reconnecting 300 s after it reloads page 0.
			if (System.currentTimeMillis() - lastRefreshTime > 216000) {
				collectPresenter.setCurrentPage(0);
				collectPresenter.loadCollectList(UserCollectActivity.this, UserCollectActivity.this);
			}
		} else if (connectivityEvent.getState() == ConnectivityState.DISCONNECTED) {
			// Zeroing the timestamp makes the next CONNECTED event pass the 216000 ms check and
			// reload.
			lastRefreshTime = 0;
			
			// The error view appears only over an empty list, so loaded items stay visible while
			// offline.
			if (newsAdapter.getItemCount() == 0) {
				pageStateView.showError(RelativeLayoutPageStateView.PageStateBuilder
						.create()
						.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
						.setOnRetryListener(new RelativeLayoutPageStateView.OnRetryListener() {
							@Override
							public void onRetry(View view) {
								// Retry hides the error and reloads from page 0, whatever the
								// connection state is.
								pageStateView.hideError();
								
								collectPresenter.setCurrentPage(0);
								collectPresenter.loadCollectList(UserCollectActivity.this, UserCollectActivity.this);
							}
						})
						.setBackgroundColorRes(R.color.color_white)
						.build());
			}
		}
	}
	
	/**
	 * Delivered on the main thread, so the reload may touch views. Each CollectEvent reloads the
	 * whole list from page 0 instead of patching a single item.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userCollectEvent(CollectEvent collectEvent) {
		collectPresenter.setCurrentPage(0);
		collectPresenter.loadCollectList(UserCollectActivity.this, UserCollectActivity.this);
	}

}
