/*
 * Drives the photo-picking flow under Robolectric, with a fake media store that returns two images
 * from one folder. The first test starts at the UITools photo popup and follows the started intent
 * into AlbumListActivity. It opens the only folder, picks the second photo, and checks that a crop
 * request is made for that file. It then checks that the crop result becomes the album screen's
 * own result. The second test checks that Back from the photo grid returns to the folder list, and
 * that the back button then closes the screen. Both tests register the provider and grant
 * READ_MEDIA_IMAGES before building any activity.
 */
package com.melledex.zytx.albums.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melledex.zytx.R;
import com.melledex.zytx.utils.UITools;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    /** The device's media store, holding two photos of one folder. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and returns the same two rows with DATA and SIZE columns. Both
         * paths share the parent folder Camera, which is why the tests expect one folder entry
         * titled Camera holding two photos.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", 10L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", 20L});
            return cursor;
        }
        /**
         * These four methods only satisfy ContentProvider's abstract contract; each returns null
         * or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedPhotoIsCroppedAndTheCropGoesBackToTheCaller() throws Exception {
        // Registering under MediaStore.AUTHORITY routes this process's ContentResolver queries on
        // MediaStore URIs to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // After this grant, a checkSelfPermission call for READ_MEDIA_IMAGES reports the
        // permission as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A plain Activity acts as the caller, so its shadow records what the popup starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File icon = new File(caller.getCacheDir(), "icon.jpg");
        // The 2 passed here is the request code that the pick button is expected to use, as
        // asserted below.
        android.widget.PopupWindow popup = UITools.selectPhotoPopupwindow(caller, caller.getWindow().getDecorView(),
                Uri.fromFile(icon), 1, 2, true, icon);
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // This pops the intent the shadow recorded for startActivityForResult; it is null if
        // nothing was started.
        ShadowActivity.IntentForResult pick = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(AlbumListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.requestCode);

        // Building with the recorded pick intent carries over whatever extras the popup put on it.
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class, pick.intent).setup().get();
        ListView list = albums.findViewById(R.id.container_loading);
        // Polls up to 50 times, sleeping 50 ms each time (about 2.5 s in all), and idles the main
        // looper so that results posted by a background load reach the adapter. It stops as soon
        // as a row appears.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // getView(0, null, list) creates a view for position 0, and the click passes position 0
        // and id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Runs the UI work posted by the click; after this the title shows the folder name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Camera", ((TextView) albums.findViewById(R.id.text_title)).getText().toString());

        GridView grid = albums.findViewById(R.id.gridview_photo);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is expected to be b.jpg, the second provider row, and the crop intent's data
        // below checks that.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ShadowActivity.IntentForResult crop = shadowOf(albums).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/Camera/b.jpg")), crop.intent.getData());

        Intent cropped = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(icon));
        // Delivers RESULT_OK with the cropped intent to the album screen, as the answer to its
        // crop request.
        shadowOf(albums).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        // Intent does not override equals, so this passes only if the very same Intent object is
        // forwarded as the result.
        assertEquals(cropped, shadowOf(albums).getResultIntent());
    }

    @Test
    public void backKeyFromTheGridReturnsToTheListAndTheBackButtonThenCloses() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // An explicit intent with no extras, so no caller is waiting on a result here.
        AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumListActivity.class)).setup().get();
        ListView list = albums.findViewById(R.id.container_loading);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Opens the single folder, which switches the screen to the photo grid.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Sends both halves of a key press, so a handler on either key-down or key-up sees Back.
        albums.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        albums.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery title shows again, so Back left the grid instead of finishing the activity.
        assertEquals(albums.getString(R.string.title_galley), ((TextView) albums.findViewById(R.id.text_title)).getText().toString());
        albums.findViewById(R.id.btn_back).performClick();
        assertTrue(albums.isFinishing());
    }
}
