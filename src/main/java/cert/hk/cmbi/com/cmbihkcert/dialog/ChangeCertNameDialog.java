/*
 * Asks for a new certificate name in a standard AlertDialog and hands it, with the certificate id,
 * to an OnExpendFunctionListener. Call setOnChangeCertNameListener before show. Otherwise the id
 * stays null and no listener receives the name. Each show call inflates a fresh input view, and
 * submit reads the text from it when the confirm button is pressed.
 */
package cert.hk.cmbi.com.cmbihkcert.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cert.hk.cmbi.com.cmbihkcert.listener.OnExpendFunctionListener;

import com.calmevex.certificateandroid_lib.R;

/**
 * 弹框修改证书名称
 *
 */
public class ChangeCertNameDialog {
    private OnExpendFunctionListener mExpendFunctionListener;
    private Context mContext;
    private String mCertId;
    private EditText mEditCertName;

    public ChangeCertNameDialog(Context context) {
        this.mContext = context;
    }

    /**
     * The id is stored here and sent back unchanged alongside the typed name in resetData.
     */
    public void setOnChangeCertNameListener(OnExpendFunctionListener callBack, String certId) {
        this.mExpendFunctionListener = callBack;
        this.mCertId = certId;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle("修改证书名称");
        builder.setView(initView());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submit(dialog);
            }
        });
        // initView runs during each build, so mEditCertName always points at the field of the
        // dialog being shown.
        builder.create().show();
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.certname_change, null);
        mEditCertName = (EditText) view.findViewById(R.id.certname);
        return view;
    }

    private void submit(DialogInterface dialog) {
        String certName = mEditCertName.getText().toString();
        // Empty input only produces a toast; the listener is not called and submit does not call
        // dismiss itself.
        if (TextUtils.isEmpty(certName)) {
            Toast.makeText(mContext, "内容不能为空，请重新输入", Toast.LENGTH_LONG).show();
        } else {
            if (mExpendFunctionListener != null) {
                mExpendFunctionListener.resetData(mCertId, certName);
            }
            dialog.dismiss();
        }

    }
}
