/*
 * Drives a two-step brokerage login screen. The first step takes a trade account, checks it
 * through TTLLoginPresenter and rejects mobile or email names. The second step logs in by
 * password, or by fingerprint when a stored bio token, the BIO_LOGIN_SWITCH remote switch and
 * fingerprint hardware all allow it. The field currStep (1 or 2) and the visibility of the
 * password and fingerprint layouts together record where the user is. The back button and
 * onBackClick walk these states backwards. Password login results come back through the
 * IBindAccountView callbacks, and connectivity events show or hide a network error banner between
 * onStart and onStop.
 */
package com.melledex.zytx.module.main.trade.module;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.db.LoginHistoryEntity;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiClient;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.AccountTypeModel;
import com.melledex.zytx.module.main.MainActivity;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.main.person.ContactCustomerManager;
import com.melledex.zytx.module.setting.LanguageCondition;
import com.melledex.zytx.module.user.account.db.LoginHistoryDaoHelper;
import com.melledex.zytx.module.user.account.finger.FingerLoginManager;
import com.melledex.zytx.module.user.account.finger.FingerLoginPresenter;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.module.user.account.presenter.TTLLoginPresenter;
import com.melledex.zytx.module.user.account.ui.IBindAccountView;
import com.melledex.zytx.module.user.account.ui.LoginHistoryPopupWindow;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.utils.CmbiSoftKeyboardUtil;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.UITools;
import com.melledex.zytx.utils.ViewClickEnableUtil;
import com.melledex.zytx.utils.network.ConnectionBuddy;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.utils.network.ConnectivityEvent;
import com.melledex.zytx.utils.network.ConnectivityState;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockExchangeLoginFragment extends ModuleFragment implements ConnectivityChangeListener, IBindAccountView, ScreenAutoTracker {

	/**
	 * View fields are bound in onViewCreated, so they are null before it runs and must not be used
	 * from earlier lifecycle callbacks.
	 */
	private ImageView btnExpendAccounts;
	private ImageView btnShowPassword;
	private ImageView btnClearInputedPassword;
	private Button btnSubmit;
	private EditText inputTradeAccount;
	private EditText inputTradePassword;
	private RelativeLayout openAccountLayout;
	private TextView btnRiskDesc;
	private TextView btnForgetPassword;
	private TextView btnForgetAccount;
	private RelativeLayout networkErrorLayout;
	private CheckBox statementCheckBox;
	private TextView statementView;
	private LinearLayout statementCheckLayout;
	private TextView fingerLoginAccountView;
	private TextView usePasswordLoginView;
	private LinearLayout fingerLoginClickLayout;

	private LoginHistoryPopupWindow historyListPopupWindow;
	private RelativeLayout rlTradeAccountArea;

	private RelativeLayout passwordLoginLayout;
	private LinearLayout fingerLoginLayout;
	private LinearLayout tradeAccountLayout;
	private LinearLayout tradePasswordLayout;
	private TextView titleView;

	/**
	 * Comes from the "accountType" argument: 1 rejects accounts whose lowercase form starts with
	 * "m", 2 requires that prefix, and 0 or any other value skips the prefix check.
	 */
	private int accountType = 0;
	/**
	 * Built on the first submit with the statement box unchecked, then reused for later submits.
	 */
	private Dialog securityStatementDialog;
	private long mTime = 86400000;
	/**
	 * Step 1 shows the account field, step 2 the password or fingerprint form; only the step-1
	 * check callback and the back handlers change it.
	 */
	private int currStep = 1;
	private ContactCustomerManager contactCustomerManager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so layout params on the root are not taken from the
		// container.
		View root = inflater.inflate(R.layout.layout_trade_fragment_login, null);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays, but only when
		// log printing is disabled, so debug builds stay capturable.
		if (getActivity() != null && getActivity().getWindow() != null && !LogTool.isEnablePrint()) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels requests the shared client holds under this class's name, so login callbacks are
		// not delivered after the view is gone.
		ServerApiClient.getInstance(getActivity()).cancel(getClass().getName());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with unregistration in onStop, so the banner only reacts while
		// the fragment is started.
		ConnectionBuddy.getInstance().registerForConnectivityEvents(this, this, true);
	}

	@Override
	public void onStop() {
		super.onStop();
		ConnectionBuddy.getInstance().unregisterFromConnectivityEvents(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			accountType = bundle.getInt("accountType", 0);
		}
		// Only the standalone account activity gets its own title bar and back button; when hosted
		// elsewhere the host provides navigation.
		if (getActivity() instanceof UserAccountActivity) {
			view.findViewById(R.id.title_bar_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btn_back).setOnClickListener(onClickListenerForSingle);
			View titleStatusBgView = view.findViewById(R.id.status_bar_bg);
			titleStatusBgView.setVisibility(View.VISIBLE);
			// The status bar spacer is only resized when a positive height is reported, otherwise
			// it keeps its layout height.
			int statusBarHeight = DeviceManager.getStatusBarHeight(AppContext.appContext);
			if (statusBarHeight > 0) {
				if (null != titleStatusBgView.getLayoutParams()) {
					titleStatusBgView.getLayoutParams().height = statusBarHeight;
				}
			}
			// Clearing the translucent flags and drawing system bar backgrounds is what lets
			// setStatusBarColor take effect, while the layout flags let content extend under the
			// now transparent bar.
			Window window = getActivity().getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			View decorView = window.getDecorView();
			//内容延伸到状态栏下方
			int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(option);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		rlTradeAccountArea = (RelativeLayout) view.findViewById(R.id.rl_trade_account_area);
		passwordLoginLayout = (RelativeLayout) view.findViewById(R.id.password_login_layout);
		fingerLoginLayout = (LinearLayout) view.findViewById(R.id.finger_print_login_layout);
		tradeAccountLayout = (LinearLayout) view.findViewById(R.id.trade_account_layout);
		tradePasswordLayout = (LinearLayout) view.findViewById(R.id.trade_password_layout);
		titleView = (TextView) view.findViewById(R.id.text_title);
		inputTradeAccount = (EditText) view.findViewById(R.id.input_trade_account);
		inputTradePassword = (EditText) view.findViewById(R.id.input_trade_password);
		btnExpendAccounts = (ImageView) view.findViewById(R.id.btn_expend_accounts);
		btnShowPassword = (ImageView) view.findViewById(R.id.btn_show_password);
		btnClearInputedPassword = (ImageView) view.findViewById(R.id.btn_clear_trade_inputed_pwd);
		btnSubmit = (Button) view.findViewById(R.id.login_btn);
		openAccountLayout = (RelativeLayout) view.findViewById(R.id.open_account_layout);
		btnRiskDesc = (TextView) view.findViewById(R.id.btn_risk_desc);
		btnForgetPassword = (TextView) view.findViewById(R.id.btn_forget_password);
		btnForgetAccount = (TextView) view.findViewById(R.id.btn_forget_trade_account);
		networkErrorLayout = (RelativeLayout) view.findViewById(R.id.network_error_layout);
		statementCheckBox = (CheckBox) view.findViewById(R.id.statement_check_view);
		// A user who has logged out before starts with the statement already accepted; otherwise
		// the remote privacy switch decides, defaulting to checked when it is absent.
		if (UserConfig.getUserHasLogout()) {
			statementCheckBox.setChecked(true);
		} else {
			if (AppConfig.getSwitch("ANDROID_USER_LOGIN_PRIVACY_SWITCH", true)) {
				statementCheckBox.setChecked(true);
			} else {
				statementCheckBox.setChecked(false);
			}
		}
		statementView = (TextView) view.findViewById(R.id.security_statement);
		statementCheckLayout = (LinearLayout) view.findViewById(R.id.statement_check_layout);
		String statementStr = statementView.getText().toString();
		SpannableString spannableString = new SpannableString(statementStr);
		// The highlight range uses fixed character offsets into the statement string resource, 31
		// to length minus one in English and 7 to 20 otherwise; if the text is shorter than the
		// end offset, setSpan throws, so the offsets must follow any wording change.
		int color = getResources().getColor(R.color.color_1F8ADB);
		if (LanguageCondition.isEnglish()) {
			spannableString.setSpan(new ForegroundColorSpan(color), 31, statementStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannableString.setSpan(new ForegroundColorSpan(color), 7, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		statementView.setText(spannableString);

		fingerLoginAccountView = (TextView) view.findViewById(R.id.finger_login_account);
		usePasswordLoginView = (TextView) view.findViewById(R.id.use_password_login);
		fingerLoginClickLayout = (LinearLayout) view.findViewById(R.id.finger_print_layout);

		SimpleDraweeView headImageView = (SimpleDraweeView) view.findViewById(R.id.drawee_icon);
		String userIcon = UserConfig.getUserIcon(AppContext.appContext);
		if (!TextUtils.isEmpty(userIcon)) {
			// The icon address goes through the host transform before it is parsed, so a stored
			// path resolves against the current server host.
			headImageView.setImageURI(Uri.parse(HostTransformManager.appHostTransform(userIcon)));
		}

		btnExpendAccounts.setOnClickListener(onClickListenerForSingle);
		btnShowPassword.setOnClickListener(onClickListenerForSingle);
		btnClearInputedPassword.setOnClickListener(onClickListenerForSingle);
		btnSubmit.setOnClickListener(onClickListenerForSingle);
		openAccountLayout.setOnClickListener(onClickListenerForSingle);
		btnRiskDesc.setOnClickListener(onClickListenerForSingle);
		btnForgetPassword.setOnClickListener(onClickListenerForSingle);
		statementView.setOnClickListener(onClickListenerForSingle);
		usePasswordLoginView.setOnClickListener(onClickListenerForSingle);
		fingerLoginClickLayout.setOnClickListener(onClickListenerForSingle);

		// The back button has no field; the click handler matches it by view id instead of by
		// reference.
		btnForgetAccount.setOnClickListener(onClickListenerForSingle);

		historyListPopupWindow = new LoginHistoryPopupWindow(getActivity(), true);
		historyListPopupWindow.setOnAccountSelectedListener(new LoginHistoryPopupWindow.OnAccountSelectedListener() {
			@Override
			public void onAccountSelected(String account) {
				// Selecting a history entry replaces the account text and puts the cursor at its
				// end; empty entries are ignored.
				if (!TextUtils.isEmpty(account)) {
					inputTradeAccount.setText(account);
					inputTradeAccount.setSelection(account.length());
				}
			}
		});

		// Always starts on step 1, the account form, since currStep is 1 when the view is first
		// built.
		showPasswordLoginLayout(currStep);

		// Registered after the first layout pass, so the clear button starts in its layout state
		// until the user types.
		addPasswordTextChangedListener();
	}

	private void addPasswordTextChangedListener() {
		inputTradePassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//密码框有输入时显示清除按钮，否则隐藏
				if (null != s
						&& tradePasswordLayout.getVisibility() == View.VISIBLE) {
					String pwdStr = s.toString();
					if (pwdStr != null && pwdStr.length() > 0) {
						btnClearInputedPassword.setVisibility(View.VISIBLE);
					} else {
						btnClearInputedPassword.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * hide keyboard after input username and password
	 */
	private void hideKeyboard() {
		// Closes both the system input method and the app's own security keyboard, since either
		// may be attached to the password field.
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			im.hideSoftInputFromWindow(inputTradePassword.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		CmbiSoftKeyboardUtil.hideSecurityKeyboard(inputTradePassword);
	}

	/**
	 * Routes every click on this screen; the single-click base class keeps rapid repeated taps
	 * from triggering one action twice.
	 */
	private OnClickListenerForSingle onClickListenerForSingle = new OnClickListenerForSingle() {

		@Override
		public void onSingleClick(View view) {
			if (view == btnExpendAccounts) {
				// Shows the drop-down only when the history query returns at least one entry, and
				// reloads the popup's data each time so it reflects the current records.
				List<LoginHistoryEntity> loginHistoryEntities = LoginHistoryDaoHelper.queryLoginHistory(AppContext.appContext, 1);
				if (null == loginHistoryEntities || loginHistoryEntities.isEmpty()) {
					return;
				}
				historyListPopupWindow.reloadAccountData();
				// Anchored below the account row with a 3 dp vertical gap.
				historyListPopupWindow.showAsDropDown(rlTradeAccountArea, 0, DeviceManager.dip2px(mContext, 3));
			} else if (view == btnShowPassword) {
				// Toggles between visible and masked password input, swapping the eye icon to
				// match.
				if (inputTradePassword.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
					inputTradePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					btnShowPassword.setImageResource(R.drawable.icon_show_password_open);
					String text = inputTradePassword.getText().toString();
					if (!TextUtils.isEmpty(text)) {
						// Moves the cursor back to the end after the input type changes, and only
						// when there is text to place it after.
						inputTradePassword.setSelection(text.length());
					}
				} else {
					inputTradePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					btnShowPassword.setImageResource(R.drawable.icon_show_password_close);
					String text = inputTradePassword.getText().toString();
					if (!TextUtils.isEmpty(text)) {
						inputTradePassword.setSelection(text.length());
					}
				}
			} else if (view == btnSubmit) {
				hideKeyboard();
				// Submission is blocked until the statement box is checked, on both steps.
				if (!statementCheckBox.isChecked()) {
					if (null == securityStatementDialog) {
						AlertDialogView customView = new AlertDialogView(getActivity());
						securityStatementDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), customView);
						customView.setDialog(securityStatementDialog);
						customView.setTitle(R.string.text_security_statement_title);
						if (LanguageCondition.isEnglish()) {
							customView.setTitleSize(16);
						}
						customView.setContent(R.string.text_security_statement_tips);
						customView.setButtonText(R.string.text_comfig);
						customView.setClickRunnable(null);
					}
					securityStatementDialog.show();
					return;
				}
				if (currStep == 1) {
					String accountStr = inputTradeAccount.getText().toString();
					if (TextUtils.isEmpty(accountStr)) {
						ToastUtil.getInstance().makeText(R.string.hint_input_trade_account);
						return;
					}
					// Step 1 only validates the account remotely; a failed check leaves the screen
					// on step 1 with no message from this code.
					TTLLoginPresenter.checkLoginName(accountStr, null, new TTLLoginPresenter.IAccountCheckResultCallback() {
						@Override
						public void onCheckSuccess(AccountTypeModel checkTransaction) {
							// A name classified as a mobile number or an email address is not a
							// trade account, so the user stays on step 1 with an error toast.
							if (checkTransaction != null && ("mobile".equals(checkTransaction.account_type) || "email".equals(checkTransaction.account_type))) {
								ToastUtil.getInstance().makeText(R.string.input_exchange_account_error);
								return;
							}
							currStep = 2;
							// Fingerprint login is offered only if a bio token is stored, the
							// remote switch is on and the hardware is detected; the prompt starts
							// 500 ms after the layout switch.
							if (!TextUtils.isEmpty(UserConfig.getFingerLoginBioToken())
									&& AppConfig.getSwitch("BIO_LOGIN_SWITCH", false)
									&& FingerLoginManager.getInstance().isHardwareDetected()) {
								showFingerPrintLoginLayout();
								AppContext.appContext.mainHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										onFingerLogin();
									}
								}, 500);
							} else {
								showPasswordLoginLayout(currStep);
							}
						}

						@Override
						public void onCheckFail() {

						}
					});
					return;
				}

				SensorsDataSendUtils.sendWebClickLoginData("交易登录", "添加证券账户页面");
				// Both values are trimmed, so input made only of spaces counts as empty and is
				// rejected.
				String tradeAccount = inputTradeAccount.getText().toString().trim();
				String tradePassword = inputTradePassword.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(tradeAccount)) {
					ToastUtil.getInstance().makeText(R.string.hint_input_trade_account, Toast.LENGTH_SHORT);
					return;
				}
				if (StringUtil.isNullOrEmpty(tradePassword)) {
					ToastUtil.getInstance().makeText(R.string.hint_input_trade_password, Toast.LENGTH_SHORT);
					return;
				}
				// Lowercasing makes the "m" prefix check case-insensitive: with accountType 1,
				// "M12345" becomes "m12345" and is rejected, while accountType 2 accepts it.
				String safeTradeAccount = tradeAccount.toLowerCase();
				if (accountType == 1) {
					if (safeTradeAccount.startsWith("m")) {
						ToastUtil.getInstance().makeText(R.string.tips_input_case_account, Toast.LENGTH_SHORT);
						return;
					}
				} else if (accountType == 2) {
					if (!safeTradeAccount.startsWith("m")) {
						ToastUtil.getInstance().makeText(R.string.tips_input_margin_account, Toast.LENGTH_SHORT);
						return;
					}
				}
				// The button is disabled before the request; the trimmed account in its original
				// case is sent, not the lowercased copy.
				ViewClickEnableUtil.setViewDisableStatus(btnSubmit);
				TTLLoginPresenter.loginByTradeAccount(tradeAccount, tradePassword, getActivity(), StockExchangeLoginFragment.this, getArguments());
			} else if (view == openAccountLayout) {
				ViewClickEnableUtil.setViewDisableStatus(view);
				UITools.openAccountWebActivity(getActivity());
			} else if (view == btnRiskDesc) {
				UITools.openDisclaimerWebActivity(getActivity());
			} else if (view.getId() == R.id.btn_back) {
				// On step 2, back returns to fingerprint mode if it was shown earlier and is still
				// usable, otherwise to step 1, and the activity stays open.
				if (currStep == 2) {
					if (passwordLoginLayout.getVisibility() == View.VISIBLE) {
						String fingerBioToken = UserConfig.getFingerLoginBioToken();
						if (canGoBackFinger
								&& !TextUtils.isEmpty(fingerBioToken)
								&& FingerLoginManager.getInstance().isHardwareDetected()
								&& FingerLoginManager.getInstance().hasEnrolledFingerprints()
								&& FingerLoginManager.getInstance().isKeyguardSecure()) {
							showFingerPrintLoginLayout();
						} else {
							currStep = 1;
							showPasswordLoginLayout(currStep);
						}
					} else {
						currStep = 1;
						showPasswordLoginLayout(currStep);
					}
					return;
				}
				if (getActivity() == null) return;
				// Removes the "url" extra before finishing, so a later reader of this intent no
				// longer sees it.
				Intent intent = getActivity().getIntent();
				if ((intent.getStringExtra("url")) != null) {
					intent.removeExtra("url");
				}
				getActivity().finish();
			} else if (view == btnForgetPassword) {
				ViewClickEnableUtil.setViewDisableStatus(view);
				SensorsDataSendUtils.sendCustomClickData("忘记密码", "添加证券账户页面", "button");
				// A non-empty account is appended as URL-safe Base64 of its UTF-8 bytes without
				// line breaks, for example "ab" becomes "YWI="; if encoding throws, the link goes
				// out without the account parameter.
				String url = WebServerConstants.WEB_RESET_PASSWORD + "?PasswordType=1";
				String tradeAccount = inputTradeAccount.getText().toString().trim();
				if (!TextUtils.isEmpty(tradeAccount)) {
					try {
						url += ("&account=" + Base64.encodeToString(tradeAccount.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
					} catch (Exception ignore) {
					}
				}
				UITools.intentWebWrapperActivity(getActivity(), getString(R.string.text_forget_password), url, null, false, true, false, false, null);
			} else if (view == statementView) {
				UITools.openDisclaimerWebActivity(getActivity());
			} else if (view == btnForgetAccount) {
				ViewClickEnableUtil.setViewDisableStatus(view);
				SensorsDataSendUtils.sendCustomClickData("忘记证券账户", "添加证券账户页面", "button");
				String url = WebServerConstants.WEB_FORGET_TRADE_ACCOUNT;
				UITools.intentWebWrapperActivity(getActivity(), getString(R.string.text_forget_trade_account), url, null, false, true, false, false, null);
			} else if (view == usePasswordLoginView) {
				// Shows the password form for the current step, which is 2 whenever the
				// fingerprint layout is on screen.
				showPasswordLoginLayout(currStep);
			} else if (view == fingerLoginClickLayout) {
				onFingerLogin();
			} else if (view == btnClearInputedPassword) {
				inputTradePassword.setText("");
			}
		}
	};

	/**
	 * Runs fingerprint authentication only when both the account text and the stored bio token are
	 * non-empty; otherwise it silently does nothing.
	 */
	private void onFingerLogin() {
		String broker = inputTradeAccount.getText().toString();
		final String bioToken = UserConfig.getFingerLoginBioToken();
		if (!TextUtils.isEmpty(broker) && !TextUtils.isEmpty(bioToken)) {
			final String account = broker;
			FingerLoginManager.getInstance().authenticate(getActivity(), new FingerLoginManager.CheckFingerPrintCallback() {

				@Override
				public void onFingerPrintDisable(int disableType) {
					try {
						AlertDialogView customView = new AlertDialogView(getActivity());
						final Dialog securityStatementDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), customView);
						customView.setDialog(securityStatementDialog);
						customView.setCloseButtonShow(false);
						customView.setTitle(R.string.text_notice_system);
						// The disable reason picks the message: 1 and 2 each have their own text,
						// and any other value gets a generic one; confirming returns to the
						// password form.
						if (disableType == 1) {
							customView.setContent(R.string.text_finger_print_disable3);
						} else if (disableType == 2) {
							customView.setContent(R.string.text_finger_print_disable4);
						} else {
							customView.setContent(R.string.text_finger_print_disable);
						}
						customView.setButtonText(R.string.btn_determine);
						customView.setClickRunnable(new Runnable() {
							@Override
							public void run() {
								showPasswordLoginLayout(currStep);
							}
						});
						// The dialog cannot be dismissed by back or an outside tap, so the user
						// must press the button that restores the password form.
						securityStatementDialog.setCancelable(false);
						securityStatementDialog.show();
					} catch (Exception ignore) {
					}
				}

				@Override
				public void onAuthenticationSucceeded() {
					// A matched fingerprint is followed by a server login with the account and bio
					// token; the fingerprint alone does not log in.
					FingerLoginPresenter.getInstance().loginByFingerPrint(getActivity(), account, bioToken, new IJavaResponseHandler<String>() {

						@Override
						public void onResponseSuccess(String result) {
							// When hosted inside MainActivity the screen stays open; elsewhere the
							// activity finishes after 500 ms, checking again that the fragment is
							// still attached.
							if (null != getActivity() && !(getActivity() instanceof MainActivity)) {
								AppContext.appContext.mainHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (getActivity() != null) {
											getActivity().finish();
										}
									}
								}, 500);
							}
						}

						@Override
						public void onResponseFail(String error, String msg) {
							if (!TextUtils.isEmpty(msg)) {
								ToastUtil.getInstance().makeText(msg);
							}
							// For this error code the stored and cached bio tokens are both
							// cleared, which turns off fingerprint entry until a new token is
							// stored, and the screen falls back to password login through the same
							// click path as the button.
							if ("AUTH200048".equals(error)) {
								//登录bioToken失效
								UserConfig.setFingerLoginBioToken("");
								UserConfig.clearCacheBioToken();
								onClickListenerForSingle.onSingleClick(usePasswordLoginView);
							}
						}

						@Override
						public void onResponseFail(int errorCode, String msg) {
						}

						@Override
						public void onServerError(String msg) {
							if (!TextUtils.isEmpty(msg)) {
								ToastUtil.getInstance().makeText(msg);
							}
						}
					});
				}

				@Override
				public void onAuthenticationFailed(int failedCount) {
					// Failures below five attempts leave the prompt to the manager; from the fifth
					// on, a non-cancelable dialog sends the user back to password login.
					if (failedCount >= 5) {
						// 指纹识别失败5次
						try {
							AlertDialogView customView = new AlertDialogView(getActivity());
							final Dialog securityStatementDialog = AlertDialogBuilder.buildAlertDialog(getActivity(), customView);
							customView.setDialog(securityStatementDialog);
							customView.setCloseButtonShow(false);
							customView.setTitle(R.string.text_notice_system);
							customView.setContent(R.string.text_finger_login_error_times);
							customView.setButtonText(R.string.btn_determine);
							customView.setClickRunnable(new Runnable() {
								@Override
								public void run() {
									showPasswordLoginLayout(currStep);
								}
							});
							securityStatementDialog.setCancelable(false);
							securityStatementDialog.show();
						} catch (Exception ignore) {
						}
					}
				}
			});
		}
	}

	@Override
	public void onConnectionChange(ConnectivityEvent event) {
		// Only CONNECTED and DISCONNECTED change the banner; other states leave it as it is. The
		// null check covers events delivered before the views are bound.
		if (event.getState() == ConnectivityState.CONNECTED) {
			if (networkErrorLayout != null) {
				networkErrorLayout.setVisibility(View.GONE);
			}
		} else if (event.getState() == ConnectivityState.DISCONNECTED) {
			if (networkErrorLayout != null) {
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void loginSuccess() {
		if (getActivity() != null) {
			// The session time is saved before either branch, so it is recorded whether the
			// activity closes or stays.
			UserConfig.putTradeAccountSessionTime(mTime, getActivity());
			if (getActivity() instanceof UserAccountActivity) {
				AppContext.appContext.mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				}, 500);
			} else {
				// In a host other than the account activity the screen stays open and the password
				// is cleared on the UI thread; any failure while clearing is swallowed.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							inputTradePassword.setText(null);
						} catch (Exception ignore) {
						}
					}
				});
			}
		}
	}

	@Override
	public void loginFail() {
	}

	@Override
	public void bindMobile(String phone, String code) {
		// Opens the profile screen with the phone and code, then closes the standalone account
		// activity so back does not return to this login.
		UITools.showSettingPersonalProfileFragment(getActivity(), phone, code);
		if (getActivity() instanceof UserAccountActivity) {
			getActivity().finish();
		}
	}

	/**
	 * The only place that sets canGoBackFinger, so once fingerprint mode has been shown, back from
	 * the password form can return to it while the device checks still pass.
	 */
	private void showFingerPrintLoginLayout() {
		passwordLoginLayout.setVisibility(View.GONE);
		fingerLoginLayout.setVisibility(View.VISIBLE);
		canGoBackFinger = true;
		titleView.setText(R.string.text_safety_certification);
		String broker = inputTradeAccount.getText().toString();
		// The account shown on the fingerprint screen is read from the account field when this
		// runs, not from a stored value.
		fingerLoginAccountView.setText(String.format(getResources().getString(R.string.text_stock_account), broker));
	}

	/**
	 * Any step other than 1 is treated as step 2, showing the password row and the forgot-password
	 * link in place of the account row and statement.
	 */
	private void showPasswordLoginLayout(int step) {
		passwordLoginLayout.setVisibility(View.VISIBLE);
		fingerLoginLayout.setVisibility(View.GONE);
		titleView.setText(null);
		if (step == 1) {
			statementCheckLayout.setVisibility(View.VISIBLE);
			btnSubmit.setText(R.string.text_next_step);
			tradeAccountLayout.setVisibility(View.VISIBLE);
			tradePasswordLayout.setVisibility(View.GONE);
			btnForgetPassword.setVisibility(View.GONE);
			btnForgetAccount.setVisibility(View.VISIBLE);
		} else {
			statementCheckLayout.setVisibility(View.GONE);
			btnSubmit.setText(R.string.text_trade_login);
			tradeAccountLayout.setVisibility(View.GONE);
			tradePasswordLayout.setVisibility(View.VISIBLE);
			btnForgetPassword.setVisibility(View.VISIBLE);
			btnForgetAccount.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts false and is never set back to false, so it stays true for the rest of the fragment's
	 * life after the first fingerprint prompt.
	 */
	private boolean canGoBackFinger = false;

	/**
	 * Same backward walk as the back button, for use by the host: returns true when it moved
	 * between steps, false on step 1 or if any step threw, leaving the host to handle back.
	 */
	public boolean onBackClick() {
		try {
			if (currStep == 2) {
				if (passwordLoginLayout.getVisibility() == View.VISIBLE) {
					String fingerBioToken = UserConfig.getFingerLoginBioToken();
					// Going back to fingerprint mode also requires enrolled fingerprints and a
					// secure keyguard, which the forward path does not check.
					if (canGoBackFinger
							&& !TextUtils.isEmpty(fingerBioToken)
							&& FingerLoginManager.getInstance().isHardwareDetected()
							&& FingerLoginManager.getInstance().hasEnrolledFingerprints()
							&& FingerLoginManager.getInstance().isKeyguardSecure()) {
						showFingerPrintLoginLayout();
					} else {
						currStep = 1;
						showPasswordLoginLayout(currStep);
					}
				} else {
					currStep = 1;
					showPasswordLoginLayout(currStep);
				}
				return true;
			}
		} catch (Exception ignore) {
		}
		return false;
	}

	@Override
	public String getPageCode() {
		// Returning null leaves the screen code unset for the auto-tracker.
		return null;
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		// Tags automatic screen views from this page with a fixed page title.
		JSONObject properties = new JSONObject();
		properties.put("page_title", "添加证券账户页面");
		return properties;
	}

	@Override
	public String getScreenUrl() {
		return null;
	}

	@Override
	public String getPageAttributes() {
		return null;
	}
}
