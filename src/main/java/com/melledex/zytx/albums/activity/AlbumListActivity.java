/*
 * Hosts a two-step album picker in one container: a list of albums first, then a photo grid for
 * the chosen album. The back button's tag stores the fragment name of the current step, and both
 * the on-screen back button and the hardware back key read it to either finish the activity or pop
 * from the grid back to the list. The "iscrop" flag from the launching intent is passed on to the
 * grid. When a crop request returns OK, the cropped result is forwarded to the caller and the
 * picker closes.
 */
package com.melledex.zytx.albums.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melledex.zytx.R;
import com.melledex.zytx.albums.fragment.AlbumListFragment;
import com.melledex.zytx.albums.fragment.AlbumPhotoGridFragment;
import com.melledex.zytx.albums.model.Album;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AlbumListActivity extends ModuleActivity {
    private TextView textTitle;
    private ImageView btnBack;
    private boolean isCrop = true;
    private int position_list = 0;
    private int position_grid = 1;

    private Album selectedAlbum;

    /**
     * Builds the tag used both as the fragment tag and as the back-button tag, e.g. index 1 gives
     * "android:album:switcher:" + container id + ":1"; comparing these strings is how the current
     * step is recognised.
     */
    private String makeFragmentName(int viewId, long index) {
        return "android:album:switcher:" + viewId + ":" + index;
    }


    private View statusBarBgView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 6709: crop request code
        if (resultCode == RESULT_OK && requestCode == 6709) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        // The window is laid out under a transparent status bar, so this view is sized to the
        // status bar height to keep content below it; the height is left as laid out when the
        // height is not positive or no layout params exist.
        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0
                && statusBarBgView.getLayoutParams() != null) {
            statusBarBgView.getLayoutParams().height = statusBarHeight;
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        Intent intent = getIntent();
        if (intent!=null){
            // Cropping defaults to on when the intent carries no "iscrop" extra.
            isCrop = intent.getBooleanExtra("iscrop",true);
        }

        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        // Must run after the title and back button are looked up, since it writes to both.
        replaceAlbumListFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the grid step is handled here: the title and tag go back to the list state and the
        // grid transaction, which was added to the back stack, is popped; on the list step the key
        // falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && makeFragmentName(R.id.flayout_container, position_grid).equals(btnBack.getTag())) {
            textTitle.setText(R.string.title_galley);
            btnBack.setTag(makeFragmentName(R.id.flayout_container, position_list));
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected String getPageCode() {
        return null;
    }

    /**
     * Reads selectedAlbum, so selectedAlbum(Album) has to be called first or getName() throws on
     * null.
     */
    public void replaceAlbumGridFragment() {
        String fragmentName = makeFragmentName(R.id.flayout_container, position_grid);
        textTitle.setText(selectedAlbum.getName());
        btnBack.setTag(fragmentName);
        Fragment fragment = new AlbumPhotoGridFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", selectedAlbum);
        bundle.putBoolean("iscrop",isCrop);
        fragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.flayout_container, fragment, fragmentName);
        // Adding to the back stack is what lets popBackStack() return to the album list.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The list step is not added to the back stack, so back from here ends the activity instead of
     * leaving an empty container.
     */
    public void replaceAlbumListFragment() {
        textTitle.setText(R.string.title_galley);
        String fragmentName = makeFragmentName(R.id.flayout_container, position_list);
        btnBack.setTag(fragmentName);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The tag is always one of the two fragment names set in this class; a click with
                // any other tag does nothing but track the click.
                String tag = (String) btnBack.getTag();
                if(tag.equals(makeFragmentName(R.id.flayout_container, position_list))){
                    AlbumListActivity.this.finish();
                }else if(tag.equals(makeFragmentName(R.id.flayout_container, position_grid))){
                    textTitle.setText(R.string.title_galley);
                    btnBack.setTag(makeFragmentName(R.id.flayout_container, position_list));
                    getSupportFragmentManager().popBackStack();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Fragment fragment = AlbumListFragment.newInstance(getIntent());
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.flayout_container, fragment, fragmentName);
        ft.commit();
    }

    public void selectedAlbum(Album selectAlbum) {
        // Stores the album for the next replaceAlbumGridFragment() call; it is not copied.
        selectedAlbum = selectAlbum;
    }

    @Override
    protected String getPageAttributes() {
        return null;
    }
}
