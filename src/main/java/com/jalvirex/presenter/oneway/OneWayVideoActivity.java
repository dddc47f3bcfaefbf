/*
 * Records a front-camera video with microphone audio to one fixed MP4 path, lets the user play it
 * back or retake it, and returns the path to the caller with RESULT_OK. onCreate wires the views,
 * reads the shortest and longest durations from transformer, runs a short microphone probe and
 * checks permissions. The camera is opened from onWindowFocusChanged, not from the surface
 * callbacks. The record button's tag toggles between starting and stopping. A once-per-second
 * timer task advances the shared mTimeCount, which drives the clock and progress bar for both
 * recording and playback.
 */
package com.jalvirex.presenter.oneway;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.open.R;
import com.jalvirex.open.base.MyConstant;
import com.jalvirex.open.base.OpenAcBaseActivity;
import com.jalvirex.open.utils.DirectoryLoader;
import com.jalvirex.open.utils.MyLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The SurfaceHolder.Callback methods are all empty; the class registers itself only so the holder
 * has a callback, while preview, recorder and player all draw on mSurfaceHolder.
 */
public class OneWayVideoActivity extends OpenAcBaseActivity implements SurfaceHolder.Callback{

    public OneWayVideoActivity(){}

    private TextView noticeTv;
    private Button startRecord;
    private TextView uploadVideo;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ProgressBar progressBar;
    private TextView recordTimeTv;
    private TextView reloadVideo;
    private View playLayout;
    private ImageView playVideo;
    private ImageView mBackIcon;
    private Drawable redPoint;
    private MediaRecorder recorder;
    /**
     * In seconds, because it is compared with mTimeCount, which the timer task increments once per
     * second; it is also the progress bar maximum while recording.
     */
    private int recordMaxTime;// 一次录制最长时间
    private int recordMinTime;// 一次录制最短时间

    /**
     * Static, so the path outlives a single instance; initConfig assigns it, and upload, playback
     * and retake read it.
     */
    private static String FILE_VIDEO_NAME; // 视频文件路径
    private Camera mCamera;
    /**
     * Separate from recorder, which only the microphone probe in debarRecorder uses.
     */
    private MediaRecorder mMediaRecorder;
    private Timer mTimer;// 计时器
    /**
     * Whole seconds since recording or playback started, reset to 0 by startRecording and
     * playVideo.
     */
    private int mTimeCount;
    private RecordTimerTask mRecordTimerTask;
    /**
     * Preview size chosen in openCamera, reused by initConfig as the recorded video size.
     */
    private int mWidth;
    private int mHeight;
    /**
     * 1 only while the player is running; retake and focus changes check it to stop playback
     * first.
     */
    public int playVideoFlag = 0;

    /**
     * -1 means openCamera found no supported rates, so initConfig leaves the recorder's frame rate
     * unset.
     */
    private int defaultVideoFrameRate = -1;
    /**
     * Created on the main thread, so message 0 from the upload thread and the delayed runnables
     * from lockEnable and postDeleteFile all run on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:{
                    Intent intent = new Intent();
                    intent.putExtra(MyConstant.INTENT_TRANS_PARAMS, transformer);
                    setResult(RESULT_OK, intent);
                    OneWayVideoActivity.this.finish();
                    break;
                }
            }
        };

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initViews needs both the views from findViews and recordMaxTime from initData, so these
        // three calls must stay in this order before setListener.
        findViews();
        initData();
        initViews();
        setListener();
        // The microphone probe runs before the permission check; checkPermission finishes the
        // activity if either permission is missing.
        debarRecorder();
        checkPermission();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_activity_oneway_video;
    }

    public void findViews() {
        noticeTv = (TextView) findViewById(R.id.fxc_kh_single_video_notice_text);
        startRecord = (Button) findViewById(R.id.fxc_kh_single_video_record);
        uploadVideo = (TextView) findViewById(R.id.fxc_kh_single_video_upload);
        mSurfaceView = (SurfaceView) this.findViewById(R.id.fxc_kh_single_video_surfaceview);
        recordTimeTv = (TextView) this.findViewById(R.id.fxc_kh_single_video__record_time);
        progressBar = (ProgressBar) findViewById(R.id.fxc_kh_single_video_progressBar);
        reloadVideo = (TextView) findViewById(R.id.fxc_kh_single_video_reload);
        playLayout = findViewById(R.id.fxc_kh_single_video_play_lay);
        playVideo = (ImageView) findViewById(R.id.fxc_kh_single_video_play_btn);
        mBackIcon = (ImageView) findViewById(R.id.fxc_kh_single_video_back);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both values are parsed from strings, so a null or non-numeric value from transformer
        // throws NumberFormatException here.
        recordMaxTime = Integer.valueOf(transformer.getLongestTime());
        recordMinTime = Integer.valueOf(transformer.getShortestTime());
        redPoint = getResources().getDrawable(R.drawable.fxc_kh_single_video_recording_point);
        // setCompoundDrawables draws a drawable only within its bounds, so the red dot needs
        // bounds before startRecording attaches it.
        redPoint.setBounds(0, 0, redPoint.getMinimumWidth(), redPoint.getMinimumHeight());
    }

    protected void initViews() {
        startRecord.setText("拍摄");
        // The tag, not the text, is what the record button's click listener tests to decide
        // between start and stop.
        startRecord.setTag("拍摄");
        String videoTips = transformer.getVideoTips();
        if (!TextUtils.isEmpty(videoTips)) {
            noticeTv.setText(videoTips);
        }
        mSurfaceHolder = mSurfaceView.getHolder();// 取得holder
        mSurfaceHolder.addCallback(this); // holder加入回调接口
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// surfaceview不维护自己的缓冲区，等待屏幕渲染引擎将内容推送到用户面前
        mSurfaceHolder.setKeepScreenOn(true);// 保持屏幕高亮
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);
    }

    public void setListener() {
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneWayVideoActivity.this.setResult(RESULT_CANCELED);
                OneWayVideoActivity.this.finish();
            }
        });

        startRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the idle tag a click starts recording. Otherwise it stops, but
                // stopRecording can refuse before the minimum time and leave the tag at "完成".
                if (startRecord.getTag().equals("拍摄")) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        uploadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is stored off the main thread, then message 0 makes mHandler return
                // transformer as the result and finish.
                new Thread(new Runnable() {
                    public void run() {
                        transformer.setVideoPath(FILE_VIDEO_NAME);
                        mHandler.sendEmptyMessage(0);
                    }
                }).start();
            }
        });

        reloadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the record button for 666 ms while the file delete and camera reopen are
                // still pending.
                lockEnable();
                // When not playing, the delete runs after 88 ms. During playback,
                // refreshMediaPlayer stops the player at once and the delete runs after 200 ms.
                // Either way deleteVideo then reopens the camera.
                if (playVideoFlag == 0) {
                    postDeleteFile(88);
                } else {
                    postDeleteFile(200);
                    refreshMediaPlayer();
                }
                onReloadUIState();
            }
        });

        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
    }

    /** 重录或重拍（包括 播放 ） 初始状态 */
    private void onReloadUIState() {
        progressBar.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
        reloadVideo.setVisibility(View.INVISIBLE);
        uploadVideo.setVisibility(View.INVISIBLE);
        startRecord.setText("拍摄");
        startRecord.setTag("拍摄");
        startRecord.setVisibility(View.VISIBLE);
        noticeTv.setVisibility(View.VISIBLE);
        recordTimeTv.setText("00:00");
        // Removes the red recording dot attached by startRecording.
        recordTimeTv.setCompoundDrawables(null, null, null, null);
        progressBar.setProgress(0);
    }

    /**
     * Checks the granted state through PackageManager and finishes instead of asking the user for
     * the missing permissions.
     */
    private void checkPermission() {
        PackageManager pm = getPackageManager();
        boolean permission1 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", getApplicationContext().getPackageName()));
        boolean permission2 = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", getApplicationContext().getPackageName()));
        if (!permission1 || !permission2) {
            Toast.makeText(this, "请授予相机和录音权限,否则不能进行录制！", Toast.LENGTH_SHORT).show();
            OneWayVideoActivity.this.finish();
        }
    }

    /**
     * Records from the microphone into test.amr under the first path from DirectoryLoader, stops
     * at once, releases the recorder and deletes the file. Each failure is caught and printed, so
     * onCreate continues.
     */
    private void debarRecorder() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            String path = DirectoryLoader.getExtSDCardPaths().get(0) + "/test.amr";
            recorder.setOutputFile(path);
            try {
                recorder.prepare();
                recorder.start(); // Recording is now started
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Stopping right after start can throw a RuntimeException because no data was
                // captured; catching it here lets release and the file delete still run.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;

            // Removes the probe file so only the real recording remains on storage.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    private void initConfig() {
        // 一定要按照顺序设置参数，不然……后果很严重！
        mMediaRecorder = new MediaRecorder();
        // openCamera leaves mCamera unlocked, which setCamera needs to take the camera over for
        // recording.
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // On the listed device models the audio encoder is AAC_ELD instead of AAC.
        if (Build.MODEL.equals("PE-TL00M") || Build.MODEL.equals("PE-UL00") || Build.MODEL.equals("PE-CL00") || Build.MODEL.equals("HM NOTE 1LTETD")) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);
        } else {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        mMediaRecorder.setAudioEncodingBitRate(48);
        mMediaRecorder.setAudioSamplingRate(44100);
        // Uses 90 on the listed models and 270 elsewhere, opposite to the display orientations
        // that openCamera picks for the same models.
        if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
            mMediaRecorder.setOrientationHint(90);
        } else {
            mMediaRecorder.setOrientationHint(270);
        }
        mMediaRecorder.setVideoSize(mWidth, mHeight);
        // 384 * 1024 = 393216 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(384 * 1024);
        if (defaultVideoFrameRate != -1) {
            mMediaRecorder.setVideoFrameRate(defaultVideoFrameRate);
        }
        // The output path is fixed, so the previous take is deleted before the recorder writes the
        // new one.
        if (!TextUtils.isEmpty(FILE_VIDEO_NAME)) {
            File file = new File(FILE_VIDEO_NAME);
            if (file.exists()) {
                file.delete();
            }
        }
        FILE_VIDEO_NAME = MyConstant.FILE_ROOT_PATH + File.separator + "openAccount.mp4";

        // Creates the root folder first so the output file can be opened at prepare time.
        File filePath = new File(MyConstant.FILE_ROOT_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        mMediaRecorder.setOutputFile(FILE_VIDEO_NAME);
    }

    /**
     * Disables the record button, then re-enables it from mHandler 666 ms later.
     */
    private void lockEnable() {
        startRecord.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecord.setEnabled(true);
            }
        }, 666);
    }

    /**
     * Resets the counter and UI and switches the tag to "完成" before preparing. Any failure in
     * setup, prepare or start shows a toast, releases recorder and camera, and finishes.
     */
    private void startRecording() {
        mTimeCount = 0;// 时间计数器重新赋值
        recordTimeTv.setCompoundDrawables(redPoint, null, null, null);
        recordTimeTv.setText("00:00");
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);
        startRecord.setText("完成");
        startRecord.setTag("完成");
        try {
            initConfig();
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // 开始计时
            mTimer = new Timer(true);
            mRecordTimerTask = new RecordTimerTask();
            if (mTimer != null) {
                mTimer.schedule(mRecordTimerTask, 1000, 1000);
            }
        } catch (Exception e) {
            Toast.makeText(OneWayVideoActivity.this, "录制异常，请重试！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            releaseResource();
            OneWayVideoActivity.this.finish();
        }
    }

    /**
     * Time of the last "too short" toast, so repeated taps show it at most once every 2000 ms.
     */
    private long recordTime = 0;

    private void stopRecording() {
        // For example, with a shortest time of 5, a tap at mTimeCount 3 only shows the toast and
        // recording continues, while a tap at 5 or more ends the take.
        if (mTimeCount < recordMinTime) {
            if (System.currentTimeMillis() - recordTime >= 2000) {
                recordTime = System.currentTimeMillis();
                Toast.makeText(OneWayVideoActivity.this, "录制时间不得少于" + transformer.getShortestTime() + "秒", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Stopping the recorder here finalizes the MP4 before the camera is locked and
            // released.
            releaseResource();
            if (mTimer != null) {
                // A cancelled Timer cannot be reused, so startRecording and playVideo each create
                // a new one.
                mTimer.cancel();
            }
            noticeTv.setVisibility(View.INVISIBLE);
            playLayout.setVisibility(View.VISIBLE);
            startRecord.setVisibility(View.INVISIBLE);
            reloadVideo.setVisibility(View.VISIBLE);
            uploadVideo.setVisibility(View.VISIBLE);
            recordTimeTv.setCompoundDrawables(null, null, null, null);
        }
    }

    private MediaPlayer player;

    /**
     * Plays the file on the same surface holder and reuses RecordTimerTask so the clock and bar
     * follow playback. If prepare fails, the player is released and the screen is left unchanged.
     */
    private void playVideo() {
        File file = new File(FILE_VIDEO_NAME);
        MyLogger.e("视频文件大小 == " + file.length() / 1024 + "kb");

        if (!file.exists()) {
            Toast.makeText(OneWayVideoActivity.this, "你没有录制好视频", Toast.LENGTH_SHORT).show();
        } else {
            player = new MediaPlayer();
            player.reset();
            player.setDisplay(mSurfaceHolder);
            try {
                player.setDataSource(FILE_VIDEO_NAME);
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                player.release();
                player = null;
                return;
            }

            // Maximum in whole seconds; for example, a duration of 12500 ms gives 12.
            progressBar.setMax(player.getDuration() / 1000);
            progressBar.setProgress(0);
            playLayout.setVisibility(View.GONE);
            mTimeCount = 0;
            // 开始计时
            mTimer = new Timer(true);
            mRecordTimerTask = new RecordTimerTask();
            if (mTimer != null) {
                mTimer.schedule(mRecordTimerTask, 1000, 1000);
            }
            player.start();
            // Marks playback so a retake or a focus change stops the player through
            // refreshMediaPlayer.
            playVideoFlag = 1;

            // When playback ends, the timer stops, the player is released and the play button is
            // shown again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    refreshMediaPlayer();
                    playLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Runs deleteVideo on the main thread after the given delay.
     */
    private void postDeleteFile(long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteVideo();
            }
        }, delayMillis);
    }

    /**
     * Expects player to be non-null. Its callers run only after playVideo: the retake path when
     * playVideoFlag is 1, the focus handler, and the completion listener.
     */
    private void refreshMediaPlayer() {
        playVideoFlag = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        player.reset();
        player.release();
    }

    /**
     * With one camera it opens the default camera without checking which way it faces. With
     * several it opens the first front-facing one and returns true, or returns false if none faces
     * front. Any exception shows a toast and returns false.
     */
    private boolean checkCameraFacingFront() {
        boolean checkResult = true;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 1) {
                // Camera.open() with no argument returns null when no back-facing camera exists,
                // which is why openCamera checks mCamera before using it.
                mCamera = Camera.open();
            } else {
                MyLogger.e("camera numbers = " + numberOfCameras);
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                        return true;
                    }
                }
                checkResult = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            checkResult = false;
            Toast.makeText(OneWayVideoActivity.this, "相机打开失败,请检查手机拍照权限", Toast.LENGTH_SHORT).show();
        }
        return checkResult;
    }

    @SuppressLint("NewApi")
    public void openCamera() {
        try {
            // Releases any earlier camera and recorder first, so reopening after a retake or a
            // focus change never holds two cameras.
            releaseResource();
            if (!checkCameraFacingFront()) {
                Toast.makeText(OneWayVideoActivity.this, "你的手机没有前置摄像头，无法启动相机服务！", Toast.LENGTH_LONG).show();
                OneWayVideoActivity.this.finish();
            } else if (mCamera != null) {
                if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
                    mCamera.setDisplayOrientation(270);
                } else {
                    mCamera.setDisplayOrientation(90);
                }
                // 优先使用15帧率，否则取支持的第一个帧率
                List<Integer> frameRates = mCamera.getParameters().getSupportedPreviewFrameRates();
                if (null != frameRates && frameRates.size() > 0) {
                    boolean is15 = false;
                    for (int i = 0; i < frameRates.size(); i++) {
                        if (frameRates.get(i) == 15) {
                            is15 = true;
                        }
                    }
                    if (is15) {
                        defaultVideoFrameRate = 15;
                    } else {
                        defaultVideoFrameRate = frameRates.get(0);
                    }
                }

                // Picks the preview size whose width is closest to 320. An exact width of 320 sets
                // 320x240 directly.
                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
                Boolean flag = false;
                ArrayList<Integer> list = new ArrayList<Integer>();
                for (int i = 0; i < sizeList.size(); i++) {
                    if ((sizeList.get(i).width - 320) != 0) {
                        // list stays index-aligned with sizeList, because the loop stops at the
                        // first exact match before any gap could occur.
                        list.add(i, Math.abs(sizeList.get(i).width - 320));
                    } else {
                        parameters.setPreviewSize(320, 240);
                        mWidth = 320;
                        mHeight = 240;
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    // 选取宽度最接近320的预览尺寸
                    int temp_w = list.get(0);
                    int temp_i = 0;
                    for (int i = 1; i < list.size(); i++) {
                        if (list.get(i) < temp_w) {
                            temp_i = i;
                            temp_w = list.get(i);
                            list.set(i, temp_w);
                        }
                    }
                    parameters.setPreviewSize(sizeList.get(temp_i).width, sizeList.get(temp_i).height);
                    mWidth = sizeList.get(temp_i).width;
                    mHeight = sizeList.get(temp_i).height;
                }
                mCamera.setParameters(parameters);
                mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
                // Unlocking must come last so initConfig can hand the camera to MediaRecorder;
                // releaseResource locks it again before release.
                mCamera.unlock();
            }
        } catch (Exception e) {
            releaseResource();
            Toast.makeText(OneWayVideoActivity.this, "无法启动相机服务，请您检测下相机状态和相机权限！", Toast.LENGTH_SHORT).show();
            OneWayVideoActivity.this.finish();
        }
    }

    /**
     * Stops the recorder, catching the no-data RuntimeException, then releases it. The finally
     * block locks, stops and releases the camera even if the recorder teardown throws. Both fields
     * are nulled, so a second call does nothing.
     */
    public void releaseResource() {
        try {
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCamera != null) {
                mCamera.lock();
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // After a take, stopRecording makes playLayout visible, so focus changes are ignored while
        // the user reviews the recording.
        if (playLayout.getVisibility() == View.GONE) {
            if (playVideoFlag == 1) {
                refreshMediaPlayer();
                playLayout.setVisibility(View.VISIBLE);
            } else {
                // This is where the camera opens on first display and after the window regains
                // focus. Losing focus tears down any recording in progress and resets the screen.
                if (hasFocus) {
                    openCamera();
                } else {
                    onBackRelease();
                }
            }
        }
    }

    /**
     * Cancels the timer, releases recorder and camera, and returns the screen to its idle layout.
     */
    private void onBackRelease() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        releaseResource();
        onReloadUIState();
        progressBar.setProgress(0);
        recordTimeTv.setText("00:00");
    }

    /**
     * Deletes directories recursively. Returns true when the path existed and false otherwise; the
     * results of the individual delete calls are ignored.
     */
    private boolean deleteFile(File file) {
        boolean flag = false;
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                flag = true;
            } else {
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    if (files == null || files.length == 0) {
                        file.delete();
                    } else {
                        for (File tempFile : files) {
                            deleteFile(tempFile);
                        }
                        file.delete();
                    }
                }
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Removes the recording and reopens the camera so a retake can start.
     */
    private void deleteVideo() {
        deleteFile(new File(FILE_VIDEO_NAME));
        openCamera();
    }

    /**
     * The Handler is created when the task is constructed on the main thread, so run, on the Timer
     * thread, only posts a message and all UI work happens in handleMessage.
     */
    class RecordTimerTask extends TimerTask {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // For example, 7 shows "00:07", 42 shows "00:42", and 75 splits into 1 minute and
                // 15 seconds, showing "01:15".
                mTimeCount++;
                if (mTimeCount < 60) {
                    if (mTimeCount < 10) {
                        recordTimeTv.setText("00:0" + mTimeCount);
                    } else {
                        recordTimeTv.setText("00:" + mTimeCount);
                    }
                } else {
                    int second = mTimeCount % 60;
                    int rate = mTimeCount / 60;
                    if (second < 10) {
                        recordTimeTv.setText("0" + rate + ":0" + second);
                    } else {
                        recordTimeTv.setText("0" + rate + ":" + second);
                    }
                }
                // Progress is capped at recordMaxTime, so it never goes past the bar maximum set
                // while recording.
                if (mTimeCount <= recordMaxTime) {
                    progressBar.setProgress(mTimeCount);
                }
                // The equality test reaches the maximum on only one tick, so the automatic stop is
                // tried just once.
                if (mTimeCount == recordMaxTime) {
                    Toast.makeText(OneWayVideoActivity.this, "已达到最大录制时长", Toast.LENGTH_SHORT).show();
                    stopRecording();
                }
            }
        };

        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
