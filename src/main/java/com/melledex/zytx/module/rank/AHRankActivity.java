/*
 * Shows a ranked list with sticky headers for the group, code and sort order taken from the
 * intent. Loading is delegated to AHRankPresenterImpl, and this activity serves as its AHRankView.
 * Loads start from pull-to-refresh, refresh(), the retry button and the connectivity callback;
 * onCreate starts none itself, so the first load has to come from one of these paths. The
 * presenter reports back through setRefreshing, showRankList, showTags, setSort and
 * updateLastRefreshTime. Every request is built by buildParams from the current sort, code and
 * group fields.
 */
package com.melledex.zytx.module.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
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
import com.melledex.zytx.module.main.trade.model.AHColumnModel;
import com.melledex.zytx.module.rank.adapter.AHRankAdapter;
import com.melledex.zytx.module.rank.presenter.AHRankPresenter;
import com.melledex.zytx.module.rank.presenter.AHRankPresenterImpl;
import com.melledex.zytx.module.rank.view.AHRankView;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityListener;
import com.melledex.zytx.utils.network.ConnectivityMonitor;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AHRankActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener, 
					View.OnClickListener, AdapterView.OnItemClickListener, AHRankView, ConnectivityListener{
	
	private RelativeLayoutPageStateView pageStateView;
	private TextView titleView;
	private ImageView backButton;
	private SwipeRefreshLayout refreshLayout;
	private StickyListHeadersListView listView;
	private AHRankAdapter adapter;
	
	private String group;
	private String code;
	private String more;
	/**
	 * Sent as "asc". It starts from the intent extra (0 if absent) and is re-read from the adapter
	 * only in refresh().
	 */
	private int sort;
    /**
     * Set through updateLastRefreshTime and zeroed on disconnect, so the next reconnect always
     * reloads.
     */
    private long lastRefreshTime = 0;
    private AHRankPresenter presenter;
    private View statusBarBg;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_stock_change_list);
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
		titleView = (TextView) findViewById(R.id.text_title);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
		refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
		refreshLayout.setOnRefreshListener(this);
		
		listView = (StickyListHeadersListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		adapter = new AHRankAdapter(this);
		listView.setAdapter(adapter);
		
		Intent intent = getIntent();
		more = intent.getStringExtra("more");
		sort = intent.getIntExtra("sort", 0);
		code = intent.getStringExtra("code");
		group = intent.getStringExtra("group");
		
		String title = intent.getStringExtra("title");
		titleView.setText(title);
		// The adapter starts with the same sort value that buildParams will send.
		adapter.setSort(sort);
		presenter = new AHRankPresenterImpl(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connectivity callbacks arrive only between onStart and onStop, because registration is
		// undone in onStop.
		ConnectivityMonitor.getInstance().register(this,this,true);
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
    public void onConnectivityChanged(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            pageStateView.hideState();
            // Reloads on reconnect only if more than 36000 ms have passed. Example: a refresh 20 s
            // ago skips the reload; one 40 s ago, or a prior disconnect that zeroed the time,
            // triggers it.
            if(System.currentTimeMillis() - lastRefreshTime > 36000L ){
            	presenter.load(this, buildParams(), more);
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED) {
        	lastRefreshTime = 0;
        	// The error page appears only when the list is empty. Its retry hides the page, shows
        	// the spinner and reloads.
        	if(adapter.getCount() == 0){
        		pageStateView.showError(RelativeLayoutPageStateView.PageStateBuilder.create()
    					.layoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
    					.onRetry(new RelativeLayoutPageStateView.OnRetryListener() {
    						@Override
    						public void onRetry(View view) {
    							pageStateView.hideState();
    							refreshLayout.setRefreshing(true);
    							presenter.load(AHRankActivity.this, buildParams(), more);
    						}
    					})
    					.build());
        	}
        }
    }

    @Override
    public void onRefresh() {
		// Uses the sort field as last set in onCreate or refresh(); unlike refresh(), it does not
		// re-read the adapter's sort.
		presenter.load(this, buildParams(), more);
    }
	
	@Override
	public void setRefreshing(final boolean refreshing) {
		// Updates the spinner directly on the main thread; from any other thread it posts the
		// change to the UI thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			refreshLayout.setRefreshing(refreshing);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(refreshing);
				}
			});
		}
	}

	@Override
	public void showRankList(final ArrayList<AHColumnModel> list) {
		// The list and spinner are always updated through runOnUiThread, which runs at once when
		// already on the UI thread.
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
		// No thread hop here or in setSort; the adapter is changed on whichever thread the
		// presenter calls from.
		adapter.setCodeList(list);
	}

	@Override
	public void setSort(int sort) {
		adapter.setSort(sort);
	}

	@Override
	public void refresh() {
		refreshLayout.setRefreshing(true);
		// Copies the adapter's current sort into the field so buildParams sends it; later
		// onRefresh and reconnect loads reuse it.
		sort = adapter.getSort();
		presenter.load(this, buildParams(), more);
	}

	@Override
	public Context getActivityContext() {
		return this;
	}

	@Override
	public void updateLastRefreshTime() {
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onItemClick(AdapterView<?> view, View viewItem, int position, long id) {
		AHColumnModel model = adapter.getItem(position);
		// The first character of hcode is the exchange and the rest is the stock code; for
		// example, "X12345" gives exchange "X" and code "12345". A null or empty hcode throws
		// here.
		String exchange = model.hcode.substring(0, 1);
		int index = model.hcode.length();
		NavigationUtils.openStock(this, model.hcode.substring(1,index), exchange, model.name,"A",null);
	}
	
	private HashMap<String, Object> buildParams(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		// sort is boxed into the map; code and group are sent as read from the intent and may be
		// null.
		params.put("asc", sort);
		params.put("code", code);
		params.put("group", group);
		return params;
	}
	
}
