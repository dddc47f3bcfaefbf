/*
 * Builds quote-detail rows for the index snapshot subclass: high, open, advancing count, low,
 * close and declining count from a helper, then turnover and volume, eight rows in all. The
 * advancing and declining counts come from the index bean. They fall back to "--" when that bean
 * is null or when both counts parse to zero through FloatParseUtil.parseFloat.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.util.ArrayList;

public class QuoteSnapShotAHIndexModel extends BaseQuoteSnapShotModel {


	/**
	 * Assumes basic is not null, as checked by convertViews, while index may be null.
	 */
	private void convertAHEqtyBaseView(ArrayList<QTViewModel> qtModels, int qotSource) {
		if (qotSource == 1) {
			qtModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
			qtModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));

			if (getIndex() == null) {
				qtModels.add(new QTViewModel(R.string.up_qty, "--"));
			} else if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
				qtModels.add(new QTViewModel(R.string.up_qty, "--"));
			} else {
				// Shows the raw string rather than the parsed float, so "12" stays "12".
				qtModels.add(new QTViewModel(R.string.up_qty, getIndex().raiseCount));
			}
			qtModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
			qtModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
			if (getIndex() == null) {
				qtModels.add(new QTViewModel(R.string.down_qty, "--"));
			} else if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
				qtModels.add(new QTViewModel(R.string.down_qty, "--"));
			} else {
				qtModels.add(new QTViewModel(R.string.down_qty, getIndex().fallCount));
			}
		} else {

			qtModels.add(new QTViewModel(R.string.high, FloatParseUtil.zeroToLine(getBasic().highPrice)));
			qtModels.add(new QTViewModel(R.string.open, FloatParseUtil.zeroToLine(getBasic().openPrice)));
			if (getIndex() == null) {
				qtModels.add(new QTViewModel(R.string.up_qty, "--"));
			} else if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
				qtModels.add(new QTViewModel(R.string.up_qty, "--"));
			} else {
				qtModels.add(new QTViewModel(R.string.up_qty, getIndex().raiseCount));
			}

			qtModels.add(new QTViewModel(R.string.low, FloatParseUtil.zeroToLine(getBasic().lowPrice)));
			qtModels.add(new QTViewModel(R.string.close, FloatParseUtil.zeroToLine(getBasic().lastClosePrice)));
			if (getIndex() == null) {
				qtModels.add(new QTViewModel(R.string.down_qty, "--"));
			} else if (FloatParseUtil.parseFloat(getIndex().raiseCount) == 0 && FloatParseUtil.parseFloat(getIndex().fallCount) == 0) {
				qtModels.add(new QTViewModel(R.string.down_qty, "--"));
			} else {
				qtModels.add(new QTViewModel(R.string.down_qty, getIndex().fallCount));
			}
		}

	}

	/**
	 * Appends to the caller's list without clearing it; both branches add the same rows in the
	 * same order.
	 */
	public void convertViews(ArrayList<QTViewModel> qtModels) {
		if (basic == null) {
			return;
		}

		if (basic.qotSource == 1) {
			convertAHEqtyBaseView(qtModels, 1);
			// Turnover is passed on as the received string, while volume is a long printed with +
			// "".
			qtModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
			qtModels.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));

		} else {
			convertAHEqtyBaseView(qtModels, 0);
			qtModels.add(new QTViewModel(R.string.turnover, getBasic().turnover));
			qtModels.add(new QTViewModel(R.string.volumes, getBasic().volume + ""));
		}
	}
}
