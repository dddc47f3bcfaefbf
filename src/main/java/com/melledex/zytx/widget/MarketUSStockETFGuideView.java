/*
 * Draws a translucent mask over a parent FrameLayout with a rounded hole around one highlighted
 * view, and places a circle marker and a tips panel with a button below that hole. Up to three
 * steps run in order. showFirstView attaches the overlay and sets step 1. Each button press then
 * clicks the highlighted view and advances mCurrStep. showSecondView and showThirdView act only
 * when the step already matches theirs. After the third step runs, mCurrStep becomes 4, and the
 * button or a tap on the mask calls hide().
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

/**
 * 美股ETF(标的股页)引导页(通过蒙版的镂空让出高亮项的可点透特性实现引导页高亮控件的选中效果)
 */
public class MarketUSStockETFGuideView extends RelativeLayout {

    private Context mContext;
    // 控件蒙版背景色（半透明）；
    private int mBgColor;
    // 路径实例，用于裁剪出高亮区域；
    private Path mPath;
    // 要绘制的view的rect；
    private RectF mDrawRect;
    // 要绘制的view的rect宽度；
    private int mDrawRectWidth;
    /**
     * Container the overlay inserts itself into in showFirstView and removes itself from in
     * hide().
     */
    private FrameLayout mParentView;

    private View mTipsView, firstView, secondView, thirdView;
    private RelativeLayout rl_top_circle, rl_tips_content;
    private TextView tv_tips_title, tv_tips_second_title;
    private Button btn_action_step;
    // 顶部圆圈相对于高亮区域底部的偏移值
    private int rlTopCircleOffset;
    // 要绘制的view的rect 与 底部的Tips距离
    private int mLineHeight;
    /**
     * Runs from 1 to 4; it reaches 4 only inside the runnable posted by showThirdView, and the
     * click handler checks it to decide whether to advance or hide.
     */
    private int mCurrStep;

    public MarketUSStockETFGuideView(@NonNull Context context) {
        this(context, null);
    }

    public MarketUSStockETFGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketUSStockETFGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context.getApplicationContext();
        // Both sizes are converted from dp to pixels once, so all later margin math is in pixels.
        rlTopCircleOffset = DeviceManager.dip2px(mContext, 6);
        mLineHeight = DeviceManager.dip2px(mContext, 116);
        init();
        initTipsView();
        // 蒙版自身的点击事件监听
        setOnClickListener(mOnClickListenerForSingle);
    }


    private void init() {
        mBgColor = ContextCompat.getColor(mContext, R.color.color_80000000);
        mPath = new Path();
        // 设置onDraw()可用
        setWillNotDraw(false);
    }

    private void initTipsView() {
        // Inflating with a null root drops the layout_* attributes of the XML root, so addView
        // gives the tips view default parameters.
        mTipsView = LayoutInflater.from(mContext).inflate(R.layout.layout_market_usstock_etf_guide_view_content, null);
        rl_top_circle = mTipsView.findViewById(R.id.rl_top_circle);
        rl_tips_content = mTipsView.findViewById(R.id.rl_tips_content);
        tv_tips_title = mTipsView.findViewById(R.id.tv_tips_title);
        tv_tips_second_title = mTipsView.findViewById(R.id.tv_tips_second_title);
        btn_action_step = mTipsView.findViewById(R.id.btn_action_step);
        addView(mTipsView);
        btn_action_step.setOnClickListener(mOnClickListenerForSingle);
    }

    public int getCurrStep() {
        return mCurrStep;
    }

    /**
     * 展示第一个引导页
     * @param parentView    父层布局（为了自身的 show 和 hide 控制）；
     * @param firstView 第一个要引导的界面以及控件；
     */
    public void showFirstView(FrameLayout parentView, View firstView) {
        // The fields and step 1 are set before the null check, so a null firstView leaves step 1
        // recorded but adds no overlay.
        this.firstView = firstView;
        this.mParentView = parentView;
        mCurrStep = 1;
        printLog("准备显示引导页第一个高亮控件 firstView = " + firstView + ", mCurrStep = " + mCurrStep);
        if (firstView == null) {
            return;
        }
        // Posting to firstView defers reading its screen rect until that view's queued work runs,
        // normally after it has been laid out.
        firstView.post(new Runnable() {
            @Override
            public void run() {
                // 主逻辑
                updateDrawRect();
                // Inserts below the parent's current last child. With 3 children the index is 2,
                // so the old last child moves to index 3 and still draws above the mask. With 0
                // children the index is -1, which appends.
                mParentView.addView(MarketUSStockETFGuideView.this, mParentView.getChildCount()-1);
                // 展示了新的标的股页面引导页，需要存储状态
                AppConfig.putMarketUSStockETFGuideViewStatus(true, mContext);
                updateTipsView(RelativeLayout.ALIGN_PARENT_START);
            }
        });
    }

    /**
     * 展示第二个引导页
     * @param secondView 第二个要引导的界面以及控件；
     */
    public void showSecondView(View secondView) {
        this.secondView = secondView;
        printLog("准备显示引导页第二个高亮控件 secondView = " + secondView + ", mCurrStep = " + mCurrStep);
        // secondView is stored even when the step is not 2, so a later button press at step 2 can
        // still click it.
        if(secondView != null && mCurrStep == 2) {
            secondView.post(new Runnable() {
                @Override
                public void run() {
                    // 更换引导页提示文字
                    tv_tips_title.setText(getText(R.string.guide_view_tips_market_usstock));
                    tv_tips_second_title.setText(getText(R.string.guide_view_tips_market_usstock_content));
                    // 主逻辑
                    updateDrawRect();
                    updateTipsView(RelativeLayout.ALIGN_PARENT_START);
                }
            });
        }
    }

    /**
     * 展示第三个引导页：标的页ETF
     * @param thirdView 第三个要引导的界面以及控件；
     */
    public void showThirdView(View thirdView) {
        this.thirdView = thirdView;
        printLog("准备显示引导页第三个高亮控件 thirdView = " + this.thirdView + ", mCurrStep = " + mCurrStep);
        // Only proceeds after the step-2 button press has set mCurrStep to 3.
        if(this.thirdView!= null && mCurrStep == 3) {
            this.thirdView.post(new Runnable() {
                @Override
                public void run() {
                    // 更换引导页提示文字
                    tv_tips_title.setText(getText(R.string.guide_view_tips_market_etf));
                    tv_tips_second_title.setVisibility(View.GONE);
                    btn_action_step.setText(getText(R.string.guide_view_tips_i_know));
                    // 主逻辑
                    updateDrawRect();
                    updateTipsView(RelativeLayout.ALIGN_PARENT_START);
                    // Raising the step to 4 after the rect and tips are updated is what lets the
                    // button and the mask reach hide().
                    mCurrStep++;
                }
            });
        }
    }

    private OnClickListenerForSingle mOnClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (btn_action_step == v) {
                printLog("当前是第几步了，mCurrStep = " + mCurrStep);
                // At step 1 the hole is shifted in raw pixels, not dp. English widens it 52 px to
                // the left and pulls the right edge in 22 px. Other languages widen it 20 px to
                // the left and raise the top by 10. The tips view is not moved. mCurrStep becomes
                // 2 only after firstView is clicked.
                if (mCurrStep == 1) {
                    // 第一步：对镂空区域的位置做像素级别的调整
                    if(LanguageCondition.isEnglish()) {
                        mDrawRect.left = mDrawRect.left - 52;
                        mDrawRect.right = mDrawRect.right - 22;
                    } else {
                        mDrawRect.left = mDrawRect.left - 20;
                        mDrawRect.top = mDrawRect.top - 10;
                    }
                    invalidate();
                    if (firstView != null) {
                        // 模拟点击第一个高亮控件
                        firstView.callOnClick();
                    }
                    mCurrStep = 2;
                } else if (mCurrStep == 2) {
                    // 当前是第二步了
                    if (secondView != null) {
                        secondView.callOnClick();
                    }
                    // At step 3 the button does nothing until showThirdView's runnable raises the
                    // step to 4.
                    mCurrStep = 3;
                } else if (mCurrStep > 3) {
                    hide();
                }
            } else {
                printLog("捕获蒙版控件点击事件，mCurrStep = " + mCurrStep + ", thirdView = " + thirdView);
                // 点击蒙版：第三步的控件不存在时，第二步之后即可结束
                if(mCurrStep > 3 || mCurrStep > 2 && thirdView == null) {
                    hide();
                }
            }
        }
    };

    /**
     * 从父布局中移除自身
     */
    public void hide() {
        // Checking getParent avoids removing a view that was never attached or is already
        // detached.
        if(getParent() != null && mParentView != null) {
            mParentView.removeView(MarketUSStockETFGuideView.this);
        }
    }

    /**
     * 在离屏图层中绘制蒙版，并裁剪出高亮区域
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        printLog("onDraw() canvas = " + canvas);
        printLog("onDraw() mDrawRect = " + mDrawRect);
        // mDrawRect stays null until step 1's posted runnable runs, so nothing is drawn before
        // then.
        if(mDrawRect == null) return;
        //离屏渲染
        final int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        mPath.reset();
        mPath.addRoundRect(mDrawRect, 30f, 30f, Path.Direction.CW);
        // 裁剪掉高亮区域，其余部分绘制蒙版背景色
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        canvas.drawColor(mBgColor);
        canvas.restoreToCount(layer);
    }

    /**
     * 根据当前步骤计算高亮区域，并将其扩大
     */
    private void updateDrawRect() {
        mDrawRect = Utils.getRectOnScreen(getHighlightView());
        printLog("updateDrawRect() 初始值 mDrawRect = " + mDrawRect);
        // 按当前步骤向四周扩大高亮区域
        mDrawRect.left = mDrawRect.left - (mCurrStep == 1 ? 30 : 15);
        mDrawRect.top = mDrawRect.top - (mCurrStep == 3 ? -2 : (mCurrStep == 2 ? 8 : 30));
        mDrawRect.right = mDrawRect.right + (mCurrStep == 1 ? 30 : 15);
        mDrawRect.bottom = mDrawRect.bottom + (mCurrStep == 3 ? -2 : (mCurrStep == 2 ? 8 : 30));
        // Stored width used by updateTipsView to center the circle; the step-1 button nudge does
        // not recompute it.
        mDrawRectWidth = (int) (mDrawRect.right - mDrawRect.left);
        printLog("updateDrawRect() 扩大化 mDrawRect = " + mDrawRect + ", mDrawRectWidth = " + mDrawRectWidth);
    }

    private View getHighlightView() {
        // Any step other than 2 or 3 maps to firstView.
        return mCurrStep == 3 ? thirdView : mCurrStep == 2 ? secondView : firstView;
    }

    /**
     * 更新蒙版内容布局
     * @param position RelativeLayout 的布局规则 {@link RelativeLayout}
     */
    private void updateTipsView(int position) {
        // Using the step-1 rect (70,170,330,290), width 260, with a 6 dp offset of 18 px, the
        // circle gets top 290-18=272 and left 330-130-18=182. The half width uses integer
        // division.
        LayoutParams circleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        circleParams.addRule(position);
        // Y 轴：底部Y值 - 偏移值
        circleParams.topMargin = (int)(mDrawRect.bottom - rlTopCircleOffset);
        // X 轴：右 -底宽/2 - 偏移值
        circleParams.leftMargin = (int)(mDrawRect.right - mDrawRectWidth / 2 - rlTopCircleOffset);
        printLog("更新间距 circleParams = " + circleParams);
        rl_top_circle.setLayoutParams(circleParams);

        LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(position);
        // Y 轴：高亮区域底部下方 mLineHeight 处
        contentParams.topMargin = (int) (mDrawRect.bottom + rlTopCircleOffset + mLineHeight - 6);
        if(mCurrStep == 3) {
            contentParams.topMargin -= 90;
        }
        contentParams.leftMargin = circleParams.leftMargin / 2;
        printLog("更新间距 contentParams = " + contentParams);
        rl_tips_content.setLayoutParams(contentParams);
    }

    private String getText(@StringRes int resId) {
        // If the context is null or the lookup throws, the placeholder is returned, so the tips
        // show it instead of crashing. toString drops any styling spans.
        String text = "UnKnown";
        try {
            text = mContext != null ? mContext.getResources().getText(resId).toString() : text;
        }catch (Exception e) {
            printLog("文本读取出错：" + e);
        }
        return text;
    }

    private void printLog(String msg) {
        // Each message is prefixed and sent to LogTool.error with an empty tag; onDraw calls this
        // twice per frame.
        LogTool.error("", "美股ETF蒙版控件：" + msg);
    }
}
