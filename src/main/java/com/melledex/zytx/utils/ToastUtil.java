/*
 * Shows short messages as toasts from any thread: each make method posts a Runnable to
 * AppContext.appContext.mainHandler (makeTextDelay after a delay), and does nothing if the context
 * or handler is null. When the runnable runs while AppContext.isAppBackgroundStatus is true, it
 * shows a plain system toast with LENGTH_SHORT and drops any icon, placement or caller duration.
 * Otherwise it builds a toast whose view is replaced by a TextView from custom_toast_view or by an
 * icon-and-text layout. It places that toast at the center, at the bottom raised by bottomOffset,
 * or at a caller-given gravity. One lazily created instance holds bottomOffset, and any Exception
 * thrown while building or showing a toast is swallowed, so a failure shows nothing.
 */
package com.melledex.zytx.utils;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melledex.zytx.R;
import com.melledex.zytx.context.AppContext;

/**
 * 吐司 工具类
 */
public class ToastUtil {

	/**
	 * Pixel distance from the bottom edge used by every makeTextBottom overload. It is set once in
	 * the constructor from 155 dp, converted by DeviceManager.dip2px, so it does not follow later
	 * changes to the screen.
	 */
	private int bottomOffset = 0; //距离底部的位置

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists. The
	 * inner test, made under the class lock, keeps two threads that both saw null from each
	 * building an instance.
	 */
	public static ToastUtil getInstance() {
		if (instance == null) {
			synchronized (ToastUtil.class) {
				if (instance == null) {
					instance = new ToastUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Must stay volatile for the double-checked locking in getInstance, so that another thread
	 * never reads a reference to a partly constructed object.
	 */
	private static volatile ToastUtil instance;

	/**
	 * Runs on the first getInstance call and reads AppContext.appContext at that moment to size
	 * bottomOffset.
	 */
	private ToastUtil() {
		bottomOffset = DeviceManager.dip2px(AppContext.appContext, 155);
	}

	/**
	 * Returns a new TextView holding the text for each text toast below, so a toast still shown
	 * or queued keeps its own text. It is inflated without a parent because a toast view stands alone.
	 */
	private TextView getTextView(CharSequence text) {
		TextView textView = (TextView) LayoutInflater.from(AppContext.appContext).inflate(R.layout.custom_toast_view, null);
		textView.setText(text);
		return textView;
	}

	/**
	 * Resolves the resource with getText, which keeps any styling in the string resource, then
	 * reuses the CharSequence overload so each toast gets its own view.
	 */
	private TextView getTextView(int resId) {
		return getTextView(AppContext.appContext.getText(resId));
	}

	/**
	 * Here resId is the icon drawable and text is the message. The toast is centered, and in the
	 * background branch only the text is shown, without the icon.
	 */
	public void makeIconText(final int resId, final CharSequence text) {
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {
							Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT).show();
						} else {
							// The icon layout is inflated anew for each call, so a toast still on
							// screen keeps its own icon and text.
							View layout = LayoutInflater.from(AppContext.appContext).inflate(R.layout.view_for_icon_toast, null);
							ImageView iconView = layout.findViewById(R.id.iv_icon);
							TextView toastContent = layout.findViewById(R.id.tv_toast_content);
							iconView.setImageResource(resId);
							toastContent.setText(text);
							// Built with new Toast instead of makeText because the view is
							// supplied directly. setView must come before show, or the toast has
							// no content.
							Toast toast = new Toast(AppContext.appContext);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout);
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * In this overload resId is the string resource for the message and drawable is the icon.
	 * Gravity and offsets come from the caller but apply only in the foreground branch.
	 */
	public void makeIconText(final int resId, final int drawable, final int gravity, final int xOffset, final int yOffset) {
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {
							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {
							View layout = LayoutInflater.from(AppContext.appContext).inflate(R.layout.view_for_icon_toast, null);
							ImageView iconView = layout.findViewById(R.id.iv_icon);
							TextView toastContent = layout.findViewById(R.id.tv_toast_content);
							iconView.setImageResource(drawable);
							toastContent.setText(resId);
							Toast toast = new Toast(AppContext.appContext);
							toast.setGravity(gravity, xOffset, yOffset);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout);
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字
	 *
	 * @param text
	 */
	public void makeText(final CharSequence text) {

		// If either the context or its handler is still null, the call returns without queuing
		// anything and no toast ever appears for it.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {

					try {
						// The flag is read when the runnable runs on the main thread, not when
						// makeText is called.
						if (AppContext.isAppBackgroundStatus) {

							Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT).show();

						} else {

							// makeText only supplies a toast with its duration. Its default view
							// is replaced by a TextView of its own before show.
							Toast toast = Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT);
							// Centered with zero offsets, so the caller cannot move this toast.
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(getTextView(text));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字 - 底部
	 *
	 * @param text
	 */
	public void makeTextBottom(final CharSequence text) {

		// Same flow as makeText(CharSequence), but the toast sits at the bottom edge and is raised
		// by bottomOffset pixels.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {
							Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT).show();
						} else {
							Toast toast = Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT);

							// With BOTTOM gravity the y offset moves the toast up from the bottom
							// edge by bottomOffset.
							toast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
							toast.setView(getTextView(text));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字资源id 延迟time ms
	 *
	 * @param resId
	 */
	public void makeTextDelay(final int resId, final long time) {

		// The delay is in milliseconds, and the background check happens only after it ends. A
		// call made while in the foreground with time 2000 still shows the plain toast if the app
		// has gone to the background within those 2 seconds.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.postDelayed(new Runnable() {
				public void run() {

					try {
						if (AppContext.isAppBackgroundStatus) {
							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {
							// makeText resolves resId here and getTextView resolves it again for
							// the replacement view. An id that does not exist throws, and the
							// catch drops the toast.
							Toast toast = Toast.makeText(AppContext.appContext, resId, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(getTextView(resId));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			}, time);
		}
	}


	/**
	 * 提示文字资源id
	 *
	 * @param resId
	 */
	public void makeText(final int resId) {

		// Same as makeTextDelay without the delay: a string resource shown centered with
		// LENGTH_SHORT.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {

					try {
						if (AppContext.isAppBackgroundStatus) {

							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {
							Toast toast = Toast.makeText(AppContext.appContext, resId, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(getTextView(resId));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字资源id - 底部
	 *
	 * @param resId
	 */
	public void makeTextBottom(final int resId) {

		// Resource-id form of makeTextBottom, with the same bottom placement and bottomOffset.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {

							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {

							Toast toast = Toast.makeText(AppContext.appContext, resId, Toast.LENGTH_SHORT);

							toast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
							toast.setView(getTextView(resId));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字 - 可自己设置Gravity
	 *
	 * @param text
	 */
	public void makeText(final CharSequence text, final int gravity, final int xOffset, final int yOffset) {

		// Caller-chosen gravity and x/y offsets, applied only in the foreground branch.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {
							Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT).show();

						} else {
							Toast toast = Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT);
							toast.setGravity(gravity, xOffset, yOffset);
							toast.setView(getTextView(text));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字 - 可设置时长
	 *
	 * @param text
	 */
	public void makeText(final CharSequence text, final int duration) {

		// The caller's duration reaches makeText only in the foreground. In the background branch
		// LENGTH_SHORT is used whatever was passed.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {

							Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT).show();

						} else {
							Toast toast = Toast.makeText(AppContext.appContext, text, duration);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(getTextView(text));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 提示文字 - 可自己设置Gravity
	 *
	 * @param text
	 * @param duration - 显示时长
	 */
	public void makeText(final CharSequence text, final int duration, final int gravity, final int xOffset, final int yOffset) {

		// Combines a caller duration with caller placement. Both are ignored when the app is in
		// the background.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {

							Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT).show();
						} else {
							Toast toast = Toast.makeText(AppContext.appContext, text, duration);
							toast.setGravity(gravity, xOffset, yOffset);
							toast.setView(getTextView(text));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字 - 底部 - 可设置时长
	 *
	 * @param text
	 */
	public void makeTextBottom(final CharSequence text, final int duration) {

		// Bottom placement with a caller duration, which is used only in the foreground.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {

							Toast.makeText(AppContext.appContext, text, Toast.LENGTH_SHORT).show();

						} else {
							Toast toast = Toast.makeText(AppContext.appContext, text, duration);

							toast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
							toast.setView(getTextView(text));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字资源id - 可自己设置Gravity
	 *
	 * @param resId - 资源id
	 */
	public void makeText(final int resId, final int gravity, final int xOffset, final int yOffset) {

		// Resource-id form with caller placement; its duration is fixed at LENGTH_SHORT.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {
							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {
							Toast toast = Toast.makeText(AppContext.appContext, resId, Toast.LENGTH_SHORT);
							toast.setGravity(gravity, xOffset, yOffset);
							toast.setView(getTextView(resId));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字资源id - 可设置时长
	 *
	 * @param resId - 资源id
	 */
	public void makeText(final int resId, final int duration) {

		// Resource-id form with caller duration, centered.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {
							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {
							Toast toast = Toast.makeText(AppContext.appContext, resId, duration);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(getTextView(resId));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}


	/**
	 * 提示文字资源id - 可设置时长
	 *
	 * @param resId - 资源id
	 */
	public void makeText(final int resId, final int duration, final int gravity, final int xOffset, final int yOffset) {

		// Resource-id form taking both duration and placement from the caller.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {

							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {
							Toast toast = Toast.makeText(AppContext.appContext, resId, duration);
							toast.setGravity(gravity, xOffset, yOffset);
							toast.setView(getTextView(resId));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * 提示文字资源id - 底部 - 可设置时长
	 *
	 * @param resId
	 */
	public void makeTextBottom(final int resId, final int duration) {

		// Resource-id form of the bottom toast with a caller duration.
		if (AppContext.appContext != null && AppContext.appContext.mainHandler != null) {
			AppContext.appContext.mainHandler.post(new Runnable() {
				public void run() {
					try {
						if (AppContext.isAppBackgroundStatus) {


							Toast.makeText(AppContext.appContext, AppContext.appContext.getResources().getText(resId), Toast.LENGTH_SHORT).show();
						} else {

							Toast toast = Toast.makeText(AppContext.appContext, resId, duration);

							toast.setGravity(Gravity.BOTTOM, 0, bottomOffset);
							toast.setView(getTextView(resId));
							toast.show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

}
