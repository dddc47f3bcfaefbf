/*
 * Routes a share request to one channel. It first checks that the target app is installed, then
 * either starts WXEntryActivity with intent extras, calls the QQ SDK, or copies the link to the
 * clipboard. It is a lazily created singleton reached through getInstance and keeps no per-share
 * state. sharePicture and shareWebPage both check installation before anything else. Web shares to
 * WeChat or by copy also send an analytics event when the link contains the news detail path.
 */
package com.melledex.zytx.utils.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class ShareTools {

    public enum Channel {
        WEIXIN, WEIXINTL, WEIBO, QQ, COPY
    }

    /**
     * Int codes placed in the WXEntryActivity shareType extra, which ShareDialogFragment also uses
     * to choose its mode.
     */
    public static final int TYPE_WEBPAGE = 3;
    public static final int TYPE_PICTURE = 4;
    public static final String WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    private static ShareTools single;
    public static final String QQ_KEY = "YOUR_QQ_APP_ID";


    private ShareTools() {}

    /**
     * A toast appears only when a tip text was set. COPY therefore passes with no toast, and any
     * channel without a case here, WEIBO included, returns false silently.
     */
    private boolean checkInstall(Context context, Channel channel) {
        boolean installed = true;
        String tipText = "";
        switch (channel) {
            case QQ:
                installed = Utils.isInstallApp(context, "com.tencent.mobileqq");
                tipText = context.getString(R.string.tip_notinstalled_qq);
                break;
            case WEIXIN:
                installed = Utils.isInstallApp(context, "com.tencent.mm");
                tipText = context.getString(R.string.tip_notinstalled_weixin);
                break;
            case WEIXINTL:
                installed = Utils.isInstallApp(context, "com.tencent.mm");
                tipText = context.getString(R.string.tip_notinstalled_weixin);
                break;
            default:
                installed = false;
                break;
            case COPY:
                break;
        }
        if (!installed && StringUtil.isNotNullOrEmpty(tipText)) {
            ToastUtil.getInstance().makeText(tipText, Toast.LENGTH_SHORT);
        }
        return installed;
    }

    private void copyWebUrl(Context context, String url) {
        // Puts the URL on the clipboard as plain text. The success toast is shown unconditionally
        // afterwards.
        ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(url);
        ToastUtil.getInstance().makeText(R.string.text_copy_success, Toast.LENGTH_SHORT);
    }

    /**
     * synchronized ensures that concurrent first callers create only one instance.
     */
    public static synchronized ShareTools getInstance() {
        if (single == null) {
            single = new ShareTools();
        }
        return single;
    }


    /**
     * Sends nothing when the url is empty or does not contain the news detail path. title and
     * method become the event's Content_title and Share_method properties.
     */
    private void sendWebClick_NewslnteractSensorData(String url, String title, String method) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //发送神策模块dada
        if (url.contains(ServerApiConstants.URL_FINTECH_INFORMATION_DETAIL)) {
            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("Content_title",title);
            hashMap.put("Share_method",method);
            SensorsDataSendUtils.sendCustomClickData("WebClick_Newslnteract",hashMap);
        }
    }


    /**
     * The bitmap is carried as a Parcelable extra. isSendCircleOfFriends is true only for the
     * timeline channel.
     */
    private void sharePictureToWeiXin(Context context, Bitmap bitmap, boolean toTimeline) {
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra("bmp", bitmap);
        intent.putExtra("isSendCircleOfFriends", toTimeline);
        intent.putExtra("shareType", TYPE_PICTURE);
        context.startActivity(intent);
    }

    private void shareToQQ(final Activity activity, Bundle bundle) {
        // Creates a new Tencent instance for each share. The listener only shows a toast for
        // cancel, success or error.
        Tencent mTencent= Tencent.createInstance(QQ_KEY, activity);
        mTencent.shareToQQ(activity, bundle, new IUiListener() {
            @Override
            public void onCancel() {
                ToastUtil.getInstance().makeText(R.string.tip_share_cancel, Toast.LENGTH_LONG);
            }

            @Override
            public void onComplete(Object response) {
                ToastUtil.getInstance().makeText(R.string.tip_share_success, Toast.LENGTH_LONG);
            }

            @Override
            public void onError(UiError error) {
                ToastUtil.getInstance().makeText(R.string.tip_share_fail, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * The parameter order here is title, description, url, thumbPath, which differs from the
     * url-first order of shareWebPage.
     */
    private void shareWebPageToWeiXin(Context context, String title, String description, String webpageUrl, String thumbPath, boolean timeline) {

        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra("webpageUrl", webpageUrl);
        intent.putExtra("title", title);
        intent.putExtra("description", description);
        intent.putExtra("thumbPath", thumbPath);
        intent.putExtra("timeline", timeline);
        intent.putExtra("shareType", TYPE_WEBPAGE);
        context.startActivity(intent);

    }

    private void shareWebPageToWeibo(Context context, String url, String title, String description, String thumbPath) {


    }



    public void sharePicture(Activity activity, Channel channel, Bitmap bitmap) {
        if (!checkInstall(activity, channel)) {
            return;
        }
        // A picture is sent only for WEIXIN and WEIXINTL; other channels fall through with no
        // action.
        switch (channel) {
            default:
                break;
            case QQ:
                break;
            case WEIXIN:
                sharePictureToWeiXin(activity, bitmap, false);
                break;
            case WEIXINTL:
                sharePictureToWeiXin(activity, bitmap, true);
                break;
            case WEIBO:
                break;
        }
    }

    public void shareWebPage(Activity activity, Channel channel, String url, String title, String description, String thumbPath) {
        if (!checkInstall(activity, channel)) {
            return;
        }
        switch (channel) {
            default:
                break;
            case QQ:

                // thumbPath is passed as imageUrl with a null imageFlag, so the QQ bundle gets no
                // image.
                shareToQQ(activity, title, description, url, thumbPath, null);
                break;
            case WEIXIN:
                shareWebPageToWeiXin(activity, title, description, url, thumbPath, false);
                // The event is sent after the intent starts; the method label names the channel.
                sendWebClick_NewslnteractSensorData(url, title, "微信");
                break;
            case WEIXINTL:
                shareWebPageToWeiXin(activity, title, description, url, thumbPath, true);
                sendWebClick_NewslnteractSensorData(url, title, "朋友圈");

                break;
            case WEIBO:
                shareWebPageToWeibo(activity, url, title, description, thumbPath);

                break;
            case COPY:
                copyWebUrl(activity, url);
                sendWebClick_NewslnteractSensorData(url, title, "链接分享");
                break;
        }
    }

    // imageUrl is only added when imageFlag is not empty
    private void shareToQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl, String imageFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        // Only a null title falls back to the app name; an empty title is kept as it is.
        if (title == null) {
            title = activity.getResources().getString(R.string.app_name);
        }
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        if (StringUtil.isNotNullOrEmpty(imageFlag)) {
            bundle.putString("imageUrl", imageUrl);
        }
        shareToQQ(activity, bundle);
    }
}
