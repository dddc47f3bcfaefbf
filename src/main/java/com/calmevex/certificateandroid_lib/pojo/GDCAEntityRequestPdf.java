/*
 * A setter-only body for a PDF signing request, holding the app id, the PDF id, the signing
 * certificate, the position, the device name, the medium and the stamp image.
 */
package com.calmevex.certificateandroid_lib.pojo;

/**
 * pdf签名请求
 */
public class GDCAEntityRequestPdf {
    private String appId;
    private String pdfId;
    private String signCert;
    /**
     * The position is held as a String, so a GDCASignPosition must be turned into text before it
     * is set.
     */
    private String signPosition;
    private String mobileName;
    private String medium;
    private String stampImg;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPdfId(String pdfId) {
        this.pdfId = pdfId;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setSignPosition(String signPosition) {
        this.signPosition = signPosition;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setStampImg(String stampImg) {
        this.stampImg = stampImg;
    }
}
