/*
 * Keeps one process-wide static list of PlayListener callbacks and broadcasts audio playback
 * events to it. Callers register with addPlayListener and unregister with removePlayListener or
 * removeAllPlayListener. Each notify method walks the shared list in registration order and calls
 * a single callback on every listener. The printing helpers are instance methods, while all list
 * access goes through static methods.
 */
package com.melledex.zytx.module.main.news.audio_play;

import com.melledex.base.log.LogTool;

import java.util.ArrayList;

/**
 * 播放监听器管理类
 */
public class AudioPlayListenerManager {

    /**
     * 播放监听器
     */
    private static final ArrayList<PlayListener> playListenerList = new ArrayList<>();


    /**
     * 添加监听器
     */
    public static void addPlayListener(PlayListener playListener) {
        // Duplicates are not checked, so a listener added twice receives every notification twice.
        playListenerList.add(playListener);
    }


    /**
     * Returns the thread name, or the exception text if the lookup throws, so printLog always has
     * a value to append.
     */
    private String getCurrentThreadName() {
        try {
            return Thread.currentThread().getName();
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * 通知监听器，需要更新播放状态
     */
    public static void notifyListenerOnNeedPlayStatus() {
        // An exception from any listener ends the loop and reaches the caller, so later listeners
        // are not notified. A listener must not add or remove listeners inside the callback,
        // because the ArrayList iterator would then throw ConcurrentModificationException.
        for (PlayListener playListener : playListenerList) {
            playListener.onNeedRefreshPlayStatus();
        }
    }


    public static void notifyListenerOnNeedRefreshList() {
        for (PlayListener playListener : playListenerList) {
            playListener.onNeedRefreshList();
        }
    }

    /**
     * 当播放过程中，播放状态或者播放进度发生改变时，通知监听者
     *
     */
    public static void notifyListenerOnPlayChanged(int playStatus, boolean ifStop, String audioId, String articleId) {
        // Any listener exception is logged and the loop goes on with the next listener;
        // the other notify methods let the exception reach the caller.
        try {
            for (PlayListener playListener : playListenerList) {
                try {
                    playListener.onPlayChanged(playStatus, ifStop, audioId, articleId);
                } catch (Exception e) {
                    LogTool.error("", "通知监听器更新播放状态和播放进度  出错了：" + e);
                }
            }
        } catch (Exception e) {
            // This outer catch handles failures from the iteration itself, such as the list
            // changing during the loop, which the per-listener catch cannot see.
            LogTool.error("", "通知监听器更新播放状态和播放进度  出错了：" + e);
        }
    }

    private void printLog(String log) {
        // This checks the DEBUG flag of the app-level LogTool, not the imported base LogTool. When
        // the flag is off, nothing is built or logged.
        if (!com.melledex.zytx.utils.log.LogTool.DEBUG) {
            return;
        }
        String msg = "语音播放监听器管理类：" + log + ", 线程："+getCurrentThreadName();
        LogTool.error("ListenerManager", msg);
    }

    private void printStackTrace(Exception e) {
        if (!com.melledex.zytx.utils.log.LogTool.DEBUG) {
            return;
        }
        if (null != e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除所有的监听器
     */
    public static void removeAllPlayListener() {
        playListenerList.clear();
    }

    /**
     * 移除监听器
     */
    public static void removePlayListener(PlayListener playListener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        playListenerList.remove(playListener);
    }


    public interface PlayListener {

        /**
         * The empty default means implementations need not override it, and none of the notify
         * methods here call it.
         */
        default void onInit(int playStatus) {}

        /**
         * 需要更新播放状态时，调用此方法通知监听器更新
         */
        public abstract void onNeedRefreshPlayStatus();

        /**
         * 当播放过程中，播放状态或者播放进度发生改变时，调用此方法通知监听器更新
         */
        public abstract void onPlayChanged(int playStatus, boolean ifStop, String audioId, String articleId);

        /**
         * 需要刷新列表时，调用此方法通知监听器更新
         */
        public abstract void onNeedRefreshList();
    }
}
