/*
 * Carries one security's quote snapshot as nested serializable beans: basic trading figures,
 * equity figures, index advance and decline counts, and warrant terms, with most values kept as
 * strings. baseConvertViews turns the basic bean into titled display rows and reads nothing else.
 * The subclasses shown here add their own convertViews, which read the same basic field, directly
 * or through getBasic(). Every nested class implements Serializable, so the whole object graph can
 * be written with Java serialization. If basic is null, every converter returns before adding a
 * row.
 */
package com.melledex.zytx.module.stock.model;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.FloatParseUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 基础顶部Model
 */
public class BaseQuoteSnapShotModel implements Serializable {

	public String stockName;
	/**
	 * May be null; each convert method checks it first and returns without adding rows when it is.
	 */
	public BasicBean basic;
	public EquityBean equity;
	/**
	 * Of the code shown, only the index subclass reads this; when it is null, that subclass shows
	 * "--" for the up and down count rows.
	 */
	public IndexBean index;
	public WarrantBean warrant;

	public static class EquityBean implements Serializable {
		public long issuedShares;
		public String issuedMarketVal;
		public long outstandingShares;
		public String outstandingMarketVal;
		public String netAsset;
		public String netProfit;
		public String earningsPershare;
		public String peRate;
		public String pbRate;
		public String eyRate;
		public String netAssetPershare;
		public String dividendTtm;
		public String dividendRatioTtm;
		public String dividendLfy;
		public String dividendLfyRatio;
		public String ttmPeRate;
		public String staticPeRate;
	}

	public static class IndexBean implements Serializable {
		public String raiseCount;
		public String equalCount;
		public String fallCount;
	}

	public static class WarrantBean implements Serializable {

		public long warrantType;
		public String issuerCode;
		public int inLinePriceStatus;
		public String leverage;
		public String ipop;
		public String breakEvenPoint;
		public String conversionPrice;
		public String strikePrice;
		public String maturityTime;
		public String streetVolume;
		public String issueVolume;
		public String streetRate;
		public String delta;
		public String impliedVolatility;
		public String premium;
		public String conversionRate;
		public String priceRecoveryRatio;

		public int maturityTimestamp;
		public String endTradeTime;
		public int endTradeTimestamp;
		/**
		 * Declared as Object, so serializing a snapshot needs whatever is stored here to be
		 * Serializable too, or Java serialization throws NotSerializableException.
		 */
		public Object owner;
		public String recoveryPrice;
		public String lowerStrikePrice;
		public String upperStrikePrice;
	}

	public static class BasicBean implements Serializable {

		public SecurityBean security;
		public String name;
		public int secondType;
		public String listTime;
		public String listTimestamp;
		public int type;
		public int isHST;
		public boolean suspend;
		public int tradeSection;
		public int secStatus;
		public boolean delayTag;
		public boolean delay;
		public String lastClosePrice;
		public String highPrice;
		public String lowPrice;
		public String updateTime;
		public String updateTimestamp;
		public String openPrice;
		public String curPrice;
		public String turnoverRate;
		public String volumeRatio;
		public String bidAskRatio;
		public String avgPrice;
		public String priceSpread;

		public boolean isContainWarrant;
		public String mortgageRatio;
		/**
		 * Converters print this long with + "", so 1250000 becomes "1250000".
		 */
		public long volume;

		public String highestHistoryPrice;

		public String lowestHistoryPrice;

		public String askPrice;
		public String bidPrice;
		public int askVol;
		public int bidVol;
		/**
		 * Picks the branch in each convert method: 1 takes the first branch, and every other
		 * value, 0 included, takes the else branch.
		 */
		public int qotSource;

		public AfterMarketBean afterMarket;

		public PreMarketBean preMarket;

		public String amountIn;
		public String amountOut;
		public String upPx;
		public String downPx;
		public String turnover;
		public String changeRate;
		public String amplitude;
		public String highest52WeeksPrice;
		public String lowest52WeeksPrice;
		public String change;
		/**
		 * Shown in the average_shares row through lotSize + "", so an unset value appears as "0"
		 * rather than "--".
		 */
		public int lotSize;
		public String exchange;
		public boolean enableMargin;
		public String currency;

		public AfterMarketBean getAfterMarket() {
			return afterMarket;
		}

		public SecurityBean getSecurity() {
			return security;
		}

		public static class AfterMarketBean implements Serializable {

			public String price;
			public String highPrice;
			public String lowPrice;
			public int volume;
			public String turnover;
			public String changeRate;
			public String changeVal;
			public String amplitude;
		}

		public static class PreMarketBean implements Serializable {

			public String price;
			public String highPrice;
			public String lowPrice;
			public int volume;
			public String turnover;
			public String changeRate;
			public String changeVal;
			public String amplitude;
		}

		public static class SecurityBean implements Serializable {

			public String market;
			public String code;
			public String originMarket;
		}
	}

	public BasicBean getBasic() {
		return basic;
	}

	public EquityBean getEquity() {
		return equity;
	}

	public IndexBean getIndex() {
		return index;
	}

	public WarrantBean getWarrant() {
		return warrant;
	}

	/**
	 * Only setter among the top-level beans; basic, equity and index have getters alone, besides
	 * their public fields.
	 */
	public void setWarrant(WarrantBean warrant) {
		this.warrant = warrant;
	}


	/**
	 * Appends twelve rows to the caller's list without clearing it, so calling it twice on one
	 * list repeats every row. The 52-week high, 52-week low and average price pass through
	 * FloatParseUtil.zeroToLine; the other strings are passed on as they are and may be null.
	 */
	public void baseConvertViews(ArrayList<QTViewModel> qtModels) {
		if (basic == null) {
			return;
		}
		// Both branches append the same twelve rows in the same order, so a change meant for one
		// quote source belongs only in its own branch.
		if (basic.qotSource == 1) {
			qtModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
			qtModels.add(new QTViewModel(R.string.text_stock_wb, basic.bidAskRatio));
			qtModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
			qtModels.add(new QTViewModel(R.string.turnover_rate, basic.turnoverRate));
			qtModels.add(new QTViewModel(R.string.text_stock_lb, basic.volumeRatio));
			qtModels.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(basic.avgPrice)));
			qtModels.add(new QTViewModel(R.string.text_up_px, basic.upPx));
			qtModels.add(new QTViewModel(R.string.text_down_px, basic.downPx));
			qtModels.add(new QTViewModel(R.string.amplitude, basic.amplitude));
			qtModels.add(new QTViewModel(R.string.average_shares, basic.lotSize + ""));
		} else {
			qtModels.add(new QTViewModel(R.string.h52, FloatParseUtil.zeroToLine(basic.highest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.l52, FloatParseUtil.zeroToLine(basic.lowest52WeeksPrice)));
			qtModels.add(new QTViewModel(R.string.text_amount_in, basic.amountIn));
			qtModels.add(new QTViewModel(R.string.text_stock_wb, basic.bidAskRatio));
			qtModels.add(new QTViewModel(R.string.text_amount_out, basic.amountOut));
			qtModels.add(new QTViewModel(R.string.turnover_rate, basic.turnoverRate));
			qtModels.add(new QTViewModel(R.string.text_stock_lb, basic.volumeRatio));
			qtModels.add(new QTViewModel(R.string.jj, FloatParseUtil.zeroToLine(basic.avgPrice)));
			qtModels.add(new QTViewModel(R.string.text_up_px, basic.upPx));
			qtModels.add(new QTViewModel(R.string.text_down_px, basic.downPx));
			qtModels.add(new QTViewModel(R.string.amplitude, basic.amplitude));
			qtModels.add(new QTViewModel(R.string.average_shares, basic.lotSize + ""));
		}
	}


}
