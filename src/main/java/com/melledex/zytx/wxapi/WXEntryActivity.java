/*
 * Connects the app to the WeChat SDK: it sends a shared picture or web page to WeChat and receives
 * WeChat's replies to shares and login. onCreate registers the app, passes the launching intent to
 * the SDK, then reads the intent extras. It either sends an image right away or sends a web page,
 * first fetching and shrinking a thumbnail on a pool thread in DownloadImageTask when a thumbPath
 * is given. Replies arrive through handleIntent in onCreate or onNewIntent and go to onResp, which
 * posts a login event or shows a toast and finishes. Every send goes through mWXAPI, which
 * initWeiXin must set first.
 */
package com.melledex.zytx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.event.user.WXLoginEvent;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.ToastUtil;
import com.melledex.zytx.utils.bitmap.ImageUtil;
import com.melledex.zytx.viewshot.GlobalScreenShot;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	/**
	 * App id passed both to createWXAPI and to registerApp.
	 */
	public static final String WX_KEY = "WECHAT_APP_ID_PLACEHOLDER";
	private IWXAPI mWXAPI;

	/**
	 * Creates and registers the API, then lets handleIntent check whether the launching intent
	 * carries a WeChat reply and, if so, call onReq or onResp on this activity.
	 */
	private void initWeiXin(Context context, Intent intent)
	{
		// 将该app注册到微信
		mWXAPI = WXAPIFactory.createWXAPI(context, WX_KEY);
		mWXAPI.registerApp(WX_KEY);
		mWXAPI.handleIntent(intent, this);
	}
	
	/**
	 * Used only for picture shares: "img" gives "img" followed by the current milliseconds, and
	 * null gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) 
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		if (intent == null) 
		{
			this.finish();
			return;
		}
		
		initWeiXin(this, intent);
		
		// Only shareType 4 selects a picture share; a missing extra defaults to 3 and, like any
		// other value, takes the web page branch.
		final int shareTag = intent.getIntExtra("shareType", 3);
		if (shareTag == 4) //分享图片
		{
			// Picture shares default to the timeline (true), while web page shares default to a
			// chat (false).
			final boolean isSendCircleOfFriends = intent.getBooleanExtra("isSendCircleOfFriends", true);
			final Bitmap bmp = intent.getParcelableExtra("bmp");
			sharePictureToWeixin(bmp, isSendCircleOfFriends);
		} else { //分享网页
    		final boolean timeline = intent.getBooleanExtra("timeline", false);
    		final String webpageUrl = intent.getStringExtra("webpageUrl");
    		final String title = intent.getStringExtra("title");
    		final String description = intent.getStringExtra("description");
    		final String thumbPath = intent.getStringExtra("thumbPath");
    		shareWebPageToWeiXin(this, webpageUrl, title, description, thumbPath, timeline);
		}
		
		// finish runs right after the request is issued, while a web page share with a thumbPath
		// is still downloading its thumbnail.
		finish();
	}

	private void shareWebPageToWeiXin(final Context context, final String webpageUrl, final String title, final String description, String thumbPath, final boolean isTimeline)
	{
		// With a thumbnail address the send is deferred to DownloadImageTask's onPostExecute;
		// otherwise the launcher icon serves as thumbnail and the message goes out at once.
		if (StringUtil.isNotNullOrEmpty(thumbPath)) 
		{
			new DownloadImageTask(context, webpageUrl, title, description, thumbPath, isTimeline).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, thumbPath);
		} else { //默认分享图片
			final WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = title;
			msg.description = description;
			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			msg.thumbData = ImageUtil.bitmapConvertByte(thumb);
			
			sendMessageToWX(msg, isTimeline);
		}
	}
	
	private void sharePictureToWeixin(Bitmap bitmap, boolean isTimeline)
	{
		// A null bitmap extra falls back to the screenshot held in GlobalScreenShot.
		final Bitmap source = (bitmap != null) ? bitmap : GlobalScreenShot.mScreenShotBmp;
		WXImageObject imageObject = new WXImageObject(source); //设置要分享的图片
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
 
        // The thumbnail is a tenth of the screen size, not of the image, so on a 1080x1920 screen
        // it is 108x192 whatever the picture's shape.
        int width = (int) (DeviceManager.getScreenWidth(AppContext.appContext) / 10.0f);
        int height = (int) (DeviceManager.getScreenHeight(AppContext.appContext) / 10.0f);
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(source, width, height, true);
        msg.thumbData = ImageUtil.bitmapConvertByte(thumbBitmap);
 
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWXAPI.sendReq(req);
	}
	
	private void sendMessageToWX(WXMediaMessage msg, final boolean isTimeline)
	{
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Unlike picture shares, the transaction id here is the bare millisecond count.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWXAPI.sendReq(req);
	}
	
	/**
	 * Carries the web page fields from shareWebPageToWeiXin to the UI thread so the message can be
	 * built once the thumbnail is ready.
	 */
	class DownloadImageTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * After a successful compress this stays non-null even though it has been recycled;
		 * onPostExecute uses it only as a success flag and reads the bytes from
		 * mDownloadImageByte.
		 */
		Bitmap mDownloadImage;
		byte[] mDownloadImageByte;
		String webpageUrl;
		String title;
		String description;
		String thumbPath;
		boolean isTimeline;
		Context context;
		
		public DownloadImageTask(Context context, final String webpageUrl, final String title, final String description, String thumbPath, final boolean isTimeline) {
			super();
			this.context = context;
			this.webpageUrl = webpageUrl;
			this.title = title;
			this.description = description;
			this.thumbPath = thumbPath;
			this.isTimeline = isTimeline;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// If the fetched bitmap is null, compress throws inside the try, which nulls
			// mDownloadImage so onPostExecute uses the launcher icon; the Boolean result is always
			// true and never read.
			mDownloadImage = ImageUtil.getNetWorkBitmap(params[0]);
			ByteArrayOutputStream baos;
			// The first pass uses quality 80, and later passes step through 60, 40, 20. A 100K
			// first pass is redone at 60 (quality becomes 40); if that gives 50K, the 60-quality
			// bytes are kept. If the 40 pass is needed and fits, quality is already 20, so those
			// bytes survive only at 32K or less. If the 20 pass still exceeds 64K, the loop breaks
			// at quality 20 and the same 32K test applies.
			int quality = 60;
			try {
				baos = new ByteArrayOutputStream();
				mDownloadImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				int length = baos.toByteArray().length;
				while (length > 64 * 1024) { //大于64K压缩
					baos.reset();
					mDownloadImage.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					if (quality <= 20) {
						break;
					}
					quality -= 20;
					length = baos.toByteArray().length;
				}
				
				mDownloadImageByte = baos.toByteArray();
				// Null here makes onPostExecute fall back to the launcher icon.
				if (quality == 20 && mDownloadImageByte.length > 32 * 1024) {
					mDownloadImageByte = null;
				}
			} catch (Exception e) {
				mDownloadImage = null;
				return true;
			}
			
			try {
				// Cleanup failures are ignored; the bytes have already been copied out.
				mDownloadImage.recycle();
				baos.close();
			} catch (Exception e) {
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			
			// Runs on the UI thread and builds the same web page message as the no-thumbnail path
			// in shareWebPageToWeiXin.
			final WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webPage);
			msg.title = title;
			msg.description = description;
			if (mDownloadImage == null)
			{
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				msg.thumbData = ImageUtil.bitmapConvertByte(thumb);
				thumb.recycle();
			} else { //下载成功
				// Downloaded bytes are used only if present and within 64K; otherwise the launcher
				// icon is decoded, converted and recycled in their place.
				if (mDownloadImageByte == null || mDownloadImageByte.length > 64 * 1024) {
					Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					msg.thumbData = ImageUtil.bitmapConvertByte(thumb);
					thumb.recycle();
				} else {
					msg.thumbData = mDownloadImageByte;
				}
			}
			// Sends through the outer activity's mWXAPI.
			forwardMessageToWX(WXEntryActivity.this, msg, isTimeline);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PushAutoTrackHelper.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent; handleIntent then routes a WeChat
		// reply to onResp. This relies on mWXAPI, which onCreate sets only when it had a non-null
		// intent.
		setIntent(intent);
		mWXAPI.handleIntent(intent, this);
	}

	/**
	 * Requests that WeChat sends to the app are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Every reply ends the activity; error codes other than success, user cancel and auth denied
	 * show nothing.
	 */
	@Override
	public void onResp(BaseResp resp) {
		
		final int type = resp.getType();
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: //成功
			switch (type) {
			case ConstantsAPI.COMMAND_SENDAUTH: //微信登陆
				// A successful login carries an authorization code, posted as a WXLoginEvent for a
				// subscriber to continue login; a successful share only shows a toast.
				final String code = ((SendAuth.Resp) resp).code;
				final WXLoginEvent event = new WXLoginEvent();
				event.code = code;
				EventBus.getDefault().post(event); // start login
				LogTool.debug("WXEntryActivity", "code = " + code);
				break;
				
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: //分享
				ToastUtil.getInstance().makeText(R.string.tip_share_success, Toast.LENGTH_LONG);
				break;
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
			switch (type) {
			case ConstantsAPI.COMMAND_SENDAUTH: //微信登陆
				ToastUtil.getInstance().makeText(R.string.tip_share_fail_login, Toast.LENGTH_LONG);
				break;

			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: //分享
				ToastUtil.getInstance().makeText(R.string.tip_share_fail, Toast.LENGTH_LONG);
				break;
			}
			break;
		}
		finish();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Lets the inner task call the private sendMessageToWX on a given activity.
	 */
	static void forwardMessageToWX(WXEntryActivity that, WXMediaMessage msg, final boolean isTimeline) {
		that.sendMessageToWX(msg, isTimeline);
	}
}
