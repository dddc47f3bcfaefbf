/*
 * A full-screen guide overlay that dims everything with a translucent colour except a circle
 * around a target rectangle, and places a tips layout at the top end. The caller passes the target
 * through setDrawRect. onDraw clips a circle of radius 72 px centred on the rectangle out of the
 * canvas and fills the remaining area with the background colour.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.Utils;

/**
 * @describe 客服引导界面
 */
public class CustomServiceGuideView extends RelativeLayout {

    private Context mContext;

    private int mBgColor;

    private Path mPath;

    private RectF mDrawRect;


    public CustomServiceGuideView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomServiceGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomServiceGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context.getApplicationContext();
        mBgColor = ContextCompat.getColor(mContext, R.color.color_80000000);
        mPath = new Path();

        // A RelativeLayout skips onDraw by default; without this call no dimming is drawn.
        setWillNotDraw(false);

        //顶部提示信息
        addTipsView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even the dim, when there is no rectangle or its left edge is at or
        // below 0.
        if (mDrawRect != null && !(mDrawRect.left <= 0)) {
            //区域
            mPath.reset();
            // The radius of 72 is in pixels, unlike the dp-based margins of the tips view.
            mPath.addCircle(mDrawRect.centerX(),mDrawRect.centerY(),72, Path.Direction.CW);
            //在未显示的区域设置背景色
            {
                //裁剪掉Circle区域, 该区域内不绘制背景色
                canvas.clipPath(mPath, Region.Op.DIFFERENCE);
                //绘制背景色
                canvas.drawColor(mBgColor);
            }
        }
    }


    /**
     * 设置绘制区域
     * @param drawRect 绘制区域
     */
    public void setDrawRect(RectF drawRect) {
        // No invalidate is issued here, so the new circle appears on the next redraw.
        mDrawRect = drawRect;
    }

    /**
     * 顶部提示信息
     */
    private void addTipsView() {
        View tipsView = LayoutInflater.from(mContext).inflate(R.layout.tips_custom_service_guide_view_layout, null);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(ALIGN_PARENT_END);
        // Places the tips 72 dp below the top and 16 dp in from the right.
        param.topMargin = (int) Utils.dpToPx(72.0F,mContext);
        param.rightMargin = (int) Utils.dpToPx(16.0F,mContext);
        tipsView.setLayoutParams(param);

        addView(tipsView);
    }
}
