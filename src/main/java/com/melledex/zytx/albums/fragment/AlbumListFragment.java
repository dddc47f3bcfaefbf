/*
 * Builds the album list from the device image store and hands the user's choice to the host
 * activity. When the view is created, initComponents attaches the adapter and checks the
 * media-read permission for the running Android version. If the permission is held, it starts
 * AlbumsLoaderTask, which groups every image row by the value FileUtil.getDir returns for its path
 * and publishes the albums once to mAdapter. When a permission request is made instead, this
 * fragment does not start the task itself. A tap passes the chosen Album to AlbumListActivity and
 * then asks it to swap in the grid fragment.
 */
package com.melledex.zytx.albums.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melledex.zytx.R;
import com.melledex.zytx.albums.activity.AlbumListActivity;
import com.melledex.zytx.albums.adapter.AlbumListAdapter;
import com.melledex.zytx.albums.model.Album;
import com.melledex.zytx.albums.model.Photo;
import com.melledex.zytx.context.AppContext;
import com.melledex.zytx.utils.FileUtil;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** 专辑列表 Listview */
    private ListView albumListV;
    /**
     * Created in initComponents and filled from AlbumsLoaderTask; the task null-checks it before
     * use.
     */
    private AlbumListAdapter mAdapter;

    private void initComponents(View view) {
        try {

            albumListV = view.findViewById(R.id.container_loading);
            mAdapter = new AlbumListAdapter(getActivity());
            albumListV.setAdapter(mAdapter);
            albumListV.setOnItemClickListener(this);
            // From Android 13 (TIRAMISU) the READ_MEDIA_IMAGES permission is checked. On older
            // versions a request is made only when both read and write storage are denied, and
            // only the read permission is requested; request code 1 is used on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.READ_MEDIA_IMAGES}, 1);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // Runs only when the permission branches are skipped, so albums load on this call
                // only if access is already granted.
                new AlbumsLoaderTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned fragment gets an empty argument bundle; nothing from data is stored in it.
     */
    public static AlbumListFragment newInstance(Intent data) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.album_fragment_list, null, false);
        // The permission check and loading are tied to view creation, so they repeat each time the
        // view is rebuilt.
        initComponents(view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Album selectedAlbum = mAdapter.getItem(position);
        // The host activity must be an AlbumListActivity, or this cast throws ClassCastException;
        // the album is handed over before the replace call.
        if (selectedAlbum != null
                && getActivity() != null) {
            // 专辑目录
            ((AlbumListActivity)getActivity()).selectedAlbum(selectedAlbum);
            // 专辑图片
            ((AlbumListActivity)getActivity()).replaceAlbumGridFragment();
        }
        // Tracking runs for every click, including ones where no album was taken.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * An inner class, so it reads and writes the fragment's mAdapter and albumListV directly;
     * progress carries the whole album list in a single update.
     */
    public class AlbumsLoaderTask extends AsyncTask<Void, ArrayList<Album>, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, Album> tempAlbumsMap = new HashMap<String, Album>();
                ContentResolver cr = null;
                // Falls back to the application-wide resolver when the fragment is no longer
                // attached.
                if (getActivity() != null) {
                    cr = getActivity().getContentResolver();
                } else {
                    cr = AppContext.appContext.getContentResolver();
                }
                // Only the file path and size are read; the path decides the album, and both go
                // into each Photo.
                String[] projection = new String[] { MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE };
                String order = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
                Cursor cursor = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, order);
                // query may return null, and then no albums are built and an empty list is still
                // published.
                if (cursor != null) {
                    // Steps by getCount with moveToNext after each row rather than testing the
                    // move result.
                    cursor.moveToFirst();
                    int count = cursor.getCount();
                    for (int i = 0; i < count; i++) {
                        String filePath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        long fileSize = cursor.getLong(cursor
                                .getColumnIndex(MediaStore.Images.Media.SIZE));
                        // Photos whose paths give the same getDir value share one Album; for
                        // example, two images in one folder produce one Album holding 2 photos.
                        String albumName = FileUtil.getDir(filePath);
                        Photo photo = new Photo(albumName, filePath, fileSize);
                        if (tempAlbumsMap.containsKey(albumName)) {
                            Album tempAlbum = tempAlbumsMap.get(albumName);
                            if (tempAlbum != null) {
                                tempAlbum.addPhoto(photo);
                            }
                        } else {
                            Album album = new Album();
                            album.setName(albumName);
                            album.addPhoto(photo);
                            tempAlbumsMap.put(albumName, album);
                        }
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                ArrayList<Album> list = map2List(tempAlbumsMap);
                // Published even when empty, so the update step can hide the list.
                publishProgress(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final ArrayList<Album>... values) {
            // The update is dropped if the fragment has been detached.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Album> list = values[0];
                        if (mAdapter != null) {
                            mAdapter.setAlbumsList(list);
                        }
                        if (albumListV != null) {
                            // A null or empty result hides the ListView, and any albums make it
                            // visible.
                            if (list == null || list.size() == 0) {
                                albumListV.setVisibility(View.GONE);
                            } else {
                                albumListV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Follows HashMap key order, which is unspecified, so the sort by bucket name in the query
         * does not carry into the list; a null map gives an empty list.
         */
        private ArrayList<Album> map2List(HashMap<String, Album> map) {
            ArrayList<Album> list = new ArrayList<Album>();
            if (map != null) {
                for (String key : map.keySet()) {
                    list.add(map.get(key));
                }
            }
            return list;
        }

    }

    /**
     * Each of these lifecycle overrides calls super first, then reports the event to the Sensors
     * Data fragment tracker.
     */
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
