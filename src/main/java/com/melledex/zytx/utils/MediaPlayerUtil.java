/*
 * A process-wide singleton that plays one remote audio stream at a time and reports its status and
 * progress to AudioPlayListenerManager. play() tears down any previous player, builds a new one
 * and prepares it asynchronously. onPrepared then starts playback and begins a one-second Handler
 * polling loop through updatePlayProgress. The status string changes only through
 * notifyMediaPlayListener, and the is-playing, paused, stop and completed checks all read it.
 * pause, seek, completion, error and release each remove the pending poll message so that only one
 * loop runs.
 */
package com.melledex.zytx.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.news.audio_play.AudioPlayListenerManager;
import com.melledex.zytx.module.main.news.audio_play.AudioPlayStatusEnum;
import com.melledex.zytx.utils.log.LogTool;

/**
 * MediaPlayer 音频播放的工具类
 *
 */
public class MediaPlayerUtil {

    private Context context;

    private MediaPlayer mediaPlayer;


    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MediaPlayerUtil instance;

    private MediaPlayerUtil() {
        context = AppContext.appContext.getApplicationContext();
    }

    public static MediaPlayerUtil getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerUtil.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtil();
                }
            }
        }
        return instance;
    }


    /**
     * 当前线程
     */
    private String getCurrentThreadName() {
        try {
            return Thread.currentThread().getName();
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Holds the status string last sent to listeners, or null after a release or
     * clearMediaPlayStatus.
     */
    private String mediaPlayStatus;

    public String getMediaPlayStatus() {
        return mediaPlayStatus;
    }

    public void clearMediaPlayStatus() {
        mediaPlayStatus = null;
    }

    /**
     * 音频播放当前位置，单位：毫秒
     */
    private int mediaCurrentPosition;

    /**
     * 音频的总时长，单位：毫秒
     */
    private int mediaDuration;


    /**
     * 获取当前媒体播放的进度（毫秒值）
     */
    public int getMediaCurrentPosition() {
        return mediaCurrentPosition;
    }

    /**
     * 获取当前媒体播放的总时长（毫秒值）
     */
    public int getMediaDuration() {
        return mediaDuration;
    }


    /**
     * 音频播放的进度，最大值是1000
     */
    private int mediaProgress;

    /**
     * Ranges from 0 to MAX_MEDIA_PROGRESS (1000), the played fraction of the duration in
     * thousandths.
     */
    public int getMediaProgress() {
        return mediaProgress;
    }

    /**
     * 进度最大值
     */
    private final int MAX_MEDIA_PROGRESS = 1000;

    public int getMAX_MEDIA_PROGRESS() {
        return MAX_MEDIA_PROGRESS;
    }

    /**
     * 播放完成
     */
    public boolean mediaIsCompleted() {
        return AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED.status.equals(mediaPlayStatus);
    }

    /**
     * 暂停
     */
    public boolean mediaIsPaused() {
        return AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.status.equals(mediaPlayStatus);
    }

    /**
     * 播放中
     */
    public boolean mediaIsPlaying() {
        return AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status.equals(mediaPlayStatus);
    }

    /**
     * 停止
     */
    public boolean mediaIsStop() {
        return AudioPlayStatusEnum.AUDIO_STATUS_STOP.status.equals(mediaPlayStatus);
    }

    /**
     * 能否暂停和开始播放
     */
    public boolean mediaIsCanToggle() {

        // Only a playing or paused player can be toggled. A completed, stopped, errored or
        // unstarted one cannot.
        return mediaIsPlaying() || mediaIsPaused();
    }

    /**
     * Built lazily in play() with the default constructor, so it runs on the looper of the thread
     * that first calls play().
     */
    private MediaPlayHandler mHandler;

    /**
     * 监听音频播放进度的Handler消息
     **/
    private final int HANDLER_MEDIA_PLAY_PROGRESS = 1;


    /**
     * Returns early unless LogTool.DEBUG is set; the message also carries the current status and
     * thread name.
     */
    private void printLog(String message) {
        if (!LogTool.DEBUG) {
            return;
        }
        com.melledex.base.log.LogTool.error("MediaPlayerUtil", "MediaPlayer工具类：" + message + ", mediaPlayStatus: " + mediaPlayStatus + ", 线程：" + getCurrentThreadName());
    }


    /**
     * 播放前，先释放之前的 mediaPlayer
     */
    public void releaseMediaPlayer() {
        // Resets all cached progress and status before touching the player, so getters read zero
        // or null right after this call.
        printLog("releaseMediaPlayer() ");

        mediaProgress = 0;
        mediaCurrentPosition = 0;
        mediaDuration = 0;
        mediaPlayStatus = null;

        // A null type clears every queued message, which ends any running progress loop.
        removeMediaPlayHandlerMessage(null);

        if (null != mediaPlayer) {
            // The status is already null at this point, so stop(false) finds neither playing nor
            // paused and returns without notifying. reset() and release() then do the teardown.
            stop(false);
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    /**
     * 先释放之前的MediaPlayer
     */
    public void play(final String audioUrl) {
        printLog("play() 开始播放之前，先执行一下releasePlayer()" + "  audioUrl = " + audioUrl);
        // The handler must exist before playback starts, because updatePlayProgress posts its poll
        // messages to it.
        if (null == mHandler) {
            mHandler = new MediaPlayHandler();
        }

        releaseMediaPlayer();

        // An empty URL leaves the player released with null status, and no listener is notified.
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        try {
            createMediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            mediaPlayer.setDataSource(audioUrl);
            // Returns at once; playback begins in the onPrepared callback set in
            // createMediaPlayer.
            mediaPlayer.prepareAsync();

            printLog("play() 开始异步加载");
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while setting up, such as a bad data source, is reported to listeners as
            // an error status.
            AudioPlayStatusEnum audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_ERROR;
            notifyMediaPlayListener(audioStatus.status, audioStatus.desc);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        printLog("pause() ");

        try {
            // Only a playing player is paused. Removing the poll message freezes the reported
            // progress until resumePlay.
            if (mediaIsPlaying()) {
                mediaPlayer.pause();
                removeMediaPlayHandlerMessage(HANDLER_MEDIA_PLAY_PROGRESS);
                AudioPlayStatusEnum audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_PAUSE;
                notifyMediaPlayListener(audioStatus.status, audioStatus.desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续播放
     */
    public void resumePlay() {
        printLog("resumePlay() ");

        try {
            if (mediaIsPaused()) {
                // start() sets the status to playing first, so the following updatePlayProgress
                // sees playing and restarts the one-second poll.
                start();
                updatePlayProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        try {
            printLog("start() ");

            // There is no status guard here. A null or unprepared player throws, and the exception
            // is only printed.
            mediaPlayer.start();
            AudioPlayStatusEnum audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_PLAYING;
            notifyMediaPlayListener(audioStatus.status, audioStatus.desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止播放
     */
    public void stop(boolean isStopManual) {
        printLog("stop() ");

        try {
            if (mediaIsPlaying() || mediaIsPaused()) {

                mediaPlayer.stop();
                removeMediaPlayHandlerMessage(HANDLER_MEDIA_PLAY_PROGRESS);

                // Only a manual stop notifies listeners with the stop status. Internal calls pass
                // false.
                if (isStopManual) {
                    AudioPlayStatusEnum audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_STOP;
                    notifyMediaPlayListener(audioStatus.status, audioStatus.desc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            printLog("stop() 出错：" + e);
        }
    }


    public boolean setPlaySpeed(float playSpeed) {
        // Below Android M nothing is applied and false is returned. Otherwise the speed is
        // clamped, so 3.0 becomes 2.0 and 0.5 becomes 0.7.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 倍速范围是 [0.7x, 2.0x]
            if (playSpeed < 0.7f) {
                playSpeed = 0.7f;
            } else if (playSpeed > 2.0f) {
                playSpeed = 2.0f;
            }
            try {
                printLog("设置倍速：speed = " + playSpeed + ", mediaPlayer = " + mediaPlayer);

                if (null != mediaPlayer) {
                    PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                    playbackParams.setSpeed(playSpeed);
                    mediaPlayer.setPlaybackParams(playbackParams);
                    // true means the new speed was applied. A null player or a failing call falls
                    // through to false.
                    return true;
                }
            } catch (Exception e) {
                printLog("设置播放倍速，出错了：" + e);
            }

        }
        return false;
    }


    /**
     * 跳转到指定的进度播放
     */
    public void setPlaySeekTo(int percent) {
        try {
            if (null == mediaPlayer) {
                printLog("设置跳转到指定的进度播放，设置失败了，因为mediaPlayer = null");
                return;
            }

            // The thousandths value is clamped to 0..999 and scaled by the cached duration. For
            // example, 500 of a 180000 ms track seeks to 90000 ms. Before the first progress
            // update the duration is 0, so any value seeks to 0.
            if (percent < 0) {
                percent = 0;
            } else if (percent > MAX_MEDIA_PROGRESS - 1) {
                percent = MAX_MEDIA_PROGRESS - 1;
            }

            // 千分比进度换算为毫秒位置
            int seekTo = (int) (0.001 * percent * mediaDuration);

            printLog("设置跳转到指定的进度播放：seekToPercent = " + percent + ", seekTo = " + seekTo + ", mediaDuration = " + mediaDuration);

            // From Android O, SEEK_CLOSEST seeks to the exact position. Older versions use plain
            // seekTo.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(seekTo, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(seekTo);
            }
        } catch (Exception e) {
            printLog("设置播放倍速，出错了：" + e);
        }
    }

    /**
     * 移除 mediaPlayHandler 的指定类型的消息，如果 类型为null，则清空
     */
    private void removeMediaPlayHandlerMessage(Integer type) {
        if (null == mHandler) {
            return;
        }

        if (null == type) {
            mHandler.removeCallbacksAndMessages(null);
        } else {
            mHandler.removeMessages(type);
        }
    }


    /**
     * Each HANDLER_MEDIA_PLAY_PROGRESS message runs one progress update, which may post the next
     * one and so keep the loop going.
     */
    private class MediaPlayHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            printLog("MediaPlayHandler, handleMessage msg = " + msg);
            if (HANDLER_MEDIA_PLAY_PROGRESS == msg.what) {
                // 音频播放进度
                updatePlayProgress();
            }
        }

    }

    /**
     * After this the handler is null until the next play() builds a new one, and pause and stop
     * have no messages to remove.
     */
    public void removeHandler() {
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception e) {
            printLog("移除 removeHandler()");
        }
    }


    private void notifyMediaPlayListener(String mediaStatus, String playDesc) {
        if (StringUtil.isNullOrEmpty(mediaStatus)) {
            printLog("通知监听器更新播放状态：mediaStatus = " + mediaStatus);
            return;
        }

        // The change flag is computed before the field is overwritten, so repeated progress
        // notifications with the same status report false.
        boolean mediaStatusIsChanged = !mediaStatus.equals(mediaPlayStatus);
        mediaPlayStatus = mediaStatus;
        printLog("通知监听器更新播放状态，mediaStatusIsChanged = " + mediaStatusIsChanged);
        // Listeners get the current thousandths progress along with the status, so every status
        // notice also carries progress.
        AudioPlayListenerManager.notifyListenerOnPlayChanged(mediaProgress, mediaStatusIsChanged, mediaPlayStatus, playDesc);
    }


    private void updatePlayProgress() {
        if (null == mediaPlayer) {
            return;
        }

        // Zeroed first so any state other than playing, paused or completed reports 0 progress.
        mediaCurrentPosition = 0;
        mediaDuration = 0;

        try {
            // Positions are read only in these three states. In any other state they stay 0.
            if (mediaIsPlaying() || mediaIsPaused() || mediaIsCompleted()) {
                // 单位：毫秒
                mediaCurrentPosition = mediaPlayer.getCurrentPosition();
                mediaDuration = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            printLog("updatePlayProgress 获取进度出错了：" + e);
            e.printStackTrace();
        }

        float percent = 0f;
        // A 45000 ms position in a 180000 ms track gives 0.25. A position at or past the duration
        // gives 1.
        if (mediaDuration > 0) {
            if (mediaCurrentPosition < mediaDuration) {
                percent = ((float) mediaCurrentPosition) / ((float) mediaDuration);
            } else {
                percent = 1f;
            }
        }

        // The next poll is queued only while playing and before the end, so a pause, completion or
        // full progress ends the loop.
        if (percent < 1f) {
            // 单位：毫秒
            if (mediaIsPlaying()) {
                if (null != mHandler) {
                    mHandler.sendEmptyMessageDelayed(HANDLER_MEDIA_PLAY_PROGRESS, 1000);
                }
            }
        }

        // Rounds to thousandths, for example 0.25 becomes 250.
        mediaProgress = Math.round(percent * MAX_MEDIA_PROGRESS);
        printLog("updatePlayProgress 进度 mediaCurrentPosition = " + mediaCurrentPosition + ", mediaDuration = " + mediaDuration + ", mediaProgress = " + mediaProgress);

        // Paused and completed keep their status. Every other status, including null or stop, is
        // reported as playing.
        AudioPlayStatusEnum audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_PLAYING;
        if (mediaIsPaused()) {
            audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_PAUSE;
        } else if (mediaIsCompleted()) {
            audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED;
        }
        notifyMediaPlayListener(audioStatus.status, audioStatus.desc);
    }


    /**
     * 创建 MediaPlayer 对象
     */
    private void createMediaPlayer() {
        // The callbacks set here drive the whole lifecycle, and each new player from play() gets a
        // fresh set.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                printLog("onError 出错了 what = " + what + ", extra = " + extra);
                removeMediaPlayHandlerMessage(HANDLER_MEDIA_PLAY_PROGRESS);
                AudioPlayStatusEnum audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_ERROR;
                notifyMediaPlayListener(audioStatus.status, audioStatus.desc);

                // Returning false lets MediaPlayer go on to call the completion listener, which
                // then sets progress to 1000 and the completed status.
                return false;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                printLog("onPrepared ");

                // The cached position and duration are cleared before the first real read.
                mediaCurrentPosition = 0;
                mediaDuration = 0;


                // start must run before updatePlayProgress, since the update polls only when the
                // status is playing.
                start();
                updatePlayProgress();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                printLog("onBufferingUpdate percent = " + percent);
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                printLog("onSeekComplete  ");

                // 首先移除原来的消息
                removeMediaPlayHandlerMessage(HANDLER_MEDIA_PLAY_PROGRESS);

                // The old message is removed first, so a seek does not leave two polling loops
                // running.
                updatePlayProgress();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                printLog("onCompletion 播放完成");

                // 首先移除原来的消息
                removeMediaPlayHandlerMessage(HANDLER_MEDIA_PLAY_PROGRESS);

                // Progress is forced to the maximum, because the last poll may have stopped short
                // of 1000.
                mediaProgress = MAX_MEDIA_PROGRESS;

                AudioPlayStatusEnum audioStatus = AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED;
                notifyMediaPlayListener(audioStatus.status, audioStatus.desc);
            }
        });
    }
}
