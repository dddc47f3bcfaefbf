/*
 * Shows a signature pad and, on completion, writes the drawing as two PNG files, one opaque and
 * one transparent, under MyConstant.FILE_ROOT_PATH. It records the saved paths on the inherited
 * transformer and returns that transformer to the caller. onCreate finds views, checks data and
 * wires listeners, then makes sure the root directory exists. Saving runs on a background thread,
 * and its outcome comes back through mHandler, which sets RESULT_OK with the transformer or
 * RESULT_CANCELED and then finishes. The back icon and the back key both finish with
 * RESULT_CANCELED.
 */
package com.jalvirex.presenter.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.open.R;
import com.jalvirex.open.base.MyConstant;
import com.jalvirex.open.base.OpenAcBaseActivity;
import com.jalvirex.open.utils.PictureUtils;
import com.jalvirex.open.widget.signaturepad.views.SignaturePad;

import java.io.File;

public class SignatureActivity extends OpenAcBaseActivity {
    private SignaturePad mSignaturePad;
    private Button mComplete, mClear;
    private ImageView mBack;
    private TextView mTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        initData();
        setListener();
        // finish() does not end onCreate early, so this directory check runs even when initData
        // has already finished the activity.
        File file = new File(MyConstant.FILE_ROOT_PATH);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_activity_signature;
    }

    protected void findViews() {
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mComplete = (Button) findViewById(R.id.btn_signature_complete);
        mClear = (Button) findViewById(R.id.btn_signature_clear);
        mBack = (ImageView) findViewById(R.id.fxc_kh_sinature_back);
        mTips = (TextView) findViewById(R.id.signature_tips);
        // Both buttons start enabled with the outline background; the filled background appears
        // only once drawing starts in onStartSigning.
        mComplete.setEnabled(true);
        mClear.setEnabled(true);
        mComplete.setBackgroundResource(R.drawable.fxc_kh_corners_blue_stroke_button);
        mClear.setBackgroundResource(R.drawable.fxc_kh_corners_blue_stroke_button);
    }

    @Override
    protected void initData() {
        super.initData();
        // finish() only schedules the close, so the rest of onCreate still runs with transformer
        // null.
        if(transformer == null) {
            Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    protected void setListener() {
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty pad only shows a toast and leaves the activity open for another try.
                if(mSignaturePad.isEmpty()){
                    Toast.makeText(SignatureActivity.this, "请签字确认！", Toast.LENGTH_SHORT).show();
                }else {
                    // Both bitmaps are taken before clear() so the thread saves the drawn content
                    // rather than an empty pad.
                    final Bitmap transparentSignBitmap = mSignaturePad.getTransparentSignatureBitmap();
                    final Bitmap signBitmap = mSignaturePad.getSignatureBitmap();
                    // File names are fixed, so each completed signature overwrites the previous
                    // pair of files.
                    final String signatureFilePath = MyConstant.FILE_ROOT_PATH + File.separator + "signature.png";
                    final String transparentSignatureFilePath = MyConstant.FILE_ROOT_PATH + File.separator + "transparent_signature.png";
                    mSignaturePad.clear();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
//这里是保存到文件中
                            transformer.setSignatureFilePath(PictureUtils.saveBitmap(signBitmap, signatureFilePath));
                            // The value saveBitmap returns is stored as the path. The check below
                            // uses TextUtils.isEmpty, so a null or empty path from either save
                            // counts as failure.
                            transformer.setTransparentSignatureFilePath(PictureUtils.saveBitmap(transparentSignBitmap, transparentSignatureFilePath));
                            if(!TextUtils.isEmpty(transformer.getSignatureFilePath())
                                    && !TextUtils.isEmpty(transformer.getTransparentSignatureFilePath())) {
                                // Success needs both paths. If only one save worked, message 1
                                // cancels the result even though one file may already be on disk.
                                mHandler.sendEmptyMessage(0);
                            }else {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                }
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                mTips.setVisibility(View.INVISIBLE);
                mComplete.setBackgroundResource(R.drawable.fxc_kh_corners_blue_button);
                mClear.setBackgroundResource(R.drawable.fxc_kh_corners_blue_button);
            }

            @Override
            public void onSigned() {
                // Re-enables the buttons that onClear disabled.
                mComplete.setEnabled(true);
                mClear.setEnabled(true);
            }

            @Override
            public void onClear() {
                mTips.setVisibility(View.VISIBLE);
                // Both buttons stay disabled until onSigned runs after new drawing.
                mComplete.setEnabled(false);
                mClear.setEnabled(false);
                mComplete.setBackgroundResource(R.drawable.fxc_kh_corners_blue_stroke_button);
                mClear.setBackgroundResource(R.drawable.fxc_kh_corners_blue_stroke_button);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns RESULT_CANCELED, the same result as the back icon.
        setResult(RESULT_CANCELED);
        finish();
    }
    // 0: signature saved, 1: saving failed
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Intent intent = new Intent();
                    // The transformer carries both saved file paths set by the worker thread.
                    intent.putExtra(MyConstant.INTENT_TRANS_PARAMS, transformer);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pad's drawing as the activity is destroyed.
        mSignaturePad.clear();
    }
}
