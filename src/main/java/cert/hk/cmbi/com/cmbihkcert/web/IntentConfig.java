/*
 * Holds shared intent strings: witness, plus the face, video, sign and cert values, each fixed to
 * its lowercase word.
 */
package cert.hk.cmbi.com.cmbihkcert.web;

public class IntentConfig {

	//client build witness
	public static final String WITNESS = "witness";

	//face
	public static final String WITNESS_FACE = "face";
	//video
	public static final String WITNESS_VIDEO = "video";
	//sign
	public static final String WITNESS_SIGN = "sign";
	//cert
	public static final String WITNESS_DOWNLOAD_CERT = "cert";




}
