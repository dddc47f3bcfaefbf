/*
 * Shows a modal dialog where the user types a new custom-group name, checks it, and adds the group
 * through CustomGroupManager. The constructor builds the dialog and wires both buttons to one
 * single-click listener, and a text watcher caps typed input at six characters. When confirm
 * succeeds locally, the caller's runnable runs; for a logged-in user an add request is then sent,
 * and the id it returns is written back onto the local group. Closing the dialog clears the text
 * field.
 */
package com.melledex.zytx.module.main.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateGroupDialog {
    /**
     * Kept so hideSoftKeyboard can look up the input method service.
     */
    private Context context;
    private Dialog dialog;
    private View dialogView;
    /**
     * Caller's callback, run after a successful local add; when it is null the server request is
     * skipped as well, since that request is nested inside the null check.
     */
    private Runnable addCompluteRunnable;
    private EditText editGroupView;
    private InputMethodManager inputMethodManager;

    public CreateGroupDialog(Context context, Runnable runnable) {
        this.context = context;
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_create_group_dialog, null);
        dialog = AlertDialogBuilder.buildAlertDialog(this.context, dialogView, false);
        editGroupView = (EditText)dialogView.findViewById(R.id.edit_group_view);
        addCompluteRunnable = runnable;
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(onClickListenerForSingle);
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(onClickListenerForSingle);
        editGroupView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trims the text, then cuts it to six characters and moves the cursor to the end,
                // so "abcdefgh" becomes "abcdef" with the cursor at 6. The setText call fires this
                // watcher again, but the text is then at most six long, so it stops there.
                String groupString = editGroupView.getText().toString().trim();
                if (groupString.length() > 6) {
                    groupString = groupString.substring(0,6);
                    editGroupView.setText(groupString);
                    editGroupView.setSelection(groupString.length());
                }
            }
        });

    }

    /**
     * Created as a field initializer, so it already exists when the constructor body attaches it
     * to the buttons. Failed checks return early and leave the dialog open; once the checks pass,
     * the dialog closes whether or not the add succeeded.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.btn_cancel) {
                hideSoftKeyboard();
                dismiss();
            } else if (view.getId() == R.id.btn_confirm) {
                String groupString = editGroupView.getText().toString().trim();
                if (TextUtils.isEmpty(groupString)) {
                    ToastUtil.getInstance().makeText(R.string.text_group_name_empty);
                    return;
                }

                if (groupString.length() > 6) {
                    ToastUtil.getInstance().makeText(R.string.text_group_name_length_limit);
                    return;
                }

                String pattern = "[\\u4e00-\\u9fa5]*|\\w*|\\d*|_*";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(groupString);
                boolean b = m.matches();
                if (!b) {
                    ToastUtil.getInstance().makeText(R.string.text_group_name_rule_fail);
                    return;
                }

                // The server call is made only after the local add reports success, so a name the
                // manager rejects never reaches the server.
                if(CustomGroupManager.getInstance().addCustomGroup(null,groupString) ){
                    if(null != addCompluteRunnable){
                        addCompluteRunnable.run();
                        String userID = UserConfig.getUserID(AppContext.appContext);
                        if(!TextUtils.isEmpty(userID)){
                            // Captured so the response handler can find the group again by its
                            // name.
                            final String newName = groupString;
                            CustomGroupPresenter.getInstance().addCustomGroup(groupString, userID, new IJavaResponseHandler() {
                                @Override
                                public void onResponseFail(int i, String s) {

                                }

                                @Override
                                public void onResponseFail(String code, String error) {

                                }

                                @Override
                                public void onResponseSuccess(Object result) {
                                    // The result is cast to String and stored as the group's
                                    // groupId, followed by updateCustomGroupData. If no group has
                                    // that name any more, the id is dropped; the failure callbacks
                                    // leave the local group as it is.
                                    if(result != null){
                                        CustomGroupModel groupModel = CustomGroupManager.getInstance().getCustomGroupModel(newName);
                                        if(groupModel != null){
                                            groupModel.groupId = (String)result;
                                            CustomGroupManager.getInstance().updateCustomGroupData();
                                        }
                                    }
                                }

                                @Override
                                public void onServerError(String error) {

                                }
                            });
                        }
                    }
                }
                // The keyboard is hidden before dismissing, while the edit text is still attached
                // and has a window token.
                hideSoftKeyboard();
                dismiss();
            }
        }
    };

    public void show() {
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog.isShowing()){
            // Clears the text so the next show starts empty; does nothing when the dialog is
            // already hidden.
            editGroupView.setText("");
            dialog.dismiss();
        }
    }

    public void cancel(){
        if(dialog.isShowing()){
            editGroupView.setText("");
            // Same as dismiss, but cancel also fires any cancel listener set on the dialog.
            dialog.cancel();
        }
    }

    protected void hideSoftKeyboard() {
        try {
            // The manager is fetched on first use and cached, and any exception is swallowed, so
            // closing never fails because of the keyboard.
            if (null == inputMethodManager) {
                inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        editGroupView.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }
}
