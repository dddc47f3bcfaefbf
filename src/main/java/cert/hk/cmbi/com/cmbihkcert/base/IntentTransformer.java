/*
 * Carries video and signature settings between activities as one Serializable intent extra, stored
 * under AppConstant.INTENT_TRANS_PARAMS and read back in OpenAcBaseActivity.initData. The video
 * durations and tip have defaults, so a receiver gets usable values even if the sender never set
 * them, while the paths and URL start as null.
 */
package cert.hk.cmbi.com.cmbihkcert.base;

import java.io.Serializable;

public class IntentTransformer implements Serializable {

    /* 视频最短时间 */
    private String shortestTime = "5";
    /* 视频提示语 */
    private String videoTips = "视频录制";
    /* 视频最长时间 */
    private String longestTime = "10";

    /* 视频路径 */
    private String videoPath;

    /* 手签路径 */
    private String signatureFilePath;

    /* 透明签名路径 */
    private String transparentSignatureFilePath;

    /* 手签URL */
    private String signatureUrl;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getSignatureFilePath() {
        return signatureFilePath;
    }

    public void setSignatureFilePath(String signatureFilePath) {
        this.signatureFilePath = signatureFilePath;
    }

    public String getTransparentSignatureFilePath() {
        return transparentSignatureFilePath;
    }

    public void setTransparentSignatureFilePath(String transparentSignatureFilePath) {
        this.transparentSignatureFilePath = transparentSignatureFilePath;
    }

    public void setVideoTips(String videoTips) {
        this.videoTips = videoTips;
    }

    public String getVideoTips() {
        return videoTips;
    }

    public String getShortestTime() {
        return shortestTime;
    }

    public void setShortestTime(String shortestTime) {
        this.shortestTime = shortestTime;
    }

    public String getLongestTime() {
        return longestTime;
    }

    public void setLongestTime(String longestTime) {
        this.longestTime = longestTime;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }
}
