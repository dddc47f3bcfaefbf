package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HKStockUpgradeDialogView extends FrameLayout {

    /**
     * This stays null until setDialog is called, so both click handlers test it before dismissing.
     */
    private Dialog dialog;

    public HKStockUpgradeDialogView(Context context) {
        super(context);
        initView(context);
    }

    public HKStockUpgradeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HKStockUpgradeDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        boolean isEn = LanguageCondition.isEnglish();
        View view = null;
        if (isEn) {
            view = LayoutInflater.from(context).inflate(R.layout.us_stock_upgrade_dialog_view_en, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.us_stock_upgrade_dialog_view, null);
        }
        // Because the view was inflated with a null root, its size is given here: 303dp converted
        // to pixels by width, with wrapped height.
        this.addView(view, new LayoutParams(DeviceManager.dip2px(context, 303), LayoutParams.WRAP_CONTENT));

        SimpleDraweeView upgradeImageView = view.findViewById(R.id.upgrade_image_view);
        if (isEn) {
            NoticeDialogView.loadUrlAdaptiveHeight(upgradeImageView, "res://drawable/" + R.drawable.image_us_stock_upgrade_dialog_view_banner_en);
        } else {
            NoticeDialogView.loadUrlAdaptiveHeight(upgradeImageView, "res://drawable/" + R.drawable.image_us_stock_upgrade_dialog_view_banner);
        }

        view.findViewById(R.id.btn_upgrade).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Any exception from navigation or analytics is swallowed, so the switch below is
                // still saved.
                try {
                    String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_HK_STOCK_UPGRADE;
                    // The web URL, including its fromPage query, is URL-encoded as a whole. That
                    // keeps its own ? and = inside the url parameter, apart from the toolbar and
                    // user parameters of the outer link.
                    String nativeUrl = "zyapp://page?url=" + URLEncoder.encode(url + "?fromPage=行情页弹窗", "UTF-8") + "&toolbar=0&user=1";
                    IntentConfig.nativeIntent(context, nativeUrl);
                    Map<String, String> sensorMap = new HashMap<>();
                    sensorMap.put("page_name", "行情页弹窗");
                    sensorMap.put("Button_name", "立即升级");
                    SensorsDataSendUtils.sendCustomClickData("WebClick_hkl2quotationst", sensorMap);
                    SensorsDataSendUtils.sendAdvertisingBoardSensorData("行情", "升级L2港股行情");
                } catch (Exception e) {

                }
                // Saved on both buttons, whether or not navigation succeeded.
                AppConfig.setSwitch("HK_STOCK_UPGRADE_DIALOG_SHOW", true);
            }
        });


        view.findViewById(R.id.close_btn).setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppConfig.setSwitch("HK_STOCK_UPGRADE_DIALOG_SHOW", true);
            }
        });

    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
