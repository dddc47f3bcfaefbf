package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.constants.MinuteKlineTypeConstants;
import com.melledex.zytx.constants.SwitchConstants;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KlineIndexBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.utils.BigDecimalUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.NumberValidationUtil;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import f2.b0_2;
import f2.x_2;
import java.util.AbstractMap;
import java.util.LinkedHashMap;

/**
 * K-line fragment: loads K-line data for the stock, updates the
 * secondary indicator panels (MAVOL, WR) and handles the indicator tab clicks.
 */
public class HSChartMineLineFragment extends Fragment implements View.OnClickListener {
    
    private Context mContext;
    private Activity mActivity;
    private String mStockFlag;
    private String mStockCode;

    private QuoteHandler mHandler;
    private LinearLayout mLlRoot;
    private MyCombinedChart mChartKline;
    
    private TextView mTvMavol;// MAVOL
    private TextView mTvMacd;// MACD
    private TextView mTvKdj;// KDJ
    private TextView mTvWr;// WR
    
    private MyCombinedChart mChartMacd;// MACD
    private MyCombinedChart mChartKdj;// KDJ
    
    private MyCombinedChart mChartMaVol;// MAVOL
    private MyCombinedChart mChartWr;// WR
    
    private View mViewMACD;// MACD指标所需要显示的View
    private View mViewKdj;// KDJ指标所需要显示的View
    
    private View mMaVol;// MAVOL指标所需要显示的View
    private View mViewWr;// WR指标所需要显示的View
    
    private TextView mTvMAVOLTitle;// MAVOL指标所需要显示的 线型标题，[MAVOL]
    private TextView mTvWRTitle;// WR指标所需要显示的 线型标题，[WR]

    private boolean mBooHasInitData = false;
    
    private boolean isKLineDataLoading = true;
    
    private String mKLineDateType;// 当前K线的时间类型
    private int mCurrentMinuteKLineCode;
    private boolean mIsSecondChartShowCountChanged;
    private String mWhichSecondChartShow;
    private boolean mBooGetNewKLineData;
    private boolean isPinkStock = false;
    
    private TextView mTvMa;
    private TextView mTvEma;
    private TextView mTvBoll;
    
    private TextView mTvMAVolFirst;
    private TextView mTvMAVolSecond;
    private TextView mTvMAVolThird;
    private TextView mTvMAVolFour;
    private TextView mTvWRIndex;
    
    private DataParse mData;
    private int increasingColor;

    /**
     * 更新副图MAVOL指标所需要显示的内容
     *
     * @param i 当前K线的索引值
     */
    private void updateSecondaryMavolIndex(int i) {
        if (mData == null) {
            return;
        }
        try {
            mTvMAVOLTitle.setText("MAVOL");

            if (mData != null) {
                // When the MA1 list is null or empty, the labels keep their previous text, but the
                // colours below are still applied.
                if (mData.getMa1DataV() != null && mData.getMa1DataV().size() > 0) {

                    // The unit suffix is appended only when the language is not English. It is
                    // added to every MAVOL label, including the 0.000 fallbacks.
                    String temporaryString = "";
                    if (!LanguageCondition.isEnglish()) {
                        temporaryString = temporaryString + getStockResources().getString(R.string.text_unit_gu);
                    }

                    try {
                        // VOL1 uses the same index as the K-line. Any failure, such as i out of
                        // range, falls back to the 0.000 label in the catch below.
                        String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + ((Entry) mData.getMa1DataV().get(i)).getVal()));

                        mTvMAVolFirst.setText("VOL1:" + intConvertStringFormatWithOutZero + temporaryString);

                    } catch (Exception e) {
                        mTvMAVolFirst.setText("VOL1:0.000"+temporaryString);
                    }

                    try {
                        if (i >= 4) {
                            // MAVOL5 values start at the fifth K-line, so K-line index i maps to
                            // MA5 index i - 4. For example, i = 4 reads the first MA5 entry, at
                            // index 0. Below index 4 the label shows 0.000.
                            String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + ((Entry) mData.getMa5DataV().get(i - 4)).getVal()));

                            mTvMAVolSecond.setText("MAVOL5:" + intConvertStringFormatWithOutZero + temporaryString);
                        } else {
                            mTvMAVolSecond.setText("MAVOL5:0.000"+temporaryString);
                        }
                    } catch (Exception e) {
                        mTvMAVolSecond.setText("MAVOL5:0.000"+temporaryString);
                    }


                    try {
                        if (i >= 9) {
                            // MAVOL10 values start at the tenth K-line, so index i maps to i - 9.
                            // For example, i = 9 reads MA10 entry 0.
                            String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + ((Entry) mData.getMa10DataV().get(i - 9)).getVal()));

                            mTvMAVolThird.setText("MAVOL10:" + intConvertStringFormatWithOutZero + temporaryString);
                        } else {
                            mTvMAVolThird.setText("MAVOL10:0.000"+temporaryString);
                        }
                    } catch (Exception e) {
                        mTvMAVolThird.setText("MAVOL10:0.000"+temporaryString);
                    }


                    try {
                        if (i >= 19) {
                            // MAVOL20 values start at the twentieth K-line, so index i maps to i -
                            // 19. For example, i = 19 reads MA20 entry 0.
                            String intConvertStringFormatWithOutZero = NumberValidationUtil.intConvertStringFormatWithOutZero(NumberValidationUtil.bigDecimalFloatValue("" + ((Entry) mData.getMa20DataV().get(i - 19)).getVal()));

                            mTvMAVolFour.setText("MAVOL20:" + intConvertStringFormatWithOutZero + temporaryString);
                        } else {
                            mTvMAVolFour.setText("MAVOL20:0.000"+temporaryString);
                        }
                    } catch (Exception e) {
                        mTvMAVolFour.setText("MAVOL20:0.000"+temporaryString);
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Colours are set after the try block, so they apply even when formatting threw.
        mTvMAVolFirst.setTextColor(increasingColor);
        mTvMAVolSecond.setTextColor(getStockResources().getColor(R.color.color_FFAF24));
        mTvMAVolThird.setTextColor(getStockResources().getColor(R.color.c_3D7EFF));
        mTvMAVolFour.setTextColor(getStockResources().getColor(R.color.color_9E66FF));
    }

    /**
     * 更新WR指标所需要显示的内容
     *
     * @param i 当前K线的索引值
     */
    private void updateSecondaryWRIndex(int i) {
        if (mData == null) {
            return;
        }
        mTvWRTitle.setText("WR(14)");
        try {
            // The WR value is read from getWrData13 at the same index as the K-line. A missing
            // entry or a parse failure shows WR:0.000.
            mTvWRIndex.setText("WR:" + BigDecimalUtil.str2BigDecimalKeepThree("" + ((Entry) mData.getWrData13().get(i)).getVal()));
        } catch (Exception e) {
            mTvWRIndex.setText("WR:0.000");
        }
        mTvWRIndex.setTextColor(getStockResources().getColor(R.color.c_3D7EFF));

    }

    /**
     * 在加载K线失败时需要调用的更新View操作
     */
    private void updateViewWhenLoadingKLineDataFailure() {
        // The loading flag is cleared before the early return, so whichSecondChartNeedShow can run
        // again after any failure.
        isKLineDataLoading = false;
        // Only a failed fresh load replaces the chart with the error view. A failed load of older
        // data keeps the chart that is already shown.
        if (!mBooGetNewKLineData) {// 加载老数据失败时，不显示失败页面
            return;
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Each view may be null, so each one is checked before it is hidden or shown.
                if (null != getLoaddingView(HSChartMineLineFragment.this)) {
                    getLoaddingView(HSChartMineLineFragment.this).setVisibility(View.GONE);
                }
                if (null != getLlRoot(HSChartMineLineFragment.this)) {
                    getLlRoot(HSChartMineLineFragment.this).setVisibility(View.GONE);
                }
                if (null != getErrorView(HSChartMineLineFragment.this)) {
                    getErrorView(HSChartMineLineFragment.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 根据用户设置选择的副图，来显示
     */
    private void whichSecondChartNeedShow() {
        if (isKLineDataLoading) {// 正在联网加载数据就不用执行该操作了
            return;
        }

        String kViceType = SharedPreferenceUtils.getString("kline_main_vice_show_type", "", AppContext.appContext);
        // The first two children of mLlRoot are kept. Everything from index 2 on is removed, so
        // the indicator panels are rebuilt from the saved setting rather than added twice.
        int childCount = mLlRoot.getChildCount();
        if (childCount > 2) {
            mLlRoot.removeViews(2, childCount - 2);
        }

        printLog("哪些副图需要显示 kViceType = " + kViceType + ", mLlRoot.getChildCount() = " + mLlRoot.getChildCount());

        if (!TextUtils.isEmpty(kViceType)) {

            // The saved JSON must give non-null first, second and third types, because equals is
            // called on each of them below.
            KlineIndexBean klineIndexBean = new Gson().fromJson(kViceType, KlineIndexBean.class);

            // Selection state is settled for all tabs first. The calls below then pass that state
            // per slot, in first, second, third order. KDJ is not driven by this setting.
            if(klineIndexBean.getFirstType().equals("MAVOL")|| klineIndexBean.getSecondType().equals("MAVOL")||
                    klineIndexBean.getThirdType().equals("MAVOL")){
                mTvMavol.setSelected(true);
            }else{
                mTvMavol.setSelected(false);
            }

            if(klineIndexBean.getFirstType().equals("MACD")|| klineIndexBean.getSecondType().equals("MACD")||
                    klineIndexBean.getThirdType().equals("MACD")){
                mTvMacd.setSelected(true);
            }else{
                mTvMacd.setSelected(false);
            }

            if(klineIndexBean.getFirstType().equals("WR")|| klineIndexBean.getSecondType().equals("WR")||
                    klineIndexBean.getThirdType().equals("WR")){
                mTvWr.setSelected(true);
            }else{
                mTvWr.setSelected(false);
            }

            if("MACD".equals(klineIndexBean.getFirstType())){
                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", mTvMacd.isSelected());
            }else if("MAVOL".equals(klineIndexBean.getFirstType())){
                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", mTvMavol.isSelected());
            }else if("WR".equals(klineIndexBean.getFirstType())){
                changeViewState( mTvWr, mViewWr, mChartWr, "WR", mTvWr.isSelected());
            }

            if("MACD".equals(klineIndexBean.getSecondType())){
                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", mTvMacd.isSelected());
            }else if("MAVOL".equals(klineIndexBean.getSecondType())){
                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", mTvMavol.isSelected());
            }else if("WR".equals(klineIndexBean.getSecondType())){
                changeViewState( mTvWr, mViewWr, mChartWr, "WR", mTvWr.isSelected());
            }

            if("MACD".equals(klineIndexBean.getThirdType())){
                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", mTvMacd.isSelected());
            }else if("MAVOL".equals(klineIndexBean.getThirdType())){
                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", mTvMavol.isSelected());
            }else if("WR".equals(klineIndexBean.getThirdType())){
                changeViewState( mTvWr, mViewWr, mChartWr, "WR", mTvWr.isSelected());
            }
        }

    }

    private int startDate;
    private int startMinute;
    /**
     * When isGetNewData is true, the request starts from the latest data and shows the loading
     * view. When it is false, the request continues from startDate and startMinute, and a failure
     * leaves the current chart in place.
     */
    public void getKLineData(boolean isGetNewData) {
        if (null == mActivity || null == mChartKline) {
            return;
        } else {
            isKLineDataLoading = true;
            mBooGetNewKLineData = isGetNewData;
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // If the network check fails, the failure path runs and no request setup
                    // happens inside this runnable.
                    if (!callShowToastWhenNoneNetwork(HSChartMineLineFragment.this, !getBooGetNewKLineData(HSChartMineLineFragment.this))) {
                        // 检查网络失败
                        callUpdateViewWhenLoadingKLineDataFailure(HSChartMineLineFragment.this);
                        return;
                    }

                    // 8 is View.GONE. The error view is only changed when it is not already gone.
                    if (null != getErrorView(HSChartMineLineFragment.this) && 8 != getErrorView(HSChartMineLineFragment.this).getVisibility()) {
                        getErrorView(HSChartMineLineFragment.this).setVisibility(View.GONE);
                    }
                    // The loading view replaces the chart only for a fresh load that is not a
                    // pull-down refresh.
                    if (getBooGetNewKLineData(HSChartMineLineFragment.this) && !getBooDropdownRefresh(HSChartMineLineFragment.this)) {
                        if (null != getLlRoot(HSChartMineLineFragment.this) && 8 != getLlRoot(HSChartMineLineFragment.this).getVisibility()) {
                            getLlRoot(HSChartMineLineFragment.this).setVisibility(View.GONE);
                        }
                        if (null != getLoaddingView(HSChartMineLineFragment.this)) {
                            if (View.VISIBLE != getLoaddingView(HSChartMineLineFragment.this).getVisibility()) {
                                getLoaddingView(HSChartMineLineFragment.this).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });

            // The stock flag and code are read once from the host activity. If the host is neither
            // activity type, they stay null and no request is sent.
            if (null == mStockFlag) {
                if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                    mStockFlag = ((HSStockInfoPortraitForWebActivity) mActivity).getStockFlag();
                } else if (mActivity instanceof HSKLineLandScapeActivity) {
                    mStockFlag = ((HSKLineLandScapeActivity) mActivity).getStockFlag();
                }
                if (StockEnum.OTC.type.equals(mStockFlag)) {
                    isPinkStock = true;
                }
            }

            if (null == mStockCode) {
                if (mActivity instanceof HSStockInfoPortraitForWebActivity) {
                    mStockCode = ((HSStockInfoPortraitForWebActivity) mActivity).getStockCode();
                } else if (mActivity instanceof HSKLineLandScapeActivity) {
                    mStockCode = ((HSKLineLandScapeActivity) mActivity).getStockCode();
                }
            }


            if (null != mStockFlag && null != mStockCode) {
                int stockFq = AppConfig.getStockFq();
                // US-only stocks without the agreement are forced to stockFq 2.
                if (stockFq != 2 && StockEnum.isUSStockOnly(mStockFlag) && !SwitchConstants.isFindAgreementForUSStock()) {
                    stockFq = 2;
                }
                String fqValue = "";

                // The mapping is stockFq 0 to "1", 1 to "2", and 2 to "0". Any other value leaves
                // fqValue empty.
                if (stockFq == 0) {
                    fqValue = "1";
                } else if (stockFq == 1) {
                    fqValue = "2";
                } else if (stockFq == 2) {
                    fqValue = "0";
                }

                AbstractMap<String, Object> paramsMap = new LinkedHashMap<>();
                paramsMap.put("marketCode", mStockFlag);
                paramsMap.put("stockCode", mStockCode);

                // OTC股票固定传不复权
                paramsMap.put("rehab", StockEnum.OTC.type.equals(mStockFlag) ? "0" : fqValue);

                // Each request asks for at most 800 bars.
                paramsMap.put("count", 800);

                // A fresh load sends no date or min and resets both stored values to 0.
                if (mBooGetNewKLineData) {//获取新数据的时候，默认传0， 旧数据才传date
                    setDateAndMinute(0,0);
                } else {
                    paramsMap.put("date", startDate);
                    paramsMap.put("min", startMinute);
                }

                // mKLineDateType must be non-null here. Day sends 2, week 3, month 4, minute sends
                // the current minute type code, and anything else falls back to 2.
                if (mKLineDateType.equals("day")) {
                    paramsMap.put("kline", 2);
                } else if (mKLineDateType.equals("week")) {
                    paramsMap.put("kline", 3);
                } else if (mKLineDateType.equals("month")) {
                    paramsMap.put("kline", 4);
                } else if (mKLineDateType.equals("minute")) {
                    mCurrentMinuteKLineCode = MinuteKlineTypeConstants.mKLineMinuteTypeCode;
                    paramsMap.put("kline", mCurrentMinuteKLineCode);
                } else {
                    paramsMap.put("kline", 2);
                }

                String jsonParams = GsonUtil.toJson(paramsMap);
                printLog("K线接口请求参数 jsonParams = " + jsonParams);
                b0_2 body = b0_2.create(x_2.g("application/json; charset=utf-8"), jsonParams);
                // This is a final copy so the anonymous handler can pass the rehab value on to the
                // JSON parsing.
                final String finalFqValue = fqValue;
                AHttpResponseHandler responseHandler = new HttpResponseHandler() {
                    @Override
                    public void onResponseSuccess(String content, JsonElement jsonElement) {
                        // The response is only parsed while the chart exists, the activity is
                        // alive and not finishing, and the fragment is attached.
                        if (getChartKline(HSChartMineLineFragment.this) != null && getActivity2(HSChartMineLineFragment.this) != null
                                && !getActivity2(HSChartMineLineFragment.this).isFinishing() && !HSChartMineLineFragment.this.isDetached()) {
                            setKlineChartDrawCount(HSChartMineLineFragment.this, 1);
                            invokeHandleKlineResponseJsonData(HSChartMineLineFragment.this, jsonElement, finalFqValue);
                        }
                    }

                    @Override
                    public void onResponseFail(int statusCode, String content, JsonElement jsonElement) {
                        // Failures are ignored once the activity is finishing or the fragment is
                        // detached.
                        if (getActivity2(HSChartMineLineFragment.this) != null && !getActivity2(HSChartMineLineFragment.this).isFinishing()
                                && !HSChartMineLineFragment.this.isDetached()) {
                            callUpdateViewWhenLoadingKLineDataFailure(HSChartMineLineFragment.this);
                        }
                    }

                    @Override
                    public void onServerError(int code, String response) {
                        if (getActivity2(HSChartMineLineFragment.this) != null && !getActivity2(HSChartMineLineFragment.this).isFinishing()
                                && !HSChartMineLineFragment.this.isDetached()) {
                            callUpdateViewWhenLoadingKLineDataFailure(HSChartMineLineFragment.this);
                        }
                    }
                };

                responseHandler.setUseSynchronousMode(true);
                ServerApiClient.getInstance(AppContext.appContext).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + "/quote-query/qot/kline",
                        mKLineDateType, body, responseHandler);

            }
        }
    }

    public Resources getStockResources() {
        return AppContext.appContext.getResources();
    }

    public void isSecondChartShowCountChanged(String newKLineWhichSecondChartShow) {
        // The flag becomes true only for a non-null value that differs from mWhichSecondChartShow.
        // A null value leaves it false.
        mIsSecondChartShowCountChanged = false;
        if (newKLineWhichSecondChartShow != null) {
            mIsSecondChartShowCountChanged = !newKLineWhichSecondChartShow.equals(mWhichSecondChartShow);
        }
        printLog("mIsSecondChartShowCountChanged = " + mIsSecondChartShowCountChanged + ", mKLineChartWhichSecondChartNeedShow = "
                + newKLineWhichSecondChartShow + ", mWhichSecondChartShow = " + mWhichSecondChartShow);
        // Panels are re-laid out only after the first data has been initialised.
        if (mIsSecondChartShowCountChanged && mBooHasInitData) {
            whichSecondChartNeedShow();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the application context is kept. The cast requires the host context to be an
        // Activity.
        this.mContext = context.getApplicationContext();
        this.mActivity = (Activity) context;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_ma://均价线MA5 MA10 MA20

                // The chart lines are set before the tab state is updated with the current
                // selection.
                setMaChart();

                changeLineState("MA", mTvMa.isSelected());
                break;
            case R.id.tv_EMA://均价线EMA5 EMA10 EMA20

                setEmaChart();

                changeLineState("EMA", mTvEma.isSelected());
                break;
            case R.id.tv_boll://均价线BOLL

                setBollChart();

                changeLineState("BOLL", mTvBoll.isSelected());
                break;
            case R.id.tv_mavol:

                // The negated selection toggles the panel. The new state is then broadcast and
                // stored under kline_mavol.
                changeViewState( mTvMavol, mMaVol, mChartMaVol, "MAVOL", !mTvMavol.isSelected());
                notifyKLineSecondChartShowCountChanged();

                if(mTvMavol.isSelected()){
                    SharedPreferenceUtils.putBoolean("kline_mavol", true, AppContext.appContext);
                }else{
                    SharedPreferenceUtils.putBoolean("kline_mavol", false, AppContext.appContext);
                }

                break;
            case R.id.tv_macd:

                // This toggles MACD, notifies the change and stores the new state under
                // kline_macd.
                changeViewState( mTvMacd, mViewMACD, mChartMacd, "MACD", !mTvMacd.isSelected());
                notifyKLineSecondChartShowCountChanged();

                if(mTvMacd.isSelected()){
                    SharedPreferenceUtils.putBoolean("kline_macd", true, AppContext.appContext);
                }else{
                    SharedPreferenceUtils.putBoolean("kline_macd", false, AppContext.appContext);
                }

                break;
            case R.id.tv_kdj:

                // A KDJ toggle is neither broadcast nor stored in preferences.
                changeViewState( mTvKdj, mViewKdj, mChartKdj, "KDJ", !mTvKdj.isSelected());
                break;
            case R.id.tv_wr:

                // This toggles WR, notifies the change and stores the new state under kline_wr.
                changeViewState( mTvWr, mViewWr, mChartWr, "WR", !mTvWr.isSelected());
                notifyKLineSecondChartShowCountChanged();

                if(mTvWr.isSelected()){
                    SharedPreferenceUtils.putBoolean("kline_wr", true, AppContext.appContext);
                }else{
                    SharedPreferenceUtils.putBoolean("kline_wr", false, AppContext.appContext);
                }

                break;
            default:
                break;
        }

        // Indicator details are refreshed after every click, including ids that match no case.
        showSecondDetails();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
