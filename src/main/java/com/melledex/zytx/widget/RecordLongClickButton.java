/*
 * An image button that drives speech recognition through the shared ASR utility instance with a
 * press-and-slide gesture. A press alone starts nothing. Recognition starts on the first move that
 * comes at least 300 ms after the press, unless that move is already more than 288 pixels above
 * the press, which marks the gesture for cancel. Lifting the finger either releases recognition,
 * when cancelled or held under one second, or stops it so a result can follow. Each state change
 * swaps the icon and notifies the listener, and a press within one second of the last accepted
 * press is swallowed whole in dispatchTouchEvent.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.news.audio_play.TencentQCloudASRUtil;
import com.melledex.zytx.utils.ToastUtil;

/**
 * 长按开始语音转文本功能，点击图标后，无需处理点击事件。
 */
public class RecordLongClickButton extends AppCompatImageView {

    /**
     * The listener receives these int values. Both recording states show the pressed icon.
     */
    public final static int STATE_IDLE = 1; //点击录音静止中
    public final static int STATE_RECORDING_WAIT_TO_FINISH = 2; //录音中-等待完成状态
    public final static int STATE_RECORDING_WAIT_TO_CANCEL = 3; //录音中-等待取消状态

    private int mCurState = STATE_IDLE;

    private Context mContext;

    private Drawable mDrawableNormal;
    private Drawable mDrawableClick;

    private IOnClickStateListener mIOnClickStateListener;

    private float mMotionEventDownY;
    private long mClickDownTimeMillis;

    public RecordLongClickButton(Context context) {
        this(context, null);
    }

    public RecordLongClickButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordLongClickButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeping only the application context means mContext holds no reference to the hosting
        // Activity.
        mContext = context.getApplicationContext();

        mDrawableNormal = ContextCompat.getDrawable(mContext, R.drawable.icon_start_record_normal);
        mDrawableClick = ContextCompat.getDrawable(mContext, R.drawable.icon_start_record_long_click);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }

    private void changeImageDrawable(boolean isClickState) {
        try {
            setImageDrawable(isClickState ? mDrawableClick : mDrawableNormal);
        } catch (Exception ex) {}
    }

    /**
     * A repeated state is ignored, so the listener hears only real transitions. For example,
     * lifting after a plain tap leaves the state IDLE and sends no callback.
     */
    private void changeSate(int newSate) {
        try {
            if (mCurState == newSate)
                return;
            mCurState = newSate;

            switch (mCurState) {
                case STATE_IDLE:
                    //点击录音静止中
                    changeImageDrawable(false);
                    break;
                case STATE_RECORDING_WAIT_TO_FINISH:
                    //录音中-等待完成状态
                    changeImageDrawable(true);
                    break;
                case STATE_RECORDING_WAIT_TO_CANCEL:
                    //录音中-等待取消状态
                    changeImageDrawable(true);
                    break;
            }

            if (mIOnClickStateListener != null) {
                mIOnClickStateListener.onClickState(mCurState);
            }
        } catch (Exception ex) {
            printLog("changeSate 出错了：" + ex);
        }

    }

    //是否需要取消回复
    private boolean isNeedCanceled() {
        return STATE_RECORDING_WAIT_TO_CANCEL == mCurState;
    }

    /**
     * 判断是否处于录音状态
     */
    private boolean isRecording() {
        return STATE_RECORDING_WAIT_TO_FINISH == mCurState ||
                STATE_RECORDING_WAIT_TO_CANCEL == mCurState;
    }

    /**
     * The state moves to WAIT_TO_FINISH before recognition starts, so isRecording is already true
     * for the next move event.
     */
    private void startRecording() {
        //开始录音
        changeSate(STATE_RECORDING_WAIT_TO_FINISH);
        TencentQCloudASRUtil.getInstance().startASR();
    }

    /**
     * Always ends in IDLE, even when a recognition call throws, because changeSate runs after the
     * catch.
     */
    private void stopRecording() {
        try {
            printLog("stopRecording()-111 mCurState = " + mCurState);
            //停止录音
            if (isNeedCanceled()) {//触摸结束-需要抛弃语音时
                printLog("用户取消发送，此时，关闭语音识别，丢弃结果");
                TencentQCloudASRUtil.getInstance().releaseASR();
            } else {//触摸结束-需要保留语音时
                // Measured from ACTION_DOWN, so a 900 ms hold that included a slide still counts
                // as too short. Recognition is released only if it was started, because a tap with
                // no qualifying move leaves the state IDLE.
                if (System.currentTimeMillis() - mClickDownTimeMillis < 1000) {
                    //录音时间太短，提示用户
                    ToastUtil.getInstance().makeText(R.string.tips_record_too_short);
                    if (isRecording()) {
                        TencentQCloudASRUtil.getInstance().releaseASR();
                    }
                } else {
                    printLog("用户请求发送，等待语音识别结果完成后，将发送语音文本, mCurState = " + mCurState);
                    TencentQCloudASRUtil.getInstance().stopASR();
                }
            }
        } catch (Exception ex) {
            printLog("sendRequestVoiceText() 出错：" + ex);
        }
        changeSate(STATE_IDLE);
    }

    /**
     * Set on each ACTION_DOWN and kept for the rest of that gesture, so every later event of a
     * rejected press is swallowed as well.
     */
    private boolean mIsFindFastClick;
    private long mLastDispatchTouchEventTime;
    private final int MIN_CLICK_DELAY_TIME = 1000;

    //用于过滤快速点击事件
    private boolean isFastClick() {
        // Only accepted presses update the timestamp. For presses at 0, 500 and 1100 ms, the
        // second is rejected and the third is accepted, because the gap is still measured from 0.
        // A negative gap, as after a clock change, does not count as fast.
        long currentTime = System.currentTimeMillis();
        long dispatchTime = currentTime - mLastDispatchTouchEventTime;
        if (dispatchTime >= 0 && dispatchTime <= MIN_CLICK_DELAY_TIME) {
            return true;
        }
        mLastDispatchTouchEventTime = currentTime;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastClick()) {
                printLog("点击的太快了");
                //快速点击，过滤
                mIsFindFastClick = true;
            } else {
                //此处需要赋值
                mIsFindFastClick = false;
            }
        }

        //快速点击，过滤
        if (mIsFindFastClick) {
            // Consuming the event here keeps it from onTouchEvent, so a rejected press neither
            // starts nor stops recording.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        printLog("触摸事件 action = " + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mMotionEventDownY = event.getY();
                printLog("手指按下 mMotionEventDownY = " + mMotionEventDownY);
                mClickDownTimeMillis = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE: {

                float moveY = event.getY();

                // Before recording starts, moves within 300 ms of the press are consumed with no
                // effect, so a swipe that finishes that quickly starts no recognition.
                if (!isRecording() && System.currentTimeMillis() - mClickDownTimeMillis < 300) {
                    printLog("时间太短了，手指滑动 moveY = " + moveY);
                    return true;
                }

                if (!isNeedCanceled()) {
                    //手指上滑，进入待取消状态
                    if (mMotionEventDownY - moveY > 288.0F) {
                        printLog("手指上滑，进入待取消状态");
                        changeSate(STATE_RECORDING_WAIT_TO_CANCEL);

                        return true;
                    }
                } else {
                    //手指下滑，不想取消了
                    if (moveY > 0) {
                        printLog("手指下滑，不想取消了");
                        changeSate(STATE_RECORDING_WAIT_TO_FINISH);

                        return true;
                    }
                }


                // Reached only by a move that changed no state, so recognition starts on the first
                // qualifying move, not on the press.
                if (STATE_IDLE == mCurState) {
                    //开始录音
                    printLog("开始录音");
                    startRecording();
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                stopRecording();
            }
            break;
        }
        // Every event is consumed, which keeps the whole gesture coming to this view and bypasses
        // the superclass's click and long-click handling.
        return true;
    }

    /**
     * Vibrate for 60 milliseconds.
     */
    private void vibrator() {
        if (mContext == null) {
            return;
        }
        try {
            // 获取震动
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // 震动60毫秒
            vibrator.vibrate(60);
        } catch (Exception ex) {

        }
    }


    public void setIOnClickStateListener(IOnClickStateListener listener) {
        this.mIOnClickStateListener = listener;
    }

    /**
     * Called after each real state change, once the icon has been updated, with one of the STATE_
     * constants.
     */
    public interface IOnClickStateListener {
        void onClickState(int newState);
    }


    private void printLog(String log) {
    }

}
