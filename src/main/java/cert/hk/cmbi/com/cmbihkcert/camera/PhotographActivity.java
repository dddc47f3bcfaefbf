/*
 * Front-camera photo screen. The camera opens when the preview surface is created and is released
 * when it is destroyed; openCamera sets orientation, a preview size near 320 pixels wide, 640x480
 * pictures where supported and continuous focus. Taking a photo autofocuses, then mPictureCallback
 * rotates the image, writes it as JPEG to PictureUtils.getHeadPortraitPath() and reveals the
 * retake and confirm buttons. Confirm returns that path together with the launching intent's
 * tableNo and tableToken.
 */
package cert.hk.cmbi.com.cmbihkcert.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cert.hk.cmbi.com.cmbihkcert.base.OpenAcBaseActivity;
import cert.hk.cmbi.com.cmbihkcert.utils.MyLogger;
import cert.hk.cmbi.com.cmbihkcert.utils.PictureUtils;

import com.calmevex.certificateandroid_lib.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotographActivity extends OpenAcBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {


    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private int mWidth;
    private int mHeight;
    private Button btnTakePicture;
    private Button btnRemake;
    private Button btnConfirm;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the user lines up the shot.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        imageView= (ImageView) findViewById(R.id.imageView);
        btnTakePicture= (Button) findViewById(R.id.fxc_kh_single_video_record);
        btnTakePicture.setOnClickListener(this);
        btnRemake= (Button) findViewById(R.id.fxc_kh_single_video_reload);
        btnConfirm= (Button) findViewById(R.id.fxc_kh_single_video_upload);
        btnRemake.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.fxc_kh_single_video_back).setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.fxc_kh_single_video_surfaceview);
        mSurfaceHolder = surfaceView.getHolder(); // 绑定SurfaceView，取得SurfaceHolder对象
        // Registering the callback ties the camera's lifetime to the surface: surfaceCreated opens
        // it and surfaceDestroyed releases it.
        mSurfaceHolder.addCallback(this); // SurfaceHolder加入回调接口
        // Push-buffer type is needed for camera preview on older Android versions and ignored on
        // newer ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs again whenever the surface comes back, after surfaceDestroyed has released the
        // camera.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseResource();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_activity_oneway_face;
    }

    @SuppressLint("NewApi")
    public void openCamera() {
        try {
            // Frees any camera still held, since opening a camera that is already open fails.
            releaseResource();
            // checkCameraFacingFront also opens mCamera, which the branch below relies on.
            if (!checkCameraFacingFront()) {
                Toast.makeText(this, "你的手机没有前置摄像头，无法启动相机服务！", Toast.LENGTH_LONG).show();
                finish();
            }else {
                if (mCamera != null) {
                    // The two listed models get a 270-degree preview rotation, all others 90.
                    if (Build.MODEL.equals("N9180") || Build.MODEL.equals("U9180")) {
                        mCamera.setDisplayOrientation(270);
                    } else {
                        mCamera.setDisplayOrientation(90); // 预览画面旋转90度
                    }

                    Camera.Parameters params = mCamera.getParameters(); // 获取默认相机参数
                    // 设置PreviewSize和PictureSize
                    List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
                    Boolean previewFlag = false;
                    ArrayList<Integer> diw = new ArrayList<>();
                    // Takes the first size exactly 320 wide and forces 320x240 whatever height
                    // that size listed; otherwise records each size's width distance from 320 at
                    // the same index.
                    for (int i = 0; i < sizeList.size(); i++) {
                        if (sizeList.get(i).width - 320 == 0) {
                            params.setPreviewSize(320, 240);
                            previewFlag = true;
                            mWidth = 320;
                            mHeight = 240;
                            break;
                        } else {
                            //每个分辨率与所需分辨率的差值
                            diw.add(i, Math.abs(sizeList.get(i).width - 320));
                        }
                    }
                    // Example: widths 176, 640, 352 give distances 144, 320, 32; the scan starts
                    // at 144, skips 320, then takes 32 at index 2, so the 352-wide size is used
                    // with its own height. Ties keep the earlier index, since only strictly
                    // smaller values win.
                    if (!previewFlag) {
                        //差值
                        int dis = diw.get(0);
                        //差值对应的分辨率下标
                        int pos = 0;
                        for (int i = 1; i < diw.size(); i++) {
                            if (diw.get(i) < dis) {
                                //更小的差值
                                int smaller = diw.get(i);
                                // Writing the old minimum back into slot i leaves the result
                                // unchanged, because each slot is read only once as the loop moves
                                // forward.
                                diw.set(i, dis);
                                dis = smaller;
                                //差值对应的分辨率下标
                                pos = i;
                            }
                        }
                        //通过想要的分辨率和最接近的分辨率的差值进行设置
                        params.setPreviewSize(sizeList.get(pos).width, sizeList.get(pos).height); // 设置预览照片的大小
                        mWidth = sizeList.get(pos).width;
                        mHeight = sizeList.get(pos).height;
                    }
                    // Camera.Size equality compares width and height, so contains finds a matching
                    // supported size; otherwise the camera's default picture size stays.
                    if (params.getSupportedPictureSizes().contains(mCamera.new Size(640, 480))) {
                        params.setPictureSize(640, 480); // 设置保存的图片尺寸
                    }
                    if (params.getSupportedFocusModes().contains("continuous-picture")) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    }
                    // All settings are applied in one call before the preview is attached and
                    // started.
                    mCamera.setParameters(params);
                    mCamera.setPreviewDisplay(mSurfaceHolder); // 通过SurfaceView显示取景画面
                    mCamera.startPreview(); // 开始预览
                }
            }
        } catch (Exception e) {
            // Any failure while configuring releases the camera so it isn't left open, then closes
            // the screen.
            releaseResource();
            Toast.makeText(this, "无法启动相机服务，请您检测下相机状态和相机权限！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns whether a camera was opened, leaving it in mCamera. With exactly one camera it opens
     * that one without checking which way it faces; otherwise it opens the first front-facing
     * camera, or returns false if there is none.
     */
    private boolean checkCameraFacingFront() {
        boolean flag = true;
        try {
            int number = Camera.getNumberOfCameras();
            if(number==1){
                mCamera = Camera.open();
            }else {
                MyLogger.e("mCamera numbers = " + number);
                for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        mCamera = Camera.open(i);
                        return flag;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            // An open failure shows its own toast before returning false, so openCamera then shows
            // a second toast and finishes.
            e.printStackTrace();
            Toast.makeText(this, "相机打开失败,请检查手机拍照权限", Toast.LENGTH_SHORT).show();
            return false;

        }
        return flag;

    }
    /**
     * Can be called repeatedly: setting mCamera to null makes later calls do nothing.
     */
    public void releaseResource() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release(); // 释放照相机
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private SurfaceView surfaceView;

    @Override
    public void onClick(View view) {
        if (view == btnTakePicture) {
            if (mCamera != null) {
                // Shoots inside the focus callback whether or not focusing succeeded, since its
                // flag is not checked.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        mCamera.takePicture(null, null, mPictureCallback);
                    }
                });
            }
        } else if (view == btnRemake) {
            // takePicture stops the preview, so retake restarts it and returns the buttons to the
            // capture state.
            if (mCamera != null) {
                btnTakePicture.setVisibility(View.VISIBLE);
                btnRemake.setVisibility(View.INVISIBLE);
                btnConfirm.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                mCamera.startPreview();
            }
        } else if (view == btnConfirm) {
            // The confirm button only becomes visible after a photo was written, so filePath
            // points to a freshly saved file; tableNo and tableToken go back unchanged from the
            // launching intent.
            Intent intent = new Intent();
            intent.putExtra("tableNo", getIntent().getStringExtra("tableNo"));
            intent.putExtra("tableToken", getIntent().getStringExtra("tableToken"));
            intent.putExtra("filePath", PictureUtils.getHeadPortraitPath());
            setResult(RESULT_OK, intent);
            finish();
        }else if(view.getId()==R.id.fxc_kh_single_video_back){
            // Back finishes without setResult, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // Buttons switch first so the take button can't be pressed twice; if anything
                // below fails, the catch only logs and retake stays available.
                btnTakePicture.setVisibility(View.INVISIBLE);
                btnRemake.setVisibility(View.VISIBLE);
                // 获取bitmap对象
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                // 从摄像头拍摄出的原图是旋转了90°的，所以要将图片旋转回来
                Matrix m = new Matrix();
                m.setRotate(270);
                // A 270-degree rotation swaps width and height, e.g. 640x480 becomes 480x640.
                Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                String path = PictureUtils.getHeadPortraitPath();
                File pictureFile = new File(path);
                // Any earlier photo at the same path is removed before the new one is written.
                if (pictureFile.exists()) {
                    pictureFile.delete();
                }
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(pictureFile));
                boolean written = rotated.compress(Bitmap.CompressFormat.JPEG, 100, bos); // 将图片压缩到流中
                bos.flush(); // 输出
                bos.close(); // 关闭
                // The stream is already closed here, so a failed compress still releases the file,
                // and throwing keeps the confirm button hidden.
                if (!written) {
                    throw new IOException("photo not written");
                }
                btnConfirm.setVisibility(View.VISIBLE);
                camera.stopPreview(); // 关闭预览

                imageView.setVisibility(View.GONE);
                // Both bitmaps are freed only after the file is written and the buttons are
                // updated.
                b.recycle(); // 回收bitmap空间
                rotated.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
