/*
 * Fetches daily, weekly or monthly candlestick bars for one stock, fills full-length price, volume
 * and moving-average buffers, and copies a window of them into the visible arrays that drawing and
 * the tip listener read. Network callbacks, zoom clicks, the rights checkbox and worker threads
 * post integer codes to messageHandler, and its handleMessage runs updateVisibleData and shows or
 * hides the progress bar, refresh view, zoom buttons and toasts. New window sizes are staged in
 * nextPageSize and dataWindowSize and only become pageSize and visibleCount when updateVisibleData
 * runs, so a buffer rebuild has to be followed by a window message. Turning the rights checkbox on
 * fills rightAdjustedData on a worker thread from summed StockRightBean entries, and while
 * showRights is true the window is copied from that buffer instead of fullData. Zooming steps
 * zoomLevel between 0 and 3, and scrollOffset places the window's right edge.
 */
package com.melledex.zytx.module.stock.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.context.ChartConstant;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.module.stock.model.KlineBean;
import com.melledex.zytx.module.stock.model.StockKLineModel;
import com.melledex.zytx.module.stock.model.StockRightBean;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NetworkUtil;
import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class KlineChart extends RelativeLayout {

	protected TextView refreshView;
	/**
	 * Number of newest columns hidden to the right of the window. Windows end at fullData length
	 * minus scrollOffset minus 1, and clampWindowOffset keeps it between 0 and length minus window
	 * size.
	 */
	protected int scrollOffset;

	private Context context;

	protected String stockCode;

	protected float labelTextSize;
	private String zeroLabel;
	protected String[] displayDates;
	protected Rect[] chartRects;
	/**
	 * Staged rect array sized to nextPageSize; updateVisibleData publishes it as chartRects, so it
	 * is replaced whenever the window size changes.
	 */
	private Rect[] chartRectCache;

	final int maxPoints = 240;
	Paint gridPaint = new Paint();
	Paint candlePaint = new Paint();
	Paint maPaint = new Paint();
	Paint axisPaint = new Paint();
	Paint volumePaint = new Paint();
	Paint borderPaint = new Paint();

	protected double maxPrice;
	protected double minPrice;
	protected double maxVolume;

	/**
	 * Both formats use US symbols, so the decimal separator is a dot whatever the device locale;
	 * the Double.valueOf round trips through these formats depend on that.
	 */
	final DecimalFormat priceFormat = createDecimalFormat("##0.0000");
	final DecimalFormat shortPriceFormat = createDecimalFormat("##0.0000");

	/**
	 * True once a window has been copied into the visible arrays; getSlideData reads nothing while
	 * it is false, and message 2 clears it for the empty state.
	 */
	protected boolean hasVisibleData = false;
	protected boolean canShowToast = true;
	protected ProgressBar loadingProgress;

	protected int priceRowCount = 5;
	protected int volumeRowCount = 3;

	protected boolean isPanning = false;

	protected int selectedIndex = 0;
	public KlineChartTipListener klineChartListener;

	protected String[] priceLabels = new String[priceRowCount];
	private String[] priceLabelCache = new String[priceRowCount];
	protected String[] volumeLabels = new String[volumeRowCount];
	private String[] volumeLabelCache = new String[volumeRowCount];

	/**
	 * Bar capacity of the visible arrays. It starts at 100, sizes the first request as pageSize +
	 * 20, and is overwritten from nextPageSize on every updateVisibleData.
	 */
	protected int pageSize = 100;
	/**
	 * Window capacity waiting to take effect; resizeBuffers and the zoom paths set it, and
	 * updateVisibleData copies it into pageSize.
	 */
	private int nextPageSize = 30;
	private Rect textBoundsRect = new Rect();

	protected boolean rightsToggleEnabled = true;
	protected boolean useForwardRights = false;

	protected int[] volumeLabelWidths = new int[volumeRowCount];
	private int[] volumeLabelWidthCache = new int[volumeRowCount];

	/**
	 * Zoom levels run from 0 to 3; the zoom listener turns a level into a bar count as level *
	 * zoomStepCount + 30, giving 30, 60, 90 or 120 bars.
	 */
	protected final int maxZoomLevel = 3;
	protected final int minZoomLevel = 0;
	protected final int zoomStepCount = 30;
	private final int fixedLabelCount = 4;
	protected int visibleCount = 0;
	/**
	 * Number of real bars in the staged window, which can be less than nextPageSize when history
	 * is short; updateVisibleData copies it into visibleCount and copies no more columns than
	 * this.
	 */
	private int dataWindowSize = 0;

	protected int zoomLevel = 0;
	/**
	 * True while no chart is shown. Messages 0, msgRightsReload and msgLoadWindow clear it and
	 * message 2 sets it again, so loadChart and refreshData do nothing while a chart is on screen.
	 */
	protected boolean isReady = true;
	private ImageView zoomInButton = null;
	private ImageView zoomOutButton = null;

	private ArrayList<KlineBean> klineBeans = null;

	// Rows: 0 high, 1 low, 2 open, 3 close, 4 volume, 5 MA5, 6 MA10, 7 MA20
	protected double[][] visibleData = new double[8][pageSize];
	/**
	 * Full history in the same eight-row layout as visibleData, one column per bar; the code
	 * treats the next bean in the list as the previous trading day, so lower columns hold older
	 * bars and the last column the newest.
	 */
	protected double[][] fullData = new double[8][pageSize];
	protected double[] visibleTurnoverRates = new double[pageSize];
	private double[] turnoverRates = new double[pageSize];
	protected double[] visibleChangePercents = new double[pageSize];
	private double zdePercents[] = new double[pageSize];
	protected double[] visibleZdes = new double[pageSize];
	private double zdes[] = new double[pageSize];
	/**
	 * Same layout as fullData but with prices adjusted by the summed rights entries;
	 * updateVisibleData copies from here instead of fullData while showRights is true.
	 */
	private double[][] rightAdjustedData = new double[8][pageSize];

	/**
	 * Per-bar flag compared with ChartConstant.CQCX_NO; any other value marks a bar for which a
	 * rights entry is built.
	 */
	private String[] cqcxFlags = new String[pageSize];
	protected String[] visibleCqcxFlags = new String[pageSize];
	protected boolean showRights = false;

	private double[] changePercents = new double[pageSize];
	private double[] priceChanges = new double[pageSize];

	List<StockRightBean> rightsList = null;
	/**
	 * Rights entries kept between calls. buildRightBean scans it first and replaces it with a
	 * fetched list when nothing matches, and RightsLoadTask skips loading when it is non-empty.
	 */
	private List<StockRightBean> cachedRights = null;

	protected CheckBox rightsCheckBox = null;

	/**
	 * Divisor that computeVolumeLabels applied to the maximum volume when it built the volume
	 * labels, from 1 up to 100000000.
	 */
	protected double volumeDivisor = 0;
	protected boolean isLoading = false;

	protected double lastValue = 0;
	boolean reachedEnd = false;
	protected boolean isZooming = false;
	protected int startIndex = 0;
	protected int endIndex = 0;

	private ZoomClickListener zoomClickListener = null;
	protected String primaryIndicator = ChartConstant.FT_ZB1;
	protected RadioGroup indicatorGroup = null;
	protected final int modeNormal = 1;
	protected final int modeAppend = 2;
	private boolean hasMoreHistory = true;

	protected String market = "";
	protected String stockCategory = "";
	protected String period = ChartConstant.DAY;
	protected String secondaryIndicator = ChartConstant.FT_ZB2;

	/**
	 * Handler message codes. For the zoom codes, arg1 carries a tips mode and the limit toast only
	 * appears when it equals 2, the value of modeAppend.
	 */
	protected final int msgZoomInLimit = 102;
	protected final int msgZoomOutLimit = 104;
	protected final int msgZoomInEnabled = 201;
	protected final int msgZoomOutEnabled = 203;
	protected final int msgRightsReload = 302;
	protected final int msgWindowShift = 301;
	protected final int msgRightsUnavailable = 304;
	protected final int msgLoadWindow = 303;
	protected final int msgLoadMore = 601;
	protected final int msgLoadMoreDone = 602;
	protected final int msgYearLimit = 603;
	protected final int msgReachedStart = 604;

	protected final int flagOn = 1;
	protected final int invalidIndex = -1;

	protected final int modeFull = 2;
	protected final int modeNone = 0;

	protected final int msgDisableRights = 5;

	protected final int msgLoadComplete = 3;
	protected final int msgRefreshDone = 10;
	protected final int msgShowError = 4;
	protected final int msgShowLoadError = 7;
	protected final int msgLoading = 701;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the view. Network callbacks, the rights worker thread and the zoom wait thread post
	 * codes here so their view changes happen on that thread.
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			KlineChart.this.canShowToast = true;
			// Several cases below call loadingProgress directly, so the layout must contain
			// progressbar_load.
			KlineChart.this.loadingProgress = (ProgressBar) KlineChart.this.findViewById(R.id.progressbar_load);
			switch (msg.what) {
			// Plain redraw of a window: arg1 and arg2 are the first and last fullData columns, the
			// rights checkbox becomes clickable again and the loading state ends.
			case msgLoadComplete: 
			case msgRefreshDone: 
				KlineChart.this.updateVisibleData(msg.arg1, msg.arg2);
				if (KlineChart.this.rightsCheckBox != null)
					KlineChart.this.rightsCheckBox.setClickable(true);
				KlineChart.this.hasVisibleData = true;
				KlineChart.this.hideLoading();
				KlineChart.this.postInvalidate();
				KlineChart.this.notifyDataChanged();
				break;
			// Ends a pan and moves the selection to the newest visible bar; no data is copied
			// again.
			case msgWindowShift: 
				KlineChart.this.isPanning = false;
				KlineChart.this.selectedIndex = KlineChart.this.visibleCount - 1;
				KlineChart.this.postInvalidate();
				KlineChart.this.notifyDataChanged();
				break;
			// Window reload from refreshWindow; besides redrawing it clears isReloading and
			// isZooming so the next zoom click is accepted.
			case msgRightsReload: 
				KlineChart.this.isReady = false;
				KlineChart.this.updateVisibleData(msg.arg1, msg.arg2);
				KlineChart.this.hasVisibleData = true;
				KlineChart.this.hideLoading();
				KlineChart.this.postInvalidate();
				KlineChart.this.notifyDataChanged();
				KlineChart.this.isReloading = false;
				KlineChart.this.isZooming = false;
				break;
			// Result of a zoom step. Clearing isZooming here is what lets ZoomClickListener accept
			// the next click.
			case msgLoadWindow:  
				KlineChart.this.isReady = false;
				KlineChart.this.updateVisibleData(msg.arg1, msg.arg2);
				KlineChart.this.loadingProgress.setVisibility(View.INVISIBLE);
				KlineChart.this.hasVisibleData = true;
				KlineChart.this.hideLoading();
				KlineChart.this.postInvalidate();
				KlineChart.this.notifyDataChanged();
				KlineChart.this.isReloading = false;
				KlineChart.this.isZooming = false;
				break;
			// Disables zoom-in at its limit; the toast only shows when arg1 is 2.
			case msgZoomInLimit:  
				if (KlineChart.this.zoomInButton != null) {
					KlineChart.this.zoomInButton.setEnabled(false);
					KlineChart.this.zoomInButton.setImageResource(R.drawable.zoom_in_click);
					if (msg.arg1 == 2) {
						KlineChart.this.showZoomMessage(msgZoomInLimit);
					}
				}
				break;
			case msgZoomOutLimit:  
				KlineChart.this.isZooming = false;
				if (KlineChart.this.zoomOutButton != null) {
					KlineChart.this.zoomOutButton.setEnabled(false);
					KlineChart.this.zoomOutButton.setImageResource(
							R.drawable.zoom_out_click);
					if (msg.arg1 == 2) {
						KlineChart.this.showZoomMessage(msgZoomOutLimit);
					}
				}
				break;
			// Sent by shiftWindow after a zoom-in step: zoom-in is disabled again only when the
			// level is back at 0, and zoom-out is re-enabled.
			case msgZoomInEnabled:  
				if (KlineChart.this.zoomLevel == minZoomLevel
						&& KlineChart.this.zoomInButton != null) {
					KlineChart.this.zoomInButton.setEnabled(false);
					KlineChart.this.zoomInButton.setImageResource(R.drawable.zoom_in_click);
					if (msg.arg1 == 2) {
						KlineChart.this.showZoomMessage(msgZoomInLimit);
					}
				}
				if (KlineChart.this.zoomOutButton != null) {
					KlineChart.this.zoomOutButton.setEnabled(true);
					KlineChart.this.zoomOutButton.setImageResource(
							R.drawable.zoom_out_selector);
				}
				break;
			// Sent by zoomWindow after a zoom-out step: zoom-out is disabled when the level is 3
			// or the window holds fewer bars than its capacity, and zoom-in is re-enabled.
			case msgZoomOutEnabled:  
				if ((KlineChart.this.zoomLevel == maxZoomLevel || KlineChart.this.visibleCount < KlineChart.this.pageSize)
						&& KlineChart.this.zoomOutButton != null) {
					KlineChart.this.zoomOutButton.setEnabled(false);
					KlineChart.this.zoomOutButton.setImageResource(
							R.drawable.zoom_out_click);
					if (msg.arg1 == 2) {
						KlineChart.this.showZoomMessage(msgZoomOutLimit);
					}
				}
				if (KlineChart.this.zoomInButton != null) {
					KlineChart.this.zoomInButton.setEnabled(true);
					KlineChart.this.zoomInButton
							.setImageResource(R.drawable.zoom_in_selector);
				}
				break;
			case msgDisableRights:  
				if (KlineChart.this.rightsCheckBox != null)
					KlineChart.this.rightsCheckBox.setClickable(false);
				break;
			case msgShowError: 
				KlineChart.this.loadingProgress.setVisibility(View.INVISIBLE);
				KlineChart.this.showLoadError(msg.what);
				break;
			case msgShowLoadError: 
				KlineChart.this.loadingProgress.setVisibility(View.INVISIBLE);
				KlineChart.this.showLoadError(msg.what);
				break;
			case msgRightsUnavailable: 
				KlineChart.this.showZoomMessage(msg.what);
				break;
			case msgLoading:  
				KlineChart.this.showZoomMessage(msg.what);
				break;
			// Starts one LoadMoreTask for pageLoadSize bars, and only when no fetch is running and
			// no earlier beans still wait in extraBeans, so requests do not stack.
			case msgLoadMore:  
				if (!KlineChart.this.isFetchingMore  ){
					if (KlineChart.this.extraBeans == null || KlineChart.this.extraBeans.size() == 0) {
						KlineChart.this.isFetchingMore = true;
						KlineChart.this.loadTask = new LoadMoreTask();
						KlineChart.this.loadTask.execute(pageLoadSize);
					}
				}
				break;
			case msgLoadMoreDone:
				KlineChart.this.isFetchingMore = false;
				break;
			case msgYearLimit:
				KlineChart.this.showZoomMessage(msgYearLimit);
				break;
			case msgReachedStart:
				KlineChart.this.showZoomMessage(msgReachedStart);
				break;
			// First successful load from requestKline. The window arguments are both 0, which
			// updateVisibleData turns into columns 0 to pageSize - 1; the zoom buttons are shown
			// only while hasMoreHistory is still true.
			case 0: 
				KlineChart.this.isReady = false;
				KlineChart.this.setupRightsCheckBox();
				KlineChart.this.updateVisibleData(msg.arg1, msg.arg2);
				KlineChart.this.hasVisibleData = true;
				KlineChart.this.hideLoading();
				KlineChart.this.postInvalidate();
				KlineChart.this.notifyDataChanged();
				if (KlineChart.this.hasMoreHistory) {
					KlineChart.this.showZoomButtons();
				}
				KlineChart.this.showIndicatorGroup();
				break;
			// Sent after each response is handled, and by appendBeans, to end the loading state.
			case -1: 
				KlineChart.this.hideLoading();
				break;
			// Empty or failed first page: back to the no-chart state with the refresh view shown,
			// and isReady true so refreshData and loadChart work again.
			case 2: 
				KlineChart.this.isReady = true;
				KlineChart.this.hasVisibleData = false;
				KlineChart.this.loadingProgress.setVisibility(View.INVISIBLE);
				KlineChart.this.postInvalidate();
				KlineChart.this.showRefreshButton();
				KlineChart.this.hideIndicatorGroup();
				KlineChart.this.hideRightsCheckBox();
				KlineChart.this.hideZoomButtons();
				KlineChart.this.isLoading = false;
				break;
			case 1: 
				KlineChart.this.showLoading();
				break;
			default:
				break;
			}
		}
	};

	private String[] tradingDays;

	protected boolean isReloading = false;

	public KlineChart(Context context, AttributeSet attrs, int styleId) {
		super(context, attrs, styleId);
	}

	public KlineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KlineChart(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingProgress = (ProgressBar) this
				.findViewById(R.id.progressbar_load);
	}

	/**
	 * Stores the request parameters and starts the first fetch only when no load is running and no
	 * chart is shown. It asks for pageSize + 20 bars so that fillChartData has 20 older bars to
	 * complete the 20-bar average of the leftmost column; with pageSize 100 that is 120.
	 */
	public void loadChart(final Context context, String stockCode, String market, String stockCategory, String period, String fpred) {
		this.period = period;
		this.market = market;
		this.stockCategory = stockCategory;
		this.stockCode = stockCode;
		if (!isLoading && isReady) {
			klineBeans = new ArrayList<KlineBean>();
			initViews(context);
			isLoading = true;
			messageHandler.sendEmptyMessage(1);
			requestKline(market + this.stockCode, this.period, 0, 360, 0,
					useForwardRights, pageSize + 20);
			secondaryIndicator = primaryIndicator;
		}
	}

    /**
     * Repeats the first-page request with the stored code and period when the refresh view is
     * tapped; it runs only while isReady is true, which is the empty state set by message 2.
     */
    public void refreshData() {
        if (isReady) {
            isLoading = true;
            messageHandler.sendEmptyMessage(1);
            requestKline(market + stockCode, period, 0, 360, 0,
                    useForwardRights, pageSize + 20);

            hideRefreshButton();
        }
    }

	/**
	 * Reads label size and row counts from resources and wires the zoom buttons and refresh view.
	 * The row counts read here size the label arrays that computeAxisLabels builds later.
	 */
	private void initViews(Context context) {
		canShowToast = true;
		this.context = context;
		zeroLabel = "0";
		Resources res = context.getResources();
		labelTextSize = this.context.getResources().getDimension(R.dimen.textsize_time_kline);
		priceRowCount = res.getInteger(R.integer.kline_price_row_no);
		volumeRowCount = res.getInteger(R.integer.kline_volume_row_no);
		initZoomButtons();
        refreshView = (TextView) findViewById(R.id.kline_chart_refresh);
        refreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshData();
			}
		});
	}

	/**
	 * Looks up both zoom buttons, attaching one shared listener to those present, and queues
	 * msgZoomInLimit so zoom-in starts disabled at level 0.
	 */
	private void initZoomButtons() {
		zoomClickListener = new ZoomClickListener();
		zoomInButton = (ImageView) findViewById(R.id.button_zoom_in);
		if (zoomInButton != null) {
			zoomInButton.setOnClickListener(zoomClickListener);
		}
		zoomOutButton = (ImageView) findViewById(R.id.button_zoom_out);
		if (zoomOutButton != null) {
			zoomOutButton.setOnClickListener(zoomClickListener);
		}
		messageHandler.sendEmptyMessage(msgZoomInLimit);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void computeAxisLabels(double high, double low, double max) {
		computePriceLabels(high, low);
		computeVolumeLabels(max);
	}

	/**
	 * Picks a divisor from the maximum volume, stores the unit name in slot 0, the scaled maximum
	 * with one decimal in the top slot and evenly spaced values between. For a maximum of 3500000
	 * the 1000000 branch applies: divisor 100000, scaled value 35, and with three rows the labels
	 * are the unit, 17.5 and 35.0. Each label's pixel width is measured with axisPaint.
	 */
	private void computeVolumeLabels(double volume) {
		volumeLabelCache = new String[volumeRowCount];
		volumeLabelWidthCache = new int[volumeRowCount];
		if (volume >= 1000000000) { 
			volume /= 100000000;
			volumeDivisor = 100000000;
			volumeLabelCache[0] = "亿";
		} else if (volume >= 10000000) { 
			volume /= 10000000;
			volumeDivisor = 10000000;
			volumeLabelCache[0] = "千万";
		} else if (volume >= 10000000) { 
			volume /= 1000000;
			volumeDivisor = 1000000;
			volumeLabelCache[0] = "百万";
		} else if (volume >= 1000000) { 
			volume /= 100000;
			volumeDivisor = 100000;
			volumeLabelCache[0] = "十万";
		} else if (volume >= 100000) { 
			volume /= 10000;
			volumeDivisor = 10000;
			volumeLabelCache[0] = "万";
		} else if (volume >= 10000) { 
			volume /= 1000;
			volumeDivisor = 1000;
			volumeLabelCache[0] = "千";
		} else if (volume >= 1000) {
			volume /= 100;
			volumeDivisor = 100;
			volumeLabelCache[0] = "百";
		} else if (volume >= 100) {
			volume /= 10;
			volumeDivisor = 10;
			volumeLabelCache[0] = "十";
		} else {
			// Below 100 nothing is scaled and slot 0 holds zeroLabel instead of a unit name.
			volumeDivisor = 1;
			volumeLabelCache[0] = zeroLabel;
		}
		axisPaint.setTextSize(labelTextSize);
		axisPaint.getTextBounds(volumeLabelCache[0], 0,
				volumeLabelCache[0].length(), textBoundsRect);
		volumeLabelWidthCache[0] = textBoundsRect.width();

		// Slot 0 already holds the unit, so the loop below fills only the middle slots with
		// multiples of this step.
		double interval = volume / (volumeRowCount - 1);
		DecimalFormat volumeFormat = new DecimalFormat("##0.0");

		volumeLabelCache[volumeRowCount - 1] = volumeFormat.format(volume);
		axisPaint.getTextBounds(volumeLabelCache[volumeRowCount - 1], 0,
				volumeLabelCache[volumeRowCount - 1].length(), textBoundsRect);
		volumeLabelWidthCache[volumeRowCount - 1] = textBoundsRect.width();

		for (int idx = 1; idx < volumeRowCount - 1; idx++) {
			volumeLabelCache[idx] = volumeFormat.format(idx * interval);
			axisPaint.getTextBounds(volumeLabelCache[idx], 0,
					volumeLabelCache[idx].length(), textBoundsRect);
			volumeLabelWidthCache[idx] = textBoundsRect.width();
		}
	}

	/**
	 * Builds priceRowCount labels between low and high. Three decimals are used when low is under
	 * 0.5, otherwise two, and the step is raised to at least one unit of that precision. Example:
	 * high 12, low 10 and five rows give a step of 0.5 and labels 10.00, 10.50, 11.00, 11.50,
	 * 12.00.
	 */
	private void computePriceLabels(double high, double low) {
		priceLabelCache = new String[priceRowCount];
		double interval = (high - low) / (priceRowCount - 1);
		DecimalFormat priceFormat = null;
		if (low < 0.5) {
			priceFormat = createDecimalFormat("##0.000");
			if (interval < 0.001) {
				interval = 0.001;
			}
		} else {
			priceFormat = createDecimalFormat("##0.00");
			if (interval < 0.01) {
				interval = 0.01;
			}
		}

		// The exact comparison holds when the step was raised to the minimum or equals it, that is
		// when the range is too narrow to spread normally; only this branch rewrites the minPrice
		// field.
		if (interval == 0.001 || interval == 0.01) {
			// Minimum step: labels count down from the high and the low is moved to the last label
			priceLabelCache[priceRowCount - 1] = priceFormat.format(high);
			for (int idx = 0; idx < priceRowCount - 1; idx++) {
				priceLabelCache[priceRowCount - 1 - 1 - idx] = priceFormat
						.format(high - (idx + 1) * interval);
			}
			// The axis grows downward from the high in minimum steps. A high of 1.00 with 5 rows
			// and a 0.01 step puts the lowest label, and minPrice, at 0.96.
			minPrice = Double.valueOf(priceLabelCache[0]);
		} else {
			priceLabelCache[0] = priceFormat.format(low);
			priceLabelCache[priceRowCount - 1] = priceFormat.format(high);
			for (int idx = 1; idx < priceRowCount - 1; idx++) {
				priceLabelCache[idx] = priceFormat.format(low + idx * interval);
			}
		}
	}

	/**
	 * Formats built here use US symbols so their output parses with Double.valueOf on any device
	 * locale.
	 */
	private DecimalFormat createDecimalFormat(String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
	}

	/**
	 * Requests bars for one code and period and merges them into klineBeans. startPos 0 marks a
	 * first page: an empty or failed response then leads to message 2, while on later pages only
	 * the loading state ends. currentLimit is the buffer length handed to fillChartData, and count
	 * is compared with the merged list size to choose between reachedEnd and a history fetch.
	 */
	public void requestKline(final String stockCode, final String type,
		final int startPos,
			final int count, final int zoomFlag, final boolean hasRights,
			final int currentLimit) {

		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
		params.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);
		params.put("code", stockCode);
		params.put("type", type);
		// The query asks for 360 bars whatever count is passed.
		params.put("count", "360");

		HttpResponseHandler handler = new HttpResponseHandler() {

			@Override
			public void onResponseSuccess(String url, JsonElement data) {
				StockKLineModel model = GsonUtil.parseElement(data, StockKLineModel.class);
				if(model!=null){
					ArrayList<KlineBean> klineBeans = null;
					// The model carries one array per period; a type other than the three
					// constants leaves klineBeans null and is handled as an empty response.
					if(ChartConstant.DAY.equals(type)){
						klineBeans = parseKlineBeans(model.day);
					}else if(ChartConstant.WEEK.equals(type)){
						klineBeans = parseKlineBeans(model.week);
					}else if(ChartConstant.MONTH.equals(type)){
						klineBeans = parseKlineBeans(model.month);
					}
					
					if (klineBeans != null && klineBeans.size() > 0) {
						// For a later page the first existing bean is dropped before the new ones
						// are put in front of the list.
						if (startPos > 0) {
							KlineChart.this.klineBeans.remove(0);
						}
						KlineChart.this.klineBeans.addAll(0,klineBeans);
						// A page shorter than currentLimit sets hasMoreHistory false, and message
						// 0 then leaves the zoom buttons hidden.
						if (klineBeans.size() < currentLimit) {
							hasMoreHistory = false;
						}
						// fillChartData reverses this shared list in place, so afterwards
						// klineBeans holds the beans in the opposite order from the response.
						fillChartData(currentLimit, KlineChart.this.klineBeans);
						// Message order matters: 0 copies the window first, then msgLoadMore may
						// start a history fetch, and -1 hides loading last.
						KlineChart.this.messageHandler
								.sendEmptyMessage(0);
						if (KlineChart.this.klineBeans.size() < count) {
							reachedEnd = true;
						} else {
							KlineChart.this.messageHandler
									.sendEmptyMessage(msgLoadMore);
						}
						KlineChart.this.messageHandler.sendEmptyMessage(-1);
					}else {
						if (startPos == 0) {
							KlineChart.this.messageHandler
									.sendEmptyMessage(2);
						}else {
							KlineChart.this.messageHandler.sendEmptyMessage(msgLoadMore);
							KlineChart.this.messageHandler.sendEmptyMessage(-1);
						}
					}
				}else{
					KlineChart.this.messageHandler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onResponseFail(int statusCode, String url,
					JsonElement data) {
				// Failures on the first page show the empty state; on later pages they only end
				// the loading state.
				KlineChart.this.messageHandler.sendEmptyMessage(startPos == 0 ? 2 : -1);
			}

			@Override
			public void onServerError(int statusCode, String url) {
				KlineChart.this.messageHandler.sendEmptyMessage(startPos == 0 ? 2 : -1);
			}
		};

        // Synchronous mode is set before the request; the callbacks do no view work themselves and
        // pass their results to messageHandler.
        handler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(context).doGetAbsoluteUrl(ServerApiConstants.KJiaoYiAddressForHttp + "/opendata/price/stock/kline?",
                getContext(), params,handler);

	}

	/**
	 * Maps each row by position: 0 trading day, 1 open, 2 high, 3 low, 4 close, 5 volume. Volume
	 * is parsed as a float and truncated to a long, so 1234.9 becomes 1234. A null or empty input
	 * returns an empty list; a short row or a non-numeric field throws.
	 */
	public ArrayList<KlineBean> parseKlineBeans(List<String[]> days) {
		ArrayList<KlineBean> ketlist=new ArrayList<KlineBean>();
		if (days != null && days.size() > 0) {
			for(String[] day:days){
				KlineBean bean=new KlineBean();
				bean.setTradingDay(day[0]);
				bean.setOpen(Double.parseDouble(day[1]));
				bean.setClose(Double.parseDouble(day[4]));
				bean.setHigh(Double.parseDouble(day[2]));
				bean.setLow(Double.parseDouble(day[3]));
				bean.setVolume((long)Float.parseFloat(day[5]));
				ketlist.add(bean);
			}
		}
		return ketlist;
	}

	/**
	 * Reallocates the full-length buffers for the given bar count and stages that count in
	 * nextPageSize; earlier contents are discarded, and the visible arrays stay untouched until
	 * updateVisibleData runs.
	 */
	private void resizeBuffers(int pageSize) {
		this.nextPageSize = pageSize;
		tradingDays = new String[this.nextPageSize];
		chartRectCache = new Rect[this.nextPageSize];
		fullData = new double[8][this.nextPageSize];
		cqcxFlags = new String[this.nextPageSize];
		rightAdjustedData = new double[8][this.nextPageSize];
		turnoverRates = new double[this.nextPageSize];
		zdePercents = new double[this.nextPageSize];
		changePercents = new double[this.nextPageSize];
		zdes = new double[this.nextPageSize];
		priceChanges = new double[this.nextPageSize];
	}
	
	/**
	 * Returns null unless the rights toggle is enabled and showRights is on; otherwise the list
	 * comes from fetchRightsList.
	 */
	public List<StockRightBean> loadRightsList(String stockCode,
			String pageSize) {
		List<StockRightBean> tempRightsList;
		if (!rightsToggleEnabled || !showRights) {
			tempRightsList = null;
		} else {
			if (useForwardRights) {
				tempRightsList = fetchRightsList(stockCode);
			} else {
				tempRightsList = fetchRightsList(stockCode);
			}
		}
		return tempRightsList;
	}
	
	public List<StockRightBean> fetchRightsList(String stockCode) {
			List<StockRightBean> tempRightsList = new ArrayList<StockRightBean>();
			return tempRightsList;
	}

	/**
	 * Turns the merged bean list into the full-length buffers. limit counts 20 lookback bars, so
	 * buffers get limit - 20 columns and the extra beans only feed the moving averages. After the
	 * in-place reverse the list is walked from index 0 while columns fill from the right, so
	 * rowOffset lands in column dataWindowSize - 1 - rowOffset. Example: limit 120 and 150 beans
	 * give dataSize 120 and 100 columns; rowOffset 0 fills column 99 and rowOffset 99 fills column
	 * 0.
	 */
	private void fillChartData(int limit, List<KlineBean> klineBeans) {
		resizeBuffers(limit - 20);
		Collections.reverse(klineBeans);
		
		int dataSize = klineBeans.size();
		int rowOffset = 0;
		if (dataSize >= limit) {
			dataSize = limit;
		}

		if (dataSize > limit - 20) {
			dataWindowSize = limit - 20;
		} else {
			dataWindowSize = dataSize;
		}

		double turnRate = 0;
		double volume = 0;
		String pcrq = null;
		rightsList = null;

		boolean isFirst = false;
		DecimalFormat maFormat = createDecimalFormat("#0.00000");
		double m5Total = 0;
		double m10Total = 0;
		double m20Total = 0;

		for (int colOffset = dataWindowSize - 1; colOffset >= 0; colOffset--, rowOffset++) {
			KlineBean kLineData = klineBeans.get(rowOffset);
			fullData[0][colOffset] = kLineData.getHigh();
			fullData[1][colOffset] = kLineData.getLowPrice();
			fullData[2][colOffset] = kLineData.getOpen();
			fullData[3][colOffset] = kLineData.getClose();

			m5Total = 0;
			m10Total = 0;
			m20Total = 0;
			// MA5 sums this bar and the next four beans, which sit in the columns to its left,
			// when at least 5 beans remain; MA10 adds five more when 10 remain, and MA20 ten more
			// when 20 remain. A bar without enough beans keeps a zero average. At rowOffset 99
			// with dataSize 120, 21 beans remain, so all three averages exist.
			if (dataSize - rowOffset >= 5) { 
				for (int m5Offset = rowOffset; m5Offset < rowOffset + 5; m5Offset++) {
					m5Total += klineBeans.get(m5Offset).getClose();
				}
			}
			if (dataSize - rowOffset - 5 >= 5) { 
				m10Total = m5Total;
				for (int m10Offset = rowOffset + 5; m10Offset < rowOffset + 10; m10Offset++) {
					m10Total += klineBeans.get(m10Offset).getClose();
				}
			}
			if (dataSize - rowOffset - 10 >= 10) { 
				m20Total = m10Total;
				for (int m20Offset = rowOffset + 10; m20Offset < rowOffset + 20; m20Offset++) {
					m20Total += klineBeans.get(m20Offset).getClose();
				}
			}

			double m5Price = m5Total / 5;
			double m10Price = m10Total / 10;
			double m20Price = m20Total / 20;
			// Averages are first rounded to five decimals. Then for HK values of at least 0.5 and
			// US values of at least 1 go through priceFormat and smaller positive ones through
			// shortPriceFormat; other markets format the raw averages with priceFormat.
			m5Price = Double.valueOf(maFormat.format(m5Price));
			m10Price = Double.valueOf(maFormat.format(m10Price));
			m20Price = Double.valueOf(maFormat.format(m20Price));

			if (StockEnum.HK.type.equals(market)) {
				if (m5Price >= 0.5) { 
					m5Price = Double.valueOf(priceFormat.format(m5Price));
				} else if (m5Price > 0) {
					m5Price = Double.valueOf(shortPriceFormat
							.format(m5Price));
				}

				if (m10Price >= 0.5) {
					m10Price = Double.valueOf(priceFormat.format(m10Price));
				} else if (m5Price > 0) {
					m10Price = Double.valueOf(shortPriceFormat
							.format(m10Price));
				}

				if (m20Price >= 0.5) {
					m20Price = Double.valueOf(priceFormat.format(m20Price));
				} else if (m5Price > 0) {
					m20Price = Double.valueOf(shortPriceFormat
							.format(m20Price));
				}
			} else if (StockEnum.US.type.equals(market)) {
				if (m5Price >= 1) { 
					m5Price = Double.valueOf(priceFormat.format(m5Price));
				} else if (m5Price > 0) {
					m5Price = Double.valueOf(shortPriceFormat
							.format(m5Price));
				}

				if (m10Price >= 1) {
					m10Price = Double.valueOf(priceFormat.format(m10Price));
				} else if (m5Price > 0) {
					m10Price = Double.valueOf(shortPriceFormat
							.format(m10Price));
				}

				if (m20Price >= 1) {
					m20Price = Double.valueOf(priceFormat.format(m20Price));
				} else if (m5Price > 0) {
					m20Price = Double.valueOf(shortPriceFormat
							.format(m20Price));
				}
			}
		 else {
				m5Price = Double.valueOf(priceFormat.format(m5Total / 5));
				m10Price = Double.valueOf(priceFormat.format(m10Total / 10));
				m20Price = Double.valueOf(priceFormat.format(m20Total / 20));
			}

			fullData[5][colOffset] = m5Price;
			fullData[6][colOffset] = m10Price;
			fullData[7][colOffset] = m20Price;
			tradingDays[colOffset] = kLineData.getTradingDay();

			// Volume is stored unscaled; computeVolumeLabels picks the divisor later.
			volume = kLineData.getVolume();
			fullData[4][colOffset] = volume;
			turnRate = kLineData.getTurnoverRate();
			turnoverRates[colOffset] = turnRate;

			// rightsList was reset to null before the loop and only grows when showRights is on
			// and a flagged bar yields an entry, so columns processed later, further left, are
			// adjusted by the entries found to their right. Without entries the unadjusted prices
			// and averages are copied.
			if (rightsList != null && rightsList.size() > 0) {
				rightAdjustedData[0][colOffset] =
						applyRightsToPrice(kLineData.getHigh(), rightsList);
				rightAdjustedData[1][colOffset] =
						applyRightsToPrice(kLineData.getLowPrice(), rightsList);
				rightAdjustedData[2][colOffset] =
						applyRightsToPrice(kLineData.getOpen(), rightsList);
				rightAdjustedData[3][colOffset] =
						applyRightsToPrice(kLineData.getClose(), rightsList);
			} else {
				rightAdjustedData[0][colOffset] = fullData[0][colOffset];
				rightAdjustedData[1][colOffset] = fullData[1][colOffset];
				rightAdjustedData[2][colOffset] = fullData[2][colOffset];
				rightAdjustedData[3][colOffset] = fullData[3][colOffset];
				rightAdjustedData[5][colOffset] = fullData[5][colOffset];
				rightAdjustedData[6][colOffset] = fullData[6][colOffset];
				rightAdjustedData[7][colOffset] = fullData[7][colOffset];
			}

			// cqcx must be non-null here while showRights is on, since equals is called on it.
			String cqcx = kLineData.getCqcx();
			if (showRights) {
				if (!cqcx.equals(ChartConstant.CQCX_NO)) { 

					// tradingDays was just reallocated and is filled right to left, so the left
					// neighbour is normally still null and the day comes from the next bean
					// through findPrevTradingDay. The leftmost column has none, and buildRightBean
					// then starts from the first day of that year.
					if (colOffset > 0) {
						if (tradingDays[colOffset - 1] != null) {
							pcrq = tradingDays[colOffset - 1];
						} else {
							pcrq = findPrevTradingDay(rowOffset, klineBeans);
						}
					} else {
						pcrq = null;
					}
					StockRightBean right = buildRightBean(
							tradingDays[colOffset], pcrq, stockCode, period);
					if (right != null) {
						StockRightBean tempRight = right;
						processRights(tempRight.getCode(),
								tempRight, tradingDays[colOffset],
								colOffset, rightsList);

						if (rightsList != null) {
							rightsList.add(tempRight);
						} else {
							rightsList = new ArrayList<StockRightBean>();
							rightsList.add(tempRight);
						}
					}
				}
			}

			// zde is the bar's change amount, and the previous close is recovered as close minus
			// zde. Example: close 10.5 and zde 0.5 give a previous close of 10 and 5 percent.
			zdes[colOffset] = kLineData.getZde();
			double prevClose = fullData[3][colOffset] - zdes[colOffset];
			double zdep = zdes[colOffset] * 100 / prevClose;
			zdePercents[colOffset] = zdep;

			// Changes are written one step late: on each pass after the first, the column to the
			// right, already filled, gets its change against this column's adjusted close.
			// Example: adjusted closes 10 in column 0 and 10.2 in column 1 give 0.2 and 2 percent
			// for column 1, while column 0 keeps 0.
			if (isFirst) {
				priceChanges[colOffset + 1] =
						rightAdjustedData[3][colOffset + 1]
								- rightAdjustedData[3][colOffset];
				changePercents[colOffset + 1] =
						priceChanges[colOffset + 1] * 100
								/ rightAdjustedData[3][colOffset];
			} else {
				isFirst = true;
			}

			cqcxFlags[colOffset] = cqcx;
			// Volume goes into the adjusted buffer whichever branch ran above.
			rightAdjustedData[4][colOffset] = fullData[4][colOffset];
		}
	}

	/**
	 * Returns the trading day of the bean after startIndex, which the callers treat as the
	 * previous bar; null at the end of the list.
	 */
	private String findPrevTradingDay(int startIndex, List<KlineBean> pageBeans) {
		if (startIndex < pageBeans.size() - 1) {
			KlineBean obj = pageBeans.get(startIndex + 1);
			if (obj != null) {
				return obj.getTradingDay();
			}
		}

		return null;
	}

	/**
	 * Applies the entries from last to first with p = (p - xjhl / 10 + pgjg * ltgfbdbl) / (1 +
	 * ltgfbdbl), then rounds to four decimals through priceFormat. Example: p 10 with xjhl 1, pgjg
	 * 0 and ltgfbdbl 0.1 gives 9.9 / 1.1 = 9.0. A null or empty list leaves only the rounding.
	 */
	private double applyRightsToPrice(double priceValue,
			List<StockRightBean> rightsList) {
		if (rightsList != null && rightsList.size() > 0) {
			int i = 0;
			for (i = rightsList.size() - 1; i >= 0; i--) {
				StockRightBean rightsInfo = rightsList.get(i);
				priceValue =
						(priceValue
								- rightsInfo.getXjhl()
								/ 10
								+ rightsInfo.getPgjg()
										* rightsInfo
												.getLtgfbdbl())
								/ (1 + rightsInfo
										.getLtgfbdbl());
			}
		}
		return Double.parseDouble(priceFormat.format(priceValue));
	}

	/**
	 * A daily period returns true at once. For weekly and monthly periods it works out week bounds
	 * (Calendar days 2 to 7, Monday to Saturday) or month bounds around the given day, and with
	 * the network up and a non-empty page list it lets computeRightsRange rebuild the bar at
	 * xIndex. Otherwise it posts msgShowLoadError, whose handler turns rights off, and returns
	 * false. Callers pass the bar's own trading day as pcrq.
	 */
	private boolean processRights(String dataKey, StockRightBean right,
			String pcrq, int xIndex, List<StockRightBean> tempRightsList) {

		boolean result = true;

		String startDate = null;
		String endDate = null;

		if (period.equals(ChartConstant.WEEK)) {
			startDate = shiftToWeekday(pcrq, 2);
			endDate = shiftToWeekday(pcrq, 7);
		} else if (period.equals(ChartConstant.MONTH)) {
			// Needs a yyyy-MM-dd string: the first eight characters keep year and month and the
			// day becomes 01.
			startDate = pcrq.substring(0, 8) + "01";
			endDate = getMonthEndDate(pcrq);

		}

		if (period.equals(ChartConstant.WEEK)
				|| period.equals(ChartConstant.MONTH)) {
			if (NetworkUtil.isNetworkConnected(context)) {
				List<KlineBean> pageBeans = new ArrayList<KlineBean>();
				if (pageBeans != null && pageBeans.size() > 0) {
					computeRightsRange(pageBeans, right, xIndex,
							tempRightsList);
				} else {
					messageHandler.sendEmptyMessage(msgShowLoadError);
					result = false;
				}
			} else {
				messageHandler.sendEmptyMessage(msgShowLoadError);
				result = false;
			}
		}

		return result;
	}

	/**
	 * Returns the same year and month with the last day of that month. Parsing uses yyyy-MM-dd,
	 * and on failure the day falls back to 30. Example: month 2 in a year that isLeapYear accepts
	 * ends on 29, otherwise on 28.
	 */
	private String getMonthEndDate(String monthDate) {
		String endDay = "30";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			Date bergainDate = formatter.parse(monthDate);
			c.setTime(bergainDate);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;

			if (1 == month || 3 == month || 5 == month || 7 == month
					|| 8 == month || 10 == month || 12 == month) {
				endDay = "31";
			} else if (4 == month || 6 == month || 9 == month || 11 == month) {
				endDay = "30";
			} else if (2 == month) {
				if (isLeapYear(year)) {
					endDay = "29";
				} else {
					endDay = "28";
				}
			} else {
				endDay = "30";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String newDate = monthDate.substring(0, 8) + endDay;
		return newDate;
	}

	/**
	 * Gregorian leap rule: divisible by 4, except multiples of 100 that are not multiples of 400.
	 * So 300 is not a leap year, while 8 and 400 are.
	 */
	private boolean isLeapYear(int y) {
		boolean isLeap = false;
		if (y % 4 == 0) {
			isLeap = true;
			if (y % 100 == 0) {
				isLeap = false;
				if (y % 400 == 0) {
					isLeap = true;
				}
			}
		}
		return isLeap;
	}

	/**
	 * Recomputes one aggregated bar at rightsIndex from the bars in pageBeans. Each bar is
	 * adjusted by a copy of tempRightsList, and after a bar whose flag is set, right is appended
	 * so later bars in the list are adjusted by it too. rangeData is filled back to front, so
	 * rangeData[2][0] is the open of the last list bar and rangeData[3][size - 1] the close of the
	 * first. pageBeans must not be empty.
	 */
	private void computeRightsRange(List<KlineBean> pageBeans,
			StockRightBean right, int rightsIndex, List<StockRightBean> tempRightsList) {
		List<StockRightBean> ranges = null;
		if (tempRightsList != null && tempRightsList.size() > 0) {
			ranges = new ArrayList<StockRightBean>();
			ranges.addAll(tempRightsList);
		}

		// Sentinels: any adjusted high above -10000 or low below 1000000 replaces them.
		double maxPrice = -10000;
		double minPrice = 1000000;

		double[][] rangeData = new double[4][pageBeans.size()];
		int srcIndex = 0;
		int destIndex = pageBeans.size() - 1;
		KlineBean kLineData = null;

		while (srcIndex <= pageBeans.size() - 1 && destIndex >= 0) {
			kLineData = pageBeans.get(srcIndex);
			rangeData[0][destIndex] =
					applyRightsToPrice(kLineData.getHigh(), ranges);
			rangeData[1][destIndex] =
					applyRightsToPrice(kLineData.getLowPrice(), ranges);
			rangeData[2][destIndex] =
					applyRightsToPrice(kLineData.getOpen(), ranges);
			rangeData[3][destIndex] =
					applyRightsToPrice(kLineData.getClose(), ranges);

			if (rangeData[0][destIndex] > maxPrice) {
				maxPrice = rangeData[0][destIndex];
			}

			if (rangeData[1][destIndex] < minPrice) {
				minPrice = rangeData[1][destIndex];
			}

			String cqcx = kLineData.getCqcx();
			if (!cqcx.equals(ChartConstant.CQCX_NO)) { 
				if (ranges != null) {
					ranges.add(right);
				} else {
					ranges = new ArrayList<StockRightBean>();
					ranges.add(right);
				}
			}

			srcIndex += 1;
			destIndex -= 1;
		}

		rightAdjustedData[0][rightsIndex] = maxPrice;
		rightAdjustedData[1][rightsIndex] = minPrice;
		rightAdjustedData[2][rightsIndex] = rangeData[2][0];
		rightAdjustedData[3][rightsIndex] = rangeData[3][pageBeans.size() - 1];
	}

	/**
	 * Moves the date to the given Calendar day of the same week, 1 being Sunday and 7 Saturday.
	 * The input is parsed with the default-locale date instance, not the yyyy-MM-dd formatter used
	 * for output, and on a parse error the input is returned unchanged. Example: a Wednesday (4)
	 * with weekDay 2 moves back two days to Monday.
	 */
	private String shiftToWeekday(String dateStr, int weekDay) {
		String rightsDate = dateStr;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		Date bergainDate;
		try {
			bergainDate = DateFormat.getDateInstance().parse(dateStr);
			c.setTime(bergainDate);
			c.add(Calendar.DATE, weekDay - c.get(Calendar.DAY_OF_WEEK));
			rightsDate = formatter.format(c.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return rightsDate;
	}

	/**
	 * Sums the rights entries dated after prevDate and up to currentDate into one StockRightBean,
	 * or returns null when none fall in that span. Without prevDate the span starts on the first
	 * day of currentDate's year. The three values are added, not compounded: entries with ltgfbdbl
	 * 0.1 and 0.2 give 0.3. The cqr kept is that of the first matching entry in list order.
	 */
	private StockRightBean buildRightBean(String currentDate, String prevDate,
			String stockCode, String period) {
		boolean rightsFound = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		StockRightBean newRight = null;

		long detectedDate = 0;
		long startDate = 0;
		long endDate = 0;

		// A parse failure leaves the affected bound at 0.
		try {
			endDate = formatter.parse(currentDate).getTime();
			if (prevDate != null) {
				startDate = formatter.parse(prevDate).getTime();
			} else {
				startDate = formatter.parse(currentDate.substring(0, 5)
						+ "01-01").getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		double rightsShareRatio = 0;
		double rightsPrice = 0;
		String newDate = null;
		double cashBonusRatio = 0;

		// The scan stops at the first entry dated on or before startDate, so the list must be
		// ordered newest first; entries after endDate are skipped. Only the first ten characters
		// of cqr are parsed.
		if (cachedRights != null && cachedRights.size() > 0) {
			try {
				int k = 0;

				int rightsCount = cachedRights.size();
				for (k = 0; k <= rightsCount - 1; k++) {
					newRight = cachedRights.get(k);
					detectedDate =
							formatter.parse(
									newRight.getCqr().substring(0,
											10)).getTime();

					// Rights after the current date are skipped; the list ends at the previous date
					if (detectedDate <= endDate) {
						if (detectedDate <= startDate) {
							break;
						}
						rightsShareRatio +=
								newRight.getLtgfbdbl();
						rightsPrice += newRight.getPgjg();
						cashBonusRatio +=
								newRight.getXjhl();

						rightsFound = true;

						if (newDate == null) {
							newDate = newRight.getCqr();
						}
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Fallback when the cache had no match: a fetched list is scanned with the same stop rule
		// but without the endDate check, and becomes the new cache when it is non-empty.
		if (!rightsFound) {
			List<StockRightBean> rightsList = fetchRightsList(stockCode);
			if (rightsList != null && rightsList.size() > 0) {
				int k = 0;

				int rightsCount = rightsList.size();
				for (k = 0; k <= rightsCount - 1; k++) {
					newRight = rightsList.get(k);
					try {
						detectedDate =
								formatter.parse(
										newRight.getCqr().substring(0,
												10)).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					if (detectedDate <= startDate) {
						break;
					}
					rightsShareRatio +=
							newRight.getLtgfbdbl();
					rightsPrice += newRight.getPgjg();
					cashBonusRatio +=
							newRight.getXjhl();

					rightsFound = true;

					if (newDate == null) {
						newDate = newRight.getCqr();
					}
				}

				cachedRights = rightsList;
			}
		}

		if (rightsFound) {
			StockRightBean totalRights = new StockRightBean();
			totalRights.setCode(stockCode);
			totalRights.setLtgfbdbl(rightsShareRatio);
			totalRights.setPgjg(rightsPrice);
			totalRights.setXjhl(cashBonusRatio);
			totalRights.setCqr(newDate);
			return totalRights;
		}

		return null;
	}

	/**
	 * Zoom-in step: stages a window of znum bars, lowers zoomLevel and sends msgLoadWindow for the
	 * znum columns ending scrollOffset before the newest. Example: from level 2 the listener
	 * passes 60, nextPageSize becomes 60 and the level 1, and with 100 columns and offset 0 the
	 * window is columns 40 to 99.
	 */
	protected void shiftWindow(int znum, int showTipsFlag) {
		dataWindowSize = znum;
		nextPageSize = (zoomLevel - 1) * zoomStepCount + 30;
		chartRectCache = new Rect[nextPageSize];
		zoomLevel -= 1;
		int dataLen = fullData[0].length;
		clampWindowOffset(dataLen, znum);
		Message msg = new Message();
		msg.what = msgLoadWindow;
		msg.arg1 = dataLen - scrollOffset - znum;
		msg.arg2 = dataLen - scrollOffset - 1;
		messageHandler.sendMessage(msg);
		postMessage(msgZoomInEnabled, showTipsFlag);
	}
	
	/**
	 * Merges pending history beans into the buffers through loadDataFromList, which rebuilds them
	 * from that list, then clears the pending list. It asks for more history when fewer than 60 (2
	 * * zoomStepCount) columns lie left of the window; with 100 columns, offset 0 and pageSize 100
	 * none do, so msgLoadMore is sent. Returns false when loadDataFromList reported a rights
	 * failure.
	 */
	public boolean flushExtraBeans() {
		boolean result = true;
		if (extraBeans != null && extraBeans.size() > 0) {
			result = loadDataFromList(extraBeans);
			extraBeans.clear();
		}
		if (!reachedEnd
				&& fullData[0].length - scrollOffset - pageSize < 2
						* zoomStepCount) {
			messageHandler.sendEmptyMessage(msgLoadMore);
		}
		return result;
	}

	/**
	 * Same history check as flushExtraBeans, but only when nothing is pending and without
	 * rebuilding the buffers; loadWindow and refreshWindow call this one while showRights is on,
	 * so rightAdjustedData is not reallocated.
	 */
	public void checkNeedMoreData() {
		if ((extraBeans == null || extraBeans.isEmpty()) && !reachedEnd 
				&& fullData[0].length - scrollOffset - pageSize < 2 * zoomStepCount) {
			messageHandler.sendEmptyMessage(msgLoadMore);
		}
	}

	/**
	 * Keeps scrollOffset between 0 and dataLength - pageSize. Reaching the upper end also sets
	 * reachedEnd: 100 columns, 60 per window and offset 50 become offset 40. With dataLength equal
	 * to pageSize and offset 0 this second branch runs as well. A negative offset or data shorter
	 * than a window resets to 0.
	 */
	private void clampWindowOffset(int dataLength, int pageSize) {
		if (scrollOffset < 0 || dataLength < pageSize) {
			scrollOffset = 0;
		} else if (scrollOffset >= dataLength - pageSize) {
			scrollOffset = dataLength - pageSize;
			reachedEnd = true;
		}
	}
	
	/**
	 * Zoom-out step. During a load the click is dropped by clearing isZooming. If pending beans
	 * exist while rights are shown, or history is not exhausted and fewer than znum columns reach
	 * the window's right edge, it shows loading and waits on a new thread for the history fetch;
	 * otherwise it zooms at once over all columns.
	 */
	protected void loadWindow(int znum, int showTipsFlag) {
		if (!showRights) {
			flushExtraBeans();
		}else {
			checkNeedMoreData();
		}
		int endIndex = fullData[0].length - 1;
		if (isLoading) {
			isZooming = false;
		} else if (showRights && extraBeans != null && extraBeans.size() > 0
				|| (!reachedEnd && endIndex - scrollOffset + 1 < znum)) {
			messageHandler.sendEmptyMessage(1);
			// Wait for a running history fetch (up to about 10 s) before zooming out
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.currentThread().sleep(300l);
						int count = 0;
						while (isFetchingMore && count < 10000) {
							Thread.currentThread().sleep(300l);
							count += 300;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Zooming goes ahead only once the fetch has finished and the pending beans
					// merged without a rights failure; the length is read again because the merge
					// may have resized the buffers.
					if (!isFetchingMore) {
						if (flushExtraBeans()) {
							zoomWindow(fullData[0].length - 1, znum, showTipsFlag);
						}
					}
				}
			}.start();
		} else {
			zoomWindow(endIndex, znum, showTipsFlag);
		}
	}

	/**
	 * Handles four outcomes for a zoom to znum bars over columns 0 to windowEnd. Not at the end
	 * and the data fits the current window: the click is dropped. At the end and the data fits:
	 * only the zoom-out limit is sent. At the end with at most znum columns: all of them are shown
	 * and zoom-out is then disabled. Otherwise the window is the znum columns ending scrollOffset
	 * before windowEnd; windowEnd 179, offset 0 and znum 90 give columns 90 to 179.
	 */
	private void zoomWindow(int windowEnd, int znum, int showTipsFlag) {
		clampWindowOffset(windowEnd + 1, znum);
		if (!reachedEnd && windowEnd + 1 <= dataWindowSize) {
			isZooming = false;
		} else if (reachedEnd && windowEnd + 1 <= dataWindowSize) {
			Message msg = new Message();
			msg.what = msgZoomOutLimit;
			msg.arg1 = showTipsFlag;
			messageHandler.sendMessage(msg);
		} else if (reachedEnd && windowEnd + 1 <= znum) {
			dataWindowSize = windowEnd + 1;
			nextPageSize = znum;
			chartRectCache = new Rect[nextPageSize];
			zoomLevel += 1;
			Message msg = new Message();
			msg.what = msgLoadWindow;
			msg.arg1 = 0;
			msg.arg2 = windowEnd;
			messageHandler.sendMessage(msg);
			postMessage(msgZoomOutEnabled, showTipsFlag);
			Message msg1 = new Message();
			msg1.what = msgZoomOutLimit;
			msg1.arg1 = showTipsFlag;
			messageHandler.sendMessage(msg1);
		} else {
			dataWindowSize = znum;
			// nextPageSize is computed from the level before the increment, which matches the znum
			// the listener passed.
			nextPageSize = (zoomLevel + 1) * zoomStepCount + 30;
			chartRectCache = new Rect[nextPageSize];
			zoomLevel += 1;
			Message msg = new Message();
			msg.what = msgLoadWindow; 
			msg.arg1 = windowEnd - scrollOffset - znum + 1;
			msg.arg2 = windowEnd - scrollOffset;
			messageHandler.sendMessage(msg);
			postMessage(msgZoomOutEnabled, showTipsFlag);
		}
	}

	/**
	 * Reloads the current window after the history check, unless a load is running.
	 */
	protected void refreshWindow() {
		if (!showRights) {
			flushExtraBeans();
		}else {
			checkNeedMoreData();
		}
		int dataLen = fullData[0].length;
		if (isLoading) { 
			isZooming = false;
		} else {
			requestWindow(dataLen);
		}
	}

	/**
	 * Sends msgRightsReload for the pageSize columns ending scrollOffset before the newest, with
	 * the start clamped at 0; 80 columns and pageSize 100 give columns 0 to 79.
	 */
	private void requestWindow(int dataLen) {
		clampWindowOffset(dataLen, pageSize);
		Message msg = new Message();
		msg.what = msgRightsReload;
		int temp = dataLen - scrollOffset - pageSize;
		msg.arg1 = temp < 0 ? 0 : temp;
		msg.arg2 = dataLen - scrollOffset - 1;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Lets other code post the same message codes to this chart, such as 1 to show loading.
	 */
	public Handler getChartHandler() {
		return messageHandler;
	}

	/**
	 * Sets isLoading, which makes ZoomClickListener and loadChart ignore input, and locks the
	 * rights checkbox until hideLoading.
	 */
	private void showLoading() {
		isLoading = true;
		loadingProgress.setVisibility(VISIBLE);
		if (rightsCheckBox != null)
			rightsCheckBox.setClickable(false);
	}

	private void hideLoading() {
		isLoading = false;
		loadingProgress.setVisibility(View.INVISIBLE);
		if (rightsCheckBox != null)
			rightsCheckBox.setClickable(true);
	}

	/**
	 * Copies columns windowStart to windowEnd of fullData, or of rightAdjustedData while
	 * showRights is on, into newly allocated visible arrays and publishes the staged sizes and
	 * label caches. Both bounds at or below 0 mean the first pageSize columns. At most
	 * visibleCount columns are copied, so the tail of the visible arrays stays zero in a short
	 * window.
	 */
	private void updateVisibleData(int windowStart, int windowEnd) {
		pageSize = nextPageSize;
		visibleCount = dataWindowSize;
		if (windowStart <= 0 && windowEnd <= 0) {
			windowStart = 0;
			windowEnd = pageSize - 1;
		}

		displayDates = new String[pageSize];
		visibleTurnoverRates = new double[pageSize];
		visibleZdes = new double[pageSize];
		visibleChangePercents = new double[pageSize];

		visibleData = new double[8][pageSize];
		visibleCqcxFlags = new String[pageSize];

		// Sentinels: 0 for maxima and 300000 for minima, replaced by the first real bar.
		maxPrice = 0;
		minPrice = 300000;
		maxVolume = 0;
		double minM5 = 300000;
		double maxM5 = 0;
		double minM10 = 300000;
		double maxM10 = 0;
		double minM20 = 300000;
		double maxM20 = 0;

		if (windowStart < 0) {
			windowStart = 0;
		}

		if (windowEnd > fullData[0].length - 1) {
			windowEnd = fullData[0].length - 1;
		}

		int srcIndex = windowStart;
		int destIndex = 0;

		// With rights shown, change fields come from the arrays computed over adjusted closes;
		// otherwise from the per-bar zde values and their percentages.
		if (showRights) {
			while (destIndex <= visibleCount - 1 && srcIndex <= windowEnd) {
				visibleData[0][destIndex] = rightAdjustedData[0][srcIndex];
				visibleData[1][destIndex] = rightAdjustedData[1][srcIndex];
				visibleData[2][destIndex] = rightAdjustedData[2][srcIndex];
				visibleData[3][destIndex] = rightAdjustedData[3][srcIndex];
				visibleData[4][destIndex] = rightAdjustedData[4][srcIndex];
				visibleData[5][destIndex] = rightAdjustedData[5][srcIndex];
				visibleData[6][destIndex] = rightAdjustedData[6][srcIndex];
				visibleData[7][destIndex] = rightAdjustedData[7][srcIndex];

				displayDates[destIndex] = tradingDays[srcIndex];
				visibleCqcxFlags[destIndex] = cqcxFlags[srcIndex];

				visibleTurnoverRates[destIndex] = turnoverRates[srcIndex];
				visibleZdes[destIndex] = priceChanges[srcIndex];
				visibleChangePercents[destIndex] =
						changePercents[srcIndex];

				if (minPrice > visibleData[1][destIndex]) {
					minPrice = visibleData[1][destIndex];
				}

				if (maxPrice < visibleData[0][destIndex]) {
					maxPrice = visibleData[0][destIndex];
				}

				if (maxVolume < visibleData[4][destIndex]) {
					maxVolume = visibleData[4][destIndex];
				}

				if (minM5 > visibleData[5][destIndex]) {
					minM5 = visibleData[5][destIndex];
				}

				if (maxM5 < visibleData[5][destIndex]) {
					maxM5 = visibleData[5][destIndex];
				}

				if (minM10 > visibleData[6][destIndex]) {
					minM10 = visibleData[6][destIndex];
				}

				if (maxM10 < visibleData[6][destIndex]) {
					maxM10 = visibleData[6][destIndex];
				}

				if (minM20 > visibleData[7][destIndex]) {
					minM20 = visibleData[7][destIndex];
				}

				if (maxM20 < visibleData[7][destIndex]) {
					maxM20 = visibleData[7][destIndex];
				}

				srcIndex += 1;
				destIndex += 1;
			}
		} else {
			while (destIndex <= visibleCount - 1 && srcIndex <= windowEnd) {

				visibleData[0][destIndex] = fullData[0][srcIndex];
				visibleData[1][destIndex] = fullData[1][srcIndex];
				visibleData[2][destIndex] = fullData[2][srcIndex];
				visibleData[3][destIndex] = fullData[3][srcIndex];

				visibleData[4][destIndex] = fullData[4][srcIndex];
				visibleData[5][destIndex] = fullData[5][srcIndex];
				visibleData[6][destIndex] = fullData[6][srcIndex];
				visibleData[7][destIndex] = fullData[7][srcIndex];

				displayDates[destIndex] = tradingDays[srcIndex];
				visibleTurnoverRates[destIndex] = turnoverRates[srcIndex];
				visibleCqcxFlags[destIndex] = cqcxFlags[srcIndex];

				visibleZdes[destIndex] = zdes[srcIndex];
				visibleChangePercents[destIndex] = zdePercents[srcIndex];

				if (minPrice > visibleData[1][destIndex]) {
					minPrice = visibleData[1][destIndex];
				}

				if (maxPrice < visibleData[0][destIndex]) {
					maxPrice = visibleData[0][destIndex];
				}

				if (maxVolume < visibleData[4][destIndex]) {
					maxVolume = visibleData[4][destIndex];
				}

				if (minM5 > visibleData[5][destIndex]) {
					minM5 = visibleData[5][destIndex];
				}

				if (maxM5 < visibleData[5][destIndex]) {
					maxM5 = visibleData[5][destIndex];
				}

				if (minM10 > visibleData[6][destIndex]) {
					minM10 = visibleData[6][destIndex];
				}

				if (maxM10 < visibleData[6][destIndex]) {
					maxM10 = visibleData[6][destIndex];
				}

				if (minM20 > visibleData[7][destIndex]) {
					minM20 = visibleData[7][destIndex];
				}

				if (maxM20 < visibleData[7][destIndex]) {
					maxM20 = visibleData[7][destIndex];
				}

				srcIndex += 1;
				destIndex += 1;
			}
		}

		// The top of the range includes the highest moving average, which can lie above every high
		// in the window.
		maxPrice = Math.max(maxPrice, Math.max(maxM5, Math.max(maxM10, maxM20)));
		// Moving averages that are not yet defined (0) must not pull the low down
		if (Math.min(minM5, Math.min(minM10, minM20)) <= 0) { 
			minPrice = minPrice;
		}else {
			minPrice = Math.min(minPrice, Math.min(minM5, Math.min(minM10, minM20)));
		}
		this.maxVolume = maxVolume;
		computeAxisLabels(maxPrice, minPrice, maxVolume);
		// The staged label arrays and rects are published together here, after the new range is
		// known.
		priceLabels = priceLabelCache;
		chartRects = chartRectCache;
		volumeLabels = volumeLabelCache;
		volumeLabelWidths = volumeLabelWidthCache;
		selectedIndex = visibleCount - 1;
	}

	protected void showRefreshButton() {
		if (refreshView != null) {
			refreshView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideRefreshButton() {
		if (refreshView != null) {
			refreshView.setVisibility(View.GONE);
		}
	}

	protected void notifyDataChanged() {
		if (isReady) {
		}
	}

	protected void showIndicatorGroup() {
		if (indicatorGroup != null) {
			int visibility = indicatorGroup.getVisibility();
			if (visibility == View.INVISIBLE || visibility == View.GONE) {
				indicatorGroup.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void hideIndicatorGroup() {
		if (indicatorGroup != null) {
			if (indicatorGroup.getVisibility() == View.VISIBLE) {
				indicatorGroup.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the toast for the error code, then turns rights off. Unchecking the box fires
	 * RightsCheckedListener when it was checked, and its requestReload redraws the unadjusted
	 * window.
	 */
	protected void showLoadError(int what) {
		if (what == msgShowError) {
			if (canShowToast) {
				Toast.makeText(context, "请检查此股是否有分红扩股历史记录",
						Toast.LENGTH_SHORT).show();
			}
		} else if (what == msgShowLoadError) {
			if (canShowToast) {
				Toast.makeText(context, "无法获取有效K线数据，请检查网络！", Toast.LENGTH_SHORT)
						.show();
			}
		}

		if (rightsCheckBox != null) {
			rightsCheckBox.setChecked(false);
		}

		showRights = false;
		postInvalidate();
		notifyDataChanged();
	}

	/**
	 * Toast for a zoom, loading or range code. For msgLoading, copies still queued are removed so
	 * repeated clicks during a load give one toast.
	 */
	protected void showZoomMessage(int what) {
		if (what == msgLoading) {
			Toast.makeText(context, "进行中，请稍候……", Toast.LENGTH_SHORT).show();
			messageHandler.removeMessages(msgLoading);
		} else if (what == msgRightsUnavailable) {
			Toast.makeText(context, "暂不支持前复权情景下查看",
					Toast.LENGTH_SHORT).show();
		} else if (what == msgZoomOutLimit) {
			Toast.makeText(context, "最小了", Toast.LENGTH_SHORT).show();
		} else if (what == msgZoomInLimit) {
			Toast.makeText(context, "最大了", Toast.LENGTH_SHORT).show();
		} else if (what == msgYearLimit) {
			Toast.makeText(context, "最多查看最近一年的数据", Toast.LENGTH_SHORT).show();
		} else if (what == msgReachedStart) {
			Toast.makeText(context, "已经到最前了", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows both zoom buttons and sets their state from the window: zoom-out off when the window
	 * is not full or the level is 3, zoom-in on above level 0.
	 */
	private void showZoomButtons() {
		if (zoomInButton != null) {
			zoomInButton.setVisibility(View.VISIBLE);
		}
		if (zoomOutButton != null) {
			zoomOutButton.setVisibility(View.VISIBLE);
		}

		if (visibleCount < pageSize || zoomLevel == maxZoomLevel) {
			zoomOutButton.setImageResource(R.drawable.zoom_out_click);
			zoomOutButton.setEnabled(false);
		}

		if (zoomLevel > 0) {
			zoomInButton.setEnabled(true);
			zoomInButton.setImageResource(R.drawable.zoom_in_selector);
		}
	}

	private void hideZoomButtons() {
		if (zoomInButton != null) {
			zoomInButton.setVisibility(View.INVISIBLE);
		}
		if (zoomOutButton != null) {
			zoomOutButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the checkbox and syncs it with showRights before attaching a new listener, so on the
	 * first call the sync triggers no reload. With no code set or the toggle disabled, rights stay
	 * off.
	 */
	protected void setupRightsCheckBox() {
		if (stockCode != null && rightsToggleEnabled) {
			if (rightsCheckBox != null) {
				rightsCheckBox.setVisibility(View.VISIBLE);
				if (showRights) {
					rightsCheckBox.setChecked(true);
				} else {
					rightsCheckBox.setChecked(false);
				}
				rightsCheckBox
						.setOnCheckedChangeListener(new RightsCheckedListener());
			}
		} else {
			showRights = false;
		}
	}

	private void hideRightsCheckBox() {
		if (rightsToggleEnabled) {
			if (rightsCheckBox != null) {
				if (rightsCheckBox.getVisibility() == View.VISIBLE) {
					rightsCheckBox.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Rebuilds rightAdjustedData up to the window's right edge, walking from newest to oldest
	 * column. Each column is adjusted by the entries found so far; then, if its flag is set, the
	 * entry for the span since the previous column is appended, so it only affects older columns
	 * and the flagged bar keeps its own prices. Columns right of the window are copied unadjusted,
	 * changes are recomputed and a redraw is sent. Runs on the RightsLoadTask thread.
	 */
	public void computeRightAdjusted(String stockCode) {
		StockRightBean right;
		int srcIndex;
		int splitIndex = fullData[0].length - scrollOffset - 1;
		rightsList = null;

		for (srcIndex = splitIndex; srcIndex >= 0; srcIndex--) {
			rightAdjustedData[0][srcIndex] =
					applyRightsToPrice(fullData[0][srcIndex], rightsList);
			rightAdjustedData[1][srcIndex] =
					applyRightsToPrice(fullData[1][srcIndex], rightsList);
			rightAdjustedData[2][srcIndex] =
					applyRightsToPrice(fullData[2][srcIndex], rightsList);
			rightAdjustedData[3][srcIndex] =
					applyRightsToPrice(fullData[3][srcIndex], rightsList);

			if (showRights
					&& cqcxFlags[srcIndex] != null
					&& !cqcxFlags[srcIndex].equals(ChartConstant.CQCX_NO)) {
				right =
						buildRightBean(
								tradingDays[srcIndex],
								srcIndex > 0 ? tradingDays[srcIndex - 1] : null,
								stockCode, period);

				if (right != null) {
					StockRightBean tempRight = right;
					processRights(tempRight.getCode(), tempRight,
							tradingDays[srcIndex], srcIndex, rightsList);

					if (rightsList != null) {
						rightsList.add(tempRight);
					} else {
						rightsList = new ArrayList<StockRightBean>();
						rightsList.add(tempRight);
					}
				}
			}
		}

		int rightDataLen = rightAdjustedData[0].length;
		for (srcIndex = splitIndex + 1; srcIndex <= rightDataLen - 1; srcIndex++) {

			rightAdjustedData[0][srcIndex] = fullData[0][srcIndex];
			rightAdjustedData[1][srcIndex] = fullData[1][srcIndex];
			rightAdjustedData[2][srcIndex] = fullData[2][srcIndex];
			rightAdjustedData[3][srcIndex] = fullData[3][srcIndex];
			rightAdjustedData[5][srcIndex] = fullData[5][srcIndex];
			rightAdjustedData[6][srcIndex] = fullData[6][srcIndex];
			rightAdjustedData[7][srcIndex] = fullData[7][srcIndex];
		}

		int dataLen = rightAdjustedData[0].length;
		// Change from the previous column's adjusted close; the percent keeps its old value when
		// that close is 0, and column 0 is not touched.
		for (srcIndex = 1; srcIndex < dataLen; srcIndex++) {

			priceChanges[srcIndex] =
					rightAdjustedData[3][srcIndex]
							- rightAdjustedData[3][srcIndex - 1];
			if (rightAdjustedData[3][srcIndex - 1] != 0) {
				changePercents[srcIndex] =
						priceChanges[srcIndex] * 100
								/ rightAdjustedData[3][srcIndex - 1];
			}
		}
		
		if (rightsList != null && rightsList.size() > 0) {
		}

		sendRedraw();
	}

	/**
	 * Redraws the pageSize columns ending scrollOffset before the newest, start clamped at 0;
	 * RightsCheckedListener calls it when rights are turned off.
	 */
	public void requestReload() {
		int dataLen = fullData[0].length;
		int temp;
		Message msg = new Message();
		msg.what = msgRefreshDone;
		temp = dataLen - scrollOffset - pageSize;
		if (temp < 0) {
			temp = 0;
		}
		msg.arg1 = temp;
		msg.arg2 = dataLen - scrollOffset - 1;

		messageHandler.sendMessage(msg);
	}

	/**
	 * Rebuilds the full buffers from at most 180 beans; further beans are ignored. List index 0
	 * goes to the last column and later indexes move left. Averages use the same 5, 10 and 20
	 * thresholds and market rounding as fillChartData. The change arrays are reallocated but not
	 * filled, so they read 0 until recomputed. Returns false if processRights failed for any
	 * flagged bar.
	 */
	private boolean loadDataFromList(List<KlineBean> klineBeans) {
		boolean result = true;

		int size = klineBeans.size();
		int length = size <= 180 ? size : 180;
		fullData = new double[8][length];
		rightAdjustedData = new double[8][length];

		tradingDays = new String[length];
		cqcxFlags = new String[length];
		turnoverRates = new double[length];
		zdes = new double[length];
		zdePercents = new double[length];
		priceChanges = new double[length];
		changePercents = new double[length];

		int srcIndex = 0;
		int destIndex = length - 1;
		KlineBean kLineData = null;

		double openPrice = 0;
		double closePrice = 0;
		double highPrice = 0;
		double lowPrice = 0;
		double tradingVolume = 0;

		double m5Total = 0;
		double m10Total = 0;
		double m20Total = 0;
		double m5Price = 0;
		double m10Price = 0;
		double m20Price = 0;
		DecimalFormat maFormat = createDecimalFormat("#0.00000");
		while (srcIndex < size && destIndex >= 0) {
			kLineData = klineBeans.get(srcIndex);

			highPrice = kLineData.getHigh();
			lowPrice = kLineData.getLowPrice();
			openPrice = kLineData.getOpen();
			closePrice = kLineData.getClose();

			tradingVolume = kLineData.getVolume();

			fullData[0][destIndex] = highPrice;
			fullData[1][destIndex] = lowPrice;
			fullData[2][destIndex] = openPrice;
			fullData[3][destIndex] = closePrice;
			fullData[4][destIndex] = tradingVolume;

			m5Total = 0;
			m10Total = 0;
			m20Total = 0;
			if (size - destIndex >= 5) { 
				for (int i = destIndex; i < destIndex + 5; i++) {
					m5Total += klineBeans.get(i).getClose();
				}
			}
			if (size - destIndex - 5 >= 5) { 
				m10Total = m5Total;
				for (int i = destIndex + 5; i < destIndex + 10; i++) {
					m10Total += klineBeans.get(i).getClose();
				}
			}
			if (size - destIndex - 10 >= 10) { 
				m20Total = m10Total;
				for (int i = destIndex + 10; i < destIndex + 20; i++) {
					m20Total += klineBeans.get(i).getClose();
				}
			}
			m5Price = m5Total  / 5;
			m10Price = m10Total  / 10;
			m20Price = m20Total / 20;
			m5Price = Double.valueOf(maFormat.format(m5Price));
			m10Price = Double.valueOf(maFormat.format(m10Price));
			m20Price = Double.valueOf(maFormat.format(m20Price));
			
			if (StockEnum.HK.type.equals(market)) {
				if (m5Price >= 0.5) { 
					m5Price = Double.valueOf(priceFormat.format(m5Price));
				} else if (m5Price > 0) {
					m5Price = Double.valueOf(this.shortPriceFormat
							.format(m5Price));
				}

				if (m10Price >= 0.5) {
					m10Price = Double.valueOf(priceFormat.format(m10Price));
				} else if (m5Price > 0) {
					m10Price = Double.valueOf(this.shortPriceFormat
							.format(m10Price));
				}

				if (m20Price >= 0.5) {
					m20Price = Double.valueOf(priceFormat.format(m20Price));
				} else if (m5Price > 0) {
					m20Price = Double.valueOf(this.shortPriceFormat
							.format(m20Price));
				}
			}else if (StockEnum.US.type.equals(market)) {
				if (m5Price >= 1) { 
					m5Price = Double.valueOf(priceFormat.format(m5Price));
				} else if (m5Price > 0) {
					m5Price = Double.valueOf(this.shortPriceFormat
							.format(m5Price));
				}

				if (m10Price >= 1) {
					m10Price = Double.valueOf(priceFormat.format(m10Price));
				} else if (m5Price > 0) {
					m10Price = Double.valueOf(this.shortPriceFormat
							.format(m10Price));
				}

				if (m20Price >= 1) {
					m20Price = Double.valueOf(priceFormat.format(m20Price));
				} else if (m5Price > 0) {
					m20Price = Double.valueOf(this.shortPriceFormat
							.format(m20Price));
				}
			} else {
				m5Price = Double.valueOf(priceFormat.format(m5Total / 5));
				m10Price = Double.valueOf(priceFormat.format(m10Total / 10));
				m20Price = Double.valueOf(priceFormat.format(m20Total / 20));
			}

			fullData[5][destIndex] = m5Price;
			fullData[6][destIndex] = m10Price;
			fullData[7][destIndex] = m20Price;

			turnoverRates[destIndex] = kLineData.getTurnoverRate();
			tradingDays[destIndex] = kLineData.getTradingDay();
			cqcxFlags[destIndex] = kLineData.getCqcx();

			// While rights are shown, prices are adjusted by the entries already in rightsList,
			// which this method does not reset.
			if (showRights && rightsList != null && rightsList.size() > 0) {
				rightAdjustedData[0][destIndex] =
						applyRightsToPrice(kLineData.getHigh(), rightsList);
				rightAdjustedData[1][destIndex] =
						applyRightsToPrice(kLineData.getLowPrice(),
								rightsList);
				rightAdjustedData[2][destIndex] =
						applyRightsToPrice(kLineData.getOpen(), rightsList);
				rightAdjustedData[3][destIndex] =
						applyRightsToPrice(kLineData.getClose(), rightsList);
				rightAdjustedData[4][destIndex] = fullData[4][destIndex];
			} else {
				rightAdjustedData[0][destIndex] = fullData[0][destIndex];
				rightAdjustedData[1][destIndex] = fullData[1][destIndex];
				rightAdjustedData[2][destIndex] = fullData[2][destIndex];
				rightAdjustedData[3][destIndex] = fullData[3][destIndex];
				rightAdjustedData[5][destIndex] = fullData[5][destIndex];
				rightAdjustedData[6][destIndex] = fullData[6][destIndex];
				rightAdjustedData[7][destIndex] = fullData[7][destIndex];

				rightAdjustedData[4][destIndex] = fullData[4][destIndex];
			}

			String cqcx = kLineData.getCqcx();
			if (showRights) {
				if (!cqcx.equals(ChartConstant.CQCX_NO)) { 

					String pcrq = null;
					// The next bean in the list supplies the previous trading day; the last bean
					// has none.
					if (srcIndex < size - 1) {
						pcrq = klineBeans.get(srcIndex + 1).getTradingDay();
					}
					StockRightBean right =
							buildRightBean(tradingDays[destIndex],
									pcrq, stockCode, period);
					if (right != null) {
						if (!processRights(right.getCode(), right,
								tradingDays[destIndex], destIndex,
								rightsList)) {
							result = false;
						}

						if (rightsList != null) {
							rightsList.add(right);
						} else {
							rightsList = new ArrayList<StockRightBean>();
							rightsList.add(right);
						}
					}
				}
			}

			srcIndex += 1;
			destIndex -= 1;
		}

		return result;
	}

	/**
	 * Posts msgLoadComplete for the pageSize columns ending scrollOffset before the newest. The
	 * start is negative when the data is shorter than a window, and updateVisibleData clamps it to
	 * 0.
	 */
	private void sendRedraw() {
		int dataLen = fullData[0].length - 1;
		Message msg = new Message();
		msg.what = msgLoadComplete;
		msg.arg1 = dataLen - scrollOffset - pageSize + 1;
		msg.arg2 = dataLen - scrollOffset;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Wraps a code with the tips mode in arg1, which the zoom cases check for 2 before showing a
	 * toast.
	 */
	private void postMessage(int what, int showTips) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = showTips;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Returns the current window capacity in bars.
	 */
	public int getCurrentKlineViewNO() {
		return pageSize;
	}

    /**
     * Receives the selected bar as formatted strings: high, open, low, close, change text and
     * trading day.
     */
    public static interface KlineChartTipListener{
         void onSlideDataChanged(String highPrice, String openPrice, String lowPrice, String closePrice, String changeRate,String tradingDay);
    }

	public void setKlineChartI(KlineChartTipListener listener){
		klineChartListener = listener;
	}
	public KlineChartTipListener getKlineChartI(){
		return klineChartListener;
	}

	/**
	 * Formats the selected visible bar and passes it to the listener, only when a window is shown,
	 * isReady is false and a code is set. The market is the first character of stockCode; HK
	 * prices under 0.5 and US prices under 1 use three decimals, all others priceFormat's four.
	 */
	protected void getSlideData() {

		if (hasVisibleData&&!isReady &&stockCode !=null) {

			String date =  displayDates[selectedIndex];

			DecimalFormat shortPriceFormat = new DecimalFormat("##0.000");

			String hpriceStr = null;
			String opriceStr = null;
			String lpriceStr = null;
			String cpriceStr = null;
			String chpricePercentStr = null;

			String market = stockCode.substring(0,1);
			if (StockEnum.HK.type.equals(market)) {
				double tempPrice = visibleData[0][selectedIndex];
				hpriceStr = tempPrice < 0.5 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
				tempPrice = visibleData[2][selectedIndex];
				opriceStr = tempPrice < 0.5 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
				tempPrice = visibleData[1][selectedIndex];
				lpriceStr = tempPrice < 0.5 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
				tempPrice = visibleData[3][selectedIndex];
				cpriceStr = tempPrice < 0.5 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
			} else if (StockEnum.US.type.equals(market)) {
				double tempPrice = visibleData[0][selectedIndex];
				hpriceStr = tempPrice < 1 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
				tempPrice = visibleData[2][selectedIndex];
				opriceStr = tempPrice < 1 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
				tempPrice = visibleData[1][selectedIndex];
				lpriceStr = tempPrice < 1 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
				tempPrice = visibleData[3][selectedIndex];
				cpriceStr = tempPrice < 1 ? shortPriceFormat.format(tempPrice) : priceFormat.format(tempPrice);
			} else {
				hpriceStr = priceFormat.format(visibleData[0][selectedIndex]);
				opriceStr = priceFormat.format(visibleData[2][selectedIndex]);
				lpriceStr = priceFormat.format(visibleData[1][selectedIndex]);
				cpriceStr = priceFormat.format(visibleData[3][selectedIndex]);
			}

			// Change is measured against the previous visible close: previous 10 and current 10.5
			// give 0.5000(5.0000%).
			if(selectedIndex-1>=0){
				double currClosePrice = visibleData[3][selectedIndex];
				double preClosePrice = visibleData[3][selectedIndex-1];
				double hprice = currClosePrice-preClosePrice;

				String changeStr = priceFormat.format(hprice);

				double chpricePercent = ((hprice)/preClosePrice)*100;
				chpricePercentStr = priceFormat.format(chpricePercent)+"%";
				chpricePercentStr =changeStr + "(" + chpricePercentStr + ")";
			}else{
				// First visible bar: change is measured against its own open
				double currClosePrice = visibleData[3][selectedIndex];
				double ckprice = visibleData[2][selectedIndex];

				String changeStr = priceFormat.format(currClosePrice-ckprice);

				// The percent divides by the close: open 10 and close 12 give 2.0000(16.6667%).
				double chpricePercent = ((currClosePrice-ckprice)/currClosePrice)*100;
				chpricePercentStr = priceFormat.format(chpricePercent)+"%";
				chpricePercentStr =changeStr + "(" + chpricePercentStr + ")";
			}

			if(klineChartListener != null) {
				klineChartListener.onSlideDataChanged(hpriceStr, opriceStr, lpriceStr, cpriceStr, chpricePercentStr, date);
			}
		}
	}

	/**
	 * Handles both zoom buttons. During a load or a running zoom a click only posts the waiting
	 * toast. The bar count passed on is one step away: from level 2 zoom-in asks for 60 bars, from
	 * level 0 zoom-out asks for 60. isZooming stays set until a window message clears it.
	 */
	class ZoomClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!isLoading && !isZooming) {
				if (v.getId() == R.id.button_zoom_in) {
					if (zoomLevel > minZoomLevel) {
						isZooming = true;
						int znum = (zoomLevel - 1) * zoomStepCount + 30;
						shiftWindow(znum, modeNormal);
					} else {
						postMessage(msgZoomInLimit, modeNormal);
					}
				} else if (v.getId() == R.id.button_zoom_out) {
					if (zoomLevel < maxZoomLevel) {
						isZooming = true;
						int znum = (zoomLevel + 1) * zoomStepCount + 30;
						loadWindow(znum, modeNormal);
					} else {
						postMessage(msgZoomOutLimit, modeNormal);
					}
				}
			} else {
				if (canShowToast) {
					messageHandler.sendEmptyMessage(msgLoading);
				}
			}
		}
	}

	/**
	 * Worker for rightAdjustedData: it uses the cached entries when present, otherwise loads them
	 * through loadRightsList and posts msgShowError when none come back.
	 */
	class RightsLoadTask implements Runnable {
		private String stockCode = null;

		public RightsLoadTask(String stockCode) {
			this.stockCode = stockCode;
		}

		@Override
		public void run() {
			if (cachedRights != null && cachedRights.size() > 0) {
				computeRightAdjusted(stockCode);
			} else {
				cachedRights = loadRightsList(stockCode, "");
				if (cachedRights != null && cachedRights.size() > 0) {
					computeRightAdjusted(stockCode);
				} 
				else {
					messageHandler.sendEmptyMessage(msgShowError);
				}
			}
		}
	}

	/**
	 * Checking starts the rights path: loading state, checkbox locked, showRights on, then a
	 * RightsLoadTask thread. Unchecking turns rights off and redraws the unadjusted window.
	 */
	class RightsCheckedListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				isLoading = true;
				messageHandler.sendEmptyMessage(1);
				
				messageHandler.sendEmptyMessage(msgDisableRights);

				showRights = true;
				new Thread(new RightsLoadTask(stockCode)).start();
			} else {
				showRights = false;
				requestReload();
			}
		}
	}

	/**
	 * Fetches older history off the main thread; onPostExecute runs on the main thread and queues
	 * the beans in extraBeans until a zoom or refresh merges them.
	 */
	class LoadMoreTask extends AsyncTask<Integer, Void, List<KlineBean>> {

		@Override
		protected List<KlineBean> doInBackground(Integer... amount) {
			return fetchBeans(amount);
		}

		@Override
		protected void onPostExecute(List<KlineBean> result) {
			appendBeans(result);
		}

		/**
		 * Sets isFetchingMore and marks reachedEnd when fewer than count beans were gathered.
		 */
		protected List<KlineBean> fetchBeans(Integer... amount) {
			int count = amount[0];
			
			isFetchingMore = true;
			List<KlineBean> klineBeans = null;
			klineBeans =  new ArrayList<KlineBean>();
			if (klineBeans != null && !klineBeans.isEmpty()) {
				int size = klineBeans.size();
				if (size < count) {
					List<KlineBean> beans_2 =  new ArrayList<KlineBean>();
					if (beans_2 != null && !beans_2.isEmpty()) {
						klineBeans.addAll(beans_2);
						if (klineBeans.size() < count - size) {
							reachedEnd = true;
						}
					} else {
						reachedEnd = true;
					}
				}
			} else {
				if (klineBeans == null || klineBeans != null && klineBeans.size() < count) {
					reachedEnd = true;
				}
			}
			return klineBeans;
		}

		/**
		 * Adds the result to extraBeans, then appends all of extraBeans to klineBeans, clears the
		 * fetch flag and ends the loading state.
		 */
		protected void appendBeans(List<KlineBean> result) {
			if (extraBeans == null) {
				extraBeans = new ArrayList<KlineBean>();
			}
			if (result != null && !result.isEmpty()) {
				extraBeans.addAll(result);
				KlineChart.this.klineBeans.addAll(extraBeans); 
			}
			isFetchingMore = false;
			messageHandler.sendEmptyMessage(-1);
		}

		/**
		 * A cancelled task must still clear the flag, or msgLoadMore would never start another
		 * fetch.
		 */
		@Override
		protected void onCancelled() {
			isFetchingMore = false; 
			super.onCancelled();
		}
	}

	private LoadMoreTask loadTask; 
	/**
	 * Beans fetched but not yet merged into the buffers; msgLoadMore starts no new fetch while it
	 * is non-empty.
	 */
	List<KlineBean> extraBeans = null; 
	/**
	 * Bar count each LoadMoreTask asks for.
	 */
	final int pageLoadSize = 200; 
	/**
	 * Volatile because the zoom wait thread in loadWindow polls it while the task and the main
	 * thread write it.
	 */
	private volatile boolean isFetchingMore = false; 
}
