/*
 * Renders one row of a service list: an icon, a title and a description. The description sits
 * beside the title in most languages and beneath it in English. initView inflates the row
 * detached, fixes its height by language and adds it to this frame. render then fills the row and
 * installs a tap handler that reports analytics and opens the bean's action, after rewriting some
 * actions first. One item code opens a customer manager panel on the attached PersonalFragment
 * instead of navigating. shareApp can later turn the same row into a share entry by replacing its
 * icon, text and click handler.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.response.user.PersonalCenterListModel;
import com.melledex.zytx.module.main.person.PersonalFragment;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.setting.ShareAppActivity;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.net.URLDecoder;

/**
 * Description: 其它服务
 */
public class PersonalOtherServiceView extends FrameLayout {
    private SimpleDraweeView leftIc;
    private TextView leftTextView;
    private View reddot;
    private TextView rightTextView;
    private TextView bottomTextView;
    private RelativeLayout serviceContainerView;
    /**
     * Host used only by the customer manager item; while it is unset, tapping that item does
     * nothing.
     */
    private PersonalFragment personalFragment;


    public PersonalOtherServiceView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null root, so the fixed-height params built below decide the row size.
        View rootView = LayoutInflater.from(context).inflate(R.layout.personal_other_services_item_layout, null);

        //英文下适当调高高度
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        boolean isEnglish = LanguageCondition.isEnglish();
        // Rows are 58dp tall in English and 46dp otherwise, converted to pixels for this device's
        // density.
        int itemHeight = isEnglish ? DeviceManager.dip2px(context, 58) : DeviceManager.dip2px(context, 46);
        layoutParams.height = itemHeight;
        rootView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams params = layoutParams;
        addView(rootView, params);
        serviceContainerView = (RelativeLayout) rootView.findViewById(R.id.service_container);
        leftIc = (SimpleDraweeView) rootView.findViewById(R.id.left_icon);
        leftTextView = (TextView) rootView.findViewById(R.id.left_text);
        reddot = rootView.findViewById(R.id.reddot);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        bottomTextView = (TextView) rootView.findViewById(R.id.bottom_text);

    }

    public void render(final PersonalCenterListModel.ResultBean.DataBeanX.DataBean menuItemListBean) {
        // The icon is loaded without the empty check that the grid entry uses, so the bean's icon
        // value always goes through the host transform.
        String iconUrl = HostTransformManager.appHostTransform(menuItemListBean.icon);
        Uri uri = Uri.parse(iconUrl);
        leftIc.setImageURI(uri);
        leftTextView.setText(menuItemListBean.title);
        rightTextView.setText(menuItemListBean.desc);
        // Both text views receive the description; the language check below decides which one is
        // made visible.
        bottomTextView.setText(menuItemListBean.desc);

        if (StringUtil.isNotNullOrEmpty(menuItemListBean.desc)) {
            if (LanguageCondition.isEnglish()) {
                bottomTextView.setVisibility(VISIBLE);
            } else {
                rightTextView.setVisibility(VISIBLE);
            }
        }
        serviceContainerView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {

                String encodeReportName = null;


                try {
                    if (StringUtil.isNotNullOrEmpty(menuItemListBean.action)) {
                        // The action is URL-decoded only so the help-center check can match a
                        // readable address; navigation later still uses the raw action.
                        encodeReportName = URLDecoder.decode(menuItemListBean.action, "UTF-8");
                    }

                    // Analytics branches are tried in order and only the first match is sent: the
                    // fixed customer-service code, then a help-center action, then any other coded
                    // item, then an uncoded one.
                    if ("APP_ME_1581509382963".equals(menuItemListBean.code)) {
                        SensorsDataSendUtils.sendCustomerServiceClickData("WebClick_Me_Other_CustomerService", "我的-其他服务-客服入口", null);
                    } else if (encodeReportName != null && encodeReportName.contains(ServerApiConstants.URL_HELP_CENTER)) {
                        SensorsDataSendUtils.sendCustomerServiceClickData("EntryClick_HelpCenter", null, "我的");
                    } else if (StringUtil.isNotNullOrEmpty(menuItemListBean.code)) {
                        SensorsDataSendUtils.sendCustomClickData(menuItemListBean.title, "我的", PersonalMenuMainView.class.getSimpleName(), menuItemListBean.code);
                    } else {
                        SensorsDataSendUtils.sendCustomClickData(menuItemListBean.title, "我的", PersonalOtherServiceView.class.getSimpleName());
                    }

                    // Sent for every item on top of the event above, unless an earlier call in
                    // this block threw.
                    SensorsDataSendUtils.sendWebClick_MeSensorData("其他服务", menuItemListBean.reportName);

                } catch (Exception e) {

                }
                // This item skips navigation entirely and returns after asking the fragment to
                // show its customer manager view.
                if ("APP_ME_1676358681225".equals(menuItemListBean.code)) {
                    if (getPersonalFragment() != null)
                        getPersonalFragment().showCustomerManagerInfoView();
                    return;
                } else if (menuItemListBean.action != null && menuItemListBean.action.contains("https%3A%2F%2Fapp.example%2Fdownload%2F")) {
                    menuItemListBean.action = "zyapp://shareApp";
                } else if (menuItemListBean.action != null
                        && (menuItemListBean.action.contains("knowledge") || menuItemListBean.action.contains("checkNetwork"))) {
                    // Appends a query flag to knowledge and network-check actions. This writes to
                    // the bean's own action field, so the change stays on the bean after the tap.
                    menuItemListBean.action = menuItemListBean.action + "&needCheckOffline=1";
                }

                IntentConfig.nativeIntent(getContext(), menuItemListBean.action, "我的");

            }
        });
    }

    private PersonalFragment getPersonalFragment() {
        return personalFragment;
    }

    public void setPersonalFragment(PersonalFragment personalFragment) {
        this.personalFragment = personalFragment;
    }

    public void shareApp() {
        try {
            // Loads a bundled drawable through a Fresco controller and passes the current
            // controller as the old one, so the same view swaps its image.
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.ic_share_stock).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                    .setOldController(leftIc.getController()).build();
            leftIc.setController(controller);
        } catch (Exception e) {
            // 防止crash
        }
        leftTextView.setText(R.string.text_share_app);

        // Replaces the listener that render installed, so calling render after shareApp restores
        // the normal handler; shareApp has to run after render.
        serviceContainerView.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getContext(), ShareAppActivity.class);
                getContext().startActivity(intent);
            }
        });

    }

}
