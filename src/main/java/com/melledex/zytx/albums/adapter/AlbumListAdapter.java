package com.melledex.zytx.albums.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.albums.model.Album;
import com.melledex.zytx.albums.model.Photo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Album rows: the cover photo, then the album name with its photo count.
 */
public class AlbumListAdapter extends BaseAdapter {
    private ArrayList<Album> mAlbumsList = new ArrayList<Album>();
    private Context mContext;

    public AlbumListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies into the existing list, so the caller's list is never held. A null list empties it.
     */
    public void setAlbumsList(ArrayList<Album> albumsList) {
        mAlbumsList.clear();
        if (albumsList != null) {
            mAlbumsList.addAll(albumsList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAlbumsList.size();
    }

    @Override
    public Album getItem(int position) {
        return (position < 0 || position >= getCount()) ? null : mAlbumsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.album_list_item, null);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Album album = getItem(position);
        Photo coverPhoto = album.getCoverPhoto();
        if (coverPhoto != null) {
            holder.coverImgV.setImageURI(Uri.parse(coverPhoto.getPathWithPrefix()));
        } else {
            holder.coverImgV.setImageURI((Uri) null);
        }
        // For example, "Camera (12)".
        holder.nameTextV.setText(album.getName() + " (" + album.getPhotoCount() + ")");
        return view;
    }

    public static class ViewHolder {
        public SimpleDraweeView coverImgV;
        public TextView nameTextV;

        public ViewHolder(View view) {
            this.coverImgV = (SimpleDraweeView) view.findViewById(R.id.img_photo);
            this.nameTextV = (TextView) view.findViewById(R.id.text_title);
            view.setTag(this);
        }
    }
}
