/*
 * Builds quote-detail rows for this snapshot subclass from the inherited basic bean. convertViews
 * checks that basic is not null, lets convertAHEqtyBaseView append six price and volume rows, and
 * then appends twenty-one more, twenty-seven in all. Several rows carry a fixed "--" value instead
 * of a field. The 52-week high, the 52-week low and the average price pass through
 * FloatParseUtil.zeroToLine. basic and getBasic() name the same inherited field, so mixing the two
 * reads the same data.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteBaseSnapShotHKStockModel extends BaseQuoteSnapShotModel {

	/**
	 * Assumes basic is not null, which convertViews checks first. Appends high, open, volume, low,
	 * lastClosePrice under the close title, and turnover; both qotSource branches add identical
	 * rows.
	 */
	private void convertAHEqtyBaseView(ArrayList<QTViewModel> qtModels, int qotSource) {
		if (qotSource == 1) {
			qtModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
			qtModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
			qtModels.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
			qtModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
			qtModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
			qtModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
		} else {
			qtModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
			qtModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
			qtModels.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
			qtModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
			qtModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
			qtModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
		}

	}

	/**
	 * Appends without clearing, so two calls on one list double the rows. The appends fall into
	 * nine groups of three, so adding or removing a row shifts the position of every later row.
	 */
	public void convertViews(ArrayList<QTViewModel> qtModels) {
		if (basic == null) {
			return;
		}

		if (basic.qotSource == 1) {
			convertAHEqtyBaseView(qtModels, 1);
			// These six rows, like the later ttm and pbrate rows, hold the fixed "--" text; no
			// field of this model feeds them, equity included.
			qtModels.add(new QTViewModel(R.string.text_total_market_cap, "--"));
			qtModels.add(new QTViewModel(R.string.text_hk_outstanding_marketval, "--"));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate, "--"));
			qtModels.add(new QTViewModel(R.string.text_total_equity, "--"));
			qtModels.add(new QTViewModel(R.string.text_hk_simple_equity, "--"));
			qtModels.add(new QTViewModel(R.string.text_static_ttm_pe_rate, "--"));

			// The 52-week low comes before the 52-week high here, and each is followed by two
			// fixed "--" rows.
			qtModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate1, "--"));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate2, "--"));

			qtModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate3, "--"));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate4, "--"));

			qtModels.add(new QTViewModel(R.string.amplitude, basic.amplitude));
			qtModels.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));

			qtModels.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));

			qtModels.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
			qtModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
			qtModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));

			qtModels.add(new QTViewModel(R.string.turnover_rate, getBasic().turnoverRate));

			qtModels.add(new QTViewModel(R.string.text_pbrate, "--"));
			// lotSize + "" shows an unset lot size as "0", not "--".
			qtModels.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
		} else {
			// Reached for any qotSource other than 1, such as 0 or 2, and passes 0 on to the
			// helper.
			convertAHEqtyBaseView(qtModels, 0);
			qtModels.add(new QTViewModel(R.string.text_total_market_cap, "--"));
			qtModels.add(new QTViewModel(R.string.text_hk_outstanding_marketval, "--"));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate, "--"));
			qtModels.add(new QTViewModel(R.string.text_total_equity, "--"));
			qtModels.add(new QTViewModel(R.string.text_hk_simple_equity, "--"));
			qtModels.add(new QTViewModel(R.string.text_static_ttm_pe_rate, "--"));

			qtModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate1, "--"));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate2, "--"));

			qtModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate3, "--"));
			qtModels.add(new QTViewModel(R.string.text_ttm_pe_rate4, "--"));

			qtModels.add(new QTViewModel(R.string.amplitude, basic.amplitude));
			qtModels.add(new QTViewModel(R.string.text_avgprice, FloatParseUtil.zeroToLine(basic.avgPrice)));

			qtModels.add(new QTViewModel(R.string.text_stock_wb, getBasic().bidAskRatio));

			qtModels.add(new QTViewModel(R.string.text_stock_lb, getBasic().volumeRatio));
			qtModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
			qtModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));

			qtModels.add(new QTViewModel(R.string.turnover_rate, getBasic().turnoverRate));

			qtModels.add(new QTViewModel(R.string.text_pbrate, "--"));
			qtModels.add(new QTViewModel(R.string.average_shares, getBasic().lotSize + ""));
		}

	}


}
