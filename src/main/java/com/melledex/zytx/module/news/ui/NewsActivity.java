/*
 * Shows a paged list of news items for one stock code, fetched from the server's "/stock/list"
 * path and rendered through SecurityNewsAdapter. Each request sends the current page index. A
 * non-empty reply replaces the list when that index is zero, or appends to it otherwise, and then
 * advances the index. currentPage, totalPages and lastRefreshTime are shared by the scroll
 * listener, the refresh and connectivity callbacks and the response handler. The swipe-refresh
 * spinner also acts as a busy flag that the scroll listener checks before it requests another
 * page.
 */
package com.melledex.zytx.module.news.ui;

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
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.CollectEnum;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.news.SecurityNewsListModel;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.news.adapter.SecurityNewsAdapter;
import com.melledex.zytx.module.news.model.SecurityNewsModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.recycler.LinearPositionHelper;
import com.melledex.zytx.utils.recycler.RecyclerItemClickListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.RelativeLayoutPageStateView;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Paged news list for the stock whose code comes from the "code" intent extra. Only the shown
 * paths start loads: onCreate, pull-to-refresh, scrolling and onConnectionChange.
 */
public class NewsActivity extends ModuleActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, ConnectivityChangeListener{
	
	private ImageView backButton;
	
	private RelativeLayoutPageStateView pageStateView;
	private SwipeRefreshLayout refreshLayout;
	private SecurityNewsAdapter adapter;
	
	private String stockCode;
    private View statusBarBg;
    
    /**
     * Set only when a non-empty page arrives; onConnectionChange compares it with 216000 ms.
     * Starting at 0 means a reconnect before any successful load always reloads.
     */
    private long lastRefreshTime = 0;
    /**
     * Sent as page_size on every request; nothing shown changes it.
     */
    private int pageSize = 10;
    /**
     * Zero-based index of the next page to request. Zero means the next success replaces the list
     * instead of appending to it.
     */
    private int currentPage = 0;
    /**
     * Page count from the last parsed reply. It starts at 0, so the scroll listener cannot ask for
     * more pages until a first reply has set it.
     */
    private int totalPages = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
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
        
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		TextView titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText(R.string.title_news);
		
		pageStateView = (RelativeLayoutPageStateView) findViewById(R.id.rlayout_content);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
		refreshLayout.setColorSchemeResources(R.color.color_1F8ADB);
        refreshLayout.setOnRefreshListener(this);
        
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
		recyclerView.setLayoutManager(manager);
        
        final LinearPositionHelper helper = LinearPositionHelper.create(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItemPosition = helper.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = helper.findLastVisibleItemPosition();
                // load the next page when more pages remain and no refresh is running
                if(currentPage < totalPages && (lastVisibleItemPosition == adapter.getItemCount() - 1)){
                	// Showing the spinner before loading makes repeated onScrolled calls skip
                	// while this page is in flight, so the same page index is not requested twice.
                	if(!refreshLayout.isRefreshing()){
                		refreshLayout.setRefreshing(true);
                        loadNews();
                	}
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only these fields of the item are forwarded; empty strings and null fill the
                // other slots of the web wrapper call.
                SecurityNewsModel newsModel = adapter.getItem(position);
                UITools.intentWebWrapperActivity(NewsActivity.this, "", newsModel.title, newsModel.summary, "", newsModel.url, newsModel.id, CollectEnum.STOCKNEWS.type, "collect", newsModel.share, null, newsModel.close);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
		
        // The adapter is created after the listeners that use it; they read it only when scroll or
        // touch events arrive.
        adapter = new SecurityNewsAdapter();
		recyclerView.setAdapter(adapter);
		
		// If the "code" extra is absent this is null and is sent as such for stock_code.
		stockCode = getIntent().getStringExtra("code");
		// The first load runs with currentPage 0 and does not show the spinner.
		loadNews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity, which loadNews passes as the tag.
		ServerApiClient.getInstance(this).cancel(this);
	}

	@Override
	public void onClick(View view) {
		if(view == backButton){
			finish();
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting the index makes the reply replace the list; the swipe gesture has already
		// shown the spinner.
		currentPage = 0;
		loadNews();
	}
	
    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (event.getState() == ConnectivityState.CONNECTED) {
            pageStateView.hideState();
            // Example: if the last non-empty page arrived 100 seconds ago, nothing reloads; after
            // 300 seconds (more than 216) the list reloads from page 0.
            if(System.currentTimeMillis() - lastRefreshTime > 216000L ){
            	currentPage = 0;
            	loadNews();
            }
        } else if (event.getState() == ConnectivityState.DISCONNECTED && adapter.getItemCount() == 0) {
			pageStateView.showError(RelativeLayoutPageStateView.PageStateBuilder.create()
					.layoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
					.onRetry(new RelativeLayoutPageStateView.OnRetryListener() {
						@Override
						public void onRetry(View view) {
							pageStateView.hideState();
						}
					}).backgroundColor(R.color.color_white)
					.build());
        }
    }
	
	private void loadNews() {
		// LinkedHashMap keeps the query parameters in insertion order.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("stock_code", stockCode);
		params.put("page_size", "" + pageSize);
		params.put("curr_page", "" + currentPage);
		params.put("token", UserConfig.getUserToken(AppContext.appContext));
		
		HttpResponseHandler handler = new HttpResponseHandler() {
		    @Override
			public void onResponseSuccess(String url, JsonElement resultJsonEle) {
		    	// The spinner is cleared first in every callback, whatever the outcome.
		    	refreshLayout.setRefreshing(false);
		    	// If parsing yields null, nothing but the spinner changes.
		    	SecurityNewsListModel model = GsonUtil.parseElement(resultJsonEle, SecurityNewsListModel.class);
		    	if(model != null) {
		    		// totalPages is updated even when the page turns out empty.
		    		totalPages = model.total_pages;
		    		
		    		if(model.list != null && model.list.size() > 0) {
		    			pageStateView.showContent();
		    			lastRefreshTime = System.currentTimeMillis();
		    			ArrayList<SecurityNewsModel> list = model.list;
		    			// Page 0 replaces the data; later pages are appended and the whole list is
		    			// redrawn.
		    			if(currentPage == 0){
		    				adapter.setData(list);
		    			} else {
		    				adapter.appendData(list, false);
		    				adapter.notifyDataSetChanged();
		    			}
		    			// The index advances only after a non-empty page, so a failed or empty
		    			// load retries the same index next time.
		    			currentPage ++;
		    		} else if(currentPage == 0) {
		    			pageStateView.showEmpty(RelativeLayoutPageStateView.PageStateBuilder.create()
		                        .layoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
		                        .build());
		    		}
		    	}
			}
		    
		    @Override
            public void onResponseFail(int code, String message, JsonElement obj) {
		        refreshLayout.setRefreshing(false);
                // Failure code 10602 is the only case that opens the login fragment; other
                // failures only stop the spinner.
                if(code == 10602){
                	UITools.showLoginFragment(NewsActivity.this);
                }
            }
		    
		    @Override
            public void onServerError(int code, String message) {
		    	refreshLayout.setRefreshing(false);
            }
		    
		};
		handler.setUseSynchronousMode(false);
		// The activity is passed as the request tag, which onDestroy uses to cancel requests.
		ServerApiClient.getInstance(this).doGetAbsoluteUrl(ServerApiConstants.SERVER_URL + "/stock/list", this, params, handler);
	}

    @Override
    protected String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
