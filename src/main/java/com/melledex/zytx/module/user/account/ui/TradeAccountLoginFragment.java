/*
 * Trading-account login screen. onViewCreated wires the account and password fields, their clear
 * buttons and the footer links, and prefills the account for the cash (1) or margin (2) type read
 * from the arguments. Submitting checks the inputs locally, then hands them to a
 * TradeAccountPresenter tagged with this class name, which is the same tag onDestroyView uses to
 * cancel pending requests. The presenter answers through the TradeLoginCallback methods. Two of
 * them, onAccountOpened and launchTrade, close the hosting activity: the first after saving the
 * login with dayMillis, the second after opening the trade screen.
 */
package com.melledex.zytx.module.user.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.account.AccountSession;
import com.melledex.zytx.account.AccountStore;
import com.melledex.zytx.http.HttpRequestManager;
import com.melledex.zytx.module.main.ModuleFragment;
import com.melledex.zytx.module.user.account.presenter.TradeAccountPresenter;
import com.melledex.zytx.module.user.account.presenter.TradeAccountRequester;
import com.melledex.zytx.utils.NavigationUtils;
import com.melledex.zytx.utils.StringUtils;

/**
 * This fragment is the click listener for every view given one in onViewCreated, and it is also
 * the callback target the presenter is built with.
 */
public class TradeAccountLoginFragment extends ModuleFragment 
		implements View.OnClickListener, TradeLoginCallback{

	private Button submitButton;
	private ImageView closeButton;
	private TextView openAccountButton;
	private TextView riskDescButton;
	private EditText accountInput;
	private ImageView clearAccountButton;
	private EditText passwordInput;
	private ImageView clearPasswordButton;
	private TextView customerServiceView;
	
	/**
	 * 交易账户登录
	 */
	private TradeAccountRequester accountRequester;
	
	/**
	 * 交易账户有效期
	 */
	private long dayMillis = 1000*3600*24;
	
	/**
	 * int类型的交易账户--0：普通交易账户；1：现金账户；2：融资账户；
	 */
	private int accountType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated with a null parent, so the root element's layout params are not
		// resolved against the container; the fragment attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_tradeaccount_login, null);
		
		// 为状态栏预留空间
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View statusBar = view.findViewById(R.id.top_bar_layout);
			if (statusBar != null && getActivity() != null) {
				// On KitKat and later, the top bar gets top padding equal to the status-bar height
				// dimension. The getActivity() check avoids resolving resources while the fragment
				// is detached.
				statusBar.setPadding(0, (int) getResources().getDimension(R.dimen.size_status_bar_height), 0, 0);
			}
		}
		
		return view;
	}
	
	@Override
    public void onDestroyView() {
		super.onDestroyView();
		// Cancels requests tagged with this class name, which is the tag onClick passes to
		// login().
		HttpRequestManager.getInstance(getActivity()).cancel(getClass().getName());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The account clear button must be found before the account is prefilled below, because
		// setText fires this field's watcher, and the watcher uses clearAccountButton.
		clearAccountButton = (ImageView) view.findViewById(R.id.btn_clear_account);
		clearAccountButton.setOnClickListener(this);
		accountInput = (EditText) view.findViewById(R.id.input_trade_account);
		accountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is visible only while the field holds text, so it appears after
				// a prefill and hides again once the clear button empties the field.
				if(StringUtils.isEmpty(s.toString()))
					clearAccountButton.setVisibility(View.GONE);
				else 
					clearAccountButton.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		if(getArguments() != null){
			// If the arguments or the key are missing, accountType stays 0, the ordinary account,
			// which gets neither a prefill nor a prefix check.
			accountType = getArguments().getInt("accountType",0);
		}
		
		// 现金账户：预填已保存的现金账号
		if(accountType == 1){
			String tradeAccount = AccountStore.getCashAccount(getActivity());
			accountInput.setText(tradeAccount);
			// Puts the cursor after the prefilled account so typing continues at its end; for
			// example, a 7-character account gives selection 7.
			accountInput.setSelection(tradeAccount.length());
		}else if(accountType == 2){
			// 融资账户：预填已保存的融资账号
			String marginTradeAccount = AccountStore.getMarginAccount(getActivity());
			accountInput.setText(marginTradeAccount);
			accountInput.setSelection(marginTradeAccount.length());
		}
		
		passwordInput = (EditText) view.findViewById(R.id.input_trade_password);
		// clearPasswordButton is assigned only further down, and this watcher reads it whenever
		// the password text changes, so the password must not be set before that assignment.
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(StringUtils.isEmpty(s.toString()))
					clearPasswordButton.setVisibility(View.GONE);
				else 
					clearPasswordButton.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		clearPasswordButton = (ImageView) view.findViewById(R.id.btn_clear_password);
		clearPasswordButton.setOnClickListener(this);
		submitButton = (Button) view.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		openAccountButton = (TextView) view.findViewById(R.id.btn_open_account);
		openAccountButton.setOnClickListener(this);

		closeButton = (ImageView) view.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		
		riskDescButton = (TextView) view.findViewById(R.id.btn_risk_desc);
		riskDescButton.setOnClickListener(this);
		
		customerServiceView = (TextView) view.findViewById(R.id.text_custom_tel);
		customerServiceView.setOnClickListener(this);
		String string = getString(R.string.text_custom_mobile);
		SpannableString spannableString = new SpannableString(string);
		// Colours the characters from index 5 to the end of the resource string. The string must
		// be at least 5 characters long, or setSpan throws.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_1F8ADB)), 5, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		customerServiceView.setText(spannableString);
		
		// The presenter is created last, after every view exists, because it reports back into
		// this fragment's callbacks.
		accountRequester = new TradeAccountPresenter(this);
		
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// 提交
			String accountValue = accountInput.getText().toString();
			String passwordValue = passwordInput.getText().toString();
			// The account is checked before the password, so at most one toast shows per tap.
			if (StringUtils.isEmpty(accountValue)) {
				Toast.makeText(getActivity(),
						   R.string.hint_input_trade_account,
						   Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(passwordValue)) {
				Toast.makeText(getActivity(),
						   R.string.hint_input_trade_password,
						   Toast.LENGTH_SHORT).show();
			} else {
				// The prefix check ignores case. With accountType 2, "M1234" lowers to "m1234" and
				// passes; with accountType 1 the same input is rejected; type 0 skips the check.
				String accountLower = accountValue.toLowerCase();
				if(accountType == 1){
					if(accountLower.startsWith("m")){
						Toast.makeText(getActivity(),getString(R.string.tips_input_case_account),Toast.LENGTH_SHORT).show();
						return;
					}
				}else if(accountType == 2){
					if(!accountLower.startsWith("m")){
						Toast.makeText(getActivity(),getString(R.string.tips_input_margin_account),Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// The account is sent as typed, not lowercased, together with the class name as
				// request tag and dayMillis (1000*3600*24 = 86,400,000 ms, which fits in an int).
				accountRequester.login(getActivity(), getClass().getName(), accountValue, passwordValue, dayMillis, accountType);
				
			}
		} else if(v == openAccountButton){
			NavigationUtils.openAccountPage(getActivity());
		} else if (v == closeButton) {
			getActivity().finish();
		} else if(v == clearAccountButton){
			accountInput.setText("");
		} else if(v == clearPasswordButton){
			passwordInput.setText("");
		} else if(v == customerServiceView){
			Intent intent = new Intent(Intent.ACTION_DIAL,  Uri.parse("tel:(852)5550-0100"));
			// ACTION_DIAL only fills in the dialer and needs no call permission; NEW_TASK starts
			// the dialer in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if(v == riskDescButton){
			NavigationUtils.openRiskDisclosure(getActivity());
		}
	}
	
	@Override
	public void onAccountOpened() {
		// Saves the trade login with the one-day dayMillis window before the activity closes.
		AccountSession.saveTradeLogin(dayMillis, getActivity());
		getActivity().finish();
	}
	
	@Override
	public void onCancel() {
		
	}
	
	@Override
	public void launchTrade(String account, String password) {
		// The credentials entered here go straight to the trade screen, and finishing the activity
		// keeps Back from returning to the login form.
		NavigationUtils.openTrade(getActivity(), account, password);
		
		getActivity().finish();
	}
	
}
