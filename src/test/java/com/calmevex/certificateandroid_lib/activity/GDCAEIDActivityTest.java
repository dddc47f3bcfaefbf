/*
 * Follows one eID identity check started from the business manager. First an SMS code dialog
 * appears and the code is submitted to the server, then the reader screen receives a tapped NFC
 * card. The card carries no eID, so the reader must show the not-an-eID toast and stay open, and
 * the manager's callback must not have been called at all.
 */
package com.calmevex.certificateandroid_lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.calmevex.certificateandroid_lib.R;
import com.calmevex.certificateandroid_lib.factory.GDCABusinessManager;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityEidAuthInfo;
import com.google.gson.Gson;
import com.melledex.zytx.LocalServer;
import com.melledex.zytx.server.ReplacementServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The eID: the card reader is a stand-in that finds no eID on the tapped card. */
@RunWith(RobolectricTestRunner.class)
public class GDCAEIDActivityTest {

    @Test
    public void aTappedCardWithoutEidIsRefusedAndNothingIsSubmitted() throws Exception {
        ReplacementServer server = LocalServer.start();
        // A plain host activity whose package manager declares the NFC feature, so code that asks
        // for that feature finds it.
        Activity host = Robolectric.setupActivity(Activity.class);
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Each callback is recorded as "type data"; the test ends by requiring this list to be
        // empty.
        List<String> results = new ArrayList<>();
        GDCAEntityEidAuthInfo info = new Gson().fromJson("{\"idcard\":\"440101199001011234\",\"userName\":\"张三\","
                + "\"phoneNumber\":\"13800000000\",\"nation\":\"汉\",\"local\":\"广东\",\"states\":\"广州市公安局\"}", GDCAEntityEidAuthInfo.class);

        GDCABusinessManager.getBusinessManager((type, data) -> results.add(type + " " + data)).authIdentityByEid(host, info);
        // Waits until the latest dialog is the one whose view is a single EditText, the SMS code
        // entry.
        LocalServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
        AlertDialog smsDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(smsDialog).getView()).setText("123456");
        smsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The next request the server received must be to /eidSmsCode.
        assertEquals("/eidSmsCode", server.takeRequest().getPath());

        // The reader screen is built from the intent the host started, so it gets the manager's
        // extras.
        ActivityController<GDCAEIDActivity> reader = Robolectric.buildActivity(GDCAEIDActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ((EditText) reader.get().findViewById(R.id.edit_eid_code)).setText("654321");
        // a card tapped on the reader: ISO-DEP (3) and NFC-A (1)
        Tag card = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[] {3, 1}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle(), new Bundle()}),
                ClassParameter.from(long.class, 0L));
        // newIntent delivers the tag to the already resumed screen, as a tech-discovered dispatch
        // would.
        reader.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card));

        assertEquals(host.getString(R.string.gdca_not_eid_card), ShadowToast.getTextOfLatestToast());
        // The refusal is only a toast; the screen stays open for another tap.
        assertFalse(reader.get().isFinishing());
        // Idles first, so any callback that was posted would have run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.toString(), results.isEmpty());
        server.shutdown();
    }
}
