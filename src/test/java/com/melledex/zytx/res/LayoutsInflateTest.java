/*
 * Inflates every layout file in the app's own res/layout folder under an AppCompat theme and fails
 * with one list of every layout that threw. Names come from the folder on disk and are mapped to
 * ids through R.layout by reflection.
 */
package com.melledex.zytx.res;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.melledex.zytx.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

  @Test
  public void everyLayoutOfTheAppInflates() throws Exception {
    // AppCompat widgets and theme attributes in the layouts need an AppCompat theme to resolve.
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    LayoutInflater inflater = LayoutInflater.from(context);
    List<String> failed = new ArrayList<>();
    // The app's own layouts; R.layout also holds those of the libraries.
    for (String file : new File("src/main/res/layout").list()) {
      // Drops the ".xml" ending, so "foo.xml" becomes the field name "foo".
      String name = file.substring(0, file.length() - ".xml".length());
      try {
        // <merge> roots need a parent to attach to.
        inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(context), true);
      } catch (RuntimeException e) {
        // Failures are collected so one run reports every broken layout, not just the first.
        failed.add(name + ": " + e);
      }
    }
    assertTrue(String.join("\n", failed), failed.isEmpty());
  }
}
