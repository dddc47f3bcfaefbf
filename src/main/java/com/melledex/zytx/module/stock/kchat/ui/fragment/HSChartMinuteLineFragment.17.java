package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import com.melledex.quote.pb.QotCommon;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.context.QuoteTradeStateEnum;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.stock.StockInfoItemWindowMinuteEvent;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.ui.NewIndexFragment;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.kchat.mychart.MyYAxis;
import com.melledex.zytx.module.stock.model.S2CDeepOrderBookModel;
import com.melledex.zytx.module.stock.model.S2COrderBookModel;
import com.melledex.zytx.utils.DateUtil;
import com.melledex.zytx.utils.MathConvertUtils;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.melledex.zytx.websocket.event.WebsocketOnOpenEvent;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener,
        WebSocketStockInfoDataCallback {

	private LinearLayout mLlRoot;
	private MyCombinedChartX mChartPrice;
	private MyCombinedChartX mChartVolume;
	private MyCombinedChartX mChartRsi;
	private MyCombinedChartX mChartMacd;
	//KDJ
	private MyCombinedChartX mChartKdj;
	private CmbiStockLoaddingView loadding_view;

	private ArrayList<MinutesBean> mMinutesBeanList;
	private String sStockFlag;
	private String sKCode;
	private String mStockName;
	private String mStockType;

	//昨收
	private String zs;
	private TextView mTvVolFirst;
	private NestedScrollView mNetScrollview;

	private int priceUpColor ;
	private int priceDownColor ;

	//RSI
	private View mViewRsi;
	//Macd
	private View mViewMacd;
	private View mViewDividerTrading;
	private TextView mTvTradingItemized;
	private StockInfoItemWindowMinuteEvent mEvent;
	private float mMaxPercent;
	private float mMinPercent;
	private View mViewVol;
	private boolean mDelay;
	private int highLightIndex;
	private boolean isScienceBoard;
	private boolean isDarkMarket;
	private boolean isUSStock = false;
	private boolean isPinkStock = false;
	private boolean isHKStock = false;
	private boolean is5DayTimeShare;
	protected MyYAxis axisLeftPrice,axisRightPrice;
	private int mParentHeight;
	private int mAboveIndexHeight;
	private boolean mIsLandScape = false;
	private View tradingTipsView;
	private View commonErrorLayout;
	private boolean isGestureDownTrue = false;
	private boolean isGettingTickData = false;
	private int mTimingDatasIndex = 0;

	private Handler mHandler;

	private boolean isBStock = false;
	private boolean isHSETF = false;
	private boolean isUpdateFullDataNow = false;
	private boolean isReceiveServerData = false;
	private int qotSource = 0;
	private int currUSSecStatus =-1;
	private boolean isUSTimeShareAutoChange = false;


	@Override
	public void updateFiveGrades(S2COrderBookModel s2COrderBookModel) {

	}

	/**
	 * 更新成交明细
	 * @param ticks
	 */
	@Override
	public void updateStockTradingItemizedData(List<QotCommon.Tick> ticks, String stockCode, String stockType, boolean isPush, int timeShareType) {

		// Ticks are only handled for the one-day view; in the five-day view every call is ignored.
		if(!is5DayTimeShare){
			// While a full tick fetch is pending, pushed ticks are dropped so they cannot
			// interleave with the full list that is about to arrive.
			if(isGettingTickData && isPush){
				return;
			}

			// Any call that gets this far clears the pending flag, even if the ticks are then
			// discarded below.
			isGettingTickData = false;

			// Ticks are parsed only while the trading-itemized tab is selected.
			if(mTvTradingItemized == null
					|| !mTvTradingItemized.isSelected()) {
				return;
			}

			//单独处理美股成交明细数据
			if(isUSStock && isPush){
				// Landscape accepts only pushes of time-share type 2. Portrait maps the saved type
				// 0, 1 or 2 to push type 1, 2 or 3. Any other saved type lets every push through.
				if(mIsLandScape) {
					if(timeShareType!= 2) {
						return;
					}
				} else {
					int typeValue = AppConfig.getUSTimeShareType();
					if(typeValue == 0
							&&timeShareType!=1) {
						return;
					}
					if(typeValue == 1
							&&timeShareType!=2) {
						return;
					}
					if(typeValue == 2
							&&timeShareType!=3) {
						return;
					}
				}
			}

			parseTradingItemizedData(ticks,isPush);
		}
	}

	@Override
	public void updateDeepOrderBook(S2CDeepOrderBookModel s2CDeepOrderBookModel) {

	}

	@Override
	protected String getPageAttributes() {
		return null;
	}

	@Override
	public String getPageCode() {
		return null;
	}

	public void hideEmptyLayout() {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void webSocketOnOpenEvent(WebsocketOnOpenEvent event){
		if(axisLeftPrice!=null) {
			// Locks both price axes' max and min for five seconds after reconnecting, so the
			// refetched data does not rescale them mid-load.
			axisLeftPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000L;
			axisRightPrice.lockMaxAndMinValueStartTime = System.currentTimeMillis() + 5000L;
		}
		if(is5DayTimeShare){
			WebSocketDataHandler.getInstance().get5DayTimeShare(sStockFlag,sKCode);
		} else {
			getOneDayTimeShare(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setKminuteInfo(StockInfoItemWindowMinuteEvent event) {
		String stockMarketAndCode = event.stockMarketAndCode;
		// A null market code matches every stock; otherwise it must equal flag plus code.
		if (stockMarketAndCode == null || stockMarketAndCode.equals(sStockFlag+sKCode)) {
			if(event.minuteIsVisible || mIsLandScape || isPinkStock || is5DayTimeShare //全屏、粉单或五日分时
					|| !isUSStock || (AppConfig.getUSTimeShareType() != 0 && AppConfig.getUSTimeShareType() != 2) //非美股或分时类型无需切换
					|| isUSTimeShareAutoChange //已自动切换过
					|| currUSSecStatus!= QuoteTradeStateEnum.QotTradeState_TRADING.code && !NewIndexFragment.isUSTime //非交易时间
					|| mActivity==null || ! (mActivity instanceof HSStockInfoPortraitForWebActivity ) || !((HSStockInfoPortraitForWebActivity) mActivity).isCurrActivityActive
			){
				// IGNORE
				return;
			}

			// The flag is set before refetching, so the automatic switch to time-share type 1
			// happens at most once per fragment.
			isUSTimeShareAutoChange = true;
			AppConfig.setUSTimeShareType(1);
			((HSStockInfoPortraitForWebActivity) mActivity).setUSStockTimeShareType();
			getOneDayTimeShare(true);
			return;
		}

	}

	/**
	 * x 轴下方时间点算法
	 */
	public static String CalTimePoint(String timestring)
	{
		int time = 0;
		int remain =0;
		// The input must parse as an int, or a NumberFormatException is thrown.
		time = Integer.parseInt(timestring) / 10000;
		remain = Integer.parseInt(timestring) / 100;
		String temp = remain+"";
		if(remain<10){
			temp = "0" + temp;
		}
		return time+":"+temp;
	}

	public static String CalTimePoint(String timestring,int count)
	{
		int time = 0;
		int remain =0;
		int diff= 0;
		int diffR = 0;
		time = Integer.parseInt(timestring) / 10000;
		remain = Integer.parseInt(timestring) / 100;
		// Count is in minutes, split into hours and minutes, so 90 adds 1 hour and 30 minutes.
		diff = count / 60;
		diffR = count % 60;

		time = time + diff;
		remain = remain + diffR;
		// Only one carry is applied, when the minutes reach 60 or more.
		if(remain>=60){
			time = time + 1;
			remain = remain - 60;
		}
		String temp = remain+"";
		if(remain<10){
			temp = "0" + temp;
		}
		return time+":"+temp;
	}

	private boolean isSiestaTime(String toqMarket, String toqSubMarket) {
		// Dark-market quotes never count as a break.
		if (isDarkMarket) {
			return false;
		}
		// The quote time becomes an HHmm integer; 11:45:00 gives 1145.
		String timeAll = DateUtil.formatTime(toqMarket,"yyyy-MM-dd HH:mm:ss","HHmm");
		int hour = MathConvertUtils.string2Int(timeAll);
		if(StockEnum.SH.type.equalsIgnoreCase(toqSubMarket) ||
				StockEnum.SZ.type.equalsIgnoreCase(toqSubMarket)) {
			if(
					(hour >=1130 && hour <=1300)||
							(!isScienceBoard && hour>=1500) ||
							(isScienceBoard && hour >=1530)
					) {
				// A-share and HK breaks count only once minute data exists. The US and OTC checks
				// below return true without that condition.
				if(mMinutesBeanList != null) {
					return true;
				}
			}
		}
		if(StockEnum.HK.type.equalsIgnoreCase(toqSubMarket)) {
			if(
					(hour >=1200 && hour <=1300)||
							(hour >=1600)
					) {
				if(mMinutesBeanList != null) {
					return true;
				}
			}
		}
		if(StockEnum.US.type.equalsIgnoreCase(toqSubMarket)){
			int typeValue = AppConfig.getUSTimeShareType();
			// Saved type 0 is checked against the window from 04:00 to 09:30. Saved type 2 is
			// checked against the window from 16:00 to 20:00.
			if (typeValue == 0 && !mIsLandScape && !isPinkStock && !is5DayTimeShare){
				if(isPinkStock) {
					if(hour <= 800 || hour >= 930){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}else {
					if(hour <= 400 || hour >= 930){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}
				return false;
			}

			if(typeValue == 2  && !mIsLandScape && !isPinkStock && !is5DayTimeShare){
				if(isPinkStock) {
					if(hour <= 1600 || hour >= 1800){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}else {
					if(hour <= 1600 || hour >= 2000){//盘前结束到盘中开始，盘后结束到无数据
						return true;
					}
				}
				return false;
			}

			// The other US cases use regular hours, with both 09:30 and 16:00 counted as outside.
			if(	hour <= 930 || hour >= 1600 ) {
				return true;
			}
		}
		if(StockEnum.OTC.type.equalsIgnoreCase(toqSubMarket)){
			if(	hour <= 930 || hour >= 1600 ) {
				return true;
			}
		}

		return false;
	}

	private float culcMaxscale(float vol_ten_thousand_max) {
		// For example, 254 gives 254 / 127 * 5 = 10.
		return vol_ten_thousand_max / 127 * 5;
	}



}
