package com.melledex.zytx.module.main.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.melledex.zytx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** In English the customer-service numbers are cut from the texts at fixed offsets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class ContactUsEnglishTest {

    @Test
    public void usLineDialsTheColouredNumber() {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();

        activity.findViewById(R.id.rlayout_service_telephone).performClick();
        Dialog numbers = ShadowDialog.getLatestDialog();
        TextView us = numbers.findViewById(R.id.text_us_customer);
        Spanned text = (Spanned) us.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        String coloured = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
        us.performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("+1-000-0000000", coloured);
        assertEquals("tel:" + coloured, dial.getDataString());
    }
}
