package com.melledex.zytx.module.user.account.ui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.FormRequestBody;
import com.melledex.zytx.http.response.HttpResponseHandler;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.StringUtil;
import com.google.gson.JsonElement;

/**
 * Description: 邮件找回密码
 */
public class FindPasswordEmailFragment extends ModuleFragment {
    /**
     * Holds either the input layout or the success layout. Each show method empties it before
     * inflating its own layout.
     */
    private LinearLayout emailContainer;
    /**
     * Last submitted address. It outlives the view swap, so the success text can highlight it and
     * returning to input refills the field.
     */
    private String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are ignored.
        return inflater.inflate(R.layout.fragment_find_password_email,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailContainer = (LinearLayout) view.findViewById(R.id.lLayout_container);
        showInputView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The tag here must match the one given to sendRequest below. Otherwise pending callbacks
        // still run after the view is gone.
        ServerApiClient.getInstance(getActivity()).cancel(this.getClass().getName());
    }

    private void showInputView() {
        // Inflating with attachToRoot true adds the layout to the container and returns the
        // container. Without this clear, the layouts would stack.
        emailContainer.removeAllViews();

        View inputView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_find_password_email, emailContainer, true);
        final EditText emailInput = (EditText) inputView.findViewById(R.id.input_email);

        // On the first show email is null, and setText(null) leaves the field empty.
        emailInput.setText(email);

        Button findButton = (Button) inputView.findViewById(R.id.btn_find_password);
        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailInput.getText().toString();
                // Only emptiness is checked here. No request is sent when the field is empty.
                if (StringUtil.isNullOrEmpty(email)) {
                    Toast.makeText(getActivity(), R.string.toast_input_email, Toast.LENGTH_SHORT).show();
                } else {
                    // Indeterminate progress dialog. Every callback below dismisses it.
                    final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                            .content(getResources().getString(R.string.tip_send_email))
                            .progress(true, 360).show();

                    FormRequestBody params = new FormRequestBody();
                    // The same address is sent as both "account" and "email".
                    params.add("account", email);
                    params.add("email", email);
                    params.add("token", UserConfig.getUserToken(AppContext.appContext));

                    HttpResponseHandler handler = new HttpResponseHandler() {
                        @Override
                        public void onResponseSuccess(String responseDesc, JsonElement content) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), responseDesc, Toast.LENGTH_SHORT).show();
                            showSuccessView();
                        }

                        @Override
                        public void onResponseFail(int responseCode, String responseDesc, JsonElement content) {
                            dialog.dismiss();
                            // Code 10602 goes to handleTimeError instead of showing the server's
                            // message.
                            if (responseCode == 10602) {
                                UITools.onLoginInvalid(getActivity(), null);
                            }  else {
                                Toast.makeText(getActivity(), responseDesc, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A server error only closes the dialog. No message is shown and the input
                        // view stays.
                        @Override
                        public void onServerError(int statusCode, String responseString) {
                            dialog.dismiss();
                        }
                    };
                    handler.setUseSynchronousMode(false);

                    ServerApiClient.getInstance(getActivity()).doPostAbsoluteUrl(null, ServerApiConstants.SERVER_URL + "/user/sendResetMail",
                            FindPasswordEmailFragment.class.getName(), params, handler);
                }
            }
        });
    }

    /**
     * Replaces the input form with the confirmation. It relies on email having been set by the
     * click handler.
     */
    private void showSuccessView() {
        emailContainer.removeAllViews();

        View successView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_find_password_success, emailContainer, true);
        final TextView resultView = (TextView) successView.findViewById(R.id.text_result_tip);

        String resultTip = getString(R.string.text_find_password_result, email);
        SpannableString spannableString = new SpannableString(resultTip);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB)),
                6, email.length() + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultView.setText(spannableString);

        Button doneButton = (Button) successView.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the input form, prefilled with the last address.
                showInputView();
            }
        });
    }

    @Override
    public String getPageCode() {
        return null;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
