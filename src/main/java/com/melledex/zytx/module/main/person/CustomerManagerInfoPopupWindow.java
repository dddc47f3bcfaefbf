/*
 * Shows a full-screen, transparent popup listing a customer manager's names, telephone numbers and
 * emails, each as a tappable text row. The constructor inflates the layout and sets up the window.
 * Callers then pass raw strings to setNewData, which splits each on ';' and hands each list to
 * setCmChildViewNewData to rebuild one container. That method drops placeholder entries,
 * normalises telephone numbers to a '+' prefixed form, and attaches a click that dials a number or
 * copies an email. setNewData and refreshTipTextWhenLangChanged both return early once the owning
 * activity is finishing.
 */
package com.melledex.zytx.module.main.person;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.Utils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CustomerManagerInfoPopupWindow extends PopupWindow {

    private final String TAG = getClass().getSimpleName();

    private View customerManagerInfoView;//弹窗内容view

    private Activity activity;
    private Context mContext;

    private LinearLayout cmNameLinearLayout;//客户经理姓名
    private LinearLayout cmTelephoneLinearLayout;//客户经理电话
    private LinearLayout cmEmailLinearLayout;//客户经理邮箱

    public CustomerManagerInfoPopupWindow(Context context) {
        super(context);
        // The cast requires an Activity. The activity is kept for isFinishing checks and for
        // startActivity when dialing, while the application context below inflates the layout,
        // builds the text views and reads colours.
        activity = (Activity) context;
        mContext = context.getApplicationContext();

        // initContentView sets the content view and caches the three row containers; if it did not
        // run, those fields would stay null and setNewData would return without showing anything.
        initContentView();//初始化视图中的控件等
        initPopupWindow();//初始化弹窗
    }

    /**
     * Builds one wrap-content row with a 5dp bottom margin and 16sp text. An empty or null text
     * shows as "--", and the colour is applied only for a positive resource id, so a caller
     * passing -1 colours the row itself.
     */
    private TextView createCmTextView(String text, int colorId) {

        LinearLayout.LayoutParams levelUpParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        levelUpParam.bottomMargin = (int) Utils.dpToPx(5, mContext);

        TextView levelUpView = new TextView(mContext);
        if (TextUtils.isEmpty(text)) {
            text = "--";
        }
        levelUpView.setText(text);
        levelUpView.setTextSize(16);
        levelUpView.setLayoutParams(levelUpParam);
        if (colorId > 0) {
            levelUpView.setTextColor(ContextCompat.getColor(mContext, colorId));
        }

        return levelUpView;
    }

    private void initContentView() {
        customerManagerInfoView = LayoutInflater.from(mContext).inflate(R.layout.customer_manager_info_layout, null);
        setContentView(customerManagerInfoView);

        cmNameLinearLayout = customerManagerInfoView.findViewById(R.id.ll_cm_name);//客户经理姓名容器视图
        cmTelephoneLinearLayout = customerManagerInfoView.findViewById(R.id.ll_cm_telephone);//客户经理电话容器视图
        cmEmailLinearLayout = customerManagerInfoView.findViewById(R.id.ll_cm_email);//客户经理邮箱容器视图

        final TextView btnITow = customerManagerInfoView.findViewById(R.id.btn_cm_text_i_know);//“我知道了”提示按钮

        final View.OnClickListener listener = v -> {
            // Matching by identity means clicks on the content panel and header reach only the
            // tracking call, so the popup stays open for them.
            if (customerManagerInfoView == v || btnITow == v) {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };

        customerManagerInfoView.setOnClickListener(listener);//整个视图默认为全屏，点击整个视图消失弹窗
        btnITow.setOnClickListener(listener);//“我知道了”按钮，点击消失弹窗
        customerManagerInfoView.findViewById(R.id.rl_cm_content).setOnClickListener(listener);//弹框中央区域，拦截点击，不消失弹窗
        customerManagerInfoView.findViewById(R.id.imageview_cm_content_header).setOnClickListener(listener);//弹窗头部区域，拦截点击，不消失弹窗
    }

    private void initPopupWindow() {
        //设置宽为物理屏幕的宽度
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置高为物理屏幕的高度
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //点击外部可dismiss
        setOutsideTouchable(true);
        //设置弹窗可点
        setFocusable(true);
        //设置弹窗可触摸
        setTouchable(true);
        //设置popup windows消失和进入动画
        setAnimationStyle(R.style.AnimPopupWindow);
    }

    /**
     * 为指定的name,telephone,email修改文本或者增加子文本节点
     *
     * @param pLinearLayout  子节点的容器视图
     * @param childDataArray 设置的数据源
     * @param cmChildType    name,telephone,emai三种之一
     */
    private void setCmChildViewNewData(LinearLayout pLinearLayout, String[] childDataArray, final String cmChildType) {

        // In these cases the existing rows are not cleared, so any earlier rows stay visible.
        if (activity == null || activity.isFinishing() || pLinearLayout == null || childDataArray == null) {
            return;
        }

        // Clearing first makes each call replace the rows instead of appending, so calling
        // setNewData again with the same data does not duplicate them.
        pLinearLayout.removeAllViews();//移除已有的所有子cm子view

        for (String childData : childDataArray) {

            // Skips empty parts and the literal placeholders "--" and "null", so a list like
            // "Li;null;--" yields a single row.
            if (StringUtil.isNullOrEmpty(childData) || "--".equals(childData) || "null".equals(childData)) {
                continue;//直接跳过过滤到该条数据
            }

            // Examples: "852 12345678" splits into two parts and becomes "+852 12345678".
            // "13800000000" becomes "+86 13800000000". "8613800000000" becomes "+8613800000000".
            // "+86 138 0000 0000" has four parts but already starts with '+', so it is kept as is.
            if ("telephone".equals(cmChildType)) {
                // Splitting on a single space separates a "code number" pair; the two-part branch
                // only adds a missing '+'.
                String[] strings = childData.split(" ");
                if (strings.length == 2) {
                    if (!childData.startsWith("+")) {
                        childData = "+" + childData;
                    }
                } else if (!childData.trim().startsWith("+")) {
                    // Any stray '+' inside the number is removed before prefixing, e.g. "138+0000"
                    // becomes "1380000" and then "+86 1380000".
                    childData = childData.replace("+", "");
                    // A leading 86 is taken as a country code already present, so only '+' is
                    // added, without a space.
                    if (childData.trim().startsWith("86")) {
                        childData = "+" + childData;
                    } else {
                        childData = "+86 " + childData;
                    }
                }
            }

            // Passing -1 skips colouring inside createCmTextView; the type branches below pick the
            // colour instead. Telephone rows hold the normalised number, which the dial intent
            // later reads back from the view.
            final TextView textView = createCmTextView(childData, -1);

            //姓名显示主体文字颜色，电话和邮箱为蓝色
            if ("name".equals(cmChildType)) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_2b3447));
            } else if ("telephone".equals(cmChildType)) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_3d7eff));
            } else if ("email".equals(cmChildType)) {//点击复制
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_3d7eff));
            }

            //电话点击拨号，邮箱点击复制
            textView.setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    // msgId is set only in the telephone branch before startActivity, so a missing
                    // dialer (ActivityNotFoundException) shows the not-found toast. An email
                    // failure is only logged, and name rows match no branch and do nothing.
                    int msgId = -1;
                    try {
                        if ("telephone".equals(cmChildType)) {
                            msgId = R.string.text_customer_manager_telephone_notfund;
                            // The dial URI is built from the displayed, normalised text, e.g.
                            // tel:+86 13800000000; ACTION_DIAL opens the dialer with the number
                            // filled in rather than placing the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + textView.getText()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else if ("email".equals(cmChildType)) {
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip has an empty label; the copied text is the row's displayed
                            // email.
                            ClipData clip = ClipData.newPlainText("", textView.getText());
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.getInstance().makeText(R.string.text_customer_manager_email_copy_success);
                        }
                    } catch (Exception e1) {
                        if (e1 instanceof ActivityNotFoundException && msgId > 0) {
                            ToastUtil.getInstance().makeText(msgId);
                        }
                        LogTool.error(TAG, e1.toString());
                    }
                }
            });

            // An addView failure is logged and the loop continues with the next entry.
            try {
                pLinearLayout.addView(textView);//添加进去
            } catch (Exception e) {
                LogTool.error(TAG, e.toString());
            }
        }
    }

    /**
     * Re-applies the header, the three field labels and the button text from string resources so
     * they follow the current language. The data rows are not touched here and are only rebuilt by
     * setNewData.
     */
    public void refreshTipTextWhenLangChanged() {

        if (activity == null || activity.isFinishing() || customerManagerInfoView == null) {
            return;
        }

        ((TextView) customerManagerInfoView.findViewById(R.id.tv_cm_content_header_title)).setText(R.string.text_customer_manager);
        ((TextView) customerManagerInfoView.findViewById(R.id.tv_cm_name_tip)).setText(R.string.text_customer_manager_name_tip);
        ((TextView) customerManagerInfoView.findViewById(R.id.tv_cm_telephone_tip)).setText(R.string.text_customer_manager_telephone_tip);
        ((TextView) customerManagerInfoView.findViewById(R.id.tv_cm_email_tip)).setText(R.string.text_customer_manager_email_tip);
        ((TextView) customerManagerInfoView.findViewById(R.id.btn_cm_text_i_know)).setText(R.string.text_i_know);
    }

    /**
     * 更新cm child的数据源
     *
     * @param cmName      客户经理姓名
     * @param cmTelephone 客户经理电话
     * @param cmEmail     客户经理邮箱
     */
    public void setNewData(String cmName, String cmTelephone, String cmEmail) {

        // Nulls become empty strings so the split calls below cannot fail. "".split(";") gives one
        // empty element, which the loop skips, leaving that section empty.
        cmName = cmName == null ? "" : cmName;
        cmTelephone = cmTelephone == null ? "" : cmTelephone;
        cmEmail = cmEmail == null ? "" : cmEmail;

        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (cmNameLinearLayout == null || cmTelephoneLinearLayout == null || cmEmailLinearLayout == null) {
            return;
        }

        //分隔符;可匹配多个号码或邮箱
        setCmChildViewNewData(cmNameLinearLayout, cmName.split(";"), "name");
        // Example: "13800000000;852 12345678" yields two rows, "+86 13800000000" and "+852
        // 12345678". Trailing separators add nothing because split drops trailing empty strings.
        setCmChildViewNewData(cmTelephoneLinearLayout, cmTelephone.split(";"), "telephone");
        setCmChildViewNewData(cmEmailLinearLayout, cmEmail.split(";"), "email");
    }

}
