/*
 * Turns callbacks from the certificate library into OnCallBackListener calls and toasts. It first
 * tries to read the data as CallBackResult JSON; type 1 forwards its code and message, type 4
 * casts the data to GDCACertPrivate and passes it on, and type 10 shows the library's error
 * message.
 */
package cert.hk.cmbi.com.cmbihkcert.callback;

import android.content.Context;
import android.widget.Toast;

import cert.hk.cmbi.com.cmbihkcert.http.response.CallBackResult;

import com.google.gson.Gson;
import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.factory.GDCACertPrivate;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.utils.GDCAJsonUtils;

public class MyCallBack implements GDCAICallbackHandler {
	private static final String TAG = "MyCallBack";
	private Context mContext;
	public MyCallBack(Context mContext) {
		this.mContext = mContext;
	}
	private static MyCallBack instance;
	/**
	 * The first context passed is kept by the shared instance; later contexts are ignored.
	 */
	public static MyCallBack getCallBack(Context context){
		if(instance==null){
			instance = new MyCallBack(context);
		}
		return instance;
	}
	private OnCallBackListener mOnListener;
	public void setOnCallbackListener(OnCallBackListener l) {
		this.mOnListener = l;
	}

	@Override
	public void callBack(int callbackType, Object data) {
		CallBackResult callBackResult = null;
		// A failed parse is swallowed and leaves callBackResult null, which skips the download
		// callback and the final toast.
		try {
			callBackResult = new Gson().fromJson(data + "",
					CallBackResult.class);
		} catch (Exception ex) {
		}
		switch (callbackType) {
		case 1:
			// 下载用户证书
			if(mOnListener!=null && callBackResult!=null){
				mOnListener.onCertDownload(callBackResult.code, callBackResult.message);
			}
			break;
		case 4:
			// 获取私钥
			GDCACertPrivate gdcacp = (GDCACertPrivate) data;
			if(mOnListener!=null){
				mOnListener.getPrivateKey(gdcacp);
			}
			break;

		case 10:
			// 回调错误信息
			handBaseMessage((String) data);
			break;
		default:
			break;
		}
		// This toast follows every type whose data parsed, so type 10 can show two toasts.
		if(callBackResult!=null){
			Toast.makeText(mContext, callBackResult.message, Toast.LENGTH_SHORT).show();
		}
	}

	private void handBaseMessage(String errMsg) {
		GDCABaseMessage msg = GDCAJsonUtils.fromJson(errMsg, GDCABaseMessage.class);
		if (msg != null) {
			Toast.makeText(mContext, msg.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
