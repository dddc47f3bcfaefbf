package com.melledex.zytx.module.stock.kchat.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.module.stock.kchat.bean.KLineBean;
import com.melledex.zytx.module.stock.kchat.mychart.CoupleChartGestureListener;
import com.melledex.zytx.module.stock.kchat.mychart.MyCombinedChart;
import com.melledex.zytx.module.stock.kchat.ui.HSKLineLandScapeActivity;
import com.melledex.zytx.module.stock.model.HSStockKlineModel;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.utils.CustomChartHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HSChartMineLineFragment extends Fragment implements View.OnClickListener
{
    private MyCombinedChart mChartKline;
    private MyCombinedChart mChartMacd;
    private MyCombinedChart mChartKdj;
    private MyCombinedChart mChartWr;

    private MyCombinedChart mChartMaVol;

    private TextView mTvMa;
    private TextView mTvBoll;
    private TextView mTvEma;

    private CoupleChartGestureListener mChartKlineCoupleChartGestureListener;

    //k线图截止当前最右边的K线X轴索引
    private int mChartKLineCurrentLastXIndex;
    //显示起始日期
    private int startDate;
    //显示起始分钟
    private int startMinute;

    private ArrayList<KLineBean> kLineDatas;
    private DataParse mData;

    /**
     * 设置图表的事件监听
     *
     */
    private void setChartGestureListener() {
        // Each array lists every chart except the one whose listener gets it. matchChart goes to
        // mChartKline. Despite its name, mChartKlineMatrixChart goes to mChartMacd and leaves MACD
        // out. Any new chart must be added to each array for the others, and must not be in its
        // own.
        final MyCombinedChart[] matchChart = new MyCombinedChart[]{mChartMacd, mChartKdj, mChartMaVol, mChartWr};
        final MyCombinedChart[] mChartKlineMatrixChart = new MyCombinedChart[]{mChartKline, mChartKdj, mChartMaVol, mChartWr};
        final MyCombinedChart[] mChartKdjMatrixChart = new MyCombinedChart[]{mChartKline, mChartMacd, mChartMaVol, mChartWr};
        final MyCombinedChart[] mChartWrMatrixChart = new MyCombinedChart[]{mChartKline, mChartMacd, mChartMaVol, mChartKdj};
        final MyCombinedChart[] mChartMaVolMatrixChart = new MyCombinedChart[]{mChartMacd, mChartKdj, mChartKline, mChartWr};
        mChartKdj.setOnChartGestureListener(new CoupleChartGestureListener(mChartKdj, mChartKdjMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);

                //手势结束
                invokeChartGestureEnd(HSChartMineLineFragment.this);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                // This runs on every translate event, so it can be called many times during one
                // drag.
                callJudgeNeedLoadingMoreKLineData(HSChartMineLineFragment.this);

                // The translating flag is set on every move, and nothing in this listener clears
                // it.
                setBooChartIsTranslating(HSChartMineLineFragment.this, true);
            }
        });
        mChartMacd.setOnChartGestureListener(new CoupleChartGestureListener(mChartMacd, mChartKlineMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);

                //手势结束
                invokeChartGestureEnd(HSChartMineLineFragment.this);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                callJudgeNeedLoadingMoreKLineData(HSChartMineLineFragment.this);

                setBooChartIsTranslating(HSChartMineLineFragment.this, true);
            }
        });
        mChartWr.setOnChartGestureListener(new CoupleChartGestureListener(mChartWr, mChartWrMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);

                //手势结束
                invokeChartGestureEnd(HSChartMineLineFragment.this);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                callJudgeNeedLoadingMoreKLineData(HSChartMineLineFragment.this);

                setBooChartIsTranslating(HSChartMineLineFragment.this, true);
            }
        });
        mChartMaVol.setOnChartGestureListener(new CoupleChartGestureListener(mChartMaVol, mChartMaVolMatrixChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);
                callPrintLog(HSChartMineLineFragment.this, "mChartMaVol onChartGestureEnd 手势结束");

                //手势结束
                invokeChartGestureEnd(HSChartMineLineFragment.this);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                callPrintLog(HSChartMineLineFragment.this, "mChartMaVol onChartTranslate 移动中");
                callJudgeNeedLoadingMoreKLineData(HSChartMineLineFragment.this);

                setBooChartIsTranslating(HSChartMineLineFragment.this, true);
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(AppContext.appContext,new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false from onDown lets the chart's own touch handling still receive
                // ACTION_DOWN, so dragging and zooming keep working. The detector still sees every
                // event, so onSingleTapConfirmed fires.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // In landscape the tap does nothing, so the landscape page cannot open itself
                // again.
                boolean booIsLandScape = getIsLandScape(HSChartMineLineFragment.this);

                if (booIsLandScape)
                {
                    return super.onSingleTapConfirmed(e);
                }

                //点击了图表区域
               Bundle bundle =  getArguments();
               if(bundle==null){
                   bundle = new Bundle();
               }

                // Position depends on the stock kind. For OTC, day, week and month are 1, 2 and 3,
                // and there is no minute entry. For other stocks they are 2, 3, 4 and 5 for
                // minute. Any other date type puts no position, so an earlier value in the bundle
                // stays. When arguments exist, these puts write into the fragment's own arguments.
                if(StockEnum.OTC.type.equalsIgnoreCase(getStockFlag3(HSChartMineLineFragment.this))){
                    if(getKLineDateType(HSChartMineLineFragment.this).equals("day")){
                        bundle.putInt("position",1);
                    }else if(getKLineDateType(HSChartMineLineFragment.this).equals("week")){
                        bundle.putInt("position",2);
                    }else if(getKLineDateType(HSChartMineLineFragment.this).equals("month")){
                        bundle.putInt("position",3);
                    }

                }else{
                    if(getKLineDateType(HSChartMineLineFragment.this).equals("day")){
                        bundle.putInt("position",2);
                    }else if(getKLineDateType(HSChartMineLineFragment.this).equals("week")){
                        bundle.putInt("position",3);
                    }else if(getKLineDateType(HSChartMineLineFragment.this).equals("month")){
                        bundle.putInt("position",4);
                    }else if(getKLineDateType(HSChartMineLineFragment.this).equals("minute")){
                        bundle.putInt("position",5);
                    }
                }

                bundle.putString("name", getStockName(HSChartMineLineFragment.this));
                bundle.putString("code", getStockCode3(HSChartMineLineFragment.this));
                bundle.putString("flag", getStockFlag3(HSChartMineLineFragment.this));
                bundle.putString("stockType", getStockType(HSChartMineLineFragment.this));
                //区分行情源到横屏K线图界面
                bundle.putInt("qotSource", getQotSource(HSChartMineLineFragment.this));
                //加载过程中不能允许点击启动该横屏页
                if(!getKLineDataLoading(HSChartMineLineFragment.this))
                {
                    if(null != getActivity())
                    {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(),HSKLineLandScapeActivity.class);
                        // This starts from the host activity, so request code 111 comes back to
                        // the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent,111);
                    }
                }

                return super.onSingleTapConfirmed(e);
            }
        });

        // Only the K-line chart gets this detector, so taps on the indicator charts never open the
        // landscape page.
        this.mChartKline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        mChartKline.setOnChartGestureListener(new CoupleChartGestureListener(mChartKline, matchChart) {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                super.onChartGestureEnd(me, lastPerformedGesture);
                callPrintLog(HSChartMineLineFragment.this, "mChartKline onChartGestureEnd 手势结束");

                //手势结束
                invokeChartGestureEnd(HSChartMineLineFragment.this);
            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                super.onChartFling(me1, me2, velocityX, velocityY);
            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                super.onChartTranslate(me, dX, dY);
                callPrintLog(HSChartMineLineFragment.this, "mChartKline onChartTranslate 移动中");
                callJudgeNeedLoadingMoreKLineData(HSChartMineLineFragment.this);

                setBooChartIsTranslating(HSChartMineLineFragment.this, true);
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                super.onChartScale(me, scaleX, scaleY);

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {
                super.onChartSingleTapped(me);

            }
        });

        mChartKline.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                DecimalFormat mFormat;

                // Smaller prices get more decimals. 0.05 shows as "0.0500", 0.5 as "0.500", and
                // 12.3456 as "12.35". Negative values fall into the first branch and get four
                // decimals.
                if (v < 0.1f) {
                    mFormat = new DecimalFormat("#0.0000");
                } else if (v < 1.0f) {
                    mFormat = new DecimalFormat("#0.000");
                } else {
                    mFormat = new DecimalFormat("#0.00");
                }

                String s = mFormat.format(v);

                return s;
            }
        });

        //记录手势动作类事件
        mChartKlineCoupleChartGestureListener = (CoupleChartGestureListener)this.mChartKline.getOnChartGestureListener();
    }


    /**
     * 设置k线图截止当前最右边的K线X轴索引
     *
     * @param currentLastXIndex k线图截止当前最右边的K线X轴索引
     */
    private void setChartKLineCurrentLastXIndex(int currentLastXIndex) {
        this.mChartKLineCurrentLastXIndex = currentLastXIndex;

        // This static field is shared by every instance, so the last fragment to call this sets
        // the value all of them see.
        CustomChartHelper.mChartKLineCurrentLastXIndex = currentLastXIndex;
    }

    private void setDateAndMinute(int date, int minute)
    {
        this.startDate = date;
        this.startMinute = minute;

        printLog("setDateAndMinute: startDate = " + this.startDate + ", startMinute = " + this.startMinute);
    }

    @NonNull
    private LineDataSet setEMAMaLine(int i, ArrayList<String> xVals,ArrayList<Entry> values) {
        LineDataSet set;
        set = new LineDataSet(values, "ma" + i);

        set.setHighlightEnabled(false);//去掉均线的十字架
        set.setDrawValues(false);
        // Indices 0 to 2 get their own colours, and any higher index falls back to ma30. Highlight
        // is off so these lines never draw a crosshair.
        if (i == 0) {
            set.setColor(getStockResources().getColor(R.color.color_FFAF24));
        } else if (i == 1) {
            set.setColor(getStockResources().getColor(R.color.c_3D7EFF));
        } else if (i == 2) {
            set.setColor(getStockResources().getColor(R.color.color_9E66FF));
        } else {
            set.setColor(getStockResources().getColor(R.color.ma30));
        }

        set.setLineWidth(1f);
        set.setDrawCircles(false);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * ema
     *
     */
    private void setEmaChart() {
        // The choice is saved before drawing, so the main indicator is EMA the next time it is
        // read. The toggle state passed is the inverse of mTvEma's current selection. MA and BOLL
        // are deselected afterwards, but mTvEma itself is not changed here.
        SharedPreferenceUtils.putString("main", "EMA", AppContext.appContext);
        mChartKline.setBooIsLoadingNewData(false);
        setKLineByChart(mChartKline, "EMA", !mTvEma.isSelected());
        refreshChartKlineData();
        mTvMa.setSelected(false);
        mTvBoll.setSelected(false);
    }

    /**
     * 设置日时HSStockKlineModel的日期时间标签
     *
     * @param calendar   日历对象
     * @param klineModel HSStockKlineModel对象
     * @param date       日期时间对象
     */
    private void setHSStockKlineModelDataTime(Calendar calendar, HSStockKlineModel klineModel, Date date) {
        // If any argument is null, nothing changes and the model keeps its old labels.
        if ((calendar == null) || (klineModel == null) || (date == null)) {

            return;
        }

        // The calendar is reused across calls, so it is reset before each date. Its time zone
        // decides the fields read below.
        calendar.clear();

        calendar.setTime(date);

        klineModel.year = calendar.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so index 2 becomes month 3. With day 5 and 09:07, the
        // labels become "03-05" and "09:07".
        klineModel.month = calendar.get(Calendar.MONTH) + 1;

        klineModel.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        if (klineModel.month < 10) {

            klineModel.monthAndDay = "0" + klineModel.month;
        } else {

            klineModel.monthAndDay = "" + klineModel.month;
        }

        if (klineModel.dayOfMonth < 10) {

            klineModel.monthAndDay += "-0" + klineModel.dayOfMonth;
        } else {

            klineModel.monthAndDay += "-" + klineModel.dayOfMonth;
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int minute = calendar.get(Calendar.MINUTE);

        if (hour < 10) {

            klineModel.hourAndMinute = "0" + hour;
        } else {

            klineModel.hourAndMinute = "" + hour;
        }

        if (minute < 10) {

            klineModel.hourAndMinute += ":0" + minute;
        } else {

            klineModel.hourAndMinute += ":" + minute;
        }

        // Time packed as an HHMM integer, for example 09:07 becomes 907 and 14:05 becomes 1405.
        // Values order correctly within one day.
        klineModel.minute = hour * 100 + minute;
    }

    //设置KDJ
    private void setKDJByChart(MyCombinedChart Chart) {
        if (mData == null) {

            return;
        }

        // KDJ values are computed from kLineDatas before the getters below read them. With mData
        // null, the chart keeps its previous data.
        mData.initKDJ(kLineDatas);

        BarDataSet barDataSet = new BarDataSet(mData.getBarDatasKDJ(), "BarDataSet");

        //设置colum的间距，20%，宽度80%
        barDataSet.setBarSpacePercent(20f);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(getStockResources().getColor(R.color.marker_line_bg));//设置十字架线的颜色，
        //设置不显示bar上面的数值，不然特别挤！！
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // The bars are transparent but stay highlightable, and the lines have highlight turned
        // off. So the crosshair on the KDJ chart comes from this hidden bar set. Alpha 255 keeps
        // the highlight line opaque.
        barDataSet.setColor(getStockResources().getColor(R.color.transparent));

        // The bar, line and combined data all use the same mData.getXVals(), so the x indices line
        // up between the sets.
        BarData barData = new BarData(mData.getXVals(), barDataSet);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The getters must return ArrayList instances, or these casts throw ClassCastException.
        // Index 0, 1 and 2 map to the K, D and J lines.
        dataSets.add(setKDJMaLine(0, mData.getXVals(), (ArrayList<Entry>) mData.getkData()));
        dataSets.add(setKDJMaLine(1, mData.getXVals(), (ArrayList<Entry>) mData.getdData()));
        dataSets.add(setKDJMaLine(2, mData.getXVals(), (ArrayList<Entry>) mData.getjData()));
        LineData lineDate = new LineData(mData.getXVals(), dataSets);
        CombinedData combinedData = new CombinedData(mData.getXVals());
        combinedData.setData(barData);
        combinedData.setData(lineDate);

        Chart.setData(combinedData);
    }

    @NonNull
    private LineDataSet setKDJMaLine(int i, ArrayList<String> xVals, ArrayList<Entry> values) {
        LineDataSet set;
        set = new LineDataSet(values, "ma" + i);

        set.setHighlightEnabled(false);//去掉均线的十字架
        set.setDrawValues(false);
        // Same colour rule as the EMA lines, but with the ma5, ma10 and ma20 colours for K, D and
        // J.
        if (i == 0) {
            set.setColor(getStockResources().getColor(R.color.ma5));
        } else if (i == 1) {
            set.setColor(getStockResources().getColor(R.color.ma10));
        } else if (i == 2) {
            set.setColor(getStockResources().getColor(R.color.ma20));
        } else {
            set.setColor(getStockResources().getColor(R.color.ma30));
        }

        set.setLineWidth(1f);
        set.setDrawCircles(false);

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

}
