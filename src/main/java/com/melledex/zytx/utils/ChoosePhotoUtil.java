/*
 * Lets an activity get the path of a local image, either picked through a content picker or taken
 * with the camera, and hands that path to a listener. The open methods and the popup's buttons
 * launch intents on the held activity with startActivityForResult. Before a camera launch,
 * getTakePhotoIntent stores the camera's output Uri in mCurrentPhotoUri. The host must pass its
 * result to onActivityResult, which takes that stored Uri and resolves a file path on a background
 * thread. It compresses large images into the cache directory and reports the path, or null. The
 * activity and listener are held weakly, so a collected listener simply receives nothing.
 */
package com.melledex.zytx.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import compress.ImageCompressor;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * 获取本地图库照片，或拍照，然后得到图片的路径字符串
 *
 */
public class ChoosePhotoUtil {
    private final String TAG = "ChoosePhotoUtil";

    /**
     * Held weakly so this helper does not keep a closed activity alive; launches are guarded by
     * activityIsFinishing or a null check on get() first.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Application context, used for resources, file locations and compression so the background
     * thread does not need the activity itself.
     */
    private Context mContext;
    /**
     * Held weakly like the activity; each report checks get() for null and skips the call if the
     * listener was collected.
     */
    private WeakReference<IChoosePhotoResultListener> mPhotoResultListener;

    /**
     * Set by showChoosePhotoPopupWindow and cleared by closeChoosePhotoPopupWindow, so closing
     * again after a dismissal does nothing.
     */
    private PopupWindow mChoosePhotoPopupWindow;
    //拍照时保存相片的位置
    private Uri mCurrentPhotoUri;
    //是否是安卓Q及以上版本
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    
    /**
     * The activity must be non-null, since its application context is read right away and a null
     * here throws at construction.
     */
    public ChoosePhotoUtil(Activity context, IChoosePhotoResultListener _photoResultListener) {
        mActivity = new WeakReference<>(context);
        mContext = context.getApplicationContext();
        mPhotoResultListener = new WeakReference<>(_photoResultListener);
    }

    /**
     * Counts a missing context, an unset or collected activity reference, or an activity that is
     * finishing as finishing; callers then skip launching intents or reporting results.
     */
    private boolean activityIsFinishing() {
        if (mContext == null || mActivity == null || mActivity.get() == null || mActivity.get().isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * The field is nulled after dismissing, so a second call from another button or path finds
     * nothing to dismiss.
     */
    private void closeChoosePhotoPopupWindow() {
        if (mChoosePhotoPopupWindow != null) {
            mChoosePhotoPopupWindow.dismiss();
            mChoosePhotoPopupWindow = null;
        }
    }

    /**
     * 构建选择图片的Intent
     * @return Intent
     */
    private Intent getPickPhotoIntent(){
        final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        return pickIntent;
    }

    /**
     * Clears any earlier output Uri, then creates a place for the camera to write into and returns
     * a capture intent carrying it as EXTRA_OUTPUT. It returns null when no camera app resolves,
     * no Uri could be made, or an exception was thrown. On Q and later the place is a new
     * MediaStore image row: external when storage is mounted, else internal. Below Q it is a file
     * from FileUtil. The stored Uri is what onActivityResult uses when the result carries no data
     * Uri.
     */
    private Intent getTakePhotoIntent(){
        mCurrentPhotoUri = null;
        // The read and write grant flags let the camera app write into the content Uri passed as
        // EXTRA_OUTPUT.
        Intent takeIntent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // resolveActivity gives null when no app handles image capture, which leaves the Uri
            // null and makes this method return null.
            if (takeIntent.resolveActivity(mActivity.get().getPackageManager()) != null) {
                if (isAndroidQ) {
                    // 创建图片的地址uri
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        //SD卡已装入，使用外部存储
                        mCurrentPhotoUri = mActivity.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    } else {
                        //SD卡不可用，使用内部存储
                        mCurrentPhotoUri = mActivity.get().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
                    }
                }else {
                    // 创建图片文件
                    File photoFile = FileUtil.createDefaultImageFile(mContext);
                    if (photoFile != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mCurrentPhotoUri = FileProvider.getUriForFile(mContext, "com.melledex.zytx.fileprovider", photoFile);
                        } else {
                            mCurrentPhotoUri = Uri.fromFile(photoFile);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an output Uri the intent is dropped, so no caller launches a capture that has
        // nowhere to save.
        if(mCurrentPhotoUri != null){
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
        }else{
            takeIntent = null;
        }
        return takeIntent;
    }

    /**
     * resultCode is never read: the outcome depends only on data and on the Uri stored by the last
     * getTakePhotoIntent call. The stored Uri is consumed here, so calling this twice for one
     * capture leaves the second call with only data to go on.
     */
    public void onActivityResult(final Intent data, int resultCode){
        // The saved URI is taken and cleared on the calling thread, so a capture started later
        // keeps its own URI.
        final Uri outputUri = mCurrentPhotoUri;
        mCurrentPhotoUri = null;
        // Path lookup and compression run on a new thread, so the listener is called off the main
        // thread and must switch threads itself before touching views.
        new Thread("CompressedPhoto") {
            @Override
            public void run() {
                String filePath = null;
                File file = null;
                Uri photoUri = outputUri;
                try {
                    // A data Uri, as the picker returns, takes precedence over the stored camera
                    // output Uri; this also covers a chooser where the camera entry was offered
                    // but the picker was used.
                    if (data != null && data.getData() != null) {
                        photoUri = data.getData();
                    }

                    if(photoUri != null){
                        //兼容FileProvider
                        filePath = Base64.ContentUriUtil.getPath(mContext, photoUri);
                        // Cuts everything up to and including the first "file:" from the path,
                        // e.g. "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg".
                        if(filePath != null && filePath.contains("file:")){
                            filePath = filePath.substring(filePath.indexOf("file:") + "file:".length());
                        }

                        if(StringUtil.isNotNullOrEmpty(filePath)) {
                            file = new File(filePath);
                        }

                        // 压缩
                        if (file != null) {
                            filePath = file.getAbsolutePath();

                            // With inJustDecodeBounds set, decodeFile only fills outWidth and
                            // outHeight without allocating pixels; a file that cannot be decoded
                            // leaves them at -1, so only its byte length can trigger compression.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, options);
                            //返回图片的原始宽高
                            int outWidth = options.outWidth;
                            int outHeight = options.outHeight;
                            LogTool.error(TAG, "原图片字节数：" + file.length() + ", outWidth = " + outWidth + ", outHeight = " + outHeight);
                            // Compresses only when a side is over 4000 pixels or the file is over
                            // 4196869 bytes. For example, 3000x4500 is compressed, while 3000x3000
                            // at 2,000,000 bytes is returned as is.
                            if(outWidth > 4000 || outHeight > 4000 || file.length() > 4196869){
                                    File cacheDir = FileUtil.getDefaultFilesCacheDir(mContext);
                                    // A null cache directory throws here. The catch below keeps
                                    // the original path, because file is already set and filePath
                                    // already holds its absolute path.
                                    Objects.requireNonNull(cacheDir);
                                    File directory = cacheDir;
                                    String directoryPath = cacheDir.getAbsolutePath();
                                    List<File> results = ImageCompressor.with(mContext)
                                            .setTargetDir(directoryPath)
                                            .load(file)
                                            .get();
                                    // Only the first result is used; an empty list or a null first
                                    // entry leaves filePath pointing at the original file.
                                    if(results != null && results.size() > 0){
                                        File compressFile = results.get(0);
                                        if(compressFile != null){
                                            LogTool.error(TAG, "压缩后-图片字节数：" + compressFile.length());

                                            filePath = compressFile.getAbsolutePath();
                                        }
                                    }
                            }
                        } else {
                            // The Uri yielded no usable path, so null is reported.
                            filePath = null;
                        }
                        LogTool.debug(TAG, "currentPhotoFilePath = " + filePath);
                    }
                } catch (OutOfMemoryError | Exception e) {
                    // 取得图片文件之前出错则不返回路径
                    if (file == null) {
                        // An error before a file was found reports null; an error later, for
                        // example during compression, keeps the path already stored in filePath.
                        filePath = null;
                    }
                    LogTool.error(TAG, "出错了：" + e);
                }

                // The listener is skipped if the activity is finishing.
                if (activityIsFinishing() == false && mPhotoResultListener != null && mPhotoResultListener.get() != null) {
                    mPhotoResultListener.get().choosePhotoResult(filePath);
                }
            }
        }.start();
    }

    /**
     * 打开选择照片窗口
     * @param requestCode
     */
    public void openChoosePhoto(int requestCode) {
        // Builds a system chooser whose main target is the picker, with the camera intent as an
        // extra initial entry when one could be built. The capture Uri is stored now even if the
        // user then picks from the gallery; the picker's data Uri wins in onActivityResult.
        Intent takePhotoIntent = getTakePhotoIntent();
        // With no camera intent the array is empty, so the chooser lists picker apps only.
        Intent takeIntentArray[] = takePhotoIntent != null ? new Intent[]{takePhotoIntent} : new Intent[]{};

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        //先将选择图片的Intent放进去
        chooserIntent.putExtra(Intent.EXTRA_INTENT, getPickPhotoIntent());
        chooserIntent.putExtra(Intent.EXTRA_TITLE, mContext.getResources().getString(R.string.text_chose_pic));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, takeIntentArray);
        // The camera's output Uri is already stored at this point even when nothing gets launched.
        if (activityIsFinishing() == false) {
            //让弹出框与mActivity中的onActivityResult()互通
            mActivity.get().startActivityForResult(chooserIntent, requestCode);
        }
    }

    /**
     * 只开相册
     * @param requestCode
     */
    public void openPickPhoto(int requestCode) {
        // mCurrentPhotoUri is not touched here; onActivityResult relies on the picker's data Uri.
        if (activityIsFinishing() == false) {
            //让弹出框与mActivity中的onActivityResult()互通
            mActivity.get().startActivityForResult(getPickPhotoIntent(), requestCode);
        }
    }

    /**
     * 只开照相机
     * @param requestCode
     */
    public void openTakePhoto(int requestCode) {
        // If no capture intent can be built nothing is launched, so no result arrives and the
        // listener is not called.
        if (activityIsFinishing() == false) {
            //让弹出框与mActivity中的onActivityResult()互通
            Intent takePhotoIntent = getTakePhotoIntent();
            if (takePhotoIntent != null) {
                mActivity.get().startActivityForResult(takePhotoIntent, requestCode);
            }
        }
    }

    //创建PopupWindow -> 加载布局资源文件 -> 点击后创建对应的Intent -> 执行 startActivityForResult
    public void showChoosePhotoPopupWindow(View parent, final int activityRequestCode) {
        if(activityIsFinishing()){
            return;
        }

        // Inflated with a null root; the popup window supplies the parent when it is shown.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_select_photo, null);
        mChoosePhotoPopupWindow = UITools.createPopWindowForColorDrawable(mActivity.get(), parent, contentView, Gravity.BOTTOM);

        TextView takePhotoBtn = (TextView) contentView.findViewById(R.id.btn_take_photo);
        TextView pickPhotoBtn = (TextView) contentView.findViewById(R.id.btn_pick_photo);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.btn_cancel);
        // A one-element array lets the anonymous listeners share a mutable flag. It starts true,
        // and the take and pick buttons clear it. Only cancel, or any other dismissal, then
        // reports null through onDismiss.
        final boolean[] isNeedHandleFilePathCallback = {true};
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Must be cleared before closeChoosePhotoPopupWindow, since dismissing fires the
                // dismiss listener, which would otherwise report null while the camera is being
                // opened.
                isNeedHandleFilePathCallback[0] = false;
                closeChoosePhotoPopupWindow();
                if (mActivity != null && mActivity.get() != null) {
                    Intent takePhotoIntent = getTakePhotoIntent();
                    if (takePhotoIntent != null) {
                        mActivity.get().startActivityForResult(takePhotoIntent, activityRequestCode);//让弹出框与mActivity中的onActivityResult()互通
                    }
                }
                // Records the click with the SensorsData analytics SDK; it runs after the launch
                // attempt, whatever its result.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        pickPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                isNeedHandleFilePathCallback[0] = false;
                closeChoosePhotoPopupWindow();
                if (mActivity != null && mActivity.get() != null) {
                    // No output Uri is prepared for this button, so the result is read from the
                    // picker's data Uri.
                    mActivity.get().startActivityForResult(getPickPhotoIntent(), activityRequestCode);//让弹出框与mActivity中的onActivityResult()互通
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The flag stays true here, so the dismissal this causes reports null to the
                // listener.
                closeChoosePhotoPopupWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Runs on every dismissal, including the ones triggered by the buttons, which is why the
        // shared flag decides whether to report.
        mChoosePhotoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //选择取消，点击其他位置pop消失，就执行mPhotoResultListener.choosePhotoResult(null)
                if(isNeedHandleFilePathCallback[0]){
                    if (mPhotoResultListener != null && mPhotoResultListener.get() != null) {
                        mPhotoResultListener.get().choosePhotoResult(null);
                    }
                }
            }
        });
    }


    /**
     * choosePhotoResult gets an absolute file path, or null when nothing usable was chosen or the
     * popup was cancelled. Results from onActivityResult arrive on a background thread.
     */
    public interface IChoosePhotoResultListener{
        void choosePhotoResult(String choosePhotoResult);
    }
}
