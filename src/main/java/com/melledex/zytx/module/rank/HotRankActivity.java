/*
 * Shows a hot ranking list with sticky headers, loaded by HotRankPresenterImpl, with this activity
 * serving as its HotRankView. Loads start from pull-to-refresh, refresh(), the retry button and
 * the connectivity callback. Each passes the intent's "more" value and the adapter's current sort,
 * and the last argument is true on every path except the automatic reload on reconnect. Presenter
 * callbacks that touch the spinner or the list post their work to the UI thread. Tapping a row
 * opens StockChangeRankActivity for that row.
 */
package com.melledex.zytx.module.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.rank.adapter.HotRankAdapter;
import com.melledex.zytx.module.rank.presenter.HotRankPresenter;
import com.melledex.zytx.module.rank.presenter.HotRankPresenterImpl;
import com.melledex.zytx.module.rank.view.HotRankView;
import com.melledex.zytx.module.rank.model.HotRankModel;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HotRankActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener,
					View.OnClickListener, HotRankView, ConnectivityListener{
	
	private RelativeLayoutPageStateView pageStateView;
	private ImageView backButton;
	private TextView titleView;
	private SwipeRefreshLayout refreshLayout;
	private StickyListHeadersListView listView;
	private HotRankAdapter adapter;
	
	/**
	 * Read from the intent and shown in the title bar.
	 */
	private String title;
	/**
	 * Passed unchanged to every load and forwarded to the detail page.
	 */
	private String more;
    private HotRankPresenter presenter;
    private View statusBarBg;
    /**
     * Set through updateLastRefreshTime and zeroed on disconnect, so the next reconnect always
     * reloads.
     */
    private long lastRefreshTime = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_stock_list);
		//状态栏一体化
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            statusBarBg = findViewById(R.id.status_bar_bg);
            statusBarBg.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            	Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
            }else{
            	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
		pageStateView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_root);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.text_title);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
		refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
		refreshLayout.setOnRefreshListener(this);
		
		listView = (StickyListHeadersListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View view,
					int position, long arg3) {
				HotRankModel model = (HotRankModel) adapter.getItem(position);
				openStockDetail(model);
			}
		});
		// The adapter is created after the click listener that reads it; the listener uses it only
		// when a row is tapped.
		adapter = new HotRankAdapter(this, this);
		listView.setAdapter(adapter);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		more = intent.getStringExtra("more");
		titleView.setText(title);
		presenter = new HotRankPresenterImpl(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered only while started; onStop unregisters, so no connectivity callbacks arrive
		// while stopped.
		ConnectivityMonitor.getInstance().register(this, this, true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ConnectivityMonitor.getInstance().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity when it is destroyed.
		HttpRequestManager.getInstance(this).cancelRequests(this);
	}

	@Override
	public void onClick(View view) {
		if(view == backButton){
			finish();
		}
	}

	@Override
    public void onRefresh() {
		// Sort comes from the adapter at the moment of the swipe.
		presenter.load(this, more, adapter.getSort(), true);
    }
	
	@Override
	public void setRefreshing(final boolean refreshing) {
		// Always posts through runOnUiThread, which runs at once when already on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(refreshing);
			}
		});
	}

	@Override
	public void showRankList(final ArrayList<HotRankModel> list) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
				adapter.setData(list);
			}
		});
	}

	@Override
	public void showTags(ArrayList<String> list) {
		// Changes the adapter without a thread hop, on whichever thread the presenter calls from.
		adapter.setCodeList(list);
	}

	@Override
	public void setSort(int sort) {
		adapter.setSort(sort);
	}

	@Override
	public void refresh() {
		// Does not show the spinner itself, unlike the retry path.
		presenter.load(this, more, adapter.getSort(), true);
	}

	@Override
	public Context getActivityContext() {
		return this;
	}
	
	public void openStockDetail(HotRankModel model){
		// The detail page receives the row's code and name (as "title"), the adapter's current
		// sort and the "more" value.
		Bundle bundle = new Bundle();
		bundle.putString("code", model.code);
		bundle.putInt("sort", adapter.getSort());
		bundle.putString("more", more);
		bundle.putString("title", model.name);
		NavigationUtils.openPage(this, StockChangeRankActivity.class, bundle);
	}

	@Override
	public void updateLastRefreshTime() {
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onConnectivityChanged(ConnectivityEvent event) {
		 if (event.getState() == ConnectivityState.CONNECTED) {
	            pageStateView.hideState();
	            // Reloads on reconnect only if more than 36000 ms have passed; this is the one
	            // load that passes false.
	            if(System.currentTimeMillis() - lastRefreshTime > 36000L ){
	            	presenter.load(this, more, adapter.getSort(), false);
	            }
	        } else if (event.getState() == ConnectivityState.DISCONNECTED ) {
	        	// Zeroing the time makes the next CONNECTED event always reload.
	        	lastRefreshTime = 0;
	        	// The error page appears only when the list is empty. Its retry shows the spinner
	        	// and loads with true.
	        	if(adapter.getCount() == 0){
	        		pageStateView.showError(RelativeLayoutPageStateView.PageStateBuilder.create()
	    					.layoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
	    					.onRetry(new RelativeLayoutPageStateView.OnRetryListener() {
	    						@Override
	    						public void onRetry(View view) {
	    							pageStateView.hideState();
	    							refreshLayout.setRefreshing(true);
	    							presenter.load(HotRankActivity.this, more, adapter.getSort(), true);
	    						}
	    					})
	    					.build());
	        	}
	        }
	}

}
