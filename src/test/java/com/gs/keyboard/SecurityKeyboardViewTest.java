/*
 * Drives a secure keyboard end to end. Focusing a SecurityEditText shows a KeyboardDialog, and the
 * test climbs from that dialog's keyboard_view to the enclosing SecurityKeyboardView, which it
 * uses as the key listener. It then feeds key events and checks the field's text. press finds a
 * key by its label on the current layout, so a label can only be pressed while a layout that shows
 * it is up.
 */
package com.gs.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.view.View;

import com.melledex.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SecurityKeyboardViewTest {

    private KeyboardView keys;
    private KeyboardView.OnKeyboardActionListener listener;

    /** Presses the shown key with this label, as the platform keyboard view reports a tap. */
    private void press(String label) {
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            if (key.label != null && label.equals(key.label.toString())) {
                // onPress comes before onKey, as on a real tap, and the key's first code is its
                // primary code.
                listener.onPress(key.codes[0]);
                listener.onKey(key.codes[0], key.codes);
                return;
            }
        }
        // A label that is missing from the current layout fails here, for example an upper-case
        // letter before shift.
        throw new AssertionError("no key " + label);
    }

    private void pressCode(int code) {
        listener.onKey(code, new int[]{code});
    }

    @Test
    public void keysTypedOnTheSecureKeyboardFillTheFieldThatOpenedIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityEditText field = new SecurityEditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        // Idling runs the work posted by the focus change, and the dialog only shows after that.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard instanceof KeyboardDialog && keyboard.isShowing());
        keys = keyboard.findViewById(R.id.keyboard_view);
        // The listener is the nearest SecurityKeyboardView ancestor of the keyboard view, found by
        // walking up the parents.
        View parent = keys;
        while (!(parent instanceof SecurityKeyboardView)) parent = (View) parent.getParent();
        listener = (SecurityKeyboardView) parent;

        press("a");
        // Shift switches the layout, so the next press can find the key labelled "B".
        pressCode(Keyboard.KEYCODE_SHIFT);
        press("B");
        // This code is sent with no matching key, and the text assertion below shows it adds no
        // character.
        pressCode(100861);
        press("7");
        assertEquals("aB7", field.getText().toString());

        // Delete removes the last character, "7".
        pressCode(Keyboard.KEYCODE_DELETE);
        assertEquals("aB", field.getText().toString());
        // Done closes the keyboard dialog.
        pressCode(Keyboard.KEYCODE_DONE);
        assertFalse(keyboard.isShowing());
    }
}
