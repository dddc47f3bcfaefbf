/*
 * Records a short front-camera video with microphone audio to a fixed MP4 path, then lets the user
 * replay it, record again, or return the path to the caller as the activity result. onCreate wires
 * the views, reads the minimum and maximum durations from transformer, runs a throwaway audio
 * recording and finishes if camera or audio permission is missing. Window focus changes drive the
 * camera: gaining focus opens the front camera, picks a preview size and frame rate, starts the
 * preview and unlocks the camera for MediaRecorder. A self-reposting timer handler counts seconds
 * for both recording and playback in the shared mTimeCount, and auto-stops recording at the
 * maximum. The recorded path lives in the static FILE_VIDEO_NAME, shared by the record, play,
 * reload and upload actions.
 */
package cert.hk.cmbi.com.cmbihkcert.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cert.hk.cmbi.com.cmbihkcert.base.AppConstant;
import cert.hk.cmbi.com.cmbihkcert.base.OpenAcBaseActivity;
import cert.hk.cmbi.com.cmbihkcert.utils.DirectoryLoader;
import cert.hk.cmbi.com.cmbihkcert.utils.MyLogger;

import com.calmevex.certificateandroid_lib.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The SurfaceHolder callbacks are registered but left empty; camera setup is driven from
 * onWindowFocusChanged instead.
 */
public class OneWayVideoActivity extends OpenAcBaseActivity implements SurfaceHolder.Callback {

    /**
     * Used only by debarRecorder for the throwaway audio test; real recordings go through
     * mMediaRecorder.
     */
    private MediaRecorder recorder;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    /**
     * Static, so the value outlives a single instance of the activity; it stays null until
     * initConfig first assigns it.
     */
    private static String FILE_VIDEO_NAME = null;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private ImageView mBackIcon;
    /**
     * Seconds elapsed, shared by the recording timer and the playback timer; startRecording and
     * playVideo each reset it to 0.
     */
    private int mTimeCount;//视频的时间
    /**
     * Both limits are whole seconds parsed from transformer strings in initData.
     */
    private int recordMaxTime;
    private int recordMinTime;
    private TextView recordTimeTv;
    private ProgressBar progressBar;
    private TextView noticeTv, tipsTv;
    private View playLayout;
    private Button startRecord;
    private Button reloadVideo;
    private Button uploadVideo;
    private ImageView playVideo;
    /**
     * Chosen in openCamera from the camera's supported sizes and handed to setVideoSize in
     * initConfig.
     */
    private int mWidth, mHeight;
    private MediaPlayer player;
    /**
     * 1 while playVideo has started the player, back to 0 in refreshMediaPlayer; it picks the
     * reload delay and the focus-change branch.
     */
    public int playVideoFlag = 0;
    /**
     * -1 means no frame rate was chosen, so initConfig leaves the recorder's frame rate at its
     * default.
     */
    private int defaultVideoFrameRate = -1;
    private RelativeLayout videoBottomLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // Keeps the screen on for the whole activity, not only while recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // initData must run before initViews, because initViews sizes the progress bar from
        // recordMaxTime.
        findViews();
        initData();
        initViews();
        setListener();
        debarRecorder();
        // Runs after debarRecorder, so the audio test is attempted before permissions are checked.
        checkPermission();//检测权限
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_activity_oneway_video_cus;
    }

    public void findViews() {
        noticeTv = (TextView) findViewById(R.id.fxc_kh_single_video_notice_text);
        tipsTv = (TextView) findViewById(R.id.fxc_kh_single_video_notice_tips);
        startRecord = (Button) findViewById(R.id.fxc_kh_single_video_record);
        uploadVideo = (Button) findViewById(R.id.fxc_kh_single_video_upload);

        mSurfaceView = (SurfaceView) findViewById(R.id.fxc_kh_single_video_surfaceview);
        recordTimeTv = (TextView) findViewById(R.id.fxc_kh_single_video__record_time);
        progressBar = (ProgressBar) findViewById(R.id.fxc_kh_single_video_progressBar);
        reloadVideo = (Button) findViewById(R.id.fxc_kh_single_video_reload);
        playLayout = findViewById(R.id.fxc_kh_single_video_play_lay);
        playVideo = (ImageView) findViewById(R.id.fxc_kh_single_video_play_btn);
        mBackIcon = (ImageView) findViewById(R.id.fxc_kh_single_video_back);
        videoBottomLayout = (RelativeLayout) findViewById(R.id.fxc_kh_single_video_bottom_lay);
    }

    @Override
    protected void initData() {
        super.initData();

        // Integer.valueOf throws NumberFormatException on a non-numeric string, which would abort
        // onCreate.
        recordMaxTime = Integer.valueOf(transformer.getLongestTime());
        recordMinTime = Integer.valueOf(transformer.getShortestTime());

        // setBounds is needed because setCompoundDrawables draws the drawable at its own bounds
        // rather than its intrinsic size.
        redPoint = getResources().getDrawable(R.mipmap.fxc_kh_single_video_recording_point);
        redPoint.setBounds(0, 0, redPoint.getMinimumWidth(), redPoint.getMinimumHeight());
    }

    protected void initViews() {
        // The tag is the record button's state: "拍摄" makes the next click start recording, "完成"
        // makes it stop.
        startRecord.setTag("拍摄");
        //设置录制tips；
        String videoTips = transformer.getVideoTips();

        if (!TextUtils.isEmpty(videoTips)) {
            noticeTv.setText(videoTips);
        }

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Needed for camera preview on old Android versions; newer platforms set this type
        // automatically and ignore the call.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);

        // The progress scale is seconds, advanced one unit per timer tick.
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);
    }

    public void setListener() {
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out returns RESULT_CANCELED with no data intent.
                OneWayVideoActivity.this.setResult(Activity.RESULT_CANCELED);
                OneWayVideoActivity.this.finish();
            }
        });

        startRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the tag set by initViews, startRecording and onReloadUIState.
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
                // The worker thread only stores the path in transformer; message 0 moves the
                // result-building and finish back onto the main thread through mHandler.
                new Thread(new Runnable() {
                    @Override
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
                // Disables the record button for 666 ms while the delayed delete and camera reopen
                // are pending.
                lockEnable();
                // Without playback the file is deleted after 88 ms; during playback the player is
                // stopped first and the delete waits 200 ms. Both paths end in deleteVideo, which
                // reopens the camera.
                if (playVideoFlag == 0)
                    postDeleteFile(88L);
                else {
                    postDeleteFile(200L);
                    refreshMediaPlayer();
                }
                // The UI is reset at once, before the delayed delete and camera reopen run.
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


    /**
     * Created on the main thread, so its messages and posted runnables run there; message 0
     * finishes with the recording as the result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent();
                    // tableNo and tableToken are copied unchanged from the intent that started
                    // this activity.
                    intent.putExtra(AppConstant.INTENT_TRANS_PARAMS, transformer);
                    intent.putExtra("tableNo", getIntent().getStringExtra("tableNo"));
                    intent.putExtra("tableToken", getIntent().getStringExtra("tableToken"));
                    intent.putExtra("filePath", FILE_VIDEO_NAME);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * Restores the pre-recording layout: progress visible, play, reload and upload hidden, and the
     * record button back in its start state.
     */
    private void onReloadUIState() {
        videoBottomLayout.setBackgroundResource(R.color.black_trans_99);
        //play
        progressBar.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);

        reloadVideo.setVisibility(View.INVISIBLE);
        uploadVideo.setVisibility(View.INVISIBLE);
        //recording
        startRecord.setTag("拍摄");
        startRecord.setVisibility(View.VISIBLE);
        startRecord.setBackgroundResource(R.mipmap.icon_take_video);
        noticeTv.setVisibility(View.VISIBLE);
        tipsTv.setVisibility(View.VISIBLE);
        recordTimeTv.setText("00:00");
        // Clears the red recording dot from the time label.
        recordTimeTv.setCompoundDrawables(null, null, null, null);
        progressBar.setProgress(0);
    }

    private Drawable redPoint;

    /**************************************
     * 检测录音及相机权限
     ************************************/
    private void checkPermission() {
        PackageManager pm = getPackageManager();
        // PackageManager.checkPermission reports the current grant state for this package's name.
        boolean permission_audio = (pm.checkPermission(Manifest.permission.RECORD_AUDIO,
                getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean permission_cam = (pm.checkPermission(Manifest.permission.CAMERA,
                getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);


        // Either permission missing is enough to show the toast and close the activity.
        if (!permission_audio || !permission_cam) {
            Toast.makeText(this, "请授予相机和录音权限,否则不能进行录制！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    // 试录一段音频后立即停止并删除临时文件
    private void debarRecorder() {
        // Starts and immediately stops a microphone recording, then deletes its file; every
        // failure is caught and printed, so the activity goes on either way.
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            // Writes to the first path returned by DirectoryLoader.getExtSDCardPaths; an empty
            // list throws here and lands in the outer catch.
            String path = DirectoryLoader.getExtSDCardPaths().get(0) + "/test.amr";
            recorder.setOutputFile(path);
            try {
                recorder.prepare();
                recorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Stopping right after start usually throws RuntimeException because no data was
                // captured; it is caught so release still runs.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;

            // Removes the test file so only the throwaway recording is discarded.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************
     * 构建录 制对象参数配置
     **********************************************/
    @SuppressLint("NewApi")
    private void initConfig() {
        // MediaRecorder requires this order: camera and sources first, then the output format,
        // then encoders, sizes and rates, then the output file. prepare and start happen in
        // startRecording.
        mMediaRecorder = new MediaRecorder();
        // Works only on a camera that openCamera has already unlocked.
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置录制音频源为MIC
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 设置录制视频源为Camera
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置录制视频输出文件格式为MPEG_4
        //音频编码器：aac_Eld（增强低延迟音频编码）、HE_AAC(高效率AAC)、AAC(高级音频编码)
        //视频编码器：H263、H264、MPEG_4_SP(MPEG-4 Simple Profile)
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 设置录制视频编码为H264
        // AAC_ELD is used instead of plain AAC only on the device models listed here.
        if (Build.MODEL.equals("PE-TL00M") || Build.MODEL.equals("PE-UL00")
                || Build.MODEL.equals("PE-CL00") || Build.MODEL.equals("HM NOTE 1LTETD")) {
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);// 设置录制音频编码为AAC_ELD(增强低延迟音频编码)
        } else
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置录制音频编码为aac(高级音频编码)

        // The API unit is bits per second, so this asks for 48 bps.
        mMediaRecorder.setAudioEncodingBitRate(48);// 设置录制音频的比特率
        mMediaRecorder.setAudioSamplingRate(8000);// 设置录制音频的采样率
        // The same two models get the opposite rotation in openCamera's setDisplayOrientation, 270
        // there and 90 here; all others get 90 there and 270 here.
        if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
            mMediaRecorder.setOrientationHint(90);// 设置录制视频的旋转角度
        } else {
            mMediaRecorder.setOrientationHint(270);// 设置录制视频的旋转角度
        }
        mMediaRecorder.setVideoSize(mWidth, mHeight);// 设置录制视频的宽高

        // 384 * 1024 = 393,216 bits per second.
        mMediaRecorder.setVideoEncodingBitRate(384 * 1024);// 设置录制视频的比特率

        if (defaultVideoFrameRate != -1) {
            mMediaRecorder.setVideoFrameRate(defaultVideoFrameRate);// 设置录制视频的帧率
        }

        // Removes the previous recording before the same path is reused.
        if (!TextUtils.isEmpty(FILE_VIDEO_NAME)) {
            File del = new File(FILE_VIDEO_NAME);
            if (del.exists())
                del.delete();
        }

        // The name is fixed, so each recording replaces the last one.
        FILE_VIDEO_NAME = AppConstant.FILE_ROOT_PATH + File.separator + "openAccount.mp4";

        File root = new File(AppConstant.FILE_ROOT_PATH);
        // mkdirs also creates any missing parent directories.
        if (!root.exists())
            root.mkdirs();

        mMediaRecorder.setOutputFile(FILE_VIDEO_NAME);// 设置录制视频文件的路径
    }

    /**
     * The 666 ms delay runs on mHandler, so re-enabling happens on the main thread.
     */
    private void lockEnable() {
        startRecord.setEnabled(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRecord.setEnabled(true);
            }
        }, 666L);
    }

    /**
     * Switches the UI to recording mode first, then configures, prepares and starts the recorder.
     * The first timer tick comes 1 s later with what 0, which marks a recording tick. Any failure
     * releases the camera and recorder and closes the activity.
     */
    private void startRecording() {
        mTimeCount = 0;
        recordTimeTv.setCompoundDrawables(redPoint, null, null, null);
        recordTimeTv.setText("00:00");
        progressBar.setMax(recordMaxTime);
        progressBar.setProgress(0);
        startRecord.setTag("完成");
        startRecord.setBackgroundResource(R.mipmap.icon_take_video_complete);
        try {
            initConfig();
            mMediaRecorder.prepare();
            mMediaRecorder.start();

            timerHandler.sendEmptyMessageDelayed(0, 1000);
        } catch (Exception e) {
            Toast.makeText(this, "录制异常，请重试！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            releaseResource();
            finish();
        }
    }

    private void stopRecording() {
        // Below the minimum, recording keeps going; the toast is limited to once per 2000 ms using
        // recordTime.
        if (mTimeCount < recordMinTime) {
            //防止点击完成按钮，多次触发Toast；
            if (System.currentTimeMillis() - recordTime >= 2000) {
                recordTime = System.currentTimeMillis();
                Toast.makeText(this, "录制时间不得少于" + transformer.getShortestTime() + "秒", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Stops and releases the recorder and camera before the timer is cancelled and the
            // review controls appear.
            releaseResource();
            timerHandler.removeCallbacksAndMessages(null);
            noticeTv.setVisibility(View.INVISIBLE);
            tipsTv.setVisibility(View.INVISIBLE);

            playLayout.setVisibility(View.VISIBLE);
            videoBottomLayout.setBackgroundResource(R.color.black_trans_00);

            startRecord.setVisibility(View.INVISIBLE);

            reloadVideo.setVisibility(View.VISIBLE);
            uploadVideo.setVisibility(View.VISIBLE);

            progressBar.setProgress(0);
            recordTimeTv.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Replays the recorded file on the same surface used for the preview. Playback ticks use what
     * 1, so the timer never applies the maximum-duration stop to them.
     */
    private void playVideo() {
        File file = new File(FILE_VIDEO_NAME);
        // Integer division gives whole kilobytes, e.g. 150,000 bytes logs as 146 kb.
        MyLogger.e("视频文件大小 == " + (file.length() / 1024 ) + "kb");
        if (!file.exists()) {
            Toast.makeText(this, "你没有录制好视频", Toast.LENGTH_SHORT).show();
        } else {
            player = new MediaPlayer();
            player.reset();//重置为初始状态
            player.setDisplay(mSurfaceHolder);

            // On a failed load the player is released and nulled, and the UI is left as it was.
            try {
                // 装载 视频
                player.setDataSource(FILE_VIDEO_NAME);
                player.prepare();// 缓冲
            } catch (Exception e) {
                e.printStackTrace();
                player.release();
                player = null;
                return;
            }
            // Progress max is the duration in whole seconds, e.g. 12,345 ms becomes 12.
            progressBar.setMax(player.getDuration() / 1000);
            progressBar.setProgress(0);

            playLayout.setVisibility(View.GONE);
            videoBottomLayout.setBackgroundResource(R.color.black_trans_00);
            mTimeCount = 0;
            timerHandler.sendEmptyMessageDelayed(1, 1000);
            player.start();
            playVideoFlag = 1;
            // On completion the player is released and the play button is shown again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    refreshMediaPlayer();
                    playLayout.setVisibility(View.VISIBLE);
                    videoBottomLayout.setBackgroundResource(R.color.black_trans_00);
                }
            });
        }
    }

    /**
     * Delays the delete on mHandler so it runs on the main thread after t milliseconds.
     */
    private void postDeleteFile(long t) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteVideo();
            }
        },t);
    }

    /**
     * Cancels every pending timer message, recording ticks included, before resetting and
     * releasing the player.
     */
    private void refreshMediaPlayer() {
        playVideoFlag = 0;
        timerHandler.removeCallbacksAndMessages(null);
        player.reset();
        player.release();
    }

    /**
     * With exactly one camera, opens the default camera and reports true. Otherwise it scans for a
     * front-facing camera and opens the first one found. With two cameras and the front one at
     * index 1, it opens index 1 and returns true. With zero cameras, or if opening throws, it
     * returns false.
     */
    private boolean checkCameraFacingFront() {
        boolean isHaveFrontCamera;
        try {
            isHaveFrontCamera = true;
            int mCameraCount = Camera.getNumberOfCameras();
            if (mCameraCount != 1) {
                MyLogger.e("camera numbers = " + mCameraCount);
                CameraInfo cameraInfo = new CameraInfo();
                for (int camIndex = 0; camIndex < Camera.getNumberOfCameras(); camIndex++) {
                    Camera.getCameraInfo(camIndex, cameraInfo);
                    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(camIndex);
                        return isHaveFrontCamera;
                    }
                }
                isHaveFrontCamera = false;
            } else
                mCamera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            isHaveFrontCamera = false;
            Toast.makeText(this, "相机打开失败,请检查手机拍照权限",
                    Toast.LENGTH_SHORT).show();
        }
        return isHaveFrontCamera;
    }

    /****************************************************
     * 打开相机服务
     *************************************************/
    @SuppressLint("NewApi")
    public void openCamera() {
        try {
            // Releases any camera or recorder left from an earlier focus gain before opening
            // again.
            releaseResource();
            if (!checkCameraFacingFront()) {
                Toast.makeText(this, "你的手机没有前置摄像头，无法启动相机服务！",
                        Toast.LENGTH_LONG).show();
                finish();
            } else if (mCamera != null) {

                if (android.os.Build.MODEL.equals("N9180")
                        || android.os.Build.MODEL.equals("U9180"))
                    mCamera.setDisplayOrientation(270);
                else
                    mCamera.setDisplayOrientation(90);

                /*****************************************
                 * 尝试设置帧数
                 *************************/
                List<Integer> frameRates = mCamera.getParameters()
                        .getSupportedPreviewFrameRates();
                // Uses 15 fps if the camera lists it, otherwise the first listed rate.
                if (frameRates != null && frameRates.size() > 0) {
                    boolean flag = false;
                    for (int i = 0; i < frameRates.size(); i++) {
                        int frameRate = frameRates.get(i);
                        if (frameRate == 15) {
                            flag = true;
                        }
                    }
                    if (flag)
                        defaultVideoFrameRate = 15;

                    else
                        defaultVideoFrameRate = frameRates.get(0);// 获取相机支持的帧率
                }

                Parameters mParameters = mCamera.getParameters();
                List<Size> mSupportedVideoSizes = getSupportedVideoSizes(mCamera);

                // An entry with width exactly 320 sets 320x240, whatever that entry's height is.
                // Otherwise temp holds each width's distance from 320, and the nearest width above
                // 320 is chosen. For widths 1920, 1280, 640, 176 this gives distances 1600, 960,
                // 320, 144. The first pass takes index 0, then the second moves to 1 and then to
                // 2, picking 640; 176 is skipped because it is not above 320. If no width exceeds
                // 320, the last entry is used.
                boolean isSupport320 = false;
                List<Integer> temp = new ArrayList<Integer>();
                for (int i = 0; i < mSupportedVideoSizes.size(); i++) {
                    if (mSupportedVideoSizes.get(i).width - 320 == 0) {
                        mParameters.setPreviewSize(320,
                                240);
                        mWidth = 320;
                        mHeight = 240;
                        isSupport320 = true;
                        break;
                    }
                    temp.add(i, Math.abs(mSupportedVideoSizes.get(i).width - 320));
                }

                if (!isSupport320) {
                    int flag = 0;
                    int tempMin = 0;
                    for (int i = 0; i < temp.size(); i++) {
                        tempMin = temp.get(i);
                        if (mSupportedVideoSizes.get(i).width > 320) {
                            flag = i;
                            break;
                        }
                        flag = i;
                    }
                    for (int j = flag + 1; j < temp.size(); j++) {
                        if (temp.get(j) < tempMin && mSupportedVideoSizes.get(j).width > 320) {
                            tempMin = temp.get(j);
                            temp.set(j, tempMin);
                            flag = j;
                        }
                    }
                    mParameters.setPreviewSize(mSupportedVideoSizes.get(flag).width,
                            mSupportedVideoSizes.get(flag).height);
                    // Size.equals compares width and height, so this sets 640x480 only when that
                    // exact picture size is listed.
                    if (mParameters.getSupportedPictureSizes().contains(mCamera.new Size(640, 480))) {
                        mParameters.setPictureSize(640, 480);
                    }
                    mWidth = mSupportedVideoSizes.get(flag).width;
                    mHeight = mSupportedVideoSizes.get(flag).height;
                }

                mCamera.setParameters(mParameters);// 将Camera.Parameters设置予Camera
                mCamera.setPreviewDisplay(mSurfaceHolder);// 获取预览显示
                mCamera.startPreview();// 开始预览

                // Unlocking hands the camera to MediaRecorder; releaseResource locks it again
                // before releasing.
                mCamera.unlock();
            }
        } catch (Exception e) {
            // Any failure in setup releases everything and closes the activity.
            releaseResource();
            Toast.makeText(this, "无法启动相机服务，请您检测下相机状态和相机权限！",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Falls back to preview sizes when the camera reports no separate video sizes.
     */
    public List<Size> getSupportedVideoSizes(Camera camera) {
        if (camera.getParameters().getSupportedVideoSizes() != null) {
            return camera.getParameters().getSupportedVideoSizes();
        } else {
            // Video sizes may be null, which indicates that all the supported
            // preview sizes are supported for video recording.
            return camera.getParameters().getSupportedPreviewSizes();
        }
    }

    /*************************************************
     * 释放录制对象，参数；
     *************************************/
    public void releaseResource() {
        // stop throws if the recorder never started or captured nothing; catching it lets release
        // still run. The camera is released in the finally block even if handling the recorder
        // throws.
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

    //视频录制计时器
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTimeCount++;
            if (mTimeCount < 60) {
                if (mTimeCount < 10)
                    recordTimeTv.setText("00:0" + mTimeCount);
                else
                    recordTimeTv.setText("00:" + mTimeCount);
            } else {
                int mLastNo = mTimeCount % 60;
                int second = mTimeCount / 60;
                if (mLastNo < 10)
                    recordTimeTv.setText("0" + second + ":0" + mLastNo);
                else
                    recordTimeTv.setText("0" + second + ":" + mLastNo);
            }
            // Progress stops advancing once the count passes recordMaxTime.
            if (mTimeCount <= recordMaxTime) {
                progressBar.setProgress(mTimeCount);
            }
            // Only recording ticks stop at the maximum; stopRecording still applies its
            // minimum-time check.
            if (msg.what == 0 && mTimeCount == recordMaxTime) {
                Toast.makeText(OneWayVideoActivity.this, "已达到最大录制时长", Toast.LENGTH_SHORT).show();
                stopRecording();
                timerHandler.removeCallbacksAndMessages(null);
            } else {
                // Reposts the same message type, keeping recording and playback ticks apart.
                timerHandler.sendEmptyMessageDelayed(msg.what, 1000);
            }
        }
    };

    /**
     * Left empty; the preview surface is attached in openCamera.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    // 窗口获得和失去焦点
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Acts only while the play button is hidden. During playback it stops the player and shows
        // the button. Otherwise gaining focus opens the camera and losing focus releases it and
        // resets the UI. Once a recording is stopped, the play button is visible, so focus changes
        // leave the camera closed.
        super.onWindowFocusChanged(hasFocus);
        if (playLayout.getVisibility() == View.GONE) {
            if (playVideoFlag == 1) {
                refreshMediaPlayer();
                playLayout.setVisibility(View.VISIBLE);
            } else {
                if (hasFocus)
                    openCamera();
                else {
                    onBackRelease();
                }
            }
        }
    }

    /**
     * Time of the last minimum-duration toast, used by stopRecording to throttle it.
     */
    private long recordTime = 0;

    /**
     * Cancels the timer and frees the recorder and camera, then returns the UI to its
     * pre-recording state.
     */
    private void onBackRelease() {
        timerHandler.removeCallbacksAndMessages(null);
        releaseResource();
        onReloadUIState();
        progressBar.setProgress(0);
        recordTimeTv.setText("00:00");
    }

    /**
     * Deletes a file, or a directory after recursively deleting its contents. Returns true
     * whenever the path existed, whether or not each delete succeeded.
     */
    private boolean deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                if (files == null || files.length == 0) {
                    file.delete();
                    return true;
                }
                for (File file1 : files) { // 遍历目录下所有的文件
                    deleteFile(file1); // 把每个文件用这个方法进行迭代
                }
                file.delete(); // 删除文件夹
            }
            return true;
        }
        return false;
    }

    /**
     * The camera is reopened because releaseResource stopped the preview when recording ended.
     */
    private void deleteVideo() {
        deleteFile(new File(FILE_VIDEO_NAME));
        openCamera();
    }
}
