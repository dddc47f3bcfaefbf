/*
 * Holds the code and message strings of a callback reply as two public fields.
 */
package cert.hk.cmbi.com.cmbihkcert.http.response;

public class CallBackResult  {
	
	public String code;
	public String message;
	
}
