/*
 * Round-trips data through AbstractSymmetricCrypto instances built from a fixed 16-byte key. With
 * padding on, a one-block plaintext encrypts to two blocks and decrypts back. With padding off, a
 * two-block plaintext keeps its length and decrypts from a given offset.
 */
package core.otFoundation.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import core.otFoundation.types.otByteArray;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractSymmetricCryptoTest {
    /**
     * Wraps the array and marks every byte as used, so the whole array counts as data.
     */
    private static otByteArray bytes(byte[] b) {
        otByteArray a = new otByteArray(b, b.length, false);
        a.SetNumBytesUsed(b.length);
        return a;
    }

    /**
     * Copies only the first Length() bytes of the backing array, so the asserts compare just the
     * used part.
     */
    private static byte[] used(otByteArray a) {
        return Arrays.copyOf(a.GetBytes(), a.Length());
    }

    /**
     * Sixteen ASCII bytes, a 128-bit key.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void paddedTextRoundTripsThroughAes() {
        AbstractSymmetricCrypto crypto = AbstractSymmetricCrypto.CreateInstance(bytes(KEY), true);
        byte[] plain = "In the beginning".getBytes(StandardCharsets.UTF_8);   // one full block
        otByteArray enc = crypto.encryptData(bytes(plain));
        assertEquals(32, enc.Length());                                        // PKCS7 adds a block
        assertArrayEquals(plain, used(AbstractSymmetricCrypto.CreateInstance(bytes(KEY), true).decryptData(enc)));
    }

    @Test
    public void unpaddedDecryptionSkipsTheGivenOffset() {
        byte[] plain = "abcdefghijklmnopABCDEFGHIJKLMNOP".getBytes(StandardCharsets.US_ASCII);
        otByteArray enc = AbstractSymmetricCrypto.CreateInstance(bytes(KEY), false).encryptData(bytes(plain));
        // With padding off, 32 bytes in (two whole blocks) give 32 bytes out.
        assertEquals(32, enc.Length());
        // Puts three filler bytes in front of the ciphertext, which the offset 3 passed below must
        // skip.
        byte[] withHeader = new byte[3 + enc.Length()];
        System.arraycopy(used(enc), 0, withHeader, 3, enc.Length());
        otByteArray dec = AbstractSymmetricCrypto.CreateInstance(bytes(KEY), false).decryptData(bytes(withHeader), 3);
        assertArrayEquals(plain, used(dec));
    }
}
