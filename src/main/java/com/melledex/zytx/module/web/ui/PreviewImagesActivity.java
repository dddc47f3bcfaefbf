/*
 * Shows a full-screen, swipeable pager of images, taking the list from the SavePicUAdress
 * singleton and the start page from the "currentIndex" intent extra. onCreate sets up insets and
 * the status bar, then calls setupData before setupView, because the adapter and the start page
 * need the list and index that setupData reads. The adapter calls previewImageClick from its
 * pages: a tap closes the preview with a fade, and the save icon starts savePic. savePic works on
 * a new thread and reads the position field that the page listener keeps current. It decodes an
 * inline base64 image, or downloads the URL through LoadImageUrlTask into picBitmapMap, then
 * writes to the album once storage permission is held.
 */
package com.melledex.zytx.module.web.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.BaseActivity;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.Base64Util;
import com.melledex.zytx.utils.FileUtil;
import com.melledex.zytx.utils.SavePicUAdress;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.PreviewImageViewPager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewImagesActivity extends BaseActivity {

    PreviewImageViewPager vp_preview_image;
    public String images;
    public List<String> imagesList;
    /**
     * Index of the page now shown: set from the intent in setupData, updated by onPageSelected,
     * and read by savePic on its worker thread to choose what to save.
     */
    public int position;  // 当前页码、
    /**
     * Bitmaps downloaded by LoadImageUrlTask, keyed by the host-transformed URL, so savePic must
     * apply the same transform when it looks one up.
     */
    private Map<String, Bitmap> picBitmapMap;
    /**
     * Last host-transformed URL given to LoadImageUrlTask, which also uses it as the cache key.
     */
    private String currUrl;

    /**
     * Save wins over back: with both flags true only savePic runs, and with both false nothing
     * happens.
     */
    public void previewImageClick(boolean isSave, boolean isBack) {
        if (isSave) {
            savePic();
            return;
        } else if (isBack) {
            finish();
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
    }

    /**
     * The whole save runs off the main thread because the URL branch downloads synchronously. Both
     * branches end with the same permission check, then write to the album and report the outcome
     * with a toast.
     */
    private void savePic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For a data-URI entry such as "data:image/png;base64,...", only the text after
                // the first comma is decoded; with no comma, indexOf gives -1 and substring(0)
                // decodes the whole string.
                if (Base64Util.isBase64Img(imagesList.get(position))) {
                    String imgStr = imagesList.get(position);
                    int subIndex = imagesList.get(position).indexOf(",");
                    byte[] imageByte = Base64.decode(imgStr.substring(subIndex + 1), Base64.NO_WRAP);
                    /* 生成Bitmap */
                    Bitmap imgBit = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                    // Any exception while shrinking is caught here and leaves imgBit as the
                    // decoded original, which is then saved unchanged.
                    try {
                        /*  缩小图片  */
                        ByteArrayOutputStream newBaos = new ByteArrayOutputStream();
                        imgBit.compress(Bitmap.CompressFormat.JPEG, 90, newBaos);
                        int qulity = 80;
                        // Re-encodes at falling JPEG quality until the data fits in 128 KB.
                        // Traced: 90 first, then 80, 60, 40 and 20; after 20 the quality becomes
                        // 0, which is raised to 10, and the pass at 10 ends the loop because 10 <
                        // 20. That makes at most six encodings.
                        while (newBaos.toByteArray().length > 128 * 1024) {
                            newBaos.reset();//重置baos即清空baos
                            imgBit.compress(Bitmap.CompressFormat.JPEG, qulity, newBaos); //这里压缩options%，把压缩后的数据存放到baos中 
                            if (qulity < 20) {
                                break;
                            }
                            qulity -= 20;
                            if (qulity == 0) {
                                qulity = 10;
                            }
                        }
                        byte[] newImageByte = newBaos.toByteArray();
                        LogTool.error("PosterShareView", "newImageByte.length1 = " + newImageByte.length);
                        // If the result is still over 207 KB, last passes at quality 2 and then 0
                        // follow; a result between 128 KB and 207 KB is kept as the loop left it.
                        if (newImageByte.length > 207 * 1024) {
                            newBaos.reset();
                            imgBit.compress(Bitmap.CompressFormat.JPEG, 2, newBaos);
                            newImageByte = newBaos.toByteArray();
                        }
                        if (newImageByte.length > 207 * 1024) {
                            newBaos.reset();
                            imgBit.compress(Bitmap.CompressFormat.JPEG, 0, newBaos);
                            newImageByte = newBaos.toByteArray();
                        }
                        LogTool.error("PosterShareView", "newImageByte.length2 = " + newImageByte.length);
                        /* 生成Bitmap */
                        Bitmap newBit = BitmapFactory.decodeByteArray(newImageByte, 0, newImageByte.length);
                        // The original is recycled only after the smaller JPEG has been decoded
                        // into newBit, so the saved bitmap is the re-encoded one.
                        imgBit.recycle();
                        try {
                            newBaos.close();
                        } catch (Exception ex) {

                        }
                        imgBit = newBit;
                    } catch (Exception ex) {

                    }
                    // Collects the permissions still missing. From Android 13, video and audio
                    // count toward optionalCount. Before that, optionalCount stays 0, so either
                    // storage permission missing triggers the request.
                    List<String> listPermission = new ArrayList<>();
                    int optionalCount = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                            listPermission.add(Manifest.permission.READ_MEDIA_IMAGES);
                        }
                        if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                            listPermission.add(Manifest.permission.READ_MEDIA_VIDEO);
                            optionalCount++;
                        }
                        if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            listPermission.add(Manifest.permission.READ_MEDIA_AUDIO);
                            optionalCount++;
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                        if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    }
                    // If an image or storage permission is missing, this call only issues the
                    // request (code 111) and saves nothing; video and audio never hold it back.
                    if (listPermission.size() > optionalCount) {
                        // Requests every missing permission, including the optional ones, under
                        // code 111; this method does not retry the save afterwards.
                        ActivityCompat.requestPermissions(PreviewImagesActivity.this, listPermission.toArray(new String[listPermission.size()]), 111);
                    } else {
                        try {
                            // An exception from the album write turns into the failure toast
                            // instead of ending the thread.
                            FileUtil.addBitmapToAlbumAndGetPath(getApplicationContext(), imgBit);
                            ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_success, AppContext.appContext.getString(R.string.text_save_im_pic_success));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_fail, AppContext.appContext.getString(R.string.text_save_im_pic_fail));
                        }
                    }
                } else {
                    // Downloads on this worker thread before anything else. For an empty entry the
                    // download fails and is only logged, and the check below then skips saving
                    // without a toast.
                    LoadImageUrlTask(imagesList.get(position));
                    if (!TextUtils.isEmpty(imagesList.get(position))) {
                        List<String> listPermission = new ArrayList<>();
                        int optionalCount = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                listPermission.add(Manifest.permission.READ_MEDIA_IMAGES);
                            }
                            if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                                listPermission.add(Manifest.permission.READ_MEDIA_VIDEO);
                                optionalCount++;
                            }
                            if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                                listPermission.add(Manifest.permission.READ_MEDIA_AUDIO);
                                optionalCount++;
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                            if (ContextCompat.checkSelfPermission(AppContext.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                        // Same rule as the base64 branch. For example, on Android 13 with images
                        // granted but video and audio denied, the list holds 2 entries against
                        // optionalCount 2, so saving goes ahead.
                        if (listPermission.size() > optionalCount) {
                            ActivityCompat.requestPermissions(PreviewImagesActivity.this, listPermission.toArray(new String[listPermission.size()]), 111);
                        } else {
                            try {
                                // Uses the same transform that LoadImageUrlTask used for the key,
                                // so a successful download is found here.
                                Bitmap imgurl_bitmap = picBitmapMap.get(HostTransformManager.appHostTransform(imagesList.get(position)));
                                // A failed download cached nothing, and the album call would
                                // return quietly with nothing saved, so this counts as a failure.
                                if (imgurl_bitmap == null) {
                                    throw new IllegalStateException("image not downloaded");
                                }
                                FileUtil.addBitmapToAlbumAndGetPath(getApplicationContext(), imgurl_bitmap);
                                ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_success, AppContext.appContext.getString(R.string.text_save_im_pic_success));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ToastUtil.getInstance().makeIconText(R.drawable.icon_im_save_fail, AppContext.appContext.getString(R.string.text_save_im_pic_fail));
                            }
                        }

                    }
                }
            }
        }).start();
    }

    /**
     * Fetches one image synchronously with a GET and a 15-second connect and read timeout, so it
     * must run off the main thread, as it does in savePic. Any failure is only logged and leaves
     * bm null, so nothing is cached.
     */
    public void LoadImageUrlTask(String urlImage) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        Bitmap bm = null;
        try {
            currUrl = HostTransformManager.appHostTransform(urlImage);
            URL aURL = new URL(currUrl);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(3000 * 5);
            conn.setReadTimeout(3000 * 5);
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
            //通过BitmapFactory的,decodeStream方法读取图片
            if (inputStream != null) {
                // decodeStream returns null for bytes it cannot decode, which also leaves the
                // cache untouched.
                bm = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            LogTool.error(PreviewImagesActivity.class.getSimpleName(), e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    LogTool.error(PreviewImagesActivity.class.getSimpleName(), e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        // 缓存MAP
        if (bm != null) {
            picBitmapMap.put(currUrl, bm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //淡入淡出，透明度渐变
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        setContentView(R.layout.activity_preview_images);
        final int version = Build.VERSION.SDK_INT;
        Window window = this.getWindow();
        final View decorView = window.getDecorView();

        //用户端界面right、bottom可能会被导航栏覆盖时
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Keeps the default handling, then zeroes only the top inset: content may lie
                // under the transparent status bar while staying clear of the navigation bar on
                // the left, right and bottom.
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });
        // Requests a fresh inset pass so the listener above takes effect at once.
        ViewCompat.requestApplyInsets(decorView);
        //设置window的status bar部分的颜色
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));

        vp_preview_image = (PreviewImageViewPager) findViewById(R.id.vp_preview_image);
        // The cache must exist before any save. setupData has to precede setupView because the
        // adapter and setCurrentItem read imagesList and position.
        picBitmapMap = new HashMap<>();
        setupData();
        setupView();
        // From Android P the window may draw into the display cutout along the short edges, so
        // images can reach the notch area.
        if (version >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied each time the window regains focus, for example after a dialog
        // or on return from another app, because the bars may be showing again.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        // This is plain immersive mode, not sticky: an edge swipe reveals the bars and clears
        // these flags until focus returns. The LAYOUT flags size the layout as if the bars were
        // hidden, so it does not jump when they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    public void setupData() {
        imagesList = SavePicUAdress.getInstance().getMusicInfoList();
        Intent intent = getIntent();
        // Defaults to the first page when the caller passes no index.
        position = intent.getIntExtra("currentIndex", 0);
    }

    public void setupView() {
        PreviewImagesAdapter adapter = new PreviewImagesAdapter(this, imagesList);
        vp_preview_image.setAdapter(adapter);
        // The start page is set before the listener is added, so onPageSelected does not fire for
        // it; position already holds that index from setupData.
        vp_preview_image.setCurrentItem(position);
        vp_preview_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Keeps the shared position in step with swipes, so the save icon acts on the page
                // shown.
                position = pos;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
