/*
 * Supplies square photo cells for a four-column grid, loading each image from the photo's prefixed
 * path. The cell side is worked out once from the screen width in the constructor. The photo list
 * is owned by the adapter and changed in place by the add and set methods, each of which tells the
 * view to redraw.
 */
package com.melledex.zytx.albums.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.melledex.zytx.R;
import com.melledex.zytx.albums.model.Photo;
import com.melledex.zytx.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AlbumPhotoGridAdapter extends BaseAdapter {
    private ArrayList<Photo> mPhotoList = new ArrayList<Photo>();
    private Context mContext;

    private int COLUMN = 4;
    private int ITEM_WIDTH;//column, item width;

    // construct
    public AlbumPhotoGridAdapter(Context context) {
        mContext = context;
        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        final int margin = (int)Utils.dpToPx(2.0F,mContext);
        // Four cells and four margins share the screen width; with 1080 px and a 6 px margin,
        // (1080 - 24) / 4 = 264 px per side.
        ITEM_WIDTH = (screenWidth - (margin * COLUMN)) / COLUMN;//column, item width;
    }

    public void addPhoto(Photo photo) {
        mPhotoList.add(photo);
        notifyDataSetChanged();
    }
    
    public void addPhotoList(ArrayList<Photo> photoList) {
        mPhotoList.addAll(photoList);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mPhotoList == null ? 0 : mPhotoList.size();
    }

    @Override
    public Photo getItem(int position) {
        // Out-of-range positions yield null rather than throwing.
        return (position < 0 || position >= getCount()) ? null : mPhotoList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Photo photo = getItem(position);
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ITEM_WIDTH, ITEM_WIDTH);
            // Inflated without a parent, so the square AbsListView params are set by hand to size
            // the cell.
            view = LayoutInflater.from(mContext).inflate(R.layout.album_list_item_photo_grid,null);
            view.setLayoutParams(params);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reapplied on every bind so recycled cells keep the square image size.
        holder.photoImgV.setLayoutParams(new RelativeLayout.LayoutParams(ITEM_WIDTH,ITEM_WIDTH));

        Uri uri = Uri.parse(photo.getPathWithPrefix());
        holder.photoImgV.setImageURI(uri);
        return view;
    }
    public static class ViewHolder{
        public SimpleDraweeView photoImgV;

        public ViewHolder(View view){
            this.photoImgV = (SimpleDraweeView)view.findViewById(R.id.img_photo);
            // The holder sets itself as the view's tag, which is how getView gets it back from a
            // recycled view.
            view.setTag(this);
        }
    }

    /**
     * Returns the live list; changes made through it do not call notifyDataSetChanged.
     */
    public ArrayList<Photo> getPhotoList() {
        return mPhotoList;
    }


    public void setPhotoList(ArrayList<Photo> photoList) {
        // Clears and refills the same list, so a reference taken from getPhotoList stays current.
        mPhotoList.clear();
        mPhotoList.addAll(photoList);
        notifyDataSetChanged();
    }
}
