/*
 * Runs the launch screen: it shows a cached startup advert image with a skip counter, then sends
 * the user to the main screen, a web page, the message centre or a two-page first-run guide.
 * onCreate restores the cached image and link from shared preferences, checkPermissionsAndNavigate
 * picks the path, and requestStartupImage refreshes that cache from the server. countdownHandler
 * carries both the per-second countdown ticks and the delayed guide inflation, so clearing it in
 * onDestroy, on skip or in openFromUrl cancels whatever is pending. Each navigation path in this
 * class starts another activity and then finishes this one.
 */
package com.melledex.zytx.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.startup.StartupImgResult;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.message.ui.MessageCenterActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.BuildConfig;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.log.LogTool;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.widget.pager.CircleIndicator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AppStartActivity extends Activity {
    /* 图片广播 */
    private SimpleDraweeView adPlayView;
    /* 倒计时及跳过 */
    private TextView jumpUpView;
    /**
     * Root layout of the screen; the guide pager and its last-page button and text link are added
     * to it at runtime, on top of the advert image.
     */
    private RelativeLayout containerLayout;
    /**
     * Seconds left on the skip label. Starting at 3, the handler shows 3, 2 and 1 one second
     * apart, then 0, and navigates about three seconds after startCountdown.
     */
    private int countdownSeconds = 3;
    /**
     * Created while the activity is built on the main thread, so its messages and posted runnables
     * run on the main thread and may touch views directly.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what value 1 is a countdown tick; other values do nothing here.
            if (msg.what == 1) {
                if (countdownSeconds > 0) {
                    jumpUpView.setText(String.format(getResources().getString(R.string.text_jump_up), countdownSeconds));
                    countdownSeconds--;
                    // Re-queues itself each second; the chain stops only when the count reaches
                    // zero or the queue is cleared.
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    jumpUpView.setText(String.format(getResources().getString(R.string.text_jump_up), 0));
                    // The countdown ran out without a skip tap, so the main screen opens with no
                    // extras.
                    goToMain(null);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appstart);

        containerLayout = (RelativeLayout) findViewById(R.id.rlayout_container);
        adPlayView = (SimpleDraweeView) findViewById(R.id.ad_play_view);
        jumpUpView = (TextView) findViewById(R.id.jump_up);

        // SDK 19兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads the skip label below the status bar, since from KitKat on the content is drawn
            // under a translucent or transparent status bar.
            int paddingLeft = (int) getResources().getDimension(R.dimen.gap_firstline_top);
            int paddingTop = (int) getResources().getDimension(R.dimen.size_jump_up_padding_top);
            jumpUpView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingLeft);

            //如果是5以上调用原生的系统方法，让布局全屏显示，并设置状态栏颜色为透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // On Lollipop and later the translucent flags are replaced by a fullscreen layout
                // with a transparent status bar colour, so the advert fills the area behind the
                // status bar.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        jumpUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending tick first so the handler cannot call goToMain a second time
                // after this click.
                countdownHandler.removeCallbacksAndMessages(null);
                goToMain(null);
            }
        });

        // requestStartupImage stores the image and link on an earlier launch, so the advert shows
        // at once without waiting for the network; on a first launch both are null and the
        // layout's own content stays.
        String startupImagePath = SharedPreferenceUtils.getString("startup_image", null, AppContext.appContext);
        if (!TextUtils.isEmpty(startupImagePath)) {
            adPlayView.setImageURI(Uri.parse(startupImagePath));
        }

        final String adLink = SharedPreferenceUtils.getString("startup_link", null, AppContext.appContext);
        // The advert is clickable only when a link was cached.
        if (!TextUtils.isEmpty(adLink)) {
            adPlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFromUrl(adLink,null);
                }
            });
        }

        // The destination is chosen before the request is sent; the server reply only updates the
        // cache and, if newer, the image on this screen.
        checkPermissionsAndNavigate();
        requestStartupImage();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and the delayed guide runnable, which share this handler,
        // so neither runs on a destroyed activity.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed so the launch screen cannot be dismissed this way; other keys keep
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测权限状况，第一次进入则引导首次进入界面，否则启动计时执行业务跳转
     */
    private void checkPermissionsAndNavigate() {
        // Collects only permissions not yet granted, so the system dialog asks for both, one or
        // none of them.
        ArrayList<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissions.size() > 0) {
            // Request code 1; the result is not awaited here, so the version check below runs at
            // once while the dialog is up.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1);
        }

        // The guide is skipped only when it was shown and the stored version code is not older
        // than the build. Example: stored 11 with build 12 shows the guide again after an upgrade;
        // a fresh install reads the defaults 0 and false and shows it.
        int savedVersionCode = SharedPreferenceUtils.getInt("setup_version", 0, this);
        int currentVersionCode = BuildConfig.VERSION_CODE;
        boolean isSetupShown = SharedPreferenceUtils.getBoolean("setup_shown", false, this);

        if (savedVersionCode >= currentVersionCode && isSetupShown) {
            // A launching intent may carry a target in the url extra plus an extra string that
            // openFromUrl appends to a web url; without a url the normal countdown runs.
            Intent data = getIntent();
            String url = data.getStringExtra("url");
            String applicationJson = data.getStringExtra("extra");
            if(StringUtil.isNullOrEmpty(url)){
                startCountdown();
            } else {
                openFromUrl(url,applicationJson);
            }
        } else {
            showSetupGuide(currentVersionCode);
        }
    }

    private void startCountdown() {
        // The first tick is sent without delay and shows 3.
        countdownHandler.sendEmptyMessage(1);
    }

    /**
     * A null bundle starts MainActivity with no extras; finishing afterwards keeps this screen off
     * the back stack.
     */
    private void goToMain(Bundle bundle) {
        if (bundle == null) UITools.intent(this, MainActivity.class);
        else UITools.intent(this, MainActivity.class, bundle);
        this.finish();
    }

    private void openFromUrl(String url,String applicationJson) {
        // Clears the countdown so a running tick cannot also open the main screen after this
        // navigation.
        countdownHandler.removeCallbacksAndMessages(null);
        // The value from UrlUtil.getPort selects the target, compared case-insensitively: page
        // opens the web wrapper, messagelist opens the message centre, anything else falls back to
        // the main screen.
        String host = UrlUtil.getPort(url);
        if ("page".equalsIgnoreCase(host)) {
            HashMap<String, String> map = UrlUtil.getParams(url);
            String urlValue = map.get("url");
            try {
                // The url parameter is decoded as UTF-8; on an encoding error the undecoded value
                // is kept and only logged.
                urlValue = URLDecoder.decode(urlValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogTool.debug("AppStart",e.getMessage());
            }
            Bundle bundle = new Bundle();
            // applicationJson is appended to the decoded url only when non-empty. The share value
            // is passed as found, so it is null when absent.
            bundle.putString("url",StringUtil.isNotNullOrEmpty(applicationJson)? urlValue+applicationJson: urlValue);
            bundle.putString("share", map.get("share"));
            // Each flag is true only for the exact string 1; 0, any other text or a missing
            // parameter all give false.
            if ("1".equals(map.get("collect")))
                bundle.putBoolean("collect", true);
            else bundle.putBoolean("collect", false);
            if ("1".equals(map.get("toolbar")))
                bundle.putBoolean("toolbar", true);
            else bundle.putBoolean("toolbar", false);
            if ("1".equals(map.get("pull")))
                bundle.putBoolean("pull", true);
            else bundle.putBoolean("pull", false);
            if ("1".equals(map.get("close_icon")))
                bundle.putBoolean("close_icon", true);
            else bundle.putBoolean("close_icon", false);
            UITools.intent(this, WebViewWrapperActivity.class,bundle);
            finish();
        } else if ("messagelist".equalsIgnoreCase(host)) {
            UITools.intent(this, MessageCenterActivity.class);
            finish();
        } else {
            goToMain(null);
        }
    }

    private void showSetupGuide(final int versionCode) {
        // Marks the guide as shown for this version before displaying it, so leaving during the
        // guide still skips it on the next launch.
        SharedPreferenceUtils.putInt("setup_version", versionCode, this);
        SharedPreferenceUtils.putBoolean("setup_shown", true, this);
        // Posting to the decor view waits until the window is laid out; the further 3000 ms delay
        // keeps the advert visible for about three seconds first, and using countdownHandler lets
        // onDestroy cancel it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                countdownHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View setupView = LayoutInflater.from(AppStartActivity.this).inflate(R.layout.view_setup, null);
                        ViewPager guidePager = (ViewPager) setupView.findViewById(R.id.pager_setup);
                        guidePager.setAdapter(new PagerAdapter() {
                            @Override
                            public int getCount() {
                                // Two guide pages, positions 0 and 1.
                                return 2;
                            }

                            @Override
                            public boolean isViewFromObject(View view, Object object) {
                                // Each page object is the ImageView itself, which instantiateItem
                                // returns and destroyItem removes.
                                return view == object;
                            }

                            @Override
                            public void destroyItem(ViewGroup container, int position, Object object) {
                                container.removeView((ImageView) object);
                            }

                            @Override
                            public Object instantiateItem(ViewGroup container, int position) {
                                ImageView setupItem = new ImageView(AppStartActivity.this);
                                if (position == 0)
                                    setupItem.setImageResource(R.drawable.setup_1);
                                else if (position == 1)
                                    setupItem.setImageResource(R.drawable.setup_2);
                                else if (position == 2)
                                    setupItem.setImageResource(R.drawable.setup_3);
                                container.addView(setupItem);
                                return setupItem;
                            }
                        });
                        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Reaching the last page adds a register button and a text link at
                                // the bottom of containerLayout; leaving it removes them again by
                                // their tags.
                                if (position == 1) {
                                    Button setupButton = new Button(AppStartActivity.this);
                                    setupButton.setTag("SetupButton");
                                    setupButton.setText(R.string.login_or_register);
                                    setupButton.setTextColor(getResources().getColor(R.color.color_white));
                                    setupButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                    setupButton.setBackgroundResource(R.drawable.shape_btn_setup);
                                    setupButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            // The button passes jumpToRegister true to
                                            // MainActivity; the text link below opens it without
                                            // extras.
                                            bundle.putBoolean("jumpToRegister",true);
                                            goToMain(bundle);
                                        }
                                    });
                                    int buttonLeftRightPadding = (int) getResources().getDimension(R.dimen.setup_button_leftright_padding);
                                    int buttonTopBottomPadding = (int) getResources().getDimension(R.dimen.setup_button_topbottom_padding);
                                    setupButton.setPadding(buttonLeftRightPadding, buttonTopBottomPadding, buttonLeftRightPadding, buttonTopBottomPadding);
                                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    int buttonMarginBottom = (int) getResources().getDimension(R.dimen.setup_button_margin_bottom);
                                    buttonLayoutParams.setMargins(0, 0, 0, buttonMarginBottom);
                                    containerLayout.addView(setupButton, buttonLayoutParams);
                                    TextView setupText = new TextView(AppStartActivity.this);
                                    setupText.setTag("SetupTextView");
                                    setupText.setText(R.string.text_looklook);
                                    setupText.setTextColor(getResources().getColor(R.color.color_1F8ADB));
                                    setupText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                    RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    int textMarginBottom = (int) getResources().getDimension(R.dimen.setup_text_margin_bottom);
                                    textLayoutParams.setMargins(0, 0, 0, textMarginBottom);
                                    containerLayout.addView(setupText, textLayoutParams);
                                    setupText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            goToMain(null);
                                        }
                                    });
                                } else {
                                    // Lookup by tag tolerates the views being absent, as when page
                                    // 0 is selected before page 1 was ever shown.
                                    View viewButton = containerLayout.findViewWithTag("SetupButton");
                                    if (viewButton != null)
                                        containerLayout.removeView(viewButton);
                                    View viewText = containerLayout.findViewWithTag("SetupTextView");
                                    if (viewText != null)
                                        containerLayout.removeView(viewText);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        CircleIndicator circleIndicator = (CircleIndicator) setupView.findViewById(R.id.indicator_paper);
                        circleIndicator.setViewPager(guidePager);
                        // The whole guide view is added as the last child, so it covers the advert
                        // and the skip label.
                        containerLayout.addView(setupView);
                    }
                }, 3000);
            }
        });
    }

    /**
     * 请求启动图
     */
    private void requestStartupImage() {
        // Sends the screen size in pixels and the version id of the cached image, 0 when none was
        // stored yet.
        final int screenWidth = DeviceManager.getScreenWidth(this);
        final int screenHeight = DeviceManager.getScreenHeight(this);
        final int versionId = SharedPreferenceUtils.getInt("startup_version_id", 0, this);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("os_type", 0);
        params.put("widthPx", screenWidth);
        params.put("heightPx", screenHeight);
        params.put("version_id", versionId);
        HttpResponseHandler startupImageHandler = new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(String result, JsonElement jsonObject) {

                // A null parse result is ignored, leaving the cache unchanged.
                final StartupImgResult startupImgResult = GsonUtil.parseElement(jsonObject, StartupImgResult.class);
                if (startupImgResult != null) {
                    // The current client calls this only for a 2xx JSON reply, which the old manager's
                    // "success" status stood for.
                    if (versionId != startupImgResult.version_id) {
                        // All three values are replaced together only when the version id differs.
                        // Example: stored 0 and reply 5 stores 5 with its image and link; a later
                        // reply of 5 changes nothing. Empty image or link values are stored as
                        // well.
                        SharedPreferenceUtils.putInt("startup_version_id", startupImgResult.version_id, AppContext.appContext);
                        SharedPreferenceUtils.putString("startup_image", startupImgResult.img_url, AppContext.appContext);
                        SharedPreferenceUtils.putString("startup_link", startupImgResult.link, AppContext.appContext);

                        // This screen is updated only while it is not finishing and the reply has
                        // an image url; the stored values serve the next launch either way.
                        if (AppStartActivity.this != null && !AppStartActivity.this.isFinishing() && !TextUtils.isEmpty(startupImgResult.img_url)) {
                            // runOnUiThread moves the view change to the main thread whichever
                            // thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adPlayView.setImageURI(Uri.parse(startupImgResult.img_url));
                                    if (!TextUtils.isEmpty(startupImgResult.link)) {
                                        adPlayView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openFromUrl(startupImgResult.link,null);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onResponseFail(int statusCode, String errorMessage, JsonElement response) {
                // Failures are only logged; the cached image, link and version id stay as they
                // were.
                LogTool.info("http", "statusCode = " + statusCode);
            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.info("http", "statusCode = " + statusCode);
            }
        };
        // The activity's class name is passed along with the url and params; the reply goes to
        // startupImageHandler.
        ServerApiClient.getInstance(AppContext.appContext).doGetAbsoluteUrl(ServerApiConstants.SERVER_URL + "/version/checkAppLoadImg", getClass().getName(), params, startupImageHandler);
    }
}
