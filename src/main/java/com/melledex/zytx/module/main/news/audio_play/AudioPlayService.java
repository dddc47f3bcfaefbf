/*
 * Runs audio playback as a started service. Broadcast actions, from the notification buttons or
 * from elsewhere in the app, are turned by AudioPlayReceiver into message codes.
 * PlayerThreadHandler then runs those codes one at a time on a dedicated HandlerThread, and most
 * player work is handed to the AudioPlayHelper singleton. Playback changes come back through the
 * registered PlayListener, which refreshes the ongoing notification, queues the next item when the
 * current one completes, and posts UI work to the main-thread handler. onCreate sets up the
 * thread, receiver and synthesizer and queues a stored-list lookup that chains into playing the
 * first item; onDestroy tears all of this down through clearAll.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.news.model.AudioPlayModel;
import com.melledex.zytx.utils.MscSpeechUtil;
import com.melledex.zytx.utils.log.LogTool;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * 音频播放服务：通过广播接收播放控制指令，在 HandlerThread 中处理播放操作，并在通知栏展示播放状态
 */
public class AudioPlayService extends Service {

    /**
     * Worker thread whose looper backs playerThreadHandler. It is started in onCreate before the
     * handler is built, and clearAll quits it.
     */
    private HandlerThread mHandlerThread;
    private PlayerThreadHandler playerThreadHandler;
    /**
     * Main-thread handler used to post UI work from the play listener. clearAll removes its
     * pending callbacks and then sets it to null.
     */
    private Handler mUIHandler;
    private AudioPlayReceiver audioPlayReceiver;
    /**
     * Message codes for PlayerThreadHandler. They must stay distinct, because handleMessage
     * compares msg.what against each one in turn. They are instance fields, so the static handler
     * class reads them through its service reference.
     */
    private final int HANDLER_AUDIO_PLAY_TOGGLE = 1;
    private final int HANDLER_AUDIO_PLAY_FIRST = 2;
    private final int HANDLER_AUDIO_PLAY_CURRENT = 3;
    private final int HANDLER_AUDIO_PLAY_PAUSE = 4;
    private final int HANDLER_AUDIO_PLAY_PROGRESS = 5;
    private final int HANDLER_AUDIO_PLAY_PREVIOUS = 6;
    private final int HANDLER_AUDIO_PLAY_NEXT = 7;
    private final int HANDLER_AUDIO_PLAY_SEEK_TO = 8;
    private final int HANDLER_AUDIO_PLAY_SET_SPEED = 9;

    /**
     * FIND_LIST is queued only from onCreate. DESTROY_SERVICE is queued by the receiver when
     * RECEIVER_ACTION_DESTROY_SERVICE arrives.
     */
    private final int HANDLER_AUDIO_PLAY_FIND_LIST = 16;
    private final int HANDLER_AUDIO_PLAY_DESTROY_SERVICE = 17;

    /**
     * Broadcast actions. AudioPlayReceiver maps each one to exactly one handler code, and each
     * must also be added to the IntentFilter in onCreate, or it is never delivered.
     */
    public static final String RECEIVER_ACTION_AUDIO_PLAY_TOGGLE = "com.melledex.audio.ACTION.AUDIO_PLAY_TOGGLE";
    public static final String RECEIVER_ACTION_AUDIO_PLAY_FIRST = "com.melledex.audio.ACTION.AUDIO_PLAY_FIRST";
    public static final String RECEIVER_ACTION_AUDIO_PLAY_CURRENT = "com.melledex.audio.ACTION.AUDIO_PLAY_CURRENT";
    public static final String RECEIVER_ACTION_AUDIO_PLAY_PAUSE = "com.melledex.audio.ACTION.AUDIO_PLAY_PAUSE";
    public static final String RECEIVER_ACTION_AUDIO_PLAY_PREVIOUS = "com.melledex.audio.ACTION.AUDIO_PLAY_PREVIOUS";
    public static final String RECEIVER_ACTION_AUDIO_PLAY_NEXT = "com.melledex.audio.ACTION.AUDIO_PLAY_NEXT";
    public static final String RECEIVER_ACTION_AUDIO_PLAY_SEEK_TO = "com.melledex.audio.ACTION.AUDIO_PLAY_SEEK_TO";
    public static final String RECEIVER_ACTION_AUDIO_PLAY_SET_SPEED = "com.melledex.audio.ACTION.AUDIO_PLAY_SET_SPEED";
    public static final String RECEIVER_ACTION_DESTROY_SERVICE = "com.melledex.audio.ACTION.DESTROY_SERVICE";

    /**
     * Application context, captured in onCreate. It is used for system services, the notification
     * builder and stopService.
     */
    private Context context;
    /**
     * Cached RemoteViews. Each is created and wired to click intents once, then refilled by
     * updateRemoteViews every time a notification is built.
     */
    private RemoteViews bigRemoteViews;
    private RemoteViews smallRemoteViews;

    //在 HandlerThread 上处理播放相关的消息
    private static final class PlayerThreadHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a destroyed service reachable. Each message
         * re-reads the reference and is dropped if it has been cleared.
         */
        private final WeakReference<AudioPlayService> mService;

        public PlayerThreadHandler(AudioPlayService audioPlayService, Looper looper) {
            super(looper);
            mService = new WeakReference<>(audioPlayService);
        }

        /**
         * Logs only while the service is still reachable; otherwise the line is silently skipped.
         */
        private void printLog(String log) {
            if (mService.get() != null) {
                mService.get().printLog(log);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayService audioPlayService = mService.get();
            if (audioPlayService == null) {
                return;
            }

            // Every branch runs on the HandlerThread, so player operations are serialized in the
            // order their messages arrive.
            if (audioPlayService.HANDLER_AUDIO_PLAY_TOGGLE == msg.what) {//播放   或者   暂停
                printLog("PlayerThreadHandler，播放 或 暂停");
                audioPlayService.toggleMscSpeech();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_CURRENT == msg.what) {//播放当前音频
                printLog("PlayerThreadHandler，准备播放链接、文件、字符串文本");
                audioPlayService.play();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_PAUSE == msg.what) {//暂停
                printLog("PlayerThreadHandler，暂停");
                audioPlayService.pause();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_PROGRESS == msg.what) {
                // PROGRESS only logs here. pause and stop remove any pending PROGRESS messages.
                printLog("PlayerThreadHandler，播放进度更新");
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_PREVIOUS == msg.what) {//播放上一个音频
                printLog("PlayerThreadHandler，播放上一个");
                audioPlayService.playPreviousAudio();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_NEXT == msg.what) {//播放下一个音频
                printLog("PlayerThreadHandler，播放下一个");
                audioPlayService.playNextAudio();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_SEEK_TO == msg.what) {//跳转到具体位置播放
                printLog("PlayerThreadHandler，跳转到指定位置播放");
                // The receiver sends only the empty code, never the intent's extras, so nothing
                // from the broadcast reaches the helper here.
                AudioPlayHelper.getInstance().notifyAudioPlayServiceSetPlaySeekTo();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_SET_SPEED == msg.what) {//SetPlaySpeed
                printLog("PlayerThreadHandler，准备倍速播放");
                AudioPlayHelper.getInstance().notifyAudioPlayServiceSetPlaySpeed();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_FIRST == msg.what) {//播放第一个音频
                printLog("PlayerThreadHandler，播放第一个音频");
                AudioPlayHelper.getInstance().playFirstAudioPlayModel();
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_FIND_LIST == msg.what) {
                // After the stored list is loaded, FIRST is queued behind any messages already
                // waiting, so playback of the first item starts once those have run.
                printLog("PlayerThreadHandler，查一下之前存储过的音频列表-历史记录");
                AudioPlayHelper.getInstance().findAudioPlayModelRecord();
                printLog("PlayerThreadHandler，再发一个Handler消息，准备播放第一个音频");
                sendEmptyMessage(audioPlayService.HANDLER_AUDIO_PLAY_FIRST);
            } else if (audioPlayService.HANDLER_AUDIO_PLAY_DESTROY_SERVICE == msg.what) {
                printLog("PlayerThreadHandler，请销毁服务");

                // If AudioPlayDialogActivity is in front, teardown goes through its
                // destroyAudioPlayService. Otherwise the service stops itself through the
                // application context, which leads to onDestroy and clearAll.
                Activity currentActivity = AppContext.currentActivity;
                if (currentActivity instanceof AudioPlayDialogActivity) {
                    AudioPlayDialogActivity audioPlayDialogActivity = (AudioPlayDialogActivity) currentActivity;
                    audioPlayDialogActivity.destroyAudioPlayService();
                } else {
                    //关闭服务
                    audioPlayService
                            .context
                            .stopService(new Intent(audioPlayService.context, AudioPlayService.class));
                }

            }
        }
    }

    /**
     * Registered with AudioPlayListenerManager in onCreate and dropped by removeAllPlayListener in
     * clearAll.
     */
    private AudioPlayListenerManager.PlayListener audioPlayListener = new AudioPlayListenerManager.PlayListener() {
        @Override
        public void onInit(int code) {
            // Code 0 means the engine initialized; any other code is only logged.
            if (code == 0) {
                printLog("初始化成功, 正确的做法是将onCreate中的startSpeaking()调用移至这里");
            } else {
                printLog("初始化失败,错误码：" + code + ", 请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }

        @Override
        public void onPlayChanged(int audioPlayStatus, boolean playIsMediaPlayer, String audioBufferPercent, String audioPercent) {
            printLog("播放状态是否发生变化 = " + playIsMediaPlayer + ",  progressPercent = " + audioPlayStatus);
            // Only MediaPlayer-channel changes are acted on; other changes are just logged. The
            // notification is refreshed first. A completed item then queues NEXT on the worker
            // thread, and the H5 page is told the new status.
            if (playIsMediaPlayer) {
                sendNotification();//更新通知栏中的播放状态

                if (audioIsCompleted()) {//当前播放完成了
                    printLog("播放完成后，告诉Handler执行播放下一个音频的操作");
                    sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_NEXT, null);
                }

                //通知 H5 页面播放状态
                AudioPlayHelper.getInstance().notifyH5AudioPlayStatus();

                //确保悬浮按钮状态正常
                if (!(AppContext.currentActivity instanceof AudioPlayDialogActivity)) {
                    // Posted through mUIHandler so the floating control is toggled on the main
                    // thread. This is skipped when the dialog activity is in front.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            printLog("确保悬浮按钮状态正常 toggleWmMscSpeechControlViewVisibility()");
                            AudioPlayHelper.getInstance().toggleWmMscSpeechControlViewVisibility();
                        }
                    });
                }
            }
        }

        @Override
        public void onNeedRefreshList() {
            // Passes the listener itself to the notifier.
            AudioPlayListenerNotifier.notifyPlayStart(this);
        }

        @Override
        public void onNeedRefreshPlayStatus() {
            AudioPlayListenerNotifier.notifyPlayStop(this);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding is not supported; the service is used only as a started
        // service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept instead of the service, so later calls such as
        // stopService and getSystemService go through the app-wide context.
        context = getApplicationContext();
        printLog("onCreate()");

        //主线程 Handler
        mUIHandler = new Handler(getMainLooper());

        // The thread must be started before getLooper, which blocks until the looper is ready; the
        // handler is then bound to that looper.
        mHandlerThread = new HandlerThread("audioPlayThread");
        mHandlerThread.start();
        playerThreadHandler = new PlayerThreadHandler(this, mHandlerThread.getLooper());

        // Registered dynamically, so it receives actions only while the service lives; clearAll
        // unregisters it.
        audioPlayReceiver = new AudioPlayReceiver();
        IntentFilter audioPlayReceiverIntentFilter = new IntentFilter();
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_TOGGLE);//播放  或者  暂停
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_FIRST);//播放第一个音频
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_CURRENT);//播放当前音频
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_PAUSE);//暂停
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_PREVIOUS);//播放上一个音频
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_NEXT);//播放下一个音频
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_SEEK_TO); //跳转到具体位置播放
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_AUDIO_PLAY_SET_SPEED); //倍速播放
        audioPlayReceiverIntentFilter.addAction(RECEIVER_ACTION_DESTROY_SERVICE); //销毁一下自己
        // From Android 13, a context-registered receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from being delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//Android 13 及以上需要指定导出标志
            registerReceiver(audioPlayReceiver, audioPlayReceiverIntentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(audioPlayReceiver, audioPlayReceiverIntentFilter);
        }

        // The speech utility is initialized before the synthesizer is created from it.
        MscSpeechUtil.getInstance().initSpeechUtility();
        MscSpeechUtil.getInstance().createSynthesizer();

        AudioPlayListenerManager.addPlayListener(audioPlayListener);
        // Marks the service as alive for the helper. onDestroy sets the flag back to true before
        // cleanup starts.
        AudioPlayHelper.getInstance().setAudioPlayServiceIsOnDestroy(false);

        // Delayed 25 ms. The handler then chains FIND_LIST into FIRST, so a fresh start plays the
        // first stored item.
        playerThreadHandler.sendEmptyMessageDelayed(HANDLER_AUDIO_PLAY_FIND_LIST, 25);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The auto-track hook runs before the base class handles the start.
        PushAutoTrackHelper.onServiceStart(this, intent, startId);
        super.onStart(intent, startId);
        printLog("onStart() intent = " + intent + ",  startId = " + startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        printLog("onStartCommand() intent = " + intent + ",  flags = " + flags + ",  startId = " + startId);

        // Promotes the service to the foreground on every start command, but only on Android O and
        // above. Below O, the notification appears only when sendNotification first posts it. The
        // base class's default restart mode is returned.
        startForeground();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        printLog("onDestroy()");
        // The destroyed flag is set before clearAll, so the helper already sees the service as
        // gone while cleanup runs.
        AudioPlayHelper.getInstance().setAudioPlayServiceIsOnDestroy(true);

        //资源回收收尾工作
        clearAll();
        super.onDestroy();
    }

    /********************************** 自定义的成员函数 **********************************/

    private boolean audioIsStop() {
        // Like the other status wrappers below, this forwards to AudioPlayHelper. The service
        // keeps no playback state of its own, so the notification always mirrors the helper.
        return AudioPlayHelper.getInstance().audioIsStop();
    }

    private boolean audioIsPlaying() {
        return AudioPlayHelper.getInstance().audioIsPlaying();
    }

    private boolean audioIsPaused() {
        return AudioPlayHelper.getInstance().audioIsPaused();
    }

    private boolean audioIsCompleted() {
        return AudioPlayHelper.getInstance().audioIsCompleted();
    }

    private String getAudioPlayStatus() {
        return AudioPlayHelper.getInstance().getAudioPlayStatus();
    }

    private boolean playChannelIsMediaPlayer() {
        return AudioPlayHelper.getInstance().playChannelIsMediaPlayer();
    }

    private void printLog(String log) {
        // Logs only in debug builds, through a different LogTool class than the imported one. Each
        // line also calls getAudioPlayStatus and reads the thread name, which shows whether a step
        // ran on audioPlayThread or the main thread.
        if (!LogTool.DEBUG) {
            return;
        }
        com.melledex.base.log.LogTool.error("AudioPlayService", "音频播放服务：" + log + ", audioPlayStatus = " + getAudioPlayStatus() + ", 线程：" + getCurrentThreadName());
    }

    private String getCurrentThreadName() {
        // On any exception the exception text is returned instead, so building a log line never
        // throws.
        try {
            return Thread.currentThread().getName();
        } catch (Exception e) {
            return e.toString();
        }
    }

    private AudioPlayModel getCurrentAudioPlayModel() {
        return AudioPlayHelper.getInstance().getCurrentAudioPlayModel();
    }

    /**
     * Public; updateRemoteViews uses it to gray out the previous icon at the start of the list.
     */
    public boolean isFirstAudioItem() {
        return AudioPlayHelper.getInstance().isFirstAudioItem();
    }

    public boolean isLastAudioItem() {
        return AudioPlayHelper.getInstance().isLastAudioItem();
    }

    /********************************** 自定义的通知以及广播 **********************************/

    public class AudioPlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Tracking hook first, before the intent is inspected.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

            printLog("收到广播 AudioPlayReceiver, intent = " + intent);
            // A null intent returns early, and an unknown action falls through every branch and
            // does nothing. onReceive only queues a code, so the work itself runs on the worker
            // thread.
            if (intent == null) return;

            if (RECEIVER_ACTION_AUDIO_PLAY_TOGGLE.equals(intent.getAction())) {
                printLog("收到广播，播放 或 暂停");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_TOGGLE, null);
            } else if (RECEIVER_ACTION_AUDIO_PLAY_FIRST.equals(intent.getAction())) {
                printLog("收到广播，播放第一个");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_FIRST, null);
            } else if (RECEIVER_ACTION_AUDIO_PLAY_CURRENT.equals(intent.getAction())) {
                printLog("收到广播，请求播放：链接、文件、字符串文本");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_CURRENT, null);
            } else if (RECEIVER_ACTION_AUDIO_PLAY_PAUSE.equals(intent.getAction())) {
                printLog("收到广播，请求暂停");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_PAUSE, null);
            } else if (RECEIVER_ACTION_AUDIO_PLAY_PREVIOUS.equals(intent.getAction())) {
                printLog("收到广播，播放上一个");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_PREVIOUS, null);
            } else if (RECEIVER_ACTION_AUDIO_PLAY_NEXT.equals(intent.getAction())) {
                printLog("收到广播，播放下一个");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_NEXT, null);
            } else if (RECEIVER_ACTION_AUDIO_PLAY_SEEK_TO.equals(intent.getAction())) {
                printLog("收到广播，请求跳转到指定位置播放");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_SEEK_TO, null);
            } else if (RECEIVER_ACTION_AUDIO_PLAY_SET_SPEED.equals(intent.getAction())) {
                printLog("收到广播，请求设置倍速播放");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_SET_SPEED, null);
            } else if (RECEIVER_ACTION_DESTROY_SERVICE.equals(intent.getAction())) {
                printLog("收到广播，销毁服务");
                sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_DESTROY_SERVICE, null);
            }
        }
    }

    /**
     * Builds a fresh notification on each call. The manager is fetched lazily and the channel is
     * re-registered each time. Because it is ongoing, the user cannot swipe it away, and its
     * custom views are refreshed by the two getters.
     */
    private Notification createNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        createNotificationChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setCategory(NotificationCompat.CATEGORY_SOCIAL)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setOngoing(true)
                .setCustomContentView(getSmallContentView())
                .setCustomBigContentView(getBigContentView());
        return builder.build();
    }

    private void startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above, it uses the same id as sendNotification and closeNotification, so
            // later updates replace this foreground notification in place.
            startForeground(customNotificationId, createNotification());
        }
    }

    /**
     * When msg is non-null, operation is ignored and msg is sent as is; every current caller
     * passes null. Nothing is sent if the handler was never created.
     */
    private void sendPlayerThreadHandlerMessage(Integer operation, Message msg) {
        if (playerThreadHandler != null) {
            if (msg == null) {
                playerThreadHandler.sendEmptyMessage(operation);
            } else {
                playerThreadHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A null operation clears every queued message and callback; otherwise only messages with that
     * code are removed.
     */
    private void removePlayerThreadHandlerMessage(Integer operation) {
        if (playerThreadHandler != null) {
            if (operation == null) {//移除所有消息
                playerThreadHandler.removeCallbacksAndMessages(null);
            } else {
                playerThreadHandler.removeMessages(operation);
            }
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance, with sound and vibration turned off, so that frequent status
            // updates stay silent.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Rebuilds the notification and re-posts it under the shared id, replacing the previous one
     * rather than stacking a new one.
     */
    private void sendNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        printLog("发送通知 sendNotification()");
        Notification notification = createNotification();
        notificationManager.notify(customNotificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, customNotificationId, notification);
    }

    private NotificationManager notificationManager;
    /**
     * A single id shared by startForeground, sendNotification and closeNotification.
     */
    private int customNotificationId = 1;
    private final String channelId = "cmbi_info_audio";
    private final CharSequence channelName = "CmbiInfoAudio";

    /**
     * Listeners are removed first, so no playback callback can fire mid-teardown. The notification
     * is cancelled next and the receiver unregistered. Queued messages are removed before the
     * helper is cleared and the thread is quit, and the UI handler is cleared last.
     */
    private void clearAll() {
        //移除所有监听器
        AudioPlayListenerManager.removeAllPlayListener();

        //移除通知
        closeNotification();

        //解除广播
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so the call is wrapped to keep the remaining cleanup running.
            unregisterReceiver(audioPlayReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //释放handler数据
        removePlayerThreadHandlerMessage(null);

        //释放manager数据
        AudioPlayHelper.getInstance().clearAll();

        //关闭HandlerThread
        try {
            if (mHandlerThread != null) {
                // quitSafely stops the looper after messages already due are handled. Since the
                // queue was just emptied, the thread ends after any message it is currently
                // running.
                mHandlerThread.quitSafely();
            }
        } catch (Exception e) {
            printLog("关闭mHandlerThread quitSafely()时出错了：" + e);
        }
        try {
            if (mHandlerThread != null && !mHandlerThread.isInterrupted()) {
                mHandlerThread.interrupt();
            }
        } catch (Exception e) {
            printLog("关闭mHandlerThread interrupt()时出错了：" + e);
        }

        //释放UIHandler数据
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
    }

    private void closeNotification() {
        try {//以防 notificationManager 在实际使用过程中出错，需要一个容错机制
            if (notificationManager != null) {
                notificationManager.cancel(customNotificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RemoteViews getBigContentView() {
        // Lazily created and wired once. updateRemoteViews runs on every call, so the title and
        // icons always match the current state.
        if (bigRemoteViews == null) {
            bigRemoteViews = new RemoteViews(
                    getPackageName(),
                    R.layout.remote_view_audio_player_small
            );

            setUpRemoteView(bigRemoteViews);
        }
        updateRemoteViews(bigRemoteViews);
        return bigRemoteViews;
    }

    private RemoteViews getSmallContentView() {
        if (smallRemoteViews == null) {
            smallRemoteViews = new RemoteViews(
                    getPackageName(),
                    R.layout.remote_view_audio_player_small
            );
            setUpRemoteView(smallRemoteViews);
        }
        updateRemoteViews(smallRemoteViews);
        return smallRemoteViews;
    }

    /**
     * Each click fires a broadcast carrying the given action, which AudioPlayReceiver picks up. A
     * random request code makes every call create a separate PendingIntent instead of matching an
     * earlier one.
     */
    private PendingIntent getRemoteViewPendingIntent(String action) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //Android 12 及以上使用 FLAG_IMMUTABLE
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        int code = UUID.randomUUID().hashCode();
        Intent pauseIntent = new Intent(action);
        PushAutoTrackHelper.hookIntentGetBroadcast(this, code, pauseIntent, flags);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, code, pauseIntent, flags);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(pendingIntent, this, code, pauseIntent, flags);
        return pendingIntent;
    }

    /**
     * Sets the default icons and binds the four click targets; close maps to the destroy-service
     * action.
     */
    private void setUpRemoteView(RemoteViews remoteView) {
        remoteView.setImageViewResource(R.id.image_view_close, R.drawable.btn_close_black);
        remoteView.setImageViewResource(R.id.iv_play_toggle, R.drawable.ic_remote_view_play);
        remoteView.setImageViewResource(R.id.iv_play_previous, R.drawable.ic_remote_view_play_previous_black);
        remoteView.setImageViewResource(R.id.iv_play_next, R.drawable.ic_remote_view_play_next_black);

        remoteView.setOnClickPendingIntent(R.id.image_view_close, getRemoteViewPendingIntent(RECEIVER_ACTION_DESTROY_SERVICE));
        remoteView.setOnClickPendingIntent(R.id.iv_play_previous, getRemoteViewPendingIntent(RECEIVER_ACTION_AUDIO_PLAY_PREVIOUS));
        remoteView.setOnClickPendingIntent(R.id.iv_play_next, getRemoteViewPendingIntent(RECEIVER_ACTION_AUDIO_PLAY_NEXT));
        remoteView.setOnClickPendingIntent(R.id.iv_play_toggle, getRemoteViewPendingIntent(RECEIVER_ACTION_AUDIO_PLAY_TOGGLE));
    }

    private void updateRemoteViews(RemoteViews remoteViews) {
        // A missing title shows as empty text. The play icon shows pause while playing, and the
        // previous and next icons turn gray at the first and last items.
        remoteViews.setTextViewText(R.id.text_view_title, getCurrentAudioPlayTitle() == null ? "" : getCurrentAudioPlayTitle());
        remoteViews.setImageViewResource(R.id.iv_play_toggle, audioIsPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
        remoteViews.setImageViewResource(R.id.iv_play_previous, isFirstAudioItem() ? R.drawable.ic_remote_view_play_previous_gray : R.drawable.ic_remote_view_play_previous_black);
        remoteViews.setImageViewResource(R.id.iv_play_next, isLastAudioItem() ? R.drawable.ic_remote_view_play_next_gray : R.drawable.ic_remote_view_play_next_black);

        // Previous and next are shown only on the MediaPlayer channel and hidden for speech
        // synthesis.
        if (playChannelIsMediaPlayer()) {
            //MediaPlayer 渠道，在通知栏显示上一个、下一个
            remoteViews.setViewVisibility(R.id.iv_play_previous, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.iv_play_next, View.VISIBLE);
        } else {
            //语音合成，在通知栏的操作，不要上一个、下一个
            remoteViews.setViewVisibility(R.id.iv_play_previous, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_play_next, View.GONE);
        }
    }

    /********************************** 获取相关数据 **********************************/

    private String getCurrentAudioPlayTitle() {
        // Returns null when the helper has no current model; updateRemoteViews turns that into
        // empty text.
        if (getCurrentAudioPlayModel() != null) {
            return getCurrentAudioPlayModel().getAudioPlayTitle();
        }
        return null;
    }

    private void playNextAudio() {
        // Moving to the next item applies only to the MediaPlayer channel; on the speech channel
        // the request is logged and ignored.
        if (!playChannelIsMediaPlayer()) {
            printLog("playNextAudio() 科大讯飞渠道，是用来语音合成、播放文本的，不执行播放下一个的操作");
            return;
        }

        // At the last item there is no wrap-around. The notification is refreshed only when that
        // item has completed, so the toggle icon switches back to play.
        if (isLastAudioItem()) {
            printLog("已经是最后一首了");
            if (audioIsCompleted()) {
                printLog("检测到最后一首播放完成了, 更新一下通知栏显示的播放状态");
                sendNotification();
            }
        } else {
            // Runs on the worker thread, so this drops messages queued after the current one, such
            // as a second NEXT from a completion callback. The status is then cleared, the player
            // released and the notification refreshed before the helper steps forward with "add".
            removePlayerThreadHandlerMessage(null);
            AudioPlayHelper.getInstance().clearAudioPlayStatus();
            releasePlayer();
            sendNotification();
            printLog("playNextAudio() 准备播放下一个");
            AudioPlayHelper.getInstance().playAudioByItemPosition("add", -1);
        }
    }

    private void playPreviousAudio() {
        // There is no channel check here. At the first item nothing moves and only the
        // notification is refreshed.
        if (isFirstAudioItem()) {
            printLog("已经是第一首了");
            sendNotification();
        } else {
            // Same order as playNextAudio: pending messages are dropped, status cleared, the
            // player released and the notification refreshed, then the helper steps back with
            // "sub".
            removePlayerThreadHandlerMessage(null);
            AudioPlayHelper.getInstance().clearAudioPlayStatus();
            releasePlayer();
            sendNotification();
            printLog("playPreviousAudio() 准备播放上一个");
            AudioPlayHelper.getInstance().playAudioByItemPosition("sub", -1);
        }
    }

    /********************************** 播放音频相关操作 **********************************/

    private void releasePlayer() {
        AudioPlayHelper.getInstance().releasePlayer();
    }

    private void play() {
        printLog("请求播放 play() ");
        // The notification is refreshed only when the helper reports that playback actually
        // started.
        if (AudioPlayHelper.getInstance().play()) {
            sendNotification();
        }
    }

    private void pause() {
        printLog("请求暂停 pause()");

        AudioPlayHelper.getInstance().pause();

        // Stale PROGRESS messages are dropped so nothing queued before the pause runs afterwards.
        removePlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_PROGRESS);

        //更新一下通知栏的播放状态
        sendNotification();
    }

    private void resumePlay() {
        printLog("请求继续播放 resumePlay()");

        // The helper resumes the paused item, then the notification is refreshed so its toggle
        // icon changes.
        AudioPlayHelper.getInstance().resumePlay();

        //更新一下播放状态
        sendNotification();
    }

    private void stop() {
        printLog("请求取消播放 stop()");

        // The helper stops playback, then pending PROGRESS messages are dropped and the
        // notification refreshed.
        AudioPlayHelper.getInstance().stop();

        removePlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_PROGRESS);
        //更新一下通知栏的播放状态
        sendNotification();
    }

    private void toggleMscSpeech() {
        printLog("请求->播放 或 暂停 toggleMscSpeech()");

        // The checks run in order and the first match wins: playing pauses, paused resumes, and
        // completed replays the current item. Any other status does nothing.
        if (audioIsPlaying()) {
            pause();
        } else if (audioIsPaused()) {
            resumePlay();
        } else if (audioIsCompleted()) {
            printLog("请求->播放 或 暂停 toggleMscSpeech(), 就播放当前这一个，currentMscSpeechIndex = " + AudioPlayHelper.getInstance().getCurrentAudioItemPosition());
            // The replay is queued as CURRENT instead of calling play directly, so it runs after
            // any messages already waiting on the worker thread.
            sendPlayerThreadHandlerMessage(HANDLER_AUDIO_PLAY_CURRENT, null);
        }
    }

}
