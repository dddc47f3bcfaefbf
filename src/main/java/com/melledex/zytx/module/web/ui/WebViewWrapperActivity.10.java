package com.melledex.zytx.module.web.ui;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.module.main.person.ContactCustomerManager;
import com.melledex.zytx.module.web.js.JavascriptInterfaceHandler;
import com.melledex.zytx.utils.network.ConnectivityChangeListener;
import com.melledex.zytx.widget.WebMenuView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import org.json.JSONObject;

public class WebViewWrapperActivity extends ModuleActivity implements
		View.OnClickListener, ConnectivityChangeListener, ScreenAutoTracker {

	// Bridge that receives page requests from the web view:
	// title, account header, menu, share picture, customer dialog and record-view toggles.
	private class JSInterfaceHandler extends JavascriptInterfaceHandler {

		@Override
		public void handleSetRightTextButton(JSONObject paramsJson) {
			try {
				if (WebViewWrapperActivity.getBtnMenu(WebViewWrapperActivity.this) != null) {
					// The menu and image buttons are hidden so only the text button shows on the
					// right.
					WebViewWrapperActivity.getBtnMenu(WebViewWrapperActivity.this).setVisibility(View.GONE);
				}
				if (WebViewWrapperActivity.getRightImageBtn(WebViewWrapperActivity.this) != null) {
					WebViewWrapperActivity.getRightImageBtn(WebViewWrapperActivity.this).setVisibility(View.GONE);
				}
				if (WebViewWrapperActivity.getRightTextBtn(WebViewWrapperActivity.this) != null) {
					WebViewWrapperActivity.getRightTextBtn(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
					// Each call replaces the click listener, and the link is read from this
					// payload when clicked.
					final JSONObject finalParamsJson = paramsJson;
					String text = paramsJson.optString("text");
					WebViewWrapperActivity.getRightTextBtn(WebViewWrapperActivity.this).setText(text);
					WebViewWrapperActivity.getRightTextBtn(WebViewWrapperActivity.this)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								@SensorsDataInstrumented
								public void onClick(View v) {
									String link = finalParamsJson.optString("link");
									// An empty link makes the click do nothing except the tracking
									// call.
									if (!TextUtils.isEmpty(link)) {
										WebMenuView.handlZyappLink(
												WebViewWrapperActivity.this,
												link);
									}
									SensorsDataAutoTrackHelper.trackViewOnClick(v);
								}
							});
				}
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		@Override
		public void handleShowAccountHeader(JSONObject json) {

			try {
				if (WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this) != null) {
					WebViewWrapperActivity.getAccountChoiceLayout(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
					WebViewWrapperActivity.setSubTitle(WebViewWrapperActivity.this, json.optString("title"));
					//副标题
					if (WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this) != null) {
						if (TextUtils.isEmpty(WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this))) {
							WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this).setVisibility(View.GONE);
						}
						else {
							WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
							WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this)
									.setText(WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this));
						}
					}
					// The account is cleared first, so a missing or empty "accountid" drops the
					// previous account instead of keeping it.
					WebViewWrapperActivity.setCurrAccount2(WebViewWrapperActivity.this, null);
					String accountId = json.optString("accountid");

					if (!TextUtils.isEmpty(accountId)) {
						WebViewWrapperActivity.setCurrAccount2(WebViewWrapperActivity.this, accountId);
					}
					// The common handler is kept in step with the account stored here.
					WebViewWrapperActivity.getJavascriptInterfaceCommonHandler(WebViewWrapperActivity.this)
							.setCurrentAccountId(WebViewWrapperActivity.getCurrAccount(WebViewWrapperActivity.this));
					WebViewWrapperActivity.callInitAccountChoiceLayout(WebViewWrapperActivity.this, accountId,
							WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this));
				}
				else {
					//副标题
					WebViewWrapperActivity.setSubTitle(WebViewWrapperActivity.this, json.optString("title"));
					// Without the account layout, the raw "accountid" is passed on, even if empty,
					// and the current account is left unchanged.
					WebViewWrapperActivity.callInitAccountChoiceLayout(WebViewWrapperActivity.this,
							json.optString("accountid"),
							WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this));
				}
				// Both branches hide the main title. A null title view throws here, and the
				// exception is only logged.
				WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this).setVisibility(View.GONE);
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		@Override
		public void handleShowCustomerDialog() {

			String customerQuestionText = null;
			// With a toolbar the question text is the trimmed toolbar title, or null if there is
			// no title view. Without one it is the subtitle.
			if (WebViewWrapperActivity.getHasToolbar(WebViewWrapperActivity.this)) {
				customerQuestionText = WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this) == null
						? null
						: WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this)
								.getText().toString().trim();
			} else {
				customerQuestionText = WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this);
			}

			// The manager is built only once, with the question text and URL of the first call.
			// Later calls reuse it, so later title changes do not reach it.
			if (WebViewWrapperActivity.getContactCustomerManager(WebViewWrapperActivity.this) == null) {
				WebViewWrapperActivity.setContactCustomerManager(WebViewWrapperActivity.this,
						new ContactCustomerManager(
								WebViewWrapperActivity.this,
								WebViewWrapperActivity.getPrePage(WebViewWrapperActivity.this),
								customerQuestionText,
								WebViewWrapperActivity.getUrl2(WebViewWrapperActivity.this)));
			}

			WebViewWrapperActivity.getContactCustomerManager(WebViewWrapperActivity.this).show();
		}

		@Override
		public void handleShowTitle(JSONObject json) {
			try {
				WebViewWrapperActivity.setSubTitle(WebViewWrapperActivity.this, json.optString("title"));
				// The page title is copied from the subtitle. A null title view throws, and the
				// exception is only logged.
				WebViewWrapperActivity.setPageTitle(WebViewWrapperActivity.this,
						WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this));
				WebViewWrapperActivity.getTextTitle(WebViewWrapperActivity.this)
						.setText(WebViewWrapperActivity.getPageTitle(WebViewWrapperActivity.this));
				//副标题
				if (WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this) != null) {
					WebViewWrapperActivity.getSubTitleView(WebViewWrapperActivity.this)
							.setText(WebViewWrapperActivity.getSubTitle2(WebViewWrapperActivity.this));
				}
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		@Override
		public void handleTimeToPopUpMessage(final JSONObject jsonObject) {
			// Calls arriving less than 1000 ms after the last accepted one are dropped. The
			// timestamp is stored before the null check, so a null payload also blocks the next
			// second.
			if (System.currentTimeMillis() - WebViewWrapperActivity.getLastReceiveShowDialogTime(WebViewWrapperActivity.this) < 1000L) {
				return;
			}
			WebViewWrapperActivity.setLastReceiveShowDialogTime(WebViewWrapperActivity.this, System.currentTimeMillis());
			if (jsonObject == null) {
				return;
			}
			String pageId = jsonObject.optString("pageId");
			WebViewWrapperActivity.setAppMsgPageId(WebViewWrapperActivity.this, pageId);

			WebViewWrapperActivity.this.appMsgStockCodeOrMarket = jsonObject.optString("stockCode");

			// The runnable leaves the status bar alone when the status-bar value is "1" or "2".
			// Otherwise it picks the blue colour for style "1", the grey colour below API 23, and
			// white from API 23 on.
			final Object appMsgDialog = WebViewWrapperActivity.this.checkAppMsgDialog(0.0F,
					new Runnable() {
						@Override
						public void run() {
							boolean doNotChangeHead =
									"1".equals(WebViewWrapperActivity.getStatusBar(WebViewWrapperActivity.this))
											|| "2".equals(WebViewWrapperActivity.getStatusBar(WebViewWrapperActivity.this));
							if (doNotChangeHead) {
								return;
							}

							int currentapiVersion = Build.VERSION.SDK_INT;
							final Window window = WebViewWrapperActivity.this.getWindow();
							if ("1".equals(WebViewWrapperActivity.this.getIntent().getStringExtra("style"))) {
								window.setStatusBarColor(WebViewWrapperActivity.this.getResources()
										.getColor(R.color.color_1F8ADB));
							} else if (currentapiVersion < 23) {
								window.setStatusBarColor(WebViewWrapperActivity.this.getResources()
										.getColor(R.color.color_BDBDBD));
							} else {
								window.setStatusBarColor(Color.WHITE);
							}
						}
					});
			// A returned dialog darkens the status bar, using the same "1"/"2" guard as the
			// runnable.
			if (appMsgDialog != null) {
				boolean doChangeHeadColor = !("1".equals(WebViewWrapperActivity.getStatusBar(WebViewWrapperActivity.this))
						|| "2".equals(WebViewWrapperActivity.getStatusBar(WebViewWrapperActivity.this)));
				if (doChangeHeadColor) {
					WebViewWrapperActivity.this.getWindow().setStatusBarColor(
							WebViewWrapperActivity.this.getResources().getColor(R.color.color_7b000000));
				}
			}
		}

		@Override
		public void handleToggleMenu() {
			if (WebViewWrapperActivity.getBtnMenu(WebViewWrapperActivity.this) != null) {
				WebViewWrapperActivity.getBtnMenu(WebViewWrapperActivity.this).setVisibility(View.VISIBLE);
				WebViewWrapperActivity.getBtnMenu(WebViewWrapperActivity.this).setTag(null);
			}
		}

		@Override
		public void handlesharePic(JSONObject json) {
			try {
				String path = json.optString("url");
				String base64 = json.optString("base64");
				String pageName = json.optString("page_name");
				String activityName = json.optString("activity_name");
				// "url" wins over "base64". When both are empty, nothing is shown.
				if (!TextUtils.isEmpty(path)) {
					WebViewWrapperActivity.callShowSharePicPopupWindow(WebViewWrapperActivity.this, path);
				}else if(!TextUtils.isEmpty(base64)){
					WebViewWrapperActivity.callShowSharePicPopupWindowBase64(WebViewWrapperActivity.this,
							base64, pageName, activityName);
				}
			} catch (Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, e.toString());
			}
		}

		@Override
		public void setCurrAccountId(String accountId) {
			// The same update as in handleShowAccountHeader, without the empty-id check, so an
			// empty id is stored as given.
			WebViewWrapperActivity.setCurrAccount2(WebViewWrapperActivity.this, accountId);
			WebViewWrapperActivity.getJavascriptInterfaceCommonHandler(WebViewWrapperActivity.this)
					.setCurrentAccountId(WebViewWrapperActivity.getCurrAccount(WebViewWrapperActivity.this));
		}

		@Override
		public void setImgQuality(JSONObject json) {
			// A missing or non-numeric "value" falls back to 50.
			WebViewWrapperActivity.setImgQuality2(WebViewWrapperActivity.this, json.optInt("value", 50));
		}

		@Override
		public void setLoginAccountNeedReload(String accountId) {
			WebViewWrapperActivity.setLoginAccountNeedReload2(WebViewWrapperActivity.this, accountId);
		}

		@Override
		public void setVideoOrientation(boolean isPortrait) {
			WebViewWrapperActivity.setPortraitVideo(WebViewWrapperActivity.this, isPortrait);
		}

		@Override
		public void toggleRecordControlView(JSONObject json) {
			try{
				// getString throws when "action" is missing, and that is only logged. Unknown
				// actions are ignored.
				String action = json.getString("action");
				if("show_record_view".equals(action)) {
					WebViewWrapperActivity.callShowRecordVoiceView(WebViewWrapperActivity.this);
				}else if("hide_record_view".equals(action)) {
					WebViewWrapperActivity.callHideRecordVoiceView(WebViewWrapperActivity.this);
				}else if("select_item_has_show".equals(action)) {
					WebViewWrapperActivity.callUpdateRecordSelectItemVisibility(WebViewWrapperActivity.this, true);
				}else if("select_item_has_hide".equals(action)) {
					WebViewWrapperActivity.callUpdateRecordSelectItemVisibility(WebViewWrapperActivity.this, false);
				}
			}catch(Exception e) {
				LogTool.error(WebViewWrapperActivity.this.TAG, "toggleRecordControlView出错了："+e);
			}
		}
	}
}
