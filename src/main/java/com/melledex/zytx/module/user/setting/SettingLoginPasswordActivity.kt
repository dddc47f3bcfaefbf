/*
 * Builds a password-change screen entirely in code with the Anko layout DSL, where a signed-in
 * user enters the current password and the new one twice. The three input fields are kept in
 * nullable properties while onCreate builds the layout, so that the confirm button's click handler
 * can read them later. A valid submit shows a progress dialog and posts a form with the stored
 * token and both passwords. The response handler then dismisses the dialog and reports the result,
 * and on success it also stores the new password through UserConfig. onDestroy cancels requests
 * under this class's name and dismisses the last dialog.
 */
package com.melledex.zytx.module.user.setting

import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.melledex.zytx.R
import com.melledex.zytx.config.UserConfig
import com.melledex.zytx.http.FormRequestBody
import com.melledex.zytx.http.ServerApiClient
import com.melledex.zytx.http.ServerApiConstants
import com.melledex.zytx.http.response.HttpResponseHandler
import com.melledex.zytx.module.main.ModuleActivity
import com.melledex.zytx.utils.StringUtil
import com.melledex.zytx.utils.UITools
import com.google.gson.JsonElement

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class SettingLoginPasswordActivity : ModuleActivity() {

    /**
     * These three fields are assigned once, while onCreate builds the layout. The click handler
     * dereferences them with !!, which holds because the button is created after all three have
     * been set.
     */
    private var inputDefaultPassword: EditText? = null
    private var inputNewPassword: EditText? = null
    private var inputNewConfirmPassword: EditText? = null
    /**
     * Holds the most recent progress dialog so onDestroy can dismiss it. Each submit overwrites
     * it, so only the latest dialog is tracked here.
     */
    private var loadingDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // verticalLayout called on the activity becomes its content view. Its children stack in
        // this order: title bar, current-password row, new-password row, a divider, the
        // confirmation row, then the button.
        verticalLayout {
            backgroundResource = R.color.color_E0E0E0

            relativeLayout {
                backgroundResource = R.color.color_white

                imageView {
                    imageResource = R.drawable.btn_back_2
                    scaleType = ImageView.ScaleType.CENTER

                    onClick {
                        // Leaving through the back arrow sends nothing, and any typed input is
                        // discarded.
                        finish()
                    }
                }.lparams(width = context.dip(47), height = matchParent) {
                    // The title below is centred across the whole bar, so its position does not
                    // depend on the 47dp back icon.
                    centerVertically()
                }

                textView {
                    text = getString(R.string.title_update_login_password)
                    textSize = 18f
                    textColor = resources.getColor(R.color.color_4A4A4A)
                }.lparams {
                    centerInParent()
                }
            }.lparams(width = matchParent, height = context.dip(44))

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                backgroundResource = R.color.color_white

                textView {
                    setText(R.string.text_default_password)
                    textColor = resources.getColor(R.color.color_4A4A4A)
                    textSize = 17f
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(context.dip(17), 0, 0, 0)
                }.lparams(width = context.dip(150), height = matchParent)

                // The frame layers the forgot-password link over the right end of the full-width
                // field. The field's 80dp right padding equals the link's 80dp width, so typed
                // text stops short of the link.
                frameLayout {
                    inputDefaultPassword = editText {
                        setHint(R.string.hint_input_reset_password)
                        setHintTextColor(resources.getColor(R.color.color_B0B0B0))
                        gravity = Gravity.CENTER_VERTICAL
                        textColor = resources.getColor(R.color.color_4A4A4A)
                        textSize = 15f
                        singleLine = true
                        background = null
                        // The text class combined with the password variation masks the input. All
                        // three fields use the same flags.
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        setPadding(context.dip(10), 0, context.dip(80), 0)
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }

                    textView {
                        gravity = Gravity.CENTER
                        textColor = resources.getColor(R.color.color_1F8ADB)
                        textSize = 13f
                        setText(R.string.text_forget_password)
                        backgroundResource = R.drawable.selector_bg_common

                        onClick {
                            // Opens the reset flow through UITools, with this view's context.
                            UITools.showResetPasswordFragment(context)
                        }
                    }.lparams {
                        width = context.dip(80)
                        height = matchParent
                        gravity = Gravity.RIGHT
                    }

                }.lparams {
                    width = matchParent
                    height = matchParent
                }

            }.lparams(width = matchParent, height = context.dip(48)) {
                // The 12dp top margins split the screen into two groups. The confirmation row has
                // no margin, so it sits directly under the divider and forms one block with the
                // new-password row.
                topMargin = context.dip(12)
            }

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                backgroundResource = R.color.color_white

                textView {
                    setText(R.string.text_new_password)
                    textColor = resources.getColor(R.color.color_4A4A4A)
                    textSize = 17f
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(context.dip(17), 0, 0, 0)
                }.lparams(width = context.dip(150), height = matchParent)

                inputNewPassword = editText {
                    setHint(R.string.hint_input_new_password)
                    setHintTextColor(resources.getColor(R.color.color_B0B0B0))
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = resources.getColor(R.color.color_4A4A4A)
                    textSize = 15f
                    singleLine = true
                    background = null
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams(width = matchParent, height = context.dip(48)) {
                topMargin = context.dip(12)
            }

            view {
                backgroundResource = R.color.color_DFDFDF
            }.lparams (width = matchParent, height = 1)

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                backgroundResource = R.color.color_white

                textView {
                    setText(R.string.text_new_confirm_password)
                    textColor = resources.getColor(R.color.color_4A4A4A)
                    textSize = 17f
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(context.dip(17), 0, 0, 0)
                }.lparams(width = context.dip(150), height = matchParent)

                inputNewConfirmPassword = editText {
                    setHint(R.string.hint_input_new_password)
                    setHintTextColor(resources.getColor(R.color.color_B0B0B0))
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = resources.getColor(R.color.color_4A4A4A)
                    textSize = 15f
                    singleLine = true
                    background = null
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams(width = matchParent, height = context.dip(48))

            button {
                setBackgroundResource(R.drawable.shape_btn_login)
                setText(R.string.btn_determine)
                textColor = resources.getColor(R.color.color_white)
                textSize = 17f

                onClick {
                    // The checks run in order and stop at the first failure, so the user sees one
                    // toast at a time: empty current password, then empty new password, empty
                    // confirmation, and finally a mismatch.
                    val oldPassword = inputDefaultPassword!!.text.toString()
                    if (StringUtil.isNullOrEmpty(oldPassword)) {
                        toast(R.string.toast_update_password)
                        return@onClick
                    }

                    val newPassword = inputNewPassword!!.text.toString()
                    if (StringUtil.isNullOrEmpty(newPassword)) {
                        toast(R.string.toast_update_newpassword)
                        return@onClick
                    }

                    val newConfirmPassword = inputNewConfirmPassword!!.text.toString()
                    if (StringUtil.isNullOrEmpty(newConfirmPassword)) {
                        // An empty confirmation reuses the toast for an empty new password.
                        toast(R.string.toast_update_newpassword)
                        return@onClick
                    }

                    // This is exact string equality, so "abc" and "abc " differ and the submit
                    // stops here.
                    if (newPassword != newConfirmPassword) {
                        toast(R.string.toast_password_different)
                        return@onClick
                    }

                    // progress(true, 180) gives an indeterminate spinner. show() returns the
                    // dialog, which is captured so each callback below can dismiss it.
                    val dlgLoading = MaterialDialog.Builder(context)
                            .content(resources.getString(R.string.tip_update_password))
                            .progress(true, 180)
                            .show()
                    loadingDialog = dlgLoading

                    // Only the token, the old password and the new password are sent. The
                    // confirmation was already checked equal to the new password and is not
                    // included.
                    val requestParams = FormRequestBody()
                    requestParams.add("token", UserConfig.getUserToken(context))
                    requestParams.add("old_password", oldPassword)
                    requestParams.add("new_password", newPassword)

                    val handler = object : HttpResponseHandler() {
                        // The success hint is dereferenced with !!, so a success response must
                        // carry one. The new password is stored locally only on this path, so a
                        // rejected change leaves the saved password as it was. The screen stays
                        // open afterwards.
                        override fun onResponseSuccess(responseHint: String?, responseData: JsonElement?) {
                            dlgLoading.dismiss()
                            toast(responseHint!!)

                            UserConfig.putUserPassword(newPassword, this@SettingLoginPasswordActivity)
                        }

                        // A failure shows the server's hint briefly and keeps the inputs, so the
                        // user can correct them and press the button again.
                        override fun onResponseFail(responseCode: Int, responseHint: String?, responseData: JsonElement?) {
                            dlgLoading.dismiss()
                            Toast.makeText(this@SettingLoginPasswordActivity, responseHint, Toast.LENGTH_SHORT).show()
                        }

                        // A server error only closes the dialog, and no message is shown to the
                        // user.
                        override fun onServerError(errCode: Int, res: String?) {
                            dlgLoading.dismiss()
                        }
                    }
                    handler.setUseSynchronousMode(false)

                    // The second argument is the tag the request is registered under.
                    // cancel in onDestroy matches requests by this tag.
                    ServerApiClient.getInstance(context).doPostAbsoluteUrl(
                            null, ServerApiConstants.SERVER_URL + "/user/changepassword", this@SettingLoginPasswordActivity.javaClass.name, requestParams, handler)
                }
            }.lparams(width = matchParent, height = context.dip(42)) {
                // The 24dp side margins inset the button from the full-width rows above it, and
                // the 24dp top margin separates it from the last row.
                topMargin = context.dip(24)
                leftMargin = context.dip(24)
                rightMargin = context.dip(24)
            }
        }
    }

    /**
     * The tag passed to cancel is javaClass.name, the same value used as the tag when the request
     * was posted. If no submit was made, loadingDialog is still null and the dismiss call is
     * skipped.
     */
    override fun onDestroy() {
        super.onDestroy()

        ServerApiClient.getInstance(this).cancel(javaClass.name)
        loadingDialog?.dismiss()
    }

    /**
     * Both overrides return null, so this screen supplies no page code or page attributes to
     * ModuleActivity.
     */
    override fun getPageCode(): String? = null

    override fun getPageAttributes(): String? = null
}
