/*
 * Scans QR codes from the camera preview. The camera opens only once both the preview surface and
 * the camera permission are in place, so whichever of surfaceCreated or a granted permission
 * result comes second calls openCamera. Frames are requested one at a time with the one-shot
 * callback, and ZXing decodes the luminance plane of each frame. A failed decode asks for another
 * frame. The first decoded text releases the camera, goes to IntentConfig.nativeIntent, and the
 * activity finishes. The camera is also released when the surface is destroyed or the activity
 * ends.
 */
package com.melledex.zytx.module.main.home.qrcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.module.main.BaseActivity;

import java.util.List;

/**
 * 扫一扫：从相机预览帧识别二维码，把内容交给 IntentConfig（如 zyapp://qrLogin?qrKey=... 打开扫码登录确认页），然后关闭。
 */
public class QuickResposeCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "QuickResposeCodeActivity";

    /**
     * Request code that onRequestPermissionsResult matches, so that results of other permission
     * requests are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 1;

    private SurfaceView previewView;
    private Camera mCamera;
    /**
     * Records that the preview surface exists. If the permission is granted before the surface is
     * ready, the camera is not opened yet, and surfaceCreated opens it later.
     */
    private boolean isSurfaceCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_respose_code);
        previewView = (SurfaceView) findViewById(R.id.qrcode_preview_view);
        previewView.getHolder().addCallback(this);

        // When the permission is already granted, no request is made, and surfaceCreated opens the
        // camera by itself.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CAMERA) {
            return;
        }
        // Without the camera there is nothing to scan.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isSurfaceCreated) {
                openCamera(previewView.getHolder());
            }
        } else {
            // An empty result array, which comes from a dismissed or interrupted request, is
            // treated the same as a denial.
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared before release, so a permission result arriving later does not open
        // the camera on a dead surface.
        isSurfaceCreated = false;
        releaseCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // openCamera may be reached from both surfaceCreated and the permission result, so a
        // camera that is already held is kept and not opened a second time.
        if (mCamera != null) {
            return;
        }
        try {
            // With no argument, Camera.open opens the first back-facing camera.
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the device lists it; otherwise the camera
            // keeps its default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // The screen is portrait while the sensor is landscape. A QR code reads in any
            // rotation, so the frames themselves are not turned.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // A one-shot callback delivers a single frame, so frames never pile up behind a slow
            // decode; onPreviewFrame asks again after each miss.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            LogTool.error(TAG, "openCamera, e = " + e);
            // Any failure, such as a camera held by another app, leaves mCamera null, so a later
            // surfaceCreated can try again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            // The callback is cleared before stopping, so no frame is delivered for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (Exception e) {
            LogTool.error(TAG, "releaseCamera, e = " + e);
        }
        // Nulled even when release threw, so openCamera is not blocked by a dead instance.
        mCamera = null;
    }

    /**
     * One frame at a time: a frame without a readable code asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String text = null;
        try {
            // The raw frame has no header, so its dimensions must come from the preview size the
            // camera reports.
            Camera.Size size = camera.getParameters().getPreviewSize();
            text = decode(data, size.width, size.height);
        } catch (Exception e) {
            LogTool.error(TAG, "onPreviewFrame, e = " + e);
        }
        if (text == null) {
            // The camera may have been released, for example by surfaceDestroyed, between
            // capturing the frame and this callback.
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(this);
            }
            return;
        }
        // The camera is freed before the next screen opens, so it is not held in the background.
        releaseCamera();
        IntentConfig.nativeIntent(this, text);
        finish();
    }

    /**
     * The luminance (Y) plane leads an NV21 preview frame, which is all the reader needs. Returns
     * null when the frame holds no readable QR code.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame and false means no mirroring. For a 1280x720 frame, the
        // first 921600 bytes serve as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // Only ReaderException is caught here. Other exceptions reach the catch in
            // onPreviewFrame, which also treats the frame as having no code.
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // A no-op when surfaceDestroyed has already released the camera.
        releaseCamera();
        super.onDestroy();
    }
}
