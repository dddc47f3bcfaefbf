/*
 * Draws a portrait candlestick chart with a volume panel, moving-average lines and date labels,
 * and opens a landscape stock page when tapped in portrait. The constructors inflate a layout into
 * the view and call initViews, which loads gaps, colors and grid counts from resources; onLayout
 * stores the view size. onDraw uses that size and text measurements to compute the panel
 * coordinates, outlines both panels, then calls drawData, which calls drawGrid before drawing
 * candles, volume bars, averages and dates. Drawing happens only when the inherited isReady is
 * false and hasVisibleData is true, using data fields filled by the superclass.
 */
package com.melledex.zytx.module.stock.chart;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.melledex.zytx.R;
import com.melledex.zytx.context.ChartConstant;
import com.melledex.zytx.module.stock.StockInfoLandActivity;
import com.melledex.zytx.utils.UITools;

public class KlineChartPort extends KlineChart implements View.OnClickListener {
	
	/**
	 * Replaced by leftGap on each draw, so the starting value only matters before the first draw.
	 */
	private int chartLeft = 0;// 图表的坐标 左边
	/**
	 * Recomputed in onDraw as the sum of the top gaps and background block height.
	 */
	private int chartTop = 10; // 图表的坐标 上
	
	private int viewWidth; // 视图宽度
	private int viewHeight; // 视图高度

	private int topTimingGap = 0; // 分时图上边离表格的距离
	private int bottomQuoteGap = 5; // 分时图下边离表格的距离
	private int chartWidth; // 图表宽度
	private int chartRight; // 图表右侧坐标
	private int priceChartHeight; // 分时图高度
	private int volumeChartHeight; // 分笔图高度
	private int priceChartTop; // 分时图上边
	private int priceChartBottom; // 分时图下边
	private int highTopGap; // 高位顶部间隙
	private int bkRectBottomGap; // 背景块下端间隙
	private int bkRectPanelGap; // 背景色块上踞表格间隙
	private int backgroundRectHeight; // 背景块高度
	private int volumeTop = 0; // 分笔图上边
	/**
	 * Bottom edge of the outlined price panel; the date labels sit between it and volumeTop.
	 */
	private int priceBottom = 0; // 分时图下边,分笔图上边
	private int chartBottom = 0; // 图表下边
	private int leftGap = 0; // 表格左侧的间隙
	
	private int rectColor; // 框框颜色
	private int downColor; // 跌的颜色 绿色
	private int upColor; // 涨的颜色 红色
	private int textColor; // 文字颜色
	private int ma5Color; // ma5均线颜色
	private int ma10Color; // ma10均线颜色
	private int ma20Color; // ma20均线颜色
	
	private float solidLineWidth; // 实线宽度
	private float rectStrokeWidth; // 框框宽度
	private int xLabelOffset = 2; // 坐标文字离坐标轴的距离
	
	/**
	 * The resource value replaces this default; drawGrid splits the width into count + 1 columns
	 * and draws count vertical lines.
	 */
	private int priceVolumeColumnCount = 8; // 价格与成交量列数
	
	/**
	 * Shared scratch rectangle; each getTextBounds call overwrites it, so read it right after
	 * measuring.
	 */
	private Rect textBounds = new Rect ();
	
	private final double scaleFactor = 3;
	/**
	 * Height of the measured price label, used for the date baseline and the volume label
	 * position.
	 */
	private int textHeight = 0;
	
	Context context;
	
	public KlineChartPort(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate (R.layout.stock_chart_kline_port, this);
		// A ViewGroup skips onDraw by default, so the chart would never be painted without this.
		this.setWillNotDraw (false);
		
		initViews(context);
	}
	
	public KlineChartPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate (R.layout.stock_chart_kline_port, this);
		this.setWillNotDraw (false);
		
		initViews(context);
	}
	
	public KlineChartPort(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate (R.layout.stock_chart_kline_port, this);
		this.setWillNotDraw(false);
		
		initViews(context);
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(Context context) {
		// The hardware layer is skipped in the layout editor preview.
		if (!this.isInEditMode ())
			this.setLayerType (View.LAYER_TYPE_HARDWARE, null);
		this.context = context;
		Resources res = context.getResources ();
		
		topTimingGap = (int) res.getDimension (R.dimen.gap_top_timing);
		bottomQuoteGap = (int) res.getDimension (R.dimen.gap_down_timing);
		leftGap = (int) res.getDimension (R.dimen.left_gap);
		// This second assignment overwrites the one above, so gap_down_quote is the value used for
		// bottomQuoteGap.
		bottomQuoteGap = (int) res.getDimension (R.dimen.gap_down_quote);
		
		solidLineWidth = res.getDimension (R.dimen.size_solid_line);
		rectStrokeWidth = res.getDimension (R.dimen.size_rect);
		highTopGap = (int) res.getDimension (R.dimen.gap_high_top);
		bkRectBottomGap = (int) res.getDimension (R.dimen.gap_bkrect_bottom);
		bkRectPanelGap = (int) res.getDimension (R.dimen.gap_bkrect_panel);
		backgroundRectHeight = (int) res.getDimension (R.dimen.height_background_rect);
		
		rectColor = res.getColor(R.color.rect);
		downColor = res.getColor (R.color.price_down_green);
		upColor = res.getColor (R.color.price_up_red);
		ma5Color = res.getColor (R.color.ma5);
		ma10Color = res.getColor (R.color.ma10);
		ma20Color = res.getColor (R.color.ma20);
		textColor = res.getColor (R.color.character);
		
		// drawGrid divides by these row counts minus one, so the resource values must be at least
		// 2.
		priceRowCount = res.getInteger (R.integer.kline_price_row_no);
		volumeRowCount = res.getInteger (R.integer.kline_volume_row_no);
		priceVolumeColumnCount = res.getInteger (R.integer.kline_price_volume_no);
		
		this.setOnClickListener (this);
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
	                        int bottom) {
		super.onLayout (changed, left, top, right, bottom);

		// onDraw derives every coordinate from these, so a layout pass must happen before the
		// first useful draw.
		viewWidth = this.getWidth ();
		viewHeight = this.getHeight ();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing beyond the superclass drawing happens unless isReady is false and there is
		// visible data.
		if (!isReady) {
			axisPaint.setAntiAlias(true);

			if(hasVisibleData){
				gridPaint.setStyle(Style.STROKE);
				gridPaint.setColor(rectColor);
				gridPaint.setStrokeWidth(rectStrokeWidth);

				maPaint.setStyle(Style.STROKE);
				maPaint.setStrokeWidth(rectStrokeWidth);
				
				candlePaint.setAntiAlias(true);
				candlePaint.setStrokeWidth (solidLineWidth);

				axisPaint.setStyle(Style.FILL);
				axisPaint.setTextSize(labelTextSize);

				// Example: gaps of 0, 4 and 4 with a 20 px block give chartTop 28, and
				// priceChartTop adds highTopGap to that.
				chartTop = topTimingGap + bkRectBottomGap + bkRectPanelGap + backgroundRectHeight;
				priceChartTop = chartTop + highTopGap;

				// Only the height of these bounds is used later, as textHeight. Each '1' is
				// replaced by '0' before measuring, and when there is no formatted string a fixed
				// sample is measured, chosen by rightsToggleEnabled.
				String maxGapString = priceFormat.format(maxPrice);
				axisPaint.getTextBounds("0", 0, ("0").length(), textBounds);
				// Half a digit width becomes the gap between the price panel and the date text.
				xLabelOffset = textBounds.width() / 2;
				
				if (maxGapString != null) {
					String fontMeasureString=maxGapString.replace("1", "0");
					axisPaint.getTextBounds(fontMeasureString, 0, fontMeasureString.length(), textBounds);
				} else {
					if (!rightsToggleEnabled) {
						axisPaint.getTextBounds("00000.00", 0, ("00000.00").length(), textBounds);
					} else {
						axisPaint.getTextBounds("100.00", 0, ("100.00").length(), textBounds);
					}
				}
				chartLeft = leftGap;
				textHeight = textBounds.height();
				
				chartRight = viewWidth - leftGap; // 图表右侧坐标
				// Example: height 800, textHeight 20 and highTopGap 6 give priceBottom 608 - 20 -
				// 6 = 582 and priceChartBottom 576; with bottomQuoteGap 10, volumeTop is 582 + 10
				// + 12 = 604 and chartBottom is 790, leaving a 186 px volume panel.
				priceBottom = (int) (viewHeight * 0.76) - textHeight - highTopGap; // 分时图底部

				priceChartBottom = priceBottom - highTopGap; // 分时图底线
				
				chartWidth = chartRight - chartLeft; // 表格宽度
				priceChartHeight = priceChartBottom - priceChartTop; // 分时图表高度
				
				chartBottom = viewHeight - bottomQuoteGap; // 图表底部坐标
				volumeTop =  priceBottom + bottomQuoteGap + 2 * highTopGap; // 分笔图表顶部坐标
				volumeChartHeight = chartBottom - volumeTop; // 分笔图高度
				
				// gridPaint is in STROKE mode here, so these are outlines; drawData then switches
				// it to FILL.
				canvas.drawRect(chartLeft, chartTop, chartRight, priceBottom, gridPaint);
				canvas.drawRect(chartLeft, volumeTop, chartRight, chartBottom, gridPaint);	
				drawData(canvas);
			}
		}
	}

	/**
	 * 画整个图表数据
	 * @param canvas	画布
	 */
	private void drawData(Canvas canvas) {
		axisPaint.setTextSize(labelTextSize);
		// FILL lasts for the bodies and volume bars; the next onDraw sets STROKE again before the
		// outlines.
		gridPaint.setStyle(Style.FILL);
		boolean isEqualStick = false;		// 开盘价与收盘价相等
		// Width of one slot. Example: chartWidth 1000 and pageSize 50 give 20 px per candle.
		lastValue = chartWidth / (double) pageSize;		// 一个子K线的宽度
		// Every price y-coordinate below is priceChartTop + (maxPrice - value) * priceChartHeight
		// / priceDiff, so when maxPrice equals minPrice these divisions are by zero.
		double priceDiff = maxPrice - minPrice;
		
		drawGrid(canvas);
		
		int valid5Data = 0;
		double ma5StartX = 0;
		double ma5StartY = 0;

		int valid10Data = 0;
		double ma10StartX = 0;
		double ma10StartY = 0;

		int valid20Data = 0;
		double ma20StartX = 0; 
		double ma20StartY = 0; 
		
		for(int i = 0; i < visibleCount; i ++){
			// Rows 0 and 1 hold the shadow ends, rows 2 and 3 the body ends, row 4 the volume and
			// rows 5 to 7 the three averages. Row 2 above row 3 picks the down color.
			if(visibleData[2][i]>visibleData[3][i]){
				// 跌
				gridPaint.setColor(downColor);
				this.maPaint.setColor(downColor);
			}else if(visibleData[2][i]<visibleData[3][i]){
				// 涨
				gridPaint.setColor(upColor);
				this.maPaint.setColor(upColor);
			}else{
				//这里是相等的情况
				if(i > 0 && visibleData[3][i] >= visibleData[3][i - 1]){
					gridPaint.setColor(upColor);
					this.maPaint.setColor(upColor);
				}else{
					gridPaint.setColor(downColor);
					this.maPaint.setColor(downColor);
				}
				isEqualStick = true;
			}
			
			float tiltLineX;
			// Slot center. Example: chartLeft 10, i = 3 and slot width 20 give 10 + 60 + 10 = 80.
			tiltLineX = (float) (chartLeft + i * lastValue + lastValue / 2d);
			canvas.drawLine(tiltLineX, (float) (priceChartTop + (maxPrice - visibleData[0][i]) * priceChartHeight / priceDiff), tiltLineX, (float) (priceChartTop + (maxPrice - visibleData[1][i])
					* priceChartHeight / priceDiff), maPaint); // 画上下影线

			double chartLeftBound;
			// The body is inset 1.5 px on each side; the same slot spans 71.5 to 88.5.
			chartLeftBound = chartLeft + i * lastValue + 1.5d; 
			
			double chartRightBound;
			chartRightBound = chartLeft + i * lastValue + lastValue - 1.5d; 
			
			// 画实体
			double yTop = priceChartTop + (maxPrice - visibleData[2][i]) * priceChartHeight / priceDiff, 
					   yBottom = priceChartTop + (maxPrice - visibleData[3][i]) * priceChartHeight / priceDiff, tmp;
			// The values are swapped so that yTop is the smaller screen coordinate, whichever body
			// end is higher.
			if (yTop > yBottom) {
				tmp = yTop;
				yTop = yBottom;
				yBottom = tmp;
			}
			// With equal ends yTop equals yBottom, so this draws a horizontal line across the
			// slot; the flag is cleared for the next slot.
			if (isEqualStick) {
				canvas.drawLine((float) (chartLeftBound),
						(float) (yTop ), (float) (chartRightBound),
						(float) (yBottom), gridPaint);
				isEqualStick = false;
			}
			// A body less than 1 px tall is drawn 1 px tall so that it stays visible.
			canvas.drawRect((float) (chartLeftBound),
					(float) (yTop ),
					(float) (chartRightBound),
					(float) (yBottom-yTop < 1 ? yTop+1:yBottom ), gridPaint);

			// Stores each slot's full-height hit area in the price panel for use outside this
			// method.
			chartRects[i] = new Rect((int) (chartLeft + i * lastValue),
					priceChartTop, (int) (chartLeft + i * lastValue + lastValue), priceChartBottom);
			
			// 画成交量
			canvas.drawRect((float) (chartLeftBound),
					(float) (volumeTop + (maxVolume - visibleData[4][i]) * volumeChartHeight / maxVolume),
					(float) (chartRightBound), (float) chartBottom, gridPaint);

			// 画5日、10日和20日均线
			double x, y;
			// A segment is drawn only after a start point exists, from that point to this slot's
			// center, and then the point moves forward. Values of 0 or below and showRights skip
			// the segment.
			if (!showRights && valid5Data !=0 && visibleData[5][i]>0) {
				x = tiltLineX;
				y = priceChartTop + (maxPrice - visibleData[5][i]) * priceChartHeight / priceDiff;
				candlePaint.setColor(ma5Color);
				canvas.drawLine((float) ma5StartX, (float) ma5StartY,
						(float) x, (float) y, candlePaint);
				ma5StartX = x ;
				ma5StartY = y;
			}
			
			if (!showRights && valid10Data!=0 && visibleData[6][i]>0) {
				x = tiltLineX;
				y = priceChartTop + (maxPrice - visibleData[6][i]) * priceChartHeight / priceDiff;
				candlePaint.setColor(ma10Color);
				canvas.drawLine((float) ma10StartX, (float) ma10StartY,
						(float) x, (float) y, candlePaint);
				ma10StartX = x ;
				ma10StartY = y ;
			}
			
			if (!showRights && valid20Data!=0 && visibleData[7][i]>0) {
				x = tiltLineX;
				y = priceChartTop + (maxPrice - visibleData[7][i]) * priceChartHeight / priceDiff;
				candlePaint.setColor(ma20Color);
				canvas.drawLine((float) ma20StartX, (float) ma20StartY,
						(float) x, (float) y, candlePaint);
				ma20StartX = x ;
				ma20StartY = y;
			}
			
			// 均线首次落在价格区间内时记录起点
			if (valid5Data == 0 && (visibleData[5][i]<=maxPrice && visibleData[5][i]>=minPrice)){
				ma5StartY = priceChartTop + (maxPrice - visibleData[5][i]) * priceChartHeight / priceDiff;
				valid5Data = 1;
				ma5StartX = tiltLineX;
			}

			if (valid10Data == 0 && (visibleData[6][i]<=maxPrice && visibleData[6][i]>=minPrice)){
				ma10StartY = priceChartTop + (maxPrice - visibleData[6][i]) * priceChartHeight / priceDiff;
				valid10Data =1;
				ma10StartX = tiltLineX;
			}

			if (valid20Data == 0 && (visibleData[7][i]<=maxPrice && visibleData[7][i]>=minPrice)){
				ma20StartX = tiltLineX;
				ma20StartY = priceChartTop + (maxPrice - visibleData[7][i]) * priceChartHeight / priceDiff;
				valid20Data = 1;
			}
		}
		// 画日期
        axisPaint.setColor(textColor);
		// The top of the date text sits xLabelOffset below the price panel, and its baseline adds
		// textHeight.
		int timingTextTop = priceBottom + xLabelOffset;
		int timingTextBaseline = timingTextTop + textHeight;

        // Every label is placed as if it had the width of this sample date string.
        axisPaint.getTextBounds("2012-12-26", 0, ("2012-12-26").length(), textBounds);
        int realTextWidth = textBounds.width();  
        int timingTextLeft;
        timingTextLeft = 0;

		// visibleCount must be at least 1 here, because index visibleCount - 1 is read.
		if (visibleCount < pageSize) {
			// 数据不足一页时，最后一个日期对齐最后一根K线
			int singleBlockWidth = chartWidth / pageSize;	 //一个K线组合占的宽度
			// Example: chartWidth 1000, pageSize 50 and visibleCount 30 give 20 px blocks, so the
			// last date ends 400 px left of chartRight; the result is clamped to chartLeft.
			timingTextLeft = chartRight - realTextWidth - singleBlockWidth * (pageSize - visibleCount);
			if(timingTextLeft < chartLeft){
				timingTextLeft = chartLeft;
			}
			if (displayDates[visibleCount - 1] != null && !displayDates[visibleCount - 1].equals("")) {
				canvas.drawText(displayDates[visibleCount - 1], timingTextLeft, timingTextBaseline, axisPaint);
			}
			// The first date appears only when at least half a page is filled, so it does not
			// crowd the last date.
			if (visibleCount >= pageSize / 2) {
				if (displayDates[0] != null && !displayDates[0].equals("")) {
					canvas.drawText(displayDates[0], chartLeft, timingTextBaseline, axisPaint);
				}
			}
			
		} else {
			// A full page labels its first, middle and last slots, so displayDates must hold at
			// least pageSize entries.
			if (displayDates[0] != null && !displayDates[0].equals("")) {
				canvas.drawText(displayDates[0], chartLeft, timingTextBaseline, axisPaint);
			}
			if (displayDates[pageSize / 2] != null && !displayDates[pageSize / 2].equals("")) {
				canvas.drawText(displayDates[pageSize / 2], chartLeft + chartWidth / 2 - realTextWidth / 2, timingTextBaseline, axisPaint);
			}
			if (displayDates[pageSize - 1] != null && !displayDates[pageSize - 1].equals("")) { 
				canvas.drawText(displayDates[pageSize - 1], chartRight - realTextWidth, timingTextBaseline, axisPaint);
			}
		}
	}

	/**
	 * 画虚拟的格子
	 * @param canvas	画布
	 */
	private void drawGrid(Canvas canvas) {
        volumePaint.setStyle(Paint.Style.FILL);
        volumePaint.setColor(rectColor);
        // Here volumePaint is only the dotted grid paint; its path effect comes from
        // ChartConstant.
        volumePaint.setPathEffect(ChartConstant.dotLineEffect);

        // 价格和成交量部分的纵线均等分
		float columnW = ((float) (chartWidth)) / (priceVolumeColumnCount + 1);
		for (int colNum = 1; colNum <= priceVolumeColumnCount; colNum++) {

			canvas.drawLine(colNum * columnW + chartLeft, chartTop, colNum
					* columnW + chartLeft, priceBottom, volumePaint);

			canvas.drawLine(colNum * columnW + chartLeft, volumeTop, colNum
					* columnW + chartLeft, volumeTop + volumeChartHeight,
					volumePaint);
		}
		// 价格图横线
		float priceRowHeight = ((float)priceChartHeight) / (priceRowCount-1);

		axisPaint.setColor(textColor);

		// The index counts down, so the last priceLabels entry labels the top line and entry 0 the
		// bottom; only these two rows get text.
		int rowNumValue = priceRowCount-1;
		for (int rowNum = 0; rowNum < priceRowCount; rowNum++) {

			float valueY = priceChartTop + priceRowHeight * rowNum;

			canvas.drawLine(chartLeft, valueY, chartLeft + chartWidth, valueY,
					volumePaint);

			if (rowNum == 0 || rowNum == priceRowCount-1) {

				axisPaint.getTextBounds(priceLabels[rowNumValue],0, priceLabels[rowNumValue].length(), textBounds);

                // The text is indented by leftGap and drawn 10 px below the line.
                canvas.drawText(priceLabels[rowNumValue], chartLeft + leftGap, valueY+10, axisPaint);
			}
			
			rowNumValue--;
		}
		
		// 画量表虚拟格子
		float volumeRowHeight = ((float)volumeChartHeight) / (volumeRowCount-1);
		// Only interior lines are drawn, because the panel outline already covers the top and
		// bottom edges.
		for (int rowNumv = 1; rowNumv < volumeRowCount-1; rowNumv++) {
			float valueYv = volumeTop + volumeRowHeight * rowNumv;
			canvas.drawLine(chartLeft, valueYv, chartLeft + chartWidth, valueYv,
					volumePaint);
		}

		// 画最大值
		if (volumeLabels[0] != null && volumeLabels[volumeRowCount-1] != null) {
            // The last and first volume labels are joined into one string, right-aligned with a
            // leftGap margin just below volumeTop.
            String volumeNumberStr = volumeLabels[volumeRowCount-1]
                    + volumeLabels[0];

            axisPaint.getTextBounds(volumeNumberStr,0, volumeNumberStr.length(),textBounds);
			canvas.drawText(volumeNumberStr, chartRight - leftGap - textBounds.width(), volumeTop + textHeight + 2, axisPaint);
		}
	}

	@Override
	public void onClick(View v) {
		
		// 竖屏时打开横屏页面
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Bundle bundle = new Bundle();
			bundle.putString("name", stockCategory);
			bundle.putString("code", stockCode);
			bundle.putString("flag", market);
			// DAY, WEEK and MONTH map to positions 1 to 3; any other period sends no position.
			if(ChartConstant.DAY.equals(period)){
				bundle.putInt("position", 1);
			}else if(ChartConstant.WEEK.equals(period)){
				bundle.putInt("position", 2);
			}else if(ChartConstant.MONTH.equals(period)){
				bundle.putInt("position", 3);
			}
			// The bundle carries the category, code and market, and UITools.intent opens
			// StockInfoLandActivity with it.
			UITools.intent(context, StockInfoLandActivity.class,bundle);
 		}
	}
}
