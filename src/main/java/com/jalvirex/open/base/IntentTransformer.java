/*
 * Serializable bundle of settings carried to an activity as an Intent extra: a video upload path,
 * opaque and transparent signature file paths, shortest and longest recording times, and recording
 * tip text. Each field is read and written only through its getter and setter, and no value is
 * checked.
 */
package com.jalvirex.open.base;

import java.io.Serializable;

public class IntentTransformer implements Serializable{
       /**
        * Explicit serial version; changing it makes instances serialized under the old value fail
        * to deserialize.
        */
       private static final long serialVersionUID = -2194691698337827632L;
       /**
        * 视频上传路径
        */
       private String videoPath;
       /**
        * 不透明签章路径
        */
       private String signatureFilePath;
       /**
        * 透明签章路径
        */
       private String transparentSignatureFilePath;

       /**
        * 视频录制最短时间
        */
       private String shortestTime = "5";
       /**
        * 视频录制最长时间
        */
       private String longestTime = "10";
       /**
        * 视频录制提示内容属性
        */
       private String videoTips = "视频录制";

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


       /**
        * Replaces the default video recording prompt text, and null is accepted.
        */
       public void setVideoTips(String videoTips) {
              this.videoTips = videoTips;
       }
       public String getVideoTips() {
              return videoTips;
       }

       /**
        * Both times are kept as strings, defaulting to "5" and "10", so any reader must parse them
        * itself.
        */
       public String getShortestTime() {
              return shortestTime;
       }

       /**
        * Any string is stored, including null or non-numeric text, and nothing compares it with
        * the longest time.
        */
       public void setShortestTime(String shortestTime) {
              this.shortestTime = shortestTime;
       }
       public String getLongestTime() {
              return longestTime;
       }

       public void setLongestTime(String longestTime) {
              this.longestTime = longestTime;
       }
}
