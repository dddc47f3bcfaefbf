/*
 * A FrameLayout that wraps a VideoView with a cover layer, an auto-hiding controller bar holding a
 * seek bar and time labels, and a thin progress bar shown when the controller is hidden. The
 * constructor inflates the layout, wires the seek bar and click listeners, and routes video
 * completion to onPlayComplete. start() launches a Handler loop that reads the playback position
 * every second and pushes it to both bars and the time labels. A delayed MSG_HIDE message hides
 * the controller again, and each interaction reschedules it. Callers should invoke onDestroy to
 * drop queued messages and stop playback.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.utils.StringUtil;
import com.melledex.zytx.utils.UrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class PlayerView extends FrameLayout implements View.OnClickListener {

	private VideoView mVideoView;
	private SimpleDraweeView mCoverView;
	private FrameLayout mCoverLayout;
	private RelativeLayout mPlayerControllerLayout;
	private ImageButton mPlayBtn;
	private TextView mCoverTitleView;
	private TextView mControllerTitleView;
	private TextView mCurrPlaytime;
	private TextView mTotalPlayTime;
	private ImageView mIvVideoPlayback;
	private ProgressBar mVideoProgressBar;
	private TextView mTimeLableView;
	private TextView mViewCountView;
	private SeekBar mSeekBarVideoProgress;
	/**
	 * Set while the user drags the seek bar, so that ticker updates do not move the thumb out from
	 * under the finger.
	 */
	private volatile boolean mVideoProgressTrackingTouch = false;
	private boolean mNeedTimerTicker = true;
	/**
	 * Guards against starting a second ticker message chain on repeated start() calls.
	 */
	private boolean mIsTimerTickerStarted = false;
	// 播放最大进度
	protected static final int MAX_VIDEO_PROGRESS = 10000;
	protected static final int HIDE_TIMEOUT_DEFAULT = 3000;
	protected static final int MSG_HIDE = 0;
	private static final int MSG_TIMER_TICKER = 101;
	private static final int TIMER_TICKER_INTERVAL_DEFAULT = 1000;
	/**
	 * Shared by all instances; getVideoDisplayTime clears it before each use because the Formatter
	 * appends to it.
	 */
	private static StringBuilder mFormatBuilder = new StringBuilder();
	private static Formatter mFormatter = new Formatter(mFormatBuilder,
			Locale.getDefault());
	/**
	 * Created without an explicit Looper, so messages run on the thread that constructed the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Hides the controller and shows the thin progress bar in its place.
			case MSG_HIDE:
				if (mPlayerControllerLayout != null) {
					mPlayerControllerLayout.setVisibility(View.GONE);
					mVideoProgressBar.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_TIMER_TICKER:
				if (mNeedTimerTicker) {
					onTimerTicker();
				}
				// The ticker reschedules itself after every tick, so the loop only ends when
				// stopTimerTicker or onDestroy removes the pending message.
				sendEmptyMessageDelayed(MSG_TIMER_TICKER,
						TIMER_TICKER_INTERVAL_DEFAULT);
				break;
			}
		}
	};
	private String title;
	private String viewCountLink;

	public PlayerView(Context context) {
		this(context, null);
	}

	public PlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Gives a black backdrop while no frame or cover is drawn.
		setBackgroundResource(R.color.color_black);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.player_view_layout, this);
		mVideoView = (VideoView) view.findViewById(R.id.video_view);
		mCoverView = (SimpleDraweeView) view.findViewById(R.id.cover_view);
		mCoverLayout = (FrameLayout) view
				.findViewById(R.id.player_cover_layout);
		mPlayerControllerLayout = (RelativeLayout) view
				.findViewById(R.id.player_controller_layout);
		mPlayBtn = (ImageButton) view.findViewById(R.id.button_play);
		mCoverTitleView = (TextView) view.findViewById(R.id.cover_title);
		mControllerTitleView = (TextView) view
				.findViewById(R.id.video_title_view);
		mCurrPlaytime = (TextView) view
				.findViewById(R.id.video_current_progress_tv);
		mTotalPlayTime = (TextView) view.findViewById(R.id.video_duration_tv);
		// These lookups search this view's tree, which holds the same inflated layout as view.
		mIvVideoPlayback = (ImageView) findViewById(R.id.iv_video_playback);
		mVideoProgressBar = (ProgressBar) findViewById(R.id.pb_video_progress);
		mTimeLableView = (TextView) findViewById(R.id.time_lable_view);
		mViewCountView = (TextView) findViewById(R.id.view_count_view);
		mSeekBarVideoProgress = (SeekBar) view
				.findViewById(R.id.seekbar_video_progress);
		mSeekBarVideoProgress.setMax(MAX_VIDEO_PROGRESS);
		mSeekBarVideoProgress.setProgress(0);
		mSeekBarVideoProgress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						mVideoProgressTrackingTouch = true;
					}

					@Override
					@SensorsDataInstrumented
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Clears the drag flag first so the next tick can move the thumb again.
						mVideoProgressTrackingTouch = false;
						int progress = seekBar.getProgress();
						int videoMaxProcess = seekBar.getMax();
						if (progress < 0) {
							progress = 0;
						} else if (progress > videoMaxProcess) {
							progress = videoMaxProcess;
						}
						// Converts the thumb position to a fraction of the duration. For example,
						// progress 2500 of 10000 on a 200000 ms video gives 0.25, and 50000.9
						// truncates to 50000 ms.
						double currPos = progress * 1.0 / videoMaxProcess;
						final int currSeekTo = (int) (mVideoView.getDuration()
								* currPos + 0.9);
						mVideoView.seekTo(currSeekTo);
						// Playback always resumes after a drag, even if the video was paused.
						start();
						
						SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags restart the hide timer, which keeps the controller
						// visible while the thumb is moving; ticker updates do not extend it.
						if (fromUser) {
							mHandler.removeMessages(MSG_HIDE);
							mHandler.sendEmptyMessageDelayed(MSG_HIDE,
									HIDE_TIMEOUT_DEFAULT);
						}
					}
				});
		mPlayBtn.setOnClickListener(this);
		this.setOnClickListener(this);
		mIvVideoPlayback.setOnClickListener(this);
		// A later call to setOnCompleteListener replaces this listener, and the cover is then
		// restored only if the caller invokes completeVideo.
		setOnCompleteListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				PlayerView.this.onPlayComplete();
			}
		});
	}

	/**
	 * Splits milliseconds into time parts. For example, 3725000 gives 3725 s, which is 1 h 2 min 5
	 * s and formats as "01:02:05". Durations under an hour omit the hour field, so 65000 gives
	 * "01:05".
	 */
	public static String getVideoDisplayTime(int duration) {
		String str = null;
		int secondsAll = duration / 1000;
		int seconds = secondsAll % 60;
		int minutes = (secondsAll / 60) % 60;
		int hours = secondsAll / 3600;
		// Without this reset, each result would contain every earlier formatted string.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			str = mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			str = mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}

		return str;
	}

	private void onTimerTicker() {
		final int currSeekTo = mVideoView.getCurrentPosition();
		final int totalSeekTo = mVideoView.getDuration();
		// A duration of zero or less means the media is not prepared yet, so nothing is drawn. For
		// example, 30000 of 120000 ms gives 0.25 of the progress bar's layout-defined max.
		if (totalSeekTo > 0) {
			if (currSeekTo <= totalSeekTo) {
				final float currPos = currSeekTo * 1.0f / totalSeekTo;
				if (currPos >= 0 && currPos <= 1) {
					final int videoMaxProcess = mVideoProgressBar.getMax();
					int newProcess = (int) (videoMaxProcess * currPos);
					mVideoProgressBar.setProgress(newProcess);
					// 刷新进度
					if (mSeekBarVideoProgress != null) {
						updateVideoProgress(currPos);
					}
				}
			}
		}
	}

	/**
	 * Converts an app link into Bundle extras. If the scheme-like "port" is "page", it uses the
	 * decoded url and title parameters and the collect, toolbar and pull flags. Any other http(s)
	 * link is passed through as-is.
	 */
	private Bundle pushIntent(String url, String target) {

		Bundle bundle = new Bundle();

		String port = UrlUtil.getPort(url);

		HashMap<String, String> params = UrlUtil.getParams(url);

		if ("page".equalsIgnoreCase(port)) {
			String realUrl = params.get("url");
			try {
				realUrl = URLDecoder.decode(realUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogTool.error("appcontext", e.getMessage());
			}
			// Appends target as an extra query part, choosing "&" or "?" depending on whether the
			// url already has a query.
			if (StringUtil.isNotNullOrEmpty(target)) {
				if (realUrl.indexOf("?") != -1) {
					realUrl += "&";
				} else {
					realUrl += "?";
				}
				realUrl += target;
			}
			bundle.putString("url", realUrl);

			String title = params.get("title");
			
			if (StringUtil.isNotNullOrEmpty(title)) {
				try {
					title = URLDecoder.decode(title, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogTool.error("appcontext", e.getMessage());
				}
				bundle.putString("topTitle", title);
				bundle.putString("title", title);
			}
			bundle.putString("share", params.get("share"));
			if ("1".equals(params.get("collect"))) {
				bundle.putBoolean("collect", true);
			} else {
				bundle.putBoolean("collect", false);
			}
			// toolbar defaults to true unless explicitly "0", whereas collect and pull default to
			// false unless explicitly "1".
			if ("0".equals(params.get("toolbar"))) {
				bundle.putBoolean("toolbar", false);
			} else {
				bundle.putBoolean("toolbar", true);
			}
			if ("1".equals(params.get("pull"))) {
				bundle.putBoolean("pull", true);
			} else {
				bundle.putBoolean("pull", false);
			}
		} else if (url != null && url.startsWith("http")) {
			bundle.putString("url", url);
		}
		return bundle;
	}

	private void startTimerTicker() {
		if (mIsTimerTickerStarted) {
			return;
		}
		mIsTimerTickerStarted = true;
		// Clears any stray tick before sending, so only one message chain runs.
		mHandler.removeMessages(MSG_TIMER_TICKER);
		mHandler.sendEmptyMessage(MSG_TIMER_TICKER);
	}

	private void stopTimerTicker() {
		if (!mIsTimerTickerStarted) {
			return;
		}
		mIsTimerTickerStarted = false;
		mHandler.removeMessages(MSG_TIMER_TICKER);
	}

	public void completeVideo() {
		onPlayComplete();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// The play button starts playback and swaps the cover for the thin progress bar.
		if (v.getId() == mPlayBtn.getId()) {
			start();
			if (mCoverLayout != null) {
				mCoverLayout.setVisibility(View.GONE);
			}
			if (mVideoProgressBar != null) {
				mVideoProgressBar.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == getId()) {
			if (mCoverLayout.getVisibility() != View.VISIBLE) {
				if (mPlayerControllerLayout.getVisibility() == View.VISIBLE) {
					mPlayerControllerLayout.setVisibility(View.GONE);
					mVideoProgressBar.setVisibility(View.VISIBLE);
				} else {
					mPlayerControllerLayout.setVisibility(View.VISIBLE);
					mVideoProgressBar.setVisibility(View.GONE);
					mHandler.removeMessages(MSG_HIDE);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_TIMEOUT_DEFAULT);
				}
			}
		} else if (v.getId() == mIvVideoPlayback.getId()) {
			if (null != mVideoView) {
				if (mVideoView.isPlaying()) {
					pause();
					// When paused, the pending hide is cancelled so the controller stays visible.
					mHandler.removeMessages(MSG_HIDE);
				} else {
					start();
					showController();
				}
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void onDestroy() {
		// A null token removes both ticker and hide messages, so the Handler no longer touches
		// this view.
		mHandler.removeCallbacksAndMessages(null);
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
	}

	public void onPlayComplete() {
		if (mVideoView != null) {
			// Pauses only while playing, so the icon is not updated needlessly. The rewind to 0
			// happens either way, so the next start begins from the beginning.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();

				updateVideoPlaybackState(false);
			}
			mVideoView.seekTo(0);
		}
		stopTimerTicker();
		if (mCoverLayout != null) {
			mCoverLayout.setVisibility(View.VISIBLE);
		}
		if (mVideoProgressBar != null) {
			mVideoProgressBar.setVisibility(View.GONE);
		}
	}

	public void pause() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
			stopTimerTicker();
			updateVideoPlaybackState(false);
		}
	}

	public void seekTo(int time) {
		if (mVideoView != null) {
			mVideoView.seekTo(time);
		}
	}

	public void setOnCompleteListener(MediaPlayer.OnCompletionListener l) {
		if (mVideoView != null && l != null) {
			mVideoView.setOnCompletionListener(l);
		}
	}

	public void setTimeAndViewCount(String time, String viewCount){
		mTimeLableView.setText(time);
		// An empty count keeps whatever text the view already shows.
		if( !TextUtils.isEmpty(viewCount) ){
			mViewCountView.setText("播放"+ viewCount);
		}
	}
	
	public void setVideoCover(String url) {
		if (url == null) {
			return;
		}
		// 去掉 -videoscale 标识字符
		if (url.endsWith("-videoscale")) {
			int index = url.indexOf("-videoscale");
			url = url.substring(0, index);
		}
		if (mCoverView != null) {
			String coverUrl = HostTransformManager.appHostTransform(url);
			mCoverView.setImageURI(coverUrl);
		}
	}

	public void setVideoPath(String path) {
		if (mVideoView != null) {
			mVideoView.setVideoPath(path);
		}
	}

	public void setVideoTitle(String title) {
		this.title = title;
		if (mCoverTitleView != null) {
			mCoverTitleView.setText(title);
		}
		if (mControllerTitleView != null) {
			mControllerTitleView.setText(title);
		}
	}
	
	public void setViewCountLink(String viewCountLink) {
		this.viewCountLink = viewCountLink;
	}

	public void showController() {
		// Unlike the surface tap, this leaves the thin progress bar as it is.
		mPlayerControllerLayout.setVisibility(VISIBLE);
		mHandler.removeMessages(MSG_HIDE);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_TIMEOUT_DEFAULT);
	}

	public void start() {
		if (mVideoView != null) {
			mVideoView.start();
			startTimerTicker();
			updateVideoPlaybackState(true);
		}
	}

	public void updateVideoPlaybackState(boolean isPlay) {
		if (isPlay) {
			// 恢复暂停状态标识
			mIvVideoPlayback.setImageResource(R.drawable.play_ctrl_play_miniplayer);
		} else {
			// 设置暂停状态标识
			mIvVideoPlayback.setImageResource(R.drawable.play_ctrl_pause_miniplayer);
		}
	}

	public void updateVideoProgress(float currPos) {
		// Fractions outside 0..1 are ignored, which leaves both the bar and the labels unchanged.
		if (currPos < 0 || currPos > 1) {
			return;
		}
		final int videoMaxProcess = mSeekBarVideoProgress.getMax();
		int newProcess = (int) (videoMaxProcess * currPos);
		// 刷新进度
		if (!mVideoProgressTrackingTouch) {
			mSeekBarVideoProgress.setProgress(newProcess);
		}
		final int currentPlayTime = mVideoView.getCurrentPosition();
		final int duration = mVideoView.getDuration();
		if (duration > 0) {
			if (currentPlayTime <= duration) {
				String current = PlayerView.getVideoDisplayTime(currentPlayTime);
				String total = PlayerView.getVideoDisplayTime(duration);

				// A length gap of 3 means total is "hh:mm:ss" and current is "mm:ss". For example,
				// total "01:02:05" and current "01:05" become "00:01:05", so both labels use the
				// same layout.
				if( total != null && current != null &&
						( total.length() - current.length() == 3 ) ){ //小于一小时
					current = "00:" + current;
				}
				
				mCurrPlaytime.setText(current);
				mTotalPlayTime.setText(total);
			}
		}
	}
}
