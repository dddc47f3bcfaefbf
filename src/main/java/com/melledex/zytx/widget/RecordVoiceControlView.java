/*
 * Builds a recording control panel from a layout, attaches it to the bottom of a caller-supplied
 * FrameLayout, and reports its state to a web page through CmbiAsrHandleManager. The constructor
 * inflates the views and wires the click listener and the long-press listener. showOrHideView adds
 * or removes the panel on the activity's UI thread. Long-press states from RecordLongClickButton
 * change the tip text, switch the volume-line animations and report a panel height. The
 * hasShowSelectItem flag is shared by the constructor, the expand button, setHasShowSelectItem and
 * createLayoutParams, which derives the bottom margin and the button rotation from it.
 */
package com.melledex.zytx.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.news.audio_play.CmbiAsrHandleManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.lang.ref.WeakReference;

/**
 * 录音操作控件
 */
public class RecordVoiceControlView {

    private final String TAG = "RecordVoiceControlView";
    /**
     * The activity is held weakly, so this panel does not keep it reachable; each UI-thread post
     * checks get() for null first.
     */
    private WeakReference<Activity> mActivity;
    private Context mContext;
    private FrameLayout baseLayout;
    private View contentParentView;
    //用于显示提示语的TextView
    private TextView tvRecordTips;
    // 音量线条动画的容器
    private LinearLayout mLlVerticalLineAnimaView;
    // 长按的按钮，监听用户长按操作的事件
    private RecordLongClickButton mRecordLongClickButton;
    private ImageView imageview_hide_control_view;
    private ImageView imageview_record_open_select;
    private boolean hasShowSelectItem = false;
    private boolean mIsShowing = false;
    private int mTextGrayColor;// 文本的灰色色值
    private int mTextBlackColor; // 文本的黑色色值
    private int recordViewExtendHeight; // record区的展开高度
    private int recordViewNormalHeight; // record区正常的高度

    public RecordVoiceControlView(FrameLayout baseLayout, Activity activity, boolean hasShowSelectItem) {
        mActivity = new WeakReference<>(activity);
        // The activity is dereferenced directly here, so a null activity makes the constructor
        // throw; the application context serves for inflation, colours and strings.
        mContext = mActivity.get().getApplicationContext();
        this.baseLayout = baseLayout;
        this.hasShowSelectItem = hasShowSelectItem;
        mTextGrayColor = ContextCompat.getColor(mContext, R.color.color_818999);
        mTextBlackColor = ContextCompat.getColor(mContext, R.color.color_121721);
        // These are raw numbers passed unchanged to the page, not converted from dp: 200 is
        // reported while a recording is active and 100 when idle.
        recordViewExtendHeight = 200;
        recordViewNormalHeight = 100;
        // initView must run before setIOnClickStateListener, which uses the button found during
        // inflation.
        initView();
        setIOnClickStateListener();
    }

    /**
     * Also rotates the expand button as a side effect, so each layout update keeps it in step with
     * hasShowSelectItem: 45 degrees and a 112dp bottom margin when the select items show, 0
     * degrees and no margin otherwise.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        updateViewRotation(imageview_record_open_select);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = hasShowSelectItem ? DeviceManager.dip2px(mContext, 112) : 0;
        return layoutParams;
    }

    /**
     * With no context this returns an empty string instead of throwing.
     */
    private String getTextStr(@StringRes int resId){
        if(mContext == null){
            return "";
        }
        return mContext.getResources().getText(resId).toString();
    }

    private void initView() {
        // Inflated without a parent, so nothing is attached until showOrHideView(true) adds it
        // with the bottom-gravity params.
        contentParentView = View.inflate(mContext, R.layout.layout_record_control_view, null);
        tvRecordTips = contentParentView.findViewById(R.id.tv_record_tips);
        mLlVerticalLineAnimaView = contentParentView.findViewById(R.id.ll_vertical_line_view);
        mRecordLongClickButton = contentParentView.findViewById(R.id.image_start_record);
        imageview_hide_control_view = contentParentView.findViewById(R.id.imageview_hide_control_view);
        imageview_record_open_select = contentParentView.findViewById(R.id.imageview_record_open_select);

        imageview_hide_control_view.setOnClickListener(mOnClickListenerForSingle);
        imageview_record_open_select.setOnClickListener(mOnClickListenerForSingle);

        // INVISIBLE rather than GONE keeps the tip and the lines holding their space while idle,
        // so the panel does not resize when recording starts.
        tvRecordTips.setVisibility(View.INVISIBLE);
        mLlVerticalLineAnimaView.setVisibility(View.INVISIBLE);
    }

    private void updateViewRotation(View mView) {
        if (mView != null) {
            mView.setRotation(hasShowSelectItem ? 45 : 0);
        }
    }

    /**
     * 设置是否展示可以选择项
     */
    public void setHasShowSelectItem(boolean hasShowSelectItem) {
        this.hasShowSelectItem = hasShowSelectItem;
        // Applies the new flag at once, both to the margin and to the button rotation.
        updateContentViewLayoutParams();
    }

    private OnClickListenerForSingle mOnClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {

            // Teardown order: remove the panel, tell the page to hide, report height 0, then clear
            // the manager's references to the web view and to this panel.
            if (imageview_hide_control_view == view) {//关闭整个控件
                showOrHideView(false);
                toggleRecordControlView("hide_record_view");
                uploadRecordViewHeightToH5(0, null);
                CmbiAsrHandleManager.setWebView(null);
                CmbiAsrHandleManager.setRecordVoiceControlView(null);
            } else if (imageview_record_open_select == view) {//关闭或者展开可选择框
                // The flag is flipped before updateContentViewLayoutParams, so createLayoutParams
                // reads the new value; the page is told which way it went.
                if(hasShowSelectItem){// 折叠
                    hasShowSelectItem = false;
                    toggleRecordControlView("hide_select_item");
                }else {// 展示
                    hasShowSelectItem = true;
                    toggleRecordControlView("show_select_item");
                }
                updateContentViewLayoutParams();
            }

        }
    };

    private void setIOnClickStateListener(){
        mRecordLongClickButton.setIOnClickStateListener(new RecordLongClickButton.IOnClickStateListener() {
            @Override
            public void onClickState(int state) {

                try {
                    if (mLlVerticalLineAnimaView == null || tvRecordTips == null) {
                        return;
                    }

                    // Defaults to true, so any state other than 1, 2 or 3 counts as recording:
                    // lines shown, animation on, height 200.
                    boolean hasVoice = true; // 是否有录音

                    switch (state) {
                        // Idle: the tip is reset to the slide-up-to-cancel text and hidden, so the
                        // next press starts from that text.
                        case 1:

                            LogTool.error(TAG, "onClickState: 没有录音，空闲状态");
                            tvRecordTips.setText(getTextStr(R.string.tips_slide_up_cancel));
                            tvRecordTips.setTextColor(mTextGrayColor);
                            tvRecordTips.setVisibility(View.INVISIBLE);

                            hasVoice = false;

                            break;
                        // Cancel zone: only the text and colour change; visibility stays as state
                        // 2 left it.
                        case 3:

                            tvRecordTips.setText(getTextStr(R.string.tips_disengage_cancel));
                            tvRecordTips.setTextColor(mTextBlackColor);
                            LogTool.error(TAG, "onClickState: 正在录音，等待取消");

                            hasVoice = true;

                            break;
                        case 2:

                            LogTool.error(TAG, "onClickState: 正在录音，等待完成");
                            tvRecordTips.setVisibility(View.VISIBLE);
                            tvRecordTips.setText(getTextStr(R.string.tips_slide_up_cancel));
                            tvRecordTips.setTextColor(mTextGrayColor);

                            hasVoice = true;

                            break;
                    }

                    mLlVerticalLineAnimaView.setVisibility(hasVoice ? View.VISIBLE : View.INVISIBLE);
                    toggleAnimation(hasVoice);// 动态显示

                    // For example, state 2 reports 200 and state 1 reports 100.
                    int recordViewHeight = hasVoice ? recordViewExtendHeight : recordViewNormalHeight;// 如果有录音，则高度变高
                    uploadRecordViewHeightToH5(recordViewHeight, null);

                } catch (Exception e) {
                    // Any exception is logged and swallowed, so it does not propagate back into
                    // the button's callback.
                    LogTool.error(TAG, "录音操作控件出错了：" + e);
                }

            }
        });
    }

    /**
     * 开启或关闭线条动画
     */
    private void toggleAnimation(boolean toggle) {
        // Only children that are VerticalLineScaleYView are toggled; other children of the
        // container are skipped.
        int lineViewCount = mLlVerticalLineAnimaView.getChildCount();
        for (int index = 0; index < lineViewCount; index++) {
            if (mLlVerticalLineAnimaView.getChildAt(index) instanceof VerticalLineScaleYView) {
                VerticalLineScaleYView lineView = (VerticalLineScaleYView) mLlVerticalLineAnimaView.getChildAt(index);
                lineView.toggleAnimator(toggle);
            }
        }
    }

    /**
     * 显示或者隐藏当前添加到父布局的视图
     */
    public void showOrHideView(final boolean show) {
        // Set before the guards, so viewIsShowing reports the requested state even when the panel
        // could not be added.
        mIsShowing = show;
        LogTool.error(TAG,"设置组件的可见性 mActivity = "+mActivity);
        LogTool.error(TAG,"设置组件的可见性 contentParentView = "+contentParentView);
        try {
            if (baseLayout == null || contentParentView == null || mActivity == null || mActivity.get() == null) {
                return;
            }
            LogTool.error(TAG,"设置组件的可见性: mIsShowing = "+mIsShowing);

            // The runnable reads mIsShowing when it runs, not the show argument, so if several
            // calls are queued, all of them apply the latest value.
            mActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsShowing) {
                        // addView throws if the view already has a parent, so it is detached
                        // first; this also lets repeated show calls re-add it with fresh params.
                        if (contentParentView.getParent() != null) {
                            ((ViewGroup) contentParentView.getParent()).removeView(contentParentView);
                        }
                        baseLayout.addView(contentParentView, createLayoutParams());
                    } else {
                        baseLayout.removeView(contentParentView);
                        // Stops the line animations when the panel is removed.
                        toggleAnimation(false);
                    }
                }
            });
        } catch (Exception e) {
            LogTool.error(TAG,"设置组件的可见性, 出错了："+e);
        }
    }

    public void showToastIfNeed(boolean needShow) {
        // Posts the toast to the UI thread; nothing is shown when needShow is false or the
        // activity is gone.
        if (needShow && mActivity != null && mActivity.get() != null) {
            mActivity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getInstance().makeText(R.string.tips_record_none_voice);
                }
            });
        }
    }

    public void toggleRecordControlView(String command) {
        CmbiAsrHandleManager.toggleRecordControlView(command);
    }

    /**
     * 更新组件的间距
     */
    public void updateContentViewLayoutParams(){
        try {
            // Replaces the params even while the panel is detached, so the next addView also gets
            // params that match the current flag.
            contentParentView.setLayoutParams(createLayoutParams());
        } catch (Exception e) {
            LogTool.error(TAG,"更新组件的间距, 出错了："+e);
        }
    }

    /**
     * 告知H5，录音操作控件的高度
     */
    public void uploadRecordViewHeightToH5(int mHeight,String state){
        // A negative height means the height is picked by state: "normal" gives 100, any other
        // state, null included, gives 200. Zero and positive values pass through unchanged; for
        // example (-1, "normal") gives 100 and (0, null) gives 0.
        int recordHeight = mHeight;

        if (recordHeight < 0) {
            if ("normal".equals(state)) {
                recordHeight = recordViewNormalHeight;
            } else {
                recordHeight = recordViewExtendHeight;
            }
        }

        CmbiAsrHandleManager.uploadRecordViewHeightToH5(recordHeight);
    }

    /**
     * 录音的view是否显示
     */
    public boolean viewIsShowing(){
        return mIsShowing;
    }
}
