/*
 * Lists the certificates returned by the certificate manager inside a BaseDialog window. show
 * inflates and displays the layout, then builds the adapter. resetAdapter fetches a fresh list for
 * the same adapter. Until show has run, mAdapter is null and resetAdapter does nothing. getData
 * asks the manager again on every call, so each load reflects its current contents.
 */
package cert.hk.cmbi.com.cmbihkcert.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cert.hk.cmbi.com.cmbihkcert.adapter.CertificateListAdapter;
import cert.hk.cmbi.com.cmbihkcert.callback.MyCallBack;

import com.calmevex.certificateandroid_lib.R;
import com.calmevex.certificateandroid_lib.factory.GDCACertManager;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;

import java.util.List;

public class CertificateListDialog extends BaseDialog {
    /**
     * Holds the same value as the inherited mContext; the methods here read mContext.
     */
    private Context context;
    private ListView mListView;
    private CertificateListAdapter mAdapter;

    public CertificateListDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 展示对话框
     */
    public void show() {
        // The order matters: initView assigns mListView, which setAdapter uses. Building the
        // adapter before the view would hit a null list view.
        showView(initView(), true, false);
        setAdapter();
    }

    /**
     * 重新载入数据
     */
    public void resetAdapter() {
        if (mAdapter != null) {
            // notifyDataSetChanged must follow setData so the ListView redraws with the new list.
            mAdapter.setData(getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 载入view
     */
    private View initView() {
        // Inflated without a parent; showView supplies the layout parameters when it adds the view
        // to the FloatView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.certificate_listview, null);
        mListView = (ListView) view.findViewById(R.id.mlistView);
        TextView cancelView = (TextView) view.findViewById(R.id.title_cancel);
        TextView titleView = (TextView) view.findViewById(R.id.title_text);
        titleView.setText("证书列表");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 设置adapter
     */
    private void setAdapter() {
        mAdapter = new CertificateListAdapter(mContext);
        mAdapter.setData(getData());
        mListView.setAdapter(mAdapter);
    }

    /**
     * 获取数据
     */
    private List<GDCAEntityCert> getData() {
        // The callback is obtained with the application context, and the manager is obtained from
        // that callback on each fetch.
        MyCallBack callBack = MyCallBack.getCallBack(mContext.getApplicationContext());
        GDCACertManager certManager = GDCACertManager.getCertManager(callBack);
        List<GDCAEntityCert> list = certManager.getAllCertEntity(mContext);
        return list;
    }
}
