/*
 * Supplies one page per image string to the preview pager: base64 entries are decoded on the spot,
 * and other entries are loaded by Glide into a zoomable PhotoView. Built pages are kept per
 * position behind soft references, so a page revisited before the collector clears it is added
 * again instead of being re-inflated. Each page calls back into PreviewImagesActivity: tapping the
 * image closes the preview, and the save icon starts a save. After a failed load, the description
 * text shown in place of the image also closes it.
 */
package com.melledex.zytx.module.web.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melledex.zytx.utils.Base64Util;
import com.melledex.zytx.utils.StringUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.SoftReference;
import java.util.List;

public class PreviewImagesAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> imagesList;
    /**
     * Built pages by position, held softly so memory pressure can drop them; a cleared entry is
     * rebuilt on the next instantiateItem.
     */
    private SparseArray<SoftReference<View>> cacheView;
    private ViewGroup containerTemp;


    public PreviewImagesAdapter(Context context, List<String> imagesList) {
        this.mContext = context;
        this.imagesList = imagesList;
        // The list must be non-null here because size() is called on it; the size only presizes
        // the cache.
        int size = imagesList.size();
        cacheView = new SparseArray<>(size);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        View view = null;

        if (cacheView.get(position) != null)
            view = cacheView.get(position).get();
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(com.melledex.zytx.R.layout.activity_images, container, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = (PhotoView) view.findViewById(com.melledex.zytx.R.id.pv_preview);
            viewHolder.iv_save_image = (ImageView) view.findViewById(com.melledex.zytx.R.id.iv_save_image);
            viewHolder.tv_image_desc = (TextView) view.findViewById(com.melledex.zytx.R.id.tv_image_desc);
            String urlImage = imagesList.get(position);
            if (StringUtil.isNotNullOrEmpty(urlImage) && imagesList != null && imagesList.size() > 0) {
                if (StringUtil.isNotNullOrEmpty(imagesList.get(position))) {
                    if (Base64Util.isBase64Img(urlImage)) {
                        byte[] bitmapArray;
                        // Takes the text between the first and second comma, after a
                        // "data:image/...;base64," style prefix, and decodes it with DEFAULT
                        // flags.
                        String imgStr = urlImage.split(",")[1];
                        bitmapArray = Base64.decode(imgStr, Base64.DEFAULT);
                        Bitmap imgBit = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        viewHolder.image.setImageBitmap(imgBit);
                    } else {
                        if (mContext != null) {
                            // Both listener methods return false, so Glide still completes the
                            // request on its target as usual; the failure branch only swaps which
                            // views are visible.
                            Glide.with(mContext).load(Uri.parse(urlImage)).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // On failure the image and save icon are hidden and the
                                    // description shown, so this page offers nothing to save.
                                    viewHolder.image.setVisibility(View.GONE);
                                    viewHolder.iv_save_image.setVisibility(View.GONE);
                                    viewHolder.tv_image_desc.setVisibility(View.VISIBLE);
                                    viewHolder.tv_image_desc.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            if (mContext instanceof PreviewImagesActivity) {
                                                ((PreviewImagesActivity) mContext).previewImageClick(false, true);
                                            }
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(viewHolder.image);
                        }
                    }
                }
            }
            // Each click handler acts only when the context is the preview activity, and reports
            // the click to the analytics helper in every case.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    if (mContext instanceof PreviewImagesActivity) {
                        ((PreviewImagesActivity) mContext).previewImageClick(false, true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewHolder.iv_save_image.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mContext instanceof PreviewImagesActivity) {
                        ((PreviewImagesActivity) mContext).previewImageClick(true, false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            view.setTag(viewHolder);
            // The view is cached only after all its listeners are set, so a reused page keeps
            // them.
            cacheView.put(position, new SoftReference<View>(view));

        }
        // Added on every call, including for a cached view that destroyItem detached earlier.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; its soft cache entry stays for reuse.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagesList != null ? imagesList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, and rebuilt
        // pages come from the cache while it still holds them.
        return POSITION_NONE;
    }

    /**
     * Groups a page's three views so the Glide failure callback can reach them; the holder is also
     * stored as the view's tag.
     */
    private class ViewHolder {
        PhotoView image;
        ImageView iv_save_image;
        TextView tv_image_desc;
    }
}
