// Stand-in for the eidlink eID card SDK (no registry serves it; the app calls it by its
// obfuscated names b and a_2): an opened eID file on a card. The reader never opens one, and
// every card operation fails as with a card that does not answer.
package com.eidlink.sdk;

import java.io.IOException;

public class a_2 {

    /** Whether the card holds a valid eID. */
    public boolean a() {
        return false;
    }

    /** Signs data with the card; timeoutSeconds bounds the wait for the card. */
    public byte[] a(byte[] data, int timeoutSeconds) throws IOException {
        throw new IOException("eID card not answering");
    }

    /** Signs data with the card after checking the PIN. */
    public byte[] a(String pin, byte[] data, int timeoutSeconds) throws IOException {
        throw new IOException("eID card not answering");
    }

    /** The card's certificate id as JSON. */
    public String b() throws IOException {
        throw new IOException("eID card not answering");
    }
}
