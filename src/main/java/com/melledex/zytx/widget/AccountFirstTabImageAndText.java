/*
 * A RelativeLayout that inflates a text-and-image item layout into itself and keeps references to
 * its label and icon views. Callers set both at once through setTextAndImage, where the label is
 * set immediately and the icon loads asynchronously from a URL string with Glide. The getters
 * expose the inner views so callers can restyle them or read the current label.
 */
package com.melledex.zytx.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melledex.zytx.R;

public class AccountFirstTabImageAndText extends RelativeLayout {
    private View mView;
    private TextView mTv_account_first_tab;
    private ImageView mIv_account_first_tab;
    private Context mContext;

    public AccountFirstTabImageAndText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root with attachToRoot true makes inflate return the root itself, so
        // mView and getParentView refer to this layout, not the inflated child.
        mView = inflater.inflate(R.layout.item_account_first_tab_image_text, this, true);
        mTv_account_first_tab = mView.findViewById(R.id.tv_account_first_tab);
        mIv_account_first_tab = mView.findViewById(R.id.iv_account_first_tab);
    }

    public String getTextString() {
        return mTv_account_first_tab.getText().toString();
    }

    public TextView getTextview() {
        return mTv_account_first_tab;
    }

    public ImageView getImageView() {
        return mIv_account_first_tab;
    }


    public View getParentView() {
        return mView;
    }


    /**
     * The text appears at once, while the image arrives later, after Glide finishes loading into
     * the ImageView.
     */
    public void setTextAndImage(String text, String url) {
        mTv_account_first_tab.setText(text);
        Glide.with(mContext)
                .load(Uri.parse(url))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(mIv_account_first_tab);

    }


}
