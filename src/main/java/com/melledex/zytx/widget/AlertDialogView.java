/*
 * A fixed-size alert panel holding a title, content text, a confirm button and a close button,
 * meant to be placed in the Dialog given to setDialog. Each setter looks up its target view by id
 * in the inflated layout on every call. setContent chooses between plain text, basic HTML, and
 * HTML with links, and rewrites the links into clickable, underline-free spans that open through
 * IntentConfig.nativeIntent. setClickRunnable wires the close and confirm buttons to one shared
 * handler.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.UITools;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description:弹窗
 */
public class AlertDialogView extends FrameLayout {
    private Context context;
    private Dialog dialog;
    private View alertView;

    public AlertDialogView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public AlertDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlertDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Because it is inflated with no parent, the layout's own root size is ignored, and the
        // explicit 303 by 321 dp params below fix its size in pixels for the device density.
        alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_view, null);
        LayoutParams layoutParams = new LayoutParams(DeviceManager.dip2px(context, 303), DeviceManager.dip2px(context, 321));
        this.addView(alertView, layoutParams);
    }


    /**
     * 设置点击按钮显示文字
     *
     * @param text
     */
    public void setButtonText(String text) {
        if (alertView != null) {
            TextView btnTextView = alertView.findViewById(R.id.btn_confirm);
            btnTextView.setText(text);
        }
    }

    public void setButtonText(int textRes) {
        if (alertView != null) {
            TextView btnTextView = alertView.findViewById(R.id.btn_confirm);
            btnTextView.setText(textRes);
        }
    }

    public void setContent(String content) {
        if (alertView != null) {
            TextView contentView = alertView.findViewById(R.id.content_view);
            // Content containing href= takes the link path. It parses the HTML, then enables
            // LinkMovementMethod so taps on spans reach their onClick.
            if (content != null && content.contains("href=")) {
                contentView.setText(Html.fromHtml(content));
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                try {
                    //去除Html.fromHtml 添加的下划线
                    CharSequence text = contentView.getText();
                    int ends = text.length();
                    // The cast relies on the TextView keeping its text as a Spannable once
                    // LinkMovementMethod is set. If this or any later step throws, the catch falls
                    // back to showing the raw string.
                    Spannable spannable = (Spannable) contentView.getText();
                    URLSpan[] urlSpans = spannable.getSpans(0, ends, URLSpan.class);
                    SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
                    // clearSpans removes every span, not only the links, so bold and other HTML
                    // styling is lost and only the link ranges get new spans.
                    stylesBuilder.clearSpans();
                    for(URLSpan urlSpan:urlSpans) {
                        TextViewURLSpan textViewURLSpan = new TextViewURLSpan(urlSpan.getURL());
                        // The builder holds the same characters as the parsed text, so link
                        // offsets carry over. For example, <a href="x">Go</a> parses to Go, and
                        // the new span covers 0 to 2 with target x.
                        stylesBuilder.setSpan(textViewURLSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    contentView.setText(stylesBuilder);
                    // A transparent highlight keeps a tapped link from showing a coloured press
                    // background.
                    contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
                } catch (Exception e) {
                    contentView.setText(content);
                }
            } else if (content != null && (content.contains("<p>") || content.contains("<a"))) {
                contentView.setText(Html.fromHtml(content));
            } else  {
                contentView.setText(content);
            }
        }
    }

    public void setContent(int textRes) {
        if (alertView != null) {
            TextView contentView = alertView.findViewById(R.id.content_view);
            contentView.setText(textRes);
        }
    }

    public void setTitle(String title) {
        if (alertView != null) {
            TextView titleView = alertView.findViewById(R.id.title_view);
            titleView.setText(title);
        }
    }

    public void setTitle(int titleRes) {
        if (alertView != null) {
            TextView titleView = alertView.findViewById(R.id.title_view);
            titleView.setText(titleRes);
        }
    }

    /**
     * 设置标题的大小
     *
     * @param size
     */
    public void setTitleSize(int size) {
        if (alertView != null) {
            TextView titleView = alertView.findViewById(R.id.title_view);
            // The size is in scaled pixels, so it also follows the user's font-size setting.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }


    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog is read at click time, so setDialog may be called before or after this. The
     * shared static UITools.exchangeHealthCheckDialog is cleared only when a runnable was supplied
     * and has run.
     */
    public void setClickRunnable(Runnable runnable) {
        if (alertView != null) {
            OnClickListener onClickListener = new OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (runnable != null) {
                        runnable.run();
                        UITools.exchangeHealthCheckDialog = null;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            // Close and confirm share one listener, so both dismiss the dialog and run the same
            // action.
            alertView.findViewById(R.id.btn_close).setOnClickListener(onClickListener);
            alertView.findViewById(R.id.btn_confirm).setOnClickListener(onClickListener);
        }
    }

    public void setCloseButtonShow(boolean isShow) {
        if (alertView != null) {
            if (isShow) {
                alertView.findViewById(R.id.btn_close).setVisibility(VISIBLE);
            } else {
                alertView.findViewById(R.id.btn_close).setVisibility(GONE);
            }
        }
    }

    /**
     * This has exactly the same effect as setCloseButtonShow.
     */
    public void setNeedCloseButton(boolean isNeedCloseButton) {
        if (alertView != null) {
            if (isNeedCloseButton) {
                alertView.findViewById(R.id.btn_close).setVisibility(VISIBLE);
            } else {
                alertView.findViewById(R.id.btn_close).setVisibility(GONE);
            }
        }
    }


    /**
     * A clickable span that stores the link target taken from the parsed URLSpan.
     */
    private class TextViewURLSpan extends ClickableSpan {
        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View widget) {
            // The raw href string is handed to IntentConfig.nativeIntent with the panel's context.
            // The highlight is then cleared again on the clicked TextView.
            IntentConfig.nativeIntent(context, clickString);
            TextView tv = (TextView) widget;
            tv.setHighlightColor(AlertDialogView.this.getResources().getColor(android.R.color.transparent));
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Link text is drawn in the app's link colour with no underline, which replaces the
            // underlined style that Html.fromHtml adds.
            ds.setColor(context.getResources().getColor(R.color.color_3d7eff));
            ds.setUnderlineText(false);
        }
    }
}
