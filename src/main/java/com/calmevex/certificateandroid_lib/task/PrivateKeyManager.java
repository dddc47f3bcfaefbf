/*
 * Shows PIN dialogs for the private key kept in the certificate's .key file. fetch checks a PIN by
 * decrypting that file with RSA.loadRSA and reports the outcome through the callback handler.
 * changePin decrypts the file with the old PIN and saves it again under the new one. Both build
 * their content from pinEdit fields and hand it to a GDCAFloatView, whose confirm and cancel
 * listeners do the work. Text is looked up by resource name at runtime, and the key path always
 * comes from the same certId through keyFile.
 */
package com.calmevex.certificateandroid_lib.task;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmevex.certificateandroid_lib.callback.GDCAICallbackHandler;
import com.calmevex.certificateandroid_lib.callback.GDCAIPrivateKeyCallBack;
import com.calmevex.certificateandroid_lib.factory.GDCACertPrivate;
import com.calmevex.certificateandroid_lib.pojo.GDCABaseMessage;
import com.calmevex.certificateandroid_lib.utils.GDCAFloatView;
import com.calmevex.certificateandroid_lib.utils.GDCAIButtonListener;
import com.calmevex.certificateandroid_lib.utils.GDCAMResource;
import com.calmevex.certificateandroid_lib.utils.GDCANeButtonListener;
import com.calmevex.certificateandroid_lib.utils.GDCAPoButtonListener;
import com.calmevex.certificateandroid_lib.utils.StorageDirectory;
import com.calmevex.pkisdk.RSA;

import java.io.File;

/**
 * 私钥的PIN码：输入PIN码取私钥、修改PIN码。私钥文件为 {证书id}.key，以PIN码加密
 */
public class PrivateKeyManager {
    /**
     * Used for every view, dialog, toast and string lookup made here, and for the storage path of
     * the key file.
     */
    private Context mContext;

    private PrivateKeyManager(Context context) {
        mContext = context;
    }

    /**
     * 对话框挂在 context 上，每次按调用方的 context 新建
     */
    public static PrivateKeyManager getInstance(Context context) {
        return new PrivateKeyManager(context);
    }

    /**
     * 输入PIN码；正确时以回调类型 4 返回 GDCACertPrivate，PIN码错误或无私钥时回调类型 10
     */
    public void fetch(final String certId, final GDCAICallbackHandler callback, final GDCAIPrivateKeyCallBack privateKeyCallBack) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText pinEdit = pinEdit(getStringByName("gdca_input_pin"));
        TextView forgetView = new TextView(mContext);
        forgetView.setText(getStringByName("gdca_forget_pin"));
        content.addView(pinEdit);
        content.addView(forgetView);
        // The dialog is not cancelable, so it closes only through its two buttons or the forget
        // link set up below.
        final GDCAFloatView floatView = new GDCAFloatView(mContext, getStringByName("gdca_input_pin"), content,
                new GDCAPoButtonListener(getStringByName("gdca_confirm"), new GDCAIButtonListener() {
                    @Override
                    public void work(DialogInterface dialog) {
                        // An empty PIN is passed on to loadRSA as it is; nothing checks it here.
                        String pin = pinEdit.getText().toString();
                        try {
                            // loadRSA returns null when the key file is missing or unreadable, and
                            // throws WrongPasswordException when the PIN fails the decryption
                            // check.
                            RSA rsa = RSA.loadRSA(keyFile(certId), pin);
                            if (rsa == null) {
                                callback.callBack(10, GDCABaseMessage.toJson(GDCABaseMessage.CODE_FAIL, getStringByName("gdca_no_private_key")));
                            } else {
                                // The decrypted key only proves that the PIN is right, so it is
                                // released at once; GDCACertPrivate receives the certId and PIN,
                                // not the key.
                                rsa.close();
                                callback.callBack(4, new GDCACertPrivate(mContext, certId, pin, callback));
                            }
                        } catch (RSA.WrongPasswordException e) {
                            callback.callBack(10, GDCABaseMessage.toJson(GDCABaseMessage.CODE_FAIL, getStringByName("gdca_pin_error")));
                        }
                    }
                }),
                new GDCANeButtonListener(getStringByName("gdca_cancel"), new GDCAIButtonListener() {
                    @Override
                    public void work(DialogInterface dialog) {
                        privateKeyCallBack.onCancelGetKey();
                    }
                }));
        // The forget link is a plain TextView and not a dialog button, so it must dismiss the
        // dialog itself before handing control to onForgetPinCode.
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatView.dismiss();
                privateKeyCallBack.onForgetPinCode();
            }
        });
        floatView.show();
    }

    /**
     * 输入原PIN码与新PIN码，私钥改用新PIN码加密保存
     */
    public void changePin(final String certId) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText oldEdit = pinEdit(getStringByName("gdca_old_pin"));
        final EditText newEdit = pinEdit(getStringByName("gdca_new_pin"));
        content.addView(oldEdit);
        content.addView(newEdit);
        new GDCAFloatView(mContext, getStringByName("gdca_change_pin"), content,
                new GDCAPoButtonListener(getStringByName("gdca_confirm"), new GDCAIButtonListener() {
                    @Override
                    public void work(DialogInterface dialog) {
                        String newPin = newEdit.getText().toString();
                        String message;
                        // Only the new PIN is checked for emptiness; an empty old PIN is still
                        // passed to loadRSA.
                        if (TextUtils.isEmpty(newPin)) {
                            message = getStringByName("gdca_pin_empty");
                        } else {
                            try {
                                RSA rsa = RSA.loadRSA(keyFile(certId), oldEdit.getText().toString());
                                if (rsa == null) {
                                    message = getStringByName("gdca_no_private_key");
                                } else {
                                    // save rewrites the same file with a fresh salt, so after a
                                    // true result only the new PIN decrypts it; false selects the
                                    // failure toast.
                                    boolean saved = rsa.save(keyFile(certId), newPin);
                                    rsa.close();
                                    message = getStringByName(saved ? "gdca_change_pin_success" : "gdca_change_pin_fail");
                                }
                            } catch (RSA.WrongPasswordException e) {
                                message = getStringByName("gdca_pin_error");
                            }
                        }
                        // Every outcome, a wrong old PIN included, ends in a short toast; no
                        // callback is told about it.
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }),
                new GDCANeButtonListener(getStringByName("gdca_cancel"), new GDCAIButtonListener() {
                    @Override
                    public void work(DialogInterface dialog) {
                    }
                })).show();
    }

    private EditText pinEdit(String hint) {
        EditText edit = new EditText(mContext);
        edit.setHint(hint);
        // Combining the number class with the password variation gives a digit keypad and masks
        // the typed characters.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return edit;
    }

    private File keyFile(String certId) {
        // For example, certId "abc" maps to <files dir>/gdca/abc.key.
        return new File(StorageDirectory.getPath(mContext) + certId + ".key");
    }

    private String getStringByName(String name) {
        // The id is found by name at runtime; an unknown name yields id 0, for which getString
        // throws Resources.NotFoundException.
        return mContext.getString(GDCAMResource.getStringByName(mContext, name));
    }
}
