// Stand-in for the eidlink eID card SDK (no registry serves it; the app calls it by its
// obfuscated names b and a_2). The card reader is not rebuilt: no eID applet ever answers, so
// opening a card gives null.
package com.eidlink.sdk;

import android.nfc.tech.IsoDep;

public class b {

    /** Opens the eID file on the card behind isoDep; null when the card holds none. */
    public static a_2 a(IsoDep isoDep) {
        return null;
    }
}
