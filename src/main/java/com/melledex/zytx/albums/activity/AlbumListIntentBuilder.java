/*
 * Creates the intent that opens the album picker, and holds the album extra key and the crop cache
 * file name.
 */
package com.melledex.zytx.albums.activity;

import android.content.Context;
import android.content.Intent;

public class AlbumListIntentBuilder {
    
    /** key of album */
    public static final String KEY_ALBUM = "album";
    
    /** cache file name of cropping */
    public static final String KEY_CACHE_CROP_FILE = "icon.jpg";

    public Intent getIntent(Context context ,boolean iscrop) {
        final Intent intent = new Intent(context, AlbumListActivity.class);
        // Read back by AlbumListActivity, which treats a missing value as true.
        intent.putExtra("iscrop",iscrop);
        return intent;
    }
    
    
}
