/*
 * Shows one notice banner at a time above this layout's other children and keeps it in
 * mNetworkErrorView. The banner can be a text message bar, a picture bar (both inflated from
 * layout_network_error) or a stock image tip (layout_stock_bmp). Each show method first removes
 * any stock image tip. It reuses a bar that is already inflated, or inflates one and inserts it at
 * the given child index. It then switches between the text and picture sub-layouts and wires the
 * close, arrow and detail buttons. isNetworkDisable is set by showNetworkErrorMessage and blocks
 * string messages and picture bars until hideNetworkErrorMessage clears it. Close clicks remove
 * the banner through hideErrorView and then notify closeButtonClickListener.
 */
package com.melledex.zytx.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.config.IntentConfig;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.http.response.notice.AppMsgModel;
import com.melledex.zytx.module.setting.NetworkErrorDescribeActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.melledex.zytx.utils.SensorsDataSendUtils;
import com.melledex.zytx.utils.SharedPreferenceUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class LinearLayoutPageStateView extends LinearLayout {

    /**
     * Called after a close button has already removed the banner, so the callback sees isShowing()
     * as false. When it is null, closing just removes the banner.
     */
    private CloseButtonClickListener closeButtonClickListener;
    /**
     * Holds whichever banner was last inflated, whether a message bar, a picture bar or the stock
     * image tip, despite the field's name. Both hide methods set it to null, and isShowing()
     * checks getParent() to tell whether it is attached.
     */
    private View mNetworkErrorView;
    /**
     * While true, the String showInfoMessage overload and showPicMessage return at once, so
     * ordinary notices cannot replace the network error bar. The field is public, so callers can
     * also write it directly.
     */
    public  boolean isNetworkDisable = false;

    public interface CloseButtonClickListener {
        void onClose();
    }

    public LinearLayoutPageStateView(Context context) {
        super(context);
    }

    public LinearLayoutPageStateView(Context context, AttributeSet attributenSet) {
        super(context, attributenSet);
    }

    public LinearLayoutPageStateView(Context context, AttributeSet attributenSet, int defStyle) {
        super(context, attributenSet, defStyle);
    }

    /**
     * 获取信息摘要条高度
     */
    public int getNoticeBarHeight() {
        // Returns 0 when no banner is attached. A banner made GONE by hide() still counts as
        // showing here, and one that has not been laid out yet reports a height of 0.
        if (isShowing()) {
            return mNetworkErrorView.getHeight();
        }

        return 0;
    }

    /**
     * 是否有信息条显示
     */
    public boolean isShowing() {
        // Checks only whether the banner is attached, not its visibility, so this stays true after
        // hide().
        return (mNetworkErrorView != null && mNetworkErrorView.getParent() != null);
    }


    /**
     * 是否显示股票资讯图片
     */
    public boolean isShowingBmpTips() {
        // True only when the attached banner is the stock image tip, which is the only held layout
        // that contains iv_stock_bmp. Same test as isShowingBmp().
        return mNetworkErrorView != null && mNetworkErrorView.getParent() != null && mNetworkErrorView.findViewById(R.id.iv_stock_bmp) != null;
    }


    /**
     * 是否显示股票资讯图片
     */
    public boolean isShowingBmp() {
        return mNetworkErrorView != null && mNetworkErrorView.getParent() != null && mNetworkErrorView.findViewById(R.id.iv_stock_bmp) != null;
    }

    /**
     * 信息条
     */
    public void showInfoMessage(int viewId, int messageId, boolean hasClose) {
        // Maps the flag to the "CLOSE" action or to "", which shows text only. A detail resource
        // of 0 means no detail button.
        if (hasClose) {
            showInfoMessage(viewId, messageId, 0, 0, "CLOSE");
        } else {
            showInfoMessage(viewId, messageId, 0, 0, "");
        }
    }


    /**
     * 信息条
     */
    public void showInfoMessage(int viewId, String message, boolean hasClose) {
        // Same mapping as the resource overload. A null desc keeps the detail button hidden.
        if (hasClose) {
            showInfoMessage(viewId, message, null, 0, "CLOSE");
        } else {
            showInfoMessage(viewId, message, null, 0, "");
        }
    }


    public void showNetworkErrorMessage(int viewId) {
        // Any current banner is removed first, so the next call always inflates a fresh bar. The
        // flag is set before showing because the resource overload does not check it, while the
        // String overload and showPicMessage will from now on refuse to replace this bar.
        hideErrorView();
        isNetworkDisable = true;
        showInfoMessage(viewId, R.string.tip_network_error_2, 0, 0, "MORE");
        // Must run after showInfoMessage: it attaches the listener to the arrow of the view that
        // call just created, and the "MORE" action is what made that arrow visible.
        setMoreButtonClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Opens the screen that explains the network error, using this view's context.
                getContext().startActivity(new Intent(getContext(), NetworkErrorDescribeActivity.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 显示图片信息栏
     */
    public void showPicMessage(int viewId, String pictureUrl, final String link, final AppMsgModel appMsgModel) {
        // Nothing changes for an empty URL or while the network error bar is up, so an existing
        // banner stays as it is.
        if (TextUtils.isEmpty(pictureUrl) || isNetworkDisable) {
            return;
        }

        // A stock image tip is removed first, so the picture bar replaces it instead of being
        // stacked beside it.
        if (mNetworkErrorView != null && mNetworkErrorView.findViewById(R.id.iv_stock_bmp) != null) {
            hideStockInfoBmp();
        }

        // A held message bar is reused. Otherwise a new one is inflated and added at child index
        // viewId, which is a position passed to addView, not a view id.
        if (mNetworkErrorView == null || mNetworkErrorView.findViewById(R.id.message_info_layout) == null) {
            mNetworkErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_network_error, null);
            addView(mNetworkErrorView, viewId);
        }

        // Picture mode: the text sub-layout is hidden so only the image area shows.
        mNetworkErrorView.findViewById(R.id.message_info_layout).setVisibility(GONE);
        mNetworkErrorView.findViewById(R.id.message_pic_layout).setVisibility(VISIBLE);

        // 图片
        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) mNetworkErrorView.findViewById(R.id.message_pic);
        // The width is fixed to the screen width here because loadUrlAdaptiveHeight derives the
        // image height from this width.
        ViewGroup.LayoutParams linearParams = simpleDraweeView.getLayoutParams();
        linearParams.width = DeviceManager.getScreenWidth(AppContext.appContext);
        simpleDraweeView.setLayoutParams(linearParams);

        //图片
        loadUrlAdaptiveHeight(simpleDraweeView, pictureUrl);

        // 关闭
        View messageCloseBtn = mNetworkErrorView.findViewById(R.id.message_pic_close);
        // The picture close button always shows. A click removes the banner and then notifies the
        // close listener.
        messageCloseBtn.setVisibility(VISIBLE);
        messageCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideErrorView();

                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // A link is set only when it is non-empty. Otherwise the click listener is cleared, so a
        // reused bar does not keep a previous picture's link.
        if (!TextUtils.isEmpty(link)) {
            simpleDraweeView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Navigates through IntentConfig first, then sends a custom click event built
                    // from the message's id, title and source page when a model was given.
                    IntentConfig.nativeIntent(getContext(),link);

                    if( appMsgModel != null ) {
                        Map<String, String> properties = new HashMap<>();
                        properties.put("$element_id", appMsgModel.id);
                        properties.put("title", "通知栏消息图");
                        properties.put("element_type", "alert");
                        properties.put("element_title", appMsgModel.msgTitle);
                        properties.put("from_page", appMsgModel.appPageIdentityDesc);
                        SensorsDataSendUtils.sendCustomClickData(properties);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            simpleDraweeView.setOnClickListener(null);
        }
    }




    /**
     * Starts a Fresco load of the URL. Once the final image arrives, it sets the view height to
     * keep the image's aspect ratio at the current width, for example width 1080 and a 750x200
     * image give 1080*200/750 = 288. Any exception during setup is printed and the load is
     * skipped.
     */
    private void loadUrlAdaptiveHeight(final SimpleDraweeView simpleDraweeView, String pictureUrl) {
        try {
            // Reads the same LayoutParams object that showPicMessage already widened, so the
            // callback can use that width.
            final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
            BaseControllerListener controllerListener = new BaseControllerListener() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    try {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // Without image info the height is left unchanged.
                        if (imageInfo == null) {
                            return;
                        }

                        // The width times height product is taken in int and then divided as a
                        // float, and the result is truncated to int.
                        int imgHeight = ((ImageInfo) imageInfo).getHeight();
                        int imgWidth = ((ImageInfo) imageInfo).getWidth();
                        layoutParams.height = (int) (layoutParams.width * imgHeight / (float) imgWidth);
                        simpleDraweeView.setLayoutParams(layoutParams);
                    } catch (Exception e) {

                    }
                }
            };


            // The listener must be set on the builder before build() so that the height callback
            // belongs to this load.
            simpleDraweeView.setController(
                    Fresco.newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setUri(Uri.parse(pictureUrl))
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示消息栏
     */
    public void showInfoMessage(int viewId, String message, String desc, int type, String action) {
        // A null, empty or whitespace-only message is ignored, as is any message while the network
        // error flag is set.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim()) || isNetworkDisable) {
            return;
        }

        if (mNetworkErrorView != null && mNetworkErrorView.findViewById(R.id.iv_stock_bmp) != null) {
            hideStockInfoBmp();
        }

        // Same reuse rule as the picture bar: an existing message bar is kept, and otherwise a new
        // one is inserted at child index viewId.
        if (mNetworkErrorView == null || mNetworkErrorView.findViewById(R.id.message_info_layout) == null) {
            mNetworkErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_network_error, null);
            addView(mNetworkErrorView, viewId);
        }

        mNetworkErrorView.findViewById(R.id.message_info_layout).setVisibility(VISIBLE);
        mNetworkErrorView.findViewById(R.id.message_pic_layout).setVisibility(GONE);

        // Type 1 gives the red alert style, and any other value gives the yellow notice style.
        // setBounds is needed because setCompoundDrawables draws with the drawable's own bounds.
        if (type == 1) {
            mNetworkErrorView.findViewById(R.id.message_info_layout).setBackgroundResource(R.color.color_ffe7e6);
            TextView messageView = ((TextView) mNetworkErrorView.findViewById(R.id.message_info));
            messageView.setTextColor(getContext().getResources().getColor(R.color.stock_red));
            Drawable mdrawible = getResources().getDrawable(R.drawable.icon_alert_red);
            mdrawible.setBounds(0, 0, mdrawible.getMinimumWidth(), mdrawible.getMinimumHeight());
            messageView.setCompoundDrawables(mdrawible, null, null, null);
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_close)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.tips_close_red));
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_arrow)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.tips_arrow_red_right));

        } else {
            mNetworkErrorView.findViewById(R.id.message_info_layout).setBackgroundResource(R.color.stock_info_trade_btn_yellow_lite);
            TextView messageView = ((TextView) mNetworkErrorView.findViewById(R.id.message_info));
            messageView.setTextColor(getContext().getResources().getColor(R.color.stock_info_text_yellow));
            Drawable mdrawible = getResources().getDrawable(R.drawable.ic_app_message);
            mdrawible.setBounds(0, 0, mdrawible.getMinimumWidth(), mdrawible.getMinimumHeight());
            messageView.setCompoundDrawables(mdrawible, null, null, null);
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_close)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_app_message_close));
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_arrow)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_app_message_goto));
        }

        // 详情
        ((TextView) mNetworkErrorView.findViewById(R.id.message_info)).setText(message);

        // The detail button shows only for a non-blank desc. Its click opens the shared dialog
        // with that text.
        if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(desc.trim())) {
            View detailBtn = mNetworkErrorView.findViewById(R.id.text_btn);
            detailBtn.setVisibility(VISIBLE);
            detailBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    alertMessageContent(desc);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            mNetworkErrorView.findViewById(R.id.text_btn).setVisibility(GONE);
        }


        // The action is compared case-insensitively. "CLOSE" shows the close button and hides the
        // arrow. "MORE" shows the arrow, whose listener comes from setMoreButtonClickListener. Any
        // other value, including "" or null, hides both.
        if ("CLOSE".equalsIgnoreCase(action)) {
            // 关闭
            mNetworkErrorView.findViewById(R.id.message_info_arrow).setVisibility(GONE);
            View messageCloseBtn = mNetworkErrorView.findViewById(R.id.message_info_close);

            messageCloseBtn.setVisibility(VISIBLE);
            messageCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hideErrorView();

                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClose();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else if ("MORE".equalsIgnoreCase(action)) {
            // 更多
            mNetworkErrorView.findViewById(R.id.message_info_arrow).setVisibility(VISIBLE);
            mNetworkErrorView.findViewById(R.id.message_info_close).setVisibility(GONE);
        } else {
            // 仅仅显示信息
            mNetworkErrorView.findViewById(R.id.message_info_close).setVisibility(GONE);
            mNetworkErrorView.findViewById(R.id.message_info_arrow).setVisibility(GONE);
        }

    }


    /**
     * 显示消息栏
     */
    public void showInfoMessage(int viewId, int message, int messageDetail, int type, String action) {
        // Resource ids are positive, so 0 or below means there is no message. Unlike the String
        // overload, this one ignores isNetworkDisable, which is what lets showNetworkErrorMessage
        // display its bar after setting the flag.
        if (message <= 0) {
            return;
        }

        if (mNetworkErrorView != null && mNetworkErrorView.findViewById(R.id.iv_stock_bmp) != null) {
            hideStockInfoBmp();
        }

        if (mNetworkErrorView == null || mNetworkErrorView.findViewById(R.id.message_info_layout) == null) {
            mNetworkErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_network_error, null);
            addView(mNetworkErrorView, viewId);
        }

        mNetworkErrorView.findViewById(R.id.message_info_layout).setVisibility(VISIBLE);
        mNetworkErrorView.findViewById(R.id.message_pic_layout).setVisibility(GONE);

        // Same red or yellow styling as the String overload, chosen the same way by type.
        if (type == 1) {
            mNetworkErrorView.findViewById(R.id.message_info_layout).setBackgroundResource(R.color.color_ffe7e6);
            TextView messageView = ((TextView) mNetworkErrorView.findViewById(R.id.message_info));
            messageView.setTextColor(getContext().getResources().getColor(R.color.stock_red));
            Drawable mdrawible = getResources().getDrawable(R.drawable.icon_alert_red);
            mdrawible.setBounds(0, 0, mdrawible.getMinimumWidth(), mdrawible.getMinimumHeight());
            messageView.setCompoundDrawables(mdrawible, null, null, null);
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_close)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.tips_close_red));
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_arrow)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.tips_arrow_red_right));

        } else {
            mNetworkErrorView.findViewById(R.id.message_info_layout).setBackgroundResource(R.color.stock_info_trade_btn_yellow_lite);
            TextView messageView = ((TextView) mNetworkErrorView.findViewById(R.id.message_info));
            messageView.setTextColor(getContext().getResources().getColor(R.color.stock_info_text_yellow));
            Drawable mdrawible = getResources().getDrawable(R.drawable.ic_app_message);
            mdrawible.setBounds(0, 0, mdrawible.getMinimumWidth(), mdrawible.getMinimumHeight());
            messageView.setCompoundDrawables(mdrawible, null, null, null);
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_close)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_app_message_close));
            ((ImageView) mNetworkErrorView.findViewById(R.id.message_info_arrow)).setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_app_message_goto));
        }

        // 详情
        ((TextView) mNetworkErrorView.findViewById(R.id.message_info)).setText(message);

        // A positive detail resource makes the button open the dialog with that resource's text.
        if (messageDetail > 0) {
            View detailBtn = mNetworkErrorView.findViewById(R.id.text_btn);
            detailBtn.setVisibility(VISIBLE);
            detailBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    alertMessageContent(messageDetail);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            mNetworkErrorView.findViewById(R.id.text_btn).setVisibility(GONE);
        }


        // Same case-insensitive action choice as the String overload. Each branch here also sets
        // the visibility of the detail button.
        if ("CLOSE".equalsIgnoreCase(action)) {
            // 关闭
            mNetworkErrorView.findViewById(R.id.message_info_arrow).setVisibility(GONE);
            mNetworkErrorView.findViewById(R.id.text_btn).setVisibility(GONE);
            View messageCloseBtn = mNetworkErrorView.findViewById(R.id.message_info_close);

            messageCloseBtn.setVisibility(VISIBLE);
            messageCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hideErrorView();

                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClose();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else if ("MORE".equalsIgnoreCase(action)) {
            // 更多
            mNetworkErrorView.findViewById(R.id.message_info_arrow).setVisibility(VISIBLE);
            mNetworkErrorView.findViewById(R.id.message_info_close).setVisibility(GONE);
            mNetworkErrorView.findViewById(R.id.text_btn).setVisibility(GONE);
        } else {
            // 仅仅显示信息
            mNetworkErrorView.findViewById(R.id.message_info_close).setVisibility(GONE);
            mNetworkErrorView.findViewById(R.id.message_info_arrow).setVisibility(GONE);
            mNetworkErrorView.findViewById(R.id.text_btn).setVisibility(GONE);
        }

    }

    /**
     * 显示股票资讯图片
     */
    public void showStockInfoBmp(final Runnable runnable) {
        // A view is inflated only while isShowing() is false, so repeated calls add it just once
        // and a message bar that is showing keeps its place. It is inserted as the first child.
        if (!isShowing()) {
            mNetworkErrorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_stock_bmp, null);
            // Despite the variable's name, the tip image itself is the click target. A click
            // stores stock_hk_close_flag as true, removes the tip, and then runs the optional
            // runnable.
            View messageCloseBtn = mNetworkErrorView.findViewById(R.id.iv_stock_bmp);
            messageCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SharedPreferenceUtils.putBoolean("stock_hk_close_flag", true,AppContext.appContext);
                    hideStockInfoBmp();
                    if (runnable != null) {
                        runnable.run();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            addView(mNetworkErrorView, 0);
        }
    }

    /**
     * 设置MORE按钮点击监听
     */
    public void setMoreButtonClickListener(OnClickListener onClickListener) {
        // Affects only the arrow of the banner held now. A bar inflated later starts without this
        // listener, so call this after the "MORE" bar is shown. With no banner it does nothing.
        if (mNetworkErrorView != null) {
            View messageCloseBtn = mNetworkErrorView.findViewById(R.id.message_info_arrow);
            messageCloseBtn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置关闭按钮点击监听
     */
    public void setCloseButtonClickListener(CloseButtonClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }


    /**
     * 隐藏提示信息
     */
    public void hide() {
        // Only changes visibility: the banner stays attached and held, so show() can bring it back
        // and isShowing() stays true.
        if (mNetworkErrorView != null && mNetworkErrorView.getParent() != null && mNetworkErrorView.getVisibility() == View.VISIBLE) {
            mNetworkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示提示信息
     */
    public void show() {
        // Restores only a banner that hide() made GONE. A banner that was removed or never shown
        // cannot be brought back here.
        if (mNetworkErrorView != null && mNetworkErrorView.getParent() != null && mNetworkErrorView.getVisibility() == View.GONE) {
            mNetworkErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏股票资讯图片
     */
    public void hideStockInfoBmp() {
        // Removes whatever banner is held, not only the stock tip, and clears the field even if it
        // was detached, so the next show call inflates a new view.
        if (mNetworkErrorView != null && mNetworkErrorView.getParent() != null) {
            removeView(mNetworkErrorView);
        }
        mNetworkErrorView = null;
    }


    /**
     * 隐藏错误提示View
     */
    public void hideErrorView() {
        // Same removal as hideStockInfoBmp. Every close button uses this before notifying the
        // close listener.
        if (mNetworkErrorView != null && mNetworkErrorView.getParent() != null) {
            removeView(mNetworkErrorView);
        }
        mNetworkErrorView = null;
    }

    public void hideNetworkErrorMessage() {
        // Removes the banner only while the network error flag is set, so an ordinary notice
        // survives. The flag is cleared in every case.
        if (isNetworkDisable) {
            hideErrorView();
        }
        isNetworkDisable = false;
    }

    /**
     * One dialog and its content view are created on first use and then reused for all detail
     * requests from this view.
     */
    private Dialog mMessageContentDialog;
    private AlertDialogView mMessageContentDialogView;

    private void alertMessageContent(int messageResId) {
        // The first call builds the dialog with no click runnable. Later calls only swap the
        // content. Title and button text are set again before each show.
        if (mMessageContentDialog == null) {
            mMessageContentDialogView = new AlertDialogView(getContext());
            mMessageContentDialog = AlertDialogBuilder.buildAlertDialog(getContext(), mMessageContentDialogView);
            mMessageContentDialogView.setDialog(mMessageContentDialog);
            mMessageContentDialogView.setContent(messageResId);
            mMessageContentDialogView.setClickRunnable(null);
        } else {
            mMessageContentDialogView.setContent(messageResId);
        }

        mMessageContentDialogView.setTitle(R.string.text_detail);
        mMessageContentDialogView.setButtonText(R.string.text_i_know);
        mMessageContentDialog.show();
    }

    /**
     * Text version of the detail dialog. It shares the same lazily built dialog, so resource and
     * text details replace each other's content.
     */
    private void alertMessageContent(String message) {
        if (mMessageContentDialog == null) {
            mMessageContentDialogView = new AlertDialogView(getContext());
            mMessageContentDialog = AlertDialogBuilder.buildAlertDialog(getContext(), mMessageContentDialogView);
            mMessageContentDialogView.setDialog(mMessageContentDialog);
            mMessageContentDialogView.setContent(message);
            mMessageContentDialogView.setClickRunnable(null);
        } else {
            mMessageContentDialogView.setContent(message);
        }

        mMessageContentDialogView.setTitle(R.string.text_detail);
        mMessageContentDialogView.setButtonText(R.string.text_i_know);
        mMessageContentDialog.show();
    }
}
