package core.otFoundation.crypto;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.ByteArrayBuffer;
import unnamed.ByteSource3;
import unnamed.OTBaseObject;

/**
 * Signs and checks messages with HMAC-SHA256 under the key given at construction.
 */
public class HMACVerification extends OTBaseObject {

    private static final String ALGORITHM = "HmacSHA256";

    private final byte[] mKey;

    public HMACVerification(ByteSource3 key) {
        mKey = new byte[key.Length()];
        System.arraycopy(key.getBytes(), 0, mKey, 0, mKey.length);
    }

    /** The HMAC of the message's bytes. */
    public ByteArrayBuffer GetSignature(ByteSource3 message) {
        byte[] mac = Compute(message);
        return new ByteArrayBuffer(mac, mac.length, false);
    }

    /** True when signature is the HMAC of message (compared in constant time). */
    public boolean VerifyMessage(ByteSource3 message, ByteSource3 signature) {
        byte[] expected = Compute(message);
        byte[] given = new byte[signature.Length()];
        System.arraycopy(signature.getBytes(), 0, given, 0, given.length);
        return MessageDigest.isEqual(expected, given);
    }

    private byte[] Compute(ByteSource3 message) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(mKey, ALGORITHM));
            mac.update(message.getBytes(), 0, message.Length());
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
