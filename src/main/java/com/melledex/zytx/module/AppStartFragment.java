/*
 * Shows the launch splash screen inside MainActivity, then removes itself. onCreateView picks an
 * ad image from values stored in AppConfig and starts loading it with Fresco. It also starts
 * several startup config requests and, once the privacy statement is accepted, schedules setup on
 * mHandler after 1100 ms. setup then does one of four things: shows a three-page first-run guide,
 * runs a skip countdown when the ad bitmap has decoded, routes a push link from the launch intent,
 * or moves straight on. Leaving goes through intentMain. loadAdImage fetches the current ad
 * schedule and stores it in AppConfig, where the next launch reads it.
 */
package com.melledex.zytx.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melledex.base.http.AHttpResponseHandler;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.SensorsDataAPILoginConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.LanguageEnum;
import com.melledex.zytx.event.user.InstallApkEvent;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.http.response.startup.AppStartupImageModel;
import com.melledex.zytx.http.third.OpenDataServerApiConstants;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.trade.module.presenter.DigitalCurrencyPresenter;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivityAndroid8;
import com.melledex.zytx.notice.IpoDataPresenter;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.GsonUtil;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.TraceIdUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.UrlUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.widget.textview.MediumTextViewChinese;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页，负责欢迎页面展示以及APP最基础的网络配置
 */
public class AppStartFragment extends ModuleFragment {


    private String TAG = "AppStartFragment";
    private TextView mJumpUpView;
    private RelativeLayout rlayoutContainer;
    private SimpleDraweeView adImageView;
    private ImageView appStartImgView;
    private ImageView cmbiLauncherImageView;
    //广告页面 跳过倒计时  3秒
    private final static int MSG_TIME_LEFT = 1;
    private final static int MSG_SHOW_AD_IMAGE = 2;
    /**
     * Seconds shown on the skip button; the countdown decrements it and sets it to -1 once it has
     * finished.
     */
    private int leftTime = 3;
    /**
     * Gates both ways out of the last guide page; while true, neither the tap nor the swipe past
     * the end calls intentMain.
     */
    private boolean isForceUpdate = false;
    /**
     * URL of the ad shown on this launch, after host transformation; loadAdImage compares server
     * URLs with it to decide whether to prefetch.
     */
    private String adUrl;
    /**
     * Set by the Fresco postprocessor once the ad image has decoded; setup runs the countdown only
     * when it is non-null, otherwise it skips straight to the main screen.
     */
    private Bitmap adBitmap;

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * the fragment, and its messages can touch views. onDestroyView clears it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIME_LEFT:
                    // Countdown trace from leftTime 3: the button shows 3, 2 and 1 at one-second
                    // steps; the fourth message shows 0, sets leftTime to -1 and calls intentMain.
                    mJumpUpView.setVisibility(View.VISIBLE);
                    if (leftTime > 0) {
                        mJumpUpView.setText(String.format(getResources().getString(R.string.text_jump_up), leftTime));
                        leftTime--;
                        sendEmptyMessageDelayed(MSG_TIME_LEFT, 1000);
                    } else {
                        mJumpUpView.setText(String.format(getResources().getString(R.string.text_jump_up), 0));
                        leftTime = -1;
                        intentMain(null);
                    }
                    break;
                case MSG_SHOW_AD_IMAGE:
                    // Delayed by 1100 ms from onCreateView, which gives the ad image time to
                    // decode before setup checks adBitmap.
                    setup();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Report name of the chosen ad, passed to every analytics event sent from this page; stays
     * empty when no ad is in its time window.
     */
    private String adName = "";

    //跳转到主Activity
    private void intentMain(Bundle bundle) {

        // After the fragment is detached there is no activity to remove it from, so nothing
        // happens.
        if (getActivity() == null) {
            return;
        }

        try {
            // Removes this fragment with an exit animation. commitAllowingStateLoss avoids the
            // exception a plain commit throws after the activity has saved its state, and any
            // other exception is swallowed so the MainActivity calls below still run.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, R.anim.anim_left_out);
            transaction.remove(AppStartFragment.this);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        // The host must be MainActivity. A bundle is forwarded only by the ad click ("jumpToAD"
        // plus "link") and the guide's login button ("jumpToLogin").
        if (bundle != null) {
            ((MainActivity) getActivity()).intentFromAppStartFragment(bundle);
        }
        ((MainActivity) getActivity()).hideAppStartLayout();

    }

    /**
     * Fetches and decodes an image through Fresco's pipeline for a future launch. The subscriber
     * ignores both the result and the failure, so the image is neither shown nor reported here.
     */
    private void downloadImg(String url) {

        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }

        // The same host transform is applied before display in onCreateView, so the fetch goes to
        // the host the image will be shown from.
        String realUrl = HostTransformManager.appHostTransform(url);

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(realUrl))
                .setProgressiveRenderingEnabled(true).build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, realUrl);

        // CallerThreadExecutor runs the subscriber callbacks on whichever thread delivers the
        // result.
        dataSource.subscribe(new BaseBitmapDataSubscriber()  {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {

            }

            @Override
            public void onFailureImpl(DataSource dataSource) {

            }

        }, CallerThreadExecutor.getInstance());


    }

    /**
     * Starts the skip countdown; the first tick shows the button immediately.
     */
    private void intent() {
        mHandler.sendEmptyMessage(MSG_TIME_LEFT);
    }

    /**
     * Arguments are attached only when a bundle is given; nothing in this class reads them.
     */
    public static ModuleFragment newInstance(Bundle bundle) {
        AppStartFragment appStartFragment = new AppStartFragment();
        if (bundle != null) {
            appStartFragment.setArguments(bundle);
        }
        return appStartFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView sets up the splash views and the window, chooses which stored ad to show,
        // and starts the startup network requests.
        View view = inflater.inflate(R.layout.activity_appstart, null);
        //设置神策登录Id
        String userID = UserConfig.getUserID(getActivity());
        // Analytics login is done only when a user ID is stored, so a logged-out launch sends
        // anonymous data.
        if (!TextUtils.isEmpty(userID)) {
            SensorsDataAPILoginConfig.login(userID, UserConfig.getUserPI(getActivity()));
        }
        rlayoutContainer = (RelativeLayout) view.findViewById(R.id.rlayout_container);
        adImageView = view.findViewById(R.id.ad_play_view);
        mJumpUpView = (TextView) view.findViewById(R.id.jump_up);
        appStartImgView = (ImageView) view.findViewById(R.id.app_start_img_view);
        cmbiLauncherImageView = (ImageView) view.findViewById(R.id.cmbi_launcher);

        if (LanguageCondition.isEnglish()) {
            appStartImgView.setImageResource(R.drawable.app_start_image_en);
            cmbiLauncherImageView.setImageResource(R.drawable.launcher_en);
        } else {
            appStartImgView.setImageResource(R.drawable.app_start_image);
            cmbiLauncherImageView.setImageResource(R.drawable.launcher);
        }

        // The layout params object is changed in place before the view is first laid out, so no
        // setLayoutParams call is needed for the extra top gap.
        int luaunchers_margin_top = (int) getResources().getDimension(R.dimen.gap_topcharacter_top);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mJumpUpView.getLayoutParams();
        params.topMargin += luaunchers_margin_top;

        Window window = getActivity().getWindow();
        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required
        // for setStatusBarColor to take effect. The layout flags let the splash draw behind a
        // transparent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // Copies the stored API uid and session into static fields, so every reader of
        // OpenDataServerApiConstants sees them from this point on.
        OpenDataServerApiConstants.ACCOUNT_UID = AppConfig.getApiUid(AppContext.appContext);
        OpenDataServerApiConstants.ACCOUNT_SESSION = AppConfig.getApiSession(AppContext.appContext);

        mJumpUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops both the pending countdown tick and any still-pending setup message, so
                // the splash is not left twice.
                mHandler.removeCallbacksAndMessages(null);
                intentMain(null);

                SensorsDataSendUtils.sendAdvertisingBoardSensorData("启动页", adName, "启动页", "跳过");
            }
        });

        // Without an accepted privacy statement no setup message is scheduled here, so the splash
        // advances only by the skip button or an ad click.
        if (AppConfig.getPrivacyStatement()) {
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_AD_IMAGE, 1100);
        }

        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        long currentTime = System.currentTimeMillis();

        // The event ad (from the server's openList) wins whenever now lies in its window. The
        // start time is inclusive and the end time exclusive.
        String adLink = "";
        if (AppConfig.getStartupImgEveTakeEffectTime(AppContext.appContext) <= currentTime
                && currentTime < AppConfig.getStartupImgEveInvalidTime(AppContext.appContext)) {
            adLink = AppConfig.getStartupImgEveLink(AppContext.appContext);
            adUrl = AppConfig.getStartupImgEveUrl(AppContext.appContext);
            adName = AppConfig.getStartupImgEveReportName(AppContext.appContext);
        }

        // The daily ad (from dayList) is only a fallback when no event ad applies.
        if (TextUtils.isEmpty(adUrl)) {
            // Day key built from a zero-based month and the day of month without padding. For
            // example, 5 March gives "2" + "5" = "25".
            String tempTimeSTR = "" + Calendar.getInstance().get(Calendar.MONTH) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // The daily ad is shown at most once per day. The key is saved before display, so a
            // second launch on the same day with the same key shows no daily ad.
            if (!tempTimeSTR.equals(AppConfig.getAppStartShowAdTime())
                    && AppConfig.getStartupImgTakeEffectTime(AppContext.appContext) <= currentTime
                    && currentTime < AppConfig.getStartupImgInvalidTime(AppContext.appContext)) {

                AppConfig.setAppStartShowAdTime(tempTimeSTR);

                adUrl = AppConfig.getStartupImgUrl(AppContext.appContext);
                adLink = AppConfig.getStartupImgLink(AppContext.appContext);
                adName = AppConfig.getStartupImgReportName(AppContext.appContext);
            }
        }

        // Copied into a final local so the click listener below can capture it.
        final String link = adLink;

        if (!TextUtils.isEmpty(adUrl)) {
            // Runs inside Fresco's pipeline on the decoded image. It only records a usable bitmap
            // in adBitmap, which is how setup learns that the ad is ready.
            BasePostprocessor redMeshPostprocessor = new BasePostprocessor() {
                @Override
                public void process(Bitmap bitmap) {
                    if (null != bitmap && !bitmap.isRecycled()) {
                        adBitmap = bitmap;
                    }
                }

                @Override
                public String getName() {
                    return "redMeshPostprocessor";
                }
            };

            // adUrl keeps the transformed form, which is what loadAdImage later compares server
            // URLs against.
            adUrl = HostTransformManager.appHostTransform(adUrl);

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adUrl))
                    .setPostprocessor(redMeshPostprocessor)
                    .build();

            // Reusing the view's old controller lets Fresco swap the request without building a
            // fresh hierarchy.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(adImageView.getController())
                    .build();

            adImageView.setController(controller);

            // The exposure event is sent when the request is attached, not when the image actually
            // appears.
            SensorsDataSendUtils.sendExposureSensorData("启动页", adName);
        }

        // The ad is clickable only when its stored link is non-empty. Otherwise any earlier
        // listener is cleared.
        if (!TextUtils.isEmpty(adLink)) {
            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the countdown is stopped here. A setup message still pending may run
                    // after intentMain.
                    mHandler.removeMessages(MSG_TIME_LEFT);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("jumpToAD", true);
                    bundle.putString("link", link);
                    intentMain(bundle);

                    SensorsDataSendUtils.sendAdvertisingBoardSensorData("启动页", adName, "启动页", "点击");

                }
            });
        } else {
            adImageView.setOnClickListener(null);
        }

        // Refreshes the stored ad schedule. onCreateView has already read its values, so the new
        // ones apply from the next creation of this fragment.
        loadAdImage();
        StatisticsHelper.getInstance().chackPortList("LOGIN_CODE");

        DigitalCurrencyPresenter.getInstance().checkDigitalCurrencySwitch();
        IpoDataPresenter.queryIpoData();

        // The trace prefix is stored wrapped in literal double quotes.
        AppConfig.setMetadata(AppContext.appContext, "TRACE_LOGID_PREFIX", "\"" + TraceIdUtil.getDeviceIdMD5Prefix() + "\"");

        // The login privacy switch is requested only when the user has not logged out. The other
        // keys are requested on every launch.
        if (!UserConfig.getUserHasLogout()) {
            StatisticsHelper.getInstance().getSysConfigDetail("ANDROID_USER_LOGIN_PRIVACY_SWITCH");
        }

        StatisticsHelper.getInstance().getSysConfigDetail("ACCOUNT_OVERVIEW_STOP_AUTOREFRESH");

        StatisticsHelper.getInstance().getSysConfigDetail("BIO_LOGIN_SWITCH");
        StatisticsHelper.getInstance().getSysConfigDetail("USETF_GUIDE");

        return view;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops pending countdown and setup messages so none run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public String getPageCode() {
        return null;
    }

    /**
     * Chooses where the splash leads: the first-run guide when AppConfig has no setup flag,
     * otherwise a push link from the launch intent, the ad countdown, or the main screen.
     */
    public void setup() {

        int packgeVersionCode = Utils.getVersion(AppContext.appContext);

        boolean appConfigSetup = AppConfig.getSetup(AppContext.appContext);

        // First run: the guide pager replaces the splash image and skip button, and setViewPager
        // marks setup as done so the guide shows only once.
        if (!appConfigSetup) {
            appStartImgView.setVisibility(View.GONE);
            mJumpUpView.setVisibility(View.GONE);
            setViewPager(packgeVersionCode);

        } else {

            // Push messages arrive as "url" and "extra" extras on the activity's launch intent.
            Intent intent = getActivity().getIntent();
            String pushLink = intent.getStringExtra("url");
            String extra = intent.getStringExtra("extra");

            if (StringUtil.isNullOrEmpty(pushLink)) {
                // The countdown runs only if the ad bitmap decoded within the 1100 ms delay. A
                // slower or failed load goes straight to the main screen.
                if (adBitmap != null) {
                    appStartImgView.setVisibility(View.GONE);
                    intent();
                } else {
                    intentMain(null);
                }
            } else {
                pushIntent(pushLink, extra);
            }
        }

    }

    /**
     * Web links open the web wrapper and return early, skipping the intentMain call at the end. A
     * "page" link is unpacked into a bundle for the web wrapper, and any other link only goes to
     * the main screen.
     */
    private void pushIntent(String href, String extra) {

        if (href.startsWith("http:")
                || href.startsWith("https:")
                || href.startsWith("www.")) {

            UITools.intentWebWrapperActivity(getActivity(), null, href, null, false, true, false, true, null);
            return;

        } else if ("page".equalsIgnoreCase(UrlUtil.getPort(href))) {

            // For a "page" link the target page URL is carried, URL-encoded, in the "url" query
            // parameter. Other parameters become the flags below.
            HashMap<String, String> paramsMap = UrlUtil.getParams(href);

            String url = paramsMap.get("url");

            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogTool.error("AppStart", e.getMessage());
            }

            Bundle bundle = new Bundle();
            // The push "extra" string, when present, is appended as-is to the decoded URL.
            bundle.putString("url", StringUtil.isNotNullOrEmpty(extra) ? url + extra : url);
            bundle.putString("share", paramsMap.get("share"));

            // Defaults differ per flag: collect, pull and close_icon are true only for "1", while
            // toolbar is false only for "0" and true otherwise, including when it is absent.
            if ("1".equals(paramsMap.get("collect"))) {
                bundle.putBoolean("collect", true);
            } else {
                bundle.putBoolean("collect", false);
            }

            if ("0".equals(paramsMap.get("toolbar"))) {
                bundle.putBoolean("toolbar", false);
            } else {
                bundle.putBoolean("toolbar", true);
            }

            if ("1".equals(paramsMap.get("pull"))) {
                bundle.putBoolean("pull", true);
            } else {
                bundle.putBoolean("pull", false);
            }

            if ("1".equals(paramsMap.get("close_icon"))) {
                bundle.putBoolean("close_icon", true);
            } else {
                bundle.putBoolean("close_icon", false);
            }

            bundle.putString("user", paramsMap.get("user"));
            bundle.putString("exchange", paramsMap.get("exchange"));
            bundle.putString("style", paramsMap.get("style"));
            bundle.putString("from", paramsMap.get("from"));

            // API level 26 gets its own web wrapper activity class; every other level uses the
            // common one.
            if (Build.VERSION.SDK_INT == 26) {
                UITools.intent(getActivity(), WebViewWrapperActivityAndroid8.class, bundle);
            } else {
                UITools.intent(getActivity(), WebViewWrapperActivity.class, bundle);
            }
        }

        intentMain(null);

    }

    /**
     * Runs on the main thread when an InstallApkEvent is posted and finishes the host activity
     * unless it is already finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApkInstall(InstallApkEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }


    /**
     * Builds the first-run guide. It first records the version and the setup flag, so later
     * launches skip the guide even if the user leaves it early.
     */
    private void setViewPager(final int showVersion) {

        if (getActivity() == null) {
            return;
        }

        if (adImageView != null) {
            adImageView.setVisibility(View.INVISIBLE);
        }
        AppConfig.putVersion(showVersion, AppContext.appContext);
        AppConfig.putSetup(true, AppContext.appContext);

        // Posted to the handler so the pager is inflated and added on the main thread after the
        // current message finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                final View setup = LayoutInflater.from(getActivity()).inflate(R.layout.view_setup, null);
                final ViewPager viewPager = (ViewPager) setup.findViewById(R.id.pager_setup);
                // A limit of 3 keeps all three guide pages alive, so instantiateItem runs once per
                // page.
                viewPager.setOffscreenPageLimit(3);
                final View v1 = setup.findViewById(R.id.item1);
                final View v2 = setup.findViewById(R.id.item2);
                final View v3 = setup.findViewById(R.id.item3);
                // v1 to v3 are the page indicators; the first is selected to match the starting
                // page.
                v1.setSelected(true);
                setup.findViewById(R.id.jump_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentMain(null);
                    }
                });

                //未登录显示登录注册按钮
                if (!UserConfig.getLoginState(AppContext.appContext)) {
                    Button loginRegisterTextView = (Button) setup.findViewById(R.id.btn_login_register);
                    loginRegisterTextView.setTypeface(MediumTextViewChinese.typeface, Typeface.NORMAL);

                    loginRegisterTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("jumpToLogin", true);
                            intentMain(bundle);
                        }
                    });

                } else {
                    setup.findViewById(R.id.btn_login_layout).setVisibility(View.GONE);
                }

                viewPager.setAdapter(new PagerAdapter() {

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // instantiateItem adds only ImageViews, so the cast here always matches.
                        container.removeView((ImageView) object);
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, final int position) {

                        final ImageView childImageView = new ImageView(getActivity());
                        childImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        boolean isEnglish = LanguageCondition.isEnglish();

                        boolean isSimpTC = false;
                        // Traditional-Chinese images are used when the language setting equals
                        // LanguageEnum.HK's index, or when it is 0 and LanguageCondition.isHant()
                        // is true. English takes priority over both.
                        int currentLangSetting = AppConfig.getLanguageSetting(AppContext.appContext);
                        if (currentLangSetting == LanguageEnum.HK.index ||
                                (currentLangSetting == 0 && LanguageCondition.isHant())) {
                            isSimpTC = true;
                        }

                        if (position == 0) {
                            if (isEnglish) {
                                childImageView.setImageResource(R.drawable.setup_1_en);
                            } else {
                                if (isSimpTC) {
                                    childImageView.setImageResource(R.drawable.setup_f_1);
                                } else {
                                    childImageView.setImageResource(R.drawable.setup_1);
                                }
                            }

                        } else if (position == 1) {
                            if (isEnglish) {
                                childImageView.setImageResource(R.drawable.setup_2_en);
                            } else {
                                if (isSimpTC) {
                                    childImageView.setImageResource(R.drawable.setup_f_2);
                                } else {
                                    childImageView.setImageResource(R.drawable.setup_2);
                                }
                            }

                        } else if (position == 2) {
                            if (isEnglish) {
                                childImageView.setImageResource(R.drawable.setup_3_en);
                            } else {
                                if (isSimpTC) {
                                    childImageView.setImageResource(R.drawable.setup_f_3);
                                } else {
                                    childImageView.setImageResource(R.drawable.setup_3);
                                }
                            }
                            // Only the last page (position 2) is tappable; a tap there leaves the
                            // guide unless isForceUpdate is set.
                            childImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!isForceUpdate) {
                                        intentMain(null);
                                    }
                                }
                            });

                        }

                        container.addView(childImageView);
                        return childImageView;
                    }

                    @Override
                    public int getCount() {
                        // Fixed at three pages, matching the three indicator views and the three
                        // image branches above.
                        return 3;
                    }

                    @Override
                    public boolean isViewFromObject(View arg0, Object arg1) {
                        return arg0 == arg1;
                    }
                });
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    // Records whether the last scroll settled: it is false after a drag starts and
                    // true once the pager settles or goes idle.
                    boolean flag = false;

                    @Override
                    public void onPageSelected(int pos) {
                        if (pos == 0) {
                            v1.setSelected(true);
                            v2.setSelected(false);
                            v3.setSelected(false);
                        } else if (pos == 1) {
                            v1.setSelected(false);
                            v2.setSelected(true);
                            v3.setSelected(false);
                        } else if (pos == 2) {
                            v1.setSelected(false);
                            v2.setSelected(false);
                            v3.setSelected(true);
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        // Values are ViewPager scroll states: 1 dragging, 2 settling, 0 idle. A
                        // drag on the last page that can't move goes 1 to 0 with flag still false,
                        // so swiping past the end leaves the guide. Arriving on the last page goes
                        // 1 to 2 to 0, so it stays.
                        switch (arg0) {
                            case 1:
                                flag = false;
                                break;
                            case 2:
                                flag = true;
                                break;
                            case 0:
                                if (viewPager.getCurrentItem() == viewPager.getAdapter()
                                        .getCount() - 1 && !flag && !isForceUpdate) {
                                    // 到最后一张图了
                                    intentMain(null);
                                }
                                // Reset after each idle so a later idle without a new drag does
                                // not trigger a second exit.
                                flag = true;
                                break;
                        }
                    }
                });

                rlayoutContainer.addView(setup);
            }
        });

    }

    /**
     * Requests the ad schedule and stores it in AppConfig. The day list supplies the once-a-day ad
     * and the open list supplies the event ad. Any image that differs from the one on screen is
     * prefetched.
     */
    public void loadAdImage() {

        final String tag = TAG;
        String traceId = TraceIdUtil.getTraceId(AppContext.appContext);
        // A LinkedHashMap keeps traceLogId first in the JSON, followed by whatever
        // UserConfig.getBossRoleParams adds.
        AbstractMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("traceLogId", traceId);
        UserConfig.getBossRoleParams(paramsMap);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String jsonParams = gson.toJson(paramsMap);
        LogTool.debug(TAG, "loadAdImage, jsonParams = " + jsonParams);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonParams);

        final long startTime = System.currentTimeMillis();
        AHttpResponseHandler requestCallback = new HttpResponseHandler() {
            @Override
            public void onResponseFail(int errorType, String errorMessage, JsonElement element) {
                LogTool.debug(TAG, "loadAdImage, onResponseFail = " + errorMessage);
            }

            @Override
            public void onResponseSuccess(String apiCode, JsonElement jsonObject) {
                long responseTime = System.currentTimeMillis();
                LogTool.debug(TAG, "loadAdImage, requestTime = " + (responseTime - startTime));
                LogTool.debug(TAG, "loadAdImage, onResponseSuccess = " + jsonObject);

                if (jsonObject == null) {
                    return;
                }

                try {

                    // A missing "success" or "result" field throws, and the catch below ends
                    // handling without changing the stored config past that point.
                    boolean success = jsonObject.getAsJsonObject().get("success").getAsBoolean();

                    if (!success) {
                        return;
                    }
                    AppStartupImageModel appStartupImageModel =
                            GsonUtil.parseElement(jsonObject.getAsJsonObject().get("result"), AppStartupImageModel.class);
                    if (appStartupImageModel != null) {
                        boolean isPushDayRecord = false;
                        // Only the first day-list entry active now with a non-empty image is used.
                        // Later entries are ignored even if they are also active.
                        if (appStartupImageModel.dayList != null && !appStartupImageModel.dayList.isEmpty()) {
                            for (AppStartupImageModel.StartupImageModel startupImageModel : appStartupImageModel.dayList) {
                                if (startupImageModel == null) {
                                    continue;
                                }
                                long currentTime = System.currentTimeMillis();

                                if (startupImageModel.takeEffectTime <= currentTime && currentTime < startupImageModel.invalidTime
                                        && !TextUtils.isEmpty(startupImageModel.image)) {
                                    String link = startupImageModel.link;
                                    String url = startupImageModel.image;

                                    if (null != url) {
                                        // A new daily image clears today's shown-day key, so the
                                        // new ad can still appear once today even if the old one
                                        // already did.
                                        if (!url.equals(AppConfig.getStartupImgUrl(AppContext.appContext))) {
                                            String tempTimeSTR = "" + Calendar.getInstance().get(Calendar.MONTH)
                                                    + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                                            if (tempTimeSTR.equals(AppConfig.getAppStartShowAdTime())) {
                                                AppConfig.setAppStartShowAdTime("");
                                            }
                                        }
                                    }
                                    AppConfig.putStartupImgUrl(AppContext.appContext, url, link,
                                            startupImageModel.takeEffectTime, startupImageModel.invalidTime, startupImageModel.reportName);

                                    // Prefetch is skipped only when the server image equals the
                                    // URL on screen, which is already loaded.
                                    if (!url.equals(adUrl)) {
                                        downloadImg(url);
                                    }
                                    isPushDayRecord = true;
                                    break;
                                }
                            }
                            // With no active day entry the stored daily ad is blanked. Empty URL
                            // and zero times fail the window check in onCreateView.
                            if (!isPushDayRecord) {
                                AppConfig.putStartupImgUrl(AppContext.appContext, "", "", 0, 0, "");
                            }

                        } else {
                            AppConfig.putStartupImgUrl(AppContext.appContext, "", "", 0, 0, "");
                        }

                        if (appStartupImageModel.openList != null && !appStartupImageModel.openList.isEmpty()) {
                            List<AppStartupImageModel.StartupImageModel> list = new ArrayList<>();
                            for (AppStartupImageModel.StartupImageModel startupImageModel : appStartupImageModel.openList) {
                                if (null == startupImageModel) {
                                    continue;
                                }
                                long currentTime = System.currentTimeMillis();
                                // Unlike the day list, every active open-list entry is kept as a
                                // candidate.
                                if (startupImageModel.takeEffectTime <= currentTime && currentTime < startupImageModel.invalidTime
                                        && !TextUtils.isEmpty(startupImageModel.image)) {
                                    list.add(startupImageModel);
                                }
                            }
                            if (!list.isEmpty()) {

                                String link = "";
                                String url = "";
                                String reportName = "";
                                long takeEffectTime = 0;
                                long invalidTime = 0;
                                int listSize = list.size();
                                if (listSize == 1) {
                                    link = list.get(0).link;
                                    url = list.get(0).image;
                                    takeEffectTime = list.get(0).takeEffectTime;
                                    invalidTime = list.get(0).invalidTime;
                                    reportName = list.get(0).reportName;
                                } else {
                                    // Picks uniformly among active entries. For example, with
                                    // three candidates nextInt(3) returns 0, 1 or 2, so a
                                    // different event ad may be stored on each launch.
                                    int index = new Random().nextInt(listSize);
                                    link = list.get(index).link;
                                    url = list.get(index).image;
                                    takeEffectTime = list.get(index).takeEffectTime;
                                    invalidTime = list.get(index).invalidTime;
                                    reportName = list.get(index).reportName;
                                    LogTool.debug(TAG, "当前命中, index = " + index);
                                }
                                AppConfig.putStartupImgEveUrl(AppContext.appContext, url, link, takeEffectTime, invalidTime, reportName);
                                if (!url.equals(adUrl)) {
                                    downloadImg(url);
                                }
                            } else {
                                // Blanking the event ad lets onCreateView fall back to the daily
                                // ad on the next launch.
                                AppConfig.putStartupImgEveUrl(AppContext.appContext, "", "", 0, 0, "");
                            }
                        } else {
                            AppConfig.putStartupImgEveUrl(AppContext.appContext, "", "", 0, 0, "");
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onServerError(int statusCode, String errorMessage) {
                LogTool.debug(TAG, "loadAdImage, onServerError = " + errorMessage);
            }
        };
        requestCallback.setUseSynchronousMode(true);

        // Posts to the absolute ad endpoint, tagged with this page's TAG and carrying the same
        // trace ID that is in the body.
        ServerApiClient.getInstance(AppContext.appContext)
                .doPostAbsoluteUrl(traceId, ServerApiConstants.KAPIHost + ServerApiConstants.URL_LOAD_AD_IMAGE, tag, requestBody, requestCallback);

    }
}
