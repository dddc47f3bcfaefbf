/*
 * A singleton that runs real-time speech recognition through AAIClient and collects the final text
 * for H5. startASR works on an RxJava io thread: it cancels any running task, builds the client
 * and a reusable request, and starts recognition. When recording begins, the state listener
 * completes the stored subscriber. stopASR sets mIsNeedCloseASR and asks the client to stop. The
 * final text from onSuccess, or a failure after the stop, then goes through uploadAsrTextToH5.
 * That method appends the text, passes the accumulated string to CmbiAsrHandleManager and calls
 * releaseASR. The flag, builder and subscriber are shared between callers and SDK callback
 * threads.
 */
package com.melledex.zytx.module.main.news.audio_play;

import android.content.Context;
import android.os.Message;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.context.AppContext;
import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.utils.WavCache;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.model.AudioRecognizeConfiguration;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;

import java.io.DataOutputStream;
import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TencentQCloudASRUtil {
    /**
     * volatile is required for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private static volatile TencentQCloudASRUtil instance;
    private Context mContext;
    /**
     * Holds the text from the first non-blank result until releaseASR sets it back to null. The
     * builder is not reset when a new session starts.
     */
    private StringBuilder mStringBuilder;
    /**
     * Set by stopASR and cleared by releaseASR. While it is true, a success or failure callback
     * sends the text and releases the client.
     */
    private boolean mIsNeedCloseASR;// 是否需要关闭 实时语音识别
    private AAIClient mAAIClient;// 腾讯云实时语音识别客户端
    private AudioRecognizeRequest mAudioRecognizeRequest;// 实时语音识别请求

    private final int APP_ID = 0;// APP的标识
    private final String online_secret_id = "YOUR_SECRET_ID";
    private final String online_secret_key = "YOUR_SECRET_KEY";
    private final int projectId = 0;
    private boolean isRecording = false;
    private final boolean isCompress = true;
    private final boolean isSaveAudioRecordFiles = false;
    /**
     * Subscriber of the most recent startASR observable. It is completed in onStartRecord and
     * unsubscribed in releaseASR.
     */
    private Subscriber<? super Message> mSubscriber;


    //识别结果回调，注意线程切换
    final AudioRecognizeResultListener audioRecognizeResultlistener = new AudioRecognizeResultListener() {

        @Override
        public void onSliceSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            // Slice and segment results are only logged. The only text that gets accumulated is
            // the one passed to onSuccess.
            printLog("分片-----------------------------------------------------------------------------------------");
            printLog("分片slice seq =" + seq + "voiceid =" + result.getVoiceId() + "result = " + result.getText()
                    + "startTime =" + result.getStartTime() + "endTime = " + result.getEndTime());
            printLog("分片on slice success..   ResultJson =" + result.getResultJson());
        }

        @Override
        public void onSegmentSuccess(AudioRecognizeRequest request, AudioRecognizeResult result, int seq) {
            printLog("语音流segment seq =" + seq + "voiceid =" + result.getVoiceId() + "result = " + result.getText()
                    + "startTime =" + result.getStartTime() + "endTime = " + result.getEndTime());
            printLog("语音流segment success..   ResultJson =" + result.getResultJson());
        }

        @Override
        public void onSuccess(final AudioRecognizeRequest request, final String result) {
            printLog("识别结束, onSuccess..");
            printLog("识别结束, result = " + result);
            // The final text of the session is appended. If stopASR already set the flag, this
            // same call also sends the text and releases the client.
            uploadAsrTextToH5(result);
        }

        @Override
        public void onFailure(AudioRecognizeRequest request,
                              ClientException clientException,
                              ServerException serverException,
                              String response) {
            // Failure is logged. If stopASR was already called, the accumulated text is sent to
            // H5 and resources are released, as no success will follow.
            if (response != null) {
                printLog("onFailure response.. :" + response);
            }

            if (clientException != null) {
                printLog("onFailure..:" + clientException);
            }

            if (serverException != null) {
                printLog("onFailure..:" + serverException);
            }

            if (mIsNeedCloseASR) {
                // Passing null appends nothing, so only text collected earlier is sent.
                uploadAsrTextToH5(null);
            }

        }
    };

    //识别状态回调
    final AudioRecognizeStateListener audioRecognizeStateListener = new AudioRecognizeStateListener() {
        @Override
        public void onStartRecord(AudioRecognizeRequest request) {
            isRecording = true;
            printLog("onStartRecord..");
            if (mSubscriber != null) {
                // Completing the subscriber ends the startASR observable once recording has
                // actually started.
                mSubscriber.onCompleted();
            }
        }

        @Override
        public void onVoiceVolume(AudioRecognizeRequest request, int volume) {
        }

        @Override
        public void onStopRecord(AudioRecognizeRequest request) {
            printLog("onStopRecord..");
            isRecording = false;
            if (isSaveAudioRecordFiles) {
                closeAndConvertRecording();

            }
        }

        @Override
        public void onNextAudioData(short[] audioData, int readBufferSize) {
        }

        @Override
        public void onSilentDetectTimeOut() {
            printLog("onSilentDetectTimeOut: ");
        }

        String fileName = null;//编码后的音频文件
        String filePath = null;//原始音频文件
        ExecutorService mExecutorService;

        DataOutputStream dataOutputStream;

        private void closeAndConvertRecording() {
            WavCache.closeDataOutputStream(dataOutputStream);
            WavCache.makePCMFileToWAVFile(filePath, fileName);
        }
    };

    final AudioRecognizeConfiguration audioRecognizeConfiguration;

    {
        // Built once for each instance. Silence-detect timeout is off, so the auto-stop flag only
        // takes effect if that is enabled; the 5000 ms audio-flow timeout applies either way.
        audioRecognizeConfiguration = new AudioRecognizeConfiguration.Builder()
                //是否开启静音检测超时
                .setSilentDetectTimeOut(false)
                //是否静音检测超时后自动结束录音
                .setSilentDetectTimeOutAutoStop(true)
                //音频流停顿超时，5s未检测到音频流则自动结束识别
                .audioFlowSilenceTimeOut(5000)
                //音量回调的最小间隔
                .minVolumeCallbackTime(80)
                //是否压缩(若为true，会耗费部分CPU资源)
                .isCompress(isCompress)
                .build();
    }

    /**
     * 准备请求体
     */
    private void createAudioRecognizeRequest() {
        // The request is built only once. releaseASR does not clear it, so later sessions reuse it
        // together with its audio data source.
        if (mAudioRecognizeRequest == null) {
            mAudioRecognizeRequest = new AudioRecognizeRequest.Builder()
                    .pcmAudioDataSource(new DemoAudioRecordDataSource(isSaveAudioRecordFiles))
                    //识别引擎，16k_zh：16k采样率中文
                    .setEngineModelType("16k_zh")
                    .setFilterDirty(0)  // 0 ：默认状态 不过滤脏话 1：过滤脏话
                    .setFilterModal(0) // 0 ：默认状态 不过滤语气词  1：过滤部分语气词 2:严格过滤
                    .setFilterPunc(1)  // 0 ：默认状态 不过滤句末的句号 1：滤句末的句号
                    .setConvert_num_mode(1)   //1 ：默认状态 根据场景智能转换为阿拉伯数字；0：全部转为中文数字。
                    .setNeedvad(1)        //0 ：默认状态 不开启语音活动检测 1：开启语音活动检测
                    .setWordInfo(1)       // 是否显示词级别时间戳。0：不显示；1：显示，不包含标点时间戳，2：显示，包含标点时间戳。
                    .setNoiseThreshold(-1.f)  //噪音阈值 [-1,1] 取值越大噪音被误判成语音的概率越小，而语音被漏判的概率会增加 取值越小噪音被误判成语音的概率越大，但语音不容易被漏判
                    .build();
        }
    }

    private TencentQCloudASRUtil() {
        if (mContext == null) {
            // The application context lets the long-lived singleton avoid keeping a reference to a
            // shorter-lived component.
            mContext = AppContext.appContext.getApplicationContext();
        }
    }

    public static TencentQCloudASRUtil getInstance() {
        if (instance == null) {
            synchronized (TencentQCloudASRUtil.class) {
                if (instance == null) {
                    instance = new TencentQCloudASRUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化腾讯实时语音识别引擎
     */
    private void initAAIClient() {
        // Created lazily. releaseASR sets it to null, so the next startASR builds a new client.
        if (mAAIClient == null) {
            mAAIClient = new AAIClient(
                    mContext, APP_ID, projectId, online_secret_id,
                    new LocalCredentialProvider(online_secret_key));
        }
    }

    private String getCurrentThreadName() {
        try {
            String currentThreadName = Thread.currentThread().getName();
            return currentThreadName;
        } catch (Exception e) {
            // If reading the thread name throws, the exception text is returned in its place, so
            // logging does not fail here.
            return e.toString();
        }
    }

    private void printLog(String content) {
        // Returning early skips building the message when printing is disabled.
        if (!LogTool.isEnablePrint()) {
            return;
        }

        content = "实时语音识别工具类：" + content + ", 线程 = " + getCurrentThreadName();

        LogTool.error("TencentQCloudASRUtil", content);
    }

    /**
     * 累积识别文本，需要关闭识别时将文本发给H5
     *
     * @param text 识别文本
     */
    private void uploadAsrTextToH5(String text) {
        try {
            // Null or blank text appends nothing but still reaches the flag check below, which is
            // what lets onFailure pass null.
            if (text != null && text.trim().length() > 0) {
                if (mStringBuilder == null) {
                    mStringBuilder = new StringBuilder();
                }
                // Example: after "你好" (length 2), appending "世界" gives "你好, 世界". If the builder
                // holds only one character, no separator is added.
                if (mStringBuilder.length() > 1) {
                    mStringBuilder.append(", ");
                }
                mStringBuilder.append(text);
            }

            // 已请求停止识别时，将文本发给H5并释放资源
            if (mIsNeedCloseASR) {
                // The text is read before releaseASR, because releaseASR clears the builder and
                // the flag. Reversing the two calls would send an empty string.
                CmbiAsrHandleManager.uploadAsrTextToH5(getASRText());
                releaseASR();
            }
        } catch (Exception e) {
            // Any exception from appending, sending or releasing is only logged here, and it is
            // not passed on to the SDK callback.
            printLog("语音识别文本处理出错：" + e);
        }
    }

    /**
     * 取消当前任务
     *
     * @return true：取消成功 false：取消失败
     */
    public boolean cancelAudioRecognize() {
        boolean result = false;
        if (mAAIClient != null) {
            // Returns false when no client exists yet, as on the first startASR.
            result = mAAIClient.cancelAudioRecognize();
        }
        return result;
    }

    /**
     * 获取实时语音识别的结果文本
     *
     * @return : 语音识别文本
     */
    public String getASRText() {
        // Returns an empty string, never null, both before any text arrives and after releaseASR.
        String asrText = "";
        if (mStringBuilder != null) {
            asrText = mStringBuilder.toString();
        }
        return asrText;
    }

    /**
     * 释放 实时语音识别资源
     */
    public void releaseASR() {
        printLog("释放语音识别器资源 releaseASR() mAAIClient = " + mAAIClient);
        if (mAAIClient != null) {
            mAAIClient.release();
            mAAIClient = null;
        }

        if (mSubscriber != null && !mSubscriber.isUnsubscribed()) {
            // Unsubscribing cuts off a startASR observable that has not completed because
            // recording never began.
            mSubscriber.unsubscribe();
        }

        mStringBuilder = null;
        // Clearing the flag means a later session's results are not sent until stopASR is called
        // again.
        mIsNeedCloseASR = false;
    }

    /**
     * 开始实时语音识别，运行在非主线程，生成实时语音识别客户端、请求体
     */
    public void startASR() {
        // subscribeOn(Schedulers.io()) makes call run on an io thread. The order inside matters:
        // the old task is cancelled through the previous client, then the subscriber is stored,
        // and the client and request must exist before startAudioRecognize.
        Observable<Message> observable = Observable.create(new Observable.OnSubscribe<Message>() {
            @Override
            public void call(Subscriber<? super Message> subscriber) {
                printLog("startASR() 准备调用startAudioRecognize()");
                boolean taskExist = cancelAudioRecognize();
                printLog("丢弃上一次结果 taskExist = " + taskExist);
                mSubscriber = subscriber;
                initAAIClient();
                createAudioRecognizeRequest();
                startAudioRecognize();
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        printLog("startASR() 已启动");
                    }
                });
    }

    /**
     * 开始实时语音识别
     */
    public void startAudioRecognize() {
        try {
            // initAAIClient and createAudioRecognizeRequest must have run first. If mAAIClient is
            // null, the resulting NullPointerException is caught and logged like any other start
            // error.
            mAAIClient.startAudioRecognize(mAudioRecognizeRequest, audioRecognizeResultlistener,
                    audioRecognizeStateListener, audioRecognizeConfiguration);
        } catch (Exception e) {
            printLog("启动语音识别-出错了：" + e);
        }
    }

    /**
     * 停止语音识别，等待最终结果后发给H5
     */
    public void stopASR() {
        // The flag is set before stopping, so an onSuccess or onFailure that fires right after the
        // stop sees it and sends the text.
        mIsNeedCloseASR = true;// 标记为需要发送给H5文本
        boolean result = stopAudioRecognize();
        printLog("stopASR() 停止语音识别，等待最终识别结果 = " + result);
    }

    /**
     * 停止本次识别，识别结果会立即返回，在onSuccess中获取最终结果
     *
     * @return true：停止成功 false：停止失败
     */
    public boolean stopAudioRecognize() {
        boolean result = false;
        if (mAAIClient != null) {
            // Returns false when no client exists, for example after releaseASR. In that case no
            // callback follows to send the text.
            result = mAAIClient.stopAudioRecognize();
        }
        return result;
    }

}
