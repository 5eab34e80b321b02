package core.otFoundation.crypto;

import core.otFoundation.crypto.java.RSAVerification;
import core.otFoundation.object.otObject;

/**
 * Checks the RSA signature of a signed message against the publisher's public-key certificate.
 * No certificate is built in: without one, no message verifies.
 */
public abstract class AbstractRSAVerification extends otObject
{
	/** The X.509 certificate (DER bytes) whose public key checks the signatures. */
	public byte[] mMelvoVioPublicKeyCertificate;

	public static AbstractRSAVerification CreateInstance()
	{
		return new RSAVerification();
	}

	public abstract boolean VerifyMessage(RSASignedMessage rsaMessage);
}
