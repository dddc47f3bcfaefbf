/*
 * Carries an upload reply: the PDF id, the image url and the signing-field position string.
 */
package cert.hk.cmbi.com.cmbihkcert.http.response;

public class UploadFileResult {

		public String pdf_id; //pdf的id
		public String url; //图片地址
		public String position; //签名域参数（值为:field-name|page-num|offsetX|offsetY|width|height）
}
