/*
 * Shows each GDCAEntityCert of a caller-supplied list as a row with its name and an expand view,
 * recycling row views through the ItemView holder. Each expand click goes to an
 * OnExpendFunctionListener that holds this adapter, a row position and the row's certificate.
 */
package cert.hk.cmbi.com.cmbihkcert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cert.hk.cmbi.com.cmbihkcert.listener.OnExpendFunctionListener;

import com.calmevex.certificateandroid_lib.R;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;

import java.util.List;

/**
 * 
 * 证书列表适配器
 *
 */
public class CertificateListAdapter extends BaseAdapter {
	private List<GDCAEntityCert> mList;
	private Context mContext;
	private ItemView iv;

	public CertificateListAdapter(Context context) {
		this.mContext = context;
	}
	/**
	 * The list is kept by reference, not copied, and no refresh is sent here, so callers notify
	 * afterwards; getCount reads it directly, so it must be set before the adapter is shown.
	 */
	public void setData(List<GDCAEntityCert> list){
		mList = list;
	}
	public void resetData(int position, GDCAEntityCert cert) {
		mList.set(position, cert);
		notifyDataSetChanged();
	}
	public void removeData(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}
	public List<GDCAEntityCert> getList(){
		return mList;
	}
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after removeData.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GDCAEntityCert cert = mList.get(position);
		if (convertView == null) {
			iv = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item, null);
			iv.textViewCertName = (TextView) convertView.findViewById(R.id.textView_certname);
			iv.textViewExpend = (TextView) convertView.findViewById(R.id.expend_function);
			convertView.setTag(iv);
		} else {
			iv = (ItemView) convertView.getTag();
		}
		iv.textViewCertName.setText(cert.getCertName());
		// The listener is made once per row view, so it keeps the position of that view's first
		// binding; on reuse only the certificate is swapped in.
		if(iv.expendFunctionListener==null){
			iv.expendFunctionListener =new OnExpendFunctionListener(mContext,position,this);
		}
		iv.expendFunctionListener.setData(cert);
		iv.textViewExpend.setOnClickListener(iv.expendFunctionListener);
		return convertView;
	}

	class ItemView {
		TextView textViewCertName;
		TextView textViewExpend;
		OnExpendFunctionListener expendFunctionListener;
	}
}
