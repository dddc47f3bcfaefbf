/*
 * Hosts a full-screen camera for photographing one side of an ID card, letting the user shoot,
 * retake and confirm before the photo's path goes back to the caller. The boolean "isPhotoBack"
 * extra picks which guide image and tip are shown and which statistics label is sent. Pressing the
 * shutter disables it until CameraSurfaceView answers through the photo callback. On success the
 * path is stored and the confirm button appears, and that button's visibility then decides whether
 * the next shutter press retakes or shoots. Confirm finishes with the path as an extra and a file
 * Uri, while cancel finishes with RESULT_CANCELED.
 */
package com.melledex.zytx.module.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.module.main.BaseActivity;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.widget.CameraSurfaceView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.io.File;

public class TakeIDPhotoActivity extends BaseActivity {

    private CameraSurfaceView cameraSurfaceView;
    private ImageView takePhotoButton;
    private TextView cancelButton;
    private ImageView photoUpView;
    private ImageView photoBackView;
    private TextView tipsView;
    private Button configButton;
    private String photoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_id_photo);

        Window window = getWindow();
        // Clearing the translucent flags and drawing a transparent status bar with a fullscreen,
        // stable layout lets the content extend up behind the status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
        // The shutter is re-enabled only from this callback, so it must be registered before any
        // takePicture call.
        cameraSurfaceView.setTakePhotoCallback(takePhotoCallback);
        takePhotoButton = (ImageView) findViewById(R.id.take_photo_view);
        takePhotoButton.setOnClickListener(clickListenerForSingle);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(clickListenerForSingle);

        photoUpView = (ImageView) findViewById(R.id.id_photo_up);
        photoBackView = (ImageView) findViewById(R.id.id_photo_back);
        tipsView = (TextView) findViewById(R.id.tips_view);
        configButton = (Button) findViewById(R.id.btn_comfig);
        configButton.setOnClickListener(clickListenerForSingle);

        // A missing extra defaults to false, which means the front-side layout from the XML is
        // kept unchanged.
        boolean isPhotoBack = getIntent().getBooleanExtra("isPhotoBack", false);
        if(isPhotoBack) {
            photoUpView.setVisibility(View.GONE);
            photoBackView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.text_take_id_photo_back_tips);

            StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", "kh",
                    "1", 0L, "拍摄身份证反面", "");
        }else {
            StatisticsHelper.getInstance().uploadBussinessResult("loadWebUrlSuccess", "kh",
                    "1", 0L, "拍摄身份证正面", "");

        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so this callback
     * and the click listener already exist when onCreate registers them.
     */
    private CameraSurfaceView.ITakePhotoCallback takePhotoCallback = new CameraSurfaceView.ITakePhotoCallback() {
        @Override
        public void takePhotoSuccess(String photoPath) {
            // The qualified this is needed because the parameter shadows the field of the same
            // name.
            TakeIDPhotoActivity.this.photoPath = photoPath;
            configButton.setVisibility(View.VISIBLE);
            takePhotoButton.setImageResource(R.drawable.icon_take_photo_cancel);
            takePhotoButton.setEnabled(true);
        }

        @Override
        public void takePhotoFail() {
            takePhotoButton.setEnabled(true);
        }
    };

    private OnClickListenerForSingle clickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View v) {
            if (v == takePhotoButton) {
                // A visible confirm button means a photo is waiting for approval. Pressing the
                // shutter then discards it, restores the camera icon and restarts the preview
                // instead of taking another picture.
                if(configButton.getVisibility() == View.VISIBLE) {
                    configButton.setVisibility(View.GONE);
                    takePhotoButton.setImageResource(R.drawable.icon_camera_blue);
                    cameraSurfaceView.startPreview();
                }else {
                    // Disabling the shutter blocks a second capture while one is pending; either
                    // callback method enables it again.
                    takePhotoButton.setEnabled(false);
                    cameraSurfaceView.takePicture();
                }
            } else if (v == cancelButton) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if(v == configButton) {
                final Intent intent = new Intent();
                // photoPath is set only by takePhotoSuccess, which is also the only code that
                // shows this button.
                intent.putExtra("photoPath", photoPath);
                try {
                    intent.setData(Uri.fromFile(new File(photoPath)));
                    // setResult sits inside the try, so if building the Uri throws, the activity
                    // still finishes but without RESULT_OK or the intent.
                    setResult(RESULT_OK, intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        }
    };

}
