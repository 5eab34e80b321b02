/*
 * SHA-256 helpers: one hashes an otString, the other hashes a byte range prefixed with a 64-bit
 * seed.
 */
package core.otFoundation.util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GeneralHashFunctions {

    public static final int OT_SHA256_DIGEST_LENGTH = 32;

    public GeneralHashFunctions ()
    {
    }

    public static otString SHA256DigestStr (otString Message)
    {
        return Message.GetSHA256Hash ();
    }

    /**
     * Hashes the 8 seed bytes in little-endian order, followed by the first length bytes of data,
     * and writes the 32-byte result into digest. For example, seed 1 gives the prefix 01 00 00 00
     * 00 00 00 00. If SHA-256 is unavailable, digest is left untouched.
     */
    public static void SHA256DigestFromData( byte[] data, int length, long seed, byte[] digest)
    {
        byte[] buff = new byte[length + 8];
        byte[] buff_seed = ByteBuffer.allocate(8).putLong( seed ).array();
        reverse ( buff_seed );

        System.arraycopy ( buff_seed, 0, buff, 0, 8);
        System.arraycopy ( data, 0, buff, 8, length);


        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance  ( "SHA-256" );
            System.arraycopy ( md.digest (buff), 0, digest, 0, 32);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace ( );
        }
    }

    /**
     * Reverses in place by swapping elements from both ends toward the middle; a null array is
     * ignored.
     */
    public static void reverse(byte[] array) {
        if (array == null) {
            return;
        }
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
    }

}
