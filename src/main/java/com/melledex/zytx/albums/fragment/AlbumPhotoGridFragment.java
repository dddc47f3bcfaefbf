/*
 * Shows the photos of one album in a grid and acts on a tap. onCreate reads the Album and the crop
 * flag from the arguments, and initComponents binds the album's photo list to the adapter and sets
 * the title. With cropping on, a tap starts a square crop of the photo into a fixed cache file.
 * Otherwise it returns the photo's URI to the calling activity as a result and closes that
 * activity.
 */
package com.melledex.zytx.albums.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melledex.zytx.R;
import com.melledex.zytx.albums.adapter.AlbumPhotoGridAdapter;
import com.soundcloud.android.crop.Crop;
import com.melledex.zytx.albums.model.Album;
import com.melledex.zytx.albums.model.Photo;
import com.melledex.zytx.context.AppContext;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class AlbumPhotoGridFragment extends Fragment {

    // 图片 gridview
    private GridView photoGridV;
    private AlbumPhotoGridAdapter mAdapter;
    private Album mAlbum;
    /**
     * Stays true only when there are no arguments; a bundle without "iscrop" gives getBoolean's
     * default of false.
     */
    private boolean isCrop = true;

    /**
     * 初始化视图
     */
    private void initComponents(View view) {
        photoGridV = view.findViewById(R.id.gridview_photo);
        // Without an album the grid gets no adapter or click listener, and the title is left
        // unchanged.
        if (mAlbum != null) {
            photoGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the album's list directly; this is the same list given
                    // to the adapter, so grid positions match.
                    Photo selectedPhoto = mAlbum.getPhotoList().get(position);
                    Uri selectedPhotoUri = selectedPhoto.getUri();
                    if (isCrop) {
                        // Each crop writes to profilecache/icon/icon.jpg in the external cache,
                        // overwriting the last one; mkdirs creates the folders if they are
                        // missing.
                        String outPath = AppContext.appContext.getExternalCacheDir().getPath() + "/profilecache/icon";
                        new File(outPath).mkdirs();
                        Crop.of(selectedPhotoUri, Uri.fromFile(new File(outPath, "icon.jpg")))
                                .asSquare()
                                .start(getActivity());
                    } else {
                        // The caller reads the result from the "photo_uri" extra as a URI string.
                        Intent data = new Intent();
                        data.putExtra("photo_uri", selectedPhotoUri.toString());
                        getActivity().setResult(getActivity().RESULT_OK, data);
                        getActivity().finish();
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            mAdapter = new AlbumPhotoGridAdapter(getActivity());
            mAdapter.setPhotoList(mAlbum.getPhotoList());
            photoGridV.setAdapter(mAdapter);
            getActivity().setTitle(mAlbum.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Expects the caller to put a Serializable Album under the "album" key.
            mAlbum = (Album) args.getSerializable("album");
            isCrop = args.getBoolean("iscrop");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.album_fragment_photo_grid, null, false);
        initComponents(view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
