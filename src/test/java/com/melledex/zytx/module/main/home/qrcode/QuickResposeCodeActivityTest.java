/*
 * Checks that a QR login code seen in a camera preview frame starts the QR login screen with the
 * code's key. A helper draws the code into the luminance plane of an NV21 buffer sized to the
 * camera's preview size. The test passes that buffer straight to the activity's preview callback.
 */
package com.melledex.zytx.module.main.home.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melledex.zytx.module.user.account.ui.QRLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickResposeCodeActivityTest {

    /** An NV21 frame whose luminance plane shows the QR code of text (white margin, black modules). */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is square, half the frame height on each side, so a 640x480 preview gets a
        // 240x240 code in its top-left corner.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
        // NV21 holds a full-size luminance plane plus half as many bytes again of chroma, so
        // 640x480 needs 460800 bytes; the chroma bytes stay zero.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels to the right of or below the matrix are drawn light.
                boolean dark = x < matrix.getWidth() && y < matrix.getHeight() && matrix.get(x, y);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scannedLoginCodeOpensQrLoginWithItsKey() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QuickResposeCodeActivity activity = Robolectric.buildActivity(QuickResposeCodeActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();

        // The key the test expects is the qrKey query value of the scanned text.
        activity.onPreviewFrame(qrFrame("zyapp://qrLogin?qrKey=key-1", size.width, size.height), camera);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("key-1", next.getStringExtra("qrKey"));
    }
}
