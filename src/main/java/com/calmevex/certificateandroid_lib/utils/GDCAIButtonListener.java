/*
 * Declares a single callback, work, that is handed a DialogInterface.
 */
package com.calmevex.certificateandroid_lib.utils;

import android.content.DialogInterface;

public interface GDCAIButtonListener {

    public void work(DialogInterface dialog);

}
