/*
 * Groups the PDF id, certificate id and PIN for local hash signing. setParams sets all three
 * together, and there are no separate setters.
 */
package com.calmevex.certificateandroid_lib.request;

/**
 * pdf签名：本地签名哈希所需的参数（不进请求报文）
 */
public class PdfSignRequest {
    private String pdfId;
    private String certId;
    private String pinCode;

    public void setParams(String pdfId, String certId, String pinCode) {
        this.pdfId = pdfId;
        this.certId = certId;
        this.pinCode = pinCode;
    }

    public String getPdfId() {
        return pdfId;
    }

    public String getCertId() {
        return certId;
    }

    public String getPinCode() {
        return pinCode;
    }
}
