/*
 * Renders one tappable entry of a grid menu: it inflates an icon, a corner tag image and a title
 * into this frame, and render fills them from a menu data bean. The entry's width is the device
 * width split evenly by the column count. Tapping it opens the bean's action through IntentConfig
 * and then sends click analytics. The constructor runs initView first, because render writes
 * through the view references that initView looks up.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.http.response.user.PersonalCenterListModel;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;

public class PersonalMenuMainView extends FrameLayout {

    /**
     * Clickable wrapper that render resizes for its column and that carries the tap listener.
     */
    private LinearLayout menuItemContainer;
    private TextView menuTitleView;
    private SimpleDraweeView menuImageView;
    private SimpleDraweeView menu_item_avatra_right;


    public PersonalMenuMainView(Context context) {
        super(context);

        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as the root attaches the layout straight into this FrameLayout, so
        // no separate addView call is needed.
        View rootView = LayoutInflater.from(context).inflate(R.layout.personal_menu_main_layout,this);
        menuItemContainer = (LinearLayout)rootView.findViewById(R.id.menu_item_container);
        menuTitleView = (TextView) rootView.findViewById(R.id.menu_item_title);
        menuImageView = (SimpleDraweeView) rootView.findViewById(R.id.menu_item_avatra);
        menu_item_avatra_right = (SimpleDraweeView) rootView.findViewById(R.id.menu_item_avatra_right);

        boolean isEnglish = LanguageCondition.isEnglish();
        if (isEnglish) {
            // Sets the 12sp English title size at construction; render sets the size again
            // whenever a title is present.
            menuTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    public void render(final PersonalCenterListModel.ResultBean.DataBeanX.DataBean menuItemListBean,int column) {
        // Null or empty icon and tag URLs are skipped, which leaves whatever image the view
        // already showed.
        if(StringUtil.isNotNullOrEmpty(menuItemListBean.icon)){
            // Image URLs go through HostTransformManager before parsing, so the host that gets
            // loaded may differ from the one in the bean.
            String iconUrl = HostTransformManager.appHostTransform(menuItemListBean.icon);
            Uri uri = Uri.parse(iconUrl);
            menuImageView.setImageURI(uri);
        }
        if(StringUtil.isNotNullOrEmpty(menuItemListBean.tagImgUrl)){
            String url = HostTransformManager.appHostTransform(menuItemListBean.tagImgUrl);
            Uri uri = Uri.parse(url);
            menu_item_avatra_right.setImageURI(uri);
        }
        if(StringUtil.isNotNullOrEmpty(menuItemListBean.title)){
            menuTitleView.setText(menuItemListBean.title);
            if (LanguageCondition.isEnglish()) {
                menuTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                menuTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            try {
                // English titles over 10 characters are split onto one line per word. For example,
                // "Account Security Center" (23 characters) becomes "Account\nSecurity\nCenter". A
                // long title with no spaces stays on one line.
                if (LanguageCondition.isEnglish() && menuItemListBean.title.length() > 10) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String[] strings = menuItemListBean.title.split(" ");
                    for (int i = 0; i < strings.length; i++) {
                        stringBuilder.append(strings[i]);
                        if (i != strings.length - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                    menuTitleView.setText(stringBuilder.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ViewGroup.LayoutParams layoutParams = menuItemContainer.getLayoutParams();
        // Integer pixel width per column: a 1080 px wide device with column 4 gives 270 px. The
        // column must be nonzero or the division throws.
        layoutParams.width = Utils.getDeviceWidth(getContext())/column;
        menuItemContainer.setLayoutParams(layoutParams);

        menuItemContainer.setOnClickListener(new OnClickListenerForSingle() {
            @Override
            public void onSingleClick(View v) {
                // Navigation runs before the analytics block, so a failure while reporting never
                // stops the page from opening.
                IntentConfig.nativeIntent(getContext(), menuItemListBean.action,
                        "我的",
                        "更多服务");
                try {
                    // The overload that takes a code is used only when the bean has one; otherwise
                    // the click is reported without a code.
                    if (StringUtil.isNotNullOrEmpty(menuItemListBean.code)) {
                        SensorsDataSendUtils.sendCustomClickData(menuItemListBean.title, "我的", PersonalMenuMainView.class.getSimpleName(), menuItemListBean.code);
                    } else {
                        SensorsDataSendUtils.sendCustomClickData(menuItemListBean.title, "我的", PersonalMenuMainView.class.getSimpleName());
                    }


                    SensorsDataSendUtils.sendWebClick_MeSensorData("icon区", menuItemListBean.reportName);
                } catch (Exception e) {
                    LogTool.error("intent", e.getMessage());
                }

            }
        });
    }
}
