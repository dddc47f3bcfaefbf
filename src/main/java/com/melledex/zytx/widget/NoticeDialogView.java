/*
 * Builds a full-screen notice overlay whose inner card depends on a notice type: "2" inflates an
 * image-only card, "ipo" a card listing new stock offerings, and any other value a text card with
 * an optional image. Callers construct the view with a type, fill it through the setters, and then
 * either add it to a FrameLayout passed to setBaseLayout or show it inside a Dialog passed to
 * setDialog. Each listener that closes the overlay runs the same steps: dismiss the dialog, remove
 * this view from the base layout, fire closeCallback, and clear loadImageInfoCallback. Remote
 * images go through the Fresco pipeline first, so the drawee view can be resized to the image's
 * aspect ratio before it loads.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.context.StockEnum;
import com.melledex.zytx.http.ServerApiConstants;
import com.melledex.zytx.http.WebServerConstants;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.http.response.stock.IpoStockModel;
import com.melledex.zytx.module.user.account.presenter.HostTransformManager;
import com.melledex.zytx.statistics.StatisticsHelper;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.widget.listener.OnClickListenerForSingle;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overlay view that fills its parent and centres one inflated card. Which card it holds, and which
 * setters have any effect, depends on noticeType. Setters that work on alertView return early when
 * only imgAlertView exists, and the reverse is also true.
 */
public class NoticeDialogView extends FrameLayout {
    /**
     * Parent overlay this view removes itself from on close. downloadImg also reads its height to
     * cap the image height. It stays null when the notice is shown in a dialog.
     */
    private FrameLayout baseLayout;
    /**
     * Context kept for inflating layouts, resolving resources and launching navigation intents
     * from click handlers.
     */
    private Context context;
    /**
     * Dialog hosting this view, if any. Close handlers dismiss it when it is set.
     */
    private Dialog dialog;

    /**
     * Card used for every type except "2", which is the text card or the IPO card. Setters that
     * need a title, content or buttons read their child views from here.
     */
    private View alertView;
    /**
     * Card used only for type "2", which holds an image and a close button.
     */
    private View imgAlertView;
    /**
     * Type string chosen at construction or through setNoticeType. It picks the layout, the
     * content height thresholds and the extra styling for type "1".
     */
    private String noticeType;

    /**
     * Optional listener fired after the overlay has been dismissed or removed, on every close
     * path.
     */
    public CloseCallback closeCallback;
    /**
     * Optional listener told when an image result arrives. Close handlers null it so a download
     * that finishes late does not report to a caller that has already closed the notice.
     */
    public LoadImageInfoCallback loadImageInfoCallback;
    /**
     * Page label sent with the advertising-board event in setClickRunnable. It is read when the
     * click happens, so setCurrentPageName only needs to run before the user taps.
     */
    private String currentPageName;

    /**
     * Without an explicit type the view is built as type "0", the default text card.
     */
    public NoticeDialogView(@NonNull Context context) {
        super(context);
        initView(context, "0");
    }

    /**
     * Type-aware constructor. The type decides which card is inflated and wired up right away.
     */
    public NoticeDialogView(@NonNull Context context, String noticeType) {
        super(context);
        initView(context, noticeType);
    }

    /**
     * Constructor used when the view is inflated from XML. No type attribute is read, so it always
     * builds type "0".
     */
    public NoticeDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, "0");
    }

    /**
     * XML constructor with a style attribute. It also defaults to type "0".
     */
    public NoticeDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, "0");
    }

    /**
     * Inflates the card for the given type and adds it centred at a fixed width from
     * dip2px(context, 303), with wrap-content height. It then wires the listeners that close the
     * overlay. The "2" branch adds no listeners here, so setClickRunnable must wire that card's
     * close and image taps.
     */
    private void initView(Context context, String noticeType) {
        this.context = context;
        this.noticeType = noticeType;

        if ("2".equals(noticeType)) {
            imgAlertView = LayoutInflater.from(context).inflate(R.layout.notice_dialog_img_view, null);

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    DeviceManager.dip2px(context, 303), FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            addView(imgAlertView, param);
        } else if ("ipo".equals(noticeType)) {
            // The IPO card comes with its own close, confirm and outside-tap handling, unlike the
            // other types.
            alertView = LayoutInflater.from(context).inflate(R.layout.notice_dialog_ipo_view, null);
            // A clickable card consumes taps on itself, so the overlay's own click listener below
            // fires only for taps outside the card.
            alertView.setClickable(true);

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    DeviceManager.dip2px(context, 303), FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            addView(alertView, param);

            // Close button: runs the shared close sequence and nothing else.
            alertView.findViewById(R.id.close_btn).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseLayout != null) {
                        baseLayout.removeView(NoticeDialogView.this);
                    }
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }

                    // Cleared last so an image callback posted after closing finds nothing to
                    // call.
                    loadImageInfoCallback = null;
                }
            });

            // Confirm button on the IPO card: it closes the overlay, then opens the EIPO trade
            // page inside the app. onDetermineClick or setClickRunnable replace this listener if
            // they are called later, because setOnClickListener keeps only the last listener.
            alertView.findViewById(R.id.btn_determine).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseLayout != null) {
                        baseLayout.removeView(NoticeDialogView.this);
                    }
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }

                    loadImageInfoCallback = null;

                    // URLEncoder.encode declares a checked exception for the charset name. Any
                    // failure here is swallowed, so the overlay closes but no page opens.
                    try {
                        String ipoUrl = ServerApiConstants.TRADE_SERVER_HOST
                                + WebServerConstants.URL_STOCK_EIPO;
                        // The inner address is percent-encoded so its own ':', '/', '?' and '&'
                        // become %3A, %2F, %3F and %26 and are not read as parameters of the outer
                        // zyapp link. The trailing flags are extra query parameters on that outer
                        // link.
                        String finalUrl = "zyapp://page?url=" + URLEncoder
                                .encode(ipoUrl, "UTF-8")
                                + "&toolbar=0&user=0&exchange=0&style=0";
                        IntentConfig.nativeIntent(context, finalUrl);

                        //sensors 点击进入IPO
                        SensorsDataSendUtils.sendAdvertisingBoardSensorData("首页","IPO-今日新股");
                    } catch (Exception e) {

                    }
                }
            });

            // Tapping the dimmed area around the IPO card closes the overlay.
            setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseLayout != null) {
                        baseLayout.removeView(NoticeDialogView.this);
                    }
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }

                    loadImageInfoCallback = null;
                }
            });
        } else {
            // Default text card. Its close button is wired here, and its confirm buttons are wired
            // later by onDetermineClick or setClickRunnable.
            alertView = LayoutInflater.from(context).inflate(R.layout.notice_dialog_view, null);

            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    DeviceManager.dip2px(context, 303), FrameLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            addView(alertView, param);

            alertView.findViewById(R.id.close_btn).setOnClickListener(new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseLayout != null) {
                        baseLayout.removeView(NoticeDialogView.this);
                    }
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }

                    loadImageInfoCallback = null;
                }
            });
        }

        // Making the overlay clickable lets it consume touches, so taps do not reach views under
        // it in the base layout even when no listener is set.
        setClickable(true);
        // Fills the whole overlay behind the card with the backdrop colour resource.
        setBackgroundColor(context.getResources().getColor(R.color.color_7b000000));
    }

    /**
     * Sets the same label on both confirm buttons. A null or empty string falls back to the
     * text_i_know string resource. It does nothing for type "2", which has no alertView.
     */
    public void setDetermineButtonText(String text) {
        if (alertView == null) {
            return;
        }

        if (!TextUtils.isEmpty(text)) {
            ((TextView)alertView.findViewById(R.id.btn_determine)).setText(text);
            ((TextView) alertView.findViewById(R.id.btn_determine2)).setText(text);
        } else {
            ((TextView)alertView.findViewById(R.id.btn_determine)).setText(R.string.text_i_know);
            ((TextView) alertView.findViewById(R.id.btn_determine2)).setText(R.string.text_i_know);
        }
    }

    /**
     * Resource-id variant. Both confirm buttons get the text, with no empty-text fallback.
     */
    public void setDetermineButtonText(int resId) {
        if (alertView == null) {
            return;
        }
        ((TextView)alertView.findViewById(R.id.btn_determine)).setText(resId);
        ((TextView) alertView.findViewById(R.id.btn_determine2)).setText(resId);
    }

    /**
     * Should be set before the overlay can be closed, so close handlers can remove it and
     * downloadImg can clamp image height.
     */
    public void setBaseLayout(FrameLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    /**
     * Set when the overlay is shown in a dialog, so close handlers can dismiss it.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A null or empty title hides the title row and clears its text. Any other title shows the row
     * again.
     */
    public void setTitle(String title) {
        if (alertView == null) {
            return;
        }
        TextView titleView = (TextView)alertView.findViewById(R.id.title_view);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
            titleView.setText(null);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Only sets the text and leaves visibility alone. A title row hidden earlier by an empty
     * setTitle(String) stays hidden.
     */
    public void setTitle(int resId) {
        if (alertView == null) {
            return;
        }
        TextView titleView = (TextView)alertView.findViewById(R.id.title_view);
        titleView.setText(resId);
    }

    /**
     * Renders the content in one of three ways, then caps the scroll area's height once the text
     * has been laid out. Text containing "href=" gets links that open inside the app. Text with
     * only p, a or br tags is shown as HTML without link handling, and anything else is shown as
     * plain text.
     */
    public void setContent(String content) {
        if (alertView == null) {
            return;
        }
        final TextView contentView = (TextView)alertView.findViewById(R.id.content_view);

        // The IPO layout may lack a content view, so a missing view ends the call quietly.
        if (contentView == null) {
            return;
        }

        // Only content with "href=" needs clickable links.
        if (!TextUtils.isEmpty(content) && content.contains("href=")) {
            contentView.setText(Html.fromHtml(content));

            // A link movement method makes link spans respond to taps. Setting it also makes the
            // TextView hold its text as a Spannable, which the cast below relies on.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // Any failure while copying spans drops back to the raw string, so the markup itself
            // is shown.
            try {
                CharSequence text = contentView.getText();
                int ends = text.length();
                Spannable spannableText = (Spannable) contentView.getText();
                URLSpan[] spans = spannableText.getSpans(0, ends, URLSpan.class);

                // Copies the text and clears every span, then adds back one TextViewURLSpan per
                // original URLSpan at the same start and end. Only link spans survive the copy.
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                ssb.clearSpans();
                // Example: with one link over characters 10 to 18, the new span covers 10 to 18
                // and opens that link's URL through IntentConfig instead of the default URLSpan
                // handling.
                for (URLSpan span : spans) {
                    TextViewURLSpan textViewURLSpan = new TextViewURLSpan(span.getURL());
                    ssb.setSpan(textViewURLSpan,
                            spannableText.getSpanStart(span),
                            spannableText.getSpanEnd(span),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(ssb);
                // A transparent highlight stops the tapped link from keeping a coloured
                // background.
                contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            } catch (final Exception e) {
                contentView.setText(content);
            }
        } else if (!TextUtils.isEmpty(content) &&
                (content.contains("<p>") || content.contains("<a") || content.contains("<br"))) {
            // HTML without href is rendered, but it gets no movement method, so any anchors in it
            // are not clickable.
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setText(content);
        }

        // Posted so it runs after the text has been measured. Before layout, getLineCount can
        // report 0, and long text would never be capped.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                View scrollView = alertView.findViewById(R.id.content_scrollview);
                if (scrollView == null) {
                    return;
                }

                int lineCount = contentView.getLineCount();
                // Type "0" gets a taller cap than the other types. Example: a 160-character notice
                // on type "0" passes the 150-character test even at 6 lines, so the scroll area is
                // set to dip2px(167) and the card to dip2px(308).
                if ("0".equals(noticeType)) {
                    // Either test is enough. Line count covers text with many short lines, and
                    // length covers text that has not wrapped yet.
                    if (lineCount > 8 || (content != null && content.length() >= 150)) {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = DeviceManager.dip2px(AppContext.appContext, 167);
                        scrollView.setLayoutParams(params);
                        params = alertView.getLayoutParams();
                        params.height = DeviceManager.dip2px(AppContext.appContext, 308);
                        alertView.setLayoutParams(params);
                        // The translucent view is shown only while the scroll area is capped, and
                        // hidden again when the text fits.
                        alertView.findViewById(R.id.translucent_view).setVisibility(VISIBLE);
                    } else {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = LayoutParams.WRAP_CONTENT;
                        scrollView.setLayoutParams(params);
                        alertView.findViewById(R.id.translucent_view).setVisibility(GONE);
                    }
                } else {
                    // Other types use half the limits: more than 4 lines or at least 75 characters
                    // caps the scroll area at dip2px(88). The card's own height is not changed on
                    // this path.
                    if (lineCount > 4 || (content != null && content.length() >= 75)) {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = DeviceManager.dip2px(AppContext.appContext, 88);
                        scrollView.setLayoutParams(params);
                        alertView.findViewById(R.id.translucent_view).setVisibility(VISIBLE);
                    } else {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = LayoutParams.WRAP_CONTENT;
                        scrollView.setLayoutParams(params);
                        alertView.findViewById(R.id.translucent_view).setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * Resource-id variant of setContent. It is always plain text and only the line count is
     * tested, because no string length is available here.
     */
    public void setContent(int resId) {
        if (alertView == null) {
            return;
        }
        final TextView contentView = (TextView)alertView.findViewById(R.id.content_view);

        if (contentView == null) {
            return;
        }
        // Text is set before posting so the line count read later reflects this content.
        contentView.setText(resId);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                View scrollView = alertView.findViewById(R.id.content_scrollview);
                if (scrollView == null) {
                    return;
                }
                int lineCount = contentView.getLineCount();
                if ("0".equals(noticeType)) {
                    // Same caps as setContent(String): more than 8 lines on type "0", more than 4
                    // on other types.
                    if (lineCount > 8) {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = DeviceManager.dip2px(AppContext.appContext, 167);
                        scrollView.setLayoutParams(params);
                        params = alertView.getLayoutParams();
                        params.height = DeviceManager.dip2px(AppContext.appContext, 308);
                        alertView.setLayoutParams(params);
                        alertView.findViewById(R.id.translucent_view).setVisibility(VISIBLE);
                    } else {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = LayoutParams.WRAP_CONTENT;
                        scrollView.setLayoutParams(params);
                        alertView.findViewById(R.id.translucent_view).setVisibility(GONE);
                    }
                } else {
                    if (lineCount > 4) {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = DeviceManager.dip2px(AppContext.appContext, 88);
                        scrollView.setLayoutParams(params);
                        alertView.findViewById(R.id.translucent_view).setVisibility(VISIBLE);
                    } else {
                        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                        params.height = LayoutParams.WRAP_CONTENT;
                        scrollView.setLayoutParams(params);
                        alertView.findViewById(R.id.translucent_view).setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the card's close button. It does nothing for type "2".
     */
    public void setExtraButton(boolean show) {
        if (alertView == null) {
            return;
        }

        if (show) {
            alertView.findViewById(R.id.close_btn).setVisibility(VISIBLE);
        } else {
            alertView.findViewById(R.id.close_btn).setVisibility(GONE);
        }
    }

    /**
     * Puts one shared listener on both confirm buttons of alertView, replacing any listener set
     * earlier. The overlay closes first, and the runnable runs only afterwards.
     */
    public void onDetermineClick(final Runnable runnable) {
        if (alertView == null) {
            return;
        }

        OnClickListener listener = new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same close sequence as the other handlers: dismiss, remove from the base layout,
                // notify, then drop the image callback.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (baseLayout != null) {
                    baseLayout.removeView(NoticeDialogView.this);
                }
                if (closeCallback != null) {
                    closeCallback.onClose();
                }

                loadImageInfoCallback = null;

                // A null runnable still closes the overlay.
                if (runnable != null) {
                    runnable.run();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
        // Both buttons get the same listener because the layout has two confirm buttons, and
        // either may be the one on screen.
        alertView.findViewById(R.id.btn_determine).setOnClickListener(listener);
        alertView.findViewById(R.id.btn_determine2).setOnClickListener(listener);
    }

    /**
     * Starts loading the notice image into the card for the current type. An empty URL leaves type
     * "2" unchanged, but hides the image view on the other types.
     */
    public void setImage(String imgUrl) {
        if ("2".equals(noticeType)) {
            if (imgAlertView == null) {
                return;
            }

            SimpleDraweeView imageView = (SimpleDraweeView) imgAlertView.findViewById(R.id.notice_image_view);
            // Type "2" never hides its image view. With no URL, the image view is left as the
            // layout defines it.
            if (!TextUtils.isEmpty(imgUrl)) {
                downloadImg(imageView, imgUrl, noticeType);
            }
        } else {
            if (alertView == null) {
                return;
            }

            SimpleDraweeView imageView = (SimpleDraweeView) alertView.findViewById(R.id.notice_image_view);
            // The image view is made visible before the download, and its height is fixed later
            // when the bitmap size is known.
            if (!TextUtils.isEmpty(imgUrl)) {
                imageView.setVisibility(View.VISIBLE);
                downloadImg(imageView, imgUrl, noticeType);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Link span used by setContent. A tap opens the URL through IntentConfig.nativeIntent, and the
     * link is drawn in a fixed colour without an underline.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        /**
         * Holds the href value exactly as Html.fromHtml extracted it.
         */
        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View widget) {
            // The URL goes through the app's intent routing instead of the default URLSpan
            // behaviour.
            IntentConfig.nativeIntent(context, clickString);
            ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        /**
         * Called whenever the span is drawn. It sets the link colour and removes the underline
         * that ClickableSpan adds by default.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.color_3d7eff));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Fetches the image once only to read its size, then resizes the drawee view and lets it load
     * the same URL through setImageURI. Everything inside the posted runnable runs later, so the
     * view may already be closed when it finishes.
     */
    private void downloadImg(final SimpleDraweeView simpleDraweeView, final String url, final String noticeType) {
        // The URL's host is rewritten through HostTransformManager before any request is made.
        final String finalUrl = HostTransformManager.appHostTransform(url);
        // The pipeline request is handed to StatisticsHelper's post, so it does not start inside
        // this call.
        StatisticsHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Progressive rendering is enabled on this size-probing request.
                ImageRequest imageRequest = ImageRequestBuilder.
                        newBuilderWithSource(Uri.parse(finalUrl)).setProgressiveRenderingEnabled(true).build();
                // The runnable itself is passed as Fresco's caller context.
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().
                        fetchDecodedImage(imageRequest, this);
                // CallerThreadExecutor runs these callbacks on whichever thread delivers the
                // result, so view work is posted to mainHandler below.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {

                    @Override
                    protected void onNewResultImpl(@Nullable final Bitmap bitmap) {
                        try {
                            // Only the bitmap's width and height are read inside the posted
                            // runnable.
                            AppContext.appContext.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback fires before the null check, so a caller
                                    // waiting on it is released even when no bitmap arrives.
                                    if (loadImageInfoCallback != null) {
                                        loadImageInfoCallback.onLoadSuccess();
                                    }

                                    if (bitmap == null) {
                                        return;
                                    }
                                    int height = bitmap.getHeight();
                                    int width = bitmap.getWidth();

                                    ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
                                    // The height keeps the image's aspect ratio at the card width.
                                    // Example: if dip2px(303) returns 900 and the bitmap is 1200
                                    // wide and 800 tall, the height is 900 * 800 / 1200 = 600.
                                    params.height = (int) ((float) (DeviceManager.dip2px(AppContext.appContext, 303) * height) / width);
                                    // without a base layout (shown in a dialog) there is no height to clamp to
                                    if (baseLayout != null) {
                                        // The cap leaves dip2px(150) of the base layout free.
                                        // Example: with a base height of 2000 and dip2px(150) of
                                        // 450, heights above 1550 are cut to 1550.
                                        int maxSize = baseLayout.getHeight() - DeviceManager.dip2px(AppContext.appContext, 150);
                                        if (params.height > maxSize) {
                                            params.height = maxSize;
                                        }
                                    }
                                    simpleDraweeView.setLayoutParams(params);

                                    // The drawee view loads the image itself. The bitmap fetched
                                    // above is used only for its dimensions.
                                    String url = HostTransformManager.appHostTransform(finalUrl);
                                    simpleDraweeView.setImageURI(url);

                                    // Type "1" restyles the content area and close button only
                                    // once the image is in place. These views are looked up from
                                    // the whole overlay, not from alertView.
                                    if ("1".equals(noticeType)){
                                        findViewById(R.id.content_layout)
                                                .setBackgroundResource(R.drawable.shape_corner_3dp_white_bottom);
                                        findViewById(R.id.close_btn)
                                                .setBackgroundResource(R.drawable.icon_close_white);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogTool.debug("NoticeDialogView", e.toString());
                        }
                    }

                    // Failures are logged. Only type "1" still calls onLoadSuccess, so a caller
                    // waiting on a type "1" notice is not left hanging when the image fails.
                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                        LogTool.debug("NoticeDialogView", "image download failed");
                        if ("1".equals(noticeType)) {
                            if (loadImageInfoCallback != null) {
                                loadImageInfoCallback.onLoadSuccess();
                            }
                        }
                    }
                }, CallerThreadExecutor.getInstance());
            }
        });
    }

    /**
     * Static helper that sets a drawee view's height from the loaded image's aspect ratio, using
     * the view's current layout width. The width must be a concrete pixel value, because it is
     * used directly in the ratio. All errors are swallowed.
     */
    public static void loadUrlAdaptiveHeight(final SimpleDraweeView simpleDraweeView, String url) {
        try {
            // The same LayoutParams object is captured and changed when the image arrives, then
            // set back on the view.
            final ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
            // onFinalImageSet fires once the final image is set. A null ImageInfo leaves the
            // height unchanged.
            ControllerListener listener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable Object imageInfo,
                        @Nullable Animatable anim) {
                    try {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo == null) {
                            return;
                        }

                        int height = ((ImageInfo) imageInfo).getHeight();
                        int width = ((ImageInfo) imageInfo).getWidth();

                        // Example: a layout width of 600 with an image 1000 wide and 500 tall
                        // gives a height of 600 * 500 / 1000 = 300.
                        params.height = (int) ((float) (params.width * height) / width);
                        simpleDraweeView.setLayoutParams(params);
                    } catch (Exception e) {

                    }
                }
            };
            
            // The listener is attached to the controller before the controller is set on the view,
            // so the final-image callback is received.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener).setUri(Uri.parse(url)).build();
            simpleDraweeView.setController(controller);
        } catch (Exception e) {

        }
    }

    /**
     * Wires the taps that act on the notice and reports them to analytics. For type "2" the close
     * button only closes, and the image runs the runnable. For other types both confirm buttons
     * close, run the runnable and send the analytics events. It replaces any listeners set earlier
     * on those views.
     */
    public void setClickRunnable(final Runnable runnable, final AppMsgModel model) {
        // Type "2" has no confirm buttons, so its close button and image tap are wired here.
        if ("2".equals(noticeType)) {
            if (imgAlertView == null) {
                return;
            }

            // Close-only listener for the image card's close button, which is not wired anywhere
            // else.
            OnClickListener listener = new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseLayout != null) {
                        baseLayout.removeView(NoticeDialogView.this);
                    }
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }

                    loadImageInfoCallback = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            };

            imgAlertView.findViewById(R.id.close_btn).setOnClickListener(listener);

            // Without a runnable the image gets no tap listener from this method.
            if (runnable != null) {
                listener = new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (baseLayout != null) {
                            baseLayout.removeView(NoticeDialogView.this);
                        }
                        if (closeCallback != null) {
                            closeCallback.onClose();
                        }

                        loadImageInfoCallback = null;

                        if (runnable != null) {
                            runnable.run();
                        }

                        // The model supplies the element id, title and source page for the custom
                        // click event.
                        if (model != null) {
                            Map<String, String> sensorsData = new HashMap<>();
                            sensorsData.put("$element_id", model.id);
                            sensorsData.put("element_type", "alert");
                            sensorsData.put("element_title", model.msgTitle);
                            sensorsData.put("from_page", model.appPageIdentityDesc);
                            // msgType is matched case-insensitively against the three pop-up
                            // kinds, each with a fixed label. Any other type sends the event
                            // without a "title" entry.
                            if ("POP_UP_TEXT".equalsIgnoreCase(model.msgType)) {
                                sensorsData.put("title", "弹窗消息文字");
                            } else if ("POP_UP_PICTURE".equalsIgnoreCase(model.msgType)) {
                                sensorsData.put("title", "弹窗消息图片");
                            } else if ("POP_UP_PICT_TEXT".equalsIgnoreCase(model.msgType)) {
                                sensorsData.put("title", "弹窗消息图文");
                            }

                            // The runnable has already run by this point, so analytics is sent
                            // after navigation starts.
                            SensorsDataSendUtils.sendCustomClickData(sensorsData);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                };
                // The whole image acts as the action target for type "2".
                imgAlertView.findViewById(R.id.notice_image_view).setOnClickListener(listener);
            }

        } else {
            // Text and IPO cards put the action on the confirm buttons instead of the image.
            if (alertView == null) {
                return;
            }

            // This listener uses onSingleClick from OnClickListenerForSingle, while the type "2"
            // listeners above use a plain onClick with auto-track reporting.
            OnClickListenerForSingle listener = new OnClickListenerForSingle() {
                @Override
                public void onSingleClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (baseLayout != null) {
                        baseLayout.removeView(NoticeDialogView.this);
                    }
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }

                    // The close steps run before the runnable so the overlay is gone before any
                    // navigation it triggers.
                    loadImageInfoCallback = null;

                    // The runnable may be null, and the overlay still closes.
                    if (runnable != null) {
                        runnable.run();
                    }

                    // With a null model no analytics are sent, for either the custom click or the
                    // advertising-board event.
                    if (model != null) {
                        Map<String, String> sensorsData = new HashMap<>();
                        sensorsData.put("$element_id", model.id);
                        sensorsData.put("element_type", "alert");
                        sensorsData.put("element_title", model.msgTitle);
                        sensorsData.put("from_page", model.appPageIdentityDesc);
                        if ("POP_UP_TEXT".equalsIgnoreCase(model.msgType)) {
                            sensorsData.put("title", "弹窗消息文字");
                        } else if ("POP_UP_PICTURE".equalsIgnoreCase(model.msgType)) {
                            sensorsData.put("title", "弹窗消息图片");
                        } else if ("POP_UP_PICT_TEXT".equalsIgnoreCase(model.msgType)) {
                            sensorsData.put("title", "弹窗消息图文");
                        }

                        SensorsDataSendUtils.sendCustomClickData(sensorsData);
                        // Only this branch sends the advertising-board event, paired with the page
                        // name from setCurrentPageName. That name may be null if it was never set.
                        SensorsDataSendUtils.sendAdvertisingBoardSensorData(currentPageName, model.msgTitle);
                    }
                }
            };
            // Both confirm buttons share the listener, replacing any set by initView or
            // onDetermineClick.
            alertView.findViewById(R.id.btn_determine).setOnClickListener(listener);
            alertView.findViewById(R.id.btn_determine2).setOnClickListener(listener);
        }
    }

    /**
     * Switches the type after construction. A new card is inflated only when the one the new type
     * needs does not exist yet, and the other type's card is then removed from the overlay. Cards
     * inflated here get no listeners from this method, so setClickRunnable or onDetermineClick
     * must run afterwards.
     */
    public void setNoticeType(String noticeType) {
        // An empty or unchanged type is ignored, so repeat calls are cheap.
        if (TextUtils.isEmpty(noticeType) || noticeType.equals(this.noticeType)) {
            return;
        }

        // Moving to "2" builds the image card only if none exists. It clears every child first so
        // the old card does not stay visible.
        if ("2".equals(noticeType)) {
            if (imgAlertView == null) {
                removeAllViews();

                imgAlertView = LayoutInflater.from(context).inflate(R.layout.notice_dialog_img_view, null);

                // These layout params set no gravity, unlike the centred cards added in initView.
                PercentFrameLayout.LayoutParams param = new PercentFrameLayout.LayoutParams(
                        DeviceManager.dip2px(context, 303), FrameLayout.LayoutParams.WRAP_CONTENT);
                addView(imgAlertView, param);
            }
        } else {
            // Any type other than "2" uses the default text card. Moving between non-"2" types
            // such as "0" and "1" keeps the existing card and only changes noticeType.
            if (alertView == null) {
                removeAllViews();

                alertView = LayoutInflater.from(context).inflate(R.layout.notice_dialog_view, null);

                PercentFrameLayout.LayoutParams param = new PercentFrameLayout.LayoutParams(
                        DeviceManager.dip2px(context, 303), FrameLayout.LayoutParams.WRAP_CONTENT);
                addView(alertView, param);
            }
        }

        // The type is stored last. It changes setContent thresholds and downloadImg styling for
        // every later call.
        this.noticeType = noticeType;
    }

    /**
     * Stored for the advertising-board event sent from setClickRunnable.
     */
    public void setCurrentPageName(String currentPageName){
        this.currentPageName = currentPageName;
    }

    /**
     * Fills the IPO card. The header shows stockNumber, which need not match the list size. Up to
     * three rows show the first entries of stockList, and entries past the third are not shown.
     * The rows are looked up from the whole overlay, so this only works on an "ipo" view.
     */
    public void setIpoStockData(int stockNumber, List<IpoStockModel> stockList) {
        // The list must not be null. Its size picks how many of the three rows are visible.
        int count = stockList.size();

        // stockNumber is turned into a string and put into the test_today_ipo_stock format
        // resource.
        TextView stockCountView = (TextView) findViewById(R.id.ipo_stock_count);
        stockCountView.setText(String.format(context.getResources()
                .getString(R.string.test_today_ipo_stock), stockNumber+""));

        // The three rows are fixed in the layout and reused. Visibility hides the unused rows
        // instead of removing them.
        View ipo_stock_item1 = findViewById(R.id.ipo_stock_item1);
        View ipo_stock_item2 = findViewById(R.id.ipo_stock_item2);
        View ipo_stock_item3 = findViewById(R.id.ipo_stock_item3);

        // An empty list hides every row and leaves only the header.
        if (count < 1) {
            ipo_stock_item1.setVisibility(View.GONE);
            ipo_stock_item2.setVisibility(View.GONE);
            ipo_stock_item3.setVisibility(View.GONE);
        } else if (count == 1) {
            ipo_stock_item1.setVisibility(View.VISIBLE);
            ipo_stock_item2.setVisibility(View.GONE);
            ipo_stock_item3.setVisibility(View.GONE);

            // Each row shows name, market flag, code and entry fee from one model.
            IpoStockModel ipoStockModel = stockList.get(0);

            ((TextView)ipo_stock_item1.findViewById(R.id.stock_name)).setText(ipoStockModel.stockName);
            ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag)).setText(ipoStockModel.marketType);
            // The flag background follows marketType: the US flag gets the US style, SH or SZ
            // share one style, and any other value, including null, gets the remaining style.
            if (StockEnum.US.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_usstock));
            } else if (StockEnum.SH.stockFlag.equals(ipoStockModel.marketType) ||
                    StockEnum.SZ.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_szstock));
            } else {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_hkstock));
            }

            ((TextView)ipo_stock_item1.findViewById(R.id.stock_code)).setText(ipoStockModel.stockCode);
            ((TextView)ipo_stock_item1.findViewById(R.id.entrance_fee)).setText(ipoStockModel.entranceFee);
        } else if (count == 2) {
            ipo_stock_item1.setVisibility(View.VISIBLE);
            ipo_stock_item2.setVisibility(View.VISIBLE);
            ipo_stock_item3.setVisibility(View.GONE);

            // With two entries, rows 1 and 2 are filled in list order and row 3 stays hidden.
            IpoStockModel ipoStockModel = stockList.get(0);

            ((TextView)ipo_stock_item1.findViewById(R.id.stock_name)).setText(ipoStockModel.stockName);
            ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag)).setText(ipoStockModel.marketType);
            ((TextView)ipo_stock_item1.findViewById(R.id.stock_code)).setText(ipoStockModel.stockCode);
            ((TextView)ipo_stock_item1.findViewById(R.id.entrance_fee)).setText(ipoStockModel.entranceFee);

            if (StockEnum.US.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_usstock));
            } else if (StockEnum.SH.stockFlag.equals(ipoStockModel.marketType) ||
                    StockEnum.SZ.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_szstock));
            } else {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_hkstock));
            }

            // The second entry fills row 2 with the same fields and flag rule.
            ipoStockModel = stockList.get(1);

            ((TextView)ipo_stock_item2.findViewById(R.id.stock_name)).setText(ipoStockModel.stockName);
            ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag)).setText(ipoStockModel.marketType);
            ((TextView)ipo_stock_item2.findViewById(R.id.stock_code)).setText(ipoStockModel.stockCode);
            ((TextView)ipo_stock_item2.findViewById(R.id.entrance_fee)).setText(ipoStockModel.entranceFee);

            if (StockEnum.US.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_usstock));
            } else if (StockEnum.SH.stockFlag.equals(ipoStockModel.marketType) ||
                    StockEnum.SZ.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_szstock));
            } else {
                ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_hkstock));
            }
        } else {
            // Three or more entries show all rows. Example: a list of 5 fills rows 1 to 3 from
            // items 0 to 2, and items 3 and 4 are not shown.
            ipo_stock_item1.setVisibility(View.VISIBLE);
            ipo_stock_item2.setVisibility(View.VISIBLE);
            ipo_stock_item3.setVisibility(View.VISIBLE);

            // Rows are filled from list index 0 upward, one model per row.
            IpoStockModel ipoStockModel = stockList.get(0);

            ((TextView)ipo_stock_item1.findViewById(R.id.stock_name)).setText(ipoStockModel.stockName);
            ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag)).setText(ipoStockModel.marketType);
            ((TextView)ipo_stock_item1.findViewById(R.id.stock_code)).setText(ipoStockModel.stockCode);
            ((TextView)ipo_stock_item1.findViewById(R.id.entrance_fee)).setText(ipoStockModel.entranceFee);

            if (StockEnum.US.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_usstock));
            } else if (StockEnum.SH.stockFlag.equals(ipoStockModel.marketType) ||
                    StockEnum.SZ.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_szstock));
            } else {
                ((TextView)ipo_stock_item1.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_hkstock));
            }

            ipoStockModel = stockList.get(1);

            ((TextView)ipo_stock_item2.findViewById(R.id.stock_name)).setText(ipoStockModel.stockName);
            ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag)).setText(ipoStockModel.marketType);
            ((TextView)ipo_stock_item2.findViewById(R.id.stock_code)).setText(ipoStockModel.stockCode);
            ((TextView)ipo_stock_item2.findViewById(R.id.entrance_fee)).setText(ipoStockModel.entranceFee);

            if (StockEnum.US.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_usstock));
            } else if (StockEnum.SH.stockFlag.equals(ipoStockModel.marketType) ||
                    StockEnum.SZ.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_szstock));
            } else {
                ((TextView)ipo_stock_item2.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_hkstock));
            }

            // The third entry fills the last row. Indexes above 2 are never read.
            ipoStockModel = stockList.get(2);

            ((TextView)ipo_stock_item3.findViewById(R.id.stock_name)).setText(ipoStockModel.stockName);
            ((TextView)ipo_stock_item3.findViewById(R.id.stock_flag)).setText(ipoStockModel.marketType);
            ((TextView)ipo_stock_item3.findViewById(R.id.stock_code)).setText(ipoStockModel.stockCode);
            ((TextView)ipo_stock_item3.findViewById(R.id.entrance_fee)).setText(ipoStockModel.entranceFee);

            if (StockEnum.US.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item3.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_usstock));
            } else if (StockEnum.SH.stockFlag.equals(ipoStockModel.marketType) ||
                    StockEnum.SZ.stockFlag.equals(ipoStockModel.marketType)) {
                ((TextView)ipo_stock_item3.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_szstock));
            } else {
                ((TextView)ipo_stock_item3.findViewById(R.id.stock_flag))
                        .setBackground(context.getDrawable(R.drawable.bg_flag_hkstock));
            }
        }
    }

    /**
     * Called when an image result arrives, even if the bitmap is null. For type "1" it is also
     * called when the download fails.
     */
    public interface LoadImageInfoCallback {
        void onLoadSuccess();
    }

    /**
     * Called once the overlay has been dismissed or removed, before any action runnable runs.
     */
    public interface CloseCallback {
        void onClose();
    }
}
