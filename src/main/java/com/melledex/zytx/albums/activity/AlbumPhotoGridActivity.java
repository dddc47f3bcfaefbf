/*
 * Shows a standalone screen titled with an album's name, using the same layout as the album
 * picker. startActivity(Context, Album) puts the album into the intent, and onCreate reads it back
 * to set the title. The back button simply finishes the activity. The window setup lays content
 * under a transparent status bar and fills that space with a view sized to the status bar height.
 */
package com.melledex.zytx.albums.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.albums.model.Album;
import com.melledex.zytx.module.main.ModuleActivity;
import com.melledex.zytx.utils.DeviceManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AlbumPhotoGridActivity extends ModuleActivity {
    private FrameLayout container;
    private TextView textTitle;
    private ImageView btnBack;

    private View statusBarBgView;

    /**
     * The album goes in under KEY_ALBUM and is later read with getSerializableExtra, so the Album
     * type has to be Serializable.
     */
    public static void startActivity(Context context, Album album) {
        Intent intent = new Intent(context, AlbumPhotoGridActivity.class);
        intent.putExtra(AlbumListIntentBuilder.KEY_ALBUM, album);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        statusBarBgView = findViewById(R.id.status_bar_bg);
        statusBarBgView.setVisibility(View.VISIBLE);
        int statusBarHeight = DeviceManager.getStatusBarHeight(this);
        if (statusBarHeight > 0
                && statusBarBgView.getLayoutParams() != null) {
            // Left as laid out when the height is not positive or no layout params exist.
            statusBarBgView.getLayoutParams().height = statusBarHeight;
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setAndroidNativeLightStatusBar(true);

        container = (FrameLayout) findViewById(R.id.flayout_container);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AlbumPhotoGridActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The title is set only on first creation, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            try {
                // A missing or wrong-typed extra makes this cast or the getName() call throw; the
                // catch swallows it and the title stays as the layout defines it.
                Album album = (Album) getIntent().getSerializableExtra(AlbumListIntentBuilder.KEY_ALBUM);
                textTitle.setText(album.getName());
            } catch (Exception e) {
            }
        }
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
    protected String getPageAttributes() {
        return null;
    }

    @Override
    protected String getPageCode() {
        return null;
    }
}
