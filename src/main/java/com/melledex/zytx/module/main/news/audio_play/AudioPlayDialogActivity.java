/*
 * Full-width dialog activity that shows and controls the audio playback held by the
 * AudioPlayHelper singleton. It reads every piece of play state (progress, duration, current item,
 * channel, status) from that helper. It sends commands either through helper calls (seek, speed,
 * play by position) or through plain broadcasts (previous, toggle, next). A play listener is
 * registered in onResume and removed in onPause and onDestroy, so the views only follow playback
 * while the dialog is in front. Each callback hops to the UI thread and then redraws the progress
 * row, the control icons and the play list. onCreate hides the helper's floating control view, and
 * onDestroy toggles it back unless the service was marked destroyed first.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.news.model.AudioPlayModel;
import com.melledex.zytx.utils.log.LogTool;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class AudioPlayDialogActivity extends FragmentActivity {

    /**
     * Set to the application context in onCreate before initView runs, because initRecyclerView
     * and the adapter's colour lookups read it.
     */
    private Context context;

    /**
     * One-shot skip flag: an item click sets it false after redrawing the list itself, and the
     * next onNeedRefreshList consumes it (resets it to true) instead of redrawing again.
     */
    private boolean booIsCanRefreshAdapter = true;

    /**
     * While true, onKeyDown passes the back key to the default handling. Setting it to false makes onKeyDown
     * swallow the back key.
     */
    private boolean booIsFinishByKeyDown = true;

    private View clickView;

    private TextView tvAudioTitle;

    private TextView tvPlayCurrentTime;
    private TextView tvPlayTotalTime;
    private SeekBar seekBar;

    private ImageView ivPlayList;
    private ImageView ivPlayPrevious;
    private ImageView ivPlayToggle;
    private ImageView ivPlayNext;
    private TextView tvPlaySpeed;
    private TextView tvPlaySpeedDesc;

    private RelativeLayout rlAudioList;
    private RecyclerView recyclerView;
    private ImageView ivDestroyAudioPlayService;
    private ImageView ivCloseDialog;

    /**
     * Last progress value pushed into the seek bar, on the same scale as the seek bar's max from
     * getMaxAudioProgress, not milliseconds.
     */
    private int currentProgressPercent;

    /**
     * Speeds cycled by the speed button; index 0 is shown as the "正常" label rather than "1.0x".
     */
    private final float[] speedArray = {1.0f, 1.5f, 2.0f, 0.7f};
    private int currentSpeedIndex = 0;

    /**
     * Single-click dispatcher shared by every control; it compares the clicked view by identity,
     * so each view set in initView must be registered here to do anything.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            // clickView and ivCloseDialog only close the dialog, while ivDestroyAudioPlayService
            // also stops the playback service before closing.
            if (clickView == v) {
                finish();
            } else if (ivDestroyAudioPlayService == v) {
                destroyAudioPlayService();
            } else if (ivCloseDialog == v) {
                finish();

            } else if (ivPlayList == v) {
                printLog("点击播放列表");

                // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the list
                // becomes visible.
                if (rlAudioList.getVisibility() == View.VISIBLE) {
                    rlAudioList.setVisibility(View.GONE);
                } else {
                    rlAudioList.setVisibility(View.VISIBLE);
                }

            } else if (ivPlayPrevious == v) {
                printLog("点击播放上一个");

                // These broadcasts carry only the action string and no extras; the target item is
                // left to the receiver.
                notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_PREVIOUS");

            } else if (ivPlayToggle == v) {
                printLog("点击播放 或 暂停");

                notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_TOGGLE");

            } else if (ivPlayNext == v) {
                printLog("点击播放下一个");

                notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_NEXT");

            } else if (tvPlaySpeed == v || tvPlaySpeedDesc == v) {
                // 只有播放渠道为 MediaPlayer 时，才可以切换倍速
                if (!playChannelIsMediaPlayer()) {
                    printLog("不可以切换倍速，当前播放渠道不是MediaPlayer");
                    return;
                }
                // 只有播放状态为 playing 或 paused 时，才可以切换倍速
                if (!audioPlayIsCanToggle()) {
                    printLog("不可以切换倍速，当前播放状态不是playing，也不是paused");
                    return;
                }

                printLog("点击切换倍速");

                // Cycles 0→1→2→3→0; for example, at index 3 (0.7x) a click wraps to index 0, so
                // the label reads "正常" and 1.0f is sent, while index 1 shows "1.5x" and sends
                // 1.5f.
                if (currentSpeedIndex == (speedArray.length - 1)) {
                    currentSpeedIndex = 0;
                } else {
                    ++currentSpeedIndex;
                }
                String text = (currentSpeedIndex == 0) ? ("正常") : (speedArray[currentSpeedIndex] + "x");
                tvPlaySpeed.setText(text);

                // The index is kept only in this activity and is never read back from the helper,
                // so a new dialog starts at index 0 whatever speed the service is using.
                AudioPlayHelper.getInstance().notifyAudioPlayServiceSetPlaySpeed(
                        (currentSpeedIndex == 0) ? (1.0f) : (speedArray[currentSpeedIndex])
                );
            }
        }
    };

    /**
     * Binds the helper's play list rows; a row counts as selected when its id matches the helper's
     * current item, and the selected row gets the highlight colour and setGone(..., true) on the
     * play flag.
     */
    private BaseQuickAdapter<AudioPlayModel, BaseViewHolder> audioPlayAdapter =
            new BaseQuickAdapter<AudioPlayModel, BaseViewHolder>(R.layout.item_msc_speech_list) {
                @Override
                protected void convert(@NonNull BaseViewHolder helper, AudioPlayModel item) {
                    helper.setText(R.id.tv_item_audio_title, item.getAudioPlayTitle());
                    if (theAudioPlayIsSelected(item.getAudioPlayId())) {
                        helper.setTextColor(R.id.tv_item_audio_title,
                                ContextCompat.getColor(context, R.color.color_007AFF));
                        helper.setGone(R.id.image_audio_play_flag, true);
                    } else {
                        helper.setTextColor(R.id.tv_item_audio_title,
                                ContextCompat.getColor(context, R.color.color_2b3447));
                        helper.setGone(R.id.image_audio_play_flag, false);
                    }
                }
            };

    /**
     * Only the end of a drag is acted on; the other two callbacks just log.
     */
    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            printLog("SeekBar进度发生改变时会触发 " + seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            printLog("按住SeekBar时会触发 " + seekBar.getProgress());
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The released progress is sent as is, on the seek bar's own 0..max scale, with no
            // conversion to time.
            final int seekbarProgress = seekBar.getProgress();
            printLog("放开SeekBar时会触发 seekbarProgress = " + seekbarProgress);

            AudioPlayHelper.getInstance().notifyAudioPlayServiceSetPlaySeekTo(seekbarProgress);
            // Reports the drag end to the analytics helper as a view click.
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };

    /**
     * Must run after setContentView, since every lookup reads the inflated layout, and before
     * initSeekBar, which uses the seekBar field set here.
     */
    private void initView() {
        clickView = findViewById(R.id.click_view);

        ivDestroyAudioPlayService = findViewById(R.id.iv_destroy_audio_play_service);
        ivCloseDialog = findViewById(R.id.iv_close_dialog);

        tvAudioTitle = findViewById(R.id.tv_audio_title);

        tvPlayCurrentTime = findViewById(R.id.tv_play_current_time);
        tvPlayTotalTime = findViewById(R.id.tv_play_total_time);
        seekBar = findViewById(R.id.seekbar_play_progress);

        ivPlayList = findViewById(R.id.iv_play_list);
        ivPlayPrevious = findViewById(R.id.iv_play_previous);
        ivPlayToggle = findViewById(R.id.iv_play_toggle);
        ivPlayNext = findViewById(R.id.iv_play_next);

        tvPlaySpeed = findViewById(R.id.tv_play_speed);
        tvPlaySpeedDesc = findViewById(R.id.tv_play_speed_des);

        rlAudioList = findViewById(R.id.rl_audio_list);

        initRecyclerView();

        clickView.setOnClickListener(onClickListenerForSingle);

        ivDestroyAudioPlayService.setOnClickListener(onClickListenerForSingle);
        ivCloseDialog.setOnClickListener(onClickListenerForSingle);

        ivPlayList.setOnClickListener(onClickListenerForSingle);
        ivPlayPrevious.setOnClickListener(onClickListenerForSingle);
        ivPlayToggle.setOnClickListener(onClickListenerForSingle);
        ivPlayNext.setOnClickListener(onClickListenerForSingle);
        tvPlaySpeed.setOnClickListener(onClickListenerForSingle);
        tvPlaySpeedDesc.setOnClickListener(onClickListenerForSingle);
    }

    /**
     * Sends an implicit broadcast whose only content is the action.
     */
    private void notifyAudioPlayService(String action) {
        sendBroadcast(new Intent(action));
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view_audio_list);

        // Item animations are turned off, so notifyDataSetChanged swaps the highlight without
        // cross-fading the rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(audioPlayAdapter);

        audioPlayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 防止数组溢出
                if (audioPlayAdapter == null) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                if (position < 0 || position >= getAudioPlayModelList().size()) {
                    return;
                }

                AudioPlayModel item = getAudioPlayModelList().get(position);
                if (item == null) {
                    return;
                }

                // 点击的是当前播放项，不做处理
                if (theAudioPlayIsSelected(item.getAudioPlayId())) {
                    printLog("点击的同一个item，不做处理");

                } else {
                    // 跳过下一次列表刷新回调
                    booIsCanRefreshAdapter = false;
                    audioPlayAdapter.notifyDataSetChanged();

                    // Asks the helper to play the tapped position with the "set" argument.
                    AudioPlayHelper.getInstance().playAudioByItemPosition("set", position);

                    // Clears the progress row to zero straight away, before the helper reports
                    // anything about the new item.
                    updateViewStatus(true);
                }

            }
        });

        // 刷新列表数据
        audioPlayAdapter.setNewData(getAudioPlayModelList());

        // 滑动到列表指定的位置
        recyclerViewMoveToPlayingItemPosition();
    }

    private void initSeekBar() {
        // SeekBar.setMin exists only from API 26; older devices keep the default minimum of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(0);
        }
        seekBar.setMax(AudioPlayHelper.getInstance().getMaxAudioProgress());

        // 不可切换播放状态或非 MediaPlayer 渠道时，拦截拖动
        seekBar.setOnTouchListener((v, event) -> !playChannelIsMediaPlayer() || !audioPlayIsCanToggle());

        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Falls back to the exception's text so that logging can never throw.
     */
    private String getCurrentThreadName() {
        try {
            return Thread.currentThread().getName();
        } catch (Exception ignored) {
            return ignored.toString();
        }
    }

    /**
     * The debug flag comes from the app's LogTool, while the output goes through the base module's
     * LogTool; the tag is fixed and the thread name is appended.
     */
    private void printLog(String msg) {
        if (!LogTool.DEBUG) {
            return;
        }

        com.melledex.base.log.LogTool.error("AudioPlayDialogActivity",
                "音频播放弹窗：" + msg + ", 线程：" + getCurrentThreadName());
    }

    private List<AudioPlayModel> getAudioPlayModelList() {
        return AudioPlayHelper.getInstance().getAudioPlayModelList();
    }

    /**
     * With true, it resets the progress to 0, both times to "00:00" and the toggle to the play
     * icon, which is used right after switching items. With false, it copies progress and times
     * from the helper.
     */
    private void updateViewStatus(boolean booIsUpdateRightNow) {
        try {
            if (booIsUpdateRightNow) {
                currentProgressPercent = 0;
                seekBar.setProgress(0);

                tvPlayCurrentTime.setText(makeTimeString(0));
                tvPlayTotalTime.setText(makeTimeString(0));

                ivPlayToggle.setImageResource(R.drawable.ic_remote_view_play);

            } else {
                currentProgressPercent = AudioPlayHelper.getInstance().getProgressPercent();

                seekBar.setProgress(currentProgressPercent);
                tvPlayTotalTime.setText(makeTimeString(AudioPlayHelper.getInstance().getAudioDurationTimeMillis()));
                // At the end of the track the current time copies the total text, so both read
                // alike (for example "03:25" / "03:25") even if the millisecond clock stops short.
                // A zero max with zero progress is excluded by the > 0 check.
                if (currentProgressPercent > 0 && currentProgressPercent == seekBar.getMax()) {
                    tvPlayCurrentTime.setText(tvPlayTotalTime.getText());
                } else {
                    tvPlayCurrentTime.setText(makeTimeString(AudioPlayHelper.getInstance().getAudioCurrentTimeMillis()));
                }

            }
        } catch (Exception ignored) {
            printLog("updateViewStatus() 出错了：" + ignored);
        }
    }

    /**
     * Redraws the button icons, the title and the channel-dependent controls from the helper
     * state; the title keeps its old text while there is no current item.
     */
    private void refreshViews() {
        try {
            ivPlayToggle.setImageResource(audioIsPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
            ivPlayPrevious.setImageResource(isFirstAudioItem() ? R.drawable.ic_remote_view_play_previous_gray : R.drawable.ic_remote_view_play_previous_black);
            ivPlayNext.setImageResource(isLastAudioItem() ? R.drawable.ic_remote_view_play_next_gray : R.drawable.ic_remote_view_play_next_black);
            AudioPlayModel currentAudioPlayModel = getCurrentAudioPlayModel();
            if (currentAudioPlayModel != null) {
                tvAudioTitle.setText(currentAudioPlayModel.getAudioPlayTitle());
            }

            if (playChannelIsMediaPlayer()) {
                // 当前渠道为 MediaPlayer，显示所有的控件
                if (View.GONE == tvPlayCurrentTime.getVisibility()) {
                    tvPlayCurrentTime.setVisibility(View.VISIBLE);
                    tvPlayTotalTime.setVisibility(View.VISIBLE);
                    tvPlaySpeed.setVisibility(View.VISIBLE);
                    tvPlaySpeedDesc.setVisibility(View.VISIBLE);
                }
            } else {
                // 当前渠道不为 MediaPlayer，隐藏“时间”、“倍率”的UI信息
                if (tvPlayCurrentTime.getVisibility() == View.VISIBLE) {
                    tvPlayCurrentTime.setVisibility(View.GONE);
                    tvPlayTotalTime.setVisibility(View.GONE);
                    tvPlaySpeed.setVisibility(View.GONE);
                    tvPlaySpeedDesc.setVisibility(View.GONE);
                }
            }

        } catch (Exception ignored) {
            printLog("refreshViews() 出错了：" + ignored);
        }
    }

    /**
     * 这个播放音频 id 是否为当前播放的音频，是，则高亮显示
     */
    private boolean theAudioPlayIsSelected(String audioPlayId) {
        // Empty or null ids never match, so rows without an id are never highlighted.
        if (TextUtils.isEmpty(audioPlayId)) {
            return false;
        }

        if (getCurrentAudioPlayModel() == null) {
            return false;
        }

        return audioPlayId.equals(getCurrentAudioPlayModel().getAudioPlayId());
    }

    private AudioPlayModel getCurrentAudioPlayModel() {
        return AudioPlayHelper.getInstance().getCurrentAudioPlayModel();
    }

    private boolean audioIsPlaying() {
        return AudioPlayHelper.getInstance().audioIsPlaying();
    }

    public boolean isFirstAudioItem() {
        return AudioPlayHelper.getInstance().isFirstAudioItem();
    }

    public boolean isLastAudioItem() {
        return AudioPlayHelper.getInstance().isLastAudioItem();
    }

    /**
     * Formats as mm:ss with minutes not capped at 59: 125000 ms gives minute 2, remainder 5000,
     * second 5, and so "02:05"; 3725000 ms gives "62:05". Leftover milliseconds are dropped.
     */
    public String makeTimeString(int ms) {
        int minute = ms / 60000;
        ms = ms % 60000;

        int second = ms / 1000;

        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return strMinute + ":" + strSecond;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied after super.onCreate but before setContentView, so the inflated
        // layout uses the dialog theme.
        final int AudioPlayDialogTheme = R.style.AudioPlayDialogTheme;
        this.setTheme(AudioPlayDialogTheme);

        setContentView(R.layout.activity_audio_play_dialog);
        // Runs after setContentView so the window attributes apply to the decor that now exists.
        setFullScreenWidth();

        context = getApplicationContext();

        initView();

        // Hides the helper's floating control view while this dialog is open; onDestroy brings it
        // back.
        AudioPlayHelper.getInstance().closeWmMscSpeechControlView();

        initSeekBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the flag is false, the back key is swallowed. Otherwise super handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !booIsFinishByKeyDown) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        printLog("onNewIntent() intent = " + intent);
    }

    /**
     * The floating control view is toggled back only while the service is still alive;
     * destroyAudioPlayService sets the destroyed flag first, so it is not shown again after the
     * user stops playback.
     */
    @Override
    protected void onDestroy() {
        if (!AudioPlayHelper.getInstance().audioPlayServiceIsOnDestroy()) {
            AudioPlayHelper.getInstance().toggleWmMscSpeechControlViewVisibility();
        }

        AudioPlayListenerManager.removePlayListener(audioPlayListener);

        // Detaching the adapter and the seek listener drops the views' references to this
        // activity's anonymous callbacks.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here means that no updates arrive while the dialog is in the background;
        // onResume re-syncs on return.
        AudioPlayListenerManager.removePlayListener(audioPlayListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Feeds the current helper state through the listener, with playStatusIsChanged set to
        // true, so refreshViews runs once before live updates start. Progress and times that
        // changed in the background are caught up this way.
        audioPlayListener.onPlayChanged(AudioPlayHelper.getInstance().getProgressPercent(), true,
                AudioPlayHelper.getInstance().getAudioPlayStatus(), "");

        AudioPlayListenerManager.addPlayListener(audioPlayListener);
    }

    public boolean audioPlayIsCanToggle() {
        return AudioPlayHelper.getInstance().audioIsCanToggle();
    }

    /**
     * The destroyed flag is set before stopService and finish, so onDestroy sees it; any exception
     * along the way is only logged and the dialog may stay open.
     */
    public void destroyAudioPlayService() {
        try {
            AudioPlayHelper.getInstance().setAudioPlayServiceIsOnDestroy(true);

            stopService(new Intent(this.getApplicationContext(), AudioPlayService.class));

            finish();
        } catch (Exception ignored) {
            printLog("destroyAudioPlayService() 出错了");
        }
    }

    /**
     * Every callback runs its work through runOnUiThread and first bails out when the activity is
     * finishing. It also bails out when seekBar is still null, meaning initView has not run yet.
     */
    private final AudioPlayListenerManager.PlayListener audioPlayListener = new AudioPlayListenerManager.PlayListener() {
        @Override
        public void onNeedRefreshList() {
            AudioPlayDialogActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (seekBar == null) {
                        return;
                    }

                    // Consumes the skip set by an item click: this one refresh is dropped and
                    // later ones go through.
                    if (!booIsCanRefreshAdapter) {
                        booIsCanRefreshAdapter = true;
                        return;
                    }

                    if (audioPlayAdapter == null || AudioPlayDialogActivity.this.isFinishing()) {
                        return;
                    }

                    audioPlayAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onNeedRefreshPlayStatus() {
            AudioPlayDialogActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (seekBar == null) {
                        return;
                    }

                    // Refreshes progress, buttons and title, and then scrolls the list so the new
                    // current item is in view.
                    updateViewStatus(false);
                    refreshViews();

                    // 滑动到当前播放的列表项
                    recyclerViewMoveToPlayingItemPosition();
                }
            });
        }

        @Override
        public void onPlayChanged(int progressPercent, boolean playStatusIsChanged, String audioPlayStatus,
                                  String currentPlayingUrl) {
            AudioPlayDialogActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (seekBar == null) {
                        return;
                    }

                    // Progress is always redrawn; icons and channel-dependent views are redrawn
                    // only when the status changed, which keeps per-tick updates cheap.
                    updateViewStatus(false);
                    if (playStatusIsChanged) {
                        refreshViews();
                    }
                }
            });
        }

        @Override
        public void onInit(int audioPlayChannelId) {
            // Defers to the interface's default onInit and adds no behaviour of its own.
            AudioPlayListenerManager.PlayListener.super.onInit(audioPlayChannelId);
        }
    };

    /**
     * RecyclerView 列表滑动到指定的位置
     */
    private void recyclerViewMoveToPlayingItemPosition() {
        // Skipped while finishing; the position comes from the helper, and a negative value is
        // clamped to 0 in smoothMoveToPosition.
        if (recyclerView == null || isFinishing()) {
            return;
        }

        smoothMoveToPosition(recyclerView, AudioPlayHelper.getInstance().getCurrentAudioItemPosition());
    }

    /**
     * 设置对话框宽度为全屏
     */
    public void setFullScreenWidth() {
        try {
            Window dialogWindow = this.getWindow();
            // Clearing the decor padding and forcing MATCH_PARENT width stretches the dialog
            // across the screen, while WRAP_CONTENT height keeps it as tall as its content.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            printLog(e.toString());
        }
    }

    public boolean playChannelIsMediaPlayer() {
        return AudioPlayHelper.getInstance().playChannelIsMediaPlayer();
    }

    /**
     * The target is compared with the first and last visible children. For example, with rows 3..8
     * visible, a target of 5 gives movePosition 2, and that child's top is scrolled by, so row 5
     * moves to the top. Targets of 1 or 12 fall outside that range, so smoothScrollToPosition is
     * used instead, which only brings them into view.
     */
    public void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        if (mRecyclerView == null) {
            return;
        }
        int mPosition = position;
        if (mPosition < 0) {
            mPosition = 0;
        }

        try {
            // 第一个可见位置
            int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
            // 最后一个可见位置
            int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.
                    getChildAt(mRecyclerView.getChildCount() - 1));
            if (mPosition < firstItem) { // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
                mRecyclerView.smoothScrollToPosition(mPosition);
            } else if (mPosition <= lastItem) { // 跳转位置在第一个可见项之后，最后一个可见项之前
                // smoothScrollBy来滚动到指定位置
                int movePosition = mPosition - firstItem;
                // Guards getChildAt against an index outside the attached children; any other
                // failure, such as an empty list, is caught below and only logged.
                if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(movePosition).getTop();
                    mRecyclerView.smoothScrollBy(0, top);
                }
            } else { // 如果要跳转的位置在最后可见项之后，则调用smoothScrollToPosition将要跳转的位置滚动到可见位置
                mRecyclerView.smoothScrollToPosition(mPosition);
            }

        } catch (Exception ignored) {
            com.melledex.base.log.LogTool.error("", "RecyclerView 列表滑动到指定位置，出错了：" + ignored);
        }
    }
}
