/*
 * A combined chart that decides during a drag whether the gesture stays with the chart or is
 * released to the parent view. It replaces both Y axes with MyYAxis and their renderers with
 * custom ones. For each highlight it can draw up to three markers: a horizontal marker the width
 * of the plot, a value label on the left, and a time label below the plot. Call setMarker before
 * any highlight is drawn, because the time label reads the DataParse K-line list by highlight x
 * index. The translating flag is static, so every instance shares it.
 */
package com.melledex.zytx.module.stock.kchat.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melledex.zytx.module.stock.kchat.bean.DataParse;
import com.melledex.zytx.utils.DateUtil;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 自定义的类MyCombinedChart，继承Combined，用于重写dispatchTouchEvent
 */
public class MyCombinedChart extends CombinedChart {
    /**
     * Where the finger went down; each move is measured from here to find the drag direction.
     */
    private float startY,startX;
    /**
     * Public and static, so it is shared by all charts and readable from outside. Down sets it, a
     * move sets it from the drag direction, and up or cancel clears it after 500 ms.
     */
    public static boolean booMyCombinedChartIsTranslating=false;
    private MyLeftMarkerView myMarkerViewLeft;
    private MyHMarkerView myMarkerViewH;
    private MyBottomMarkerView myBottomMarkerView;
    private CustomKLineMinuteTypeXAxisRenderer mCustomKLineMinuteTypeXAxisRenderer;
    private CustomKlineMinuteTypeYAxisRenderer mCustomKlineMinuteTypeYAxisRenderer;
    private DataParse minuteHelper;
    public MyCombinedChart(Context context) {
        super(context);
    }

    public MyCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY=ev.getY();
                startX=ev.getX();
                booMyCombinedChartIsTranslating=true;
                break;
            case MotionEvent.ACTION_MOVE:
                float yLength=ev.getY();
                float xLength=ev.getX();
                // A drag that is at least as wide as it is tall stays with the chart; a tie also
                // stays with the chart. Down at (100,200) and move to (130,210) gives 30 >= 10, so
                // the parent may not intercept. A move to (105,260) gives 5 < 60, so the parent
                // may take the gesture.
                if (Math.abs(xLength-startX)>=Math.abs(yLength-startY)){
                    booMyCombinedChartIsTranslating=true;
                    getParent().requestDisallowInterceptTouchEvent(booMyCombinedChartIsTranslating);
                    return super.dispatchTouchEvent(ev);
                }else {
                    booMyCombinedChartIsTranslating=false;
                    getParent().requestDisallowInterceptTouchEvent(booMyCombinedChartIsTranslating);
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is not cleared at once: it stays true for 500 ms after the finger
                // lifts, and any code that reads it in that time sees it still set.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        booMyCombinedChartIsTranslating=false;
                    }
                },500);
                break;
            default:
                break;
        }
        // Down, up, cancel and other actions end here and pass the current flag to the parent
        // before normal dispatch.
        getParent().requestDisallowInterceptTouchEvent(booMyCombinedChartIsTranslating);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void drawMarkers(Canvas c) {
        // if drawing marker is disabled or nothing is highlighted
        if (!mDrawMarkerViews || !valuesToHighlight())
            return;

        for (int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];

            int xIndex = highlight.getXIndex(); // get the x-position

            int dataSetIndex = mIndicesToHighlight[i].getDataSetIndex();

            // The last x position that can be drawn: the axis range, or the x-value count minus
            // one when there is no axis.
            float deltaX = mXAxis == null ? (mData == null ? 0f : mData.getXValCount()) - 1f : mXAxis.mAxisRange;

            // Highlights beyond the animated range are skipped. With deltaX 99 and phaseX 0.5,
            // only x indices up to 49.5 are drawn.
            if (xIndex <= deltaX && xIndex <= deltaX * mAnimator.getPhaseX()) {

                Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
                // Skips the highlight when no entry is found or the entry found is at a different
                // x index.
                if(e == null || e.getXIndex() != mIndicesToHighlight[i].getXIndex())continue;

                float[] pos = getMarkerPosition(e, highlight);
                // check bounds
                if (!mViewPortHandler.isInBounds(pos[0], pos[1]))
                    continue;

                if (myMarkerViewH != null) {
                    try{
                        final float touchYValue = mIndicesToHighlight[i].getTouchYValue();
                        // The touched value must fall inside the left renderer's min and max.
                        // Otherwise no horizontal marker is drawn. Any exception in this block is
                        // caught, and the marker is then skipped.
                        if (touchYValue >= ((MyYAxisRenderer)mAxisRendererLeft).getMin() &&
                                touchYValue <= ((MyYAxisRenderer)mAxisRendererLeft).getMax()) {
                            myMarkerViewH.refreshContent(e, mIndicesToHighlight[i]);

                            // The marker gets the content width, so it spans the plot from
                            // contentLeft.
                            int vWidth = (int) mViewPortHandler.contentWidth();
                            myMarkerViewH.setTvWidth(vWidth);

                            // measure and layout marker view
                            myMarkerViewH.measure(
                                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                            myMarkerViewH.layout(0, 0, vWidth, myMarkerViewH.getMeasuredHeight());
                            // Drawn centred on the touch Y.
                            myMarkerViewH.draw(c, mViewPortHandler.contentLeft(), mIndicesToHighlight[i].getTouchY() - myMarkerViewH.getHeight() / 2);
                        }
                    }catch (Exception ex){}
                }

                if (myMarkerViewLeft != null) {
                    final float touchYValue = mIndicesToHighlight[i].getTouchYValue();
                    if (touchYValue >= ((MyYAxisRenderer)mAxisRendererLeft).getMin() &&
                            touchYValue <= ((MyYAxisRenderer)mAxisRendererLeft).getMax()) {
                        myMarkerViewLeft.setData(touchYValue);
                        myMarkerViewLeft.refreshContent(e, mIndicesToHighlight[i]);
                        // measure and layout marker view
                        myMarkerViewLeft.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        myMarkerViewLeft.layout(0, 0, myMarkerViewLeft.getMeasuredWidth(), myMarkerViewLeft.getMeasuredHeight());

                        // The label is clamped vertically. With content top 0, bottom 300 and
                        // label height 20: touch Y 3 draws it at -5, touch Y 295 draws it at 280,
                        // and touch Y 150 draws it at 140.
                        if (highlight.getTouchY() <= mViewPortHandler.getContentRect().top + (myMarkerViewLeft.getHeight() / 2.f - 5)) {
                            myMarkerViewLeft.draw(c, mViewPortHandler.contentLeft(), mViewPortHandler.getContentRect().top - 5);
                        } else if (highlight.getTouchY() >= mViewPortHandler.getContentRect().bottom - myMarkerViewLeft.getHeight() / 2.f) {
                            myMarkerViewLeft.draw(c, mViewPortHandler.contentLeft(), mViewPortHandler.getContentRect().bottom - myMarkerViewLeft.getHeight());
                        } else {
                            myMarkerViewLeft.draw(c, mViewPortHandler.contentLeft(),
                                    mIndicesToHighlight[i].getTouchY() - myMarkerViewLeft.getHeight() / 2.f);
                        }
                    }
                }

                if (myBottomMarkerView != null) {
                    String time = "";
                    // For the "minute" axis type the time shows month, day, hour and minute; for
                    // any other type it shows the date. The K-line list must hold an item at the
                    // highlight's x index.
                    if ("minute".equals(mXAxis.getType())) {
                        time = DateUtil.formatTime(minuteHelper.getKLineDatas().get(mIndicesToHighlight[i].getXIndex()).date,
                                "yyyy-MM-dd HH:mm","MM-dd HH:mm");
                    }else{
                        time = DateUtil.formatTime(minuteHelper.getKLineDatas().get(mIndicesToHighlight[i].getXIndex()).date,
                                "yyyy-MM-dd","yyyy-MM-dd");
                    }
                    myBottomMarkerView.setData(time);
                    myBottomMarkerView.refreshContent(e, mIndicesToHighlight[i]);

                    // measure and layout marker view
                    myBottomMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                    myBottomMarkerView.layout(0, 0, myBottomMarkerView.getMeasuredWidth(), myBottomMarkerView.getMeasuredHeight());
                    int viewW = myBottomMarkerView.getWidth();
                    int halfW = viewW / 2;

                    // The label is clamped horizontally and sits just below the plot. With content
                    // left 0, right 400 and width 80 (half 40): x 380 is within 40 of the right
                    // edge, so the label is drawn at 320. x 30 draws it at 0, and x 200 centres it
                    // at 160.
                    if (mViewPortHandler.contentRight()-pos[0] <= halfW) {
                        myBottomMarkerView.draw(c, mViewPortHandler.contentRight() - myBottomMarkerView.getWidth(), mViewPortHandler.contentBottom());
                    }else if(pos[0]-mViewPortHandler.contentLeft() <=halfW){
                        myBottomMarkerView.draw(c, mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
                    }else{
                        myBottomMarkerView.draw(c, pos[0] - myBottomMarkerView.getWidth()/ 2, mViewPortHandler.contentBottom());
                    }
                }
            }
        }
    }

    /**
     * Returns null until setCustomKLineMinuteTypeXAxisRenderer has been called.
     */
    public CustomKLineMinuteTypeXAxisRenderer getCustomKLineMinuteTypeXAxisRenderer(){
        return mCustomKLineMinuteTypeXAxisRenderer;
    }

    @Override
    protected void init() {
        super.init();
        MyYAxis leftAxis = new MyYAxis(YAxis.AxisDependency.LEFT);
        mAxisLeft = leftAxis;
        mAxisRendererLeft = new MyYAxisRenderer(mViewPortHandler, leftAxis, mLeftAxisTransformer);
        MyYAxis rightAxis = new MyYAxis(YAxis.AxisDependency.RIGHT);
        mAxisRight = rightAxis;
        mAxisRendererRight = new MyYAxisRenderer(mViewPortHandler, rightAxis, mRightAxisTransformer);
    }

    /**
     * The X renderer is created once and reused on later calls. The left axis and its renderer are
     * replaced on every call, so settings made earlier on getAxisLeft() are lost.
     */
    public void setCustomKLineMinuteTypeXAxisRenderer(){
        if (mCustomKLineMinuteTypeXAxisRenderer == null){
            mCustomKLineMinuteTypeXAxisRenderer = new CustomKLineMinuteTypeXAxisRenderer(mViewPortHandler,
                    mXAxis, mLeftAxisTransformer,this);
        }
        setXAxisRenderer(mCustomKLineMinuteTypeXAxisRenderer);
        MyYAxis leftAxis = new MyYAxis(YAxis.AxisDependency.LEFT);
        mAxisLeft = leftAxis;
        mAxisRendererLeft = new CustomKlineMinuteTypeYAxisRenderer(mViewPortHandler, leftAxis, mLeftAxisTransformer);
    }


    @Override
    public MyYAxis getAxisLeft() {
        return (MyYAxis) super.getAxisLeft();
    }

    @Override
    public MyYAxis getAxisRight() {
        return (MyYAxis) super.getAxisRight();
    }

    /**
     * Each setMarker overload assigns only the markers it takes and leaves the others as they
     * were. Passing null turns a marker off.
     */
    public void setMarker(MyLeftMarkerView markerView,MyHMarkerView myHMarkerView,DataParse minuteHelper){
        this.myMarkerViewLeft = markerView;
        this.myMarkerViewH = myHMarkerView;
        this.minuteHelper = minuteHelper;
    }
    public void setMarker(MyLeftMarkerView markerView,MyBottomMarkerView myBottomMarkerView,DataParse minuteHelper){
        this.myMarkerViewLeft = markerView;
        this.myBottomMarkerView = myBottomMarkerView;
        this.minuteHelper = minuteHelper;
    }
    public void setMarker(MyLeftMarkerView markerView,MyBottomMarkerView myBottomMarkerView,MyHMarkerView myHMarkerView,DataParse minuteHelper){
        this.myMarkerViewLeft = markerView;
        this.myBottomMarkerView = myBottomMarkerView;
        this.myMarkerViewH = myHMarkerView;
        this.minuteHelper = minuteHelper;
    }

}
