/*
 * Reads news text aloud for an H5 page in a WebView: text is split into chunks, each chunk is sent
 * to the online TtsController for synthesis, and the returned PCM is queued into a
 * CustomQCloudMediaPlayer. The single shared instance keeps the pending chunk list, a request
 * counter, the current news id and text, and a cache of text per news id filled by
 * handleH5AudioData. handleH5SetAudioStatus and handleH5PlayVoiceText choose what to play and call
 * startPlay, which builds the controller and player when needed and prefills synthesis; player
 * callbacks then refill it one chunk at a time. Status changes go back to the page through
 * notifyH5AudioPlayStatus, and release tears everything down when playback ends, fails or the page
 * asks it to stop.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.main.news.model.H5NewsDataModel;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.StringUtil;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QCloudPlayerCallback;
import com.tencent.cloud.libqcloudtts.MediaPlayer.QPlayerError;
import com.tencent.cloud.libqcloudtts.TtsController;
import com.tencent.cloud.libqcloudtts.TtsError;
import com.tencent.cloud.libqcloudtts.TtsMode;
import com.tencent.cloud.libqcloudtts.TtsResultListener;
import com.tencent.cloud.libqcloudtts.engine.offlineModule.auth.QCloudOfflineAuthInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 在线-腾讯云语音合成工具
 */
public class TencentQCloudTtsUtil {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile TencentQCloudTtsUtil instance;
    private final String online_secret_id = "YOUR_SECRET_ID";
    private final String online_secret_key = "YOUR_SECRET_KEY";
    private CustomQCloudMediaPlayer mCustomQCloudMediaPlayer;
    private WebView mWebView;

    /**
     * 新闻id -> H5传给端的音频数据
     */
    private HashMap<String, H5NewsDataModel> h5NewsDataModelMap = new HashMap<>();

    /**
     * 当前播放的新闻id
     */
    private String mCurrentPlayNewsId;

    /**
     * 当前播放的语音文本
     */
    private String mCurrentPlayNewsText;

    /**
     * 当前语音播放的倍速
     */
    private float mCurrentPlayRate = 1.0f;

    /**
     * Speed, volume, voice type and language are read only in initCustomQCloudMediaPlayer, so a
     * new value takes effect only after release and a fresh start.
     */
    private float mVoiceSpeed = 0;

    private float mVoiceVolume = 0;

    private int mVoiceType = 1001;

    private int mPrimaryLanguage = 1;

    /**
     * Timeouts in milliseconds: 15000 to connect and 30000 to read.
     */
    private int mConnectTimeout = 15 * 1000;
    private int mReadTimeout = 30 * 1000;
    private int mCheckNetworkIntervalTime = 300;
    private volatile TtsController mTtsController;
    /**
     * Chunks not yet accepted for synthesis; the head is removed only when synthesize accepts it,
     * and an empty list while the player waits means the whole text has played.
     */
    private List<String> mTetxs = new ArrayList<>();
    private Context mContext;
    private LongTextSplitUtil mLongTextSplitUtil;



    public static TencentQCloudTtsUtil getInstance() {
        if (instance == null) {
            synchronized (TencentQCloudTtsUtil.class) {
                if (instance == null) {
                    instance = new TencentQCloudTtsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than a caller's context, since the singleton lives as
     * long as the process.
     */
    private TencentQCloudTtsUtil() {
        mContext = AppContext.appContext.getApplicationContext();
        mLongTextSplitUtil = new LongTextSplitUtil();
    }

    /**
     * Must run before any synthesize call; startPlay invokes it whenever the controller or the
     * player is null, and release nulls both so the next start rebuilds them.
     */
    private void initCustomQCloudMediaPlayer() {
        mTetxs.clear();

        mTtsController = TtsController.getInstance();//获取单例实例对象
        mTtsController.setSecretId(online_secret_id);//腾讯云安全凭证的secretId
        mTtsController.setSecretKey(online_secret_key);//腾讯云安全凭证的secretKey
        mTtsController.setOnlineProjectId(0);
        mTtsController.setOnlineVoiceSpeed(mVoiceSpeed);
        mTtsController.setOnlineVoiceVolume(mVoiceVolume);
        mTtsController.setOnlineVoiceType(mVoiceType);
        mTtsController.setOnlineVoiceLanguage(mPrimaryLanguage);
        mTtsController.setConnectTimeout(mConnectTimeout);
        mTtsController.setReadTimeout(mReadTimeout);
        mTtsController.setCheckNetworkIntervalTime(mCheckNetworkIntervalTime);
        mTtsController.init(mContext, TtsMode.ONLINE, new TtsResultListener() {
            @Override
            public void onSynthesizeData(byte[] pcmData, String text, String dataMessage, int index, String reqID) {
                printLog("合成结果 onSynthesizeData: " + pcmData.length + ":" + text + ":" + dataMessage + ":" + index + ":" + reqID);
                // Synthesis results can still arrive after release has nulled the player; they are
                // dropped here.
                if(mCustomQCloudMediaPlayer == null){
                    return;
                }
                mCustomQCloudMediaPlayer.enqueue(pcmData, dataMessage, text);
            }

            @Override
            public void onOfflineAuthInfo(QCloudOfflineAuthInfo qCloudOfflineAuthInfo) {
            }

            @Override
            public void onError(TtsError ttsError, String text, String sessionID) {
                // Errors are only logged: no retry happens and the failed text is not put back in
                // the pending list.
                printLog("onError: " + ttsError.getCode() + ":" + ttsError.getMessage() + ":" + text);
            }
        });

        mCustomQCloudMediaPlayer = new CustomQCloudMediaPlayer(new QCloudPlayerCallback() {
            @Override
            public void onTTSPlayProgress(String s, int i) {
            }

            @Override
            public void onTTSPlayStart() {
                // Start, pause and resume each push the current status to the page with no
                // completion handler, so it goes through mWebView.
                notifyH5AudioPlayStatus(null);
            }

            @Override
            public void onTTSPlayStop() {
                printLog("播放器 onTTSPlayStop ");
            }

            @Override
            public void onTTSPlayWait() {
                printLog("播放完成，等待音频数据");
                // A wait with nothing pending means the last chunk has played. release already
                // sends status "3" because it nulls the player first, so the page receives "3"
                // twice here.
                if (mTetxs.isEmpty()) {
                    release();
                    notifyH5AudioPlayStatus(null);
                }
            }

            @Override
            public void onTTSPlayPause() {
                notifyH5AudioPlayStatus(null);
            }

            @Override
            public void onTTSPlayResume() {
                notifyH5AudioPlayStatus(null);
            }

            @Override
            public void onTTSPlayError(QPlayerError qPlayerError) {
                printLog("播放器发生异常 error = " + qPlayerError);
                // Any player error ends the session: release clears the pending chunks, id and
                // text.
                release();
                notifyH5AudioPlayStatus(null);
            }

            @Override
            public void onTTSPlayNext(String data, String resultMsg) {
                printLog("继续合成语音: " + resultMsg + "|" + data);
                if (mCustomQCloudMediaPlayer != null) {
                    // Refills one chunk per callback, only when the player reports a free slot;
                    // synthesize returning null means the chunk was accepted, otherwise the chunk
                    // stays at the head for the next callback.
                    if (mCustomQCloudMediaPlayer.getAudioAvailableQueueSize() > 0) {
                        if (mTetxs.size() > 0) {
                            if (mTtsController.synthesize(mTetxs.get(0), cout.toString()) == null) {
                                cout++;
                                mTetxs.remove(0);
                            }
                        }
                    }
                }
            }
        });
        // Applies a rate set earlier by H5SetAudioRate while no player existed.
        mCustomQCloudMediaPlayer.setPlaySpeed(mCurrentPlayRate);//设置播放倍速
    }

    /**
     * Request id passed to synthesize; it grows by one per accepted chunk and is never reset, even
     * by release.
     */
    private Integer cout = 0;

    /**
     * App端主动触发，暂停播放
     */
    private void pausePlay() {
        // Exceptions here, including a null player, are only logged.
        try {
            mCustomQCloudMediaPlayer.pausePlay();
        } catch (Exception e) {
            printLog("pausePlay() 出错了：" + e);
        }
    }

    private void printLog(String msg) {
        if (!LogTool.isEnablePrint()) {
            return;
        }
        // Appends the player status to every message; it reads "null" when no player exists.
        LogTool.error("TencentQCloudTtsUtil", "腾讯云在线语音合成工具类：" + msg + ", getMediaPlayStatus = " + getMediaPlayStatus());
    }

    /**
     * App端主动触发，恢复播放
     */
    private void resumePlay() {
        try {
            mCustomQCloudMediaPlayer.resumePlay();
        } catch (Exception e) {
            printLog("resumePlay() 出错了：" + e);
        }
    }

    /**
     * Stops current output first, then prefills synthesis. If getAudioAvailableQueueSize returns
     * 4, the loop runs 3 times, accepting up to 3 chunks now and leaving the rest for
     * onTTSPlayNext; the first rejected chunk ends the prefill.
     */
    private void startPlay() {
        try {
            if (TextUtils.isEmpty(mCurrentPlayNewsText)) {
                return;
            }

            // Cancels pending synthesis and stops the player while keeping both objects, so the
            // old text cannot mix with the new.
            stopPlay();

            if (mTtsController == null || mCustomQCloudMediaPlayer == null) {
                initCustomQCloudMediaPlayer();
            }

            mTetxs.clear();
            mTetxs.addAll(mLongTextSplitUtil.split(mCurrentPlayNewsText));

            // The bound calls getAudioAvailableQueueSize on every pass, so it reflects the queue
            // as it fills.
            for (int i = 0; i < mCustomQCloudMediaPlayer.getAudioAvailableQueueSize() - 1; i++) {
                if (mTetxs.size() > 0) {
                    if (mTtsController.synthesize(mTetxs.get(0), cout.toString()) == null) {
                        cout++;
                        mTetxs.remove(0);
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            printLog("startPlay() 出错了：" + e);
        }
    }

    /**
     * Two separate try blocks, so a failure cancelling the controller still lets the player stop.
     */
    private void stopPlay() {
        try {
            if (mTtsController != null) {
                mTtsController.cancel();
            }
        } catch (Exception e) {
            printLog("stopPlay111() 出错了：" + e);
        }

        try {
            if (mCustomQCloudMediaPlayer != null) {
                mCustomQCloudMediaPlayer.stopPlay();
            }
        } catch (Exception e) {
            printLog("stopPlay222() 出错了：" + e);
        }
    }

    /**
     * App端主动触发，切换播放/暂停
     */
    private void toggleMediaPlayer() {
        // Playing pauses, paused resumes, completed replays mCurrentPlayNewsText from the start;
        // any other state does nothing. The state checks dereference the player, so a null player
        // throws.
        printLog("请求->播放 或 暂停 toggleMediaPlayer()");
        if (mediaIsPlaying()) {
            pausePlay();
        } else if (mediaIsPaused()) {
            resumePlay();
        } else if (mediaCompleted()) {
            printLog("请求->播放 或 暂停 toggleMediaPlayer()-当前是mediaCompleted状态");
            startPlay();
        }
    }

    /**
     * H5获取-音频播放状态 (1：播放中，2：播放暂停，3：已停止或播放未开始)
     */
    public String H5GetAudioPlayStatus() {
        // A null player or any exception yields "3"; a player that is neither playing nor paused
        // also yields "3".
        try {
            //若停止播放，则返回3
            if (mCustomQCloudMediaPlayer == null) {
                return "3";
            }

            if (mediaIsPlaying()) {
                return "1";
            } else if (mediaIsPaused()) {
                return "2";
            }
        } catch (Exception e) {
            LogTool.error("H5获取-音频播放状态，处理时出错了", e.getMessage());
        }

        return "3";
    }

    /**
     * H5通知App端设置播放倍速
     */
    public void H5SetAudioRate(String playRate) {
        try {
            // For "1.5" the rate becomes 1.5 and reaches a live player at once; a non-numeric or
            // null string throws before assignment, leaving the old rate.
            mCurrentPlayRate = Float.parseFloat(playRate);
            printLog("H5通知端设置音频播放倍速 mCurrentPlayRate = " + mCurrentPlayRate + ", mCustomQCloudMediaPlayer = " + mCustomQCloudMediaPlayer);

            if (mCustomQCloudMediaPlayer != null) {
                mCustomQCloudMediaPlayer.setPlaySpeed(mCurrentPlayRate);
            }

        } catch (Exception e) {
            printLog("H5通知端设置音频播放倍速 出错了：" + e);
        }
    }

    /**
     * Null when no player exists, which printLog relies on instead of throwing.
     */
    public String getMediaPlayStatus(){
        if(mCustomQCloudMediaPlayer != null){
            return mCustomQCloudMediaPlayer.getMediaPlayStatus();
        }

        return null;
    }

    public void handleH5AudioData(WebView webView, String paramsJson_base64) {
        try {
            // New data from the page first tears down any playback and clears the current id and
            // text.
            release();

            setWebView(webView);

            //先解码、再用utf8中文解码，否则中文出现乱码
            String paramsJson = new String(Base64.decode(paramsJson_base64));
            paramsJson = URLDecoder.decode(paramsJson, "UTF-8");
            printLog("接收等H5传给端的音频数据， paramsJson = " + paramsJson);

            H5NewsDataModel h5NewsDataModel = GsonUtil.parseElement(paramsJson, H5NewsDataModel.class);
            // Cached only when both id and text are present; a repeated id overwrites the earlier
            // entry. A null parse result throws and is caught below.
            if (StringUtil.isNotNullOrEmpty(h5NewsDataModel.getNewsId()) && StringUtil.isNotNullOrEmpty(h5NewsDataModel.getNewsPlayDate())) {
                h5NewsDataModelMap.put(h5NewsDataModel.getNewsId(), h5NewsDataModel);
            }
        } catch (Exception e) {
            LogTool.error("接收等H5传给端的音频数据，处理时出错了", e.getMessage());
        }
    }

    /**
     * Plays the text directly without caching it or setting mCurrentPlayNewsId, so later status
     * messages carry whatever id was current before.
     */
    public void handleH5PlayVoiceText(WebView webView, String voiceText) {
        printLog("H5通知端播放短句, voiceText = " + voiceText);
        if (StringUtil.isNullOrEmpty(voiceText)) {
            return;
        }

        setWebView(webView);

        mCurrentPlayNewsText = voiceText;
        startPlay();
    }

    /**
     * 处理-H5设置音频播放状态 (1若有音频正在播放，那么状态是播放中；若有播放暂停中的音频，那么状态是播放暂停)
     */
    public void handleH5SetAudioStatus(String status, String newsId) {
        // Empty id is ignored; "2" with no current news is ignored; "3" releases. Any other status
        // toggles when the id matches, so "1" for the news already playing pauses it. A different
        // id starts that news from the start if cached; an uncached id changes nothing.
        try {
            printLog("H5设置-音频播放状态 status = " + status + ", newsId = " + newsId + ", mCurrentPlayNewsId = " + mCurrentPlayNewsId);

            if (StringUtil.isNullOrEmpty(newsId)) {
                return;
            }

            if (TextUtils.isEmpty(mCurrentPlayNewsId)) {
                if ("2".equals(status)) {
                    return;
                }
            }

            if ("3".equals(status)) {
                release();
            } else {
                //同一条，进行暂停 or 开始
                if (newsId.equals(mCurrentPlayNewsId)) {
                    toggleMediaPlayer();
                } else {
                    //播放另一条
                    if (h5NewsDataModelMap.get(newsId) != null) {
                        H5NewsDataModel h5NewsDataModel = h5NewsDataModelMap.get(newsId);
                        printLog("H5设置-音频播放状态，h5NewsDataModel = " + h5NewsDataModel);
                        if (h5NewsDataModel != null) {
                            if (StringUtil.isNotNullOrEmpty(h5NewsDataModel.getNewsPlayDate())) {
                                mCurrentPlayNewsId = h5NewsDataModel.getNewsId();
                                mCurrentPlayNewsText = h5NewsDataModel.getNewsPlayDate();
                                //从头播放，继续
                                startPlay();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error("H5设置-音频播放状态，处理时出错了", e.getMessage());
        }
    }

    /**
     * These state checks dereference the player directly and throw NullPointerException after
     * release; callers such as H5GetAudioPlayStatus guard against that.
     */
    public boolean mediaCompleted() {
        return mCustomQCloudMediaPlayer.mediaIsCompleted();
    }

    /**
     * 当前状态是否可以点击（进行播放、暂停的切换）
     */
    public boolean mediaIsCanToggle() {
        // True only while playing or paused; completed or stopped players return false.
        return (mediaIsPlaying() || mediaIsPaused());
    }

    public boolean mediaIsPaused() {
        return mCustomQCloudMediaPlayer.mediaIsPaused();
    }

    public boolean mediaIsPlaying() {
        return mCustomQCloudMediaPlayer.mediaIsPlaying();
    }

    public boolean mediaIsStop() {
        return mCustomQCloudMediaPlayer.mediaIsStop();
    }

    /**
     * 注释：通知H5，当前音频的播放状态
     * （1：播放中，2：播放暂停，3：已停止或播放未开始）
     */
    public void notifyH5AudioPlayStatus(CompletionHandler completionHandler) {
        // Builds {"type":"setAudioStatus","params":{"status":...,"newsId":...}}. With a handler
        // the object is returned through it and the WebView is not touched; otherwise
        // interactiveHandle is called through a javascript: URL. A null newsId is left out,
        // because org.json put with null removes the key.
        try {
            String status = H5GetAudioPlayStatus();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "setAudioStatus");

            JSONObject jsonObject_params = new JSONObject();
            // params is attached before it is filled; the outer object holds the same instance, so
            // later puts still appear in the output.
            jsonObject.putOpt("params", jsonObject_params);
            jsonObject_params.put("status", status);
            jsonObject_params.put("newsId", mCurrentPlayNewsId);

            String jsonJs = jsonObject.toString();
            printLog("通知H5，音频播放状态  jsonJS = " + jsonJs);

            if (completionHandler != null) {
                completionHandler.complete(jsonObject);
                return;
            }

            if (mWebView != null) {
                // The JSON is placed inside single quotes in the script.
                String url = String.format("javascript:interactiveHandle('%s')", jsonJs);
                mWebView.loadUrl(url);
                JSHookAop.loadUrl(mWebView, url);

                printLog("通知H5，音频播放状态 loadUrl url = " + url);
            }
        } catch (Exception e) {
            printLog("通知H5，音频播放状态，处理时出错了" + e);
        }
    }

    /**
     * 注释：进行页面销毁后的资源释放工作
     */
    public void release() {
        // Does nothing when no player exists: no notification is sent and the controller is not
        // released.
        if (mCustomQCloudMediaPlayer != null) {
            stopPlay();
            // The player is nulled before notifying, so H5GetAudioPlayStatus reports "3".
            mCustomQCloudMediaPlayer = null;

            notifyH5AudioPlayStatus(null);

            try {
                if (mTtsController != null) {
                    // The static release is followed by nulling the field, so the next startPlay
                    // fetches and configures a fresh controller.
                    TtsController.release();
                    mTtsController = null;
                }
            } catch (Exception e) {
                printLog("release  TtsController.release() 出错了：" + e);
            }

            // The news cache and the WebView survive release; only playback state is cleared.
            mTetxs.clear();
            mCurrentPlayNewsId = null;
            mCurrentPlayNewsText = null;
        }
    }

    /**
     * 注释：当前新闻页面销毁后，把新闻缓存的音频数据去掉
     */
    public void removeAudioData(String mCurrentUrl) {
        // Acts only on detail-page URLs and takes the text after the last "/" as the news id, so
        // ".../detail/123" removes the entry for "123".
        try {
            if (StringUtil.isNullOrEmpty(mCurrentUrl)) {
                return;
            }

            if (mCurrentUrl.contains(ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL)) {
                //确定为当前页面的地址
                //提取url里面的新闻id
                String currentNewsId = mCurrentUrl.substring(mCurrentUrl.lastIndexOf("/") + 1);
                if (StringUtil.isNotNullOrEmpty(currentNewsId)) {
                    h5NewsDataModelMap.remove(currentNewsId);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every later status push that has no completion handler goes to this view; each handle call
     * replaces it.
     */
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

}
