/*
 * Shows one certificate's details and a panel of actions on it. onClick routes each tap to the
 * certificate manager, the private-key object or the certificate entity. The constructor registers
 * a listener on MyCallBack before obtaining the manager, so a retrieved key lands in mCertPrivate
 * and a successful delete closes the window. setData must come before show, because initView reads
 * mEntityCert. Most key-based actions pass through isGetPrivateKey, which succeeds only after the
 * get-private-key item has delivered a key.
 */
package cert.hk.cmbi.com.cmbihkcert.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cert.hk.cmbi.com.cmbihkcert.callback.MyCallBack;
import cert.hk.cmbi.com.cmbihkcert.callback.OnCallBackListener;
import cert.hk.cmbi.com.cmbihkcert.listener.OnExpendFunctionListener;

import com.calmevex.certificateandroid_lib.R;
import com.calmevex.certificateandroid_lib.callback.GDCAIPrivateKeyCallBack;
import com.calmevex.certificateandroid_lib.factory.GDCACertManager;
import com.calmevex.certificateandroid_lib.factory.GDCACertPrivate;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;
import com.calmevex.certificateandroid_lib.pojo.GDCASignPosition;
import com.calmevex.certificateandroid_lib.utils.PublicKeyEncoder;

/**
 * 证书功能对话框
 */
public class ExpendFuctionDialog extends BaseDialog implements View.OnClickListener {
    private TextView textPinChange;//修改密码
    private TextView textCertNameChange;//修改证书名称
    private TextView textGetPrivateKey;//获取私钥
    private TextView textSha1Sign;//sha1签名sign方式
    private TextView textSha1Verify;//sha1验证sign方式
    private TextView textPk7Sign;//sha1签名p7sign方式
    private TextView textPk7Verify;//sha1验证p7sign方式
    private TextView textEncrypt;//私钥加密
    private TextView textPdfSign;//pdf签名
    private TextView textSha256Sign;//sha256签名sign方式
    private TextView textSha256Verify;//sha256验证sign方式
    private TextView textPk7Sha256Sign;//sha256签名p7sign方式
    /**
     * Supplies both the displayed details and the certificate id for every action; it is set by
     * setData.
     */
    private GDCAEntityCert mEntityCert;
    /**
     * Receives removeData after a successful delete, and is passed on to the rename dialog for
     * resetData.
     */
    private OnExpendFunctionListener mExpendFunctionListener;
    private GDCACertManager mCertManager;
    /**
     * Stays null until the getPrivateKey callback fires; isGetPrivateKey checks it.
     */
    private GDCACertPrivate mCertPrivate;

    public ExpendFuctionDialog(Context context) {
        super(context);
        // Runs in the constructor so the callback listener is in place before any action can be
        // tapped.
        initManager();
    }

    public void setOnExpendFunctionListener(OnExpendFunctionListener listener) {
        this.mExpendFunctionListener = listener;
    }

    public void setData(GDCAEntityCert entityCert) {
        this.mEntityCert = entityCert;
    }

    public void show() {
        showView(initView(), true, false);
    }

    private void initManager() {
        MyCallBack callBack = MyCallBack.getCallBack(mContext.getApplicationContext());
        callBack.setOnCallbackListener(new OnCallBackListener() {
            @Override
            public void getPrivateKey(GDCACertPrivate certPrivate) {
                // Keeps the delivered key for the later sign, verify, encrypt and PDF actions.
                mCertPrivate = certPrivate;
            }

            @Override
            public void onDeleteCert(int status) {
                // Only status 200 counts as a successful delete. Any other status leaves the
                // window open and the listener untouched.
                if (200 == status) {
                    if (mExpendFunctionListener != null) {
                        mExpendFunctionListener.removeData();
                    }
                    dismiss();
                }

            }

            @Override
            public void onCertDownload(String value, String extra) {

            }
        });
        // The manager is given the callback after its listener has been set.
        mCertManager = GDCACertManager.getCertManager(callBack);
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.expend_function_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.title_text);
        TextView cancelView = (TextView) view.findViewById(R.id.title_cancel);
        titleView.setText("证书详细信息");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView issuedTo = (TextView) view.findViewById(R.id.issued_to);
        TextView issure = (TextView) view.findViewById(R.id.issure);
        TextView cert_time = (TextView) view.findViewById(R.id.cert_time);
        TextView trustId = (TextView) view.findViewById(R.id.trustid);
        // mEntityCert must be non-null here, which is why setData has to precede show.
        issuedTo.setText(mEntityCert.getIssued());
        issure.setText(mEntityCert.getIssure());
        // Joins the validity period as start, "至" (to), end, for example "start至end".
        cert_time.setText(mEntityCert.getStartTime() + "至" + mEntityCert.getEndTime());
        trustId.setText(mEntityCert.getTrustId());

        textPinChange = (TextView) view.findViewById(R.id.textView_pin_change);
        textCertNameChange = (TextView) view.findViewById(R.id.textView_certName_change);
        textGetPrivateKey = (TextView) view.findViewById(R.id.textView_get_private_key);
        textSha1Sign = (TextView) view.findViewById(R.id.textView_sha1Sign);
        textSha1Verify = (TextView) view.findViewById(R.id.textView_sha1Verify);
        textPk7Sign = (TextView) view.findViewById(R.id.textView_pk7sign);
        textPk7Verify = (TextView) view.findViewById(R.id.textView_pk7Verify);
        textEncrypt = (TextView) view.findViewById(R.id.textView_encrypt);
        textPdfSign = (TextView) view.findViewById(R.id.textView_pdfSign);
        textSha256Sign = (TextView) view.findViewById(R.id.textView_signSHA256);
        textSha256Verify = (TextView) view.findViewById(R.id.textView_verifySHA256);
        textPk7Sha256Sign = (TextView) view.findViewById(R.id.textView_pk7SHA256);
        // All twelve items share this object as their click listener; onClick tells them apart by
        // view id.
        textPinChange.setOnClickListener(this);
        textCertNameChange.setOnClickListener(this);
        textGetPrivateKey.setOnClickListener(this);
        textSha1Sign.setOnClickListener(this);
        textSha1Verify.setOnClickListener(this);
        textPk7Sign.setOnClickListener(this);
        textPk7Verify.setOnClickListener(this);
        textEncrypt.setOnClickListener(this);
        textPdfSign.setOnClickListener(this);
        textSha256Sign.setOnClickListener(this);
        textSha256Verify.setOnClickListener(this);
        textPk7Sha256Sign.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // These id comparisons rely on the fields assigned in initView, so onClick is only
        // reachable after show.
        if (view.getId() == textPinChange.getId()) {
            mCertManager.pinChange(mContext, mEntityCert.getCertId());
        } else if (view.getId() == textCertNameChange.getId()) {
            // A new rename dialog is created on every tap, and it reuses the same listener so the
            // new name goes to the same receiver.
            ChangeCertNameDialog changeCertNameDialog = new ChangeCertNameDialog(mContext);
            changeCertNameDialog.setOnChangeCertNameListener(mExpendFunctionListener, mEntityCert.getCertId());
            changeCertNameDialog.show();
        } else if (view.getId() == textGetPrivateKey.getId()) {
            // No key is returned from this call. It arrives through the getPrivateKey callback set
            // up in initManager, while privateKeyCallBack receives the cancel and forgotten-PIN
            // events.
            mCertManager.getCertPrivate(mContext, mEntityCert.getCertId(), privateKeyCallBack);
        } else if (view.getId() == textSha1Sign.getId()) {

        } else if (view.getId() == textSha1Verify.getId()) {
            if (isGetPrivateKey()) {
                // Checks fixed sample bytes against fixed signed bytes and reports the boolean
                // result as a toast.
                boolean b = mCertPrivate.verifySign("待验证数据".getBytes(), "已签名数据".getBytes());
                if (b) {
                    Toast.makeText(mContext, "sha1验证成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "sha1验证失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == textPk7Sign.getId()) {
            if (isGetPrivateKey()) {
                mCertPrivate.p7SignBySHA1("需要签名的数据".getBytes());
            }
        } else if (view.getId() == textPk7Verify.getId()) {
            // Verification is called on the entity rather than the private key, so this item works
            // without retrieving a key first.
            if (mEntityCert != null) {
                boolean b = mEntityCert.p7VerifySign("需要签名的数据".getBytes());
                if (b) {
                    Toast.makeText(mContext, "pk7验证成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "pk7验证失败", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (view.getId() == textEncrypt.getId()) {
            if (isGetPrivateKey()) {
                // Encrypts fixed sample bytes with the private key, encodes the result with
                // PublicKeyEncoder and logs it under the tag "cert".
                String byte64 = PublicKeyEncoder.encode(mCertPrivate.encryptByPrivateKey("待加密数据".getBytes()));
                Log.i("cert", "加密后数据：" + byte64);
            }

        } else if (view.getId() == textPdfSign.getId()) {
            if (isGetPrivateKey()) {
                pdfSign();
            }
        }else if(view.getId() == textSha256Sign.getId()){
            if (isGetPrivateKey()) {

            }

        }else if(view.getId() == textSha256Verify.getId()){
            // A missing key and a failed check both end in the failure toast. When the key is
            // missing, isGetPrivateKey has already shown its own prompt first.
            if (isGetPrivateKey() && mCertPrivate.verify256Sign("待验证数据".getBytes(), "已签名数据".getBytes())) {
                Toast.makeText(mContext, "sha256验证成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "sha256验证失败", Toast.LENGTH_SHORT).show();
            }
        }else if(view.getId() == textPk7Sha256Sign.getId()){
            if (isGetPrivateKey()) {
                mCertPrivate.p7SignBySHA256("需要签名的数据".getBytes());
            }
        }
    }

    /**
     * Returns true only when a key has been delivered; otherwise it shows a prompt to fetch the
     * key first and returns false.
     */
    private boolean isGetPrivateKey() {
        boolean isAvailable = false;
        if (mCertPrivate == null) {
            Toast.makeText(mContext, "请先获取私钥", Toast.LENGTH_SHORT).show();
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Places a signature named "abc" on page 1 at x 350, y 75, in a 100 by 100 box. It is only
     * called after isGetPrivateKey succeeds, so mCertPrivate is non-null here.
     */
    private void pdfSign() {
        GDCASignPosition gdcaSignPosition = new GDCASignPosition();
        gdcaSignPosition.setName("abc");
        gdcaSignPosition.setPage(1);
        gdcaSignPosition.setX(350.0f);
        gdcaSignPosition.setY(75.0f);
        gdcaSignPosition.setWidth(100.0f);
        gdcaSignPosition.setHeight(100.0f);
        mCertPrivate.pdfSign("","".getBytes(),gdcaSignPosition);
    }

    /**
     * Both handlers are empty, so cancelling key retrieval or choosing forgotten PIN changes
     * nothing in this dialog.
     */
    private GDCAIPrivateKeyCallBack privateKeyCallBack = new GDCAIPrivateKeyCallBack() {
        @Override
        public void onCancelGetKey() {

        }

        @Override
        public void onForgetPinCode() {

        }
    };
}
