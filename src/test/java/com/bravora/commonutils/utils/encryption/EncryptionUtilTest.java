/*
 * Checks that each encode/decode pair in EncryptionUtil gives the input back unchanged, using text
 * with spaces, a CJK character and the characters + / =, and that the digest helpers return fixed
 * lowercase hex strings.
 */
package com.bravora.commonutils.utils.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Round trips of the encodings the callers pair up, and the digests they key caches with. */
@RunWith(RobolectricTestRunner.class)
public class EncryptionUtilTest {

    @Test
    public void encodingsRoundTrip() {
        String ssid = "Home WiFi 家 +/=";
        String encoded = EncryptionUtil.encode(ssid);
        // encode must change the text; otherwise the round trip below would pass without encoding
        // anything.
        assertNotEquals(ssid, encoded);
        assertEquals(ssid, EncryptionUtil.decode(encoded));
        assertEquals(ssid, EncryptionUtil.b(EncryptionUtil.i(ssid)));
        assertEquals(ssid, EncryptionUtil.decrypt(EncryptionUtil.encrypt(ssid)));
        // The byte[] overload of encrypt must produce a name without "/" so it can serve as a file
        // name, and the String decrypt must still read it back.
        String fileName = EncryptionUtil.encrypt(ssid.getBytes(StandardCharsets.UTF_8));
        assertFalse(fileName.contains("/"));
        assertEquals(ssid, EncryptionUtil.decrypt(fileName));
        assertEquals(ssid, EncryptionUtil.decodeBase64(EncryptionUtil.encodeBase64(ssid)));
        // a name the device did not encode is shown as it is
        assertEquals("plain", EncryptionUtil.decode("plain"));
    }

    @Test
    public void digestsAreHex() {
        // The expected digests are fixed hex strings of 32 and 64 characters; sign with 4 must
        // equal md5 of the same UTF-8 bytes, while sign with 3 gives the longer one.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtil.md5("abc".getBytes(StandardCharsets.UTF_8)));
        assertEquals(EncryptionUtil.md5("abc".getBytes(StandardCharsets.UTF_8)), EncryptionUtil.sign(4, "abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", EncryptionUtil.sign(3, "abc"));
    }
}
