/*
 * Receives the private key, certificate download results and delete requests by index.
 */
package cert.hk.cmbi.com.cmbihkcert.callback;

import com.calmevex.certificateandroid_lib.factory.GDCACertPrivate;

public interface OnCallBackListener {
	public void getPrivateKey(GDCACertPrivate gdcaCertPrivate);
	void onDeleteCert(int index);
	void onCertDownload(String code, String msg);
}
