/*
 * Shows a poster image inside a popup and lets the user share it through two ShareTools channels
 * or save it to the album. A poster arrives either as a URL, which LoadImageTask downloads, or as
 * base64 text, which LoadImageBase64Task decodes and recompresses. Both tasks cache their result
 * in bitmapMap under the currUrl value that was set just before the task was created. currUrl
 * names the poster the user last asked for, and handlerBitmap reads bitmapMap with it, so a share
 * or save only goes ahead once that poster's bitmap has arrived. The hosting code supplies the
 * PopupWindow to dismiss and the page and activity names used for click tracking.
 */
package com.melledex.zytx.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.Base64Util;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.HashUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.share.ShareTools;
import com.melledex.zytx.viewshot.GlobalScreenShot;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PosterShareView extends FrameLayout implements View.OnClickListener{
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView sharePicDownload;
    private ImageView posterView;
    private FrameLayout posterLayout;
    /**
     * Decoded posters, keyed by host-transformed URL or by the MD5 of the base64 text. Nothing in
     * this class removes entries, so every distinct poster loaded here stays referenced for as
     * long as the view lives.
     */
    private Map<String, Bitmap> bitmapMap;
    private CmbiLoaddingView progressbarLoadView;
    private TextView shareWeixinSession, shareWeixinTimeline;
    /**
     * Key of the poster last requested. Tasks compare against it when they finish, and
     * handlerBitmap looks bitmaps up with it. It stays null until the first load, so share and
     * save taps before then do nothing.
     */
    private String currUrl;

    private PopupWindow popupWindow;

    /**
     * Base64 source of the current poster. loadImage clears it so that saving a URL poster never
     * decodes an older base64 string.
     */
    private String mCurrBase64 = null;

    /**
     * Both names come from the host through the setters. Click tracking in handlerBitmap only runs
     * while mPageName is non-empty.
     */
    private String mPageName;
    private String mActivityName;

    public PosterShareView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PosterShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PosterShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent and routes every clickable child to
     * onClick. The poster image and its frame are listeners too, so tapping the poster dismisses
     * the popup.
     */
    private void initView(Context context) {
        bitmapMap = new HashMap<>();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.poster_share_layout, this);

        shareWeixinSession = view.findViewById(R.id.share_weixin_session);
        shareWeixinTimeline = view.findViewById(R.id.share_weixin_timeline);
        sharePicDownload = view.findViewById(R.id.share_pic_download);
        posterView = view.findViewById(R.id.poster_view);
        posterLayout = view.findViewById(R.id.poster_view_layout);
        progressbarLoadView = view.findViewById(R.id.progressbar_load);
        shareWeixinSession.setOnClickListener(this);
        shareWeixinTimeline.setOnClickListener(this);
        sharePicDownload.setOnClickListener(this);
        posterView.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
    }

    /**
     * Reuses the cached bitmap unless it is missing or recycled. Otherwise it downloads on a
     * background task. The bitmap is cached under the host-transformed URL, not the URL passed
     * here.
     */
    public void loadImage(String imageUrl) {
        // Clearing the base64 source makes a later save write this URL's bitmap instead of a
        // previous base64 poster.
        mCurrBase64 = null;
        if (bitmapMap.get(imageUrl) == null || bitmapMap.get(imageUrl).isRecycled()) {
            // currUrl must be assigned before the task is constructed, because the task copies it
            // into its key field at construction.
            currUrl = HostTransformManager.appHostTransform(imageUrl);
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.execute(currUrl);
        } else {
            posterView.setImageBitmap(bitmapMap.get(imageUrl));
            // Here currUrl is the raw URL, which matches a cache key only because the lookup above
            // just succeeded with it.
            this.currUrl = imageUrl;
        }
    }

    public void loadImageBase64(String imageBase64) {
        if (imageBase64 == null ) {
            return;
        }

        // Null and strings shorter than ten characters are ignored, leaving the shown poster and
        // currUrl unchanged.
        if (imageBase64.length() < 10) {
            return;
        }

        // The timestamp is a fallback key used only if hashing throws. It differs on each call, so
        // it can never hit the cache.
        String keyUrl = System.currentTimeMillis() + "";
        try {
            keyUrl = HashUtil.MD5.md5(imageBase64);
        } catch (Exception ex) {
        }
        // Set before the task starts, which keeps this key for its result. mCurrBase64 is what
        // saving decodes, not the compressed bitmap.
        mCurrBase64 = imageBase64;
        currUrl = keyUrl;

        // The same base64 text hashes to the same key, so repeating it reuses the compressed
        // bitmap without decoding again.
        if (bitmapMap.get(keyUrl) == null || bitmapMap.get(keyUrl).isRecycled()) {
            LoadImageBase64Task loadImageTask = new LoadImageBase64Task();
            loadImageTask.execute(imageBase64);
        } else {
            posterView.setImageBitmap(bitmapMap.get(keyUrl));
        }
    }

    /**
     * Downloads one image with an HTTP GET using 15-second connect and read timeouts, then decodes
     * it. Any exception yields a null bitmap, which is not cached.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Field initializers run when the task is constructed on the caller's thread. key
         * therefore holds the currUrl set just before execute, not whatever currUrl holds when the
         * task finishes.
         */
        private final String key = currUrl;

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                // This is the host-transformed URL that loadImage passes to execute.
                final String appHostImage = params[0];

                connection = (HttpURLConnection) new URL(appHostImage).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("GET");
                is = connection.getInputStream();
                if (is != null) {
                    // decodeStream returns null for data it cannot decode, and that null flows out
                    // as a failed load.
                    bitmap = BitmapFactory.decodeStream(is);
                }

                // Errors while closing are only logged; they do not discard a bitmap that has
                // already been decoded.
                try {
                    if (is != null)
                        is.close();
                    connection.disconnect();
                } catch (Exception ex) {
                    LogTool.error("PosterShareView", ex.getMessage());
                }

            } catch (Exception ex) {
                LogTool.error("PosterShareView", ex.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarLoadView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Once the hosting Activity is finishing, all UI work is skipped, including hiding the
            // spinner. The cast requires context to be an Activity.
            if (context == null || ((Activity)context).isFinishing() || posterView == null)
                return;
            if (bitmap != null) {
                bitmapMap.put(key, bitmap);
                // A poster asked for later keeps the view; this one is only cached.
                if (key.equals(currUrl))
                    posterView.setImageBitmap(bitmap);
            }
            // Both task types share one progress view, so any task that finishes hides the
            // spinner, even when a newer load is still running.
            progressbarLoadView.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes base64 text into a bitmap, re-encodes it as JPEG with decreasing quality until it
     * fits 128 KB where possible, and returns a bitmap decoded from that JPEG.
     */
    private class LoadImageBase64Task extends AsyncTask<String, Void, Bitmap> {

        /**
         * Captured at construction, just as in LoadImageTask, so this is the MD5 key that
         * loadImageBase64 set.
         */
        private final String key = currUrl;

        @Override
        protected Bitmap doInBackground(String... params) {
            //处理base64 - 开始
            Bitmap bitmap = null;
            try {
                bitmap = Base64Util.stringtoBitmap(params[0]);
            } catch (Exception ex) {
                LogTool.error("PosterShareView", ex.getMessage());
                // A decode failure ends the task with null, so nothing is cached and only the
                // spinner is hidden.
                return null;
            }

            //压缩bitmap
            try {
                // Exceptions anywhere in this block are swallowed, and the task returns whichever
                // bitmap was current when the failing step ran.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);//第一个参数：压缩的格式，第二个参数：压缩的质量，第三个参数：接收压缩数据的流对象
                // After the first pass at quality 90, while the output is over 128 KB the loop
                // retries at 80, 60, 40, 20 and then 10, because 20 - 20 = 0 is bumped to 10.
                // After the pass at 10, the check beginQuality < 20 breaks the loop, so there are
                // at most five retries.
                int beginQuality = 80;
                while(bos.toByteArray().length > 128 * 1024){
                    bos.reset();//重置内存流
                    bitmap.compress(Bitmap.CompressFormat.JPEG, beginQuality, bos);
                    if (beginQuality < 20)
                        break;
                    beginQuality-=20;
                    if(beginQuality == 0){
                        beginQuality = 10;
                    }
                }

                byte[] image = bos.toByteArray();
                LogTool.error("PosterShareView", "newImageByte.length1 = " + image.length);
                // If even quality 10 leaves more than 207 KB, two last attempts follow at quality
                // 2 and then 0. The final bytes are used whatever their size.
                if (image.length > 207 * 1024) {
                    bos.reset();//重置内存流
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 2, bos);
                    image = bos.toByteArray();
                }
                if (image.length > 207 * 1024) {
                    bos.reset();//重置内存流
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bos);
                    image = bos.toByteArray();
                }
                LogTool.error("PosterShareView", "newImageByte.length2 = " + image.length);

                // Decoding the chosen JPEG means the cached and shown bitmap carries the
                // compression loss. The source is recycled because only the new bitmap is kept.
                Bitmap bitmapNew = BitmapFactory.decodeByteArray(image, 0, image.length);
                bitmap.recycle();
                bitmap = bitmapNew;

                try {
                    bos.close();
                } catch (Exception ex1) {}
            } catch (Exception ex) {}
            //处理base64 - 结束

            return bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarLoadView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (context == null || ((Activity)context).isFinishing() || posterView == null)
                return;
            if (bitmap != null) {
                bitmapMap.put(key, bitmap);
                // A poster asked for later keeps the view; this one is only cached.
                if (key.equals(currUrl))
                    posterView.setImageBitmap(bitmap);
            }
            progressbarLoadView.setVisibility(View.GONE);
        }
    }

    /**
     * The three buttons map to handlerBitmap codes 0, 1 and 2, and taps on the poster or its frame
     * only dismiss the popup. Every click, matched or not, is reported to SensorsData
     * auto-tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == shareWeixinSession) {
            handlerBitmap(0);
        } else if (v == shareWeixinTimeline) {
            handlerBitmap(1);
        } else if (v == sharePicDownload) {
            handlerBitmap(2);
        } else if (v == posterView || v == posterLayout) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Acts on the bitmap cached under currUrl. Codes 0 and 1 share it through ShareTools, 2 saves
     * it, and any other code does nothing and also skips tracking, because btnName stays empty. A
     * poster that is still loading gets a loading toast instead.
     */
    private void handlerBitmap(final int index) {
        if (currUrl == null)
            return;
        if (bitmapMap.get(currUrl) == null) {
            ToastUtil.getInstance().makeText(R.string.text_image_loadding);
            return;
        }

        String btnName = "";
        if (index == 0) {
            btnName = "微信好友";
            // The bitmap is set in the static GlobalScreenShot.mScreenShotBmp before sharePicture
            // runs. This is the only place this code provides the bitmap, because the call itself
            // receives null as its last argument.
            GlobalScreenShot.mScreenShotBmp = bitmapMap.get(currUrl);
            //分享图片
            ShareTools.getInstance().sharePicture((Activity) context, ShareTools.Channel.WEIXIN, null);
        } else if (index == 1) {
            btnName = "朋友圈";
            GlobalScreenShot.mScreenShotBmp = bitmapMap.get(currUrl);
            //分享图片
            ShareTools.getInstance().sharePicture((Activity) context, ShareTools.Channel.WEIXINTL, null);
        } else if (index == 2) {
            btnName = "保存图片";
            ArrayList<String> mPermissionList = new ArrayList<>();
            // optionalCount counts the missing video and audio permissions so that the check below
            // can ignore them. For example, if images, video and audio are all missing, the list
            // has 3 entries and optionalCount is 2, so 3 > 2 triggers a request.
            int optionalCount = 0;
            // From API 33 (TIRAMISU) the media read permissions replace the external storage pair.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_MEDIA_IMAGES);//读取相册图片权限
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_MEDIA_VIDEO);//读取相册视频权限
                    optionalCount++;
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_MEDIA_AUDIO);//读取相册音频权限
                    optionalCount++;
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // If an image or storage permission is missing, it requests them with code 111 and
            // returns without saving; video and audio never hold back the save. The user has to
            // tap save again after granting.
            if (mPermissionList.size() > optionalCount) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions((Activity) context,
                        mPermissionList.toArray(new String[mPermissionList.size()]),
                        111);
                return;
            }

            // Runs off the main thread. A base64 poster is saved from mCurrBase64, so the album
            // gets the uncompressed original; a poster loaded by URL is saved as downloaded.
            final String currBase64 = mCurrBase64;
            // Both values are read here on the main thread, so the worker saves the poster that
            // was current at tap time even if a new load changes the fields meanwhile.
            final Bitmap currBitmap = bitmapMap.get(currUrl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.addBitmapToAlbumAndGetPath(context, currBase64 != null ? Base64Util.stringtoBitmap(currBase64) : currBitmap);
                    // post hands the toast and the dismissal back to this view's UI thread once
                    // the album write has returned on the worker thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.getInstance().makeText(R.string.text_save_success);
                            // Clearing the page name stops further click tracking from this view
                            // until setPageName is called again.
                            mPageName = null;
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
            }).start();

        }

        // Tracking runs as soon as the action starts, before any save finishes. So the save tap
        // itself is still tracked, because mPageName is cleared only later on the UI thread.
        if (StringUtil.isNotNullOrEmpty(mPageName) && StringUtil.isNotNullOrEmpty(btnName)) {
            Map<String, String> properties = new HashMap<>();
            properties.put("page_name", mPageName);
            properties.put("activity_name", mActivityName != null ? mActivityName : "");
            properties.put("Button_name", btnName);
            SensorsDataSendUtils.sendCustomClickData("WebClick_POT_share", properties);
        }
    }

    public void setActivityName(String activityName) {
        this.mActivityName = activityName;
    }

    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    /**
     * The popup this view sits in. Poster taps and finished saves dismiss it; while it is unset,
     * those steps are skipped.
     */
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
