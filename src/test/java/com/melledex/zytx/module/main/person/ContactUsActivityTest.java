/*
 * Checks the contact page's service line dialog and the share page's link copy. Picking a line in
 * the dialog starts the dialer with a tel: URI and closes the dialog. The English run repeats this
 * for both lines. Copying the share link puts it on the clipboard and shows a success toast.
 */
package com.melledex.zytx.module.main.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.melledex.zytx.LocalServer;
import com.melledex.zytx.R;
import com.melledex.zytx.module.setting.ShareAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void serviceLineOpensTheDialerWithItsNumber() {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();

        // The service telephone row opens a dialog that lists the lines.
        activity.findViewById(R.id.rlayout_service_telephone).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        numbers.findViewById(R.id.text_hk_customer).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:85200000000", dial.getDataString());
        assertFalse(numbers.isShowing());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void inEnglishTheServiceLinesDialTheirNumbers() {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();

        // The dialog is reopened for each line, because choosing a line dismisses it.
        for (int line : new int[]{R.id.text_hk_customer, R.id.text_internal_customer}) {
            activity.findViewById(R.id.rlayout_service_telephone).performClick();
            ShadowDialog.getLatestDialog().findViewById(line).performClick();
            String number = line == R.id.text_hk_customer ? "85200000000" : "4000000000";
            // getNextStartedActivity consumes the intent it returns, so each pass sees only the
            // dial started by its own click.
            assertEquals("tel:" + number, shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void shareAppCopiesTheDownloadLink() throws Exception {
        ShareAppActivity activity = Robolectric.buildActivity(ShareAppActivity.class).setup().get();

        activity.findViewById(R.id.btn_copy_link).performClick();
        // Waits for the toast to appear before reading the clipboard.
        LocalServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/download/", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.text_copy_success), ShadowToast.getTextOfLatestToast());
    }
}
