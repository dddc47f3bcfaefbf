package com.melledex.zytx.module.stock.kchat.ui.fragment;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.stock.helper.StockHelper;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.MinutesBean;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChartX;
import com.melledex.zytx.module.stock.model.BaseQuoteSnapShotModel;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.websocket.WebSocketDataHandler;
import com.melledex.zytx.websocket.WebSocketStockInfoDataCallback;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import java.text.DecimalFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Minute-line (time-share) chart screen: a price chart stacked over volume, KDJ, MACD and RSI
 * index charts, also fed by stock updates from the web socket.
 */
public class HSChartMinuteLineFragment extends ModuleFragment implements View.OnClickListener
        , WebSocketStockInfoDataCallback
{
    /**
     * Stays -1 until a snapshot response in getPreOrAftTimeShare sets it.
     */
    public int tradeSection = -1;

    private String lastClosePrice;
    private LinearLayout mLlRoot;
    private MyCombinedChartX mChartPrice;
    private MyCombinedChartX mChartVolume;
    private MyCombinedChartX mChartKdj;
    private MyCombinedChartX mChartMacd;
    private MyCombinedChartX mChartRsi;
    private ArrayList<MinutesBean> mMinutesBeanList;
    protected DataParse mData;

    private boolean mIsLandScape = false;
    /**
     * Null means the reference price is still unknown, so getPreOrAftTimeShare fetches a snapshot
     * first. Once set, later calls skip the snapshot and go straight to the socket.
     */
    private String zs;

    /**
     * Added once for every chart boundary crossed when a touch Y is moved from one stacked chart
     * into another.
     */
    private int mAboveIndexHeight;
    private String sKCode;
    private String sStockFlag;

    private boolean booHasPermissionShowTradingItemizedRecyclerView = false;

    /**
     * The four charts are appended, and the position in the list picks the handler: 0 volume, 1
     * KDJ, 2 MACD, 3 RSI. Pass an empty list, or every index shifts. A chart that matches none of
     * the four does nothing.
     */
    private void changeDetailedIndex(MyCombinedChartX chartXTab, List<MyCombinedChartX> clear, int position)
    {
        clear.add(mChartVolume);
        clear.add(mChartKdj);
        clear.add(mChartMacd);
        clear.add(mChartRsi);
        for (int i = 0; i < clear.size(); i++)
        {
            if (chartXTab == clear.get(i))
            {
                switch (i)
                {
                    case 0:
                        //成交量下---mavol---价格
                        updateSecondaryMavolIndex(position);
                        break;
                    case 1:
                        //KDJ---价格
                        updateSecondaryKDJIndex(position);
                        break;
                    case 2:
                        //macd---价格
                        updateSecondaryMacdIndex(position);
                        break;
                    case 3:
                        updateSecondaryRsindex(position);
                        break;
                }

            }
        }
    }


    /**
     * Turns a 3- or 4-digit time into clock form: "930" gives "9:30" and "1530" gives "15:30".
     * Null, empty or any other length gives "".
     */
    private String getFomatString(String tran)
    {
        String killTime = "";
        if (!TextUtils.isEmpty(tran))
        {
            if (tran.length() == 3)
            {
                killTime = tran.substring(0, 1) + ":" + tran.substring(1, 3);
            }
            else if (tran.length() == 4)
            {
                killTime = tran.substring(0, 2) + ":" + tran.substring(2, 4);
            }
        }
        return killTime;
    }

    /**
     * 加法：按上方图表高度累加后高亮最后一个图表
     */
    private void changeAccumulateHighValue(MyCombinedChartX[] clearChartAll, Highlight tchart)
    {
        if (clearChartAll == null)
        {
            return;
        }
        LogTool.debug("High", "数组的长度" + clearChartAll.length);
        switch (clearChartAll.length)
        {
            case 1:
                MyCombinedChartX amavolChart = clearChartAll[0] == null ? null : clearChartAll[0];
                // The copy keeps the x index, value and data indices; only the touch Y is changed.
                Highlight mavolHighlight = new Highlight(tchart.getXIndex(), tchart.getValue(), tchart.getDataIndex(), tchart.getDataSetIndex());
                float mavolValue = tchart.getTouchY() + amavolChart.getHeight() + mAboveIndexHeight;
                Highlight aaaaaa = amavolChart.getHighlightByTouchPoint(tchart.getXIndex(), mavolValue);
                mavolHighlight.setTouchY(mavolValue);
                // No entry at the moved point, so the value readout falls back to 0.
                if (aaaaaa == null)
                {
                    mavolHighlight.setTouchYValue(0f);
                }
                else
                {
                    mavolHighlight.setTouchYValue(aaaaaa.getTouchYValue());
                }
                amavolChart.highlightValues(new Highlight[]{mavolHighlight});
                break;
            case 2:
                MyCombinedChartX afiveChart = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX afiveDayChart = clearChartAll[1] == null ? null : clearChartAll[1];
                Highlight kdjHighlight = new Highlight(tchart.getXIndex(), tchart.getValue(), tchart.getDataIndex(), tchart.getDataSetIndex());
                float kdjValue = tchart.getTouchY() + afiveChart.getHeight() + afiveDayChart.getHeight() + mAboveIndexHeight * 2;
                Highlight aaaaaa2 = afiveDayChart.getHighlightByTouchPoint(tchart.getXIndex(), kdjValue);
                kdjHighlight.setTouchY(kdjValue);
                if (aaaaaa2 == null)
                {
                    kdjHighlight.setTouchYValue(0f);
                }
                else
                {
                    kdjHighlight.setTouchYValue(aaaaaa2.getTouchYValue());
                }
                afiveDayChart.highlightValues(new Highlight[]{kdjHighlight});
                break;
            case 3:
                MyCombinedChartX asixChart = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX afiveDayChart2 = clearChartAll[1] == null ? null : clearChartAll[1];
                MyCombinedChartX afiveDayMacdChart = clearChartAll[2] == null ? null : clearChartAll[2];
                Highlight macdHighlight = new Highlight(tchart.getXIndex(), tchart.getValue(), tchart.getDataIndex(), tchart.getDataSetIndex());
                float macdValue = tchart.getTouchY() + asixChart.getHeight() + afiveDayChart2.getHeight() + afiveDayMacdChart.getHeight() + mAboveIndexHeight * 3;
                Highlight aaaaaa3 = afiveDayMacdChart.getHighlightByTouchPoint(tchart.getXIndex(), macdValue);
                macdHighlight.setTouchY(macdValue);

                if (aaaaaa3 == null)
                {
                    macdHighlight.setTouchYValue(0f);
                }
                else
                {
                    macdHighlight.setTouchYValue(aaaaaa3.getTouchYValue());
                }
                afiveDayMacdChart.highlightValues(new Highlight[]{macdHighlight});
                break;
        }
    }

    /**
     * 减法
     */
    private void changeSubtractionHighValue(MyCombinedChartX[] clearChartAll, Highlight highlight)
    {
        if (clearChartAll == null)
        {
            return;
        }
        if (clearChartAll.length == 3)
        {
            MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
            MyCombinedChartX combinedChartX2kdj = clearChartAll[1] == null ? null : clearChartAll[1];
            MyCombinedChartX combinedChartX3macd = clearChartAll[2] == null ? null : clearChartAll[2];
            Highlight macdHighlight2 = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue2 = highlight.getTouchY() - combinedChartX1kdj.getHeight() - combinedChartX2kdj.getHeight() - mAboveIndexHeight * 2;
            Highlight aaaaaa5 = combinedChartX3macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue2);
            macdHighlight2.setTouchY(macdValue2);
            if (aaaaaa5 == null)
            {
                macdHighlight2.setTouchYValue(0f);
            }
            else
            {
                macdHighlight2.setTouchYValue(aaaaaa5.getTouchYValue());
            }
            combinedChartX3macd.highlightValues(new Highlight[]{macdHighlight2});

        }
        else if (clearChartAll.length == 2)
        {
            MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
            MyCombinedChartX combinedChartX2macd = clearChartAll[1] == null ? null : clearChartAll[1];
            Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue = highlight.getTouchY() - combinedChartX1kdj.getHeight();
            Highlight aaaaaa3 = combinedChartX2macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
            macdHighlight.setTouchY(macdValue);

            if (aaaaaa3 == null)
            {
                macdHighlight.setTouchYValue(0f);
            }
            else
            {
                macdHighlight.setTouchYValue(aaaaaa3.getTouchYValue());
            }
            combinedChartX2macd.highlightValues(new Highlight[]{macdHighlight});
        }
        else if (clearChartAll.length == 1)
        {
            MyCombinedChartX combinedChartX1macd = clearChartAll[0] == null ? null : clearChartAll[0];
            Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue = highlight.getTouchY() - combinedChartX1macd.getHeight() - mAboveIndexHeight;
            Highlight aaaaaa3 = combinedChartX1macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
            macdHighlight.setTouchY(macdValue);

            if (aaaaaa3 == null)
            {
                macdHighlight.setTouchYValue(0f);
            }
            else
            {
                macdHighlight.setTouchYValue(aaaaaa3.getTouchYValue());
            }
            combinedChartX1macd.highlightValues(new Highlight[]{macdHighlight});
        }

    }


    /**
     * Acts only on a two-chart array: it subtracts the first height and one gap, then highlights
     * the second chart.
     */
    private void changeTwoSubtractionHighValue(MyCombinedChartX[] clearChartAll, Highlight highlight)
    {
        boolean flag = clearChartAll != null && clearChartAll.length == 2;
        if (flag)
        {
            MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
            MyCombinedChartX combinedChartX2macd = clearChartAll[1] == null ? null : clearChartAll[1];
            Highlight macdHighlight = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
            float macdValue = highlight.getTouchY() - combinedChartX1kdj.getHeight() - mAboveIndexHeight;
            Highlight aaaaaa3 = combinedChartX2macd.getHighlightByTouchPoint(highlight.getXIndex(), macdValue);
            macdHighlight.setTouchY(macdValue);

            if (aaaaaa3 == null)
            {
                macdHighlight.setTouchYValue(0f);
            }
            else
            {
                macdHighlight.setTouchYValue(aaaaaa3.getTouchYValue());
            }
            combinedChartX2macd.highlightValues(new Highlight[]{macdHighlight});
        }

    }

    /**
     * @param cutChartTop   减去该图表的高度
     */
    private void changeTopPositionHighValue(MyCombinedChartX[] clearChartAll, Highlight a, MyCombinedChartX cutChartTop)
    {
        if (clearChartAll == null)
        {
            return;
        }
        switch (clearChartAll.length)
        {
            case 3:
                MyCombinedChartX combinedChartX1macd = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX combinedChartX2macd = clearChartAll[1] == null ? null : clearChartAll[1];
                MyCombinedChartX combinedChartX3macd = clearChartAll[2] == null ? null : clearChartAll[2];
                Highlight macdHighlight = new Highlight(a.getXIndex(), a.getValue(), a.getDataIndex(), a.getDataSetIndex());
                float macdValue = a.getTouchY() - cutChartTop.getHeight() - combinedChartX1macd.getHeight() - combinedChartX2macd.getHeight() - mAboveIndexHeight * 3;
                Highlight aaaaaa3 = combinedChartX3macd.getHighlightByTouchPoint(a.getXIndex(), macdValue);
                macdHighlight.setTouchY(macdValue);

                if (aaaaaa3 == null)
                {
                    macdHighlight.setTouchYValue(0f);
                }
                else
                {
                    macdHighlight.setTouchYValue(aaaaaa3.getTouchYValue());
                }
                combinedChartX3macd.highlightValues(new Highlight[]{macdHighlight});

                break;
            case 2:
                MyCombinedChartX combinedChartX1kdj = clearChartAll[0] == null ? null : clearChartAll[0];
                MyCombinedChartX combinedChartX2macd2 = clearChartAll[1] == null ? null : clearChartAll[1];
                Highlight macdHighlight2 = new Highlight(a.getXIndex(), a.getValue(), a.getDataIndex(), a.getDataSetIndex());
                float macdValue2 = a.getTouchY() - cutChartTop.getHeight() - combinedChartX1kdj.getHeight() - mAboveIndexHeight * 2;
                Highlight aaaaaa5 = combinedChartX2macd2.getHighlightByTouchPoint(a.getXIndex(), macdValue2);
                macdHighlight2.setTouchY(macdValue2);
                if (aaaaaa5 == null)
                {
                    macdHighlight2.setTouchYValue(0f);
                }
                else
                {
                    macdHighlight2.setTouchYValue(aaaaaa5.getTouchYValue());
                }
                combinedChartX2macd2.highlightValues(new Highlight[]{macdHighlight2});
                break;
            case 1:
                MyCombinedChartX mavolChart = clearChartAll[0] == null ? null : clearChartAll[0];
                Highlight mavolHighlight = new Highlight(a.getXIndex(), a.getValue(), a.getDataIndex(), a.getDataSetIndex());
                float mavolValue = a.getTouchY() - cutChartTop.getHeight() - mAboveIndexHeight;
                Highlight aaaaaa = mavolChart.getHighlightByTouchPoint(a.getXIndex(), mavolValue);
                mavolHighlight.setTouchY(mavolValue);
                if (aaaaaa == null)
                {
                    mavolHighlight.setTouchYValue(0f);
                }
                else
                {
                    mavolHighlight.setTouchYValue(aaaaaa.getTouchYValue());
                }
                mavolChart.highlightValues(new Highlight[]{mavolHighlight});
                break;
        }
    }

    /**
     * Shifts the touch Y down by hsChartPrice's own height plus one gap, then highlights
     * hsChartPrice.
     */
    private void chartHighValue(MyCombinedChartX hsChartPrice, Highlight highlight, Highlight primaryHighlight3)
    {

        Highlight xxx = new Highlight(highlight.getXIndex(), highlight.getValue(), highlight.getDataIndex(), highlight.getDataSetIndex());
        float yy3 = highlight.getTouchY() + hsChartPrice.getHeight() + mAboveIndexHeight;
        Highlight aaaaaa3 = hsChartPrice.getHighlightByTouchPoint(highlight.getXIndex(), yy3);
        xxx.setTouchY(yy3);

        if (aaaaaa3 == null)
        {
            xxx.setTouchYValue(0f);
        }
        else
        {
            xxx.setTouchYValue(aaaaaa3.getTouchYValue());
        }
        hsChartPrice.highlightValues(new Highlight[]{xxx});
    }

    /**
     * 加法
     */
    private void chartAdditionHighValue(MyCombinedChartX tchart, Highlight chartPrice)
    {
        Highlight yydDetailed = new Highlight(chartPrice.getXIndex(), chartPrice.getValue(), chartPrice.getDataIndex(), chartPrice.getDataSetIndex());
        float yyDetailed = chartPrice.getTouchY() + tchart.getHeight() + mChartPrice.getHeight() + mAboveIndexHeight * 2;
        Highlight aaaaaa4 = mChartPrice.getHighlightByTouchPoint(chartPrice.getXIndex(), yyDetailed);
        yydDetailed.setTouchY(yyDetailed);

        if (aaaaaa4 == null)
        {
            yydDetailed.setTouchYValue(0f);
        }
        else
        {
            yydDetailed.setTouchYValue(aaaaaa4.getTouchYValue());
        }
        mChartPrice.highlightValues(new Highlight[]{yydDetailed});
    }


    /**
     * 根据当前触摸的图表，同步其他图表的高亮位置
     */
    private void changeSixHiglightValue(Highlight a, final MyCombinedChartX current)
    {
        MyCombinedChartX mavol5DetailedView = (MyCombinedChartX) mLlRoot.getChildAt(1).findViewById(R.id.main_chart_volume);
        MyCombinedChartX kdjDetailedView = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);
        MyCombinedChartX macdDetailedView = (MyCombinedChartX) mLlRoot.getChildAt(3).findViewById(R.id.main_chart_volume);
        MyCombinedChartX todayFiveView = (MyCombinedChartX) mLlRoot.getChildAt(4).findViewById(R.id.main_chart_volume);

        if (current == mavol5DetailedView)
        {

            Highlight mavolDetailed = new Highlight(a.getXIndex(), a.getValue(), a.getDataIndex(), a.getDataSetIndex());
            chartHighValue(mChartPrice, a, mavolDetailed);
            Highlight todayFiveHighlight = new Highlight(a.getXIndex(), a.getValue(), a.getDataIndex(), a.getDataSetIndex());
            // Each call highlights only the last chart of its array, so arrays of one, two and
            // three charts cover each chart below the touched one in turn.
            changeTopPositionHighValue(new MyCombinedChartX[]{kdjDetailedView}, a, mavol5DetailedView);
            changeTopPositionHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView}, a, mavol5DetailedView);
            changeTopPositionHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView, todayFiveView}, a, mavol5DetailedView);

        }
        else if (current == kdjDetailedView)
        {
            chageMainkHighValue(new MyCombinedChartX[]{mavol5DetailedView}, a);
            changeSubtractionHighValue(new MyCombinedChartX[]{macdDetailedView}, a);
            changeSubtractionHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView, todayFiveView}, a);
            changeAccumulateHighValue(new MyCombinedChartX[]{mavol5DetailedView}, a);
        }
        else if (current == macdDetailedView)
        {
            chageMainkHighValue(new MyCombinedChartX[]{mavol5DetailedView, kdjDetailedView}, a);
            changeAccumulateHighValue(new MyCombinedChartX[]{kdjDetailedView}, a);
            changeAccumulateHighValue(new MyCombinedChartX[]{kdjDetailedView, mavol5DetailedView}, a);
            changeSubtractionHighValue(new MyCombinedChartX[]{todayFiveView}, a);
        }
        else if (current == todayFiveView)
        {
            chageMainkHighValue(new MyCombinedChartX[]{mavol5DetailedView, kdjDetailedView, macdDetailedView}, a);
            changeAccumulateHighValue(new MyCombinedChartX[]{macdDetailedView}, a);
            changeAccumulateHighValue(new MyCombinedChartX[]{macdDetailedView, kdjDetailedView}, a);
            changeAccumulateHighValue(new MyCombinedChartX[]{kdjDetailedView, macdDetailedView, mavol5DetailedView}, a);
        }
    }

    private boolean isUSStock = false;
    private boolean isHKStock = false;

    /**
     * Lists are emptied in place, not replaced, so anything that still holds them sees them empty.
     * Null lists are skipped.
     */
    private void clearChartData()
    {
        if (mMinutesBeanList != null)
        {
            mMinutesBeanList.clear();
        }
        if (mData != null)
        {
            if (mData.getDatas() != null)
            {
                mData.getDatas().clear();
            }
            if (mData.getMacdData() != null)
                mData.getMacdData().clear();
            if (mData.getDifData() != null)
                mData.getDifData().clear();
            if (mData.getDeaData() != null)
                mData.getDeaData().clear();
            if (mData.getRsiData6() != null)
                mData.getRsiData6().clear();
            if (mData.getRsiData12() != null)
                mData.getRsiData12().clear();
            if (mData.getRsiData24() != null)
                mData.getRsiData24().clear();
        }
    }

    /**
     * Y轴标签格式，美股和港股保留三位小数
     */
    private String formatYLableValue(float value)
    {
        if (isUSStock || isHKStock)
        {
            return "" + new DecimalFormat("#0.000").format(value);
        }
        else
        {
            return "" + new DecimalFormat("#0.00").format(value);
        }
    }

    /**
     * Falls back to the monospace face if creating the named family throws.
     */
    private Typeface getTypeFace()
    {
        Typeface tempDefault = null;
        try
        {
            tempDefault = Typeface.create("System", Typeface.NORMAL);
        }
        catch (Exception e)
        {
            tempDefault = Typeface.MONOSPACE;
        }
        return tempDefault;
    }

    /**
     * 昨收未知时先请求快照设置昨收，再请求盘前/盘后分时
     *
     * @param timeShareType 0:盘前 2:盘后
     */
    private void getPreOrAftTimeShare(final int timeShareType)
    {
        if (zs != null)
        {
            if (timeShareType == 0)
            {
                WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
            }
            else if (timeShareType == 2)
            {
                WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
            }
            return;
        }
        // The snapshot body holds the market flag and stock code as JSON.
        AbstractMap<String, String> bodyMap = new LinkedHashMap<>();
        bodyMap.put("marketCode", sStockFlag);
        bodyMap.put("stockCode", sKCode);
        String params = GsonUtil.toJson(bodyMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        AHttpResponseHandler responseHandler = new HttpResponseHandler()
        {
            @Override
            public void onResponseFail(int iStatusCode, String sReasonPhrase, JsonElement reqExtra)
            {
                if (timeShareType == 0)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
                }
                else if (timeShareType == 2)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
                }
            }

            @Override
            public void onResponseSuccess(String sResponse, JsonElement reqExtra)
            {
                // A null reqExtra returns here, before the socket request, so no time-share data
                // is asked for in that case.
                if (reqExtra == null) return;
                try
                {
                    JsonObject resJsonObject = reqExtra.getAsJsonObject();
                    // A missing field or a non-object throws here. The catch below swallows it, zs
                    // stays null, and the socket request still follows.
                    boolean success = resJsonObject.get("success").getAsBoolean();
                    if (success)
                    {
                        JsonObject result = resJsonObject.getAsJsonObject("result");
                        JsonObject basicJsonObject = result.getAsJsonObject("basic");
                        // The element's JSON form is concatenated, so a string type keeps its
                        // quotes, and an absent field gives "null".
                        BaseQuoteSnapShotModel model = StockHelper.parseUSModel(result, basicJsonObject.get("type") + "");
                        if (model != null && model.basic != null)
                        {
                            // Stored even when the type matches neither branch below.
                            tradeSection = model.basic.tradeSection;
                            if (timeShareType == 0)
                            {
                                // Pre-market: in section 1 the current price is the reference,
                                // otherwise the last close is used.
                                if (tradeSection == 1)
                                {
                                    zs = model.basic.curPrice;
                                }
                                else
                                {
                                    zs = model.basic.lastClosePrice;
                                }

                            }
                            else if (timeShareType == 2)
                            {
                                // Post-market: in sections 1 or 3 the current price is the
                                // reference, otherwise the last close is used.
                                if (tradeSection == 1 || tradeSection == 3)
                                {
                                    zs = model.basic.curPrice;
                                }
                                else
                                {
                                    zs = model.basic.lastClosePrice;
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }
                // Runs after every success path, parsed or not, so the time-share is always
                // requested once. If zs was not set, the next call fetches the snapshot again.
                if (timeShareType == 0)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
                }
                else if (timeShareType == 2)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
                }
            }

            @Override
            public void onServerError(int iStatusCode, String sReasonPhrase)
            {
                // Server errors and failed requests still request the time-share, just without a
                // reference price.
                if (timeShareType == 0)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePre(sStockFlag, sKCode);
                }
                else if (timeShareType == 2)
                {
                    WebSocketDataHandler.getInstance().getTimeSharePost(sStockFlag, sKCode);
                }
            }
        };
        responseHandler.setUseSynchronousMode(true);
        ServerApiClient.getInstance(getContext()).doPostAbsoluteUrl(null, ServerApiConstants.KAPIHostForQuote + "/quote-query/qot/snapshot", TAG, body, responseHandler);
    }

    /**
     * 获取逐笔成交数据
     */
    private void getTickDataByWebSocket()
    {
        // US stocks ask for US tick data by a type; every other market asks by market flag and
        // code.
        if (booHasPermissionShowTradingItemizedRecyclerView())
        {
            if (isUSStock)
            {
                // Landscape always uses type 2. Portrait maps the saved time-share type 0 to 1, 2
                // to 3, and anything else to 2.
                if (mIsLandScape)
                {
                    WebSocketDataHandler.getInstance().getUSTickData(sKCode, 2);
                }
                else
                {
                    int timeShareType = AppConfig.getUSTimeShareType();
                    int type = 2;
                    if (timeShareType == 0)
                    {
                        type = 1;
                    }
                    else if (timeShareType == 2)
                    {
                        type = 3;
                    }
                    WebSocketDataHandler.getInstance().getUSTickData(sKCode, type);
                }
            }
            else
            {
                WebSocketDataHandler.getInstance().getNewTickData(sStockFlag, sKCode);
            }
        }

    }

    /**
     * 切换view的显示或隐藏
     */
    private void changeViewState(boolean changFourView, View screenshotsBtn)
    {
        // true makes the view VISIBLE; false makes it GONE, so it takes no layout space.
        if (changFourView)
        {
            screenshotsBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            screenshotsBtn.setVisibility(View.GONE);
        }
    }
}
