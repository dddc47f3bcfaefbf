/*
 * Builds quote-detail rows for the fund snapshot subclass. After checking that basic is not null,
 * a helper appends six price and volume rows and convertViews appends eight more, fourteen rows in
 * all. Unlike baseConvertViews, it adds no 52-week, turnover-rate or amplitude rows.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotAHFundModel extends BaseQuoteSnapShotModel {



	/**
	 * Reads basic directly and relies on convertViews having returned early when basic is null.
	 * Volume is printed with + "", so 5000 becomes "5000".
	 */
	private void convertAHEqtyBaseView(ArrayList<QTViewModel> qtModels, int qotSource) {
		if (qotSource == 1) {
			qtModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(basic.highPrice)));
			qtModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(basic.openPrice)));
			qtModels.add(new QTViewModel(R.string.volumes, basic.volume + ""));
			qtModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(basic.lowPrice)));
			qtModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(basic.lastClosePrice)));
			qtModels.add(new QTViewModel(R.string.turnover, basic.turnover));
		} else {
			qtModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(basic.highPrice)));
			qtModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(basic.openPrice)));
			qtModels.add(new QTViewModel(R.string.volumes, basic.volume + ""));
			qtModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(basic.lowPrice)));
			qtModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(basic.lastClosePrice)));
			qtModels.add(new QTViewModel(R.string.turnover, basic.turnover));
		}

	}

	/**
	 * Appends without clearing, so repeated calls on one list duplicate rows; both qotSource
	 * branches add the same rows in the same order.
	 */
	public void convertViews(ArrayList<QTViewModel> qtModels) {
		if (basic == null) {
			return;
		}

		if (basic.qotSource == 1) {
			convertAHEqtyBaseView(qtModels, 1);
			qtModels.add(new QTViewModel(R.string.text_stock_wb, basic.bidAskRatio));
			qtModels.add(new QTViewModel(R.string.text_stock_lb, basic.volumeRatio));
			qtModels.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(basic.avgPrice)));
			qtModels.add(new QTViewModel(R.string.text_up_px, basic.upPx));
			qtModels.add(new QTViewModel(R.string.text_down_px, basic.downPx));
			qtModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
			qtModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
			// lotSize is an int, so an unset value appears as "0".
			qtModels.add(new QTViewModel(R.string.average_shares, basic.lotSize + ""));

		} else {
			convertAHEqtyBaseView(qtModels, 0);
			qtModels.add(new QTViewModel(R.string.text_stock_wb, basic.bidAskRatio));
			qtModels.add(new QTViewModel(R.string.text_stock_lb, basic.volumeRatio));
			qtModels.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(basic.avgPrice)));
			qtModels.add(new QTViewModel(R.string.text_up_px, basic.upPx));
			qtModels.add(new QTViewModel(R.string.text_down_px, basic.downPx));
			qtModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
			qtModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
			qtModels.add(new QTViewModel(R.string.average_shares, basic.lotSize + ""));
		}

	}
}
