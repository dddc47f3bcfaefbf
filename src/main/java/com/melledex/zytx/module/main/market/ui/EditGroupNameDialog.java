/*
 * Reuses the create-group layout, retitled, to rename the group whose name was passed to show,
 * checking the new name the same way. If the user is logged in and the group has a server id, the
 * rename goes to the server first and is applied locally only on a success reply; otherwise it is
 * applied locally at once. After a successful local rename, the caller's runnable runs and a
 * CustomGroupNameChangeEvent with the old and new names is posted on the default EventBus. The
 * dialog closes right after confirm, without waiting for the server.
 */
package com.melledex.zytx.module.main.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.stock.CustomGroupNameChangeEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.module.main.market.CustomGroupManager;
import com.melledex.zytx.module.main.market.model.CustomGroupModel;
import com.melledex.zytx.module.main.trade.module.presenter.CustomGroupPresenter;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class EditGroupNameDialog {
    private Dialog dialog;
    private View dialogView;
    private Runnable compluteRunnable;
    private EditText editGroupView;
    /**
     * Set by show; confirm looks the group up by this name, so show must be called with the
     * group's current name.
     */
    private String oldGroupName;

    public EditGroupNameDialog(Context context, Runnable runnable) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_create_group_dialog, null);
        TextView tv = (TextView)dialogView.findViewById(R.id.title_view);
        tv.setText(R.string.text_edit_group_name);
        dialog = AlertDialogBuilder.buildAlertDialog(context, dialogView, false);
        editGroupView = (EditText)dialogView.findViewById(R.id.edit_group_view);
        compluteRunnable = runnable;
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(onClickListenerForSingle);
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(onClickListenerForSingle);

    }

    /**
     * Created as a field initializer, so the buttons receive a non-null listener in the
     * constructor.
     */
    private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {
        @Override
        public void onSingleClick(View view) {
            if (view.getId() == R.id.btn_cancel) {
                dismiss();
            } else if (view.getId() == R.id.btn_confirm) {
                String groupString = editGroupView.getText().toString().trim();
                if (TextUtils.isEmpty(groupString)) {
                    ToastUtil.getInstance().makeText(R.string.text_group_name_empty);
                    return;
                }
                // No text watcher trims input in this dialog, so this check is what enforces the
                // six-character limit here.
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

                // If no group has the old name, nothing is renamed, but the dialog still closes.
                CustomGroupModel customGroupModel = CustomGroupManager.getInstance().getCustomGroupModel(oldGroupName);
                if(customGroupModel != null){
                    String userID = UserConfig.getUserID(AppContext.appContext);
                    // With no user id or no server id there is nothing to sync, so the rename
                    // stays purely local.
                    if(TextUtils.isEmpty(userID) || TextUtils.isEmpty(customGroupModel.groupId)){
                        boolean isSuccess = CustomGroupManager.getInstance().updateCustomGroupName(oldGroupName,groupString);
                        if(isSuccess){
                            // The event is posted only inside the runnable check, so a null
                            // runnable also stops the event.
                            if(null != compluteRunnable){
                                compluteRunnable.run();

                                CustomGroupNameChangeEvent customGroupNameChangeEvent = new CustomGroupNameChangeEvent();
                                customGroupNameChangeEvent.oldName = oldGroupName;
                                customGroupNameChangeEvent.newName = groupString;
                                EventBus.getDefault().post(customGroupNameChangeEvent);
                            }
                        }
                    } else {
                        // Copied because a later show call can overwrite oldGroupName before this
                        // asynchronous response arrives.
                        final String requestOldGroupName = oldGroupName;
                        CustomGroupPresenter.getInstance().updateCustomGroupName(customGroupModel.groupId, groupString, userID, new IJavaResponseHandler() {

                            @Override
                            public void onResponseFail(int i, String s) {

                            }

                            @Override
                            public void onResponseFail(String code, String error) {
                                // Only this failure form shows a message, and only when the error
                                // text is non-empty; the other failure and server-error callbacks
                                // stay silent and leave the local name unchanged.
                                if(!TextUtils.isEmpty(error)){
                                    ToastUtil.getInstance().makeText(error);
                                }
                            }

                            @Override
                            public void onResponseSuccess(Object result) {
                                // The local name changes only here, after the server has confirmed
                                // the rename.
                                boolean isSuccess = CustomGroupManager.getInstance().updateCustomGroupName(requestOldGroupName,groupString);
                                if(isSuccess){
                                    if(null != compluteRunnable){
                                        compluteRunnable.run();

                                        CustomGroupNameChangeEvent customGroupNameChangeEvent = new CustomGroupNameChangeEvent();
                                        customGroupNameChangeEvent.oldName = requestOldGroupName;
                                        customGroupNameChangeEvent.newName = groupString;
                                        EventBus.getDefault().post(customGroupNameChangeEvent);
                                    }
                                }
                            }

                            @Override
                            public void onServerError(String error) {

                            }
                        });
                    }
                }
                // Runs right after the request is sent or the local rename is done, not after the
                // server replies.
                dismiss();
            }
        }
    };

    public void show(String oldGroupName) {
        this.oldGroupName = oldGroupName;
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog.isShowing()){
            // Clears the text so the next show starts with an empty field; does nothing when the
            // dialog is already hidden.
            editGroupView.setText("");
            dialog.dismiss();
        }
    }

    public void cancel(){
        if(dialog.isShowing()){
            // Like dismiss, but cancel also fires any cancel listener set on the dialog.
            editGroupView.setText("");
            dialog.cancel();
        }
    }

}
