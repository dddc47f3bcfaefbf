/*
 * Static helpers for the app's screen navigation, session-expiry handling and trade/web URL
 * building. Most entry points fill a Bundle or Intent extras and pass it to intent(), which picks
 * the Android 8.0 variant of the web or stock-info activity when SDK_INT equals O. Session-expiry
 * and exchange alerts are posted onto the app's main handler, and static dialog references keep
 * only one of each on screen. clearUserInfo wipes stored login data and broadcasts a logged-out
 * LoginEvent. The URL builders append the rise/fall colour setting and, when asked, the user token
 * encoded by encodeAllUrlParams, and the proportion helpers cache the screen size in static fields
 * on first use.
 */
package com.melledex.zytx.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.albums.activity.AlbumListIntentBuilder;
import com.melledex.zytx.config.AppConfig;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.config.UserConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.event.user.LoginEvent;
import com.melledex.zytx.http.IJavaResponseHandler;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.user.TTLUserModelTransferUtil;
import com.melledex.zytx.module.main.trade.module.ui.TradeLoginLandingActivity;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivity;
import com.melledex.zytx.module.stock.HSStockInfoPortraitForWebActivityAndroid8;
import com.melledex.zytx.module.user.account.onekey.OnekeyLoginManager;
import com.melledex.zytx.module.user.account.ui.UserAccountActivity;
import com.melledex.zytx.module.user.model.OpenAccountModel;
import com.melledex.zytx.module.user.model.TradeAccountModel;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivity;
import com.melledex.zytx.module.web.ui.WebViewWrapperActivityAndroid8;
import com.melledex.zytx.widget.AlertDialogBuilder;
import com.melledex.zytx.widget.AlertDialogView;
import com.melledex.zytx.widget.CommonPopupWindow;
import com.melledex.zytx.widget.CustomMaterialDialog;
import com.melledex.zytx.widget.SelectAddStockActionPopupWindow;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class UITools {
	/**
	 * Set to true by onExchangeHealthCheck before its alert or toast is queued; nothing in this
	 * class clears it, so readers see true from the first health-check notice onward.
	 */
	public static boolean isExchangeHealthCheck = false;

	/**
	 * 清空用户信息
	 */
	public static void clearUserInfo() {
		//清空所有
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContext.appContext);
		// Cancels every notification this app has posted, so no message tied to the old session
		// stays in the notification shade after logout.
		notificationManagerCompat.cancelAll();

		// The login flag goes false before the rest of the config is cleared and before the event
		// is posted, so a LoginEvent subscriber reading UserConfig already sees a logged-out
		// state; it also makes later onLoginInvalid calls return early.
		UserConfig.putLoginState(false, AppContext.appContext);
		UserConfig.clearUserConfig(AppContext.appContext);

		//publish event
		LoginEvent loginEvent = new LoginEvent();
		loginEvent.state = false;
		// Subscribers on the default EventBus learn of the logout through this event with state
		// false, posted only after the stored data is gone.
		EventBus.getDefault().post(loginEvent);
	}

    /**
     * Holds the one session-expired dialog that may be on screen; onLoginInvalidAlert skips
     * building a second while it is showing, and the dialog's own positive and cancel handlers set
     * it back to null.
     */
    private static MaterialDialog mMaterialDialog;

	/**
	 * Package-private setter that the dialog callbacks use to release the reference once the
	 * dialog is dismissed or cancelled.
	 */
	static void setMaterialDialog(MaterialDialog materialDialog){
		mMaterialDialog = materialDialog;
	}

	/**
	 * 弹出登录失效提示框
	 *
	 * @param context
	 */
	public static void onLoginInvalid(Context context, final Runnable runnable){

        // Dropped before the login check, so the cached user model is discarded even when the app
        // already counts as logged out.
        TTLUserModelTransferUtil.latestUserModel = null;
		boolean isLogin = UserConfig.getLoginState(AppContext.appContext);
		// clearUserInfo sets the login flag to false, so once one expiry has been handled,
		// repeated expiry reports stop here and raise no further alert or toast.
		if (!isLogin) {
			return;
		}
		// UI work is posted to the main handler because dialogs and toasts must be created on the
		// main thread, so callers on any thread can use this method.
		AppContext.appContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only an Activity can host the dialog; with any other context or null, the user
				// gets a toast, the session is cleared at once and the runnable runs immediately
				// instead of after a button press.
				if (context != null && context instanceof Activity){
					showLoginInvalidAlert(context, runnable);
				}else{
					ToastUtil.getInstance().makeText(R.string.login_invalid_msg, Toast.LENGTH_SHORT);
					UITools.clearUserInfo();
					if (runnable != null){
						runnable.run();
					}
				}
			}
		});
	}

	/**
	 * 交易所健康检查
	 *
	 * @param context
	 */
	public static void onExchangeHealthCheck(Context context, String message, final Runnable runnable){
		// The flag is set synchronously, before the alert is posted, so code running right after
		// this call already sees it.
		isExchangeHealthCheck = true;
		AppContext.appContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null context fails the instanceof test and takes the toast path, which shows
				// the message and runs the runnable right away.
				if (context instanceof Activity){
					showExchangeHealthCheckAlert(context, message, runnable);
				}else{
					ToastUtil.getInstance().makeText(message, Toast.LENGTH_SHORT);
					if (runnable != null){
						runnable.run();
					}
				}
			}
		});

	}

	/**
	 * Package-private forwarder to onLoginInvalidAlert; onLoginInvalid calls it from inside the
	 * runnable posted to the main handler.
	 */
	static void showLoginInvalidAlert(Context context, final Runnable runnable){
		UITools.onLoginInvalidAlert(context, runnable);
	}

	/**
	 * Package-private forwarder to onExchangeHealthCheckAlert, reached from the runnable that
	 * onExchangeHealthCheck posts.
	 */
	static void showExchangeHealthCheckAlert(Context context, String message, final Runnable runnable){
		UITools.onExchangeHealthCheckAlert(context, message, runnable);
	}


	/**
	 * Builds the non-cancelable session-expired dialog. User data is cleared first, so it is wiped
	 * even when no dialog appears because one is already visible or the activity is finishing; in
	 * those two cases the runnable passed in is not run. Any exception while building is logged
	 * and swallowed.
	 */
	private static void onLoginInvalidAlert(Context context, final Runnable runnable){
		try {
			UITools.clearUserInfo();

			// A second expiry while the first dialog is up ends here, so only the first caller's
			// runnable is attached to the visible dialog.
			if (mMaterialDialog != null && mMaterialDialog.isShowing()){
				return;
			}

			// A finishing activity cannot show a new window, so the method stops without a dialog.
			if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
				return;
			}

			// cancelable(false) blocks back-press and outside-touch dismissal, leaving the
			// positive button as the normal way out; the cancel listener still resets the static
			// reference if the dialog is cancelled by other means.
			mMaterialDialog = new CustomMaterialDialog.Builder(context)
					.title(R.string.login_invalid_title)
					.content(R.string.login_invalid_msg)
					.positiveText(R.string.btn_determine)
					.cancelable(false)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							try {
								// The dialog is dismissed and the static reference released before
								// the runnable runs, so the guard in onLoginInvalidAlert is
								// already clear by the time the runnable's own work starts.
								dialog.dismiss();

								setMaterialDialog(null);

								if (runnable != null){
									runnable.run();
								}
							}catch (Exception e){
								// An exception from dismissal or from the runnable is only logged
								// and does not propagate to the dialog framework.
								LogTool.error("UITools", e.getMessage());
							}
						}
					})
					.cancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialogInterface) {
							setMaterialDialog(null);
						}
					}).show();
		}catch (Exception e){
			LogTool.error("UITools", e.getMessage());
		}
	}

	/**
	 * 密码失效的处理方式
	 * @param context 环境
	 * @param tradeAccountModel 交易信息
     */
	public static void onPasswordInvalid(final Context context, final TradeAccountModel tradeAccountModel){
		// Builds the first-login web page URL from the trade account and the stored user token on
		// the main thread, then opens it in the web wrapper. The null context check runs inside
		// the posted runnable, so a null context only drops the work later.
		AppContext.appContext.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (context == null){
					return;
				}
				// tradeAccountModel must be non-null. Its fields are URL encoded, and a null
				// field appears as the text "null". Spaces in the name stay %20, as the page got them.
				String token = UserConfig.getUserToken(AppContext.appContext);
				// Query order: sessionid, accountid, name, acctype, margin_max, aecode, token,
				// loginToken. For example, a sessionid of "s 1" becomes "s+1" through
				// encodeUrlParamsNormal, while a name "A B" becomes "A%20B" through
				// encodeQueryValue.
				StringBuilder sb = new StringBuilder();
                sb.append(WebServerConstants.WEB_FIRST_LOGIN);
				sb.append("?sessionid=");
				sb.append(encodeUrlParamsNormal(String.valueOf(tradeAccountModel.sessionid)));
				sb.append("&accountid=");
				sb.append(encodeUrlParamsNormal(String.valueOf(tradeAccountModel.accountid)));
				sb.append("&name=");
				sb.append(encodeQueryValue(tradeAccountModel.account_name));
				sb.append("&acctype=");
				sb.append(encodeUrlParamsNormal(String.valueOf(tradeAccountModel.acctype)));
				sb.append("&margin_max=");
				sb.append(encodeUrlParamsNormal(String.valueOf(tradeAccountModel.margin_max)));
				sb.append("&aecode=");
				sb.append(encodeUrlParamsNormal(String.valueOf(tradeAccountModel.aecode)));
				sb.append("&token=");
				// The same token read from UserConfig fills both the token and loginToken
				// parameters.
				sb.append(token);
				sb.append("&loginToken=");
				sb.append(token);
				Bundle bundle = new Bundle();

				// The bundle carries ttlFlag alongside the keys that intentWebWrapperActivity
				// fills in.
				bundle.putString("ttlFlag", "1");
				// Arguments: no top title, no share data, collect false, toolbar true, pull false,
				// close_icon false.
				UITools.intentWebWrapperActivity(context,
						null, sb.toString(),
						null, false, true, false, false,bundle);
			}
		});
	}

	/**
	 * Runs on the main thread through onExchangeHealthCheck, which has already checked that
	 * context is an Activity, so the cast below holds on that path.
	 */
	private static void onExchangeHealthCheckAlert(Context context, String message, final Runnable runnable){
		// Only one health-check dialog at a time: while it is showing, later messages and their
		// runnables are dropped.
		if (UITools.exchangeHealthCheckDialog != null && UITools.exchangeHealthCheckDialog.isShowing()){
			return;
		}

		if (((Activity)context).isFinishing()) {
			return;
		}

		// The dialog view receives the title, the message, the runnable and a reference to its
		// dialog before show is called.
		AlertDialogView alertView = new AlertDialogView(context);
		UITools.exchangeHealthCheckDialog = AlertDialogBuilder.buildAlertDialog(context
				, alertView, false);

		alertView.setTitle(R.string.text_system_notification);
		alertView.setContent(message);
		alertView.setClickRunnable(runnable);
		alertView.setDialog(exchangeHealthCheckDialog);

		exchangeHealthCheckDialog.show();
	}

	/**
	 * Shared handle to the current health-check dialog; unlike mMaterialDialog it is not set back
	 * to null anywhere in this class, so the guard relies on isShowing alone.
	 */
	public static Dialog exchangeHealthCheckDialog = null;

	/**
	 * Inflates the photo-source sheet and shows it at once at the bottom of the screen through
	 * createPopWindowForColorDrawable, so the returned window is already visible. Results come
	 * back to _activity.onActivityResult under requestCodeTakePhoto or requestCodePickPhoto. On
	 * Android 7.0 and later only file is used for the camera output and photoUri is ignored; below
	 * that the reverse holds.
	 */
	public static PopupWindow selectPhotoPopupwindow(final Activity _activity,
			View view, final Uri photoUri, final int requestCodeTakePhoto,
			final int requestCodePickPhoto, final boolean isCrop, final File file) {
		View popupView = LayoutInflater.from(_activity).inflate(
				R.layout.pop_select_photo, null);
		final PopupWindow popwindow = createPopWindowForColorDrawable(_activity, view, popupView, Gravity.BOTTOM);
		TextView takePhotoView = (TextView) popupView
				.findViewById(R.id.btn_take_photo);
		TextView pickPhotoView = (TextView) popupView
				.findViewById(R.id.btn_pick_photo);
		TextView cancelView = (TextView) popupView.findViewById(R.id.btn_cancel);
		takePhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Each handler dismisses the sheet before starting the next screen, then reports
				// the click to the Sensors analytics tracker.
				dismissPopupWindow(popwindow);
				// The action string equals MediaStore.ACTION_IMAGE_CAPTURE; orientation and
				// return-data are extras passed along to whichever camera app handles it.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra("orientation", 0);
				intent.putExtra("return-data", true);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Uri contentUri = FileProvider.getUriForFile(AppContext.appContext, "com.melledex.zytx.fileprovider", file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
				}else {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				}
				_activity.startActivityForResult(intent, requestCodeTakePhoto);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		pickPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismissPopupWindow(popwindow);
				// isCrop is handed to the album intent builder, and the picked image comes back
				// under requestCodePickPhoto.
				Intent intent = new AlbumListIntentBuilder().getIntent(_activity,
						isCrop);
				_activity.startActivityForResult(intent, requestCodePickPhoto);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismissPopupWindow(popwindow);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return popwindow;
	}

	/**
	 * Cached screen size in pixels. Zero means not yet measured; the size helpers fill each value
	 * on first use and keep it for the life of the process.
	 */
	private static float screenWidth = 0f;
	private static float screenHeight = 0f;

	// 根据屏幕宽高比例做尺寸适配
	public static int getSizeByScreenProportion(Context context, int width) {
		// Values under 1 count as unmeasured, so if DeviceManager returns zero, the next call asks
		// again.
		if (screenWidth < 1) {
			screenWidth = DeviceManager.getScreenWidth(context);
		}
		if (screenHeight < 1) {
			screenHeight = DeviceManager.getScreenHeight(context);
		}
		// Scales width by the screen's height-to-width ratio relative to 1.778 and truncates to
		// int. Example on 1080x1920: 1920/1080 = 1.7778, times 100 = 177.78, divided by 1.778 =
		// 99.99, so 100 returns 99; on 1080x2340 the same 100 returns 121.
		return (int) (screenHeight / screenWidth * width / 1.778);
	}

	/**
	 * True when height divided by width exceeds 1.86: 1080x2340 gives 2.17 and returns true, while
	 * 1080x1920 gives 1.78 and returns false. Uses the same cached size as
	 * getSizeByScreenProportion.
	 */
	public static boolean isFullScreen(Context context) {
		if (screenWidth < 1) {
			screenWidth = DeviceManager.getScreenWidth(context);
		}
		if (screenHeight < 1) {
			screenHeight = DeviceManager.getScreenHeight(context);
		}
		if (screenHeight / screenWidth > 1.86) {
			return true;
		}
		return false;
	}

	/**
	 * Null-safe dismiss, used by the photo-sheet click handlers.
	 */
	public static void dismissPopupWindow(PopupWindow popupWindow) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 选择添加自选
	 *
	 * @return PopupWindow
	 */
	public static PopupWindow selectAddCustomPopupWindow(Activity mActivity, View anchorView) {
		// Returns null without showing anything when the activity is null or finishing or the
		// anchor is null; otherwise returns what showPopupWindow gives back.
		PopupWindow pw = null;
		if (mActivity != null && anchorView != null && !mActivity.isFinishing()){
			pw = new SelectAddStockActionPopupWindow(mActivity, anchorView).showPopupWindow();
		}
		return pw;
	}

	/**
	 * Opens the help-center web page through the app's zyapp deep link. The full web URL is
	 * percent-encoded so it can sit inside the single url parameter. "&user=1" is added unless
	 * pre_page is "首页", which includes a null pre_page or a null bundle.
	 */
	public static void intentHelpCenter(Context context,Bundle bundle) {
		String page_title = null;
		String pre_page = null;
		if (bundle != null){
			pre_page = bundle.getString("pre_page");
			page_title = bundle.getString("page_title");
		}
		String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_HELP_CENTER;
		try {
			url = URLEncoder.encode(url, "UTF-8");
			url = "zyapp://page?url="+url+"&toolbar=0&needCheckOffline=1";
			if (!"首页".equals(pre_page)) {
				url += "&user=1";
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		IntentConfig.nativeIntent(context, url, pre_page, page_title);
	}

	/**
	 * Same deep-link construction as intentHelpCenter, pointed at the customer-service URL.
	 */
	public static void intentMessageCenter(final Context context, Bundle bundle) {
		String page_title = null;
		String pre_page = null;
		if (bundle != null){
			pre_page = bundle.getString("pre_page");
			page_title = bundle.getString("page_title");
		}
		String url = ServerApiConstants.KAPIHostForWeb + ServerApiConstants.URL_CUSTOMER_SERVICE;
		try {
			url = URLEncoder.encode(url, "UTF-8");
			url = "zyapp://page?url="+url+"&toolbar=0&needCheckOffline=1";
			if (!"首页".equals(pre_page)) {
				url += "&user=1";
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		IntentConfig.nativeIntent(context, url, pre_page, page_title);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start an
	 * activity. Unlike intent(), there is no null check or exception catch here, so a null context
	 * or an undeclared activity throws to the caller.
	 */
	public static void intentOnNewTask(Context context, Class cls,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * Launch helper used by most methods below: a null context does nothing, and any exception
	 * from startActivity, such as ActivityNotFoundException, is swallowed without a log.
	 */
	public static void intent(Context context, Class cls) {
		if (context == null) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setClass(context, cls);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Same as the two-argument form, with the bundle copied into the intent's extras when present;
	 * failures are swallowed the same way.
	 */
	public static void intent(Context context, Class cls, Bundle bundle) {
		if (context == null) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setClass(context, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Same launch as intent() but without the null check and try/catch, so failures reach the
	 * caller.
	 */
	public static void openMessagePage(Context context, Class cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/**
	 * 将指定交易账号移到账号列表首位
	 *
	 * @param tradeAccounts
	 */
	public static void setAccountDefault(Context context, String tradeAccounts) {

		// Moves the stored account whose accountid matches tradeAccounts, ignoring case, to the
		// front by swapping it with entry 0. It then rewrites the account list, each account's
		// trade info and the comma-joined account types. Nothing changes when either string is
		// empty, when the match is already first, or when nothing matches, since index stays 0 in
		// those cases.
		String listJson = UserConfig.getAccountList(context);
		if(!TextUtils.isEmpty(listJson) && !TextUtils.isEmpty(tradeAccounts)){
			try {
				JSONArray array = new JSONArray(listJson);
				int size = array.length();
				int index = 0;
				for(int i = 0; i < size; i++){
					JSONObject json = array.getJSONObject(i);
					String accountid = null;
					// optString returns an empty string rather than null for a missing key, so
					// entries without accountid never match a non-empty tradeAccounts.
					if(json != null && (accountid = json.optString("accountid"))!=null){
						if(tradeAccounts.equalsIgnoreCase(accountid)){
							index = i;
							break;
						}
					}
				}
				// Example: stored ids [A, B, C] with tradeAccounts "c" give index 2; entries 0 and
				// 2 swap to give [C, B, A], and B keeps its place.
				if(index > 0){
					JSONObject def = array.getJSONObject(0);
					array.put(0, array.getJSONObject(index));
					array.put(index, def);
					String newAccountList = array.toString();
					UserConfig.putAccountList(newAccountList,context);

					// The types string is rebuilt in the new order, so acctypes m, n, p after the
					// swap give "m,n,p", and each account's JSON is stored again under its
					// acctype. Entries with an empty acctype are left out of both.
					StringBuilder types = new StringBuilder();
					for(int i = 0; i < size; i++){
						JSONObject account = array.getJSONObject(i);
						if(account != null){
							String acctype = account.optString("acctype");
							if(!TextUtils.isEmpty(acctype)){
								types.append(acctype);
								if(i != size -1){
									types.append(",");
								}
								UserConfig.putTradeInfo(context, acctype, account.toString());
							}
						}
					}
					UserConfig.putTradeAccountType(types.toString(),context);
				}
			} catch (Exception e) {
				LogTool.error("UITools",e.getMessage());
			}
		}
	}

	/**
	 * Starts UserAccountActivity with type 8 and every value passed in as a string extra; nothing
	 * is checked here, and null values go in as null extras.
	 */
	public static void unbindAccount(Context context, String token,
									 String sessionid, String accountid, String acctype,
									 String aecode, String margin_max, String accName, String unbindAccounts,
									 String userAccount) {
		Intent intent = new Intent();
		intent.putExtra("type", 8);
		intent.putExtra("token", token);
		intent.putExtra("sessionid", sessionid);
		intent.putExtra("accountid", accountid);
		intent.putExtra("acctype", acctype);
		intent.putExtra("aecode", aecode);
		intent.putExtra("margin_max", margin_max);
		intent.putExtra("accName", accName);
		intent.putExtra("unbindAccounts", unbindAccounts);
		intent.putExtra("userAccount", userAccount);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入设置个人信息界面
	 *
	 * @param context
	 */
	public static void showSettingPersonalProfileFragment(Context context,
			String account, String token) {
		// Profile entry: type 3, with the account under the key tradeAccount.
		Intent intent = new Intent();
		intent.putExtra("type", 3);
		intent.putExtra("token", token);
		intent.putExtra("tradeAccount", account);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入绑定账号界面
	 *
	 * @param context
	 */
	public static void bindExistsAccount(Context context,
			String account, String token) {
		// Shares type 0 with the login entries and adds isBindAccount true, plus the account and
		// token.
		Intent intent = new Intent();
		intent.putExtra("type", 0);
		intent.putExtra("isBindAccount", true);
		intent.putExtra("tradeAccount", account);
		intent.putExtra("token", token);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入绑定电话号码界面
	 *
	 * @param context
	 */
	public static void bindMobile(Context context,
			String account, String token) {
		// All three bindMobile overloads use type 5 and the key account, while the profile and
		// bind-account entries use tradeAccount.
		Intent intent = new Intent();
		intent.putExtra("type", 5);
		intent.putExtra("account", account);
		intent.putExtra("token", token);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入绑定电话号码界面，附带交易账号信息
	 *
	 * @param context
	 */
	public static void bindMobile(Context context,
			String account, String token, TradeAccountModel model) {
		Intent intent = new Intent();
		intent.putExtra("type", 5);
		intent.putExtra("account", account);
		intent.putExtra("token", token);
		// With a model, the trade fields plus the model's mobile and mobcountry go in under phone
		// and prefix, and isTradeBind is set; a null model gives the same intent as the
		// two-argument form.
		if (model != null) {
			intent.putExtra("isTradeBind", true);
			intent.putExtra("sessionid", model.sessionid);
			intent.putExtra("accountid", model.accountid);
			intent.putExtra("acctype", model.acctype);
			intent.putExtra("aecode", model.aecode);
			intent.putExtra("margin_max", model.margin_max);
			intent.putExtra("phone", model.mobile);
			intent.putExtra("prefix", model.mobcountry);
		}
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	public static void bindMobile(Context context,
			String account, String token, String phone, String prefix, boolean isBinded) {
		// Same type 5 intent, with phone, prefix and isBinded taken from the arguments instead of
		// a TradeAccountModel.
		Intent intent = new Intent();
		intent.putExtra("type", 5);
		intent.putExtra("account", account);
		intent.putExtra("token", token);
		intent.putExtra("phone", phone);
		intent.putExtra("prefix", prefix);
		intent.putExtra("isBinded", isBinded);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入成功开户设置登录密码界面
	 *
	 * @param context
	 */
	public static void setLoginPassword(Context context,
			String account, String token, String loginName, int accountType) {
		// Type 6, with accountType stored as an int extra, so it has to be read back with
		// getIntExtra.
		Intent intent = new Intent();
		intent.putExtra("type", 6);
		intent.putExtra("token", token);
		intent.putExtra("account", account);
		intent.putExtra("loginName", loginName);
		intent.putExtra("accountType", accountType);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 在新Task里面进入登录界面
	 *
	 * @param context Context
	 */
	public static void showLoginFragmentOnNewTask(Context context) {
		// NEW_TASK lets this run from a non-Activity context such as a service or the application.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 0);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入登录界面
	 *
	 * @param context Context
	 */
	public static void showLoginFragment(Context context) {
		Intent intent = new Intent();
		intent.putExtra("type", 0);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	/**
	 * CLEAR_TOP removes activities above an existing UserAccountActivity in the task before it is
	 * shown again. The landing bundle is added after type, so a type key inside it would replace
	 * the 0. Any failure is swallowed.
	 */
	public static void showLoginFragmentClearTop(Context context,Bundle landingIntentBundle) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", 0);
			if (landingIntentBundle != null){
				intent.putExtras(landingIntentBundle);
			}
			intent.setClass(context, UserAccountActivity.class);
			context.startActivity(intent);
		}catch (Exception e){
		}
	}


	/**
	 * The register (4) and reset-password (1) entries differ from showLoginFragment only in the
	 * type value.
	 */
	public static void showRegisterFragment(Context context) {
		Intent intent = new Intent();
		intent.putExtra("type", 4);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	public static void showResetPasswordFragment(Context context) {
		Intent intent = new Intent();
		intent.putExtra("type", 1);
		intent.setClass(context, UserAccountActivity.class);
		context.startActivity(intent);
	}

	public static void showLoginFragmentForResult(Context context, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("type", 0);
		intent.setClass(context, UserAccountActivity.class);
		// A non-Activity context has no result channel, so the screen is started plainly and
		// requestCode is lost.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	public static void showLoginFragmentForResult(Context context,
			int requestCode, Bundle landingIntentBundle) {

		// Neither branch uses startActivityForResult: requestCode travels only as an extra. When
		// the caller passes a bundle, type and requestCode are written into that bundle itself, so
		// the caller's bundle is changed.
		if (!AppConfig.getAppOnekeyLogin()) {
			Intent intent = new Intent();
			Bundle bundle = landingIntentBundle == null ? new Bundle() : landingIntentBundle;
			// 进入登录界面
			bundle.putInt("type", 0);
			// 请求登录返回的时候标识
			bundle.putInt("requestCode", requestCode);
			// 传递给登录界面需要传递的信息
			intent.putExtras(bundle);
			intent.setClass(context, UserAccountActivity.class);
			context.startActivity(intent);
		}else{
			// One-key path: the callback is registered before checkEnvAvailable runs. A failure
			// reported with two strings falls back to the regular login screen, and success clears
			// the callback and requests a login token with the same bundle. The int-code failure
			// and server-error callbacks do nothing, so no login screen opens on those paths.
			OnekeyLoginManager.getInstance().setOnekeyLoginCallback(new IJavaResponseHandler<String>() {
				@Override
				public void onResponseFail(String s, String s1) {
					Intent intent = new Intent();
					Bundle bundle = landingIntentBundle == null ? new Bundle() : landingIntentBundle;
					// 进入登录界面
					bundle.putInt("type", 0);
					// 请求登录返回的时候标识
					bundle.putInt("requestCode", requestCode);
					// 传递给登录界面需要传递的信息
					intent.putExtras(bundle);
					intent.setClass(context, UserAccountActivity.class);
					context.startActivity(intent);
				}

				@Override
				public void onResponseSuccess(String s) {
					OnekeyLoginManager.getInstance().setOnekeyLoginCallback(null);

					Bundle bundle = landingIntentBundle == null ? new Bundle() : landingIntentBundle;
					// 进入登录界面
					bundle.putInt("type", 0);
					// 请求登录返回的时候标识
					bundle.putInt("requestCode", requestCode);

					// The bundle passed to getLoginToken carries type 0 and requestCode, as the
					// regular login path does.
					OnekeyLoginManager.getInstance().getLoginToken(context, null, bundle, false);
				}

				@Override
				public void onResponseFail(int i, String s) {

				}

				@Override
				public void onServerError(String s) {

				}
			});

			OnekeyLoginManager.getInstance().checkEnvAvailable();
		}
	}

	/**
	 * 检查登录状态,
	 * 检查是否开户、未登录其他都会跳转至登录页面
	 *
	 * @param context
	 */
	public static void showTradeAccountLoginFragment(Context context) {
		// Reads the stored open-account list; an empty value or unparsable JSON leaves list null,
		// which counts as having no NOTACTIVE account.
		String json = UserConfig.getOpenAccountList(context);
		List<OpenAccountModel> list = null;
		if (!TextUtils.isEmpty(json)){
			try {
				list = GsonUtil.parseElement(json, new TypeToken<ArrayList<OpenAccountModel>>(){}.getType());
			}catch (Exception e){

			}
		}
		// Becomes true once any non-null entry's status equals "NOTACTIVE", ignoring case.
		boolean isNotActive = false;
		if (list != null && !list.isEmpty()){
			for (OpenAccountModel item : list){
				if (item != null && "NOTACTIVE".equalsIgnoreCase(item.status)){
					isNotActive = true;
					break;
				}
			}
		}

		// 仅当 未登录  或者 已登录但是没有交易账号的时候进行跳转到登录界面
		if (!UserConfig.getLoginState(context) ||
				(UserConfig.getLoginState(context) && !UserConfig.haveTradeAccount(context) && !isNotActive)
				) {
			// 交易登录登登录界面
			Intent intent = new Intent();
			// Routing, case by case: logged out goes to TradeLoginLandingActivity, and so does
			// logged in with no trade account and no NOTACTIVE entry. Logged in with no trade
			// account but a NOTACTIVE entry opens the activation page. Logged in with a trade
			// account opens UserAccountActivity with type 2, whatever the status list says.
			intent.putExtra("type", 2);
			intent.setClass(context, TradeLoginLandingActivity.class);
			context.startActivity(intent);
		} else {
			if (!UserConfig.haveTradeAccount(context) && isNotActive){
				openAccountActivate(context);
			}else{
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(context, UserAccountActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 检查登录状态并进入交易登录界面，附带账号类型
	 *
	 * @param context
	 * @param accountType
	 */
	public static void showTradeAccountLoginFragment(Context context, int accountType) {
		// Same parsing and routing as the one-argument form, with accountType added as an int
		// extra to both login screens; the activation page does not receive it.
		String json = UserConfig.getOpenAccountList(context);
		List<OpenAccountModel> list = null;
		if (!TextUtils.isEmpty(json)){
			try {
				list = GsonUtil.parseElement(json, new TypeToken<ArrayList<OpenAccountModel>>(){}.getType());
			}catch (Exception e){

			}
		}
		boolean isNotActive = false;
		if (list != null && !list.isEmpty()){
			for (OpenAccountModel item : list){
				if (item != null && "NOTACTIVE".equalsIgnoreCase(item.status)){
					isNotActive = true;
					break;
				}
			}
		}

		// 仅当 未登录  或者 已登录但是没有交易账号的时候进行跳转到登录界面
		if (!UserConfig.getLoginState(context) ||
				(UserConfig.getLoginState(context) && !UserConfig.haveTradeAccount(context) && !isNotActive)
				) {
			Intent intent = new Intent();
			intent.setClass(context, TradeLoginLandingActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("accountType", accountType);
			context.startActivity(intent);
		} else {
			if (!UserConfig.haveTradeAccount(context) && isNotActive){
				openAccountActivate(context);
			}else{
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.putExtra("accountType", accountType);
				intent.setClass(context, UserAccountActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * 进入交易账号登录成功返回的时候
	 *
	 * @param context
	 * @param landingIntentBundle
	 */
	public static boolean showTradeAccountLoginFragmentForlResult(Activity context,
			int requestCode, Bundle landingIntentBundle) {
		// Same parsing and routing as showTradeAccountLoginFragment, but both login screens are
		// started for a result with requestCode, which is also stored in the extras. A supplied
		// landing bundle is modified in place. Always returns false, including on the activation
		// path, which starts a plain activity with no result.
		String json = UserConfig.getOpenAccountList(context);
		List<OpenAccountModel> list = null;
		if (!TextUtils.isEmpty(json)){
			try {
				list = GsonUtil.parseElement(json, new TypeToken<ArrayList<OpenAccountModel>>(){}.getType());
			}catch (Exception e){

			}
		}
		boolean isNotActive = false;
		if (list != null && !list.isEmpty()){
			for (OpenAccountModel item : list){
				if (item != null && "NOTACTIVE".equalsIgnoreCase(item.status)){
					isNotActive = true;
					break;
				}
			}
		}

		// 仅当 未登录  或者 已登录但是没有交易账号的时候进行跳转到登录界面
		if (!UserConfig.getLoginState(context) ||
				(UserConfig.getLoginState(context) && !UserConfig.haveTradeAccount(context) && !isNotActive)
				) {
			// Here type 2 goes on the intent and requestCode into the bundle; in the other branch
			// both go into the bundle.
			Bundle bundle = landingIntentBundle == null ? new Bundle() : landingIntentBundle;
			// 交易登录登登录界面
			Intent intent = new Intent();
			intent.setClass(context, TradeLoginLandingActivity.class);
			intent.putExtra("type", 2);
			// 请求登录返回的时候标识
			bundle.putInt("requestCode", requestCode);
			// 传递给登录界面需要传递的信息
			intent.putExtras(bundle);
			context.startActivityForResult(intent, requestCode);
		} else {
			if (!UserConfig.haveTradeAccount(context) && isNotActive){
				openAccountActivate(context);
			}else{
				Intent intent = new Intent();
				Bundle bundle = landingIntentBundle == null ? new Bundle() : landingIntentBundle;
				// 进入登录界面
				bundle.putInt("type", 2);
				// 请求登录返回的时候标识
				bundle.putInt("requestCode", requestCode);
				// 传递给登录界面需要传递的信息
				intent.putExtras(bundle);
				intent.setClass(context, UserAccountActivity.class);
				context.startActivityForResult(intent, requestCode);
			}
		}
		return false;
	}

	/**
	 * Every web-page opener below sends SDK_INT exactly equal to O (API 26) to the Android 8
	 * wrapper class; API 27 (O_MR1) and all other levels get the regular class. The page URL goes
	 * in as url, with collect false and close_icon true here.
	 */
	public static void openAccountActivate(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_KH_ACTIVATE_URL);
		bundle.putBoolean("collect", false);
		bundle.putBoolean("close_icon", true);
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	public static void openAccountFormWebActivity(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_KH_FORM_URL);
		bundle.putBoolean("collect", false);
		bundle.putBoolean("close_icon", true);
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	public static void openAccountFormWebActivity(Context context, String margin) {
		Bundle bundle = new Bundle();
		// margin is concatenated as given, so a null margin appears as the text "null".
		bundle.putString("url", WebServerConstants.WEB_KH_FORM_URL + "?margin=" + margin);
		bundle.putBoolean("collect", false);
		bundle.putBoolean("close_icon", true);
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	public static void openAccountWebActivity(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_KH_URL);
		bundle.putBoolean("collect", false);
		bundle.putBoolean("close_icon", true);
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	/**
	 * The pages in this group set immersive as the string "1" instead of setting close_icon.
	 */
	public static void openCmbiWebActivity(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_CMBI_URL);
		bundle.putBoolean("collect", false);
		bundle.putString("immersive", "1");
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	public static void openDisclaimerWebActivity(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_EXCHANGE_DISCLAIMER_URL);
		bundle.putBoolean("collect", false);
		bundle.putString("immersive", "1");
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	public static void openRiskWebActivity(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_DISCLAIMER_URL);
		bundle.putBoolean("collect", false);
		bundle.putString("immersive", "1");
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	/**
	 * Only url and collect are set here, with neither immersive nor close_icon.
	 */
	public static void openStockDisclaimer(Context context) {
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_NEWS_RISK_DISCLAIMER_URL);
		bundle.putBoolean("collect", false);
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	public static void openVersionDescriptionActivity(Context context) {
		// lang is joined with "&", which forms a valid query only when the version-description
		// base URL already contains "?".
		String lang = LanguageUtil.getCurrentLanguageFlag();
		Bundle bundle = new Bundle();
		bundle.putString("url", WebServerConstants.WEB_VERSION_DESCRIPTION_URL + "&lang=" + lang);
		bundle.putBoolean("collect", false);
		bundle.putString("immersive", "1");
		// toolbar goes in as the string "0" here, while the intentWebWrapperActivity overloads
		// store it as a boolean. Bundle.getBoolean and getString each return their default for the
		// other type, so the reading side must use the matching getter.
		bundle.putString("toolbar", "0");
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	/**
	 * 打开系统的应用通知设置页面
	 */
	public static void openSystemNotificationManager(Context context) {
		// The action equals Settings.ACTION_APP_NOTIFICATION_SETTINGS. app_package and app_uid
		// serve the older settings screens, and android.provider.extra.APP_PACKAGE serves API 26
		// and later, so both sets are filled. There is no try/catch, so a device without this
		// screen throws ActivityNotFoundException to the caller.
		Intent intent = new Intent();
		intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
		intent.putExtra("app_package", context.getPackageName());
		intent.putExtra("app_uid", context.getApplicationInfo().uid);
		intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
		context.startActivity(intent);
	}

	/**
	 * Launches the web wrapper with the caller's bundle as given, choosing the class by the same
	 * API 26 check.
	 */
	public static void intentWebWrapperActivity(Context context, Bundle bundle) {
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	/**
	 * Writes the standard web-wrapper keys into the caller's bundle, or a new one, so a passed
	 * bundle comes back changed. Its own values for these keys are overwritten, including with a
	 * null title or share.
	 */
	public static void intentWebWrapperActivity(Context context, String topTitle,
			String url, String share, boolean collect, boolean toolbar, boolean pull,
			boolean close_icon, Bundle bundle) {
		Bundle mBundle = null;
		if (bundle == null) {
			mBundle = new Bundle();
		} else {
			mBundle = bundle;
		}
		mBundle.putString("topTitle", topTitle);
		mBundle.putString("url", url);
		mBundle.putString("share", share);
		mBundle.putBoolean("collect", collect);
		mBundle.putBoolean("toolbar", toolbar);
		mBundle.putBoolean("pull", pull);
		mBundle.putBoolean("close_icon", close_icon);

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, mBundle);
		}else {
			intent(context, WebViewWrapperActivity.class, mBundle);
		}
	}

	/**
	 * Unlike the overload above, immersive is written only when true; when false, any "immersive"
	 * already in the caller's bundle stays in place.
	 */
	public static void intentWebWrapperActivity(Context context, String topTitle,
			String url, String share, boolean collect, boolean toolbar, boolean pull,
			boolean close_icon, boolean immersive, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("topTitle", topTitle);
		bundle.putString("url", url);
		bundle.putString("share", share);
		bundle.putBoolean("collect", collect);
		bundle.putBoolean("toolbar", toolbar);
		bundle.putBoolean("pull", pull);
		if (immersive) {
			bundle.putString("immersive", "1");
		}
		bundle.putBoolean("close_icon", close_icon);
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	/**
	 * Every value here, close_icon included, is stored as a string, whereas other overloads store
	 * close_icon as a boolean; a reader using getBoolean sees false for this form.
	 */
	public static void intentWebWrapperActivity(Context context, String topTitle,
			String title, String summary, String img, String url, String refer_id,
			String refer_type, String state, String share, String linkPdf, String close_icon) {
		Bundle bundle = new Bundle();
		bundle.putString("topTitle", topTitle);
		bundle.putString("title",title);
		bundle.putString("summary",summary);
		bundle.putString("img",img);
		bundle.putString("url",url);
		bundle.putString("refer_id",refer_id);
		bundle.putString("state",state);
		bundle.putString("refer_type",refer_type);
		bundle.putString("share", share);
		bundle.putString("linkPdf",linkPdf);
		bundle.putString("close_icon",close_icon);
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	/**
	 * New-task variant for non-Activity contexts; it goes through intentOnNewTask, which has no
	 * null check or exception catch.
	 */
	public static void intentWebWrapperActivityOnNewTask(Context context,
			String topTitle, String url, String share, boolean collect,
			boolean toolbar, boolean pull, boolean close_icon) {
		Bundle mBundle = new Bundle();
		mBundle.putString("topTitle", topTitle);
		mBundle.putString("url", url);
		mBundle.putString("share", share);
		mBundle.putBoolean("collect", collect);
		mBundle.putBoolean("toolbar", toolbar);
		mBundle.putBoolean("pull", pull);
		mBundle.putBoolean("close_icon", close_icon);

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intentOnNewTask(context, WebViewWrapperActivityAndroid8.class, mBundle);
		}else {
			intentOnNewTask(context, WebViewWrapperActivity.class, mBundle);
		}
	}

	/**
	 * Same keys as the overload above, written into the caller's bundle when one is given.
	 */
	public static void intentWebWrapperActivityOnNewTask(Context context,
			String topTitle, String url, String share, boolean collect,
			boolean toolbar, boolean pull, boolean close_icon, boolean immersive, Bundle bundle) {
		Bundle mBundle = null;
		if (bundle == null) {
			mBundle = new Bundle();
		} else {
			mBundle = bundle;
		}
		mBundle.putString("topTitle",topTitle);
		mBundle.putString("url", url);
		mBundle.putString("share", share);
		mBundle.putBoolean("collect", collect);
		mBundle.putBoolean("toolbar", toolbar);
		mBundle.putBoolean("pull", pull);
		mBundle.putBoolean("close_icon", close_icon);

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intentOnNewTask(context, WebViewWrapperActivityAndroid8.class, mBundle);
		}else {
			intentOnNewTask(context, WebViewWrapperActivity.class, mBundle);
		}
	}

	/**
	 * 指定种类的交易页面
	 *
	 * @param path
	 * @param context
	 * @param type
	 * @param productCode
	 * @param productName
	 * @param accountId
	 * @param accountType
	 * @param withToken
	 *
	 * @return
	 */
	public static StringBuilder newSpecialTradeUrl(String path, Context context, String type
			, String productCode, String productName, String accountId
			, String accountType, boolean withToken){
		// Builds TRADE_SERVER_HOST + path + a suffix chosen by type ("today" gives entrust,
		// "dealed" gives history, anything else nothing), then a query. Example: path
		// "/appweb/trade/", type "buy", colour setting 1, no code or name and withToken false give
		// host + "/appweb/trade/?changesetting=green&orderSide=1&home=native&timemillis=" followed
		// by the current time.
		StringBuilder tradeUrl = null;

		String pathFlag = "";
		if ("today".equals(type)){
			pathFlag = "entrust";
		}else if ("dealed".equals(type)){
			pathFlag = "history";
		}

		tradeUrl = new StringBuilder(ServerApiConstants.TRADE_SERVER_HOST + path + pathFlag);

		String changeColor = null;
		// A setting of 1 selects green; every other value selects red.
		if (AppConfig.getRiseDropSetting(context) == 1) {
			changeColor = "changesetting=green";// 绿涨红跌
		} else {
			changeColor = "changesetting=red";// 红涨绿跌
		}
		// url
		tradeUrl.append("?");

		tradeUrl.append(changeColor);
		String market = "";
		if ("buy".equals(type)) {// 买入
			tradeUrl.append("&orderSide=1");
		} else if ("sell".equals(type)) {// 卖出
			tradeUrl.append("&orderSide=2");
		}
		tradeUrl.append("&home=native");

		try {
			// 股票码
			if (StringUtil.isNotNullOrEmpty(productCode)) {

				// The code is encoded before it is split, so the first character of the encoded
				// form becomes the market flag and the rest becomes productNo; productNoJL carries
				// the whole encoded code.
				productCode = URLEncoder.encode(productCode, "UTF-8");
				tradeUrl.append("&productNoJL=" + productCode);

				String marketFlag = productCode.substring(0, 1);
				String realCode = productCode.substring(1, productCode.length());

				tradeUrl.append("&productNo=" + realCode);

				// The flag maps through StockEnum to a market code, and SZ and SH gain an A
				// suffix, so a flag that maps to SZ gives marketCode=SZA. Any exception in this
				// block ends it silently, keeping whatever parameters were already appended.
				market = StockEnum.getSortByType(marketFlag).stockFlag;
				if ("SZ".equals(market) || "SH".equals(market)) {
					market += "A";
				}
				tradeUrl.append("&marketCode=" + market);

			}
		} catch (Exception e) {
		}
		// 股票中文名称
		if (StringUtil.isNotNullOrEmpty(productName)) {
			try {
				// If encoding fails, the raw name is appended.
				productName = URLEncoder.encode(productName, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			tradeUrl.append("&productName=" + productName);
		}

		if (withToken) {
			String userToken = UserConfig.getUserToken(AppContext.appContext);
			// The token passes through encodeAllUrlParams, and a null token gives an empty token=
			// parameter.
			tradeUrl.append("&token=" + (userToken == null ? "" : encodeAllUrlParams(userToken)));
		}

		// Appending the current time in milliseconds makes the URL differ on every call.
		tradeUrl.append("&timemillis=" + System.currentTimeMillis());
		return tradeUrl;
	}

	/**
	 * 指定种类的交易页面
	 *
	 * @return
	 */
	public static StringBuilder specialTradeUrl(Context context, String colume,
												String type, String stockCode, String name, String accountId,
												String accountType, boolean withToken) {
		StringBuilder tradeUrl = null;
		// The base is chosen by colume: empty or null gives an empty base, so the result starts
		// with "?"; "more" gives the helper page under SERVER_WEB_URL; any other value becomes the
		// hash route "trade_v2.html#/" + colume. In that last case the query appended below sits
		// after the "#", so it belongs to the fragment and is not sent to the server.
		if (TextUtils.isEmpty(colume)) {

			tradeUrl = new StringBuilder("");

		} else if ("more".equals(colume)) {
			tradeUrl = new StringBuilder(ServerApiConstants.SERVER_WEB_URL)
					.append("/appweb/helperpage/more");

		} else {
			tradeUrl = new StringBuilder(String.format(
						ServerApiConstants.TRADE_SERVER_HOST + "/appweb/trade_v2/trade_v2.html#/%s",
						colume));
		}

		String changeColor = null;
		if (AppConfig.getRiseDropSetting(context) == 1) {
			changeColor = "changesetting=green";// 绿涨红跌
		} else {
			changeColor = "changesetting=red";// 红涨绿跌
		}
		// url
		tradeUrl.append("?");
		tradeUrl.append(changeColor);
		// For colume "trade", type goes in twice, as tab and as type; a null type gives tab=null.
		if ("trade".equals(colume)) {
			tradeUrl.append("&tab=" + type);
		}

		if (StringUtil.isNotNullOrEmpty(type)) {
			tradeUrl.append("&type=");
			tradeUrl.append(type);
		}
		tradeUrl.append("&home=native");
		// stockCode and name are appended without encoding here; tradeWebActivityIntent encodes
		// the name before calling.
		if (StringUtil.isNotNullOrEmpty(stockCode)) {
			//股票码
			tradeUrl.append("&stockcode=");
			tradeUrl.append(stockCode);
		}
		if (StringUtil.isNotNullOrEmpty(name)) {
			//股票中文名称
			tradeUrl.append("&name=");
			tradeUrl.append(name);
		}
		if (withToken){
			String userToken = UserConfig.getUserToken(AppContext.appContext);
			tradeUrl.append("&token=" + (userToken == null?"":encodeAllUrlParams(userToken)));
		}
		return tradeUrl;
	}

	public static String specialTradeUrlParams(Context context
			, String stockCode, String name, String accountId
			, String accountType, boolean withToken) {
		// Same colour, code, name and token parameters as specialTradeUrl, but with no base URL or
		// leading "?", and with the stock code under code rather than stockcode.
		StringBuilder tradeUrl = new StringBuilder("");

		String changeColor = null;
		if (AppConfig.getRiseDropSetting(context) == 1) {
			changeColor = "changesetting=green";// 绿涨红跌
		} else {
			changeColor = "changesetting=red";// 红涨绿跌
		}
		tradeUrl.append(changeColor);

		if (StringUtil.isNotNullOrEmpty(stockCode)) {
			//股票码
			tradeUrl.append("&code=");
			tradeUrl.append(stockCode);
		}
		if (StringUtil.isNotNullOrEmpty(name)) {
			//股票中文名称
			tradeUrl.append("&name=");
			tradeUrl.append(name);
		}
		if (withToken){
			String userToken = UserConfig.getUserToken(AppContext.appContext);
			tradeUrl.append("&token=" + (userToken == null?"":encodeAllUrlParams(userToken)));
		}
		return tradeUrl.toString();
	}

	/**
	 * 启动交易主界面
	 *
	 * @param tradeUrl 交易url
	 * @param accountType 交易账号
	 *
	 */
	public static void intentTradeActivity(Context context, String title,
			String tradeUrl, boolean showToolbar, String accountType, Bundle bundle) {

		// Fills the trade keys into the caller's bundle, or a new one; accountType is stored under
		// the key accountId and showToolbar under orderTitle.
		if (bundle == null){
			bundle = new Bundle();
		}

		bundle.putString("url", tradeUrl);
		bundle.putString("title", title);
		bundle.putBoolean("orderTitle", showToolbar);
		bundle.putString("accountId", accountType);
		bundle.putString("module", "trade");
		bundle.putString("user", "1");
		bundle.putString("exchange", "0");

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}
	
	/**
	 * 启动交易主界面
	 *
	 * @param tradeUrl 交易url
	 * @param accountType 交易账号
	 */
	public static void intentTradeActivity(Context context, String title,
			String tradeUrl, boolean showToolbar, String accountType) {

		// Compared with the bundle overload, this one adds style "1", from "MainActivity",
		// immersive "1" and no_cache "1".
		Bundle bundle = new Bundle();
		bundle.putString("url", tradeUrl);
		bundle.putString("title", title);
		bundle.putBoolean("orderTitle", showToolbar);
		bundle.putString("accountId", accountType);
		bundle.putString("module", "trade");
		bundle.putString("user", "1");
		bundle.putString("exchange", "0");
		bundle.putString("style", "1");
		bundle.putString("from", "MainActivity");
		bundle.putString("immersive", "1");
		bundle.putString("no_cache", "1");

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}
	}

	public static void intentTradeActivityNoToolbar(Context context, String title,
			String tradeUrl, boolean showToolbar, String accountType) {
		// Same keys as intentTradeActivity, but with style "0" and toolbar "0".
		Bundle bundle = new Bundle();
		bundle.putString("url", tradeUrl);
		bundle.putString("title", title);
		bundle.putBoolean("orderTitle", showToolbar);
		bundle.putString("accountId", accountType);
		bundle.putString("module", "trade");
		bundle.putString("user", "1");
		bundle.putString("exchange", "0");

		bundle.putString("style", "0");
		bundle.putString("from", "MainActivity");
		bundle.putString("immersive", "1");
		bundle.putString("no_cache", "1");
		bundle.putString("toolbar", "0");

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}

	}
	
	public static void intentTradeActivityWhite(Context context, String title,
			String tradeUrl, boolean showToolbar, String accountType) {

		// Same keys with style "0" and no toolbar key at all.
		Bundle bundle = new Bundle();
		bundle.putString("url", tradeUrl);
		bundle.putString("title", title);
		bundle.putBoolean("orderTitle", showToolbar);
		bundle.putString("accountId", accountType);
		bundle.putString("module", "trade");
		bundle.putString("user", "1");
		bundle.putString("exchange", "0");
		bundle.putString("style", "0");
		bundle.putString("from", "MainActivity");
		bundle.putString("immersive", "1");
		bundle.putString("no_cache", "1");

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, WebViewWrapperActivityAndroid8.class, bundle);
		}else {
			intent(context, WebViewWrapperActivity.class, bundle);
		}

	}

	/**
	 * Delegates with usPink false, so the URL carries usPink=0.
	 */
	public static void tradeWebActivityIntent(Context context, String column, String stockcode, String stockName, String type, int bindColumn, String accountId, String accountType){
		tradeWebActivityIntent(context, column, stockcode, stockName, type, bindColumn, accountId, accountType, false);
	}

	/**
	 * 交易webview入口
	 *
	 * @param column 交易column
	 * @param stockcode 证券码
	 * @param stockName 证券名称
	 * @param type
	 *
	 * @param bindColumn  title n多语
	 * @param accountType 交易Account
     * @param usPink //美股粉单
	 */
	public static void tradeWebActivityIntent(Context context, String column, String stockcode, String stockName, String type, int bindColumn, String accountId, String accountType, boolean usPink) {
		// "flash" orders open the buy form.
		if ("flash".equals(type)) {
			type = "buy";
		}
		String rawStockName = stockName;
		if (stockName != null) {
			// Spaces are swapped for a placeholder before UrlUtil.urlEncode and swapped back
			// after, so they stay literal spaces in the encoded name. rawStockName keeps the
			// original for newSpecialTradeUrl, which does its own encoding.
			stockName = UrlUtil.urlEncode(stockName.replaceAll(" ", "_space_")).replaceAll("_space_", " ");
		}

		StringBuilder builder = null;
		// The more and staticPortfolio columns use specialTradeUrl with the token; every other
		// column uses newSpecialTradeUrl without it.
		if ("more".equals(column)
				|| "staticPortfolio".equals(column)) {
			builder = specialTradeUrl(context, column, type, stockcode,
					stockName, accountId, accountType, true);
			if (usPink){
				builder.append("&usPink=1");
			}else{
				builder.append("&usPink=0");
			}
			// Inside this branch column is always more or staticPortfolio, so
			// intentTradeActivityWhite is the launch taken.
			if (!"more".equals(column) && !"staticPortfolio".equals(column)) {
				intentTradeActivity(context, context.getString(bindColumn),
						builder.toString(), true, accountType);
			} else {
				intentTradeActivityWhite(context, context.getString(bindColumn),
						builder.toString(), true, accountType);
			}
		} else {
			builder = newSpecialTradeUrl("/appweb/trade/", context, type, stockcode,
					rawStockName, accountId, accountType, false);
			if (usPink){
				builder.append("&usPink=1");
			}else{
				builder.append("&usPink=0");
			}

			// The bundle overload of intentTradeActivity adds its own keys on top of toolbar "0",
			// style "0" and stockCode, with a null title.
			Bundle bundle = new Bundle();
			bundle.putString("toolbar", "0");
			bundle.putString("style", "0");
			bundle.putString("stockCode",stockcode);

			intentTradeActivity(context, null, builder.toString(), true, accountType, bundle);
		}
		// 日志中不输出用户token
		LogTool.info("trade","url= "+builder.toString().replaceAll("([?&]token=)[^&]*", "$1***"));
	}

	public static void intentStockInfoNoDelay(Context context,String code, String flag,
			String symbol, String exchange, String accountID, Bundle bundle){
		// Opens the stock detail page at once, without the debounce of intentStockInfo. "1A0001"
		// becomes "000001" and other codes pass unchanged, including null. Values are written into
		// the caller's bundle when one is given.
		Bundle mBundle = null;
		if (bundle != null) {
			mBundle = bundle;
		}else{
			mBundle = new Bundle();
		}

		if (code != null) {
			if (!code.equals("HSCEI")) {
				if (code.equals("1A0001")) {// 上证
					code = "000001";
				} else if (code.equals("HSCCI")) {// 国证
					code = "HSCCI";
				}
			}
		}
		mBundle.putString("name", symbol);
		mBundle.putString("code", code);
		mBundle.putString("flag", flag);
		mBundle.putString("type", exchange);
		mBundle.putString("currAccountId", accountID);

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, HSStockInfoPortraitForWebActivityAndroid8.class, mBundle);
		}else {
			intent(context, HSStockInfoPortraitForWebActivity.class, mBundle);
		}
	}

	public static void intentStockInfo(Context context,String code, String flag,
			String symbol, String exchange, String accountID, String position){
		// Debounce shared with the bundle overload through lastOpenStockInfoTime: calls at 1000,
		// 1300 and 1600 ms open, drop and open, because only accepted calls update the timestamp
		// (1600 - 1000 = 600).
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastOpenStockInfoTime < 500){
			return;
		}

		lastOpenStockInfoTime = currentTime;

		Bundle bundle = new Bundle();
		// code must be non-null here, unlike the NoDelay forms, which check it.
		if (!code.equals("HSCEI")) {
			if (code.equals("1A0001")) {// 上证
				code = "000001";
			} else if (code.equals("HSCCI")) {// 国证
				code = "HSCCI";
			}
		}
		bundle.putString("name", symbol);
		bundle.putString("code", code);
		bundle.putString("flag", flag);
		bundle.putString("type", exchange);
		bundle.putString("currAccountId", accountID);
		// position goes under Source_section; the six-argument form passes "".
		bundle.putString("Source_section",position);

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, HSStockInfoPortraitForWebActivityAndroid8.class, bundle);
		}else {
			intent(context, HSStockInfoPortraitForWebActivity.class, bundle);
		}

	}

	public static void intentStockInfoNoDelay(Context context,String code, String flag,
											  String symbol, String exchange, String accountID){
		// Same as the bundle NoDelay form, using a fresh bundle.
		Bundle bundle = new Bundle();
		if (code != null) {
			if (!code.equals("HSCEI")) {
				if (code.equals("1A0001")) {// 上证
					code = "000001";
				} else if (code.equals("HSCCI")) {// 国证
					code = "HSCCI";
				}
			}
		}
		bundle.putString("name", symbol);
		bundle.putString("code", code);
		bundle.putString("flag", flag);
		bundle.putString("type", exchange);
		bundle.putString("currAccountId", accountID);

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, HSStockInfoPortraitForWebActivityAndroid8.class, bundle);
		}else {
			intent(context, HSStockInfoPortraitForWebActivity.class, bundle);
		}

	}

	public static void intentStockInfo(Context context,String code, String flag,
	                                   String symbol, String exchange, String accountID, Bundle bundle){
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastOpenStockInfoTime < 500){
			return;
		}

		lastOpenStockInfoTime = currentTime;

		// Same mapping and non-null requirement as above; the debounce runs before the bundle is
		// touched, so a dropped call leaves the caller's bundle unchanged.
		if (!code.equals("HSCEI")) {
			if (code.equals("1A0001")) {// 上证
				code = "000001";
			} else if (code.equals("HSCCI")) {// 国证
				code = "HSCCI";
			}
		}

		Bundle mBundle = null;
		if (bundle != null) {
			mBundle = bundle;
		}else{
			mBundle = new Bundle();
		}

		mBundle.putString("name", symbol);
		mBundle.putString("code", code);
		mBundle.putString("flag", flag);
		mBundle.putString("type", exchange);
		mBundle.putString("currAccountId", accountID);

		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			intent(context, HSStockInfoPortraitForWebActivityAndroid8.class, mBundle);
		}else {
			intent(context, HSStockInfoPortraitForWebActivity.class, mBundle);
		}
	}

	/**
	 * Time of the last accepted intentStockInfo call; it starts at 0, so the first call always
	 * passes.
	 */
	private static long lastOpenStockInfoTime = 0;
	public static void intentStockInfo(Context context,String code, String flag,
			String symbol, String exchange, String accountID){
		// Forwards with an empty Source_section and shares the 500 ms debounce.
		intentStockInfo(context, code, flag, symbol, exchange, accountID, "");
	}

	/**
	 * 根据屏幕尺寸进行自适应
	 * @param context
	 * @param size
	 * @return
     */
	public static int getSizeByScreenProportion(Context context, float size){
		// Float form with the same cached size and formula: size 10.5 on 1080x1920 gives about
		// 10.499, returned as 10.
		if (screenWidth < 1) {
			screenWidth = DeviceManager.getScreenWidth(context);
		}
		if (screenHeight < 1) {
			screenHeight = DeviceManager.getScreenHeight(context);
		}
		return (int) (screenHeight / screenWidth * size / 1.778);
	}

	public static PopupWindow createPopWindow(Context _activity,
			View menuView, int width, int height) {
		// Builds the window at the given size without showing it; the caller positions and shows
		// it.
		PopupWindow popupWindow = new PopupWindow(_activity);

		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(menuView);
		return popupWindow;
	}

	/**
	 * 创建并显示PopupWindow，有导航栏时按导航栏高度偏移
	 */
	public static PopupWindow createPopWindowForColorDrawable(Activity _activity,
			View anchorView, View menuView, int gravity) {
		// Shows the window immediately. With Gravity.BOTTOM, a y offset equal to the navigation
		// bar height lifts it above the bar, and without a bar the offset is 0. A null anchor
		// falls back to the activity's decor view.
		CommonPopupWindow popupWindow = new CommonPopupWindow(_activity, menuView);

		int navigationbarH = 0;
		boolean haveNav = DeviceManager.checkDeviceHasNavigationBarByView(_activity);
		if (haveNav) {
			navigationbarH = DeviceManager.getNavigationbarHeight(_activity);
		}

		if (anchorView != null) {
			popupWindow.showAtLocation(anchorView, gravity, 0, navigationbarH);
		} else {
			popupWindow.showAtLocation( _activity.getWindow().getDecorView(), gravity, 0, navigationbarH);
		}

		return popupWindow;
	}

	/**
	 * 解析交易账号
	 *
	 * @param accountInfo
	 */
	public static String parsTradeAccountFromJson(JsonElement accountInfo) {
		// Converts the Gson element to text and reparses it with org.json. Returns null for a null
		// element or when the text is not a JSON object, such as an array, and an empty string
		// when accountid is missing.
		JSONObject jSONObject = null;
		String account = null;

		if (accountInfo != null) {
			try {
				jSONObject = new JSONObject(accountInfo.toString());
				account = jSONObject.optString("accountid");
			} catch (Exception e) {
				LogTool.error("http", e.getMessage());
			}
		}
		return account;
	}

	/**
	 * 对参数进行URL编码，保留部分特殊符号
	 * @param webUrl
	 * @return
     */
    public static String encodeAllUrlParams(String webUrl) {
        // Empty or null input gives "" rather than null.
        if (TextUtils.isEmpty(webUrl)) {
            return "";
        }
        String newWebUrlTmp = "";
		// Commas and colons are hidden behind placeholders before URLEncoder runs, and brackets,
		// braces and double quotes are decoded again afterwards, so JSON structure stays readable.
		// Trace: {"a":[1,2]} becomes {"a"_colon_[1_comma_2]}, then
		// %7B%22a%22_colon_%5B1_comma_2%5D%7D, and ends as {"a":[1,2]}. Other characters stay
		// encoded, so "a b&c" gives "a+b%26c".
		newWebUrlTmp = webUrl.replaceAll(",", "_comma_");
		newWebUrlTmp = newWebUrlTmp.replaceAll(":", "_colon_");
        try {
            newWebUrlTmp = URLEncoder.encode(newWebUrlTmp, "utf-8");
        } catch (Exception e) {
			// If encoding fails, the placeholders are still swapped back, so the input text comes
			// back.
			LogTool.error("UITools", e.getMessage());
        }
		newWebUrlTmp = newWebUrlTmp.replaceAll("_comma_", ",");
		newWebUrlTmp = newWebUrlTmp.replaceAll("_colon_", ":");
		newWebUrlTmp = newWebUrlTmp.replaceAll("%5B", "[").replaceAll("%5b", "[");
		newWebUrlTmp = newWebUrlTmp.replaceAll("%7B", "{").replaceAll("%7b", "{");
		newWebUrlTmp = newWebUrlTmp.replaceAll("%7D", "}").replaceAll("%7d", "}");
		newWebUrlTmp = newWebUrlTmp.replaceAll("%5D", "]").replaceAll("%5d", "]");
		newWebUrlTmp = newWebUrlTmp.replaceAll("%22", "\"");
        return newWebUrlTmp;
    }

	/**
	 * Plain URLEncoder with UTF-8: null stays null and spaces become "+", so "a b" gives "a+b".
	 */
	public static String encodeUrlParamsNormal(String webUrl) {
		String newWebUrlTmp = webUrl;
		if(newWebUrlTmp != null){
			try {
				newWebUrlTmp = URLEncoder.encode(webUrl, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return newWebUrlTmp;
	}

	/**
	 * Encodes a query value as encodeUrlParamsNormal does, but with spaces as %20, which a page
	 * reading it with decodeURIComponent turns back into spaces.
	 */
	public static String encodeQueryValue(String value) {
		// Null gives null, as in encodeUrlParamsNormal.
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder has already turned any literal "+" into %2B, so the replace touches only
			// encoded spaces: "a+b c" gives "a%2Bb%20c".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is guaranteed on every Java platform, so this fallback to the raw
			// value is not reached in practice.
			return value;
		}
	}

}
