/*
 * Integer codes that tell apart activity requests and results (1 to 10, 20 and 21) and runtime
 * permission requests (107 to 115) in the web module. Every value is distinct, so a single result
 * or permission callback can switch on them without ambiguity.
 */
package com.melledex.zytx.module.web.constants;

public class WebConstants {

    public static final int REQUEST_CODE_LOLIPOP = 1;
    public static final int RESULT_CODE_ICE_CREAM = 2;

    /** 小于5.0录像的返回*/
    public static final int RESULT_CODE_VIDEO_RECORD = 3;

    /** 大于5.0录像的返回*/
    public static final int RESULT_CODE_VIDEO_RECORD_LOLIPOP = 4;
    public static final int REQUEST_CODE_EXCHANGE = 5;

    public static final int REQUEST_CODE_LOGIN = 6;

    public static final int REQUEST_CODE_PREVIEWPIC = 7;

    /** 视频交易的跳转时的requestCode */
    public static final int REQUEST_CODE_TRANSFER_VIDEO = 8;
    public static final int REQUEST_CODE_FLOATING_VIDEO = 9;
    /**
     * This is separate from REQUEST_CODE_LOGIN (6 against 10), so a caller must check for the same
     * constant it used when starting the request.
     */
    public static final int LOGIN_REQUEST_CODE = 10;

    /** 拍照 */
    public static final int REQUEST_CODE_TAKE_PHOTO = 20;
    /** 从相册选择 */
    public static final int REQUEST_CODE_TAKE_ALBUM_PHOTO = 21;

    /** trtc相机和麦克风权限 */
    public static final int PERMISSION_QUEST_TRTC_CAMERA_VERIFY = 107;

    /** 视频双录相机和麦克风权限 */
    public static final int PERMISSION_QUEST_CAMERA_RECORD_VERIFY = 108;

    /** 视频双录系统录像权限 */
    public static final int PERMISSION_QUEST_SYSTEM_RECORD_VIDEO = 109;

    /** 人脸识别 */
    public static final int PERMISSIONS_REQUEST_CAMERA_FACE = 110;

    /** 拍照 */
    public static final int PERMISSIONS_REQUEST_CAMERA_PICTURE = 111;

    /** 日历 */
    public static final int PERMISSIONS_REQUEST_CALENDAR = 112;

    /** 读写文件 */
    public static final int PERMISSIONS_REQUEST_WRITE_FILES = 113;

    /** 定位 */
    public static final int PERMISSIONS_REQUEST_LOCATION = 114;

    /** 语音录音 */
    public static final int PERMISSIONS_REQUEST_ASR_RECORD_AUDIO = 115;


}
