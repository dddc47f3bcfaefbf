/*
 * Collects a handwritten signature, uploads it, and signs the PDF named by the returned id using
 * the user's first stored certificate. On creation it loads the certificate list, registers a
 * callback that stores the private key when the library delivers it, and asks for that key.
 * Pressing complete saves the pad as two PNG files on a worker thread and uploads the transparent
 * one as base64 form data. On success it signs the PDF at the field position the server returned,
 * again off the main thread. The main-thread handler then closes the screen, either returning the
 * url, the file path and the incoming table and PDF extras, or returning nothing when the
 * transparent file path is empty.
 */
package cert.hk.cmbi.com.cmbihkcert.sign;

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

import cert.hk.cmbi.com.cmbihkcert.base.AppConstant;
import cert.hk.cmbi.com.cmbihkcert.base.OpenAcBaseActivity;
import cert.hk.cmbi.com.cmbihkcert.callback.MyCallBack;
import cert.hk.cmbi.com.cmbihkcert.callback.OnCallBackListener;
import cert.hk.cmbi.com.cmbihkcert.http.FormRequestBody;
import cert.hk.cmbi.com.cmbihkcert.http.ServerApiConstants;
import cert.hk.cmbi.com.cmbihkcert.http.UploadHelper;
import cert.hk.cmbi.com.cmbihkcert.http.response.UploadFileResult;
import cert.hk.cmbi.com.cmbihkcert.utils.FileUtil;
import cert.hk.cmbi.com.cmbihkcert.utils.GsonUtil;
import cert.hk.cmbi.com.cmbihkcert.utils.PictureUtils;

import com.google.gson.JsonElement;
import com.calmevex.certificateandroid_lib.R;
import com.calmevex.certificateandroid_lib.callback.GDCAIPrivateKeyCallBack;
import com.calmevex.certificateandroid_lib.factory.GDCACertManager;
import com.calmevex.certificateandroid_lib.factory.GDCACertPrivate;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;
import com.calmevex.certificateandroid_lib.pojo.GDCASignPosition;
import com.jalvirex.open.widget.signaturepad.views.SignaturePad;

import java.io.File;
import java.util.List;

public class SignatureActivity extends OpenAcBaseActivity {

    private SignaturePad mSignaturePad;
    private Button mComplete;
    private TextView mClear;
    private GDCACertManager mCertManager;
    private GDCAEntityCert mEntityCert;
    private GDCACertPrivate mCertPrivate;
    private ImageView mBack;
    /**
     * Built as a field on the main thread, so its messages run there. Worker threads send 0 to
     * return a result and 1 to just close. Message 0 copies tableNo, tableToken, pdfId and
     * position straight from the launching intent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra(AppConstant.INTENT_TRANS_PARAMS, transformer);
                    intent.putExtra("tableNo",getIntent().getStringExtra("tableNo"));
                    intent.putExtra("tableToken",getIntent().getStringExtra("tableToken"));
                    intent.putExtra("pdfId",getIntent().getStringExtra("pdfId"));
                    intent.putExtra("position",getIntent().getStringExtra("position"));
                    // When PDF signing throws, the url extra is null, because the upload callback
                    // clears it.
                    intent.putExtra("filePath",transformer.getTransparentSignatureFilePath());
                    intent.putExtra("url",transformer.getSignatureUrl());
                    setResult(RESULT_OK, intent);
                    SignatureActivity.this.finish();
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fxc_kh_activity_signature_cus;
    }

    protected void findViews() {
        mSignaturePad = findViewById(R.id.signature_pad);
        mComplete = findViewById(R.id.btn_signature_complete);
        mClear = findViewById(R.id.btn_signature_clear);
        mBack = findViewById(R.id.fxc_kh_sinature_back);

        // Both buttons start enabled, so complete can be tapped before any stroke; the empty-pad
        // check in its listener covers that case.
        mComplete.setEnabled(true);
        mClear.setEnabled(true);
    }

    @Override
    protected void initData() {
        super.initData();
        // finish only schedules the close, so onCreate still goes on to setListener and
        // initManager after this.
        if (transformer == null) {//数据传输对象为null，说明数据传输异常
            Toast.makeText(SignatureActivity.this, "数据异常！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 初始化类
     */
    private void initManager() {
        MyCallBack mCallBack = MyCallBack.getCallBack(getApplicationContext());//I证书操作回调类
        mCertManager = GDCACertManager.getCertManager(mCallBack);//I证书操作管理类
        //获取所有I证书的对象
        List<GDCAEntityCert> list = mCertManager.getAllCertEntity(this);
        // With no certificate the screen closes before the listener or the key request is set up,
        // and mEntityCert stays null.
        if (list == null || list.isEmpty()) {
            Toast.makeText(this, "请先下载证书", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The private key arrives through this shared callback, not through privateKeyCallBack;
        // mCertPrivate is set only here.
        mCallBack.setOnCallbackListener(new OnCallBackListener() {
            @Override
            public void onCertDownload(String certId, String pinCode) {
            }

            @Override
            public void getPrivateKey(GDCACertPrivate certPrivate) {
                mCertPrivate = certPrivate;
            }

            @Override
            public void onDeleteCert(int position) {
            }
        });
        // Only the first certificate in the list is used for signing.
        mEntityCert = list.get(0);

        //请求获取私钥
        mCertManager.getCertPrivate(this, mEntityCert.getCertId(), privateKeyCallBack);
    }

    /**
     * 获取私钥
     */
    private GDCAIPrivateKeyCallBack privateKeyCallBack = new GDCAIPrivateKeyCallBack() {
        @Override
        public void onForgetPinCode() {
            // Closing with RESULT_FIRST_USER lets the caller tell this case apart from RESULT_OK
            // and RESULT_CANCELED.
            setResult(RESULT_FIRST_USER);
            finish();
        }

        // Nothing happens on cancel. mCertPrivate stays null, so the next complete tap asks for
        // the key again.
        @Override
        public void onCancelGetKey() {
        }
    };

    /**
     * Returns true only after the key has been delivered. Otherwise it repeats the request and
     * returns false, so the current tap is dropped and the user must tap complete again once the
     * key arrives.
     */
    private boolean isGetPrivateKey() {
        if (mCertPrivate == null) {
            if (mCertManager != null) {
                mCertManager.getCertPrivate(this, mEntityCert.getCertId(), privateKeyCallBack);
            } else {
                Toast.makeText(SignatureActivity.this, "请先获取私钥", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    /**
     * PDF数字签名
     *
     * @param path          pdf的id
     * @param keyName       填写的签名域域名
     * @param page          签名域页码
     * @param originPointX  签名图片的原点横坐标
     * @param originPointY  签名图片的原点纵坐标
     * @param picPointX     签名图片的宽度
     * @param picPointY     签名图片的高度
     * @param headImagBytes 签名图片字节数组
     */
    private void pdfSign(String path, String keyName, int page, float originPointX, float originPointY, float picPointX, float picPointY, byte[] headImagBytes) {
        // With null image bytes nothing is signed and no error is raised. picPointX and picPointY
        // are the width and height, not a second point. This needs mCertPrivate set, which the
        // complete listener checks before starting the upload.
        if (headImagBytes != null) {//pdf电子签章
            GDCASignPosition mSignPosition = new GDCASignPosition();
            mSignPosition.setName(keyName);
            mSignPosition.setPage(page);
            mSignPosition.setX(originPointX);
            mSignPosition.setY(originPointY);
            mSignPosition.setWidth(picPointX);
            mSignPosition.setHeight(picPointY);
            mCertPrivate.pdfSign(path, headImagBytes, mSignPosition);
        }
    }

    protected void setListener() {
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGetPrivateKey()) {
                    return;
                }
                if (mSignaturePad.isEmpty()) {
                    Toast.makeText(SignatureActivity.this, "请签字确认！", Toast.LENGTH_SHORT).show();
                } else {
                    // Both bitmaps are taken before the pad is cleared below, because clearing
                    // wipes the strokes.
                    final Bitmap transparentSignBitmap = mSignaturePad.getTransparentSignatureBitmap();//签名透明图片
                    final Bitmap signBitmap = mSignaturePad.getSignatureBitmap();//带签名图片
                    // The file names are fixed, so each signing overwrites the previous files in
                    // the root folder that onCreate creates.
                    final String signatureFilePath = AppConstant.FILE_ROOT_PATH + File.separator + "signature.png";
                    final String transparentSignatureFilePath = AppConstant.FILE_ROOT_PATH + File.separator + "transparent_signature.png";
                    mSignaturePad.clear();
                    // Saving runs off the main thread. The upload is posted back to the main
                    // thread only after both files are written.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            transformer.setSignatureFilePath(PictureUtils.saveBitmap(signBitmap, signatureFilePath));//带签名图片保存路径
                            transformer.setTransparentSignatureFilePath(PictureUtils.saveBitmap(transparentSignBitmap, transparentSignatureFilePath));//签名透明图片保存路径
                            //上传文件
                            SignatureActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This uploads the path built above, not the path saveBitmap
                                    // returned into transformer.
                                    uploadSign(transparentSignatureFilePath);
                                }
                            });

                        }
                    }).start();
                }
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                mComplete.setEnabled(true);
                mClear.setEnabled(true);
            }

            @Override
            public void onClear() {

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

    /**
     * 签名图片上传至平台
     *
     * @param filePath 签名图片路径
     */
    private void uploadSign(final String filePath) {
        // The form carries the table number and token from the launching intent, plus the image as
        // base64 run through FileUtil.encodeUrlParamsNormal.
        FormRequestBody requestBody = new FormRequestBody();
        requestBody.add("table_no", getIntent().getStringExtra("tableNo"));
        requestBody.add("table_token", getIntent().getStringExtra("tableToken"));
        requestBody.add("file_code", "base64");
        requestBody.add("file_type", "png");
        requestBody.add("file_data", FileUtil.encodeUrlParamsNormal(FileUtil.fileConvertBase64String(filePath)));

        new UploadHelper(this).uploadFile(ServerApiConstants.localServer("https://sign-server.example/api/table/sign"),
                requestBody, new UploadHelper.UploadFileCallback() {
                    @Override
                    public void onSuccess(String msg, JsonElement data) {
                        // Replies that arrive once the screen has begun finishing are ignored.
                        if (SignatureActivity.this == null || SignatureActivity.this.isFinishing()) {
                            return;
                        }

                        final UploadFileResult model = GsonUtil.parseElement(data, UploadFileResult.class);//图片上传成功返回数据
                        // An unparseable reply returns silently and leaves the screen open, with
                        // the pad already cleared.
                        if (model == null) {
                            return;
                        }
                        // The url is stored before signing so the result carries it; the catch
                        // below clears it if signing fails.
                        transformer.setSignatureUrl(model.url);
                        new Thread() {
                            @Override
                            public void run() {
                                byte[] original = FileUtil.getBytesFromFile(new File(filePath));
                                // If the file can't be read, signing is skipped and the url stays
                                // set.
                                if (original != null) {
                                    try {
                                        // Example: "sig1|1|100|200|120|60" gives field sig1, page
                                        // 1, origin (100,200), size 120 by 60. Fewer than six
                                        // parts, a null position or a bad number throws, and so
                                        // does a failed pdfSign. The exception is caught and the
                                        // result below goes without a url, which the page hears
                                        // as a failure.
                                        String[] params = model.position.split("\\|");
                                        pdfSign(model.pdf_id, params[0], Integer.parseInt(params[1]), Float.parseFloat(params[2]), Float.parseFloat(params[3]),
                                                Float.parseFloat(params[4]), Float.parseFloat(params[5]), original);
                                    } catch (Exception e) {
                                        transformer.setSignatureUrl(null);
                                    }
                                }

                                //透明签名图片已保存则返回结果，否则直接关闭
                                if (!TextUtils.isEmpty(transformer.getTransparentSignatureFilePath())) {
                                    // This is sent from the worker thread, and the handler builds
                                    // and returns the result on the main thread.
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    mHandler.sendEmptyMessage(1);
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onFail(int code, String msg, JsonElement data) {
                        if (SignatureActivity.this == null || SignatureActivity.this.isFinishing()) {
                            return;
                        }
                        // A failure only shows a toast, with the server message if there is one
                        // and the default upload-failed text otherwise. The screen stays open for
                        // another try, with an empty pad.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(SignatureActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SignatureActivity.this, getResources().getString(R.string.tip_update_file_faild), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (SignatureActivity.this == null || SignatureActivity.this.isFinishing()) {
                            return;
                        }
                        // Same handling as onFail, for errors that carry no data.
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(SignatureActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SignatureActivity.this, getResources().getString(R.string.tip_update_file_faild), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before listeners are attached. The root folder exists before any save
        // can run, and key loading comes last.
        findViews();
        initData();
        setListener();
        File file = new File(AppConstant.FILE_ROOT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        initManager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pad's strokes are cleared when the screen is destroyed.
        mSignaturePad.clear();
    }

}
