/*
 * Runs a full-screen camera preview on a SurfaceView and saves captured photos as JPEG files. The
 * surface callbacks drive the camera lifecycle in order: surfaceCreated opens the camera and binds
 * it to the holder, surfaceChanged applies picture and preview sizes matched to the surface ratio
 * and starts the preview, and surfaceDestroyed stops and releases it. takePicture re-applies sizes
 * for the screen ratio and captures. jpegCallback then decodes the bytes, writes them under the
 * app's external cache directory and reports either the file path or a failure to the registered
 * ITakePhotoCallback.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.DeviceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private Context mContext;
    private SurfaceHolder holder;
    private Camera mCamera;
    /**
     * Screen size is read once in initView; a value of 0 means it is unknown, and onMeasure then
     * falls back to normal measurement.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private ITakePhotoCallback takePhotoCallback;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        mScreenWidth = DeviceManager.getScreenWidth(AppContext.appContext);
        mScreenHeight = DeviceManager.getScreenHeight(AppContext.appContext);

        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Picks the size whose width/height ratio is closest to screenRatio, breaks exact ties by the
     * larger width and skips null entries; an empty list returns null. Example with screenRatio
     * 1.78: 1920x1080 (about 1.778) beats 1280x960 (about 1.333). 1920x1080 also beats 1280x720,
     * because both ratios differ equally and 1920 is wider.
     */
    private Camera.Size getProperSize(List<Camera.Size> pictureSizes, float screenRatio) {
        Camera.Size result = null;
        for (Camera.Size size : pictureSizes) {
            if (size == null) {
                continue;
            }
            float curRatio = ((float) size.width) / size.height;
            curRatio = curRatio - screenRatio;
            if (result == null) {
                result = size;
            } else {
                float resultRatio = ((float) result.width) / result.height;
                resultRatio = resultRatio - screenRatio;

                if (Math.abs(curRatio) < Math.abs(resultRatio)) {
                    result = size;
                } else if (Math.abs(curRatio) == Math.abs(resultRatio)) {
                    if (size.width > result.width) {
                        result = size;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 设置相机参数
     *
     * @param width  宽度
     * @param height 高度
     */
    private void setCameraParams(int width, int height) {
        try {
            if (mCamera == null) {
                return;
            }

            Camera.Parameters parameters = mCamera.getParameters();
            // 设置PreviewSize和PictureSize
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            float screenRatio = ((float) width) / height;
            Camera.Size size = getProperSize(pictureSizes, screenRatio);
            // With no match the current picture size is kept, whereas a missing preview match just
            // leaves the preview size unchanged.
            if (size == null) {
                size = parameters.getPictureSize();
            }
            parameters.setPictureSize(size.width, size.height);

            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            size = getProperSize(previewSizes, screenRatio);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setJpegQuality(100);

            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it; otherwise the camera
            // keeps its existing focus mode.
            if (focusModes.contains("continuous-picture")) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            mCamera.cancelAutoFocus();
            // Any exception in this method is only printed, and the camera keeps the parameters it
            // had before.
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the view to the full screen size, so the surface takes the screen's dimensions
        // rather than the parent's constraints.
        if (mScreenWidth != 0 && mScreenHeight != 0) {
            setMeasuredDimension(mScreenWidth, mScreenHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setTakePhotoCallback(ITakePhotoCallback takePhotoCallback) {
        this.takePhotoCallback = takePhotoCallback;
    }

    /**
     * Stops and restarts the preview, for example after a capture has halted it. A null camera or
     * any failure, including an Error, is swallowed.
     */
    public void startPreview() {
        try {
            mCamera.stopPreview();
            mCamera.startPreview();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        setCameraParams(width, height);
        if (mCamera != null) {
            // Skipped when opening the camera failed in surfaceCreated, which leaves mCamera null.
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens a camera only when none is held; surfaceDestroyed clears the field, so a recreated
        // surface opens the camera again.
        if (mCamera == null) {
            try {
                //1、开启相机
                mCamera = Camera.open();
                //2、设置预览
                mCamera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        // 停止预览
        mCamera.stopPreview();
        // 释放相机
        mCamera.release();
        // Cleared so that later calls see no camera and the next surfaceCreated can reopen it.
        mCamera = null;
    }

    public void takePicture() {
        // Sizes are matched to the screen ratio here, whereas surfaceChanged used the surface
        // size.
        setCameraParams(mScreenWidth, mScreenHeight);

        try {
            // A null camera throws here and is reported through takePhotoFail. The shutter and raw
            // callbacks are null, so only the JPEG callback receives data.
            mCamera.takePicture(null, null, jpegCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (takePhotoCallback != null) {
                takePhotoCallback.takePhotoFail();
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = null;
            BufferedOutputStream bos = null;
            try {

                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                String state = Environment.getExternalStorageState();
                // Files are written only when external storage is mounted; otherwise neither
                // takePhotoSuccess nor takePhotoFail is called.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    String cameraPath = AppContext.appContext.getExternalCacheDir().getPath() + "/cmbizy/icon";
                    new File(cameraPath).mkdirs();
                    // The file is named by the current time in milliseconds, and mkdirs above
                    // creates the folder on first use.
                    String fileName = cameraPath + File.separator + System.currentTimeMillis() + ".jpg";
                    File file = new File(fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    // Compresses at quality 100. A false return from compress is turned into an
                    // exception, so the callback hears takePhotoFail instead of getting the path
                    // of an unwritten file.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                        throw new IOException("photo not written");
                    }
                    bos.flush();
                    bos.close();
                    // Set to null after closing so the finally block does not flush or close the
                    // stream a second time.
                    bos = null;
                    if (takePhotoCallback != null) {
                        takePhotoCallback.takePhotoSuccess(fileName);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (takePhotoCallback != null) {
                    takePhotoCallback.takePhotoFail();
                }
            } finally {
                try {
                    if (bos != null) {
                        try {
                            bos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The decoded bitmap is recycled on every path, since only the file path is
                    // handed on.
                    if (bitmap != null) {
                        try {
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * takePhotoSuccess receives the absolute path built in jpegCallback; takePhotoFail carries no
     * reason.
     */
    public interface ITakePhotoCallback {

        void takePhotoSuccess(String filePath);

        void takePhotoFail();

    }


}
