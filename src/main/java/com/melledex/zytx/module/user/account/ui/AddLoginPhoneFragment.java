/*
 * Collects a phone number and its dialing code for binding a phone to an account, then hands them
 * to the password validation step. onCreateView fills the greeting and avatar from the fragment
 * arguments, keeps token and operatorNo, and routes every click to onClick. Tapping the area label
 * or selector opens AreaCodeActivity for a result, and onActivityResult writes the chosen code and
 * name back into the views. On confirm, onClick reads the code back from its label, checks the
 * number's length for a few codes, and passes everything in a Bundle to the hosting
 * UserAccountActivity.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLoginPhoneFragment extends ModuleFragment implements View.OnClickListener, ScreenAutoTracker {

    /**
     * Request code used both when launching AreaCodeActivity and when matching its reply in
     * onActivityResult.
     */
    public final static int RESULT_GET_AREA_CODE = 100;
    private TextView userNameView;
    private TextView areaCodeView;
    private TextView countryAreaName;
    private EditText inputPhoneView;
    private Button determineBtn;
    private ImageView btnClose;
    private SimpleDraweeView simpleDraweeView;
    /**
     * token and operatorNo are copied from the arguments in onCreateView and forwarded unchanged
     * on confirm; they stay null when the fragment has no arguments.
     */
    private String token;
    private String operatorNo;

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("pre_page", "");
        // The page_title depends on the isQQOrWechatLogin argument; pre_page is always sent empty.
        if (getArguments().getBoolean("isQQOrWechatLogin")) {
            properties.put("page_title", "QQ/微信登录/注册");
        } else {
            properties.put("page_title", "国际手机号注册/登录页");
        }
        return properties;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the area-code request is handled, so backing out of the picker
        // keeps the current code. The picker returns the code without its plus sign, so it is
        // added back here: "852" is shown as "+852".
        if (requestCode == RESULT_GET_AREA_CODE && resultCode == getActivity().RESULT_OK) {
            String areaCode = data.getStringExtra("areaCode");
            String areaName = data.getStringExtra("areaName");
            areaCodeView.setText("+" + areaCode);
            countryAreaName.setText(areaName);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v == btnClose) {
            // When another entry sits below this fragment on the back stack, only this fragment is
            // popped; when it is the last entry, the whole activity closes.
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } else if (v == countryAreaName || v.getId() == R.id.btn_select_area_code) {
            startActivityForResult(new Intent(getActivity(), AreaCodeActivity.class), RESULT_GET_AREA_CODE);
        } else if (v == determineBtn) {

            // The click event is logged under a different page name for the QQ/WeChat flow than
            // for the bind-phone flow.
            if (getArguments() != null && getArguments().getBoolean("isQQOrWechatLogin")) {
                SensorsDataSendUtils.sendCustomClickData("确定", "QQ/微信登录/注册页", "button");
            } else {
                SensorsDataSendUtils.sendCustomClickData("确定", "绑定手机号页", "button");
            }


            String account = inputPhoneView.getText().toString();
            // Each early return calls trackViewOnClick itself, because those paths skip the call
            // at the end of the method.
            if (TextUtils.isEmpty(account)) {
                ToastUtil.getInstance().makeText(R.string.hint_input_your_mobile);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String areaCode = areaCodeView.getText().toString();
            // The area code is read back from its label, which carries a leading plus sign. The
            // sign is dropped so the code is sent bare: "+86" becomes "86".
            if (areaCode != null && areaCode.startsWith("+")) {
                areaCode = areaCode.substring(1, areaCode.length());
            }
            // Length is checked only for these codes: 86 needs exactly 11 characters, and 852 or
            // 853 exactly 8. For example, a 10-character number under +86 shows the error toast,
            // while any other code accepts any non-empty input.
            if ("86".equals(areaCode) && account.length() != 11) {
                ToastUtil.getInstance().makeText(R.string.text_input_right_phone);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (("852".equals(areaCode) || "853".equals(areaCode)) && account.length() != 8) {
                ToastUtil.getInstance().makeText(R.string.text_input_right_phone);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // isBindPhone is always true on this path. The cast below requires the host activity
            // to be UserAccountActivity; any other host throws ClassCastException.
            Bundle data = new Bundle();
            data.putString("account", account);
            data.putString("mobcountry", areaCode);
            data.putString("token", token);
            data.putBoolean("isBindPhone", true);
            data.putString("operatorNo", operatorNo);
            ((UserAccountActivity) getActivity()).showLoginPasswordValidateFragment(data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_add_login_phone, null);

        View statusBgView = rootView.findViewById(R.id.status_bar_bg);
        statusBgView.setVisibility(View.VISIBLE);
        // Stretches the status-bar placeholder to the real status bar height. When the height
        // comes back as 0, or the view has no layout params, the height from the layout file is
        // kept.
        int statusBarHeight = DeviceManager.getStatusBarHeight((AppContext.appContext));
        if (statusBarHeight > 0 && statusBgView.getLayoutParams() != null) {
            statusBgView.getLayoutParams().height = statusBarHeight;
        }

        btnClose = rootView.findViewById(R.id.btn_close);
        areaCodeView = rootView.findViewById(R.id.area_code);
        countryAreaName = rootView.findViewById(R.id.country_area_name);
        inputPhoneView = rootView.findViewById(R.id.input_international_phone);
        determineBtn = rootView.findViewById(R.id.btn_determine);
        simpleDraweeView = rootView.findViewById(R.id.drawee_icon);
        userNameView = rootView.findViewById(R.id.user_name);

        inputPhoneView.requestFocus();
        if (getArguments() != null) {
            String imgUrl = getArguments().getString("imgUrl");
            String userName = getArguments().getString("userName");
            token = getArguments().getString("token");
            operatorNo = getArguments().getString("operatorNo");

            // The avatar URL goes through HostTransformManager.appHostTransform before loading. An
            // empty or missing URL leaves the view's default image.
            if (!TextUtils.isEmpty(imgUrl)) {
                String headImage = HostTransformManager.appHostTransform(imgUrl);
                simpleDraweeView.setImageURI(Uri.parse(headImage));
            }

            userNameView.setText(String.format(getResources().getString(R.string.text_hi_some_body), userName));
        }

        // All four clickable views share onClick, which tells them apart by view identity or, for
        // the selector, by id.
        btnClose.setOnClickListener(this);
        countryAreaName.setOnClickListener(this);
        rootView.findViewById(R.id.btn_select_area_code).setOnClickListener(this);
        determineBtn.setOnClickListener(this);
        return rootView;
    }
}
