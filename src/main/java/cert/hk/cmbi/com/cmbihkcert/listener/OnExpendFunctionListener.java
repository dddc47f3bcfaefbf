/*
 * Links one certificate row of CertificateListAdapter to a function dialog and writes the dialog's
 * outcome back to the list. The position and adapter are fixed at construction, and setData
 * supplies the certificate. onClick passes this listener to ExpendFuctionDialog, which can then
 * call resetData or removeData.
 */
package cert.hk.cmbi.com.cmbihkcert.listener;

import android.content.Context;
import android.view.View;

import cert.hk.cmbi.com.cmbihkcert.adapter.CertificateListAdapter;
import cert.hk.cmbi.com.cmbihkcert.callback.MyCallBack;
import cert.hk.cmbi.com.cmbihkcert.dialog.ExpendFuctionDialog;

import com.calmevex.certificateandroid_lib.factory.GDCACertManager;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;

public class OnExpendFunctionListener implements View.OnClickListener {
    private Context mContext;
    private GDCAEntityCert mEntityCert;
    private int mPosition;
    private CertificateListAdapter mAdapter;

    public OnExpendFunctionListener(Context mContext, int position, CertificateListAdapter adapter) {
        super();
        this.mContext = mContext;
        mPosition = position;
        mAdapter = adapter;
    }

    /**
     * Must be called before a click or resetData, since resetData reads the certificate id from
     * this value.
     */
    public void setData(GDCAEntityCert entityCert) {
        mEntityCert = entityCert;
    }

    @Override
    public void onClick(View v) {
        ExpendFuctionDialog dialog = new ExpendFuctionDialog(mContext);
        dialog.setOnExpendFunctionListener(this);
        dialog.setData(mEntityCert);
        dialog.show();
    }

    public void resetData(String oldName, String newName) {
        //重命名证书
        GDCACertManager manager = GDCACertManager.getCertManager(MyCallBack.getCallBack(mContext.getApplicationContext()));
        // The rename goes through the manager first, so the entity fetched afterwards by id
        // carries the new name.
        manager.changeCertName(mContext, oldName, newName);

        // 重新设置该证书的数据，更新UI
        GDCAEntityCert cert = manager.getCertEntity(mContext, mEntityCert.getCertId());
        mAdapter.resetData(mPosition, cert);
    }

    public void removeData() {
        // Only the adapter row is removed here; this method does not delete the certificate
        // itself.
        mAdapter.removeData(mPosition);
    }
}
