/*
 * Coordinates news audio playback for a web page shown in a WebView, running either a streamed
 * link through MediaPlayerUtil or a saved text file through MscSpeechUtil. The page hands over
 * encoded news data with handleH5AudioData, and playFirstAudioPlayModel turns it into the head of
 * a persisted recent-items list or into a separate text model. Playback control mostly goes
 * through broadcasts to AudioPlayService, which then calls back into play, pause, seek or speed
 * methods on this singleton. The playChannelIsMediaPlayer flag set by play decides which engine
 * every status query reads. Status changes go back to the page through a JavaScript call.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.news.model.AudioPlayModel;
import com.melledex.zytx.module.main.news.model.H5NewsDataModel;
import com.melledex.zytx.utils.Base64;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.MediaPlayerUtil;
import com.melledex.zytx.utils.MscSpeechUtil;
import com.melledex.zytx.utils.ServiceUtil;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.log.LogTool;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.WmAudioPlayControlView;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 音频播放助手
 */
public class AudioPlayHelper {

    //外部缓存目录下的音频文件夹
    private final static String INFO_AUDIO_CACHE_FILE_DIR = "infoAudioCacheFile";

    /**
     * Static, so the floating control view outlives any one caller; it is null whenever no view is
     * shown.
     */
    private static WmAudioPlayControlView wmAudioPlayControlView;

    /**
     * Ordered newest first; the link path in playFirstAudioPlayModel keeps it at 20 entries at
     * most, and it is persisted as JSON in the cache folder.
     */
    private final ArrayList<AudioPlayModel> audioPlayModelList = new ArrayList<>();

    /**
     * Index into audioPlayModelList; it is not clamped when changed, and getCurrentAudioPlayModel
     * turns an out-of-range index into an empty model.
     */
    private int currentAudioItemPosition;
    /**
     * Stored by the argument overloads and applied later by the no-argument overloads, so a value
     * waits here until the service acts on the broadcast.
     */
    private float playSpeed = 1;
    private int playSeekTo = 0;

    /**
     * True after play picks a link and false after playByMscSpeech runs; every status and progress
     * getter reads the engine this flag chooses.
     */
    private boolean playChannelIsMediaPlayer;
    private boolean audioPlayServiceIsOnDestroy;

    private static volatile AudioPlayHelper instance;
    private Context context;
    private WebView webView;

    /**
     * Pending page data: set by handleH5AudioData and consumed, then cleared, by
     * playFirstAudioPlayModel.
     */
    private H5NewsDataModel h5NewsDataModel;

    /**
     * Set when the page sends text rather than a link; while it has a file path it takes priority
     * over the list in getCurrentAudioPlayModel, and only a later link clears it.
     */
    private AudioPlayModel textContentModel;

    private AudioPlayHelper() {
        // The application context is kept so that the singleton does not hold on to an activity.
        context = AppContext.appContext.getApplicationContext();
    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads before the unsynchronized null check can skip the lock.
     */
    public static AudioPlayHelper getInstance() {
        if (instance == null) {
            synchronized (AudioPlayHelper.class) {
                if (instance == null) {
                    instance = new AudioPlayHelper();
                }
            }
        }
        return instance;
    }

    //音频状态：1播放 2暂停 3其他
    public String H5GetAudioPlayStatus() {
        // Any exception thrown while asking the active engine for its state falls through to "3".
        try {
            boolean audioIsPlaying = audioIsPlaying();
            if (audioIsPlaying) {
                return "1";
            }

            boolean audioIsPaused = audioIsPaused();
            if (audioIsPaused) {
                return "2";
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.error("H5获取-音频播放状态，处理时出错了", e.getMessage());
        }

        return "3";
    }

    //是否支持音频播放、暂停切换(播放/暂停)
    public boolean audioIsCanToggle() {
        return audioIsPlaying() || audioIsPaused();
    }

    //通知H5当前的音频播放状态
    public void notifyH5AudioPlayStatus() {
        // Sends {"type":"setAudioStatus","params":{"status":...,"newsId":...}}; params is attached
        // before it is filled, and because the object itself is stored, the later puts still
        // appear in the output.
        try {
            String audioPlayStatus = H5GetAudioPlayStatus();
            String currentAudioPlayId = getCurrentAudioPlayId();
            JSONObject json = new JSONObject();
            json.put("type", "setAudioStatus");
            JSONObject params = new JSONObject();
            json.putOpt("params", params);
            params.put("status", audioPlayStatus);
            params.put("newsId", currentAudioPlayId);
            final String jsonJs = json.toString();
            printLog("通知H5，音频播放状态  jsonJS = " + jsonJs);
            if (webView != null) {
                //以转义后的JS字符串字面量传入，避免数据中的引号破坏脚本
                String url = String.format("javascript:interactiveHandle(%s)", JSONObject.quote(jsonJs));
                webView.loadUrl(url);
                JSHookAop.loadUrl(webView, url);
                printLog("通知H5，音频播放状态 loadUrl url = " + url);
            }
        } catch (Exception e) {
            printLog("通知H5，音频播放状态，处理时出错了" + e);
        }
    }

    public boolean audioIsCompleted() {
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().mediaIsCompleted() : MscSpeechUtil.getInstance().speechIsCompleted();
    }

    public boolean audioIsPaused() {
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().mediaIsPaused() : MscSpeechUtil.getInstance().speechIsPaused();
    }

    public boolean audioIsPlaying() {
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().mediaIsPlaying() : MscSpeechUtil.getInstance().speechIsPlaying();
    }

    public boolean audioIsStop() {
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().mediaIsStop() : MscSpeechUtil.getInstance().speechIsStop();
    }

    public int getProgressPercent() {
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().getMediaProgress() : MscSpeechUtil.getInstance().getProgressPercent();
    }

    public String getAudioPlayStatus() {
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().getMediaPlayStatus() : MscSpeechUtil.getInstance().getSpeechStatus();
    }

    public int getMaxAudioProgress() {
        // The speech engine reports progress as a percentage, so its maximum is fixed at 100.
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().getMAX_MEDIA_PROGRESS() : 100;
    }

    public int getAudioDurationTimeMillis() {
        // The speech engine has no duration or position here, so both time getters give 0 on that
        // channel.
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().getMediaDuration() : 0;
    }

    public int getAudioCurrentTimeMillis() {
        return playChannelIsMediaPlayer ? MediaPlayerUtil.getInstance().getMediaCurrentPosition() : 0;
    }

    public boolean audioPlayServiceIsOnDestroy() {
        return audioPlayServiceIsOnDestroy;
    }

    public void setAudioPlayServiceIsOnDestroy(boolean audioPlayServiceIsOnDestroy) {
        this.audioPlayServiceIsOnDestroy = audioPlayServiceIsOnDestroy;
    }

    //清理音频播放状态
    public void clearAudioPlayStatus() {
        // Each engine is cleared in its own try block so that a failure in one still lets the
        // other be cleared.
        try {
            MscSpeechUtil.getInstance().clearSpeechStatus();
        } catch (Exception e) {
            printLog(e.toString());
        }

        try {
            MediaPlayerUtil.getInstance().clearMediaPlayStatus();
        } catch (Exception e) {
            printLog(e.toString());
        }
    }

    //释放播放器
    public void releasePlayer() {
        try {
            MscSpeechUtil.getInstance().releaseMscSpeech();
        } catch (Exception e) {
            printLog(e.toString());
        }

        try {
            MediaPlayerUtil.getInstance().releaseMediaPlayer();
        } catch (Exception e) {
            printLog(e.toString());
        }
    }

    public void clearAll() {
        // Order matters: the handler is removed and both engines released before the view closes,
        // and the page is notified last so it receives the state the engines report after release.
        MediaPlayerUtil.getInstance().removeHandler();

        releasePlayer();

        closeWmMscSpeechControlView();

        notifyH5AudioPlayStatus();
    }

    public AudioPlayModel getTextContentModel() {
        return textContentModel;
    }

    public String writeStringToFile(String content, String fileAbsolutePath){
        // Returns the absolute path only when the written file exists and is at least one byte
        // long; a null or empty path or content, or any write error, gives null.
        try {
            printLog("保存文件 writeStringToFile() fileAbsolutePath = " + fileAbsolutePath + ", content = " + content);
            if (!StringUtil.isNullOrEmpty(fileAbsolutePath) && !StringUtil.isNullOrEmpty(content)){
                File resultFile = FileUtil.writeBytesToFile(context,content.getBytes(StandardCharsets.UTF_8),fileAbsolutePath);
                if (resultFile != null && resultFile.isFile() && resultFile.exists() && resultFile.length() >= 1){
                    return resultFile.getAbsolutePath();
                }
            }
        } catch (Exception e){
            printLog("保存文件 writeStringToFile() 出错了：" + e);
        }
        return null;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    //H5传数据过来，解析并保存
    public void handleH5AudioData(WebView webView, String paramsEncodeJsonStr) {
        // The WebView is stored first so that later status notifications can reach the page that
        // sent the data.
        try {
            setWebView(webView);

            // The payload is Base64 text wrapping URL-encoded JSON, so it is decoded in that order
            // before Gson parses it into H5NewsDataModel; if decoding throws, h5NewsDataModel
            // keeps its previous value.
            String paramsEncodeStr = new String(Base64.decode(paramsEncodeJsonStr));
            String paramsJson = URLDecoder.decode(paramsEncodeStr, "UTF-8");

            printLog("接收等H5传给端的音频数据， paramsJson = " + paramsJson);
            h5NewsDataModel = GsonUtil.parseElement(paramsJson, H5NewsDataModel.class);

            // Text longer than 1900 characters is cut down; for example, 2500 characters become
            // the first 1900, and text of 1900 or fewer is left as is.
            String newsPlayDate = h5NewsDataModel != null ? h5NewsDataModel.getNewsPlayDate() : null;
            //如果h5传来 文本字符 串，那么要判断文本字符串长度，不超过一定范围
            if (StringUtil.isNotNullOrEmpty(newsPlayDate) && newsPlayDate.length() > 1900){
                //如果超过 一定的长度，那么要缩短字符串长度
                printLog("字符串长度 = " + newsPlayDate.length());
                String s = newsPlayDate.substring(0, 1900);
                h5NewsDataModel.setNewsPlayDate(s);
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.error("接收等H5传给端的音频数据，处理时出错了", e.getMessage());
        }
    }

    public void playFirstAudioPlayModel() {
        // Without pending page data, nothing is added and playback simply restarts at index 0 of
        // the existing list.
        printLog("准备播放第一个音频 h5NewsDataModel = " + h5NewsDataModel);

        if (h5NewsDataModel != null) {
            printLog("playFirstAudioPlayModel()->有H5传过来的音频数据，那么将这个音频添加到音频列表中的第一个位置，并播放");

            // An item without a newsId cannot be deduplicated or named as a file, so the method
            // stops here without playing.
            if (TextUtils.isEmpty(h5NewsDataModel.getNewsId())) {
                printLog("playFirstAudioPlayModel()->有H5传过来的音频数据，但是newsId是空的");
                return;
            }

            printLog("playFirstAudioPlayModel()->准备去重");
            // Any list entry with the same id is removed first, so a re-sent item moves to the
            // front instead of appearing twice.
            boolean isHave = false;
            AudioPlayModel cacheAudioPlayModel = null;
            for (AudioPlayModel audioPlayModel : audioPlayModelList) {
                if (h5NewsDataModel.getNewsId().equals(audioPlayModel.getAudioPlayId())) {
                    printLog("playFirstAudioPlayModel()->发现相同的音频");
                    isHave = true;
                    cacheAudioPlayModel = audioPlayModel;
                    break;
                }
            }

            if (isHave && cacheAudioPlayModel != null) {
                audioPlayModelList.remove(cacheAudioPlayModel);
            }

            AudioPlayModel newModel = new AudioPlayModel(h5NewsDataModel.getNewsTitle(), h5NewsDataModel.getNewsId());
            // A link goes into the list at index 0; text is written to
            // <cacheDir>/infoAudioCacheFile/<newsId>.txt and kept only as textContentModel, not
            // added to the list.
            if (StringUtil.isNotNullOrEmpty(h5NewsDataModel.getNewsPlayLink())){
                textContentModel = null;
                newModel.setAudioPlayLink(h5NewsDataModel.getNewsPlayLink());

                audioPlayModelList.add(0, newModel);

                // With 21 entries after the insert, the last one, the oldest, is dropped, leaving
                // 20.
                if (audioPlayModelList.size() > 20) {
                    //只记录20个音频的数据，当数据多于20个时，删除倒数第一个
                    printLog("playFirstAudioPlayModel()-> 音频列表太多数据了，删除一个");
                    audioPlayModelList.remove(audioPlayModelList.size() - 1);
                }

            }else if (StringUtil.isNotNullOrEmpty(h5NewsDataModel.getNewsPlayDate())){
                //如果没有音频链接，那么H5传过来的是文本数据，需要保存到文件里面，然后再播放
                newModel.setFilePath(writeStringToFile(h5NewsDataModel.getNewsPlayDate(), getAudioPlayModelFilePath(h5NewsDataModel.getNewsId())));
                textContentModel = newModel;
            }

            // Clearing the pending data makes a second call replay the list head instead of adding
            // the same item again.
            h5NewsDataModel = null;

            saveAudioPlayModelRecord();
        } else if (audioPlayModelList.size() > 0) {
            printLog("playFirstAudioPlayModel()->没有H5传过来的音频数据，就播放音频列表中的第一个");
        }

        printLog("设置列表中第一个音频为当前播放的音频");
        // Resets the index to 0 and broadcasts AUDIO_PLAY_CURRENT; the service handles the actual
        // playback.
        playAudioByItemPosition("first", 0);
    }

    public void handleH5SetAudioStatus(String status, String newsId) {
        try {
            printLog("H5设置-音频播放状态 status = " + status + ", newsId = " + newsId);

            // Checks run in order: no id, status "3", missing overlay permission, then a stopped
            // service each end the call early.
            if (StringUtil.isNullOrEmpty(newsId)) {
                return;
            }

            if ("3".equals(status)) {
                printLog("H5设置-音频播放状态, 这个情况暂不处理");
                return;
            }

            if (!canShowWMFloatingAudioView()) {
                return;
            }

            // When the service is not running, it is only started here; no play or toggle
            // broadcast is sent on this call.
            if (!isAudioPlayServiceRunning()) {
                printLog("H5设置-音频播放状态，发现服务不存在，在此启动服务");
                startAudioPlayService();
                return;
            }

            printLog("H5设置-音频播放状态，发现服务已存在");

            String currentAudioPlayId = getCurrentAudioPlayId();
            // A different id means the page wants new audio, so the first item plays; the same id
            // toggles between play and pause.
            if (!newsId.equals(currentAudioPlayId)) {
                printLog("H5设置-音频播放状态，决定执行操作：PLAY_FIRST  播放最新的音频");
                notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_FIRST");
            } else {
                printLog("H5设置-音频播放状态，决定执行操作：PLAY_TOGGLE  播放 或 暂停");
                notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_TOGGLE");
            }
        } catch (Exception e) {
            com.melledex.base.log.LogTool.error("H5设置-音频播放状态，处理时出错了", e.getMessage());
        }
    }

    public void startAudioPlayService() {
        Intent serviceIntent = new Intent(context, AudioPlayService.class);
        // From Android 8 a background start must use startForegroundService, and the started
        // service must then call startForeground in time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    private void notifyAudioPlayService(String action) {
        // Only the action string is set, so the broadcast reaches any receiver registered for that
        // action.
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public boolean isAudioPlayServiceRunning() {
        return ServiceUtil.isServiceRun(context, AudioPlayService.class.getName());
    }

    private void printLog(String msg) {
        // Two LogTool classes are used: the imported one only provides the DEBUG switch, while
        // output goes through the fully qualified one.
        if (!LogTool.DEBUG) {
            return;
        }
        String playChannel = playChannelIsMediaPlayer ? ", 播放渠道：系统播放器" : ", 播放渠道：讯飞语音";

        String cThreadName = getCurrentThreadName();

        cThreadName = ", 线程：" + cThreadName;

        com.melledex.base.log.LogTool.error("AudioPlayHelper", "音频播放工具类：" + msg + playChannel + cThreadName);
    }

    private String getCurrentThreadName() {
        String cThreadName;
        try {
            cThreadName = Thread.currentThread().getName();
        } catch (Exception e) {
            cThreadName = e.toString();
        }
        return cThreadName;
    }

    /**
     * Unknown actions, and "set" with a negative index, leave the position unchanged but still
     * broadcast AUDIO_PLAY_CURRENT, which replays the current item.
     */
    public void playAudioByItemPosition(String action, int audioPlayModelIndex) {
        if (StringUtil.isNullOrEmpty(action)) {
            printLog("playAudioByItemPosition() actionType是空的，不执行任何操作");
            return;
        }

        if ("add".equals(action)) {
            currentAudioItemPosition++;
        } else if ("sub".equals(action)) {
            currentAudioItemPosition--;
        } else if ("first".equals(action)) {
            currentAudioItemPosition = 0;
        } else if ("set".equals(action) && audioPlayModelIndex >= 0) {
            currentAudioItemPosition = audioPlayModelIndex;
        }

        printLog("playAudioByItemPosition() 通知广播接收器，准备播放列表中指定位置的音频 currentAudioItemPosition = " + currentAudioItemPosition);
        notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_CURRENT");
    }

    public boolean isLastAudioItem() {
        // An empty list counts as both first and last.
        if (audioPlayModelList.isEmpty()) {
            return true;
        }

        return currentAudioItemPosition == audioPlayModelList.size() - 1;
    }

    public boolean isFirstAudioItem() {
        if (audioPlayModelList.isEmpty()) {
            return true;
        }

        return currentAudioItemPosition == 0;
    }

    public int getCurrentAudioItemPosition() {
        return currentAudioItemPosition;
    }

    public boolean playChannelIsMediaPlayer() {
        return playChannelIsMediaPlayer;
    }

    public String getCurrentAudioPlayId() {
        // Never null, because getCurrentAudioPlayModel falls back to an empty model; in that case
        // the id is an empty string.
        return getCurrentAudioPlayModel().getAudioPlayId();
    }

    public AudioPlayModel getCurrentAudioPlayModel() {
        // Text playback wins only when its file was actually written; if writeStringToFile
        // returned null, the list item at the current index is used.
        if (getTextContentModel() != null && StringUtil.isNotNullOrEmpty(getTextContentModel().getFilePath())){
            printLog("当前播放的音频，文本数据对象为：" + getTextContentModel());
            return getTextContentModel();
        }

        printLog("当前播放的音频 currentAudioItemPosition = " + currentAudioItemPosition);
        if (currentAudioItemPosition < 0 || currentAudioItemPosition >= audioPlayModelList.size()) {
            printLog("当前播放的音频-数据对象是空的，造一个空数据对象出来，以免空指针");
            return new AudioPlayModel("", "");
        }

        return audioPlayModelList.get(currentAudioItemPosition);
    }

    public ArrayList<AudioPlayModel> getAudioPlayModelList() {
        return audioPlayModelList;
    }

    public void findAudioPlayModelRecord() {
        // Saved entries are appended only when the list does not already contain them, based on
        // AudioPlayModel equality; a missing file or unreadable content ends in the catch and
        // leaves the list unchanged.
        try {
            printLog("准备读取音频列表-历史记录-findAudioPlayModelRecord()");
            byte[] bytes = FileUtil.readFileBytes(getAudioPlayRecordFilePath());
            String recordJson = new String(bytes);
            printLog("音频列表-历史记录：" + recordJson);

            List<AudioPlayModel> models = (List<AudioPlayModel>) GsonUtil.parseElement(recordJson, new TypeToken<List<AudioPlayModel>>() {
            }.getType());
            if (models != null) {
                for (AudioPlayModel model : models) {
                    if (!audioPlayModelList.contains(model)) {
                        audioPlayModelList.add(model);
                    }
                }
            }

            printLog("音频列表-历史记录，有几条记 = " + audioPlayModelList.size());
        } catch (Exception e) {
            printLog("findAudioPlayModelRecord()，出错了：" + e);
        }
    }

    public void saveAudioPlayModelRecord() {
        // With an empty list s stays null, so writeStringToFile writes nothing and returns null.
        try {
            String s = null;
            if (!audioPlayModelList.isEmpty()) {
                s = GsonUtil.toJson(audioPlayModelList);
            }
            printLog("准备保存的音频列表记录：" + s);

            String fileAbsolutePath = writeStringToFile(s, getAudioPlayRecordFilePath());
            printLog("保存音频列表记录 = " + fileAbsolutePath);
        } catch (Exception e) {
            printLog("saveAudioPlayModelRecord()，出错了：" + e);
        }
    }

    //播放 语音

    //MscSpeechUtil 和 MediaPlayer 是互斥的
    public boolean play() {
        AudioPlayModel audioPlayModel = getCurrentAudioPlayModel();
        printLog("请求播放-建议在非UI线程调用 play()，audioPlayModel = " + audioPlayModel);
        if (audioPlayModel == null) {
            return false;
        }

        // Both engines are released before a new start, so only one of them can be playing at a
        // time.
        releasePlayer();
        printLog("请求播放-建议在非UI线程调用 play()，通知监听器刷新音频列表");
        AudioPlayListenerManager.notifyListenerOnNeedRefreshList();
        AudioPlayListenerManager.notifyListenerOnNeedPlayStatus();

        boolean result = false;
        try {
            // A link takes priority over a file path; for a link, true is returned once
            // MediaPlayerUtil.play has been called, not once sound starts.
            if (!TextUtils.isEmpty(audioPlayModel.getAudioPlayLink())){
                playChannelIsMediaPlayer = true;
                printLog("请求播放 play()，播放-链接");
                MediaPlayerUtil.getInstance().play(audioPlayModel.getAudioPlayLink());
                return true;
            }else if (!TextUtils.isEmpty(audioPlayModel.getFilePath())){
                printLog("请求播放 play()，播放-文件路径");
                return playByMscSpeech(audioPlayModel.getFilePath());
            }else {
                printLog("请求播放 play()，链接和文件路径都是空的");
            }
        } catch (Exception e) {
            // Reaching the end without returning means neither a link nor a file path was
            // available, or an exception was thrown; the result is false in both cases.
            result = false;
            printLog("请求播放 play()  出错了：" + e);
        }
        return result;
    }

    private boolean playByMscSpeech(String audioPlayFilePath){
        boolean canByMscSpeech = false;
        try {
            // The channel switches to speech before the file is read, so even a failed read makes
            // the status getters ask MscSpeechUtil.
            playChannelIsMediaPlayer = false;
            printLog("请求播放 playByMscSpeech()，播放-文件路径");
            byte[] bytes = FileUtil.readFileBytes(audioPlayFilePath);
            printLog("请求播放 playByMscSpeech()，播放-文件路径  bytes = " + bytes);
            // A null read counts as failure; on success the whole file text is spoken.
            if (bytes == null){
                return false;
            }
            String s = new String(bytes);
            MscSpeechUtil.getInstance().startSpeaking(s);
            canByMscSpeech = true;
        } catch (Exception e) {
            printLog("请求播放 playByMscSpeech()，播放-文件路径，出错了：" + e);
        }
        return canByMscSpeech;
    }

    //暂停 语音播放
    public void pause() {
        printLog("请求暂停 pause()");
        try {
            // pause, resumePlay and stop each act only on the engine chosen by
            // playChannelIsMediaPlayer, and they log exceptions instead of throwing them.
            if (playChannelIsMediaPlayer) {
                MediaPlayerUtil.getInstance().pause();
            }else {
                MscSpeechUtil.getInstance()
                        .pauseSpeaking();
            }

        } catch (Exception e) {
            printLog("请求暂停 pause()  出错了：" + e);
        }
    }

    //继续 播放 语音
    public void resumePlay() {
        printLog("请求继续播放 resumePlay()");
        try {
            if (playChannelIsMediaPlayer) {
                MediaPlayerUtil.getInstance().resumePlay();
            }else {
                MscSpeechUtil.getInstance()
                        .resumeSpeaking();
            }


        } catch (Exception e) {
            printLog("请求继续播放 resumePlay()  出错了：" + e);
        }
    }

    //取消 播放 语音
    public void stop() {
        printLog("请求取消播放 stop()");
        try {
            if (playChannelIsMediaPlayer) {
                MediaPlayerUtil.getInstance().stop(true);
            }else {
                MscSpeechUtil.getInstance()
                        .stopSpeaking(true);
            }


        } catch (Exception e) {
            printLog("请求取消播放 stop()  出错了：" + e);
        }
    }

    //通知 服务 设置 播放 速度
    public void notifyAudioPlayServiceSetPlaySpeed(float playSpeed){
        // For example, a call with 1.5 stores 1.5 and broadcasts AUDIO_PLAY_SET_SPEED; the
        // no-argument overload later passes 1.5 to MediaPlayerUtil.
        this.playSpeed = playSpeed;

        notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_SET_SPEED");
    }

    //通知 服务 设置 跳转到指定的进度 播放
    public void notifyAudioPlayServiceSetPlaySeekTo(int playSeekTo){
        this.playSeekTo = playSeekTo;
        notifyAudioPlayService("com.melledex.audio.ACTION.AUDIO_PLAY_SEEK_TO");
    }

    //跳转到指定的进度 播放
    public void notifyAudioPlayServiceSetPlaySeekTo(){
        try {
            // Seek and speed are applied only on the media player channel; on the speech channel
            // the stored values are ignored.
            if (playChannelIsMediaPlayer) {
                MediaPlayerUtil.getInstance()
                        .setPlaySeekTo(playSeekTo);
            }
        } catch (Exception e) {
            printLog("设置跳转到指定的进度播放 notifyAudioPlayServiceSetPlaySeekTo()  出错了：" + e);
        }
    }

    //设置播放倍速
    public void notifyAudioPlayServiceSetPlaySpeed(){
        try {
            if (playChannelIsMediaPlayer) {
                MediaPlayerUtil.getInstance()
                        .setPlaySpeed(playSpeed);
            }
        } catch (Exception e) {
            printLog("设置播放倍速 notifyAudioPlayServiceSetPlaySpeed()  出错了：" + e);
        }
    }

    //关闭 悬浮播放控制 视图
    public void closeWmMscSpeechControlView() {
        try {
            // The field is set to null after removal so that
            // toggleWmMscSpeechControlViewVisibility builds a new view next time.
            if (wmAudioPlayControlView != null) {
                wmAudioPlayControlView.removeViewImmediate();
                wmAudioPlayControlView = null;
            }
        } catch (Exception e) {
            printLog("关闭悬浮按钮，出错了：" + e);
        }
    }

    //缓存音频文件夹
    private String getAudioCacheFileDir() {
        if (context == null) {
            context = AppContext.appContext.getApplicationContext();
        }
        // All cache paths end with a separator so that callers can add file names directly.
        return String.valueOf(context.getExternalCacheDir()) + File.separator + INFO_AUDIO_CACHE_FILE_DIR + File.separator;
    }

    private String getAudioPlayModelFilePath(String fileName){
        if (context == null) {
            context = AppContext.appContext.getApplicationContext();
        }
        String audioCacheFileDir = getAudioCacheFileDir();
        String filePath = audioCacheFileDir + fileName + ".txt";
        try {
            // Both paths are made canonical, so a newsId that resolves outside infoAudioCacheFile
            // gives null; for example, abc becomes .../infoAudioCacheFile/abc.txt and is accepted.
            String basePath = new File(audioCacheFileDir).getCanonicalPath() + File.separator;
            if (!new File(filePath).getCanonicalPath().startsWith(basePath)) {
                printLog("音频文件路径不在缓存目录内 fileName = " + fileName);
                return null;
            }
        } catch (IOException e) {
            printLog("getAudioPlayModelFilePath()，出错了：" + e);
            return null;
        }
        return filePath;
    }

    //最近几次的 播放 音频记录  文件 路径
    private String getAudioPlayRecordFilePath(){
        if (context == null) {
            context = AppContext.appContext.getApplicationContext();
        }
        return getAudioCacheFileDir() + "recordAudioPlayModel.txt";
    }


    private static final int REQUEST_CODE_WM_FLOATING_AUDIO_VIEW = 999;

    private boolean canShowWMFloatingAudioView() {
        // Below Android 6 no runtime check is needed and this returns true; without permission it
        // shows a dialog and returns false at once, without waiting for the user's choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(AppContext.appContext)) {
            Activity currentActivity = AppContext.currentActivity;
            printLog("播放音频的浮窗，是否有权限显示  currentActivity = " + currentActivity);
            // No current activity means there is nowhere to show the dialog, so the method returns
            // false without asking the user.
            if (currentActivity == null) {
                return false;
            }

            new CustomMaterialDialog.Builder(currentActivity)
                    .title(R.string.tip_request_permission)
                    .content(R.string.tip_open_floating_play_audio_permission)
                    .positiveText(R.string.btn_goto_setting)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Opens the overlay-permission settings screen for this app's own
                            // package, using REQUEST_CODE_WM_FLOATING_AUDIO_VIEW as the request
                            // code.
                            currentActivity.startActivityForResult(
                                    new android.content
                                            .Intent(android.provider.Settings
                                            .ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + currentActivity.getPackageName())),
                                    REQUEST_CODE_WM_FLOATING_AUDIO_VIEW);
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }
        printLog("检测到有悬浮窗权限了");
        return true;
    }

    public void toggleWmMscSpeechControlViewVisibility() {
        AudioPlayModel currentAudioPlayModel = getCurrentAudioPlayModel();
        // Text playback has no link, so the floating view is closed rather than shown.
        if (TextUtils.isEmpty(currentAudioPlayModel.getAudioPlayLink())){
            closeWmMscSpeechControlView();
            return;
        }

        // Unlike canShowWMFloatingAudioView, a missing permission here returns without any dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(AppContext.appContext)) {
            return;
        }

        // An existing view is kept, so repeated calls create at most one view.
        if (wmAudioPlayControlView == null) {
            wmAudioPlayControlView = new WmAudioPlayControlView(context, null, true);
        }
    }

    public void wmFloatingAudioViewOnClick() {
        // The first click on a stopped service only starts it; once it runs, later clicks open the
        // dialog activity.
        if (isAudioPlayServiceRunning()) {
            printLog("收到悬浮按钮点击事件，发现服务已存在");
            openAudioPlayDialogActivity();
        } else {
            printLog("收到悬浮按钮点击事件，发现服务不存在，在此启动服务");
            startAudioPlayService();
        }
    }

    private void openAudioPlayDialogActivity() {
        Intent intent = new Intent(context, AudioPlayDialogActivity.class);
        // NEW_TASK is needed because the application context, not an activity, starts this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
