/*
 * Shared Intent key, request codes and storage root used across the activities.
 */
package com.jalvirex.open.base;

import com.jalvirex.open.utils.DirectoryLoader;

import java.io.File;

public class MyConstant {
       /**
        * Resolved once at class load from the first path DirectoryLoader returns, with mobileTrans
        * appended.
        */
       public static String FILE_ROOT_PATH = DirectoryLoader.getExtSDCardPaths().get(0) + File.separator + "mobileTrans";

       /**
        * intent传递参数key
        */
       public static String INTENT_TRANS_PARAMS = "intent_trans_params";
       /**
        * 视频录制请求码
        */
       public static int REQUEST_CODE_VIDEO_RECORD = 0x1f51;
       public static int REQUEST_CODE_SIGNATURE_PAD = 0x1f53;
}
