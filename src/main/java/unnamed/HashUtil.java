/*
 * Derives 64-bit ids by taking SHA-256 of an 8-byte little-endian seed followed by the data, then
 * packing seven digest bytes under a fixed top byte. hashLong feeds a long in as little-endian
 * bytes, so calls can be chained. isTimestampValid chains them this way with a timestamp and then
 * a book id.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static long hashLong(long value, long seed) {
        byte[] bytes = ByteBuffer.allocate(8).putLong(value).array();
        // Reverse into little-endian byte order
        if (bytes != null) {
            int end = bytes.length - 1;
            int start = 0;
            for (; end > start; end--, start++) {
                byte tmp = bytes[end];
                bytes[end] = bytes[start];
                bytes[start] = tmp;
            }
        }
        return hashBytes(bytes, bytes.length, seed);
    }

    /**
     * getBytes() uses the platform default charset, so non-ASCII text can produce different ids
     * where that charset differs.
     */
    public static long hashString(long seed, String text) {
        byte[] bytes = text.getBytes();
        return hashBytes(bytes, bytes.length, seed);
    }

    public static long hashBytes(byte[] data, int length, long seed) {
        byte[] digest = new byte[32];
        // length may be shorter than data; a length larger than data.length makes arraycopy throw.
        byte[] input = new byte[length + 8];
        byte[] seedBytes = ByteBuffer.allocate(8).putLong(seed).array();
        // Reverse into little-endian byte order
        if (seedBytes != null) {
            int end = seedBytes.length - 1;
            int start = 0;
            for (; end > start; end--, start++) {
                byte tmp = seedBytes[end];
                seedBytes[end] = seedBytes[start];
                seedBytes[start] = tmp;
            }
        }
        System.arraycopy(seedBytes, 0, input, 0, 8);
        System.arraycopy(data, 0, input, 8, length);
        try {
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(input), 0, digest, 0, 32);
        } catch (NoSuchAlgorithmException e) {
            // On this failure the digest stays all zeros, and the method still returns a value.
            e.printStackTrace();
        }
        // Top byte is fixed to 0x55; the lower 56 bits are the first seven digest bytes
        long byte0 = digest[0] & 0xffL;
        long byte1 = digest[1] & 0xffL;
        long byte2 = digest[2] & 0xffL;
        long byte3 = digest[3] & 0xffL;
        // Because 0x55 has its top bit clear, every result is positive.
        return (digest[4] & 0xffL) << 16 | (byte0 << 48 | 0x5500000000000000L | byte1 << 40 | byte2 << 32 | byte3 << 24)
                | (digest[5] & 0xffL) << 8 | digest[6] & 0xffL;
    }
}
