/*
 * A chart marker that shows one number, passed in through setData, as text. The decimal format is
 * fixed when the marker is built, either from the first data point's price or from a requested
 * digit count. setFormatFourPoint may switch it once to four decimals. refreshContent prints
 * volume-type markers through the volume helpers with a unit suffix, and every other type through
 * the decimal format.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.utils.MyTextUtils;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

/**
 * 自定义markview
 */
public class MyLeftMarkerView extends MarkerView {

	/**
	 * 显示的text
	 */
	private TextView markerTv;

	/**
	 * 格式化
	 */
	private DecimalFormat mFormat;

	/**
	 * 数据
	 */
    private float num;

	/**
	 * 类型
	 */
	private String mType;

	/**
	 * 数据
	 */
	private DataParse mDataParse;
	private Context mContext;
	private String mMarketCode;

	/**
	 * 成交量单位
	 */
	private String unitGu;

	/**
	 * 构造函数
	 *
	 * @param context
	 *            上下文
	 * @param layoutResource
	 *            布局id
	 */
	public MyLeftMarkerView(Context context, int layoutResource, String type, DataParse dataParse, String marketCode) {
		super(context, layoutResource);

		mType=type;
		mDataParse=dataParse;
		mContext = context;
		mMarketCode = marketCode;
		if(LanguageCondition.isEnglish()){
			unitGu = "";
		}else{
			unitGu = getResources().getString(R.string.text_unit_gu);
		}
		// Decimals follow the first point's cjprice: 0.05 gives four places, 0.5 gives three, and
		// 12.3 or missing data gives two.
		if (mDataParse == null || mDataParse.getDatas() == null || mDataParse.getDatas().isEmpty() || mDataParse.getDatas().get(0) == null) {
			mFormat = new DecimalFormat("#0.00");
		}else{
			float price = mDataParse.getDatas().get(0).cjprice;
			if(price < 0.1){
				mFormat = new DecimalFormat("#0.0000");
			}else if(price < 1){
				mFormat = new DecimalFormat("#0.000");
			}else{
				mFormat = new DecimalFormat("#0.00");
			}
		}
		markerTv = (TextView) findViewById(R.id.marker_tv);
		markerTv.setTextSize(10);
	}

	/**
	 * Only keepPoint values of 2 and 3 set a format here.
	 */
	public MyLeftMarkerView(Context context, int layoutResource, int keepPoint) {
		super(context, layoutResource);
		LogTool.info("xqw456","keepPoint="+keepPoint);
		if (keepPoint == 2){
			mFormat = new DecimalFormat("#0.00");
		}else if (keepPoint == 3){
			mFormat = new DecimalFormat("#0.000");
		}
		markerTv = (TextView) findViewById(R.id.marker_tv);
		markerTv.setTextSize(10);
	}

	public MyLeftMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		if (mDataParse == null || mDataParse.getDatas() == null || mDataParse.getDatas().isEmpty() || mDataParse.getDatas().get(0) == null) {
			mFormat = new DecimalFormat("#0.00");
		}else{
			float price = mDataParse.getDatas().get(0).cjprice;
			if(price < 0.1){
				mFormat = new DecimalFormat("#0.0000");
			}else if(price < 1){
				mFormat = new DecimalFormat("#0.000");
			}else{
				mFormat = new DecimalFormat("#0.00");
			}
		}
		markerTv = (TextView) findViewById(R.id.marker_tv);
		markerTv.setTextSize(10);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// A null or empty type is printed the same way as any type other than "mavol".
		if (!TextUtils.isEmpty(mType)) {
			switch (mType) {
				// 成交量
				case "mavol":
					// The value comes from the last setData call, not from the entry e, so setData
					// must run before each refresh.
					String volString = NumberValidationUtil.intConvertStringFormat(num);
					// 不含中文单位时按数值格式化
					if (!MyTextUtils.isContainChinese(volString)) {
						volString = NumberValidationUtil.formatDecimal3(Float.valueOf(volString));
					}
					// unitGu is empty under English, so English volume text has no suffix.
					markerTv.setText(volString + unitGu);
					markerTv.invalidate();
					break;
				default:
					markerTv.setText(mFormat.format(num));
					markerTv.invalidate();
					break;
			}
		}else {
			markerTv.setText(mFormat.format(num));
			markerTv.invalidate();
		}
	}

	public void setData(float num) {
		this.num = num;
	}

	@Override
	public int getXOffset(float xPos) {
		return 0;
	}

	@Override
	public int getYOffset(float yPos) {
		return 0;
	}

	/**
	 * Guards setFormatFourPoint so that only its first successful parse can change the format.
	 */
	private boolean hasSetFormatFourPoint = false;
	public void setFormatFourPoint(String num){
		if(!hasSetFormatFourPoint){
			try {
				// A string that cannot be parsed is ignored and leaves the flag false, so a later
				// call can still set the format. A value of 1 or above sets the flag without
				// changing the format.
				Float f = Float.parseFloat(num);
				if(f < 1){
					mFormat = new DecimalFormat("#0.0000");
				}
				hasSetFormatFourPoint = true;
			}catch (Exception e){
			}
		}

	}
}
