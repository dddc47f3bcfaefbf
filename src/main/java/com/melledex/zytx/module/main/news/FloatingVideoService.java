/*
 * Shows a small draggable overlay window that plays a video or audio URL with MediaPlayer while
 * the user moves around the app. onCreate builds the window layout and player, then inflates and
 * attaches the view; each onStartCommand resets the player to the URL and position in the intent
 * and prepares it asynchronously. Preparation, an optional seek and playback then hide the loading
 * view, and a Handler tick updates the progress bar once per second. Tapping the window shows the
 * controller for three seconds; its buttons pause or resume, close, or reopen the page full
 * screen. Closing, logout and playback started elsewhere in the app release or pause the player
 * through EventBus events.
 */
package com.melledex.zytx.module.main.news;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.event.web.StartPlayVideoEvent;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivityAndroid8;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.widget.CmbiStockLoaddingView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatingVideoService extends Service {
    
    /**
     * Set true in onCreate and false in onDestroy, so other code can tell whether an overlay
     * instance is alive.
     */
    public static boolean isStarted = false;
    
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private MediaPlayer mediaPlayer;
    
    private View displayView;
    private RelativeLayout controllerLayout;
    private View playStatusView;
    private View closeView;
    private View fullScreenView;
    private CmbiStockLoaddingView loaddingView;
    private SimpleDraweeView coverImageView;
    private ProgressBar videoProgressBar;
    
    /**
     * When false, ticks keep rescheduling themselves but skip the progress-bar update.
     */
    private boolean mNeedTimerTicker = true;
    /**
     * Guards startTimerTicker and stopTimerTicker so only one self-reposting tick chain is queued
     * at a time.
     */
    private boolean mIsTimerTickerStarted = false;
    /**
     * False from each reset in onStartCommand until playback actually begins, either right after
     * preparation or after the resume seek; play/pause taps are ignored until then.
     */
    private boolean isPrepared = false;
    private boolean isLive = false;
    /**
     * Start offset in milliseconds from the intent; a positive value for non-live media makes
     * onPrepared seek there before starting.
     */
    private int videoPosition = 0;
    private String videoUrl;
    private String pageUrl;
    private String coverImageUrl;
    
    /**
     * The tick re-sends itself every TIMER_TICKER_INTERVAL_DEFAULT ms until stopTimerTicker
     * removes the queued message or onDestroy clears the handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case MSG_TIMER_TICKER: {
                    if (mNeedTimerTicker) {
                        onTimerTicker();
                    }
                    sendEmptyMessageDelayed(MSG_TIMER_TICKER, TIMER_TICKER_INTERVAL_DEFAULT);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    
    /**
     * Single-tap listener shared by the play/pause, close and full-screen buttons; the clicked
     * view is matched by identity.
     */
    private OnClickListenerForSingle onClickListener = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            if (view == playStatusView) {
                if (!isPrepared) {
                    return;
                }
                
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    stopTimerTicker();
                    playStatusView.setBackgroundResource(R.drawable.icon_floating_player_start);
                } else {
                    mediaPlayer.start();
                    startTimerTicker();
                    playStatusView.setBackgroundResource(R.drawable.icon_floating_player_pause);
                    
                    StartPlayVideoEvent startPlayVideoEvent = new StartPlayVideoEvent();
                    startPlayVideoEvent.isFromNative = true;
                    // Marked as native so this service's own receiveStartPlayVideoEvent does not
                    // pause the player it just resumed.
                    EventBus.getDefault().post(startPlayVideoEvent);
                }
    
                // Each tap restarts the three-second countdown, so the controller stays visible
                // while the user keeps interacting.
                AppContext.appContext.mainHandler.removeCallbacks(controllerLayoutHideRunnable);
                AppContext.appContext.mainHandler.postDelayed(controllerLayoutHideRunnable, 3 * 1000);
            } else if (view == closeView) {
                // The pending hide is cancelled first because it touches controllerLayout after
                // the window is gone.
                AppContext.appContext.mainHandler.removeCallbacks(controllerLayoutHideRunnable);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                windowManager.removeViewImmediate(displayView);
                displayView = null;
                // stopSelf leads to onDestroy, which unregisters from EventBus and clears the tick
                // handler.
                stopSelf();
            } else if (view == fullScreenView) {
                if (TextUtils.isEmpty(pageUrl)) {
                    return;
                }
    
                // Full screen reopens the page with the current play state and, for non-live
                // media, the current position. Example: pageUrl "page?id=7" playing at 45 s gives
                // "page?id=7&autoPlay=1&videoPosition=45000".
                boolean isAutoPlay = false;
                
                if (mediaPlayer.isPlaying()) {
                    isAutoPlay = true;
                }
                
                String url;
                if (pageUrl.contains("?")) {
                    url = pageUrl + "&autoPlay=" + (isAutoPlay ? 1 : 0);
                } else {
                    url = pageUrl + "?autoPlay=" + (isAutoPlay ? 1 : 0);
                }
                
                if (!isLive) {
                    url += "&videoPosition=" + mediaPlayer.getCurrentPosition();
                }
                
                Bundle arguments = new Bundle();
                arguments.putString("url", url);
                arguments.putString("toolbar", "0");
    
                // Only API 26 exactly is routed to the separate web activity; every other version
                // uses the regular one.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    UITools.intentOnNewTask(FloatingVideoService.this, WebViewWrapperActivityAndroid8.class, arguments);
                } else {
                    UITools.intentOnNewTask(FloatingVideoService.this, WebViewWrapperActivity.class, arguments);
                }
                
                // Reuses the close branch so the overlay player is released once the page takes
                // over.
                onClickListener.onSingleClick(closeView);
            }
        }
    };
    
    private Runnable controllerLayoutHideRunnable = new Runnable() {
        @Override
        public void run() {
            controllerLayout.setVisibility(View.GONE);
        }
    };
    
    /**
     * Maps playback position to the bar's range. Example: position 30000 ms of 120000 ms with a
     * max of 100 gives rate 0.25 and progress 25. Unknown or zero duration, as with a live stream,
     * leaves the bar unchanged.
     */
    private void onTimerTicker() {
        if (mediaPlayer == null) {
            return;
        }
        
        int current = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        
        if (duration <= 0) {
            return;
        } else if (current > duration) {
            return;
        }
        
        float rate = (float) current / (float) duration;
        
        if (rate < 0 || rate > 1) {
            return;
        }
        
        int progress = (int) (rate * videoProgressBar.getMax());
        
        videoProgressBar.setProgress(progress);
    }
    
    /**
     * Needs mediaPlayer, windowManager and layoutParams already created, because it wires player
     * listeners and attaches the view at the end.
     */
    private void showFloatingWindow() {
        displayView = LayoutInflater.from(FloatingVideoService.this).inflate(R.layout.layout_floating_video, null);
        displayView.setOnTouchListener(new FloatingOnTouchListener());
        
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        
        controllerLayout = displayView.findViewById(R.id.controller_layout);
        // Controller and cover are sized 200 by 112 dp, the same as the window in onCreate, so
        // they fill the overlay.
        int height = DeviceManager.dip2px(AppContext.appContext, 112);
        int width = DeviceManager.dip2px(AppContext.appContext, 200);
        controllerLayout.getLayoutParams().height = height;
        controllerLayout.getLayoutParams().width = width;
        playStatusView = displayView.findViewById(R.id.play_status_view);
        closeView = displayView.findViewById(R.id.close_btn);
        fullScreenView = displayView.findViewById(R.id.full_screen_btn);
        playStatusView.setOnClickListener(onClickListener);
        closeView.setOnClickListener(onClickListener);
        fullScreenView.setOnClickListener(onClickListener);
    
        coverImageView = displayView.findViewById(R.id.cover_image_view);
        coverImageView.getLayoutParams().width = width;
        coverImageView.getLayoutParams().height = height;
        
        loaddingView = displayView.findViewById(R.id.loadding_view);
    
        videoProgressBar = displayView.findViewById(R.id.video_progress);
        
        ((TextView)loaddingView.findViewById(R.id.tv_loading_msg)).setTextColor(Color.WHITE);
        ((TextView)loaddingView.findViewById(R.id.tv_loading_msg)).setText(R.string.text_video_loading);
        
        SurfaceView surfaceView = displayView.findViewById(R.id.video_display_surfaceview);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The surface exists only after the view is attached by addView, so the player is given
        // its display in surfaceCreated rather than here.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        
        // Fires after prepareAsync in onStartCommand. Live streams or a zero offset start at once;
        // otherwise playback waits for the seek and is started in onSeekComplete.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 判断是否需要播放进度
                if (isLive || videoPosition <= 0) {
                    mediaPlayer.start();
                    startTimerTicker();
                    isPrepared = true;
                    
                    loaddingView.setVisibility(View.GONE);
    
                    // MP3 sources carry no video frames, so the cover image stays visible in place
                    // of the blank surface.
                    if (videoUrl.endsWith(".mp3")) {
                        coverImageView.setVisibility(View.VISIBLE);
                    } else {
                        coverImageView.setVisibility(View.GONE);
                    }
                } else {
                    // The seek runs 100 ms after preparation instead of immediately. On API 26 and
                    // up SEEK_CLOSEST lands on the exact frame; older versions use the default
                    // seek.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mediaPlayer.seekTo(videoPosition, MediaPlayer.SEEK_CLOSEST);
                            } else {
                                mediaPlayer.seekTo(videoPosition);
                            }
                        }
                    }, 100);
                }
            }
        });
        
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the tick stops on completion; the bar keeps its last value and isPrepared
                // stays true, so a tap can restart playback.
                stopTimerTicker();
            }
        });
        
        // Completes the resume path begun in onPrepared, with the same start, tick and visibility
        // steps as the no-seek branch.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mediaPlayer.start();
                startTimerTicker();
                isPrepared = true;
                
                loaddingView.setVisibility(View.GONE);
    
                if (videoUrl.endsWith(".mp3")) {
                    coverImageView.setVisibility(View.VISIBLE);
                } else {
                    coverImageView.setVisibility(View.GONE);
                }
            }
        });
        
        windowManager.addView(displayView, layoutParams);
    }
    
    /**
     * Removing pending ticks before sending keeps a single chain even if one is already queued;
     * the first tick runs at once instead of after a second.
     */
    private void startTimerTicker() {
        if (mIsTimerTickerStarted) {
            return;
        }
        
        mIsTimerTickerStarted = true;
        
        int msgId = MSG_TIMER_TICKER;
        mHandler.removeMessages(msgId);
        mHandler.sendEmptyMessage(msgId);
    }
    
    private void stopTimerTicker() {
        if (!mIsTimerTickerStarted) {
            return;
        }
        
        mIsTimerTickerStarted = false;
        
        int msgId = MSG_TIMER_TICKER;
        mHandler.removeMessages(msgId);
    }
    
    /**
     * Runs once before the first onStartCommand, so the views and player used there already exist.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        
        isStarted = true;
        
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
    
        // API 26 and up requires TYPE_APPLICATION_OVERLAY for app overlay windows; older versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE leaves key input with the app below, and NOT_TOUCH_MODAL lets touches
        // outside the small window pass through.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = DeviceManager.dip2px(AppContext.appContext, 200);
        layoutParams.height = DeviceManager.dip2px(AppContext.appContext, 112);
        // Places the window at the right edge, one and a half window heights above the bottom.
        // Example: 1080×2340 px at density 3 gives 200 dp = 600 px and 112 dp = 336 px, so x = 480
        // and y = 2340 − 504 = 1836.
        layoutParams.x = DeviceManager.getScreenWidth(AppContext.appContext) - DeviceManager.dip2px(AppContext.appContext, 200);
        layoutParams.y = (int) (DeviceManager.getScreenHeight(AppContext.appContext) - DeviceManager.dip2px(AppContext.appContext, 112) * 1.5);
        
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        
        showFloatingWindow();
    
        // Registration is checked first because EventBus rejects registering the same subscriber
        // twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    
    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    
        // Clearing every message stops the self-reposting tick and the pending delayed seek from
        // running on a released player.
        mHandler.removeCallbacksAndMessages(null);
        
        isStarted = false;
        
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(FloatingVideoService.this, intent, flags, startId);
        try {
            videoUrl = intent.getStringExtra("videoUrl");
            pageUrl = intent.getStringExtra("pageUrl");
            coverImageUrl = intent.getStringExtra("coverImageUrl");
            videoPosition = intent.getIntExtra("videoPosition", 0);
            isLive = intent.getBooleanExtra("isLive", false);
            
            if (isLive) {
                videoProgressBar.setVisibility(View.GONE);
            } else {
                videoProgressBar.setVisibility(View.VISIBLE);
            }
    
            // show cover image or loadding
            loaddingView.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.VISIBLE);
            coverImageUrl = HostTransformManager.appHostTransform(coverImageUrl);
            coverImageView.setImageURI(coverImageUrl);
    
            // reset returns the player to idle whatever state it was in, which setDataSource
            // requires; stopping first ends any current playback.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(FloatingVideoService.this, Uri.parse(videoUrl));
            // Cleared before preparing so play/pause taps are ignored until the new source starts.
            isPrepared = false;
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ToastUtil.getInstance().makeText(R.string.text_open_video_error);
        }
        
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Drags the overlay and treats a press that ends where it began as a tap that shows the
     * controller.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;
        private int actionDownX;
        private int actionDownY;
        
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Raw screen coordinates are used because the window itself moves during the
                    // drag, which would shift view-relative coordinates.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    
                    actionDownX = x;
                    actionDownY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // Movement is scaled by 1.3 horizontally and 1.1 vertically, so a 10 px finger
                    // move shifts the window 13 px right or 11 px down.
                    layoutParams.x = layoutParams.x + (int) (movedX * 1.3);
                    layoutParams.y = layoutParams.y + (int) (movedY * 1.1);
                    
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Any pixel of movement between down and up counts as a drag, so the
                    // controller is not shown.
                    if (actionDownX == (int) event.getRawX() && actionDownY == (int) event.getRawY()) {
                        controllerLayout.setVisibility(View.VISIBLE);
                        
                        if (isPrepared) {
                            playStatusView.setVisibility(View.VISIBLE);
                            
                            if (mediaPlayer.isPlaying()) {
                                playStatusView.setBackgroundResource(R.drawable.icon_floating_player_pause);
                            } else {
                                playStatusView.setBackgroundResource(R.drawable.icon_floating_player_start);
                            }
                        } else {
                            playStatusView.setVisibility(View.GONE);
                        }
                        
                        AppContext.appContext.mainHandler.removeCallbacks(controllerLayoutHideRunnable);
                        AppContext.appContext.mainHandler.postDelayed(controllerLayoutHideRunnable, 3 * 1000);
                    }
                    break;
                }
                default:break;
            }
    
            // Returning true claims the whole gesture, so MOVE and UP events keep arriving after
            // DOWN.
            return true;
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLogoutEvent (LoginEvent event) {
        // A LoginEvent with state false tears down the overlay like the close button; the
        // displayView check skips it once the window has already been removed.
        if (!event.state && displayView != null) {
            AppContext.appContext.mainHandler.removeCallbacks(controllerLayoutHideRunnable);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            windowManager.removeViewImmediate(displayView);
            displayView = null;
            stopSelf();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveStartPlayVideoEvent (StartPlayVideoEvent event) {
        // Another player in the app starting playback pauses this one; events this service posted
        // itself carry isFromNative and are ignored.
        if (!event.isFromNative && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playStatusView.setBackgroundResource(R.drawable.icon_floating_player_start);
        }
    }
    
    /**
     * Milliseconds between progress ticks.
     */
    private static final int TIMER_TICKER_INTERVAL_DEFAULT = 1000;
    
    /**
     * Message id for the progress tick handled by mHandler.
     */
    private static final int MSG_TIMER_TICKER = 101;
}
