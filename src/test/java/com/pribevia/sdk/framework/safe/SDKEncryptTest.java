/*
 * Checks SDKEncrypt's two pairs of calls: the host-keyed encryptDInfo/decryptDInfo round trip,
 * including a reply whose quotes a parser strips, and the keyed encryptInfo/decryptInfo round
 * trip. It also checks that input which cannot be decrypted yields empty text, not an exception.
 */
package com.pribevia.sdk.framework.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.pribevia.sdk.core.api.HdtConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKEncryptTest {

    private static final String HOST = "api.gamesdk.example";

    @Test
    public void hostKeyedRoundTripSurvivesTheParsersQuoteStripping() {
        // Non-ASCII characters and forty list items make the plaintext long and multi-byte.
        StringBuilder json = new StringBuilder("{\"msg\":\"繁體中文\",\"list\":[");
        for (int i = 0; i < 40; i++) {
            json.append("\"item").append(i).append("\",");
        }
        String text = json.append("\"end\"]}").toString();
        String sent = SDKEncrypt.encryptDInfo(HOST, HdtConstants.ENCRYPT_IV, text);
        // The ciphertext must hold no quote or line break, or stripping the quotes on receipt
        // would alter it.
        assertFalse(sent, sent.contains("\"") || sent.contains("\n"));
        // Wraps the ciphertext in quotes and then removes every quote, as the receiving side does.
        String received = ("\"" + sent + "\"").replace("\"", "");
        assertEquals(text, SDKEncrypt.decryptDInfo(HOST, HdtConstants.ENCRYPT_IV, received));
        // Decrypting under a different host must not give back the text, so the host takes part in
        // the result.
        assertNotEquals(text, SDKEncrypt.decryptDInfo("api.sdk.example", HdtConstants.ENCRYPT_IV, received));
    }

    @Test
    public void decryptingGarbageGivesEmptyText() {
        assertEquals("", SDKEncrypt.decryptDInfo(HOST, HdtConstants.ENCRYPT_IV, "not base64 %%"));
        // Well-formed Base64 that this key did not produce also yields empty text.
        assertEquals("", SDKEncrypt.decryptDInfo(HOST, HdtConstants.ENCRYPT_IV, "QUJD"));
        // Null input gives empty text too.
        assertEquals("", SDKEncrypt.decryptDInfo(HOST, HdtConstants.ENCRYPT_IV, null));
    }

    @Test
    public void keyedInfoRoundTrip() {
        String stored = SDKEncrypt.encryptInfo("user.store.key", "{\"tgfxwa\":\"a\"}");
        assertEquals("{\"tgfxwa\":\"a\"}", SDKEncrypt.decryptInfo("user.store.key", stored));
    }
}
