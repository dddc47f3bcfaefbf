/*
 * Wraps the iFlytek cloud speech synthesizer as a single shared instance: initSpeechUtility
 * registers the SDK with the app id, then startSpeaking creates the synthesizer if needed,
 * reapplies every parameter and starts synthesis. Playback state is held in mSpeechStatus and two
 * percent counters. Every status change goes through notifyMacSpeechListener, which records the
 * status and forwards it, with the playing percent, to AudioPlayListenerManager. The SDK callbacks
 * in mSynthesizerListener drive most of these updates, and an error on completion releases the
 * synthesizer so the next startSpeaking builds a new one. When PCM caching is on, audio buffer
 * events are appended to a cache file that is reset at each start.
 */
package com.melledex.zytx.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.news.audio_play.AudioPlayListenerManager;
import com.melledex.zytx.module.main.news.audio_play.AudioPlayStatusEnum;
import com.melledex.zytx.utils.log.LogTool;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 科大讯飞语音合成工具类
 */
public class MscSpeechUtil {

    /**
     * 单例
     */
    private static volatile MscSpeechUtil instance;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 语音播放状态
     */
    private String mSpeechStatus;

    /**
     * 合成缓冲进度百分比
     */
    private int mPercentForBuffering = 0;

    /**
     * 语音播放进度百分比
     */
    private int mPercentForPlaying = 0;

    /**
     * 是否需要把二进制数据保存到PCM文件，默认不保存
     */
    private boolean booIsCacheToPcmFile;

    /**
     * 语音合成对象
     */
    private SpeechSynthesizer mTts;

    /**
     * 账号APPID
     */
    private final String APP_ID = "YOUR_APP_ID";

    /**
     * 云端模式
     */
    private final String mEngineType = "cloud";

    /**
     * 默认发音人
     */
    private final String voicer = "xiaoyan";

    /**
     * 语音合成的二进制缓存文件
     */
    private File cachePcmFile;

    /**
     * 私有化构造方法
     */
    private MscSpeechUtil(){
        // Uses the application context so this long-lived singleton does not hold on to an
        // Activity.
        context = AppContext.appContext.getApplicationContext();
    }

    /**
     * 单例
     */
    public static MscSpeechUtil getInstance(){
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the lock is only taken while the instance is still null.
        if (instance == null){
            synchronized (MscSpeechUtil.class){
                if (instance == null){
                    instance = new MscSpeechUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化科大讯飞语音合成
     */
    public void initSpeechUtility(){
        printLog("科大讯飞SDK初始化, context = " + context);
        // Without a context the SDK is never registered and the method only logs.
        if (context == null){
            return;
        }
        // The SDK takes its settings as a "key=value" string, and here only the appid is passed.
        SpeechUtility.createUtility(context, "appid=" + APP_ID);
        // SDK logging follows the app's debug flag.
        Setting.setShowLog(LogTool.DEBUG);
    }

    /**
     * 初始化合成对象
     */
    public void createSynthesizer(){
        // One synthesizer is kept until releaseMscSpeech sets mTts to null. The init result
        // arrives later in mTtsInitListener, which only logs it.
        if (mTts == null){
            // 初始化合成对象
            mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        }
    }

    /**
     * 合成语音播放
     * @param texts 要合成的文本
     */
    public void startSpeaking(String texts){
        // A released synthesizer is rebuilt here, as every play releases the players first.
        createSynthesizer();
        // If the SDK could not build a synthesizer, nothing is played and no status is sent.
        if (mTts == null){
            return;
        }
        try{
            // Logs the text length and its first tenth; for example, a 200-character text logs its
            // first 20 characters.
            printLog("合成并播放, texts = " + texts.length() + ", " + texts.substring(0,texts.length()/10));
            // Parameters are cleared and reapplied before every start, so a change made with
            // setBooIsCacheToPcmFile takes effect on the next play.
            setParam();
            int resultCode = mTts.startSpeaking(texts, mSynthesizerListener);
            printLog("合成并播放, resultCode = " + resultCode);
            // Only result code 0 counts as started. Any other code is only logged and the status
            // is left unchanged.
            if (resultCode == 0){
                // 提示正在播放
                notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status, AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.desc);
            }
            // Progress left at 100 by onCompleted is reset, so the new run reports from zero.
            if (mPercentForPlaying == 100){
                // 把状态设置为幵始状态
                mPercentForPlaying = 0;
            }
        }catch (Exception e){
            printLog("合成并播放, 出错了：" + e);
        }
    }

    /**
     * 设置语音合成参数
     */
    private void setParam() {

        // 清空参数
        mTts.setParameter("params", null);

        // 云端模式
        mTts.setParameter("engine_type", mEngineType);

        // 设置合成回调消息
        mTts.setParameter("tts_data_notify", "1");

        // 设置在线合成发音人
        mTts.setParameter("voice_name", voicer);

        // 设置合成语速
        mTts.setParameter("speed", "50");

        // 设置合成音调
        mTts.setParameter("pitch", "50");

        // 设置合成音量
        mTts.setParameter("volume", "50");

        // Plays on the music stream.
        mTts.setParameter("stream_type", String.valueOf(AudioManager.STREAM_MUSIC));

        // 关闭音频焦点
        mTts.setParameter("request_audio_focus", "false");

        // 设置音频保存路径
        if (getBooIsCacheToPcmFile() && context != null){
            // Only when caching is on and a context exists: raw PCM goes to tts.pcm under the
            // app's external "msc" files directory, and the buffer events of this run to a fresh
            // tts.pcm in the external cache directory.
            mTts.setParameter("audio_format", "pcm");
            // The SDK writes its own copy of the audio to this path, separate from the file that
            // appendFile fills.
            String audioPath = context.getExternalFilesDir("msc").getAbsolutePath();
            mTts.setParameter("tts_audio_path", audioPath + "/tts.pcm");
            // createCachePcmFile deletes the previous tts.pcm, so appendFile starts this run on an
            // empty file.
            createCachePcmFile("tts");
        }
    }

    /**
     * 暂停播放
     */
    public void pauseSpeaking(){
        // With no synthesizer (never started, or released), pausing does nothing and no status is
        // sent.
        if (mTts == null){
            return;
        }
        try{
            // PAUSE is sent here and again when onSpeakPaused fires. The second call is not
            // flagged as a change because the status already equals PAUSE.
            mTts.pauseSpeaking();
            // 提示暂停
            notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.status, AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.desc);
        }catch (Exception e){
            printLog("暂停播放, 出错了：" + e);
        }
    }

    /**
     * 继续播放
     */
    public void resumeSpeaking(){
        if (mTts == null){
            return;
        }
        try{
            // As with pausing, onSpeakResumed later sends PLAYING again, and that repeat is
            // flagged as unchanged.
            mTts.resumeSpeaking();
            // 提示播放中
            notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status, AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.desc);
        }catch (Exception e){
            printLog("继续播放, 出错了：" + e);
        }
    }

    /**
     * 取消播放
     * @param isNotify 是否需要提示停止
     */
    public void stopSpeaking(boolean isNotify){
        if (mTts == null){
            return;
        }
        try{
            // After the stop both counters return to 0, so getProgressPercent reports 0.
            mTts.stopSpeaking();
            // 把状态设置为幵始状态
            mPercentForBuffering = 0;
            mPercentForPlaying = 0;
            // releaseMscSpeech passes false, so release sends no STOP status.
            if (isNotify){
                // 提示停止
                notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_STOP.status, AudioPlayStatusEnum.AUDIO_STATUS_STOP.desc);
            }
        }catch (Exception e){
            printLog("取消播放, 出错了：" + e);
        }
    }

    /**
     * 释放资源，退出时调用
     */
    public void releaseMscSpeech(){
        // 把状态设置为幵始状态
        mPercentForBuffering = 0;
        mPercentForPlaying = 0;
        // Clearing the status makes every speechIs* query return false after release.
        mSpeechStatus = null;

        if (mTts != null) {
            // 取消合成
            stopSpeaking(false);
            try{
                // 退出时释放连接资源
                printLog("释放资源：" + mTts.destroy());
            }catch (Exception e){
                printLog("释放资源出错了：" + e);
            }
            // After this, createSynthesizer builds a new object on the next startSpeaking, and
            // pause, resume and stop do nothing until then.
            mTts = null;
        }
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            printLog("开始播放");
            // 提示正在播放
            notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status, AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.desc);
        }

        @Override
        public void onSpeakPaused() {
            printLog("暂停播放");
            // 提示暂停
            notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.status, AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.desc);
        }

        @Override
        public void onSpeakResumed() {
            printLog("继续播放");
            // 提示播放中
            notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status, AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.desc);
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            printLog("合成进度: percent = " + percent + ", beginPos = " + beginPos + ", endPos = " + endPos);
            // Only stored here. Stop and release reset it to 0.
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // Repeated percentages are dropped. For example, the reports 5, 5, 6 produce two
            // PLAYING notifications, not three.
            if (mPercentForPlaying == percent){
                return;
            }
            // Stored before notifying, so listeners receive the new percent.
            mPercentForPlaying = percent;
            // 提示播放中
            notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status, AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.desc);
        }

        @Override
        public void onCompleted(SpeechError error) {
            printLog("播放完成: onCompleted 是否出错 error = " + error);
            // A null error means success: progress is set to 100 and COMPLETED is sent with that
            // percent.
            if (error == null) {
                // 播放进度设为100
                mPercentForPlaying = 100;
                // 提示完成
                notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED.status, AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED.desc);
            } else {
                // 提示错误
                notifyMacSpeechListener(AudioPlayStatusEnum.AUDIO_STATUS_ERROR.status, error.toString());
                // 释放连接资源
                releaseMscSpeech();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            printLog("发生的事件：onEvent eventType = " + eventType);
            // 会话id事件
            if (20001 == eventType) {
                // The session id is only logged.
                String sid = obj.getString("session_id");
                printLog("session id =" + sid);
            }
            // 合成音频数据事件
            if (21001 == eventType && getBooIsCacheToPcmFile()){
                byte[] buffer = obj.getByteArray("buffer");
                printLog("EVENT_TTS_BUFFER = " + buffer.length);
                // 如果接收到二进制数据则需要保存到音频文件里
                appendFile(cachePcmFile, buffer);
            }
        }
    };

    /**
     * 把二进制数据保存到音频文件里
     * @param file 要保存的文件
     * @param data 要保存的二进制数据
     */
    private void appendFile(File file, byte[] data){
        try{
            // A failure to create the file is only logged, and writing is still attempted below.
            if (!file.exists()) {
                file.createNewFile();
            }
        }catch (Exception e){
            printLog("给file追加数据-在创建文件时出错了：" + e);
            printStackTrace(e);
        }

        RandomAccessFile randomFile = null;
        try {
            // Mode "rw" creates the file if it is missing. Seeking to its length appends each
            // buffer; for example, 1024 bytes written to a 4096-byte file leave it at 5120 bytes.
            randomFile = new RandomAccessFile(file, "rw");
            // 将写文件指针移到文件尾
            randomFile.seek(file.length());
            randomFile.write(data);
        } catch (Exception e) {
            printLog("给file追加数据时出错了：" + e);
            printStackTrace(e);
        } finally {
            // Closed in finally, so the handle is released even when the write fails.
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (Exception e) {
                    printStackTrace(e);
                }
            }
        }
    }

    /**
     * 初始化语音合成监听
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            printLog("初始化结果 InitListener init() code = " + code);
            // Both outcomes are only logged, and startSpeaking does not wait for this callback.
            if (code == 0) {
                printLog("初始化成功, 正确的做法是将onCreate中的startSpeaking()调用移至这里");
            } else {
                printLog("初始化失败,错误码：" + code + ", 请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * 清空语音状态
     */
    public void clearSpeechStatus(){
        // Clears only the status; the progress counters are kept.
        mSpeechStatus = null;
    }

    /**
     * 语音的状态是否正在播放中
     */
    public boolean speechIsPlaying(){
        return AudioPlayStatusEnum.AUDIO_STATUS_PLAYING.status.equals(mSpeechStatus);
    }

    /**
     * 语音的状态是否暂停播放
     */
    public boolean speechIsPaused(){
        return AudioPlayStatusEnum.AUDIO_STATUS_PAUSE.status.equals(mSpeechStatus);
    }

    /**
     * 语音的状态是否可以被打开或暂停
     */
    public boolean speechIsCanToggle(){
        // True in the two states that pauseSpeaking and resumeSpeaking switch between.
        return speechIsPlaying() || speechIsPaused();
    }

    /**
     * 语音的状态是否已完成
     */
    public boolean speechIsCompleted(){
        return AudioPlayStatusEnum.AUDIO_STATUS_COMPLETED.status.equals(mSpeechStatus);
    }

    /**
     * 语音的状态是否已停止
     */
    public boolean speechIsStop(){
        return AudioPlayStatusEnum.AUDIO_STATUS_STOP.status.equals(mSpeechStatus);
    }

    /**
     * 获取播放进度
     */
    public int getProgressPercent(){
        // Holds the last percent from onSpeakProgress, 100 after a successful completion, and 0
        // after a stop, a release or the reset made at a new start.
        return mPercentForPlaying;
    }

    public String getSpeechStatus() {
        return mSpeechStatus;
    }

    /**
     * 是否需要把二进制数据保存到PCM文件，默认不保存
     */
    public void setBooIsCacheToPcmFile(boolean booIsCacheToPcmFile) {
        this.booIsCacheToPcmFile = booIsCacheToPcmFile;
    }

    /**
     * 是否需要把二进制数据保存到PCM文件，默认不保存
     */
    public boolean getBooIsCacheToPcmFile() {
        return booIsCacheToPcmFile;
    }

    /**
     * 创建语音合成的二进制缓存文件
     */
    private void createCachePcmFile(String name){
        // With no context or an empty name, no file is chosen and cachePcmFile keeps its earlier
        // value.
        if (context == null || TextUtils.isEmpty(name)){
            return;
        }
        try{
            String pcmFileName = name + ".pcm";
            // For example, the name "tts" gives tts.pcm in the app's external cache directory.
            cachePcmFile = new File(context.getExternalCacheDir().getAbsolutePath(), pcmFileName);
            // 删除旧文件
            cachePcmFile.delete();
        }catch (Exception e){
            printStackTrace(e);
        }
    }

    /**
     * 更新语音播放状态，并通知监听器
     * @param speechStatus 状态
     * @param description 描述
     */
    private void notifyMacSpeechListener(String speechStatus, String description){
        // An empty status is only logged; the status and listeners are left unchanged.
        if (StringUtil.isNullOrEmpty(speechStatus)){
            printLog("通知监听器更新播放状态：speechStatus = " + speechStatus);
            return;
        }
        // 状态是否发生变化
        boolean booIsFirstPlay = !speechStatus.equals(mSpeechStatus);
        // 更新状态
        mSpeechStatus = speechStatus;
        // 通知
        AudioPlayListenerManager.notifyListenerOnPlayChanged(mPercentForPlaying, booIsFirstPlay, speechStatus, description);
    }

    /**
     * 获取当前线程名称
     */
    private String getCurrentThreadName(){
        try{
            // The thread name is appended to each log line to show which thread it came from.
            return Thread.currentThread().getName();
        }catch (Exception e){
            return e.toString();
        }
    }

    /**
     * 打印
     */
    private void printLog(String content){
        // Writes nothing unless debug is on. Output goes through the LogTool in
        // com.melledex.base.log, at error level.
        if (!LogTool.DEBUG) return;
        com.melledex.base.log.LogTool.error("MscSpeechUtil", "语音合成工具类：" + content + ", 线程：" + getCurrentThreadName());
    }

    /**
     * 打印堆栈
     */
    private void printStackTrace(Exception e){
        // Prints nothing when debug is off or the exception is null.
        if (!LogTool.DEBUG||e == null) return;
        e.printStackTrace();
    }
}
