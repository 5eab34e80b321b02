/*
 * Signs a small manifest with a freshly generated RSA key using SHA1withRSA. It then checks that
 * the verifier made by AbstractRSAVerification.CreateInstance() returns false for that message and
 * signature.
 */
package core.otFoundation.crypto.java;

import static org.junit.Assert.assertFalse;

import core.otFoundation.crypto.AbstractRSAVerification;
import core.otFoundation.crypto.RSASignedMessage;
import core.otFoundation.types.otByteArray;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAVerificationTest {
    /**
     * Wraps the array and marks every byte as used, so the whole array is the message or
     * signature.
     */
    private static otByteArray bytes(byte[] data) {
        otByteArray array = new otByteArray(data, data.length, false);
        array.SetNumBytesUsed(data.length);
        return array;
    }

    /** The manifest check stays in force: without the publisher's certificate nothing verifies. */
    @Test
    public void signedManifestIsRefusedWithoutThePublisherCertificate() throws Exception {
        byte[] manifest = "<manifest/>".getBytes(StandardCharsets.UTF_8);
        // The key pair is generated inside the test and tied to no certificate. The signature is
        // valid only for this key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1WithRSA");
        signer.initSign(keys.getPrivate());
        signer.update(manifest);
        byte[] signature = signer.sign();

        AbstractRSAVerification verifier = AbstractRSAVerification.CreateInstance();
        // The verifier gets the unchanged manifest and its matching signature, and must still
        // refuse them.
        assertFalse(verifier.VerifyMessage(new RSASignedMessage(bytes(manifest), bytes(signature))));
    }
}
