/*
 * Shows one stock or index on a portrait screen. It reads the code, market flag, name and type
 * from the launching intent or from saved state, then builds the header, chart tabs and
 * market-specific bottom entries once in initViews. After that it fetches a quote and keeps
 * fetching it. Each response in requestQuote is parsed into a market-specific quote model and
 * copied into the price and change fields by updateQuote. It is then drawn on the UI thread by
 * bindQuoteViews, setupTradePager and updateTimeLine. Every finished request, successful or not,
 * schedules refreshRunnable five seconds later, so polling continues until onDestroy removes it.
 */
package com.melledex.zytx.module.stock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.screenshot.ScreenshotHelper;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.context.StockTypeEnum;
import com.melledex.zytx.db.CustomStock;
import com.melledex.zytx.event.stock.CustomStockEvent;
import com.melledex.zytx.event.stock.DeleteSingeStockEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.db.CustomStockDaoHelper;
import com.melledex.zytx.module.news.ui.NewsActivity;
import com.melledex.zytx.module.stock.adapter.KLineFragmentPagerAdapter;
import com.melledex.zytx.module.stock.fragment.portrait.TimeLineFragment;
import com.melledex.zytx.module.stock.fragment.portrait.TradeInfoFragment;
import com.melledex.zytx.module.stock.model.IndexAHQTModel;
import com.melledex.zytx.module.stock.model.IndexHKQTModel;
import com.melledex.zytx.module.stock.model.IndexUSQTModel;
import com.melledex.zytx.module.stock.model.QTModel;
import com.melledex.zytx.module.stock.model.QTViewModel;
import com.melledex.zytx.module.stock.model.StockAHQTModel;
import com.melledex.zytx.module.stock.model.StockHKQTModel;
import com.melledex.zytx.module.stock.model.StockPointModel;
import com.melledex.zytx.module.stock.model.StockUSQTModel;
import com.melledex.zytx.module.stock.model.TimingBean;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.utils.share.ShareDialogFragment;
import com.melledex.zytx.widget.InterceptSwipeRefreshLayout;
import com.melledex.zytx.widget.pager.CircleIndicator;
import com.melledex.zytx.widget.pager.PagerSlidingTabStrip;
import com.melledex.zytx.widget.pager.WrapContentHeightViewPager;
import com.melledex.zytx.widget.textview.MediumTextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 纵向的股票详情界面
 */

public class StockInfoPortraitActivity extends StockBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        ConnectivityChangeListener {
    /**
     * Pull-to-refresh container. A pull calls onRefresh, and every response callback in
     * requestQuote turns its spinner off.
     */
    private InterceptSwipeRefreshLayout swipeRefresh;
    /**
     * Main scroll content. addBottomButtons gives it bottom padding equal to the floating buy/sell
     * bar so its last rows stay visible.
     */
    private LinearLayout contentLayout;
    /**
     * Header block. It gets top padding for the status bar, and bindQuoteViews recolours its
     * background by price direction.
     */
    private LinearLayout topLayout;
    /**
     * Receives the company-info and news rows, stacked in the order initViews adds them.
     */
    private LinearLayout bottomLayout;

    private ImageView backButton;
    /**
     * Its tag holds addedTag while the stock is not in the watchlist and cancelTag while it is;
     * onClick reads the tag to choose insert or delete.
     */
    private ImageView customStockButton;
    private ImageView shareButton; // 分享的按钮
    private TextView stateText;
    private AutofitTextView priceText;
    private MediumTextView changeText;
    private MediumTextView changePercentText;
    /**
     * Chart pager backed by KLineFragmentPagerAdapter; updateTimeLine assumes page 0 is a
     * TimeLineFragment.
     */
    private ViewPager pager;

    private String stockName;
    private String stockCode;
    /**
     * Market prefix from the intent's "flag" extra. It is joined in front of stockCode for the
     * quote request, the company-info link, the news screen and the trade page, and it is the key
     * into the response's market-state map.
     */
    private String marketFlag;
    /**
     * Display label taken from StockEnum in initViews. It falls back to the SZ label for
     * unrecognised markets and is stored with a new watchlist entry.
     */
    private String stockFlag;
    /**
     * Starts from the intent but is replaced by every parsed response, and then drives
     * parseQuote's model choice; the bottom entries built from the first value are not rebuilt.
     */
    private String stockType;
    private String accountId;
    private String quoteDate;
    private String quoteTime;
    /**
     * Text after the first two characters of the response's state entry for marketFlag. It keeps
     * the previous poll's value when the entry is missing or empty.
     */
    private String marketState; // 交易市场的状态

    /**
     * The two tag values for customStockButton: addedTag marks the state in which a click inserts,
     * cancelTag the state in which a click deletes.
     */
    private final String addedTag = "ADDED";
    private final String cancelTag = "CANCEL";

    /**
     * Formatted quote values that updateQuote fills and bindQuoteViews draws. They are empty until
     * the first quote arrives, and price keeps its old value when a response lacks a current
     * price.
     */
    private String price = "";
    private String change = "";
    private String changePercent = "";

    /**
     * True when launched with the "fromWidget" extra; in that case back navigation never starts
     * MainActivity.
     */
    private boolean fromWidget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_portrait);
        
        // On KitKat and later the window draws under the status bar, so the top layout is padded
        // down by the status-bar height to keep the header below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.lLayout_top).setPadding(0,
                    (int) getResources()
                            .getDimension(R.dimen.size_status_bar_height), 0, 0);

	        // Lollipop and later clear the translucent flags and use a transparent status-bar
	        // colour with layout-fullscreen flags; KitKat alone uses the translucent status flag.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        Window window = getWindow();
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.setStatusBarColor(Color.TRANSPARENT);
	        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        }
        }
        

        // A fresh launch reads the intent extras. A recreated activity reads the keys written in
        // onSaveInstanceState, which are named differently from the extras.
        if (savedInstanceState == null) {
            Intent intent = getIntent();

            stockName = intent.getStringExtra("name");
            marketFlag = intent.getStringExtra("flag");
            stockCode = intent.getStringExtra("code");
            stockType = intent.getStringExtra("type");
            this.fromWidget = intent.getBooleanExtra("fromWidget", false);
            accountId = intent.getStringExtra("currAccountId");
        } else {

            stockCode = savedInstanceState.getString("stock_code");
            marketFlag = savedInstanceState.getString("stock_flag");
            stockName = savedInstanceState.getString("stock_name");
            stockType = savedInstanceState.getString("stock_type");
            this.fromWidget = savedInstanceState.getBoolean("fromWidget",
                    false);
            accountId = savedInstanceState.getString("currAccountId");
        }

        // Views are built after the fields are read because initViews hands code, flag and name to
        // the chart adapter and chooses the bottom entries from type and market. The first quote
        // request then starts the polling loop.
        initViews();

        requestQuote();
    }

    @Override
    protected void onDestroy() {
        // Undoes the translucent status flag that onCreate may have added on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onDestroy();
        // Cancels requests started with this activity and drops any pending poll. Without removing
        // refreshRunnable, the handler would keep calling requestQuote after the activity is gone.
        ServerApiClient.getInstance(this).cancel(this);
        
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // for network monitor.
        ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart, so connectivity callbacks
        // arrive only between onStart and onStop.
        super.onStop();
        // for network monitor.
        ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate's restore branch. accountId and
        // fromWidget are saved as well, so trading and back navigation behave the same after
        // recreation.
        outState.putString("stock_code", stockCode);
        outState.putString("stock_flag", marketFlag);
        outState.putString("stock_name", stockName);
        outState.putString("stock_type", stockType);
        outState.putBoolean("fromWidget", fromWidget);
        outState.putString("currAccountId", accountId);
    }

    @Override
    public void onRefresh() {
        // A manual refresh issues a request alongside the timed poll. Whichever finishes removes
        // the pending refreshRunnable before posting a new one, so only one poll stays queued.
        requestQuote();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Applies when back is pressed, the activity was not opened from a widget and no
            // MainActivity instance exists. MainActivity is started first so the user lands on the
            // main screen, and super still handles the key and closes this screen.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && !this.fromWidget
                    && MainActivity.getInstance() == null) {

                startActivity(new Intent(this, MainActivity.class));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The back arrow follows the same rule as the back key, then finishes explicitly.
        if (v == backButton) {
            if (!this.fromWidget && MainActivity.getInstance() == null) {
                startActivity(new Intent(this, MainActivity.class));
            }

            finish();

        } else if (v == customStockButton) {
            // cancelTag means the stock is already saved. It is deleted, the icon switches to the
            // add image, a DeleteSingeStockEvent carrying code and flag is posted, and an
            // analytics event is recorded. An exception anywhere in this block is swallowed, and
            // any later steps are skipped.
            if (cancelTag.equals(customStockButton.getTag())) {
                try {
                    CustomStockDaoHelper.deleteCustomStock(this, stockCode, marketFlag);
                    customStockButton
                            .setImageResource(R.drawable.btn_add_custom);
                    customStockButton.setTag(addedTag);

                    DeleteSingeStockEvent event = new DeleteSingeStockEvent();
                    event.code = stockCode;
                    event.flag = marketFlag;
                    EventBus.getDefault().post(event);
	                MobclickAgent.onEvent(this, "CTRL_EVENT_STOCK_MARK");
                } catch (Exception e) {
                }

            } else if (addedTag.equals(customStockButton.getTag())) {
                // 新增自选股
                CustomStock stock = CustomStockDaoHelper.insertCustomStock(
                        this, stockName, stockCode, marketFlag, stockFlag);
                // A null result from insertCustomStock leaves icon and tag unchanged. On success,
                // the posted CustomStockEvent carries the new entry's sort value.
                if (stock != null) {
                    customStockButton
                            .setImageResource(R.drawable.btn_cancel_custom);
                    customStockButton.setTag(cancelTag);

                    // event
                    CustomStockEvent event = new CustomStockEvent(stockCode,
                            stockName, marketFlag, stockFlag, stockType,
                            stock.getSort());
                    EventBus.getDefault().post(event);
                }
            }
        } else if (v == shareButton) {
            // Captures the whole decor view. The share dialog opens and the analytics event is
            // sent only when a bitmap comes back; a null capture does nothing.
            ScreenshotHelper helper = new ScreenshotHelper(this);
            helper.capture(getWindow().getDecorView(),
                    new ScreenshotHelper.ScreenshotCallback() {

                        @Override
                        public void onCaptured(Bitmap bitmap) {
                            if (bitmap != null) {
                                ShareDialogFragment dialog = new ShareDialogFragment();
                                dialog.showSharePicture(getSupportFragmentManager(), bitmap);
	                            MobclickAgent.onEvent(StockInfoPortraitActivity.this, "CTRL_EVENT_PIC_SHARE");
                            }
                        }
                    }, true, true);
        }
    }

    @Override
    public void onConnectionChange(ConnectivityEvent event) {
        if (ConnectivityState.CONNECTED == event.getState()) {
        } else if (ConnectivityState.DISCONNECTED == event.getState()) {
            // do nothing.
        }
    }

    private void initViews() {
        // 股票部分视图初始化
        contentLayout = (LinearLayout) findViewById(R.id.llayout_content);
        topLayout = (LinearLayout) findViewById(R.id.lLayout_top);
        bottomLayout = (LinearLayout) findViewById(R.id.llayout_bottom);
        // Pulling this layout calls onRefresh on this activity.
        swipeRefresh = (InterceptSwipeRefreshLayout) findViewById(R.id.refreshLayout_container);
        swipeRefresh.setColorSchemeResources(R.color.color_1F8ADB);
        swipeRefresh.setOnRefreshListener(this);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        customStockButton = (ImageView) findViewById(R.id.btn_customstock);
        customStockButton.setOnClickListener(this);

        shareButton = (ImageView) findViewById(R.id.btn_share_top);
        shareButton.setOnClickListener(this);

        TextView nameText = (TextView) findViewById(R.id.text_stock_name);
        TextView flagText = (TextView) findViewById(R.id.text_stock_flag);
        TextView codeText = (TextView) findViewById(R.id.text_stock_code);
        priceText = (AutofitTextView) findViewById(R.id.text_stock_price);
        changeText = (MediumTextView) findViewById(R.id.text_stock_change);
        changePercentText = (MediumTextView) findViewById(R.id.text_stock_change_percent);
        stateText = (TextView) findViewById(R.id.text_stock_state);

        PagerSlidingTabStrip tabIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator_category);
        tabIndicator.setTextColorResource(R.color.color_1F8ADB);
        tabIndicator.setTextSize((int) getResources().getDimension(
                R.dimen.stock_category_title));
        tabIndicator.setShouldExpand(true);
        tabIndicator.setDividerColor(tabIndicator.getResources().getColor(android.R.color.transparent));

        pager = (ViewPager) findViewById(R.id.pager_container);
        // Code, flag and name are set before setAdapter so the chart fragments the adapter creates
        // can use them. The tab strip is bound only after the pager has its adapter.
        KLineFragmentPagerAdapter adapter = new KLineFragmentPagerAdapter(
                this, getSupportFragmentManager());
        adapter.setCode(stockCode);
        adapter.setFlag(marketFlag);
        adapter.setName(stockName);
        pager.setAdapter(adapter);
        tabIndicator.setViewPager(pager);

        nameText.setText(stockName);
        codeText.setText(stockCode);

        // 设置titlebar上的图标及股票分类
        stockFlag = StockEnum.SZ.stockFlag;
        // Indices get only the news row, and only for SZ, SH and HK. Every other type gets company
        // info, news and the buy/sell bar for those same markets. US and unrecognised markets get
        // no extra entries. Market matching here ignores case, unlike parseQuote.
        if (StockTypeEnum.INDEX.type.equals(stockType)) {
            // 指数
            if (StockEnum.SZ.type.equalsIgnoreCase(marketFlag)) { // SZ

            	addNewsEntry();
                
            } else if (StockEnum.SH.type.equalsIgnoreCase(marketFlag)) { // SH

                stockFlag = StockEnum.SH.stockFlag;
                addNewsEntry();
                
            } else if (StockEnum.HK.type.equalsIgnoreCase(marketFlag)) { // HK

                stockFlag = StockEnum.HK.stockFlag;
                addNewsEntry();
            } else if (StockEnum.US.type.equalsIgnoreCase(marketFlag)) { // US

                stockFlag = StockEnum.US.stockFlag;
            }
        } else { // 股票

            if (StockEnum.SZ.type.equalsIgnoreCase(marketFlag)) { // SZ

            	addF10Entry();
            	addNewsEntry();
            	addBottomButtons();
                
            } else if (StockEnum.SH.type.equalsIgnoreCase(marketFlag)) { // SH

                stockFlag = StockEnum.SH.stockFlag;
                addF10Entry();
                addNewsEntry();
                addBottomButtons();
                
            } else if (StockEnum.HK.type.equalsIgnoreCase(marketFlag)) { // HK

                stockFlag = StockEnum.HK.stockFlag;
                addF10Entry();
                addNewsEntry();
                addBottomButtons();
            } else if (StockEnum.US.type.equalsIgnoreCase(marketFlag)) { // US

                stockFlag = StockEnum.US.stockFlag;
            }
        }
        // Set after the branches so the flag text shows the market-specific label or the SZ
        // fallback.
        flagText.setText(stockFlag);

        // 判断是否已经添加到自选
        if (CustomStockDaoHelper.queryCount(this, 
        		stockCode, marketFlag) > 0) {
            // A count above zero means the stock is already saved, so the button starts in the
            // remove state. Otherwise it keeps its layout image and waits in the add state.
            customStockButton.setTag(cancelTag);
            customStockButton.setImageResource(R.drawable.btn_cancel_custom);
        } else {

            customStockButton.setTag(addedTag);
        }
    }
    
    /**
     * Fetches one quote snapshot for marketFlag plus stockCode and schedules the next fetch. For
     * example, a flag "ab" and code "123" send code "ab123". When the body does not parse as
     * StockPointModel, no views change, but the next poll is still scheduled.
     */
    private void requestQuote() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
        params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);
        params.put("code", marketFlag + stockCode);

        HttpResponseHandler responseHandler = new HttpResponseHandler() {

            @Override
            public void onResponseSuccess(String msg, JsonElement response) {
            	
            	// The same response is read twice: once as StockPointModel for name, type, market
            	// state and time-line points, and again as a raw JsonObject for its "qt" member.
            	StockPointModel stockPointModel = GsonUtil.parseElement(response, StockPointModel.class);
            	if (stockPointModel != null) {
            		
            		// 每次更新，把实时更新的type,name更新
            		StockInfoPortraitActivity.this.stockType = stockPointModel.type;
            		StockInfoPortraitActivity.this.stockName = stockPointModel.name;
            		
            		// 更新交易所状态
            		if (stockPointModel.mkt_sta != null) {
                        String mkt_sta = stockPointModel.mkt_sta.get(marketFlag);
                        if (StringUtil.isNotNullOrEmpty(mkt_sta)) {
                            // mkt_sta maps market flags to state strings, and the first two
                            // characters are dropped before display. For example, an entry
                            // "XYopen" would show "open".
                            marketState = mkt_sta.substring(2);
                        }
                    }

                    JsonObject result = response.getAsJsonObject();

                    @SuppressWarnings("rawtypes")
                    final ArrayList tradeFragments = new ArrayList();
                    // The trade pager gets one TradeInfoFragment only when "qt" is present and
                    // parseQuote recognises the type and market. Otherwise the list stays empty
                    // and the pager gets no pages.
                    if (result.has("qt")) {
                        ArrayList<QTViewModel> tradeViews = new ArrayList<QTViewModel>();
                        // parseQuote uses stockType as just replaced by this response, so a type
                        // change between polls switches the model class.
                        QTModel model = parseQuote(stockType,
                                marketFlag, result.get("qt"), tradeViews);

                        if (model != null) {
                            // 把数据更新显示在view上
                            updateQuote(model);
                            // Trade
                            tradeFragments.add(TradeInfoFragment
                                    .newInstance(tradeViews));
                        }
                    }
                    
                    // 分时图数据
                    final ArrayList<TimingBean> tlModels = new ArrayList<TimingBean>();
                    if (stockPointModel.ol != null) {
                    	// Time-line points are converted here, before the UI post. A missing "ol"
                    	// gives the chart an empty list.
                    	tlModels.addAll(parseData(stockPointModel.ol));
                    }
                    
                    if (StockTypeEnum.INDEX.type.equals(stockType)) {
                    } else {
                        if (stockPointModel.que != null) {
                        	
                        }
                    }
                    
                    // All view work is posted to the UI thread, because this callback is not
                    // assumed to run there. updateTimeLine inside reads the changePercent that
                    // updateQuote set before this post.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            bindQuoteViews();
                            
                            setupTradePager(tradeFragments);
                            
                            updateTimeLine(tlModels);
                        }
                    });
                    
            	}
            	

                // Removing before posting keeps a single pending poll even when a manual refresh
                // and a timed poll overlap. The next fetch runs 5000 ms after this one finished,
                // not after it started.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 5000);
            }

            @Override
            public void onResponseFail(int errorCode, String msg,
                    JsonElement response) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
                // Failures stop the spinner and schedule the same five-second retry, so polling
                // continues through error responses.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 5000);
            }

            @Override
            public void onServerError(int statusCode, String msg) {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
                // HTTP-level errors likewise keep the five-second poll going.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 5000);
            }
        };
        responseHandler.setUseSynchronousMode(true);
        // The activity is passed with the request; onDestroy later passes the same activity
        // reference to cancel.
        ServerApiClient.getInstance(this).doGetAbsoluteUrl(
                ServerApiConstants.KJiaoYiAddressForHttp + "/opendata/price/stock/ol?", this, params, responseHandler);
    }
    
    /**
     * Created during construction on the main thread, so refreshRunnable, and therefore each timed
     * requestQuote, starts on the main thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            requestQuote();
        }
    };
    
    /***
     * 添加"公司介绍"这一栏
     */
    private void addF10Entry() {
    	// Inflates the company-information row. A tap opens a web page in the app's web wrapper,
    	// with marketFlag and stockCode appended as the stock_code query value.
    	View v = LayoutInflater.from(this).inflate(R.layout.layout_stockinfo_f10, null);
    	v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				StringBuilder sb = new StringBuilder();
				sb.append("https://trade.example/appweb/dist/companyInfo.html?stock_code=");
				sb.append(marketFlag).append(stockCode);
				UITools.intentWebWrapperActivity(StockInfoPortraitActivity.this, null, sb.toString(), null, false, true, false, false, null);
			}
		});
    	
    	// Each row is full width and stockinfo_bottom_height tall, appended below any rows added
    	// earlier.
    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    			(int)getResources().getDimension(R.dimen.stockinfo_bottom_height));
    	bottomLayout.addView(v, p);
    }
    
    /***
     * 添加"相关新闻"这一栏，点击进入新闻界面
     */
    private void addNewsEntry() {
    	View v = LayoutInflater.from(this).inflate(R.layout.layout_stockinfo_news, null);
    	v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// NewsActivity receives the combined flag-and-code string under "code", the same
				// form sent in the quote request.
				Bundle data = new Bundle();
				data.putString("code", marketFlag + stockCode);
				UITools.intent(StockInfoPortraitActivity.this, NewsActivity.class, data);
			}
		});
    	
    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    			(int)getResources().getDimension(R.dimen.stockinfo_bottom_height));
    	bottomLayout.addView(v, p);
    }
    
    private void addBottomButtons() {
    	
    	// 加载"买入"，"卖出"两个按钮到Activity的底部
    	View v = LayoutInflater.from(this).inflate(R.layout.layout_stockinfo_bottom_button, null);
    	
    	// "买入"的点击事件
    	RelativeLayout buy = (RelativeLayout) v.findViewById(R.id.btn_buy);
    	buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Login is checked at tap time. A logged-in user goes to the trade web page with
				// side "buy", the current stockName (possibly updated by polling) and accountId;
				// otherwise the login fragment is shown.
				if (UserConfig.getLoginState(StockInfoPortraitActivity.this)) {
					UITools.tradeWebActivityIntent(StockInfoPortraitActivity.this,
                            "deal", marketFlag + stockCode,
                            stockName, "buy",
                            R.string.btn_buy, accountId, null);
                } else {

                    UITools.showLoginFragment(StockInfoPortraitActivity.this);
                }
			}
		});
    	
    	// “卖出”的点击事件
    	RelativeLayout sell = (RelativeLayout) v.findViewById(R.id.btn_seller);
    	sell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same flow as buy, with side "sell" and the sell title.
				if (UserConfig.getLoginState(StockInfoPortraitActivity.this)) {
					UITools.tradeWebActivityIntent(StockInfoPortraitActivity.this,
                            "deal", marketFlag + stockCode,
                            stockName, "sell",
                            R.string.btn_sell, accountId, null);
                } else {

                    UITools.showLoginFragment(StockInfoPortraitActivity.this);
                }
			}
		});
    	
    	// 把“买入”，“卖出”按钮生成一个view添加到FrameLayout上，布局为底部对齐
    	FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
    			(int)getResources().getDimension(R.dimen.stockinfo_bottom_button_height));
        // The bar is added to the window's content FrameLayout with bottom gravity, so it floats
        // over the scrolling content instead of scrolling with it. The local contentLayout here is
        // that frame, not the field.
        p.gravity = Gravity.BOTTOM;
        FrameLayout contentLayout = (FrameLayout) getWindow().findViewById(android.R.id.content);
        contentLayout.addView(v, p);
        
        // 为底部按钮留出高度
        this.contentLayout.setPadding(this.contentLayout.getPaddingLeft(),
        		this.contentLayout.getPaddingTop(),
        		this.contentLayout.getPaddingRight(),
        		(int)getResources().getDimension(R.dimen.stockinfo_bottom_button_height));
        
    }
    
	/**
	 * Chooses the quote model class from type and market, parses element into it and lets the
	 * model append its display rows to list. STOCK, WARRANTS and BEARCONTRACTS share the stock
	 * models, and INDEX uses the index models. Any other type, a market other than HK, US, SZ or
	 * SH, or a failed parse returns null and leaves list untouched. Matching is case-sensitive, so
	 * a lowercase flag accepted by initViews finds no model.
	 */
	private QTModel parseQuote(String type, String market,
            JsonElement element, ArrayList<QTViewModel> list) {

        QTModel qtModel = null;

        if (StockTypeEnum.STOCK.type.equals(type)
                || StockTypeEnum.WARRANTS.type.equals(type)
                || StockTypeEnum.BEARCONTRACTS.type.equals(type)) { // 股票

            if (StockEnum.HK.type.equals(market)) { // 股票-港股
                qtModel = GsonUtil.parseElement(element,
                        StockHKQTModel.class);
                if (qtModel != null) ((StockHKQTModel) qtModel).convertViews(list);
            } else if (StockEnum.US.type.equals(market)) { // 股票-美股
                qtModel = GsonUtil.parseElement(element,
                        StockUSQTModel.class);
                if (qtModel != null) ((StockUSQTModel) qtModel).convertViews(list);
            } else if (StockEnum.SZ.type.equals(market)
                    || StockEnum.SH.type.equals(market)) { // 股票-沪深
                qtModel = GsonUtil.parseElement(element,
                        StockAHQTModel.class);
                if (qtModel != null) ((StockAHQTModel) qtModel).convertViews(list);
            }

        } else if (StockTypeEnum.INDEX.type.equals(type)) { // 指数

            if (StockEnum.HK.type.equals(market)) { // 指数-港股
                qtModel = GsonUtil.parseElement(element,
                        IndexHKQTModel.class);
                if (qtModel != null) ((IndexHKQTModel) qtModel).convertViews(list);
            } else if (StockEnum.US.type.equals(market)) { // 指数-美股
                qtModel = GsonUtil.parseElement(element,
                        IndexUSQTModel.class);
                if (qtModel != null) ((IndexUSQTModel) qtModel).convertViews(list);
            } else if (StockEnum.SH.type.equals(market)
                    || StockEnum.SZ.type.equals(market)) {// 指数-沪深
                qtModel = GsonUtil.parseElement(element,
                        IndexAHQTModel.class);
                if (qtModel != null) ((IndexAHQTModel) qtModel).convertViews(list);
            }
        }

        return qtModel;
    }
    
    /**
     * Copies one quote into the fields that bindQuoteViews draws. It touches no views, so it can
     * run off the UI thread. price and change are reformatted through formatDecimal, while
     * changePercent is kept exactly as received.
     */
    private void updateQuote(QTModel model) {
        if (StringUtil.isNotNullOrEmpty(model.xj)) {
            if (StockTypeEnum.INDEX.type.equals(stockType)) {
                price = NumberValidationUtil.formatDecimal(Float.valueOf(model.xj));
            } else {

                price = NumberValidationUtil
                        .formatDecimal(Float.valueOf(model.xj));
            }
        }

        // changePercent is overwritten even when empty. bindQuoteViews then skips the percent
        // view, and updateTimeLine treats the move as a rise.
        changePercent = model.zdf;

        change = model.zd;
        if (StringUtil.isNotNullOrEmpty(change)) {
            change = NumberValidationUtil
                    .formatDecimal(Float.valueOf(change));
        } else {
            // An empty change clears the old value, unlike price, which survives a missing xj.
            change = "";
        }

        quoteDate = model.date;
        quoteTime = model.time;
    }
    
    /**
     * Draws the price, the state/time line, the change and the percent, and picks the header
     * background. The price check runs last so it can override any rise/drop colour set earlier.
     */
    private void bindQuoteViews() {

        priceText.setText(price);

        Date date = null;
        if (StringUtil.isNotNullOrEmpty(quoteDate) && StringUtil.isNotNullOrEmpty(quoteTime)) {
            date = DateUtil.convertYYYYMMDDHHMMSSToDate(quoteDate + quoteTime);
        }
        // If either the date or the time is empty, or the converter returns null, the state is
        // shown alone; otherwise the formatted time follows after a space.
        if (date == null) {
            
            stateText.setText(marketState);
        } else {
            String dateStr = DateUtil.getDate2(date);
            stateText.setText(marketState + " " + dateStr);
        }

        if (StringUtil.isNotNullOrEmpty(change)) {

            // A zero change such as "0.00" shows no arrow. A negative value like "-1.25" loses its
            // first character and shows "1.25" with the drop arrow; a positive value shows as is
            // with the rise arrow.
            if (Float.valueOf(change) == 0) {

                changeText.setCompoundDrawables(null, null, null, null);
                changeText.setText(change);
            } else {
                if (change.contains("-")) {

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.ic_drop);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    changeText.setCompoundDrawables(drawable, null, null, null);

                    changeText.setText(change.substring(1, change.length()));
                } else {

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.ic_rise);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    changeText.setCompoundDrawables(drawable, null, null, null);

                    changeText.setText(change);
                }
            }
        }

        if (StringUtil.isNotNullOrEmpty(changePercent)) {

            // A zero percent shows without an arrow and leaves the header background as it was.
            if (Float.valueOf(changePercent) == 0) {

                changePercentText.setCompoundDrawables(null, null, null, null);
                changePercentText.setText(changePercent);
            } else {

                // The rise/drop colour setting decides the header: with 0 a drop is green and a
                // rise red, with 1 the reverse, and any other value leaves the background
                // unchanged. For example, "-0.52" is displayed as "0.52%".
                int color_type = AppConfig.getRiseDropSetting(this);
                if (changePercent.contains("-")) { // 跌

                    changePercentText.setText(changePercent.substring(1,
                            changePercent.length()) + "%");

                    if (color_type == 0) {
                        topLayout
                                .setBackgroundResource(R.drawable.shape_bg_stockinfo_top_green);
                    } else if (color_type == 1) {
                        topLayout
                                .setBackgroundResource(R.drawable.shape_bg_stockinfo_top_red);
                    }

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.ic_drop);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    changePercentText.setCompoundDrawables(drawable, null,
                            null, null);
                } else { // 涨

                    changePercentText.setText(changePercent + "%");

                    if (color_type == 0) {
                        topLayout
                                .setBackgroundResource(R.drawable.shape_bg_stockinfo_top_red);
                    } else if (color_type == 1) {
                        topLayout
                                .setBackgroundResource(R.drawable.shape_bg_stockinfo_top_green);
                    }

                    Drawable drawable = getResources().getDrawable(
                            R.drawable.ic_rise);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    changePercentText.setCompoundDrawables(drawable, null, null,
                            null);
                }
            }
        }

        // With no price, or a price of zero, the header falls back to the neutral background,
        // overriding the colour chosen above.
        if (StringUtil.isNullOrEmpty(price)) {
            topLayout.setBackgroundResource(R.drawable.shape_bg_stockinfo);
        } else if (Float.valueOf(price) == 0) {

            topLayout.setBackgroundResource(R.drawable.shape_bg_stockinfo);
        }
    }
    
    /**
     * Installs a new state pager adapter over the given fragments on every successful poll,
     * replacing the previous pages. From requestQuote the raw list holds zero or one
     * TradeInfoFragment.
     */
    private void setupTradePager(final ArrayList<ModuleFragment> fragments) {
    	
    	WrapContentHeightViewPager tradePager = (WrapContentHeightViewPager) findViewById(R.id.pager_trade);
    	tradePager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
			
			@Override
			public int getCount() {
				return fragments.size();
			}
		});

    	// Dots are attached only when there is more than one page, so a single page binds no
    	// indicator.
    	if (fragments.size() > 1) {
    		CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator_paper);
    		indicator.setViewPager(tradePager);	
    	}
        
        
    }
    
    private void updateTimeLine(final ArrayList<TimingBean> models) {
		
    	KLineFragmentPagerAdapter adapter = (KLineFragmentPagerAdapter) pager.getAdapter();
    	// 位置0的是分时图
    	TimeLineFragment fragment = (TimeLineFragment) adapter.instantiateItem(pager, 0);
    	// Adds the page now if the pager has not made it yet, so the pager reuses this one.
    	adapter.finishUpdate(pager);
    	// The rise colour is used unless changePercent contains a minus sign, so an empty or zero
    	// percent counts as a rise; for example, "-0.52" selects the fall colour.
    	boolean isRedRise = true;
    	if (StringUtil.isNotNullOrEmpty(changePercent)
                && changePercent.contains("-")) {
    		isRedRise = false;
    	}
    	fragment.setChartData(models, isRedRise);
	}
}
