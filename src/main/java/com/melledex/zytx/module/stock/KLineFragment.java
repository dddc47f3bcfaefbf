/*
 * Shows a stock's candlestick bars with 5-, 10- and 20-bar moving-average lines, and a separate
 * volume bar chart underneath that scrolls, zooms and highlights together with the candles.
 * onCreateView binds the views, configures both charts, registers for EventBus events and reads
 * the stock and period arguments. setPeriod then calls requestKLines, whose response is turned
 * into klineList by parseKLines on the UI thread. renderCharts rebuilds every data set from
 * klineList, sets the initial zoom and scroll, aligns the two plot areas and schedules a delayed
 * redraw. MA events posted from the chart library update the three average labels while this
 * fragment is the host activity's current one.
 */
package com.melledex.zytx.module.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.ChartConstant;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.module.stock.chart.ChartSyncListener;
import com.melledex.zytx.module.stock.chart.VolumeValueFormatter;
import com.melledex.zytx.module.stock.model.KlineBean;
import com.melledex.zytx.module.stock.model.StockKLineModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.log.LogTool;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.event.MA10Event;
import com.github.mikephil.charting.event.MA20Event;
import com.github.mikephil.charting.event.MA5Event;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KLineFragment extends Fragment {
	
    private TextView ma5View;
    private TextView ma10View;
    private TextView ma20View;
    
    private ProgressBar loadProgress;
    
	CombinedChart combinedChart;
	BarChart volumeChart;
	XAxis xAxis;
    YAxis yAxis;
    YAxis rightAxis;
    XAxis volumeXAxis;
    YAxis volumeYAxis;
    YAxis volumeRightAxis;

	BarDataSet volumeDataSet;
	/**
	 * Running total used by sumClose; every caller must reset it to 0 first, because sumClose adds
	 * to it rather than starting from zero.
	 */
	float sum = 0 ;
	
	/**
	 * Bars for the period now shown; replaced by each successful response and read by renderCharts
	 * and sumClose.
	 */
	private ArrayList<KlineBean> klineList = null;
	private String period = "day";
	
	private String stockCode;
	private String stockName;
	private String marketFlag;
	
	private Map<Integer, ArrayList<KlineBean>> klineCache = new HashMap<Integer, ArrayList<KlineBean>>();

	/**
	 * bindViews must run before setupCharts, because setupCharts reads the chart fields it
	 * assigns. The EventBus registration made here is paired with the unregister in onDestroyView.
	 * Arguments "code", "name", "flag" and "type" are read, and data is requested only when a
	 * Bundle was supplied.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_kline, null);
		
		bindViews(view);
		
		// 初始化
    	setupCharts();
		
		// 注册eventbus
		EventBus.getDefault().register(this);
		
		Bundle bundle = getArguments();
        if (bundle != null) {
           	stockCode = bundle.getString("code");
           	stockName = bundle.getString("name");
           	marketFlag = bundle.getString("flag");
           	period = bundle.getString("type");
           	
           	setPeriod(period);
        }
		
		return view;
	}
	
	/**
	 * Renders a list from klineCache when it holds an entry for type; otherwise it requests "day",
	 * "week" or "month" bars for marketFlag followed by stockCode. Any other type, including null,
	 * does nothing.
	 */
	public void setPeriod(String type){
		if(klineCache.get(type)!=null){
			klineList = klineCache.get(type);
			renderCharts();
		}else{
			if("day".equals(type)){
			    requestKLines(marketFlag + stockCode, "day");
		   }else if("week".equals(type)){
			   requestKLines(marketFlag + stockCode, "week");
		   }else if("month".equals(type)){
			   requestKLines(marketFlag + stockCode, "month");
		   }
		}
	}
	
    private void bindViews(View view){
    	combinedChart = (CombinedChart) view.findViewById(R.id.combinedchart);
		volumeChart = (BarChart)view.findViewById(R.id.barchart);
		
    	ma5View = (TextView) view.findViewById(R.id.ma5_view);
        ma10View = (TextView) view.findViewById(R.id.ma10_view);
        ma20View = (TextView) view.findViewById(R.id.ma20_view);
        
        loadProgress = (ProgressBar) view.findViewById(R.id.progressbar_load);
    }
	
	//注销eventbus
	@Override
	public void onDestroyView() {
		
		// Undoes the EventBus registration from onCreateView, so MA events stop reaching this
		// fragment's views once they are gone.
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs the
	 * fragment. Its message turns auto-scaling back on, then notifies and redraws both charts
	 * after renderCharts has replaced their data and offsets.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			volumeChart.setAutoScaleMinMaxEnabled(true);
			combinedChart.setAutoScaleMinMaxEnabled(true); // 自适应
			combinedChart.notifyDataSetChanged();
			volumeChart.notifyDataSetChanged();
			combinedChart.invalidate();
		    volumeChart.invalidate();

		};
	};
	
	/**
	 * Gives both charts the same border, drag and deceleration settings and disables Y scaling.
	 * The volume chart's X labels are hidden, so dates appear only under the candles, and its left
	 * axis starts at 0 and shows only min and max. The last part links the charts: each forwards
	 * gestures through a ChartSyncListener aimed at the other, and selecting a value in either one
	 * applies the same Highlight to the other, or clears it when nothing is selected.
	 */
	private void setupCharts() {
		
		//volume
		volumeChart.setDrawBorders(true);//设置是否显示表格边框
		volumeChart.setBorderWidth(2);
		volumeChart.setBorderColor(getResources().getColor(R.color.rect));
		volumeChart.setDescription("");// 数据描述
		volumeChart.setDragEnabled(true);// 是否可以拖动
	    volumeChart.setScaleYEnabled(false);//Y轴缩放       
	    
	    //图例
	    Legend volumeLegend = volumeChart.getLegend();
	    volumeLegend.setEnabled(false);
	    
	    // X坐标轴
		volumeXAxis = volumeChart.getXAxis();
		volumeXAxis.setDrawLabels(false);//绘制标签  指x轴上的对应数值
		volumeXAxis.setDrawGridLines(false);//设置x轴上每个点对应的线
		volumeXAxis.setDrawAxisLine(false);//绘制x轴线
		volumeXAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));//设置字体颜色
		volumeXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示在底部
		volumeXAxis.setYOffset(0);
		volumeXAxis.setGridColor(getResources().getColor(R.color.minute_grayLine));
		
		// 左侧Y坐标轴
	    volumeYAxis= volumeChart.getAxisLeft();
	    volumeYAxis.setAxisMinValue(0f);// 设置图表的最小值
	    volumeYAxis.setDrawGridLines(false);//设置Y轴上每个点对应的线
	    volumeYAxis.setDrawAxisLine(false);
	    volumeYAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));//设置字体颜色
	    volumeYAxis.setDrawLabels(true);
	    volumeYAxis.setSpaceTop(0f);
	    volumeYAxis.setShowOnlyMinMax(true);//数据最大值最小值
	    
	    // 右侧Y坐标轴
	    volumeRightAxis= volumeChart.getAxisRight();
	    volumeRightAxis.setDrawLabels(false);
	    volumeRightAxis.setDrawGridLines(false);
	    volumeRightAxis.setDrawAxisLine(false);
	    
		//KLine
		combinedChart.setDrawBorders(true);//设置是否显示表格边框
		combinedChart.setBorderWidth(2);
		combinedChart.setBorderColor(getResources().getColor(R.color.rect));
		combinedChart.setDescription("");// 数据描述
		combinedChart.setDragEnabled(true);// 是否可以拖动
		combinedChart.setScaleYEnabled(false);//Y轴缩放
		
		//图例
	    Legend legend = combinedChart.getLegend();
	    legend.setEnabled(false);
	    
	    // X坐标轴
		xAxis = combinedChart.getXAxis();
		xAxis.setDrawLabels(true);//绘制标签  指x轴上的对应数值
		xAxis.setDrawGridLines(false);//设置x轴上每个点对应的线
		xAxis.setDrawAxisLine(false);//绘制x轴线
		xAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));//设置字体颜色
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示在底部
		xAxis.setGridColor(getResources().getColor(R.color.rect_conten_line));
		xAxis.setGridLineWidth(1);//设置格网线宽度
	    
	    // 左侧Y坐标轴
	    yAxis = combinedChart.getAxisLeft();
	    yAxis.setDrawGridLines(true);//设置y轴上每个点对应的线
	    yAxis.setDrawAxisLine(false);//绘制y轴线
	    yAxis.setDrawLabels(true);
	    yAxis.setTextColor(getResources().getColor(R.color.minute_zhoutv));//设置字体颜色
	    yAxis.setGridColor(getResources().getColor(R.color.rect_conten_line));
	    yAxis.setGridLineWidth(1);//设置格网宽度
	    yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);// 设置Y轴上描绘显示在外侧

	    // 右侧Y坐标轴
	    rightAxis = combinedChart.getAxisRight();
	    rightAxis.setDrawLabels(false);
	    rightAxis.setDrawGridLines(true);
	    rightAxis.setDrawAxisLine(false);
	    rightAxis.setGridColor(getResources().getColor(R.color.rect_conten_line));
	    rightAxis.setGridLineWidth(1);
	    
	    combinedChart.setDragDecelerationEnabled(true);
	    volumeChart.setDragDecelerationEnabled(true);
	    combinedChart.setDragDecelerationFrictionCoef(0.2f); 
	    volumeChart.setDragDecelerationFrictionCoef(0.2f); 
	    
	    combinedChart.setOnChartGestureListener(new ChartSyncListener(combinedChart, new Chart[]{volumeChart}));
	    volumeChart.setOnChartGestureListener(new ChartSyncListener(volumeChart, new Chart[]{combinedChart}));  
	    
	    volumeChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				Log.e("%%%%", h.getXIndex() + "");
				combinedChart.highlightValues(new Highlight[]{h});
			}

			@Override
			public void onNothingSelected() {
				combinedChart.highlightValue(null);
			}
		});
	    
	    combinedChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				volumeChart.highlightValues(new Highlight[]{h});
			}

			@Override
			public void onNothingSelected() {
				volumeChart.highlightValue(null);
			}
		});
		
	}
	
	/**
	 * Adds the close prices from index i through j inclusive into the sum field and returns the
	 * total. Each close is a double, so the compound assignment narrows it to float. Both bounds
	 * must lie inside klineList.
	 */
	private float sumClose(Integer i, Integer j) {
    	
    	for (int k=i; k<=j; k++) {
    		sum += klineList.get(k).getClose();
    	}
    	
    	return sum;
	}
	
	/**
	 * Maximum horizontal zoom for count bars, count / 127 * 5. For 720 bars this gives about
	 * 28.35. For fewer than about 26 bars the result is below 1.
	 */
	private float toVolumeScale(float count) {

		float scale=0.0f;
		
		scale = (count/127)*5;
		
		return scale;
	}
	
	/**
	 * A null or empty list returns at once and leaves the charts showing their previous data.
	 */
	private void renderCharts(){

		if (null == klineList || klineList.isEmpty()) return;
	
				// The largest volume picks the unit of the volume axis; null beans are skipped
				// here.
				float max = 0;
				for (KlineBean klineBean : klineList) {
					if (null != klineBean) {
						max = klineBean.getVolume() > max ? klineBean.getVolume() : max;
					}
				}
				
				// Maps the unit string from VolumeValueFormatter.getUnit to a power of ten, from 3
				// up to 8. For example, "万" gives 4, so the formatter gets a divisor of 10000. A
				// unit that matches none of these keeps 1, giving a divisor of 10.
				int valueTimes = 1;
				String valueSign = VolumeValueFormatter.getUnit(max);
				if ("亿".equals(valueSign)) {
					valueTimes = 8;
				}else if("千万".equals(valueSign)) {
					valueTimes = 7;
				}else if("百万".equals(valueSign)) {
					valueTimes = 6;
				}else if("十万".equals(valueSign)) {
					valueTimes = 5;
				}else if("万".equals(valueSign)) {
					valueTimes = 4;
				}else if("千".equals(valueSign)) {
					valueTimes = 3;
				}
				
				volumeYAxis.setValueFormatter(new VolumeValueFormatter((int) Math.pow(10, valueTimes)));
				
		        ArrayList<String> xVals = new ArrayList<String>();
		        ArrayList<BarEntry> volumeYVals = new ArrayList<BarEntry>();
		        ArrayList<CandleEntry> candleVals = new ArrayList<CandleEntry>();
		        ArrayList<Entry> ma5Vals = new ArrayList<Entry>();
				ArrayList<Entry> ma10Vals = new ArrayList<Entry>();
				ArrayList<Entry> ma20Vals = new ArrayList<Entry>();
		        
		        // Each bar index i is shared by the x label, the volume bar, the candle and the MA
		        // points, which keeps the three data sets aligned on the same x positions.
		        for (int i = 0, j = 0 ; i < klineList.size(); i++) {
		        	xVals.add(klineList.get(i).getTradingDay() + "");
		        	volumeYVals.add(new BarEntry(klineList.get(i).getVolume(), i));
		        	candleVals.add(new CandleEntry(i, (float)klineList.get(i).getHigh(), (float)klineList.get(i).getLowPrice(), 
		        			 (float)klineList.get(i).getOpen(), (float)klineList.get(i).getClose()));
		        	
		        	// A moving average starts only once enough bars exist, so MA5 begins at index
		        	// 4, MA10 at 9 and MA20 at 19. For closes 10, 11, 12, 13 and 14 at indexes 0
		        	// to 4, MA5 at index 4 is 60 / 5 = 12.0, rounded half-up to 4 decimals. With
		        	// fewer than 5 bars all three lists stay empty.
		        	if (i >= 4) {
		        		// sum must be cleared before each window, or totals from the previous
		        		// window would carry over.
		        		sum = 0;
		        		ma5Vals.add(new Entry(new BigDecimal(sumClose(i-4,i)/5).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue(), i));
		        	}
		        	if (i >= 9) {
		        		sum = 0;
		        		ma10Vals.add(new Entry(new BigDecimal(sumClose(i-9,i)/10).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue(), i));
		        	}
		        	if (i >= 19) {
		        		sum = 0;
		        		ma20Vals.add(new Entry(new BigDecimal(sumClose(i-19,i)/20).setScale(4, BigDecimal.ROUND_HALF_UP).floatValue(), i));
		        	}
		        }
				
		        // The candle entries are also passed to the bar data set, and the bar colours use
		        // the same two price colours as the candles.
		        volumeDataSet = new BarDataSet(volumeYVals, "成交量", candleVals);
		        volumeDataSet.setBarSpacePercent(40);  
		        volumeDataSet.setHighlightEnabled(true); // 允许显示高亮线
		        volumeDataSet.setHighLightAlpha(255);  // 透明度
		        volumeDataSet.setHighLightColor(getResources().getColor(R.color.color_666666));
		        volumeDataSet.setDrawValues(false);
		        volumeDataSet.setColors(new int[]{  
		                getResources().getColor(R.color.price_up_red), getResources().getColor(R.color.price_down_green)  
		        });  
		          
		        BarData volumeData = new BarData(xVals, volumeDataSet);
		        volumeChart.setData(volumeData);

		        // 放大成交量
		        ViewPortHandler viewPortHandler1 = volumeChart.getViewPortHandler();
				// The zoom limit depends on the bar count. postScale(3, 1) zooms the X axis three
				// times as the starting view, so about a third of the bars are visible at first.
				viewPortHandler1.setMaximumScaleX(toVolumeScale(xVals.size()));
				viewPortHandler1.getMatrixTouch().postScale(3.0f, 1.0f);
		        
		     // KLINE
		        CandleDataSet set = new CandleDataSet(candleVals, "KLine");
		        set.setDrawHorizontalHighlightIndicator(false);//禁止绘制水平高亮线
		        set.setHighlightEnabled(true); // 允许显示高亮线  
		        volumeDataSet.setHighLightAlpha(255);//透明度 
		        set.setHighLightColor(getResources().getColor(R.color.color_666666));// 设置高亮线颜色
		        set.setValueTextSize(10f);  
		        set.setDrawValues(false);
		        set.setColors(new int[]{  
		                getResources().getColor(R.color.price_up_red), getResources().getColor(R.color.price_down_green)  
		        });  		          
		        set.setShadowWidth(1f);
		        set.setAxisDependency(YAxis.AxisDependency.LEFT);
		          
		        CandleData closeData = new CandleData(xVals, set);
		        
		        ArrayList<ILineDataSet> maValsList = new ArrayList<ILineDataSet>();
		        maValsList.add(createMaLine(5, xVals, ma5Vals));
		        maValsList.add(createMaLine(10, xVals, ma10Vals));
		        maValsList.add(createMaLine(20, xVals, ma20Vals));
		        
		        // The candles and the three MA lines share one CombinedData with the same x
		        // labels. The same LineData is also handed to the volume chart.
		        CombinedData combinedData = new CombinedData(xVals);
		        
		        LineData ma5Data = new LineData(xVals, maValsList);
		        combinedData.setData(closeData);   
		        combinedData.setData(ma5Data);
		        combinedChart.setData(combinedData);
		        volumeChart.setLineData(ma5Data);
		        
		        // 设置图像初始位置
		        combinedChart.moveViewToX(klineList.size()-1);
		        ViewPortHandler viewPortHandler = combinedChart.getViewPortHandler();
				viewPortHandler.setMaximumScaleX(toVolumeScale(xVals.size()));
				viewPortHandler.getMatrixTouch().postScale(3.0f, 1.0f);
				combinedChart.moveViewToX(klineList.size()-1);
				volumeChart.moveViewToX(klineList.size()-1);
				
				// The plot areas are aligned and the redraw is delayed 300 ms, after the new data
				// and offsets have been applied.
				syncChartOffsets();
				refreshHandler.sendEmptyMessageDelayed(0, 300);
	            }

	/**
	 * Builds one MA line on the left axis, with no circles and no value labels. Only the 5-bar
	 * line can be highlighted, using a vertical indicator only. days of 5 and 10 get their own
	 * colours, and every other value gets the ma20 colour.
	 */
	@NonNull
	private LineDataSet createMaLine(int days, ArrayList<String> xVals, ArrayList<Entry> maValsListlen) {
		LineDataSet ma5 = new LineDataSet(maValsListlen, "ma"+days);  
		if (days == 5) {
			ma5.setHighlightEnabled(true); // 允许显示高亮线
			ma5.setDrawHorizontalHighlightIndicator(false);//禁止绘制水平高亮线
	        ma5.setHighLightColor(getResources().getColor(R.color.color_666666));
		}else {
			ma5.setHighlightEnabled(false);
		}
		
		ma5.setDrawValues(false);
		if(days == 5) {
			ma5.setColor(getResources().getColor(R.color.ma5));
		}else if (days == 10) {
			ma5.setColor(getResources().getColor(R.color.ma10));
		}else {
			ma5.setColor(getResources().getColor(R.color.ma20));
		}
		ma5.setLineWidth(1f);//线宽
		ma5.setDrawCircles(false);
		ma5.setAxisDependency(YAxis.AxisDependency.LEFT);
		return ma5;
	}
	
	/**
	 * Lines the volume plot area up under the candle plot area, using whichever chart has the
	 * larger side offset. For example, with combinedLeft 40 px and volumeLeft 55 px, the candle
	 * chart gets 15 px of extra left offset (converted to dp) and both use 55. If volumeLeft were
	 * 30, the volume chart would be forced to 40.
	 */
	private void syncChartOffsets(){
		
		float combinedLeft = combinedChart.getViewPortHandler().offsetLeft();	
		float volumeLeft = volumeChart.getViewPortHandler().offsetLeft();
		float combinedRight = combinedChart.getViewPortHandler().offsetRight();	
		float volumeRight = volumeChart.getViewPortHandler().offsetRight();
		float bottom = volumeChart.getViewPortHandler().offsetBottom();

		if (!(volumeLeft < combinedLeft)){
			combinedChart.setExtraLeftOffset(Utils.convertPixelsToDp(volumeLeft - combinedLeft));
			combinedLeft = volumeLeft;
		}
		
		if (!(volumeRight < combinedRight)){
			combinedChart.setExtraRightOffset(Utils.convertPixelsToDp(volumeRight - combinedRight));
			combinedRight = volumeRight;
		}
		
		// Fixed offsets on the volume chart: the larger left and right, a top of 15 and its own
		// current bottom.
		volumeChart.setViewPortOffsets(combinedLeft, 15, combinedRight, bottom);
	}
	
	/**
	 * 请求KLine图
	 */
	private void requestKLines(String code, final String type) {
		// The query parameters are inserted in order: account uid and session, the market-prefixed
		// code, the period type and a count of 720 bars.
		LinkedHashMap<String, Object> urlMap = new LinkedHashMap<String, Object>();
        urlMap.put("uid", OpenDataServerApiConstants.ACCOUNT_UID);
        urlMap.put("session", OpenDataServerApiConstants.ACCOUNT_SESSION);
        urlMap.put("code", code);
        urlMap.put("type", type);
        urlMap.put("count", "720");

        // Every callback returns early when the fragment has no activity, and changes views only
        // inside runOnUiThread.
        HttpResponseHandler reponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String s, JsonElement obj) {
            	if (getActivity() == null) {
            		return;
            	}
            	
            	// The JSON is parsed on the callback's thread; only the results are moved to the
            	// UI thread.
            	final StockKLineModel kLineModel = obj == null ? null : GsonUtil.parseElement(obj, StockKLineModel.class);
            	
            	getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (kLineModel != null) {
							// Selects the day, week or month series that matches the type
							// requested. A type equal to none of the ChartConstant values leaves
							// klineList unchanged.
							if(ChartConstant.DAY.equals(type)){
								klineList = parseKLines(kLineModel.day);
							}else if(ChartConstant.WEEK.equals(type)){
								klineList = parseKLines(kLineModel.week);
							}else if(ChartConstant.MONTH.equals(type)){
								klineList = parseKLines(kLineModel.month);
							}
							// An empty response does not call renderCharts, so the charts keep
							// whatever they showed before.
							if (klineList != null && klineList.size() > 0) {
								renderCharts();
							}
						}
						// The progress bar is hidden whether or not any bars were parsed.
						loadProgress.setVisibility(View.GONE);
					}
				});
            }

			@Override
            public void onResponseFail(int state, String error, JsonElement obj) {
				if(getActivity() == null)
					return;
				LogTool.debug("kline", "code = " + state + ", message" + error);

            	getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadProgress.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onServerError(int code, String message) {
				if(getActivity() == null)
					return;
				LogTool.debug("kline", "code = " + code + ", message" + message);
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadProgress.setVisibility(View.GONE);
					}
				});
			}
        }; 
        
        // Synchronous mode is set before the request is handed to the client.
        reponseHandler.setUseSynchronousMode(true);//同步模式
        ServerApiClient.getInstance(AppContext.appContext).doGetAbsoluteUrl(ServerApiConstants.KJiaoYiAddressForHttp + "/opendata/price/stock/kline?", AppContext.appContext, urlMap, reponseHandler);
		// The progress bar is shown after the request call returns; each of the three callback
		// paths hides it again.
		loadProgress.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Each row is read by position: [0] trading day, [1] open, [2] high, [3] low, [4] close and
	 * [5] volume. A null or empty input gives an empty list. A row shorter than six elements
	 * throws ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
	 */
	public ArrayList<KlineBean> parseKLines(List<String[]> kLineModel) {
		ArrayList<KlineBean> klineBeans = new ArrayList<KlineBean>();
		
		if (kLineModel != null && kLineModel.size() > 0) {
			for (String[] strings : kLineModel) {
				KlineBean klineBean = new KlineBean();
				klineBean.setTradingDay(strings[0]);
				klineBean.setOpen(Double.parseDouble(strings[1]));
				klineBean.setClose(Double.parseDouble(strings[4]));
				klineBean.setHigh(Double.parseDouble(strings[2]));
				klineBean.setLow(Double.parseDouble(strings[3]));
				// Volume is parsed as a float and truncated toward zero, so "1234.7" is stored as
				// 1234.
				klineBean.setVolume((long)Float.parseFloat(strings[5]));
				
				klineBeans.add(klineBean);
			}
		}
		
		return klineBeans;
	}
	
	//=================指示器设置事件=======================
	/**
	 * 设置5日均价
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMA5Event(MA5Event event) {
		// EventBus calls this on the main thread. The label changes only while the host, cast to
		// StockInfoLandActivity, reports this fragment as current, so hidden fragments ignore the
		// event. A NaN value, meaning no average is available, is shown as "--". The MA10 and MA20
		// handlers below follow the same rules.
		if (event != null 
				&& getActivity() != null 
				&& ((StockInfoLandActivity)getActivity()).getCurrentFragment() == this) {

			if (Float.isNaN(event.value)) {
				ma5View.setText("MA5:--");
			}else {
				ma5View.setText("MA5:" + event.value);
			}

		}
	}
	
	/**
	 * 设置10日均价
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMA10Event(MA10Event event) {
		if (event != null 
				&& getActivity() != null 
				&& ((StockInfoLandActivity)getActivity()).getCurrentFragment() == this) {
			
			if (Float.isNaN(event.value)) {
				ma10View.setText("MA10:--");
			}else {
				ma10View.setText("MA10:" + event.value);
			}
			
		}
	}
	
	/**
	 * 设置20日均价
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMA20Event(MA20Event event) {
		if (event != null 
				&& getActivity() != null 
				&& ((StockInfoLandActivity)getActivity()).getCurrentFragment() == this) {
			
			if (Float.isNaN(event.value)) {
				ma20View.setText("MA20:--");
			}else {
				ma20View.setText("MA20:" + event.value);
			}
		}
	}

}
